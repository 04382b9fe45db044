/*
 * Offers three ways out when Google Play services are missing or outdated: the store page of Play
 * services, the app details settings of Play services, and the app details settings of the Play
 * Store. Each button's listener builds an Intent and passes it to open, which starts the activity
 * or logs a warning when no app can handle it. The Unbinder from onCreateView is released in
 * onDestroyView.
 */
package app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wamo.app.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Shown instead of the map when Google Play services are missing or outdated: opens the store or settings pages to fix it.
 */
public class UpdateFragment extends Fragment {

    /**
     * Package names of Play services and the Play Store, used to build the store link and the
     * settings intents.
     */
    private static final String PLAY_SERVICES = "com.google.android.gms";
    private static final String PLAY_STORE = "com.android.vending";

    View buttonPlayServiceStore;
    View buttonPlayServiceSettings;
    View buttonPlayStoreSettings;
    private Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update, container, false);
        // The Unbinder is kept so that onDestroyView can release it.
        unbinder = ButterKnife.bind(this, view);
        // The market: scheme opens the details page of Play services in whatever store app handles
        // that scheme.
        buttonPlayServiceStore.setOnClickListener(v -> open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PLAY_SERVICES))));
        buttonPlayServiceSettings.setOnClickListener(v -> open(appSettings(PLAY_SERVICES)));
        buttonPlayStoreSettings.setOnClickListener(v -> open(appSettings(PLAY_STORE)));
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Builds an intent for the system's app details screen of the given package, addressed by a
     * package: URI.
     */
    private static Intent appSettings(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
    }

    /**
     * If no activity matches the intent, for example a device without a store app,
     * ActivityNotFoundException is caught and logged, so the click does nothing.
     */
    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            timber.log.Timber.w("No app to handle %s", intent);
        }
    }
}
