package app.storage;

import com.uc.browser2.DataCodec;

/**
 * Constants shared by the browser shell and the page engine. The payment values are plain
 * placeholders: the payment provider's real names are not part of this program.
 */
public final class AppConstants {
	/** Bundled installer asset of the payment app, copied to ALIPAY_INSTALL_DIR before install. */
	public static final String ALIPAY_APK_NAME = "alipay.apk";
	public static final String ALIPAY_INSTALL_DIR = "/sdcard/alipay/";
	/** Marks the page that the payment app's callback URL opens; stripped before it is shown. */
	public static final String ALIPAY_CALLBACK_PREFIX = "ext:alipay_callback:";
	/** A link holding this prefix hands the text after it to the payment app. */
	public static final String ALIPAY_EXT_PREFIX = "ext:alipay:";
	/** Key of the quoted channel id parameter in a payment request, as in key"value". */
	public static final String PAY_CHANNEL_ID_KEY = "pay_channel_id=";
	public static final String PAY_CHANNEL_PARAM = "&pay_channel_id=\"\"";
	/** Key of the quoted callback URL in the payment result. */
	public static final String CALL_BACK_URL_KEY = "call_back_url=";
	/** Hosts of the browser's own sites. */
	public static final String[] VENDOR_DOMAINS = { "vendor.example", "vendorweb.example" };

	public static final int ORIENTATION_PORTRAIT = DataCodec.ORIENTATION_PORTRAIT;
	public static final int ORIENTATION_LANDSCAPE = DataCodec.ORIENTATION_LANDSCAPE;
	/** Orientation reported before the page view has a size. */
	public static final int sDisplayMode = ORIENTATION_PORTRAIT;
	/**
	 * Codes sent with message 106: sLayoutFlag shows the zoom controls, sMaxCount hides them.
	 * Neither may equal engine.CoreEvents.HISTORY_NAVIGATION (2).
	 */
	public static final int sLayoutFlag = 0;
	public static final int sMaxCount = 1;
}
