/*
 * Holds string constants shared by the response handlers and other code: JSON node names such as
 * root, state, message and item, a response template, a list query suffix, regex patterns, image
 * file names and content provider authority strings. GetResponseRunnable and PostResponseRunnable
 * look up the root, state and message keys defined here, so changing one of those values changes
 * which responses the handlers accept. DEFAULT_JSON_RESPONSE_FORMAT takes the state first and the
 * message second; formatting it with "fail" and "x" gives {"root":{"state":"fail","message":"x"}},
 * the same shape both handlers walk.
 */
package mobi.pelrilio.kplus.qy1296324850.bean;

/**
 * 定义常量类
 * File: Const.java
 */
public class Const {
    /**
     * 默认json数据message节点名称
     */
    public static final String DEFAULT_JSON_MESSAGE_NAME = "message";
    /**
     * 默认json数据item节点名称
     */
    public static final String DEFAULT_JSON_ITEM_NAME = "item";
    /**
     * 默认json数据root节点名称
     */
    public static final String DEFAULT_JSON_ROOT_NAME = "root";
    /**
     * 默认json数据状态节点名称
     */
    public static final String DEFAULT_JSON_STATE_NAME = "state";
    /**
     * 二维码内容节点名称
     */
    public static final String A_API_QRCODE_NODE_NAME = "qrcode_content";
    /**
     * banner条节点名称
     */
    public static final String A_API_BAR_NODE_NAME = "bar";
    /**
     * 日期
     */
    public static final String A_API_DATE_NODE_NAME = "date";
    /**
     * 配置
     */
    public static final String A_API_CONFIG_NODE_NAME = "config";
    /**
     * 菜单
     */
    public static final String A_API_MENU_NODE_NAME = "menu";
    /**
     * 主题
     */
    public static final String A_API_THEME_NODE_NAME = "theme";
    /**
     * 颜色
     */
    public static final String A_API_APP_COLOR_NODE_NAME = "app_color";
    /**
     * Node name "color". It differs from A_API_APP_COLOR_NODE_NAME, which is "app_color", so the
     * two constants read different keys.
     */
    public static final String A_API_COLOR_NODE_NAME = "color";
    /**
     * json数据请求结果格式（state, message）
     */
    public static final String DEFAULT_JSON_RESPONSE_FORMAT = "{\"root\":{\"state\":\"%s\",\"message\":\"%s\"}}";
    /**
     * 默认标识节点名称
     */
    public static final String DEFAULT_IDENTITY_NODE_NAME = "link";
    /**
     * 列表请求附加参数
     */
    public static final String DEFAULT_LIST_REQUEST_PARAMETER = "&sid=%s";
    /**
     * 空占位符
     */
    public static final String PLACE_HOLDER = "--";
    /**
     * Cookie_Identification
     */
    public static final String COOKIE_IDENTIFICATION = "identification";
    /**
     * 匹配正则：action_count
     */
    public static final String REGEX_ACTION_COUNT = "\"action_count\":\"[0-9]+\"";
    /**
     * 匹配正则：praise
     */
    public static final String REGEX_PRAISE = "\"praise\":\"[0-9]+\"";
    /**
     * 成员背景图名
     */
    public static final String MEMBER_BG_NAME = "member_topbg.jpg";
    /**
     * 成员头像图名
     */
    public static final String MEMBER_PHOTO_NAME = "photo.jpg";
    /**
     * 系统
     */
    public static final String EXTERNAL_STORAGE_DOCUMENTS = "com.android.externalstorage.documents";
    /**
     * 下载
     */
    public static final String DOWNLOADS_DOCUMENTS = "com.android.providers.downloads.documents";
    /**
     * 媒体
     */
    public static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";
    /**
     * google 相册
     */
    public static final String GOOGLE_PHOTO = "com.google.android.apps.photos.content";
}
