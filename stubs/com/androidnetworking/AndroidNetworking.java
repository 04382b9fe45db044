// Stand-in for Fast Android Networking (com.androidnetworking.AndroidNetworking, by Amit Shekhar):
// sets up the OkHttp client that the requests run on. The library (com.amitshekhar.android:
// android-networking) is not served by any registry reachable here; this stand-in does real HTTP
// through OkHttp 3 (see com.rx2androidnetworking.Rx2InternalNetworking).
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.internal.InternalNetworking;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    /**
     * Unlike the library, this stub sets up only the client, with no request queue or image
     * loader.
     */
    public static void initialize(Context context) {
        InternalNetworking.setClientWithCache(context.getApplicationContext());
    }
}
