package com.talvenex.nowatermark.ui.main;

/**
 * Callback from the card adapter to the screen that opens the full-screen pager.
 */
public interface OnCardClickListener {

    /**
     * Receives the name of the file whose card was tapped.
     */
    void openFullScreen(String url);
}
