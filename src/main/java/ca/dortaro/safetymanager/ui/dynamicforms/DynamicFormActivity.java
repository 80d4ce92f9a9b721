/*
 * Shows a fillable form built from a template definition, either a fresh form for a company form
 * or a previously completed form, and saves it. onCreate reads the intent, then loads the template
 * (live when the network is reachable, local otherwise) or the completed form, and flattens its
 * header, fields and nested field groups into AllLstFields while recording each named group in
 * GroupMapList. The field list, the shared formData map of values keyed by field name, and
 * GroupMapList go to ConditionalFormBuilder, which applies the state flow and conditional rules
 * before DynamicComponentsAdapter renders the rows. Each save button writes a state into formData
 * under STATE, then SubmitForm checks mandatory fields, serialises formData to JSON and syncs it
 * with the attachment list through the view model. Signature photos arrive through
 * onActivityResult and join the attachment list as locally created entries, which survive a later
 * reload of the attachments.
 */
package ca.dortaro.safetymanager.ui.dynamicforms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponse;
import ca.dortaro.safetymanager.data.dynamicForms.CompletedFormResponse;
import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.data.dynamicForms.FieldGroup;
import ca.dortaro.safetymanager.data.dynamicForms.StateTransition;
import ca.dortaro.safetymanager.data.dynamicForms.TemplateOptions;
import ca.dortaro.safetymanager.data.formfields.CommonFieldDefaults;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.DynamicFormAttachment;
import ca.dortaro.safetymanager.db.DynamicFormCompletionAttachmentsDto;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.SignatureViewHelper;
import ca.dortaro.safetymanager.repository.Repository;
import ca.dortaro.safetymanager.ui.CameraActivity;
import ca.dortaro.safetymanager.ui.dynamicforms.attachments.DynamicAttachmentDialog;
import ca.dortaro.safetymanager.ui.dynamicforms.components.barcodeview.BarcodeView;
import ca.dortaro.safetymanager.ui.dynamicforms.components.signatureview.OnSignatureAdded;
import ca.dortaro.safetymanager.ui.dynamicforms.components.signatureview.SignatureView;
import ca.dortaro.safetymanager.ui.itemadapters.DynamicComponentsAdapter;
import ca.dortaro.safetymanager.ui.utils.ConditionalFormBuilder;
import ca.dortaro.safetymanager.ui.utils.DyanmicFormStateCLick;
import ca.dortaro.safetymanager.ui.utils.DynamicComponentMandatoryCheck;
import ca.dortaro.safetymanager.ui.utils.DynamicComponentsEnum;
import ca.dortaro.safetymanager.ui.utils.FormDataBuilder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Displays the dynamic form component based on definition passed in from intent.
 */
public class DynamicFormActivity extends CameraActivity implements DynamicComponentMandatoryCheck,
        DyanmicFormStateCLick, OnSignatureAdded {

    /**
     * Intent extra key for the numeric id: a company form id for a new form, or a completion id
     * for a completed one.
     */
    public static final String FORM_ID = "formId";
    /**
     * Intent extra key for the completion's unique key, sent only for completed forms.
     */
    public static final String UNIQUE_ID = "uniqueID";
    public static final String COMPANY_FORM_ID = "companyFormId";
    /**
     * Intent extra key for the flag that picks between loading a completed form and starting a new
     * one.
     */
    public static final String IS_COMPLETED_FORM = "isCompleted";
    /**
     * State value stored under STATE when the plain save button is used because the template has
     * no state transitions.
     */
    public static final String DEFAULT = "__DEFAULT__";
    /**
     * Key in formData that holds the chosen state, read by the state flow validation and
     * overwritten by every save button before submitting.
     */
    public static final String STATE = "__STATE__";


    DynamicFormActivityViewModel mViewModel;


    DynamicComponentsAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    ProgressDialog progressDialog = null;

    /**
     * Flattened list of every row the adapter shows, in display order; mandatory checks and
     * invalid-field marking walk this list.
     */
    ArrayList<Field> AllLstFields;
    /**
     * Group name to the group's direct fields plus its heading row, filled by FieldsListItrator
     * and handed to the conditional builder.
     */
    HashMap<String, List<Field>> GroupMapList;
    /**
     * Current field values keyed by field name; the adapter, the conditional builder and
     * SubmitForm all work on this one map, so it must be set on the builder before the adapter is
     * created.
     */
    HashMap<String, Object> formData;
    HashMap<String, Field> allFieldsMap;
    ConditionalFormBuilder conditionalFormBuilder;
    /**
     * Attachment list sent with the form on submit; signature photos are appended here and a
     * loaded attachment document replaces it after the merge in onCreate.
     */
    DynamicFormCompletionAttachmentsDto attachmentsDto;

    /**
     * The completion being edited: a new record for a new form, or the loaded record for a
     * completed form; SubmitForm writes the JSON form data into it.
     */
    FormCompletion formCompletion;
    int frmId;
    /**
     * Read from the intent when present.
     */
    int companyFOrmId;
    String uniqueId = "";
    boolean isCompleted;

    FloatingActionButton fabSave;
    ImageView btnAttachment;
    LinearLayout saveButtons;

    /**
     * Opens an existing completion: passes its id and unique key, its company form id when one is
     * set, and marks the form as completed so onCreate loads the saved data instead of a blank
     * template. Does nothing when either argument is null.
     */
    public static void startActivity(FormCompletion form, Context fromContext) {
        // Bail if we have no context.
        if (fromContext == null) return;
        // Bail if the parameters are null.
        if (form == null) return;

        Intent intent = new Intent(fromContext, DynamicFormActivity.class);
        intent.putExtra(FORM_ID, form.getId());
        intent.putExtra(UNIQUE_ID, form.getUniqueKey());
        if(form.getCompanyFormId() != null) {
            intent.putExtra(COMPANY_FORM_ID, form.getCompanyFormId().intValue());
        }
        intent.putExtra(IS_COMPLETED_FORM, true);
        fromContext.startActivity(intent);
    }

    /**
     * Opens a blank form for a company form; only the form id and a false completed flag are
     * passed, so onCreate builds a new completion.
     */
    public static void startActivity(CompanyForm form, Context fromContext) {
        // Bail if we have no context.
        if (fromContext == null) return;
        // Bail if the parameters are null.
        if (form == null) return;

        Intent intent = new Intent(fromContext, DynamicFormActivity.class);
        intent.putExtra(FORM_ID, form.getId());
        intent.putExtra(IS_COMPLETED_FORM, false);
        fromContext.startActivity(intent);
    }

    RecyclerView recyclerView;
    TextView lblHeading;
    /**
     * Called when the activity is starting. This is where most initialization should go:
     * calling {@link #setContentView(int)} to inflate the
     * activity's UI, using {@link #findViewById} to programmatically interact with widgets
     * in the UI, calling {@link #managedQuery} to retrieve
     * cursors for data being displayed, etc.
     *
     * <p>You can call {@link #finish} from within this function, in
     * which case onDestroy() will be immediately called without any of the rest
     * of the activity lifecycle ({@link #onStart}, {@link #onResume},
     * {@link #onPause}, etc) executing.
     *
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_form);
        recyclerView = findViewById(R.id.recyclerView);
        lblHeading = findViewById(R.id.formHeading);
        fabSave = findViewById(R.id.fab_save);
        saveButtons = findViewById(R.id.saveButtons);
        btnAttachment = findViewById(R.id.btnAttachment);

        formData = new HashMap<>();
        allFieldsMap = new HashMap<>();
        GroupMapList = new HashMap<>();
        AllLstFields = new ArrayList<>();
        attachmentsDto = new DynamicFormCompletionAttachmentsDto();
        conditionalFormBuilder = new ConditionalFormBuilder();

        // The view model comes from the app's factory rather than a ViewModelProvider.
        mViewModel = ViewModelFactory.getInstance(this.getApplication()).create(DynamicFormActivityViewModel.class);

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // A missing FORM_ID reads as 0; together with an empty unique key that means there is
        // nothing to load.
        frmId = getIntent().getIntExtra(FORM_ID, 0);
        if(getIntent().hasExtra(UNIQUE_ID)) {
            uniqueId = getIntent().getStringExtra(UNIQUE_ID);
        }
        if(getIntent().hasExtra(COMPANY_FORM_ID)) {
            companyFOrmId = getIntent().getIntExtra(COMPANY_FORM_ID, 0);
        }


        // Only when both identifiers are absent is the not-found dialog shown; its OK button
        // finishes the activity, while the rest of onCreate keeps running until then.
        if(frmId == 0 && uniqueId.equals(""))
        {
            DialogFormNotFound();
        }
        isCompleted = getIntent().getBooleanExtra(IS_COMPLETED_FORM, false);

        // Each tap shows a spinner and asks the view model for the attachments of the current
        // completion; the observer below dismisses the spinner and opens the dialog.
        btnAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog = ProgressDialog.show(DynamicFormActivity.this, "",
                        "Loading attachments...", true);
                mViewModel.getAllAttachments(formCompletion);

            }
        });

        // When the loaded attachment document arrives, locally created attachments already in
        // attachmentsDto (such as signature photos not yet uploaded) are copied into it unless an
        // attachment with the same GUID string is already there. Example: local list holds A
        // (local, guid g1) and B (not local); loaded list holds g1 only, so nothing is added and B
        // is dropped once the loaded document replaces attachmentsDto.
        mViewModel.DynamicAttachmentResponse.observe(this, new Observer<DynamicFormCompletionAttachmentsDto>() {
            @Override
            public void onChanged(DynamicFormCompletionAttachmentsDto fullDocument) {
                if(attachmentsDto != null && attachmentsDto.getAttachments() != null &&
                        attachmentsDto.getAttachments().size() > 0){

                    // keep locally created attachments that the loaded document does not have yet
                    for(DynamicFormAttachment attachment : attachmentsDto.getAttachments())
                    {
                        if(attachment.isLocallyCreated())
                        {
                            boolean alreadyInDocument = false;
                            for(DynamicFormAttachment fullDocAttach : fullDocument.getAttachments()){
                                if(fullDocAttach.getGuidString().equals(attachment.getGuidString())){
                                    alreadyInDocument = true;
                                    break;
                                }
                            }
                            if(!alreadyInDocument){
                                fullDocument.getAttachments().add(attachment);
                            }
                        }
                    }
                }
                attachmentsDto = fullDocument;
                if (progressDialog != null) progressDialog.dismiss();
                showAttachmentsDialog(attachmentsDto);
            }
        });

        // New form: a fresh completion is filled with the current user, the company, the current
        // time for all three dates, id 0, and the requested company form id.
        if(!isCompleted){
            formCompletion = new FormCompletion();

            Date dt = new Date();
            formCompletion.setCompanyId(DataSource.getCurrentUser().getCompanyId());
            formCompletion.setCompletedByUserId(DataSource.getCurrentUser().getId());
            formCompletion.setCreatedOnDate(dt);
            formCompletion.setDate(dt);
            formCompletion.setLastModifiedDate(dt);
            formCompletion.setCompletedByUser(DataSource.getCurrentUser());
            formCompletion.setCompletedByUserId((DataSource.getCurrentUser().getId()));
            formCompletion.setId(0);
            formCompletion.setCompanyFormId(frmId);

            // The unique key is taken from the new completion, replacing the empty default.
            uniqueId = formCompletion.getUniqueKey();
            showProgressbar();

            // With network access the template is fetched live and a thrown exception ends the
            // activity with a toast; otherwise the locally stored template is requested. The
            // postForm observer below turns the response into the rendered form.
            if(NetworkHelper.getInstance().isNetworkAccessible()) {
                try {
                    mViewModel.getLiveCompanyForm(frmId);
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.form_template_not_found), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                mViewModel.getLocalFormById(frmId);
            }

            mViewModel.postForm.observe(this, new Observer<CompanyDynamicFormResponse>() {
                @Override
                public void onChanged(CompanyDynamicFormResponse companyDynamicFormResponse) {
                    // A null response or a response without a template shows the not-found dialog
                    // instead of rendering.
                    if(companyDynamicFormResponse != null && companyDynamicFormResponse.getTemplate() != null) {
                        // Must run before setGroupMapFields below, because it fills GroupMapList
                        // and also builds the save buttons from the response's state transitions.
                        AllLstFields = getAllFields(companyDynamicFormResponse);

                        TemplateOptions options = null;
                        if(companyDynamicFormResponse != null && companyDynamicFormResponse.getTemplateOptions() != null){
                            options = companyDynamicFormResponse.getTemplateOptions();
                        }
                        //Default Dynamic form field values come from here
                        formData = new FormDataBuilder().build(CommonFieldDefaults.AllCommonDefaults(), AllLstFields, options);

                        // The builder needs the field list and formData before createAllFieldsMap,
                        // and the group map before the state flow and conditional passes, which
                        // read the current STATE value from formData.
                        conditionalFormBuilder.setAllLstFields(AllLstFields);
                        conditionalFormBuilder.setFormData(formData);
                        allFieldsMap = conditionalFormBuilder.createAllFieldsMap();
                        conditionalFormBuilder.setGroupMapFields(GroupMapList);
                        conditionalFormBuilder.StateFlowValidation(formData.get(STATE), companyDynamicFormResponse.getTemplate().getStateFlow());
                        conditionalFormBuilder.ConditionalFormValidation();
                        // The adapter receives the same formData instance the builder holds, so
                        // values edited in rows are visible to conditional rules and to
                        // SubmitForm.
                        adapter = new DynamicComponentsAdapter(DynamicFormActivity.this, AllLstFields, companyDynamicFormResponse, formData, DynamicFormActivity.this, DynamicFormActivity.this);
                        recyclerView.setAdapter(adapter);
                        lblHeading.setVisibility(View.VISIBLE);

                        if (companyDynamicFormResponse.getCompanyForm() != null) {
                            lblHeading.setText(companyDynamicFormResponse.getCompanyForm().getName());
                        }
                        progressDialog.dismiss();
                    }else {
                        if (progressDialog != null) progressDialog.dismiss();
                        DialogFormNotFound();
                    }
                }
            });
        } else{
            // Completed form: the spinner is dismissed in handleCompletedFormResponse.
            showProgressbar();

            // A placeholder completion carrying only the id and unique key is enough for the view
            // model to look up the saved form.
            FormCompletion dummyForm = new FormCompletion();
            dummyForm.setId(frmId);
            dummyForm.copyUniqueKey(uniqueId);

            getCompletedDynamicForm(dummyForm);
        }
    }

    public void showProgressbar()
    {
        progressDialog = ProgressDialog.show(this, "",
                getResources().getString(R.string.please_wait), true);
    }

    private void getCompletedDynamicForm(FormCompletion dummyForm) {
        // Each emission of the returned LiveData rebuilds the form through
        // handleCompletedFormResponse.
        mViewModel.getCompletedDynamicCompanyForm(dummyForm).observe(this, new Observer<Repository.CompletedDynamicFormResponse>() {
            @Override
            public void onChanged(Repository.CompletedDynamicFormResponse completedFormResponse) {
                handleCompletedFormResponse(completedFormResponse);
            }
        });
    }

    /**
     * Renders a completed form: the response, its completed form data and its completion must all
     * be present, otherwise the not-found dialog appears. The saved values become formData (an
     * empty map when the saved data is null) and go through the same builder sequence as a new
     * form, so state and conditional rules reapply to the stored values.
     */
    private void handleCompletedFormResponse(Repository.CompletedDynamicFormResponse fullResponse) {;
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        if(fullResponse != null && fullResponse.getCompletedFormResponse() != null && fullResponse.getFormCompletion() != null) {
            formCompletion = fullResponse.getFormCompletion();
            CompletedFormResponse completedFormResponse = fullResponse.getCompletedFormResponse();
            formData = completedFormResponse.getFormdataMap();
            // Filling GroupMapList here must precede setGroupMapFields; this call also rebuilds
            // the save buttons.
            AllLstFields = getAllFields(completedFormResponse);
            if(formData == null)
                formData = new HashMap<>();

            conditionalFormBuilder.setAllLstFields(AllLstFields);
            conditionalFormBuilder.setFormData(formData);
            allFieldsMap = conditionalFormBuilder.createAllFieldsMap();
            conditionalFormBuilder.setGroupMapFields(GroupMapList);
            conditionalFormBuilder.StateFlowValidation(formData.get(STATE), completedFormResponse.getTemplate().getStateFlow());
            conditionalFormBuilder.ConditionalFormValidation();
            adapter = new DynamicComponentsAdapter(this, completedFormResponse, formData, AllLstFields, this, this);
            recyclerView.setAdapter(adapter);
            lblHeading.setVisibility(View.VISIBLE);
            // Completed forms take the heading from the template name, while new forms use the
            // company form name.
            lblHeading.setText(completedFormResponse.getTemplate().getName());
        } else {
            DialogFormNotFound();
        }
    }

    /**
     * Builds the row list for a completed form: a Header row from the template label and name,
     * then the template's top-level fields, then every field group depth first. Also rebuilds the
     * save buttons as a side effect.
     */
    private ArrayList<Field> getAllFields(CompletedFormResponse completedFormResponse) {
        ArrayList<Field> allLstFields = new ArrayList<>();
        allLstFields.add(new Field(completedFormResponse.getTemplate().getLabel(), DynamicComponentsEnum.Header.getCode(), completedFormResponse.getTemplate().getName()));
        allLstFields.addAll(completedFormResponse.getTemplate().getFields());
        FieldsListItrator(allLstFields, completedFormResponse.getTemplate().getFieldGroups());

        updateSaveButtons(completedFormResponse.getStateTransitions());
        return allLstFields;
    }

    /**
     * With at least one state transition, the floating save button is hidden and one text button
     * per transition is rebuilt; removeAllViews stops repeated loads from stacking duplicates.
     * Each button stores its transition's name under STATE and submits. With no transitions (null
     * or empty), the floating button stores DEFAULT instead.
     */
    private void updateSaveButtons(Collection<StateTransition> stateTransitions) {
        if (stateTransitions != null && stateTransitions.size() > 0) {
            saveButtons.setVisibility(View.VISIBLE);
            fabSave.hide();
            saveButtons.removeAllViews();

            for (final StateTransition stateTransition : stateTransitions) {
                Button btnCustom = new Button(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.END;
                btnCustom.setLayoutParams(params);
                btnCustom.setBackgroundColor(getResources().getColor(R.color.background));
                btnCustom.setText(stateTransition.getLabel());
                // The transition colour string goes through Color.parseColor, which throws
                // IllegalArgumentException for a string it cannot parse.
                btnCustom.setTextColor(Color.parseColor(stateTransition.getColor()));
                btnCustom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        formData.put(STATE, stateTransition.getName());
                        StateClick();
                    }
                });
                saveButtons.addView(btnCustom);
            }
        } else {
            saveButtons.setVisibility(View.GONE);
            fabSave.show();
            fabSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    formData.put(STATE, DEFAULT);
                    StateClick();
                }
            });
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Request code matched in onActivityResult for barcode scans.
     */
    private static final int REQUEST_BARCODE = 1;

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional
     * data from it.  The <var>resultCode</var> will be
     * {@link #RESULT_CANCELED} if the activity explicitly returned that,
     * didn't return any result, or crashed during its operation.
     * <p>
     * <p>You will receive this call immediately before onResume() when your
     * activity is re-starting.
     * <p>
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     * @see #startActivityForResult
     * @see #createPendingResult
     * @see #setResult(int)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A barcode result carrying both FIELD_NAME and CODE extras stores the scanned code under
        // that field name before the result is passed on to BarcodeView; a null intent skips both
        // steps.
        if (requestCode == REQUEST_BARCODE)
        {
            if(data != null)
            {
                if(data.hasExtra("FIELD_NAME") && data.hasExtra("CODE")) {
                    formData.put(data.getStringExtra("FIELD_NAME"), data.getStringExtra("CODE"));
                }
                BarcodeView.onBarcodeActivityResult(requestCode, resultCode, data);
            }
        }
        // Signature Activity results
        if (requestCode == SignatureView.SIGNATURE_PHOTO_REQUEST) {
            // build the dialog here because it's used in more than one place.
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setPositiveButton(R.string.yesPrompt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // take the signature photo again
                            signaturePhotoStorage = SignatureViewHelper.signatureViewGetPhoto(DynamicFormActivity.this, SignatureView.SIGNATURE_PHOTO_REQUEST);
                        }
                    })
                    .setNeutralButton(R.string.noPrompt, null)
                    .setTitle(R.string.errorTitle);
            // handle the photo, if there isn't one, it must have been a mandatory
            // signature and the user cancelled it.
            if (signaturePhotoStorage != null && signaturePhotoStorage.exists() && signaturePhotoStorage.length() != 0) {
                // copy the new file to the storage area
                File savedFile = FileHelper.copyToFolder(
                        signaturePhotoStorage,
                        FileHelper.getAttachmentsLocation(signaturePhotoStorage.getName()) // copies to a new location and returns a new file name
                );
                try {
                    // try and delete it, if possible
                    boolean deleted = signaturePhotoStorage.delete();
                    if (!deleted) throw new Exception("Delete returned false");
                } catch (Exception e) {
                    // not deleted.
                    InsightHelper.trackException("Error deleting signature image after copy", e);
                }
                // forget the original file
                signaturePhotoStorage = null;
                // if the copied file was created and the length > 0 the photo was saved
                if (savedFile != null && savedFile.exists() && savedFile.length() != 0) {
                    // create a new attachment record for the signature image
                    DynamicFormAttachment signatureAttachment = new DynamicFormAttachment();
                    signatureAttachment.setStoredFileName(savedFile.getAbsolutePath());
                    signatureAttachment.setName("Signature Photo");
                    signatureAttachment.setExtension(".jpg");
                    signatureAttachment.setLocallyCreated(true);
                    attachmentsDto.getAttachments().add(signatureAttachment);

                } else {
                    // something odd.
                    builder.setMessage(R.string.messageErrorAddingSignatureImage).show();
                }
            } else {
                // something odd.
                builder.setMessage(R.string.messageNoSignatureImage).show();
            }
        }
    }

    /**
     * Validates and saves the form; the returned LiveData reports true when the caller may close
     * the activity and false when it must stay. On missing mandatory fields it flags them and
     * returns false without saving. Otherwise formData is serialised to JSON into the completion,
     * marked locally modified, and synced with the attachment list; results are handled on the
     * main thread.
     */
    private LiveData<Boolean> SubmitForm() {
        MutableLiveData<Boolean> liveResult = new MutableLiveData<>();

        Field[] invalidFields = CheckMandatoryFields(formData);
        if (invalidFields.length > 0) {
            launchValidationDialog(invalidFields);
            liveResult.setValue(false);
            liveResult.postValue(false);
            return liveResult;
        }

        showProgressbar();
        JSONObject jsonObject = new JSONObject(formData);
        formCompletion.setLocallyModified();
        formCompletion.setFormData(jsonObject.toString());
        mViewModel.syncCompletedForm(formCompletion, attachmentsDto).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<DynamicFormActivityViewModel.FormSyncResult>() {
                    @Override
                    public void accept(DynamicFormActivityViewModel.FormSyncResult syncResult) throws Exception {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // Form saved only locally: when the network is allowed this counts as an
                        // error, and true is emitted only after the user dismisses the dialog, so
                        // the caller finishes then. When the network is not allowed a toast
                        // explains the local save and true is emitted right away.
                        if (syncResult.getFormStatus() == DynamicFormActivityViewModel.SyncResultStatus.savedLocally) {
                            if (NetworkHelper.getInstance().isNetworkAllowed()) {
                                new AlertDialog.Builder(DynamicFormActivity.this).setMessage(R.string.messageUnexpectedSaveError)
                                        .setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                liveResult.setValue(true);
                                            }
                                        })
                                        .create()
                                        .show();
                                return;
                            } else {
                                Toast.makeText(DynamicFormActivity.this, R.string.messageFormAttachmentsSavedLocal, Toast.LENGTH_LONG).show();
                            }
                        } else if (syncResult.getAttachmentStatus() == DynamicFormActivityViewModel.SyncResultStatus.savedLocally) {
                            if (NetworkHelper.getInstance().isLargeDataAllowed()) {
                                new AlertDialog.Builder(DynamicFormActivity.this).setMessage(R.string.messageFormSavedAttachmentSaveError)
                                        .setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                liveResult.setValue(true);
                                            }
                                        })
                                        .create()
                                        .show();
                                return;
                            } else {
                                Toast.makeText(DynamicFormActivity.this, R.string.messageFormSavedAttachmentsSavedLocal, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(DynamicFormActivity.this, R.string.messageFormSavedSuccesfully, Toast.LENGTH_SHORT).show();
                        }
                        liveResult.setValue(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        InsightHelper.trackException("DynamicFormActivity.SubmitForm: unexpected error", throwable);
                        new AlertDialog.Builder(DynamicFormActivity.this).setMessage(R.string.messageUnexpectedSaveError)
                                .setNeutralButton(R.string.actionDismiss, null)
                                .create()
                                .show();
                        liveResult.setValue(false);
                    }
                });
        return liveResult;
    }
    //Validate Mandatory
    private Field[] CheckMandatoryFields(HashMap<String, Object> FormData) {
        // When no DynamicComponentsAdapter is attached yet (template not loaded), no field is
        // reported invalid and SubmitForm goes on to save.
        if(!(recyclerView.getAdapter() instanceof DynamicComponentsAdapter)){
            //something is bad in this state - should honestly throw an exception
            return new Field[0];
        }
        List<Field> invalidFields = new ArrayList<>();
        for(Field f : AllLstFields){
            // A null mandatory flag counts as not mandatory. A missing key, a null value or empty
            // text fails; checkboxes also get a value check.
            if(f.getMandatory() != null && f.getMandatory()){
                // The value lookup is by field name; an empty string counts as missing, but
                // whitespace does not.
                if(FormData.get(f.getName()) == null || "".equals(FormData.get(f.getName()))){
                    f.setBackgroundColor(getResources().getColor(R.color.invalidField));
                    invalidFields.add(f);
                } else {
                    //special case for checkboxes - an unchecked mandatory checkbox counts as empty
                    if(f.getType().intValue() == DynamicComponentsEnum.CheckBox.getCode()){
                        Object value = FormData.get(f.getName());
                        // Any value that is not a Boolean true fails, so a stored "true" string
                        // still counts as unchecked. Example: mandatory checkbox with value false
                        // gets the invalid colour and is returned.
                        if(!(value instanceof Boolean) || !((Boolean) value)){
                            invalidFields.add(f);
                            f.setBackgroundColor(getResources().getColor(R.color.invalidField));
                        }
                    }
                }
            }
        }

        return invalidFields.toArray(new Field[0]);
    }

    /**
     * Error dialog whose OK button closes the activity; used when there is no identifier or when a
     * template or completed form cannot be loaded.
     */
    private void DialogFormNotFound()
    {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.error))
                .setMessage(getResources().getString(R.string.form_template_not_found))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .create()
                .show();
    }

    //Back button pressed
    @Override
    public void onBackPressed() {
        // Back asks whether to save: Yes submits and finishes only if the save reports true, No
        // finishes without saving, Cancel stays on the form.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.save_form))
                .setMessage(getResources().getString(R.string.promptSaveForm))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SubmitForm().observe(DynamicFormActivity.this, new Observer<Boolean>() {
                            @Override
                            public void onChanged(Boolean success) {
                                if (success) {
                                    finish();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNeutralButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Launches an alert dialog indicating that required fields have not been filled in
     *
     * @param invalidFields Fields that were not provided values
     */
    private void launchValidationDialog(final Field[] invalidFields) {

        // Bail if we do not have invalid fields.
        if (invalidFields == null || invalidFields.length == 0) return;

        // Collect the labels of the invalid fields and mark them
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        List<String> fieldNames = new LinkedList<>();
        if (adapter instanceof DynamicComponentsAdapter) {
            for ( Field field : invalidFields ) {
                if ( field != null && field.getLabel() != null && field.getLabel().length() > 0 ) {
                    // Add to our list of missing fields.
                    fieldNames.add(field.getLabel());
                    // Set the field background color to invalid.
                    int position = ((DynamicComponentsAdapter) adapter).getPosition(field);
                    Field tmpField = AllLstFields.get(position);
                    tmpField.setBackgroundColor(getResources().getColor(R.color.invalidField));
                }
            }
            // Notify the adapter of the changes.
            ((DynamicComponentsAdapter) adapter).notifyDataSetChanged();
        }

        // Scroll to the first invalid field.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(DynamicFormActivity.this.adapter.getPosition(invalidFields[0]));
            }
        });


        // build the dialog and show it.
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.pdfFieldsNotFilledInTitle)
                .setMessage(R.string.messageRequiredFieldsEmpty)
                .setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();
    }





    /**
     * Builds the row list for a new form. The Header row's first argument is the template label,
     * falling back to the name, and stays null when both are null; then come the top-level fields
     * and all field groups depth first. Also rebuilds the save buttons from the response's state
     * transitions.
     */
    public ArrayList<Field> getAllFields(CompanyDynamicFormResponse completedFormResponse) {
        ArrayList<Field> allLstFields = new ArrayList<>();
        String Title = null;
        if(completedFormResponse.getTemplate().getLabel() != null){
            Title = completedFormResponse.getTemplate().getLabel();
        } else if(completedFormResponse.getTemplate().getName() != null){
            Title = completedFormResponse.getTemplate().getName();
        }
        allLstFields.add(new Field(Title, DynamicComponentsEnum.Header.getCode(), completedFormResponse.getTemplate().getName()));
        allLstFields.addAll(completedFormResponse.getTemplate().getFields());
        FieldsListItrator(allLstFields, completedFormResponse.getTemplate().getFieldGroups());

        updateSaveButtons(completedFormResponse.getStateTransitions());
        return allLstFields;
    }


    /**
     * Appends each group's heading and fields, then recurses into its nested groups, so the order
     * is depth first. Example: group G with fields a and b and nested group H with c yields
     * [heading G, a, b, heading H, c]. A group's map entry lists only its direct fields and
     * heading, not those of nested groups; a later group with the same name replaces the earlier
     * entry.
     */
    public void FieldsListItrator(List<Field> allLstFields, List<FieldGroup> fieldGroups)
    {
        if(fieldGroups != null) {
            for (FieldGroup groupField : fieldGroups) {

                // A heading row is added only when the group has both a name and a label. A group
                // missing either still contributes its fields. The heading takes no name, so a rule
                // naming the group reaches the group, whose fields and heading it hides or shows.
                Field heading = null;
                if(groupField.getName() != null && groupField.getLabel() != null){
                    heading = new Field(groupField.getLabel().toString(), DynamicComponentsEnum.Header.getCode(), null);
                    allLstFields.add(heading);
                }
                if(groupField.getFields() != null){
                    if(groupField.getName() != null){
                        List<Field> members = new ArrayList<>(groupField.getFields());
                        if (heading != null)
                            members.add(heading);
                        GroupMapList.put(groupField.getName(), members);
                    }
                    allLstFields.addAll(groupField.getFields());
                }
                if(groupField.getFieldGroups() != null){
                    FieldsListItrator(allLstFields, groupField.getFieldGroups());
                }
            }
        }
    }
    //Method that calls when fields values change in dynamic form fields
    @Override
    public void fieldValueSet(Field field) {

        conditionalFormBuilder.HandleConditionalFlow(field);
        if(!recyclerView.isComputingLayout() && adapter != null)
        {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog gets the current attachment list and is allowed to edit it.
     */
    private void showAttachmentsDialog( DynamicFormCompletionAttachmentsDto attachmentsDto) {
        DynamicAttachmentDialog dialog = new DynamicAttachmentDialog();
        dialog.setAllowEdits(true);
        dialog.setDocumentKey(attachmentsDto);
        dialog.show(getSupportFragmentManager(), "Attachments");
    }

    @Override
    public void StateClick() {
        SubmitForm().observe(DynamicFormActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                if (success) {
                    finish();
                }
            }
        });

    }

    /**
     * Temporary file the signature camera writes to; set when a photo is requested and consumed
     * and cleared in onActivityResult.
     */
    private File signaturePhotoStorage = null;
    @Override
    public void SignatureAdded() {
        // Starts the signature photo flow; the helper returns the file that onActivityResult later
        // checks and copies.
        signaturePhotoStorage = SignatureViewHelper.signatureViewAddPhoto(this, SignatureView.SIGNATURE_PHOTO_REQUEST);
    }

    /**
     * @return the reason shown when asking for camera access
     */
    @Override
    protected String getCameraReason() {
        // The text is converted to a String because the resource helper's return value is passed
        // through toString.
        return ObjectHelper.getStringResource(R.string.messageExplainCameraSignature).toString();
    }

    /**
     * Called when the camera is allowed
     */
    @Override
    protected void onCameraAllowed() {
        // Runs once camera permission is granted, taking the photo into a new temporary file under
        // the signature request code.
        signaturePhotoStorage = SignatureViewHelper.signatureViewGetPhoto(this, SignatureView.SIGNATURE_PHOTO_REQUEST);
    }

    /**
     * Called when the camera is not allowed
     */
    @Override
    protected void onCameraForbidden() {
        // Only informs the user; no photo is taken and no attachment is added.
        new AlertDialog.Builder(this).setMessage(R.string.messageNoCameraForSignature)
                .setNeutralButton(R.string.actionDismiss, null)
                .show();
    }

    /**
     * Always allows edits in this activity.
     */
    protected boolean getAllowEdits() {
        return true;
    }
}
