/*
 * Computes a rectangle at the origin that keeps the source size but takes the destination's aspect
 * ratio. It accepts either RectF or four-float arrays.
 */
package ca.dortaro.safetymanager.helpers;

import android.graphics.RectF;

public abstract class ScaleHelper {
  private static RectF convertFloatArray(float[] srcArray) {
    // Null arrays, or arrays shorter than four, give null; the elements map to left, top, right
    // and bottom.
    if(srcArray == null || srcArray.length < 4) return null;
    return new RectF(srcArray[0], srcArray[1], srcArray[2], srcArray[3]);
  }

  public static RectF getBaseScale(float[] sourceRect, float[] destRect) {
    return getBestScale(convertFloatArray(sourceRect), convertFloatArray(destRect));
  }

  public static RectF getBaseScale(float[] sourceRect, RectF destRect) {
    return getBestScale(convertFloatArray(sourceRect), destRect);
  }

  public static RectF getBaseScale(RectF sourceRect, float[] destRect) {
    return getBestScale(sourceRect, convertFloatArray(destRect));
  }

  public static RectF getBestScale(RectF sourceRect, RectF destRect) {
    // With either side null, the source comes back unchanged, possibly null.
    if(sourceRect == null || destRect == null) return sourceRect;

    float sourceRatio;
    float destRatio;
    sourceRatio = sourceRect.width() / sourceRect.height();
    destRatio = destRect.width() / destRect.height();

    // The result only grows: source 200x100 with dest 100x100 gives 200x200, and so does source
    // 100x200; equal ratios keep the source size.
    if(sourceRatio > destRatio) {
      // source is WIDER than dest, stretch height to match the dest ratio
      return new RectF(0, 0, sourceRect.width(), sourceRect.height() * sourceRatio / destRatio);
    }
    else {
      // source is NARROWER than dest, stretch width to match the dest ratio
      return new RectF(0, 0, sourceRect.width() * destRatio / sourceRatio, sourceRect.height());
    }
  }
}
