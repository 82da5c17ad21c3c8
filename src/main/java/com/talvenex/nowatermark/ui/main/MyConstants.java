/*
 * Lets an implementing class show a short toast on an activity.
 */
package com.talvenex.nowatermark.ui.main;

import android.widget.Toast;

public interface MyConstants {

    default void setToast(MainActivity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
