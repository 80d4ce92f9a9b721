package ca.dortaro.safetymanager.helpers;
import androidx.collection.SparseArrayCompat;
import ca.dortaro.safetymanager.data.FormCompletionAdd;
import ca.dortaro.safetymanager.data.JourneyItemsDataStore;
import ca.dortaro.safetymanager.data.JourneyItemsServerInterface;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.ODataGeneric;
import ca.dortaro.safetymanager.data.ODataList;
import ca.dortaro.safetymanager.data.PDFAttachment;
import ca.dortaro.safetymanager.data.PDFDocument;
import ca.dortaro.safetymanager.data.companymessage.CompanyMessageStore;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.ScheduledItemDay;

import com.fasterxml.jackson.annotation.JsonProperty;
import io.realm.ObjectChangeSet;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmObjectChangeListener;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.UUID;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.reactivestreams.Subscription;

import retrofit2.Call;
import retrofit2.Response;

public class DataSource extends Observable {

    /**
     * Doubles single quotes so the value can sit inside a quoted OData string literal. For
     * example, O'Neil becomes O''Neil. Null is returned unchanged.
     */
    private static String odataLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private static class FormQueryLoader extends NetworkTask {
        private String tag = null;
        private final DataOperationWithResult<List<FormCompletion>> resultOp;

        FormQueryLoader(String tag, DataOperationWithResult<List<FormCompletion>> op) throws Exception {
            super();

            // A null tag would build a broken filter, so it is refused at construction.
            if ((tag == null))
                throw new Exception("Invalid paramater for tag: FormQueryLoader");

            this.tag = tag;

            if (op == null)
                resultOp = new DataOperationWithResult<>();
            else
                resultOp = op;

            // Starts with an empty list so callers reading the result before the query finishes
            // get an empty list, not null.
            resultOp.setResult(new LinkedList<FormCompletion>());
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean) {
                resultOp.signalOperationSuccess(this);
            } else {
                resultOp.signalOperationFailure(this, new Exception("Query failed"));
            }
        }

        @Override
        protected void onProgressUpdate(Double... values) {
            super.onProgressUpdate(values);

            // Only the first value is forwarded, so at least one progress value must be given.
            resultOp.signalProgress(values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Realm realm = DataSource.getRealm();

            try {
                List<FormCompletion> results = new ArrayList<>();
                resultOp.setResult(results);

                // Matches every form whose tag starts with the given text. A failed or empty
                // response throws and ends the task as a failure.
                ODataList<FormCompletion> forms = doCall(getAPI().getFormCompletionTagFilter("startswith(TagIdentifier, '" + odataLiteral(tag) + "')"), resultOp);
                results.addAll(forms.value);

                return true;
            } catch (Exception ex) {
                InsightHelper.trackException("DataSource.FormQueryTask failed: ", ex);
            } finally {
                releaseRealm(realm);
            }
            return false;
        }
    }

    private static class DownloadDayTask extends NetworkTask {
        private ScheduledItemDay day;
        private DataOperationWithResult<ScheduledItemDay> signalOp;

        DownloadDayTask(ScheduledItemDay item, DataOperationWithResult<ScheduledItemDay> signalOp) {
            super();

            day = item;

            if (signalOp == null)
                this.signalOp = new DataOperationWithResult<>();
            else
                this.signalOp = signalOp;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            ScheduledItemDay day = this.day;
            // A day with no form completion id has nothing to download and fails without
            // contacting the server.
            if ((day != null) && (day.getFormCompletionId() != null)) {
                Realm realm = getRealm();

                try {
                    // Fetch and attach the form details first if the day doesn't have them yet
                    if (this.day.getFormCompletion() == null) {
                        FormCompletion completion = doCall(getAPI().getFormCompletion(this.day.getFormCompletionId().toString()), signalOp);
                        if (completion != null)
                            completion = StoreObject(completion, FormCompletion.class);

                        if (completion == null)
                            throw new Exception("Download FormCompletion " + this.day.getFormCompletionId().toString() + " failed:  details returned");

                        // Captures the day's modified flag before attaching the downloaded form,
                        // then clears it afterwards only if it was clear before. Attaching server
                        // data therefore does not leave the day looking edited.
                        boolean locallyModified = this.day.isLocallyModified();
                        this.day.setFormCompletion(completion);
                        if (!locallyModified)
                            this.day.clearLocallyModified();

                        putInRealm(this.day, realm, ScheduledItemDay.class, true);
                    }

                    // The PDF download runs on every call, even when the form details were already
                    // attached.
                    doTask(new DownloadFormCompletionTask(this.day.getFormCompletion(), FileHelper.getStorageLocation(this.day.getFormCompletion()), signalOp), signalOp);

                    signalOp.setResult(this.day);
                    releaseRealm(realm);
                    return true;
                } catch (Exception e) {
                    // On failure the result is cleared so callers do not see a half-loaded day.
                    signalOp.setResult(null);
                    InsightHelper.trackException("DownloadDayTask failed: ", e);
                    releaseRealm(realm);
                    return false;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean)
                signalOp.signalOperationSuccess(this);
            else
                signalOp.signalOperationFailure(this, new Exception("General failure"));
        }
    }

    private static class ResponseException extends Exception {
        private String msg;

        private ResponseException(String startText, Response<?> response) {
            // A null prefix adds no leading text or separator.
            if (startText == null)
                startText = "";
            else
                startText += ": ";

            if (response != null) {
                // The message reads, for example, "Start: Server returned unexpected result: 404
                // Not Found", followed by the response headers on the next line.
                startText += "Server returned unexpected result: " + Integer.toString(response.raw().code()) + " " + response.raw().message() + "\r\n" + response.headers().toString();
            } else {
                startText += "Server returned null response";
            }
            msg = startText;
        }

        private ResponseException(Response<?> response) {
            this(null, response);
        }

        @Override
        public String getMessage() {
            return msg;
        }
    }

    private static class DownloadFormCompletionTask extends DownloadFileTask {

        DownloadFormCompletionTask(FormCompletion frm, File dest, DataOperation op) throws Exception {
            // Java needs the super call first, so the API call is built before the checks below.
            // Missing values fall back to 0, and the checks then throw before the task can run.
            super(getAPI().getFormCompletionData((getCurrentUser() == null ? 0 : getCurrentUser().getId()),
                    (frm == null || frm.getCompanyId() == null ? 0 : frm.getCompanyId()),
                    (frm == null ? 0 : frm.getId())),
                    dest, op);

            if (getCurrentUser() == null)
                throw new Exception("DownloadFormCompletion failed: User not logged in");

            if (frm == null)
                throw new Exception("DownloadFormCompletion failed: Invalid form details");

            if ((frm.getCompanyId() == null) || (frm.getId() == null))
                throw new Exception("DownloadFormCompletion failed: Form never uploaded, can't be downloaded");
        }
    }

    public static class DataOperationWithResult<T> extends DataOperation {
        private T result;

        public T getResult() {
            return result;
        }

        public void setResult(T result) {
            this.result = result;
        }
    }

    interface Setter<T> {
        void run(T t);
    }

    public static class DataStore implements Closeable, JourneyItemsServerInterface, JourneyItemsDataStore, LocationService, CompanyMessageStore {
        private static class DetailSubscription implements Subscription {

            private static SparseArrayCompat<DetailSubscription> subscriptions = new SparseArrayCompat<>();

            RealmModel object = null;
            RealmObjectChangeListener listener = null;
            ODataEntity.Listener odataListener = null;

            /**
             * Managed Realm objects get a Realm change listener, and unmanaged ODataEntity objects
             * get their own listener. Any other object, or a null action, yields a subscription
             * with no listener attached.
             */
            static <T extends RealmModel> Subscription addSubscription(final T object, final Notify<T> action) {
                DetailSubscription subscription = new DetailSubscription();
                if (action == null)
                    return subscription;

                subscription.object = object;

                if (RealmObject.isManaged(object)) {
                    RealmObjectChangeListener<T> l = new RealmObjectChangeListener<T>() {
                        @Override
                        public void onChange(T o, ObjectChangeSet objectChangeSet) {
                            action.call(o);
                        }
                    };

                    subscription.listener = l;
                    RealmObject.addChangeListener(subscription.object, l);
                } else if (object instanceof ODataEntity) {
                    ODataEntity.Listener l = new ODataEntity.Listener() {
                        @Override
                        public void onChanged(ODataEntity src, Object tag) {
                            action.call(object);
                        }
                    };

                    subscription.odataListener = l;
                    ((ODataEntity) object).addListener(l);
                }

                return subscription;
            }

            /**
             * Same as the Notify overload, but passes change details. Details are only built for
             * Realm objects. ODataEntity changes pass null details.
             */
            static <T extends RealmModel> Subscription addSubscription(final T object, final NotifyDetail<T> action) {
                DetailSubscription subscription = new DetailSubscription();
                if (action == null)
                    return subscription;

                subscription.object = object;

                if (RealmObject.isManaged(object)) {
                    RealmObjectChangeListener<T> l = new RealmObjectChangeListener<T>() {
                        @Override
                        public void onChange(T o, ObjectChangeSet objectChangeSet) {
                            ChangeDetail detail = new ChangeDetail();
                            detail.isDeleted = objectChangeSet.isDeleted();

                            for (String s : objectChangeSet.getChangedFields())
                                detail.changedFields.add(s);

                            action.call(o, detail);
                        }
                    };

                    subscription.listener = l;
                    RealmObject.addChangeListener(subscription.object, l);
                } else if (object instanceof ODataEntity) {
                    ODataEntity.Listener l = new ODataEntity.Listener() {
                        @Override
                        public void onChanged(ODataEntity src, Object tag) {
                            action.call(object, null);
                        }
                    };

                    subscription.odataListener = l;
                    ((ODataEntity) object).addListener(l);
                }

                return subscription;
            }

            @Override
            public void request(long n) {

            }

            @Override
            public void cancel() {
                // The Realm listener can only be removed while the object is still valid. Deleted
                // or closed objects are skipped.
                if ((object != null) && (listener != null) && RealmObject.isValid(object)) {
                    RealmObject.removeChangeListener(object, listener);
                }

                subscriptions.remove(hashCode());
            }
        }

        public interface Notify<T extends RealmModel> {
            void call(T object);
        }

        public static class ChangeDetail {
            private boolean isDeleted = false;
            private Set<String> changedFields = new HashSet<>();

            public boolean isDeleted() {
                return isDeleted;
            }

            public Set<String> changedFields() {
                return changedFields;
            }
        }

        /**
         * The details argument is null when the change came from an ODataEntity rather than Realm.
         */
        public interface NotifyDetail<T extends RealmModel> {
            void call(T object, ChangeDetail details);
        }
    }

    private static class SaveFormCompletionTask extends NetworkTask {
        private FormCompletion item;
        private final DataOperationWithResult<FormCompletion> signalOp;

        SaveFormCompletionTask(FormCompletion item, DataOperationWithResult<FormCompletion> signalOp) throws Exception {
            super();

            if (item == null)
                throw new Exception("SaveFormCompletionTask: no object provided");

            // Work on a detached copy so it can be used off the calling thread
            Realm realm = getRealm();
            if (RealmObject.isManaged(item))
                this.item = realm.copyFromRealm(item);
            else
                this.item = item;
            releaseRealm(realm);

            if (signalOp == null)
                this.signalOp = new DataOperationWithResult<>();
            else
                this.signalOp = signalOp;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Realm realm = getRealm();
            Boolean result = false;

            try {
                File storageLocation = FileHelper.getStorageLocation(item);

                // Pick a fresh file name while another stored form uses the same URL
                while (realm.where(FormCompletion.class).equalTo("URL", item.getURL()).count() > 1L) {
                    item.setURL(UUID.randomUUID().toString() + ".pdf");
                    File renamedLocation = FileHelper.getStorageLocation(item);
                    if (!storageLocation.renameTo(renamedLocation))
                        throw new Exception("FormCompletion with this URL already exists and local file can't be renamed");
                    storageLocation = renamedLocation;
                }

                // Marked before storing, so the stored row shows unsent changes if any later step
                // fails.
                item.setLocallyModified();
                realm.beginTransaction();
                item = realm.copyToRealmOrUpdate(item);
                realm.commitTransaction();
                if (item != null)
                    item = realm.copyFromRealm(item);
                // The instance is released here and fetched again before each later Realm use.
                // Realm instances must not be held across the network calls that follow.
                releaseRealm(realm);

                if (item == null)
                    throw new Exception("Error storing FormCompletion locally");

                if (!storageLocation.exists())
                    throw new Exception("FormCompletion PDF doesn't exist");

                if (isCancelled())
                    throw cancelledException;

                if (!item.getEntityTag().isEmpty() && (item.getEntityId() != null) && !item.getEntityId().isEmpty()) {
                    // Form already exists on the server: update it
                    try {
                        Call<ODataGeneric> versionCall = getAPI().getFormCompletionVersion(item.getEntityId());
                        signalOp.add(versionCall);
                        // The server version tag must equal the one this form was loaded with.
                        // Otherwise the upload is refused rather than overwriting changes made on
                        // the server.
                        if (!doCall(versionCall, signalOp).eTag.equals(item.getEntityTag()))
                            throw new Exception("SaveFormCompletion: conflict with server version");

                        FileUploadTask uploader = new FileUploadTask(storageLocation, null, 4, null, signalOp);
                        signalOp.add(uploader);
                        doTask(uploader, signalOp);
                        storageLocation.delete();

                        // Once the upload succeeds, the local PDF and local row are dropped.
                        // Processing then runs on the server, and the processed version is fetched
                        // and stored in their place.
                        realm = getRealm();
                        realm.beginTransaction();
                        FormCompletion localCopy = realm.copyToRealmOrUpdate(item);
                        if (localCopy != null)
                            localCopy.deleteFromRealm();
                        realm.commitTransaction();

                        Call<ResponseBody> processCall = getAPI().processFormCompletion(item.getEntityId());
                        signalOp.add(processCall);
                        doCall(processCall, signalOp);

                        FormCompletion processed = doCall(getAPI().getFormCompletion(item.getEntityId()), signalOp);
                        if (processed == null)
                            throw new Exception("Empty completed form returned");

                        item = StoreObject(processed, FormCompletion.class);
                    } catch (Exception e) {
                        throw new Exception("Update existing failed: " + e.getMessage(), e);
                    }
                } else {
                    // New form: upload it and fetch the server's version
                    try {
                        FileUploadTask uploader = new FileUploadTask(storageLocation, null, 4, null, signalOp);
                        signalOp.add(uploader);
                        doTask(uploader, signalOp);

                        Call<ResponseBody> addCall = getAPI().addFormCompletion(FormCompletionAdd.create(item));
                        signalOp.add(addCall);
                        doCall(addCall, signalOp);

                        // Asks for at most one form (skip 0, take 1) whose URL matches the
                        // uploaded file.
                        Call<ODataList<FormCompletion>> formsCall = getAPI().getFormCompletions("URL eq '" + odataLiteral(item.getURL()) + "'", 0, 1);
                        signalOp.add(formsCall);
                        ODataList<FormCompletion> forms = doCall(formsCall, signalOp);
                        if (forms == null)
                            throw new Exception("DataSource.SaveFormCompletion: retrieving processed form, empty body returned");

                        // Reloads the matching form from the server into local storage before the
                        // local row is swapped out.
                        LoadObjects(forms.value, FormCompletion.class, false);

                        realm = getRealm();
                        realm.beginTransaction();
                        FormCompletion localCopy = realm.copyToRealmOrUpdate(item);
                        if (localCopy != null)
                            localCopy.deleteFromRealm();

                        // The local row was deleted in this transaction, so a match by URL can
                        // only be the copy just loaded from the server. If none is found,
                        // cancelling the transaction brings the local row back.
                        FormCompletion serverCopy = realm.where(FormCompletion.class).equalTo("URL", item.getURL()).findFirst();
                        if (serverCopy == null) {
                            realm.cancelTransaction();
                            throw new Exception("Not created on server");
                        }
                        realm.commitTransaction();

                        item = realm.copyFromRealm(serverCopy);
                        signalOp.setResult(item);
                    } catch (Exception e) {
                        throw new Exception("Add new failed: " + e.getMessage(), e);
                    }
                }

                // If any attachment change failed, the form is marked as modified again so it is
                // picked up for another save.
                if (!saveMetadata(storageLocation, item, realm)) {
                    realm.beginTransaction();
                    item.setLocallyModified();
                    realm.commitTransaction();
                }

                if (isCancelled())
                    throw cancelledException;

                DownloadFormCompletionTask downloader = new DownloadFormCompletionTask(item, FileHelper.getStorageLocation(item), signalOp);
                signalOp.add(downloader);
                doTask(downloader, signalOp);

                signalOp.signalOperationSuccess(this);
                result = true;
            } catch (Exception e) {
                InsightHelper.trackEvent("SaveFormCompletionTask failed: " + e.getMessage());
                signalOp.signalOperationFailure(this, e);
            }

            releaseRealm(realm);
            return result;
        }

        private boolean saveMetadata(File pdf, FormCompletion item, Realm realm) {
            PDFDocument document = realm.where(PDFDocument.class).equalTo(PDFDocument.FIELDS.filename.getName(), pdf.getAbsolutePath()).findFirst();
            boolean success = true;

            if (document != null) {
                int i = 0;
                // Cancelling stops the loop early. Attachments not yet checked are left as they
                // are.
                while ((i < document.getAttachmentCount()) && !isCancelled()) {
                    int attachmentCount = document.getAttachmentCount();
                    PDFAttachment attachment = document.getAttachment(i);

                    if (attachment == null) {
                        realm.beginTransaction();
                        document.removeAttachment(i);
                        realm.commitTransaction();
                    } else if (attachment.isLocallyModified()) {
                        if (attachment.isLocalOnly()) {
                            try {
                                CreateAttachmentTask task = new CreateAttachmentTask(attachment, item, signalOp);
                                signalOp.add(task);
                                doTask(task, signalOp);
                                // Once created on the server, the attachment is only removed
                                // locally, so no server delete is sent for it.
                                deletePDFAttachment(attachment, document, item, true, realm);
                            } catch (Exception e) {
                                InsightHelper.trackEvent("SaveFormCompletionTask: Error creating attachment on server: " + e.getMessage());
                                success = false;
                            }
                        } else {
                            class AttachmentChange {
                                @JsonProperty("From")
                                PDFAttachment from;
                                @JsonProperty("To")
                                PDFAttachment to;
                            }

                            AttachmentChange change = new AttachmentChange();
                            change.to = attachment;
                            // The server receives the change as a From/To pair. From carries the
                            // original file name with the same stored file name as the updated
                            // attachment.
                            change.from = new PDFAttachment(attachment.getOriginalFilename());
                            change.from.setStoredFilename(change.to.getStoredFilename());

                            try {
                                doCall(getAPI().updateFormAttachment(item.getId().toString(), new AttachmentChange[]{change}), signalOp);
                                deletePDFAttachment(attachment, document, item, true, realm);
                            } catch (Exception e) {
                                InsightHelper.trackEvent("SaveFormCompletionTask: Error updating attachment on server: " + e.getMessage());
                                success = false;
                            }
                        }
                    }

                    // Only advance when nothing was removed at this position
                    if (document.getAttachmentCount() == attachmentCount)
                        i++;
                }

                // Iterates over a copy because each successful delete changes the Realm data
                // behind the live list.
                for (PDFAttachment attachment : new LinkedList<PDFAttachment>(document.getRemovedAttachments())) {
                    if (!deletePDFAttachment(attachment, document, item, false, realm))
                        success = false;
                }
            }

            // The document record is removed only when every attachment change went through.
            // Otherwise it is kept so the changes can be sent again.
            if (success)
                removeItem(document, realm);

            return success;
        }

        private boolean deletePDFAttachment(PDFAttachment att, PDFDocument srcDoc, FormCompletion form, boolean localOnly, Realm realm) {
            if ((att == null) || (srcDoc == null) || (form == null))
                return false;

            try {
                // The server delete runs inside the transaction. Any failure cancels it, so the
                // attachment stays in the document and in Realm. The stored file is deleted before
                // commit, and cancelling does not bring it back.
                realm.beginTransaction();
                att.setLocallyDeleted();
                srcDoc.removeAttachment(att);

                // A server delete is only sent for attachments that already exist there, and only
                // when the caller did not ask for a local-only delete.
                if (!att.isLocalOnly() && !localOnly) {
                    Call<ResponseBody> call = getAPI().removeFormAttachment(form.getId().toString(), new PDFAttachment[]{att});
                    signalOp.add(call);
                    Response<ResponseBody> response = call.execute();
                    if (!response.isSuccessful())
                        throw new ResponseException("Can't delete attachment from server", response);
                }

                File file = new File(att.getStoredFilename());
                if (file.exists())
                    file.delete();

                att.deleteFromRealm();
                realm.commitTransaction();
                return true;
            } catch (Exception e) {
                InsightHelper.trackEvent("deletePDFAttachment: " + e.getMessage());
                if (realm.isInTransaction())
                    realm.cancelTransaction();
                return false;
            }
        }

        private class CreateAttachmentTask extends FileUploadTask {
            private PDFAttachment attachment;
            private String formId;

            CreateAttachmentTask(PDFAttachment att, FormCompletion onForm, DataOperation signalOp) throws Exception {
                // Java needs the super call first, so a null attachment passes placeholder values
                // up. The check below then throws.
                super(att == null ? null : new File(att.getStoredFilename()),
                        att == null ? "" : att.getFilename(),
                        0,
                        att != null ? att.getDescription() : "",
                        signalOp);

                if (att == null)
                    throw new Exception("CreateAttachmentTask: no attachment details provided");

                if (onForm == null)
                    throw new Exception("CreateAttachmentTask: associated form details not provided");

                // The attachment is added to the form's server entity id, not to its local id.
                formId = onForm.getEntityId();
            }

            @Override
            protected Call<ResponseBody> getApiCall(MultipartBody body) {
                return getAPI().addFormAttachment(formId, body);
            }
        }
    }
}
