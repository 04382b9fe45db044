package app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.di.AppModule;
import app.global.DeepLinkHandler;

/**
 * The launcher: keeps the deep link the app was opened with and hands on to {@link MainActivity}.
 */
public class LaunchActivity extends Activity {

    DeepLinkHandler deeplinkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppModule.getAppComponent().inject(this);

        Intent main = new Intent(this, MainActivity.class).setData(getIntent().getData());
        deeplinkManager.saveDeepLink(main);
        startActivity(main);
        finish();
    }
}
