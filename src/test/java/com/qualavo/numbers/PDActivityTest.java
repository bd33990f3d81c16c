/*
 * Robolectric tests of PDActivity's web view setup, of the SSL prompt that MyWebViewClient shows,
 * and of the comment list read from the local site that SiteRule serves. open builds the activity
 * from the same extras a home-row tap sends. The web view is examined through its Robolectric
 * shadow, which records the last loaded URL, the client and the JavaScript interfaces.
 */
package com.qualavo.numbers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PDActivityTest {
    @Rule
    public final SiteRule site = new SiteRule();

    private static PDActivity open(int id) {
        return Robolectric.buildActivity(PDActivity.class, new Intent().putExtra("fromid", true).putExtra("id", id)).setup().get();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePostsPageThroughMyWebViewClient() {
        PDActivity post = open(113);
        WebView webView = (WebView) post.findViewById(R.id.pd_webview);
        assertEquals(post.getString(R.string.site_url) + "?p=113", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client instanceof MyWebViewClient);
        // One MyWebViewClient instance is both the web view's client and the JavaScript bridge
        // named Android.
        assertSame(client, shadowOf(webView).getJavascriptInterface("Android"));
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Loading Finished", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anSslErrorAsksBeforeItProceedsOrCancels() {
        PDActivity post = open(113);
        WebView webView = (WebView) post.findViewById(R.id.pd_webview);
        final StringBuilder calls = new StringBuilder();
        // The handler records its calls in order. The final string therefore proves that the first
        // dialog's positive button proceeded and the second dialog's negative button cancelled,
        // each exactly once.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                calls.append("proceed ");
            }

            @Override
            public void cancel() {
                calls.append("cancel");
            }
        };
        String confirmation = post.getString(R.string.ssl_confirmation_msg);

        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, ""));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title comes from invalid_certificate_alert_title; an expired certificate gets
        // ssl_expired_text with ssl_confirmation_msg appended as the message.
        assertEquals(post.getString(R.string.invalid_certificate_alert_title), text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals(post.getString(R.string.ssl_expired_text) + confirmation, text(dialog, android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a message on the main looper, so the looper
        // is idled before the same handler meets the next error.
        shadowOf(getMainLooper()).idle();

        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, new SslError(SslError.SSL_INVALID, (SslCertificate) null, ""));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // SSL_INVALID gets the default message, unlike SSL_EXPIRED, which has text of its own.
        assertEquals(post.getString(R.string.ssl_error_default_text) + confirmation, text(dialog, android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("proceed cancel", calls.toString());
    }

    @Test
    public void showsThePostsComments() throws Exception {
        final TextView comments = (TextView) open(114).findViewById(R.id.pd_comments);
        // Comments arrive from a background thread, so the test polls until the view has text.
        // Each comment line, the last included, ends in a blank line.
        SiteRule.waitFor(() -> comments.getText().length() > 0);
        assertEquals("Grace: Nice and clear.\n\nAlan: Agreed!\n\n", comments.getText().toString());
    }
}
