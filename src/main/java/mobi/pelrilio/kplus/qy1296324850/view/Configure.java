/*
 * One mutable static page index that starts at zero and can be read or written from any class.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

public class Configure {
	public static int curentPage = 0;
}
