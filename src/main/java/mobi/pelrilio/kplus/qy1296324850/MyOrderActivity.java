/*
 * Lists the user's orders in a paged, pull-to-refresh list and lets a row trigger payment,
 * cancellation, deletion or confirmation, depending on the order's state. getData fetches the page
 * at pageIndex and either appends it to list or, after a refresh, replaces the contents of list
 * with it. list is the same instance the adapter renders, so notifyDataSetChanged is enough to
 * show the change. onRefresh and the payment callback both go through getFirstData, which resets
 * paging before fetching, and onLoadMore advances pageIndex. The adapter callback picks payment or
 * modifyOrderStatus for a tapped row, and a successful status change edits that row in place
 * rather than reloading.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.MyOrderAdapter;
import mobi.pelrilio.kplus.qy1296324850.alipay.AlipayExpress;
import mobi.pelrilio.kplus.qy1296324850.alipay.Result;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.listview.XListView;

public class MyOrderActivity extends BaseActivity implements XListView.IXListViewListener{
	
	/** 顶部标题栏 容器 */
	private RelativeLayout layoutTopBg = null;
	/** 标题栏 */
	private TextView tv_title = null;
	/** 标题栏 返回 */
	private Button btn_title_left = null;
	
	/** 订单列表 */
	private XListView listView = null;
	
	/** 刷新 下拉刷新类型*/
	private final String PULL = "pull";
	/** 刷新 上拉加载更多类型*/
	private final String LOAD_MORE = "load_more";
	/** 刷新类型*/
	private String pullType = LOAD_MORE;
	/** 总的数据 */
	private List<Map<String, Object>> list = null;
	/** 电子订单适配器 */
	private MyOrderAdapter adapter = null;
	/** 页数*/
	private int pageIndex = 1;
	/** 当前页数据 */
	private List<Map<String, Object>> data = null;
	/** 每页显示条数 */
	private int count = 10;
	/** 对话框 */
	private ProgressDialog mProgressDialog = null;
	/** 总和 */
	private int allCount = 10;
	
	/** 整个页面最外层 LinearLayout的容器对象 */
	private LinearLayout layoutMain = null;
	
	
	/**
	 * 获取我的订单数据
	 */
	private void getData() {
		// With count 10 and pageIndex 2 this gives the host followed by
		// "orderlist/product/?count=10&p=2".
		String url = ApiHelper.HostServer(mPrefUtils) + String.format("%s%s%s", 
				"orderlist/product/?count=", String.valueOf(count), "&p=" + String.valueOf(pageIndex));
		mHttpGet.handleReq(url, new AsyncGetHandleCallback(){


			// finish stops both list animations whatever the outcome, so a failed request does not
			// leave the spinner running.
			@Override
			public void finish(Context aContext) {
				CommonUtil.dismissProgressDialog();
				stopXListView();
				
			}

			@Override
			public void handleEmpty(Context aContext) {
				
			}

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Context aContext, String result,
					Map<String, Object> obj) {
				if(obj == null || obj.isEmpty()){
					stopXListView();
					listView.setPullLoadEnable(false);
				} else {
					// allCount tracks how many items are expected once this page is added and
					// grows by 10 per page. With a total of 25: page 1 gives 10>25 false, so
					// allCount becomes 20; page 2 makes it 30; on page 3, 30>25 disables load
					// more, and page 3 is still appended below. With a total of 10, load more is
					// disabled only after page 2.
					if(obj.get("total") != null && !TextUtils.isEmpty(String.valueOf(obj.get("total")))){
						String totalStr = String.valueOf(obj.get("total"));
						if(Integer.valueOf(allCount) > Integer.valueOf(totalStr)){
							stopXListView();
							listView.setPullLoadEnable(false);
						} else {
							allCount += 10;
						}
					}
				}
				if(obj != null && obj.size() > 0){
					// A response without "item" leaves the list untouched. On a PULL refresh the
					// accumulated list is cleared first, so the refreshed rows are not duplicated.
					// Clearing data empties the previous page's list, whose rows addAll has
					// already copied into list.
					if(obj != null && obj.get("item") != null){
						
						// 当发生 刷新总数据动作的时候，需要清空
						if(PULL.equals(pullType) && list != null)
							list.clear();
						
						// 当发生 刷新动作的时候，需要清空
						if(data != null)
							data.clear();
						
						// 赋值当前页数据
						data = (List<Map<String, Object>>)obj.get("item");
						
						// An empty page adds nothing, but the adapter is still notified.
						if(data != null && data.size() > 0) {
							
							// 将当前页数据添加到总的数据中
							list.addAll(data);
						}
						
						adapter.notifyDataSetChanged();
						
					}
				} else {
					stopXListView();
					listView.setPullLoadEnable(false);
				}
				
			}

			@Override
			public void init(Context aContext) {
				CommonUtil.showProgressDialog(MyOrderActivity.this);

			}});
	}
	
	/** 
	 * 获取第一页数据
	 */
	private void getFirstData(){
		// 设置刷新类型
		pullType = PULL;
		// 刷新 激活XListView 上拉加载更多功能
		listView.setPullLoadEnable(true);
		// 重新设置页数为第一页
		pageIndex = 1;
		// allCount is reset together with pageIndex, so the end-of-data check starts again from
		// the first page.
		allCount = 10;
		// 执行数据请求
		getData();
	}
	
	/**
	 * 初始化 页面
	 */
	private void initViews(){
		
		//初始化主窗口背景
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		
		//初始化 顶部标题栏 容器
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.orderlist));
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_left.setVisibility(View.VISIBLE);
		
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		// Both lists are created before the adapter receives list. The code afterwards only
		// changes this instance and never reassigns it, which keeps the adapter and the callbacks
		// reading the same rows.
		list = new ArrayList<Map<String,Object>>();
		data = new ArrayList<Map<String,Object>>();
		adapter = new MyOrderAdapter(this, list, Constants.cellmiddlesize(), new MyOrderAdapter.MyOrderCallBack() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void callBack(int index) {
				// Missing keys stay empty, and an empty state or payment_type makes the tap do
				// nothing.
				String state = "", link = "", title = "", payment_type = "";
				if(list.get(index) != null) {
					if(list.get(index).get("state") != null)
						state = String.valueOf(list.get(index).get("state"));
					if(list.get(index).get("payment_type") != null)
						payment_type = String.valueOf(list.get(index).get("payment_type"));
					if(list.get(index).get("link") != null)
						link = String.valueOf(list.get(index).get("link"));
					if(list.get(index).get("title") != null)
						title = String.valueOf(list.get(index).get("title"));
				}
				if(!TextUtils.isEmpty(state) && !TextUtils.isEmpty(payment_type)) {
					
					// payment_type "1" (online): state "0" pays, "1" calls modifyOrderStatus with
					// type 2, "2" with type 3. payment_type "0" (cash on delivery): state "0" or
					// "1" uses type 4, "2" uses type 3. Any other combination is ignored.
					if("1".equals(payment_type)) {
						
						if("0".equals(state)) {
							// 判断 该订单是否为在线支付，如果为 在线支付，支付宝支付已接通
							// 现跳转支付宝页面
							List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
							
							String total = "", product = "";
							if(list != null && list.size() > 0) {
								if(list.get(index) != null && list.get(index).get(ThemeConfig.total) != null)
									total = String.valueOf(list.get(index).get(ThemeConfig.total));
								// The product name comes only from the first entry of the goods
								// list; with no goods it stays empty.
								if(list.get(index).get(ThemeConfig.goods) != null) {
									goods = (List<Map<String, Object>>)list.get(index).get(ThemeConfig.goods);
									if(goods != null && goods.size() > 0 && goods.get(0) != null) {
										product = String.valueOf(goods.get(0).get(ThemeConfig.title));
									}
								}
								// The product name is passed both as product and as product info,
								// the order title as the overall name, and the total as the price.
								payment(link, title, product, product, total);
							}
							
						} else if("1".equals(state)) {// 终止订单
							
							modifyOrderStatus(index, link, 2);
						} 
						
						else if("2".equals(state)) {// 删除订单
							modifyOrderStatus(index, link, 3);
						}
						
					} else if("0".equals(payment_type)) {// 货到付款
						
						if("0".equals(state) || "1".equals(state)) {
							
							modifyOrderStatus(index, link, 4);
						} else if("2".equals(state)) {// 删除订单
							modifyOrderStatus(index, link, 3);
						}
						
					}
				}
			}
		});
		listView.setAdapter(adapter);
		
		// 返回按钮 绑定点击事件 
		btn_title_left.setOnClickListener(listener);		
		// The first load runs with pullType still LOAD_MORE and pageIndex 1; the list is still
		// empty, so there is nothing to clear.
		getData();
	}
	
	/**
	 * 终止订单/删除订单
	 * @param index
	 * @param link
	 */
	@SuppressWarnings("unchecked")
	private void modifyOrderStatus(final int index, String link, final int type) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		// Type 2 asks the server for state 10 and type 3 for state 3, both keyed by system_update
		// with the order link. Type 4 sends the link as system_examine with no state. Any other
		// type sends only isnext.
		if(type == 2) {
			params.put("system_update", link);
			params.put("state", "10");//订单状态
		} else if(type == 3) {
			params.put("system_update", link);
			params.put("state", "3");//订单状态
			
		} else if(type == 4) {
			params.put("system_examine", link);
		}
		params.put("isnext", "false");
		String url = JLCommonUtils.getApiUrl(this, mPrefUtils, "orderlist/goods");
		
		// This request uses its own dialog in mProgressDialog rather than the shared one, and
		// finish dismisses it only if it is still showing.
		mHttpPost.handleReq(url, params, new AsyncPostHandleCallback(){
			@Override
			public void init(Context aContext) {
				mProgressDialog = ProgressDialog.show(aContext, "", getString(R.string.submitting_msg), true);
			}

			@Override
			public void finish(Context aContext) {
				if(mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}

			@Override
			public void handleSuccess(Context aContext, Object result) {
				// The success toast appears for every success result, but the row is changed only
				// when result equals the String "1". Because this is Object equality, an Integer 1
				// would not match.
				CommonUtils.showToast(aContext, R.string.submit_ok, 0);
				if(!TextUtils.isEmpty(String.valueOf(result))) {
					if("1".equals(result)) {
						if(list != null && list.size() > 0) {
							// The tapped row's map is edited in place to mirror the server change:
							// type 4 sets isexamine to "-1", type 2 sets state "10", type 3 sets
							// state "3". The adapter then redraws the row without a refetch.
							Map<String, Object> map = list.get(index);
							if(map != null && !map.isEmpty()) {
								if(type == 4) {
									map.put("isexamine", "-1");
									
								} else if(type == 2) {
									map.put("state", "10");
								} else if(type == 3) {
									map.put("state", "3");
								}
								list.set(index, map);
								adapter.notifyDataSetChanged();
							}
						}
						
					}
				}
			}

			@Override
			public void handleFailure(Context aContext, String reason) {
				CommonUtils.showToast(aContext, reason, 0);
			}

			@Override
			public void handleUnavailableNetwork(Context aContext) {
				CommonUtils.showToast(aContext, R.string.network_unavaiable, 0);
			}});
	}
	
	/**
	 * 支付宝支付
	 * @param link
	 * @param totalname
	 * @param product
	 * @param productinfo
	 * @param price
	 */
	private void payment(String link, String totalname, String product, String productinfo, String price) {
		
		// The callback URL is formatted from alipay_call_back with the company id and host name.
		// When the pay callback fires, getFirstData reloads from page 1 so the order's new state
		// appears.
		@SuppressWarnings("unused")
		AlipayExpress payExpress = new AlipayExpress(this,  link, totalname,
				price, product, productinfo, String.format(getString(R.string.alipay_call_back), 
						getString(R.string.company_id), getString(R.string.host_name)), new Result.PayQuickCallBack() {

					@Override
					public void callBack(String result) {
						
						getFirstData();
					}
				});
	}
	
	/**
	 * 停止 XListView 的刷新与加载，并更新刷新时间
	 */
	private void stopXListView() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The refresh-time label shows the current time in the pattern held in R.string.time.
		SimpleDateFormat format = new SimpleDateFormat(getString(R.string.time));
		listView.setRefreshTime(format.format(new Date()));
	}
	
	/** 点击事件 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the back button is handled here; it closes the screen.
			switch (v.getId()) {
			case R.id.btn_title_left:
				MyOrderActivity.this.finish();
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder);
		
		
		ComponentsManager.getComponentManager().pushComponent(this);
		
		
		initViews();
		
		PaymentActivity pa = new PaymentActivity();
		pa.getAlipayInfo(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the Menu key; every other key gets the default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLoadMore() {
		pullType = LOAD_MORE;
		// pageIndex is advanced before fetching, and pullType LOAD_MORE makes the new page append
		// instead of replacing the list.
		pageIndex++;
		getData();
	}

	@Override
	public void onRefresh() {
		// A pull-down restarts from page 1 and re-enables load more through getFirstData.
		getFirstData();
	}
	
	@Override
	protected void onResume() {
		// The title colour and background images are reapplied on every resume, so theme changes
		// show up when the screen returns.
		super.onResume();
		//设置 订单列表 标题栏文字
		CommonUtil.setTextStyle(tv_title, ThemeConfig.color11);
		
		//设置整个页面最外层窗口的 背景图片
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		
		//设置 订单列表 最顶部大标题栏背景图片
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");	
			
		//设置 订单列表 返回按钮背景图片
		JLCommonUtils.setViewBackgroundDrawable(this, btn_title_left, "btn_back_n.png");

	}
}
