// Stand-in for Fast Android Networking's RxJava 2 module (com.rx2androidnetworking.Rx2AndroidNetworking):
// starts request builders whose requests give cold Observables / Singles. The library
// (com.amitshekhar.android:rx2-android-networking) is not served here; see Rx2InternalNetworking for the
// HTTP call on OkHttp.
package com.rx2androidnetworking;

public class Rx2AndroidNetworking {

    private Rx2AndroidNetworking() {
    }

    public static Rx2ANRequest.GetRequestBuilder get(String url) {
        return new Rx2ANRequest.GetRequestBuilder(url);
    }

    public static Rx2ANRequest.PostRequestBuilder post(String url) {
        return new Rx2ANRequest.PostRequestBuilder(url);
    }
}
