/*
 * Binds each file in a list to an item view, loading the file's image with Glide and, when the
 * play icon is tapped, passing that file's path to the OnPlayIconClickListener given to the
 * constructor. The list can be swapped later through setFileList, which redraws every item.
 */
package com.talvenex.nowatermark.ui.main.fullscreen;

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

public class AdapterRecViewFullScreen extends RecyclerView.Adapter<AdapterRecViewFullScreen.Holder> {

    private Context context;
    private ArrayList<File> fileList;

    private OnPlayIconClickListener onPlayIconClickListener;

    /**
     * Replaces the whole list and redraws every item, since no finer change is reported; a null
     * list gives zero items.
     */
    void setFileList(ArrayList<File> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    AdapterRecViewFullScreen(Context context, ArrayList<File> fileList
            ,OnPlayIconClickListener onPlayIconClickListener) {

        this.context = context;
        this.fileList = fileList;
        this.onPlayIconClickListener=onPlayIconClickListener;

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_video_full, parent, false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {

        if (fileList != null) {
            final File file = fileList.get(position);
            holder.bindView(file);
        }
    }

    @Override
    public int getItemCount() {

        // Zero items while no list is set, so binding never reads a null list.
        return fileList != null ? fileList.size() : 0;
    }

    class Holder extends RecyclerView.ViewHolder {

        private AppCompatImageView imageFull;
        private AppCompatImageView iconPlay;

        private Holder(View itemView) {
            super(itemView);
            imageFull = itemView.findViewById(R.id.im_fullViewImage);
            iconPlay = itemView.findViewById(R.id.iv_play_full_sc);
        }

        private void bindView(File file) {
            if (file != null) {
                Glide.with(context).load(file.getPath()).into(imageFull);

                // The listener is set again on every bind, so a recycled holder always opens the
                // file it now shows rather than one it showed earlier.
                iconPlay.setOnClickListener(v -> onPlayIconClickListener.openVideoPlayer(file.getPath()));
            }
        }
    }
}
