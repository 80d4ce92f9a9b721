package ca.dortaro.safetymanager.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image checks and scaling for media attachments.
 */
public abstract class MediaHelper {

    /**
     * True when the file's content decodes as an image.
     */
    public static boolean isImage(File file) {
        return getImageBounds(file) != null;
    }

    /**
     * The image's size as a rectangle at 0,0, or null when the file is not a readable image.
     * Only the header is read.
     */
    public static Rect getImageBounds(File file) {
        if (file == null || !file.isFile()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    /**
     * Writes src to dst with both sides divided by scale; a scale below 2 keeps the size. PNG
     * stays PNG, anything else is written as JPEG. src and dst may be the same file. Returns false
     * when src can't be read or dst can't be written.
     */
    public static boolean scaleImageFile(File src, File dst, int scale) {
        if (src == null || dst == null) return false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap image = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (image == null) return false;
        if (scale > 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / scale),
                    Math.max(1, image.getHeight() / scale), true);
            if (scaled != image) image.recycle();
            image = scaled;
        }
        Bitmap.CompressFormat format = "image/png".equals(options.outMimeType)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(dst)) {
            return image.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            image.recycle();
        }
    }
}
