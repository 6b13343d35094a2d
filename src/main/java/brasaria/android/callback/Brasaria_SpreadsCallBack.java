package brasaria.android.callback;

/**
 * Results of the channel's extra commands, under the command's name.
 */
public interface Brasaria_SpreadsCallBack {
	void Brasaria_Spreads(String action, String... result);
}
