/*
 * Drives the app from the command line. It launches the launcher activity, then handles each word
 * of the press property in turn. For each word it taps the visible text view showing that word,
 * follows any activity the tap started, and prints the screen. Printing waits a fixed 1.5 s, draws
 * the window, and then lists the visible texts depth-first.
 */
package com.qualavo.numbers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app in its host (README.md): launches the launcher activity from the manifest, with the site
 * stand-in up, and prints the texts on the screen. Each word of -Dpress taps the button that reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Rule
    public final SiteRule site = new SiteRule();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the activity that the merged manifest marks as MAIN
        // and LAUNCHER.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = launch(intent);
        // An unset property gives "", which splits into one empty word, and double spaces give
        // empty words too; the isEmpty check skips them all.
        for (String word : System.getProperty("press", "").split(" ")) {
            if (!word.isEmpty()) {
                walk(activity.getWindow().getDecorView(), word);
                // getNextStartedActivity consumes the recorded intent. If the tap started an
                // activity, later words act on the new one; otherwise the same screen is printed
                // again to show what the tap changed.
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent != null) {
                    activity = launch(intent);
                } else {
                    print(activity);
                }
            }
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit Activity class: a null component throws
        // NullPointerException, and any other class makes asSubclass throw ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        print(activity);
        return activity;
    }

    private static void print(final Activity activity) throws InterruptedException {
        // Let the background loads land
        final long until = System.currentTimeMillis() + 1500;
        // waitFor serves here as a timed loop that keeps the main looper running. The condition
        // turns true after 1.5 s, well under waitFor's 10 s limit, so it never times out.
        SiteRule.waitFor(() -> System.currentTimeMillis() > until);

        // The host draws the window, twice, which ends the scrolls that the taps started
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        window.draw(canvas);
        window.draw(canvas);
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : ""));
        walk(window, null);
    }

    /** Prints the texts shown, or with a word, taps the view that reads it. */
    private static void walk(View view, String word) {
        // Only shown views with some on-screen area are printed or tapped, so rows scrolled away
        // are skipped. Buttons are TextView subclasses, so they match too. A word that several
        // views show taps each of them.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            if (word == null) {
                System.out.println(((TextView) view).getText());
            } else if (((TextView) view).getText().toString().equals(word)) {
                view.performClick();
            }
        }
        // The view itself is handled before its children, in child order, so the listing runs
        // top-down and depth-first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            walk(((ViewGroup) view).getChildAt(i), word);
        }
    }
}
