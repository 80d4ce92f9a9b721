/*
 * Adapter for a user's acknowledgement of a document. Downloads and download checks are handed to
 * AcknowledgeableDocumentItemAdapter for the acknowledged document, and saving requires full
 * access to the UserAcknowledgedDocument type. toString builds a localized line naming the
 * document and the acknowledgement date.
 */
package ca.dortaro.safetymanager.ui.itemadapters;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.db.UserAcknowledgedDocument;
import ca.dortaro.safetymanager.helpers.DataSource.DataOperation;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.UserAccess;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class UserAcknowledgedDocumentItemAdapter extends ItemAdapter<UserAcknowledgedDocument>
{
    private static UserAcknowledgedDocumentItemAdapter smInstance = new UserAcknowledgedDocumentItemAdapter();

    public static UserAcknowledgedDocumentItemAdapter getInstance()
    {
        return smInstance;
    }

    @Override
    protected DataOperation getDownloadOperation(UserAcknowledgedDocument item)
    {
        if(item == null) return null;
        // Delegates for the linked document; unlike isDownloadNeeded, this does not stop on a null
        // document and passes it to the other adapter.
        return AcknowledgeableDocumentItemAdapter.getInstance().getDownloadOperation(item.getDocument());
    }

    @Override
    public boolean isDownloadNeeded(UserAcknowledgedDocument item)
    {
        if(item == null) return false;
        if(item.getDocument() == null) return false;
        return AcknowledgeableDocumentItemAdapter.getInstance().isDownloadNeeded(item.getDocument());
    }

    @Override
    public boolean isSaveable(UserAcknowledgedDocument item)
    {
        return (UserAccess.getAccessLevel(UserAcknowledgedDocument.class) == UserAccess.accessLevel.fullAccess);
    }

    @SuppressWarnings("deprecation")
    public String toString(UserAcknowledgedDocument item)
    {
        String documentUnavailable = ObjectHelper.getStringResource(R.string.labelUnavailablePolicy).toString();
        // A null item, or one with neither a document nor a creation date, yields only the
        // unavailable label. With either one present the full line is built: e.g. a missing
        // document but a set date gives the unavailable label as the title plus the formatted
        // date.
        if (item == null || (item.getDocument() == null && item.getCreatedOn() == null))  return documentUnavailable;

        String documentTitle;
        if (item.getDocument() == null || item.getDocument().getName() == null) documentTitle = documentUnavailable;
        else documentTitle = item.getDocument().getName();

        final String UNKNOWN_DATE = ObjectHelper.getStringResource(R.string.labelDateNotSet).toString();
        String ackDate = UNKNOWN_DATE;
        if (item.getCreatedOn() != null)
        {
            // The date uses the default locale's medium style; without a creation date the
            // date-not-set label is used instead.
            DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
            ackDate = df.format(item.getCreatedOn());
        }
        return ObjectHelper.getStringResource(R.string.labelAcknowledgedPolicy, documentTitle, ackDate).toString();
    }

    private UserAcknowledgedDocumentItemAdapter()
    {
        super(UserAcknowledgedDocument.class);
    }

    @Override
    public boolean isDownloadable(UserAcknowledgedDocument item)
    {
        return true;
    }
}
