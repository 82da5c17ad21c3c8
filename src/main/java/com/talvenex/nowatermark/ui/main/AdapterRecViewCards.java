/*
 * Shows a list of files as a grid of image cards and reports taps by file name. The screen passes
 * the list and an OnCardClickListener at construction and may swap the list later with
 * setFileList, which redraws every card. Each card's root view is the image itself, filled by
 * Glide from the file's path.
 */
package com.talvenex.nowatermark.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvenex.nowatermark.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Backs the grids of downloads on Home and in the gallery, one card per file.
 */
public class AdapterRecViewCards extends RecyclerView.Adapter<AdapterRecViewCards.Holder> {

    private Context context;
    private ArrayList<File> fileList;

    private OnCardClickListener onCardClickListener;

    public void setFileList(ArrayList<File> fileList) {
        this.fileList = fileList;
        // Redraws all cards, since the new list may differ anywhere; a null list gives an empty
        // grid through getItemCount.
        notifyDataSetChanged();
    }

    public AdapterRecViewCards(Context context, ArrayList<File> fileList
            , OnCardClickListener onCardClickListener) {

        this.context = context;
        this.fileList = fileList;
        this.onCardClickListener = onCardClickListener;

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_video_card, parent, false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // Only asked for positions below getItemCount, so fileList is non-null here.
        holder.bindView(fileList.get(position));
    }

    @Override
    public int getItemCount() {

        return fileList != null ? fileList.size() : 0;
    }

    class Holder extends RecyclerView.ViewHolder {

        private AppCompatImageView imageCard;

        private Holder(View itemView) {
            super(itemView);
            // Needs holder_video_card's root to be an AppCompatImageView, or this cast throws.
            imageCard = (AppCompatImageView) itemView;
        }

        private void bindView(File file) {
            Glide.with(context).load(file.getPath()).into(imageCard);

            // The full-screen pager matches the name against File.getName().
            imageCard.setOnClickListener(v -> onCardClickListener.openFullScreen(file.getName()));
        }
    }
}
