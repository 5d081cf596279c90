/*
 * Shows a server-fetched list of replies for one item and lets the user post a new reply under it.
 * onCreate reads a SerializableCache from the "map" extra and takes the module and link values
 * from it. It requests the reply list and the member's avatar, then calls initView, so each
 * callback runs once initView has built the adapter. Fetched rows come from getData. sendData
 * posts the typed text and, on success, appends a local row built from the stored user name, the
 * avatar URL and the current time, then refreshes the list.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.AdapterForObjectCommon;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class Review extends BaseActivity implements View.OnClickListener {
	private ListView lvProduct;
	private TextView tvTitle;
	private Button btnBack;
	private Button btn_ser;
	private EditText txtcont;
	/**
	 * Reply rows shared by the callbacks: initView creates it empty, getData replaces it with the
	 * server list, and sendData appends to whichever list is current.
	 */
	private static List<Map<String, Object>> data = null;
	private AdapterForObjectCommon adapter = null;
	/**
	 * Values from the intent's SerializableCache, read by the ThemeConfig.module and
	 * ThemeConfig.link keys in onCreate and again when a reply is sent.
	 */
	private Map<String, String> map;
	private RelativeLayout layoutTopBg = null;
	private RelativeLayout layoutEditSearch = null;
	private RelativeLayout layoutMain = null;
	private List<HashMap<String, Object>> datahtml;
	private String userName = null;
	/**
	 * Filled by getNetWorkUserInfo and stays "" until that response arrives, so a reply posted
	 * earlier gets an empty avatar.
	 */
	private String imgIcon = ""; // 头像URL地址

	/** 通过URL获取数据 */
	private void getData(String module, String id) {
		// For module "news" and id "7" the request goes to host + "itemreply/news?i=7".
		String url = ApiHelper.HostServer(this.mPrefUtils) + String.format("%s/%s", "itemreply", module + "?i=" + id);
		Log.d("ProductCategory", "url" + url);
		mHttpGet.handleReq(url, new AsyncGetHandleCallback() {

			public void handleResult(Context context, String json, Map<String, Object> result) {
				System.out.println("result:" + result);
				if (result != null && result.size() > 0) {
					if (result != null && result.get("item") != null) {
						// The server list replaces the instance the adapter was built with, which
						// is why changeData is called after the loop.
						data = (List<Map<String, Object>>) result.get("item");
						for (int i = 0; i < data.size(); i++) {
							Map<String, Object> datacon = data.get(i);

							// 用内容列表中第一项的段落文本替换内容
							datahtml = (List<HashMap<String, Object>>) datacon.get("content");
							// Each row's content list is collapsed to the "p" value of its first
							// entry, so the adapter binds one value to tvContent.
							datacon.put("content", datahtml.get(0).get("p"));
						}
						adapter.changeData(data);
					}
				}
			}

			@Override
			public void handleEmpty(Context context) {
			}

			public void init(Context context) {
				// The dialog shown here is closed in finish.
				CommonUtil.showProgressDialog(Review.this);
			}

			public void finish(Context context) {
				CommonUtil.dismissProgressDialog();
			}
		});
	}

	private void getNetWorkUserInfo() {
		// Member id stored in preferences, appended as the "i" query value.
		String memberid = this.mPrefUtils.getData(R.string.pref_memberid, null);
		// 请求URL地址
		String url = ApiHelper.HostServer(this.mPrefUtils) + String.format("%s%s", "memberlist/member/?i=", memberid);
		mHttpGet.handleReq(url, new AsyncGetHandleCallback() {
			@Override
			public void handleResult(Context context, String url, Map<String, Object> result) {

				if (result != null && !result.isEmpty()) {
					if (result.get("item") != null) {
						List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("item");
						// Only the first returned member is read; if it has no ThemeConfig.imgname
						// field, imgIcon keeps its previous value.
						if (data != null && data.size() > 0 && data.get(0) != null && !data.get(0).isEmpty()) {
							Map<String, Object> map = data.get(0);
							Object o = null;
							if ((o = map.get(ThemeConfig.imgname)) != null) {
								imgIcon = (String.valueOf(o));
							}
						}
					}
				}
			}

			@Override
			public void handleEmpty(Context context) {
			}

			@Override
			public void init(Context context) {
			}

			@Override
			public void finish(Context context) {
			}
		});

	}

	/**
	 * 获取用户头像地址
	 */
	private String getUserInfo() {
		String memberid = mPrefUtils.getData(R.string.pref_memberid, null);
		if (TextUtils.isEmpty(memberid))
			return null;
		String key = CommonUtil.getSharePreferences(this, getString(R.string.person_icon));
		if (TextUtils.isEmpty(key))
			return null;
		// With pattern "a/%s" and member id "5" the result is "a/5".
		String iconUrl = String.format(key, memberid);
		return iconUrl;
	}

	/**
	 * 初始化view相关数据
	 */
	private void initView() {

		// Shown as the author of rows appended locally after a successful post.
		this.userName = CommonUtil.getSharePreferences(this, getString(R.string.pref_username));

		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutEditSearch = (RelativeLayout) findViewById(R.id.layoutEditSearch);
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);

		/** 初始化标题 */
		tvTitle = (TextView) findViewById(R.id.tv_title);

		CommonUtil.setTitle(tvTitle);

		btn_ser = (Button) findViewById(R.id.btn_ser);
		txtcont = (EditText) findViewById(R.id.txtcont);
		btn_ser.setOnClickListener(this);

		/** 初始化返回按钮 */
		btnBack = (Button) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		/** 初始化产品列表 */

		data = new ArrayList<Map<String, Object>>();
		lvProduct = (ListView) findViewById(R.id.lv_product);
		// An intent title that is non-empty overrides the title set by setTitle.
		if (this.getIntent() != null) {
			if (this.getIntent().getStringExtra(ThemeConfig.title) != null) {
				String titlemesg = this.getIntent().getStringExtra(ThemeConfig.title);
				if (!TextUtils.isEmpty(titlemesg)) {
					tvTitle.setText(titlemesg);
				}
			}
		}

		// One colour per bound column, in the same order as the keys below; the first slot, for
		// the image column, is empty.
		String[] textColor = new String[] { "", ThemeConfig.color12, ThemeConfig.color13, ThemeConfig.color13 };
		// Keys, view ids and the extra strings line up by position; the server host sits in the
		// slot paired with authorimage.
		adapter = new AdapterForObjectCommon(this, data, R.layout.item_list_4, new String[] { "authorimage", "username", "content", ThemeConfig.pubdate },
				new int[] { R.id.img0, R.id.lbl0, R.id.tvContent, R.id.lbl1 }, new String[] { ApiHelper.HostServer(this.mPrefUtils), "", "", "" },
				AdapterForObjectCommon.LoadMode.SERVER, R.drawable.icon_member_defualt, Constants.cellsmallsize(), false, textColor);
		lvProduct.setAdapter(adapter);

	}

	private void sendData(String module, String linkmodule, final String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("reply", linkmodule);
		// Content "Hello wonderful world" gives title "Hello wond"; content of ten characters or
		// fewer is used whole.
		String title = !TextUtils.isEmpty(content) && content.length() > 10 ? content.substring(0, 10) : content;
		params.put("title", title);
		// The module value selects the endpoint, giving host + "itemedit/" + module.
		String url = ApiHelper.HostServer(this.mPrefUtils) + String.format("itemedit/%s", module);
		mHttpPost.handleReq(url, params, new AsyncPostHandleCallback() {

			@Override
			public void init(Context context) {
				CommonUtil.showProgressDialog(Review.this);
			}

			@Override
			public void handleSuccess(Context context, Object jsonObj) {
				Log.d("Result", jsonObj.toString());
				{
					CommonUtils.showToast(Review.this, getString(R.string.submit_ok), Toast.LENGTH_LONG);

					// The row uses the same keys as fetched rows so it renders like them without
					// reloading the list.
					Map<String, Object> map = new HashMap<String, Object>();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

					map.put("content", content);
					map.put("username", userName);
					map.put("authorimage", imgIcon);
					map.put(ThemeConfig.pubdate, sdf.format(new Date()));
					data.add(map);
					adapter.changeData(data);

				}

			}

			@Override
			public void handleFailure(Context context, String json) {
				// The failure text is shown to the user exactly as received.
				CommonUtils.showToast(Review.this, json, Toast.LENGTH_LONG);
			}

			@Override
			public void finish(Context context) {
				CommonUtil.dismissProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch (v.getId()) {
		/** 返回按钮事件 */
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_ser:
			// Only non-empty input is sent; content is passed by value, so clearing the field
			// afterwards does not change the queued request.
			if (txtcont.getText() != null && txtcont.getText().toString().length() > 0) {
				sendData(map.get(ThemeConfig.module), map.get(ThemeConfig.link), txtcont.getText().toString());
				txtcont.getText().clear();
			} else {
				CommonUtils.showToast(getApplicationContext(), getString(R.string.input_nodata), Toast.LENGTH_SHORT);
			}

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_review);

		// Both requests are issued only when the intent carries the "map" extra.
		if (this.getIntent() != null) {
			if (this.getIntent().getSerializableExtra("map") != null) {

				SerializableCache obj = (SerializableCache) this.getIntent().getSerializableExtra("map");
				if (obj != null && obj.getMap() != null) {
					map = obj.getMap();
				}
				String module = "";
				String linkmodule = "";
				if (map != null && map.get(ThemeConfig.module) != null) {
					module = map.get(ThemeConfig.module);
				}
				if (map != null && map.get(ThemeConfig.link) != null) {
					linkmodule = map.get(ThemeConfig.link);
				}

				// The request is asynchronous; initView, which creates the adapter the callback
				// uses, runs right after.
				getData(module, linkmodule);
				// 预先获取用户信息
				this.getNetWorkUserInfo();
			}
		}

		this.initView();

		// 压入组件管理
		ComponentsManager.getComponentManager().pushComponent(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed, so no options menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The rows are redrawn each time the screen returns to the foreground.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		/** 设置标题栏字体颜色值 */
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);

		/** 加载背景图片 */
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");

		/** 加载标题背景图片 */
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");

		/** 加载顶部搜索图片区域背景 */
		JLCommonUtils.setViewBackgroundDrawable(this, layoutEditSearch, "edit_search.9.png");

		/** 加载返回按钮的背景图片 */
		JLCommonUtils.setViewBackgroundDrawable(this, btnBack, "btn_back_n.png");

		// Gives the send button separate normal and pressed images.
		JLCommonUtils.bindStateListDrawable(btn_ser, JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png"),
				JLCommonUtils.fetchDrawable(this, "btn_online_commit_pres.9.png"));
	}

}
