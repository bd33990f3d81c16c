/*
 * getRandomColor draws a uniform index into the five-entry COLORS table from one Random that all
 * instances share, so each call is independent of the object that makes it.
 */
package com.qualavo.numbers;

import java.util.Random;

/**
 * Picks one of a few colours that stay readable as a slide background under white text and as
 * text on a white row.
 */
public class RandColors {
    private static final int[] COLORS = {
        R.color.rand_red,
        R.color.rand_blue,
        R.color.rand_green,
        R.color.rand_purple,
        R.color.rand_teal
    };
    private static final Random random = new Random();

    /**
     * Returns a colour resource id, for ContextCompat.getColor.
     */
    public int getRandomColor() {
        return COLORS[random.nextInt(COLORS.length)];
    }
}
