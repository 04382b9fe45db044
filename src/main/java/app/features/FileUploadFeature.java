/*
 * Holds at most one pending web file callback. setUploadCallback stores it, and chooseFile starts
 * the picker under request code 7. The activity's result comes back through onActivityResult,
 * which answers the callback once and clears it.
 */
package app.features;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.AppHelper;
import app.di.AppModule;

import java.io.File;

/**
 * File upload from the in-app web pages: starts the file chooser (or the camera) and hands the picked file to the page.
 */
public class FileUploadFeature {

    static final int REQUEST_CHOOSE_FILE = 7;

    AppHelper appHelper;
    Context context;
    private ValueCallback<Uri[]> uploadCallback;

    public FileUploadFeature() {
        AppModule.getAppComponent().inject(this);
    }

    public void setUploadCallback(ValueCallback<Uri[]> callback) {
        // A callback that is still waiting is answered with null before being replaced, so its
        // page is not left without an answer.
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
        }
        uploadCallback = callback;
    }

    public boolean chooseFile(FragmentActivity activity, Intent chooser, String error) {
        try {
            activity.startActivityForResult(chooser, REQUEST_CHOOSE_FILE);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            // When no app can handle the chooser, the error text is shown as a toast and the
            // pending callback is answered with null.
            setUploadCallback(null);
            return false;
        }
    }

    /** Hands the chosen file, or the camera's picture, to the waiting page. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE_FILE || uploadCallback == null) {
            return;
        }
        Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        File picture = new File(context.getCacheDir() + "/verification.jpg");
        // parseResult gives null when the result carries no URI. If the user still confirmed and
        // the camera picture exists in the cache, that file is passed through the app's
        // FileProvider authority instead.
        if (result == null && resultCode == Activity.RESULT_OK && picture.exists()) {
            result = new Uri[]{FileProvider.getUriForFile(context, context.getPackageName() + ".provider", picture)};
        }
        uploadCallback.onReceiveValue(result);
        uploadCallback = null;
    }
}
