/*
 * Represents an error as a numeric code, a key, a raw message text and an Android string resource
 * id used for display. Server errors come through fromJson, which reads the JSON fields and passes
 * them to the private constructor, where the resource is picked from the code. Two factories build
 * local errors with fixed codes and then replace the resource the constructor picked. Callers read
 * the raw text through getMessage and the display resource through getMessageResource.
 */
package app.model;

import com.wamo.app.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotcarError implements Serializable {
    /**
     * Raw text from the server or a factory, kept apart from the resource id, so the two can
     * differ.
     */
    private String mMessage;
    /**
     * Stays in place for any code the constructor's switch does not match.
     */
    private int mMessageResource = R.string.error_message_network_unknown;
    private int mCode;
    private String mKey;

    /**
     * Private, so instances come only from fromJson and the two factories; every case ends in
     * break, so each code maps to exactly one resource.
     */
    private SpotcarError(int code, String key, String message) {
        mCode = code;
        mKey = key;
        mMessage = message;

        // Codes match exactly and are not grouped into ranges: 10807 gets its own resource, while
        // 10819, having no case, keeps the default.
        switch (code) {
            case 10001:
                mMessageResource = R.string.error_message_network_10001;
                break;
            case 10002:
                mMessageResource = R.string.error_message_network_10002;
                break;
            case 10003:
                mMessageResource = R.string.error_message_network_10003;
                break;
            case 10502:
                mMessageResource = R.string.error_message_network_10502;
                break;
            case 10503:
                mMessageResource = R.string.error_message_network_10503;
                break;
            case 10504:
                mMessageResource = R.string.error_message_network_10504;
                break;
            case 10505:
                mMessageResource = R.string.error_message_network_10505;
                break;
            case 10301:
                mMessageResource = R.string.error_message_network_10301;
                break;
            case 10111:
                mMessageResource = R.string.error_message_network_10111;
                break;
            case 10401:
                mMessageResource = R.string.error_message_network_10401;
                break;
            case 10103:
                mMessageResource = R.string.error_message_network_10103;
                break;
            case 10102:
                mMessageResource = R.string.error_message_network_10102;
                break;
            case 10105:
                mMessageResource = R.string.error_message_network_10105;
                break;
            case 10104:
                mMessageResource = R.string.error_message_network_10104;
                break;
            case 10101:
                mMessageResource = R.string.error_message_network_10101;
                break;
            case 10106:
                mMessageResource = R.string.error_message_network_10106;
                break;
            case 10802:
                mMessageResource = R.string.error_message_network_10802;
                break;
            case 10803:
                mMessageResource = R.string.error_message_network_10803;
                break;
            case 10804:
                mMessageResource = R.string.error_message_network_10804;
                break;
            case 10805:
                mMessageResource = R.string.error_message_network_10805;
                break;
            case 10806:
                mMessageResource = R.string.error_message_network_10806;
                break;
            case 10807:
                mMessageResource = R.string.error_message_network_10807;
                break;
            case 10808:
                mMessageResource = R.string.error_message_network_10808;
                break;
            case 10809:
                mMessageResource = R.string.error_message_network_10809;
                break;
            case 10810:
                mMessageResource = R.string.error_message_network_10810;
                break;
            case 10811:
                mMessageResource = R.string.error_message_network_10811;
                break;
            case 10812:
                mMessageResource = R.string.error_message_network_10812;
                break;
            case 10813:
                mMessageResource = R.string.error_message_network_10813;
                break;
            case 10814:
                mMessageResource = R.string.error_message_network_10814;
                break;
            case 10815:
                mMessageResource = R.string.error_message_network_10815;
                break;
            case 10816:
                mMessageResource = R.string.error_message_network_10816;
                break;
            case 10817:
                mMessageResource = R.string.error_message_network_10817;
                break;
            case 10818:
                mMessageResource = R.string.error_message_network_10818;
                break;
            case 10901:
                mMessageResource = R.string.error_message_network_10901;
                break;
            case 11103:
                mMessageResource = R.string.error_message_network_11103;
                break;
            case 70000:
                mMessageResource = R.string.error_message_network_70000;
                break;
            case 10402:
                mMessageResource = R.string.error_message_network_10402;
                break;

            case 1101:
                // shares the message of 10803
                mMessageResource = R.string.error_message_network_10803;
                break;
        }
    }

    public static SpotcarError fromJson(JSONObject json) throws JSONException {
        String message = json.getString("error");
        // Reads key first and falls back to languageKey only when key is absent; when neither
        // exists, the inner optString supplies its empty default.
        String key = json.optString("key", json.optString("languageKey"));
        int code = json.getInt("code");
        return new SpotcarError(code, key, message);
    }

    /**
     * Code 999 has no case, so the constructor leaves the default resource, and the next step
     * replaces it with the I/O message.
     */
    public static SpotcarError ioError() {
        SpotcarError result = new SpotcarError(999, "IO Error", "Something went wrong");
        result.mMessageResource = R.string.error_message_io_exception;
        return result;
    }

    /**
     * Same pattern as ioError, with code 998 also leaving the default resource before it is
     * overwritten.
     */
    public static SpotcarError unexpectedError() {
        SpotcarError result = new SpotcarError(998, "Unexpected Error", "Something went wrong");
        result.mMessageResource = R.string.error_message_unexpected;
        return result;
    }

    /**
     * Returns the raw text, not the localized string the resource id points to.
     */
    public final String getMessage() {
        return mMessage;
    }

    /**
     * An Android string resource id, which has to be resolved through Resources before it is
     * shown.
     */
    public final int getMessageResource() { return mMessageResource; }
}
