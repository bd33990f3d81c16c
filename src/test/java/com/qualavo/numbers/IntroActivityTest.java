/*
 * Robolectric tests of IntroActivity's four-slide carousel, its skip, next and finish buttons, and
 * its handling of the local "pushNotification" broadcast. JUnit makes a new instance per test
 * method, so the field initialisers build a fresh, set-up activity each time and no state crosses
 * tests. The slide checks search the pager's children for the current page, because only a few
 * pages exist as views at once.
 */
package com.qualavo.numbers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synnapps.carouselview.CarouselView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
    private final CarouselView carousel = (CarouselView) intro.findViewById(R.id.intro_carousel);

    @Test
    public void nextMovesThroughTheFourSlides() {
        String[] titles = {"Powerful Notifications System", "Firebase Analytics", "Major Devices Supported", "Monetize with AdMob"};
        int[] images = {R.drawable.ic_marketing, R.drawable.ic_analytics, R.drawable.ic_target, R.drawable.ic_earn_money};
        for (int i = 0; i < 4; i++) {
            assertEquals(i, carousel.getCurrentItem());
            // the pages held are this slide and its neighbours
            View slide = null;
            // Child order need not follow page order, so the loop keeps the child whose title
            // equals titles[i]; if none matches, slide stays null and the next line throws.
            for (int child = 0; child < carousel.getChildCount(); child++) {
                TextView title = (TextView) carousel.getChildAt(child).findViewById(R.id.intro_slide_title_text);
                slide = title.getText().toString().equals(titles[i]) ? carousel.getChildAt(child) : slide;
            }
            assertFalse(((TextView) slide.findViewById(R.id.intro_slide_desc_text)).getText().toString().isEmpty());
            ImageView image = (ImageView) slide.findViewById(R.id.intro_slider_img);
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
            // On slides 0 to 2 this moves one page on; the click on slide 3 is the finish case
            // that the next test covers.
            intro.findViewById(R.id.nextBtn).performClick();
        }
    }

    @Test
    public void swipesToTheLastSlideShowFinishWhichOpensHome() {
        for (int i = 0; i < 3; i++) {
            // Each fake drag pulls one full width to the left, which settles on the next page;
            // three drags go from slide 0 to slide 3.
            carousel.beginFakeDrag();
            carousel.fakeDragBy(-carousel.getWidth());
            carousel.endFakeDrag();
        }
        // Runs the queued page-change callbacks, which hide skip and relabel next before the
        // checks below.
        shadowOf(getMainLooper()).idle();

        assertEquals(3, carousel.getCurrentItem());
        assertEquals(View.GONE, intro.findViewById(R.id.skipBtn).getVisibility());
        TextView next = (TextView) intro.findViewById(R.id.nextBtn);
        assertEquals("Finish", next.getText().toString());
        // On the last slide next starts HomeActivity and finishes the intro, whereas skip, tested
        // below, finishes without starting anything.
        next.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skipClosesTheIntroAndOpensNothing() {
        intro.findViewById(R.id.skipBtn).performClick();
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void aPushShowsAToastAndANotificationThatOpensThePost() throws Exception {
        NotificationManager manager = (NotificationManager) intro.getSystemService(Context.NOTIFICATION_SERVICE);
        // postId 114 must come back as the id extra of the notification's tap intent.
        LocalBroadcastManager.getInstance(intro).sendBroadcast(new Intent("pushNotification")
                .putExtra("title", "New post").putExtra("message", "Counting in binary").putExtra("postId", 114));
        shadowOf(getMainLooper()).idle();

        assertEquals("Push notification: Counting in binary", ShadowToast.getTextOfLatestToast());
        // Every push is posted under id 100, which the later broadcasts reuse, so a new push
        // replaces the previous notification rather than adding one.
        android.app.Notification notification = shadowOf(manager).getNotification(100);
        assertEquals("New post", notification.extras.getString("android.title"));
        assertEquals("Counting in binary", notification.extras.getString("android.text"));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PDActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("fromid", false));
        // Building PDActivity from the saved tap intent shows where a tap leads: the post page
        // ending ?p=114 in the web view.
        PDActivity post = Robolectric.buildActivity(PDActivity.class, tap).setup().get();
        assertEquals(post.getString(R.string.site_url) + "?p=114",
                shadowOf((WebView) post.findViewById(R.id.pd_webview)).getLastLoadedUrl());

        LocalBroadcastManager.getInstance(intro).sendBroadcast(new Intent("pushNotification").putExtra("message", "No id"));
        shadowOf(getMainLooper()).idle();
        // With no postId the tap intent carries id -1, the same value PDActivity falls back to
        // when the extra is absent.
        assertEquals(-1, shadowOf(shadowOf(manager).getNotification(100).contentIntent).getSavedIntent().getIntExtra("id", 0));

        // After onPause the receiver no longer reacts: the late broadcast shows no toast, so the
        // latest toast is still the one for "No id".
        getInstrumentation().callActivityOnPause(intro);
        LocalBroadcastManager.getInstance(intro).sendBroadcast(new Intent("pushNotification").putExtra("message", "Late"));
        shadowOf(getMainLooper()).idle();
        assertEquals("Push notification: No id", ShadowToast.getTextOfLatestToast());
    }
}
