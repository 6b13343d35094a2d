// Stand-in for the Facebook SDK's com.facebook.FacebookException (no network, local account).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
