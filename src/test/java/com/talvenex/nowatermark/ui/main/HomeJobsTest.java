/*
 * Drives the home screen through a running MainActivity and supplies the helpers that
 * BrowseJobsTest imports. makeFiles writes small videos with spaced modification times, start
 * builds and resumes the activity, and click taps a view. Both start and click then drain the main
 * looper, so every assert sees posted work done. The download test also serves pages from
 * VideoSite and queues the app's AsyncTasks on a paused executor to step through them. It then
 * checks the DownloadManager request, the stored links and each error toast.
 */
package com.talvenex.nowatermark.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.talvenex.nowatermark.R;
import com.talvenex.nowatermark.VideoSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Jobs 1 to 5: the home screen, as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The same path MainActivity.getFileFolder builds, so files made here are the ones the app
     * lists.
     */
    static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "TikTok");
    }

    static void makeFiles(int count) throws Exception {
        folder().mkdirs();
        for (int i = 0; i < count; i++) {
            File file = new File(folder(), "video" + i + ".mp4");
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            // Times rise by 1,000,000 ms with the index: video0 gets 1,000,000 and video6 gets
            // 7,000,000, so higher numbers are newer. A second call with a bigger count rewrites
            // the earlier files with the same times.
            file.setLastModified(1_000_000L * (i + 1));
        }
    }

    static MainActivity start(Intent intent) {
        // A null intent gets Robolectric's default one; setup runs create, start, postCreate,
        // resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Under Robolectric's paused looper, posted work runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String field(MainActivity activity) {
        return ((EditText) activity.findViewById(R.id.et_link)).getText().toString();
    }

    private static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    @Test
    public void launcherOpensTheEmptyHomeScreen() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        assertEquals(R.id.nav_home, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_when_empty_home).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recView_cards_home).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_more).getVisibility());
    }

    @Test
    public void pasteTakesOnlyAVideoLinkFromTheClipboard() {
        MainActivity activity = start(null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.tiktok.com/@a/video/1"));
        click(activity, R.id.btn_paste);
        assertEquals("https://www.tiktok.com/@a/video/1", field(activity));

        // A link on another host is refused, so the field keeps the earlier link.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://example.com/video/2"));
        click(activity, R.id.btn_paste);
        assertEquals("https://www.tiktok.com/@a/video/1", field(activity));
    }

    @Test
    public void aLinkHandedInFillsTheField() {
        assertEquals("https://www.tiktok.com/@a/video/1", field(start(share("https://www.tiktok.com/@a/video/1"))));
        // A link can also come in a "Notification" extra of an otherwise empty intent.
        assertEquals("https://www.tiktok.com/@b/video/2", field(start(new Intent().putExtra("Notification", "https://www.tiktok.com/@b/video/2"))));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, share("https://www.tiktok.com/@a/video/1")).setup();
        // As on a device, the activity is paused before the new intent and resumed after it.
        controller.pause().newIntent(share("https://www.tiktok.com/@c/video/3")).resume();
        idle();
        // The newer link replaces the first, so the screen follows intents that arrive through
        // onNewIntent.
        assertEquals("https://www.tiktok.com/@c/video/3", field(controller.get()));
    }

    @Test
    public void downloadReadsThePageAndSavesTheVideo() throws Exception {
        VideoSite site = new VideoSite();
        try {
            PausedExecutorService executor = new PausedExecutorService();
            // The app's AsyncTasks now queue on this executor until runAll, so the progress row
            // can be seen before the work runs.
            ShadowPausedAsyncTask.overrideExecutor(executor);
            // The link is plain http, so the request reaches VideoSite through the proxy
            // properties it sets.
            String page = "http://www.tiktok.com/@user/video/42";
            MainActivity activity = start(share(page));

            click(activity, R.id.btn_download);
            // The row is visible while the page fetch is still queued.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBarItems).getVisibility());
            executor.runAll();
            idle();

            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            ShadowDownloadManager shadow = shadowOf(downloadManager);
            assertEquals(1, shadow.getRequestCount());
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(0));
            // This is the link named as contentUrl in the page's videoObject script.
            assertEquals(VideoSite.fileLink("42"), request.getUri().toString());
            File destination = new File(request.getDestination().getPath());
            assertEquals(new File(folder(), "42.mp4"), destination);
            SharedPreferences preferences = activity.getSharedPreferences("Shared_pref_web_url", Context.MODE_PRIVATE);
            assertEquals(VideoSite.fileLink("42"), preferences.getString("42.mp4", null));
            // There are two entries per file: its name keys the video link, and its name plus
            // "origin_link" keys the page link.
            assertEquals(page, preferences.getString("42.mp4origin_link", null));

            // The device's part: fetch the file through the stand-in, then tell the app.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, destination.toPath());
            }
            // The broadcast is sent by hand because ShadowDownloadManager only records requests
            // and never completes them.
            activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            idle();
            assertEquals(View.GONE, activity.findViewById(R.id.progressBarItems).getVisibility());
            // Completion hides the row, and the new file shows as the only card.
            assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recView_cards_home)).getAdapter().getItemCount());

            // Each input and the toast it must give: empty, not a link, a link on another host,
            // and the page just downloaded.
            String[][] checks = {
                    {"", "Enter Url"},
                    {"not a link", "Enter Valid Url"},
                    {"http://www.example.com/@user/video/42", "Enter Valid Url"},
                    {page, "This video has already been downloaded!"},
            };
            for (String[] check : checks) {
                ((EditText) activity.findViewById(R.id.et_link)).setText(check[0]);
                click(activity, R.id.btn_download);
                assertEquals(check[0], check[1], ShadowToast.getTextOfLatestToast());
            }
            // A removed video's page has no video data: no download, the row goes and the link is
            // not blocked, so a second tap starts another try instead of "Please wait".
            site.remove("44");
            ((EditText) activity.findViewById(R.id.et_link)).setText("http://www.tiktok.com/@user/video/44");
            // The second try must fail the same way, which shows the failed link is not held as in
            // progress.
            for (int i = 0; i < 2; i++) {
                click(activity, R.id.btn_download);
                executor.runAll();
                idle();
                assertEquals(View.GONE, activity.findViewById(R.id.progressBarItems).getVisibility());
                assertEquals("Could not download this video!", ShadowToast.getTextOfLatestToast());
            }
            assertEquals(1, shadow.getRequestCount());
            ((EditText) activity.findViewById(R.id.et_link)).setText("http://www.tiktok.com/@user/video/43");
            click(activity, R.id.btn_download);
            // The second tap comes before the queued task runs, so it hits the in-progress guard.
            click(activity, R.id.btn_download);
            assertEquals("Please wait until downloading finishes!", ShadowToast.getTextOfLatestToast());
            executor.runAll();
            idle();
            // Once the task runs, video 43 adds the second request.
            assertEquals(2, shadow.getRequestCount());
        } finally {
            // stop clears the proxy properties, so later tests do not route through a closed
            // server.
            site.stop();
        }
    }

    @Test
    public void homeShowsSixCardsAndMoreOpensTheGallery() throws Exception {
        makeFiles(6);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = controller.get();
        RecyclerView cards = activity.findViewById(R.id.recView_cards_home);
        assertEquals(6, cards.getAdapter().getItemCount());
        // Six files fill Home's six cards exactly, so More stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_more).getVisibility());

        makeFiles(7);
        // The seventh file shows up on resume: there are still six cards, but More now appears.
        controller.pause().resume();
        idle();
        assertEquals(6, cards.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_more).getVisibility());
        click(activity, R.id.btn_more);
        assertEquals(R.id.nav_gallery, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    }
}
