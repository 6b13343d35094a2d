package brasaria.android.callback;

/**
 * Results of one Brasaria_Pay: the order made, then the payment's outcome (orderId, propId).
 */
public interface Brasaria_PaymentCallBack {
	void Brasaria_OrderSuccess(int code, String orderId, String propId);

	void Brasaria_PaymentSuccess(int code, String orderId, String propId);

	void Brasaria_PaymentFail(int code, String orderId, String propId);
}
