/*
 * Side-menu screen: a grid filled from ThemeConfig.menulist. The item keys icon and name are bound
 * to img0 and lbl0 in item_list_side, and the themed backgrounds are reapplied on each resume.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.AdapterForMenuCommon;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class LeftActivity extends FragmentActivity {
	private ImageView imgLeftSideShadow = null;
	private RelativeLayout layoutLeftSideTop = null;
	private LinearLayout layoutleft = null;
	private GridView grid_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left);
		layoutleft = (LinearLayout) findViewById(R.id.layoutleft);
		imgLeftSideShadow = (ImageView) findViewById(R.id.imgLeftSideShadow);
		layoutLeftSideTop = (RelativeLayout) findViewById(R.id.layoutLeftSideTop);
		grid_left = (GridView) findViewById(R.id.grid_left);
		AdapterForMenuCommon adapterleft = new AdapterForMenuCommon(this, ThemeConfig.menulist, R.layout.item_list_side, new String[] { "icon", "name" }, new int[] { R.id.img0, R.id.lbl0 }, 1, null, "left", false);
		grid_left.setAdapter(adapterleft);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed, so it does nothing on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Backgrounds are looked up by file name each time the screen resumes.
		JLCommonUtils.setViewBackgroundDrawable(this, layoutleft, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, imgLeftSideShadow, "left_side_shadow.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutLeftSideTop, "side_top.png");
	}
}
