/*
 * Holds the data for the dynamic form screen: the form template, form submission, and attachment
 * lists and downloads. Templates come from local storage, the server or a bundled JSON asset, and
 * all three reach observers through the dynamicForm LiveData, which is also exposed as postForm.
 * Submission first saves the completed form and then its attachments. Each step turns a repository
 * error into a "saved locally" result, and the two statuses are combined into a FormSyncResult.
 * Every subscription made here is added to the disposable list, which onCleared disposes.
 */
package ca.dortaro.safetymanager.ui.dynamicforms;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponse;
import ca.dortaro.safetymanager.data.dynamicForms.Template;
import ca.dortaro.safetymanager.db.DynamicFormAttachment;
import ca.dortaro.safetymanager.db.DynamicFormCompletionAttachmentsDto;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.repository.Repository;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DynamicFormActivityViewModel extends AndroidViewModel {

    private final Repository repository;
    /**
     * Kept so loadJSONFromAsset can reach the app's assets.
     */
    final Application application;

    final MutableLiveData<FormCompletion> newFormCompletion = new MutableLiveData<>();

    /**
     * Collects every subscription started by this ViewModel so onCleared can stop them.
     */
    final List<Disposable> disposable;

    private MutableLiveData<CompanyDynamicFormResponse> dynamicForm;

    public DynamicFormActivityViewModel(Application application) {
        super(application);
        repository = Repository.getInstance();
        this.disposable = new ArrayList<>();
        dynamicForm = new MutableLiveData<>();
        this.application = application;
        // postForm is a read-only view of the same LiveData, so every post to dynamicForm is seen
        // by postForm observers.
        postForm = dynamicForm;
    }

    /**
     * The repository read runs synchronously on the calling thread. postValue then delivers the
     * result, null included, to observers on the main thread.
     */
    public void getLocalFormById(int id) {
        CompanyDynamicFormResponse form = repository.getLocalFormById(id);
        dynamicForm.postValue(form);
    }

    public Observable<Boolean> syncFormWithServer() {
        return repository.syncLocalFormsWithServer();
    }

    public void getLiveCompanyForm(int id) throws Exception {
        // A failure posts null, so observers must treat a null form as a failed load.
        Disposable d = repository.getCompanyForm(id).subscribe(new Consumer<CompanyDynamicFormResponse>() {
            @Override
            public void accept(CompanyDynamicFormResponse form) throws Exception {
                dynamicForm.postValue(form);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                dynamicForm.postValue(null);
            }
        });
        disposable.add(d);
    }

    /******************* Submitting Form to server api ****************************************/

    interface SyncResult<T> {
        T getResult();

        SyncResultStatus getStatus();
    }

    public interface FormSyncResult {
        SyncResultStatus getFormStatus();

        SyncResultStatus getAttachmentStatus();
    }

    final LiveData<CompanyDynamicFormResponse> postForm;

    MutableLiveData<DynamicFormCompletionAttachmentsDto> DynamicAttachmentResponse = new MutableLiveData<>();
    MutableLiveData<DynamicFormCompletionAttachmentsDto> DynamicAttachmentSaveResponse = new MutableLiveData<>();
    MutableLiveData<Boolean> DownloadImage = new MutableLiveData<>();

    /**
     * Saves the attachments to the server, falling back to the locally stored ones on failure
     */
    private Observable<? extends SyncResult<Collection<DynamicFormAttachment>>> saveAttachments(final FormCompletion formCompletion, DynamicFormCompletionAttachmentsDto formAttachmentList) {
        // With no attachments the repository is not called at all, and the result is notPresent
        // with a null collection.
        if (formAttachmentList == null || formAttachmentList.getAttachments() == null || formAttachmentList.getAttachments().size() == 0)
            return Observable.just(new SyncResult<Collection<DynamicFormAttachment>>() {
                @Override
                public Collection<DynamicFormAttachment> getResult() {
                    return null;
                }

                @Override
                public SyncResultStatus getStatus() {
                    return SyncResultStatus.notPresent;
                }
            });

        return repository.saveAttachments(formCompletion, formAttachmentList.getAttachments())
                .map(new Function<List<DynamicFormAttachment>, SyncResult<Collection<DynamicFormAttachment>>>() {
                    @Override
                    public SyncResult<Collection<DynamicFormAttachment>> apply(final List<DynamicFormAttachment> dynamicFormAttachments) throws Exception {
                        return new SyncResult<Collection<DynamicFormAttachment>>() {
                            @Override
                            public Collection<DynamicFormAttachment> getResult() {
                                return dynamicFormAttachments;
                            }

                            @Override
                            public SyncResultStatus getStatus() {
                                return SyncResultStatus.savedToServer;
                            }
                        };
                    }
                })
                .onErrorReturn(new Function<Throwable, SyncResult<Collection<DynamicFormAttachment>>>() {
                    @Override
                    public SyncResult<Collection<DynamicFormAttachment>> apply(Throwable throwable) throws Exception {
                        // The failure is reported only when large data transfer is allowed.
                        if (NetworkHelper.getInstance().isLargeDataAllowed()) {
                            InsightHelper.trackException("DynamicFormActivityViewModel: Attachments for form " + formCompletion.getId() + " couldn't save", throwable);
                        }
                        return new SyncResult<Collection<DynamicFormAttachment>>() {
                            @Override
                            public Collection<DynamicFormAttachment> getResult() {
                                // Evaluated only when getResult is called, so it returns the local
                                // list as it stands at that moment, not at the time of the error.
                                return repository.getLocalListOfAttachment(formCompletion);
                            }

                            @Override
                            public SyncResultStatus getStatus() {
                                return SyncResultStatus.savedLocally;
                            }
                        };
                    }
                });
    }

    /**
     * Saves the completed form to the server, falling back to the local copy on failure
     */
    private Observable<SyncResult<FormCompletion>> syncForm(final FormCompletion formCompletion) {
        // On success, the version returned by the server replaces the submitted one as the result.
        return repository.saveCompletedDynamicForm(formCompletion).map(new Function<FormCompletion, SyncResult<FormCompletion>>() {
            @Override
            public SyncResult<FormCompletion> apply(final FormCompletion updatedVersion) throws Exception {
                return new SyncResult<FormCompletion>() {
                    @Override
                    public FormCompletion getResult() {
                        return updatedVersion;
                    }

                    @Override
                    public SyncResultStatus getStatus() {
                        return SyncResultStatus.savedToServer;
                    }
                };
            }
        }).onErrorReturn(new Function<Throwable, SyncResult<FormCompletion>>() {
            @Override
            public SyncResult<FormCompletion> apply(Throwable throwable) throws Exception {
                // Reported only when network use is allowed, which differs from the check used for
                // attachments.
                if (NetworkHelper.getInstance().isNetworkAllowed()) {
                    InsightHelper.trackException("DynamicFormActivityViewModel: Form couldn't save", throwable);
                }
                return new SyncResult<FormCompletion>() {
                    @Override
                    public FormCompletion getResult() {
                        // Evaluated lazily, so it reads the local store when syncCompletedForm
                        // asks for the result.
                        return repository.getFromLocalStore(formCompletion);
                    }

                    @Override
                    public SyncResultStatus getStatus() {
                        return SyncResultStatus.savedLocally;
                    }
                };
            }
        });
    }

    public Observable<FormSyncResult> syncCompletedForm(FormCompletion formCompletion, final DynamicFormCompletionAttachmentsDto formAttachmentList) {
        // Attachments are saved against whichever form version syncForm produced: the server copy
        // on success, the local-store copy on failure. Repository errors in either step become
        // savedLocally results instead of errors. For example, if the form upload fails and the
        // attachment list is empty, the result is savedLocally and notPresent.
        return syncForm(formCompletion).flatMap(new Function<SyncResult<FormCompletion>, ObservableSource<FormSyncResult>>() {
            @Override
            public ObservableSource<FormSyncResult> apply(final SyncResult<FormCompletion> formCompletionSyncResult) throws Exception {
                return saveAttachments(formCompletionSyncResult.getResult(), formAttachmentList).map(new Function<SyncResult<Collection<DynamicFormAttachment>>, FormSyncResult>() {
                    @Override
                    public FormSyncResult apply(final SyncResult<Collection<DynamicFormAttachment>> attachmentSyncResult) throws Exception {
                        return new FormSyncResult() {
                            @Override
                            public SyncResultStatus getFormStatus() {
                                return formCompletionSyncResult.getStatus();
                            }

                            @Override
                            public SyncResultStatus getAttachmentStatus() {
                                return attachmentSyncResult.getStatus();
                            }
                        };
                    }
                });
            }
        });
    }

    /**
     * notPresent is produced only by saveAttachments, when there are no attachments to send.
     */
    public enum SyncResultStatus {
        savedToServer,
        savedLocally,
        notPresent
    }

    public LiveData<Repository.CompletedDynamicFormResponse> getCompletedDynamicCompanyForm(FormCompletion formCompletion) {
        return repository.getCompletedDynamicCompanyForm(formCompletion);
    }

    public void getAllAttachments(final FormCompletion formCompletion) {
        // An id of 0 always takes the local path, even when the network is accessible.
        if (NetworkHelper.getInstance().isNetworkAccessible() && formCompletion.getId() != 0) {
            disposable.add(repository.getAllAttachmentsFromServer(formCompletion.getId())
                    .subscribe(new Consumer<DynamicFormCompletionAttachmentsDto>() {
                        @Override
                        public void accept(DynamicFormCompletionAttachmentsDto dynamicFormCompletionAttachmentsDto) throws Exception {
                            // The form id is used as the file name in every branch, so form 42
                            // gets "42".
                            dynamicFormCompletionAttachmentsDto.setFileName("" + formCompletion.getId());
                            // The server list is merged into local storage, and the list returned
                            // by that merge replaces the server's own list. A null return becomes
                            // an empty list.
                            List<DynamicFormAttachment> attachmentList = repository.UpdateWholeLocalList(dynamicFormCompletionAttachmentsDto.getAttachments(), formCompletion);
                            if (attachmentList == null)
                                dynamicFormCompletionAttachmentsDto.setAttachments(new ArrayList<>());
                            else
                                dynamicFormCompletionAttachmentsDto.setAttachments(attachmentList);

                            DynamicAttachmentResponse.postValue(dynamicFormCompletionAttachmentsDto);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A server failure posts an empty list, not the locally stored
                            // attachments.
                            DynamicFormCompletionAttachmentsDto dynamicFormCompletionAttachmentsDto = new DynamicFormCompletionAttachmentsDto();
                            dynamicFormCompletionAttachmentsDto.setAttachments(new ArrayList<DynamicFormAttachment>());
                            dynamicFormCompletionAttachmentsDto.setFileName("" + formCompletion.getId());
                            DynamicAttachmentResponse.postValue(dynamicFormCompletionAttachmentsDto);
                        }
                    }));
        } else {
            DynamicFormCompletionAttachmentsDto dynamicFormCompletionAttachmentsDto = new DynamicFormCompletionAttachmentsDto();
            // Offline, or with an id of 0, the attachments come straight from local storage.
            dynamicFormCompletionAttachmentsDto.setAttachments(repository.getLocalListOfAttachment(formCompletion));
            dynamicFormCompletionAttachmentsDto.setFileName("" + formCompletion.getId());
            DynamicAttachmentResponse.postValue((dynamicFormCompletionAttachmentsDto));
        }
    }

    public Observable<Boolean> removeAttachment(DynamicFormAttachment att) {
        return repository.removeAttachment(att);
    }

    public MutableLiveData<Boolean> downloadImage(DynamicFormAttachment attachment) {
        // Downloads run on Wi-Fi, or on mobile data only when large data transfer is allowed. Any
        // other case posts false.
        if (NetworkHelper.getInstance().isWifiAvailable() ||
                (NetworkHelper.getInstance().isCurrentNetworkMobile() && NetworkHelper.getInstance().isLargeDataAllowed())) {
            Observable<Boolean> repositoryObservable = repository.downloadFile(attachment.getStoredFileName(), attachment.getFormId(), attachment.getId());
            if (repositoryObservable == null) {
                DownloadImage.postValue(false);
            } else {
                // All downloads post to the single DownloadImage LiveData, so when several run at
                // once, observers cannot tell which attachment a result belongs to.
                disposable.add(repositoryObservable
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // A null result counts as a failure.
                                if (aBoolean == null) {
                                    DownloadImage.postValue(false);
                                } else {
                                    DownloadImage.postValue(aBoolean);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                DownloadImage.postValue(false);
                            }
                        }));
            }
        }else {
            DownloadImage.postValue(false);
        }
        // Returned at once. The outcome arrives later through postValue.
        return DownloadImage;
    }

    public LiveData<CompanyDynamicFormResponse> getJsonLocalDynamicForm() {
        // A new LiveData is created on each call. The parse runs synchronously here, before the
        // post.
        MutableLiveData<CompanyDynamicFormResponse> liveData = new MutableLiveData<>();
        liveData.postValue(getFromAssetsFIle());
        return liveData;
    }

    @androidx.annotation.Nullable
    public CompanyDynamicFormResponse getFromAssetsFIle() {
        // If the asset could not be read, json is null, Gson returns null, and the response
        // carries a null template.
        String json = loadJSONFromAsset();
        Type template_type = new TypeToken<CompanyDynamicFormResponse>() {
        }.getType();
        CompanyDynamicFormResponse response = new CompanyDynamicFormResponse();
        response.setTemplate(getFromStringFIle(json, new TypeToken<Template>() {
        }.getType()));

        return response;
    }

    public Template getFromStringFIle(String json, Type type) {
        // A new Gson is created per call. The type passed in must describe a Template.
        return new Gson().fromJson(json, type);
    }

    @androidx.annotation.Nullable
    public String loadJSONFromAsset() {
        String json = null;
        try {
            // The whole asset is read into a buffer sized by available() and decoded as UTF-8. Any
            // IOException gives null.
            InputStream is = application.getAssets().open("customerform2.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    protected void onCleared() {

        // Disposing here stops repository callbacks from posting to this ViewModel's LiveData
        // after it is cleared.
        for (Disposable disposable : disposable) {
            disposable.dispose();
        }

        super.onCleared();
    }
}
