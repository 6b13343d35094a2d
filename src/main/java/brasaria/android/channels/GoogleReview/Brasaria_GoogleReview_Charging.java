/*
 * Asks the Play review library for a review flow and, when that request succeeds, launches it over
 * the entry activity. Both steps are asynchronous and end only in log lines. Init must run before
 * Channel_Spreads, because the manager it creates gates the spread.
 */
package brasaria.android.channels.GoogleReview;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * Play in-app review for the "showAppReview" spread. Play decides whether the review sheet shows
 * and never tells the outcome, so nothing is reported.
 */
public class Brasaria_GoogleReview_Charging {
    private ReviewManager mReviewManager;

    public void Init() {
        mReviewManager = ReviewManagerFactory.create(Brasaria_Entry_Model.mActivity);
    }

    public String Channel_Spreads(String... data) {
        // data must hold at least one element. Any other command, and this one before Init, does
        // nothing and gets the same empty answer.
        if ("showAppReview".equals(data[0]) && mReviewManager != null) {
            mReviewManager.requestReviewFlow().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Logs.i("info", "showAppReview request failed: " + task.getException());
                    return;
                }
                // The ReviewInfo from the request goes straight to launchReviewFlow. Its listener
                // fires whether or not a sheet appeared.
                ReviewInfo info = task.getResult();
                mReviewManager.launchReviewFlow(Brasaria_Entry_Model.mActivity, info)
                        .addOnCompleteListener(done -> Logs.i("info", "showAppReview done"));
            });
        }
        return "";
    }
}
