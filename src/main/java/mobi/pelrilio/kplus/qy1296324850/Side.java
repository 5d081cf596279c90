/*
 * Hosts three activities inside one SlideMenu through the ActivityGroup's LocalActivityManager:
 * LeftActivity as the left menu, RightActivity as the right menu, and a content activity picked
 * from ThemeConfig.barlist. The layout is built in onContentChanged, which setContentView
 * triggers. The menu and manager are kept in static fields so the static sideLeft and sideRight
 * can reach them without an instance. Back goes through CommonUtils.exitByTwoClick, whose callback
 * closes the HTTP client, empties ComponentsManager, removes the hosted activities and finishes.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.ShareSDK;

import java.util.Map;

import mobi.pelrilio.kplus.baseframework.bean.DoubleClickExitCallback;
import mobi.pelrilio.kplus.baseframework.http.bean.SingletonHttpClient;
import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.slidemenu.SlideMenu;

public class Side extends ActivityGroup {

    /**
     * Set in onContentChanged; until then it and mSlideMenu are null, so sideLeft and sideRight
     * need Side's content to exist first.
     */
    public static LocalActivityManager activityManager = null;
    public static SlideMenu          mSlideMenu         = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro);

        // Runs after onContentChanged, since setContentView above already triggered it; stopped
        // again in onDestroy.
        ShareSDK.initSDK(this);

        ComponentsManager.getComponentManager().pushComponent(this);
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mSlideMenu = (SlideMenu) findViewById(R.id.slideMenu);
        activityManager = getLocalActivityManager();
        View transform;

        // Each hosted activity is started under its own id, and only its decor view is placed in
        // the slide menu. Both menus are 180 units wide, scaled by CommonUtil.getCalculatedSize,
        // and fill the height.
        Intent leftmenu = new Intent(this, LeftActivity.class);
        transform = activityManager.startActivity("PrimaryActivity", leftmenu).getDecorView(); // 这个是显示左侧布局的
        //角色1：左侧菜单
        mSlideMenu.addView(transform, new SlideMenu.LayoutParams(CommonUtil.getCalculatedSize(this, 180), ViewGroup.LayoutParams.MATCH_PARENT, 1));

        Intent rightmenu = new Intent(this, RightActivity.class);
        transform = activityManager.startActivity("SecondaryActivity", rightmenu).getDecorView();
        //角色2：右侧菜单
        mSlideMenu.addView(transform, new SlideMenu.LayoutParams(CommonUtil.getCalculatedSize(this, 180), ViewGroup.LayoutParams.MATCH_PARENT, 2));

        try {
            // With no bar entries the two menus are still shown, but no content activity is
            // started.
            if(ThemeConfig.barlist == null || ThemeConfig.barlist.size() == 0) {
                return;
            }
            // The content page is the first bar entry whose "default" is "1", or entry 0 when none
            // is. For example, with defaults of null, "0", "1", "1", entry 2 is chosen.
            int defaultBarPosition = 0;
            for(int i = 0; i < ThemeConfig.barlist.size(); i++) {
                if(ThemeConfig.barlist.get(i).get("default") != null) {
                    if(ThemeConfig.barlist.get(i).get("default").equals("1")) {
                        defaultBarPosition = i;
                        break;
                    }
                }

            }
            if(ThemeConfig.barlist != null && ThemeConfig.barlist.size() > 0) {
                if(1 == ThemeConfig.barlist.size() && 1 == defaultBarPosition) {
                    defaultBarPosition = 0;
                }
                Map<String, String> map = ThemeConfig.barlist.get(defaultBarPosition);
                String packageName = CommonUtil.getPackageName(this);
                // For a module listed in R.array.A_Collections whose action is "itemlist", other
                // than "more", the shared ThemeConfig.themeMap entry is rewritten to
                // "ProductList". This changes the class chosen below and stays in place for later
                // lookups.
                if(StringUtils.containString(getResources().getStringArray(R.array.A_Collections), map.get(ThemeConfig.module)) && map.get(ThemeConfig.action) != null
                   && map.get(ThemeConfig.action).equals("itemlist")) {
                    if(!map.get(ThemeConfig.module).equals("more")) {
                        ThemeConfig.themeMap.put(map.get(ThemeConfig.module), "ProductList");
                    }
                }
                // The class name is the app package plus the themeMap value for the module, such
                // as package.ProductList. A name with no matching class throws
                // ClassNotFoundException, caught below, which leaves the content area empty.
                Intent intent               = new Intent(this, Class.forName(String.format("%s.%s", packageName, ThemeConfig.themeMap.get(map.get(ThemeConfig.module)))));
                SerializableCache cache     = new SerializableCache();
                cache.setMap(map);
                // map is the barlist entry itself, so storing the channel under "link" also
                // changes ThemeConfig.barlist.
                map.put("link", map.get(ThemeConfig.channel));
                intent.putExtra("map", cache);
                intent.putExtra("metro", "metro");
                transform = activityManager.startActivity("ContentActivity", intent).getDecorView();
                //角色0：内容区
                mSlideMenu.addView(transform, new SlideMenu.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Menu is consumed with nothing done; back is consumed and handed to exitByTwoClick;
            // other keys get default handling.
            case KeyEvent.KEYCODE_MENU://菜单键
                break;
            case KeyEvent.KEYCODE_BACK://返回键
                CommonUtils.exitByTwoClick(getApplicationContext(), getString(R.string.exit_msg), false, new DoubleClickExitCallback() {
                    public void execBeforeExit() {
                        SingletonHttpClient.closeConnection();
                        ComponentsManager.getComponentManager().popAllComponent();
                        activityManager.removeAllActivities();
                        finish();
                    }
                });
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    //收起左侧菜单，否则关闭当前界面
    public static void sideLeft(Activity cxt, boolean isClosedMenu) {
        if(isClosedMenu) {
            // Closes the left menu by feeding SlideMenu a drag and its end, with velocity in
            // pixels per second from its shared tracker; with isClosedMenu false, the given
            // activity is finished instead.
            mSlideMenu.drag(0.0f, 100.0f);
            mSlideMenu.mVelocityTracker.computeCurrentVelocity(1000);
            mSlideMenu.endDrag(100.0f, mSlideMenu.mVelocityTracker.getXVelocity());
        } else {
            cxt.finish();
        }
    }

    public static void sideRight(boolean isClosedMenu) {
        // The same kind of drag for the right menu; with false, nothing happens.
        if(isClosedMenu) {
            mSlideMenu.drag(320.0f, 220.0f);
            mSlideMenu.mVelocityTracker.computeCurrentVelocity(1000);
            mSlideMenu.endDrag(320.0f, mSlideMenu.mVelocityTracker.getXVelocity());
        }
    }

}
