// Stand-in for the Facebook SDK's FacebookRequestError: why a Graph request failed.
package com.facebook;

public class FacebookRequestError {
    private final int errorCode;
    private final String errorMessage;

    public FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // HttpStatus is always -1 here, while the real error reports the response's status.
        return "{HttpStatus: -1, errorCode: " + errorCode + ", errorMessage: " + errorMessage + "}";
    }
}
