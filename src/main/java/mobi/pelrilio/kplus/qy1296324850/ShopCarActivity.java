/*
 * Shows the shopping cart stored through DataCacheUtils as a list of rows, each a string map whose
 * "json" entry holds the item fields, including a selection status. Each change (tapping a row,
 * select-all, delete) is written to the database first. setAdatperData then reloads the rows and
 * builds a new adapter, and showDelete recomputes the total, the delete button's visibility, the
 * select-all indicator and the static payList. onResume runs the same reload-then-recompute pair,
 * so the cart picks up edits made elsewhere when the screen returns. The static totalPrice gates
 * buy(), which opens PaymentActivity only when the total is above zero.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.ShopCarAdapter;
import mobi.pelrilio.kplus.qy1296324850.database.DataCacheUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/**
 * 购物车
 *
 */
public class ShopCarActivity extends Activity {

    /**
     * Static, so it outlives this activity instance; only showDelete resets and sums it, and every
     * addition goes through getPrice, which rounds to two decimals.
     */
    public static double totalPrice = 0.0;
    //提交订单集合
    public static List<Map<String, String>> payList = null;

    private RelativeLayout layoutTopBg         = null;
    private TextView       tv_title            = null;
    private Button         btn_title_left      = null;
    private Button         btn_title_right     = null;
    private ListView       listView            = null;
    private LinearLayout   layoutAllChoose     = null;
    private TextView       tvStatus            = null;
    private TextView       tvPrice             = null;
    private Button         btnBuy              = null;
    /**
     * Mirrors the select-all indicator: the click handler flips it, and showDelete overwrites it
     * from the rows' statuses.
     */
    private boolean        isChoose            = false;
    /**
     * Replaced wholesale by each setAdatperData call; the item-click position indexes into it, so
     * it must be the same list the current adapter was built from.
     */
    private List<Map<String, String>> list     = null;
    private ShopCarAdapter            adapter  = null;
    private TextView                  tvAllChoose   = null;
    
    private LinearLayout layoutMain = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopcar);

        ComponentsManager.getComponentManager().pushComponent(this);

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //屏蔽“菜单”按键响应
            case KeyEvent.KEYCODE_MENU:
                // Returning true consumes the menu key, so the superclass never sees it.
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload must come first, because showDelete reads the freshly loaded list.
        setAdatperData();
        showDelete();

        //设置文字颜色
        CommonUtil.setTextStyle(tv_title, ThemeConfig.color11);
        CommonUtil.setTextStyle(btn_title_right, ThemeConfig.color11);
        CommonUtil.setTextStyle(tvAllChoose, ThemeConfig.color14);
        CommonUtil.setTextStyle(tvPrice, ThemeConfig.color14);
        //设置背景
        JLCommonUtils.setViewBackgroundDrawable(this, layoutMain,      "bg_main.jpg");
       JLCommonUtils.setViewBackgroundDrawable(this, listView,        "bg_main.jpg");
        JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg,     "bg_top.png");
        JLCommonUtils.bindStateListDrawable(
                btnBuy,
                JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png"),
                JLCommonUtils.fetchDrawable(this, "btn_online_commit_pres.9.png"));
        JLCommonUtils.setViewBackgroundDrawable(this, btn_title_left,  "btn_back_n.png");
    }

    /**
     * 初始化
     */
    private void initViews() {
        //识别出相应的组件
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
        layoutTopBg          = (RelativeLayout) findViewById(R.id.layoutTopBg);
        tv_title             = (TextView)       findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.shop_car));
        btn_title_left       = (Button)         findViewById(R.id.btn_title_left);
        btn_title_left.setVisibility(View.VISIBLE);
        btn_title_right      = (Button)         findViewById(R.id.btn_title_right);
        btn_title_right.setTextSize(18);
        btn_title_right.setText(getString(R.string.delete));
        // Stays hidden until showDelete finds at least one selected row.
        btn_title_right.setVisibility(View.GONE);
        listView             = (ListView)       findViewById(R.id.listView);
        layoutAllChoose      = (LinearLayout)   findViewById(R.id.layoutAllChoose);
        tvStatus             = (TextView)       findViewById(R.id.tvStatus);
        tvPrice              = (TextView)       findViewById(R.id.tvPrice);
        // Until onResume recomputes it, this shows whatever total the static field kept from the
        // last computation.
        tvPrice.setText(String.format(getString(R.string.total_price_format), totalPrice));
        btnBuy               = (Button)         findViewById(R.id.btnBuy);
        tvAllChoose          = (TextView)       findViewById(R.id.tvAllChoose);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = CommonUtil.getJsonData(list.get(position).get("json"));
                // Rows whose JSON does not parse to a non-empty map ignore taps.
                if(map != null && !map.isEmpty()) {
                    // String.valueOf(null) yields "null", not an empty string, so a row with no
                    // status falls to the else branch and becomes "1"; only "1" toggles to "0".
                    String status = String.valueOf(map.get(ThemeConfig.status));
                    if(TextUtils.isEmpty(status)) {
                        map.put(ThemeConfig.status, "1");
                    } else if("1".equals(status)) {
                        map.put(ThemeConfig.status, "0");
                    } else {
                        map.put(ThemeConfig.status, "1");
                    }
                    //更新数据
                    DataCacheUtils.updateShopCar(list.get(position).get("link"), list.get(position).get("id"), new Gson().toJson(map));
                    //读取数据并设置adapter
                    setAdatperData();
                    //显示删除按钮，并且更新价格
                    showDelete();
                }
            }
        });

        btn_title_left.setOnClickListener(listener);
        btn_title_right.setOnClickListener(listener);
        layoutAllChoose.setOnClickListener(listener);
        btnBuy.setOnClickListener(listener);
    }

    /**                 点击事件                      */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //返回
                case R.id.btn_title_left:
                    ShopCarActivity.this.finish();
                    break;
                //删除
                case R.id.btn_title_right:
                    delete();
                    break;
                //全选
                case R.id.layoutAllChoose:
                    // Flips the field before allChoose runs, because allChoose branches on the
                    // field rather than on its argument. The resource background is set first and
                    // then replaced by the named drawable.
                    if(isChoose) {
                        isChoose = false;
                        tvStatus.setBackgroundResource(R.drawable.shop_car_status_n);
                        JLCommonUtils.setViewBackgroundDrawable(ShopCarActivity.this, tvStatus, "shop_car_status_n.png");
                    } else {
                        isChoose = true;
                        tvStatus.setBackgroundResource(R.drawable.shop_car_status_p);
                        JLCommonUtils.setViewBackgroundDrawable(ShopCarActivity.this, tvStatus, "shop_car_status_p.png");
                    }
                    allChoose(isChoose);
                    break;
                //提交订单
                case R.id.btnBuy:
                    buy();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 全选或全清，有数据才执行
     * @param isChoose true全选 false全清
     */
    private void allChoose(boolean isChoose) {
        // On an empty cart nothing is written or reloaded, so the toggled indicator stays as set
        // until the next showDelete.
        if(list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); i++) {
                //获取json转化为map
                Map<String, String> listmap = list.get(i);
                Map<String, Object> jsonmap = CommonUtil.getJsonData(listmap.get("json"));
                // Rows that fail to parse keep their original JSON but are still written back with
                // the rest by insertShopCarList.
                if(jsonmap != null && !jsonmap.isEmpty()) {
                    //修改状态
                    if(ShopCarActivity.this.isChoose) {
                        // Reads the field, which the click handler set just before the call, so it
                        // matches the argument in practice.
                        jsonmap.put(ThemeConfig.status, "1");
                    } else {
                        jsonmap.put(ThemeConfig.status, "0");
                    }
                    //修改json中status字段
                    listmap.put("json", new Gson().toJson(jsonmap));
                    //替换list
                    list.set(i, listmap);
                }
            }
            //更新数据库
            DataCacheUtils.insertShopCarList(list);
            //读取数据并设置adapter
            setAdatperData();
            //显示删除按钮，并且更新价格
            showDelete();
        }
    }

    /**
     * 提交订单，如果没有选中，提示选择购买产品
     */
    private void buy() {
        // Relies on the total from the last showDelete; selected items without a price add
        // nothing, so a selection made only of those cannot proceed.
        if(ShopCarActivity.totalPrice > 0) {
            CommonUtil.changeActivity(ShopCarActivity.this, PaymentActivity.class);
        } else {
            Toast.makeText(ShopCarActivity.this, getString(R.string.plase_choose_pay_goods), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 删除产品
     */
    private void delete() {
        if(list != null && list.size() > 0) {
            //存放需要删除的数据
            List<String> deleteList = new ArrayList<String>();

            //把选中状态的数据，保存起来，以备通过link删除
            for(int i = 0; i < list.size(); i++) {
                //获取json转化为map
                Map<String, Object> jsonmap = CommonUtil.getJsonData(list.get(i).get("json"));
                if(jsonmap != null && !jsonmap.isEmpty()) {
                    //如果被选中，则保存link
                    if("1".equals(jsonmap.get(ThemeConfig.status))) {
                        // Selected rows are collected by link, and deleteShopCar receives those
                        // links; if nothing is selected, neither the database nor the view is
                        // touched.
                        deleteList.add(list.get(i).get("link"));
                    }
                }
            }
            //判断是否有需要删除的，如果有，则执行
            if(deleteList != null && deleteList.size() > 0) {
                //更新数据库
                DataCacheUtils.deleteShopCar(deleteList);
                //读取数据并设置adapter
                setAdatperData();
                //显示删除按钮，并且更新价格
                showDelete();
            }
        }
    }

    /**
     * 读取数据并设置adapter
     */
    private void setAdatperData() {
        // Each call re-reads the database and builds a new adapter, so the list and adapter always
        // come from the same query.
        list    = DataCacheUtils.selectShopCar();
        adapter = new ShopCarAdapter(ShopCarActivity.this, list, Constants.cellmiddlesize());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示删除按钮，并且更新价格
     */
    private void showDelete() {
        //上一个有价格的选中项的小计，不在每项重置
        double price = 0.0;
        //判断数据库的数据是否有选载状态为1的，有则显示删除按钮
        if(list != null && list.size() > 0) {
            // Reset before summing so repeated calls (every tap, every onResume) do not
            // accumulate.
            ShopCarActivity.totalPrice = 0.0;
            //设置总值原始值为0.0
            tvPrice.setText(String.format(getString(R.string.total_price_format), String.valueOf(ShopCarActivity.totalPrice)));
            //声明购物车对象
            if(ShopCarActivity.payList != null) {
                // Cleared in place rather than replaced, so anything holding this same list object
                // sees the rebuilt contents.
                ShopCarActivity.payList.clear();
            } else {
                ShopCarActivity.payList = new ArrayList<Map<String, String>>();
            }
            //购物车是否有选中的数据
            boolean isHaveChoose = false;
            //是否有取消的选项状态
            boolean isHaveCancel = false;
            for(int i = 0; i < list.size(); i++) {
                //获取json转化为map
                Map<String, Object> jsonmap = CommonUtil.getJsonData(list.get(i).get("json"));
                if(jsonmap != null && !jsonmap.isEmpty()) {
                    //如果被选中，则计算总价并加上
                    if("1".equals(jsonmap.get(ThemeConfig.status))) {
                        // Every selected row adds a payList entry, even one whose price is empty.
                        isHaveChoose = true;
                        // Worked case: price "12.5" with number "3" gives 37.5; with number
                        // missing, it defaults to "1" and gives 12.5. The default applies only
                        // when a price is present.
                        String number = jsonmap.get("number") == null ? "" : String.valueOf(jsonmap.get("number"));
                        String total  = String.valueOf(jsonmap.get(ThemeConfig.price));
                        if(!TextUtils.isEmpty(total)) {
                            if(TextUtils.isEmpty(number)) {
                                number = "1";
                            }
                            price = Double.valueOf(total) * Double.valueOf(number);
                            //计算总值
                            ShopCarActivity.totalPrice = getPrice(ShopCarActivity.totalPrice, price);
                            //设置价格
                            tvPrice.setText(String.format(getString(R.string.total_price_format), String.valueOf(ShopCarActivity.totalPrice)));
                        }

                        //声明本次购买的对象信息
                        Map<String, String> pay = new HashMap<String, String>();
                        //产品链接
                        pay.put("link",   list.get(i).get("link"));
                        //在数据库中的电子键，方便删除、修改等操作
                        pay.put("id",     list.get(i).get("id"));
                        //设置名称
                        pay.put(ThemeConfig.title,  String.valueOf(jsonmap.get(ThemeConfig.title)));
                        //设置描述
                        pay.put(ThemeConfig.description, String.valueOf(jsonmap.get(ThemeConfig.description)));
                        //产品的买购数量
                        pay.put("num",    number);
                        //总价
                        pay.put("price",  String.valueOf(getPrice(0, price)));

                        //把对象数据保存起来
                        ShopCarActivity.payList.add(pay);


                    } else {
                        // Any parsed but unselected row turns select-all off. Unparseable rows
                        // count neither way, so a cart made only of those shows select-all as on.
                        isHaveCancel = true;
                    }
                }
            }

            //如果有选中的数据，则显示可删除
            if(isHaveChoose) {
                // The delete button appears exactly when at least one row has status "1".
                btn_title_right.setVisibility(View.VISIBLE);
            } else {
                btn_title_right.setVisibility(View.GONE);
            }

            if(isHaveCancel) {  //已经取消其中一项，把全选设置为取消
                isChoose = false;
                tvStatus.setBackgroundResource(R.drawable.shop_car_status_n);
                JLCommonUtils.setViewBackgroundDrawable(this, tvStatus,         "shop_car_status_n.png");
            } else {            //全选
                isChoose = true;
                tvStatus.setBackgroundResource(R.drawable.shop_car_status_p);
                JLCommonUtils.setViewBackgroundDrawable(this, tvStatus,         "shop_car_status_p.png");
            }
        } else {        //如果没有
            // An empty or missing list resets the total, indicator and delete button; payList
            // keeps its previous contents in this branch.
            btn_title_right.setVisibility(View.GONE);
            isChoose = false;
            tvStatus.setBackgroundResource(R.drawable.shop_car_status_n);
            JLCommonUtils.setViewBackgroundDrawable(this, tvStatus,         "shop_car_status_n.png");
            ShopCarActivity.totalPrice = 0.0;
            tvPrice.setText(String.format(getString(R.string.total_price_format), String.valueOf(ShopCarActivity.totalPrice)));
        }
    }

    /**
     * 时行两个数字相加
     */
    private double getPrice(double paramDouble1, double paramDouble2)
    {
        // new BigDecimal(double) takes the double's exact binary value, and setScale(2, 4) uses
        // rounding mode 4, ROUND_HALF_UP. For example, 1.005 is stored as slightly under 1.005, so
        // it rounds to 1.0, not 1.01.
        BigDecimal localBigDecimal1 = new BigDecimal(paramDouble1);
        BigDecimal localBigDecimal2 = new BigDecimal(paramDouble2);
        return localBigDecimal2.add(localBigDecimal1).setScale(2, 4).doubleValue();
    }

}
