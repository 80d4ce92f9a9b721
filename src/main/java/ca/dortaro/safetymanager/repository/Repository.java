/*
 * Mediates between the remote form API and a local Realm store for dynamic form templates,
 * completed forms and their file attachments. Templates come from the server first and fall back
 * to a Gson JSON copy cached per form id. Completed forms are written to Realm before any upload,
 * and each server reply is merged back under the local unique key. Attachments live as files plus
 * Realm rows, are uploaded as multipart bodies and reconciled against the server's list.
 * syncLocalFormsWithServer pushes every locally modified form and then its attachments, reporting
 * one overall result through a shared AsyncSubject, and network checks decide whether each remote
 * step is tried.
 */
package ca.dortaro.safetymanager.repository;

import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.SafetyManagerAPI;
import ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponse;
import ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm;
import ca.dortaro.safetymanager.data.dynamicForms.CompletedFormResponse;
import ca.dortaro.safetymanager.data.dynamicForms.Template;
import ca.dortaro.safetymanager.data.dynamicForms.formCompletion.DynamicFormCompletion;
import ca.dortaro.safetymanager.data.preferredteams.DefaultPreferredTeams;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.DynamicFormAttachment;
import ca.dortaro.safetymanager.db.DynamicFormCompletionAttachmentsDto;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.FunctionCompat;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.ListHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.RealmProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.AsyncSubject;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every Realm access runs inside RealmProvider.doOperation, and managed objects are turned into
 * detached copies with copyFromRealm before they leave that operation, so callers receive plain
 * objects.
 */
public class Repository {

    /**
     * Retrofit interface used for every server call; the constructor guarantees it is non-null.
     */
    private final SafetyManagerAPI _api;

    /**
     * Runs Realm work and hands each operation an open Realm; the constructor guarantees it is
     * non-null.
     */
    private final RealmProvider _provider;

    /**
     * Decides whether network and large-data transfers may be attempted; it is dereferenced
     * without a null check, so it must be supplied.
     */
    private final NetworkHelper _networkStatus;

    /**
     * Process-wide instance built lazily by getInstance and cleared by reset.
     */
    private static Repository repository;


    /**
     * On the first call, or after reset(), builds the instance from DataSource's Realm provider
     * and an API created with DefaultPreferredTeams; every later call returns that same object.
     */
    public static Repository getInstance(){
        if(repository == null){
            RealmProvider _provider = DataSource.getRealmProvider();
            //getting our interface for server requests
            final SafetyManagerAPI api = DataSource.getInstance().createAPI(new DefaultPreferredTeams());

            repository= new Repository(_provider, api, NetworkHelper.getInstance());
        }

        return repository;
    }

    /**
     * Drops the instance, so the next sign-in builds it with that sign-in's API.
     */
    public static void reset() {
        repository = null;
    }

    /**
     * Both the API and the provider are required and a null for either throws
     * IllegalArgumentException; the network helper is stored as given.
     */
    public Repository (final RealmProvider provider, final SafetyManagerAPI api, final NetworkHelper networkHelper) {
        if (api == null) throw new IllegalArgumentException("api can't be null");
        if (provider == null) throw new IllegalArgumentException("api can't be null");

        _api = api;
        _provider = provider;
        _networkStatus = networkHelper;
    }

    /**
     * syncDynamicForm declares a checked exception, so a synchronous failure is printed and turned
     * into a null return. Network errors do not arrive here, because they are replaced by the
     * cached form inside the returned Observable.
     */
    public Observable<CompanyDynamicFormResponse> getCompanyForm(int formId) {
        try {
            return syncDynamicForm(formId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     *  Save to local store an then immediately pushes to server
     *  Next time it's called with same value, will be updated instead of saved as new
     * @param formCompletion
     */
    public Observable<FormCompletion> saveCompletedDynamicForm (final FormCompletion formCompletion) {
        // The local save comes before the network check, so the form is persisted even when
        // offline; the detached copy returned by the save is what gets uploaded.
        FormCompletion completion = saveFormCompletion(formCompletion);

        if (_networkStatus.isNetworkAllowed()){
            return syncCompletedDynamicForm(completion);
        }

        // Offline callers get an error, but the completion is already stored with whatever
        // locally-modified flag it carried, so a later syncLocalFormsWithServer can still send it.
        return Observable.error(new Exception("No network available"));
    }



    /**
     * Get a FormCompletion with same unique key which is replaced when updating locally
     */
    public FormCompletion getFromLocalStore (final FormCompletion formCompletion) {
        if (formCompletion == null) {
            return null;
        }

        // Lookup is by unique key only, and the result is also null when the stored row has no
        // form data.
        return getFormCompletionLocallyByGuid(formCompletion.getUniqueKey());
    }


    /**
     * The returned LiveData receives exactly one value, posted either by the asynchronous server
     * fetch or directly by this method from the local store.
     */
    public LiveData<CompletedDynamicFormResponse> getCompletedDynamicCompanyForm (final FormCompletion existingCompletion){

        final MutableLiveData<CompletedDynamicFormResponse> getCompletedDynamicForm = new MutableLiveData<>();

        // Does nothing unless the device is online and the completion has a positive server id; in
        // that case the callback posts the value later.
        GetCompletedDynamicCompanyFormFromServerIfOnline(existingCompletion, getCompletedDynamicForm);

        // These branches are the complement of the fetch condition above. A null completion posts
        // null, and an offline device or an id that is null, zero or negative posts the local
        // copy, so no input gets two values or none.
        if(existingCompletion == null) {
            getCompletedDynamicForm.postValue(null);
        }

        else if (!_networkStatus.isNetworkAllowed() || existingCompletion.getId() == null || existingCompletion.getId() <= 0) {
            getCompletedDynamicForm.postValue(getLocalCopyForGuid(existingCompletion.getUniqueKey()));
        }

        return getCompletedDynamicForm;
    }

    /**
     * Builds the pair from two local reads: the stored FormCompletion and that same row converted
     * into a CompletedFormResponse. Null is returned if either is missing, for example when the
     * template for its company form was never cached and convert gives null.
     */
    private CompletedDynamicFormResponse getLocalCopyForGuid(String uniqueKey) {
        final FormCompletion formCompletion = getFormCompletionLocallyByGuid(uniqueKey);
        final CompletedFormResponse completedFormResponse = getCompletedFormLocallyByGuid(uniqueKey);

        if (formCompletion == null || completedFormResponse == null) {
            return null;
        }

        return new CompletedDynamicFormResponse() {
            @Override
            public CompletedFormResponse getCompletedFormResponse() {
                return completedFormResponse;
            }

            @Override
            public FormCompletion getFormCompletion() {
                return formCompletion;
            }
        };
    }

    /**
     * Fetches the server copy by id and rebuilds a local FormCompletion from it. Every failure
     * path (no response, empty body or a transport error) falls back to posting the local copy for
     * the same unique key.
     */
    private void GetCompletedDynamicCompanyFormFromServerIfOnline(final FormCompletion existingCompletion, final MutableLiveData<CompletedDynamicFormResponse> getCompletedDynamicForm) {
        if (_networkStatus.isNetworkAllowed() && existingCompletion != null && existingCompletion.getId() != null && existingCompletion.getId() > 0 ){
            final Call<CompletedFormResponse> caller = _api.getDynamicCompletedForm(existingCompletion.getId());
            caller.enqueue(new Callback<CompletedFormResponse>() {
                @Override
                public void onResponse(Call<CompletedFormResponse> call, final Response<CompletedFormResponse> response) {
                    if (response != null && response.body() != null){
                        // A fresh object is filled from the server body rather than modifying the
                        // caller's completion, and it keeps the local unique key so it stays tied
                        // to the same stored record.
                        final FormCompletion formCompletion = new FormCompletion();

                        formCompletion.copyUniqueKey(existingCompletion.getUniqueKey());
                        // The stored row's entity tag stays, so the next list refresh sees no change.
                        formCompletion.setEntityTag(_provider.doOperation(new RealmProvider.OperationWithResult<String>() {
                            @Override
                            public String execute(Realm onRealm) {
                                // Finds the stored row by its guidString; when there is none, the
                                // new object keeps its own entity tag.
                                FormCompletion stored = onRealm.where(FormCompletion.class).equalTo("guidString", existingCompletion.getUniqueKey()).findFirst();
                                return stored == null ? formCompletion.getEntityTag() : stored.getEntityTag();
                            }
                        }));
                        formCompletion.setId(response.body().getId());
                        formCompletion.setCompanyFormId(response.body().getCompanyFormId());
                        formCompletion.setFormData(response.body().getFormData());
                        formCompletion.setCompanyId(response.body().getCompanyId());
                        formCompletion.setCompletedByUserId(response.body().getCompletedByUserId());

                        try{
                            // Each date goes through the multi-pattern isoDateFormat. A missing or
                            // unmatched string makes parse throw, and the current time is used
                            // instead.
                            formCompletion.setLastModifiedDate(isoDateFormat.parse(response.body().getLastModifiedDate()));
                        }
                        catch (Exception ex){
                            formCompletion.setLastModifiedDate(new Date());
                        }

                        // The user object comes from the current session through DataSource, while
                        // the user id comes from the server body.
                        formCompletion.setCompletedByUser(DataSource.getCurrentUser());
                        formCompletion.setCompletedByUserId(response.body().getCompletedByUserId());

                        try{
                            formCompletion.setCreatedOnDate(isoDateFormat.parse(response.body().getCreatedOnDate()));
                        }
                        catch (Exception ex){
                            formCompletion.setCreatedOnDate(new Date());
                        }

                        try {
                            formCompletion.setDate(isoDateFormat.parse(response.body().getDate()));
                        }
                        catch (Exception ex){
                            formCompletion.setDate(new Date());
                        }
                        // With the flag cleared, saveFormCompletion stores the row as in step with
                        // the server, because it only keeps the flag when the input had it set.
                        formCompletion.clearLocallyModified();

                        // Persisting happens before the value is posted, so a later offline read
                        // through getLocalCopyForGuid sees this server state. The detached copy
                        // returned by the save is not used.
                        saveFormCompletion(formCompletion);

                        Type templateFormBody = new TypeToken<Template>() {}.getType();
                        // The server sends the template and the filled-in data as JSON strings;
                        // they are parsed here into a Template and a map so observers can use them
                        // directly.
                        response.body().setTemplate(getFromStringFile(response.body().getForm(), templateFormBody));

                        response.body().setFormDataMap(getHashMap(response.body().getFormData()));


                        CompletedDynamicFormResponse value = new CompletedDynamicFormResponse() {
                            @Override
                            public CompletedFormResponse getCompletedFormResponse() {
                                return response.body();
                            }

                            @Override
                            public FormCompletion getFormCompletion() {
                                return formCompletion;
                            }
                        };

                        // postValue is used because Retrofit callbacks need not run on the main
                        // thread; LiveData delivers the value on the main thread.
                        getCompletedDynamicForm.postValue(value);
                    } else {
                        getCompletedDynamicForm.postValue(getLocalCopyForGuid(existingCompletion.getUniqueKey()));
                    }
                }
                @Override
                public void onFailure(Call<CompletedFormResponse> call, Throwable t) {
                    getCompletedDynamicForm.postValue(getLocalCopyForGuid(existingCompletion.getUniqueKey()));
                }
            });
        }
    }


    /**
     * Server first: any error from the fetch is replaced by the cached copy for the same form id.
     * The map step then runs on whichever response came through, so it re-caches the response and
     * fills in its parsed Template.
     */
    public Observable<CompanyDynamicFormResponse> syncDynamicForm(final int formId) throws Exception {

        return _api.getCompanyForm(formId)
                .onErrorReturn(new Function<Throwable, CompanyDynamicFormResponse>() {
                    @Override
                    public CompanyDynamicFormResponse apply(Throwable throwable) throws Exception {
                        return getLocalFormById(formId);
                    }
                })
                .map(new Function<CompanyDynamicFormResponse, CompanyDynamicFormResponse>() {
                    @Override
                    public CompanyDynamicFormResponse apply(CompanyDynamicFormResponse companyDynamicFormResponse) throws Exception {
                        return SaveDynamicFormResponse(companyDynamicFormResponse, formId);
                    }
                });
    }

    /**
     * Serialises the whole response to JSON and stores it under formId with insertOrUpdate, so
     * fetching the same form again overwrites the cached copy. The Template is then parsed from
     * the template string on the same instance, which is returned.
     */
    public CompanyDynamicFormResponse SaveDynamicFormResponse(CompanyDynamicFormResponse companyDynamicFormResponse, int formId) {
        //Gson class to convert object into string
        //so that it can be saved locally
        Gson gson;
        String localCompanyResponse;
        gson = new Gson();
        localCompanyResponse = gson.toJson(companyDynamicFormResponse);

        final CompanyDynamicFormResponseRealm companyDynamicFormResponseRealm = new CompanyDynamicFormResponseRealm();
        companyDynamicFormResponseRealm.setCompanyDynamicFormResponse(localCompanyResponse);
        companyDynamicFormResponseRealm.setFormId(formId);

        // The transaction is opened and committed explicitly inside the provider's operation,
        // around a single insertOrUpdate.
        _provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(Realm onRealm) {
                onRealm.beginTransaction();
                onRealm.insertOrUpdate(companyDynamicFormResponseRealm);
                onRealm.commitTransaction();
            }
        });

        Type templateFormBody = new TypeToken<Template>() {}.getType();
        companyDynamicFormResponse.setTemplate(getFromStringFile(companyDynamicFormResponse.getTemplateString(), templateFormBody));

        return companyDynamicFormResponse;
    }

    /**
     * Wraps saveFormCompletion in an Observable, and a null input skips the save.
     */
    private Observable<FormCompletion> SyncFormCompletionLocally(final FormCompletion formCompletion){

        if (formCompletion == null) {
            return Observable.just(null);
        }

        return Observable.just(saveFormCompletion(formCompletion));
    }

    /**
     * Upserts a completion and links it to its CompanyForm, creating a placeholder form when none
     * is stored. The result is a detached copy.
     */
    private FormCompletion saveFormCompletion(final FormCompletion fromServer){

        return _provider.doOperation(new RealmProvider.OperationWithResult<FormCompletion>() {
            @Override
            public FormCompletion execute(Realm onRealm) {

                // The flag is read from the input before the copy into Realm, and decides whether
                // the managed row keeps it at the end.
                final boolean retainLocalModified = fromServer.isLocallyModified();

                // The company form lookup, and any placeholder creation that opens its own
                // transaction, happen before beginTransaction below. Realm does not allow a
                // transaction to be opened while another is already active on the same instance.
                CompanyForm companyForm = getCompanyForm(fromServer.getCompanyFormId(), onRealm);

                if (companyForm == null) {
                    companyForm = createPlaceholderForm(fromServer.getCompanyFormId(), onRealm);
                }

                onRealm.beginTransaction();

                // copyToRealmOrUpdate writes over an existing row with the same primary key
                // instead of adding a second one, which is how repeated saves of one completion
                // update it in place.
                FormCompletion saved = onRealm.copyToRealmOrUpdate(fromServer);

                saved.setCompanyForm(companyForm);

                // The managed row ends with the flag cleared unless the input had it set. Server
                // results passed through updateInRealm therefore always land unflagged.
                if (!retainLocalModified) {
                    saved.clearLocallyModified();
                }

                onRealm.commitTransaction();

                // A detached copy is returned so the caller can keep using it after the provider's
                // operation ends.
                return onRealm.copyFromRealm(saved);
            }
        });
    }

    /**
     * Adopts the local record's unique key and marks the server copy as synced before saving it. A
     * null server reply throws, which becomes an error in the Rx chains that call this.
     */
    private FormCompletion updateInRealm(final FormCompletion formCompletionFromServer, final FormCompletion localForm) {

        if (formCompletionFromServer == null) {
            throw new IllegalArgumentException("Server returned null");
        }

        formCompletionFromServer.copyUniqueKey(localForm);
        formCompletionFromServer.clearLocallyModified();

        return saveFormCompletion(formCompletionFromServer);
    }

    /**
     * Chooses the endpoint by server id. An id of null or 0 means the server has never stored the
     * form, so it goes to add; any other value, including a negative one, goes to update. For
     * example, id 0 is added and id 57 is updated. Either reply is merged back under the local key
     * through updateInRealm.
     */
    public Observable<FormCompletion> syncCompletedDynamicForm(final FormCompletion formCompletion){
        if (formCompletion == null) {
            throw new IllegalArgumentException("formCompletion is null");
        }

        if (formCompletion.getId() == null || formCompletion.getId() == 0) {
            //Server hasn't seen this form yet
            return _api.addDynamicCompanyForm(new DynamicFormCompletion(formCompletion))
                    .map(new Function<FormCompletion, FormCompletion>() {
                        @Override
                        public FormCompletion apply(FormCompletion formCompletionFromServer) throws Exception {
                            return updateInRealm(formCompletionFromServer, formCompletion);
                        }
                    });
        }

        return _api.updateDynamicCompanyForm(new DynamicFormCompletion(formCompletion))
                .map(new Function<FormCompletion, FormCompletion>() {
                    @Override
                    public FormCompletion apply(FormCompletion formCompletionFromServer) throws Exception {
                        return updateInRealm(formCompletionFromServer, formCompletion);
                    }
                });
    }

    /**
     * The Realm row is copied out inside the operation, and the Gson parsing happens after it, on
     * the detached copy. Null is returned when no response was ever cached for this form id.
     */
    public CompanyDynamicFormResponse getLocalFormById(final int formId){
        CompanyDynamicFormResponseRealm companyDynamicFormResponseRealm = _provider.doOperation(new RealmProvider.OperationWithResult<CompanyDynamicFormResponseRealm>() {
            @Override
            public CompanyDynamicFormResponseRealm execute(Realm onRealm) {
                CompanyDynamicFormResponseRealm companyDynamicFormResponseRealm = onRealm.where(CompanyDynamicFormResponseRealm.class)
                        .equalTo("formId", formId)
                        .findFirst();
                if (companyDynamicFormResponseRealm == null){
                    return null;
                }

                return onRealm.copyFromRealm(companyDynamicFormResponseRealm);
            }
        });

        if (companyDynamicFormResponseRealm == null){
            return null;
        }

        Type forms = new TypeToken<CompanyDynamicFormResponse>(){}.getType();
        CompanyDynamicFormResponse companyDynamicFormResponse = new Gson().fromJson(companyDynamicFormResponseRealm.getCompanyDynamicFormResponse(),forms);
        Type templateFormBody = new TypeToken<Template>() {}.getType();
        // The Template field is filled from the stored template string, so a cached form matches
        // what SaveDynamicFormResponse returns on the server path.
        companyDynamicFormResponse.setTemplate(getFromStringFile(companyDynamicFormResponse.getTemplateString(), templateFormBody));

        return companyDynamicFormResponse;
    }

    /**
     * Pairs a CompletedFormResponse with its FormCompletion so one LiveData value carries both.
     */
    public interface CompletedDynamicFormResponse {

        CompletedFormResponse getCompletedFormResponse();
        FormCompletion getFormCompletion();
    }

    /**
     * Converts a stored completion into a response shape. It writes the completion out as JSON
     * with Jackson and reads that JSON back with Gson, so fields carry over only where the two
     * classes use the same JSON names. Null is returned on a serialisation failure, or when the
     * completion's company form has no cached template.
     */
    private CompletedFormResponse convert (FormCompletion formCompletion){

        Type completedDynamicForm = new TypeToken<CompletedFormResponse>() {
        }.getType();

        final ObjectMapper objectMapper = new ObjectMapper();
        final ObjectWriter objectWriter = objectMapper.writer().withDefaultPrettyPrinter();
        CompletedFormResponse completedFormResponse;

        try {
            final String jsonResult = objectWriter.writeValueAsString(formCompletion);
            completedFormResponse = new Gson().fromJson(jsonResult,completedDynamicForm);
        } catch (Exception e) {
            return null;
        }

        CompanyDynamicFormResponse companyDynamicFormResponse = getLocalFormById(completedFormResponse.getCompanyFormId());

        if (companyDynamicFormResponse == null) {
            return null;
        }

        // Template, options and data map all come from the cached company form and the
        // completion's own data, matching the shape a server response gets in
        // GetCompletedDynamicCompanyFormFromServerIfOnline.
        completedFormResponse.setTemplate(companyDynamicFormResponse.getTemplate());

        completedFormResponse.setFormData(formCompletion.getFormData());


        completedFormResponse.setFormOptions(companyDynamicFormResponse.getTemplateOptions());

        completedFormResponse.setFormDataMap(getHashMap(formCompletion.getFormData()));



        return completedFormResponse;
    }

    /**
     * Rows without form data count as absent and give null, just like a missing row.
     */
    private FormCompletion getFormCompletionLocallyByGuid(final String formCompletionKey) {
        return _provider.doOperation(new RealmProvider.OperationWithResult<FormCompletion>() {
            @Override
            public FormCompletion execute(Realm onRealm) {
                FormCompletion localCompletedForm = onRealm.where(FormCompletion.class)
                        .equalTo("guidString", formCompletionKey)
                        .findFirst();

                if (localCompletedForm == null || localCompletedForm.getFormData() == null) {
                    return null;
                }

                // Repairs a missing link to the CompanyForm when the id is known. It writes inside
                // a transaction because the row is managed, and the link stays null if that
                // CompanyForm is not stored.
                if (localCompletedForm.getCompanyForm() == null
                        && localCompletedForm.getCompanyFormId() != null) {
                    onRealm.beginTransaction();
                    localCompletedForm.setCompanyForm(getCompanyForm(localCompletedForm.getCompanyFormId(), onRealm));
                    onRealm.commitTransaction();
                }

                //TODO: is this a problem that we are copying from realm on this thread, then passing over to another thread?
                return onRealm.copyFromRealm(localCompletedForm);
            }
        });
    }
    private CompletedFormResponse getCompletedFormLocallyByGuid(String formCompletionKey) {
        final FormCompletion localCompletedForm = getFormCompletionLocallyByGuid(formCompletionKey);

        if (localCompletedForm == null) {
            return null;
        }
        return convert(localCompletedForm);
    }


    /**
     * The Type argument tells Gson what to build, but the result is returned as Template, so
     * callers pass Template's type. A null JSON string gives null.
     */
    public Template getFromStringFile(String json, Type type) {

        //Providing a Type object in the fromJson() method tells Gson
        //which data type to fill from the JSON string
        return new Gson().fromJson(json, type);
    }

    /**
     * Untyped Gson parsing, so nested objects become maps and every JSON number becomes a Double;
     * a null string gives null.
     */
    public HashMap getHashMap(String stringData) {
        return new Gson().fromJson(stringData, HashMap.class);
    }


    /**
     * Accepts several timestamp layouts by trying each pattern in turn.
     */
    private final DateFormat isoDateFormat = new DateFormat(){

        // The order matters: parse(String, ParsePosition) accepts a match that stops before the
        // end of the text. A pattern without a zone or fraction could match only the front of a
        // longer string and drop its offset, so the fuller patterns come first. Patterns without Z
        // are read in the device's default time zone.
        private final DateFormat[] formatList = new DateFormat[] {
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ"),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS"),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS"),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        };

        @Override
        public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
            // Formatting always uses the first, fullest pattern.
            return formatList[0].format(date,toAppendTo,fieldPosition);
        }

        @Override
        public Date parse(String source, ParsePosition pos) {
            // The start index is saved so that every pattern begins at the same place in the text.
            final int startIndex = pos.getIndex();
            for (DateFormat format: formatList) {
                try{
                    final Date date = format.parse(source, pos);
                    if (date != null) {
                        return date;
                    }
                }
                catch (Exception ex){
                    //failed
                }
                // A failed parse returns null instead of throwing; reset the position for the next format
                pos.setIndex(startIndex);
                // The error index is cleared as well, so a later successful pattern does not leave
                // behind a stale error.
                pos.setErrorIndex(-1);
            }
            // When no pattern matches, the position is back at its start. DateFormat.parse(String)
            // reads that as failure and throws ParseException, which the callers above catch.
            return null;
        }
    };

    /**
     * Passes the server's attachment list request through unchanged.
     */
    public Observable<DynamicFormCompletionAttachmentsDto> getAllAttachmentsFromServer(int id) {

        return _api.getAllAttachments(id);

    }

    /**
     * Merging and re-reading run in one Realm operation. The result is the detached list of this
     * form's attachments not flagged as deleted, after the server list has been applied.
     */
    public List<DynamicFormAttachment> UpdateWholeLocalList (final List<DynamicFormAttachment> attachmentsList, final FormCompletion formCompletion){

        List<DynamicFormAttachment> dynamicFormAttachmentList = _provider.doOperation(new RealmProvider.OperationWithResult<List<DynamicFormAttachment>>() {
            @Override
            public List<DynamicFormAttachment> execute(Realm onRealm) {

                mergeAttachmentList(attachmentsList,formCompletion, onRealm);
                RealmResults<DynamicFormAttachment> dynamicFormAttachments = getValidFormAttachments(formCompletion, onRealm);
                return onRealm.copyFromRealm(dynamicFormAttachments);
            }
        });
        return dynamicFormAttachmentList;
    }

    /**
     * Matches attachments linked either by the form's unique key or by its server id as text. For
     * example, a form with id 42 matches FormGuidString equal to its key, or formId "42". With id
     * null or 0 only the key is used. The conditions are grouped so callers can add further
     * filters that apply to the whole OR.
     */
    private RealmQuery<DynamicFormAttachment> getAllFormAttachments(final FormCompletion forForm, final Realm fromRealm) {
        RealmQuery<DynamicFormAttachment> formAttachments = fromRealm.where(DynamicFormAttachment.class).beginGroup()
                .equalTo("FormGuidString", forForm.getUniqueKey());
        if (forForm.getId() != null && forForm.getId() != 0) {
            // Also match attachments linked by the server form id
            formAttachments = formAttachments
                    .or()
                    .equalTo("formId", Integer.toString(forForm.getId()));
        }

        return formAttachments.endGroup();
    }

    /**
     * Both sides of the merge are keyed by the attachment's server id, and a null attachment or id
     * gives a null key.
     */
    protected final FunctionCompat<DynamicFormAttachment, String> attachmentKey =  new FunctionCompat<DynamicFormAttachment, String>() {
        @Override
        public String apply(DynamicFormAttachment dynamicFormAttachment) {
            return (dynamicFormAttachment == null || dynamicFormAttachment.getId() == null) ? null : dynamicFormAttachment.getId();
        }
    };

    /**
     * Everything linked to the form that is not flagged as locally deleted; these are the rows the
     * UI list and uploads work from.
     */
    private RealmResults<DynamicFormAttachment> getValidFormAttachments(final FormCompletion forForm, final Realm fromRealm) {
        return getAllFormAttachments(forForm, fromRealm)
                .notEqualTo("isLocallyDeleted", true)
                .findAll();
    }

    /**
     * Only rows flagged as locally deleted, which syncAttachmentsToServer sends as removals to the
     * server.
     */
    private RealmResults<DynamicFormAttachment> getDeletedFormAttachments(final FormCompletion forForm, final Realm fromRealm){
        return getAllFormAttachments(forForm, fromRealm)
                .equalTo("isLocallyDeleted", true)
                .findAll();
    }

    /**
     * Reconciles the server list with every local row for this form, deleted ones included, using
     * attachmentKey on both sides. Three callbacks go to ListHelper: the first stores a single
     * attachment it is given, the pair callback does nothing, and the last deletes a single
     * attachment unless it has local changes.
     */
    private void mergeAttachmentList(final List<DynamicFormAttachment> fromServer,
                                     final FormCompletion formCompletion,
                                     final Realm realm) {
        RealmResults<DynamicFormAttachment> localAttachments =
                getAllFormAttachments(formCompletion, realm).findAll();

        ListHelper.getListCombinationOperations(
                fromServer,
                localAttachments,
                attachmentKey,
                attachmentKey,
                new FunctionCompat<DynamicFormAttachment, Void>() {
                    @Override
                    public Void apply(final DynamicFormAttachment dynamicFormAttachment) {

                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // Stamps the attachment with this form's id and key, and gives it
                                // a new file path: the form's attachment folder, a random UUID and
                                // the extension appended with no separator. Only the path is
                                // recorded; no file is written here.
                                dynamicFormAttachment.setFormId(Integer.toString(formCompletion.getId()));
                                dynamicFormAttachment.setFormGuidString(formCompletion.getUniqueKey());

                                dynamicFormAttachment.setStoredFileName(FileHelper.getAttachmentsLocation(Integer.toString(formCompletion.getId()))
                                        + File.separator + UUID.randomUUID().toString() + dynamicFormAttachment.getExtension());
                                realm.copyToRealmOrUpdate(dynamicFormAttachment);
                            }
                        });
                        return null;
                    }
                },
                new FunctionCompat<Pair<DynamicFormAttachment,DynamicFormAttachment>, Void>() {
                    @Override
                    public Void apply(Pair<DynamicFormAttachment, DynamicFormAttachment> updatedObject) {

                        return null;
                    }
                },
                new FunctionCompat<DynamicFormAttachment, Void>() {
                    @Override
                    public Void apply(final DynamicFormAttachment removedObject) {

                        // Only rows without pending local work are dropped, both file and record.
                        // Locally created or modified attachments stay so they can still be
                        // uploaded.
                        if (!removedObject.isLocallyModified() && !removedObject.isLocallyCreated()) {
                            File file = new File(removedObject.getStoredFileName());
                            if(file.exists()) {
                                file.delete();
                            }

                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    removedObject.deleteFromRealm();
                                }
                            });
                        }

                        return null;
                    }
                }
        );
    }

    /**
     * Requires both general network access and permission for large transfers. The server's reply
     * lists the form's attachments and is merged into the store through UpdateWholeLocalList.
     */
    private Observable<List<DynamicFormAttachment>> saveAttachmentToServer(MultipartBody body,final FormCompletion formCompletion) {
        if(!_networkStatus.isNetworkAllowed() || !_networkStatus.isLargeDataAllowed()){
            return Observable.error(new Exception("Can't upload"));
        }
        return _api.saveAttachment(formCompletion.getId(), body)
                .map(new Function<DynamicFormCompletionAttachmentsDto, List<DynamicFormAttachment>>() {
                    @Override
                    public List<DynamicFormAttachment> apply(DynamicFormCompletionAttachmentsDto dynamicFormCompletionAttachmentsDto) throws Exception {
                        return UpdateWholeLocalList(dynamicFormCompletionAttachmentsDto.getAttachments(),formCompletion);
                    }
                });
    }


    /**
     * Stamps each attachment with the form's key and id and upserts them all in one transaction.
     * The id is turned into text by concatenation, so a null id is stored as the text "null".
     */
    private void updateLocalStorage(final Iterable<DynamicFormAttachment> dynamicFormAttachments, final FormCompletion forForm) {
        _provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(Realm onRealm) {
                onRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        for(DynamicFormAttachment item : dynamicFormAttachments){
                            item.setFormGuidString(forForm.getUniqueKey());
                            item.setFormId(forForm.getId() + "");
                            realm.insertOrUpdate(item);
                        }
                    }
                });
            }
        });
    }

    /**
     * A null form throws. Otherwise returns detached copies of the form's attachments that are not
     * flagged as deleted.
     */
    public List<DynamicFormAttachment> getLocalListOfAttachment(final FormCompletion formCompletion){
        if (formCompletion == null) {
            throw new IllegalArgumentException("formCompletion can't be null");
        }
        return _provider.doOperation(new RealmProvider.OperationWithResult<List<DynamicFormAttachment>>() {
            @Override
            public List<DynamicFormAttachment> execute(Realm onRealm) {
                RealmResults<DynamicFormAttachment> dynamicFormAttachments = getValidFormAttachments(formCompletion, onRealm);

                return onRealm.copyFromRealm(dynamicFormAttachments);

            }
        });
    }

    /**
     * Same contract as getLocalListOfAttachment, but returns only the rows flagged as deleted.
     */
    private List<DynamicFormAttachment> getRemovedAttachments(final FormCompletion formCompletion){
        if (formCompletion == null) {
            throw new IllegalArgumentException("formCompletion can't be null");
        }
        return _provider.doOperation(new RealmProvider.OperationWithResult<List<DynamicFormAttachment>>() {
            @Override
            public List<DynamicFormAttachment> execute(Realm onRealm) {
                RealmResults<DynamicFormAttachment> dynamicFormAttachments = getDeletedFormAttachments(formCompletion, onRealm);
                return onRealm.copyFromRealm(dynamicFormAttachments);
            }
        });
    }

    /**
     *  Downloads a remote file to local URI.  Emits true if the file was written,
     *  false otherwise; returns null if downloads aren't allowed.
     * @param storedLocation -Path to store the file
     * @param formId - The form ID
     * @param attachmentId - The attachment ID
     */
    public Observable<Boolean> downloadFile(final String storedLocation, String formId, String attachmentId) {

        // A download needs both network access and permission for large data; otherwise no request
        // is made.
        if (_networkStatus.isNetworkAllowed() &&_networkStatus.isLargeDataAllowed()){

            return _api.getAttachmentFile(formId, attachmentId)
                    .map(new Function<ResponseBody, Boolean>() {
                        @Override
                        public Boolean apply(ResponseBody responseBody) throws Exception {
                            try {
                                final File file = new File(storedLocation);
                                final FileOutputStream fileOutputStream = new FileOutputStream(file);
                                try {
                                    // bytes() reads the whole body into memory before writing it,
                                    // and the finally block closes the stream even when that write
                                    // fails.
                                    IOUtils.write(responseBody.bytes(), fileOutputStream);
                                } finally {
                                    fileOutputStream.close();
                                }

                                return true;
                            } catch (Exception e) {
                                Log.v("filewritingIssue", e.toString());
                                return false;
                            }
                        }
                    })
                    .onErrorReturn(new Function<Throwable, Boolean>() {
                        @Override
                        public Boolean apply(Throwable throwable) throws Exception {
                            Log.v("fileWritingIssue",String.valueOf(throwable.getMessage()));
                            return false;
                        }
                    });

        }
        return null;

    }

    /**
     * Deletes each attachment's file where it exists and can be written, then removes the rows
     * with matching ids in one transaction.
     */
    private void removeFromLocalStorage(final Iterable<DynamicFormAttachment> attachments) {

        for(DynamicFormAttachment dynamicFormAttachment : attachments){
            if(dynamicFormAttachment.getStoredFileName() != null && !dynamicFormAttachment.getStoredFileName().isEmpty()){
                final File file = new File(dynamicFormAttachment.getStoredFileName());
                if(file.exists() && file.canWrite()){
                    try {
                        file.delete();
                    }
                    catch (Exception ex){
                        Log.e("norrador","Removing attachment failed", ex);
                    }
                }
            }
            else return;
        }


        // Rows are deleted only after the files, by id, inside one explicit transaction.
        _provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(Realm onRealm) {
                onRealm.beginTransaction();
                for(DynamicFormAttachment dynamicFormAttachment : attachments){
                    onRealm.where(DynamicFormAttachment.class)
                            .equalTo("id",dynamicFormAttachment.getId())
                            .findAll().deleteAllFromRealm();
                }
                onRealm.commitTransaction();
            }
        });

    }

    /**
     * Deletes every row whose id equals the value passed in, inside one transaction.
     */
    private void removeAttachmentFromLocalStore(final DynamicFormAttachment attachment) {
        _provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(Realm onRealm) {
                onRealm.beginTransaction();
                onRealm.where(DynamicFormAttachment.class)
                        .equalTo("id",attachment.getGuidString())
                        .findAll()
                        .deleteAllFromRealm();
                onRealm.commitTransaction();
            }
        });
    }

    /**
     *  Remove the attachment from local storage & remote server.
     * @param attachment - The attachment to remove
     */
    public Observable<Boolean> removeAttachment(final DynamicFormAttachment attachment){
        // The order matters. The file is removed first. An attachment that was only ever local is
        // then dropped from the store at once. Any other attachment is flagged as deleted so it
        // leaves the visible list, and it is removed from the server right away when the network
        // is reachable, or by a later sync.
        if (attachment == null) {
            return Observable.error(new Exception("Attachment cannot be null"));
        }

        if (attachment.getStoredFileName() != null) {
            final File file = new File(attachment.getStoredFileName());
            if (file.exists()) {
                try {
                    // File.delete reports failure by returning false, so that is turned into an
                    // exception and reported through the same catch as a real error.
                    if (!file.delete()) {
                        throw new Exception("Unable to delete");
                    }
                }
                catch(Exception ex){
                    //Report a failed file removal, but don't throw an error
                    InsightHelper.trackException("Error deleting file for attachment in removeAttachment()", ex);
                }
            }
        }

        // Attachments created locally have no server copy, so removing them locally is the whole
        // job and the result is true.
        if (attachment.isLocallyCreated()) {
            removeAttachmentFromLocalStore(attachment);
            return Observable.just(true);
        }

        // Flag the attachment as deleted
        _provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(Realm onRealm) {
                onRealm.beginTransaction();
                attachment.setLocallyDeleted();
                onRealm.insertOrUpdate(attachment);
                onRealm.commitTransaction();
            }
        });

        // When the network cannot be reached the result is false, but the deleted flag is already
        // stored, so getRemovedAttachments will pick it up on the next sync.
        if (!_networkStatus.isNetworkAccessible()) {
            return Observable.just(false);
        }

        return removeAttachmentFromServerAndUpdateLocalStore(attachment)
                .map(new Function<List<DynamicFormAttachment>, Boolean>() {
                    @Override
                    public Boolean apply(List<DynamicFormAttachment> dynamicFormAttachments) throws Exception {
                        return true;
                    }
                });
    }

    /**
     * The server delete needs the attachment's form id; an empty or missing one gives an error
     * without calling the API.
     */
    private Observable<DynamicFormCompletionAttachmentsDto> removeAttachmentFromServer(DynamicFormAttachment attachment){
        if (attachment.getFormId() == null || attachment.getFormId().isEmpty()) {
            return Observable.error(new Exception("No related form"));
        }
        return _api.deleteAttachment(attachment.getFormId(), attachment.getId());
    }

    /**
     * After the server delete, the server's remaining list is merged into the store for the form
     * found by the attachment's key. If that form is not stored locally, the server list is
     * returned without touching the store.
     */
    private Observable<List<DynamicFormAttachment>> removeAttachmentFromServerAndUpdateLocalStore(final DynamicFormAttachment attachment) {
        return removeAttachmentFromServer(attachment).map(new Function<DynamicFormCompletionAttachmentsDto, List<DynamicFormAttachment>>() {
            @Override
            public List<DynamicFormAttachment> apply(DynamicFormCompletionAttachmentsDto dynamicFormCompletionAttachmentsDto) throws Exception {
                final FormCompletion activeForm = getFormCompletionLocallyByGuid(attachment.getFormGuidString());

                if (activeForm == null) {
                    return dynamicFormCompletionAttachmentsDto.getAttachments();
                }

                return UpdateWholeLocalList(dynamicFormCompletionAttachmentsDto.getAttachments(),activeForm);
            }
        });
    }

    /**
     * Tracks one finished form. Because an AsyncSubject emits only its last item when it
     * completes, and the initial true is followed only by false values, subscribers get true only
     * if no form failed. The subject completes once the last entry leaves the in-progress list.
     */
    private void handleCompletion(FormCompletion completed, boolean success, List<FormCompletion> inProgress, AsyncSubject<Boolean> subject) {
        inProgress.remove(completed);

        if (!success) {
            subject.onNext(false);
        }

        if (inProgress.size() == 0) {
            subject.onComplete();
        }
    }

    /**
     * A missing response or body counts as a failure. Otherwise the server copy is saved under the
     * local key, and the form counts as finished only after its attachments have been synced.
     */
    private void handleFormSynced(Response<FormCompletion> response, final FormCompletion localForm, final List<FormCompletion> inProgress, final AsyncSubject<Boolean> result) {
        if (response == null || response.body() == null) {
            handleCompletion(localForm, false, inProgress, result);

            return;
        }

        FormCompletion serverForm = updateInRealm(response.body(), localForm);

        syncAttachmentsToServer(serverForm).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                handleCompletion(localForm, success, inProgress, result);
            }
        });
    }

    /**
     * Shared across calls, so callers who arrive while a sync is running share the same result.
     */
    private AsyncSubject<Boolean> localFormSync = null;

    /**
     * A sync that has not completed is returned as is, so concurrent callers do not start a second
     * upload of the same forms.
     */
    public Observable<Boolean> syncLocalFormsWithServer(){

        if (localFormSync != null && !localFormSync.hasComplete()) {
            return localFormSync;
        }

        localFormSync = AsyncSubject.create();

        // Sync updated forms to server & update local form
        List<FormCompletion> locallyModified = _provider.doOperation(new RealmProvider.OperationWithResult<List<FormCompletion>>() {
            @Override
            public List<FormCompletion> execute(Realm onRealm) {
                return onRealm.copyFromRealm(onRealm.where(FormCompletion.class)
                        .equalTo("locallyModifiedFlag", true)
                        .and()
                        .isNull("URL")
                        .findAll());
            }
        });

        // True is the default overall result, and handleCompletion replaces it only with false.
        localFormSync.onNext(true);

        final List<FormCompletion> formsInProgress = new LinkedList<>();

        // The placeholder keeps the list non-empty while requests are still being queued. Without
        // it, a callback that finished early could empty the list and complete the subject before
        // later forms were added.
        final FormCompletion placeholder = new FormCompletion();

        // So the array is not empty
        formsInProgress.add(placeholder);

        for (final FormCompletion localForm : locallyModified) {
            // A form that already has a server id is sent only while it is still flagged; a form
            // without an id is always sent.
            if (!localForm.isLocallyModified() && localForm.getId() != null && localForm.getId() != 0) {
                continue;
            }

            formsInProgress.add(localForm);

            // An id of null or 0 means the server has never stored the form, so it is added;
            // otherwise it is updated.
            if (localForm.getId() == null || localForm.getId() == 0) {
                _api.addDynamicFormCompletion(new DynamicFormCompletion(localForm)).enqueue(new Callback<FormCompletion>() {
                    @Override
                    public void onResponse(Call<FormCompletion> call, Response<FormCompletion> response) {
                        handleFormSynced(response, localForm, formsInProgress, localFormSync);
                    }

                    @Override
                    public void onFailure(Call<FormCompletion> call, Throwable t) {
                        //There's nothing that can be done
                        Log.v("FormCompletionSyncError", String.valueOf(t.getMessage()));

                        // A transport failure is passed on as a null response, so handleFormSynced
                        // counts the form as failed.
                        handleFormSynced(null, localForm, formsInProgress, localFormSync);
                    }
                });
            }
            else{
                _api.updateDynamicFormCompletion(new DynamicFormCompletion(localForm)).enqueue(new Callback<FormCompletion>() {
                    @Override
                    public void onResponse(Call<FormCompletion> call, Response<FormCompletion> response) {
                        handleFormSynced(response, localForm, formsInProgress, localFormSync);
                    }

                    @Override
                    public void onFailure(Call<FormCompletion> call, Throwable t) {
                        //There's nothing that can be done
                        Log.v("FormCompletionSyncError", String.valueOf(t.getMessage()));

                        handleFormSynced(null, localForm, formsInProgress, localFormSync);
                    }
                });
            }
        }

        // Only the placeholder is left either when nothing was sent or when every request already
        // finished during the loop, so the subject is completed here. Otherwise the placeholder is
        // removed, and the last callback to finish completes the subject.
        if (formsInProgress.size() == 1 && formsInProgress.contains(placeholder)) {
            localFormSync.onComplete();
        }
        else {
            formsInProgress.remove(placeholder);
        }

        return localFormSync;
    }

    /**
     * Sends every removal and combines the results into one Boolean. A null list means there is
     * nothing to remove, which counts as success.
     */
    private Observable<Boolean> removeAttachmentsFromServer(final Iterable<DynamicFormAttachment> attachments) {
        if (attachments == null) {
            return Observable.just(true);
        }

        List<Observable<Boolean>> requests = new LinkedList<>();

        for (final DynamicFormAttachment attachment: attachments) {
            requests.add(removeAttachmentFromServer(attachment).map(new Function<DynamicFormCompletionAttachmentsDto, Boolean>() {
                @Override
                public Boolean apply(DynamicFormCompletionAttachmentsDto dynamicFormCompletionAttachmentsDto) throws Exception {
                    return true;
                }
            }).onErrorReturn(new Function<Throwable, Boolean>() {
                @Override
                public Boolean apply(Throwable throwable) throws Exception {
                    //A failed removal yields false instead of an error, so the other requests still complete
                    //Only report failures while the network is accessible
                    if (_networkStatus.isNetworkAccessible()) {
                        InsightHelper.trackException("Unexpected error removing attachment " + attachment.getId(), throwable);
                    }
                    return false;
                }
            }));
        }

        // Observable.zip over an empty list completes without emitting anything, so the empty case
        // returns true directly.
        if (requests.size() == 0) {
            return Observable.just(true);
        }

        // zip waits for one result from every request and ANDs them together. For example, results
        // of true, false and true give false.
        return Observable.zip(requests, new Function<Object[], Boolean>() {
            @Override
            public Boolean apply(Object[] objects) throws Exception {
                Boolean result = true;

                for (Object o : objects) {
                    if (o instanceof Boolean) {
                        result = (Boolean)o && result;
                    }
                }

                return result;
            }
        });
    }

    /**
     * Syncs a form's attachments in three steps: send deletions, upload new local files, then
     * refresh the local list from the server. Each step turns errors into a status rather than an
     * error, so the chain always ends with a Boolean.
     */
    private Observable<Boolean> syncAttachmentsToServer(final FormCompletion serverForm) {
        if (serverForm == null) {
            return Observable.just(null);
        }

                // Sync updated attachments to server & update local results
                return removeAttachmentsFromServer(getRemovedAttachments(serverForm)).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(final Boolean removalSuccess) throws Exception {
                        // The local list is read after the removals, so attachments flagged as
                        // deleted are not uploaded.
                        List<DynamicFormAttachment> locallyAttached = getLocalListOfAttachment(serverForm);

                        if (locallyAttached == null || locallyAttached.size() == 0) {
                            //Nothing to save to the server
                            return Observable.just(removalSuccess);
                        }

                        // An upload failure makes the result false; otherwise the removal result
                        // is carried forward.
                        return saveAttachmentsToServer(serverForm, locallyAttached)
                                .map(new Function<List<DynamicFormAttachment>, Boolean>() {
                                    @Override
                                    public Boolean apply(List<DynamicFormAttachment> dynamicFormAttachments) throws Exception {
                                        return removalSuccess;
                                    }
                                }).onErrorReturn(new Function<Throwable, Boolean>() {
                                    @Override
                                    public Boolean apply(Throwable throwable) throws Exception {
                                        return false;
                                    }
                                });
                    }
                }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(final Boolean saveStatus) throws Exception {
                        // Get most updated server list of attachments
                        return getAllAttachmentsFromServer(serverForm.getId()).map(new Function<DynamicFormCompletionAttachmentsDto, Boolean>() {
                            @Override
                            public Boolean apply(DynamicFormCompletionAttachmentsDto dynamicFormCompletionAttachmentsDto) throws Exception {
                                UpdateWholeLocalList(dynamicFormCompletionAttachmentsDto.getAttachments(), serverForm);
                                return saveStatus;
                            }
                        }).onErrorReturn(new Function<Throwable, Boolean>() {
                            @Override
                            public Boolean apply(Throwable throwable) throws Exception {
                                //The previous call was successful, don't fail return if there's an error, just return the same status
                                return saveStatus;
                            }
                        });
                    }
                });
    }

    /**
     * Looks up the stored CompanyForm by id, giving null when none exists.
     */
    private CompanyForm getCompanyForm(final int companyFormId, Realm fromRealm) {
        return fromRealm.where(CompanyForm.class)
                .equalTo("Id", companyFormId)
                .findFirst();
    }


    /**
     * Creates a placeholder company form for a completed form whose company form isn't stored locally
     * @param companyFormId - Id of the placeholder company form
     * @param inRealm - Realm to create the CompanyForm in
     */
    private CompanyForm createPlaceholderForm(int companyFormId, Realm inRealm) {
        // Opens and commits its own transaction, so it must not be called while a transaction is
        // open; saveFormCompletion calls it before starting its own.
        inRealm.beginTransaction();

        CompanyForm form = new CompanyForm();

        form.setId(companyFormId);
        form.setName(ObjectHelper.getStringResource(R.string.msgFormUnknown).toString());

        // copyToRealm returns the managed instance, which is what a FormCompletion can be linked
        // to.
        form = inRealm.copyToRealm(form);

        inRealm.commitTransaction();

        return form;
    }

    /**
     * The attachments are stored locally first, even when the upload is then refused, so a later
     * syncAttachmentsToServer can still send them. For example, for a form whose id is 0 the
     * attachments are stored and the result is the "Form hasn't been saved to the server" error.
     */
    public Observable<List<DynamicFormAttachment>> saveAttachments(final FormCompletion formCompletion, final Collection<DynamicFormAttachment> dynamicFormAttachments) {
        updateLocalStorage(dynamicFormAttachments, formCompletion);

        // Only permission for large data is checked here; saveAttachmentToServer also checks
        // general network access before uploading.
        if(!_networkStatus.isLargeDataAllowed()){
            return Observable.error(new Exception("Large data uploads disabled"));
        }

        if (formCompletion.getId() == null || formCompletion.getId() == 0) {
            return Observable.error(new Exception("Form hasn't been saved to the server"));
        }

        if (dynamicFormAttachments == null || dynamicFormAttachments.size() == 0)
            return Observable.error(new Exception("No attachments to save"));


        return saveAttachmentsToServer(formCompletion, dynamicFormAttachments);
    }

    /**
     * Puts every attachment that qualifies into one multipart body, and remembers which ones went
     * in so their local copies can be cleared after a successful upload.
     */
    private Observable<List<DynamicFormAttachment>> saveAttachmentsToServer(final FormCompletion forForm, final Collection<DynamicFormAttachment> dynamicFormAttachments) {

        MultipartBody.Builder builder = new MultipartBody.Builder();

        final Collection<DynamicFormAttachment> savedAttachments = new LinkedList<>(); //To remove from local storage

        for (DynamicFormAttachment attachment : dynamicFormAttachments) {
            if (addAttachmentToRequestBody(builder, attachment)) {
                savedAttachments.add(attachment);
            }
        }

        // With nothing to upload, the server's list is returned. A null list or a failed request
        // falls back to the local list instead.
        if (savedAttachments.size() == 0) {
            //Nothing to upload, just return saved attachment information
            return getAllAttachmentsFromServer(forForm.getId()).map(new Function<DynamicFormCompletionAttachmentsDto, List<DynamicFormAttachment>>() {
                @Override
                public List<DynamicFormAttachment> apply(DynamicFormCompletionAttachmentsDto dynamicFormCompletionAttachmentsDto) throws Exception {
                    if(dynamicFormCompletionAttachmentsDto.getAttachments() != null){
                        return dynamicFormCompletionAttachmentsDto.getAttachments();
                    }
                    else return getLocalListOfAttachment(forForm);
                }
            }).onErrorReturn(new Function<Throwable, List<DynamicFormAttachment>>() {
                @Override
                public List<DynamicFormAttachment> apply(Throwable throwable) throws Exception {
                    return getLocalListOfAttachment(forForm);
                }
            });
        }


        // The server's versions have already been merged into the store by saveAttachmentToServer.
        // The uploaded local files and rows are therefore removed once a non-null list comes back.
        return saveAttachmentToServer(builder.build(), forForm).map(new Function<List<DynamicFormAttachment>, List<DynamicFormAttachment>>() {
            @Override
            public List<DynamicFormAttachment> apply(List<DynamicFormAttachment> dynamicFormAttachments) throws Exception {
                if (dynamicFormAttachments != null) {
                    removeFromLocalStorage(savedAttachments);
                }
                return dynamicFormAttachments;
            }
        });
    }

    /**
     * Adds one attachment's file to the request and reports whether it was added.
     */
    private boolean addAttachmentToRequestBody(MultipartBody.Builder builder, DynamicFormAttachment attachment) {
        // Only attachments created locally with a recorded file path qualify.
        if (!attachment.isLocallyCreated() || attachment.getStoredFileName() == null) {
            // File already saved to server or not saved locally
            return false;
        }

        File givenFile = new File(attachment.getStoredFileName());

        // Missing or zero-length files are skipped rather than sent empty.
        if (!givenFile.exists() || givenFile.length() == 0) {
            return false;
        }

        // Add attachment to upload list
        builder.setType(MultipartBody.FORM);

        MediaType mediaType;

        try {
            // The MIME type comes from the file's extension; if the lookup or the parse throws,
            // for example on an extension the map does not know, octet-stream is used instead.
            mediaType = MediaType.parse(
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(givenFile.getAbsolutePath())));
        }
        catch (Exception e) {
            // File type couldn't be found - just pretend it's an octet-stream
            mediaType = MediaType.parse("application/octet-stream");
        }

        // The upload name is the attachment's name with its extension appended, so a name "report"
        // with extension ".pdf" is sent as "report.pdf". With no name, the stored file's own name
        // is used, and with no extension the name is sent as is.
        String name = attachment.getName();

        if (name == null || name.isEmpty()) {
            name = givenFile.getName();
        }
        else if (attachment.getExtension() != null) {
            name += attachment.getExtension();
        }

        // Every part uses the same form field name, "file", so several attachments travel in one
        // request.
        builder.addFormDataPart("file", name, RequestBody.create(givenFile, mediaType));

        return true;
    }
}
