/*
 * Shows a form completion's attachments in a full-width dialog list and lets the user view, add
 * and remove them. The caller hands in the attachment holder through setDocumentKey before the
 * view is built. The list adapter reads that holder's attachment list directly, and adds and
 * removes change that same list and then notify the adapter. New media comes from a camera or a
 * content picker started for result, and onActivityResult copies the result into the holder's
 * attachments folder before appending an entry. Removal updates the list at once and then runs
 * through the shared view model, with pending calls kept in a disposable set that is cleared on
 * destroy.
 */
package ca.dortaro.safetymanager.ui.dynamicforms.attachments;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.db.DynamicFormAttachment;
import ca.dortaro.safetymanager.db.DynamicFormCompletionAttachmentsDto;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.FileProvider;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.MediaHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.PermissionHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.dialogs.AttachmentViewHolder;
import ca.dortaro.safetymanager.ui.dialogs.MediaActivity;
import ca.dortaro.safetymanager.ui.dynamicforms.DynamicFormActivityViewModel;
import ca.dortaro.safetymanager.ui.dynamicforms.ViewModelFactory;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.io.FilenameUtils;

public class DynamicAttachmentDialog extends DialogFragment {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Each media
     * source has its own code, so the result handler knows whether to read the prepared capture
     * file or the URI returned in the result data.
     */
    public final int REQUEST_VIDEO = 1;
    public final int REQUEST_IMAGE = 2;
    public final int REQUEST_GALLERY = 3;
    /**
     * Argument key for the file the camera writes a still image into. It is kept in the fragment
     * arguments so that the path given to the camera is the same one read back when the result
     * arrives.
     */
    private final String IMAGE_STORE_PATH_ARGUMENT = DynamicAttachmentDialog.class.getCanonicalName() + ".IMAGE_STORE_PATH_ARGUMENT";

    /**
     * Argument key under which setAllowEdits stores the edit flag, so onCreate can read it back.
     */
    public final String ALLOW_EDITS_ARGUMENT = DynamicAttachmentDialog.class.getCanonicalName() + ".ALLOW_EDITS_ARGUMENT";
    /**
     * Stays true when no flag was stored; onCreate overwrites it from the arguments.
     */
    boolean allowEdits = true;
    DynamicFormActivityViewModel viewModel;
    /**
     * Holder of the attachment list shown and changed by this dialog. It lives only in this field
     * and is not put in the arguments, so a dialog rebuilt without a new setDocumentKey call has
     * none, and onResume closes it.
     */
    DynamicFormCompletionAttachmentsDto attachmentDto;
    /**
     * Kept so that the result handler and removal can notify the adapter after they change the
     * list.
     */
    RecyclerView mRecycler;
    // Removal calls still running; disposed when the dialog is destroyed.
    private final CompositeDisposable mRemovals = new CompositeDisposable();

    /**
     * On a new instance no arguments exist yet, so a shared capture file is created up front. If
     * createSharedFile gives null, setArgument only logs it and the key stays unset, so choosing
     * to take a picture later shows the cannot-create-image error.
     */
    public DynamicAttachmentDialog() {
        // Prepare an image capture file
        if (getArgument(IMAGE_STORE_PATH_ARGUMENT) == null) {
            setArgument(IMAGE_STORE_PATH_ARGUMENT, FileHelper.createSharedFile("image", ".jpg"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reading the flag here lets a value stored by setAllowEdits override the field default of
        // true.
        allowEdits = getArgument(ALLOW_EDITS_ARGUMENT, allowEdits);

        // Get viewModel instance
        viewModel = ViewModelFactory
                .getInstance(getActivity().getApplication())
                .create(DynamicFormActivityViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_dynamic_attachment_dialog, container, false);

        // Paranoia
        if (attachmentDto == null) {
            // Without a holder, the list and the add button are left unwired; onResume then
            // reports the error and dismisses the dialog.
            return root;
        }

        // The toolbar stands in for the window title removed in onCreateDialog; the lookup can
        // give null, hence the check before wiring the close button.
        Toolbar toolbar = ViewHelper.safeFindViewOfType(root, R.id.toolbar, Toolbar.class);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.setNavigationOnClickListener(new View.OnClickListener()   {
                @Override
                public void onClick(View v)   {
                    // Close the dialog
                    dismiss();
                }
            });
            toolbar.setTitle(R.string.media_files);
        }

        mRecycler = ViewHelper.safeFindViewOfType(root, R.id.list, RecyclerView.class);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter reads attachmentDto's list on every call, so any code that changes that list
        // must notify this adapter with the matching position.
        mRecycler.setAdapter(new RecyclerView.Adapter<AttachmentViewHolder>() {
            @NonNull
            @Override
            public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each holder gets this dialog, the current edit flag and the shared view model.
                AttachmentViewHolder holder = new AttachmentViewHolder(DynamicAttachmentDialog.this, getAllowEdits());
                holder.setViewModel(viewModel);
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull AttachmentViewHolder holder, final int position) {
                // Set the document and listener
                holder.setAllowEdits(getAllowEdits());
                // The edit flag is set again on every bind because setAllowEdits may change it
                // after the holder was created; the adapter position maps straight into the
                // holder's list.
                holder.setAttachment(attachmentDto.getAttachments().get(position));
                holder.setListener(new AttachmentViewHolder.Listener() {
                    @Override
                    public void onRequestDisplay(AttachmentViewHolder holder, DynamicFormAttachment attachment, AttachmentViewHolder.Listener.AttachmentType type) {
                    // Opens the media viewer on the stored file path; the two boolean extras tell
                    // it whether the file is a video or an image, and both are false for any other
                    // type.
                    Intent intent = new Intent(getContext(), MediaActivity.class);
                    intent.putExtra(MediaActivity.FILE_EXTRA, attachment.getStoredFileName());
                    intent.putExtra(MediaActivity.IS_VIDEO_EXTRA, type == AttachmentViewHolder.Listener.AttachmentType.VIDEO);
                    intent.putExtra(MediaActivity.IS_IMAGE_EXTRA, type == AttachmentViewHolder.Listener.AttachmentType.IMAGE);
                    startActivity(intent);
                }

                    @Override
                    public void onRequestRemove(AttachmentViewHolder holder, final DynamicFormAttachment attachment) {
                    // The holder's current adapter position is read now and checked, since a
                    // negative value means the holder is no longer bound to an item.
                    final int idx = holder.getAdapterPosition();
                    if (attachmentDto == null || idx < 0 || idx >= attachmentDto.getAttachments().size()) {
                        return;
                    }

                    // The index is captured before the confirmation opens; removeAttachmentAt
                    // checks it against the list size again because the list may change while the
                    // question is shown.
                    new AlertDialog.Builder(getContext())
                            .setMessage(getString(R.string.are_you_sure_to_remove_attachments)+attachment.getName()+"?")
                            .setTitle(R.string.remove_attachments)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removeAttachmentAt(idx);
                                }
                            })
                            .setNegativeButton("No", null)
                            .create().show();
                }
                });
            }

            @Override
            public int getItemCount() {
                // Returns 0 when the list is null, so the adapter shows an empty list instead of
                // failing.
                return attachmentDto.getAttachments() == null ? 0 : attachmentDto.getAttachments().size();
            }
        });

            // Add button; the choices it offers depend on whether the device has a camera.
            FloatingActionButton fab = ViewHelper.safeFindViewOfType(root, R.id.newItemAttachment, FloatingActionButton.class);
            fab.setOnClickListener(new View.OnClickListener() {

                // Starts a content picker for any type, narrowed on KitKat and later to the MIME
                // types named by the image and video string resources; its result comes back under
                // REQUEST_GALLERY.
                private void showGallery() {
                    Intent intent = new Intent();
                    intent.setType("*/*");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{getString(R.string.image), getString(R.string.video)});
                    }
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    // Checking resolveActivity first avoids launching an intent nothing can
                    // handle; in that case the user gets a no-gallery message instead.
                    PackageManager pm = SAFETYmanagerApp.getInstance().getPackageManager();
                    // Confirm whether gallery app is available on the phone.
                    if (intent.resolveActivity(pm) != null) {
                        // Launch the application that allows the user to select media
                        startActivityForResult(Intent.createChooser(intent,
                                getString(R.string.select_media)), REQUEST_GALLERY);
                    } else {
                        // Show error message
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.no_gallery)
                                .setMessage(R.string.no_gallery_app_found_on_this_phone)
                                .setPositiveButton(R.string.dismiss, null)
                                .create().show();
                    }
                }

                @Override
                public void onClick(View view) {
                    // Only show camera options if camera exists
                    PackageManager pm = SAFETYmanagerApp.getInstance().getPackageManager();
                    // With neither a back nor a front camera the capture choices cannot work, so
                    // the picker opens directly.
                    if (!(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))) {
                        // Directly show the gallery option
                        showGallery();
                    } else {
                        // Capturing a new media
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.add_media)
                                .setSingleChoiceItems(new String[]{getString(R.string.take_a_picture), getString(R.string.take_a_video), getString(R.string.add_from_gallery)}, 0, null)
                                .setPositiveButton(R.string.continuestring, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The single-choice list starts with item 0 checked and
                                        // has no item listener, so the choice is read from the
                                        // list view only when Continue is pressed: 0 takes a
                                        // picture, 1 records a video, 2 opens the gallery.
                                        AlertDialog alertDialog = (AlertDialog) dialog;
                                        Intent intent = null;
                                        int requestCode = 0;
                                        switch (alertDialog.getListView().getCheckedItemPosition()) {
                                            case 0:
                                                // Capturing new image
                                                if (PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
                                                    // The camera is told to write into the prepared
                                                    // capture file, passed as a content URI from the
                                                    // app's file provider so that the camera app is able
                                                    // to write to it.
                                                    requestCode = REQUEST_IMAGE;
                                                    File imageStorePath = getArgument(IMAGE_STORE_PATH_ARGUMENT);
                                                    if (imageStorePath != null) {
                                                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, androidx.core.content.FileProvider.getUriForFile(getContext(), FileProvider.class.getCanonicalName(), imageStorePath));
                                                    } else {
                                                        // No capture file was prepared, so intent stays null
                                                        // and nothing is launched.
                                                        new AlertDialog.Builder(getContext())
                                                                .setTitle(R.string.errorTitle)
                                                                .setMessage(R.string.errorCannotCreateImage)
                                                                .setPositiveButton(R.string.actionDismiss, null)
                                                                .create().show();
                                                    }
                                                } else {
                                                    // Ask for an permission first
                                                    PermissionHelper.requestPermissionsFromActivity(getActivity(), new String[]{Manifest.permission.CAMERA}, R.string.messageExplainCamera, 0);
                                                }
                                                // When a permission is missing only the request is
                                                // made and intent stays null; the user has to pick
                                                // the option again after granting it.
                                                break;

                                            case 1:
                                                // Capturing new video
                                                if (PermissionHelper.hasPermission(Manifest.permission.CAMERA) && PermissionHelper.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                                                    requestCode = REQUEST_VIDEO;
                                                    // No output path is given for video, so the
                                                    // recording comes back as a URI in the result data
                                                    // and is copied in onActivityResult.
                                                    intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                                } else {
                                                    // Request new permission first
                                                    PermissionHelper.requestPermissionsFromActivity(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, R.string.messageExplainVideo, 0);
                                                }
                                                break;

                                            case 2:
                                                // Open gallery
                                                showGallery();
                                                break;
                                        }

                                        // intent is non-null only for a picture or video with the
                                        // permissions in place; the gallery branch starts its own
                                        // activity.
                                        if (intent != null) {
                                            // If this intent resolves to an activity start it for result
                                            if (intent.resolveActivity(pm) != null) {
                                                // Picture and video results arrive in
                                                // onActivityResult under REQUEST_IMAGE or
                                                // REQUEST_VIDEO.
                                                startActivityForResult(intent, requestCode);
                                                return;
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.actionCancel, null)
                                .create().show();
                    }
                }
            });

        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title so the layout's toolbar acts as the header; requestFeature must
        // run before the dialog gets its content, which is why it is done right after the dialog
        // is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    private <T> T getArgument(String name) {
        // Null as the default means a missing key yields null.
        return getArgument(name, null);
    }

    @Nullable
    private <T> T getArgument(String name, @Nullable T defaultValue) {
        // Returns the default when there is no bundle, when the key is unset or holds null, or
        // when the lookup throws. The cast is unchecked, so the caller's expected type must match
        // what was stored under the key.
        Bundle args = getArguments();

        // Check for arguments
        if (args == null) {
            return defaultValue;
        }

        try {
            // Grab the argument, falling back to the default when it is not set
            Object value = args.get(name);
            return value != null ? (T) value : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Only String, Boolean and other Serializable values are stored; File is Serializable, which
     * is how the capture path is kept. Null or any other type is only logged, yet the bundle is
     * still set back.
     */
    private void setArgument(String name, Object object) {
        // Grab the arguments
        Bundle args = getArguments();

        // Check if we need to create a new bundle
        if (args == null) {
            // A new bundle is created when none exists; setArguments at the end attaches it to the
            // fragment.
            args = new Bundle();
        }

        // Put new argument
        if (object instanceof String) {
            args.putString(name, (String) object);
        } else if (object instanceof Boolean) {
            args.putBoolean(name, (Boolean) object);
        } else if (object instanceof Serializable) {
            args.putSerializable(name, (Serializable) object);
        } else {
            Log.d("SAFETManager","Unsupported argument type");
        }

        // Set the arguments
        setArguments(args);
    }

    /**
     * Has to be called before the view is created; onCreateView and onResume treat a null holder
     * as a startup error.
     */
    public void setDocumentKey(DynamicFormCompletionAttachmentsDto attachmentDto) {
        this.attachmentDto = attachmentDto;
    }

    public void setAllowEdits(boolean allowEdits) {
        // Storing the flag in the arguments keeps it when the fragment is recreated, while the
        // field updates the current instance and the next bind.
        setArgument(ALLOW_EDITS_ARGUMENT, allowEdits);
        this.allowEdits = allowEdits;
    }

    public boolean getAllowEdits() {
        return this.allowEdits;
    }

    @Override
    public void onResume() {
        super.onResume();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Full width with height following the content; set in onResume because the dialog
                // window exists by then.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }

        // No holder was given: shows an error and closes the dialog straight away.
        if (attachmentDto == null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.errorTitle)
                    .setMessage(R.string.pdfAttachmentStartupError)
                    .setNeutralButton(R.string.actionDismiss, null)
                    .create().show();

            dismiss();
        }
    }

    /**
     * Handle activity results from video, image or gallery
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For REQUEST_IMAGE the data intent is not used; the picture is read from the prepared
        // capture file instead.
        super.onActivityResult(requestCode, resultCode, data);
        // Grab the actual file from the return method from the activity result for which we made the image capture request
        File mediaFile = null;
        switch (requestCode) {
            case REQUEST_IMAGE:
                // A non-empty capture file means the camera wrote a picture; a missing or empty
                // one leaves mediaFile null and leads to the missing-media error.
                File storageFile = getArgument(IMAGE_STORE_PATH_ARGUMENT);

                // If the result was good grab the file
                if (storageFile != null && storageFile.exists() && storageFile.length() > 0) {
                    try {
                        // Move the capture away from the capture path before copying it
                        File renamedFile = FileHelper.createSharedFile("image", ".jpg");
                        // The capture is renamed to a fresh shared file before copying, so the
                        // capture path is empty again and a later image result finds nothing there
                        // unless the camera writes a new picture. The copy goes to the holder's
                        // attachments folder, chosen by its file name.
                        if (storageFile.renameTo(renamedFile)) {
                            File targetFile = FileHelper.copyToFolder(renamedFile, FileHelper.getAttachmentsLocation(attachmentDto.getFileName()));
                            if (targetFile != null) {
                                mediaFile = targetFile;
                            }
                        }
                    } catch (Exception ex) {
                        // Handled below as missing media
                    }
                }
                // Fall through to the common handling
            case REQUEST_VIDEO:
            case REQUEST_GALLERY:
                // Copy the recorded or picked media to a temporary file
                if (requestCode != REQUEST_IMAGE && data != null && data.getData() != null) {
                    // The image case falls through to here, so the request code check keeps it
                    // from reading a URI. Video and gallery results are copied into a temp file
                    // whose extension comes from the MIME type, for example video/mp4 gives .mp4,
                    // with application/octet-stream used when the resolver knows no type.
                    try {
                        String mimeType = getContext().getContentResolver().getType(data.getData());
                        if (mimeType == null)
                            mimeType = "application/octet-stream";
                        String extension = "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        File tempFile = File.createTempFile("gallery", extension, FileHelper.getAttachmentsLocation(attachmentDto.getFileName()));
                        if (FileHelper.copy(getContext().getContentResolver().openInputStream(data.getData()), tempFile)) {
                            mediaFile = tempFile;
                        }
                    } catch (Exception ex) {
                        // Handled below as missing media
                    }
                }

                // Any failure above leaves mediaFile null and ends here with a single error
                // message.
                if (mediaFile == null) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.errorTitle)
                            .setMessage(R.string.msgCannotRetrieveMedia)
                            .setPositiveButton(R.string.actionDismiss, null)
                            .create().show();
                    return;
                }

                // A final copy is needed so the anonymous classes below can use the file.
                final File mediaFile2 = mediaFile;

                // Adds the attachment to the document
                final Runnable addAttachment = new Runnable() {
                    // Builds the entry from the copied file: its name without extension, its
                    // extension with a leading dot, and a mark that it was created locally.
                    public void run() {

                        DynamicFormAttachment attachment = new DynamicFormAttachment();
                        attachment.setStoredFileName(mediaFile2.getAbsolutePath());
                        attachment.setName(FilenameUtils.removeExtension(mediaFile2.getName()));
                        String extension = FilenameUtils.getExtension(mediaFile2.getName());
                        if (extension != null)
                            attachment.setExtension("."+extension);
                        else
                            attachment.setExtension(".");
                        // Add attachment to the document
                        if(attachmentDto != null) {
                            // For a list of 3 items the new entry lands at index 3, matching the
                            // position passed to notifyItemInserted; an empty list gives 0.
                            int insertedIndex = 0;
                            // Grab the attachments from the document
                            if(attachmentDto.getAttachments() != null && attachmentDto.getAttachments().size() > 0){
                                insertedIndex = attachmentDto.getAttachments().size();
                            }

                            attachment.setLocallyCreated(true);
                            attachmentDto.getAttachments().add(attachment);
                            mRecycler.getAdapter().notifyItemInserted(insertedIndex);
                        }
                        else{
                            // Without a holder the entry is dropped, the event is tracked and an
                            // error is shown.
                            InsightHelper.trackEvent(this.getClass().getName() + ": Can't set new attachment, document is null");

                            new AlertDialog.Builder(getContext())
                                    .setTitle(R.string.errorTitle)
                                    .setMessage(R.string.pdfAttachmentNotAdded)
                                    .create().show();
                            mRecycler.getAdapter().notifyDataSetChanged();
                        }
                    }
                };

                // Is it a picture from the gallery? Ask whether we want to scale it
                if (requestCode == REQUEST_GALLERY && MediaHelper.isImage(mediaFile2)) {
                    // Only gallery images get this question; camera pictures and all videos are
                    // added as they are. Dismissing adds nothing, No adds the file unscaled, and
                    // Scale down shrinks it in place and then adds it.
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.titleScaleImage)
                            .setMessage(R.string.messageScaleImage)
                            .setNeutralButton(R.string.actionDismiss, null)
                            .setPositiveButton(R.string.labelScaleDown, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Rect imageBounds = MediaHelper.getImageBounds(mediaFile2);
                                        if (imageBounds == null) {
                                            throw new Exception("Can't get image size");
                                        }

                                        // Worked example: a 4000 by 3000 image gives 4000/683 ≈
                                        // 5.86 and 3000/360 ≈ 8.33; the larger, 8.33, is truncated
                                        // to 8 and passed to scaleImageFile with the same file as
                                        // both source and target.
                                        int maxImageDimension = Math.max(imageBounds.width(), imageBounds.height());
                                        int minImageDimension = Math.min(imageBounds.width(), imageBounds.height());
                                        final double scale = 683.0;
                                        final double scale2 = 360.0;
                                        double scales = Math.max(maxImageDimension / scale, minImageDimension / scale2);

                                        // Scale it down
                                        if (!MediaHelper.scaleImageFile(mediaFile2, mediaFile2, (int) scales)) {
                                            throw new Exception("Scaling failed");
                                        }

                                        // The entry is added only after scaling succeeds; any
                                        // failure shows the scaling error and adds nothing.
                                        addAttachment.run();
                                    } catch (Exception ex) {
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(R.string.errorTitle)
                                                .setMessage(R.string.msgScalingFailed)
                                                .setNeutralButton(R.string.actionDismiss, null)
                                                .create().show();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.labelNoScale, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    addAttachment.run();
                                }
                            })
                            .create().show();
                } else {
                    addAttachment.run();
                }
                break;

            default:
                // Request codes not issued by this dialog go to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Drops the item from the list and the adapter first, then asks the view model to remove it;
     * the item stays off the list whatever that call reports.
     */
    private void removeAttachmentAt(int idx) {
        // The index was captured when the confirmation opened, so it is checked again against the
        // current size.
        if (idx < 0 || idx >= attachmentDto.getAttachments().size()) {
            // Wrong index
            return;
        }

        final DynamicFormAttachment attachment = attachmentDto.getAttachments().get(idx);

        // Remove immediately from the view so the UI stays responsive
        attachmentDto.getAttachments().remove(idx);
        // The view model call's result is observed on the main thread so it can show toasts and
        // dialogs, and its subscription is kept in mRemovals for disposal.
        mRecycler.getAdapter().notifyItemRemoved(idx);

        // Remove the attachment through the view model
        mRemovals.add(viewModel.removeAttachment(attachment)
                .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Consumer<Boolean>() {
                     @Override
                     public void accept(Boolean completed) throws Exception {
                         // true means the removal completed; false means the attachment was
                         // removed only on the device, which a long toast tells the user.
                         if(completed != true) {
                                Toast.makeText(getContext(), R.string.messageAttachmentRemovalLocalOnly, Toast.LENGTH_LONG).show();
                         }
                         else {
                             Toast.makeText(getContext(), R.string.messageAttachmentRemoved, Toast.LENGTH_SHORT).show();
                         }
                     }
                 }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable o) throws Exception {
                        // Errors are shown only while the network is reachable; failures while
                        // offline pass without a message.
                        if (NetworkHelper.getInstance().isNetworkAccessible()) {
                                new AlertDialog.Builder(getContext())
                                        .setTitle(R.string.errorTitle)
                                        .setMessage(R.string.messageAttachmentRemoveError)
                                        .setNeutralButton(R.string.actionDismiss, null)
                                        .show();
                            }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        // Disposing pending removals stops their callbacks from using the context after the
        // fragment is gone.
        mRemovals.dispose();
        super.onDestroy();
    }
}
