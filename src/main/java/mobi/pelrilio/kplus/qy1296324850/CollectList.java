/*
 * Lists the current member's saved collection entries from the local database and opens the
 * matching detail screen on tap. Each load starts at pageindex 0, and count grows by ten on each
 * pull-up, so every load re-queries from the start and replaces the list instead of appending.
 * Pull-up is enabled only while the last query filled the requested count. A long press asks for
 * confirmation, deletes the entry by its dataid and reloads with the same count. The title, back
 * button and metro side buttons are set from intent extras and the theme.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.CollectListAdapter;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.JewLeoPopupWindow;
import mobi.pelrilio.kplus.qy1296324850.view.listview.XListView;

public class CollectList extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView tv_title = null;
    private Button btn_left;
    private Button btn_right = null;
    private Button btn_submit;
    private Button btn_screen = null;
    private XListView lvProduct = null;
    /**
     * Replaced on each query; rows carry the dataid, jsonStyle and jsonData entries that the click
     * handlers read.
     */
    private List<Map<String, Object>> data = null;
    private CollectListAdapter adapter = null;
    /**
     * Never changed here, so queries always start from the first row.
     */
    private int pageindex = 0;
    /**
     * Number of rows requested; onLoadMore raises it by 10 each time.
     */
    private int count = 10;
    private JewLeoPopupWindow mPopupWindow = null;
    private RelativeLayout layoutTopBg = null;
    private LinearLayout layoutMain = null;
    private String id;
    private Map<String, String> map;
    private Map<String, String> mapB;
    private boolean isMetro = false;
    private String lasturl;

    private void getData() {
        data = CollectionsUtils.query(mPrefUtils.getData(R.string.pref_memberid, ""),
                pageindex, count);
        if (data != null) {
            // A full page suggests more rows exist: with count 10, ten rows enable pull-up and
            // seven disable it.
            if (data.size() >= count) {
                lvProduct.setPullLoadEnable(true);
            } else {
                lvProduct.setPullLoadEnable(false);
            }
        } else {
            lvProduct.setPullLoadEnable(false);
        }
        // initData builds a fresh adapter and listeners, so calling getData again resets the list
        // view.
        initData();
    }

    private void initData() {
        adapter = new CollectListAdapter(CollectList.this, data);
        lvProduct.setAdapter(adapter);
        // A transparent selector hides the default press highlight.
        lvProduct.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // position is offset by one for the list header
                if (data.get(position - 1) != null && data.get(position - 1).get("dataid") != null) {
                    String packageName = CommonUtil.getPackageName(CollectList.this);
                    // The styledetail value of the jsonStyle map is looked up in
                    // ThemeConfig.detailMap to find the detail activity.
                    map = (Map<String, String>) data.get(position - 1).get("jsonStyle");
                    mapB = (Map<String, String>) data.get(position - 1).get("jsonData");
                    // Entries whose style has no detail mapping are ignored without any message.
                    if (ThemeConfig.detailMap.keySet().contains(map.get(ThemeConfig.styledetail))) {
                        SerializableCache serCache = new SerializableCache();
                        serCache.setMap(map);
                        SerializableCache serCacheB = new SerializableCache();
                        serCacheB.setMap(mapB);
                        try {
                            // The mapped value is a class name joined to the app package with a
                            // dot; a missing class only prints its stack trace.
                            Intent intent = new Intent(CollectList.this, Class.forName(String.format("%s.%s",
                                    packageName, ThemeConfig.detailMap.get(map.get(ThemeConfig.styledetail)))));
                            // Both maps go to the detail screen as SerializableCache extras under
                            // the keys map and mapB.
                            intent.putExtra("map", serCache);
                            intent.putExtra("mapB", serCacheB);
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    CommonUtil.showToast(getApplicationContext(), getString(R.string.server_remote_exception), 0);
                }


            }

        });
        lvProduct.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View itemView, final int position, long rowId) {
                if (mPopupWindow != null) {
                    mPopupWindow.setContent(getString(R.string.collect_confirm_tip));
                    // Each long press installs a new confirm listener, bound to that row's
                    // position.
                    mPopupWindow.setOnConfirmClickListener(new JewLeoPopupWindow.OnConfirmClickListener() {

                        @Override
                        public void onConfirmClick(View view) {
                            if (data.get(position - 1) != null && data.get(position - 1).get("dataid") != null) {
                                CollectionsUtils.delete(data.get(position - 1).get("dataid").toString());
                                // Re-reading with the same pageindex and count keeps the same
                                // visible span after the deletion.
                                data = CollectionsUtils.query(mPrefUtils.getData(R.string.pref_memberid, ""), pageindex, count);
                                if (data.size() >= count) {
                                    lvProduct.setPullLoadEnable(true);
                                } else {
                                    lvProduct.setPullLoadEnable(false);
                                }
                                // changedata swaps the adapter's list instead of rebuilding the
                                // adapter as initData does.
                                adapter.changedata(data);
                            }
                        }
                    });
                    mPopupWindow.showAtCenter(itemView);
                }
                // Returning true marks the long press as handled, so the item click does not also
                // fire.
                return true;
            }
        });
    }


    private void initView() {
        layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_left = (Button) findViewById(R.id.btn_title_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);
        lvProduct = (XListView) findViewById(R.id.lv_product);
        // Pull-up stays off until getData knows how many rows came back; pull-down refresh stays
        // off, matching the empty onRefresh.
        lvProduct.setPullLoadEnable(false);
        lvProduct.setXListViewListener(this);
        lvProduct.setPullRefreshEnable(false);
        mPopupWindow = new JewLeoPopupWindow(this);
        // Placeholder list; getData replaces it.
        data = new ArrayList<Map<String, Object>>();
        if (getIntent() != null && getIntent().getStringExtra(ThemeConfig.title) != null) {
            String title = getIntent().getStringExtra(ThemeConfig.title);
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            }
        }
        // When opened as a tab, the screen shows no back button.
        if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
            btn_left.setVisibility(View.GONE);
        }
        // Side buttons require both a riseside1 theme and a metro extra; isMetro then switches
        // onClick and onResume to side-button behaviour.
        if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent() != null
                && getIntent().getStringExtra("metro") != null) {
            btn_right = (Button) findViewById(R.id.btn_title_right);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(this);
            isMetro = true;
        }
        getData();
    }

    /**
     * Ends both loading indicators and stamps the current time in the pattern from R.string.time.
     */
    private void onLoad() {
        lvProduct.stopRefresh();
        lvProduct.stopLoadMore();
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.time));
        String time = format.format(new Date());
        lvProduct.setRefreshTime(time);
    }

    @Override
    public void onClick(View v) {
        // The click sound plays before any navigation.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_list);
        ComponentsManager.getComponentManager().pushComponent(this);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // The menu key is consumed with no action.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Theme text colour and image backgrounds are applied on every resume rather than once at
        // creation.
        CommonUtil.setTextStyle(tv_title, ThemeConfig.color11);
        JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
        JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
        JLCommonUtils.setViewBackgroundDrawable(this, lvProduct, "line.png");
        // Metro screens style both side buttons; other screens show the plain back image.
        if (isMetro) {
            CommonUtil.setSideButton(this, btn_left, btn_right);
        } else {
            JLCommonUtils.setViewBackgroundDrawable(this, btn_left, "btn_back_n.png");
        }
    }

    @Override
    public void onLoadMore() {
        // For example, count 10 becomes 20; if the query returns 15 rows, fewer than 20, pull-up
        // is turned off.
        count += 10;
        data = CollectionsUtils.query(mPrefUtils.getData(R.string.pref_memberid, ""), pageindex, count);
        lvProduct.setPullLoadEnable(data != null && data.size() >= count);
        adapter.changedata(data);
        onLoad();
    }

}
