package brasaria.android.servicecode.entry;

import android.content.Context;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The code the user quotes to customer service: serviceId + user id + arg, "" when logged out.
 */
public class Brasaria_ServiceCode_Entry {
	private static final Brasaria_ServiceCode_Entry mInstance = new Brasaria_ServiceCode_Entry();

	public static Brasaria_ServiceCode_Entry getInstance(Context context) {
		return mInstance;
	}

	public String Brasaria_getServiceCode(String arg) {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		if (Brasaria_Statics.IsNull(model.userInfo.getUserID())) {
			return "";
		}
		return model.localInitData.serviceId + model.userInfo.getUserID() + (arg == null ? "" : arg);
	}
}
