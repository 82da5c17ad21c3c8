/*
 * main hands this class to JUnitCore, whose Robolectric runner sets up a simulated device and
 * calls start; the exit code is 0 only if that run passed. start picks the intent, drives the
 * activity through create and resume, drains the main looper and only then reads the views by id,
 * so the printout reflects work posted during start-up.
 */
package com.talvenex.nowatermark;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.talvenex.nowatermark.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as the launcher does, or as a share of the link given with
 * -Dlink, and prints what the home screen shows. An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        // An empty default means that without -Dlink the launcher intent is kept.
        String link = System.getProperty("link", "");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Without this, work the screens posted during setup would not have run yet when the views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("link field:    " + ((EditText) activity.findViewById(R.id.et_link)).getText());
        System.out.println("grid:          " + shown(activity, R.id.recView_cards_home));
        System.out.println("empty layout:  " + shown(activity, R.id.layout_when_empty_home));
        System.out.println("More:          " + shown(activity, R.id.btn_more));
        System.out.println("progress row:  " + shown(activity, R.id.progressBarItems));
        // With no toast shown, getTextOfLatestToast gives null, which prints as "null".
        System.out.println("latest toast:  " + ShadowToast.getTextOfLatestToast());
    }

    private static String shown(MainActivity activity, int id) {
        // INVISIBLE and GONE both print "hidden".
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "visible" : "hidden";
    }
}
