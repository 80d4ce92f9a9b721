/*
 * Shows toasts for the outcome of a DataSource operation. listenTo is the only way to build one,
 * and it registers the listener on the operation. The operation's Success or Error callbacks then
 * post a message to the UI thread, using the stored context and object description.
 */
package ca.dortaro.safetymanager.helpers;

import android.content.Context;
import android.widget.Toast;

import ca.dortaro.safetymanager.R;

// Listens to a data operation and pops up a Toast when it succeeds or fails.
public class ToastNotifyListener extends DataSource.OperationListener {

  private String detailsString;
  private Context opContext;

  public static final ToastNotifyListener listenTo(DataSource.DataOperation op, Object src, Context ctx) {

    // Without a context no toast can be made, so nothing is registered.
    if (ctx == null) return null;  // can't tell anyone

    if (op == null) {
      // A null operation is reported as a failed save right away, and nothing is registered.
      Toast.makeText(ctx, "Can't save" + objectDescription(src) + ", you may be running out of space on your device.", Toast.LENGTH_LONG).show();
      return null;
    }

    ToastNotifyListener tnl = new ToastNotifyListener(objectDescription(src), ctx);
    op.addListener(tnl);
    return tnl;
  }

  private static String objectDescription(Object o) {
    if(o==null) return "";
    return " "+o.toString();  // want to prefix a leading space
  }

  private ToastNotifyListener(String details, Context ctx) {
    detailsString = details;
    opContext = ctx;
  }

  @Override
  public void Success(DataSource.DataOperation op) {
    // Posted so the toast is shown on the UI thread, whichever thread calls back.
    AsyncHelper.postToUIThread(new Runnable() {public void run() {
      Toast.makeText(opContext, "Saving"+detailsString+" to server succeeded", Toast.LENGTH_LONG).show();
    }});
  }

  @Override
  public void Error(DataSource.DataOperation op) {
    AsyncHelper.postToUIThread(new Runnable() {public void run() {
      // Network and large data both allowed gives the generic failure. Network allowed without
      // large data gives the large-data message. Network not allowed but reachable gives the
      // data-disabled message. Otherwise the no-network message is shown.
      if(NetworkHelper.getInstance().isNetworkAllowed() && NetworkHelper.getInstance().isLargeDataAllowed()) {
        Toast.makeText(opContext, ObjectHelper.getStringResource(R.string.saveFailedUnknown, detailsString), Toast.LENGTH_LONG).show();
      }
      else{
        if (NetworkHelper.getInstance().isNetworkAllowed()) {
          Toast.makeText(opContext, ObjectHelper.getStringResource(R.string.saveFailedLargeDataDisabled, detailsString), Toast.LENGTH_LONG).show();
        } else if (!NetworkHelper.getInstance().isNetworkAllowed() && NetworkHelper.getInstance().isNetworkAccessible()) {
          Toast.makeText(opContext, ObjectHelper.getStringResource(R.string.saveFailedDataDisabled, detailsString), Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(opContext, ObjectHelper.getStringResource(R.string.saveFailedNoNetwork, detailsString), Toast.LENGTH_LONG).show();
        }
      }
    }});
  }
}
