/*
 * Lists the stored files in a three-column grid, or an empty-state layout when there are none,
 * with a banner ad loaded as the view is inflated. Tapping a card navigates to the full-screen
 * screen with the value the card adapter passes back; the info image in the empty layout navigates
 * to the screenshots screen. The file list comes from MainActivity, so the attached context must
 * be that activity.
 */
package com.talvenex.nowatermark.ui.main.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talvenex.nowatermark.R;
import com.talvenex.nowatermark.ui.main.AdapterRecViewCards;
import com.talvenex.nowatermark.ui.main.MainActivity;

import java.io.File;
import java.util.ArrayList;

public class GalleryFragment extends Fragment {

    private Context mContext;
    private ConstraintLayout layoutWhenEmpty;
    private AdView mAdView;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery, container, false);

        mAdView = view.findViewById(R.id.adView);
        // A new request is built each time the view is inflated, so each recreated view loads its
        // own ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Must come first: initRecyclerView uses layoutWhenEmpty to show the empty-state layout.
        initLayoutWhenEmpty(view);
        initRecyclerView(view);

    }


    private void initRecyclerView(View view) {

        RecyclerView recyclerView = view.findViewById(R.id.recView_cards_gallery);
        ArrayList<File> allFiles = ((MainActivity) mContext).getFileListFromStorage();
        // Visibility is chosen once, when the view is created; the list is read again only when
        // the view is recreated.
        if (allFiles.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            layoutWhenEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            layoutWhenEmpty.setVisibility(View.GONE);
        }
        AdapterRecViewCards adapter = new AdapterRecViewCards(mContext, allFiles
                , url -> {
            try {
                // Navigation failures are caught and dropped, so a tap that cannot navigate, for
                // example from a destination without this action, does nothing.
                Navigation.findNavController(view).navigate(GalleryFragmentDirections.actionNavGalleryToFullScreenFragment(url));
            }catch (Exception e){
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
    }

    private void initLayoutWhenEmpty(View view) {

        layoutWhenEmpty = view.findViewById(R.id.layout_when_empty_gallery);
        AppCompatImageView imageInfoGal = view.findViewById(R.id.image_info_gal);
        // Navigation failures are dropped here the same way as for card taps.
        imageInfoGal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Navigation.findNavController(v).navigate(GalleryFragmentDirections.actionNavGalleryToScreenshotsFragment());
                }catch (Exception e){
                }
            }
        });
    }
}
