/*
 * Mutable static holders for the Alipay partner, seller and key strings, null until assigned.
 */
package mobi.pelrilio.kplus.qy1296324850.alipay;

public class Keys {

	public static String DEFAULT_PARTNER;

	public static String DEFAULT_SELLER;

	public static String PRIVATE;

	public static String PUBLIC;
}
