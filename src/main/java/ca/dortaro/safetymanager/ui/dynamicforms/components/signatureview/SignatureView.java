/*
 * Shows a signature field as a tappable image and stores the signature as a PNG data URL string in
 * the shared formData map. A tap opens a dialog where the user either draws a new signature or
 * picks a stored one; both paths show the bitmap, encode it, clear an invalid background, notify
 * the field and then the host through OnSignatureAdded. getSignatureView builds the image and
 * redraws any saved value, and must run before refresh, which reads the same imageView.
 */
package ca.dortaro.safetymanager.ui.dynamicforms.components.signatureview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.helpers.SignatureHelper;
import ca.dortaro.safetymanager.helpers.SignatureViewHelper;
import ca.dortaro.safetymanager.ui.dialogs.SignatureListFragmentDialog;
import ca.dortaro.safetymanager.ui.forms.PDFFormActivity;
import ca.dortaro.safetymanager.ui.itemadapters.DynamicComponentsBase;
import ca.dortaro.safetymanager.ui.pdf.SignatureFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

public class SignatureView extends View implements DynamicComponentsBase {
    Context context;
    Field field;
    HashMap<String, Object> formData;
    ImageView imageView;
    OnSignatureAdded onSignatureAdded;

    /**
     * This prefix is 22 characters long; the restore code below strips exactly that many
     * characters before decoding.
     */
    private final String dataUrlPrefix = "data:image/png;base64,";
    private final String signaturePhotoStorageKey = PDFFormActivity.class.getCanonicalName() +
            ".signaturePhotoStorageKey";
    private File signaturePhotoStorage = null;
    private final String signatureFieldNameKey = PDFFormActivity.class.getCanonicalName() +
            ".signatureFieldNameKey";

    public final static int SIGNATURE_PHOTO_REQUEST = 32837;
    /**
     * Static, so a single value is shared by every SignatureView; while it is true a tap skips the
     * dialog and only notifies the host.
     */
    private static boolean isSignatureAdded;


    public SignatureView(Context context, Field field, HashMap<String, Object> formData) {
        super(context);
        // The context must implement OnSignatureAdded, or this cast throws ClassCastException and
        // the view is never built.
        onSignatureAdded = (OnSignatureAdded) context;
        this.context = context;
        this.field = field;
        this.formData = formData;
    }

    public ImageView getSignatureView() {
        imageView = new ImageView(context);
        // Full width with a fixed height of 200 pixels and 10-pixel side margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
        lp.setMargins(10, 0, 10, 0);
        imageView.setLayoutParams(lp);
        imageView.setBackgroundResource(R.drawable.shadow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSignatureAdded) {
                    SignatureViewHelper.SignatureViewDialog(context,
                            // callback for signature fragment dismissal
                            new SignatureFragment.Listener() {
                                @Override
                                public void onDismiss(Path path) {
                                    // A null path means the drawing dialog closed with nothing to
                                    // save, so formData and the image stay unchanged.
                                    if (path != null) {
                                        // convert the path to a bitmap
                                        Bitmap bmp = SignatureHelper.convertSignaturePath(path);

                                        // set the image view bitmap to be the signature
                                        imageView.setImageBitmap(bmp);

                                        // convert the bitmap to data
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                        // Base64.DEFAULT inserts line breaks into the output, so
                                        // the stored string can span several lines after the
                                        // prefix.
                                        String base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                                        String encodedData = dataUrlPrefix + base64;

                                        // Replaces any earlier signature saved under this field's
                                        // name.
                                        formData.put(field.getName(), encodedData);

                                        // check to see if this field background is set to invalid
                                        if (field.getBackgroundColor() == getResources().getColor(R.color.invalidField)) {
                                            // make sure to change the color back to white once user selects an option
                                            field.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                                            // Both the field and the image drop the invalid
                                            // colour; otherwise the next refresh would paint it
                                            // back from the field.
                                            imageView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                                        }

                                        // Called only after formData holds the new value, so
                                        // listeners see the signature.
                                        field.callbackFieldValueSet();

                                        onSignatureAdded();
                                    }
                                }
                            },
                            // callback for a stored signature being chosen
                            new SignatureListFragmentDialog.Listener() {
                                @Override
                                public void onDismissed(Bitmap bmp) {
                                    // save the selected stored signature to props
                                    if (bmp != null) {
                                        // set the image view bitmap to be the signature
                                        imageView.setImageBitmap(bmp);

                                        // convert the bitmap to data
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        // Encoded the same way as a drawn signature, so both
                                        // sources are saved in one data URL form.
                                        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                        String base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                                        String encodedData = dataUrlPrefix + base64;

                                        formData.put(field.getName(), encodedData);

                                        // check to see if this field background is set to invalid
                                        if (field.getBackgroundColor() == getResources().getColor(R.color.invalidField)) {
                                            // make sure to change the color back to white once user selects an option
                                            field.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                                            imageView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                                        }

                                        field.callbackFieldValueSet();

                                        onSignatureAdded();
                                    }
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                // Cancelling leaves the current image and formData as they were.
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // do nothing
                                }
                            });
                } else {
                    // With a signature already marked as added, a tap only notifies the host
                    // again.
                    onSignatureAdded();
                }
            }
        });
        // Redraws a previously saved signature when the view is built over formData that already
        // holds this field.
        if (formData.containsKey(field.getName())) {
            // get bitmap from data
            Object value = formData.get(field.getName());
            if (value instanceof String) {
                // Starts empty so a value that fails to decode falls through as an empty array.
                byte[] decodedByteArray = new byte[0];
                try {
                    // Drops the first 22 characters, the length of dataUrlPrefix; a string shorter
                    // than that, or not valid Base64, throws and the catch leaves the array empty.
                    decodedByteArray = Base64.decode(((String) value).substring(22), Base64.DEFAULT);
                } catch (Exception ex) {
                    // string isn't a base64 string, IGNORE!!
                }
                // decodeByteArray returns null for an empty or non-image array, which leaves the
                // image blank instead of failing.
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.length);

                // set the image view bitmap to be the signature
                imageView.setImageBitmap(bitmap);
            }
        }
        return imageView;
    }

    private void onSignatureAdded() {
        if (onSignatureAdded != null) {
            onSignatureAdded.SignatureAdded();
        }
    }

    /**
     * Needs getSignatureView to have run first, since imageView is created there.
     */
    @Override
    public void refresh() {
        // If the field visibility is set to false remove from view
        if (field.getVisible() == null || field.getVisible() == true) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // check to see if field is read only, if so disable field
        if (field.getReadOnly() != null) {
            // A null read-only flag leaves the image as it is; a disabled view no longer performs
            // clicks, so the dialog cannot open.
            imageView.setEnabled(!field.getReadOnly());
        }

        // Replaces the shadow drawable set at creation with the field's plain colour on every
        // refresh.
        imageView.setBackgroundColor(field.getBackgroundColor());
    }
}
