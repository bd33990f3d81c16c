/*
 * Opens one post. The id from the starting intent selects both the page shown in a
 * JavaScript-enabled web view and the replies fetched in the background through HomeActivity.fetch
 * and ParseJSON. The page load and the comment fetch start together and do not wait for each
 * other. Comments are appended on the main thread once parsed.
 */
package com.qualavo.numbers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualavo.numbers.models.CommentsData;

import java.util.List;

public class PDActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pd);
        // A missing id extra gives -1, which then goes into both addresses, for example ?p=-1.
        int id = getIntent().getIntExtra("id", -1);

        // The post's page, through MyWebViewClient, which the page's JavaScript can call too.
        WebView webView = (WebView) findViewById(R.id.pd_webview);
        MyWebViewClient client = new MyWebViewClient(this, this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(client);
        webView.addJavascriptInterface(client, "Android");
        webView.loadUrl(getString(R.string.site_url) + "?p=" + id);

        // The post's comments, read the way HomeActivity reads posts.
        final TextView comments = (TextView) findViewById(R.id.pd_comments);
        // Replies come from api_base_url whatever use_jetpack_api says for the home list.
        final String url = getString(R.string.api_base_url) + "posts/" + id + "/replies/";
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CommentsData> list = new ParseJSON(HomeActivity.fetch(url)).parseComments();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (CommentsData commentsData : list) {
                            comments.append(commentsData.getName() + ": " + commentsData.getContent() + "\n\n");
                        }
                    }
                });
            }
        }).start();
    }
}
