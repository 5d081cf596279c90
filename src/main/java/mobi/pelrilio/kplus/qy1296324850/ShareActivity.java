/*
 * Lets the user edit text to share to one platform and send it, starting from the title, platform
 * and text in the launching intent's extras. A text watcher keeps a count of characters left
 * against a 140 limit, computed on trimmed text and shown in red when negative. The send button
 * rejects empty or over-long text, then matches the platform value against entries of the
 * shared_item string array to build the matching ShareParams. It shows a progress notification,
 * hands off to ShareView.shareInfo and closes without animation.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.view.ShareView;

/**
 * 分享内容编辑界面
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Limit on trimmed text length; the remaining count may go negative, which blocks sending.
	 */
	private static final int MAX_INPUT_LENGTH = 140;

	private TextView mTvTitle;
	private Button mBtnLeft;
	private Button mBtnRight;

	private EditText mEtContent = null;

	private TextView mAvailCharNumber = null;// textview显示还可以输入的字数

	/**
	 * Updated in the text watcher and after the initial text is set; the send check reads this
	 * value rather than recounting.
	 */
	private int mLeafCharNumber; // 还可以输入的字数
	private Intent mIntent = null;
	private Bundle mBundle = null;

	/**
	 * Entries are expected in '#'-separated form; send compares the second part of the entries at
	 * indexes 0, 1 and 4 with Platform.
	 */
	private String[] mDataArray = null;// 分享平台数组

	private String Title = "";
	private String Platform = "";
	private String Text = "";

	private RelativeLayout layoutTopBg = null;
	private RelativeLayout layoutEtInputBg = null;// 输入框布局对象

	/**
	 * 初始组件
	 */
	private void initComponents() {
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutEtInputBg = (RelativeLayout) findViewById(R.id.layoutEtInputBg);// 输入框背景

		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnLeft.setOnClickListener(this);
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setBackgroundResource(R.drawable.icon_titlebar_send);
		mBtnRight.setVisibility(View.VISIBLE);

		mEtContent = (EditText) findViewById(R.id.et_content);
		mAvailCharNumber = (TextView) findViewById(R.id.avail_char_number);

		mDataArray = getResources().getStringArray(R.array.shared_item);

		mEtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Example: 150 trimmed characters give 140 - 150 = -10, shown in red; leading and
				// trailing spaces are not counted.
				mLeafCharNumber = MAX_INPUT_LENGTH - mEtContent.getText().toString().trim().length();
				if (mLeafCharNumber < 0) {
					mAvailCharNumber.setTextColor(getResources().getColor(R.color.red));
				} else {
					mAvailCharNumber.setTextColor(getResources().getColor(R.color.black));
				}
				mAvailCharNumber.setText(String.format(getString(R.string.sysmessage_content_length_tip), mLeafCharNumber));
			}
		});

		mIntent = getIntent();
		// Missing keys keep the empty defaults, and a null value from the bundle is shown as
		// empty.
		if (mIntent != null && mIntent.getExtras() != null) {
			mBundle = mIntent.getExtras();
			if (mBundle != null) {
				if (mBundle.containsKey("title"))
					Title = mBundle.getString("title");
				mTvTitle.setText(Title == null ? "" : Title);

				if (mBundle.containsKey("platform"))
					Platform = mBundle.getString("platform");
				if (mBundle.containsKey("text"))
					Text = mBundle.getString("text");
				// Setting the text fires the watcher; the count is also computed explicitly below.
				mEtContent.setText(Text == null ? "" : Text);

				mLeafCharNumber = MAX_INPUT_LENGTH - mEtContent.getText().toString().trim().length();
				if (mLeafCharNumber < 0) {
					mAvailCharNumber.setTextColor(getResources().getColor(R.color.red));
				} else {
					mAvailCharNumber.setTextColor(getResources().getColor(R.color.black));
				}
				mAvailCharNumber.setText(String.format(getString(R.string.sysmessage_content_length_tip), mLeafCharNumber));
			}
		}
	}

	@Override
	public void onClick(View v) {

		// The click sound plays before any branch, including sends that are rejected.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);

		switch (v.getId()) {
		case R.id.btn_title_left:// 返回按钮
			finish();
			break;
		case R.id.btn_title_right:// 发送按钮
			// Emptiness is checked on untrimmed text, so whitespace-only text passes here, while
			// the count treats it as zero length.
			Text = mEtContent.getText().toString();
			if (TextUtils.isEmpty(Text)) {
				CommonUtils.showToast(this, R.string.share_content_empty_msg, Toast.LENGTH_SHORT);
				break;
			}

			if (mLeafCharNumber < 0) {
				CommonUtils.showToast(this, R.string.share_content_charnumber_overflow, Toast.LENGTH_SHORT);
				break;
			}

			// When Platform matches none of the three entries nothing is shared, but the screen
			// still finishes.
			if (mDataArray != null) {
				if (mDataArray[0].split("#")[1].equals(Platform)) {// 新浪微博
					SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
					sp.text = Text;
					ShareView.showNotification(this, getString(R.string.share_loading_msg));
					ShareView.shareInfo(this, sp, SinaWeibo.NAME);
				} else if (mDataArray[1].split("#")[1].equals(Platform)) {// 腾讯微博
					TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
					sp.text = Text;
					ShareView.showNotification(this, getString(R.string.share_loading_msg));
					ShareView.shareInfo(this, sp, TencentWeibo.NAME);
				} else if (mDataArray[4].split("#")[1].equals(Platform)) {// QQ空间
					QZone.ShareParams sp = new QZone.ShareParams();
					sp.text = Text;
					ShareView.showNotification(this, getString(R.string.share_loading_msg));
					ShareView.shareInfo(this, sp, QZone.NAME);
				}

				// overridePendingTransition(0, 0) right after finish removes the exit animation.
				finish();
				overridePendingTransition(0, 0);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		ComponentsManager.getComponentManager().pushComponent(this);
		initComponents();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;// 当MENU KEY键按下时，不弹出默认的MENU菜单
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Themed images are reapplied on each resume; the send button gets a normal/pressed state
		// list that replaces the bundled icon set in initComponents.
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");// 顶部背景
		JLCommonUtils.setViewBackgroundDrawable(this, layoutEtInputBg, "et_input_bg.9.png");// 输入框背景
		JLCommonUtils.bindStateListDrawable(mBtnRight, JLCommonUtils.fetchDrawable(this, "icon_titlebar_send_n.png"), JLCommonUtils.fetchDrawable(this, "icon_titlebar_send_s.png"));// 发送
		JLCommonUtils.setViewBackgroundDrawable(this, mBtnLeft, "btn_back_n.png");
	}

}
