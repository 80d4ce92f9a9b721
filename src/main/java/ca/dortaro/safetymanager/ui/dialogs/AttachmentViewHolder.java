/*
 * Binds one dynamic-form attachment to a list row: its name, a thumbnail and a popup menu for
 * view, remove, send and share. The constructor inflates the row and runs updateForEditable, which
 * finds the views and wires their click handlers; setAllowEdits rewires them for a new editable
 * flag. setAttachment stores the attachment and starts a background decode of the thumbnail. The
 * decode records whether the file is an image or a video and posts the bitmap back to the UI
 * thread. Tapping the thumbnail either hands the file to the Listener or, if the file is missing,
 * downloads it through the DynamicFormActivityViewModel. Both setViewModel and setListener must be
 * called before the user taps anything.
 */
package ca.dortaro.safetymanager.ui.dialogs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.db.DynamicFormAttachment;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.ShareHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.dynamicforms.DynamicFormActivityViewModel;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class AttachmentViewHolder extends RecyclerView.ViewHolder
{
    private LinearLayout editView;
    private EditText txtEditName;
    private TextView txtName;
    private TextView txtDescription;
    private ProgressBar progBar;
    private ImageView imgThumb;
    private Bitmap thumbBitmap;
    private DynamicFormActivityViewModel viewModel;

    /**
     * When null, display and remove requests are silently dropped.
     */
    private Listener listener = null;
    /**
     * The click handlers dereference this without a null check, so an attachment must be bound
     * before the row can be used.
     */
    private DynamicFormAttachment mAttach = null;
    /**
     * Null from the start of each thumbnail load until its result reaches the UI thread. After
     * that it is IMAGE if the file decoded as a bitmap, and VIDEO for anything else.
     */
    private Listener.AttachmentType mAttachType = null;

    /**
     * Supplies the context, strings and view lifecycle owner used for dialogs, toasts and
     * observing downloads.
     */
    Fragment fragment;

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    /**
     * Implemented by the owner of the list, which decides how to show or remove an attachment.
     */
    public interface Listener
    {
        enum AttachmentType
        {
            IMAGE,
            VIDEO
        }

        public void onRequestDisplay(final AttachmentViewHolder holder, DynamicFormAttachment attach, AttachmentType type);
        public void onRequestRemove(final AttachmentViewHolder holder, DynamicFormAttachment attach);
    }

    public AttachmentViewHolder(Fragment fragment, boolean editable)
    {
        // Inflated with no parent, so the layout's root attributes are applied without a
        // container.
        super(LayoutInflater.from(fragment.getContext()).inflate(R.layout.view_pdf_attachment, null));
        this.fragment = fragment;
        updateForEditable(editable);
    }

    public DynamicFormActivityViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(DynamicFormActivityViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Acts only while the edit row is hidden, so tapping again does not overwrite text already
     * typed. The field is filled with the name minus its extension, so "report.jpg" shows as
     * "report".
     */
    private void startEdit()
    {
        if (editView != null && editView.getVisibility() == View.GONE)      // safety check
        {
            if (txtName != null) { txtName.setVisibility(View.GONE); }
            editView.setVisibility(View.VISIBLE);

            if (txtEditName != null)
            {
                txtEditName.setText(FilenameUtils.getBaseName(mAttach.getName()));
            }
        }
    }

    /**
     * Runs again on each setAllowEdits call: it re-finds the views, replaces their handlers and
     * builds a fresh popup menu. The confirm and cancel handlers are set only when editable is
     * true. The name's handler is set when editable and cleared otherwise.
     */
    private void updateForEditable(boolean editable)
    {
        // core fields
        txtName = ViewHelper.safeFindViewOfType(itemView, R.id.content, TextView.class);
        txtEditName = ViewHelper.safeFindViewOfType(itemView, R.id.txtEditName, EditText.class);
        imgThumb = ViewHelper.safeFindViewOfType(itemView, R.id.imgThumb, ImageView.class);
        progBar = ViewHelper.safeFindViewOfType(itemView, R.id.progressBar, ProgressBar.class);

        editView = ViewHelper.safeFindViewOfType(itemView, R.id.editName, LinearLayout.class);
        ImageButton menuButton = ViewHelper.safeFindViewOfType(itemView, R.id.menuButton, ImageButton.class);
        ImageButton confirmButton = ViewHelper.safeFindViewOfType(itemView, R.id.confirmButton, ImageButton.class);
        ImageButton cancelButton = ViewHelper.safeFindViewOfType(itemView, R.id.cancelButton, ImageButton.class);

        // setup listeners
        if (imgThumb != null)
        {
            imgThumb.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openAttachment();
                }
            });
        }

        if (confirmButton != null && editable)
        {
            confirmButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // An empty name is refused with a dialog. Otherwise the typed text becomes the
                    // whole name, so "report" is stored as "report" and the extension dropped by
                    // startEdit is not added back.
                    if (txtEditName.getText() != null && txtEditName.getText().length() != 0)
                    {
                        mAttach.setName(txtEditName.getText().toString());
                        txtName.setText(mAttach.getName());
                        if (editView != null) { editView.setVisibility(View.GONE); }
                        if (txtName != null) { txtName.setVisibility(View.VISIBLE); }
                    }
                    else
                    {
                        new AlertDialog.Builder(itemView.getContext()).setTitle(R.string.checkName).setMessage(R.string.attachmentNameError).create().show();
                    }
                }
            });
        }

        if (cancelButton != null && editable)
        {
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (editView != null) { editView.setVisibility(View.GONE); }
                    if (txtName != null) { txtName.setVisibility(View.VISIBLE); }
                }
            });
        }

        // main text
        if (txtName != null)
        {
            if (editable)
            {
                txtName.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        startEdit();
                    }
                });
            }
            else
            {
                txtName.setOnClickListener(null);
            }
        }

        // options menu
        if (menuButton != null)
        {
            // The menu is anchored to the whole row. Remove shows only when editing is allowed,
            // and rename is always hidden, so renaming is reached only by tapping the name.
            final PopupMenu menu = new PopupMenu(itemView.getContext(), itemView);
            menu.inflate(R.menu.pdf_attachment_menu);
            menu.getMenu().findItem(R.id.attachment_remove).setVisible(editable);
            menu.getMenu().findItem(R.id.attachment_rename).setVisible(false);


            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    // Returning true marks the menu click as handled.
                    switch (item.getItemId())
                    {
                        case R.id.attachment_remove:
                            if (listener != null)
                            {
                                listener.onRequestRemove(AttachmentViewHolder.this, mAttach);
                            }
                            return true;

                        // Starts the edit and then falls through to the final return false.
                        case R.id.attachment_rename:
                            startEdit();
                            break;

                        case R.id.attachment_view:
                            // The listener check here comes on top of openAttachment's own
                            // listener check on the existing-file path; the download path does not
                            // use the listener.
                            if (listener != null)
                            {
                                openAttachment();
                            }
                            return true;

                        case R.id.data_object_send:
                        case R.id.data_object_share:
                        {
                            // Copies the stored file to a shared file named after the attachment.
                            // If that file cannot be made, it tries again with the generic base
                            // name "attachment" plus the attachment's extension.
                            File tmp = FileHelper.createSharedFile(mAttach.getName());
                            File src = new File(mAttach.getStoredFileName());
                            if (tmp == null) { tmp = FileHelper.createSharedFile("attachment", "." + mAttach.getExtension()); }

                            // Send and share use the same code path and differ only in their error
                            // strings and in the helper called at the end.
                            int fileFailError = item.getItemId() == R.id.data_object_send ? R.string.error_sending : R.string.error_sharing;
                            int errorTypeStringResource = item.getItemId() == R.id.data_object_send ? R.string.cannotSend : R.string.cannotAttach;
                            String errorTypeString = fragment.getString(errorTypeStringResource);

                            // Built ahead of time but shown only when a step fails: no temp file,
                            // a failed copy, or a helper returning false.
                            AlertDialog err = new AlertDialog.Builder(itemView.getContext()).setTitle(errorTypeString).setMessage(ObjectHelper.getStringResource(fileFailError, mAttach.getName())).setNeutralButton(R.string.actionDismiss, null).create();

                            if (tmp == null) { err.show(); }
                            else if (!FileHelper.copy(src, tmp)) { err.show(); }
                            else
                            {
                                if (item.getItemId() == R.id.data_object_share)
                                {
                                    // Share goes through ShareHelper.sendSharedFile, and send goes
                                    // through ShareHelper.viewSharedFile.
                                    if (!ShareHelper.sendSharedFile(tmp)) { err.show(); }
                                }
                                else if (item.getItemId() == R.id.data_object_send)
                                {
                                    if (!ShareHelper.viewSharedFile(tmp)) { err.show(); }
                                }
                            }

                            return true;
                        }
                    }
                    return false;
                }
            });

            menuButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    menu.show();
                }
            });
        }
    }

    public void setAllowEdits(boolean allowEdits)
    {
        updateForEditable(allowEdits);
    }

    /**
     * A null attachment clears mAttach but leaves the views showing whatever was bound before.
     */
    public void setAttachment(final DynamicFormAttachment att)
    {
        mAttach = att;
        if (att != null)
        {
            if (txtName != null)
            {
                // A blank name hides the label, yet placeholder text is still set, so the label
                // has text if it is shown later.
                if (att.getName() != null && !att.getName().isEmpty())
                {
                    txtName.setVisibility(View.VISIBLE);
                }
                else
                {
                    txtName.setVisibility(View.GONE);
                }

                String nm = att.getName();
                if (nm == null || nm.isEmpty())
                {
                    nm = ObjectHelper.getStringResource(R.string.labelBlankAssignmentPlaceholder).toString();
                }

                txtName.setText(nm);
            }

            if (imgThumb != null)
            {
                setThumbnilImage(att);
            }
        }
    }

    /**
     * Resets the row to a loading state before decoding. If the stored file name is null or empty,
     * nothing is started, so the progress bar stays up and mAttachType stays null.
     */
    private void setThumbnilImage(DynamicFormAttachment att) {
        ViewHelper.safeShowView(progBar);
        ViewHelper.safeHideView(imgThumb);
        imgThumb.setImageBitmap(null);
        thumbBitmap = null;
        mAttachType = null;

        if (att.getStoredFileName() != null && !att.getStoredFileName().isEmpty()) {
            final String storage = att.getStoredFileName();
            final DynamicFormAttachment boundAttach = att;
            AsyncHelper.postToBackground(new Runnable() {
                @Override
                public void run() {
                    // A bounds-only decode reads the size without loading pixels. A file that is
                    // not a decodable image leaves the width and height non-positive, and that
                    // sends it down the video branch.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(storage, options);
                    Bitmap bmp = null;
                    Listener.AttachmentType type;

                    if (options.outHeight > 0 && options.outWidth > 0) {
                        // mAttachType stays null until this background work finishes; openAttachment
                        // ignores taps until then.
                        type = Listener.AttachmentType.IMAGE;
                        int maxHeight = imgThumb.getMaxHeight();
                        int maxWidth = imgThumb.getMaxWidth();
                        // Base-2 logs of the size ratios, shifted by 0.5 before rounding. The smaller
                        // one decides, and images already within the maximum are not downsampled. For
                        // example, max 200x200 and a 2400x3200 image give widthLog -4 and
                        // heightLog -4, so the sample size is 2^4 = 16 and the decoded image is
                        // 150x200.
                        long heightLog = Math.round(Math.log((double) maxHeight / (double) options.outHeight) / Math.log(2.0) - 0.5);
                        long widthLog = Math.round(Math.log((double) maxWidth / (double) options.outWidth) / Math.log(2.0) - 0.5);

                        // Another case: a 300x300 image with a 200x200 maximum gives logs of -1,
                        // so the sample size is 2 and the decoded image is 150x150.
                        long sampleSize = (long) Math.pow(2.0, (double) Math.max(0L, -Math.min(widthLog, heightLog)));

                        options.inJustDecodeBounds = false;
                        options.inSampleSize = (int) sampleSize;
                        bmp = BitmapFactory.decodeFile(storage, options);
                    } else {
                        // Every file that did not decode as an image is tagged VIDEO. A frame is
                        // taken only when the has-video metadata key is present.
                        type = Listener.AttachmentType.VIDEO;
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(storage);
                            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                            if (hasVideo != null) {
                                bmp = ThumbnailUtils.createVideoThumbnail(storage, MediaStore.Video.Thumbnails.MICRO_KIND);
                            }
                        } catch (Exception e) {
                            InsightHelper.trackEvent("PDFAttachmentViewHolder: unexpected attachment type, error is " + e.getMessage());
                        } finally {
                            try {
                                retriever.release();
                            } catch (Exception e) {
                                InsightHelper.trackEvent("PDFAttachmentViewHolder: retriever release failed, error is " + e.getMessage());
                            }
                        }
                    }

                    // Falls back to the generic media icon, so a finished load never leaves the
                    // thumbnail empty.
                    if (bmp == null) {
                        bmp = BitmapFactory.decodeResource(SAFETYmanagerApp.getInstance().getResources(), R.drawable.ic_media);
                    }
                    final Bitmap resultBitmap = bmp;
                    final Listener.AttachmentType resultType = type;

                    // The bitmap and type are applied on the UI thread because views may only be
                    // changed there.
                    AsyncHelper.postToUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The holder may have been rebound to another attachment while
                            // decoding. A result for the old one is dropped so it cannot overwrite
                            // the new row.
                            if (mAttach != boundAttach) { return; }
                            mAttachType = resultType;
                            thumbBitmap = resultBitmap;
                            imgThumb.setImageBitmap(thumbBitmap);
                            ViewHelper.safeShowView(imgThumb);
                            ViewHelper.safeHideView(progBar);
                        }
                    });
                }
            });
        }
    }

    /**
     * When the stored file exists, the listener is called only once the thumbnail load has set
     * mAttachType. When it does not exist, the row shows progress and asks the view model to
     * download the file. A successful download reloads the thumbnail, which sets the type, and a
     * second tap then opens the file. A failed download shows a toast, and the progress bar stays
     * visible.
     */
    private void openAttachment() {
        File file = new File(mAttach.getStoredFileName());

        if (file.exists()) {
            if (listener != null && mAttachType != null) {
                listener.onRequestDisplay(AttachmentViewHolder.this, mAttach, mAttachType);
            }
        } else {
            ViewHelper.safeShowView(progBar);
            ViewHelper.safeHideView(imgThumb);

            // Observing with the fragment's view lifecycle owner stops these callbacks once the
            // fragment's view is destroyed.
            viewModel.downloadImage(mAttach).observe(fragment.getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    if (aBoolean) {
                        setThumbnilImage(mAttach);
                    } else {
                        Toast.makeText(fragment.getContext(), R.string.downlaodFailed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
