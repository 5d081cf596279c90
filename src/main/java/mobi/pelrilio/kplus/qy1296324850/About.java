/*
 * Shows the about screen with the app name and version. The only click listener is on the
 * title-bar back button; it plays the click sound and closes the screen.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/**
 * 关于界面
 */
public class About extends BaseActivity implements OnClickListener {
	private TextView tvTitle;
	private Button btnTitleLeft;
	private TextView tvVersion;
	private RelativeLayout layoutTopBg = null;
	private LinearLayout layoutMain = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.about_title);
		btnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		btnTitleLeft.setOnClickListener(this);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		// The version text from CommonUtil.getVersionName is joined to the app name with a space.
		tvVersion.setText(String.format("%s %s", getString(R.string.app_name), CommonUtil.getVersionName(this)));
	}

	@Override
	public void onClick(View v) {
		// The sound settings and player come from fields inherited from BaseActivity.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		finish();
	}

	@Override
	protected void onResume() {
		// Theme colours and background images are reapplied on every resume, not only when the
		// screen is created.
		super.onResume();
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		CommonUtil.setTextStyle(tvVersion, ThemeConfig.color12);
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		JLCommonUtils.setViewBackgroundDrawable(this, btnTitleLeft, "btn_back_n.png");
	}
}
