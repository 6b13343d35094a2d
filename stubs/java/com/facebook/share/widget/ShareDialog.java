// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: no dialog; content that
// can be shared is "posted" at once, content that can't (no link or text, a photo without image)
// fails.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.List;

/**
 * No dialog opens and the activity is ignored. show checks the content itself and posts the result
 * to the main looper, dropping it when no callback is registered.
 */
public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(final ShareContent content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            String problem = problem(content);
            if (problem != null) {
                callback.onError(new FacebookException(problem));
            } else {
                callback.onSuccess(new Sharer.Result());
            }
        });
    }

    private static String problem(ShareContent content) {
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            boolean noQuote = link.getQuote() == null || link.getQuote().isEmpty();
            return link.getContentUrl() == null && noQuote ? "nothing to share" : null;
        }
        if (content instanceof SharePhotoContent) {
            List<SharePhoto> photos = ((SharePhotoContent) content).getPhotos();
            for (SharePhoto p : photos) {
                if (p.getBitmap() == null) {
                    return "photo without image";
                }
            }
            return photos.isEmpty() ? "no photo" : null;
        }
        return "no content";
    }
}
