package brasaria.android.pay;

import android.app.Activity;

import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.LocalInitData;
import brasaria.android.info.NetInitData;

/**
 * The platform's state: the game's activity, the user, the init data and the last order.
 */
public class Brasaria_Entry_Model {
	public static Activity mActivity;
	private static final Brasaria_Entry_Model mInstance = new Brasaria_Entry_Model();

	public Brasaria_UserInfo userInfo = new Brasaria_UserInfo();
	public NetInitData netInitData = new NetInitData();
	public LocalInitData localInitData = new LocalInitData();
	public Brasaria_Account_HeartBeat mBrasaria_Account_HeartBeat = new Brasaria_Account_HeartBeat();
	/** The order made by the last Brasaria_Pay. */
	public ChargeInfo chargeInfo;

	public static Brasaria_Entry_Model getInstance() {
		return mInstance;
	}
}
