/*
 * Parses a JSON error body with Gson into a NetworkError and replaces its error text with a
 * localized message chosen by the numeric code, returning null when parsing fails or no code is
 * present.
 */
package app.data.models;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wamo.app.R;

import java.io.Serializable;

import timber.log.Timber;

public class NetworkError implements Serializable {

    private String error;
    private String key;

    private Integer code;

    private NetworkError() {
    }

    @Nullable
    public static NetworkError fromJson(String json, Context context) {
        NetworkError result;
        try {
            result = new Gson().fromJson(json, NetworkError.class);
        }
        catch (JsonSyntaxException ex) {
            Timber.e(ex);
            return null;
        }

        // A body that parses but lacks a code is treated the same as unparseable input.
        if (result != null && result.code != null) {
            String stringName = "error_message_network_" + result.code;
            // For code 404 this looks up the string resource error_message_network_404;
            // getIdentifier returns 0 when no such resource exists.
            int messageCode = context.getResources().getIdentifier(stringName, "string", context.getPackageName());
            if (messageCode == 0) {
                messageCode = R.string.error_message_network_unknown;
            }
            // Any error text from the JSON is overwritten here.
            result.error = context.getResources().getString(messageCode);
            return result;
        }
        return null;
    }

    public final String getError() {
        return error;
    }

    public final Integer getCode() {
        return code;
    }
}
