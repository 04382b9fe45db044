/*
 * Assembles an Apache HttpClient request from a path relative to the API base URL kept in string
 * resources. Callers chain setOperationType, replacePlaceholder and addParam, which change the
 * builder's url, params and operationType. Then build joins the base URL and path. It puts params
 * in the query string for Get and Put, or in a JSON body for Post. It adds authorization, accept,
 * user-agent and location headers. State persists on the instance, so reusing a builder keeps
 * earlier params and replacements.
 */
package app.communication;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.CarSharingApplication;
import app.global.LocationDataProvider;
import app.model.UserAccount;

import timber.log.Timber;

import com.wamo.app.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Builds HttpMethod requests, obviating the need for duplication of parameter names, url encoding,
 * and so on.
 * <p/>
 * Usage: `new HttpRequestBuilder(url, context)` `.setOperationType(HttpRequestOperationType.Get)`
 * `.replacePlaceholder("{id}", id)` .addParam("a", new Date()) .addParam("b", false)
 * .addParam("c", "abc") `.build()`
 */
public final class HttpRequestBuilder {

    /**
     * A path relative to the API base, appended as already encoded, so placeholders and params
     * must not rely on it being escaped here.
     */
    private String url = "";
    /**
     * Created on the first addParam; while null, build adds no query parameters and no body.
     */
    private Map<String, Object> params = null;

    private HttpRequestOperationType operationType = HttpRequestOperationType.Get;
    private Context context;

    public enum HttpRequestOperationType {
        Get, Put, Post
    }

    public HttpRequestBuilder(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public final HttpRequestBuilder setOperationType(HttpRequestOperationType operationType) {
        this.operationType = operationType;
        return this;
    }

    /**
     * Replaces every occurrence of key with the decimal value, e.g. "cars/{id}" with ("{id}", 42)
     * becomes "cars/42". If the key is absent the url stays unchanged and only a debug line is
     * logged. A null value throws when it is unboxed.
     */
    public final HttpRequestBuilder replacePlaceholder(CharSequence key, Integer value) {
        CharSequence newValue = Integer.toString(value);
        String oldUrl = this.url;
        String replaced = this.url.replace(key, newValue);
        if (!TextUtils.equals(oldUrl, replaced))
            this.url = replaced;
        else
            Timber.d(url + " does not contain key " + key);
        return this;
    }

    /**
     * A repeated key overwrites the earlier value. Since the map is a HashMap, parameter order in
     * the query or JSON is not fixed.
     */
    public final HttpRequestBuilder addParam(String key, Object value) {
        if (this.params == null) {
            this.params = new HashMap<String, Object>();
        }
        this.params.put(key, value);
        return this;
    }

    public final HttpRequestBase build() {

        // The resource must contain "://". Otherwise split[1] throws. Everything after the first
        // "://" is passed on unescaped as the authority.
        String apiUri = context.getString(R.string.url_api);
        String[] split = apiUri.split("://");
        String scheme = split[0];
        String authority = split[1];

        Uri.Builder builder = new Uri.Builder()
                .scheme(scheme)
                .encodedAuthority(authority)
                .appendEncodedPath(this.url);

        this.appendQueryParams(builder);

        final String uri = builder.build().toString();

        HttpRequestBase request = null;

        // Only Post carries a body. Put sends its params in the query string like Get.
        switch (this.operationType) {
            case Get:
                request = new HttpGet(uri);
                break;
            case Put:
                request = new HttpPut(uri);
                break;
            case Post:
                HttpPost httpPost = new HttpPost(uri);
                request = httpPost;
                setJsonBody(httpPost);
                break;
        }

        // Headers are added after the body so every request type gets the same set.
        addDefaultHeaders(request);

        return request;
    }

    private Uri.Builder appendQueryParams(Uri.Builder builder) {

        // Each value is sent as its toString form, so a Date is sent in Date.toString format, and
        // a null value throws here.
        if (operationType != HttpRequestOperationType.Post && this.params != null) {
            for (String key : this.params.keySet()) {
                builder.appendQueryParameter(key, this.params.get(key).toString());
            }
        }
        return builder;
    }

    private void setJsonBody(HttpPost request) {
        if (this.params != null) {
            try {
                // The params map becomes one flat JSON object, sent as UTF-8 bytes.
                JSONObject jsonObject = new JSONObject(this.params);

                request.setEntity(new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8")));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    private void addDefaultHeaders(HttpRequestBase request) {
        UserAccount userAccount = CarSharingApplication.getSessionStore().getAccount();

        // The Authorization header is added only when there is an account with a non-empty token.
        boolean hasAccessToken = userAccount != null && !TextUtils.isEmpty(userAccount.getAccessToken());
        if (hasAccessToken) {
            request.addHeader("Authorization", "Bearer " + userAccount.getAccessToken());
        }

        request.addHeader("Accept", "application/json");
        // The header name is "http.useragent", and its value is the JVM's "http.agent" system
        // property.
        request.addHeader("http.useragent", System.getProperty("http.agent"));


        // Location headers go last and are added, not set, so a duplicate name produces two
        // headers.
        for (Map.Entry<String, String> headerSet : LocationDataProvider.getHeaders().entrySet()) {
            request.addHeader(headerSet.getKey(), headerSet.getValue());
        }
    }


}
