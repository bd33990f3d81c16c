/*
 * Robolectric tests that run HomeActivity against the local site that SiteRule serves. Each test
 * waits for the background page load to fill the RecyclerView, then reads texts back from the
 * bound rows. JsonApiHome flips one resource flag so the same screen runs over the other parser.
 * rows polls the adapter count, and text scrolls a row into place and lets the main looper lay it
 * out before reading one of its views.
 */
package com.qualavo.numbers;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final SiteRule site = new SiteRule();

    /** HomeActivity with the JSON API plugin chosen in its settings. */
    public static class JsonApiHome extends HomeActivity {
        @Override
        public Resources getResources() {
            // Wraps the real Resources so every lookup passes through, except use_jetpack_api,
            // which reads false; other boolean ids still come from super.getBoolean.
            Resources resources = super.getResources();
            return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public boolean getBoolean(int id) {
                    return id != R.bool.use_jetpack_api && super.getBoolean(id);
                }
            };
        }
    }

    private static RecyclerView rows(HomeActivity home, final int count) throws InterruptedException {
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.home_list);
        // Waits until the adapter holds exactly count rows; a count that is never reached fails
        // through waitFor's ten-second limit.
        SiteRule.waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static String text(RecyclerView list, int position, int view) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so the test
        // scrolls to the row and runs the main looper for 100 ms before looking it up.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(view)).getText().toString();
    }

    @Test
    public void showsTheNewestPostsAsRows() throws Exception {
        RecyclerView list = rows(Robolectric.buildActivity(HomeActivity.class).setup().get(), 12);
        assertEquals("Counting in binary", text(list, 0, R.id.item4_title));
        assertEquals("Basics", text(list, 0, R.id.item4_category));
        assertEquals("Primes & their gaps", text(list, 1, R.id.item4_title));
        // Position 2 is the row that falls back: its category shows the literal "NULL" and its
        // image shows the placeholder resource.
        assertEquals("NULL", text(list, 2, R.id.item4_category));
        ImageView image = (ImageView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item4_img);
        assertEquals(R.drawable.placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void readsTheJsonApiPluginWhenTheSettingSaysSo() throws Exception {
        RecyclerView list = rows(Robolectric.buildActivity(JsonApiHome.class).setup().get(), 12);
        assertEquals("Counting in binary", text(list, 0, R.id.item4_title));
        // For the same post the JSON API parser gives "Undefined" where the Jetpack parser gave
        // "NULL".
        assertEquals("Undefined", text(list, 2, R.id.item4_category));
        assertEquals("Square roots", text(list, 11, R.id.item4_title));
    }

    @Test
    public void theEndOfTheListLoadsTheNextPage() throws Exception {
        RecyclerView list = rows(Robolectric.buildActivity(HomeActivity.class).setup().get(), 12);
        // Showing the last of the 12 rows makes onScrolled call loadPage(2); waiting for 14 rows
        // proves page 2 added two more and that nothing loaded twice.
        list.scrollToPosition(11);
        // The list was inflated by the activity, so its context is that HomeActivity.
        rows((HomeActivity) list.getContext(), 14);
        assertEquals("Odd or even", text(list, 13, R.id.item4_title));
    }

    @Test
    public void aTapOpensThatPost() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = rows(home, 12);
        text(list, 1, R.id.item4_title);
        // Position 1 is the post with id "113"; the click listener parses it into the int extra
        // checked below.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PDActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fromid", false));
        assertEquals(113, intent.getIntExtra("id", 0));
    }
}
