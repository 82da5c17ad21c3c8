/*
 * Shows the stored files in a RecyclerView whose PagerSnapHelper snaps one item into place,
 * starting at the file whose name came in the navigation argument. The delete and share buttons
 * both act on the item snapped at tap time, found by getAdapterPosition. Share sends the download
 * URL saved in shared preferences under that file's name; delete removes the file from disk and
 * from the list, then leaves the screen. The file list and back navigation come from MainActivity,
 * so the attached context must be that activity.
 */
package com.talvenex.nowatermark.ui.main.fullscreen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talvenex.nowatermark.R;
import com.talvenex.nowatermark.ui.main.MainActivity;
import com.talvenex.nowatermark.ui.main.MyConstants;

import java.io.File;
import java.util.ArrayList;

public class FullScreenFragment extends Fragment implements MyConstants {

    /**
     * Set in onAttach; every later step casts it to MainActivity.
     */
    private Context mContext;
    /**
     * File name taken from the argument, used both to pick the starting item and as the
     * preferences key.
     */
    private String name;
    private RecyclerView recyclerView;
    private ArrayList<File> allFiles;
    private AdapterRecViewFullScreen adapter;
    private SnapHelper snapHelper;
    private SharedPreferences sharedPreferences;
    /**
     * Holds the last value read by getDownLoadUrl; null when no URL is stored under the looked-up
     * name.
     */
    private String downLoadUrl;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_full_screen, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Keys in this store are file names and values are the URLs that share sends.
        sharedPreferences=mContext.getSharedPreferences("Shared_pref_web_url", Context.MODE_PRIVATE);

        // Order matters: initData sets name and allFiles, which getDownLoadUrl and
        // initRecyclerView then read.
        initData();
        getDownLoadUrl(name);
        initRecyclerView(view);
        initButtonDelete(view);
        initButtonShare(view);
        initButtonBack(view);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both fields stay null when there are no arguments.
            allFiles = ((MainActivity) mContext).getFileListFromStorage();
            FullScreenFragmentArgs args = FullScreenFragmentArgs.fromBundle(bundle);
            name = args.getUrlFromStorage();
        }
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recViewFullVideo);
        recyclerView.setHasFixedSize(true);

        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        adapter = new AdapterRecViewFullScreen(getContext(), allFiles
                , new OnPlayIconClickListener() {
            @Override
            public void openVideoPlayer(String url) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // A player can read the file only through a content URI that it is granted.
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", new File(url));
                intent.setDataAndType(uri, "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    setToast((MainActivity) mContext, "No app found to play this video");
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Finds the first file whose name equals name: with files a.mp4, b.mp4, c.mp4 and name
        // b.mp4 it stops at 1 and scrolls there; with no match it stays -1 and the list stays at
        // its first item.
        int currentIndex = -1;

        for (int i = 0; i < allFiles.size(); i++) {

            String fileName = allFiles.get(i).getName();

            if (fileName.equals(name)) {
                currentIndex = i;
                break;
            }
        }
        if (currentIndex != -1) {
            recyclerView.scrollToPosition(currentIndex);
        }
    }

    private void initButtonBack(View view) {
        AppCompatImageView imageClose = view.findViewById(R.id.im_close);
        imageClose.setOnClickListener(v -> ((MainActivity) mContext).onBackPressed());
    }


    private void initButtonShare(View view) {
        FloatingActionButton fabShare = view.findViewById(R.id.fabShare);
        fabShare.setOnClickListener(v -> {
            // Read at tap time, so sharing follows the item the user scrolled to, not the one
            // first opened.
            int position = getAdapterPosition();
            if (position != -1) {
                String name = allFiles.get(position).getName();
                // Refreshes downLoadUrl for this file; the shared text is null if no URL was
                // stored for it.
                getDownLoadUrl(name);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT,downLoadUrl);
                share.setType("text/plain");
                Intent shareIntent = Intent.createChooser(share, null);
                startActivity(shareIntent);
            }
        });
    }


    private void initButtonDelete(View view) {
        FloatingActionButton fabDelete = view.findViewById(R.id.fabDelete);
        fabDelete.setOnClickListener(v -> {
            int position = getAdapterPosition();
            if (position != -1) {
                openAlertDialog(position);
            }
        });
    }

    private void openAlertDialog(int position) {

        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setPositiveButton("Yes", (dialogInterface, i) -> {

                // The entry is removed from the list only after the file is really deleted, so
                // list and disk stay in step; when delete returns false nothing changes and the
                // dialog just closes.
                if (allFiles.get(position).delete()) {
                    allFiles.remove(position);
                    adapter.setFileList(allFiles);
                    ((MainActivity) mContext).onBackPressed();
                }
            });

            builder.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.cancel());

            AlertDialog dialog = builder.create();

            dialog.setTitle("Do you want to delete?");
            dialog.show();
        }
    }


    /**
     * Asks the snap helper which child is snapped and converts it to its adapter position; any
     * exception on the way is turned into -1, the value both buttons check for.
     */
    private int getAdapterPosition() {

        try {
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            return layoutManager.getPosition(snapHelper.findSnapView(layoutManager));
        } catch (Exception e) {
            return -1;
        }
    }

    private void getDownLoadUrl(String name){

        downLoadUrl=sharedPreferences.getString(name,null);
    }
}
