// Stand-in for Fast Android Networking's RxJava 2 module (com.rx2androidnetworking.Rx2ANRequest): a
// request whose response comes as a cold Observable / Single (the HTTP call runs on subscribe, in the
// subscribing thread). JSON results are parsed with org.json, object results with Gson, as the
// library does. Only the members the project calls.
package com.rx2androidnetworking;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rx2ANRequest extends ANRequest<Rx2ANRequest> {

    public Rx2ANRequest(GetRequestBuilder builder) {
        super(builder);
    }

    public Rx2ANRequest(PostRequestBuilder builder) {
        super(builder);
    }

    public Observable<JSONObject> getJSONObjectObservable() {
        setResponseAs(ResponseType.JSON_OBJECT);
        return Rx2InternalNetworking.generateSimpleObservable(this);
    }

    public Observable<JSONArray> getJSONArrayObservable() {
        setResponseAs(ResponseType.JSON_ARRAY);
        return Rx2InternalNetworking.generateSimpleObservable(this);
    }

    public <T> Observable<List<T>> getObjectListObservable(Class<T> objectClass) {
        setType(TypeToken.getParameterized(List.class, objectClass).getType());
        setResponseAs(ResponseType.PARSED);
        return Rx2InternalNetworking.generateSimpleObservable(this);
    }

    public <T> Single<T> getObjectSingle(Class<T> objectClass) {
        setType(objectClass);
        setResponseAs(ResponseType.PARSED);
        return Rx2InternalNetworking.<T>generateSimpleObservable(this).singleOrError();
    }

    public <T> Single<List<T>> getObjectListSingle(Class<T> objectClass) {
        return getObjectListObservable(objectClass).singleOrError();
    }

    public static class GetRequestBuilder extends ANRequest.GetRequestBuilder<GetRequestBuilder> {

        public GetRequestBuilder(String url) {
            super(url);
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }

    public static class PostRequestBuilder extends ANRequest.PostRequestBuilder<PostRequestBuilder> {

        public PostRequestBuilder(String url) {
            super(url);
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }
}
