// Stand-in for Fast Android Networking (com.androidnetworking.error.ANError): the error a request ends
// with. As in the library: an HTTP response with code >= 400 gives errorCode = the HTTP code,
// errorDetail "responseFromServerError" and errorBody = the response body; an I/O failure gives
// errorCode 0 and "connectionError"; a body that cannot be parsed gives errorCode 0 and "parseError".
package com.androidnetworking.error;

import okhttp3.Response;

public class ANError extends Exception {

    private String errorBody;
    private int errorCode = 0;
    private String errorDetail;
    private Response response;

    public ANError(Response response) {
        this.response = response;
    }

    public ANError(Throwable throwable) {
        super(throwable);
    }

    public Response getResponse() {
        return response;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }
}
