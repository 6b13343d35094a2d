package brasaria.android.callback;

/**
 * The game's listener for the platform's init, login, logout, account switch and exit results.
 */
public interface Brasaria_CallBackListener {
	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_LoginSuccess(String tokenId, String loginResult);

	void Brasaria_LoginFail(int code);

	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int code);

	void Brasaria_SwitchingAccount(boolean isSuccess, String tokenId, String loginResult);

	void Brasaria_ExitGame();
}
