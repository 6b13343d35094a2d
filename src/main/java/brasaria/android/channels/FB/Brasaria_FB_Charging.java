/*
 * Wraps the Facebook SDK for the current activity. Init must run first: it creates the
 * CallbackManager that login and every dialog register with, and onActivityResultBrasariaPay must
 * forward activity results to it for any of those callbacks to fire. Login ends in a me-request
 * whose result goes to the listener. Channel_Spreads picks a command by data[0]; each command
 * answers later through the shared spreads callback, and the friends commands share the last
 * response, so paging follows it.
 */
package brasaria.android.channels.FB;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Facebook part of the FB/Google channel: login for the "Login" spread (the me-request result
 * goes to the BrasariaFBOnCompleteListener), logout, shares, friends and game requests. Spread
 * results go back through the spreads callback under the command's name; shares answer "0"
 * failed, "1" shared, "2" closed.
 */
public class Brasaria_FB_Charging {
    private static final String SHARE_FAIL = "0";
    private static final String SHARE_SUCCESS = "1";
    private static final String SHARE_CLOSED = "2";

    public interface BrasariaFBOnCompleteListener {
        void onCompleted(JSONObject object, GraphResponse response);

        void onCancel();

        void onError(FacebookException exception);
    }

    /**
     * Created by Init; while it is null, activity results are dropped.
     */
    private CallbackManager mCallbackManager;
    private BrasariaFBOnCompleteListener mListener;
    /** The last friends page, for FB_GetFriendList_next and _previous. */
    private GraphResponse mFriendsResponse;

    public void Init() {
        mCallbackManager = CallbackManager.Factory.create();
        // A successful login goes straight on to the me-request, so the listener gets onCompleted
        // both for a fresh login and for a reused session.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                meRequest(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                // The listener may be null before it is set or after Destroyed, and the result is
                // then dropped.
                if (mListener != null) {
                    mListener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (mListener != null) {
                    mListener.onError(error);
                }
            }
        });
    }

    public void setBrasariaFBOnCompleteListener(BrasariaFBOnCompleteListener listener) {
        mListener = listener;
    }

    /** A signed-in Facebook session is reused; otherwise Facebook login runs first. */
    public void Login() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            meRequest(token);
        } else {
            // Only public_profile is asked for; the result arrives through the callback registered
            // in Init.
            LoginManager.getInstance().logInWithReadPermissions(Brasaria_Entry_Model.mActivity, Arrays.asList("public_profile"));
        }
    }

    private void meRequest(AccessToken token) {
        GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (mListener != null) {
                    mListener.onCompleted(object, response);
                }
            }
        }).executeAsync();
    }

    /** Ends the Facebook session only. */
    public void brasaria_logout() {
        LoginManager.getInstance().logOut();
    }

    /** Ends the Facebook session and the platform login. */
    public void logout() {
        brasaria_logout();
        Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
        Brasaria_Statics.LogoutSuccess();
    }

    public String Channel_Spreads(String... data) {
        // data[0] must exist; an empty array throws here.
        Logs.i("info", "Brasaria_FB_Charging Channel_Spreads " + data[0]);
        if ("Login".equals(data[0])) {
            Login();
        } else if ("share".equals(data[0])) {
            // ("share", text) or ("share", title, text, url)
            String quote = data.length > 3 ? data[2] : data.length > 1 ? data[1] : null;
            String url = data.length > 3 ? data[3] : null;
            share("share", link(url, quote));
        } else if ("PhotoShare".equals(data[0])) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(data.length > 1 && data[1] != null ? BitmapFactory.decodeFile(data[1]) : null).build();
            share("PhotoShare", new SharePhotoContent.Builder().addPhoto(photo).build());
        } else if ("FB_GetFriendList".equals(data[0])) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token == null) {
                // Without a session the answer is an empty string and no request is made.
                report(data[0], "");
            } else {
                // onFriends keeps this page so the next and previous commands can follow it.
                GraphRequest.newMyFriendsRequest(token, (objects, response) -> onFriends(data[0], response)).executeAsync();
            }
        } else if ("FB_GetFriendList_next".equals(data[0]) || "FB_GetFriendList_previous".equals(data[0])) {
            final String name = data[0];
            // The direction comes from the command's ending; with no earlier page, or none in that
            // direction, the answer is an empty string.
            GraphRequest page = mFriendsResponse == null ? null : mFriendsResponse.getRequestForPagedResults(
                    name.endsWith("next") ? GraphResponse.PagingDirection.NEXT : GraphResponse.PagingDirection.PREVIOUS);
            if (page == null) {
                report(name, "");
            } else {
                page.setCallback(response -> onFriends(name, response));
                page.executeAsync();
            }
        } else if ("Friend_Invitation".equals(data[0])) {
            GameRequestDialog dialog = new GameRequestDialog(Brasaria_Entry_Model.mActivity);
            // It registers with the same CallbackManager, so its result also needs activity
            // results forwarded.
            dialog.registerCallback(mCallbackManager, new ResultCallback<GameRequestDialog.Result>("Friend_Invitation"));
            dialog.show(new GameRequestContent.Builder().setTitle(data.length > 1 ? data[1] : null)
                    .setMessage(data.length > 2 ? data[2] : null).build());
        } else if ("FB_Logout".equals(data[0])) {
            brasaria_logout();
            // Answers "1" at once; unlike logout(), the platform user info is left as it is.
            report("FB_Logout", SHARE_SUCCESS);
        }
        // Every command answers through the spreads callback, so the returned value is always
        // empty.
        return "";
    }

    public void GoSnsShare(int ShareType, String caption, String description, String link, String picture) {
        Logs.i("info", "Brasaria_FB_Charging GoSnsShare type " + ShareType + " " + caption);
        share("GoSnsShare", link(link, description));
    }

    private static ShareLinkContent link(String url, String quote) {
        // A blank URL becomes null, leaving only the quote.
        return new ShareLinkContent.Builder().setContentUrl(Brasaria_Statics.IsNull(url) ? null : Uri.parse(url))
                .setQuote(quote).build();
    }

    private void share(String name, ShareContent content) {
        ShareDialog dialog = new ShareDialog(Brasaria_Entry_Model.mActivity);
        dialog.registerCallback(mCallbackManager, new ResultCallback<Sharer.Result>(name));
        dialog.show(content);
    }

    private void onFriends(String name, GraphResponse response) {
        // Kept on every answer, so paging always starts from the latest response.
        mFriendsResponse = response;
        JSONObject json = response.getJSONObject();
        // An answer without a JSON body reports an empty string.
        report(name, json == null ? "" : json.toString());
    }

    private static void report(String name, String result) {
        // With no spreads callback set, the result is dropped.
        if (Brasaria_Statics.mSpreadsCallBack != null) {
            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(name, result);
        }
    }

    /** Reports a dialog's outcome under the command's name. */
    private static class ResultCallback<T> implements FacebookCallback<T> {
        private final String name;

        ResultCallback(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(T result) {
            // Only "1" is reported; the result object itself is not passed on.
            report(name, SHARE_SUCCESS);
        }

        @Override
        public void onCancel() {
            report(name, SHARE_CLOSED);
        }

        @Override
        public void onError(FacebookException error) {
            Logs.i("info", "Brasaria_FB_Charging " + name + " error " + error.getMessage());
            report(name, SHARE_FAIL);
        }
    }

    public void onStart() {
        // The Facebook session needs nothing when the activity starts.
    }

    public void Destroyed() {
        // Only the listener is dropped; the CallbackManager stays, so late activity results are
        // still forwarded.
        mListener = null;
    }

    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        // Results that arrive before Init are ignored.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
