package mobi.pelrilio.kplus.qy1296324850.bean;

/**
 * 接口实体类
 * File: ApisEntity.java
 */
public class ApisEntity {
    /**
     * 获取全局注册id接口
     */
    public static final String GLOBAL_REGIST_API = "/ClientRegister";
    /**
     * 获取APP配置接口
     */
    public static final String GLOBAL_APP_CONFIG_API = "/app/android/menu/";
    /**
     * 名片接口
     */
    public static final String BIZCARD_API = "/app/android/card";
    /**
     * 获取用户信息接口
     */
    public static final String MEMBER_INFO_API = "/memberlist/member/?i=%s";
    /**
     * 登录接口
     */
    public static final String MEMBER_LOGIN_API = "/login";
    /**
     * 成员编辑接口
     */
    public static final String MEMBER_EDIT_API = "/memberedit/member";
    /**
     * 赞或取消赞
     */
    public static final String PRAISE_API = "/praiseedit/%s";
    /**
     * 图片上传
     */
    public static final String IMAGE_UPLOAD_API = "action/upload?ext=jpg&type=json";
    /**
     * 解析视频地址
     */
    public static final String PARSE_VIDEO_URL_API = "__get_video.aspx?type=json&out=video&path=%s";
    /**
     * 申请职位接口
     */
    public static final String APPLY_JOB_API = "/itemedit/job";
    /**
     * 创建商品订单API
     */
    public static final String ORDER = "orderedit/goods";
    /**
     * 订单列表API
     */
    public static final String ORDER_LIST = "orderlist/goods";
    /**
     * 支付宝API
     */
    public static final String ALIPAY = "alipaylist/goods/";
}
