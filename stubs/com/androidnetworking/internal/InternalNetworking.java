// Stand-in for Fast Android Networking (com.androidnetworking.internal.InternalNetworking): holds the
// shared OkHttp client (60 s timeouts; with a 10 MB response cache in the app's cache folder once
// AndroidNetworking.initialize has run), as the library does.
package com.androidnetworking.internal;

import android.content.Context;

import com.androidnetworking.common.ANConstants;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class InternalNetworking {

    public static OkHttpClient sHttpClient = getClient();

    private InternalNetworking() {
    }

    public static void setClientWithCache(Context context) {
        sHttpClient = getClient().newBuilder()
            .cache(new Cache(new File(context.getCacheDir(), ANConstants.CACHE_DIR_NAME), ANConstants.MAX_CACHE_SIZE))
            .build();
    }

    private static OkHttpClient getClient() {
        return new OkHttpClient().newBuilder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    }
}
