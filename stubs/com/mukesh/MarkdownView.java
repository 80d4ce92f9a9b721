// Stand-in for a Markdown view library (not served), written from the app's calls: a WebView that shows Markdown
// rendered to HTML by the served org.commonmark library.
package com.mukesh;

import android.content.Context;
import android.webkit.WebView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public class MarkdownView extends WebView {
    public MarkdownView(Context context) {
        super(context);
    }

    public void setMarkDownText(String markdown) {
        String html = HtmlRenderer.builder().build().render(Parser.builder().build().parse(markdown));
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
