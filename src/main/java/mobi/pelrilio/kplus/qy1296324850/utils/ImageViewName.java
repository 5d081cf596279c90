/*
 * Gathers the image asset file names used across the screens as string constants: backgrounds,
 * indicators, buttons, chat bubbles, and the member-centre and detail-page buttons. Many pressed
 * or selected images are paired with a normal one through an _S/_N or _P/_N suffix on the
 * constant. Names ending in .9.png follow Android's nine-patch naming. Several constants hold the
 * same file name as another one, so changing one value leaves the other pointing at the old file.
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

/**
 * 图片名称列表
 * 
 * */
public class ImageViewName {
	/**
	 * Each value is a bare file name with its extension and no folder, so it must match the asset
	 * on disk letter for letter.
	 */
	public static final String BG_MAIN = "bg_main.jpg";

	/**
	 * BG_MAIN and BG_MAIN2 differ only by the 2 and are both .jpg, unlike the .png entries that
	 * follow.
	 */
	public static final String BG_MAIN2 = "bg_main2.jpg";

	// indicator选中
	public static final String INDICATOR_S = "indicator_s.png";

	// indicator没选中
	public static final String INDICATOR_N = "indicator_n.png";

	// 主页头部的背景
	public static final String BG_TOP = "bg_top.png";

	/**
	 * The .9.png ending marks a nine-patch, whose border pixels define the stretchable area; keep
	 * that format when replacing the image.
	 */
	public static final String DEFAULT_ICON = "default_icon.9.png";

	// 选三条横线框鼠标选中
	public static final String ICON_MENU = "icon_menu.png";

	// 竖线框选中
	public static final String ICON_TITLEBAR_SEND_S = "icon_titlebar_send_s.png";

	// 竖线框默认
	public static final String ICON_TITLEBAR_SEND_N = "icon_titlebar_send_n.png";

	// 底部的back按钮
	public static final String BTN_BOTTOM_BACK = "btn_bottom_back.png";

	// 底部的back按钮选中
	public static final String BTN_BOTTOM_BACK_S = "btn_bottom_back_select.png";

	// 返回按钮
	public static final String BTN_BACK_N = "btn_back_n.png";

	// 二维码区域的下载按钮选中
	public static final String BTN_CARD1_DOWN = "btn_card1_download.png";

	// 二维码区域的添加按钮选中
	public static final String BTN_CARD1_ADD = "btn_card1_add.png";

	// 二维码区域的分享按钮选中
	public static final String BTN_CARD1_SEND = "btn_card1_send.png";

	// 侧边框展开背景图片
	public static final String SIDE_TOP = "side_top.png";

	// 侧边框index
	public static final String INDEX = "index.png";

	// 主页左右箭头
	public static final String BTN_LEFT = "btn_left.png";

	/**
	 * This is the counterpart of BTN_LEFT under the same arrow comment, and it is a separate file.
	 */
	public static final String BTN_RIGHT = "btn_right.png";

	// 透明
	public static final String TRANSPARENT = "transparent.png";

	// 透明2
	public static final String TRANSPARENT2 = "transparent2.png";

	// 新手指引里按钮pressed
	public static final String POV_CENTER_BUTTON_S = "pov_center_button_s.9.png";

	// 新手指引里按钮default
	public static final String POV_CENTER_BUTTON_N = "pov_center_button_n.9.png";

	// 新手指引里按钮pressed
	public static final String POV_BOTTOM_BUTTON_S = "pov_bottom_button_s.9.png";

	// 新手指引里按钮default
	public static final String POV_BOTTOM_BUTTON_N = "pov_bottom_button_n.9.png";

	// 新手指引里按钮pressed
	public static final String POV_TOP_BUTTON_S = "pov_top_button_n.9.png";

	// 新手指引里按钮default
	public static final String POV_TOP_BUTTON_N = "pov_top_button_n.9.png";

	// 新手指引的下一步
	public static final String BG_DOWN = "bg_down.png";

	// 左侧菜单加阴影背景图
	public static final String LEFT_SIDE_SHADOW = "left_side_shadow.9.png";

	// 右侧菜单加阴影背景图
	public static final String RIGHT_SIDE_SHADOW = "right_side_shadow.9.png";

	// 首页分频道四个按钮的背景图片
	public static final String BUTTON_CAR = "button_car.png";

	// 首页分频道四个按钮的背景图片
	public static final String BUTTON_BUS = "button_bus.png";

	// 首页分频道四个按钮的背景图片
	public static final String BUTTON_WALK = "button_walk.png";

	// list中项被按下的效果
	public static final String ITEM_LIST_PRES = "item_list_pres.9.png";

	// 地图Marker点击后的背景
	public static final String MAP_POP_BG = "map_pop_bg.9.png";

	// 地图遮罩层
	public static final String MAP_BG = "map_bg.9.png";

	// 地图遮罩层marker图片
	public static final String MAP_MARKER = "map_marker.png";

	// 聊天界面发送按钮
	public static final String BUTTON_SEND_SMS_S = "button_send_sms_s.9.png";

	// 聊天界面发送按钮
	public static final String BUTTON_SEND_SMS_N = "button_send_sms_n.9.png";

	// 聊天界面发送按钮
	public static final String BUTTON_SEND_SMS_2_S = "button_send_sms_2_s.9.png";

	// 聊天界面发送按钮
	public static final String BUTTON_SEND_SMS_2_N = "button_send_sms_2_n.9.png";

	// 登陆的按钮
	public static final String BTN_LOGIN_NOR = "btn_login_nor.9.png";

	// 登陆的按钮
	public static final String BTN_LOGIN_PRES = "btn_login_pres.9.png";

	// 在线客服进入在线咨询的按钮
	public static final String BTN_ONLINE_COMMIT_NOR = "btn_online_commit_nor.9.png";

	// 在线客服进入在线咨询的按钮
	public static final String BTN_ONLINE_COMMIT_PRES = "btn_online_commit_pres.9.png";

	// 睁眼
	public static final String IMAGES_ON = "images_on.png";

	// 闭眼
	public static final String IMAGES_OFF = "images_off.png";

	// 天线标志
	public static final String BTN_NET = "btn_net.png";

	// 电话标志
	public static final String BTN_TELEPHONE = "btn_telephone.png";

	// 邮件标志
	public static final String BTN_EMAIL = "btn_email.png";

	// 微信标志
	public static final String BTN_WECHAT = "btn_wechat.png";

	// 分割线标志
	public static final String LINE = "line.png";

	// 编辑框
	public static final String EDIT = "edit.9.png";

	// 编辑框
	public static final String ET_INPUT_BG = "et_input_bg.9.png";

	// 聊天界面聊天的item背景
	public static final String ICON_CHAT_R_ITEM_BG = "icon_chat_receive_item_bg.9.png";

	// 聊天界面聊天的item背景
	public static final String ICON_CHAT_SEND_ITEM_BG = "icon_chat_send_item_bg.9.png";

	// 默认会员头像
	public static final String ICON_MEMBER_DEFAULT = "icon_member_defualt.png";

	// 头像描边
	public static final String MEMBER_PHOTO_FG = "member_photo_fg.png";

	// 查询框
	public static final String EDIT_SEARCH = "edit_search.9.png";

	// 详情页argument按钮
	public static final String BTN_DETAIL_ARGUMENT = "btn_detail_argument.9.png";

	// 聊天界面聊天的item背景
	public static final String ICON_CHATE_R_2_I = "icon_chat_receive_2_item_bg.9.png";

	// 聊天界面聊天的item背景
	public static final String ICON_CHAT_S_2_ITEM_BG = "icon_chat_send_2_item_bg.9.png";

	// 会员中心的imagebutton
	public static final String BTN_MEMBER_MYORDER = "btn_member_myorder.png";

	// 会员中心的imagebutton
	public static final String BTN_MEMBER_MYSAVE = "btn_member_mysave.png";

	// 会员中心的imagebutton
	public static final String BTN_MEMBER_CHANGEUSER = "btn_member_chanageuser.png";

	// 会员中心的imagebutton
	public static final String BTN_MEMBER_POSTLOCATION = "btn_member_postlocation.png";

	// 会员中心的imagebutton
	public static final String BTN_MEMBER_REALNAME = "btn_member_realname.png";

	// 会员中心的imagebutton
	public static final String BTN_MEMBER_USERINFO = "btn_member_userinfo.png";

	// 会员中心的imagebutton
	public static final String BTN_MEMBER_SETPASS = "btn_member_setpass.png";

	/**
	 * BTN_JIANHAO and BTN_JIAHAO each have an _S variant below, and those file names end in
	 * _seclect.
	 */
	public static final String BTN_JIANHAO = "btn_jianhao.png";

	public static final String BTN_JIAHAO = "btn_jiahao.png";

	/**
	 * The value keeps the spelling seclect, so the file on disk must use that same spelling.
	 */
	public static final String BTN_JIAHAO_S = "btn_jiahao_seclect.png";

	public static final String BTN_JIANHAO_S = "btn_jianhao_seclect.png";

	/**
	 * This is a nine-patch, so the bar background can stretch to the bar's width.
	 */
	public static final String BG_MSG_BOTTOM_BAR = "bg_msg_bottom_bar.9.png";

	/**
	 * This is a plain .png, not a nine-patch.
	 */
	public static final String ORDER_LINE = "order_line.png";

	/**
	 * This is a plain .png, while INDEX8_ITEM_BG further down is a nine-patch with its own file.
	 */
	public static final String INDEX3_ITEM_BG = "index3_item_bg.png";

	public static final String DETAIL7_LINE = "detail7_line.png";

	/**
	 * ICON_MEMBER_CAR near the end holds this same file name, so both constants load one image.
	 */
	public static final String ICON_SHOP_CAR = "icon_shop_car.png";

	/**
	 * It pairs with BTN_SHOPPING_ADD on the next entry, and neither has a selected variant in this
	 * list.
	 */
	public static final String BTN_SHOPPING_JIAN = "btn_shopping_jian.png";

	/**
	 * This is the add half of the shopping pair above.
	 */
	public static final String BTN_SHOPPING_ADD = "btn_shopping_add.png";

	// 详情页的按钮
	public static final String BTN_DETAIL_PRIASE = "btn_detail_priase.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_PRIASE_S = "btn_detail_priase_seclect.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_PRIASE_HUISHE = "btn_detail_priase_huishe.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_PRIASE_HUISHE_S = "btn_detail_priase_huishe_seclect.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_REVIEW = "btn_detail_review.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_REVIEW_S = "btn_detail_review_seclect.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_REVIEW_HUISHE = "btn_detail_review_huishe.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_REVIEW_HUISHE_S = "btn_detail_review_huishe_seclect.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_SAVE = "btn_detail_save.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_SAVE_S = "btn_detail_save_seclect.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_SAVE_HUISHE = "btn_detail_save_huishe.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_SAVE_HUISHE_S = "btn_detail_save_huishe_seclect.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_SHARE = "btn_detail_share.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_SHARE_S = "btn_detail_share_seclect.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_SHARE_HUISHE = "btn_detail_share_huishe.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_SHARE_HUISHE_S = "btn_detail_share_huishe_seclect.png";
	// 详情页的按钮
	public static final String BTN_DETAIL_MESSAGE = "btn_detail_message.png";

	/**
	 * The plain message button has only this huishe pair; no separate selected variant of
	 * BTN_DETAIL_MESSAGE is listed.
	 */
	public static final String BTN_DETAIL_MESSAGE_HUISHE = "btn_detail_message_huishe.png";

	/**
	 * The _S constant maps to a file ending in _seclect, like the other detail-page pairs above.
	 */
	public static final String BTN_DETAIL_MESSAGE_HUISHE_S = "btn_detail_message_huishe_seclect.png";

	// 详情页的按钮
	public static final String BTN_DETAIL_RESUME = "btn_detail_resume.png";

	/**
	 * The order button follows the same plain, huishe and huishe-selected pattern as the message
	 * button.
	 */
	public static final String BTN_DETAIL_ORDER = "btn_detail_order.png";

	public static final String BTN_DETAIL_ORDER_HUISHE = "btn_detail_order_huishe.png";

	/**
	 * This file ends in _select, while the other detail-page selected files end in _seclect; each
	 * value must match its own file.
	 */
	public static final String BTN_DETAIL_ORDER_HUISHE_S = "btn_detail_order_huishe_select.png";

	/**
	 * This is a nine-patch input background for the same screen as DETAIL13_ORDER_BG.
	 */
	public static final String DETAIL13_INPUT_BG = "detail13_input_bg.9.png";

	/**
	 * This is a nine-patch, so the order background can stretch with its content.
	 */
	public static final String DETAIL13_ORDER_BG = "detail13_order_bg.9.png";

	// 个人中心头像的关闭按钮
	public static final String BTN_CARD = "btn_card.png";

	// 首页项目列表项的背景图片
	public static final String INDEX8_ITEM_BG = "index8_item_bg.9.png";

	/**
	 * It holds the same file as BTN_MEMBER_MYSAVE, so both constants resolve to one image.
	 */
	public static final String BTN_MEMBER_MY = "btn_member_mysave.png";

	// 会员中心中所有的button
	public static final String BTN_MEMBER_C = "btn_member_chanageuser.png";

	/**
	 * It holds the same file as BTN_MEMBER_MYORDER.
	 */
	public static final String BTN_MEMBER_M = "btn_member_myorder.png";

	/**
	 * It holds the same file as BTN_MEMBER_POSTLOCATION.
	 */
	public static final String BTN_MEMBER_P = "btn_member_postlocation.png";

	/**
	 * It holds the same file as BTN_MEMBER_REALNAME.
	 */
	public static final String BTN_MEMBER_R = "btn_member_realname.png";

	/**
	 * R2 and R3 point at their own files, marked by a 2 or 3 before the extension, and share them
	 * with no other constant.
	 */
	public static final String BTN_MEMBER_R2 = "btn_member_realname2.png";

	public static final String BTN_MEMBER_R3 = "btn_member_realname3.png";

	/**
	 * It holds the same file as BTN_MEMBER_USERINFO, which closes the run of short aliases above.
	 */
	public static final String BTN_MEMBER_U = "btn_member_userinfo.png";

	// 右箭头
	public static final String ICON_ARROW_TO_RIGHT = "icon_arrow_to_right.png";

	/**
	 * This is a separate file from BTN_DETAIL_ORDER, marked by the 8 in its name.
	 */
	public static final String BTN_DETAIL8_ORDER = "btn_detail8_order.png";

	/**
	 * _N and _P form a pair; the constant reads STATA while the file name reads status, so code
	 * must use the constant as spelled.
	 */
	public static final String SHOP_CAR_STATA_N = "shop_car_status_n.png";

	public static final String SHOP_CAR_STATA_P = "shop_car_status_p.png";

	/**
	 * This is a plain .png icon with no pressed variant here.
	 */
	public static final String ICON_VIDEO = "icon_video.png";

	/**
	 * This is a nine-patch, so the item background can stretch to the row height.
	 */
	public static final String SET2_ITEM_BG = "set2_item_bg.9.png";

	/**
	 * The file name is spelled item_defaut_img, and the value must keep that spelling.
	 */
	public static final String ITEM_DEFAULT_IMG = "item_defaut_img.png";

	/**
	 * _N and _P form a pair, the same pattern as SHOP_CAR_STATA_N and SHOP_CAR_STATA_P above.
	 */
	public static final String ICON_ADD_IMAGE_N = "icon_add_image_n.png";

	public static final String ICON_ADD_IMAGE_P = "icon_add_image_p.png";

	// 详情页的电话按钮
	public static final String BTN_DETAIL_PHONE = "btn_detail_phone.png";

	// 详情页的定位按钮
	public static final String BTN_DETAIL_LOCATION = "btn_detail_location.png";

	/**
	 * This is a plain .png, with no selected variant listed.
	 */
	public static final String BTN_DETAIL_DOWN = "btn_detail_down.png";

	/**
	 * This is the same file as ICON_SHOP_CAR, so changing one of the two leaves the other
	 * unchanged.
	 */
	public static final String ICON_MEMBER_CAR = "icon_shop_car.png";

	// 关于界面
	public static final String ICON_SET1_ABOUT = "icon_set1_about.png";

	// 音乐
	public static final String ICON_SET1_MUSIC = "icon_set1_music.png";

	// 清除缓存
	public static final String ICON_SET1_CLEAR = "icon_set1_cleardata.png";

	// 升级
	public static final String ICON_SET1_UPDATE = "icon_set1_update.png";
}
