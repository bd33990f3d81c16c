/*
 * Stand-in for com.synnapps:carouselview, which no registry reachable here serves (see README.md).
 * Builds the view of one carousel page.
 */
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {
    View setViewForPosition(int position);
}
