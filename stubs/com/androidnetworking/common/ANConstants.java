// Stand-in for Fast Android Networking (com.androidnetworking.common.ANConstants): the error details
// and cache settings, with the library's values.
package com.androidnetworking.common;

public final class ANConstants {

    public static final int MAX_CACHE_SIZE = 10 * 1024 * 1024;
    public static final String CACHE_DIR_NAME = "cache_an";
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";

    private ANConstants() {
    }
}
