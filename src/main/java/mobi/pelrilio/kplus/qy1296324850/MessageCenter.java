/*
 * An Android activity that shows a scrolling message history with a service account, loads older
 * pages from a local message store, and sends text and images as JSON bodies over an XMPP chat.
 * Text goes from onClick to sendMessage, which builds the JSON with sendXmppJson, sends it with
 * sendXmppMessage, then stores the row and appends it to mList. Images go from the camera or
 * gallery through onActivityResult and compressImage on a worker thread, then to the handler, then
 * sendImage, an upload thread, and back through the handler to handleString, which sends the
 * uploaded address. The fields sendStatus and link carry the state of the most recent send between
 * these steps. A broadcast receiver appends incoming messages, and it shows a forced-logout popup
 * while isRuning is true.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.BitmapCache;
import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.DateUtils;
import mobi.pelrilio.kplus.baseframework.tools.ImageUtils;
import mobi.pelrilio.kplus.baseframework.tools.LogUtils;
import mobi.pelrilio.kplus.baseframework.tools.NetworkUtils;
import mobi.pelrilio.kplus.qy1296324850.action.ChatIconAdapter;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.RealtimeChatAdapter;
import mobi.pelrilio.kplus.qy1296324850.bean.MessageIsSend;
import mobi.pelrilio.kplus.qy1296324850.bean.MessageType;
import mobi.pelrilio.kplus.qy1296324850.database.MessageEntity;
import mobi.pelrilio.kplus.qy1296324850.database.MessageUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.FileUpload;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.JewLeoPopupWindow;
import mobi.pelrilio.kplus.qy1296324850.xmpp.XmppConnectionManager;
import mobi.pelrilio.kplus.qy1296324850.xmpp.XmppUtils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言中心
 */
public class MessageCenter extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag passed to every LogUtils.printLog call in this class.
	 */
	private final String TAG = "mobi.pelrilio.kplus.qy1296324850.MessageCenter";

	/**
	 * 列表放置数据
	 */
	private List<HashMap<String, String>> mList;

	/**
	 * 适配器
	 */
	private RealtimeChatAdapter mAdapter = null;

	/**
	 * 用户名
	 */
	private String mUsername = null;

	/**
	 * 标题
	 */
	private TextView mTvTitle = null;

	/**
	 * 聊天历史
	 */
	private ListView mLvRecord = null;

	/**
	 * 内容输入框
	 */
	private EditText mEtContent = null;

	/**
	 * 左边大按钮
	 */
	private Button mBtnTitleLeft = null;

	/**
	 * 右边大按钮
	 */
	private Button btn_right = null;

	/**
	 * 提交按钮
	 */
	private Button mBtnSubmit = null;

	/**
	 * 返回页
	 */
	private int mPageIndex;

	/**
	 * 数据是否已经获取完成
	 */
	private boolean mIsFetchDone = false;

	/**
	 * xmpp主机地址
	 */
	private String mXmppHost = null;

	/**
	 * xmpp端口
	 */
	private int mXmppPort;

	/**
	 * Contents of the "map" intent extra; its ThemeConfig.stylelist entry picks the layout in
	 * onCreate.
	 */
	private Map<String, String> map;

	/**
	 * Contents of the "mapB" intent extra; its "title" and "link" entries override mInfoName and
	 * mInfoId for stored messages.
	 */
	private Map<String, String> mapB;

	/**
	 * 接收发送的消息
	 */
	private RefreshChatViewReceiver mReceiver = null;

	/**
	 * intent过滤器
	 */
	private IntentFilter mFilter = null;

	/**
	 * infoid
	 */
	private String mInfoId = null;

	/**
	 * 信息名称
	 */
	private String mInfoName = null;

	/**
	 * 编辑区
	 */
	private RelativeLayout layEdit = null;

	/**
	 * 顶部背景
	 */
	private RelativeLayout layoutTopBg = null;

	/**
	 * 是否为新的界面
	 */
	private boolean status = false;

	/**
	 * 底部左边选择图片
	 */
	private Button btnChooseImg = null;

	/**
	 * 底部左边加号
	 */
	private Button btnPlus = null;

	/**
	 * 底部选择图片框
	 */
	private LinearLayout layoutChooseImg = null;

	/**
	 * 底部相机拍摄
	 */
	private TextView tvCamera = null;

	/**
	 * 底部选择相册
	 */
	private TextView tvPhoto = null;

	/**
	 * 表情容器
	 */
	private RelativeLayout relativeLayout = null;

	/**
	 * 表情
	 */
	private GridView gridView = null;

	/**
	 * 是否表情
	 */
	private boolean isIcon = false;

	/**
	 * 是否图片
	 */
	private boolean isImg = false;

	/**
	 * 表情集合
	 */
	private List<HashMap<String, String>> iconList = null;

	/**
	 * 表情适配器
	 */
	private ChatIconAdapter iconAdapter = null;

	/**
	 * 表情路径
	 */
	private final String URL = "icon/icon_%s.png";

	/**
	 * 表情路径
	 */
	private final String URL1 = "icon1/icon_%s.gif";

	/**
	 * Request code for the camera intent, matched in onActivityResult.
	 */
	private final int TAKE_CAMERA = 1;

	/**
	 * Request code for the gallery picker, matched in onActivityResult.
	 */
	private final int CHOOSE_SMALL_PICTURE = 2;

	/**
	 * Cache directory, created the first time a picture result arrives and then reused.
	 */
	private File file = null;

	/**
	 * Animated icon entries built by getGifList and handed to RealtimeChatAdapter.
	 */
	private List<HashMap<String, String>> gifList = null;

	/**
	 * MessageIsSend value of the send in progress; sendXmppMessage switches it to SUCCESS only
	 * after chat.sendMessage returns without an exception.
	 */
	private String sendStatus = null;

	/**
	 * XMPP username of the latest send, stored as the row's fromUser.
	 */
	private String username = null;

	/**
	 * Key returned by MessageUtils.insertSendMsg for the latest stored row; handleString and the
	 * upload failure path use it to mark that row as failed.
	 */
	private String link = null;

	/**
	 * Type tag that makes sendXmppJson build a text item.
	 */
	private final String TEXT = "text";

	/**
	 * Type tag that makes sendXmppJson build an image item.
	 */
	private final String IMG = "img";

	private LinearLayout layoutMain = null;

	/**
	 * True only with a riseside1 theme and a "metro" intent extra; it enables the right title
	 * button, changes side navigation, and keeps the screen open when the popup is cancelled.
	 */
	private boolean isMetro = false;

	/**
	 * Set by a "tab" intent extra; the back button is hidden, and cancelling the popup does not
	 * finish the activity.
	 */
	private boolean isTab = false;

	private JewLeoPopupWindow mPopupWindow = null;

	/**
	 * True while the screen is in the foreground (set in initComponents and onResume, cleared in
	 * onPause, onStop and onDestroy); the receiver shows the logout popup only while it is true.
	 */
	private boolean isRuning = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A what of 1 carries the upload response string; a what of 2 carries the path of a
			// compressed image.
			switch (msg.what) {
			case 1:
				// msg.obj is null when the upload returned null, and handleString treats that as a
				// failed send.
				handleString((String) msg.obj);
				break;
			case 2:
				String filePath = (String) msg.obj;
				// An empty path means there is nothing to store or upload.
				if (!TextUtils.isEmpty(filePath))
					sendImage(filePath);
				break;
			}
		}
	};

	/**
	 * 绑定数据到列表视图
	 * 
	 */
	private void bindDataToListView(final Context context, int parentLayoutId) {
		// The adapter reads mList directly, so every later add or clear is followed by
		// notifyDataSetChanged.
		mAdapter = new RealtimeChatAdapter(context, mList, parentLayoutId,
				mXmppHost, mXmppPort, gifList);
		// Always-scroll keeps the newest row in view; it is switched off before older pages load
		// and switched back on at each send and receive.
		mLvRecord.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mLvRecord.setAdapter(mAdapter);
		mLvRecord.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int mFirstVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fetching is considered only when the list is idle or being dragged, never during
				// a fling.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					boolean shouldFetch = false;
					if (!mIsFetchDone) {
						// page_size is a string resource parsed on each use; a non-numeric value
						// would throw NumberFormatException.
						int pageSize = Integer.parseInt(getString(R.string.page_size));
						// A fetch is due when the first visible index is a multiple of the page
						// size: with page_size 10, indexes 0 and 10 qualify and 5 does not, so
						// reaching the top always qualifies.
						shouldFetch = (mFirstVisibleItem % pageSize) == 0;
						if (shouldFetch) {
							// disable transcript mode to prevent auto scroll to last item
							mLvRecord.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
						}
					}
					if (shouldFetch) {
						// Counting before and after works only if handleData has run by the time
						// getData returns; otherwise the difference is 0 and the selection stays
						// put.
						int itemCount = mList.size();
						getData(context, mPageIndex, Integer.parseInt(getString(R.string.page_size)));
						int newItemCount = mList.size() - itemCount;
						if (newItemCount > 0) {
							// With 10 older rows prepended, selecting index 10 keeps the row that
							// was on top still visible instead of jumping.
							mLvRecord.setSelection(newItemCount);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Stored for onScrollStateChanged, which gets no position of its own.
				mFirstVisibleItem = firstVisibleItem;
			}
		});
	}

	/**
	 * 压缩图片
	 * 
	 * @param outPath
	 *            路径
	 * @param bitmap
	 *            图片
	 */
	private void compressImage(final String outPath, final Bitmap bitmap) {
		// Compression runs off the UI thread, and the result returns through the handler with what
		// 2.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Two ImageUtils passes over the same outPath: the first writes the bitmap at
					// quality 96, and the second reworks that file with 480, 800 and 100. If
					// either throws, only a log is written, so no row is stored and nothing is
					// sent.
					ImageUtils.compressBitmapQuality(bitmap, outPath, 96);
					ImageUtils.compressBitmap(outPath, 480, 800, 100);
					Message message = new Message();
					message.what = 2;
					message.obj = outPath;
					handler.sendMessage(message);
				} catch (Exception e) {
					LogUtils.printLog(TAG, "compressImage", e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getCurrentTime() {
		long time = System.currentTimeMillis();
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);     
		String t1 = format.format(d1);    
		return t1;
	}

	/**
	 * 获取数据
	 * 
	 * @param context
	 * @param index
	 * @param size
	 */
	private void getData(final Context context, final int index, final int size) {
		// getData does nothing without an XMPP username; otherwise it asks MessageUtils for page
		// index, holding up to size rows.
		String username = XmppUtils.getUsername(mPrefUtils);
		if (!TextUtils.isEmpty(username)) {
			MessageUtils.getMessage(username, index, size, new MessageUtils.DataHandleCallback() {
				@Override
				public void handleData(List<HashMap<String, String>> result) {
					// While CommonUtil.isLogin is set, each delivered page replaces the list
					// instead of adding to it.
					if (CommonUtil.isLogin && mList != null) { // clear data on login
						mList.clear();
					}
					// Each row is copied and put at index 0, so a result [A, B, C] ends up at the
					// front as C, B, A.
					for (final HashMap<String, String> map : result) {
						final HashMap<String, String> map1 = new HashMap<String, String>();
						map1.put("link", map.get("link"));
						map1.put("content", map.get("content"));
						map1.put("fromUser", map.get("fromUser"));
						map1.put("type", map.get("type"));
						map1.put("issend", map.get("issend"));
						map1.put("updatetime", map.get("updatetime"));
						map1.put("img", map.get("img"));

						// Sent rows are labelled with the local username, and all other rows with
						// the app name.
						if (MessageType.SEND.getValue().equals(map1.get("type"))) {
							map1.put("username", mUsername);
						} else {
							map1.put("username", context.getString(R.string.app_name));
						}
						mList.add(0, map1);
					}
					mAdapter.notifyDataSetChanged();
					// A full page may have more behind it, so the next index is kept. With size
					// 10, 10 rows advance mPageIndex, while 7 rows mark fetching done. A final
					// page of exactly 10 rows leads to one more request, which ends in
					// handleEmpty.
					if (size <= result.size()) {
						mIsFetchDone = false;
						mPageIndex = index + 1;
					} else {
						mIsFetchDone = true;
					}
				}

				@Override
				public void handleEmpty() {
					// An empty page stops further fetches and leaves the list as it is.
					mIsFetchDone = true;
				}
			});
		}
	}

	/**
	 * 获取表情内容
	 * 
	 * @return
	 */
	private List<HashMap<String, String>> getGifList() {
		// One entry per icon_name string, with url icon1/icon_N.gif and 1-based N (i=3 gives
		// icon1/icon_3.gif), in the same order as getList, so a position means the same icon in
		// both lists.
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		String[] iconNames = this.getResources().getStringArray(R.array.icon_name);
		boolean flag = false;
		if (iconNames != null && iconNames.length > 0) {
			flag = true;
		}
		for (int i = 1; i <= iconNames.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (flag) {
				// Names are read by the same index i-1 that getList uses.
				map.put("name", iconNames[i - 1]);
			}
			map.put("url", String.format(URL1, i));
			list.add(map);
		}
		return list;
	}

	/**
	 * 返回集合
	 * 
	 * @return 集合
	 */
	private List<HashMap<String, String>> getList() {
		// Static icon entries for the picker grid, with url icon/icon_N.png and N counted from 1.
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		String[] iconNames = this.getResources().getStringArray(R.array.icon_name);
		boolean flag = false;
		if (iconNames != null && iconNames.length > 0) {
			flag = true;
		}
		for (int i = 1; i <= iconNames.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (flag) {
				map.put("name", iconNames[i - 1]);
			}
			map.put("url", String.format(URL, i));
			list.add(map);
		}
		return list;
	}

	/**
	 * Reads the upload response. Success needs both "<return>success</return>" and "<message>";
	 * the text between the end of the first "<message>" (its start plus the 9 characters of the
	 * tag) and the last "</message>" is added to FileUpload.uploadImageHost. For example,
	 * "...<message>a/b.jpg</message>" gives "a/b.jpg".
	 */
	private void handleString(String str) {
		if (str != null && !"".equals(str)) {
			if (str.contains("<return>success</return>") && str.contains("<message>")) {
				int l1 = str.indexOf("<message>") + 9;
				int l2 = str.lastIndexOf("</message>");
				String body = sendXmppJson(IMG, FileUpload.uploadImageHost + str.substring(l1, l2));
				// sendImage stored the row as SUCCESS, so the status is reset to FAIL here and
				// only a completed XMPP send keeps the stored row unchanged.
				sendStatus = MessageIsSend.FAIL.getValue();
				sendXmppMessage(body);
				if (!MessageIsSend.SUCCESS.getValue().equals(sendStatus)) {
					MessageUtils.updateMessage(link, MessageIsSend.FAIL.getValue());
				}
			} else {
				// A response without the success markers marks the stored row as failed.
				MessageUtils.updateMessage(link, MessageIsSend.FAIL.getValue());
			}
		} else {
			MessageUtils.updateMessage(link, MessageIsSend.FAIL.getValue());
		}
	}

	/**
	 * 隐藏布局
	 */
	private void hideView() {
		// Collapses the emoji and image panels and restores the plus icon; it runs when the text
		// field is tapped or an open panel is toggled again.
		relativeLayout.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		layoutChooseImg.setVisibility(View.GONE);
		btnPlus.setBackgroundResource(R.drawable.icon_chat_plus);
	}

	/**
	 * 初始化组件
	 * 
	 */
	private void initComponents(int parentLayoutId) {
		// Set early so the other-login check below can already fire during creation.
		isRuning = true;
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		layEdit = (RelativeLayout) findViewById(R.id.layEdit);
		btnChooseImg = (Button) findViewById(R.id.btnChooseImg);
		btnPlus = (Button) findViewById(R.id.btnPlus);
		tvCamera = (TextView) findViewById(R.id.tvCamera);
		tvPhoto = (TextView) findViewById(R.id.tvPhoto);
		layoutChooseImg = (LinearLayout) findViewById(R.id.layoutChooseImg);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		gridView = (GridView) findViewById(R.id.gridView);
		iconList = getList();
		gifList = getGifList();
		iconAdapter = new ChatIconAdapter(this, iconList);
		gridView.setAdapter(iconAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int startIndex = mEtContent.getSelectionStart();
				Editable editable = mEtContent.getText();
				// The picker inserts the icon's name text at the cursor, not an image.
				editable.insert(startIndex, iconList.get(position).get("name"));
			}
		});
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(R.string.messagecenter_title);
		mBtnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnTitleLeft.setVisibility(Button.VISIBLE);
		mBtnTitleLeft.setOnClickListener(this);
		// A "tab" extra hides the back button.
		if (getIntent() != null) {
			if (getIntent().getStringExtra("tab") != null)  {
				mBtnTitleLeft.setVisibility(Button.GONE);
				isTab = true;
			}
		}
		mLvRecord = (ListView) findViewById(R.id.lvRecord);
		// Wrapped so each single call on the list is synchronized.
		mList = Collections.synchronizedList(new ArrayList<HashMap<String, String>>());
		mEtContent = (EditText) findViewById(R.id.etContent);
		mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
		mBtnSubmit.setOnClickListener(this);
		// Registered here and unregistered in onDestroy; mReceiver stays null when onCreate never
		// reaches initComponents, which is why onDestroy checks it.
		mReceiver = new RefreshChatViewReceiver();
		mFilter = new IntentFilter();
		mFilter.addAction("mobi.pelrilio.kplus.baseframework.ACTION_REFRESH_CHAT_VIEW");
		registerReceiver(mReceiver, mFilter);
		// Host and port must be read before bindDataToListView, because the adapter takes them.
		mXmppHost = ((KplusApp) getApplication()).getXmppHost();
		mXmppPort = ((KplusApp) getApplication()).getXmppPort();
		bindDataToListView(this, parentLayoutId);
		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)) {
			if (getIntent() != null) {
				if (getIntent().getStringExtra("metro") != null) {
					btn_right = (Button) findViewById(R.id.btn_title_right);
					btn_right.setVisibility(Button.VISIBLE);
					btn_right.setOnClickListener(this);
					isMetro = true;
				}
			}
		}

		btnChooseImg.setOnClickListener(this);
		btnPlus.setOnClickListener(this);
		tvCamera.setOnClickListener(this);
		tvPhoto.setOnClickListener(this);
		mEtContent.setOnClickListener(this);
		mPopupWindow = new JewLeoPopupWindow(this);
		// If a login elsewhere was already flagged, the "iq" broadcast reaches this screen's own
		// receiver, which then shows the popup because isRuning is true.
		if (isRuning && CommonUtil.xmppIsOtherLogin) {
			Intent intent = new Intent();
			intent.setAction("mobi.pelrilio.kplus.baseframework.ACTION_REFRESH_CHAT_VIEW");
			intent.putExtra("type", "iq");
			sendBroadcast(intent);
		}
		// The first page loads only for a stored username; mPageIndex starts at its default of 0.
		mUsername = mPrefUtils.getData(R.string.pref_username, null);
		if (!TextUtils.isEmpty(mUsername)) {
			getData(this, mPageIndex, Integer.parseInt(getString(R.string.page_size)));
		}
	}

	/**
	 * 打开相册
	 */
	private void openPhoto() {
		// Picks any image; the result comes back under CHOOSE_SMALL_PICTURE.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, CHOOSE_SMALL_PICTURE);
	}

	/**
	 * 发送图片
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	private void sendImage(String img) {
		// The row is stored as SUCCESS before the upload starts, and handleString or the upload
		// failure path later change it to FAIL.
		sendStatus = MessageIsSend.SUCCESS.getValue();
		username = XmppUtils.getUsername(mPrefUtils);
		MessageEntity me = new MessageEntity();
		me.setUserName(username);
		me.setContent("");
		me.setIsSend(sendStatus);
		me.setInfoId(mInfoId);
		me.setInfoName(mInfoName);
		me.setImg(img);
		
		mLvRecord.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		// link is set on the UI thread before the upload thread starts, so the failure paths
		// update this row.
		link = MessageUtils.insertSendMsg(me);			
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("link", link);
		map.put("content", "");
		map.put("fromUser", username);
		map.put("type", MessageType.SEND.getValue());
		map.put("issend", sendStatus);
		map.put("updatetime", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		map.put("username", mUsername);
		map.put("img", img);
		mList.add(map);
		mAdapter.notifyDataSetChanged();
		if (!TextUtils.isEmpty(img)) {
			this.sendImageToServer(img);
		}
	}

	/**
	 * 上传图片到服务器
	 * 
	 */
	private void sendImageToServer(final String img) {
		// The upload runs on a worker thread; the response goes to the handler with what 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FileUpload fu = new FileUpload(MessageCenter.this);
					String msg = fu.httpClientUpload(new File(img), FileUpload.uploadImage);
					Message message = new Message();
					message.what = 1;
					message.obj = msg;
					handler.sendMessage(message);
				} catch (Exception e) {
					LogUtils.printLog(TAG, "sendImageToServer", e.getMessage());
					// On an exception the status update is posted to the UI thread and the row is
					// marked failed.
					handler.post(new Runnable() {
						@Override
						public void run() {
							MessageUtils.updateMessage(link, MessageIsSend.FAIL.getValue());
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 发送Json到服务器
	 * @return
	 */
	private String sendXmppJson(String type, String content) {
		// Builds {"msg":{"pubdate":time,"ul":{"li":[item]}}}. A text item is
		// {"@type":"txt","#cdata-section":content}, and an image item is
		// {"@type":"img","#text":content}. A JSONException is only printed, and whatever was built
		// so far is returned.
		JSONObject json = new JSONObject();
		JSONObject msg = new JSONObject();
		JSONObject ul = new JSONObject();
		JSONArray li = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			if (TEXT.equals(type)) { //文本
				obj.put("@type", "txt");
				obj.put("#cdata-section", content);
			} else { //图片
				obj.put("@type", "img");
				obj.put("#text", content);
			}
			li.put(obj);
			ul.put("li", li);
			msg.put("pubdate", this.getCurrentTime());
			msg.put("ul", ul);
			json.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
		
	/**
	 * 发送XMPP消息
	 * 
	 * @param message
	 *            消息内容
	 */
	private void sendXmppMessage(final String message) {
		// Without a network connection or an authenticated connection nothing is sent, and
		// sendStatus stays as the caller set it.
		if (NetworkUtils.isAvaiable(this)) {
			if (XmppUtils.isAuthenticated(mXmppHost, mXmppPort)) {
				XMPPConnection connection = XmppConnectionManager.getXMPPConnection(mXmppHost, mXmppPort);
				ChatManager chatManager = connection.getChatManager();
				// The recipient is "service@" followed by mXmppHost.
				String chatId = String.format("%s@%s", "service", mXmppHost);
				// A new Chat is created on each call with no listener, so replies are not received
				// through it.
				Chat chat = chatManager.createChat(chatId, null);
				org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
				msg.setBody(message);
				try {
					chat.sendMessage(msg);
					// This is the only place where a send is recorded as successful.
					sendStatus = MessageIsSend.SUCCESS.getValue();
				} catch (XMPPException e) {
					LogUtils.printLog(TAG, "sendXmppMessage", e.getMessage());
				}
			}
		}
	}

	/**
	 * The plus button closes the panel when it already shows image choices; otherwise it switches
	 * to them.
	 */
	private void showBottomLayout() {
		if (relativeLayout.getVisibility() == View.VISIBLE) {
			if (isImg) {
				hideView();
			} else {
				showChooseImg();
			}
		} else {
			showChooseImg();
		}
	}

	/**
	 * 是否显示拍照布局
	 */
	private void showChooseImg() {
		// The two flags exclude each other, so the next toggle knows which panel is open; the plus
		// button shows the keyboard icon while image choices are open.
		isIcon = false;
		isImg = true;
		relativeLayout.setVisibility(View.VISIBLE);
		layoutChooseImg.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		btnPlus.setBackgroundResource(R.drawable.icon_chat_keyboard);
	}

	/**
	 * 是否显示
	 */
	private void showIcon() {
		// The emoji button closes the panel when it already shows emoji; otherwise it switches to
		// the grid.
		if (relativeLayout.getVisibility() == View.VISIBLE) {
			if (isIcon) {
				hideView();
			} else {
				showIconImg();
			}
		} else {
			showIconImg();
		}
	}

	/**
	 * 显示表情
	 */
	private void showIconImg() {
		isIcon = true;
		isImg = false;
		relativeLayout.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.VISIBLE);
		layoutChooseImg.setVisibility(View.GONE);
		btnPlus.setBackgroundResource(R.drawable.icon_chat_plus);
	}

	/**
	 * 显示弹层
	 */
	private void showPopView() {
		 // Confirm reloads the XMPP service. Cancel finishes a standalone screen, clears isRuning
		 // and stops the service.
		 if (mPopupWindow != null) {
			 mPopupWindow.setContent(getString(R.string.xmpp_other_local_login));
			 mPopupWindow.setOnConfirmClickListener(new JewLeoPopupWindow.OnConfirmClickListener() {
				 @Override
				 public void onConfirmClick(View view) {
					 CommonUtil.reloadXmppService(MessageCenter.this);
				 }
			 });
			 mPopupWindow.setOnCancelClickListener(new JewLeoPopupWindow.OnCancelClickListener() {
				 @Override
				 public void onCancelClick(View view) {
					 if (!isTab && !isMetro) {
						 MessageCenter.this.finish();
					 }
					 isRuning = false;
					 CommonUtil.stopXmppService(MessageCenter.this);
				 }
			 });
			 mPopupWindow.showAtCenter(layoutMain);
		 }
	}

	/**
	 * 拍照
	 */
	private void takeCamera() {
		// With no output URI given, the camera returns a small bitmap in the "data" extra, which
		// onActivityResult reads.
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, TAKE_CAMERA);
	}

	@SuppressLint("SdCardPath")
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Cursor cursor = null;
		Bitmap bitmap = null;
		Uri uri = null;
		BitmapFactory.Options options = null;
		/**相片缓存器 */
		BitmapCache bitmapCache = new BitmapCache();
		// A unique file name from the current millis inside the cache directory; it is computed
		// for every result even when it goes unused.
		String outPath = KplusApp.mFileOperate.getFile("cache") + "/" + System.currentTimeMillis() + ".jpg";
		switch (requestCode) {
		case TAKE_CAMERA:
			// The branch is chosen by requestCode and a non-null data intent alone; resultCode is
			// not consulted.
			if (data != null) {
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						bitmap = (Bitmap) extras.get("data");
						if (file == null) {
							file = KplusApp.mFileOperate.createDirectory("cache");
							if (!file.exists()) {
								file.mkdirs();
							}
						}
						// The bitmap is cached under outPath before the compressed file exists.
						bitmapCache.addDataToCache(
								outPath, bitmap);
						if (bitmap != null) {
							compressImage(outPath, bitmap);
						}
					}
				} catch (Exception e) {
					LogUtils.printLog(TAG, "onActivityResult.TAKE_CAMERA", e.getMessage());
				} 
			}
			break;
		case CHOOSE_SMALL_PICTURE:
			if (data != null) {
				try {
					uri = data.getData();
					String path = null;
					String uriStr = uri.toString();
					if (uriStr != null && uriStr.contains("file:///")) {
						path = uriStr.substring(uriStr.indexOf("file:///") + 7, uriStr.length());
					} else {
						// Other URIs are resolved through the MediaStore DATA column with a cursor
						// managed by the activity.
						cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						path = cursor.getString(column_index);
					}
					// Decoding turns escapes such as %20 back into characters before the file is
					// read.
					String filePath = URLDecoder.decode(path, "utf-8");
					options = new BitmapFactory.Options();
					// A sample size of 2 decodes at half width and half height, a quarter of the
					// pixels.
					options.inSampleSize = 2;
					bitmap = BitmapFactory.decodeFile(filePath, options);
					bitmapCache.addDataToCache(
							filePath, bitmap);
					if (file == null) {
						file = KplusApp.mFileOperate.createDirectory("cache");
						if (!file.exists()) {
							file.mkdirs();
						}
					}
					if (bitmap != null) {
						// The compressed copy is written to outPath, so the picked file itself
						// stays as it was.
						compressImage(outPath, bitmap);
					}
				} catch (Exception e) {
					LogUtils.printLog(TAG, "onActivityResult.CHOOSE_SMALL_PICTURE", e.getMessage());
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every handled view.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		String content = null;
		switch (v.getId()) {
		case R.id.btnSubmit:
			// Without a stored username, submit does nothing; empty trimmed text shows a toast
			// instead of sending.
			if (!TextUtils.isEmpty(mUsername)) {
				content = mEtContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					CommonUtils.showToast(getApplicationContext(), getString(R.string.realtime_chat_content_tip), Toast.LENGTH_SHORT);
				} else {
					sendMessage(getApplicationContext(), content);
				}
			}
			break;
		case R.id.btn_title_left:
			// The back button opens the side menu, with the metro flag passed on.
			if (isMetro) {
				Side.sideLeft(this, true);
			} else {
				Side.sideLeft(this, false);
			}
			break;
		case R.id.btnChooseImg: //表情
			showIcon();
			break;
		case R.id.btnPlus: //加号
			showBottomLayout();
			break;
		case R.id.etContent:
			hideView();
			break;
		case R.id.tvCamera: //拍照
			takeCamera();
			break;
		case R.id.tvPhoto: //相册
			openPhoto();
			break;
		case R.id.btn_title_right:
			Side.sideRight(isMetro);
			break;
		}
	}

	/**
	 * 初始化组件
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("------>onCreate");
		// These defaults tag stored messages unless mapB supplies a title or link.
		mInfoId = "0";
		mInfoName = getString(R.string.messagecenter_title);
		if (getIntent() != null && getIntent().getSerializableExtra("mapB") != null) {
			SerializableCache serializableCache = (SerializableCache) (getIntent()
					.getSerializableExtra("mapB"));
			if (serializableCache != null && serializableCache.getMap() != null) {
				mapB = serializableCache.getMap();
				if (mapB != null && !mapB.isEmpty()) {
					if (mapB.containsKey("title")) {
						mInfoName = mapB.get("title");
					} 
					if (mapB.containsKey("link")) {
						mInfoId = mapB.get("link");
					}
				}
			}
		}

		// The activity is pushed onto ComponentsManager.
		ComponentsManager.getComponentManager().pushComponent(this); 
		if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {
			SerializableCache serializableCache = (SerializableCache) (getIntent()
					.getSerializableExtra("map"));
			map = serializableCache.getMap();
			// "messagecenter2" selects the alternate layouts and sets status. A map without a
			// style entry sets no layout and skips initComponents.
			if (map.get(ThemeConfig.stylelist) != null) {
				if (map.get(ThemeConfig.stylelist).equals("messagecenter2")) {
					status = true;
					super.setContentView(R.layout.activity_message_2);
					initComponents(R.layout.view_realtime_chat_item_2);
				} else {
					super.setContentView(R.layout.activity_message);
					initComponents(R.layout.view_realtime_chat_item);
				}
			}
		} else {
			super.setContentView(R.layout.activity_message);
			initComponents(R.layout.view_realtime_chat_item);
		}
	}

	/**
	 * 销毁窗口的资源释放
	 * 
	 */
	@Override
	protected void onDestroy() {
		// This pairs with registerReceiver in initComponents.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		isRuning = false;
		super.onDestroy();
	}

	/**
	 * 屏蔽菜单键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed, so no options menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 控制右上角会跳文字的消失
	 */
	@Override
	protected void onPause() {
		// Leaving the screen sends display true; onResume sends false, so the notification bar is
		// shown only while this screen is hidden.
		Intent intent = new Intent("mobi.pelrilio.kplus.baseframework.ACTION_SHOW_NOTIFICATION_BAR");
		intent.putExtra("display", true);
		sendBroadcast(intent);
		isRuning = false;
		super.onPause();
	}

	/**
	 * 控制右上角会跳文字的消失
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The username is read again, since it may have changed while the screen was paused.
		mUsername = mPrefUtils.getData(R.string.pref_username, null);
		isRuning = true;
		// The theme backgrounds and title style are applied again on each resume.
		CommonUtil.setTextStyle(mTvTitle, ThemeConfig.color11);  //标题
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg"); //主体
		JLCommonUtils.setViewBackgroundDrawable(this, layEdit, "bg_msg_bottom_bar.9.png"); //编辑栏
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png"); //顶部背景
 
		JLCommonUtils.setViewBackgroundDrawable(this, mEtContent, "edit_search.9.png"); //输入框
		if(isMetro) {
			CommonUtil.setSideButton(this, mBtnTitleLeft, btn_right);
		} else {
			JLCommonUtils.setViewBackgroundDrawable(this, mBtnTitleLeft, "btn_back_n.png"); //返回按钮
		}
		JLCommonUtils.setViewBackgroundDrawable(this, mBtnSubmit, "btn_card.png"); //发送按钮
		// mAdapter is null when onCreate skipped initComponents.
		if(mAdapter!=null)
			mAdapter.notifyDataSetChanged();
		Intent intent = new Intent("mobi.pelrilio.kplus.baseframework.ACTION_SHOW_NOTIFICATION_BAR");
		intent.putExtra("display", false);
		sendBroadcast(intent);
		// Any notification posted under app_id is cleared when the chat becomes visible.
		XmppUtils.closeNotification(this, R.string.app_id);
	}
	
	/**
	 * 停止时标记为非运行状态
	 */
	@Override
	protected void onStop() {
		isRuning = false;
		super.onStop();
	}

	
	/**
	 * 发送消息
	 * 
	 * @param context
	 *            上下文
	 * @param content
	 *            内容
	 */
	@SuppressLint("SimpleDateFormat")
	public void sendMessage(Context context, String content) {
		// Unlike sendImage, the XMPP send happens first, on the calling thread (here the UI thread
		// from onClick), so the stored status already reflects the outcome.
		sendStatus = MessageIsSend.FAIL.getValue();
		username = XmppUtils.getUsername(mPrefUtils);
		String body = sendXmppJson(TEXT, content);
		sendXmppMessage(body);
		MessageEntity me = new MessageEntity();
		me.setUserName(username);
		me.setContent(content);
		me.setIsSend(sendStatus);
		me.setInfoId(mInfoId);
		me.setInfoName(mInfoName);
		me.setImg("");
		
		mLvRecord.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		// link now refers to this text row.
		link = MessageUtils.insertSendMsg(me);			
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("link", link);
		map.put("content", content);
		map.put("fromUser", username);
		map.put("type", MessageType.SEND.getValue());
		map.put("issend", sendStatus);
		map.put("updatetime", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		map.put("username", mUsername);
		map.put("img", "");
		mList.add(map);
		mAdapter.notifyDataSetChanged();
		// The input is cleared only after the row is shown.
		mEtContent.setText("");
	}

	/**
	 * 实时聊天窗口的刷新视图接收器
	 */
	private class RefreshChatViewReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the refresh action is handled; an "iq" type shows the popup when isRuning is
			// true and the other-login flag is set.
			if (intent != null && "mobi.pelrilio.kplus.baseframework.ACTION_REFRESH_CHAT_VIEW".equals(intent.getAction())) {
				if (intent.getStringExtra("type") != null && "iq".equals(intent.getStringExtra("type"))) { // 该帐号在别处登陆，强制其下线
					if (isRuning && CommonUtil.xmppIsOtherLogin) {
						showPopView();
					}
				} else {
					// Any other refresh becomes an incoming row labelled with the app name; it
					// gets no "issend" or "img" entry.
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						mLvRecord.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("link", bundle.getString("link"));
						map.put("content", bundle.getString("content"));
						map.put("fromUser", bundle.getString("fromUser"));
						map.put("type", bundle.getString("type"));
						map.put("updatetime", bundle.getString("updatetime"));
						map.put("username", context.getString(R.string.app_name));
						mList.add(map);
						mAdapter.notifyDataSetChanged();
					}	
				}
			}
		}
	}
}
