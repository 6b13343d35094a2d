/*
 * Carries the details of one purchase order as plain string fields plus a JSON object of channel
 * data. praseToChargeInfo fills the order fields from a server reply, together with the prop id
 * and currency type the caller already knows. The remaining fields, such as prop name, count,
 * description, game URL and the virtual coin values, are left null there and are set only through
 * their setters.
 */
package brasaria.android.info;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

public class ChargeInfo {
	private String orderId;
	private String synAddr;
	private String chargeType;
	private String currencyType;
	private String currencyPrice;
	private String propId;
	private String propName;
	private String propCount;
	private String propDes;

	private String gameUrl;
	private String virtualCoin;
	private String virtualCoinUnit;

	private String combinePrice;
	/**
	 * Stored and returned as the same JSONObject reference, so changes made through the getter
	 * affect this order.
	 */
	private JSONObject channelData;
	private String extendParams;

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getSynAddr() {
		return synAddr;
	}
	public void setSynAddr(String synAddr) {
		this.synAddr = synAddr;
	}
	public String getChargeType() {
		return chargeType;
	}
	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}
	public String getCurrencyType() {
		return currencyType;
	}
	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}
	public String getCurrencyPrice() {
		return currencyPrice;
	}
	public void setCurrencyPrice(String currencyPrice) {
		this.currencyPrice = currencyPrice;
	}
	public JSONObject getChannelData() {
		return channelData;
	}
	public void setChannelData(JSONObject channelData) {
		this.channelData = channelData;
	}
	public void setPropId(String propId) {
		this.propId = propId;
	}
	public String getPropId() {
		return propId;
	}
	public void setPropName(String propName) {
		this.propName = propName;
	}
	public String getPropName() {
		return propName;
	}
	public void setPropCount(String propCount) {
		this.propCount = propCount;
	}
	public String getPropCount() {
		return propCount;
	}
	public void setPropDes(String propDes) {
		this.propDes = propDes;
	}
	public String getPropDes() {
		return propDes;
	}
	public String getCombinePrice() {
		return combinePrice;
	}
	public void setCombinePrice(String combinePrice) {
		this.combinePrice = combinePrice;
	}
	public String getVirtualCoinUnit() {
		return virtualCoinUnit;
	}
	public void setVirtualCoinUnit(String virtualCoinUnit) {
		this.virtualCoinUnit = virtualCoinUnit;
	}
	public String getVirtualCoin() {
		return virtualCoin;
	}
	public void setVirtualCoin(String virtualCoin) {
		this.virtualCoin = virtualCoin;
	}
	public String getGameUrl() {
		return gameUrl;
	}
	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}
	public String getExtendParams() {
		return extendParams;
	}
	public void setExtendParams(String extendParams) {
		this.extendParams = extendParams;
	}

	/**
	 * Reads orderId, currencyPrice, chargeType and combinePrice as strings and data as an object,
	 * and each of them is required. A reply lacking any of them, or holding a data value that is
	 * not an object, throws JSONException, and the method returns null instead of a partly filled
	 * object, so callers must check for null. getString also turns a numeric value such as 4.99
	 * into the text "4.99".
	 */
	public static ChargeInfo praseToChargeInfo(String propId, String currencyType, JSONObject json)
	{
		ChargeInfo info = new ChargeInfo();
		try
		{
			info.setPropId(propId);
			info.setCurrencyType(currencyType);
			info.setOrderId(json.getString("orderId"));
			info.setSynAddr("");
			info.setCurrencyPrice(json.getString("currencyPrice"));
			info.setChargeType(json.getString("chargeType"));
			info.setCombinePrice(json.getString("combinePrice"));
			info.setChannelData(json.getJSONObject("data"));
			return info;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Logs.i("info","praseToChargeInfo is error , e == "+e);
		}
		return null;
	}
}
