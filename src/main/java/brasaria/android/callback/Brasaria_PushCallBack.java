package brasaria.android.callback;

/**
 * Answer of Brasaria_GetPushToken: Success gets {"pushtoken": ...}.
 */
public interface Brasaria_PushCallBack {
	void Success(String result);

	void Fail(String result);
}
