/*
 * Shows the site's posts as a list that grows a page at a time. loadPage fetches one page of JSON
 * on a background thread and parses it there, using whichever API the use_jetpack_api flag picks.
 * It then hands the result to the main thread, which appends each post to both posts and the
 * adapter. The scroll listener asks for the next page once the last row is visible, gated by
 * loading, page and totalpagecount. A row tap looks the post up by adapter position and opens
 * PDActivity with its id.
 */
package com.qualavo.numbers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.qualavo.numbers.models.AllData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class HomeActivity extends AppCompatActivity {

    /**
     * posts and itemAdapter grow in step, one entry each per post and in the same order, so an
     * adapter position also indexes posts; both change only on the main thread.
     */
    private ItemAdapter<Item4> itemAdapter = new ItemAdapter<>();
    private List<AllData> posts = new ArrayList<>();
    /**
     * The last page received, 0 until the first arrives; it is set when the rows land, not when
     * the request starts.
     */
    private int page = 0;
    /**
     * The parser's page total. With 14 posts at 12 a page it is 2.0, so after page 1 the check 1 <
     * 2.0 allows one more load, and after page 2 the check 2 < 2.0 stops further loads.
     */
    private double totalpagecount = 0;
    /**
     * True from the start of a load until its rows are added, so scroll events during a fetch
     * start no second request for the same page.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        FastAdapter<Item4> fastAdapter = new FastAdapter<>();
        // A tap opens the post, as the push notification does.
        fastAdapter.withOnClickListener(new FastAdapter.OnClickListener<Item4>() {
            @Override
            public boolean onClick(View v, IAdapter<Item4> adapter, Item4 item, int position) {
                Intent i = new Intent(HomeActivity.this, PDActivity.class);
                i.putExtra("fromid", true);
                // The post's id string must be a decimal number, since Integer.parseInt throws on
                // anything else, including null.
                i.putExtra("id", Integer.parseInt(posts.get(position).getId()));
                startActivity(i);
                return true;
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.home_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(itemAdapter.wrap(fastAdapter));
        // The next page loads when the last row shows, while there are pages left.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!loading && page < totalpagecount
                        && layoutManager.findLastVisibleItemPosition() == itemAdapter.getAdapterItemCount() - 1) {
                    loadPage(page + 1);
                }
            }
        });
        // page 0 and totalpagecount 0 keep the scroll check false until this first page arrives.
        loadPage(1);
    }

    /**
     * Reads one page of 12 posts from the API that the settings choose, and adds its rows.
     */
    private void loadPage(final int number) {
        loading = true;
        final boolean jetpack = getResources().getBoolean(R.bool.use_jetpack_api);
        // For page 2 the Jetpack address ends in posts/?number=12&page=2 and the other in
        // ?json=get_recent_posts&count=12&page=2; both ask for the same 12 posts a page.
        final String url = jetpack
                ? getString(R.string.api_base_url) + "posts/?number=12&page=" + number
                : getString(R.string.site_url) + "?json=get_recent_posts&count=12&page=" + number;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Android forbids network access on the main thread, so both the fetch and the
                // parse run here, and only the list updates are posted back.
                final ParseJSON parseJSON = new ParseJSON(fetch(url));
                final List<AllData> list = jetpack ? parseJSON.jetpackHome() : parseJSON.jsonAPIHome();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        page = number;
                        totalpagecount = parseJSON.getTotalpagecount();
                        for (AllData allData : list) {
                            posts.add(allData);
                            itemAdapter.add(new Item4(allData.getTitle(), allData.getCategory_name(),
                                    allData.getAuthor(), allData.getImg(), HomeActivity.this));
                        }
                        loading = false;
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the body at that address, or "" when it can't be read.
     */
    static String fetch(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body has no token and gives "".
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
