/*
 * Shows one product's detail page and lets the user act on it. The "map" and "mapB" intent extras
 * supply the item id, module and gid, and getData fetches the item with them. The async callback
 * stores the raw response in json and the parsed list in data and datahtml, then setContent
 * renders price, description, gallery, a rich content pane and a two-column argument table. Click
 * and touch handlers then share that state: the content/argument tabs (switched by button or
 * swipe), praise, collection, share, comments, a quantity popup that writes to the local cart, and
 * a draggable, tappable cart badge. onRefresh and onResume re-run the fetch and the theme/badge
 * setup.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.SwitchGalleryAdapter;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.OperateType;
import mobi.pelrilio.kplus.qy1296324850.bean.ShareEntity;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsEntity;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsUtils;
import mobi.pelrilio.kplus.qy1296324850.database.DataCacheUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.ImageSwitchGallery;
import mobi.pelrilio.kplus.qy1296324850.view.RefreshableView;
import mobi.pelrilio.kplus.qy1296324850.view.ShareView;
import mobi.pelrilio.kplus.qy1296324850.view.SwitchIndicator;

/**
 * Registered as the RefreshableView's listener in initViews, so a pull-down gesture calls
 * onRefresh, which re-fetches the item with OperateType.PULL_DOWN.
 */
public class GoodsDetail extends BaseActivity implements RefreshableView.RefreshListener{
	private RelativeLayout layoutTopBg = null;
	private TextView tv_title = null;
	private Button btn_title_left = null;
	private RefreshableView mRefreshableView = null;
	private ImageSwitchGallery switchGallery = null;
	private SwitchIndicator switchIndicator = null;
	private SwitchGalleryAdapter advAdapter = null;
	private LinearLayout layoutImageTitle = null;
	private ImageView imgFavorite = null;
	private ImageView imgTalk = null;
	private ImageView imgShare = null;
	private ImageView imgCollection = null;
	private TextView tvDesc = null;
	private TextView tvPrice = null;
	private Button btnBuy = null;
	private RelativeLayout layoutUserComment = null;
	private TextView tvUserComment = null;
	private PopupWindow pop = null;
	private View view = null;
	private TextView tvPopNum = null;
	private TextView tvReduce = null;
	private TextView tvIncrease = null;
	private EditText etInput = null;
	private Button btnNum = null;
	private RelativeLayout layout = null;
	private RelativeLayout layoutShopCar = null;
	private TextView tvShopCarNum = null;
	/**
	 * Raw response text of the latest fetch. It stays null until the first response, and
	 * addToShopCar skips adding while it is empty. addToShopCar re-parses it, and a successful
	 * praise writes it to the praise cache.
	 */
	private String json = null;

	/**
	 * Mirrors whether the item is stored in collections. selectCollect sets it at startup, and
	 * each collection tap flips it before collect runs, so collect always receives the new state.
	 */
	private boolean isCollection = false;
	/**
	 * Contents of the "map" extra. It supplies link (the item id), module and gid for the request,
	 * and is reused for collections, the comment screen and refresh. It stays null when the extra
	 * is absent.
	 */
	private Map<String, String> map = null;
	/**
	 * Contents of the "mapB" extra. Its visittitle and link keys drive praise and the praise cache
	 * update, and the whole map is stored with the collection entity.
	 */
	private Map<String, String> mapB = null;
	/**
	 * The "item" list from the response. Every read in this class uses only index 0.
	 */
	private List<Map<String, Object>> data = null;
	/**
	 * The first item's content list. Each entry may carry an img value, a p paragraph, or both,
	 * and setContentDetail renders them in list order.
	 */
	private List<HashMap<String, Object>> datahtml = null;
	private String id = "";
	private ShareView mShareView = null;
	private ShareEntity mShareEntity = null;
	private String mDescription = null;
	private CollectionsEntity entity = null;
	/**
	 * Becomes true when the server reports a praise count above zero or a praise post succeeds.
	 * After that, taps on the praise icon are ignored.
	 */
	private boolean isFavorite = false;
	private ProgressDialog mProgressDialog = null;
	private RelativeLayout relativeLayoutPrice = null;
	private LinearLayout linearLayoutDetail = null;
	private BitmapUtils bitmapUtils = null;
	private GestureDetector mGesture = null;
	private TextView tvSales = null;
	private Button btnContent = null;
	private Button btnArgument = null;
	private LinearLayout layoutContent = null;
	private LinearLayout layoutArgument = null;
	private RelativeLayout relativeLayoutDetail = null;
	/**
	 * X coordinates of the last ACTION_DOWN and ACTION_UP on the detail area, compared to detect a
	 * horizontal swipe.
	 */
	private int downX = 0;
	private int upX = 0;
	private LinearLayout layoutArgumentLeft = null;
	private LinearLayout layoutArgumentRight = null;	
	private TextView tvDetailArgumentLine = null;
	private LinearLayout linearLayoutButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.goodsdetail);
		// Registers this activity with the shared ComponentsManager stack.
		ComponentsManager.getComponentManager().pushComponent(this);
		//初始化ShareSDK
		ShareSDK.initSDK(this);
		
		// Binds the tab buttons and panes that setContent later fills and toggles, so they exist
		// before initViews starts the fetch.
		initViewPager();
		initViews();
	}
	
	/**
	 * Binds the content/argument tabs and their two columns, and turns a horizontal swipe on the
	 * detail area into a tab switch.
	 */
	private void initViewPager(){
		linearLayoutButton = (LinearLayout)findViewById(R.id.linearLayoutButton);
		tvDetailArgumentLine = (TextView)findViewById(R.id.tvDetailArgumentLine);
		
		btnContent = (Button)findViewById(R.id.btnContent);
		btnContent.setOnClickListener(listener);
		btnArgument = (Button)findViewById(R.id.btnArgument);
		btnArgument.setOnClickListener(listener);
		layoutContent = (LinearLayout)findViewById(R.id.layoutContent);
		layoutArgument = (LinearLayout)findViewById(R.id.layoutArgument);
		layoutArgumentLeft = (LinearLayout)findViewById(R.id.layoutArgumentLeft);
		layoutArgumentRight = (LinearLayout)findViewById(R.id.layoutArgumentRight);
		relativeLayoutDetail = (RelativeLayout)findViewById(R.id.relativeLayoutDetail);
		// A swipe more than 50 px to the left shows the argument pane, and more than 50 px to the
		// right shows the content pane. For example, down at x 300 and up at x 200 gives 100 > 50,
		// so the argument pane is shown. Returning true consumes ACTION_DOWN; without that,
		// Android would not deliver the matching ACTION_UP to this view.
		relativeLayoutDetail.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						upX = (int)event.getX();
						if ((downX - upX) > 50) {
							showDetailArgument();
						}else if ((downX - upX) < -50){
							showDetailContent();
						}
						break;
					case MotionEvent.ACTION_DOWN:
						downX = (int)event.getX();
						break;
					default:
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Binds views, wires listeners and reads the intent extras. It starts the first fetch only
	 * when a "map" extra exists, then prepares the quantity popup, the cart badge count and the
	 * collection icon.
	 */
	private void initViews() {
		tvSales = (TextView)findViewById(R.id.tvSales);
		linearLayoutDetail = (LinearLayout)findViewById(R.id.linearLayoutDetail);
		relativeLayoutPrice = (RelativeLayout)findViewById(R.id.relativeLayoutPrice);
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_left.setVisibility(View.VISIBLE);

		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		switchGallery = (ImageSwitchGallery) findViewById(R.id.switchgallery);
		switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);
		layoutImageTitle = (LinearLayout) findViewById(R.id.layoutImageTitle);
		imgFavorite = (ImageView) findViewById(R.id.imgFavorite);
		imgTalk = (ImageView) findViewById(R.id.imgTalk);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		imgCollection = (ImageView) findViewById(R.id.imgCollection);
		tvDesc = (TextView) findViewById(R.id.tvDesc);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		
		btnBuy = (Button) findViewById(R.id.btnBuy);
		layoutUserComment = (RelativeLayout) findViewById(R.id.layoutUserComment);
		tvUserComment = (TextView) findViewById(R.id.tvUserComment);
		layoutShopCar = (RelativeLayout) findViewById(R.id.layoutShopCar);
		tvShopCarNum = (TextView) findViewById(R.id.tvShopCarNum);
		mShareView = (ShareView) findViewById(R.id.shareView);

		// The detector lets the cart badge be both dragged (onScroll) and tapped (onSingleTapUp)
		// through one touch listener.
		mGesture = new GestureDetector(this, new GestureListener(layoutShopCar));

		btn_title_left.setOnClickListener(listener);
		imgFavorite.setOnClickListener(listener);
		imgTalk.setOnClickListener(listener);
		imgShare.setOnClickListener(listener);
		imgCollection.setOnClickListener(listener);
		btnBuy.setOnClickListener(listener);
		layoutUserComment.setOnClickListener(listener);
		layoutShopCar.setOnTouchListener(touchListener);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screen bounds used by GestureListener to clamp the dragged badge. The bottom edge is the
		// display height minus 50 pixels.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - 50;
		if (getIntent() != null && getIntent().getStringExtra(ThemeConfig.title) != null) {
			String desc = getIntent().getStringExtra(ThemeConfig.title).toString();
			tv_title.setText(desc);
		}
		// Without a "map" extra nothing is fetched and the page keeps its layout defaults. When
		// map is present but empty, module and id stay empty strings in the request.
		if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {
			SerializableCache dataMap = (SerializableCache) getIntent().getSerializableExtra("map");
			if (dataMap != null && dataMap.getMap() != null) {
				map = dataMap.getMap();
			}
			SerializableCache dataMapB = (SerializableCache) getIntent().getSerializableExtra("mapB");
			if (dataMapB != null && dataMapB.getMap() != null) {
				mapB = dataMapB.getMap();
			}
			String module = "";
			if (map != null && ! map.isEmpty()) {
				id = map.get(ThemeConfig.link);
				module = map.get(ThemeConfig.module);
			}
			getData(module, id, OperateType.INIT);
		}
		// selectCollect reads map and mapB, so it must run after they are taken from the intent
		// above.
		initPopView();
		setShopCar();
		selectCollect();

	}

	/**
	 * Builds the URL from the host plus "itemlist/<module>?i=<id>". For module "goods" and id "42"
	 * the path is itemlist/goods?i=42. The gid from map and the operate type are passed to
	 * mHttpGet along with the callback. The callback's init shows a progress dialog, handleResult
	 * stores and renders the item, and finish hides the dialog and ends any pull-to-refresh
	 * animation.
	 */
	private void getData(String module, String id, final OperateType type) {
		String url = ApiHelper.HostServer(mPrefUtils) + String.format("itemlist/%s?i=%s", module,id);
		Log.d("ProductCategory", "url" +url);
		mHttpGet.handleReq(url, map.get("gid"), type, new AsyncGetHandleCallback(){

			@Override
			public void handleResult(Context context, String str,Map<String, Object> dataMap) {
				System.out.println("result:"+dataMap);
				// The raw text is kept before any checks, so json holds even a response that
				// carries no "item" list.
				json=str;
				if (dataMap != null) {
					if (dataMap.get("item") != null) {
						if (data != null) {
							data.clear();
						}
						data = (List<Map<String, Object>>) dataMap.get("item");
						// datahtml is replaced only when the first item has non-empty content.
						// Otherwise it keeps its earlier value, and setContentDetail renders that
						// value again.
						if (data.get(0) != null && data.get(0).get(ThemeConfig.content) != null 
								&& data.get(0).get(ThemeConfig.content).toString() != null
								&& data.get(0).get(ThemeConfig.content).toString().length() > 0) {
							if (datahtml != null) {
								datahtml.clear();
							}
							datahtml = (List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.content);
						}
						setContent();
					}
				}
			}

			@Override
			public void init(Context context) {
				CommonUtil.showProgressDialog(GoodsDetail.this);
			}

			@Override
			public void handleEmpty(Context context) {
			}

			@Override
			public void finish(Context context) {
				CommonUtil.dismissProgressDialog();	
				mRefreshableView.finishRefresh();
			}

		});
	}

	/**
	 * Shows the item count from the local cart cache on the badge. It is called at creation, on
	 * every resume and after each add.
	 */
	private void setShopCar() {
		int count = DataCacheUtils.selectShopCarCount();
		tvShopCarNum.setText(String.valueOf(count));
	}

	/**
	 * Inflates the quantity popup's content once. Each PopupWindow that showPop creates reuses
	 * this same view and its buttons.
	 */
	private void initPopView() {
		layout = (RelativeLayout)findViewById(R.id.layout);
		view = getLayoutInflater().inflate(R.layout.pop_goods_num, null);
		tvPopNum = (TextView)view.findViewById(R.id.tvPopNum);
		tvReduce = (TextView)view.findViewById(R.id.tvReduce);
		tvIncrease = (TextView)view.findViewById(R.id.tvIncrease);
		etInput = (EditText)view.findViewById(R.id.etInput);
		btnNum = (Button)view.findViewById(R.id.btnNum);

		tvReduce.setOnClickListener(listener);
		tvIncrease.setOnClickListener(listener);
		btnNum.setOnClickListener(listener);
	}



	@SuppressWarnings("unchecked")
	private void setContent() {
		setContentDetail();
		setArgument();
		if (data.get(0) != null) {
			String price = String.valueOf(data.get(0).get(ThemeConfig.price));
			String sales = String.valueOf(data.get(0).get(ThemeConfig.sale));
			String isVip = String.valueOf(data.get(0).get(ThemeConfig.isVip));
			mDescription = String.valueOf(data.get(0).get(ThemeConfig.description));
			if (! TextUtils.isEmpty(mDescription)) {
				tvDesc.setText(mDescription);
			}

			if (! TextUtils.isEmpty(sales)) {
				tvSales.setText(String.format(getString(R.string.detail_sell_price_formatted), sales));
				// Strike-through on the sales text, which is drawn as the crossed-out price.
				tvSales.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
				tvSales.getPaint().setAntiAlias(true);
			}

			// An isVip value of exactly "1" selects the member price format. Any other value,
			// empty included, uses the regular price format.
			if (! TextUtils.isEmpty(price)) {
				if (! TextUtils.isEmpty(isVip)) {
					if ("1".equals(isVip)) {
						tvPrice.setText(String.format(getString(R.string.detail_member_price_format), price));
					}else {
						tvPrice.setText(String.format(getString(R.string.detail_price_format), price));
					}
				}else {
					tvPrice.setText(String.format(getString(R.string.detail_price_format), price));
				}
			}

			// The gallery is built only when both the image-name list and its path prefix are
			// present.
			if (data.get(0).get(ThemeConfig.imgname) != null  && data.get(0).get(ThemeConfig.imgpath) != null ) {
				showPic(data.get(0).get(ThemeConfig.imgname).toString(), data.get(0).get(ThemeConfig.imgpath).toString());
			}

			// A praise count above zero marks the item as already praised and shows the selected
			// icon. Integer.parseInt throws NumberFormatException on non-numeric text.
			if (data.get(0).get("praise") != null && data.get(0).get("praise").toString().length() > 0) {
				if (Integer.parseInt(data.get(0).get("praise").toString()) > 0) {
					isFavorite = true;
					imgFavorite.setBackgroundResource(R.drawable.btn_detail_priase_seclect);
				}
			}
		}

	}

	/**
	 * Merges the first item's details and attributes into one list for showArgumentData. Details
	 * are included only when at least one entry has a non-empty value, while attributes are always
	 * appended. A non-empty result shows the tab buttons; an empty one hides them along with the
	 * divider line.
	 */
	private void setArgument() {
		if (data != null && data.size() > 0) {
			if (data.get(0) != null) {
				String details = String.valueOf(data.get(0).get(ThemeConfig.details));
				String attribute = String.valueOf(data.get(0).get(ThemeConfig.attributes));
				if (! TextUtils.isEmpty(details) || ! TextUtils.isEmpty(attribute)) {
					List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
					List<HashMap<String, Object>> listDetails = new ArrayList<HashMap<String,Object>>();
					List<HashMap<String, Object>> listAttribute = new ArrayList<HashMap<String,Object>>();
					// The values are cast from the parsed map, so the empty lists allocated just
					// above are replaced here.
					listDetails = (List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.details);
					listAttribute = (List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.attributes);
					if (listDetails != null && listDetails.size() > 0) {
						boolean flag = false;
						for (int i = 0; i < listDetails.size(); i++) {
							HashMap<String, Object> map = listDetails.get(i);
							if (map != null && map.get(ThemeConfig.value) != null && !TextUtils.isEmpty(String.valueOf(map.get(ThemeConfig.value)))) {
								flag = true;
								break;
							}
						}
						if (flag) {
							list.addAll(listDetails);
						}
					}
					if (listAttribute != null && listAttribute.size() > 0) {
						list.addAll(listAttribute);
					}
					if (list != null && list.size() > 0) {
						linearLayoutButton.setVisibility(View.VISIBLE);
						showArgumentData(list);
					}else {
						linearLayoutButton.setVisibility(View.GONE);
						tvDetailArgumentLine.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Clears both columns, then renders each non-empty entry. An entry holding a nested attributes
	 * list becomes a grouped block through addAtts. Otherwise an entry needs a non-empty value and
	 * type: an image type puts the title on the left and a thumbnail on the right, and any other
	 * type puts title and value side by side. Both sides of a text row get the same getViewHeigth
	 * result, so they take the same height branch in addTextView.
	 */
	private void showArgumentData(List<HashMap<String, Object>> list) {
		layoutArgument.setBackgroundResource(R.drawable.icon_detail_argument_layout_bg);
		layoutArgumentLeft.removeAllViews();
		layoutArgumentRight.removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> data = list.get(i);
			if (data != null && ! data.isEmpty()) {
				if (data.get(ThemeConfig.attributes) != null && !TextUtils.isEmpty(String.valueOf(data.get(ThemeConfig.attributes)))) {
					List<HashMap<String, Object>> listDetails = new ArrayList<HashMap<String,Object>>();
					listDetails = (List<HashMap<String, Object>>) data.get(ThemeConfig.attributes);
					if (listDetails != null && listDetails.size() > 0) {
						addAtts(listDetails, String.valueOf(data.get(ThemeConfig.title)));
					}
				}else {
					if (data.get(ThemeConfig.value) != null && !TextUtils.isEmpty(String.valueOf(data.get(ThemeConfig.value))) && data.get(ThemeConfig.type) != null && !TextUtils.isEmpty(String.valueOf(data.get(ThemeConfig.type)))) {
						if (ThemeConfig.image.equals(data.get(ThemeConfig.type))) {
							addTextView(layoutArgumentLeft, String.valueOf(data.get(ThemeConfig.title)), 0);
							addImageView(layoutArgumentRight, String.valueOf(data.get(ThemeConfig.value)));
						}else {
							addTextView(layoutArgumentLeft, String.valueOf(data.get(ThemeConfig.title)), getViewHeigth(getTextLength(String.valueOf(data.get(ThemeConfig.title)), String.valueOf(data.get(ThemeConfig.value)))));
							addTextView(layoutArgumentRight, String.valueOf(data.get(ThemeConfig.value)), getViewHeigth(getTextLength(String.valueOf(data.get(ThemeConfig.title)), String.valueOf(data.get(ThemeConfig.value)))));
						}
					}
				}
			}
		}
	}

	/**
	 * Adds a row 40 scaled units high with a 20x20 thumbnail to the given column. A value not
	 * containing ThemeConfig.http is treated as an image name and gets the image server and
	 * size-20 path prefixed. The row's tag keeps the unprefixed value, so tapping opens
	 * PhotoAlbumList with that single raw name. bitmapUtils is created lazily here if
	 * setContentDetail has not created it yet.
	 */
	private void addImageView(LinearLayout layoutRight, String data) {
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.getCalculatedSize(this, 40));
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);

		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(CommonUtil.getCalculatedSize(this, 20), CommonUtil.getCalculatedSize(this, 20));
		lp.leftMargin = CommonUtils.getCalculatedSize(this, 10);
		ImageView imgView = new ImageView(this);
		imgView.setLayoutParams(lp);	

		layout.addView(imgView);
		layoutRight.addView(layout);
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(this);
		}
		layout.setTag(data);
		String url = data;
		if (! url.contains(ThemeConfig.http)) {
			url = ApiHelper.ImgServer() + Constants.getSize20() + url;
		}
		bitmapUtils.display(imgView, url);
		
		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String url = (String) v.getTag();
				List<HashMap<String, Object>> dataimg = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(ThemeConfig.imgname, url);
				dataimg.add(map);
				SerializableCache mapCache = new SerializableCache();
				mapCache.setDataimg(dataimg);
				Intent intent = new Intent(getApplicationContext(),PhotoAlbumList.class);
				intent.putExtra(ThemeConfig.dataimg,  mapCache);
				startActivity(intent);
			}
		});
	}

	/**
	 * Estimates whether a row's text overflows half the screen. Column width is half of
	 * Constants.screenwidth minus a scaled 10, with 16 px assumed per character. For example, with
	 * screenwidth 720 and a scaled margin of 15, width is 345 and maxLength is 21; length 30 needs
	 * 480 > 345, so the result is the scaled size of (30/21+1)*25 = 50. Zero length or fitting
	 * text returns 0. addTextView only tests the result against zero.
	 */
	private int getViewHeigth(int length) {
		int className = 0;
		if (length != 0) {
			int screenWidth = Constants.screenwidth;
			int width = screenWidth/2 - CommonUtils.getCalculatedSize(this, 10); //view宽度
			int maxLength = width / 16; //每行最多盛放数量
			if (width < length*16) {
				className = CommonUtils.getCalculatedSize(this, (length / maxLength + 1)*25);
			}
		}
		return className;
	}


	/**
	 * Returns the longer of the two lengths, counting null or empty as 0. For "Color" and "Dark
	 * red" it returns 8.
	 */
	private int getTextLength(String title, String value) {
		int length1 = 0;
		int length2 = 0;
		if (! TextUtils.isEmpty(title)) {
			length1 = title.length();
		}
		if (! TextUtils.isEmpty(value)) {
			length2 = value.length();
		}
		return length1 > length2 ? length1 : length2;
	}

	/**
	 * A height of 0 gives a fixed row 40 scaled units high. Any other value, including the -1 that
	 * addAtts passes, makes the row MATCH_PARENT. The TextView sits inside a vertical wrapper that
	 * carries the row background and a left margin of 10 scaled units.
	 */
	private void addTextView(LinearLayout layoutLeft, String msg, int height) {
		android.widget.LinearLayout.LayoutParams params = null;
		if (height == 0) {
			params = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.getCalculatedSize(this, 40));
		}else {
			params = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);

		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = CommonUtils.getCalculatedSize(this, 10);
		TextView tv = new TextView(this);
		CommonUtil.setTextStyle(tv, ThemeConfig.color13);
		tv.setTextSize(16f);
		tv.setText(msg);
		tv.setLayoutParams(lp);	
		layout.addView(tv); 
		layoutLeft.addView(layout);
	}

	/**
	 * Builds one grouped block for the left column: a title column, a 1-unit divider and a column
	 * of sub-attribute titles. The title and content columns share the same weight-1 params, so
	 * they split the width equally. Each sub-attribute's value is added straight to
	 * layoutArgumentRight.
	 */
	private void addAtts(List<HashMap<String, Object>> attributes,String title) {
		//横向
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layoutBg = new LinearLayout(this);
		layoutBg.setOrientation(LinearLayout.HORIZONTAL);
		layoutBg.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);
		layoutBg.setLayoutParams(params);

		//标题
		params = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		LinearLayout layoutTitle = new LinearLayout(this);
		layoutTitle.setLayoutParams(params);
		layoutTitle.setOrientation(LinearLayout.VERTICAL);
		addTextView(layoutTitle, title, -1);

		//内容
		LinearLayout layoutContent = new LinearLayout(this);
		layoutContent.setLayoutParams(params);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < attributes.size(); i++) {
			if (attributes.get(i) != null && ! attributes.get(i).isEmpty()) {
				if (attributes.get(i).get(ThemeConfig.value) != null && ! TextUtils.isEmpty(String.valueOf(attributes.get(i).get(ThemeConfig.value)))) {
					if (ThemeConfig.image.equals(String.valueOf(attributes.get(i).get(ThemeConfig.type)))) {
						addTextView(layoutContent, String.valueOf(attributes.get(i).get(ThemeConfig.title)), 0);
						// Values go to the right column, not into this block, so right-hand rows
						// pair with the block's inner titles only by order of addition.
						addImageView(layoutArgumentRight, String.valueOf(attributes.get(i).get(ThemeConfig.value)));
					}else {
						addTextView(layoutContent, String.valueOf(attributes.get(i).get(ThemeConfig.title)), getViewHeigth(getTextLength(String.valueOf(attributes.get(i).get(ThemeConfig.title)), String.valueOf(attributes.get(i).get(ThemeConfig.value)))));
						addTextView(layoutArgumentRight, String.valueOf(attributes.get(i).get(ThemeConfig.value)), getViewHeigth(getTextLength(String.valueOf(attributes.get(i).get(ThemeConfig.title)), String.valueOf(attributes.get(i).get(ThemeConfig.value)))));
					}
				}
			}
		}

		//分割线
		params = new android.widget.LinearLayout.LayoutParams(CommonUtil.getCalculatedSize(this, 1), LayoutParams.MATCH_PARENT);
		TextView tvLine = new TextView(this);
		tvLine.setBackgroundColor(getResources().getColor(R.color.detail_argument_line));
		tvLine.setLayoutParams(params);

		//添加到布局中
		layoutBg.addView(layoutTitle);
		layoutBg.addView(tvLine);
		layoutBg.addView(layoutContent);

		//添加到屏幕上
		layoutArgumentLeft.addView(layoutBg);
	}

	/**
	 * Runs only when the first datahtml entry has a paragraph, and then rebuilds layoutContent
	 * from scratch. For each entry an image is added before its paragraph. bitmapUtils is
	 * recreated on every call and is also reused by addImageView.
	 */
	private void setContentDetail() {
		if (datahtml != null && datahtml.get(0) != null && datahtml.get(0).get(ThemeConfig.p) != null) {
			if (layoutContent != null) {
				layoutContent.removeAllViews();
			}
			bitmapUtils = new BitmapUtils(this);
			for (int i = 0; i < datahtml.size();i++) {
				if (datahtml.get(i).get(ThemeConfig.img)!= null) {		
					android.widget.LinearLayout.LayoutParams paramsImgDetail = new android.widget.LinearLayout.LayoutParams(
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
					final ImageView imgDetail = new ImageView(this);
					imgDetail.setLayoutParams(paramsImgDetail);
					imgDetail.setAdjustViewBounds(true);
					// adjustViewBounds keeps the image's aspect ratio while the height is capped
					// at the screen height, when that height is known.
					if (Constants.screenheight > 0) {
						imgDetail.setMaxHeight(Constants.screenheight);
					}
					paramsImgDetail.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
					paramsImgDetail.bottomMargin = CommonUtils.getCalculatedSize(this, 8);

					// Each image gets its own single-entry list holding just its name, so a tap
					// opens the album with that one image.
					final List<HashMap<String, Object>> dataimg = new ArrayList<HashMap<String, Object>>();
					imgDetail.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							SerializableCache mapC = new SerializableCache();
							mapC.setDataimg(dataimg);
							Intent intent = new Intent(getApplicationContext(),PhotoAlbumList.class);
							intent.putExtra("dataimg", mapC);
							startActivity(intent);
						}
					});

					String realUrl = datahtml.get(i).get(ThemeConfig.img).toString(); //传过来的是图片名
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put(ThemeConfig.imgname, datahtml.get(i).get(ThemeConfig.img).toString());
					dataimg.add(map);

					if (! realUrl.startsWith("http://")) { //传过来的不是链接
						realUrl = ApiHelper.ImgServer() + Constants.screensize()+realUrl;
					}
					bitmapUtils.display(imgDetail, realUrl);
					layoutContent.addView(imgDetail,paramsImgDetail);
				}

				if (datahtml.get(i).get(ThemeConfig.p) != null) {
					android.widget.LinearLayout.LayoutParams paramsImgDetail = new android.widget.LinearLayout.LayoutParams(
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
					TextView tvContent = new TextView(this);
					tvContent.setLayoutParams(paramsImgDetail);
					tvContent.setText(datahtml.get(i).get(ThemeConfig.p).toString());
					CommonUtil.setTextStyle(tvContent, ThemeConfig.color13);
					tvContent.setTextSize(14F);
					layoutContent.addView(tvContent,paramsImgDetail);
				}
			}
		}
	}

	/**
	 * Binds the image list to the switch gallery through an adapter that reads the imgname key.
	 * The indicator is configured only when there is more than one image.
	 */
	@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
	private void bindDataToImageGallerySwitch(Context mContext, final List<Map<String, String>> itemumsts) {

		advAdapter = new SwitchGalleryAdapter(mContext, switchGallery,
				itemumsts, new String[] { ThemeConfig.imgname }, R.layout.item_list_2,
				null, Constants.albumsize160() );

		switchGallery.setAdapter(advAdapter);
		if (itemumsts.size() > 1) {
			switchIndicator.setTotal(itemumsts.size());
			switchIndicator.setCurrentIndex(0);

		}

		switchGallery.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// The page position is taken modulo the list size, so positions past the end map back.
			// For example, 3 images at position 7 select indicator index 1.
			public void onPageSelected(int arg0) {
				if (itemumsts.size() > 1) {
					switchIndicator
					.setCurrentIndex(arg0 % itemumsts.size());
				}
			}
		});
	}


	/**
	 * One shared click handler, dispatching by view id, for the tab buttons, the header icons and
	 * the popup's controls.
	 */
	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnContent:
				showDetailContent();
				break;
			case R.id.btnArgument:
				showDetailArgument();
				break;
			case R.id.btn_title_left:
				finish();
				break;
			case R.id.imgFavorite:
				if (! isFavorite) {
					favorite();
				}
				break;
			case R.id.imgTalk:
				CommonUtil.changeActivity(GoodsDetail.this, MessageCenter.class);
				break;
			case R.id.imgShare:
				share();
				break;
			case R.id.imgCollection:
				if (isCollection) {
					isCollection = false;
				}else {
					isCollection = true;
				}
				collect(isCollection);
				break;
			case R.id.btnBuy:
				showPop(); 
				break;
			case R.id.layoutUserComment:
				getComment();
				break;
			case R.id.tvReduce:
				reduceNum();
				break;
			case R.id.tvIncrease:
				increaseNum();
				break;
			// Closes the popup, turns a blank or zero quantity into 1, then adds to the cart. The
			// success toast shows even when addToShopCar stores nothing.
			case R.id.btnNum:
				closePop();
				checkInput();
				addToShopCar();
				Toast.makeText(GoodsDetail.this, getString(R.string.add_success), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private int lastX;
	private int lastY;
	/**
	 * Screen bounds filled in initViews and read by GestureListener to keep the badge on screen.
	 */
	private int screenWidth,screenHeight;

	@SuppressLint("ClickableViewAccessibility")
	private OnTouchListener touchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return mGesture.onTouchEvent(event);
		}
	};




	/**
	 * Moves the view it was built with by calling layout directly, and opens the cart screen on a
	 * single tap.
	 */
	class GestureListener extends SimpleOnGestureListener {

		private View v;
		public GestureListener(View v){
			this.v = v;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			CommonUtil.changeActivity(GoodsDetail.this, ShopCarActivity.class);
			return super.onSingleTapUp(e);
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			// dx and dy are measured from the initial down event, not the previous scroll event,
			// and added to the view's current edges. If the right edge would pass screenWidth,
			// right is pinned there and left set one width back. For example, width 80,
			// screenWidth 720 and a computed right of 750 give right 720 and left 640. The left,
			// top and bottom edges are clamped the same way.
			int dx = (int) (e2.getX() - e1.getX());
			int dy = (int) (e2.getY() - e1.getY());

			int left = v.getLeft() + dx;
			int top = v.getTop() + dy;
			int right = v.getRight() + dx;
			int bottom = v.getBottom() + dy;

			if (left < 0) {
				left = 0;
				right = left + v.getWidth();
			}
			if (right > screenWidth) {
				right = screenWidth;
				left = right - v.getWidth();
			}
			if (top < 0) {
				top = 0;
				bottom = top + v.getHeight();
			}
			if (bottom > screenHeight) {
				bottom = screenHeight;
				top = bottom - v.getHeight();
			}
			// Positions the view directly without changing its layout params.
			v.layout(left, top, right, bottom);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}

	/**
	 * Only blank text and the exact text "0" are replaced with "1". Every other input is left as
	 * typed.
	 */
	private void checkInput() {
		if (TextUtils.isEmpty(etInput.getText().toString().trim()) || "0".equals(etInput.getText().toString().trim())) {
			etInput.setText("1");
		}
	}

	/**
	 * Normalizes the field, then adds one; for example 4 becomes 5.
	 */
	private void increaseNum() {
		checkInput();
		int num = Integer.valueOf(etInput.getText().toString().trim());
		num = num + 1;
		etInput.setText(String.valueOf(num));
	}

	private void reduceNum() {
		checkInput();
		int num = Integer.valueOf(etInput.getText().toString().trim());
		// The count never drops below 1. A value of 1 is left unchanged, while 3 becomes 2.
		if (num > 1) {
			num = num - 1;
			etInput.setText(String.valueOf(num));
		}

	}

	@SuppressWarnings({ "deprecation", "static-access" })
	private void showPop() {
		// Dismisses any earlier popup before creating a new one, since every popup shares the same
		// content view.
		closePop();

		// The true argument makes the popup focusable, so the quantity EditText inside it can take
		// keyboard input.
		pop = new PopupWindow(view, 
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, true);

		pop.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(layout, Gravity.CENTER, 0, 0);


	}

	private void closePop() {
		if (pop != null) {
			pop.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtil.setTextStyle(tv_title, ThemeConfig.color11);
		CommonUtil.setTextStyle(tvUserComment, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvDesc, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvPrice, ThemeConfig.color14);
		CommonUtil.setTextStyle(tvSales, ThemeConfig.color14);
		// The color5 theme forces a black quantity label instead of the themed colour.
		if (! "color5".equals(ThemeConfig.color)) {
			CommonUtil.setTextStyle(tvPopNum, ThemeConfig.color12);
		}else {
			tvPopNum.setTextColor(getResources().getColor(R.color.black));
		}
		setViewBackgroundColor(tvDesc);
		setViewBackgroundColor(relativeLayoutPrice);
		setViewBackgroundColor(layoutUserComment);
		setViewBackgroundColor(linearLayoutDetail);
		JLCommonUtils.setViewBackgroundDrawable(this, btn_title_left,"btn_back_n.png");
		JLCommonUtils.setViewBackgroundDrawable(this, layout,"bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, tvReduce,"btn_shopping_jian.png");
		JLCommonUtils.setViewBackgroundDrawable(this, tvIncrease,"btn_shopping_add.png");
		JLCommonUtils.setViewBackgroundDrawable(this, etInput,"edit_search.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this, btnContent,"btn_online_commit_nor.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this, btnArgument,"btn_detail_argument.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg,"bg_top.png");
		JLCommonUtils.bindStateListDrawable(btnBuy, JLCommonUtils.fetchDrawable(this,  "btn_online_commit_nor.9.png"), JLCommonUtils.fetchDrawable(this,  "btn_online_commit_pres.9.png"));
		JLCommonUtils.bindStateListDrawable(btnNum, JLCommonUtils.fetchDrawable(this,  "btn_online_commit_nor.9.png"), JLCommonUtils.fetchDrawable(this,  "btn_online_commit_pres.9.png"));
		setShopCar();
	}

	/**
	 * Themes color1 to color4 and color6 get a white background, and any other non-empty theme
	 * gets #2b3745. A null view or an empty theme name leaves the background unchanged.
	 */
	private void setViewBackgroundColor(View view) {
		if (view != null) {
			if (!TextUtils.isEmpty(ThemeConfig.color)) {
				if ("color1".equals(ThemeConfig.color) || "color2".equals(ThemeConfig.color) || "color3".equals(ThemeConfig.color) || "color4".equals(ThemeConfig.color) || "color6".equals(ThemeConfig.color)) {
					view.setBackgroundColor(Color.parseColor("#ffffff"));
				}else{
					view.setBackgroundColor(Color.parseColor("#2b3745"));
				}
			}
		}
	}

	/**
	 * Needs both the stored response and an item id. It re-parses json, takes the first item, sets
	 * status to "0" and number to the entered quantity, and stores the item as JSON under the item
	 * id. The badge count is then refreshed.
	 */
	private void addToShopCar() {
		if (! TextUtils.isEmpty(json) && ! TextUtils.isEmpty(id)) {
			Map<String, Object> data = JLCommonUtils.parseShopcartData(json);
			List<Map<String, Object>> list =  (List<Map<String, Object>>) data.get("item");
			if (list != null && list.size() > 0) {
				Map<String, Object> map = list.get(0);
				if (map != null && ! map.isEmpty()) {
					map.put("status", "0");
					map.put("number", etInput.getText().toString().trim());
					DataCacheUtils.insertShopCar(id, new Gson().toJson(map));
				}
			}
			setShopCar();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is always consumed. Other keys go to the share view first, and reach the
		// default handling only if the share view does not consume them.
		if (keyCode == KeyEvent.KEYCODE_MENU || (mShareView != null && mShareView.onKeyDown(keyCode, event))) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing while the description is empty. The share view slides up only when it is not
	 * already rendered, but its entity is rebuilt from the current description on every tap.
	 */
	private void share() {
		if (! TextUtils.isEmpty(mDescription)) {
			if (! mShareView.ismIsRendered()) {
				mShareView.setmIsRendered(true);
				mShareView.slideUp(getApplicationContext());
			}
			mShareEntity = new ShareEntity(mDescription);
			mShareView.setmShareEntity(mShareEntity);
		}
	}

	/**
	 * Builds an entity from the item link, the stored member id (empty when unset), gid and both
	 * maps. It inserts the entity when flag is true and deletes it otherwise, and updates the icon
	 * and toast to match.
	 */
	private void collect(boolean flag) {
		if (map != null && ! map.isEmpty() && !TextUtils.isEmpty(String.valueOf(map.get(ThemeConfig.link)))) {
			entity = new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map, mapB);
			if (entity != null) {
				if (flag) {
					CollectionsUtils.insert(entity);
					CommonUtils.showToast(this, getString(R.string.collect_succses), Toast.LENGTH_LONG);
					imgCollection.setBackgroundResource(R.drawable.btn_detail_save_seclect);
				}else {
					CollectionsUtils.deleteCollect(entity);
					CommonUtils.showToast(this, getString(R.string.cancel_collect_success), Toast.LENGTH_LONG);
					imgCollection.setBackgroundResource(R.drawable.btn_detail_save);
				}
			}
		}
	}

	/**
	 * Queries the collection store with the same kind of entity that collect builds, and sets the
	 * starting icon and isCollection from the result.
	 */
	private void selectCollect() {
		if (map != null && ! map.isEmpty() && !TextUtils.isEmpty(String.valueOf(map.get(ThemeConfig.link)))) {
			entity = new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(R.string.pref_memberid, ""), map.get("gid"), map, mapB);
			if (entity != null) {
				if (CollectionsUtils.query(entity)) {
					imgCollection.setBackgroundResource(R.drawable.btn_detail_save_seclect);
					isCollection = true;
				}else {
					imgCollection.setBackgroundResource(R.drawable.btn_detail_save);
					isCollection = false;
				}
			}
		}
	}

	/**
	 * Requires a logged-in user and a mapB holding non-empty visittitle and link values. Any
	 * missing piece shows the generic error toast, and a logged-out user gets the login message.
	 */
	private void favorite() {
		if (JLCommonUtils.isLogined(mPrefUtils)) {
			if (mapB != null && ! mapB.isEmpty()) {
				if (mapB.containsKey(ThemeConfig.visittitle) && mapB.containsKey(ThemeConfig.link)) {
					if (!TextUtils.isEmpty(mapB.get(ThemeConfig.visittitle)) && !TextUtils.isEmpty(mapB.get(ThemeConfig.link))) {
						praise(this, mapB.get(ThemeConfig.visittitle), mapB.get(ThemeConfig.link));
					}else {
						CommonUtils.showToast(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT);
					}
				}else {
					CommonUtils.showToast(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT);
				}
			}else {
				CommonUtils.showToast(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT);
			}
		}else {
			CommonUtils.showToast(getApplicationContext(), R.string.error_unlogin_msg, Toast.LENGTH_LONG);
		}
	}

	/**
	 * 发送点赞
	 * @param topic
	 * @param item
	 */
	private void praise(Context context, String topic,String item) {
		// Posts item=<link> to /praiseedit/<topic>. Success marks the item as praised, swaps the
		// icon and updates the cached praise for this link using json. The dialog opened in init
		// is dismissed in finish.
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("item", item);
		mHttpPost.handleReq(JLCommonUtils.getApiUrl(context, mPrefUtils, String.format("/praiseedit/%s", topic)), map, new AsyncPostHandleCallback() {

			@Override
			public void init(Context context) {
				mProgressDialog = ProgressDialog.show(context, "", getString(R.string.submitting_msg), true);	
			}

			@Override
			public void handleUnavailableNetwork(Context context) {
				CommonUtils.showToast(context, R.string.network_unavaiable, Toast.LENGTH_SHORT);
			}

			@Override
			public void handleFailure(Context context, String msg) {
				CommonUtils.showToast(context, msg, Toast.LENGTH_SHORT);
			}

			@Override
			public void handleSuccess(Context context, Object data) {
				CommonUtils.showToast(context, R.string.submit_ok, Toast.LENGTH_SHORT);
				isFavorite = true;
				imgFavorite.setBackgroundResource(R.drawable.btn_detail_priase_seclect);
				if (!TextUtils.isEmpty(json) && mapB != null && mapB.containsKey(ThemeConfig.link)) {
					DataCacheUtils.updatePraise(mapB.get(ThemeConfig.link), json);
				}
			}

			@Override
			public void finish(Context context) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}

		});
	}

	/**
	 * Opens the review screen with map wrapped in SerializableCache, and does nothing while map is
	 * null.
	 */
	private void getComment() {
		if (map != null) {
			SerializableCache dataMap = new SerializableCache();
			dataMap.setMap(map);
			Intent intent=new Intent(this, Review.class);
			intent.putExtra("map", dataMap);
			startActivity(intent);
		}
	}

	/**
	 * Shows the content pane and hides the argument pane. Each button gets its theme drawable,
	 * falling back to the bundled resource when fetchDrawable returns null.
	 */
	private void showDetailContent() {
		layoutContent.setVisibility(View.VISIBLE);
		layoutArgument.setVisibility(View.GONE);

		Drawable btnContentNor = JLCommonUtils.fetchDrawable(this,  "btn_online_commit_nor.9.png");
		Drawable btnArgumentNor = JLCommonUtils.fetchDrawable(this,  "btn_detail_argument.9.png");
		if (btnContentNor != null) {
			btnContent.setBackgroundDrawable(btnContentNor);
		}else {
			btnContent.setBackgroundResource(R.drawable.btn_online_commit_nor);
		}
		if (btnArgumentNor != null) {
			btnArgument.setBackgroundDrawable(btnArgumentNor);
		}else {
			btnArgument.setBackgroundResource(R.drawable.btn_detail_argument);
		}
	}

	/**
	 * The reverse of showDetailContent: the two buttons swap drawables, so the active tab always
	 * carries the commit-button look.
	 */
	private void showDetailArgument() {
		layoutContent.setVisibility(View.GONE);
		layoutArgument.setVisibility(View.VISIBLE);

		Drawable btnContentNor = JLCommonUtils.fetchDrawable(this,  "btn_online_commit_nor.9.png");
		Drawable btnArgumentNor = JLCommonUtils.fetchDrawable(this,  "btn_detail_argument.9.png");
		if (btnArgumentNor != null) {
			btnContent.setBackgroundDrawable(btnArgumentNor);
		}else {
			btnContent.setBackgroundResource(R.drawable.btn_detail_argument);
		}
		if (btnContentNor != null) {
			btnArgument.setBackgroundDrawable(btnContentNor);
		}else {
			btnArgument.setBackgroundResource(R.drawable.btn_online_commit_nor);
		}
	}

	/**
	 * images is a '#'-separated list of names, each prefixed with path. For example, "a.jpg#b.jpg"
	 * with path "p/" gives "p/a.jpg" and "p/b.jpg". An empty string splits into one empty element,
	 * which gives a single entry equal to path.
	 */
	private void showPic(String images,String path){
		List<Map<String, String>> itemumst = new ArrayList<Map<String, String>>();
		String[] imgs = images.split("#");
		for (int i = 0; i < imgs.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(ThemeConfig.imgname, path+imgs[i]);
			itemumst.add(map);
		}
		bindDataToImageGallerySwitch(this, itemumst);
	}

	@Override
	public void onRefresh(RefreshableView view) {
		// With no map there is nothing to fetch, so the refresh animation is stopped at once.
		// Otherwise the getData finish callback stops it.
		if (map == null) {
			mRefreshableView.finishRefresh();
			return;
		}
		getData(map.get(ThemeConfig.module), map.get(ThemeConfig.link), OperateType.PULL_DOWN);
	}
}
