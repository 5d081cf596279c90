/*
 * Constructing an AlipayExpress starts a payment. It builds the quoted key-value order string and
 * signs it with RSA over SHA-1, using the PKCS#8 key decoded from Keys.PRIVATE. It then calls the
 * Alipay PayTask on a new thread and hands the result status to the callback on the UI thread.
 */
package mobi.pelrilio.kplus.qy1296324850.alipay;

import android.app.Activity;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class AlipayExpress {

	public AlipayExpress(final Activity activity, String outTradeNo, String orderName, String totalFee,
			String subject, String body, String notifyUrl, final Result.PayQuickCallBack callBack) {
		String info = "partner=\"" + Keys.DEFAULT_PARTNER + "\"&seller_id=\"" + Keys.DEFAULT_SELLER
				+ "\"&out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + totalFee + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		String order = null;
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(Keys.PRIVATE, Base64.DEFAULT))));
			signature.update(info.getBytes("UTF-8"));
			// The Base64 signature is URL-encoded before it is appended along with sign_type.
			order = info + "&sign=\"" + URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8")
					+ "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String payInfo = order;
		new Thread() {
			@Override
			public void run() {
				// If signing failed, the SDK is not called and the fixed status "4000" is
				// reported; otherwise the status parsed by Result can be null.
				final String status = payInfo == null ? "4000" : Result.getResultStatus(new PayTask(activity).pay(payInfo));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callBack.callBack(status);
					}
				});
			}
		}.start();
	}
}
