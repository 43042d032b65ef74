/*
 * Shared string keys for the pay package: request parameter names such as imei, imsi, sid,
 * partner, charset, sign and sign_type, the "update" action value, the "AlixPay" name and the "&"
 * separator placed between parameters.
 */
package com.uc.pay;

final class PayConstants
{

    public static final String URL = "URL";
	
    public static final String VERSION = "version";

    public static final String USER_AGENT = "user_agent";
	
    public static final String DEVICE = "device";

    public static final String IMEI_KEY = "imei";

    public static final String IMSI_KEY = "imsi";

    public static final String SID_KEY = "sid";
	
    public static final String DATA_KEY = "data";

    public static final String PLATFORM_KEY = "platform";
    
    public static final String KEY = "key";
    
    public static final String UPDATE_ACTION = "update";

    public static final String PARTNER_KEY = "partner";

    public static final String CHARSET_KEY = "charset";
	
    public static final String ACTION_KEY = "action";
    
    public static final String SIGN_TYPE_KEY = "sign_type";
    
    public static final String SIGN_KEY = "sign";

    public static final String ALIXPAY_NAME = "AlixPay";

    public static final String PARAM_SEPARATOR = "&";

}
