/*
 * One static LiveData is shared by every instance, so the last intent outlives any activity and
 * reaches observers that subscribe later.
 */
package com.talvenex.nowatermark.ui.main;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the intent that last opened MainActivity, so the home screen can take a link from it.
 */
public class MainViewModel extends ViewModel {

    private static final MutableLiveData<Intent> intent = new MutableLiveData<>();

    public static MutableLiveData<Intent> getIntent() {
        return intent;
    }
}
