/*
 * Shows a web page with a themed title bar for an entry passed as a SerializableCache map extra.
 * onCreate builds the screen only when that map has a style list value. The page at its url entry
 * is then loaded with JavaScript, zoom and storage enabled. A progress dialog shown before loading
 * closes at full progress or on the next followed link. The back key walks the page history before
 * leaving.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

@TargetApi(11)
public class Hylink extends BaseActivity implements View.OnClickListener {
	private WebView wv = null;
	private Button btn_right;
	private RelativeLayout layoutTopBg = null;
	private Map<String, String> map;
	private String title;
	private TextView tvTitle;
	private Button btnBack;
	private boolean isMetro = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the map extra, no layout is set and initView is skipped, so wv stays null;
		// onKeyDown checks for that.
		if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {
			title = getIntent().getStringExtra(ThemeConfig.title);
			SerializableCache map = (SerializableCache) getIntent().getSerializableExtra("map");
			if (map != null && map.getMap() != null) {
				this.map = (Map<String, String>) map.getMap();
			}
			if (this.map != null && this.map.get(ThemeConfig.stylelist) != null) {
				// Both known style values use the same layout.
				if (this.map.get(ThemeConfig.stylelist).equals("hylink1")) {
					setContentView(R.layout.activity_hylink);
				} else if (this.map.get(ThemeConfig.stylelist).equals("hylink2")) {
					setContentView(R.layout.activity_hylink);
				}
				initView();
			}
		}
		ComponentsManager.getComponentManager().pushComponent(this);
	}

	private void initView() {
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		btnBack = (Button) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		// When opened as a tab, the screen hides its back button.
		if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
			btnBack.setVisibility(View.GONE);
		}
		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent() != null
				&& getIntent().getStringExtra("metro") != null) {
			CommonUtil.setSideButton(this, btnBack, btn_right);
		}
		// A riseside1 theme plus a metro extra shows the right side button and sets isMetro for
		// onClick and onResume.
		if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent() != null
				&& getIntent().getStringExtra("metro") != null) {
			btn_right = (Button) findViewById(R.id.btn_title_right);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
			isMetro = true;
		}
		wv = (WebView) findViewById(R.id.webview);
		wv.clearCache(true);
		// JavaScript, zoom, a wide viewport with overview mode, multiple windows, and DOM,
		// database and app-cache storage are all enabled before the first load.
		wv.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv.getSettings().setJavaScriptEnabled(true);

		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setLoadsImagesAutomatically(true);

		wv.getSettings().setSupportMultipleWindows(true);

		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setDatabaseEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);

		// Software layer rendering is applied only when the SDK level is 14 or higher.
		if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
			wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// The dialog stays up until progress reaches 100 or a link is followed.
		CommonUtil.showProgressDialog(this);
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					CommonUtil.dismissProgressDialog();
					android.os.Message message = new android.os.Message();
					message.what = 1;
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every followed link loads in this same WebView; returning true tells the WebView
				// this code handled the navigation.
				view.loadUrl(url);
				CommonUtil.dismissProgressDialog();
				return true;
			}
		});

		// The address comes from the url entry of the passed map.
		String url = map.get("url");
		Log.d("Index", "url" + url);
		// Taking focus lets the page receive key input.
		wv.requestFocus(View.FOCUS_DOWN);
		wv.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		if (isMetro) {
			CommonUtil.setSideButton(this, btnBack, btn_right);
		} else {
			JLCommonUtils.setViewBackgroundDrawable(this, btnBack, "btn_back_n.png");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back moves to the previous page while there is history, and only after that does
				// it leave the activity.
				if (wv != null && wv.canGoBack()) {
					wv.goBack();
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			case KeyEvent.KEYCODE_MENU:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch (v.getId()) {
			case R.id.btn_title_left:
				Side.sideLeft(this, isMetro);
				break;
			case R.id.btn_title_right:
				Side.sideRight(isMetro);
				break;
			default:
				break;
		}
	}

}
