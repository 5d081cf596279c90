/*
 * Shows the main menu as a three-column grid of icon-and-name cells filled from
 * ThemeConfig.menulist. onCreate sets the layout, registers the activity with ComponentsManager,
 * builds the views and adapter in initView, then hands the menu list to parseMenu. Intent extras
 * decide whether the back button is hidden and whether the metro side buttons appear. onResume
 * reapplies the theme images and title style each time the screen comes back.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.AdapterForMenuCommon;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/**
 * 主菜单grid页面
 *
 */
public class Menu extends BaseActivity implements View.OnClickListener {

    private AdapterForMenuCommon adapter;
    private GridView gridview;
    private Button btnBack;
    private RelativeLayout layoutTopBg = null;
    private TextView tvTitle;
    private LinearLayout main = null;
    /**
     * Menu entries, each a map read by the adapter under the keys "icon" and "name"; null until
     * parseMenu assigns ThemeConfig.menulist.
     */
    List<Map<String, String>> data;
    /**
     * Static, so it holds the root layout of the most recently built Menu for any code that reads
     * it through the class, as mContext does for the activity itself.
     */
    static LinearLayout layoutParent;
    static Activity mContext;
    private Button btn_right = null;
    /**
     * Set only in initView when the theme starts with ThemeConfig.riseside1 and the intent carries
     * a "metro" extra; it selects the side-button styling in onResume and is passed to Side on
     * clicks.
     */
    private boolean isMetro = false;
    public static Map<?,?> mapSyle = null;


    private void initView() {
        layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
        main = (LinearLayout) findViewById(R.id.main);
        tvTitle = (TextView) super.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.app_name);
        btnBack = (Button) findViewById(R.id.btn_title_left);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        // Any "tab" extra, whatever its value, hides the back button.
        if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
            btnBack.setVisibility(View.GONE);
        }
        gridview = (GridView) findViewById(R.id.grid);
        // Colour 0 is fully transparent, so no highlight is drawn behind a pressed cell.
        gridview.setSelector(new ColorDrawable(0));
        gridview.setNumColumns(3);
        layoutParent = (LinearLayout) findViewById(R.id.main);

        // A non-empty extra under ThemeConfig.title replaces the app name set above; an empty one
        // keeps it.
        if (getIntent() != null && getIntent().getStringExtra(ThemeConfig.title) != null) {
            String strTitle = getIntent().getStringExtra(ThemeConfig.title);
            if (!TextUtils.isEmpty(strTitle)) {
                tvTitle.setText(strTitle);
            }
        }


        // data is still null at this point, so the adapter starts empty and is filled later by
        // parseMenu through changeData.
        adapter = new AdapterForMenuCommon(
                Menu.this,
                data,
                R.layout.item_grid,
                new String[] {"icon","name"},
                new int[] {R.id.img0,R.id.lbl0},1,null,null,false);



        gridview.setAdapter(adapter);

        // metro 主题下显示右侧按钮
        if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent() != null && getIntent().getStringExtra("metro") != null) {
            btn_right = (Button) findViewById(R.id.btn_title_right);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(this);
            isMetro = true;
        }
    }

    /**
     * 解析menulist
     */
    private void parseMenu(List<Map<String, String>> list) {
        data = list;
        adapter.changeData(data);
        // The listener returns false, so touches are not consumed and still reach the grid's own
        // handling.
        gridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                return false;
            }
        });
        gridview.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
        switch (view.getId()) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        ComponentsManager.getComponentManager().pushComponent(this);
        initView();
        mContext = this;
        // parseMenu feeds the adapter created in initView, so it has to run after it.
        parseMenu(ThemeConfig.menulist);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Swallows the menu key so it has no effect here; every other key goes to the base
            // class.
            case KeyEvent.KEYCODE_MENU:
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
        // Title style and backgrounds are reapplied on every resume, not only at creation, and
        // notifyDataSetChanged makes the grid redraw its cells.
        CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
        JLCommonUtils.setViewBackgroundDrawable(this, main, "bg_main.jpg");
        JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");

        if (isMetro) {
            CommonUtil.setSideButton(this, btnBack, btn_right);
        } else {
            JLCommonUtils.setViewBackgroundDrawable(this, btnBack, "btn_back_n.png");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
