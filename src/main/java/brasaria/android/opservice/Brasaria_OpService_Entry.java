/*
 * Opens the customer service url from the init answer in Brasaria_Entry's web view. When that url
 * is empty, it shows the user-center toast for code -1 instead.
 */
package brasaria.android.opservice;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;

/**
 * Customer service: the gscFront page of the init answer in the platform web view.
 */
public class Brasaria_OpService_Entry {
	private static final Brasaria_OpService_Entry mInstance = new Brasaria_OpService_Entry();

	public static Brasaria_OpService_Entry getInstance() {
		return mInstance;
	}

	public void EnterServiceQuestion() {
		String url = Brasaria_Entry_Model.getInstance().netInitData.getGscFrontUrl();
		if (Brasaria_Statics.IsNull(url)) {
			Brasaria_Toast.makeText_ex(Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, -1), 0);
			return;
		}
		// getInstance also stores the given activity as Brasaria_Entry_Model.mActivity.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenSpecificWebView(url);
	}
}
