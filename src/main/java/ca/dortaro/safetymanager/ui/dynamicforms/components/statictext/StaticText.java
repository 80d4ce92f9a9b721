/*
 * Builds a display-only form component from a field's default value. The value is shown either as
 * Markdown in a MarkdownView or as HTML in a TextView, and the field's type detail decides which.
 * The "md64" and "html64" variants are base64-decoded first. Links tapped inside Markdown are
 * passed to openRelevantIntentOnURLType, which starts an activity chosen by the link's scheme.
 * getStaticTextView must run before refresh, because refresh works on the view that call stores.
 */
package ca.dortaro.safetymanager.ui.dynamicforms.components.statictext;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.ui.itemadapters.DynamicComponentsBase;

import com.mukesh.MarkdownView;

import java.io.UnsupportedEncodingException;

public class StaticText extends View implements DynamicComponentsBase {

    Context context;
    Field field;
    /**
     * One layout-params object serves both branches of getStaticText, so each call sets the same
     * margins on it again before attaching it to a new view.
     */
    LinearLayout.LayoutParams lp;
    private View view;

    public StaticText(Context context, Field field) {
        super(context);
        this.context = context;
        this.field = field;
        this.lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
    }

    /***
     * Returns the static text item.
     * If its an MD view then it returns the view with the MD string.
     * Otherwise it returns a TextView with the text parsed as HTML.
     */
    public View getStaticText(String msg, boolean isMD) {
        if (isMD) {
            MarkdownView mdView = new MarkdownView(context);
            // Both shouldOverrideUrlLoading overloads are handled, so links are caught through
            // either the string-URL form or the WebResourceRequest form. Returning true keeps the
            // web view from loading the link itself and leaves it to an external activity.
            mdView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    openRelevantIntentOnURLType(url);
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Uri url = request.getUrl();
                    openRelevantIntentOnURLType(url.toString());
                    return true;
                }
            });
            lp.setMargins(10, 10, 10, 0);
            mdView.setLayoutParams(lp);
            mdView.setMarkDownText(msg);
            return mdView;
        } else {
            TextView tv = new TextView(context);
            lp.setMargins(10, 10, 10, 0);
            tv.setLayoutParams(lp);
            tv.setPadding(0,0,10,10);
            // From API 24 the legacy mode flag is passed explicitly. Older releases only offer the
            // single-argument fromHtml.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(msg));
            }
            return tv;
        }
    }

    /**
     * Decodes with Base64.DEFAULT and reads the bytes as UTF-8. If the charset is reported
     * unsupported, the still-encoded input is returned as it was.
     */
    private String base64Decode(String encodedString) {
        byte[] decodedBytes = Base64.decode(encodedString, Base64.DEFAULT);
        try {
            return new String(decodedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return encodedString;
        }
    }

    /**
     * Keeps the built view in a field, because refresh changes that stored view rather than
     * building a new one.
     */
    public View getStaticTextView() {
        view = getStaticText();
        return view;
    }

    /**
     * "md" shows Markdown as stored and "md64" shows it base64-decoded. "html64" shows decoded
     * HTML. "html", any other detail and a null detail all show the raw default value as HTML. For
     * example, "md64" with "IyBIaQ==" renders the Markdown "# Hi".
     */
    public View getStaticText() {
        if (field.getTypeDetail() != null) {
            if (field.getTypeDetail().equals("md")) {
                return getStaticText(field.getDefaultValue(), true);
            } else if (field.getTypeDetail().equals("md64")) {
                return getStaticText(base64Decode(field.getDefaultValue()), true);
            } else if (field.getTypeDetail().equals("html64")) {
                return getStaticText(base64Decode(field.getDefaultValue()), false);
            } else if (field.getTypeDetail().equals("html")) {
                return getStaticText(field.getDefaultValue(), false);
            } else {
                return getStaticText(field.getDefaultValue(), false);
            }
        } else {
            return getStaticText(field.getDefaultValue(), false);
        }
    }

    /**
     * "mailto:" opens a send-to intent and "tel:" opens the dialer without placing a call.
     * Anything else opens with ACTION_VIEW. If no installed activity handles the intent, the
     * exception is printed and the tap does nothing.
     */
    private void openRelevantIntentOnURLType(String URL) {
        try {
            if (URL.startsWith("mailto:")) {
                context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(URL)));
            } else if (URL.startsWith("tel:")) {
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(URL)));
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The view is hidden only when visibility is explicitly false, so a null visibility counts as
     * visible. A null read-only flag leaves the enabled state unchanged. The background colour is
     * applied every time.
     */
    @Override
    public void refresh() {
        if (field.getVisible() != null && !field.getVisible()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        if (field.getReadOnly() != null) {
            view.setEnabled(!field.getReadOnly());
        }

        view.setBackgroundColor(field.getBackgroundColor());
    }
}
