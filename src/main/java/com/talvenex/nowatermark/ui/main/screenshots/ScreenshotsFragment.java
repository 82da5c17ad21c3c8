/*
 * Shows the fixed fragment_screenshots layout, with no logic of its own.
 */
package com.talvenex.nowatermark.ui.main.screenshots;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talvenex.nowatermark.R;

/**
 * How to copy a video's link and download it here.
 */
public class ScreenshotsFragment extends Fragment {

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // False, because the fragment manager adds the returned view to the container itself.
        return inflater.inflate(R.layout.fragment_screenshots, container, false);
    }
}
