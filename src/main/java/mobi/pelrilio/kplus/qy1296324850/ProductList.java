/*
 * Shows a paged, pull-to-refresh list of items for one category and opens a detail screen when a
 * row is tapped. The category's settings come in a map passed in the intent. That map sets the
 * title, the row layout, the request URL and which screen opens on a tap. initView reads the map,
 * initData builds the adapter and click handling for the chosen style, and getData fetches pages.
 * The rows in data and the page counter pageindex are shared between the fetch callbacks, the pull
 * handlers onRefresh/onLoadMore and the row click listener.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.AdapterForCommon;
import mobi.pelrilio.kplus.qy1296324850.adapter.AdapterForCommon.LoadMode;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.OperateType;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.listview.XListView;
import mobi.pelrilio.kplus.qy1296324850.view.listview.XListView.IXListViewListener;

public class ProductList extends BaseActivity implements OnClickListener,IXListViewListener{
	private TextView tv_title=null;
	private Button btn_left=null;
	private Button btn_right=null;
	private Button btn_screen=null;
	private XListView lvProduct=null;
	private LinearLayout ll_screen=null;
	/**
	 * Rows shown by the adapter and read by the click handler; the fetch callback replaces this
	 * reference on refresh and appends to it on load-more.
	 */
	private List<Map<String,String>>data=null;
	private AdapterForCommon adapter=null;
	/**
	 * Category settings unpacked from the intent's "map" extra; they give the action, module,
	 * link, gid and style keys used throughout.
	 */
	private Map<String,String> map;
	/**
	 * Next page number sent by onLoadMore; a successful load-more raises it and a refresh or
	 * initial load resets it to 1.
	 */
	private int pageindex=1;
	private String id;
	private String lasturl ;
	/**
	 * Page size sent as the count query parameter, and the row total at which pull-to-load-more is
	 * switched on.
	 */
	private int count=10;
	private RelativeLayout layoutTopBg=null;
	private LinearLayout layoutMain=null;
	/**
	 * Set only when the theme starts with riseside1 and the intent carries a "metro" extra; it
	 * switches the title buttons to side-menu behaviour.
	 */
	private boolean isMetro=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		// Registers this activity with the shared component manager before any views are built.
		ComponentsManager.getComponentManager().pushComponent(this);
		initView();
	}
	
	private void initView(){
		layoutTopBg=(RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain=(LinearLayout) findViewById(R.id.layoutMain);
		
		tv_title=(TextView) findViewById(R.id.tv_title);
		btn_left=(Button) findViewById(R.id.btn_title_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		// The right title button is only looked up and shown in the metro case, so btn_right stays
		// null otherwise.
		if(ThemeConfig.theme.startsWith(ThemeConfig.riseside1)){
			if(getIntent()!=null&&getIntent().getStringExtra("metro")!=null){
				btn_right=(Button) findViewById(R.id.btn_title_right);
				btn_right.setVisibility(View.VISIBLE);
				btn_right.setOnClickListener(this);
				isMetro=true;
			}
		}
		
		lvProduct=(XListView) findViewById(R.id.lv_product);
		// Load-more starts off and is turned on only after a fetch returns at least count rows.
		lvProduct.setPullLoadEnable(false);
		lvProduct.setXListViewListener(this);
		
		CommonUtil.setTitle(tv_title);
		
		data=new ArrayList<Map<String,String>>();
		
		if(getIntent()!=null&&getIntent().getStringExtra(ThemeConfig.title)!=null){
			String title=getIntent().getStringExtra(ThemeConfig.title);
			if(!TextUtils.isEmpty(title)){
				tv_title.setText(title);
			}
		}
		
		// A "tab" extra hides the back button; the extra's value is never read, only its presence.
		if(getIntent()!=null&&getIntent().getStringExtra("tab")!=null){
			btn_left.setVisibility(View.GONE);
		}
		if(getIntent()!=null&&getIntent().getSerializableExtra("map")!=null){
			SerializableCache mapb=(SerializableCache) getIntent().getSerializableExtra("map");
			if(mapb!=null&&mapb.getMap()!=null){
				map=mapb.getMap();
			}
			// The adapter is created only for a non-empty map, and data is requested only when the
			// action is itemlist; otherwise the list stays empty.
			if(map!=null&&!map.isEmpty()){
				initData(map);
			}
			if(map!=null&&map.get(ThemeConfig.action)!=null&&map.get(ThemeConfig.action).equals(ThemeConfig.itemlist)){
				// Missing module or link default to empty strings here, so the first URL never has
				// null path segments.
				String module="";
				String link="";
				if(map.get(ThemeConfig.module)!=null){
					module=map.get(ThemeConfig.module);
				}
				if(map.get(ThemeConfig.link)!=null){
					link=map.get(ThemeConfig.link);
				}
				// The initial request asks for page 0 with the INIT type, which shows a progress
				// dialog; the callback then sets pageindex to 1.
				getData(map.get(ThemeConfig.action), module, link, OperateType.INIT, 0);
			}
		}
		
	}
	private void initData(Map<String,String> map){
		// Per-field text style slots passed to the adapter; item3 replaces the second slot with
		// color11.
		String[]styles={"",ThemeConfig.color12,ThemeConfig.color13,ThemeConfig.color13};
		// Each stylelist value picks a row layout, the keys to bind, the matching view ids and an
		// image size; any unrecognised value falls back to the item1 layout.
		if(map.get(ThemeConfig.stylelist).equals("item1")){
			//布局 图片 标题  至少应有两个
			adapter = new AdapterForCommon(this, data, R.layout.item_list_p1, 
					new String[]{ThemeConfig.imgname,ThemeConfig.title,ThemeConfig.description},//列表中用到的key
					new int[]{R.id.imgname,R.id.title,R.id.description},//列表中用到的资源id
					new String[]{ApiHelper.HostServer(mPrefUtils),"","",""},
					LoadMode.SERVER,R.drawable.default_icon,
					Constants.cellsmallsize(),false,styles);
		}else if(map.get(ThemeConfig.stylelist).equals("item3")){
			styles=new String[]{"",ThemeConfig.color11,ThemeConfig.color13,ThemeConfig.color13};
			adapter = new AdapterForCommon(this, data, R.layout.item_list_p3, 
					new String[]{ThemeConfig.imgname,ThemeConfig.title,ThemeConfig.description},//列表中用到的key
					new int[]{R.id.imgname,R.id.title,R.id.description},//列表中用到的资源id
					new String[]{ApiHelper.HostServer(mPrefUtils),"",getString(R.string.rmb),""},
					LoadMode.SERVER,R.drawable.default_icon,
					Constants.albumsize150(),false,styles);
		}else if(map.get(ThemeConfig.stylelist).equals("item2")){
			adapter = new AdapterForCommon(this, data, R.layout.item_list_p2, 
					new String[]{ThemeConfig.imgname,ThemeConfig.title,ThemeConfig.pubdate,ThemeConfig.description},//列表中用到的key
					new int[]{R.id.imgname,R.id.title,R.id.pubdate,R.id.description},//列表中用到的资源id
					new String[]{ApiHelper.HostServer(mPrefUtils),"",getString(R.string.rmb),""},
					LoadMode.SERVER,R.drawable.default_icon,
					Constants.albumsize130(),false,styles);
		}else if(map.get(ThemeConfig.stylelist).equals("item4")){
			adapter = new AdapterForCommon(this, data, R.layout.item_list_p4, 
					new String[]{"imgname","title","address",ThemeConfig.pubdate},
					new int[]{R.id.imgname,R.id.title,R.id.address,R.id.pubdate},//列表中用到的资源id
					new String[]{ApiHelper.HostServer(mPrefUtils),"","",""},
					LoadMode.SERVER,R.drawable.default_icon,
					Constants.cellsmallsize(),false,styles);
		}else if(map.get(ThemeConfig.stylelist).equals("item5")){
			adapter = new AdapterForCommon(this, data, R.layout.item_list_p5, 
					new String[]{ThemeConfig.imgname,ThemeConfig.title,ThemeConfig.address,ThemeConfig.telephone},
					new int[]{R.id.imgname,R.id.title,R.id.title2,R.id.title3},//列表中用到的资源id
					new String[]{ApiHelper.HostServer(mPrefUtils),"","",""},
					LoadMode.SERVER,R.drawable.default_icon,
					Constants.cellsmallsize(),false,styles);
		}else if(map.get(ThemeConfig.stylelist).equals("item6")){
			adapter = new AdapterForCommon(this, data, R.layout.item_list_p6, 
					new String[]{ThemeConfig.imgname,ThemeConfig.description},//列表中用到的key
					new int[]{R.id.imgname,R.id.lbl1},//列表中用到的资源id
					new String[]{ApiHelper.HostServer(mPrefUtils),"","",""},
					LoadMode.SERVER,R.drawable.default_icon,
					Constants.albumsize130(),false,styles);
		}else if(map.get(ThemeConfig.stylelist).equals("item7")){
			adapter = new AdapterForCommon(this, data, R.layout.item_list_p7, 
					new String[]{ThemeConfig.imgname,ThemeConfig.title},//列表中用到的key
					new int[]{R.id.imgname,R.id.title},//列表中用到的资源id
					new String[]{ApiHelper.HostServer(mPrefUtils),"","",""},
					LoadMode.SERVER,R.drawable.default_icon,
					Constants.albumsize130(),false,styles);
		}else if(map.get(ThemeConfig.stylelist).equals("item8")){
			adapter = new AdapterForCommon(this, data, R.layout.item_list_p8, 
					new String[]{ThemeConfig.imgname,ThemeConfig.title,ThemeConfig.description},//列表中用到的key
					new int[]{R.id.imgname,R.id.title,R.id.description},//列表中用到的资源id
					new String[]{ApiHelper.HostServer(mPrefUtils),"","",""},
					LoadMode.SERVER,R.drawable.default_icon,
					Constants.cellsmallsize2(),false,styles);
		}else if(map.get(ThemeConfig.stylelist).equals("item9")){
			adapter = new AdapterForCommon(this, data, R.layout.item_list_p9, 
					new String[]{ThemeConfig.imgname,ThemeConfig.title},//列表中用到的key
					new int[]{R.id.imgname,R.id.title},//列表中用到的资源id
					new String[]{ApiHelper.HostServer(mPrefUtils),"","",""},
					LoadMode.SERVER,R.drawable.default_icon,
					Constants.cellsmallsize(),false,styles);
		}else{
			adapter = new AdapterForCommon(this, data, R.layout.item_list_p1, 
					new String[]{ThemeConfig.imgname,ThemeConfig.title,ThemeConfig.description},//列表中用到的key
					new int[]{R.id.imgname,R.id.title,R.id.description},//列表中用到的资源id
					new String[]{ApiHelper.HostServer(mPrefUtils),"","",""},
					LoadMode.SERVER,R.drawable.default_icon,
					Constants.cellsmallsize(),false,styles);
		}
		lvProduct.setAdapter(adapter);
		// A transparent selector removes the default highlight on pressed rows.
		lvProduct.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lvProduct.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the data index, so position-1 picks the row;
				// rows without a "link" show an error toast instead of opening anything.
				if(!(data.get(position-1)!=null&&data.get(position-1).get("link")!=null)){
					CommonUtil.showToast(getApplicationContext(), getString(R.string.server_remote_exception), Toast.LENGTH_SHORT);
					return ;
				}
				String className=CommonUtil.getPackageName(ProductList.this);
				// Video categories always open the player with the tapped row, whatever the detail
				// style.
				if(map.get("module").equals("video")){
					SerializableCache mapb=new SerializableCache();
					mapb.setMap(data.get(position-1));
					Intent abc=new Intent(ProductList.this,VideoPlayerActivity.class);
					abc.putExtra("mapB", mapb);
					startActivity(abc);
				}else if(ThemeConfig.detailMap.keySet().contains(((Map<String, String>) map).get(ThemeConfig.styledetail))){
					SerializableCache mapb=new SerializableCache();
					// The category's keys are copied, and action and link are set to itemlist and
					// the row's link, so the opened screen can request the row's own data the same
					// way this list does.
					Map<String,String > detailmap=new HashMap<String,String>();
					detailmap.put("no", ((Map<String, String>) map).get("no"));
					detailmap.put("gid",  ((Map<String, String>) map).get("gid"));
					detailmap.put("default", ((Map<String, String>) map).get("default"));
					detailmap.put("name", ((Map<String, String>) map).get("name"));
					detailmap.put("icon",((Map<String, String>) map).get("icon"));
					detailmap.put("image", ((Map<String, String>) map).get("image"));
					detailmap.put("url", ((Map<String, String>) map).get("url"));
					detailmap.put("stylecategory",((Map<String, String>) map).get("stylecategory"));
					detailmap.put("stylelist", ((Map<String, String>) map).get("stylelist"));
					detailmap.put("styledetail", ((Map<String, String>) map).get("styledetail"));
					detailmap.put("module", ((Map<String, String>) map).get("module"));
					detailmap.put("channel", ((Map<String, String>) map).get("channel"));
					detailmap.put("item", ((Map<String, String>) map).get("item"));
					detailmap.put("action", ThemeConfig.itemlist);
					detailmap.put(ThemeConfig.link, data.get(position-1).get("link"));
					mapb.setMap(detailmap);
					
					SerializableCache mapb2=new SerializableCache();
					// The tapped row is also passed whole as "mapB", along with its title for the
					// next screen's header.
					mapb2.setMap(data.get(position-1));
					
					try {
						
						// detail18 opens GoodsDetail; other styles use the class mapped in detailMap
						Class<?>clazz=null;
						// Class names are built as package.ClassName; for example, styledetail
						// "detail18" resolves to <package>.GoodsDetail, and other styles use their
						// detailMap value.
						if("detail18".equals(((Map<String, String>) map).get(ThemeConfig.styledetail))){
							clazz=Class.forName(String.format("%s.%s", className,"GoodsDetail"));
						}else{
							clazz=Class.forName(String.format("%s.%s", className,ThemeConfig.detailMap.get(((Map<String, String>) map).get(ThemeConfig.styledetail))));
						}
						Intent intent=new Intent(ProductList.this,clazz);
						intent.putExtra("map", mapb);
						intent.putExtra(ThemeConfig.title, data.get(position-1).get(ThemeConfig.title));
						intent.putExtra("mapB", mapb2);
						startActivity(intent);
					} catch (ClassNotFoundException e) {
						// If the class cannot be found, the error is only printed and no screen
						// opens.
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	private void getData(String action,String module,String link,final OperateType oType,int pageindex){
		
	  // Example: action A, module M, link L and page 2 give host + "A/M/L?count=10&page=2".
	  String url = ApiHelper.HostServer(mPrefUtils)+String.format("%s/%s/%s?count=%s&page=%s",action,module,link,count,pageindex);
	  Log.d("ProductList", "url"+url+"gid"+map.get("gid")+"id:"+link+"index"+pageindex+"oType"+oType);
	  // The category's gid is sent with the request alongside the operation type.
	  mHttpGet.handleReq(url,map.get("gid"), oType, new AsyncGetHandleCallback() {
			
			@Override
			public void init(Context context) {
				// Only the first load shows a blocking progress dialog; pull gestures rely on the
				// list's own indicators.
				if(oType.equals(OperateType.INIT)){
					CommonUtil.showProgressDialog(ProductList.this);
				}
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Context context, String result,
					Map<String,Object> resultMap) {
				if(resultMap!=null){
					if(resultMap.get("item")!=null){
							// Load-more appends the returned rows and advances the page counter
							// only when the response has an "item" list; a failed or empty
							// response leaves pageindex unchanged, so the same page is asked for
							// again.
							if(oType.equals(OperateType.PULL_UP)){
								ProductList.this.pageindex++;
								data.addAll((List<Map<String,String>>)resultMap.get("item"));
								// The check uses the total row count, not the size of this page;
								// for example, 10 rows followed by a 3-row page gives 13 and keeps
								// load-more on.
								if(data.size()>=count){
									lvProduct.setPullLoadEnable(true);
								}else{
									lvProduct.setPullLoadEnable(false);
								}
							}else if(oType.equals(OperateType.PULL_DOWN)||oType.equals(OperateType.INIT)){
								ProductList.this.pageindex=1;
								// Refresh and init replace the list reference outright, so the
								// click handler, which reads the data field, indexes the new rows.
								data=(List<Map<String,String>>)resultMap.get("item");
								if(data.size()>=count){
									lvProduct.setPullLoadEnable(true);
								}else{
									lvProduct.setPullLoadEnable(false);
								}
							}
							System.out.println("data:"+data+data.size());
							// The adapter is handed the current list after both kinds of update.
							adapter.changeData(data);
						}
					}
				}
			
			
			// An empty response leaves the existing rows as they are.
			@Override
			public void handleEmpty(Context context) {
			}

			@Override
			public void finish(Context context) {
				// Runs after every request type, so the pull indicators and any progress dialog
				// are always cleared.
				ProductList.this.onLoad();
				CommonUtil.dismissProgressDialog();
			}
		});
	
				
	}

	@Override
	public void onClick(View v) {
		// Every title button press plays the click sound first, subject to the stored preferences.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_title_left:
			// The back and right buttons hand off to Side, which takes the metro flag.
			Side.sideLeft(this,isMetro);
			break;
			case R.id.btn_title_right:
				Side.sideRight(isMetro);
				break;
		default:
			break;
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The menu key is consumed so it has no effect on this screen.
		case KeyEvent.KEYCODE_MENU:// 如果按下的是MENU键
			return true;// 返回true，不再触发onKeyDown()   
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onRefresh() {
				// A pull-down refresh always requests page 0 and, unlike the first load, passes
				// module and link straight from the map without defaulting them.
				getData(map.get(ThemeConfig.action), map.get(ThemeConfig.module), map.get(ThemeConfig.link), OperateType.PULL_DOWN, 0);
	}
	@Override
	public void onLoadMore() {
		// Load-more sends the current pageindex; after the initial load sets it to 1, the first
		// load-more asks for page 1 and a success raises it to 2.
		getData(map.get(ThemeConfig.action), map.get(ThemeConfig.module), map.get(ThemeConfig.link), OperateType.PULL_UP, pageindex);
	}
	private void onLoad() {
		
		lvProduct.stopRefresh();
		lvProduct.stopLoadMore();
		// The timestamp pattern comes from the string resource R.string.time, so its format
		// depends on the locale.
		SimpleDateFormat format2=new SimpleDateFormat(getString(R.string.time));
		lvProduct.setRefreshTime(format2.format(new Date()));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is null when the intent gave no usable map, so it is only refreshed when
		// present.
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		// Background images are reapplied on every resume, so theme changes made elsewhere show
		// when returning to this screen.
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		if(isMetro){
			// In metro mode both side buttons are styled together; otherwise only the back button
			// gets its image.
			CommonUtil.setSideButton(this, btn_left,btn_right);
		}else{
			JLCommonUtils.setViewBackgroundDrawable(this, btn_left, "btn_back_n.png");
		}
	}
	
}
