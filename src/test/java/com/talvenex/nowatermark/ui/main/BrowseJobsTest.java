/*
 * Drives the gallery, the full-screen pager, the how-to and web screens and the share menu through
 * a running MainActivity, borrowing HomeJobsTest's helpers for files, start-up and clicks. Each
 * test writes its files into Movies/TikTok with makeFiles before start, since the screens read the
 * folder when they are built. It then moves around by taps or by the navigation controller.
 * Finally it checks the current destination, its arguments, views, toasts, dialogs and the intents
 * the activity starts. The local helpers read the controller, tap a card by adapter position and
 * unwrap a chooser.
 */
package com.talvenex.nowatermark.ui.main;

import static com.talvenex.nowatermark.ui.main.HomeJobsTest.click;
import static com.talvenex.nowatermark.ui.main.HomeJobsTest.folder;
import static com.talvenex.nowatermark.ui.main.HomeJobsTest.idle;
import static com.talvenex.nowatermark.ui.main.HomeJobsTest.makeFiles;
import static com.talvenex.nowatermark.ui.main.HomeJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.talvenex.nowatermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 6 to 12: the gallery, the full-screen pager and the other screens, as MainActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    private static NavController nav(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    private static int destination(MainActivity activity) {
        return nav(activity).getCurrentDestination().getId();
    }

    private static void tapCard(MainActivity activity, int recyclerId, int position) {
        RecyclerView cards = activity.findViewById(recyclerId);
        // findViewHolderForAdapterPosition gives null for a card not yet laid out, so the position
        // must be on screen after the last idle.
        cards.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The intent that a chooser just started carries. */
    private static Intent chosen(MainActivity activity) {
        // getNextStartedActivity also takes the intent off the recorded queue, so each call sees
        // the next start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Opens video1.mp4, the second of three files, from Home. */
    private static MainActivity openSecondFile() throws Exception {
        makeFiles(3);
        MainActivity activity = start(null);
        // The three files are modified at 1,000,000, 2,000,000 and 3,000,000 ms, so Home lists
        // video2, video1 and video0, and position 1 is video1.mp4.
        tapCard(activity, R.id.recView_cards_home, 1);
        return activity;
    }

    @Test
    public void galleryShowsACardPerFileOrTheEmptyLayout() throws Exception {
        MainActivity activity = start(null);
        // More is hidden when there are no files, so the gallery is reached through the
        // controller.
        nav(activity).navigate(R.id.nav_gallery);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_when_empty_gallery).getVisibility());

        makeFiles(8);
        // A new activity, so Home is built after the eight files exist and shows More.
        activity = start(null);
        click(activity, R.id.btn_more);
        RecyclerView cards = activity.findViewById(R.id.recView_cards_gallery);
        assertEquals(8, cards.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_when_empty_gallery).getVisibility());
    }

    @Test
    public void aTappedCardOpensThePagerThatPlaysAndCloses() throws Exception {
        // As on a device, the public Movies folder lies in external storage.
        ShadowEnvironment.setExternalStorageDirectory(folder().getParentFile().getParentFile().toPath());
        makeFiles(7);
        MainActivity activity = start(null);
        tapCard(activity, R.id.recView_cards_home, 1);
        assertEquals(R.id.fullScreenFragment, destination(activity));
        // Seven files list as video6 down to video0, so position 1 is video5.mp4, which is passed
        // by name only.
        assertEquals("video5.mp4", nav(activity).getCurrentBackStackEntry().getArguments().getString("url_from_storage"));

        RecyclerView pager = activity.findViewById(R.id.recViewFullVideo);
        View playIcon = pager.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_play_full_sc);
        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, and the app must answer with a toast; with false the intent is only
        // recorded, so the next tap's intent can be inspected.
        shadowOf(activity.getApplication()).checkActivities(true);
        playIcon.performClick();
        assertEquals("No app found to play this video", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);
        playIcon.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // A player gets the file through a content URI that it is allowed to read.
        assertEquals("content", play.getData().getScheme());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The query shows that the URI resolves to the right file: the same name and the 3 bytes
        // makeFiles wrote.
        try (Cursor file = activity.getContentResolver().query(play.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("video5.mp4", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(folder(), "video5.mp4").length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        click(activity, R.id.im_close);
        assertEquals(R.id.nav_home, destination(activity));

        click(activity, R.id.btn_more);
        // The gallery also lists newest first, so its position 1 is again video5.mp4.
        tapCard(activity, R.id.recView_cards_gallery, 1);
        assertEquals(R.id.fullScreenFragment, destination(activity));
        assertEquals("video5.mp4", nav(activity).getCurrentBackStackEntry().getArguments().getString("url_from_storage"));
    }

    @Test
    public void shareSendsTheLinkStoredForTheFileOnScreen() throws Exception {
        MainActivity activity = openSecondFile();
        // Links are keyed by file name in this preference file; commit writes them synchronously,
        // before the share tap reads them.
        activity.getSharedPreferences("Shared_pref_web_url", Context.MODE_PRIVATE).edit()
                .putString("video0.mp4", "http://www.tiktok.com/file/10")
                .putString("video1.mp4", "http://www.tiktok.com/file/11").commit();

        click(activity, R.id.fabShare);
        Intent share = chosen(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // This is the link for video1, the file on screen, and not video0's.
        assertEquals("http://www.tiktok.com/file/11", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteAsksAndDeletesOnlyOnYes() throws Exception {
        MainActivity activity = openSecondFile();
        File file = new File(folder(), "video1.mp4");

        click(activity, R.id.fabDelete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Answering no must leave the file in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(file.exists());

        click(activity, R.id.fabDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
        // After deleting, the app goes back to Home and the folder listing no longer holds the
        // file.
        assertEquals(R.id.nav_home, destination(activity));
        assertFalse(activity.getFileListFromStorage().contains(file));
    }

    @Test
    public void theInfoIconOpensTheHowToScreen() {
        MainActivity activity = start(null);
        click(activity, R.id.image_info_home);
        assertEquals(R.id.screenshotsFragment, destination(activity));

        activity = start(null);
        nav(activity).navigate(R.id.nav_gallery);
        idle();
        // The gallery's own info icon is reached through the controller, because More is hidden
        // when there are no files.
        click(activity, R.id.image_info_gal);
        assertEquals(R.id.screenshotsFragment, destination(activity));
    }

    @Test
    public void goToTikTokOpensTheAppOrTheWebView() {
        MainActivity activity = start(null);
        // With no launchable activity registered for the video app's package, the button opens the
        // in-app web view.
        click(activity, R.id.btnGoToTikTok);
        assertEquals(R.id.webViewFragment, destination(activity));
        // The current screen is the nav host's primary navigation fragment, whose view is the
        // WebView itself.
        Fragment web = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals("https://www.tiktok.com", shadowOf((WebView) web.getView()).getLastLoadedUrl());

        ComponentName app = new ComponentName("com.zhiliaoapp.musically", "com.zhiliaoapp.musically.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        // A launcher filter on this component makes the package appear installed and launchable,
        // so the button now starts that activity.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, launcher);
        activity = start(null);
        click(activity, R.id.btnGoToTikTok);
        assertEquals(app, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void theShareItemSendsTheStoreLink() {
        MainActivity activity = start(null);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.optionsShare));
        Intent share = chosen(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.talvenex.nowatermark", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
