/*
 * Computes axis helpers: a list's min and max, evenly spaced tick values, and list-to-array
 * conversion. getTicks takes a first tick, last tick and signed step from computeTickRange, whose
 * step niceStep picks, then rounds each tick through the shared NumberFormat.
 */
package org.achartengine.internal.b;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class AxisMath {
  private static final NumberFormat numberFormat = NumberFormat.getNumberInstance();
  public static final double MAX_VALUE = Double.MAX_VALUE;

  private AxisMath() {
  }

  public static double[] getMinMax(List<Double> values) {
    // An empty list yields {0, 0}; a single value is both min and max.
    if (values.size() == 0) {
      return new double[2];
    }
    double min = values.get(0);
    double max = min;
    int length = values.size();
    for (int i = 1; i < length; i++) {
      double num = values.get(i);
      min = Math.min(min, num);
      max = Math.max(max, num);
    }
    return new double[] { min, max };
  }

  public static List<Double> getTicks(double start, double end, int maxTicks) {
    numberFormat.setMaximumFractionDigits(5);
    List<Double> tickValues = new ArrayList<Double>();
    double[] range = computeTickRange(start, end, maxTicks);
    // Example: 0 to 10 with maxTicks 5 gives step 2, so 10/2 + 1 = 6 ticks. Equal bounds give step
    // 0, the division yields NaN, which casts to 0, so one tick results.
    int numTicks = (int) ((range[1] - range[0]) / range[2]) + 1;
    for (int i = 0; i < numTicks; i++) {
      double tickValue = range[0] + i * range[2];
      try {
        // Formatting to five fraction digits and parsing back trims floating error, such as
        // 0.30000000000000004 to 0.3; on a parse failure the unrounded value is kept.
        tickValue = numberFormat.parse(numberFormat.format(tickValue)).doubleValue();
      } catch (ParseException e) {
      }
      tickValues.add(tickValue);
    }
    return tickValues;
  }

  // Returns the first tick, the last tick and the (signed) step between ticks.
  private static double[] computeTickRange(double start, double end, int maxTicks) {
    if (Math.abs(start - end) < 0.0000001f) {
      return new double[]{start, start, 0f};
    }
    boolean swapped = false;
    // Reversed bounds are ordered for the math, then returned descending with a negative step: 10
    // to 0 gives {10, 0, -2}.
    if (start > end) {
      double temp = start;
      start = end;
      swapped = true;
      end = temp;
    }
    double range = niceStep(Math.abs(start - end) / maxTicks);
    double tmpStart = Math.ceil(start / range) * range;
    double tmpEnd = Math.floor(end / range) * range;
    return swapped ? new double[] { tmpEnd, tmpStart, -1 * range } : new double[] { tmpStart,
        tmpEnd, range };
  }

  // Rounds the step up to 1, 2, 5 or 10 times a power of ten.
  private static double niceStep(double step) {
    // Example: 0.37 has exponent -1, scales to 3.7, becomes 5 and returns 0.5.
    int n10 = (int) Math.floor(Math.log10(step));
    step = step * Math.pow(10, -n10);
    if (step > 5) {
      step = 10;
    } else if (step > 2) {
      step = 5;
    } else if (step > 1) {
      step = 2;
    }
    step = step * Math.pow(10, n10);
    return step;
  }

  public static float[] toFloatArray(List<Float> list) {
    final int length = list.size();
    float[] ret = new float[length];
    for (int i = 0; i < length; i++) {
      ret[i] = list.get(i);
    }
    return ret;
  }
}
