/*
 * Screen that fills a list from ThemeConfig.menulist and builds, in a separate layout, one row per
 * ThemeConfig.barlist entry with a name and icon. Touching a row highlights it, and lifting the
 * finger switches to that entry through CommonUtil.changeActivity. initViews must run before
 * addLeftMenu, because the rows are added to the layout it finds. Back goes through
 * CommonUtils.exitByTwoClick with a callback that closes the HTTP client and empties
 * ComponentsManager.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.Map;

import mobi.pelrilio.kplus.baseframework.bean.DoubleClickExitCallback;
import mobi.pelrilio.kplus.baseframework.http.bean.SingletonHttpClient;
import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.adapter.SidebarAdapter;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/**
 * 侧边栏
 *
 */
public class Sidebar extends BaseActivity {

    private LinearLayout      layout          = null;
    private ListView          listView        = null;
    private SidebarAdapter    adapter         = null;

    /**
     * Created in addLeftMenu only when barlist has entries; the one config is shared by all rows.
     */
    private BitmapUtils          bitmapUtils  = null;
    private BitmapDisplayConfig  config       = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sidebar);

        ComponentsManager.getComponentManager().pushComponent(this);

        initViews();

        addLeftMenu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and back are both consumed; the back callback here only closes the client and pops
        // components.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU://菜单键
                break;
            case KeyEvent.KEYCODE_BACK://返回键
                CommonUtils.exitByTwoClick(getApplicationContext(), getString(R.string.exit_msg), false,
                        new DoubleClickExitCallback() {
                            public void execBeforeExit() {
                                SingletonHttpClient.closeConnection();
                                ComponentsManager.getComponentManager().popAllComponent();
                            }
                });
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void initViews() {
        //标识出组件
        layout   =(LinearLayout)findViewById(R.id.layout);
        listView =(ListView)    findViewById(R.id.listView);
        //获取宽度
        int width = Constants.screenwidth - CommonUtil.getCalculatedSize(this, 120);
        int height = width / 2;
        adapter = new SidebarAdapter(Sidebar.this, ThemeConfig.menulist, width, height);
        //适配器，用来给listView填充数据用
        listView.setAdapter(adapter);
    }

    private void addLeftMenu() {
        // Nothing to draw without bar entries, and the layout is left as it is.
        if(ThemeConfig.barlist == null || ThemeConfig.barlist.size() <= 0) {
            return;
        }
        bitmapUtils   = new BitmapUtils(this);
        config        = new BitmapDisplayConfig();

        // Old rows are removed first so each row's index in the layout equals its barlist index,
        // which the touch handler depends on.
        if(layout !=null) {
            layout.removeAllViews();
        }

        //显示导航界面
        for(int i = 0; i < ThemeConfig.barlist.size(); i++) {
            //创建一个view
            View child = getLayoutInflater().from(Sidebar.this).inflate(R.layout.sidebar_layout_item, null);
            LinearLayout layoutItem = (LinearLayout) child.findViewById(R.id.layoutItem);
            ImageView imgView       = (ImageView)    child.findViewById(R.id.imgView);
            TextView  tvName        = (TextView)     child.findViewById(R.id.tvName);
            //获取当前数据的bean对象
            Map<String, String> tabModel = ThemeConfig.barlist.get(i);
            //数据不为空时才设置名称和图标
            if(tabModel != null && !tabModel.isEmpty()) {
                //服务器是否给tab名称
                String name = tabModel.get("name");
                // A missing name leaves the item layout's own text.
                if(!TextUtils.isEmpty(name)) {
                    //设置导航名称
                    tvName.setText(name);
                }
                //服务器是否给定导航图片url
                String url        = tabModel.get(ThemeConfig.icon);
                //动态读取本地的图片
                String imgname = "btn_menu_bar_" + tabModel.get(ThemeConfig.module);
                //读取本地的图片
                int imgid = getResources().getIdentifier(imgname, "drawable", getPackageName());

                //如果服务器有给定图片url，则使用图片url，没有则使用本地图片
                if(!TextUtils.isEmpty(url)) {
                    //判断是否完整的地址
                    if(!url.contains("http://")) {
                        //拼接成url
                        url = ApiHelper.ImgServer() + url;
                    }
                    //判断是否有本地默认的图标
                    if(imgid != 0) {
                        //设置加载中预览图
                        config.setLoadingDrawable(getResources().getDrawable(imgid));
                        //异步任务加载图片
                        bitmapUtils.display(imgView, url, config);
                    } else {
                        //异步任务加载图片
                        bitmapUtils.display(imgView, url);
                    }
                } else {
                    //把imageview的图片设置成背景
                    if(imgid != 0) {
                        imgView.setBackgroundResource(imgid);
                    }
                }
            }

            //设置默认背景颜色
            layoutItem.setBackgroundColor(Color.TRANSPARENT);
            // The row index travels in the tag so the touch handler knows which barlist entry was
            // touched.
            layoutItem.setTag(i);
            layoutItem.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int position = (Integer) v.getTag();
                    // Looks the row up again in the layout by index, which needs the layout's
                    // children to match barlist order.
                    LinearLayout layoutItem = (LinearLayout) layout.getChildAt(position).findViewById(R.id.layoutItem);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN://表示按住事件发生
                            //改变背景
                            layoutItem.setBackgroundColor(getResources().getColor(R.color.sidebar_title_text));
                            break;
                        case MotionEvent.ACTION_CANCEL://表示此次事件行为被取消
                            //取消背景颜色
                            layoutItem.setBackgroundColor(Color.TRANSPARENT);
                            break;
                        // Lifting the finger always restores the row and switches screens,
                        // wherever the finger ends. ACTION_MOVE is not handled, so the highlight
                        // stays while dragging.
                        case MotionEvent.ACTION_UP://动作离开的时候的事件
                                //还原背景
                                layoutItem.setBackgroundColor(Color.TRANSPARENT);
                                //切换Activity
                                CommonUtil.changeActivity(Sidebar.this, position, ThemeConfig.barlist);

                            break;
                    }
                    //事件由该组件处理，则代表该事件结束，返回true
                    return true;
                }
            });

            // Rows are added in barlist order, so child index i is entry i.
            layout.addView(child);
        }
    }

}
