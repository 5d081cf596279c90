/*
 * Shows a server-side order list in an XListView. onCreate sets the layout, registers the activity
 * with ComponentsManager and calls initView, which wires the title buttons, the list and its
 * adapter and then calls getData. getData sends one HTTP GET and flattens each order's first
 * address and first goods entry into that order's own row map before passing the list to the
 * adapter. onResume reapplies the title style and background images each time the screen becomes
 * visible.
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
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.listview.XListView;

/**
 * 列表
 * 
 */
public class OrderList extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private TextView tv_title = null;
	private Button btn_left = null;
	private Button btn_right = null;
	private Button btn_screen = null;
	private XListView lvProduct = null;
	private LinearLayout ll_screen = null;
	private Button btn_submit = null;
	/**
	 * data holds the row maps bound to the adapter; after a response, data2 refers to the same
	 * list, typed with Object values so the nested "address" and "goods" lists can be read from
	 * each row.
	 */
	private List<Map<String,String>> data = null;
	private List<Map<String,Object>> data2 = null;
	private AdapterForCommon adapter = null;
	private String lasturl;
	private int pageindex = 1;
	private int count = 10;
	private String id;
	private RelativeLayout layoutTopBg = null;
	private LinearLayout layoutMain = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		// Registers this activity with the shared component manager before any view setup.
		ComponentsManager.getComponentManager().pushComponent(this); 
		
		initView();
	}
	
	private void initView()
	{
		layoutTopBg = (RelativeLayout)findViewById(R.id.layoutTopBg);
		layoutMain = (LinearLayout)findViewById(R.id.layoutMain);
		tv_title = (TextView)findViewById(R.id.tv_title);
		
		btn_left = (Button)findViewById(R.id.btn_title_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		
		// Any non-null "tab" extra hides the back button, whatever its value.
		if(getIntent() != null  && getIntent().getStringExtra("tab") != null){
			btn_left.setVisibility(View.GONE);
		}
		
		btn_right = (Button)findViewById(R.id.btn_title_right);
		btn_right.setOnClickListener(this);
		
		lvProduct = (XListView)findViewById(R.id.lv_product);
		// Both pull gestures are off, so swiping does not trigger onRefresh or onLoadMore while
		// these stay false.
		lvProduct.setPullLoadEnable(false);
		lvProduct.setPullRefreshEnable(false);
		lvProduct.setXListViewListener(this);
		
		data = new ArrayList<Map<String,String>>();
		
		// The layout's own title text stays unless the extra is present and non-empty.
		if(getIntent() != null  && getIntent().getStringExtra(ThemeConfig.title) != null){ 
			String title_str = getIntent().getStringExtra(ThemeConfig.title);
			if(!TextUtils.isEmpty(title_str)){
				tv_title.setText(title_str);
			}
		}
		// Colors pair by index with the ten keys below: index 0 (the image) gets an empty string,
		// and "title2" at index 3 gets color12.
		String[]colors = {"",ThemeConfig.color13,ThemeConfig.color13,ThemeConfig.color12,ThemeConfig.color14,ThemeConfig.color14,ThemeConfig.color13,ThemeConfig.color13,ThemeConfig.color13,ThemeConfig.color13};
		// Keys and view ids pair by index, so "price" fills R.id.lbl5 and "email" fills R.id.lbl9.
		// Reordering one array without the other puts values in the wrong views.
		adapter = new AdapterForCommon(OrderList.this, data, R.layout.item_order, new String[]{ThemeConfig.imgname,ThemeConfig.link,ThemeConfig.pubdate,"title2","count","price","name","phone","address","email"}, new int[]{R.id.img0,R.id.lbl1,R.id.lbl2,R.id.lbl3,R.id.lbl4,R.id.lbl5,R.id.lbl6,R.id.lbl7,R.id.lbl8,R.id.lbl9}, new String[]{ApiHelper.HostServer(mPrefUtils),"",getString(R.string.rmb),""}, AdapterForCommon.LoadMode.SERVER, R.drawable.default_icon,Constants.cellsmallsize() ,false,colors);
		lvProduct.setAdapter(adapter);
		lvProduct.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lvProduct.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long rowId) {
				// position is offset by one for the list header
				if(data.get(position-1) == null || data.get(position-1).get("link") == null){
					CommonUtil.showToast(getApplicationContext(), getString(R.string.server_remote_exception), 0);
				}
			}});
		getData();
	}
	private Map<String, String> map;
	private void getData()
    {
    	 // Always 10, so the request is the API host followed by orderlist/product/?count=10.
    	 int ncount = 10;
         String regurl = ApiHelper.HostServer(mPrefUtils)+ String.format("%s%s", "orderlist/product/?count=",ncount);
         Log.d("ProductCategory", "url" + regurl);
         // init shows the progress dialog and finish dismisses it, so the result is handled while
         // the dialog is showing.
         mHttpGet.handleReq(regurl, new AsyncGetHandleCallback() {

             @Override
             public void init(Context iContext) {
                 CommonUtil.showProgressDialog(OrderList.this);
             }

             @Override
             public void finish(Context iContext) {
                 CommonUtil.dismissProgressDialog();
             }

             @Override
             public void handleEmpty(Context iContext) {

             }

             @Override
             public void handleResult(Context iContext,String url,Map<String, Object> result) {
            	 
            		System.out.println("result:"+result);
         			// A null or empty result leaves the current list unchanged.
         			if(result != null && result.size() > 0 ){
         				
         				if(result != null && result.get("item") != null){
         					// Both casts refer to one list object, so writing through data.get(i)
         					// changes the same map that data2.get(i) reads.
         					data = (List<Map<String,String>>)result.get("item");
         					
         					data2 = (List<Map<String,Object>>)result.get("item");
         					
         					for( int i= 0; i < data2.size(); i++){
         						
         						// Only the first address is used. For an order with two addresses,
         						// its name, email, phone and address keys come from the first one.
         						List<Map<String,String>> list = (List<Map<String,String>>)data2.get(i).get("address");
         						if( list != null && !list.isEmpty() && list.get(0) != null){
	        						data.get(i).put("name", list.get(0).get("name")); 
	        						data.get(i).put("email", list.get(0).get("email")); 
	        						data.get(i).put("phone", list.get(0).get("phone")); 
	        						data.get(i).put("address", list.get(0).get("address")); 
         						}
         						
         						// Goods work the same way: the first item's "image" goes under
         						// "imgname" and its "title" under "title2", the key bound to lbl3.
         						List<Map<String,String>> list2 = (List<Map<String,String>>)data2.get(i).get("goods");
         						if( list2 != null && !list2.isEmpty() && list2.get(0) != null){
	        						data.get(i).put("imgname", list2.get(0).get("image")); 
	        						data.get(i).put("price", list2.get(0).get("price")); 
	        						data.get(i).put("title2", list2.get(0).get("title")); 
	        						data.get(i).put("count", list2.get(0).get("count")); 
         						}
         					}
         					
         					// The adapter receives the new list object, because data was replaced
         					// rather than filled.
         					adapter.changeData(data);
         				} 
         			}
            	}
        });
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing. Other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so the title style and the three backgrounds are loaded by file
		// name again each time.
		CommonUtil.setTextStyle(tv_title, ThemeConfig.color11);
		
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		JLCommonUtils.setViewBackgroundDrawable(this, btn_left, "btn_back_n.png");
	}
	
    @Override  
	public void onClick(View v) {  
		// The click sound plays for every click, including btn_right, which has no case below.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}  
	
	 private void onLoad() {
		 lvProduct.stopRefresh();
		 lvProduct.stopLoadMore();
		 // The refresh label uses the date pattern stored in R.string.time.
		 SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time));
		 lvProduct.setRefreshTime(sdf.format(new Date()));
	 }

	@Override
	public void onRefresh() {
		// Re-runs the full request, which replaces the adapter's list instead of appending to it.
		getData();
	}

	@Override
	public void onLoadMore() {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
