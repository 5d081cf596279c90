/*
 * Side-panel screen that shows the menu entries of ThemeConfig.barlist in a grid. onCreate builds
 * the grid once, and onResume reapplies the background images each time the screen is shown.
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

public class RightActivity extends FragmentActivity {
	private ImageView imgRightSideShadow = null;
	private RelativeLayout layoutRightSideTop = null;
	private LinearLayout llleft = null;
	private GridView grid_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_right);
		llleft = (LinearLayout) findViewById(R.id.llleft);
		imgRightSideShadow = (ImageView) findViewById(R.id.imgRightSideShadow);
		layoutRightSideTop = (RelativeLayout) findViewById(R.id.layoutRightSideTop);
		grid_right = (GridView) findViewById(R.id.grid_right);
		// Each entry's "icon" and "name" values are bound to img0 and lbl0 of item_list_side, in
		// that order.
		AdapterForMenuCommon adapterleft = new AdapterForMenuCommon(this, ThemeConfig.barlist, R.layout.item_list_side, new String[] { "icon", "name" }, new int[] { R.id.img0, R.id.lbl0 }, 0,null, "right",false);
		grid_right.setAdapter(adapterleft);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed here, so no options menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Backgrounds are set on every resume, not only once in onCreate.
		JLCommonUtils.setViewBackgroundDrawable(this, llleft, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, imgRightSideShadow, "right_side_shadow.9.png");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutRightSideTop, "side_top.png");
	}
}
