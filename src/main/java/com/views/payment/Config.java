/*
 * Holds shared constants; the two product IDs serve both as billing product ids and as the
 * preference keys for their ownership flags.
 */
package com.views.payment;

public class Config {
    public static final int REQUESTCODE = 101;

    // security base 64
    public static final String BASE64 = "YOUR_PLAY_LICENSE_KEY";

    // item purchase
    public static final String PRODUCT_ID_IAP = "rabbit.fullfeaturesmain.19.99";
    public static final String PRODUCT_ID_IAP_2 = "rabbit.fullfeaturessub.9.99";
}
