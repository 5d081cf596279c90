/*
 * Holds app-wide configuration as static state: string keys for JSON fields and module names,
 * fixed color strings, and five lookup tables from module or layout keys to entry class names.
 * Only the constructor fills the tables, so they stay empty until one instance has been built.
 * Because every field is static, all readers share the same maps, and building a second instance
 * just puts the same pairs again without adding duplicates. Lookups chain: a module key such as
 * "video" goes through detailRecommendMap to "detail07", then through detailMap to
 * "VideoPlayerActivity", while listMap gives the same module's list item key, "item7".
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeConfig {
	/**
	 * Kept in a static field by the constructor, so the last Context passed in is the one held for
	 * the whole process.
	 */
	private static Context context;
	public static final String MAP = "map";
	public static final String NAME = "name";
	public static final String DRAWABLE = "drawable";
	/**
	 * These three, date and shareOpenStatus start as null; this class never assigns them, so they
	 * must be set elsewhere before anyone reads them.
	 */
	public static List<Map<String, String>> menulist;
	public static List<Map<String, String>> barlist;
	public static Map<String, String> config;
	public static String date ;
	public static final String BG_MAIN2 = "bg_main2";
	public static final String BTN_MENU_BAR = "btn_menu_bar_";
	public static final String BTN_MENU_BAR_SECLECT = "_seclect";
	public static Map<String, String> themeMap = new HashMap<String, String>();// 构造模块ID和模块界面入口类的对于表
	/**
	 * Maps a detail layout key to the class that shows it; keys usually come from
	 * detailRecommendMap's values.
	 */
	public static Map<String, String> detailMap = new HashMap<String, String>();
	/**
	 * Maps a module key to its list item layout key; two modules may share one layout.
	 */
	public static Map<String, String> listMap = new HashMap<String, String>();
	/**
	 * Maps a module key to the detailMap key used for that module's recommended detail page.
	 */
	public static Map<String, String> detailRecommendMap = new HashMap<String, String>();
	/**
	 * Maps a top layout key, "top1" to "top9", to an Index class name.
	 */
	public static Map<String, String> topMap = new HashMap<String, String>();
	public static Map<String, Boolean> shareOpenStatus;
	public static String isexamine = "isexamine";// 订单审核
	public static String payment_type = "payment_type";// 商品
	public static String image = "image";// 商品
	public static String ordertype = "ordertype";// 商品
	public static String email = "email";// 商品
	public static String phone = "phone";// 商品
	public static String title = "title";// 标题
	public static String pubdate = "pubdate";// 发布时间
	public static String imgname = "imgname";// 图片新
	/**
	 * Scheme prefix, compared against or prepended to link strings.
	 */
	public static String http = "http://";
	public static String dataimg = "dataimg";
	public static String imagelist = "imagelist";
	public static String imgpath = "imgpath";
	public static String description = "description";
	public static String content = "content";
	public static String details = "details";
	public static String attributes = "attributes";
	public static String checkbox = "checkbox";
	public static String address = "address";
	public static String telephone = "telephone";
	public static String username = "username";
	public static String password = "password";
	public static String message = "message";
	public static String img = "img";
	public static String p = "p";
	public static String name = "name";
	public static String price = "price";
	public static String sale = "sale";
	public static String link = "link";
	public static String value = "value";
	public static String type = "type";
	public static String category = "category";
	public static String state = "state";
	public static String total = "total";
	public static String count = "count";
	public static String visittitle = "visittitle";

	public static String no_pic = "images_no.jpg";// 展位图
	public static String isVip = "isvip";// 用户中心是否为VIP

	// Home JSON
	public static String status = "status";
	public static String icon = "icon";
	public static String stylecategory = "stylecategory";
	public static String styledetail = "styledetail";
	public static String stylelist = "stylelist";
	public static String action = "action";
	public static String module = "module";
	public static String url = "url";
	public static String channellist = "channellist";
	public static String itemlist = "itemlist";
	public static String channel = "channel";
	public static String item = "item";
	// ModuleList
	public static String product = "product";
	public static String contect = "contect";
	public static String article = "article";
	public static String news = "news";
	public static String search = "search";
	public static String qrcode = "qrcode";
	public static String top = "top";
	public static String imagepic = "imagepic";
	public static String member = "member";
	public static String bizcard = "bizcard";
	public static String menu = "menu";
	public static String setting = "setting";
	public static String goods = "goods";

	public static final String THEME_TAB = "tab";
	public static final String THEME_METRO = "metro";
	public static final String GOODS_DETAIL_COLOR1 = "#ffffff";
	public static final String GOODS_DETAIL_COLOR2 = "#ffffff";
	public static final String GOODS_DETAIL_COLOR3 = "#ffffff";
	public static final String GOODS_DETAIL_COLOR4 = "#ffffff";
	public static final String GOODS_DETAIL_COLOR5 = "#2b3745";
	public static final String GOODS_DETAIL_COLOR6 = "#ffffff";
	public static String theme = "";
	public static String riseside1 = "riseside1";
	public static String color = "";
	public static String downloadColor = "";
	/**
	 * Five-color palettes; colors5 is the only one whose values differ from the rest.
	 */
	public static String[] colors1 = { "#ffffffff", "#ff333333", "#ff999999",
			"#ffd00000", "#ffbfbfbf" };
	public static String[] colors2 = { "#ffffffff", "#ff333333", "#ff999999",
			"#ffd00000", "#ffbfbfbf" };
	public static String[] colors3 = { "#ffffffff", "#ff333333", "#ff999999",
			"#ffd00000", "#ffbfbfbf" };
	public static String[] colors4 = { "#ffffffff", "#ff333333", "#ff999999",
			"#ffd00000", "#ffbfbfbf" };
	public static String[] colors5 = { "#ffffffff", "#fff1f1f1", "#ffb9b9b9",
			"#ffff7f66", "#ff999999" };
	public static String[] colors6 = { "#ffffffff", "#ff333333", "#ff999999",
			"#ffd00000", "#ffbfbfbf" };
	public static String color11 = "#ffffffff";
	public static String color12 = "#FF222222";
	public static String color13 = "#FF868686";
	public static String color14 = "#FFff5000";
	public static String color15 = "#FFaaaaaa";

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public ThemeConfig(Context context) {
		// The Context is stored before the tables are filled, though no fill step here reads it.
		ThemeConfig.context = context;
		// Each step only writes its own map, so the order of these five calls does not change the
		// result.
		addModuleMap();
		addDetailmap();
		addRecommendDetailMap();
		addRecommendListMap();
		addTopmap();
	}

	/**
	 * 构造模块ID和模块界面入口类的对于表
	 */
	private void addModuleMap() {
		// Eight content modules all open the same category screen; only the detail and list tables
		// tell them apart.
		themeMap.put("product", "ProductCategory");
		themeMap.put("contact", "ProductCategory");
		themeMap.put("article", "ProductCategory");
		themeMap.put("news", "ProductCategory");
		themeMap.put("video", "ProductCategory");
		themeMap.put("job", "ProductCategory");
		themeMap.put("imagepic", "ProductCategory");
		themeMap.put("goods", "ProductCategory");
		themeMap.put("qrcode", "QrCode");
		// "top" goes straight to Index1, the same class topMap gives for "top1".
		themeMap.put("top", "Index1");
		themeMap.put("member", "UserCenter");
		themeMap.put("bizcard", "Bizcard");
		themeMap.put("menu", "Menu");
		themeMap.put("setting", "Set");
		themeMap.put("message", "Message");
		themeMap.put("messagecenter", "MessageCenter");
		themeMap.put("hylink", "Hylink");
		// "more" and "menu" both lead to Menu, so two keys can open the same screen.
		themeMap.put("more", "Menu");
	}

	private void addDetailmap() {
		detailMap.put("detail1", "ProductDetail1");
		detailMap.put("detail2", "ProductDetail2");
		detailMap.put("detail3", "ProductDetail3");
		detailMap.put("detail4", "ProductDetail4");
		detailMap.put("detail5", "ProductDetail5");
		detailMap.put("detail6", "ProductDetail6");
		// The key is "detail07" with a leading zero, not "detail7", so a lookup built as "detail"
		// + 7 will miss it.
		detailMap.put("detail07", "VideoPlayerActivity");
		detailMap.put("detail17", "ProductDetail17");
		detailMap.put("detail8", "ProductDetail8");
		detailMap.put("detail9", "ProductDetail9");
		detailMap.put("detail10", "ProductDetail10");
		detailMap.put("detail11", "ProductDetail11");
		detailMap.put("detail12", "ProductDetail12");
		detailMap.put("detail13", "ProductDetail13");
		detailMap.put("detail14", "ProductDetail14");
		detailMap.put("detail15", "ProductDetail15");
		detailMap.put("detail16", "ProductDetail16");
		detailMap.put("detail18", "GoodsDetail");
	}

	private void addRecommendDetailMap() {
		// Each value here must be a key in detailMap, or the two-step lookup returns null.
		detailRecommendMap.put("article", "detail1");
		detailRecommendMap.put("news", "detail2");
		detailRecommendMap.put("product", "detail3");
		detailRecommendMap.put("job", "detail4");
		detailRecommendMap.put("contact", "detail5");
		detailRecommendMap.put("imagepic", "detail6");
		// "detail07" matches detailMap's zero-padded key for VideoPlayerActivity.
		detailRecommendMap.put("video", "detail07");
		detailRecommendMap.put("goods", "detail18");
	}

	private void addRecommendListMap() {
		listMap.put("article", "item1");
		listMap.put("news", "item2");
		listMap.put("product", "item3");
		listMap.put("job", "item4");
		listMap.put("contact", "item5");
		listMap.put("imagepic", "item6");
		listMap.put("video", "item7");
		// Goods reuse product's "item3" list layout, even though their detail page ("detail18") is
		// their own.
		listMap.put("goods", "item3");
	}

	private void addTopmap() {
		// The suffix number in each key matches the number in its class name, e.g. "top5" to
		// "Index5".
		topMap.put("top1", "Index1");
		topMap.put("top2", "Index2");
		topMap.put("top3", "Index3");
		topMap.put("top4", "Index4");
		topMap.put("top5", "Index5");
		topMap.put("top6", "Index6");
		topMap.put("top7", "Index7");
		topMap.put("top8", "Index8");
		topMap.put("top9", "Index9");
	}
}
