/*
 * Lists the server items for the page entry passed in the "map" extra in an XListView with
 * pull-to-refresh and pull-to-load turned off. initView reads the entry, and when it is non-empty
 * initData builds an AdapterForCommon over the shared data list and wires the item clicks. When
 * the entry's action is "itemlist", getData fetches the items and hands the "item" list to
 * adapter.changeData. Tapping an item with "visittitle" and "link" opens it through
 * CommonUtil.changeIndexDetail. A tap on an item without a "link" shows a server error toast.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.AdapterForCommon;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.listview.XListView;

public class Index4 extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
 
	private TextView tv_title = null;//标题
	private Button btn_right = null;//右边按钮
	private Button btn_left;//左边按钮
	private Button btn_submit;
	/**
	 * A field named id is declared, but the click listener's id parameter hides it inside
	 * onItemClick.
	 */
	private String id;
	private Button btn_screen = null;//筛选
	//商品列表
		private XListView lvProduct = null;//商品列表
		private LinearLayout ll_screen = null;//筛选
		private List<Map<String, String>> data = null;//数据
		private AdapterForCommon adapter = null;
		/**
		 * Paging state (pageindex, lasturl, count) is declared here; the methods shown leave it
		 * unchanged.
		 */
		private int pageindex = 1;
		private String lasturl;
		private int count = 10;
		/**
		 * Entry settings read from the "map" extra in initView; onRefresh reads action and module
		 * from it.
		 */
		private Map<String, String> map;//静态数据	
		private RelativeLayout layoutTopBg = null;
		private LinearLayout layoutMain = null;
		
		private boolean isMetro = false;// 版式
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		initView();		
		ComponentsManager.getComponentManager().pushComponent(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	private void initView(){
		layoutTopBg = (RelativeLayout)findViewById(R.id.layoutTopBg);
		layoutMain = (LinearLayout)findViewById(R.id.layoutMain);		
		tv_title = (TextView)findViewById(R.id.tv_title);
		btn_left = (Button) findViewById(R.id.btn_title_left);
		btn_left.setVisibility(View.VISIBLE);//显示左边的按钮
        btn_left.setOnClickListener(this);
        if (getIntent()!=null) {
			String tab_string = getIntent().getStringExtra("tab");
			// Any non-null "tab" extra hides the back button.
			if (tab_string!=null) {
				btn_left.setVisibility(View.GONE);
			}
		}
		lvProduct = (XListView)findViewById(R.id.lv_product);
		// Both pull gestures are disabled, so the list shows only what getData loads.
		lvProduct.setPullLoadEnable(false);
		lvProduct.setPullRefreshEnable(false);
		lvProduct.setXListViewListener(this);
		// Starts empty, so the adapter created in initData has a list before any response arrives.
		data = new ArrayList<Map<String, String>>();
		//界面主题不同--start
		if (getIntent()!=null && getIntent().getStringExtra(ThemeConfig.title) != null) {
			String title = getIntent().getStringExtra(ThemeConfig.title);
			if (!TextUtils.isEmpty(title)) {
				tv_title.setText(title);
			}
		}
		
		if(getIntent()!=null && getIntent().getSerializableExtra("map") !=null){
			SerializableCache mSerializableCache = (SerializableCache) getIntent().getSerializableExtra("map");
			if (mSerializableCache!=null&&mSerializableCache.getMap()!=null) {
				map = mSerializableCache.getMap();
			}
			// The adapter is created only for a non-empty entry map; the "itemlist" request below
			// runs only after that, so handleResult can call adapter.changeData.
			if (map != null&&!map.isEmpty()) {
				initData(map);
			}
			if(map != null){
				if (map.get(ThemeConfig.action) != null && map.get(ThemeConfig.action).equals("itemlist")) {
					String module = "";
					if (map.get(ThemeConfig.module)!=null) {
						module = map.get(ThemeConfig.module);
					}
					getData(map.get(ThemeConfig.action),module);
				}
			}
		}
		//版式风格---start
		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent()!=null && getIntent().getStringExtra("metro")!=null) {
			btn_right = (Button) findViewById(R.id.btn_title_right);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
			isMetro = true;
		}		
		//版式风格---end		
		//界面主题不同--end
	}
	
	//初始化页面数据
		private void initData(Map<String, String> map){
			//img  title  
			String[] visibles = {"",ThemeConfig.color11};
			// Binds the imgname and title keys to the imgname and title views of each row. The
			// first prefix entry is the server host, and the rows load in SERVER mode with
			// default_icon and the size from Constants.albumsize150().
			adapter = new AdapterForCommon(this, data, R.layout.item_list_top4, 
					new String[]{ThemeConfig.imgname,ThemeConfig.title}, 
					new int[]{R.id.imgname,R.id.title}, 
					new String[]{ApiHelper.HostServer(mPrefUtils),"",getString(R.string.rmb),""}, 
				   	AdapterForCommon.LoadMode.SERVER, 
				   	R.drawable.default_icon,
					Constants.albumsize150(),
					false,visibles);
			lvProduct.setAdapter(adapter);
			// A transparent selector removes the default highlight when a row is pressed.
			lvProduct.setSelector(new ColorDrawable(Color.TRANSPARENT));
			lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Rows map to data shifted by one, so list position 1 reads data.get(0).
					if (data.get(position-1) != null && data.get(position-1).get("link") != null) {
						// An item with a "link" but no "visittitle" ends here and the tap does
						// nothing; an item without a "link" falls to the toast below.
						if(data.get(position-1).get("visittitle") != null && data.get(position-1).get("link") != null){
							if (map!=null) {
								//跳转跟首页动作跳转一样
								CommonUtil.changeIndexDetail(Index4.this, map,data.get(position-1));
							}
						}
					} else {
						CommonUtil.showToast(getApplicationContext(), getString(R.string.server_remote_exception), Toast.LENGTH_SHORT);
					}
				}
			});		
		}
	
	 @Override
	    protected void onPause() {
		super.onPause();
	}

	//获取数据
		private void getData(String action,String module){
			// For action "itemlist" the request path is host + "itemlist/?ishome=1".
			String url = ApiHelper.HostServer(mPrefUtils)+String.format("%s/%s",action,"?ishome=1");
			Log.d("ProductCategory", "url"+ url);
			mHttpGet.handleReq(url, new AsyncGetHandleCallback() {
				@SuppressWarnings("unchecked")
				@Override
				public void handleResult(Context context, String result, Map<String, Object> dataMap) {
					System.out.println("result:"+ dataMap);
					if (dataMap != null && dataMap.size() > 0) {
						if(dataMap != null && dataMap.get("item") != null){
							// The cast is unchecked, and the field is replaced as well so the
							// click listener indexes the same list that changeData received.
							data = (List<Map<String, String>>) dataMap.get("item");
							adapter.changeData(data);
						}
					} 
				}

				@Override
				public void handleEmpty(Context context) {
				}

				@Override
				public void finish(Context context) {
					CommonUtil.dismissProgressDialog();
				}

				@Override
				public void init(Context context) {
					CommonUtil.showProgressDialog(Index4.this);
				}
			});
		}	
		private void onLoad() {
			// Ends both pull animations and stamps the refresh time, using the pattern stored in
			// R.string.time.
			lvProduct.stopRefresh();
			lvProduct.stopLoadMore();
			SimpleDateFormat format = new SimpleDateFormat(getString(R.string.time));
			lvProduct.setRefreshTime(format.format(new Date()));
		}
	@Override
	public void onClick(View v) {
		//点击音效
		JLCommonUtils.playClickSoundEffect(mPrefUtils,mSoundPoolUtils);
		// The click sound plays first, then the button id picks the left or right Side action with
		// the current isMetro.
		switch (v.getId()) {
		case R.id.btn_title_left:
			//版式风格---start
			Side.sideLeft(this,this.isMetro);
			//版式风格---end				
			break;
		case R.id.btn_title_right:
			//版式风格---start
			Side.sideRight(this.isMetro);
			//版式风格---end
		break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Refetches with the action and module stored in the entry map; getData always requests
		// the "?ishome=1" path for that action.
		getData(map.get(ThemeConfig.action), map.get(ThemeConfig.module));
	}
	@Override
	public void onLoadMore() {
	}
	@Override
	protected void onResume() {		
		super.onResume();
		//界面主题不同--start
		CommonUtil.setTextStyle(tv_title, ThemeConfig.color11);
		//重新加载适配器数据
		if(adapter != null){
			// Redraws rows from the adapter's current data on each resume.
			adapter.notifyDataSetChanged();
		}
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");//背景
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		//版式风格---start
		if(isMetro){
			// Metro mode styles both title buttons; otherwise the back button gets its image.
			CommonUtil.setSideButton(this, btn_left, btn_right);
		}else{
			JLCommonUtils.setViewBackgroundDrawable(this, btn_left, "btn_back_n.png");
		}
		//版式风格---end		
		//界面主题不同--end		
	}	
	
}
