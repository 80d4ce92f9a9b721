/*
 * Shows a full-width dialog listing the media attachments of one PDF document. When editing is
 * allowed, the user can also remove attachments or add new ones from the camera, the video
 * recorder or a gallery picker. Settings travel in the fragment's argument bundle: callers set the
 * document key and the edit flag, and onCreate reads them back, opens a data store and loads the
 * document. onCreateView then builds a toolbar, a RecyclerView adapter over the document's
 * attachments and an add button. Captured or picked media return through onActivityResult, which
 * places the file in the document's attachment folder and adds an attachment inside a store change
 * followed by an adapter notification; the store is closed in onDestroy.
 */
package ca.dortaro.safetymanager.ui.dialogs;

import android.Manifest;
import android.app.Activity;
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
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.data.PDFAttachment;
import ca.dortaro.safetymanager.data.PDFDocument;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.FileProvider;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.MediaHelper;
import ca.dortaro.safetymanager.helpers.PermissionHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.Serializable;

/**
 * Dialog fragment with basic attachment management functionality.
 */
public class PDFAttachmentDialogFragment extends DialogFragment {

    /**
     * Bundle key for the File that receives camera images. Each key is prefixed with the canonical
     * class name so it stays apart from other entries in the same bundle.
     */
    private final String IMAGE_STORE_PATH_ARGUMENT
            = PDFAttachmentDialogFragment.class.getCanonicalName()
            + ".IMAGE_STORE_PATH_ARGUMENT";               // file for storing captured images

    /**
     * Bundle key for the Serializable key that onCreate uses to look up the document in the data
     * store.
     */
    public final String DOCUMENT_ARGUMENT
            = PDFAttachmentDialogFragment.class.getCanonicalName()
            + ".DOCUMENT_ARGUMENT";                       // key of the PDF document

    /**
     * Bundle key for the edit flag; onCreate reads it back into allowEdits, and it decides which
     * kind of store is opened.
     */
    public final String ALLOW_EDITS_ARGUMENT
            = PDFAttachmentDialogFragment.class.getCanonicalName()
            + ".ALLOW_EDITS_ARGUMENT";                    // allow editing of document data

    /**
     * Set in onCreateView; it stays null when no document was loaded, because that method returns
     * before building the list.
     */
    RecyclerView mRecycler; // recycler holding the PDF attachments
    /**
     * Opened in onCreate, handed to each view holder, and closed and cleared in onDestroy;
     * attachment additions and removals here are wrapped in its change method.
     */
    private DataSource.DataStore metaStore; // user data storing objects

    /**
     * Loaded in onCreate; while it is null the dialog shows an error on resume and dismisses
     * itself.
     */
    PDFDocument mDocument = null;
    /**
     * Mirrors the edit flag argument; the adapter and the add button setup read it through
     * getAllowEdits.
     */
    boolean allowEdits = false;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the value 0
     * is used locally to mean that no request is made.
     */
    public final int REQUEST_VIDEO = 1; // request a video see onActivityResult
    public final int REQUEST_IMAGE = 2; // request an image see onActivityResult
    /**
     * Gallery picks arrive with this code from showGallery, which launches its chooser itself
     * rather than through the capture switch.
     */
    public final int REQUEST_GALLERY = 3; //request from gallery to pick an image or video see onActivityResult

    /**
     * Runs on every instantiation. A fresh fragment has no bundle yet, so a new shared .jpg file
     * is created and stored as the camera output target before callers set any other arguments.
     */
    public PDFAttachmentDialogFragment() {
        metaStore = null;

        // set up image file path
        if(getArgument(IMAGE_STORE_PATH_ARGUMENT) == null) {
            setArgument(IMAGE_STORE_PATH_ARGUMENT, FileHelper.createSharedFile("image", ".jpg"));
        }
    }

    /**
     * Adds one value to the existing bundle, or to a new one, choosing the put method by runtime
     * type. String and Boolean are tested before Serializable because both also implement
     * Serializable, and a File argument lands in the Serializable branch. Unsupported types are
     * only logged, and the bundle is written back without the value.
     */
    private void setArgument(String name, Object arg) {
        Bundle b = getArguments();
        if (b == null) b = new Bundle();
        if (arg instanceof String) {
            b.putString(name, (String) arg);
        } else if (arg instanceof Boolean) {
            b.putBoolean(name, (Boolean) arg);
        } else if (arg instanceof Serializable) {
            b.putSerializable(name, (Serializable) arg);
        } else {
            Log.d("SAFETManager", "Unsupported argument type");
        }
        // Writing the bundle back is required when it was newly created; for an existing bundle it
        // re-stores the same object.
        setArguments(b);
    }

    /**
     * Shorthand that yields null when the argument is absent.
     */
    private <T> T getArgument(String name) {
        return getArgument(name, null);
    }

    /**
     * Returns defaultValue when no bundle is attached or the key is absent; otherwise the stored
     * value is cast to the caller's expected type. For example, getArgument(ALLOW_EDITS_ARGUMENT,
     * false) gives false on a fragment whose flag was never set.
     */
    private <T> T getArgument(String name, T defaultValue) {
        Bundle b = getArguments();
        if (b == null) return defaultValue;
        if (!b.containsKey(name)) return defaultValue;
        try {
            return (T) b.get(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Stores the key as an argument for onCreate to load; a null key leaves any earlier key in
     * place. If the list already exists, the adapter is told to redraw its rows from mDocument.
     */
    public void setDocumentKey(Serializable documentKey) {
        if (documentKey != null) setArgument(DOCUMENT_ARGUMENT, documentKey);

        // needs to update its data
        if (mRecycler != null) {
            mRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Keeps the flag in two places: the bundle, so onCreate picks it up when the fragment is
     * recreated, and the field, so getAllowEdits answers before onCreate runs.
     */
    public void setAllowEdits(boolean allowEdits) {
        setArgument(ALLOW_EDITS_ARGUMENT, allowEdits);
        this.allowEdits = allowEdits;
    }

    public boolean getAllowEdits() {
        return this.allowEdits;
    }

    /**
     * The title feature has to be requested before the dialog's content is set, so it is requested
     * right after the base dialog is built.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog d = getDialog();
        if (d != null) {
            Window w = d.getWindow();
            if (w != null) w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (mDocument == null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.errorTitle)
                    .setMessage(R.string.pdfAttachmentStartupError)
                    .setNeutralButton(R.string.actionDismiss, null)
                    .create()
                    .show();
            this.dismiss();
        }
    }

    /**
     * Inflates the layout into the container. When there is no document, the bare view is returned
     * so that onResume can report the error, and mRecycler and the add button stay unwired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pdf_attachments, container);

        if(mDocument == null) {
            return v;
        }

        // load view content
        final Toolbar toolbar = ViewHelper.safeFindViewOfType(v, R.id.toolbar, Toolbar.class);
        // The toolbar's navigation icon is set up as the close button for this dialog.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PDFAttachmentDialogFragment.this.dismiss();
                }
            });
            toolbar.setTitle("Media files");
        }

        //Recycler main list
        mRecycler = ViewHelper.safeFindViewOfType(v, R.id.list, RecyclerView.class);
        // The adapter reads directly from mDocument, so row positions follow the document's
        // attachment order.
        if(mRecycler != null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mRecycler.setAdapter(new RecyclerView.Adapter<PDFAttachmentViewHolder>() {
                @Override
                public PDFAttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // Each holder is built with the hosting activity and the dialog-level edit
                    // flag, and it receives a reference to this fragment's store.
                    PDFAttachmentViewHolder pdfAttachmentViewHolder = new PDFAttachmentViewHolder(
                            PDFAttachmentDialogFragment.this.getActivity(),
                            PDFAttachmentDialogFragment.this.getAllowEdits());
                    // let it know which data store is used
                    pdfAttachmentViewHolder.attStore = metaStore;
                    return pdfAttachmentViewHolder;
                }

                @Override
                public void onBindViewHolder(final PDFAttachmentViewHolder holder, final int position) {
                    // Per row, editing is allowed only when the dialog allows edits and the
                    // attachment at this position is not protected. For example, with edits on, a
                    // protected attachment still gets false.
                    holder.setAllowEdits(
                            PDFAttachmentDialogFragment.this.getAllowEdits()
                            && !mDocument.getAttachment(position).isProtected()
                    );
                    holder.setAttachment(mDocument.getAttachment(position));

                    // A listener is set on every bind, so a recycled holder reports actions for
                    // the attachment it currently shows.
                    holder.setListener(new PDFAttachmentViewHolder.Listener() {
                        @Override
                        public void onRequestDisplay(PDFAttachmentViewHolder item, PDFAttachment attachment, AttachmentType type) {
                            // Opens MediaActivity on the stored file path, with two flags that say
                            // whether the attachment is a video or an image; any other type sets
                            // both flags to false.
                            Intent intent = new Intent(getContext(), MediaActivity.class);
                            intent.putExtra(MediaActivity.FILE_EXTRA, attachment.getStoredFilename());
                            intent.putExtra(MediaActivity.IS_VIDEO_EXTRA, type == AttachmentType.VIDEO);
                            intent.putExtra(MediaActivity.IS_IMAGE_EXTRA, type == AttachmentType.IMAGE);
                            startActivity(intent);
                        }

                        @Override
                        public void onRequestRemove(final PDFAttachmentViewHolder holder, final PDFAttachment attachment) {
                            // The position is read when removal is requested and checked against
                            // the current attachment count. A holder no longer in the adapter
                            // (position -1) or an out-of-range index therefore shows no prompt.
                            final int idx = holder.getAdapterPosition();
                            if(mDocument != null && idx >= 0 && idx < mDocument.getAttachmentCount()) {
                                new AlertDialog.Builder(getContext())
                                        .setMessage("Are you sure you want to remove the attachment "
                                                + attachment.getFilename() + "?")
                                        .setTitle("Remove attachment")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(idx >= 0) {
                                                    // The removal runs inside the store's change call,
                                                    // and only afterwards is the adapter told about the
                                                    // removed row so it can shift the rows below it.
                                                    metaStore.change(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mDocument.removeAttachment(idx);
                                                        }
                                                    });
                                                    mRecycler.getAdapter().notifyItemRemoved(idx);
                                                }
                                            }
                                        })
                                        .setNegativeButton("No", null)
                                        .create()
                                        .show();
                            }
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    // The list has zero rows while no document is loaded.
                    if(mDocument == null) return 0;
                    return mDocument.getAttachmentCount();
                }

            });
        }

        // create a new attachment dialog handler
        final FloatingActionButton newItem = ViewHelper.safeFindViewOfType(v, R.id.newItem, FloatingActionButton.class);
        // The add button is wired only in edit mode. Otherwise it is made invisible, which hides
        // it but keeps its place in the layout.
        if (newItem != null && getAllowEdits()) {
            newItem.setOnClickListener(new View.OnClickListener() {
                // Asks for content of any type, narrowed to images and videos through
                // EXTRA_MIME_TYPES, which exists only from KitKat on; older versions accept any
                // type. The chooser result comes back as REQUEST_GALLERY, and when no app can
                // handle the intent a message is shown instead.
                private void showGallery() {
                    Intent intent = new Intent();
                    intent.setType("*/*");
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {
                                "image/*", "video/*"
                        });
                    }
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    if(intent.resolveActivity(SAFETYmanagerApp.getInstance().getPackageManager()) != null) {
                        startActivityForResult(
                                Intent.createChooser(intent, "Select Media"),
                                REQUEST_GALLERY);
                    } else {
                        new AlertDialog.Builder(getContext())
                                .setTitle("No gallery")
                                .setMessage("No gallery app was found on this phone.")
                                .setPositiveButton("Dismiss", null)
                                .create()
                                .show();
                    }

                }

                @Override
                public void onClick(View v) {
                    // Devices with neither a back nor a front camera skip the choice dialog and
                    // open the gallery directly.
                    final PackageManager pm = SAFETYmanagerApp.getInstance().getPackageManager();
                    if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
                            !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                        // No camera, so go straight to the gallery
                        showGallery();
                    } else {
                        // Otherwise show the user choice
                        new AlertDialog.Builder(getContext())
                                .setTitle("Add media")
                                .setSingleChoiceItems(new String[] {
                                        "Take a picture",
                                        "Take a video",
                                        "Add from gallery"
                                }, 0, null)
                                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The choice is read from the list when Continue is
                                        // pressed, because the items have no click listener. Item
                                        // 0 is preselected, so pressing Continue without touching
                                        // the list takes a picture.
                                        int idx = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                                        Intent mediaIntent = null;
                                        // Both values start unset. Each branch that cannot proceed
                                        // resets the code to 0 and leaves the intent null, so the
                                        // launch check at the end does nothing.
                                        int requestCode = 0;

                                        switch(idx) {
                                            case 0:
                                                requestCode = REQUEST_IMAGE;
                                                // Image capture needs the camera permission and the
                                                // shared file created in the constructor. The file
                                                // is exposed to the camera app through a content URI
                                                // from the app's FileProvider authority, and the
                                                // picture is written there rather than returned in
                                                // the result intent.
                                                if (PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
                                                    final File imageFile = getArgument(IMAGE_STORE_PATH_ARGUMENT);
                                                    if (imageFile != null) {
                                                        mediaIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                        mediaIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                                androidx.core.content.FileProvider.getUriForFile(
                                                                getContext(), FileProvider.class.getCanonicalName(), imageFile));
                                                    } else {
                                                        new AlertDialog.Builder(getContext())
                                                                .setTitle(R.string.errorTitle)
                                                                .setMessage(R.string.errorCannotCreateImage)
                                                                .setPositiveButton(R.string.actionDismiss, null)
                                                                .create()
                                                                .show();
                                                        requestCode = 0;
                                                    }
                                                } else {
                                                    // Without the permission, the user is asked for it
                                                    // and this press launches nothing; the option has to
                                                    // be chosen again afterwards.
                                                    PermissionHelper.requestPermissionsFromActivity(
                                                            getActivity(),
                                                            new String[] { Manifest.permission.CAMERA },
                                                            R.string.messageExplainCamera, 0);
                                                    requestCode = 0;
                                                }
                                                break;
                                            case 1:
                                                requestCode = REQUEST_VIDEO;
                                                // Video capture needs both the camera and the audio
                                                // permissions. No output file is given, so the
                                                // result handler reads the recording's URI from the
                                                // result intent.
                                                if (PermissionHelper.hasPermission(Manifest.permission.CAMERA) &&
                                                        PermissionHelper.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                                                    mediaIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                                } else {
                                                    PermissionHelper.requestPermissionsFromActivity(
                                                            getActivity(),
                                                            new String[] {
                                                                    Manifest.permission.CAMERA,
                                                                    Manifest.permission.RECORD_AUDIO,
                                                            }, R.string.messageExplainVideo, 0);
                                                    requestCode = 0;
                                                }
                                                break;
                                            // The gallery starts its own activity with
                                            // REQUEST_GALLERY, so the code here stays 0 and no
                                            // intent is built.
                                            case 2:
                                                requestCode = 0;
                                                showGallery();
                                                break;
                                        }

                                        // Check if an app can handle the request
                                        if (mediaIntent != null && mediaIntent.resolveActivity(pm) != null) {
                                            // Start the capture intent
                                            startActivityForResult(mediaIntent, requestCode);
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.actionCancel, null)
                                .create()
                                .show();
                    }
                }
            });
        } else if (newItem != null) {
            newItem.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    /**
     * Restores the edit flag, falling back to the field's value, then opens the store: edit mode
     * uses a TempStore and view mode a plain DataStore. The document is then looked up by key in
     * that store.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.allowEdits = getArgument(ALLOW_EDITS_ARGUMENT, allowEdits);

        // create the data store
        if(this.allowEdits) {
            metaStore = new DataSource.TempStore();
        } else {
            metaStore = new DataSource.DataStore();
        }

        Serializable documentKey = getArgument(DOCUMENT_ARGUMENT);
        if(documentKey != null) {
            this.mDocument = metaStore.retrieve(documentKey);
        }

        // In edit mode the temporary store may not hold the document yet. In that case it is read
        // from a plain DataStore, turned into a portable copy and put into the temporary store,
        // and the object returned by put becomes mDocument. The helper store is closed right
        // afterwards, so only metaStore stays open.
        if(documentKey != null && mDocument == null && this.allowEdits) {
            // set up a secondary data store
            DataSource.DataStore parentStore = new DataSource.DataStore();
            PDFDocument parentDoc = parentStore.retrieve(documentKey);
            if (parentDoc != null) {
                parentDoc = parentStore.getPortableCopy(parentDoc);
            }
            if (parentDoc != null) {
                mDocument = metaStore.put(parentDoc);
            }
            parentStore.close();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Closes the store once and clears the field, so a repeated call does nothing; this happens
     * before the base class teardown.
     */
    @Override
    public void onDestroy() {
        if (metaStore != null) {
            metaStore.close();
            metaStore = null;
        }
        super.onDestroy();
    }

    /**
     * Handles results for the three request codes and passes any other code to the base class. A
     * cancelled result for any of the three ends here without a message.
     */
    @Override
    public void onActivityResult(int resultType, int resultStatus, Intent resultIntent) {

        if (resultStatus == Activity.RESULT_CANCELED && (resultType == REQUEST_VIDEO
                || resultType == REQUEST_GALLERY || resultType == REQUEST_IMAGE)) {
            return;
        }

        File resultFile = null;

        switch(resultType) {
            // A recorded video arrives like a gallery pick, as a URI in the result intent, so both
            // share the copy path below.
            case REQUEST_VIDEO:
                // Got result from video capture, handled the same way as the gallery result
            case REQUEST_GALLERY: {
                // Got result from image chooser
                if(resultIntent == null || resultIntent.getData() == null)
                    break;
                // The MIME type from the content resolver picks the file extension, and an unknown
                // type falls back to application/octet-stream. For example, image/jpeg gives the
                // suffix .jpg, so the copy is named like gallery12345.jpg in the attachment
                // folder.
                String mimeType = getContext().getContentResolver().getType(resultIntent.getData());
                if(mimeType == null) mimeType = "application/octet-stream";

                String fileExt = "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

                try {
                    // A uniquely named file is created in the document's attachment folder and the
                    // content stream is copied into it. A failed copy or any exception leaves
                    // resultFile null, which leads to the error alert below.
                    resultFile = File.createTempFile("gallery", fileExt, FileHelper.getAttachmentsLocation(mDocument));
                    boolean r = FileHelper.copy(getContext().getContentResolver().openInputStream(resultIntent.getData()),
                            resultFile);
                    if(!r) resultFile = null;
                } catch (Exception ignored) {
                    resultFile = null;
                }

                break;
            }
            case REQUEST_IMAGE: {
                // The camera wrote to the shared file named in the arguments, and the result
                // counts only if that file exists and is non-empty. The file is renamed to a new
                // temp .jpg in the default temp directory, which empties the shared path, and is
                // then copied into the attachment folder.
                final File imageFile = getArgument(IMAGE_STORE_PATH_ARGUMENT);
                if(imageFile != null && imageFile.exists() && imageFile.length() > 0) {
                    try {
                        File tmp = File.createTempFile("image", ".jpg");
                        if(imageFile.renameTo(tmp))
                            resultFile = FileHelper.copyToFolder(tmp, FileHelper.getAttachmentsLocation(mDocument));
                    } catch (Exception ignored) { /* handle below */ }
                }
                break;
            }
            // Codes this dialog did not start are handed on and produce no alert.
            default:
                super.onActivityResult(resultType, resultStatus, resultIntent);
                return;
        }

        // A null result from any of the three cases, whether from missing data, a failed copy or a
        // failed rename, ends in the same error alert.
        if(resultFile == null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.errorTitle)
                    .setMessage(R.string.msgCannotRetrieveMedia)
                    .setPositiveButton(R.string.actionDismiss, null)
                    .create()
                    .show();
        } else {
            final File mediaFile = resultFile;
            // Builds the attachment from the final file's absolute path and name; it runs either
            // immediately or after the scale prompt.
            final Runnable addAttachment = new Runnable() {
                @Override
                public void run() {
                    final PDFAttachment newAttachment = new PDFAttachment();
                    newAttachment.setStoredFilename(mediaFile.getAbsolutePath());
                    newAttachment.setFilename(mediaFile.getName());

                    if (mDocument != null) {
                        // The count before the addition is the new row's index; for example, with
                        // 3 attachments the new one appears at position 3 once the change has run.
                        int lastIdx = mDocument.getAttachmentCount();
                        metaStore.change(new Runnable() {
                            @Override
                            public void run() {
                                mDocument.addAttachment(newAttachment);
                            }
                        });
                        mRecycler.getAdapter().notifyItemInserted(lastIdx);
                    } else {
                        // Without a document, the event is tracked, the user is told, and the
                        // whole list is refreshed.
                        InsightHelper.trackEvent(getClass().getName() +
                                ": Can't set new attachment, document is null");
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.errorTitle)
                                .setMessage(R.string.pdfAttachmentNotAdded)
                                .create()
                                .show();
                        mRecycler.getAdapter().notifyDataSetChanged();
                    }
                }
            };
            // Only gallery images get the scale prompt; camera photos, videos and other files are
            // added as they are. The neutral Dismiss button adds nothing.
            if (resultType == REQUEST_GALLERY && MediaHelper.isImage(resultFile)) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.titleScaleImage)
                        .setMessage(R.string.messageScaleImage)
                        .setNeutralButton(R.string.actionDismiss, null)
                        .setPositiveButton(R.string.labelScaleDown, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    Rect bounds = MediaHelper.getImageBounds(mediaFile);
                                    if (bounds == null) throw new Exception("Can't get image size");
                                    // The factor is the integer ratio of the long side to 683 or
                                    // of the short side to 360, whichever is larger, and the file
                                    // is scaled in place with it. For example, 4000x3000 gives
                                    // 4000/683 = 5 and 3000/360 = 8, so the factor is 8; a 600x400
                                    // image gives 0 and 1, so the factor is 1.
                                    int scaleW = Math.max(bounds.width(), bounds.height()) / 683;
                                    int scaleH = Math.min(bounds.width(), bounds.height()) / 360;

                                    int scale = Math.max(scaleW, scaleH);
                                    // A failed measurement or a failed scaling is turned into an
                                    // exception so that one alert covers both, and in that case
                                    // the attachment is not added.
                                    boolean r = MediaHelper.scaleImageFile(mediaFile, mediaFile, scale);
                                    if (!r) throw new Exception("Scaling failed");

                                    addAttachment.run();
                                } catch (Exception e) {
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(R.string.errorTitle)
                                            .setMessage(R.string.msgScalingFailed)
                                            .setNeutralButton(R.string.actionDismiss, null)
                                            .create()
                                            .show();
                                }
                            }
                        })
                        .setNegativeButton(R.string.labelNoScale, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Keeps the image at full size and adds it right away.
                                addAttachment.run();
                            }
                        })
                        .create()
                        .show();
            } else {
                // Videos, non-image gallery items and camera photos are added without a prompt.
                addAttachment.run();
            }
        }


    }
}
