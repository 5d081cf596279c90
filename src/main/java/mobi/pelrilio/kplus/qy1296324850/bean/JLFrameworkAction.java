package mobi.pelrilio.kplus.qy1296324850.bean;

/**
 * Common action.
 * File: JLFrameworkAction.java
 */
public class JLFrameworkAction {
    /**
     * Show a notification.
     */
    public static final String SHOW_NOTIFICATION_BAR = "mobi.pelrilio.kplus.baseframework.ACTION_SHOW_NOTIFICATION_BAR";
    /**
     * Report's location information.
     */
    public static final String REPORT_LOCATION_INFO = "mobi.pelrilio.kplus.baseframework.ACTION_REPORT_LOCATION_INFO";
    /**
     * Reset chat view for specified user.
     */
    public static final String REFRESH_CHAT_VIEW = "mobi.pelrilio.kplus.baseframework.ACTION_REFRESH_CHAT_VIEW";

    /**
     * Prevent constructor using.
     */
    private JLFrameworkAction() {
    }
}
