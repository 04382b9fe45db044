package app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.di.AppModule;
import app.global.DeepLinkHandler;

/**
 * The launcher: hands the deep link the app was opened with (the intent's data) on to {@link MainActivity}; a running
 * MainActivity gets it as its new intent.
 */
public class LaunchActivity extends Activity {

    DeepLinkHandler deeplinkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppModule.getAppComponent().inject(this);

        Intent main = new Intent(this, MainActivity.class).setData(getIntent().getData())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(main);
        finish();
    }
}
