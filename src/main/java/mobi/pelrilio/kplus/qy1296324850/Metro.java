/*
 * Home screen that pages ThemeConfig.menulist through an image gallery, six entries per page, with
 * a page indicator, above a grid built from ThemeConfig.barlist. onCreate starts ShareSDK, which
 * onDestroy stops. It stores the static context before initViews, whose grid adapter reads it. The
 * back key goes to CommonUtils.exitByTwoClick with a callback that closes the shared HTTP
 * connection and pops the pushed components, and the menu key is swallowed. onResume reapplies the
 * title style, title-bar images and indicator icons.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.bean.DoubleClickExitCallback;
import mobi.pelrilio.kplus.baseframework.http.bean.SingletonHttpClient;
import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.AdapterForMenuCommon;
import mobi.pelrilio.kplus.qy1296324850.adapter.SwitchGalleryAdapter2;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.ImageSwitchGallery;
import mobi.pelrilio.kplus.qy1296324850.view.SwitchIndicator;

/**
 * 新首页
 *
 */
public class Metro extends BaseActivity implements View.OnClickListener {
    private ImageSwitchGallery switchGallery = null;
    private SwitchIndicator switchIndicator = null;
    private SwitchGalleryAdapter2 galleryAdapter = null;
    private GridView grid;
    private RelativeLayout layoutTopBg = null;
    /**
     * Static and assigned in onCreate before initViews, which passes it to the grid adapter.
     */
    private static Context mContext;
    private Button btnBack;
    private TextView tvTitle;
    private AdapterForMenuCommon adapter = null;
    private LinearLayout layoutMain = null;

    private void initViews() {
        layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
        tvTitle = (TextView) super.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.app_name);
        btnBack = (Button) findViewById(R.id.btn_title_left);
        btnBack.setOnClickListener(this);
        btnBack.setVisibility(View.GONE);
        switchGallery = (ImageSwitchGallery) findViewById(R.id.switchgallery);
        switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);
        grid = (GridView) findViewById(R.id.grid);
        // Icon-only grid fed from ThemeConfig.barlist, not from the menu list paged in the
        // gallery.
        adapter = new AdapterForMenuCommon(mContext, ThemeConfig.barlist, R.layout.item_grid2, new String[]{"icon"}, new int[]{R.id.img0}, 2, null, null, false);
        grid.setAdapter(adapter);
        if (getIntent() != null && getIntent().getStringExtra(ThemeConfig.title) != null) {
            // Any extra under ThemeConfig.title, even an empty one, replaces the app name.
            tvTitle.setText(getIntent().getStringExtra(ThemeConfig.title).toString());
        }
        // The gallery and indicator are set up only when the menu list has entries.
        if (ThemeConfig.menulist != null && ThemeConfig.menulist.size() > 0) {
            bindDataToImageGallerySwitch(this, ThemeConfig.menulist);
        }
        setLayoutBackgound();
    }

    /**
     * 设置背景
     */
    private void setLayoutBackgound() {
        if (ThemeConfig.config != null && !ThemeConfig.config.isEmpty()) {
            // Uses the file named by the config's "bg_main2" entry; with no config the background
            // is not set here.
            String filename = ThemeConfig.config.get("bg_main2");
            CommonUtil.setViewBackground(this, layoutMain, filename, 0);
        }
    }

    private void bindDataToImageGallerySwitch(final Context context, List<Map<String, String>> source) {
        if (source == null || source.size() <= 0) {
            return;
        }
        // 每页 6 项
        final List<List<Map<String, String>>> sourcespage = new ArrayList<List<Map<String, String>>>();
        // 14 entries give ceil(14 / 6.0) = 3 pages; 6 entries give 1.
        int total = (int) Math.ceil(source.size() / 6.0);
        Log.d("index", "sources.size()" + source.size());

        // One page keeps the whole list; total is 0 only for an empty list, which returned above.
        if (total == 1 || total == 0) {
            sourcespage.add(source);
        } else {
            for (int i = 0; i < total; i++) {
                // With 14 entries, pages 0 and 1 take [0,6) and [6,12) since 6 and 12 are below
                // 14, and page 2 takes the rest [12,14); with exactly 12, page 1 fails 12 < 12 and
                // gets the same [6,12) through the else branch. Each page is a subList view of
                // source.
                if ((i * 6 + 6) < source.size()) {
                    List<Map<String, String>> subList = source.subList(i * 6, i * 6 + 6);
                    sourcespage.add(subList);
                } else {
                    List<Map<String, String>> subList = source.subList(i * 6, source.size());
                    sourcespage.add(subList);
                }
            }
        }
        galleryAdapter = new SwitchGalleryAdapter2(context, switchGallery, sourcespage, R.layout.item_menu, true);
        switchGallery.setAdapter(galleryAdapter);

        // The indicator is given a total only when there are at least two pages.
        if (sourcespage.size() > 1) {
            switchIndicator.setTotal(sourcespage.size());
            switchIndicator.setCurrentIndex(0);
        }
        switchGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // The modulo maps the pager index into the range 0 to the page count minus one
                // before it reaches the indicator.
                switchIndicator.setCurrentIndex(index % sourcespage.size());
                Log.d("Index", "position:" + index);
            }

            @Override
            public void onPageScrolled(int pos, float offset, int Pixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }


    @Override
    public void onClick(View view) {

        JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
        switch (view.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tile);
        ComponentsManager.getComponentManager().pushComponent(this);
        // ShareSDK is initialised here and stopped in onDestroy before the base teardown.
        ShareSDK.initSDK(this);
        // Must come before initViews, whose grid adapter is built with mContext.
        mContext = this;
        initViews();
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Breaks out to return true, so the menu key is consumed with no action.
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_BACK:
                // The callback runs before exit, closing the shared HTTP connection and calling
                // popAllComponent on the component manager.
                CommonUtils.exitByTwoClick(getApplicationContext(), getString(R.string.exit_msg), false, new DoubleClickExitCallback() {

                    @Override
                    public void execBeforeExit() {
                        SingletonHttpClient.closeConnection();
                        ComponentsManager.getComponentManager().popAllComponent();
                    }
                });
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Menu and back both end here and are reported as handled; only other keys reach the base
        // class.
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
        JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
        JLCommonUtils.setViewBackgroundDrawable(this, btnBack, "btn_back_n.png");

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (switchIndicator != null) {
            // Both icons are fetched by name on each resume: indicator_n as the common icon and
            // indicator_s as the selected one.
            switchIndicator.setmCommonIcoAndmSelectIco(JLCommonUtils.fetchDrawable(this, "indicator_n.png"), JLCommonUtils.fetchDrawable(this, "indicator_s.png"));
        }
    }

}
