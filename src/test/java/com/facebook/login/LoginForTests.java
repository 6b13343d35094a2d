package com.facebook.login;

import com.facebook.FacebookException;

/** Test code only: the Facebook stand-in's next login ends with this error, or cancelled. */
public final class LoginForTests {
    private LoginForTests() {
    }

    public static void failNext(FacebookException error) {
        LoginManager.nextError = error;
    }

    public static void cancelNext() {
        LoginManager.nextCancelled = true;
    }
}
