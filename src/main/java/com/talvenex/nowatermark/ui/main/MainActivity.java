/*
 * onCreate stores the launching intent before inflating the layout. It then ties the action bar to
 * the navigation controller and asks for storage write permission if that is not yet held. The
 * download folder, Movies/TikTok under public external storage, is built in one place for both the
 * listing and the mkdirs methods, so they always agree.
 */
package com.talvenex.nowatermark.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.talvenex.nowatermark.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Hosts the navigation graph and hands every intent it receives to MainViewModel, where the home
 * screen reads the shared link.
 */
public class MainActivity extends AppCompatActivity {

    private NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout inflates the home screen, which reads it.
        MainViewModel.getIntent().setValue(getIntent());
        setContentView(R.layout.activity_main);

        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, later getIntent calls would still return the intent the activity was
        // created with.
        setIntent(intent);
        MainViewModel.getIntent().setValue(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Falls back to the default up handling when the graph has nowhere to go up to.
        return navController.navigateUp() || super.onSupportNavigateUp();
    }

    /**
     * The videos in Movies/TikTok, where downloads are saved, newest first.
     */
    public ArrayList<File> getFileListFromStorage() {
        File[] files = getFileFolder().listFiles();
        ArrayList<File> fileList = new ArrayList<>();
        // listFiles gives null when the folder is absent or unreadable; that yields an empty list.
        if (files != null) {
            fileList.addAll(Arrays.asList(files));
        }
        // Newest first: files modified at 1,000,000 and 3,000,000 ms come out with the second one
        // first.
        fileList.sort(Comparator.comparingLong(File::lastModified).reversed());
        return fileList;
    }

    public void createFileFolder() {
        // Also creates Movies if it is absent; the false result when the folder already exists is
        // ignored.
        getFileFolder().mkdirs();
    }

    private File getFileFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "TikTok");
    }
}
