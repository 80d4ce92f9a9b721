/*
 * Null-tolerant view lookups and visibility changes. Each lookup returns the view only when it is
 * found under a non-null view, dialog or activity and is of the requested class; otherwise it
 * returns null.
 */
package ca.dortaro.safetymanager.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class ViewHelper {

  public static <E extends View> E safeFindViewOfType(View view, int id, Class<E> viewClass) {
    if (view == null) return null;

    View v = view.findViewById(id);
    E vType;
    // isInstance is false for null, so a missing id also yields null rather than an exception.
    if (viewClass.isInstance(v))
      vType = viewClass.cast(v);
    else
      return null;
    return vType;
  }


  public static <E extends View> E safeFindViewOfType(Dialog dialog, int id, Class<E> viewClass) {
    if (dialog == null) return null;

    View v = dialog.findViewById(id);
    E vType;
    if (viewClass.isInstance(v))
      vType = viewClass.cast(v);
    else
      return null;
    return vType;
  }


  public static <E extends View> E safeFindViewOfType(Activity activity, int id, Class<E> viewClass) {
    if (activity == null) return null;

    View v = activity.findViewById(id);
    E vType;
    if (viewClass.isInstance(v))
      vType = viewClass.cast(v);
    else
      return null;
    return vType;
  }

  public static void safeShowView(View v) {
    if (v != null)
      v.setVisibility(View.VISIBLE);
  }

  public static void safeHideView(View v) {
    // INVISIBLE keeps the layout space; safeGoneView uses GONE, which releases it.
    if (v != null)
      v.setVisibility(View.INVISIBLE);
  }

  public static void safeGoneView(View v) {
    if (v != null)
      v.setVisibility(View.GONE);

  }
}
