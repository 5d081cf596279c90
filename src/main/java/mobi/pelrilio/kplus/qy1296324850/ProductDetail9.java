/*
 * Shows one product's detail screen. The item descriptor comes from the intent's "map" extra, and
 * it drives an itemlist request through mHttpGet. Only the first item in the response is used: it
 * fills the title, the date and an image gallery, and builds a column of images and paragraphs
 * from its content list. The bottom tabs share the description, save the item locally, or open the
 * review screen with the same descriptor. Pull-to-refresh repeats the request with PULL_DOWN, and
 * theme colours and backgrounds are reapplied on every resume.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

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
import mobi.pelrilio.kplus.qy1296324850.bean.OperateType;
import mobi.pelrilio.kplus.qy1296324850.bean.ShareEntity;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsEntity;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.ImageSwitchGallery;
import mobi.pelrilio.kplus.qy1296324850.view.RefreshableView;
import mobi.pelrilio.kplus.qy1296324850.view.RefreshableView.RefreshListener;
import mobi.pelrilio.kplus.qy1296324850.view.ShareView;
import mobi.pelrilio.kplus.qy1296324850.view.SwitchIndicator;

/**
 * 产品详细信息
 */
public class ProductDetail9 extends BaseActivity implements OnClickListener,RefreshListener{

	private ImageSwitchGallery switchGallery = null;
	private SwitchIndicator switchIndicator = null;
	/**
	 * One map per gallery image, whose imgname value is the path joined to the file name; showPic
	 * replaces the list on each call.
	 */
	private List<Map<String,String>> data2 =null;// 图片的文件名        
	private SwitchGalleryAdapter advAdapter = null;
	private TextView lbl0,lbl1,lbl2,lbl3,lbl_share,lbl_collect,lbl_message; 
	/**
	 * Item descriptor from the intent, supplying module, link and gid; while it is null, loading,
	 * collecting and refreshing do nothing.
	 */
	private Map<String,String> map ;
	/**
	 * Second descriptor from the intent, read here only to build CollectionsEntity; it may stay
	 * null.
	 */
	private Map<String,String> mapB ;
	private ShareView mShareView = null;
	private ShareEntity mShareEntity = null;
	/**
	 * Text handed to the share view; it stays null until a response carries a description, and
	 * until then the share tab does nothing.
	 */
	private String mDescription = null;
	private List<HashMap<String,Object>> dataimg;
	private RelativeLayout gallery_rl;
	private String mJsonData = null;
	private LinearLayout lTabBar = null;
	private RelativeLayout layoutMain = null;
	LinearLayout content;
	/**
	 * The response's "item" list, of which only element 0 is read.
	 */
	private List<Map<String,Object>> data;
	/**
	 * Content entries of the first item; each entry may carry an img key, a p key, or both.
	 */
	private List<HashMap<String,Object>> datahtml;
	private BitmapUtils mBitmapUtils = null;
	private Button btn_left;
	private RefreshableView mRefreshableView;
	public LinearLayout tab_share,tab_collect,tab_message;
	private ImageView img_share,img_collect,img_message,img2_share,img2_collect,img2_message;
	/**
	 * True only when the theme name starts with ThemeConfig.riseside1 and the intent has a "metro"
	 * extra; it is passed to Side.sideLeft on back.
	 */
	private boolean isMetro = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail9);
		ComponentsManager.getComponentManager().pushComponent(this);
		ShareSDK.initSDK(this);
		// Must follow setContentView, because initView looks up views in the inflated layout.
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate, so on first show the response may not have arrived and data and
		// datahtml can still be null; fillData and setContent also style their views when the data
		// arrives.
		CommonUtil.setTextStyle(lbl_share, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_collect, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl_message, ThemeConfig.color13);
		CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
		CommonUtil.setTextStyle(lbl1, ThemeConfig.color13);
		CommonUtil.setViewTextColor(content,datahtml);
		CommonUtil.setViewTextColor(data,lbl0,null);		
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, lTabBar, "bg_down.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img_message, "btn_detail_review_huishe.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_message, "btn_detail_review_huishe_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img_collect, "btn_detail_save_huishe.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_collect, "btn_detail_save_huishe_seclect.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img_share, "btn_detail_share_huishe.png");
		JLCommonUtils.setViewBackgroundDrawable(this, img2_share, "btn_detail_share_huishe_seclect.png");		
		// Gives the back button separate normal and pressed drawables.
		JLCommonUtils.bindStateListDrawable(btn_left,
				JLCommonUtils.fetchDrawable(this, "btn_bottom_back.png"),
				JLCommonUtils
						.fetchDrawable(this, "btn_bottom_back_select.png"));		
	}

	
	private void initView(){
		lTabBar = (LinearLayout)findViewById(R.id.lTabBar);
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		btn_left = (Button)findViewById(R.id.btn_title_left);
		btn_left.setOnClickListener(this);
		btn_left.setVisibility(View.VISIBLE);
		lbl0 = (TextView)findViewById(R.id.lbl0);
		lbl1 = (TextView)findViewById(R.id.lbl1);
		lbl2 = (TextView)findViewById(R.id.lbl2);
		lbl3 = (TextView)findViewById(R.id.lbl3);
		// Any value of the "tab" extra hides the back button, because only its presence is tested.
		if(getIntent()!=null && getIntent().getStringExtra("tab")!=null){
			btn_left.setVisibility(View.GONE);
		}
       
		if(ThemeConfig.theme.startsWith(ThemeConfig.riseside1)&& getIntent()!=null &&  getIntent().getStringExtra("metro")!=null){
			isMetro = true;
		}   
		  
		content=(LinearLayout)findViewById(R.id.content);
		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		switchGallery = (ImageSwitchGallery)findViewById(R.id.switchgallery);
		switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);
		gallery_rl = (RelativeLayout)findViewById(R.id.gallery_rl);
		mShareView = (ShareView) findViewById(R.id.shareView);
		
		// Without a "map" extra no request is made. If the extra exists but holds no map, getData
		// still runs with empty module and link.
		if(getIntent()!=null && getIntent().getSerializableExtra("map")!=null){
			SerializableCache serializableCache = (SerializableCache) getIntent().getSerializableExtra("map"); 
			if(serializableCache!=null && serializableCache.getMap()!=null){
				map = serializableCache.getMap();
			}
			SerializableCache serializableCacheB = (SerializableCache) getIntent().getSerializableExtra("mapB"); 
			if(serializableCacheB!=null && serializableCacheB.getMap()!=null){
				mapB = serializableCacheB.getMap();
			}
			
			// A missing module or link becomes "". For example, module "news" and link "42" give
			// HostServer + "itemlist/news?i=42".
			getData(map!=null &&map.get(ThemeConfig.module)!=null?map.get(ThemeConfig.module):"", map!=null &&map.get(ThemeConfig.link)!=null?map.get(ThemeConfig.link):"",OperateType.INIT);
		}	
		
		tab_share = (LinearLayout) findViewById(R.id.tab_share);
		tab_collect = (LinearLayout) findViewById(R.id.tab_collect);
		tab_message = (LinearLayout) findViewById(R.id.tab_message);   
		tab_share.setOnClickListener(this);
		tab_collect.setOnClickListener(this);
		tab_message.setOnClickListener(this);
		img_share = (ImageView)findViewById(R.id.img_share);
		img_collect = (ImageView)findViewById(R.id.img_collect);
		img_message = (ImageView)findViewById(R.id.img_message);
		img2_share = (ImageView)findViewById(R.id.img2_share);
		img2_collect = (ImageView)findViewById(R.id.img2_collect);
		img2_message = (ImageView)findViewById(R.id.img2_message);
		lbl_share = (TextView)findViewById(R.id.lbl_share);
		lbl_collect = (TextView)findViewById(R.id.lbl_collect);
		lbl_message = (TextView)findViewById(R.id.lbl_message);    
		// Sets the saved state from the local database, keyed by link, the member id from
		// preferences (default ""), gid and both maps. When the item is already saved, the
		// selected icon shows and is made non-clickable.
		boolean ifExist=map!=null && CollectionsUtils.query(new CollectionsEntity(map.get(ThemeConfig.link),mPrefUtils.getData(R.string.pref_memberid, ""),map.get("gid"),map,mapB));
		if(ifExist){
			img_collect.setVisibility(View.GONE);
		    img2_collect.setVisibility(View.VISIBLE);
		    img2_collect.setClickable(false);
		}
	}
	
    
	/**
	 * 初始化图片切换器.
	 */
	private void bindDataToImageGallerySwitch(final Context context, final List<Map<String,String>> newsEntities) {
		// The adapter binds each map's "imgname" value into item_list_2, using the size given by
		// Constants.albumsize160().
		advAdapter = new SwitchGalleryAdapter(context, switchGallery,
				newsEntities, new String[] { "imgname" },
				R.layout.item_list_2, null,Constants.albumsize160());
		switchGallery.setAdapter(advAdapter);
		
		// The indicator is set up only for two or more images; a single image leaves it untouched,
		// here and in onPageSelected.
		if(newsEntities.size()>1){
			switchIndicator.setTotal(newsEntities.size());
		    switchIndicator.setCurrentIndex(0);
		}
		
		switchGallery.setOnPageChangeListener(new OnPageChangeListener(){//页面切换监听器

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				
				if(newsEntities.size()>1){
					// The page position is reduced modulo the image count. With 3 images, page 4
					// becomes index 1.
					switchIndicator.setCurrentIndex(arg0%newsEntities.size());
				}
				
			}
        	
        });
	}
	
	
	
	//获取数据
	private void getData(String module, String link,OperateType operateType) {
		String url = ApiHelper.HostServer(mPrefUtils)
				+ String.format("itemlist/%s?i=%s", module, link);
		Log.d("ProductCategory", "url" + url);

		// gid goes with the request, and "" is used when map is null. init shows a progress
		// dialog; finish dismisses it and ends the pull-to-refresh animation.
		mHttpGet.handleReq(url, map != null ? map.get("gid") : "", operateType,new AsyncGetHandleCallback(){

			@Override
			public void handleEmpty(Context context) {
				
			}

			@Override
			public void init(Context context) {
				CommonUtil.showProgressDialog(ProductDetail9.this);
			}

			@Override
			public void finish(Context context) {
				CommonUtil.dismissProgressDialog();
				mRefreshableView.finishRefresh();
			}
			
			@Override
			public void handleResult(Context context,String jsonData, Map<String, Object> object) {
				System.out.println("result:" + object);
				// Nothing changes unless the response has an "item" entry. Its raw JSON is kept in
				// mJsonData.
				if (object != null && object.get("item") != null) { 
					mJsonData = jsonData;
					data = (List<Map<String, Object>>) object.get("item");
					
					//初始化界面
					if(data.get(0).get(ThemeConfig.content)!=null && data.get(0).get(ThemeConfig.content).toString()!=null && data.get(0).get(ThemeConfig.content).toString().length()>0){
						datahtml = (List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.content);
						setContent();
					}

					fillData();
				}
			}});
	}
	
	
	//填数据
	private void fillData() {
		// The gallery is built only inside the title branch, so an item without a title shows no
		// gallery even if it has imgname.
		if (data.get(0).get(ThemeConfig.title) != null) {// 标题
			lbl0.setText(data.get(0).get(ThemeConfig.title).toString());
			CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
			// 图片
			if (data.get(0).get(ThemeConfig.imgname) != null) {
				showPic(data.get(0).get(ThemeConfig.imgname)
						.toString(), data.get(0).get(ThemeConfig.imgpath).toString());
			}
		}
		// Only set when present, so an earlier description survives a refresh whose item lacks
		// one.
		if (data.get(0).get(ThemeConfig.description) != null) {
			mDescription = data.get(0).get(ThemeConfig.description).toString();
		}
		if (data.get(0).get(ThemeConfig.pubdate) != null) {
			lbl1.setText(data.get(0).get(ThemeConfig.pubdate).toString());
		}
   }
		
	//动态生成内容
	private void setContent(){
		// Clears old views first, so a refresh replaces the content instead of appending to it.
		if(datahtml!=null && datahtml.size()>0){

			content.removeAllViews();
			mBitmapUtils = new BitmapUtils(this);
			for(int i=0;i<datahtml.size();i++){
			    
				// Each entry adds its image first, then its paragraph, in list order.
				if(datahtml.get(i).get(ThemeConfig.img)!=null){
				   LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				   ImageView imageView = new ImageView(this);
				   imageView.setLayoutParams(params);
				   imageView.setAdjustViewBounds(true);
				   // Image height is capped at the screen height only once that height is known
				   // (above 0).
				   if(Constants.screenheight>0){
					   imageView.setMaxHeight(Constants.screenheight);
				   }
				   params.gravity = Gravity.CENTER;
				   params.bottomMargin = CommonUtils.getCalculatedSize(this, 8);
				   // This list is local to one image and holds only that image, so a tap opens
				   // PhotoAlbumList with a single entry. It hides the field of the same name.
				   final List<HashMap<String,Object>> dataimg = new ArrayList<HashMap<String,Object>>();
				   imageView.setOnClickListener(new OnClickListener(){
					   @Override
						public void onClick(View v) {
							SerializableCache serializableCache = new SerializableCache();
							serializableCache.setDataimg(dataimg);
							Intent intent = new Intent(getApplicationContext(),PhotoAlbumList.class);
							intent.putExtra("dataimg", serializableCache);
							startActivity(intent);
						}					   
				   });
				   
				   final String imgName = datahtml.get(i).get(ThemeConfig.img).toString();
				   final HashMap<String,Object> map = new HashMap<String,Object>();
				   map.put(ThemeConfig.imgname, datahtml.get(i).get(ThemeConfig.img).toString());
				   dataimg.add(map);
				   String imgUrl = "";
				   if(!imgName.startsWith("http://")){
					   imgUrl = ApiHelper.ImgServer()+Constants.screensize()+ imgName;   
				   }
				   else{
					   imgUrl = imgName;
				   }
				   mBitmapUtils.display(imageView, imgUrl);
				   content.addView(imageView,params);
				}
				if(datahtml.get(i).get(ThemeConfig.p)!=null){
				   LayoutParams paramsText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				   TextView textView = new TextView(this);
				   textView.setLayoutParams(paramsText);
				   textView.setText(datahtml.get(i).get(ThemeConfig.p).toString());
				   CommonUtil.setTextStyle(textView, ThemeConfig.color13);
				   // setTextSize(float) takes scaled pixels, so paragraphs are 14sp.
				   textView.setTextSize(14);
				   content.addView(textView,paramsText);
				}
				
			}
		}
	}
	
	//图片轮换
private void showPic(String pic,String path){
		    
	        // Splits on "#". For example, pic "a.jpg#b.jpg" with path "/p/" gives entries
	        // "/p/a.jpg" and "/p/b.jpg". split never returns null, but a string made only of "#"
	        // gives an empty array, which leaves the gallery hidden.
	        data2=new ArrayList<Map<String,String>>();
	        String[] picOne=pic.split("#");	        
	        if(picOne!=null && picOne.length>0){
	        	gallery_rl.setVisibility(View.VISIBLE);
	        }
		    for(int x=0;x<picOne.length;++x){
			    Map<String,String> map = new HashMap<String, String>();
			    map.put(ThemeConfig.imgname,path+picOne[x]);
			    data2.add(map);
		    }
		    bindDataToImageGallerySwitch(this,data2);
	}
	
	@Override
	public void onClick(View v) {
		// The click sound plays before dispatch, for every view this activity listens to.
		JLCommonUtils.playClickSoundEffect(mPrefUtils,mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_title_left:
			Side.sideLeft(this,isMetro);			
			break;
			
		//分享	
		case R.id.tab_share: 
			if(mDescription!=null){
				// The share view slides up only the first time, guarded by its rendered flag;
				// every tap after that just hands it a fresh entity built from the current
				// description.
				if (!mShareView.ismIsRendered()) {
					mShareView.setmIsRendered(true);
					mShareView.slideUp(getApplicationContext());
				}
				mShareEntity = new ShareEntity(mDescription);
				mShareView.setmShareEntity(mShareEntity);						
			}		
			break;
		//收藏
		case R.id.tab_collect:
           collect();
			break;
		//留言	
		case R.id.tab_message:
			   // Passes the current descriptor, which may be null, to the review screen under the
			   // same "map" key this activity reads.
			   SerializableCache SerializableCache = new SerializableCache(); 	
			   SerializableCache.setMap(map);		
			   Intent comment = new Intent(this,Review.class);
			   comment.putExtra("map", SerializableCache);   //留言列表
			   startActivity(comment);
	           break;	
		}
	}
	
	/**
     * 收藏
     */
    @SuppressWarnings("static-access")
	private void collect(){
		// Saving needs the descriptor, because the entity is keyed by its link and gid.
		if (map == null) {
			return;
		}
		CollectionsEntity entity=new CollectionsEntity(map.get(ThemeConfig.link),mPrefUtils.getData(R.string.pref_memberid, ""),map.get("gid"),map,mapB);
	    // Queries before inserting, so the same item is not stored twice. Either way the selected
	    // icon replaces the plain one, and the toast appears only after a new insert.
	    boolean ifExist=CollectionsUtils.query(entity);
	    if(ifExist){
	    	img_collect.setVisibility(View.GONE);
		    img2_collect.setVisibility(View.VISIBLE);
		    img2_collect.setClickable(false);
	    }else{	    	
	    	CollectionsUtils.insert(entity);
	    	img_collect.setVisibility(View.GONE);
		    img2_collect.setVisibility(View.VISIBLE);
		    img2_collect.setClickable(false);
		    CommonUtils.showToast(this,this.getString(R.string.collect_succses), 1);
	    }
	    
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is always swallowed. Other keys go to the share view first, and when it
		// reports them handled, the activity does not process them.
		if (KeyEvent.KEYCODE_MENU == keyCode || (mShareView != null && mShareView.onKeyDown(keyCode, event))) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh(RefreshableView view) {
		// With no descriptor there is nothing to reload, so the pull indicator is ended at once.
		if (map == null) {
			mRefreshableView.finishRefresh();
			return;
		}
		// PULL_DOWN lets the request helper tell a refresh from the first load. Unlike initView,
		// null module or link values are passed on as they are.
		getData(map.get(ThemeConfig.module), map.get(ThemeConfig.link),OperateType.PULL_DOWN);
	}
}
