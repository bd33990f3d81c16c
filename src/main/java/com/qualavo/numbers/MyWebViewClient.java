/*
 * WebView client that shows a toast whenever a page finishes loading and offers a showToast method
 * for page scripts. On an SSL error it shows a dialog whose text depends on the primary error
 * type. The dialog then hands the user's choice to the SslErrorHandler by calling proceed or
 * cancel.
 */
package com.qualavo.numbers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class MyWebViewClient extends WebViewClient {
    private Context context;
    private Activity activity;

    public MyWebViewClient(Context context, Activity activity) {

        this.context = context;
        this.activity = activity;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        Toast.makeText(context,"Loading Finished",Toast.LENGTH_SHORT).show();
    }

    /**
     * Page script can call this only when the object is registered with
     * WebView.addJavascriptInterface.
     */
    @JavascriptInterface
    public void showToast(String toast) {
       Toast.makeText(context,toast,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // The dialog builder uses the stored context, so that context needs to be one that can
        // host a dialog, such as an activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.invalid_certificate_alert_title);
        // Kept as the message for any primary error not matched by the switch below.
        String message = activity.getString(R.string.ssl_error_default_text);
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                message = activity.getString(R.string.ssl_untrusted_text);
                break;
            case SslError.SSL_EXPIRED:
                message = activity.getString(R.string.ssl_expired_text);
                break;
            case SslError.SSL_IDMISMATCH:
                message = activity.getString(R.string.ssl_hostname_mismatch_text);
                break;
            case SslError.SSL_NOTYETVALID:
                message = activity.getString(R.string.ssl_invalid_text);
                break;
        }
        // The confirmation text is appended to whichever message was chosen.
        message += activity.getString(R.string.ssl_confirmation_msg);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ssl_proceed_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continues loading despite the certificate error, while the negative button stops
                // the load.
                handler.proceed();
            }
        });
        builder.setNegativeButton(R.string.ssl_cancel_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
