package ca.dortaro.safetymanager.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.io.FilenameUtils;

public class SignatureHelper {
  /**
   * Decoded bitmaps keyed by file name. Entries are dropped when their file is removed or replaced.
   */
  private static Map<String, Bitmap> signatureMap = new HashMap<>();

  /**
   * The leading zeros make this name sort before the date-stamped names in getSignatureNames.
   */
  private static final String defaultSignatureName = "0000-00-Primary";

  /**
   * Returns null when the file is missing, unreadable or not decodable. Only successful decodes
   * are cached, so a failure is retried on the next call.
   */
  public static Bitmap getSignature(String signatureName) {
    if (signatureMap.get(signatureName) == null) {
      // Acquire from disk and cache it
      File signatureFile = new File(FileHelper.getSignatureStore(), signatureName);
      if (signatureFile.exists() && signatureFile.canRead()) {
        Bitmap b = BitmapFactory.decodeFile(signatureFile.getAbsolutePath());
        if (b != null)
          signatureMap.put(signatureName, b);
      }
    }

    return signatureMap.get(signatureName);
  }

  public static List<String> getSignatureNames() {
    File signatureStore = FileHelper.getSignatureStore();
    if (signatureStore != null) {
      final String[] list = signatureStore.list();
      // directory listing order is not guaranteed, so sort it
      Arrays.sort(list);
      return Arrays.asList(list);
    } else
      return new ArrayList<>();
  }

  /**
   * The target keeps the source extension, so x.png becomes 0000-00-Primary.png.
   */
  public static boolean setDefaultSignature(File signatureTBD) {
    // this step potentially replaces an existing file with the target name, if it exists.
    File defaultFile = new File(FileHelper.getSignatureStore(), defaultSignatureName + "." + FilenameUtils.getExtension(signatureTBD.getName()));
    boolean renamed = signatureTBD.renameTo(defaultFile);
    signatureMap.remove(defaultFile.getName());
    return renamed;
  }

  private static String newSignatureBaseName() {
    // date-time stamp (yyyy-MM-ddHH-mm-ssSSS) followed by a random number
    SimpleDateFormat signatureDateFormatter = new SimpleDateFormat("yyyy-MM-ddHH-mm-ssSSS");
    // The random suffix runs from 0 to 9999 and separates saves in the same millisecond. Its width
    // varies, for example "7" or "4821".
    return signatureDateFormatter.format(new Date()) + new Random().nextInt(10000);
  }

  /**
   * Case-insensitive substring match, so a default name with any extension or surrounding text
   * counts.
   */
  public static boolean isDefaultSignature(String signatureName) {
    if (signatureName == null) return false;
    return signatureName.toLowerCase().contains(defaultSignatureName.toLowerCase());
  }

  public static boolean saveSignature(File rawSignature) {
    // Given a signature file, move it into the signature directory under a new name
    String sigType = FilenameUtils.getExtension(rawSignature.getName());
    // renameTo moves the file. When this returns true, rawSignature no longer exists at its old
    // path.
    return rawSignature.renameTo(new File(FileHelper.getSignatureStore(), newSignatureBaseName() + "." + sigType));
  }

  /**
   * Writes a new JPEG at quality 90 under a fresh time-stamped name.
   */
  public static boolean saveSignature(Bitmap rawSignature) {
    File sigFile = new File(FileHelper.getSignatureStore(), newSignatureBaseName() + ".jpg");
    boolean result = false;
    try {
      if (sigFile.exists())
        sigFile.delete();
      FileOutputStream out = new FileOutputStream(sigFile);
      rawSignature.compress(Bitmap.CompressFormat.JPEG, 90, out);
      result = true;
      out.close();
    } catch (Exception e) {
      InsightHelper.trackTrace("SignatureHelper.saveSignature(Bitmap): failed on output");
    }

    return result;
  }


  /**
   * A signature that is already absent counts as removed.
   */
  public static boolean removeSignature(String signatureName) {
    signatureMap.remove(signatureName);
    File signatureFile = new File(FileHelper.getSignatureStore(), signatureName);
    if (signatureFile.exists())
      return signatureFile.delete();
    else
      return true;
  }

  /**
   * A path with zero width or height counts as empty, such as a single dot or a perfectly
   * horizontal stroke.
   */
  public static boolean isSignatureEmpty(Path signature) {
    if (signature == null) return true;

    RectF bBox = new RectF();
    signature.computeBounds(bBox, false);

    return (bBox.height() == 0 || bBox.width() == 0);
  }

  //--------------------------------------------------------------------------------------------------------------------------------------------------
  public static final Paint defaultSignaturePaint = new Paint() {{
    setStyle(Paint.Style.STROKE);
    setStrokeCap(Paint.Cap.ROUND);
    setStrokeWidth(3F);
    setAntiAlias(true);
  }};

  public static Bitmap convertSignaturePath(Path signature) {
    // first find the bounding box so that the bitmap is minimal size
    RectF bBox = new RectF();
    signature.computeBounds(bBox, false);

    // This check must come before createBitmap, which rejects a zero width or height.
    if (isSignatureEmpty(signature)) return null;

    // Size truncates to whole pixels, so bounds of 120.7 x 40.2 give a 120 x 40 bitmap; each side is at least one pixel.
    Bitmap signatureBitmap = Bitmap.createBitmap(Math.max(1, (int) bBox.width()), Math.max(1, (int) bBox.height()), Bitmap.Config.ARGB_4444);
    final Canvas imageCanvas = new Canvas(signatureBitmap);

    imageCanvas.drawColor(0xffffffff);  // white background
    // The bitmap only covers the bounding box, so the path is moved to its origin.
    imageCanvas.translate(-bBox.left, -bBox.top);
    imageCanvas.drawPath(signature, defaultSignaturePaint);

    return signatureBitmap;
  }

}
