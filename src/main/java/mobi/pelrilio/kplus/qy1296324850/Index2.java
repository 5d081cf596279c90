/*
 * Shows a titled list of server items and opens a detail screen for a tapped row. initView reads
 * the serialized map from the launching intent and calls initData, which builds the
 * AdapterForCommon over an empty list. When the action is "itemlist", initView then calls getData,
 * whose response replaces the data field and is pushed into the adapter with changeData. The click
 * listener reads that same field, so taps index into the latest response. Pull-to-refresh and
 * load-more are both switched off on the list, and onResume reapplies the title colour and
 * background images.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.AdapterForCommon;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.listview.XListView;

public class Index2 extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {


    private TextView tv_title = null;
    private Button btn_left, btn_submit;
    private Button btn_right, btn_screen = null;
    /**
     * Pull list whose listener callbacks are onRefresh and onLoadMore below.
     */
    private XListView lvProduct = null;
    private LinearLayout ll_screen = null;

    /**
     * Starts as an empty list so the adapter has something to show; each successful response
     * replaces it as a whole.
     */
    private List<Map<String, String>> data = null;
    private AdapterForCommon adapter = null;
    private int pageindex = 1;
    private int count = 10;


    private RelativeLayout layoutTopBg=null;
    private LinearLayout layoutMain = null;



    private String id,lasturl;
    private Map<String, String> map ;
    /**
     * True only with a riseside1 theme and a "metro" intent extra; it chooses between
     * setSideButton and the plain back-button drawable in onResume.
     */
    private boolean isMetro = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_list);
        ComponentsManager.getComponentManager().pushComponent(this);
        initView();

    }

    private void initView() {

        layoutTopBg =(RelativeLayout) findViewById(R.id.layoutTopBg);
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_left = (Button) findViewById(R.id.btn_title_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);
        // Any "tab" extra, even an empty one, hides the back button.
        if (getIntent()!=null&&getIntent().getStringExtra("tab")!=null) {
            btn_left.setVisibility(View.GONE);
        }
        lvProduct = (XListView) findViewById(R.id.lv_product);
        lvProduct.setPullLoadEnable(false);
        lvProduct.setPullRefreshEnable(false);

        lvProduct.setXListViewListener(this);

        // Must be assigned before initData, which hands this list to the adapter.
        data = new ArrayList<Map<String, String>>();

        if (getIntent()!=null&&getIntent().getStringExtra(ThemeConfig.title)!=null) {
            String titlename = getIntent().getStringExtra(ThemeConfig.title);
            if (!TextUtils.isEmpty(titlename)) {
                tv_title.setText(titlename);
            }
        }

        if (getIntent() != null && getIntent().getSerializableExtra("map")!=null) {
            SerializableCache serializableList = (SerializableCache) getIntent().getSerializableExtra("map");

            if (serializableList != null && serializableList.getMap() != null) {
                map = serializableList.getMap();
            }
            // The adapter is created only for a non-empty map; without the extra, lvProduct gets
            // no adapter.
            if (map != null && !map.isEmpty()) {
                initData(map);
            }
            // A map whose action is "itemlist" is non-empty, so initData has already built the
            // adapter that the response handler's changeData needs.
            if (map != null && map.get(ThemeConfig.action) != null&&map.get(ThemeConfig.action).equals("itemlist")) {
                String id="";
                if (map.get(ThemeConfig.module)!= null) {
                    id  = map.get(ThemeConfig.module);
                }
                getData(map.get(ThemeConfig.action), id);
            }
        }

        if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)&& getIntent()!=null&&getIntent().getStringExtra("metro")!=null) {
            btn_right = (Button) findViewById(R.id.btn_title_right);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(this);
            isMetro = true;
        }


    }


    private void getData(String action, String id) {


        String CLIENT_URL =ApiHelper.HostServer(mPrefUtils);

        String url = null;
        // For host "H" and action "itemlist" the URL is "Hitemlist/?ishome=1"; the id argument is
        // not used.
        url = CLIENT_URL + String.format("%s/%s", action, "?ishome=1");
        Log.d("ProductCategory", "url"+url);


        mHttpGet.handleReq(url, new AsyncGetHandleCallback() {

            @Override
            public void init(Context context) {
                CommonUtil.showProgressDialog(Index2.this);
            }

            @Override
            public void handleResult(Context context, String result, Map<String, Object> map) {

                System.out.println("result:" + map);
                // The "item" value is cast unchecked; a response without it leaves the current
                // list in place.
                if (map != null && map.size()>0 && map != null && map.get("item") != null) {

                    data = (List<Map<String, String>>) map.get("item");

                    // The field is reassigned before changeData, so the adapter and the click
                    // listener work from the same list.
                    adapter.changeData(data);

                }

            }

            @Override
            public void handleEmpty(Context context) {

            }

            @Override
            public void finish(Context context) {


                CommonUtil.dismissProgressDialog();
            }
        });
    }



    private void initData(final Map<String, String> map) {

        // Colour list for the adapter's last argument: an empty string first, then color12 and
        // color13.
        String[] TextColorRandom = new String[] { "", ThemeConfig.color12, ThemeConfig.color13 };

        // Binds imgname, title and description to the row views with the same ids in
        // item_list_top2. Images load in SERVER mode with the host as the first prefix,
        // default_icon as the placeholder and Constants.albumsize180() as the size.
        adapter = new AdapterForCommon(this, data, R.layout.item_list_top2,
                new String[]{ ThemeConfig.imgname,ThemeConfig.title,ThemeConfig.description }, new int[]{
                R.id.imgname, R.id.title, R.id.description },
                new String[]{ApiHelper.HostServer(mPrefUtils),"", "", ""},
                AdapterForCommon.LoadMode.SERVER,
                R.drawable.default_icon, Constants.albumsize180(),false,TextColorRandom);

        lvProduct.setAdapter(adapter);
        // A selector of colour 0 is fully transparent, so pressed rows show no highlight.
        lvProduct.setSelector(new ColorDrawable(0));

        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The row position is one ahead of the data index: position 1 reads data.get(0).
                // An item without "link" shows the remote-exception toast.
                if (data.get(position - 1) != null&&data.get(position - 1).get("link") != null) {

                    // With a link but no "visittitle", or with a null map, the tap does nothing.
                    if (data.get(position - 1).get("visittitle") != null && data.get(position - 1).get("link") != null && map!= null) {

                        CommonUtil.changeIndexDetail(Index2.this, map, data.get(position - 1));

                    }
                }else{
                    CommonUtil.showToast(getApplicationContext(), getString(R.string.server_remote_exception),Toast.LENGTH_SHORT);
                }

            }
        });
    }



    @Override
    public void onClick(View v) {

        // The click sound plays before any button is dispatched.
        JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);

        switch (v.getId()) {

            case R.id.btn_title_left:
                Side.sideLeft(this,isMetro);
                break;

            case R.id.btn_title_right:// 右侧按钮
                Side.sideRight(isMetro);
                break;





            default:

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
    @Override
    protected void onPause() {// 暂停事件
        super.onPause();

    }

    @Override
    protected void onResume() {// 恢复事件

        super.onResume();

        CommonUtil.setTextStyle(tv_title,ThemeConfig.color11);


        // The adapter is null when the intent had no usable map, hence the check.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");

        JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");

        if (isMetro) {
            CommonUtil.setSideButton(this, btn_left, btn_right);
        } else {
            JLCommonUtils.setViewBackgroundDrawable(this, btn_left, "btn_back_n.png");
        }


    }

    @Override
    public void onRefresh() {
        // Re-requests with the intent's action and module. Unlike initView, this passes a missing
        // module as null, which getData leaves out of the URL anyway.
        getData(map.get(ThemeConfig.action), map.get(ThemeConfig.module));
    }

    @Override
    public void onLoadMore() {
    }




    /**
     * Stops both pull indicators and stamps the current time, formatted with the pattern in
     * R.string.time, as the last refresh time.
     */
    private void onLoad() {
        lvProduct.stopRefresh();
        lvProduct.stopLoadMore();

        SimpleDateFormat format = new SimpleDateFormat(
                getString(R.string.time));

        lvProduct.setRefreshTime(format.format(new Date()));
    }

}
