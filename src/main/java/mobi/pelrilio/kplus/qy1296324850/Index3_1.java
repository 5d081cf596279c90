/*
 * Shows server items in a GalleryFlow for the page entry passed in the "map" extra. onCreate
 * issues the request through getData when the entry's action is "itemlist", then sets the layout,
 * stores the activity in the static mContext and calls initViews. Each response builds a new
 * ImageAdapter from the item list and the entry map, then installs it on the gallery. Tapping an
 * item that has both "visittitle" and "link" opens its detail through
 * CommonUtil.changeIndexDetail; other items do nothing.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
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

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.gallery.GalleryFlow;
import mobi.pelrilio.kplus.qy1296324850.gallery.ImageAdapter;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/**
 * 图片画廊
 */
public class Index3_1 extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Static, and assigned in onCreate before initViews; the response callback and the item click
	 * listener both use it as the context.
	 */
	private static Context mContext;
	
	private Button btnBack;
	private TextView tvTitle;
	private LinearLayout layoutMain = null;
	private RelativeLayout layoutTopBg = null;
	/**
	 * Entry settings from the "map" extra; they are passed to every ImageAdapter and to
	 * changeIndexDetail, and stay null when the extra is missing.
	 */
	private Map<String, String> map;
	//版式风格---start
	private boolean isMetro = false;// 版式
	private Button btn_right;	
	//版式风格---end	
	// 获取数据
	private void getData(String action, String module) {
		// With action "itemlist" this yields host + "itemlist/?ishome=1".
		String url = ApiHelper.HostServer(mPrefUtils) + String.format("%s/%s", action, "?ishome=1");
		Log.d("ProductCategory", "url" + url);
		mHttpGet.handleReq(url, new AsyncGetHandleCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Context context, String result, Map<String, Object> dataMap) {
				System.out.println("result:" + dataMap);
				if (dataMap != null && dataMap.size() > 0) {
					if (dataMap != null && dataMap.get("item") != null) {
						// The cast is unchecked; the list is not checked for emptiness, so an
						// empty "item" list still replaces the adapter.
						data = (List<Map<String, String>>) dataMap.get("item");
						
						//改变外层数据
						adapter = new ImageAdapter(mContext, data, map);
						galleryFlow.setAdapter(adapter);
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
				// Shows the progress dialog for the request; finish dismisses it.
				CommonUtil.showProgressDialog(Index3_1.this);
			}
		});
	}	

	private void initViews() {
		layoutTopBg = (RelativeLayout)findViewById(R.id.layoutTopBg);
		layoutMain = (LinearLayout)findViewById(R.id.layoutMain);		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.app_name);
		tvTitle.getPaint();
		btnBack = (Button) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);	
		if (getIntent()!=null) {
			String tab_string = getIntent().getStringExtra("tab");
			// Any non-null "tab" extra hides the back button.
			if (tab_string!=null) {
				btnBack.setVisibility(View.GONE);
			}
		}
		
		//界面主题不同--start
		if (getIntent()!=null && getIntent().getStringExtra(ThemeConfig.title) != null) {
			String title = getIntent().getStringExtra(ThemeConfig.title);
			if (!TextUtils.isEmpty(title)) {
				tvTitle.setText(title);
			}
		}
		
		// The gallery is assigned here; the response callback calls setAdapter on this field.
		galleryFlow = (GalleryFlow) findViewById(R.id.gallery_flow);
		this.galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener reads the field data, so it sees the list from the latest response.
				if(data.get(position).get("visittitle") != null && data.get(position).get("link") != null){
					if (map != null) {
						//跳转跟首页动作跳转一样
						CommonUtil.changeIndexDetail(mContext, map, data.get(position));
					}
				}
			}
		});		
		//版式风格---start
		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent()!=null && getIntent().getStringExtra("metro")!=null) {
			btn_right = (Button) findViewById(R.id.btn_title_right);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
			isMetro = true;
		}		
		//版式风格---end
				
		//界面主题不同---end
	}
	
	/**
	 * These fields are declared after the methods but are shared by getData, initViews and the
	 * click listener.
	 */
	private List<Map<String, String>> data;
	private GalleryFlow galleryFlow;
	private ImageAdapter adapter;	

	@Override
	public void onClick(View v) {
		//点击音效
		JLCommonUtils.playClickSoundEffect(mPrefUtils,mSoundPoolUtils);
		// The click sound has already played; the dispatch then passes isMetro so Side can act on
		// the current layout style.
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

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts here, before setContentView and before mContext and galleryFlow are
		// set; handleResult relies on both being assigned by the time it runs.
		if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {
			SerializableCache mSerializableCache = (SerializableCache) getIntent().getSerializableExtra("map");
			if (mSerializableCache != null && mSerializableCache.getMap() != null) {
				map = mSerializableCache.getMap();
			}
			if(map != null){
				if (map.get(ThemeConfig.action) != null && map.get(ThemeConfig.action).equals("itemlist")) {
					String module = "";
					if (map.get(ThemeConfig.module) != null) {
						module = map.get(ThemeConfig.module);
					}
					getData(map.get(ThemeConfig.action), module);
				}
			}
		}
		setContentView(R.layout.activity_index3_1);
		mContext = this;
		initViews();
		ComponentsManager.getComponentManager().pushComponent(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the menu key; all other keys go to the default behaviour.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
			
		super.onResume();
		//界面主题不同--start
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");//背景
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		//版式风格---start
		if(isMetro){
			CommonUtil.setSideButton(this, btnBack, btn_right);
		}else{
			JLCommonUtils.setViewBackgroundDrawable(this, btnBack, "btn_back_n.png");
		}
		//版式风格---end		
		//界面主题不同--end		
	}
}
