/*
 * Binds one PDFAttachment to a RecyclerView row: it shows the filename and description and decodes
 * a thumbnail on a background thread. Thumbnail taps and the popup menu go to an optional Listener
 * for display or removal. Rename edits the filename in place through attStore, and send/share
 * copies the stored file to a shared file before passing it to ShareHelper. The constructor and
 * setAllowEdits look up views and wire handlers, then setAttachment fills them. A background
 * result is applied only if the row still holds the same attachment once it reaches the UI thread.
 */
package ca.dortaro.safetymanager.ui.dialogs;

import android.content.Context;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.data.PDFAttachment;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.ShareHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class PDFAttachmentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Assigned by the owner of the row. It must be set before a rename is confirmed, because the
     * confirm handler calls change on it without a null check.
     */
    public DataSource.DataStore attStore = null;
    private Listener listener = null;
    private PDFAttachment mAttach = null;
    /**
     * Stays null until the background decode for the current attachment finishes. Until then,
     * onRequestDisplay receives a null type.
     */
    private Listener.AttachmentType mAttachType = null;

    private LinearLayout editView;
    private EditText txtEditName;
    private TextView txtName;
    private TextView txtDescription;
    private ImageView imgThumb;
    private ProgressBar progBar;
    /**
     * Holds the bitmap applied to imgThumb for the current attachment. It is cleared whenever a
     * new attachment is bound.
     */
    private Bitmap thumbBitmap;

    /**
     * Callbacks for actions the row does not handle itself, namely opening and removing an
     * attachment. Every call site checks for a null listener first.
     */
    public interface Listener {
        void onRequestDisplay(PDFAttachmentViewHolder fileHolder, PDFAttachment attach, AttachmentType type);
        void onRequestRemove(PDFAttachmentViewHolder fileHolder, PDFAttachment attach);

        enum AttachmentType {
            IMAGE, VIDEO
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The layout is inflated with no parent. All view lookups and handler wiring happen in
     * updateForEditable.
     */
    public PDFAttachmentViewHolder(final Context ctx, boolean editable) {
        super(LayoutInflater.from(ctx).inflate(R.layout.view_pdf_attachment, null));
        updateForEditable(editable);
    }

    /**
     * Acts only while the edit row is hidden, so tapping again does not overwrite text being
     * typed. It fills the field with the base name without the extension, which confirm adds back.
     * mAttach must be non-null here.
     */
    private void startEdit() {
        if (editView != null && editView.getVisibility() == View.GONE) {
            // Show edit view
            if (txtName != null) {
                txtName.setVisibility(View.GONE);
            }
            editView.setVisibility(View.VISIBLE);
            if (txtEditName != null) {
                txtEditName.setText(FilenameUtils.getBaseName(mAttach.getFilename()));
            }
        }
    }

    /**
     * Finds every view again and replaces the handlers, so it can be re-run with a new editable
     * flag. The confirm and cancel handlers are attached only when editable is true. The popup
     * menu is rebuilt on each call.
     */
    private void updateForEditable(boolean editable) {
        txtName = ViewHelper.safeFindViewOfType(itemView, R.id.content, TextView.class);
        txtDescription = ViewHelper.safeFindViewOfType(itemView, R.id.txtDescription, TextView.class);
        txtEditName = ViewHelper.safeFindViewOfType(itemView, R.id.txtEditName, EditText.class);
        imgThumb = ViewHelper.safeFindViewOfType(itemView, R.id.imgThumb, ImageView.class);
        progBar = ViewHelper.safeFindViewOfType(itemView, R.id.progressBar, ProgressBar.class);
        editView = ViewHelper.safeFindViewOfType(itemView, R.id.editName, LinearLayout.class);

        final ImageButton menuButton = ViewHelper.safeFindViewOfType(itemView, R.id.menuButton, ImageButton.class);
        ImageButton confirmButton = ViewHelper.safeFindViewOfType(itemView, R.id.confirmButton, ImageButton.class);
        ImageButton cancelButton = ViewHelper.safeFindViewOfType(itemView, R.id.cancelButton, ImageButton.class);

        if (imgThumb != null) {
            imgThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRequestDisplay(PDFAttachmentViewHolder.this, mAttach, mAttachType);
                    }
                }
            });
        }

        if (confirmButton != null && editable) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blocks an empty name and keeps the edit row open so the user can correct it
                    // or cancel.
                    if (txtEditName.getText() == null || txtEditName.getText().length() == 0) {
                        // Error - can't have empty name
                        new AlertDialog.Builder(itemView.getContext())
                                .setTitle("Check name")
                                .setMessage("Attachment name can't be empty.  Tap the x to go back to the original name.")
                                .create().show();
                    } else {
                        // Change name
                        attStore.change(new Runnable() {
                            @Override
                            public void run() {
                                // Runs inside attStore.change. Keeps the old extension: if the
                                // filename is "report.pdf" and "summary" is typed, the new
                                // filename is "summary.pdf".
                                mAttach.setFilename(txtEditName.getText().toString() + "." + FilenameUtils.getExtension(mAttach.getFilename()));
                            }
                        });
                        // Set label text
                        txtName.setText(mAttach.getFilename());

                        // Show normal view
                        if (editView != null) {
                            editView.setVisibility(View.GONE);
                        }

                        // Show item name
                        if (txtName != null) {
                            txtName.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        if (cancelButton != null && editable) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Show normal view
                    if (editView != null) {
                        // Cancel only swaps the rows back; mAttach is untouched, and the next edit
                        // refills the field from the stored filename.
                        editView.setVisibility(View.GONE);
                    }

                    // Show item name
                    if (txtName != null) {
                        txtName.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        if (txtName != null) {
            if (editable) {
                txtName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startEdit();
                    }
                });
            } else {
                // Clears any handler left from an earlier editable pass, so a read-only name
                // cannot start an edit.
                txtName.setOnClickListener(null);
            }
        }

        if (menuButton != null) {
            // The popup is anchored to the whole row rather than to the menu button.
            final PopupMenu menu = new PopupMenu(itemView.getContext(), itemView);
            menu.inflate(R.menu.pdf_attachment_menu);
            // Show/hide menu items based on edit status
            menu.getMenu().findItem(R.id.attachment_remove).setVisible(editable);
            menu.getMenu().findItem(R.id.attachment_rename).setVisible(editable);

            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.attachment_view:
                            if (listener != null) {
                                listener.onRequestDisplay(PDFAttachmentViewHolder.this, mAttach, mAttachType);
                            }
                            return true;
                        case R.id.data_object_send:
                        case R.id.data_object_share:
                            // First tries a shared file named after the attachment. If that
                            // returns null, it falls back to "attachment" plus the original
                            // extension, using "bin" only when getExtension returns null.
                            File sharedFile = FileHelper.createSharedFile(mAttach.getFilename());
                            File locFile = new File(mAttach.getStoredFilename());
                            if (sharedFile == null) {
                                final String fileExtension = ObjectHelper.defaultIfNull(FilenameUtils.getExtension(mAttach.getFilename()), "bin");
                                sharedFile = FileHelper.createSharedFile("attachment", "."+fileExtension);
                            }
                            // Both error texts are chosen up front, and one dialog is built and
                            // shown at whichever step fails.
                            int errorResId = menuItem.getItemId() == R.id.data_object_send ? R.string.error_sending : R.string.error_sharing;
                            String errorTitle = menuItem.getItemId() == R.id.data_object_send ? "Can't send" : "Can't attach";
                            AlertDialog dlg = new AlertDialog.Builder(itemView.getContext())
                                    .setTitle(errorTitle)
                                    .setMessage(ObjectHelper.getStringResource(errorResId, mAttach.getFilename()))
                                    .setNeutralButton("Dismiss", null)
                                    .create();
                            // Steps run in order and stop at the first failure: create the shared
                            // file, copy the stored file into it, then hand it off. The share item
                            // passes the copy to sendSharedFile and the send item to
                            // viewSharedFile.
                            if (sharedFile == null) {
                                dlg.show();
                            } else if (!FileHelper.copy(locFile, sharedFile)){
                                dlg.show();
                            } else if (menuItem.getItemId() == R.id.data_object_share && !ShareHelper.sendSharedFile(sharedFile)) {
                                dlg.show();
                            } else if (menuItem.getItemId() == R.id.data_object_send && !ShareHelper.viewSharedFile(sharedFile)) {
                                dlg.show();
                            }
                            return true;

                        case R.id.attachment_rename:
                            // Uses break instead of return, so this click falls through to the
                            // final return of false.
                            startEdit();
                            break;

                        case R.id.attachment_remove:
                            if (listener != null) {
                                listener.onRequestRemove(PDFAttachmentViewHolder.this, mAttach);
                            }
                            return true;

                        default:
                    }
                    // Reached for rename and for any unknown item id.
                    return false;
                }
            });

            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the menu built during the last updateForEditable call.
                    menu.show();
                }
            });
        }
    }

    /**
     * Rewires the handlers only; the bound attachment and its thumbnail are left as they are.
     */
    public void setAllowEdits(boolean allowEdits) {
        updateForEditable(allowEdits);
    }

    /**
     * A null attachment is stored as mAttach, and the views keep whatever they showed before.
     */
    public void setAttachment(final PDFAttachment att){
        mAttach = att;
        if(att != null){
            if(txtName != null) {
                // Hides the label when the filename is null or empty, so no blank line takes up
                // space in the row.
                if (att.getFilename() == null || att.getFilename().isEmpty()) {
                    txtName.setVisibility(View.GONE);
                } else {
                    txtName.setVisibility(View.VISIBLE);
                }

                txtName.setText(att.getFilename());
            }

            if(txtDescription != null) {
                if (att.getDescription() == null || att.getDescription().isEmpty()) {
                    txtDescription.setVisibility(View.GONE);
                } else {
                    txtDescription.setVisibility(View.VISIBLE);
                }

                txtDescription.setText(att.getDescription());
            }

            if(imgThumb != null){
                // Shows the spinner in place of the image until the background job posts a
                // thumbnail.
                ViewHelper.safeShowView(progBar);
                ViewHelper.safeHideView(imgThumb);

                imgThumb.setImageBitmap(null);
                // Reset so no earlier attachment's bitmap is kept while this one decodes.
                thumbBitmap = null;
                mAttachType = null;

                // With no stored filename, no decode is started, so the spinner stays shown and
                // the image stays hidden.
                if(att.getStoredFilename() != null && !att.getStoredFilename().isEmpty()) {
                    // Copied into a final local so the background runnable reads a fixed path,
                    // even if the attachment is changed later.
                    final String storage = att.getStoredFilename();

                    AsyncHelper.postToBackground(new Runnable() {
                        @Override
                        public void run() {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            // The first pass reads only the dimensions, without allocating pixels.
                            // Positive dimensions are taken to mean the file decodes as an image.
                            opt.inJustDecodeBounds = true;

                            BitmapFactory.decodeFile(storage, opt);
                            Bitmap thumb = null;
                            final Listener.AttachmentType type;

                            if (opt.outHeight > 0 && opt.outWidth > 0){
                                type = Listener.AttachmentType.IMAGE;

                                // Limits come from the ImageView. If no max is set, Android
                                // returns Integer.MAX_VALUE, the ratios fall below 1, the clamp to
                                // 0 applies, and the sample size is 1.
                                int reqHeight = imgThumb.getMaxHeight();
                                int reqWidth = imgThumb.getMaxWidth();

                                // Largest power of two that keeps both decoded sizes at or above
                                // the max size. E.g. max 100x100 and a 600x800 image: the smaller
                                // ratio is 6, log2(6) floors to 2, so the sample size is 2^2 = 4.
                                // Images smaller than the max are decoded at full size.
                                long inSampleSize = (long)Math.pow(2, Math.max(0, Math.floor(Math.log(Math.min((double)opt.outHeight / (double)reqHeight, (double)opt.outWidth / (double)reqWidth)) / Math.log(2))));

                                // The second pass decodes pixels at the computed sample size,
                                // reusing the same options object.
                                opt.inJustDecodeBounds = false;
                                opt.inSampleSize = (int)inSampleSize;
                                thumb = BitmapFactory.decodeFile(storage, opt);
                            }else {
                                // Any file that does not decode as an image is typed VIDEO, even
                                // without a video track. In that case thumb stays null and the
                                // default icon is used.
                                type = Listener.AttachmentType.VIDEO;
                                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                try {
                                    mmr.setDataSource(storage);
                                    if (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) != null) {
                                        // Builds the smallest system thumbnail kind, and only when
                                        // the metadata reports a video track.
                                        thumb = ThumbnailUtils.createVideoThumbnail(storage, MediaStore.Images.Thumbnails.MICRO_KIND);
                                    }
                                } catch (Exception ex){
                                    // Failures are only logged; thumb stays null, so the default
                                    // icon is used.
                                    InsightHelper.trackEvent("PDFAttachmentViewHolder: unexpected attachment type, error is " + ex.getMessage());
                                } finally {
                                    try {
                                        // The retriever is released whether or not extraction
                                        // failed, and errors from release itself are swallowed.
                                        mmr.release();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }

                            //Read the file failed, or non-image file, show default.
                            if(thumb == null) {
                                // Every path that yields no bitmap ends here, so the row always
                                // receives some image.
                                thumb = BitmapFactory.decodeResource(SAFETYmanagerApp.getInstance().getResources(), R.drawable.ic_media);
                            }
                            final Bitmap result = thumb;

                            AsyncHelper.postToUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Compares by identity. If the row has been rebound to another
                                    // attachment while decoding, the stale thumbnail and type are
                                    // dropped, and the spinner stays until that attachment's own
                                    // job posts.
                                    if (mAttach != att) {
                                        return;
                                    }
                                    mAttachType = type;
                                    thumbBitmap = result;
                                    imgThumb.setImageBitmap(thumbBitmap);
                                    ViewHelper.safeShowView(imgThumb);
                                    ViewHelper.safeHideView(progBar);
                                }
                            });
                        }
                    });
                }
            }
        }
    }
}
