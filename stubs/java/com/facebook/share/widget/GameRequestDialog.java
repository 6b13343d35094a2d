// Stand-in for the Facebook SDK's com.facebook.share.widget.GameRequestDialog: no dialog; a
// request with a message is sent at once, one without fails.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

/**
 * No dialog opens and the activity is ignored; show posts success at once for a non-empty message,
 * and an error otherwise.
 */
public class GameRequestDialog {
    public static final class Result {
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(final GameRequestContent content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (content.getMessage() == null || content.getMessage().isEmpty()) {
                callback.onError(new FacebookException("a game request needs a message"));
            } else {
                callback.onSuccess(new Result());
            }
        });
    }
}
