/*
 * Drives the home screen: a video page link arrives by paste, share or notification, the download
 * button checks it, and a background task fetches the page, reads the direct video URL from an
 * embedded JSON script and hands it to the system DownloadManager. A broadcast receiver then
 * refreshes the grid of saved files when a completion arrives. The field currentlyDownloadedUrl is
 * shared by the click handler, the task and the receiver so the same link is not submitted twice
 * while it is in flight. SharedPreferences map each saved file name to its direct link and its
 * page link, and the page link is how an already-saved video is recognised. Listing storage and
 * creating the folder are left to MainActivity, so every cast of mContext assumes that activity is
 * the host.
 */
package com.talvenex.nowatermark.ui.main.home;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talvenex.nowatermark.R;
import com.talvenex.nowatermark.ui.main.AdapterRecViewCards;
import com.talvenex.nowatermark.ui.main.MainActivity;
import com.talvenex.nowatermark.ui.main.MainViewModel;
import com.talvenex.nowatermark.ui.main.MyConstants;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HomeFragment extends Fragment implements MyConstants {

    private AppCompatEditText editText;
    private Context mContext;
    /**
     * Background loop that animates progressBar. Started at the end of onViewCreated and
     * interrupted in onDestroyView.
     */
    private Thread thread;
    private SharedPreferences sharedPreferences;
    /**
     * Link whose download is in flight, or null. GetTikTokData sets it and compares it to the
     * typed link to refuse a repeat. onComplete clears it, and so does onPostExecute when nothing
     * was enqueued.
     */
    private String currentlyDownloadedUrl;

    private RecyclerView recyclerCards;
    private AppCompatTextView buttonMore;
    private ConstraintLayout layoutWhenEmpty;
    private AdapterRecViewCards adapterRecViewCards;
    private LinearLayout progressBarLayout;
    private ProgressBar progressBar;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * The download id in the intent is not checked, so any completion this receiver gets hides the
     * overlay, clears the in-flight link and reloads the six-item grid and the More button from
     * storage.
     */
    private BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            progressBarLayout.setVisibility(View.GONE);
            currentlyDownloadedUrl = null;
            ArrayList<File> fileList = ((MainActivity) mContext).getFileListFromStorage();
            updateRecyclerView(fileList);
            refreshButtonMore(fileList);
        }
    };

    // Lifecycle Methods
    // Lifecycle Methods
    // Lifecycle Methods

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // registerReceiver in onCreate, the MainActivity casts and every system-service lookup use
        // this context. onAttach runs before onCreate, so it is set by then.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life rather than the view's. onDestroy undoes it.
        registerReceiver();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the fragment's onOptionsItemSelected is not called for the share item.
        setHasOptionsMenu(true);
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        mAdView = root.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Per downloaded file name this holds the direct video link, and under the name plus
        // "origin_link" the page link. startDownload writes both and requiredVideoExists reads the
        // second.
        sharedPreferences = mContext.getSharedPreferences("Shared_pref_web_url", Context.MODE_PRIVATE);

        // Order matters. The grid and empty layout must exist before anything refreshes them,
        // initEditTextLink ends in refreshEditText, which needs editText, and the progress thread
        // needs progressBar, so it starts last.
        initLayoutWhenEmpty(view);
        initRecyclerView(view);
        initButtonMore(view);
        initButtonPaste(view);
        initButtonDownload(view);
        initButtonGoToTikTok(view);
        initEditTextLink(view);
        initProgressBar(view);
        startProgressShowingThread();
    }

    private void startProgressShowingThread() {
        // Every 10 ms the value steps by one and wraps at 100, so the bar sweeps 0 to 99 about
        // once a second. An interrupt makes sleep throw InterruptedException, which the empty
        // catch turns into the end of the loop.
        thread = new Thread(() -> {
            try {
                int progress = 0;
                while (true) {
                    Thread.sleep(10);
                    progress += 1;
                    progress = progress % 100;
                    progressBar.setProgress(progress);

                }

            } catch (Exception ignored) {
            }
        });
        thread.start();
    }

    private void stopProgressShowingThread() {
        try {
            // The loop stops only once the interrupt reaches its sleep call. A new thread is
            // started on the next onViewCreated.
            thread.interrupt();
        } catch (Exception ignored) {
        }
    }


    private void registerReceiver() {
        if (mContext != null) {
            // Skipped when not attached. unRegisterReceiver has the same guard.
            mContext.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private void unRegisterReceiver() {
        if (mContext != null) {
            mContext.unregisterReceiver(onComplete);
        }
    }

    private void initLayoutWhenEmpty(View view) {
        layoutWhenEmpty = view.findViewById(R.id.layout_when_empty_home);
        AppCompatImageView imageInfo = view.findViewById(R.id.image_info_home);
        // Any exception from finding the controller or navigating is swallowed, so a tap that
        // cannot navigate does nothing.
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                try {
                    NavController navController = Navigation.findNavController(_view);
                    NavDirections action = HomeFragmentDirections.actionOpenScreenshots();
                    navController.navigate(action);
                } catch (Exception ignored) {
                }

            }
        });

    }

    private void initRecyclerView(View view) {
        recyclerCards = view.findViewById(R.id.recView_cards_home);
        // The adapter starts empty and updateRecyclerView fills it. A tapped card's url becomes
        // the url_from_storage argument of the full-screen destination.
        adapterRecViewCards = new AdapterRecViewCards(mContext, new ArrayList<>(), (url) -> {
            try {
                NavController navController = Navigation.findNavController(view);
                HomeFragmentDirections.ActionNavHomeToFullScreenFragment action = HomeFragmentDirections.actionNavHomeToFullScreenFragment(url);
                navController.navigate(action);
            } catch (Exception ignored) {
            }
        });
        recyclerCards.setHasFixedSize(true);
        // Three columns, so the six-item limit below shows two full rows.
        recyclerCards.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerCards.setAdapter(adapterRecViewCards);

    }

    /**
     * Shows at most six files. With more than six, the first six are copied into a new list: for
     * nine files, indexes 0 to 5. With none, the empty layout replaces the grid. Otherwise the
     * list is shown whole. Which six appear follows the order MainActivity returns.
     */
    private void updateRecyclerView(ArrayList<File> fileList) {
        if (fileList.size() > 6) {
            recyclerCards.setVisibility(View.VISIBLE);
            layoutWhenEmpty.setVisibility(View.GONE);

            ArrayList<File> newFileList = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                newFileList.add(fileList.get(i));
            }

            fileList = newFileList;

        } else if (fileList.isEmpty()) {
            recyclerCards.setVisibility(View.GONE);
            layoutWhenEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerCards.setVisibility(View.VISIBLE);
            layoutWhenEmpty.setVisibility(View.GONE);
        }

        adapterRecViewCards.setFileList(fileList);

    }

    private void initButtonMore(View view) {
        buttonMore = view.findViewById(R.id.btn_more);
        // initButtonDownload runs later in onViewCreated and assigns a new instance to this field.
        // The click handler below reads the field at click time, so it shows that later instance.
        mInterstitialAd = new InterstitialAd(requireContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interestial_ad));
        AdRequest interestialAd = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interestialAd);
        buttonMore.setOnClickListener(viewMore -> {
            try {
                NavController navController = Navigation.findNavController(viewMore);
                // Navigation happens before the ad check. An ad that has not loaded only logs.
                navController.navigate(R.id.action_more);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            } catch (Exception ignored) {
            }
        });

        // Sets the button's first visibility before onResume refreshes it again.
        ArrayList<File> fileList = ((MainActivity) mContext).getFileListFromStorage();
        refreshButtonMore(fileList);

    }

    private void refreshButtonMore(ArrayList<File> fileList) {
        // Same threshold as updateRecyclerView, so the button appears only when files are cut from
        // the grid, for example at seven or more files.
        if (fileList.size() > 6) {
            buttonMore.setVisibility(View.VISIBLE);
        } else {
            buttonMore.setVisibility(View.GONE);
        }
    }

    private void initButtonPaste(View view) {
        AppCompatButton buttonPaste = view.findViewById(R.id.btn_paste);
        buttonPaste.setOnClickListener(unused -> {
            String clipboardLink = getLinkFromClipBoard();
            // A null result leaves whatever text the field already holds.
            if (clipboardLink != null) {
                editText.setText(clipboardLink);
            }
        });
    }

    private void initButtonDownload(View view) {
        mInterstitialAd = new InterstitialAd(requireContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interestial_ad));
        AdRequest interestialAd = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interestialAd);

        AppCompatButton buttonDownload = view.findViewById(R.id.btn_download);
        buttonDownload.setOnClickListener(viewDownload -> GetTikTokData());
    }

    private void initButtonGoToTikTok(View view) {
        AppCompatButton goToTikTok = view.findViewById(R.id.btnGoToTikTok);
        goToTikTok.setOnClickListener(viewGoToTikTok -> {
            // Opens the app with that package id when it is installed. Otherwise it falls back to
            // the in-app web view destination, swallowing navigation errors.
            Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.zhiliaoapp.musically");
            if (launchIntent != null) {
                mContext.startActivity(launchIntent);//null pointer check in case package name was not found
            } else {
                try {
                    NavController navController = Navigation.findNavController(viewGoToTikTok);
                    navController.navigate(R.id.action_open_webView);
                } catch (Exception ignored) {
                }
            }
        });
    }

    private void initEditTextLink(View view) {
        editText = view.findViewById(R.id.et_link);
        refreshEditText();
    }

    private void refreshEditText() {
        // Reads the activity's current intent from MainViewModel. Shared text wins over the
        // "Notification" extra, and when neither gives text the field keeps its value. Because
        // onResume also calls this, the same intent can refill the field on each return.
        Intent intent = MainViewModel.getIntent().getValue();
        String sharedIntentText = getLinkFromSharedIntent(intent);
        String pendingIntentText = getLinkFromPendingIntent(intent);

        if (sharedIntentText != null) {
            editText.setText(sharedIntentText);
        } else if (pendingIntentText != null) {
            editText.setText(pendingIntentText);
        }

        hideKeyboard();
    }

    private void initProgressBar(View view) {
        progressBarLayout = view.findViewById(R.id.progressBarItems);
        progressBar = view.findViewById(R.id.progressBar);
    }

    // Utilities
    // Utilities
    // Utilities

    private String getLinkFromPendingIntent(Intent intent) {

        try {
            // A null intent throws here and is turned into null, like any other exception.
            return intent.getStringExtra("Notification");
        } catch (Exception e) {
            return null;
        }

    }

    private String getLinkFromSharedIntent(Intent intent) {

        // Only ACTION_SEND with a type of exactly "text/plain" yields EXTRA_TEXT. Any other action
        // or type gives null.
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    return intent.getStringExtra(Intent.EXTRA_TEXT);
                }
            }
        }
        return null;
    }

    private String getLinkFromClipBoard() {
        // Either branch takes the first clip item and keeps its text only if it contains
        // "tiktok.com". A missing description, item or text throws, which is printed and leaves
        // link null.
        ClipboardManager clipboard = (mContext != null) ? (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE) : null;
        String link = null;
        try {
            if (!(clipboard == null || !clipboard.hasPrimaryClip())) {
                if (!(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
                    if (clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("tiktok.com")) {
                        link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                    }
                } else {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    if (item.getText().toString().contains("tiktok.com")) {
                        link = item.getText().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Text that is exactly "tiktok.com" is dropped, so a bare host does not fill the field.
        if (link != null && link.equals("tiktok.com")) {
            link = null;
        }

        return link;
    }

    private void GetTikTokData() {

        // The interstitial is offered on every press, before the link is checked.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

        if (editText.getText() != null) {
            String editTextString = editText.getText().toString();
            if (!editTextString.equals("")) {
                // new URL below needs a scheme. A value like "tiktok.com/@a/video/1" can pass
                // WEB_URL and then throw MalformedURLException, which is answered as invalid.
                if (!Patterns.WEB_URL.matcher(editTextString).matches()) {
                    setToast((MainActivity) mContext, "Enter Valid Url");
                } else {
                    // Only a repeat of the in-flight link is refused. A different link is accepted
                    // and replaces currentlyDownloadedUrl.
                    if (currentlyDownloadedUrl != null && currentlyDownloadedUrl.equals(editTextString)) {
                        setToast((MainActivity) mContext, "Please wait until downloading finishes!");
                    } else {
                        try {
                            ((MainActivity) mContext).createFileFolder();
                            URL url = new URL(editTextString);
                            if (url.getHost().contains("tiktok.com")) {
                                // Compares the exact typed text with stored page links, so the
                                // same page with a different query string counts as new.
                                if (requiredVideoExists(editTextString)) {
                                    setToast((MainActivity) mContext, "This video has already been downloaded!");
                                } else {
                                    // Set before the task starts and cleared by the completion
                                    // receiver, or by the task when it starts no download.
                                    currentlyDownloadedUrl = editTextString;
                                    new CallGetTikTokData().execute(editTextString);
                                }
                            } else {
                                setToast((MainActivity) mContext, "Enter Valid Url");
                            }
                        } catch (MalformedURLException e) {
                            setToast((MainActivity) mContext, "Enter Valid Url");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                setToast((MainActivity) mContext, "Enter Url");
            }
        } else {
            setToast((MainActivity) mContext, "Enter Url");
        }
    }

    private String getFileNameFromURL(String currentUrl) {
        try {
            URL resource = new URL(currentUrl);
            String path = resource.getPath();
            return new File(path).getName() + ".mp4";
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return System.currentTimeMillis() + ".mp4";
        }

    }

    // Lifecycle Methods
    // Lifecycle Methods
    // Lifecycle Methods

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on each return to the screen, so files added or removed elsewhere appear, and
        // reapplies the activity intent to the link field.
        ArrayList<File> fileList = ((MainActivity) mContext).getFileListFromStorage();
        updateRecyclerView(fileList);
        refreshButtonMore(fileList);
        refreshEditText();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopProgressShowingThread();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.optionsShare) {
            // Shares the app's store link as plain text through a system chooser.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.talvenex.nowatermark");
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, null));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unRegisterReceiver();
    }

    // Utilities
    // Utilities
    // Utilities

    private Long startDownload(String currentPageLink, String downloadLink, String fileName) {

        Uri uri = Uri.parse(downloadLink);


        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(fileName);
        request.setVisibleInDownloadsUi(true);

        String downloadFilePath = "TikTok";
        downloadFilePath = downloadFilePath + "/" + fileName;
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, downloadFilePath); // path of file

        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // -2 is the no-download value that onPostExecute checks for.
        Long downloadID = -2L;
        if (downloadManager != null) {

            String originLinkKey = fileName + "origin_link";

            sharedPreferences.edit().putString(fileName, downloadLink).apply();
            // origin link represents the link of the web page of the tiktok video
            sharedPreferences.edit().putString(originLinkKey, currentPageLink).apply();

            downloadID = downloadManager.enqueue(request);

        }

        return downloadID;

    }

    private void hideKeyboard() {
        // Uses editText's window token, so initEditTextLink must have run first.
        InputMethodManager inputMethodManager = (mContext != null) ? (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Keeps the page fetch and JSON parsing off the main thread. onPreExecute shows the overlay,
     * and doInBackground returns the enqueue id or -2. onPostExecute hides the overlay only on -2,
     * leaving the success path to onComplete.
     */
    private class CallGetTikTokData extends AsyncTask<String, Integer, Long> {

        /**
         * Guards so each task instance enqueues at most one download.
         */
        private boolean downloaded = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Long doInBackground(String... string) {
            Long downloaded_id = -2L;
            String finalDownloadedLink;
            try {
                String currentPageLink = string[0];
                // A network or HTTP error throws to the outer catch, and the task returns -2.
                Document doc = Jsoup.connect(currentPageLink).get();
                // read description field that contains video and other info in json format
                String videoObjectDescriptionField = doc.select("script[id=\"videoObject\"]").last().html();
                String nextDataDescriptionField = doc.select("script[id=\"__NEXT_DATA__\"]").last().html();

                // check if description attribute is not empty
                if (!videoObjectDescriptionField.equals("")) {

                    try {


                        JSONObject videoObject = new JSONObject(videoObjectDescriptionField);
                        // the page data must parse as well, otherwise no download is started
                        new JSONObject(nextDataDescriptionField);

                        // A missing "contentUrl" key throws JSONException, which the inner catch
                        // prints, leaving the result at -2.
                        finalDownloadedLink = videoObject.getString("contentUrl");
                        if (!downloaded) {
                            downloaded_id = startDownload(currentPageLink, finalDownloadedLink, getFileNameFromURL(finalDownloadedLink));
                            downloaded = true;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return downloaded_id;

        }

        @Override
        protected void onPostExecute(Long downloadId) {
            super.onPostExecute(downloadId);
            // -2 means no download was started: the page could not be read or named no video.
            if (downloadId == -2L) {
                progressBarLayout.setVisibility(View.GONE);
                currentlyDownloadedUrl = null;
                setToast((MainActivity) mContext, "Could not download this video!");
            }
        }


    }

    /**
     * Takes each stored file's name as the text after its last "/" and looks up the page link
     * saved under that name plus "origin_link". It returns true on an exact match with the typed
     * link. Files with no saved link read as "" and never match, because the caller has already
     * rejected empty text.
     */
    private Boolean requiredVideoExists(String editTextString) {
        ArrayList<File> fileList = ((MainActivity) mContext).getFileListFromStorage();

        for (File file : fileList) {
            String path = file.getPath();
            String[] pathArray = path.split("/");
            String fileName = pathArray[pathArray.length - 1];
            String linkKey = fileName + "origin_link";
            String originalLink = sharedPreferences.getString(linkKey, "");
            if (originalLink.equals(editTextString)) {
                return true;
            }
        }

        return false;
    }
}
