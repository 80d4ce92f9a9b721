/*
 * Opens whatever an assignment points to. handleAssignmentRequest starts an AssignmentItemLoader,
 * which loads the assignment and its item from the AssignmentStore on an AsyncTask background
 * thread. onPostExecute then calls the CompletionListener on the UI thread. The listener dismisses
 * the optional progress dialog and chooses a path: show an existing FormCompletion, start a new
 * form from a CompanyForm, or show an error dialog.
 */
package ca.dortaro.safetymanager.helpers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.assignment.AssignmentStore;
import ca.dortaro.safetymanager.db.Assignment;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.FormCompletion;

import java.util.Map;

public class AssignmentHelper
{
    public static final int RequestFromAssignment = 15;

    /**
     * pd may be null. newFormToAssignmentsMap is only passed through to FormHelper.createNewForm
     * when a new form is started.
     */
    public static void handleAssignmentRequest(int assignmentId, final FragmentActivity context, final Map<String, String> newFormToAssignmentsMap, final ProgressDialog pd)
    {
        AssignmentItemLoader loader = new AssignmentItemLoader(new AssignmentItemLoader.CompletionListener()
        {
            @Override
            public void Completed(Assignment assignment, Object item)
            {
                if (pd != null)
                {
                    pd.dismiss();
                }

                if (item instanceof FormCompletion)
                {
                    FormHelper.showFormCompletion((FormCompletion) item, context);
                }
                else if (item instanceof CompanyForm)
                {
                    FormHelper.createNewForm((CompanyForm) item, assignment, context, newFormToAssignmentsMap);
                }
                else
                {
                    // Reached when loading failed or was cancelled, because the listener then gets
                    // (null, null). Also reached when the item is neither a FormCompletion nor a
                    // CompanyForm.
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.errorTitle)
                            .setMessage(R.string.messageErrorLoadingAssignment)
                            .setNeutralButton(R.string.actionDismiss, null)
                            .create()
                            .show();
                }
            }
        });

        loader.execute(assignmentId);
    }

    protected static class AssignmentItemLoader extends AsyncTask<Integer, Void, AssignmentHelper.AssignmentItem>
    {
        private final AssignmentItemLoader.CompletionListener listener;

        AssignmentItemLoader(AssignmentItemLoader.CompletionListener listener)
        {
            this.listener = listener;
        }

        @Override
        protected AssignmentHelper.AssignmentItem doInBackground(Integer... params)
        {
            AssignmentHelper.AssignmentItem retVal = null;

            // With no argument, or a null first argument, nothing is loaded and the result stays
            // null.
            if (params != null && params.length >= 1 && params[0] != null)
            {
                AssignmentStore store = DataSource.getAssignmentStore();
                Assignment loaded = store.getAssignmentFromEntityId(params[0]);

                // Cancellation is checked after each store call, so a cancelled task skips the
                // next lookup and returns null.
                if (!isCancelled())
                {
                    if (loaded != null)
                    {
                        Object item = store.getAssignmentItem(loaded);

                        if (!isCancelled())
                        {
                            if (item != null)
                            {
                                // A result is built only when both the assignment and its item
                                // were found.
                                retVal = new AssignmentItem(loaded, item);
                            }
                        }
                    }
                }
            }

            return retVal;
        }

        @Override
        protected void onPostExecute(AssignmentItem result)
        {
            super.onPostExecute(result);

            if (listener != null)
            {
                // Failure and cancellation both reach the listener as Completed(null, null), so
                // the listener must accept null for both arguments.
                if (!isCancelled() && result != null)
                {
                    listener.Completed(result.assignment, result.item);
                }
                else
                {
                    listener.Completed(null, null);
                }
            }
        }

        public interface CompletionListener
        {
            void Completed(Assignment assignment, Object item);
        }
    }

    /**
     * Pairs the loaded assignment with its item, so both can pass from the background thread to
     * onPostExecute as one value.
     */
    protected static class AssignmentItem
    {
        public Assignment assignment;
        public Object item;

        public AssignmentItem(Assignment assignment, Object item)
        {
            this.assignment = assignment;
            this.item = item;
        }
    }
}
