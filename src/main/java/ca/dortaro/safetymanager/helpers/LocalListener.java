/*
 * Forwards the outcome of a list refresh for one type to the outer DataOperation. On success it
 * logs a trace, marks the type's list as updated now, and signals success. On error it logs, puts
 * back the refresh time from before the attempt, and signals failure with the reason.
 */
package ca.dortaro.safetymanager.helpers;

import java.util.Date;

class LocalListener extends DataSource.OperationListener
{
    final Class type;
    final DataSource.DataOperation retVal;
    final Date prevRefresh;
    Runnable operation = null;

    LocalListener(Runnable operation, final Class type, final DataSource.DataOperation retVal, final Date prevRefresh)
    {
        super();
        this.type = type;
        this.retVal = retVal;
        this.prevRefresh = prevRefresh;

        this.operation = operation;
    }

    @Override
    public void Success(DataSource.DataOperation op)
    {
        InsightHelper.trackTrace("DataSource.refreshList(" + type.getSimpleName() + "): operation succeeded");
        DataSource.signalTypeListUpdated(type, new Date());
        retVal.signalOperationSuccess(operation);
    }

    @Override
    public void Error(DataSource.DataOperation op)
    {
        InsightHelper.trackTrace("DataSource.refreshList(" + type.getSimpleName() + "): operation failed");
        // Putting back prevRefresh means a failed refresh is not counted as a recent update.
        DataSource.signalTypeListUpdated(type, prevRefresh);
        // If op is null, the failure is signalled with a null reason.
        retVal.signalOperationFailure(operation, op != null ? op.getReasonForError() : null);
    }
}
