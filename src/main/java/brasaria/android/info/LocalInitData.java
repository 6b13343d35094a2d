package brasaria.android.info;

/**
 * The ids this game is known by on the platform, read from brasaria.cfg at init.
 */
public class LocalInitData {
	public String serviceId;
	public String channelId;
	public String deviceGroupId;
	public String localeId;
}
