/*
 * Shows one product's detail page. On creation it reads the product map from the launching intent
 * and requests the item list from the server. From the first item returned it fills a swipeable
 * image gallery, a price block, a rich-text description pane and a two-column parameter pane. The
 * description and parameter panes share one area, and two buttons or a horizontal swipe switch
 * between them. A bottom tab bar offers share, collect (kept locally through CollectionsUtils),
 * praise (posted to the server), review, messages, and an order form prefilled from preferences
 * and checked before it is sent. Pull-to-refresh repeats the same request, and onResume reapplies
 * theme colours and skin images to every styled view.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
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

public class ProductDetail13 extends BaseActivity implements View.OnClickListener,RefreshableView.RefreshListener{
	private SwitchGalleryAdapter advAdapter = null;
	private ImageSwitchGallery switchGallery = null;
	private SwitchIndicator switchIndicator = null;
	private LinearLayout content;
	private ProgressDialog mProgressDialog = null;
	private ShareView mShareView = null;
	private ShareEntity mShareEntity = null;
	private TextView item_tv_price,lbl0,lbl1;
	private RelativeLayout gallery_rl;
	/**
	 * Gallery entries rebuilt by showPic; each map holds only the imgname key, whose value is the
	 * image path joined to one file name.
	 */
	private List<Map<String, String>> data2;
	private String mDescription = null;
	private Button btn_left ,btn_right;
	/**
	 * Raw JSON of the last response that had an "item" entry; praise hands it to
	 * DataCacheUtils.updatePraise so the cached copy records the new praise.
	 */
	private String mJsonData = null;
	/**
	 * Second map taken from the "mapB" intent extra; praise needs its visittitle and link, its
	 * link keys the cache update, and it is stored with collection entries.
	 */
	private Map<String, String> mapB;
	private TextView tvTitle;
	private TextView tv_account,tvPhone,tvEmail,tvAddress,tvNum,tvMessage;
	
	
	/**
	 * Item list parsed from the response under "item"; every reader in this class uses only its
	 * first entry.
	 */
	private List<Map<String, Object>> data;
	/**
	 * Content blocks of the first item; each entry may hold an image under ThemeConfig.img and/or
	 * text under ThemeConfig.p, drawn in that order by setContent.
	 */
	private List<HashMap<String, Object>> datahtml;

	/**
	 * Product map from the "map" intent extra. Its module and link build the request URL, its link
	 * names the product for orders and collections, and its gid goes along with each request.
	 */
	private Map<String, String> map;
	private RelativeLayout layoutTopBg;
	private LinearLayout lTabBar;
	private RelativeLayout layoutMain;
	/**
	 * Created lazily by addImageView and replaced by a fresh instance each time setContent runs.
	 */
	private BitmapUtils bitmapUtils = null;
	private boolean isMetro = false;//默认都不是城市风情
	private Button btnContent = null,btnArgument = null;
	private LinearLayout layoutArgument;
	private RelativeLayout relativeLayoutDetail = null;
	/**
	 * X positions of the last touch down and touch up on the detail area; their difference picks
	 * the swipe direction.
	 */
	private int downX = 0,upX = 0;
	private LinearLayout layoutArgumentLeft = null,layoutArgumentRight = null;
	private TextView tvDetailArgumentLine = null;
	private LinearLayout linearLayoutButton = null;
	private EditText et_person,et_tel,et_address,et_email,et_mes;
	private EditText et_num;
	private Button btn_cancel,btn_ok,btn_minus,btn_plus;
	private int num = 1;//预定数量
	private LinearLayout ll_order;
	public LinearLayout tab_share,tab_collect,tab_message,tab_priase,tab_order,tab_review;

	/**
	 * Each img_ icon is the normal state and the matching img2_ icon the done state; marking an
	 * action done hides img_ and shows img2_.
	 */
	private ImageView img2_share,img2_collect,img2_message,img2_priase,img2_order,
	img2_review,img_share,img_collect,img_message,img_priase,img_order,img_review;
	private TextView lbl_share,lbl_collect,lbl_message,lbl_priase,lbl_order,lbl_review;
	private RefreshableView mRefreshableView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail13);
		ComponentsManager.getComponentManager().pushComponent(this);
		ShareSDK.initSDK(this);
		// initViewPager must run before initView, because initView starts the request whose result
		// writes into content, layoutArgument and linearLayoutButton, and initViewPager is where
		// those views are looked up.
		initViewPager();
		initView();
		// The order views bound here are touched only by later clicks and by onResume, so binding
		// them last is enough.
		initOrder();
	}

	/**
	 * 初始化订单输入框
	 */
	private void initOrder() {
		et_person = (EditText) findViewById(R.id.et_person);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_address = (EditText) findViewById(R.id.et_address);
		et_email = (EditText) findViewById(R.id.et_email);
		et_num = (EditText) findViewById(R.id.et_num);
		et_mes = (EditText) findViewById(R.id.et_mes);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_minus = (Button) findViewById(R.id.btn_minus);
		btn_plus = (Button) findViewById(R.id.btn_plus);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);		
		btn_minus.setOnClickListener(this);
		btn_plus.setOnClickListener(this);		
		ll_order = (LinearLayout) findViewById(R.id.ll_order);
		// Contact fields are prefilled from saved profile preferences, with an empty string when
		// nothing is stored; quantity and message keep their layout text.
		et_address.setText(mPrefUtils.getData(R.string.pref_address, ""));
		et_person.setText(mPrefUtils.getData(R.string.pref_real_name, ""));
		et_tel.setText(mPrefUtils.getData(R.string.pref_mobile, ""));
		et_email.setText(mPrefUtils.getData(R.string.pref_mail, ""));
		tv_account = (TextView) findViewById(R.id.tv_account);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
	}

	/**
	 * 检查订单信息
	 */
	private void checkOrderInfo() {
		if (TextUtils.isEmpty(et_person.getText().toString().trim())) {
			Toast.makeText(this, getString(R.string.plase_input_user_name), Toast.LENGTH_LONG).show();
		}else if (TextUtils.isEmpty(et_tel.getText().toString().trim())||
				!StringUtils.validInput(et_tel.getText().toString().trim(),"^(1(([35789][0-9])|(47)))\\d{8}$")) {
			Toast.makeText(this, getString(R.string.plase_input_user_phone), Toast.LENGTH_LONG).show();
		}else if (TextUtils.isEmpty(et_email.getText().toString().trim())||
				!StringUtils.validInput(et_email.getText().toString().trim(),"^(\\w-*\\.*)+@(\\w-?)+(\\.\\w{2,})+$")) {
			Toast.makeText(this, getString(R.string.plase_input_user_email), Toast.LENGTH_LONG).show();
		}else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
			Toast.makeText(this, getString(R.string.plase_input_user_address), Toast.LENGTH_LONG).show();
		}else {
			// The order is sent only when all four checks pass. It carries the product link, the
			// raw editable texts (quantity and message unchecked) and the order panel view.
			CommonUtil.CommitOrder(mHttpPost, mPrefUtils, this, map.get(ThemeConfig.link), 
					et_num.getText(), et_person.getText(), et_tel.getText(), et_email.getText(), et_address.getText(), et_mes.getText(),ll_order);
		}
	}

	private void initView() {
		item_tv_price = (TextView) findViewById(R.id.item_tv_price);
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		lTabBar = (LinearLayout) findViewById(R.id.lTabBar);
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btn_left = (Button) findViewById(R.id.btn_title_left);
		// The back button is shown by default and hidden whenever the intent carries a "tab"
		// extra, whatever its value.
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		if(getIntent() != null && getIntent().getStringExtra("tab") != null){
			btn_left.setVisibility(View.GONE);
		}
		lbl0 = (TextView) findViewById(R.id.lbl0);
		lbl1 = (TextView) findViewById(R.id.lbl1);
		switchGallery = (ImageSwitchGallery) findViewById(R.id.switchgallery);
		switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);
		gallery_rl = (RelativeLayout) findViewById(R.id.gallery_rl);
		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		mShareView = (ShareView) findViewById(R.id.shareView);
		// The title bar takes the intent's title only when it is non-empty; otherwise the layout's
		// own text stays.
		if(getIntent() != null && getIntent().getStringExtra(ThemeConfig.title) != null){
			String title = getIntent().getStringExtra(ThemeConfig.title);
			if(!TextUtils.isEmpty(title)){
				tvTitle.setText(title);
			}
		}
		// The right side button and metro mode need both a theme starting with riseside1 and a
		// "metro" extra. isMetro later picks the side-button styling in onResume and is passed to
		// the side navigation in onClick.
		if(ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent() != null && getIntent().getStringExtra("metro") != null){
			btn_right = (Button) findViewById(R.id.btn_title_right);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
			isMetro = true;
		}

		// The request is made only when a "map" extra exists. A missing module or link becomes an
		// empty string, so module "shop" with link "42" asks for itemlist/shop?i=42.
		if(getIntent() != null && getIntent().getSerializableExtra("map") != null){
			SerializableCache obj = (SerializableCache) getIntent().getSerializableExtra("map");
			if(obj !=null && obj.getMap() !=null){
				map = obj.getMap();
			}
			SerializableCache obj2 = (SerializableCache) getIntent().getSerializableExtra("mapB");
			if(obj2 !=null && obj2.getMap() !=null){
				mapB = obj2.getMap();
			}
			String category = "";
			if(map != null && map.get(ThemeConfig.module) != null){
				category = map.get(ThemeConfig.module);
			}
			String link = "";
			if(map != null && map.get(ThemeConfig.link) != null){
				link = map.get(ThemeConfig.link);
			}
			getData(category,link,OperateType.INIT);
		}

		tab_share = (LinearLayout) findViewById(R.id.tab_share);
		tab_collect = (LinearLayout) findViewById(R.id.tab_collect);
		tab_message = (LinearLayout) findViewById(R.id.tab_message);
		tab_priase = (LinearLayout) findViewById(R.id.tab_priase);
		tab_order = (LinearLayout) findViewById(R.id.tab_order);
		tab_review = (LinearLayout) findViewById(R.id.tab_review);
		tab_share.setOnClickListener(this);
		tab_collect.setOnClickListener(this);
		tab_message.setOnClickListener(this);
		tab_priase.setOnClickListener(this);
		tab_order.setOnClickListener(this);
		tab_review.setOnClickListener(this);
		
		img_share = (ImageView) findViewById(R.id.img_share);
		img_collect = (ImageView) findViewById(R.id.img_collect);
		img_message = (ImageView) findViewById(R.id.img_message);
		img2_share = (ImageView) findViewById(R.id.img2_share);
		img2_collect = (ImageView) findViewById(R.id.img2_collect);
		img2_message = (ImageView) findViewById(R.id.img2_message);

		img_priase = (ImageView) findViewById(R.id.img_priase);
		img_order = (ImageView) findViewById(R.id.img_order);
		img_review = (ImageView) findViewById(R.id.img_review);
		img2_priase = (ImageView) findViewById(R.id.img2_priase);
		img2_order = (ImageView) findViewById(R.id.img2_order);
		img2_review = (ImageView) findViewById(R.id.img2_review);
		lbl_share = (TextView) findViewById(R.id.lbl_share);
		lbl_collect = (TextView) findViewById(R.id.lbl_collect);
		lbl_message = (TextView) findViewById(R.id.lbl_message);
		lbl_priase = (TextView) findViewById(R.id.lbl_priase);
		lbl_order = (TextView) findViewById(R.id.lbl_order);
		lbl_review = (TextView) findViewById(R.id.lbl_review);
		// Collection state is looked up by product link, member id (empty when no member is
		// stored) and gid; a stored entry switches the collect icon to its done state at start-up.
		String gid = map.get("gid");
		String mid = mPrefUtils.getData(R.string.pref_memberid, "");
		String id = map.get(ThemeConfig.link);
		CollectionsEntity query = new CollectionsEntity(id, mid, gid, map,mapB);
		//已经收藏
		if(CollectionsUtils.query(query)){
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
		}
	}

	private void initViewPager() {
		linearLayoutButton = (LinearLayout) findViewById(R.id.linearLayoutButton);

		tvDetailArgumentLine = (TextView) findViewById(R.id.tvDetailArgumentLine);

		btnContent = (Button) findViewById(R.id.btnContent);
		btnContent.setOnClickListener(this);
		btnArgument = (Button) findViewById(R.id.btnArgument);
		btnArgument.setOnClickListener(this);
		content = (LinearLayout) findViewById(R.id.layoutContent);

		layoutArgument = (LinearLayout) findViewById(R.id.layoutArgument);
		layoutArgumentLeft = (LinearLayout) findViewById(R.id.layoutArgumentLeft);
		layoutArgumentRight = (LinearLayout) findViewById(R.id.layoutArgumentRight);

		relativeLayoutDetail = (RelativeLayout) findViewById(R.id.relativeLayoutDetail);
		// A finger moving left by more than 50 pixels (down 300, up 200, difference 100) opens the
		// parameters, and moving right by more than 50 (down 200, up 300, difference -100) opens
		// the description; shorter moves change nothing. Returning true consumes every touch on
		// this view, so ACTION_UP keeps arriving after ACTION_DOWN.
		relativeLayoutDetail.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX=(int) event.getX();
					break;
				case MotionEvent.ACTION_UP:
					upX=(int) event.getX();
					if(downX-upX>50){
						showDetailArgument();
					}else if(downX-upX<-50){
						showDetailContent();
					}
					break;
				}
				return true;
			}
		});
	}

	private void getData(String category, String link, final OperateType type) {
		// Category and link go into the path and query as they are; "shop" and "42" give
		// itemlist/shop?i=42, appended to the host read from preferences.
		String dataUrl = String.format("itemlist/%s?i=%s", category,link);
		String url = ApiHelper.HostServer(mPrefUtils)+ dataUrl;
		Log.d("ProductCategory", "url"+url);

		// init shows the shared progress dialog, and finish hides it and ends any pull-to-refresh
		// animation, whether a result or an empty response came in between.
		mHttpGet.handleReq(url,map.get("gid"), type, new AsyncGetHandleCallback() {

			@Override
			public void init(Context context) {
				CommonUtil.showProgressDialog(ProductDetail13.this);
			}

			@Override
			public void handleResult(Context context, String jsonStr, Map<String, Object> result) {
				System.out.println("result:"+result);
				// Only a response that contains an "item" entry changes state; otherwise the page
				// keeps what it last showed.
				if (result != null
						&& result.get("item") != null) {
					mJsonData = jsonStr;
					data = (List<Map<String, Object>>) result.get("item");
					System.out.println("data:"+String.valueOf(data)+data.size());
					//产品内容
					if(data.get(0).get(ThemeConfig.content) != null){
						if(data.get(0).get(ThemeConfig.content).toString()!=null&&
								data.get(0).get(ThemeConfig.content).toString().length()>0){
							datahtml = (List<HashMap<String, Object>>)data.get(0).get(ThemeConfig.content);
							setContent();
						}
					}
					fillData();
				}
			}
			// An empty response leaves the page unchanged; finish still clears the dialog and
			// refresh state.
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

	private void fillData() {
		// String.valueOf turns an absent key into the text "null", which is not empty, so the
		// branch below in practice hinges on isvip being exactly "1".
		String price = String.valueOf(data.get(0).get(ThemeConfig.price));
		String sale = String.valueOf(data.get(0).get(ThemeConfig.sale));
		String isvip = String.valueOf(data.get(0).get(ThemeConfig.isVip));
		if(data.get(0).get(ThemeConfig.title) != null){
			lbl0.setText(data.get(0).get(ThemeConfig.title).toString());
		}
		// In the member case lbl1 shows price through the member format and item_tv_price receives
		// sale through setTextViewFlag. Otherwise the item_tv_price label is cleared and lbl1
		// shows sale through the normal format.
		if(!TextUtils.isEmpty(sale)&&!TextUtils.isEmpty(price)&&!TextUtils.isEmpty(isvip)&&"1".equals(isvip)){
			String priceV = String.format(getString(R.string.detail_member_price_format), price);
			lbl1.setText(priceV);
			CommonUtil.setTextViewFlag(ProductDetail13.this, item_tv_price, sale);
		}else{
			item_tv_price.setText("");  
			if(!TextUtils.isEmpty(sale)){
				String priceV = String.format(getString(R.string.detail_price_format), sale);
				lbl1.setText(priceV);
			}
		}
		
		//产品图
		if(data.get(0).get(ThemeConfig.imgname) != null){
			showPic(data.get(0).get(ThemeConfig.imgname).toString(), data.get(0).get(ThemeConfig.imgpath).toString());
		}
		// The share tab reads this text and does nothing while it is still null.
		if(data.get(0).get(ThemeConfig.description) != null){
			mDescription = data.get(0).get(ThemeConfig.description).toString();
		}
		//已经点赞
		if(data != null && data.get(0) != null &&data.get(0).get("praise")!= null &&
				data.get(0).get("praise").toString().length()>0 && Integer.parseInt(data.get(0).get("praise").toString())>0){
			img_priase.setVisibility(View.GONE);
			img2_priase.setVisibility(View.VISIBLE);
			img2_priase.setClickable(false);
		}
		// The parameter pane is built last, from the same first item.
		setArgument();
	}

	private void bindDataToImageGallerySwitch(Context context, final List<Map<String, String>> data) {
		advAdapter = new SwitchGalleryAdapter(context, switchGallery,
				data, new String[] { "imgname" }, R.layout.item_list_2, null,
				Constants.albumsize160());
		switchGallery.setAdapter(advAdapter);
		// The indicator is set up only for two or more images; with a single image it is left
		// untouched.
		if(data.size()>1){
			switchIndicator.setTotal(data.size());
			switchIndicator.setCurrentIndex(0);
		}
		switchGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The page position is reduced modulo the image count, so position 7 with 3 images
				// marks indicator index 1.
				if(data.size()>1){
					switchIndicator.setCurrentIndex(arg0 % data.size());
				}
			}
		});
	}

	private void setArgument() {
		if(data!=null&&data.size()>0&&data.get(0)!=null){
			// These texts only gate entry into the block; the null and size checks on the cast
			// lists below decide which rows are shown.
			String attributes = String.valueOf(data.get(0).get(ThemeConfig.details));
			String attributes2 = String.valueOf(data.get(0).get(ThemeConfig.attributes));
			if(!TextUtils.isEmpty(attributes)||!TextUtils.isEmpty(attributes2)){
				List<HashMap<String, Object>> arlist = new ArrayList<HashMap<String, Object>>();
				List<String> listA2 = new ArrayList<String>();
				List<String> mList = null;
				
				List<HashMap<String, Object>> list1 = (List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.details);
				List<HashMap<String, Object>> list2 = (List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.attributes);
				boolean dofind = false;
				// The details list is included only when at least one entry has a non-empty value,
				// so a list of blank rows adds nothing. The attributes list is appended whole
				// after it.
				if(list1 != null && list1.size()>0){
					for(int i=0;i<list1.size();i++){
						HashMap<String, Object> map = list1.get(i);
						if(map != null && map.get(ThemeConfig.value) != null  && !TextUtils.isEmpty(String.valueOf(map.get(ThemeConfig.value)))){
							dofind = true;
							break;
						}
					}
					if(dofind){
						arlist.addAll(list1);
					}
				}
				if(list2 != null && list2.size()>0){
					arlist.addAll(list2);
				}
				// With no rows at all, the switch buttons and the divider line are hidden and only
				// the description area remains.
				if(arlist!= null && arlist.size()>0){
					linearLayoutButton.setVisibility(View.VISIBLE);
					showArgumentData(arlist);
				}else{
					linearLayoutButton.setVisibility(View.GONE);
					tvDetailArgumentLine.setVisibility(View.GONE);
				}
			}
		}
	}

	private void showArgumentData(List<HashMap<String, Object>> data) {
		layoutArgument.setBackgroundResource(R.drawable.icon_detail_argument_layout_bg);
		// Both columns are emptied first, so a refresh rebuilds the rows instead of appending to
		// them.
		layoutArgumentLeft.removeAllViews();
		layoutArgumentRight.removeAllViews();
		List<String> listA2 = null;
		List<String> mList = null;
		int length = 0;
		for(int i = 0;i<data.size();i++){
			HashMap<String, Object> obj = data.get(i);
			if(obj != null && !obj.isEmpty() ){
				// An entry that carries its own attributes list is a group, drawn by addAtts under
				// the entry's title. Any other entry is a single title/value row and is drawn only
				// when both value and type are non-empty.
				if(obj.get(ThemeConfig.attributes) != null && !TextUtils.isEmpty(String.valueOf(obj.get(ThemeConfig.attributes)))){
					listA2 = new ArrayList<String>();
					mList = (List<String>) obj.get(ThemeConfig.attributes);
					if(mList != null && mList.size()>0){
						addAtts((List<HashMap<String, Object>>) obj.get(ThemeConfig.attributes),String.valueOf(obj.get(ThemeConfig.title)));
					}
				}else{
					if(obj.get(ThemeConfig.value) != null &&  !TextUtils.isEmpty(String.valueOf(obj.get(ThemeConfig.value))) 
							&& obj.get(ThemeConfig.type) != null  && !TextUtils.isEmpty(String.valueOf(obj.get(ThemeConfig.type)))){
						// Image rows put the title on the left at fixed height and a thumbnail on
						// the right. Text rows size both sides from the longer of title and value
						// so the two columns stay level.
						if(ThemeConfig.image.equals(obj.get(ThemeConfig.type))){
							addTextView(layoutArgumentLeft, String.valueOf(obj.get(ThemeConfig.title)),0);
							addImageView(layoutArgumentRight,String.valueOf(obj.get(ThemeConfig.value)));
						}else{
							length = getTextLength(String.valueOf(obj.get(ThemeConfig.title)),String.valueOf(obj.get(ThemeConfig.value)));
							addTextView(layoutArgumentLeft, String.valueOf(obj.get(ThemeConfig.title)),getViewHeigth(length));
							addTextView(layoutArgumentRight, String.valueOf(obj.get(ThemeConfig.value)),getViewHeigth(length));
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the larger of the two string lengths, counting null or empty as 0; "Size" and
	 * "Large" give 5.
	 */
	private int getTextLength(String str1,String str2){
		int len1 = 0;
		int len2 = 0;

		if(!TextUtils.isEmpty(str1)){
			len1 = str1.length();
		}
		if(!TextUtils.isEmpty(str2)){
			len2 = str2.length();
		}
		return len1>len2?len1:len2;

	}

	/**
	 * Estimates whether text overflows one line in half the screen width minus a scaled margin, at
	 * 16 pixels per character. With a 720-wide screen and a margin of 20, width is 340 and holds
	 * 21 characters. Length 30 needs 480 pixels, so it gives 30/21+1 = 2 lines and returns the
	 * scaled size of 50. Length 20 needs 320 and returns 0. addTextView only tests for non-zero.
	 */
	private int getViewHeigth(int length){
		if(length!=0){
			int width = Constants.screenwidth/2 - CommonUtils.getCalculatedSize(this, 10);
			if(width< length*16){
				length = length/(width/16)+ 1;
				length = CommonUtils.getCalculatedSize(this, length * 25);
			}else{
				length = 0;
			}
		}
		return length;
	}

	private void addImageView(final LinearLayout layout,final String value){
		// The row is a fixed scaled 40 high and holds a scaled 20 by 20 thumbnail with a left
		// margin of 10.
		LinearLayout.LayoutParams lpMB10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,CommonUtil.getCalculatedSize(ProductDetail13.this, 40));
		LinearLayout lLayout = new LinearLayout(ProductDetail13.this);
		lLayout.setLayoutParams(lpMB10);
		lLayout.setGravity(Gravity.CENTER_VERTICAL);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		lLayout.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);

		LinearLayout.LayoutParams lpMT = new LinearLayout.LayoutParams(CommonUtil.getCalculatedSize(ProductDetail13.this, 20),CommonUtil.getCalculatedSize(ProductDetail13.this, 20));
		lpMT.leftMargin = CommonUtils.getCalculatedSize(ProductDetail13.this, 10);

		ImageView iv = new ImageView(ProductDetail13.this);
		iv.setLayoutParams(lpMT);

		lLayout.addView(iv);
		layout.addView(lLayout);
		if(bitmapUtils == null){
			bitmapUtils = new BitmapUtils(this);
		}
		// The raw value is stored as the tag, so the click handler works from it rather than from
		// the built URL.
		lLayout.setTag(value);
		String url = value;
		// A value without "http" anywhere in it is treated as a relative name and prefixed with
		// the image server and the Constants.getSize20() segment.
		if(!value.contains(ThemeConfig.http)){
			url = ApiHelper.ImgServer() + Constants.getSize20() + value;
		}
		bitmapUtils.display(iv, url);
		lLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens PhotoAlbumList with a one-entry list whose imgname is the raw tagged
				// value.
				String value = (String) v.getTag();
				List<HashMap<String, Object>> dataimg = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(ThemeConfig.imgname, value);
				dataimg.add(map);
				SerializableCache obj = new SerializableCache();
				obj.setDataimg(dataimg);
				Intent intent = new Intent(getApplicationContext(),PhotoAlbumList.class);
				intent.putExtra(ThemeConfig.dataimg, obj);
				startActivity(intent);
			}
		});
	}

	private void addTextView(final LinearLayout layout,final String value,int linearHeight){
		LinearLayout.LayoutParams lpMB10 = null;
		// Any non-zero height, including the -1 from addAtts and the multi-line estimates, makes
		// the row fill its parent's height; zero gives a fixed scaled height of 40.
		if(linearHeight!=0){
			lpMB10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		}else{
			lpMB10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,CommonUtil.getCalculatedSize(ProductDetail13.this, 40));
		}
		LinearLayout lLayout = new LinearLayout(ProductDetail13.this);
		lLayout.setLayoutParams(lpMB10);
		lLayout.setGravity(Gravity.CENTER_VERTICAL);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		lLayout.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);
		LinearLayout.LayoutParams lpMT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lpMT.leftMargin = CommonUtils.getCalculatedSize(ProductDetail13.this, 10);
		TextView tv = new TextView(ProductDetail13.this);
		CommonUtil.setTextStyle(tv, ThemeConfig.color13);
		tv.setTextSize(16);
		tv.setText(value);
		tv.setLayoutParams(lpMT);
		lLayout.addView(tv);
		layout.addView(lLayout);
	}

	/**
	 * Builds one group row in the left column: a header cell, a divider one scaled pixel wide, and
	 * a column of item titles. Item values go straight into the right column, one per title, so
	 * both columns grow by the same rows.
	 */
	private void addAtts(final List<HashMap<String, Object>> list,	final String header) {
		LinearLayout.LayoutParams lpMT = null;
		lpMT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout lMain = new LinearLayout(ProductDetail13.this);
		lMain.setOrientation(LinearLayout.HORIZONTAL);
		lMain.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);
		lMain.setLayoutParams(lpMT);

		LinearLayout.LayoutParams lpMT2 = null;
		LinearLayout headerLayout = null;
		LinearLayout linearLayout = null;
		//标签
		lpMT2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// headerLayout and linearLayout share this params object, so both take weight 1 and split
		// the row's width equally.
		lpMT2.weight = 1;
		headerLayout = new LinearLayout(ProductDetail13.this);
		headerLayout.setLayoutParams(lpMT2);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		addTextView(headerLayout, header,-1);

		//标签属性
		linearLayout = new LinearLayout(ProductDetail13.this);
		linearLayout.setLayoutParams(lpMT2);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		int length = 0;
		for (int i = 0; i < list.size(); i++) {
			// Items with a null, empty or blank value are skipped on both sides.
			if (list.get(i) != null && !list.get(i).isEmpty()
					&& list.get(i).get(ThemeConfig.value) != null && !TextUtils.isEmpty(String.valueOf(list.get(i).get(ThemeConfig.value)))) {
				if(ThemeConfig.image.equals(String.valueOf(list.get(i).get(ThemeConfig.type)))){
					addTextView(linearLayout,String.valueOf(list.get(i).get(ThemeConfig.title)), 0);
					addImageView(layoutArgumentRight,String.valueOf(list.get(i).get(ThemeConfig.value)));
				}else{
					length = getTextLength(String.valueOf(list.get(i).get(ThemeConfig.title)),String.valueOf(list.get(i).get(ThemeConfig.value)));
					addTextView(linearLayout, String.valueOf(list.get(i).get(ThemeConfig.title)),getViewHeigth(length));
					addTextView(layoutArgumentRight,String.valueOf(list.get(i).get(ThemeConfig.value)),getViewHeigth(length));
				}
			}
		}
		
		//分隔线
		TextView tvLine = null ;
		// Reassigning lpMT2 leaves the two cells above with the earlier params object.
		lpMT2 = new LinearLayout.LayoutParams(CommonUtil.getCalculatedSize(this,1),LinearLayout.LayoutParams.MATCH_PARENT);
		tvLine = new TextView(this);
		tvLine.setBackgroundColor(getResources().getColor(R.color.detail_argument_line));
		tvLine.setLayoutParams(lpMT2);

		lMain.addView(headerLayout);
		lMain.addView(tvLine);
		lMain.addView(linearLayout);

		layoutArgumentLeft.addView(lMain);
	}

	private void setContent() {
		if (datahtml != null && datahtml.size() > 0) {
			// Previous blocks are removed, so a refresh replaces the description rather than
			// appending to it.
			content.removeAllViews();
			TextView tv_data = null;
			LinearLayout.LayoutParams lp = null;
			ImageView forimg = null;
			bitmapUtils = new BitmapUtils(ProductDetail13.this);
			for (int i = 0; i < datahtml.size(); i++) {
				//详细描述图
				if (datahtml.get(i).get(ThemeConfig.img) != null) {
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					forimg = new ImageView(this);
					if(Constants.screenheight>0){
						forimg.setMaxHeight(Constants.screenheight);
					}
					forimg.setLayoutParams(lp);
					lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
					lp.bottomMargin = CommonUtils.getCalculatedSize(this, 8);
					// Each image gets its own one-element list, captured by its click listener, so
					// a tap opens only that image in PhotoAlbumList.
					final List<HashMap<String, Object>> dataimg = new ArrayList<HashMap<String, Object>>();
					forimg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SerializableCache obj = new SerializableCache();
							obj.setDataimg(dataimg);
							Intent intent = new Intent(getApplicationContext(),
									PhotoAlbumList.class);
							intent.putExtra("dataimg", obj);
							startActivity(intent);
						}
					});
					String value = datahtml.get(i).get(ThemeConfig.img).toString();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put(ThemeConfig.imgname, datahtml.get(i).get(ThemeConfig.img).toString());
					dataimg.add(map);
					String url = value;
					if(!value.startsWith("http://")){
						url = ApiHelper.ImgServer() + Constants.screensize() + value;
					}
					bitmapUtils.display(forimg, url);
					content.addView(forimg, lp);
				}
				/* 文______本______TextView */
				if (datahtml.get(i).get(ThemeConfig.p) != null) {
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tv_data = new TextView(this);
					tv_data.setLayoutParams(lp);
					tv_data.setText(datahtml.get(i).get(ThemeConfig.p).toString());
					CommonUtil.setTextStyle(tv_data, ThemeConfig.color13);
					tv_data.setTextSize(14);
					content.addView(tv_data, lp);
				}
			}
		}
	}

	private void showPic(String imgname, String imgpath) {
		data2 = new ArrayList<Map<String, String>>();
		// split always returns at least one element, so the gallery container becomes visible
		// whenever this runs. "a.jpg#b.jpg" with path "/p/" gives entries "/p/a.jpg" and
		// "/p/b.jpg".
		String[] imgnames = imgname.split("#");
		if (imgnames.length > 0) {
			gallery_rl.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < imgnames.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(ThemeConfig.imgname, imgpath + imgnames[i]);
			data2.add(map);
		}

		bindDataToImageGallerySwitch(ProductDetail13.this, data2);
	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every click this listener receives, before the dispatch below.
		JLCommonUtils.playClickSoundEffect(mPrefUtils,mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_title_left:
			Side.sideLeft(this,isMetro);
			break;
		case R.id.btn_title_right:
			Side.sideRight(isMetro);
			break;
		case R.id.btnContent:
			showDetailContent();
			break;
		case R.id.btnArgument:
			showDetailArgument();
			break;
		case R.id.tab_share:
			// The share panel slides up only on its first opening, tracked by its rendered flag;
			// the share entity is rebuilt from the description on every tap.
			if (mDescription != null) {
				if (!mShareView.ismIsRendered()) {
					mShareView.setmIsRendered(true);
					mShareView.slideUp(getApplicationContext());
				}
				mShareEntity = new ShareEntity(mDescription);
			mShareView.setmShareEntity(mShareEntity);
			}
			break;
		case R.id.tab_collect://收藏
			collect();
			break;
		case R.id.tab_priase://点赞
			// When the loaded item already shows praise, the tap only updates the icons and
			// disables the tab. Otherwise the user must be logged in and mapB must hold non-empty
			// visittitle and link; any missing piece shows the generic error toast instead of
			// posting.
			if (data != null&&data.get(0) != null &&data.get(0).get("praise")!= null
					&&data.get(0).get("praise").toString().length()>0 && Integer.parseInt(data.get(0).get("praise").toString())>0) {
				img_priase.setVisibility(View.GONE);
				img2_priase.setVisibility(View.VISIBLE);
				img2_priase.setClickable(false);
				tab_priase.setClickable(false);
			}else{
				if(JLCommonUtils.isLogined(mPrefUtils)){
					if(mapB != null && !mapB.isEmpty()){
						if(mapB.containsKey(ThemeConfig.visittitle) && mapB.containsKey(ThemeConfig.link)){
							if(!TextUtils.isEmpty(mapB.get(ThemeConfig.visittitle)) && !TextUtils.isEmpty(mapB.get(ThemeConfig.link))){
								praise(this.getApplicationContext(),mapB.get(ThemeConfig.visittitle),mapB.get(ThemeConfig.link));
							}else{
								CommonUtils.showToast(this.getApplicationContext(),R.string.error_msg, Toast.LENGTH_SHORT);
							}
						}else{
							CommonUtils.showToast(this.getApplicationContext(),R.string.error_msg, Toast.LENGTH_SHORT);
						}
					}else{
						CommonUtils.showToast(this.getApplicationContext(),R.string.error_msg, Toast.LENGTH_SHORT);
					}
				}else{
					CommonUtils.showToast(this.getApplicationContext(),R.string.error_unlogin_msg, Toast.LENGTH_LONG);
				}
			}
			break;
		case R.id.tab_review://评论
			// The review page receives the same product map, wrapped in SerializableCache under
			// "map".
			SerializableCache obj = new SerializableCache();
			obj.setMap(map);
			Intent intent = new Intent(ProductDetail13.this, Review.class);
			intent.putExtra("map", obj);
			startActivity(intent);			
			break;
		case R.id.tab_order:
			ll_order.setVisibility(View.VISIBLE);
			break;
		case R.id.tab_message:
			CommonUtil.changeActivity(ProductDetail13.this, MessageCenter.class);
			break;
		case R.id.btn_minus:
			// The counter never drops below 1, and plus has no upper limit. The field shows the
			// counter, but checkOrderInfo sends whatever text et_num holds at that moment.
			if(num>1){
				num -- ;
			}
			et_num.setText(num+"");
			break;
		case R.id.btn_plus:
			num = num +1;
			et_num.setText(num+"");
			break;
		case R.id.btn_cancel:
			// Cancel only hides the order panel; typed values stay for the next opening.
			ll_order.setVisibility(View.GONE);
			break;
		case R.id.btn_ok:
			checkOrderInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the description pane and swaps the button skins: the active button gets the
	 * btn_online_commit_nor image and the other gets btn_detail_argument. Each falls back to the
	 * bundled resource when the skin file comes back null.
	 */
	private void showDetailContent() {
		content.setVisibility(View.VISIBLE);
		layoutArgument.setVisibility(View.GONE);

		Drawable drawableNOR = JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png");
		Drawable drawableSEL = JLCommonUtils.fetchDrawable(this, "btn_detail_argument.9.png");

		if(drawableNOR != null){
			btnContent.setBackgroundDrawable(drawableNOR);
		}else{
			btnContent.setBackgroundResource(R.drawable.btn_online_commit_nor);
		}
		if(drawableSEL != null){
			btnArgument.setBackgroundDrawable(drawableSEL);
		}else{
			btnArgument.setBackgroundResource(R.drawable.btn_detail_argument);
		}
	}

	/**
	 * The mirror of showDetailContent: shows the parameter pane and gives btnArgument the active
	 * image and btnContent the other.
	 */
	private void showDetailArgument() {
		content.setVisibility(View.GONE);
		layoutArgument.setVisibility(View.VISIBLE);

		Drawable drawableNOR = JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png");
		Drawable drawableSEL = JLCommonUtils.fetchDrawable(this, "btn_detail_argument.9.png");

		if(drawableSEL != null){
			btnContent.setBackgroundDrawable(drawableSEL);
		}else{
			btnContent.setBackgroundResource(R.drawable.btn_detail_argument);
		}
		if(drawableNOR != null){
			btnArgument.setBackgroundDrawable(drawableNOR);
		}else{
			btnArgument.setBackgroundResource(R.drawable.btn_online_commit_nor);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截menu键；分享框优先处理按键
		if (  (keyCode == KeyEvent.KEYCODE_MENU) ||
				(mShareView!=null && mShareView.onKeyDown(keyCode, event)) ){
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Theme colours and skin images are reapplied on every resume, so skin changes made on
		// other screens show when the user returns here.
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		CommonUtil.setTextStyle(lbl_share, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_collect, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_message, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_priase, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_order, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_review, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl1, ThemeConfig.color14);
		CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
		CommonUtil.setTextStyle(item_tv_price, ThemeConfig.color14);
		// Recolours the dynamically built description blocks, which setContent created after the
		// layout was inflated.
		CommonUtil.setViewTextColor(content, datahtml);//详情

		CommonUtil.setTextStyle(tv_account, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvPhone, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvEmail, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvAddress, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvNum, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvMessage, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvMessage, ThemeConfig.color12);
		CommonUtil.setTextStyle(et_person, ThemeConfig.color12);
		CommonUtil.setTextStyle(et_tel, ThemeConfig.color12);
		CommonUtil.setTextStyle(et_email, ThemeConfig.color12);
		CommonUtil.setTextStyle(et_address, ThemeConfig.color12);
		CommonUtil.setTextStyle(et_num, ThemeConfig.color12);
		CommonUtil.setTextStyle(et_mes, ThemeConfig.color12);
		JLCommonUtils.setViewBackgroundDrawable(this, btnContent, "btn_online_commit_nor.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this, btnArgument, "btn_detail_argument.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");

		JLCommonUtils.setViewBackgroundDrawable(this, img_message, "btn_detail_message.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img_order, "btn_detail_order.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_order, "btn_detail_order.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img_priase, "btn_detail_priase.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_priase, "btn_detail_priase_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img_review, "btn_detail_review.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_review, "btn_detail_review_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img_collect, "btn_detail_save.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_collect, "btn_detail_save_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img_share, "btn_detail_share.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_share, "btn_detail_share_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(this, lTabBar, "transparent.png");

		// Metro mode styles both side buttons through setSideButton; otherwise only the back
		// button gets its image.
		if (isMetro) {
			CommonUtil.setSideButton(this, btn_left, btn_right);
		}else{
			JLCommonUtils.setViewBackgroundDrawable(this, btn_left, "btn_back_n.png");
		}
		// Each order button gets a normal and a pressed image for its state list.
		JLCommonUtils.bindStateListDrawable(btn_plus,JLCommonUtils.fetchDrawable(this, "btn_jiahao.png"),JLCommonUtils.fetchDrawable(this, "btn_jiahao_seclect.png"));
		JLCommonUtils.bindStateListDrawable(btn_minus,JLCommonUtils.fetchDrawable(this, "btn_jianhao.png"),JLCommonUtils.fetchDrawable(this, "btn_jianhao_seclect.png"));
		JLCommonUtils.bindStateListDrawable(btn_cancel, JLCommonUtils.fetchDrawable(this, "btn_login_nor.9.png"), JLCommonUtils.fetchDrawable(this, "btn_login_pres.9.png"));
		JLCommonUtils.bindStateListDrawable(btn_ok, JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png"), JLCommonUtils.fetchDrawable(this, "btn_online_commit_pres.9.png"));
		JLCommonUtils.setViewBackgroundDrawable(this, ll_order, "detail13_order_bg.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this, et_person, "detail13_input_bg.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this, et_tel, "detail13_input_bg.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this, et_email, "detail13_input_bg.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this, et_address, "detail13_input_bg.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this, et_num, "detail13_input_bg.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this, et_mes, "detail13_input_bg.9.png");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts item=link to /praiseedit/<visittitle>, with the full URL built by getApiUrl. On
	 * success the icons switch, the tab stops taking clicks, and the cached JSON for mapB's link
	 * is updated when a response has been stored.
	 */
	private void praise(final Context context, String visittitle, String link) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("item", link);
		String apiUrl = String.format("/praiseedit/%s", visittitle);
		mHttpPost.handleReq(JLCommonUtils.getApiUrl(context, mPrefUtils, apiUrl), params, new AsyncPostHandleCallback() {

			@Override
			public void init(Context context) {
				// An indeterminate dialog is shown while submitting; finish dismisses it only if
				// it is still showing, so failure and offline paths also clear it.
				mProgressDialog = ProgressDialog.show(context, "", getString(R.string.submitting_msg), true);
			}

			@Override
			public void handleSuccess(Context context, Object object) {
				CommonUtils.showToast(context, R.string.submit_ok, 0);
				img_priase.setVisibility(View.GONE);
				img2_priase.setVisibility(View.VISIBLE);
				img2_priase.setClickable(false);
				tab_priase.setClickable(false);
				if(!TextUtils.isEmpty(mJsonData) && mapB != null && mapB.containsKey(ThemeConfig.link)){
					DataCacheUtils.updatePraise(mapB.get(ThemeConfig.link),mJsonData);
				}
			}

			@Override
			public void handleFailure(Context context, String message) {
				CommonUtils.showToast(context, message, 0);
			}

			@Override
			public void handleUnavailableNetwork(Context context) {
				CommonUtils.showToast(context, R.string.network_unavaiable, 0);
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
	 * 收藏
	 */
	private void collect(){
		String gid = map.get("gid");
		String mid = mPrefUtils.getData(R.string.pref_memberid, "");
		String id = map.get(ThemeConfig.link);
		CollectionsEntity query = new CollectionsEntity(id, mid, gid, map,mapB);
		if(CollectionsUtils.query(query)){
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
		}else{
			CollectionsUtils.insert(query);
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
			CommonUtils.showToast(ProductDetail13.this,
					getString(R.string.collect_succses),
					Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh(RefreshableView view) {
		getData(map.get(ThemeConfig.module),map.get(ThemeConfig.link),OperateType.PULL_DOWN);
	}

}
