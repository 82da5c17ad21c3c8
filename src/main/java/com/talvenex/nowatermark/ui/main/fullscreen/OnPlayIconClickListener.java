/*
 * Callback through which the adapter hands over a tapped video's path.
 */
package com.talvenex.nowatermark.ui.main.fullscreen;

public interface OnPlayIconClickListener {

    void openVideoPlayer(String url);
}
