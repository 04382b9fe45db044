// Stand-in for Fast Android Networking (com.androidnetworking.common.ANRequest): one HTTP request
// (method, URL with query parameters, headers, JSON body, tag, OkHttp client, cache control) and the
// parsing of its response as the library does it: JSONObject / JSONArray with org.json, PARSED types
// with Gson. Its builders hold only the members the project calls. The call itself is made by
// com.rx2androidnetworking.Rx2InternalNetworking on OkHttp.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ANRequest<T extends ANRequest> {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final Gson gson = new Gson();

    private final String method;
    private final String url;
    private final Object tag;
    private final OkHttpClient okHttpClient;
    private final CacheControl cacheControl;
    private final Map<String, List<String>> headers;
    private final Map<String, List<String>> queryParameters;
    private final String applicationJsonString;
    private ResponseType responseType;
    private Type type;

    public ANRequest(GetRequestBuilder builder) {
        this.method = "GET";
        this.url = builder.url;
        // GET requests always have a null tag in this stub, because its GetRequestBuilder has no
        // setTag, unlike the library's builder, which has one.
        this.tag = null;
        this.okHttpClient = builder.okHttpClient;
        this.cacheControl = builder.cacheControl;
        this.headers = builder.headers;
        this.queryParameters = builder.queryParameters;
        this.applicationJsonString = null;
    }

    public ANRequest(PostRequestBuilder builder) {
        this.method = "POST";
        this.url = builder.url;
        this.tag = builder.tag;
        // POST requests never get a client or cache control of their own here, because this stub's
        // PostRequestBuilder has no setOkHttpClient, unlike the library's builder, which has one.
        this.okHttpClient = null;
        this.cacheControl = null;
        this.headers = builder.headers;
        // POST requests never carry query parameters in this stub, because its PostRequestBuilder
        // has no addQueryParameter, unlike the library's builder, which has one.
        this.queryParameters = new LinkedHashMap<>();
        this.applicationJsonString = builder.applicationJsonString;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        final HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> entry : queryParameters.entrySet()) {
            for (String value : entry.getValue()) {
                urlBuilder.addQueryParameter(entry.getKey(), value);
            }
        }
        return urlBuilder.build().toString();
    }

    public Object getTag() {
        return tag;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public CacheControl getCacheControl() {
        return cacheControl;
    }

    // Header names or values that are null are left out (the library drops them as well: OkHttp refuses them).
    public Headers getHeaders() {
        final Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                if (entry.getKey() != null && value != null) {
                    builder.add(entry.getKey(), value);
                }
            }
        }
        return builder.build();
    }

    // The body of a POST: the JSON body if one was given, otherwise an empty form.
    public RequestBody getRequestBody() {
        if ("GET".equals(method)) {
            return null;
        }
        if (applicationJsonString != null) {
            return RequestBody.create(JSON_MEDIA_TYPE, applicationJsonString);
        }
        return new FormBody.Builder().build();
    }

    public void setResponseAs(ResponseType responseType) {
        this.responseType = responseType;
    }

    public void setType(Type type) {
        this.type = type;
    }

    // Parses a successful response; a body that cannot be parsed gives an ANError "parseError" (code 0).
    public Object parseResponse(Response response) throws ANError {
        try {
            final String body = response.body() != null ? response.body().string() : "";
            switch (responseType) {
                case JSON_OBJECT:
                    return new JSONObject(body);
                case JSON_ARRAY:
                    return new JSONArray(body);
                case PARSED:
                    return gson.fromJson(body, type);
                default:
                    throw new IllegalStateException("No response type set");
            }
        } catch (Exception e) {
            final ANError error = new ANError(e);
            error.setErrorCode(0);
            error.setErrorDetail(ANConstants.PARSE_ERROR);
            throw error;
        }
    }

    // Reads the body of an error response into the error.
    public ANError parseNetworkError(ANError error) {
        try {
            if (error.getResponse() != null && error.getResponse().body() != null) {
                error.setErrorBody(error.getResponse().body().string());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    private static void add(Map<String, List<String>> map, String key, String value) {
        List<String> values = map.get(key);
        if (values == null) {
            values = new ArrayList<>();
            map.put(key, values);
        }
        if (!values.contains(value)) {
            values.add(value);
        }
    }

    public static class GetRequestBuilder<T extends GetRequestBuilder> {

        private final String url;
        private OkHttpClient okHttpClient;
        private CacheControl cacheControl;
        private final Map<String, List<String>> headers = new LinkedHashMap<>();
        private final Map<String, List<String>> queryParameters = new LinkedHashMap<>();

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public T addQueryParameter(String key, String value) {
            add(queryParameters, key, value);
            return (T) this;
        }

        public T addHeaders(String key, String value) {
            add(headers, key, value);
            return (T) this;
        }

        public T addHeaders(Map<String, String> headerMap) {
            if (headerMap != null) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    add(headers, entry.getKey(), entry.getValue());
                }
            }
            return (T) this;
        }

        // Skips the response cache: the response is always fetched from the network.
        public T getResponseOnlyFromNetwork() {
            this.cacheControl = new CacheControl.Builder().noCache().build();
            return (T) this;
        }

        public T setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public static class PostRequestBuilder<T extends PostRequestBuilder> {

        private final String url;
        private Object tag;
        private String applicationJsonString;
        private final Map<String, List<String>> headers = new LinkedHashMap<>();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public T addHeaders(String key, String value) {
            add(headers, key, value);
            return (T) this;
        }

        public T addHeaders(Map<String, String> headerMap) {
            if (headerMap != null) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    add(headers, entry.getKey(), entry.getValue());
                }
            }
            return (T) this;
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        public T addJSONObjectBody(JSONObject jsonObject) {
            if (jsonObject != null) {
                this.applicationJsonString = jsonObject.toString();
            }
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
