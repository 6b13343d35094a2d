/*
 * Holds the settings the init reply supplies: billing, statistics, user and heartbeat URLs,
 * feature switches, protocol and region data, and combined-pay settings. praseToBaseInfo parses
 * the reply and writes each value through its setter, and other code reads them back through the
 * getters after init. The reply is accepted for status "0" with reset "1000", or for status "1"
 * with reset "1200", which also records an exit tip. A few nested URLs are required. The rest are
 * optional and keep their earlier or default values when absent.
 */
package brasaria.android.info;

import java.util.Vector;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

public class NetInitData {
	private String Billing_Url;

	private String Billing_Url2;
	private String Statistics_url;
	private String User_url;
	private String Heartbeat_time;
	private String Heartbeat_url;
	private String MobileSwitch;
	private String EmailSwitch;
	/**
	 * Filled only through setVisitVector; praseToBaseInfo does not touch it.
	 */
	private Vector<Visit> VisitVector;
	/**
	 * Defaults to "0" and keeps that value when the reply has no initLogOPen.
	 */
	private String LogSwitch="0";
	private String Res;
	private boolean TipExitGame=false;
	private String TipExitGameText;
	private String GscFrontUrl;
	private String initShare_Url;
	/**
	 * Stays -1 until a reply carries initIosAdvertisment.adOpen.
	 */
	private int AdOpen=-1;
	/**
	 * Both bind switches default to true and turn false only when the reply sends "0".
	 */
	private boolean forceBindSwitch = true;
	private boolean forceOtherBindSwitch = true;
	private String protocolUrl;
	private String protocolVer;
	private String ipRegionName;
	private String combinePaySwitch;
	private String combinePayCountryLocation;
	private String combinePayAccountLocation;

	/**
	 * Stays 0 unless the reply carries initLoginAndRegistType.
	 */
	private int initLoginAndRegistType=0;

	public String getBilling_Url()
	{
		return Billing_Url;
	}
	public void setBilling_Url(String billing_Url)
	{
		Billing_Url = billing_Url;
	}

	public String getBilling_Url2()
	{
		return Billing_Url2;
	}
	public void setBilling_Url2(String value) {
		Billing_Url2 = value;
	}

	public String getStatistics_url()
	{
		return Statistics_url;
	}
	public void setStatistics_url(String statistics_url)
	{
		Statistics_url = statistics_url;
	}
	public String getUser_url() {
		return User_url;
	}
	public void setUser_url(String user_url) {
		User_url = user_url;
	}
	public String getHeartbeat_time()
	{
		return Heartbeat_time;
	}
	public void setHeartbeat_time(String Heartbeat_time)
	{
		this.Heartbeat_time = Heartbeat_time;
	}
	public String getHeartbeat_url()
	{
		return Heartbeat_url;
	}
	public void setHeartbeat_url(String Heartbeat_url)
	{
		this.Heartbeat_url = Heartbeat_url;
	}
	public String getMobileSwitch()
	{
		return MobileSwitch;
	}
	public void setMobileSwitch(String MobileSwitch)
	{
		this.MobileSwitch = MobileSwitch;
	}

	public String getEmailSwitch()
	{
		return EmailSwitch;
	}
	public void setEmailSwitch(String EmailSwitch)
	{
		this.EmailSwitch = EmailSwitch;
	}
	public Vector<Visit> getVisitVector()
	{
		return VisitVector;
	}
	public void setVisitVector(Vector<Visit> vector)
	{
		VisitVector = vector;
	}
	public void setInitLoginAndRegistType(int type)
	{
		this.initLoginAndRegistType = type;
	}
	public int getInitLoginAndRegistType()
	{
		return initLoginAndRegistType;
	}
	public void setRes(String res)
	{
		Res=res;
	}
	public String getRes()
	{
		return Res;
	}
	public void setLogSwitch(String logswitch)
	{
		LogSwitch=logswitch;
	}
	public String getLogSwitch()
	{
		return LogSwitch ;
	}
	public void setTipExitGame(boolean tipExitGame)
	{
		TipExitGame=tipExitGame;
	}
	public boolean getTipExitGame()
	{
		return TipExitGame ;
	}
	public void setTipExitGameText(String TipExitGameText) {
		this.TipExitGameText=TipExitGameText;
	}
	public String getTipExitGameText()
	{
		return TipExitGameText ;
	}

	public void setAdOpen(int adopen)
	{
		AdOpen=adopen;
	}
	public int getAdOpen()
	{
		return AdOpen ;
	}

	public boolean isForceOtherBindSwitch() {
		return forceOtherBindSwitch;
	}
	public void setForceOtherBindSwitch(boolean forceOtherBindSwitch) {
		this.forceOtherBindSwitch = forceOtherBindSwitch;
	}

	public boolean isForceBindSwitch() {
		return forceBindSwitch;
	}
	public void setForceBindSwitch(boolean forceBindSwitch) {
		this.forceBindSwitch = forceBindSwitch;
	}

	public String getProtocolUrl() {
		return protocolUrl;
	}
	public void setProtocolUrl(String protocolUrl) {
		this.protocolUrl = protocolUrl;
	}

	public String getProtocolVer() {
		return protocolVer;
	}
	public void setProtocolVer(String protocolVer) {
		this.protocolVer = protocolVer;
	}

	public String getIpRegionName() {
		return ipRegionName;
	}
	public void setIpRegionName(String ipRegionName) {
		this.ipRegionName = ipRegionName;
	}
	public String getGscFrontUrl() {
		return GscFrontUrl;
	}
	public void setGscFrontUrl(String value) {
		GscFrontUrl = value;
	}

	public String getInitShareUrl() {
		return initShare_Url;
	}

	public void setInitShareUrl(String initShare_Url) {
		this.initShare_Url = initShare_Url;
	}


	public String getCombinePaySwitch() {
		return combinePaySwitch;
	}

	public void setCombinePaySwitch(String combinePaySwitch) {
		this.combinePaySwitch = combinePaySwitch;
	}

	public String getCombinePayCountryLocation() {
		return combinePayCountryLocation;
	}

	public void setCombinePayCountryLocation(String combinePayCountryLocation) {
		this.combinePayCountryLocation = combinePayCountryLocation;
	}

	public String getCombinePayAccountLocation() {
		return combinePayAccountLocation;
	}

	public void setCombinePayAccountLocation(String combinePayAccountLocation) {
		this.combinePayAccountLocation = combinePayAccountLocation;
	}

	/**
	 * Returns true only after every required key was read. Any exception, e.g. a missing
	 * initUser.heartbeatUrl, returns false, but setters already called before the failure keep
	 * their new values, so the object can be left partly updated.
	 */
	public boolean praseToBaseInfo(String data)
	{
		try
		{
			JSONObject json = new JSONObject(data);
			String status=json.getString("status");
			String reset=json.getString("reset");
			// Status "1" with reset "1200" sets TipExitGame and its desc text, and the block below
			// then parses the reply as it would for success.
			if("1".equals(status)&&"1200".equals(reset))
			{
				setTipExitGame(true);
				setTipExitGameText(json.getString("desc"));
			}
			// TipExitGame is a field, so once it is true, any later call on this object parses its
			// reply regardless of status and reset.
			if(("0".equals(status)&&"1000".equals(reset))||TipExitGame)
			{
				// initBilling.url, initStatistics.url, and initUser's url, initHeartbeat and
				// heartbeatUrl are required. Missing any of them throws into the catch and returns
				// false.
				JSONObject initBilling = json.getJSONObject("initBilling");
				setBilling_Url(initBilling.getString("url"));
				if (initBilling.has("url2")) {
					setBilling_Url2(initBilling.getString("url2"));
				}
				
				setStatistics_url(json.getJSONObject("initStatistics").getString("url"));
				
				JSONObject initUser = json.getJSONObject("initUser");
				setUser_url(initUser.getString("url"));
				setHeartbeat_time(initUser.getString("initHeartbeat"));
				setHeartbeat_url(initUser.getString("heartbeatUrl"));
				if (initUser.has("emailSwitch")) {
					setEmailSwitch(initUser.getString("emailSwitch"));
				}
				if (initUser.has("mobileSwitch")) {
					setMobileSwitch(initUser.getString("mobileSwitch"));
				}
                if (json.has("initGscFront")) {
                    setGscFrontUrl(json.getJSONObject("initGscFront").getString("url"));
                }
				//获取分享链接
				if (json.has("initShare")) {
					setInitShareUrl(json.getJSONObject("initShare").getString("url"));
				}
				if (json.has("initUserProtocol")) {
					JSONObject userProtocol = json.getJSONObject("initUserProtocol");
					setProtocolUrl(userProtocol.getString("protocolUrl"));
					setProtocolVer(userProtocol.getString("protocolVer"));
				}
				if (json.has("initLoginAndRegistType")) {
					JSONObject LoginAndRegistType = json.getJSONObject("initLoginAndRegistType");
					// A type value that is not an integer, such as "a", throws
					// NumberFormatException, which the generic catch turns into false.
					setInitLoginAndRegistType(Integer.parseInt(LoginAndRegistType.getString("type")));
				}

				if (json.has("gameInfo")) {
					setRes(json.getString("gameInfo"));
				}else {
					// Without gameInfo, Res takes this fixed built-in string.
					setRes("C77F3080820ED95B136FCE2DFE7EF088CCD80ECC2730B0A4F84FFA720E36184914F76CBD64338BA38AC5BF60840888CE8E19CAF00F132D43");
				}
				if(json.has("initLogOPen"))
				{
					setLogSwitch(json.getJSONObject("initLogOPen").getString("logOpen"));
				}
				if(json.has("initIosAdvertisment"))
				{
					setAdOpen(json.getJSONObject("initIosAdvertisment").getInt("adOpen"));
				}
				if(json.has("forceBindUIShowSwitch"))
				{
					// Any value other than "0", such as "1" or "2", turns the switch on, and an
					// absent key leaves the earlier value.
					if (json.getString("forceBindUIShowSwitch").equals("0")) {
						setForceBindSwitch(false);
					}else {
						setForceBindSwitch(true);
					}
				}
				if(json.has("forceOtherPlatformUserBindUIShowSwitch"))
				{
					if (json.getString("forceOtherPlatformUserBindUIShowSwitch").equals("0")) {
						setForceOtherBindSwitch(false);
					}else {
						setForceOtherBindSwitch(true);
					}
				}
				if (json.has("ipRegionName")) {
					setIpRegionName(json.getString("ipRegionName"));
				}

				// Each of the three combined-pay keys is optional and set independently of the
				// others.
				if (json.has("initCombinePaySwitch")) {
					JSONObject InitCombinePay = json.getJSONObject("initCombinePaySwitch");

					if (InitCombinePay.has("combinePaySwitch")) {
						setCombinePaySwitch(InitCombinePay.getString("combinePaySwitch"));
					}
					if (InitCombinePay.has("combinePayLocation")) {
						setCombinePayCountryLocation(InitCombinePay.getString("combinePayLocation"));
					}
					if (InitCombinePay.has("combinePayAccountLocation")) {
						setCombinePayAccountLocation(InitCombinePay.getString("combinePayAccountLocation"));
					}
				}

				return true;
			}
			return false;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			Logs.i("info", "praseToBaseInfo is error, e == "+e);
		}
		return false;
	}
	/**
	 * Visit is a non-static inner class, so each instance needs an enclosing NetInitData;
	 * praseToBaseInfo never creates any.
	 */
	public class Visit
	{
		public String tag;
		public String url;
	}
}
