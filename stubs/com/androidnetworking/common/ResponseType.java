// Stand-in for Fast Android Networking (com.androidnetworking.common.ResponseType): how a request's
// response body is parsed (see ANRequest.parseResponse).
package com.androidnetworking.common;

public enum ResponseType {
    JSON_OBJECT,
    JSON_ARRAY,
    PARSED
}
