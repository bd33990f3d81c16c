/*
 * Stores a context and a list of strings given at construction; it declares no methods of its own.
 */
package com.qualavo.numbers;

import android.content.Context;

import java.util.List;

public class WebAppInterface {
    Context mContext;
    List<String> img;
    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are
     * visible here.
     */
    WebAppInterface( Context c,List<String>img ) {
        mContext = c;
        this.img=img;
    }
}
