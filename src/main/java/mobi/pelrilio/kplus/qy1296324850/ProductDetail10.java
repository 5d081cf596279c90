/*
 * Shows one product's detail screen. It binds the views, reads the "map" and "mapB" extras,
 * fetches the item over HTTP, then fills in the title, the prices, an image gallery, rich content
 * made of images and paragraphs, and a two-column table of product arguments. A bottom tab bar
 * shares, collects into a local store, opens the message center, sends a praise request, opens an
 * order form and opens reviews. A horizontal swipe or the two toggle buttons switch between the
 * content panel and the arguments panel. Each onResume reapplies theme colours and drawables to
 * the views.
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
import android.view.ViewGroup.LayoutParams;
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

/**
 * Activity that also receives every click it registers and the pull-down refresh from the
 * RefreshableView.
 */
public class ProductDetail10 extends BaseActivity implements View.OnClickListener,RefreshableView.RefreshListener{
	private SwitchGalleryAdapter advAdapter=null;
	private ImageSwitchGallery switchGallery=null;
	private SwitchIndicator switchIndicator=null;
	/**
	 * Items taken from the "item" key of the fetch result; only index 0 is ever read.
	 */
	private List<Map<String,Object>> data;
	/**
	 * Gallery entries, each a one-key map holding a full image path under imgname, rebuilt by each
	 * showPic call.
	 */
	private List<Map<String,String>> data2;
	/**
	 * Content blocks from the first item's content value; each block may hold an img entry, a p
	 * entry or both.
	 */
	private List<HashMap<String,Object>>datahtml;
	private ProgressDialog mProgressDialog = null;
	private LinearLayout content;
	private Button btn_title_right,btn_left;
	public LinearLayout tab_share,tab_collect,tab_message,tab_priase,tab_order,tab_review ;
	private ImageView img_share,img_collect,img_message,img2_share,img2_collect,img2_message,img2_priase,img2_order,img2_review,img_priase,img_review;
	private TextView img_order;
	private TextView lbl_share,lbl_collect,lbl_message,lbl_priase,lbl_order,lbl_review;
	private TextView lbl0,lbl1,item_tv_price;
	private RefreshableView mRefreshableView;
	/**
	 * Comes from the "map" extra and supplies module, link and gid for the fetch, the collection
	 * record and the order; most uses dereference it without a null check.
	 */
	private Map<String, String> map ;
	private TextView tv_account,tvPhone,tvEmail,tvAddress,tvNum,tvMessage ;
	private EditText et_person,et_tel,et_address,et_email,et_num,et_mes;
	private Button btn_cancel,btn_ok,btn_minus, btn_plus ;
	private LinearLayout ll_order ;
	private RelativeLayout gallery_rl ;
	/**
	 * Comes from the "mapB" extra; its visittitle and link become the praise request's module and
	 * item, and its link also keys the cache update after praising.
	 */
	private Map<String,String> mapB;
	private ShareView mShareView=null;
	private ShareEntity mShareEntity=null;
	/**
	 * Set from the item's description; the share tab does nothing while it is still null.
	 */
	private String mDescription=null;
	/**
	 * Raw response text of the last fetch, handed to the cache update after a praise succeeds.
	 */
	private String mJsonData=null;

	private LinearLayout lTabBar=null;
	private RelativeLayout layoutMain=null;
	private BitmapUtils bitmapUtils=null;
	/**
	 * True only when the theme starts with riseside1 and the intent carries a "metro" extra; it is
	 * passed on to Side.sideLeft.
	 */
	private boolean isMetro=false;
	
	private Button btnContent=null;
	private Button btnArgument=null;
	private LinearLayout layoutArgument=null;
	private RelativeLayout relativeLayoutDetail=null;
	
	/**
	 * X positions at touch down and touch up on the detail area; a difference of more than 50
	 * pixels either way picks a panel.
	 */
	private int downX=0;
	private int upX=0;
	
	private LinearLayout layoutArgumentLeft=null;
	private LinearLayout layoutArgumentRight=null;
	
	private TextView tvDetailArgumentLine=null;
	
	/**
	 * Row holding the content and argument toggle buttons; setArgument hides it when there are no
	 * argument rows.
	 */
	private LinearLayout linearLayoutButton=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below.
		setContentView(R.layout.activity_product_detail10);
		ComponentsManager.getComponentManager().pushComponent(this);
		ShareSDK.initSDK(this);
		// initViewPager runs first so the content and argument containers are bound before
		// initView starts the request whose result fills them.
		initViewPager();
		initView();
		initOrder();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Order quantity mirrored into et_num; it starts at 1, and the minus button never takes it
	 * below 1, so minus at 1 just rewrites "1".
	 */
	private int num = 1 ;
	@Override
	public void onClick(View v) {
		JLCommonUtils.playClickSoundEffect(mPrefUtils,mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.tab_order:
			ll_order.setVisibility(View.VISIBLE);			
			break;
		case R.id.btn_cancel:
			ll_order.setVisibility(View.GONE);			
			break;
		case R.id.btn_ok:
			checkOrderInfo();
			break;
		case R.id.btn_plus:
			num++;
			et_num.setText(""+num);
			break;
		case R.id.btn_minus:
			if(num>1){
				num--;
			}
			et_num.setText(""+num);
			break;
		case R.id.tab_collect:
			collect();
			break;
		case R.id.tab_share:
			// The share panel slides up only on the first tap; each tap builds a fresh ShareEntity
			// from the description.
			if(mDescription!=null){
				if(!mShareView.ismIsRendered()){
					mShareView.setmIsRendered(true);
					mShareView.slideUp(getApplicationContext());
				}
				mShareEntity= new ShareEntity(mDescription);
				mShareView.setmShareEntity(mShareEntity);
			}
			break;
		case R.id.tab_message:
			CommonUtil.changeActivity(ProductDetail10.this, MessageCenter.class);
			break;
		case R.id.btnContent:
			showDetailContent();
			break;
		case R.id.btnArgument:
			showDetailArgument();
			break;
		case R.id.btn_title_left:
			Side.sideLeft(ProductDetail10.this,isMetro);
			break;
		case R.id.tab_priase:
			// A praise count that parses above 0 means the item was already praised, so only the
			// icon is switched and the tab disabled, with no request. Otherwise praise needs a
			// logged-in user and non-empty visittitle and link in mapB; a missing piece gives the
			// error toast.
			if(data!=null && data.get(0)!=null && data.get(0).get("praise")!=null && data.get(0).get("praise").toString().length()>0 && Integer.parseInt(data.get(0).get("praise").toString())>0){
				img_priase.setVisibility(View.GONE);
				img2_priase.setVisibility(View.VISIBLE);
				img2_priase.setClickable(false);
				tab_priase.setClickable(false);
			}else{
				if(JLCommonUtils.isLogined(mPrefUtils)){
					if(mapB!=null && !mapB.isEmpty()){
						if(mapB.containsKey(ThemeConfig.visittitle) && mapB.containsKey(ThemeConfig.link)){
							if(!TextUtils.isEmpty(mapB.get(ThemeConfig.visittitle)) && !TextUtils.isEmpty(mapB.get(ThemeConfig.link))){
								praise(getApplicationContext(),mapB.get(ThemeConfig.visittitle),mapB.get(ThemeConfig.link));	
							}else{
								CommonUtils.showToast(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT);
							}
						}else{
							CommonUtils.showToast(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT);
						}
					}else{
						CommonUtils.showToast(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT);
					}
				}else{
					CommonUtils.showToast(getApplicationContext(), R.string.error_unlogin_msg, Toast.LENGTH_LONG);
				}
			}
			break;
		// Passes the same map to the review screen, wrapped in a SerializableCache under the "map"
		// key.
		case R.id.tab_review:{
			SerializableCache sc = new SerializableCache();
			sc.setMap(map);
			Intent mIntent = new Intent(ProductDetail10.this, Review.class);	
			mIntent.putExtra("map", sc);
			startActivity(mIntent);
		}
			break;
		}
		
	}
	/**
	 * Binds the header and tab views, reads the extras, starts the first fetch, then restores the
	 * collected icon from the local store.
	 */
	private void initView() {
		item_tv_price=(TextView)findViewById(R.id.item_tv_price);
		lTabBar=(LinearLayout)findViewById(R.id.lTabBar);
		layoutMain=(RelativeLayout)findViewById(R.id.layoutMain);
		btn_left = (Button) findViewById(R.id.btn_title_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		// Any "tab" extra hides the back button, whatever its value.
		if(getIntent()!=null && getIntent().getStringExtra("tab")!=null){
			btn_left.setVisibility(View.GONE);
		}
		if(ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent()!=null && getIntent().getStringExtra("metro")!=null){
			isMetro=true;
		}
		
		lbl0 = (TextView)findViewById(R.id.lbl0);
		lbl1 = (TextView)findViewById(R.id.lbl1);
		switchGallery=(ImageSwitchGallery) findViewById(R.id.switchgallery);
		switchIndicator=(SwitchIndicator) findViewById(R.id.switchIndicator);
		gallery_rl = (RelativeLayout) findViewById(R.id.gallery_rl) ;
		mRefreshableView = (RefreshableView)findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		mShareView=(ShareView)findViewById(R.id.shareView);
		// The fetch starts only when a "map" extra exists; module and link fall back to "" when
		// they are absent from it.
		if(getIntent()!=null && getIntent().getSerializableExtra("map")!=null){
			SerializableCache ser = (SerializableCache) getIntent().getSerializableExtra("map");
			if(ser!=null && ser.getMap()!=null){
				map =  ser.getMap();
			}
			SerializableCache serB = (SerializableCache) getIntent().getSerializableExtra("mapB");
			if(serB!=null && serB.getMap()!=null){
				mapB =  serB.getMap();
			}
			String module="";
			if(map!=null && map.get(ThemeConfig.module)!=null){
				module =  map.get(ThemeConfig.module);
			}
			String vt="";
			if(map!=null && map.get(ThemeConfig.link)!=null){
				vt =  map.get(ThemeConfig.link);
			}
			getData(module,vt,OperateType.INIT);
		}
		//初始化ui
		tab_share = (LinearLayout) findViewById(R.id.tab_share);
		tab_collect = (LinearLayout) findViewById(R.id.tab_collect);
		tab_message = (LinearLayout) findViewById(R.id.tab_message);
		tab_priase = (LinearLayout)findViewById(R.id.tab_priase);
		tab_order = (LinearLayout)findViewById(R.id.tab_order);
		tab_review = (LinearLayout)findViewById(R.id.tab_review);
		
		//设置监听器
		tab_share.setOnClickListener(this);
		tab_collect.setOnClickListener(this);
		tab_message.setOnClickListener(this);
		tab_priase.setOnClickListener(this);
		tab_order.setOnClickListener(this);
		tab_review.setOnClickListener(this);
		
		//图片
		img_share = (ImageView) findViewById(R.id.img_share);
		img_collect = (ImageView) findViewById(R.id.img_collect);
		img_message = (ImageView) findViewById(R.id.img_message);
		img2_share = (ImageView) findViewById(R.id.img2_share);
		img2_collect = (ImageView) findViewById(R.id.img2_collect);
		img2_message = (ImageView)findViewById(R.id.img2_message);
		img_priase = (ImageView)findViewById(R.id.img_priase);
		img2_priase = (ImageView)findViewById(R.id.img2_priase);
		img_order = (TextView)findViewById(R.id.img_order);
		img2_order = (ImageView)findViewById(R.id.img2_order);
		img_review = (ImageView)findViewById(R.id.img_review);
		img2_review = (ImageView)findViewById(R.id.img2_review);
		
		//文本
		lbl_share = (TextView) findViewById(R.id.lbl_share);
		lbl_collect = (TextView) findViewById(R.id.lbl_collect);
		lbl_message = (TextView) findViewById(R.id.lbl_message);
		lbl_priase = (TextView) findViewById(R.id.lbl_priase);
		lbl_order = (TextView) findViewById(R.id.lbl_order);
		lbl_review = (TextView) findViewById(R.id.lbl_review);
		
		//初始化收藏状态
		CollectionsEntity entity = new CollectionsEntity(map.get(ThemeConfig.link),mPrefUtils.getData(R.string.pref_memberid, ""),map.get("gid"),map,mapB);
		boolean isCollected = CollectionsUtils.query(entity);
		if(isCollected){
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
		}
	}
	
	/**
	 * Builds one grouped block. The group title goes in a left column, then a 1-unit vertical
	 * line, then a column of sub-attribute names; the values are appended to layoutArgumentRight.
	 * The two columns share one weight-1 LayoutParams, so they split the width evenly. Entries
	 * whose value is null or empty are skipped. Image entries get a fixed-height name row beside
	 * an icon, and text entries get rows sized through getViewHeigth, so a name and its value get
	 * the same height.
	 */
	private void addAtts(List<HashMap<String,Object>> atts,String title){

		LinearLayout.LayoutParams  lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);		
		ll.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);				
		ll.setLayoutParams(lp);
		
		LinearLayout.LayoutParams  llp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llp.weight=1;
		LinearLayout lla = new LinearLayout(this);
		lla.setLayoutParams(llp);
		lla.setOrientation(LinearLayout.VERTICAL);
		addTextView(lla,title,LayoutParams.MATCH_PARENT);
		LinearLayout llb = new LinearLayout(this);
		llb.setLayoutParams(llp);
		llb.setOrientation(LinearLayout.VERTICAL);		
		
		for(int j=0;j<atts.size();j++){
			if(atts.get(j)!=null && !atts.get(j).isEmpty() && atts.get(j).get(ThemeConfig.value)!=null && !TextUtils.isEmpty(String.valueOf(atts.get(j).get(ThemeConfig.value)))){
				if(ThemeConfig.image.equals(String.valueOf(atts.get(j).get(ThemeConfig.type)))){
					addTextView(llb,String.valueOf(atts.get(j).get(ThemeConfig.title)),0);
					addImageView(layoutArgumentRight,String.valueOf(atts.get(j).get(ThemeConfig.value)));
				}else{
					addTextView(llb,String.valueOf(atts.get(j).get(ThemeConfig.title)),getViewHeigth(getTextLength(String.valueOf(atts.get(j).get(ThemeConfig.title)), String.valueOf(atts.get(j).get(ThemeConfig.value)))));
					addTextView(layoutArgumentRight,String.valueOf(atts.get(j).get(ThemeConfig.value)),getViewHeigth(getTextLength(String.valueOf(atts.get(j).get(ThemeConfig.title)), String.valueOf(atts.get(j).get(ThemeConfig.value)))));
				}
			}
		}	
		// Reuses llp for the divider, 1 scaled unit wide and as tall as the block.
		llp=new LinearLayout.LayoutParams(CommonUtil.getCalculatedSize(this, 1), LayoutParams.MATCH_PARENT);
		TextView line = new TextView(this);
		line.setBackgroundColor(getResources().getColor(R.color.detail_argument_line));
		line.setLayoutParams(llp);
		ll.addView(lla);
		ll.addView(line);
		ll.addView(llb);
		
		layoutArgumentLeft.addView(ll);
	}

	/**
	 * Only ever adds. If the record already exists, it just shows the selected icon; otherwise it
	 * inserts the record, shows the icon and confirms with a toast.
	 */
	private void collect() {
		CollectionsEntity entity = new CollectionsEntity(map.get(ThemeConfig.link),mPrefUtils.getData(R.string.pref_memberid, ""),map.get("gid"),map,mapB);
		boolean isCollected = CollectionsUtils.query(entity);
		if(isCollected){		
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
		}else{
			CollectionsUtils.insert(entity);
			img_collect.setVisibility(View.GONE);
			img2_collect.setVisibility(View.VISIBLE);
			img2_collect.setClickable(false);
			CommonUtils.showToast(this, getString(R.string.collect_succses), Toast.LENGTH_LONG);
		}
	}
	
	
	/**
	 * Builds the URL as host plus "itemlist/<module>?i=<link>". For example, module "shop" and
	 * link "12" give "itemlist/shop?i=12". The callback's init shows a progress dialog and finish
	 * dismisses it and ends any pull-down refresh. handleEmpty does nothing, so the views already
	 * shown stay as they are.
	 */
	private void getData(String module,String link,OperateType type) {
		String url = ApiHelper.HostServer(mPrefUtils)+String.format("itemlist/%s?i=%s", module, link);
		Log.d("ProductCategory", "url"+url);
		
		mHttpGet.handleReq(url,map.get("gid"),type, new AsyncGetHandleCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Context context, String result,
					Map<String, Object> rs) {
				System.out.println("result:"+rs);
				// A result without "item" leaves data and the views untouched. Otherwise the raw
				// text is kept for the praise cache update, and the content is rendered before
				// fillData.
				if ((rs!=null)&&(rs.get("item"))!=null) {
					mJsonData=result;
					data= (List<Map<String, Object>>)rs.get("item");
					System.out.println("data:"+String.valueOf(data)+data.size());
					if(data.get(0).get(ThemeConfig.content)!=null && data.get(0).get(ThemeConfig.content).toString()!=null && data.get(0).get(ThemeConfig.content).toString().length()>0){
							datahtml = (List<HashMap<String,Object>>)data.get(0).get(ThemeConfig.content);
							setContent();
					}
					
					fillData();
				}
				
			}

			@Override
			public void handleEmpty(Context context) {
			}

			@Override
			public void init(Context context) {
				CommonUtil.showProgressDialog(ProductDetail10.this);
			}

			@Override
			public void finish(Context context) {
				CommonUtil.dismissProgressDialog();
				mRefreshableView.finishRefresh();
			}
		});
		return ;
	}
	
	/**
	 * POSTs item=index to the API path "/praiseedit/<module>". A success shows the selected icon,
	 * disables the tab and corrects the cached copy of the last response, keyed by mapB's link, so
	 * that a cached reload also shows the praise. A failure shows the server's message; no network
	 * shows a fixed message.
	 */
	private void praise(Context context, String module, String index) {
		HashMap<String, String> reqPraiseParams = new HashMap<String, String>();
		reqPraiseParams.put("item", index);
		String baseUrl = JLCommonUtils.getApiUrl(context,mPrefUtils, String.format("/praiseedit/%s", module));
		mHttpPost.handleReq(baseUrl,reqPraiseParams, new AsyncPostHandleCallback(){
			@Override
			public void handleSuccess(Context context, Object data) {
				CommonUtils.showToast(context, R.string.submit_ok, Toast.LENGTH_SHORT);
				img_priase.setVisibility(View.GONE);
				img2_priase.setVisibility(View.VISIBLE);
				img2_priase.setClickable(false);
				tab_priase.setClickable(false);
				//修正当前数据缓存
				if(!TextUtils.isEmpty(mJsonData) && mapB!=null && mapB.containsKey(ThemeConfig.link)){
					DataCacheUtils.updatePraise((String) mapB.get(ThemeConfig.link), mJsonData);
				}
			}

			@Override
			public void handleFailure(Context context, String msg) {
				CommonUtils.showToast(context, msg, Toast.LENGTH_SHORT);
			}

			@Override
			public void handleUnavailableNetwork(Context context) {
				CommonUtils.showToast(context, R.string.network_unavaiable, Toast.LENGTH_SHORT);
			}

			@Override
			public void init(Context context) {
				// The dialog created here is the one finish dismisses, and only if it is still
				// showing.
				mProgressDialog = ProgressDialog.show(context, "",getString(R.string.submitting_msg), true);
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
	 * Reads only the first item. String.valueOf turns a missing value into the text "null", which
	 * is not empty, so the member branch is taken only when isVip is exactly "1". For example,
	 * isVip "1", price "80" and sale "100" put 80 in the member price format and pass 100 to
	 * setTextViewFlag; any other isVip clears item_tv_price and shows the sale value.
	 */
	private void fillData() {
		
		String price = String.valueOf(data.get(0).get(ThemeConfig.price));
		String sale = String.valueOf(data.get(0).get(ThemeConfig.sale));		
		String isVip = String.valueOf(data.get(0).get(ThemeConfig.isVip));
		if(data.get(0).get(ThemeConfig.title) !=null){
			lbl0.setText(data.get(0).get(ThemeConfig.title).toString());
		}
		if(!TextUtils.isEmpty(sale) && !TextUtils.isEmpty(price) && !TextUtils.isEmpty(isVip) && "1".equals(isVip)){
			lbl1.setText(String.format(getString(R.string.detail_member_price_format), price));
			CommonUtil.setTextViewFlag(this,item_tv_price,sale);
		}else{
			item_tv_price.setText("");
			if(!TextUtils.isEmpty(sale)){
				lbl1.setText(String.format(getString(R.string.detail_price_format), sale));
			}
		}
		// The gallery is built only when imgname exists; imgpath is then read as the prefix for
		// each name.
		if(data.get(0).get(ThemeConfig.imgname) !=null){
			showPic(data.get(0).get(ThemeConfig.imgname).toString(),data.get(0).get(ThemeConfig.imgpath).toString());
		}			
		if(data.get(0).get(ThemeConfig.description) !=null){
			mDescription=data.get(0).get(ThemeConfig.description).toString();
		}			
		//点赞状态
		if(data!=null && data.get(0)!=null && data.get(0).get("praise")!=null && data.get(0).get("praise").toString().length()>0 && Integer.parseInt(data.get(0).get("praise").toString())>0){
			img_priase.setVisibility(View.GONE);
			img2_priase.setVisibility(View.VISIBLE);
			img2_priase.setClickable(false);
		}
		setArgument();
	}
	
	/**
	 * Joins details and attributes into one list for the table. Details are included only if at
	 * least one of them has a non-empty value. Because String.valueOf of a missing value is
	 * "null", the outer check passes even when both keys are absent, and the inner null checks
	 * then leave the list empty. An empty list hides the toggle row and the divider line.
	 */
	private void setArgument(){
		if(data!=null && data.size()>0 && data.get(0)!=null){
			String details2= String.valueOf(data.get(0).get(ThemeConfig.details));
			String attributes2= String.valueOf(data.get(0).get(ThemeConfig.attributes));
			if(!TextUtils.isEmpty(details2) || !TextUtils.isEmpty(attributes2)){
				List<HashMap<String,Object>> list =new ArrayList<HashMap<String,Object>>();
				List<HashMap<String,Object>> details =new ArrayList<HashMap<String,Object>>();
				List<HashMap<String,Object>> attributes =new ArrayList<HashMap<String,Object>>();
				details =(List<HashMap<String,Object>>)data.get(0).get(ThemeConfig.details);
				attributes =(List<HashMap<String,Object>>)data.get(0).get(ThemeConfig.attributes);
				if(details!=null && details.size()>0){
					boolean isExist=false;
					for(int i=0;i<details.size();i++){
						HashMap<String,Object> map=details.get(i);
						if(map!=null && map.get(ThemeConfig.value)!=null && !TextUtils.isEmpty(String.valueOf(map.get(ThemeConfig.value)))){
							isExist=true;
							break;
						}
					}
					if(isExist){
						list.addAll(details);
					}
				}
				if(attributes!=null && attributes.size()>0){
					list.addAll(attributes);
				}
				if(list!=null && list.size()>0){
					linearLayoutButton.setVisibility(View.VISIBLE);
					showArgumentData(list);
				}else{
					linearLayoutButton.setVisibility(View.GONE);
					tvDetailArgumentLine.setVisibility(View.GONE);
				}
			}
			
		}
	}
	
	/**
	 * Splits the name list on '#' and prefixes each part with pathname. For example, "a.jpg#b.jpg"
	 * with "/img/" gives "/img/a.jpg" and "/img/b.jpg". The split yields zero parts only when the
	 * name consists solely of '#' characters, so the gallery is shown in every other case.
	 */
	private void showPic(String filename,String pathname) {
		
		data2=new ArrayList<Map<String,String>>();
		String[] cues = filename.split("#");
		if(cues.length>0){
			gallery_rl.setVisibility(View.VISIBLE);
		}
		for(int i=0;i<cues.length;i++){
			String finalurl = pathname+cues[i];
			HashMap<String, String>map2 = new HashMap<String, String>();
			map2.put(ThemeConfig.imgname, finalurl);
			data2.add(map2);		
		}
		bindDataToImageGallerySwitch(ProductDetail10.this,data2);
	}

	/**
	 * The adapter reads each entry's "imgname" key. The indicator is set up only for more than one
	 * image.
	 */
	private void bindDataToImageGallerySwitch(Context context,final  List<Map<String, String>> data) {
		advAdapter=new SwitchGalleryAdapter(context,switchGallery,data,new String[]{"imgname"},
					R.layout.item_list_2,null,Constants.albumsize160());
		switchGallery.setAdapter(advAdapter);
		if(data.size()>1){
			switchIndicator.setTotal(data.size());
			switchIndicator.setCurrentIndex(0);
		}
		switchGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {		
			@Override
			public void onPageSelected(int arg0) {
				// The pager position can exceed the image count, so it is taken modulo the count;
				// with 3 images, position 7 lights dot 1.
				if(data.size()>1)
					switchIndicator.setCurrentIndex(arg0%data.size());
			}		
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}		
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	/**
	 * Rebuilds the content panel in block order, adding an image and then a paragraph for each
	 * block that has them. Nothing changes when datahtml is null or empty.
	 */
	private void setContent() {
		if(datahtml!=null && datahtml.size()>0){
		
			content.removeAllViews();
			bitmapUtils = new BitmapUtils(this);
			for(int i=0;i<datahtml.size();i++){
				if(datahtml.get(i).get(ThemeConfig.img)!=null){
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					ImageView img = new ImageView(this);
					img.setLayoutParams(params);
					img.setAdjustViewBounds(true);
					// Images are capped at the screen height only once that height is known, that
					// is, greater than 0.
					if(Constants.screenheight>0){
						img.setMaxHeight(Constants.screenheight);
					}
					params.gravity=Gravity.CENTER;
					params.bottomMargin=CommonUtils.getCalculatedSize(this,8);
					
					// Each image gets its own one-entry list, so tapping it opens the album with
					// just that image, under its unprefixed value.
					final List<HashMap<String,Object>> dataphoto =new ArrayList<HashMap<String,Object>>();
					img.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							SerializableCache cache = new SerializableCache();
							cache.setDataimg(dataphoto);
							Intent intent = new Intent(getApplicationContext(), PhotoAlbumList.class);
							intent.putExtra("dataimg", cache);
							startActivity(intent);
						}
					});

					String url = datahtml.get(i).get(ThemeConfig.img).toString();
					HashMap<String, Object>map = new HashMap<String, Object>();
					map.put(ThemeConfig.imgname, datahtml.get(i).get(ThemeConfig.img).toString());
					dataphoto.add(map);

					if(!url.startsWith("http://")){ url=ApiHelper.ImgServer()+Constants.screensize()+url;}
					bitmapUtils.display(img, url);
					content.addView(img, params);
				}
				if(datahtml.get(i).get(ThemeConfig.p)!=null){
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					TextView tv= new TextView(this);
					tv.setLayoutParams(params);
					tv.setText(datahtml.get(i).get(ThemeConfig.p).toString());
					CommonUtil.setTextStyle(tv,ThemeConfig.color13);
					tv.setTextSize(14);
					content.addView(tv, params);
				}			
			}			
		}
		
		
	}

	/**
	 * Binds the order form, registers its four buttons, and prefills name, phone, address and
	 * email from saved preferences, each defaulting to "".
	 */
	private void initOrder() {

	tv_account = (TextView)findViewById(R.id.tv_account);
	tvPhone = (TextView)findViewById(R.id.tvPhone);
	tvEmail = (TextView)findViewById(R.id.tvEmail);
	tvAddress = (TextView)findViewById(R.id.tvAddress);
	tvNum = (TextView)findViewById(R.id.tvNum);
	tvMessage = (TextView)findViewById(R.id.tvMessage);

	et_person = (EditText)findViewById(R.id.et_person);
	et_tel = (EditText)findViewById(R.id.et_tel);
	et_address = (EditText)findViewById(R.id.et_address);
	et_email = (EditText)findViewById(R.id.et_email);
	et_num =(EditText)findViewById(R.id.et_num);
	et_mes = (EditText)findViewById(R.id.et_mes);

	btn_cancel = (Button)findViewById(R.id.btn_cancel);
	btn_ok = (Button)findViewById(R.id.btn_ok);
	btn_minus = (Button)findViewById(R.id.btn_minus);
	btn_plus = (Button)findViewById(R.id.btn_plus);

	btn_ok.setOnClickListener(this);
	btn_cancel.setOnClickListener(this);
	btn_minus.setOnClickListener(this);
	btn_plus.setOnClickListener(this);

	ll_order = (LinearLayout)findViewById(R.id.ll_order);

	et_address.setText(mPrefUtils.getData(R.string.pref_address, ""));
	et_person.setText(mPrefUtils.getData(R.string.pref_real_name, ""));
	et_tel.setText(mPrefUtils.getData(R.string.pref_mobile, ""));
	et_email.setText(mPrefUtils.getData(R.string.pref_mail, ""));


}

/**
 * Validates the fields in order; the first failure shows its toast and stops. The phone must be 11
 * digits, starting with 1 followed by 3, 5, 7, 8 or 9 and any digit, or by 47. The quantity and
 * message go to CommitOrder unchecked, together with ll_order.
 */
private void checkOrderInfo() {
		if(TextUtils.isEmpty(et_person.getText().toString().trim())){
			Toast.makeText(ProductDetail10.this,getString(R.string.plase_input_user_name), Toast.LENGTH_LONG).show();

		}else if(TextUtils.isEmpty(et_tel.getText().toString().trim()) || !StringUtils.validInput(et_tel.getText().toString().trim(), "^(1(([35789][0-9])|(47)))\\d{8}$")){
			Toast.makeText(ProductDetail10.this, getString(R.string.plase_input_user_phone), Toast.LENGTH_LONG).show();

		}else if(TextUtils.isEmpty(et_email.getText().toString().trim()) || !StringUtils.validInput(et_email.getText().toString().trim(), "^(\\w-*\\.*)+@(\\w-?)+(\\.\\w{2,})+$")){
			Toast.makeText(ProductDetail10.this, getString(R.string.plase_input_user_email), Toast.LENGTH_LONG).show();

		}else if(TextUtils.isEmpty(et_address.getText().toString().trim())){
			Toast.makeText(ProductDetail10.this, getString(R.string.plase_input_user_address), Toast.LENGTH_LONG).show();

		}else {
			
			CommonUtil.CommitOrder(mHttpPost, mPrefUtils, ProductDetail10.this, map.get(ThemeConfig.link), et_num.getText(), et_person.getText(), et_tel.getText(), et_email.getText(), et_address.getText(), et_mes.getText(),ll_order);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU
				|| (mShareView != null && mShareView.onKeyDown(keyCode, event))) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	/**
	 * Returns the longer of the two lengths, with null or empty counting as 0. For example,
	 * "Color" and "Red" give 5.
	 */
	private int getTextLength(String title,String value){
		int n1=0;
		int n2=0;
		if(!TextUtils.isEmpty(title)){
			n1=title.length();
		}
		if(!TextUtils.isEmpty(value)){
			n2=value.length();
		}
		if(n1>n2){
			return n1;
		}else{
			return n2;
		}
	}
	
	// Height for a text of n characters at 16px each in half the screen width; 0 if it fits in one line
	private int getViewHeigth(int n){
		int h=0;
		if(n!=0){
			int w=Constants.screenwidth/2-CommonUtils.getCalculatedSize(this,10);
			if(w<n*16){
				int size=w/16;
				int n1=n/size+1;
				h=CommonUtils.getCalculatedSize(this, n1*25);
			}
		}
		return h;
	}
	
	/**
	 * A nonzero viewheight only switches the row to MATCH_PARENT height; the number itself is not
	 * applied. Zero gives a fixed row of 40 scaled units. The label is 16 in size, with a left
	 * margin of 10 scaled units.
	 */
	private void addTextView(LinearLayout pl,String value, int viewheight){
		LinearLayout.LayoutParams  params=null;
		if(viewheight!=0){
			params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}else{
			params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.getCalculatedSize(this, 40));
		}
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(params);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.setOrientation(LinearLayout.VERTICAL);		
		ll.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);
		params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.leftMargin=CommonUtils.getCalculatedSize(this,10);
		TextView lbl = new TextView(this);
		CommonUtil.setTextStyle(lbl,ThemeConfig.color13);
		lbl.setTextSize(16);
		lbl.setText(value);
		lbl.setLayoutParams(params);
		ll.addView(lbl);
		pl.addView(ll);
	}
	
	/**
	 * Adds a 40-unit row with a 20x20 icon. The tag keeps the name before prefixing, and the click
	 * handler sends that tagged value to the album screen.
	 */
	private void addImageView(LinearLayout pl,String imgname){
		LinearLayout.LayoutParams  params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.getCalculatedSize(this, 40));
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(params);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.setOrientation(LinearLayout.VERTICAL);		
		ll.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);
		
		params=new LinearLayout.LayoutParams(CommonUtil.getCalculatedSize(this,20),CommonUtil.getCalculatedSize(this, 20));
		params.leftMargin=CommonUtils.getCalculatedSize(this,10);

		ImageView img = new ImageView(this);
		img.setLayoutParams(params);
		ll.addView(img);		
		pl.addView(ll);
		
		String picname = imgname;
		// Created lazily because the argument table can be drawn before setContent has created it.
		if(bitmapUtils == null) bitmapUtils = new BitmapUtils(this);
		ll.setTag(picname);
		// Names that do not contain ThemeConfig.http get the image server and size-20 prefix.
		if(!picname.contains(ThemeConfig.http)){
			picname=ApiHelper.ImgServer()+Constants.getSize20()+picname;
		}
		bitmapUtils.display(img, picname);
		
		ll.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String url = (String) v.getTag();
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(ThemeConfig.imgname, url);
				list.add(map);
				SerializableCache cache = new SerializableCache();
				cache.setDataimg(list);
				Intent intent = new Intent(getApplicationContext(), PhotoAlbumList.class);
				intent.putExtra(ThemeConfig.dataimg, cache);
				startActivity(intent);
		}
		});
	}

	
	
	/**
	 * Clears both columns, then treats each entry either as a group, when its attributes value is
	 * non-empty, or as a single row. A single row needs both a non-empty value and a non-empty
	 * type; an image type gets an icon, and any other type gets text rows.
	 */
	private void showArgumentData(List<HashMap<String,Object>> args){
		layoutArgument.setBackgroundResource(R.drawable.icon_detail_argument_layout_bg);

		layoutArgumentLeft.removeAllViews();
		layoutArgumentRight.removeAllViews();
		for(int i=0;i<args.size();i++){
			HashMap<String,Object> attrs=args.get(i);
			if(attrs!=null && !attrs.isEmpty()){
				if(attrs.get(ThemeConfig.attributes)!=null && !TextUtils.isEmpty(String.valueOf(attrs.get(ThemeConfig.attributes)))){
					List<HashMap<String,Object>> atts =new ArrayList<HashMap<String,Object>>();
					atts =(List<HashMap<String,Object>>)attrs.get(ThemeConfig.attributes);
					if(atts!=null && atts.size()>0){
						addAtts(atts,String.valueOf(attrs.get(ThemeConfig.title)));
					}

				}else if(attrs.get(ThemeConfig.value)!=null && !TextUtils.isEmpty(String.valueOf(attrs.get(ThemeConfig.value))) && attrs.get(ThemeConfig.type)!=null && !TextUtils.isEmpty(String.valueOf(attrs.get(ThemeConfig.type)))){
					if(ThemeConfig.image.equals(attrs.get(ThemeConfig.type))){
						addTextView(layoutArgumentLeft,String.valueOf(attrs.get(ThemeConfig.title)),0);
						addImageView(layoutArgumentRight,String.valueOf(attrs.get(ThemeConfig.value)));
					}else{
						addTextView(layoutArgumentLeft,String.valueOf(attrs.get(ThemeConfig.title)),getViewHeigth(getTextLength(String.valueOf(attrs.get(ThemeConfig.title)), String.valueOf(attrs.get(ThemeConfig.value)))));
						addTextView(layoutArgumentRight,String.valueOf(attrs.get(ThemeConfig.value)),getViewHeigth(getTextLength(String.valueOf(attrs.get(ThemeConfig.title)), String.valueOf(attrs.get(ThemeConfig.value)))));
					}

				}
			}
		}
	}

	/**
	 * Binds the toggle buttons and both panels, and turns horizontal swipes on the detail area
	 * into panel switches.
	 */
	private void initViewPager(){
		linearLayoutButton=(LinearLayout)findViewById(R.id.linearLayoutButton);
		tvDetailArgumentLine=(TextView)findViewById(R.id.tvDetailArgumentLine);
		btnContent=(Button)findViewById(R.id.btnContent);
		btnContent.setOnClickListener(this);
		btnArgument=(Button)findViewById(R.id.btnArgument);
		btnArgument.setOnClickListener(this);
		content = (LinearLayout)findViewById(R.id.layoutContent);
		layoutArgument = (LinearLayout)findViewById(R.id.layoutArgument);
		layoutArgumentLeft=(LinearLayout)findViewById(R.id.layoutArgumentLeft);
		layoutArgumentRight=(LinearLayout)findViewById(R.id.layoutArgumentRight);
		relativeLayoutDetail=(RelativeLayout)findViewById(R.id.relativeLayoutDetail);
		relativeLayoutDetail.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX=(int) m.getX();										
					break;
				case MotionEvent.ACTION_UP:
					upX=(int) m.getX();	
					// For example, down at 300 and up at 200 gives 100, which is above 50, so a
					// leftward swipe shows the arguments; the reverse shows the content. Smaller
					// moves do nothing.
					if((downX-upX)>50){
						showDetailArgument();
					}else if((downX-upX)<-50){
						showDetailContent();
					}
					break;
				case MotionEvent.ACTION_MOVE:

					break;
				}
				// Every event is consumed so that the up event reaches this listener after the
				// down event.
				return true;
			}

		});
		
	}
	
	/**
	 * Shows the arguments panel and swaps the two button backgrounds. Each uses the theme drawable
	 * when the fetch returns one, and the bundled resource otherwise.
	 */
	private void showDetailArgument() {
		content.setVisibility(View.GONE);
		layoutArgument.setVisibility(View.VISIBLE);

		Drawable enableBlueDrawable = JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_online_commit_nor.9.png");
		Drawable enableBlueDrawableB = JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_detail_argument.9.png");
		if(enableBlueDrawableB !=null){
			btnContent.setBackgroundDrawable(enableBlueDrawableB);
		}else{
			btnContent.setBackgroundResource(R.drawable.btn_detail_argument);
		}
		if(enableBlueDrawable !=null){
			btnArgument.setBackgroundDrawable(enableBlueDrawable);
		}else{
			btnArgument.setBackgroundResource(R.drawable.btn_online_commit_nor);
		}
	}

	/**
	 * Mirror of showDetailArgument: the content panel becomes visible and the button styles swap
	 * back.
	 */
	private void showDetailContent() {
		content.setVisibility(View.VISIBLE);
		layoutArgument.setVisibility(View.GONE);

		Drawable enableBlueDrawable = JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_online_commit_nor.9.png");
		Drawable enableBlueDrawableB = JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_detail_argument.9.png");
		if(enableBlueDrawable !=null){
			btnContent.setBackgroundDrawable(enableBlueDrawable);
		}else{
			btnContent.setBackgroundResource(R.drawable.btn_online_commit_nor);
		}
		if(enableBlueDrawableB !=null){
			btnArgument.setBackgroundDrawable(enableBlueDrawableB);
		}else{
			btnArgument.setBackgroundResource(R.drawable.btn_detail_argument);
		}
		
	}
	
	/**
	 * A pull-down refetches with PULL_DOWN; the request's finish callback ends the refresh.
	 */
	@Override
	public void onRefresh(RefreshableView view) {
		getData(map.get(ThemeConfig.module),map.get(ThemeConfig.link),OperateType.PULL_DOWN);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Runs on every resume, so theme colours and drawables changed elsewhere take effect here. The
	 * content button gets the active style and the argument button the inactive one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		CommonUtil.setTextStyle(lbl_share,ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_collect,ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_message,ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_priase,ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_order,ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_review,ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl1,ThemeConfig.color14);
		CommonUtil.setTextStyle(lbl0,ThemeConfig.color12);
		CommonUtil.setTextStyle(item_tv_price,ThemeConfig.color14);
		// Recolours the paragraphs built by setContent, using the same datahtml blocks.
		CommonUtil.setViewTextColor(content,datahtml);
		
		CommonUtil.setTextStyle(tv_account,ThemeConfig.color12);
		CommonUtil.setTextStyle(tvPhone,ThemeConfig.color12);
		CommonUtil.setTextStyle(tvEmail,ThemeConfig.color12);
		CommonUtil.setTextStyle(tvAddress,ThemeConfig.color12);
		CommonUtil.setTextStyle(tvNum,ThemeConfig.color12);
		CommonUtil.setTextStyle(tvMessage,ThemeConfig.color12);
		CommonUtil.setTextStyle(et_person,ThemeConfig.color12);
		CommonUtil.setTextStyle(et_tel,ThemeConfig.color12);
		CommonUtil.setTextStyle(et_email,ThemeConfig.color12);
		CommonUtil.setTextStyle(et_address,ThemeConfig.color12);
		CommonUtil.setTextStyle(et_num,ThemeConfig.color12);
		CommonUtil.setTextStyle(et_mes,ThemeConfig.color12);

		JLCommonUtils.setViewBackgroundDrawable(this,btnContent,"btn_online_commit_nor.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this,btnArgument,"btn_detail_argument.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this,layoutMain,"bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this,lTabBar,"bg_down.png");
		JLCommonUtils.setViewBackgroundDrawable(this,img_message,"btn_detail_message_huishe.png");
		JLCommonUtils.setViewBackgroundDrawable(this,img2_message,"btn_detail_message_huishe_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(this,img2_order,"btn_detail_order.png");
		JLCommonUtils.setViewBackgroundDrawable(this,img_priase,"btn_detail_priase_huishe.png");
		JLCommonUtils.setViewBackgroundDrawable(this,img2_priase,"btn_detail_priase_huishe_seclect.png");
		
		JLCommonUtils.setViewBackgroundDrawable(this,img_review,"btn_detail_review_huishe.png");
		JLCommonUtils.setViewBackgroundDrawable(this,img2_review,"btn_detail_review_huishe_seclect.png");
		
		JLCommonUtils.setViewBackgroundDrawable(this,img_collect,"btn_detail_save_huishe.png");
		JLCommonUtils.setViewBackgroundDrawable(this,img2_collect,"btn_detail_save_huishe_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(this,img_share,"btn_detail_share_huishe.png");
		JLCommonUtils.setViewBackgroundDrawable(this,img2_share,"btn_detail_share_huishe_seclect.png");
		
		// Each pair sets a normal and a pressed drawable for one view.
		JLCommonUtils.bindStateListDrawable(img_order,JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_online_commit_nor.9.png"), JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_online_commit_pres.9.png"));
		
		JLCommonUtils.bindStateListDrawable(btn_left,JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_bottom_back.png"), JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_bottom_back_select.png"));
		JLCommonUtils.bindStateListDrawable(btn_plus,JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_jiahao.png"), JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_jiahao_seclect.png"));
		JLCommonUtils.bindStateListDrawable(btn_minus,JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_jianhao.png"), JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_jianhao_seclect.png"));
		JLCommonUtils.bindStateListDrawable(btn_cancel,JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_login_nor.9.png"), JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_login_pres.9.png"));
		JLCommonUtils.bindStateListDrawable(btn_ok,JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_online_commit_nor.9.png"), JLCommonUtils.fetchDrawable(ProductDetail10.this, "btn_online_commit_pres.9.png"));
		
		JLCommonUtils.setViewBackgroundDrawable(this,ll_order,"detail13_order_bg.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this,et_person,"detail13_input_bg.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this,et_tel,"detail13_input_bg.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this,et_email,"detail13_input_bg.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this,et_address,"detail13_input_bg.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this,et_num,"detail13_input_bg.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this,et_mes,"detail13_input_bg.9.png");
		
		
		
	}
}
