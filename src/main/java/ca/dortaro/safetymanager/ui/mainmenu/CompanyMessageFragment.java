/*
 * Shows the current company message in a WebView and lets the user acknowledge it. onStart shows a
 * loading text, then subscribes to the message service; a message is rendered as HTML, and a
 * failure picks a fallback text by exception type. A partial result is shown together with a
 * warning. Each subscription is kept in a DisposableTracker under a random UUID and disposed when
 * it completes. The message request is also disposed in onStop and made again on the next onStart,
 * while an acknowledgement records the current user and finishes the activity on success or
 * failure.
 */
package ca.dortaro.safetymanager.ui.mainmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.db.CompanyMessage;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.DisposableTracker;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.repository.exceptions.NetworkUnavailableException;
import ca.dortaro.safetymanager.repository.helpers.PartialResultHelper;
import ca.dortaro.safetymanager.services.ServiceProvider;
import ca.dortaro.safetymanager.services.companymessage.NoMessageException;
import ca.dortaro.safetymanager.ui.SAFETYmanagerFragment;

import java.util.UUID;

public class CompanyMessageFragment extends SAFETYmanagerFragment {
    //region Members
    private final DisposableTracker disposableTracker = new DisposableTracker();
    /**
     * Key of the in-flight message request, kept so onStop can dispose it.
     */
    private UUID messageRequestUuid;
    //endregion

    //region Lifecycle and initialization
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.titleCompanyMessage);
    }

    public static CompanyMessageFragment newInstance() {
        CompanyMessageFragment retval = new CompanyMessageFragment();

        Bundle arguments = new Bundle();
        retval.setArguments(arguments);

        return retval;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no view or no WebView, no request is made.
        View v = getView();
        if (v == null) {
            return;
        }
        WebView webView = ViewHelper.safeFindViewOfType(v, R.id.companyMessage, WebView.class);
        if (webView == null) {
            return;
        }
        // Placeholder text shown until the request completes.
        webView.loadData(getString(R.string.messageCompanyMessageLoading), "text/plain", "utf-8");
        UUID uuid = UUID.randomUUID();
        messageRequestUuid = uuid;
        disposableTracker.put(uuid, ServiceProvider.get(getContext())
                .getCompanyMessageService()
                .getCurrentMessage()
                .subscribe(
                        msg -> {
                            showMessage(msg, webView);
                            disposableTracker.dispose(uuid);
                        },
                        e -> {
                            // Checked first: a failure can still carry a message, which is then
                            // shown along with a warning built from the cause. Only when no such
                            // message exists does the exception type choose the text.
                            CompanyMessage msg = (CompanyMessage) PartialResultHelper.getPartialResultValue(e);
                            if (msg != null) {
                                showMessage(msg, webView);
                                showWarning(e.getCause());
                            } else if (e instanceof NoMessageException) {
                                webView.loadData(getString(R.string.messageNoCurrentCompanyMessage), "text/plain", "utf-8");
                            } else if (e instanceof NetworkUnavailableException) {
                                webView.loadData(getString(R.string.messageNoCurrentCompanyMessageNoNetwork), "text/plain", "utf-8");
                            } else {
                                webView.loadData(getString(R.string.errorCompanyMessageLookupError), "text/plain", "utf-8");
                            }
                            disposableTracker.dispose(uuid);
                        }
                ));
    }

    private void showWarning(Throwable e) {
        Activity activity = getActivity();
        // A missing network only gets a toast. Other causes get a dialog, but only while the
        // activity is alive, because a dialog cannot be shown on a finishing or destroyed
        // activity.
        if (e instanceof NetworkUnavailableException) {
            Toast.makeText(getContext(), R.string.errorCompanyMessageLocalOnlyNoNetwork, Toast.LENGTH_LONG).show();
        } else if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.errorCompanyMessageLocalOnly)
                    .setTitle(R.string.errorTitle)
                    .setNeutralButton(R.string.actionDismiss, null)
                    .show();
        }
    }

    private void showMessage(CompanyMessage msg, WebView webView) {
        // The HTML is passed base64-encoded, because loadData treats unencoded content as URL data
        // and characters such as '#' or '%' would corrupt it.
        webView.loadData(Base64.encodeToString(msg.getMessage().getBytes(), Base64.NO_PADDING), "text/html", "base64");
    }

    /**
     * Either callback may arrive after detach, so the context and activity are checked separately.
     */
    private void safeShowToastAndFinish(int msgId, int duration) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msgId, duration).show();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.msgAcknowledge) {
            UUID uuid = UUID.randomUUID();
            // This request is not stored in messageRequestUuid, so onStop does not cancel it; its
            // tracker entry is disposed when it completes.
            disposableTracker.put(uuid, ServiceProvider.get(getContext())
                    .getCompanyMessageService()
                    .recordAcknowledgement(DataSource.getCurrentUser())
                    .subscribe(
                            () -> {
                                safeShowToastAndFinish(R.string.messageCompanyMessageAcknowledged, Toast.LENGTH_SHORT);
                                disposableTracker.dispose(uuid);
                            },
                            e -> {
                                safeShowToastAndFinish(R.string.messageCompanyMessageAcknowledgeFailed, Toast.LENGTH_LONG);
                                disposableTracker.dispose(uuid);
                            }
                    )
            );
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_message, container, false);

        return view;
    }

    @Override
    public void onStop() {
        // The message request is made again in onStart.
        if (messageRequestUuid != null) {
            // Disposing here stops a late result from writing into the WebView after the fragment
            // has stopped.
            disposableTracker.dispose(messageRequestUuid);
            messageRequestUuid = null;
        }
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    //endregion
}
