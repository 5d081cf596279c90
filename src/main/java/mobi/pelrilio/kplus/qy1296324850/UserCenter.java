/*
 * Runs the member center screen: onCreate reads a serialized theme map from the intent and, by its
 * "stylelist" value, builds either a list layout ("member1", initView) or an icon grid ("member2",
 * initView2), then wires the title bar and calls getData. getData fetches the member record and
 * copies nickname, mail, phone and real name into preferences, which later screens and onResume
 * read back. Taps go through onClick or the grid listener and open other screens, start the
 * location service, or open the photo picker. A picked avatar is uploaded on mHttpPost's executor,
 * the result is posted back to the main thread through mHandler, and the returned file name is
 * submitted to the member edit endpoint. onResume reapplies theme drawables and redisplays picked
 * images from static path fields.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.InputMethodUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLFileUpload;
import mobi.pelrilio.kplus.qy1296324850.adapter.UserCenterAdapter;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.JLGlobalStaticVariable;
import mobi.pelrilio.kplus.qy1296324850.bean.ResponseState;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.PhotoOptionsView;

/**
 * Implements View.OnClickListener so one onClick handles buttons from both layouts, dispatching on
 * view id; ids that exist only in the other layout simply never arrive.
 */
public class UserCenter extends BaseActivity implements View.OnClickListener {
	/**
	 * Action that LocationInfoReceiver filters on; location updates carrying this action are
	 * turned into a report request by reportLocation.
	 */
	private static final String ACTION_REPORT_LOCATION_INFO = "mobi.pelrilio.kplus.baseframework.ACTION_REPORT_LOCATION_INFO";
	private TextView lbl6, tv_sex, tv_age;
	private TextView username;
	private RelativeLayout layoutTopBg = null;
	private Button btnBack, btn_right;
	private Button modify_user, btn_submit;// 用户名和修改按钮
	private TextView tvTitle;
	private EditText tv_username;
	private ImageView iv_person_icon, iv_person_realname, iv_person_bg;
	private TextView lbl0, lbl1, lbl2, lbl3, lbl4, lbl5;
	private LinearLayout item_realname, item_userinfo;
	private LinearLayout item_mysave, ll_layout;
	private LinearLayout item_myorder, item_postlocation, item_password,
			item_chanageuser;
	private Button mes_num; // 消息
	/**
	 * Created and registered only inside onCreate's stylelist branch, so onDestroy checks for null
	 * before unregistering it.
	 */
	private LocationInfoReceiver mReceiver = null;
	private IntentFilter mFilter = null;
	/**
	 * Shared by uploadImage and reportLocation; whichever call set it last is the dialog that the
	 * later dismiss calls close.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * False means the name field is read-only and the button offers editing; true means the field
	 * is editable and the next tap submits the name through updateUser.
	 */
	private boolean modityUserflag = false;
	private PhotoOptionsView mPhotoOptionsView = null;
	/**
	 * Static, so the tapped view and the picked paths outlive this instance; onClick sets the
	 * tapped view before the picker opens, and the picker callback reads its id to decide which
	 * path field to fill.
	 */
	private static ImageView mCurrentImageView = null;
	/**
	 * Local file paths of picked images; onResume redisplays any that are non-null, so a pick
	 * stays visible after the activity is recreated in the same process.
	 */
	private static String iv_person_icon_path = null;
	private static String iv_person_bg_path = null;
	private static String iv_person_realname_path = null;
	/**
	 * Handle to the running upload task; cancelled with interruption when the upload dialog is
	 * cancelled or the activity is destroyed.
	 */
	private Future<?> mUploadFuture = null;
	/**
	 * Built with the activity on the main thread, so UploadRunnable posts through it to move
	 * result handling off the executor thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Crop size for the top background picture; set only by initView2 (width scaled from the
	 * screen width, height 150).
	 */
	private int mBgWidth, mBgHeight = 0;
	private int mPhotoWidth, mPhotoHeight;
	private String mMemberid = null;
	private BitmapUtils mBitmapUtils;
	private BitmapDisplayConfig mDisplayConfig;
	private File mFile;
	/**
	 * True only for the "member2" grid layout; onResume uses it to pick which set of views to
	 * style.
	 */
	private boolean status = false;
	private ImageView imgPhotoFg;
	private LinearLayout layoutUserT;
	private TextView tv_username2;
	/**
	 * Login broadcast receiver, registered in onResume with an IntentFilter for Login.LOGINED.
	 */
	private Receiver receiver = new Receiver();

	/**
	 * On a Login.LOGINED broadcast with a non-empty "name" extra, writes that name into whichever
	 * username field the current layout has; an absent or empty name changes nothing.
	 */
	public class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Login.LOGINED.equals(action)) {
				if (intent != null && intent.getStringExtra("name") != null
						&& !"".equals(intent.getStringExtra("name"))) {
					if (tv_username != null) {
						tv_username.setText(intent.getStringExtra("name"));
					}
					if (tv_username2 != null) {
						tv_username2.setText(intent.getStringExtra("name"));
					}

				}
			}

		}

	}

	/**
	 * When the intent has no "map" extra, or the map has no stylelist entry, no layout is set and
	 * only the component registration runs.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {
			map = ((SerializableCache) getIntent().getSerializableExtra("map"))
					.getMap();
			// "member1" selects the list layout and "member2" the grid layout; initView or
			// initView2 must run before getData because they read mMemberid, which getData puts in
			// its request.
			if (map.get(ThemeConfig.stylelist) != null) {
				if (map.get(ThemeConfig.stylelist).equals("member1")) {
					setContentView(R.layout.activity_usercenter);
					initView();
					getData();
				} else if (map.get(ThemeConfig.stylelist).equals("member2")) {
					setContentView(R.layout.activity_usercenter2);
					status = true;
					initView2();
					getData();
				}

				// Runs after setContentView so the title bar views exist in whichever layout was
				// inflated.
				initViews();
				CommonUtil.setTitle(tvTitle);

				/**
				 * 注册广播
				 */
				mReceiver = new LocationInfoReceiver();
				mFilter = new IntentFilter();
				mFilter.addAction(ACTION_REPORT_LOCATION_INFO);
				registerReceiver(mReceiver, mFilter);
			}

		}
		// Registers the activity with the component manager whatever branch was taken above.
		ComponentsManager.getComponentManager().pushComponent(this);

	}

	/**
	 * 处理图片上传结果
	 */
	private class UploadResultRunnable implements Runnable {
		private Context mContext = null;
		private List<Map<String, Object>> mResult = null;

		public UploadResultRunnable(Context context,
				List<Map<String, Object>> result) {
			mContext = context;
			mResult = result;
		}

		@Override
		public void run() {
			// 判断处理文件上传返回结果
			if (mResult == null || "".equals(mResult)) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				CommonUtils.showToast(mContext,
						mContext.getString(R.string.upload_fail),
						Toast.LENGTH_SHORT);
				return;
			}

			// A single entry with the FAIL state aborts the whole submission, even if other
			// entries succeeded.
			if (isUploadFailure(mResult)) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				CommonUtils.showToast(mContext,
						mContext.getString(R.string.upload_fail),
						Toast.LENGTH_SHORT);
				return;
			}

			// 提交照片
			submitPhoto(setEnclosure(mResult));
		}

	}

	/**
	 * 上传图片
	 */
	private class UploadRunnable implements Runnable {
		private Context mContext = null;

		public UploadRunnable(Context context) {
			mContext = context;
		}

		@Override
		public void run() {
			// Synchronized wrapper because the list is filled on the executor thread and read
			// later on the main thread.
			List<Map<String, Object>> list = Collections
					.synchronizedList((new ArrayList<Map<String, Object>>()));
			// 上传图片
			if (iv_person_icon.getTag() != null) {
				JLFileUpload jlFileUpload = new JLFileUpload(mContext);
				// Upload address is assembled from the company_id and host_name string resources
				// plus an upload path that asks for a jpg extension and a JSON reply.
				Map<String, Object> map = jlFileUpload.upload(new File(
						iv_person_icon.getTag().toString()), String.format(
						"http://%s.%s%s",
						mContext.getString(R.string.company_id),
						mContext.getString(R.string.host_name),
						"action/upload?ext=jpg&type=json"));
				list.add(map);
			}
			// Posted even when nothing was uploaded, so the main thread still gets a result and
			// the progress dialog is handled.
			mHandler.post(new UploadResultRunnable(mContext, list));
		}
	}

	/**
	 * 接受位置信息
	 *
	 */
	private class LocationInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null || ACTION_REPORT_LOCATION_INFO != intent.getAction()) {
				return;
			}

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				reportLocation(bundle);
			}
		}
	}

	/**
	 * Theme settings passed in the intent, keyed by ThemeConfig keys such as stylelist.
	 */
	private Map<String, String> map = null;

	/**
	 * 请求网络加载会员信息
	 *
	 */
	private void getData() {
		String url = String.format("%s%s",
				ApiHelper.HostServer(mPrefUtils), "memberlist/member/?i=" + mMemberid);
		Log.d("ProductCategory", "url" + url);
		mHttpGet.handleReq(url, new AsyncGetHandleCallback() {

			@Override
			public void init(Context context) {

			}

			@Override
			public void handleResult(Context context, String result,
					Map<String, Object> map) {
				System.out.println("result:" + map);

				if (map != null) {
					if (map.size() > 0) {
						if (map != null && map.get("item") != null) {
							System.out.println("result:"
									+ map.get("item"));
							data = (List<HashMap<String, Object>>) map
									.get("item");
							if (data != null) {
								if (data.get(0).get("nickname") != null) {
									mPrefUtils.saveData(
											R.string.pref_nickname, data.get(0)
													.get("nickname").toString());
								}
								if (data.get(0).get("mail") != null
										&& data.get(0).get("mail").toString()
												.length() > 0) {
									mPrefUtils.saveData(
											R.string.pref_mail, data.get(0)
													.get("mail").toString());
								}
								if (data.get(0).get("isexamine") != null
										&& data.get(0).get("isexamine")
												.equals("1")) {
									// Telephone wins over mobilephone: with telephone "123" and
									// mobilephone "456" the preference gets "123"; mobilephone is
									// used only when telephone is missing or empty.
									if (data.get(0).get("telephone") != null
											&& data.get(0).get("telephone")
													.toString().length() > 0) {
										mPrefUtils.saveData(
												R.string.pref_mobile, data
														.get(0)
														.get("telephone")
														.toString());
									} else if (data.get(0).get("mobilephone") != null
											&& data.get(0)
													.get("mobilephone")
													.toString().length() > 0) {
										mPrefUtils.saveData(
												R.string.pref_mobile, data
														.get(0)
														.get("mobilephone")
														.toString());
									}

									if (data.get(0).get("title") != null) {
										mPrefUtils.saveData(
												R.string.pref_real_name, data
														.get(0)
														.get("title")
														.toString());
									}
									if (iv_person_realname != null) {
										iv_person_realname
												.setVisibility(View.VISIBLE);
									}
								} else {
									if (iv_person_realname != null) {
										iv_person_realname
												.setVisibility(View.GONE);
									}
								}

								// The avatar is replaced only when an image name is present,
								// non-empty and not ThemeConfig.no_pic. With imgpath "a/" and name
								// "b.jpg" the address is ImgServer() + "a/b.jpg"; without imgpath
								// it is ImgServer() + "b.jpg".
								String image_name = (String) data.get(0)
										.get(ThemeConfig.imgname);
								String url;
								if (image_name != null
										&& image_name.length() > 0
										&& !image_name
												.equals(ThemeConfig.no_pic)) {// 如果图片存在的话才去执行替换
									if (data.get(0).get(ThemeConfig.imgpath) != null) {
										url = ApiHelper.ImgServer()
												+ data.get(0)
														.get(ThemeConfig.imgpath)
														.toString() + image_name;
									} else {
										url = ApiHelper.ImgServer()
												+ image_name;
									}
									if (iv_person_icon != null) {
										// Uses a new BitmapUtils rather than mBitmapUtils, so the
										// pause, stop and close calls on mBitmapUtils in the
										// lifecycle methods do not reach this load.
										BitmapUtils bitmapUtils = new BitmapUtils(
												UserCenter.this);
										bitmapUtils.display(iv_person_icon,
												url);
									}

								}
							}

						}

					}
				}

			}

			@Override
			public void handleEmpty(Context context) {

			}

			// Closes the CommonUtil progress dialog after success, empty or failed replies alike.
			@Override
			public void finish(Context context) {
				CommonUtil.dismissProgressDialog();
			}

		});
	}

	/**
	 * Builds the grid entries in display order; each map holds the drawable id as a string, the
	 * shown name and an image file name. Orders appear when a "product" or "goods" module exists
	 * and the shop car only with "goods", so a theme with "goods" gets 8 entries, one with only
	 * "product" gets 7, and one with neither gets 6.
	 */
	private List<HashMap<String, String>> getList() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map_bottom;
		map_bottom = new HashMap<String, String>();

		map_bottom.put("icon", String.valueOf((R.drawable.btn_member_realname)));
		map_bottom.put("name", getString(R.string.real_name));
		map_bottom.put("img", "btn_member_realname.png");
		list.add(map_bottom);
		map_bottom = new HashMap<String, String>();

		map_bottom.put("icon", String.valueOf((R.drawable.btn_member_userinfo)));
		map_bottom.put("name", getString(R.string.personinfo));
		map_bottom.put("img", "btn_member_userinfo.png");
		list.add(map_bottom);

		map_bottom = new HashMap<String, String>();
		map_bottom.put("icon", String.valueOf((R.drawable.btn_member_setpass)));
		map_bottom.put("name", getString(R.string.set_password));
		map_bottom.put("img", "btn_member_setpass.png");
		list.add(map_bottom);

		if (isMyOrder()||isShopCar()) {
			map_bottom = new HashMap<String, String>();
			map_bottom.put("icon", String.valueOf((R.drawable.btn_member_myorder)));
			map_bottom.put("name", getString(R.string.orderlist));
			map_bottom.put("img", "btn_member_myorder.png");
			list.add(map_bottom);
		}
		
		if(isShopCar()){
			map_bottom = new HashMap<String, String>();
			map_bottom.put("icon", String.valueOf((R.drawable.icon_shop_car)));
			map_bottom.put("name", getString(R.string.shop_car));
			map_bottom.put("img", "icon_shop_car.png");
			list.add(map_bottom);
		}
		

		map_bottom = new HashMap<String, String>();
		map_bottom.put("icon", String.valueOf((R.drawable.btn_member_mysave)));
		map_bottom.put("name", getString(R.string.collectlist));
		map_bottom.put("img", "btn_member_mysave.png");
		list.add(map_bottom);

		map_bottom = new HashMap<String, String>();
		map_bottom.put("icon",
				String.valueOf((R.drawable.btn_member_postlocation)));
		map_bottom.put("name", getString(R.string.location));
		map_bottom.put("img", "btn_member_postlocation.png");
		list.add(map_bottom);

		map_bottom = new HashMap<String, String>();
		map_bottom.put("icon",
				String.valueOf((R.drawable.btn_member_chanageuser)));
		map_bottom.put("name", getString(R.string.change_acount));
		map_bottom.put("img", "btn_member_chanageuser.png");
		list.add(map_bottom);

		return list;
	}

	/**
	 * Sets up the grid layout. Grid clicks are dispatched by comparing the entry's shown name with
	 * string resources in a fixed order, so if two of those strings had the same text the first
	 * matching branch would win. It also loads the cached background image and connects the photo
	 * picker.
	 */
	private void initView2() {
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);

		gridView = (GridView) findViewById(R.id.gridView);
		list = getList();

		adapter = new UserCenterAdapter(UserCenter.this, list);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (getString(R.string.real_name).equals(
						list.get(position).get("name"))) {
					if (JLCommonUtils.isLogined(mPrefUtils)) {
						startActivity(new Intent(getApplicationContext(),
								VipcheckActivity.class));
					} else {
						CommonUtils.showToast(getApplicationContext(),
								R.string.error_unlogin_msg, Toast.LENGTH_LONG);
					}

				} else if (getString(R.string.personinfo).equals(
						list.get(position).get("name"))) {
					CommonUtil.changeActivity(UserCenter.this,
							ModifyUserInfo.class,
							getString(R.string.modify_per));

				} else if (getString(R.string.set_password).equals(
						list.get(position).get("name"))) {

					CommonUtil.changeActivity(UserCenter.this,
							ModifyPwd.class, getString(R.string.modify_pwd_title));

					
				} else if (getString(R.string.orderlist).equals(
						(CharSequence) list.get(position).get("name"))) {
					
					CommonUtil.changeActivity(UserCenter.this,
							MyOrderActivity.class);
				
				} else if (getString(R.string.shop_car).equals(
						(CharSequence) list.get(position).get("name"))) {
					
					
					CommonUtil.changeActivity(UserCenter.this,
							ShopCarActivity.class);
				
				} else if (getString(R.string.collectlist).equals(
						(CharSequence) list.get(position).get("name"))) {
					

					CommonUtil.changeActivity(UserCenter.this,
							CollectList.class, getString(R.string.collect));
				
				} else if (getString(R.string.location).equals(
						(CharSequence) list.get(position).get("name"))) {
					
						// Enables the global location flag and starts LocationService only when a
						// service named after the package plus ".LocationService" is not already
						// running, so repeated taps do not start it again.
						if (JLCommonUtils.isLogined(mPrefUtils)) {
							JLGlobalStaticVariable.EnableLocationReport = true;
							String serviceName = String.format("%s.%s",
									CommonUtils.getPackageName(getApplicationContext()),
									"LocationService");
							if (!CommonUtils.isServiceRunning(getApplicationContext(),
									serviceName)) {
								// 启动服务
								Intent intent = new Intent(
										getApplicationContext(),
										LocationService.class);
								startService(intent);
							}
						} else {
							CommonUtils.showToast(getApplicationContext(),
									R.string.error_unlogin_msg,
									Toast.LENGTH_LONG);
						}

					
				} else if (getString(R.string.change_acount).equals(
						(CharSequence) list.get(position).get("name"))) {
					CommonUtil.changeActivity(UserCenter.this, Login.class,
 getString(R.string.login_title));
				}

			}
		});

		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		imgPhotoFg = (ImageView) findViewById(R.id.imgPhotoFg);
		layoutUserT = (LinearLayout) findViewById(R.id.layoutUserT);
		tv_username2 = (TextView) findViewById(R.id.tv_username2);
		// Shows the stored username here; the list layout instead prefers the nickname.
		tv_username2.setText(mPrefUtils.getData(R.string.pref_username, ""));
		mBitmapUtils = new BitmapUtils(this);
		// One loader thread for the background image.
		mBitmapUtils.configThreadPoolSize(1);
		mDisplayConfig = new BitmapDisplayConfig();
		mDisplayConfig.setShowOriginal(true);
		mMemberid = mPrefUtils.getData(R.string.pref_memberid, null);
		// Avatar crop size is a fixed 104 square; background crop width comes from
		// CommonUtils.getBaseSize applied to the screen width, height fixed at 150.
		mPhotoHeight = 104;
		mPhotoWidth = 104;
		mBgWidth = CommonUtils.getBaseSize(this,
				getResources().getDisplayMetrics().widthPixels);
		mBgHeight = 150;
		iv_person_icon = (ImageView) findViewById(R.id.iv_person_icon);
		iv_person_bg = (ImageView) findViewById(R.id.iv_person_bg);
		iv_person_realname = (ImageView) findViewById(R.id.iv_person_realname);
		// The real-name badge stays hidden until getData finds "isexamine" equal to "1".
		iv_person_realname.setVisibility(View.GONE);

		iv_person_icon.setOnClickListener(this);
		iv_person_bg.setOnClickListener(this);
		// The cached background sits under the member id folder as member_topbg.jpg, the same path
		// the picker crops to; clearing its cache entry first makes a newly cropped file with the
		// same path be decoded again instead of served from the loader cache.
		if (KplusApp.mFileOperate != null && !TextUtils.isEmpty(mMemberid)) {
			mFile = KplusApp.mFileOperate.getFile(String.format("%s/%s", mMemberid,
 "member_topbg.jpg"));
			if (mFile != null && mFile.exists() && mFile.isFile()) {
				mBitmapUtils.clearCache(mFile.toString());
				mBitmapUtils.display(iv_person_bg, mFile.getAbsolutePath(),
						mDisplayConfig,
						new BitmapLoadCallBack<ImageView>() {

							@Override
							public void onLoadCompleted(ImageView container,
									String uri, final Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								container.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(ImageView container,
									String uri, Drawable drawable) {
								// A failed load leaves the background empty rather than showing a
								// stale bitmap.
								container.setImageBitmap(null);
							}
						});
			}
		}

		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)) {
			if (getIntent() != null && getIntent().getStringExtra("metro") != null) {
				CommonUtil.setSideButton(this, btnBack, btn_right);
			}

		}

		// Picker callback: stores a non-empty path in the field for the tapped view, redisplays
		// every stored image and tags each view with its path. Only the avatar starts an upload;
		// the background is shown locally only. An empty path stores nothing, but a tapped avatar
		// still uploads using its existing tag.
		mPhotoOptionsView = (PhotoOptionsView) findViewById(R.id.photoOptionView);
		mPhotoOptionsView
				.setFetchImageCallback(new PhotoOptionsView.FetchImageCallback() {

					@Override
					public void handleResult(String path) {
						if (!path.isEmpty()) {
							switch (mCurrentImageView.getId()) {
							case R.id.iv_person_icon:
								iv_person_icon_path = path;
								break;
							case R.id.iv_person_bg:
								iv_person_bg_path = path;
								break;
							case R.id.iv_person_realname:
								iv_person_realname_path = path;
								break;
							}
						}

						// 加载图片
						if (iv_person_bg_path != null) {
							iv_person_bg.setImageBitmap(BitmapFactory
									.decodeFile(iv_person_bg_path));
							iv_person_bg.setTag(iv_person_bg_path);

						}

						if (iv_person_icon_path != null) {
							iv_person_icon.setImageBitmap(BitmapFactory
									.decodeFile(iv_person_icon_path));
							iv_person_icon.setTag(iv_person_icon_path);
						}

						if (iv_person_realname_path != null) {
							iv_person_realname.setImageBitmap(BitmapFactory
									.decodeFile(iv_person_realname_path));
							iv_person_realname.setTag(iv_person_realname_path);
						}
						// Upload only for the avatar; uploadImage shows the dialog and starts
						// UploadRunnable, which reads the tag set just above.
						if (mCurrentImageView.getId() == R.id.iv_person_icon) {
							uploadImage(UserCenter.this);
						}
					}
				});
	}

	private Button regsiter;

	/**
	 * Sets up the list layout: hides the shop car row without a "goods" module and the orders row
	 * unless "product" or "goods" exists, and shows the nickname, falling back to the username
	 * when the nickname is empty. The name field starts disabled until the modify button is
	 * tapped.
	 */
	private void initView() {

		tvShopCarLine=(TextView) findViewById(R.id.tvShopCarLine);
		tvMyOrderLine=(TextView) findViewById(R.id.tvMyOrderLine);
		
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);

		imgMeberOrder = (ImageView) findViewById(R.id.imgMeberOrder);
		imgMemberSave = (ImageView) findViewById(R.id.imgMemberSave);
		imgMemberPost = (ImageView) findViewById(R.id.imgMemberPost);
		imgMemberRealName = (ImageView) findViewById(R.id.imgMemberRealName);
		imgMemberSetPass = (ImageView) findViewById(R.id.imgMemberSetPass);
		imgMemberU = (ImageView) findViewById(R.id.imgMemberU);
		tvNickName = (TextView) findViewById(R.id.tvNickName);

		item_shopcar = (LinearLayout) findViewById(R.id.item_shopcar);
		ivShopCar = (ImageView) findViewById(R.id.ivShopCar);
		tvShopCar = (TextView) findViewById(R.id.tvShopCar);
		item_shopcar.setOnClickListener(this);
	

		if (!isShopCar()) {
			item_shopcar.setVisibility(View.GONE);
			tvShopCarLine.setVisibility(View.GONE);
		}

		tv_username = (EditText) findViewById(R.id.tv_username);
		tv_username.setEnabled(false);

		if ((mPrefUtils.getData(R.string.pref_nickname, "").length()) <= 0) {
			tv_username.setText(mPrefUtils.getData(R.string.pref_username, ""));
		} else {
			tv_username
					.setText(mPrefUtils.getData(R.string.pref_nickname, ""));
		}
		modify_user = (Button) findViewById(R.id.modify_user);
		modify_user.setOnClickListener(this);
		// 设置修改密码的触发事件
		item_password = (LinearLayout) findViewById(R.id.item_password);
		item_password.setOnClickListener(this);

		// 设置实名认证的触发事件
		item_realname = (LinearLayout) findViewById(R.id.item_realname);
		item_realname.setOnClickListener(this);
		// 设置修改用户的触发事件
		item_userinfo = (LinearLayout) findViewById(R.id.item_userinfo);
		item_userinfo.setOnClickListener(this);
		item_postlocation = (LinearLayout) findViewById(R.id.item_postlocation);
		item_postlocation.setOnClickListener(this);

		item_myorder = (LinearLayout) findViewById(R.id.item_myorder);
		item_myorder.setOnClickListener(this);
		
		if (!isMyOrder() && !isShopCar()) {
			item_myorder.setVisibility(View.GONE);
			tvMyOrderLine.setVisibility(View.GONE);
		}

		item_mysave = (LinearLayout) findViewById(R.id.item_mysave);
		item_mysave.setOnClickListener(this);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		// 隐藏实名认证的图片
		iv_person_realname = (ImageView) findViewById(R.id.iv_person_realname);
		iv_person_realname.setVisibility(View.GONE);
		lbl0 = (TextView) findViewById(R.id.lbl0);
		lbl1 = (TextView) findViewById(R.id.lbl1);
		lbl2 = (TextView) findViewById(R.id.lbl2);
		lbl3 = (TextView) findViewById(R.id.lbl3);
		lbl4 = (TextView) findViewById(R.id.lbl4);
		lbl5 = (TextView) findViewById(R.id.lbl5);

		// 获取会员ID
		mMemberid = mPrefUtils.getData(R.string.pref_memberid, null);

		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)) {
			if (getIntent() != null && getIntent().getStringExtra("metro") != null) {
				CommonUtil.setSideButton(this, btnBack, btn_right);
			}

		}
	}

	/**
	 * True when any non-null entry of ThemeConfig.barlist, then of menulist, has module "product"
	 * or "goods"; null or empty lists count as no match.
	 */
	private boolean isMyOrder() {
		if (ThemeConfig.barlist != null && ThemeConfig.barlist.size() > 0) {
			for (int i = 0; i < ThemeConfig.barlist.size(); i++) {
				if (ThemeConfig.barlist.get(i) != null
						&& ThemeConfig.barlist.get(i).get("module") != null) {
					if ("product".equals(ThemeConfig.barlist.get(i).get(
							"module"))|| "goods".equals(ThemeConfig.barlist.get(i).get(
									"module"))) {
						return true;
					}
				}
			}
		}
		if (ThemeConfig.menulist != null && ThemeConfig.menulist.size() > 0) {
			for (int i = 0; i < ThemeConfig.menulist.size(); i++) {
				if (ThemeConfig.menulist.get(i) != null
						&& ThemeConfig.menulist.get(i).get("module") != null) {

					if ("product".equals(ThemeConfig.menulist.get(i).get(
							"module"))
							|| "goods".equals(ThemeConfig.menulist.get(i).get(
									"module"))) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Same scan as isMyOrder but only "goods" counts, so whenever this returns true isMyOrder does
	 * too.
	 */
	private boolean isShopCar() {
		if (ThemeConfig.barlist != null && ThemeConfig.barlist.size() > 0) {
			for (int i = 0; i < ThemeConfig.barlist.size(); i++) {
				if (ThemeConfig.barlist.get(i) != null
						&& ThemeConfig.barlist.get(i).get("module") != null) {
					if ("goods".equals(ThemeConfig.barlist.get(i)
							.get("module"))) {
						return true;
					}
				}
			}
		}
		if (ThemeConfig.menulist != null && ThemeConfig.menulist.size() > 0) {
			for (int i = 0; i < ThemeConfig.menulist.size(); i++) {
				if (ThemeConfig.menulist.get(i) != null
						&& ThemeConfig.menulist.get(i).get("module") != null) {

					if ("goods".equals(ThemeConfig.menulist.get(i).get(
							"module"))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private GridView gridView;
	private LinearLayout item_shopcar;
	private ImageView imgMeberOrder, imgMemberSave, imgMemberPost,
			imgMemberRealName, imgMemberSetPass, imgMemberU, ivShopCar;
	private TextView tvNickName, tvShopCar,tvShopCarLine,tvMyOrderLine;
	private List<HashMap<String, String>> list;
	private UserCenterAdapter adapter;

	/**
	 * 初始化标题栏
	 */
	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.usercenter_title);
		btnBack = (Button) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		// 作为标签页打开时隐藏返回按钮
		if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
			btnBack.setVisibility(View.GONE);
		}

		if (getIntent() != null && getIntent().getStringExtra(ThemeConfig.title) != null) {
			String title = getIntent().getStringExtra(ThemeConfig.title);
			if (!TextUtils.isEmpty(title)) {
				tvTitle.setText(title);
			}
		}
		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)) {
			if (getIntent() != null && getIntent().getStringExtra("metro") != null) {
				btn_right = (Button) findViewById(R.id.btn_title_right);
				btn_right.setVisibility(View.VISIBLE);
				btn_right.setOnClickListener(this);
				isMetro = true;

			}

		}
	}

	/**
	 * Set only by initViews; decides how the side buttons behave in onClick and how onResume
	 * styles the back button.
	 */
	private boolean isMetro = false;

	/**
	 * 个人中心对应的触发事件
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Plays the click sound first, so every tap routed here makes it, whatever branch follows.
		JLCommonUtils.playClickSoundEffect(mPrefUtils,
				mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_title_left:
			Side.sideLeft(this, isMetro);
			break;
		case R.id.btn_title_right:
			Side.sideRight(isMetro);
			break;
		case R.id.btn_submit:
			CommonUtil.changeActivity(UserCenter.this, Login.class,
					getString(R.string.login_title));
			break;
		case R.id.modify_user:
			// Two-step edit: the first tap enables the field and relabels the button as submit;
			// the second sends the name. The flag is reset only by updateUser's success callback,
			// so after a failure the next tap submits again.
			if (modityUserflag == false) {
				modify_user.setText(getString(R.string.button_submit));
				tv_username.setEnabled(true);
				// 设置标志量
				modityUserflag = true;
			} else {
				// 修改用户名操作
				updateUser(UserCenter.this, tv_username.getText().toString());

			}

			break;
		case R.id.item_realname:
			if (JLCommonUtils.isLogined(mPrefUtils)) {
				startActivity(new Intent(getApplicationContext(),
						VipcheckActivity.class));
			} else {
				CommonUtils.showToast(getApplicationContext(),
						R.string.error_unlogin_msg, Toast.LENGTH_LONG);
			}

			break;
		case R.id.item_userinfo:
			CommonUtil.changeActivity(UserCenter.this, ModifyUserInfo.class,
					getString(R.string.modify_per));
			break;
		case R.id.item_password:
			CommonUtil.changeActivity(UserCenter.this, ModifyPwd.class, getString(R.string.modify_pwd_title));
			break;
		case R.id.item_myorder:
			
			CommonUtil.changeActivity(UserCenter.this, MyOrderActivity.class);
			
			break;
		case R.id.item_shopcar:
			
			CommonUtil.changeActivity(UserCenter.this, ShopCarActivity.class);
			
			break;
		case R.id.item_mysave:
			CommonUtil.changeActivity(UserCenter.this, CollectList.class,
 getString(R.string.collect));
			break;
		case R.id.item_postlocation:
			if (JLCommonUtils.isLogined(mPrefUtils)) {
				JLGlobalStaticVariable.EnableLocationReport = true;
				String serviceName = String.format("%s.%s",
						CommonUtils.getPackageName(getApplicationContext()),
						"LocationService");
				if (!CommonUtils.isServiceRunning(getApplicationContext(), serviceName)) {
					// 启动服务
					Intent intent = new Intent(getApplicationContext(),
							LocationService.class);
					startService(intent);
				}
			} else {
				CommonUtils.showToast(getApplicationContext(),
						R.string.error_unlogin_msg, Toast.LENGTH_LONG);
			}

			break;
		// Needs a member id, otherwise the not-logged-in toast is shown. The background crops to
		// member_topbg.jpg at the background size; the picker slides up only if it is not already
		// rendered, but the tapped view is recorded in either case.
		case R.id.iv_person_bg:
			if (!TextUtils.isEmpty(mMemberid)) {
				mPhotoOptionsView.setmIsCrop(true,
						String.format("%s/%s", mMemberid, "member_topbg.jpg"),
						mBgWidth, mBgHeight);
				if (!mPhotoOptionsView.ismIsRendered()) {
					mPhotoOptionsView.setmIsRendered(true);
					// 弹出图片选择视图
					mPhotoOptionsView.slideUp(getApplicationContext());
				}
				mCurrentImageView = (ImageView) v;
				InputMethodUtils.hideSoftKeyboard(getApplicationContext(), mCurrentImageView);
			} else {
				CommonUtils.showToast(getApplicationContext(),
						R.string.error_unlogin_msg, Toast.LENGTH_SHORT);
			}

			break;
		case R.id.iv_person_icon:
			// The avatar crops to photo.jpg as a square of mPhotoWidth on each side.
			if (!TextUtils.isEmpty(mMemberid)) {
				mPhotoOptionsView.setmIsCrop(true,
						String.format("%s/%s", mMemberid, "photo.jpg"),
						mPhotoWidth, mPhotoWidth);
				if (!mPhotoOptionsView.ismIsRendered()) {
					mPhotoOptionsView.setmIsRendered(true);
					// 弹出图片选择视图
					mPhotoOptionsView.slideUp(getApplicationContext());
				}
				mCurrentImageView = (ImageView) v;
				InputMethodUtils.hideSoftKeyboard(getApplicationContext(), mCurrentImageView);
			} else {
				CommonUtils.showToast(getApplicationContext(),
						R.string.error_unlogin_msg, Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}
	}

	private List<HashMap<String, Object>> data;

	/**
	 * 修改用户信息
	 *
	 * @param mContext
	 * @param username
	 */
	private void updateUser(Context mContext, final String username) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", username);
		params.put("link", mPrefUtils.getData(R.string.pref_memberid, ""));
		mHttpPost.handleReq(ApiHelper.Register(mPrefUtils), params,
				new AsyncPostHandleCallback() {

					@Override
					public void init(Context context) {
						CommonUtil.showProgressDialog(UserCenter.this);

					}

					@Override
					public void handleSuccess(Context context, Object result) {
						Log.d("Result", result.toString());
						modify_user.setText(getString(R.string.modify));
						tv_username.setEnabled(false);
						modityUserflag = false;
						// 将最新的用户名保存下来
						mPrefUtils.saveData(R.string.pref_nickname, username);
						CommonUtils.showToast(UserCenter.this,
								getString(R.string.modify_ok), Toast.LENGTH_LONG);

					}

					@Override
					public void handleFailure(Context context, String errMsg) {
						CommonUtils.showToast(UserCenter.this, errMsg,
								Toast.LENGTH_LONG);
					}

					@Override
					public void finish(Context context) {
						CommonUtil.dismissProgressDialog();
					}

				});
	}

	/**
	 * 处理返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the picker view first, then to the base class.
		mPhotoOptionsView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 屏蔽菜单键，并交给图片选择视图处理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed; other keys go to the picker first and reach the base class
		// only if it does not handle them.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		if (mPhotoOptionsView != null
				&& mPhotoOptionsView.onKeyDown(keyCode, event)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 注册登录广播并刷新界面样式
	 */
	@Override
	protected void onResume() {
		// Registers the login receiver on every resume, refreshes the grid adapter, reapplies
		// theme colours and drawables for the active layout, reloads the name from preferences,
		// resumes image tasks and redisplays images picked earlier.
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Login.LOGINED);
		registerReceiver(receiver, intentFilter);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		CommonUtil.setTextStyle(btn_submit, ThemeConfig.color11);
		JLCommonUtils.setViewBackgroundDrawable(this, ll_layout, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");

		// Metro mode gets the side buttons; otherwise the back button gets its normal drawable.
		if (isMetro) {
			CommonUtil.setSideButton(this, btnBack, btn_right);
		} else {
			JLCommonUtils.setViewBackgroundDrawable(this, btnBack, "btn_back_n.png");
		}

		JLCommonUtils.bindStateListDrawable(btn_submit,
				JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png"),
				JLCommonUtils.fetchDrawable(this, "btn_online_commit_pres.9.png"));

		// Grid layout views are styled in this branch, list layout views in the other.
		if (status) {
			CommonUtil.setTextStyle(tv_username2, ThemeConfig.color11);
			CommonUtil.setTextStyle(lbl6, ThemeConfig.color12);
			JLCommonUtils.setViewBackgroundDrawable(this, iv_person_realname, "btn_member_realname2.png");
			JLCommonUtils.setViewBackgroundDrawable(this, iv_person_icon, "icon_member_defualt.png");
			JLCommonUtils.setViewBackgroundDrawable(this, iv_person_bg, "item_defaut_img.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgPhotoFg, "member_photo_fg.png");

			JLCommonUtils.setViewBackgroundDrawable(this, layoutUserT, "transparent.png");

		} else {
			CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
			CommonUtil.setTextStyle(lbl1, ThemeConfig.color12);
			CommonUtil.setTextStyle(lbl2, ThemeConfig.color12);
			CommonUtil.setTextStyle(lbl3, ThemeConfig.color12);
			CommonUtil.setTextStyle(lbl4, ThemeConfig.color12);
			CommonUtil.setTextStyle(lbl5, ThemeConfig.color12);

			CommonUtil.setTextStyle(tv_username, ThemeConfig.color12);
			CommonUtil.setTextStyle(tvNickName, ThemeConfig.color12);
			CommonUtil.setTextStyle(tvShopCar, ThemeConfig.color12);

			JLCommonUtils.setViewBackgroundDrawable(this, ivShopCar, "icon_shop_car.png");
			
			JLCommonUtils.setViewBackgroundDrawable(this, imgMeberOrder, "btn_member_myorder.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgMemberSave, "btn_member_mysave.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgMemberPost, "btn_member_postlocation.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgMemberRealName, "btn_member_realname.png");
			JLCommonUtils.setViewBackgroundDrawable(this, iv_person_realname, "btn_member_realname3.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgMemberSetPass, "btn_member_setpass.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgMemberU, "btn_member_userinfo.png");

		}

		// Reloaded here so a nickname saved by updateUser or ModifyUserInfo shows on return, with
		// the username as fallback.
		if (tv_username != null) {
			if ((mPrefUtils.getData(R.string.pref_nickname, "").length()) <= 0) {
				tv_username.setText(mPrefUtils.getData(R.string.pref_username,
						""));
			} else {
				tv_username.setText(mPrefUtils.getData(R.string.pref_nickname,
						""));
			}
		}
		if (mBitmapUtils != null) {
			mBitmapUtils.resumeTasks();
		}

		// 加载图片
		if (iv_person_bg_path != null && iv_person_bg != null) {
			iv_person_bg.setImageBitmap(BitmapFactory
					.decodeFile(iv_person_bg_path));
			iv_person_bg.setTag(iv_person_bg_path);
		}

		if (iv_person_icon_path != null && iv_person_icon != null) {
			iv_person_icon.setImageBitmap(BitmapFactory
					.decodeFile(iv_person_icon_path));
			iv_person_icon.setTag(iv_person_icon_path);
		}

		if (iv_person_realname_path != null) {
			iv_person_realname.setImageBitmap(BitmapFactory
					.decodeFile(iv_person_realname_path));
			iv_person_realname.setTag(iv_person_realname_path);
		}

	}

	/**
	 * 暂停图片加载任务
	 */
	@Override
	protected void onPause() {
		// Pauses mBitmapUtils tasks, which onResume resumes.
		if (mBitmapUtils != null) {
			mBitmapUtils.pauseTasks();
		}
		super.onPause();
	}

	/**
	 * 停止图片加载任务
	 */
	@Override
	protected void onStop() {
		// Stops mBitmapUtils tasks before the activity stops.
		if (mBitmapUtils != null) {
			mBitmapUtils.stopTasks();
		}
		super.onStop();
	}

	/**
	 * activity被摧毁而不再存在时的事件
	 */
	@Override
	protected void onDestroy() {
		// Unregisters the location receiver, interrupts a running upload and closes the image
		// cache before the base class tears down.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}

		if (mUploadFuture != null) {
			mUploadFuture.cancel(true);
		}
		if (mBitmapUtils != null) {
			mBitmapUtils.closeCache();
		}
		super.onDestroy();
	}

	/**
	 * 判断文件上传是否失败
	 *
	 * @param list
	 * @return
	 */
	private boolean isUploadFailure(List<Map<String, Object>> list) {
		// True when any result map's "state" equals the FAIL value; an empty list gives false.
		for (Map<String, Object> map : list) {
			if (ResponseState.FAIL.getValue().equals(map.get("state"))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 上报位置信息
	 *
	 * @param bundle
	 */
	private void reportLocation(Bundle bundle) {
		// 上传位置信息
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("link", mPrefUtils.getData(
				getString(R.string.pref_memberid), null));
		params.put("longitude", bundle.getString("longitude"));
		params.put("latitude", bundle.getString("latitude"));
		mHttpPost.handleReq(JLCommonUtils.getApiUrl(getApplicationContext(), mPrefUtils,
				"/memberedit/member"), params, new AsyncPostHandleCallback() {

			@Override
			public void handleUnavailableNetwork(Context context) {
				CommonUtils.showToast(context, R.string.network_unavaiable,
						Toast.LENGTH_LONG);
			}

			@Override
			public void init(Context context) {
				mProgressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.reporting_location), true,
						true, new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								if (mHttpPost != null) {
									mHttpPost.closeReq();
								}
							}

						});
			}

			@Override
			public void handleSuccess(Context context, Object result) {
				CommonUtils.showToast(context,
						R.string.report_location_success_msg,
						Toast.LENGTH_LONG);
			}

			@Override
			public void handleFailure(Context context, String errMsg) {
				CommonUtils.showToast(context, R.string.error_reportlocation_msg,
						Toast.LENGTH_LONG);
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
	 * 设置附件内容
	 *
	 * @param list
	 *            文件上传返回结果
	 * @return 上传成功的附件内容，以#分隔
	 */
	private String setEnclosure(final List<Map<String, Object>> list) {
		// Joins the "message" of each SUCCESS entry with '#': messages "a" and "b" build "#a#b",
		// and the leading '#' is cut to give "a#b". Failed entries are skipped, and with none left
		// the result is "".
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> map : list) {
			if (ResponseState.SUCCESS.getValue().equals(map.get("state"))) {
				sb.append(String.format("#%s", map.get("message").toString()));
			}
		}
		return sb.toString().startsWith("#") ? sb.toString().substring(1) : sb
				.toString();
	}

	/**
	 * 上传图片
	 */
	private void uploadImage(Context context) {
		// The dialog is cancellable; cancelling it interrupts the upload task. It is closed later
		// either by UploadResultRunnable on failure or by submitPhoto's finish callback.
		mProgressDialog = ProgressDialog.show(context, "",
				context.getString(R.string.member_photo_uploading), true, true,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (mUploadFuture != null) {
							mUploadFuture.cancel(true);
						}
					}

				});

		// 开启线程上传文件
		mUploadFuture = mHttpPost.getmExecutorService().submit(
				new UploadRunnable(context));
	}

	/**
	 * 提交照片到服务器
	 *
	 * @param imgUrl
	 *            图片地址
	 */
	private void submitPhoto(String imgUrl) {
		// Posts the member id as "link" and the uploaded file name(s) as "image" to the member
		// edit endpoint.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("link", mPrefUtils.getData(
				R.string.pref_memberid, null));
		params.put("image", imgUrl);
		mHttpPost.handleReq(JLCommonUtils.getApiUrl(getApplicationContext(), mPrefUtils,
				"/memberedit/member"), params, new AsyncPostHandleCallback() {

			@Override
			public void init(Context context) {
			}

			@Override
			public void handleSuccess(Context context, Object result) {
				CommonUtils.showToast(context, R.string.upload_ok,
						Toast.LENGTH_SHORT);
			}

			@Override
			public void handleUnavailableNetwork(Context context) {
				CommonUtils.showToast(context, R.string.network_unavaiable,
						Toast.LENGTH_SHORT);
			}

			@Override
			public void handleFailure(Context context, String errMsg) {
				CommonUtils.showToast(context, errMsg, Toast.LENGTH_SHORT);
			}

			@Override
			public void finish(Context context) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}

		});
	}

}
