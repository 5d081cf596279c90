/*
 * Hosts a bottom bar of up to five tabs whose labels, icons and target screens come from
 * ThemeConfig.barlist, each tab running another activity inside a TabHost. onCreate binds the
 * views through initLayout, then parseBar walks the bar entries: prepareIntent picks and registers
 * an activity per entry, icons load from the image server or local drawables, and the default
 * entry is shown. Taps switch the current tab and swap the normal and selected icons through
 * setTabBackground. onResume registers a receiver for ACTION and restyles labels and backgrounds
 * through changeView. Back-key presses route to a two-press exit helper.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.bean.DoubleClickExitCallback;
import mobi.pelrilio.kplus.baseframework.http.bean.SingletonHttpClient;
import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.callback.ExitCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/**
 * Deprecation warnings are suppressed because the class builds on TabActivity and
 * Resources.getDrawable(int). It also serves as the click listener for all five tab views.
 */
@SuppressWarnings("deprecation")
public class Tab extends TabActivity implements View.OnClickListener{
	private LinearLayout lTabBar = null;
	/**
	 * Index of the tab that parseBar chose at start-up, as a decimal string; changeView parses it
	 * to restyle that label.
	 */
	private String mIndex = "0";
	
	private Intent intent;
	public LinearLayout tab0, tab1;
	private LinearLayout tab2, tab3, tab4;
	private ImageView img0, img1, img2, img3, img4;
	/**
	 * Selected-state icons, shown instead of the matching img0..img4 icon when that tab is
	 * current.
	 */
	private ImageView img00, img11, img22, img33, img44;
	private TextView lbl0, lbl1, lbl2, lbl3, lbl4;
	/**
	 * The four lists are filled in the same order, so position i in each refers to the same bar
	 * slot; parseBar and changeView rely on this alignment.
	 */
	private List<LinearLayout> tabs;
	private List<ImageView> imgsnormal;
	private List<ImageView> imgsselected;
	private List<TextView> lbls;
	
	/**
	 * Static so other code can reach it as Tab.mTabHost; it stays null until initLayout runs, and
	 * buildTabSpec and prepareIntent need it set.
	 */
	public static TabHost mTabHost;
	
	private RelativeLayout main = null;
	private BitmapUtils bitmapUtils = null;
	/**
	 * One display config is shared by every icon load; its loading drawable is set again right
	 * before each display call that uses it.
	 */
	private BitmapDisplayConfig config = null;
	
	public RelativeLayout layoutParent;
	
	/**
	 * Broadcast action that makes the receiver re-run changeView while the activity is registered.
	 */
	public static final String ACTION = "com.lanhai.updateappdata";
	private Receiver receiver = new Receiver();
	
	/**
	 * Must run after setContentView, since every field here comes from findViewById, and before
	 * parseBar, which indexes the lists and adds tabs to mTabHost.
	 */
	void initLayout(){
		bitmapUtils = new BitmapUtils(this);
		config = new BitmapDisplayConfig();
		lTabBar = (LinearLayout) findViewById(R.id.lTabBar);
		main = (RelativeLayout)findViewById(R.id.main);
		
		tab0 = (LinearLayout) findViewById(R.id.tab0);
		tab1 = (LinearLayout) findViewById(R.id.tab1);
		tab2 = (LinearLayout) findViewById(R.id.tab2);
		tab3 = (LinearLayout) findViewById(R.id.tab3);
		tab4 = (LinearLayout) findViewById(R.id.tab4);
		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		img0 = (ImageView) findViewById(R.id.img0);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img00 = (ImageView) findViewById(R.id.img00);
		img11 = (ImageView) findViewById(R.id.img11);
		img22 = (ImageView) findViewById(R.id.img22);
		img33 = (ImageView) findViewById(R.id.img33);
		img44 = (ImageView) findViewById(R.id.img44);

		
		lbl0 = (TextView)findViewById(R.id.lbl0);
		lbl1 = (TextView)findViewById(R.id.lbl1);
		lbl2 = (TextView)findViewById(R.id.lbl2);
		lbl3 = (TextView)findViewById(R.id.lbl3);
		lbl4 = (TextView)findViewById(R.id.lbl4);
        lbls = new ArrayList<TextView>();
        imgsnormal = new ArrayList<ImageView>();
        imgsselected = new ArrayList<ImageView>();
        
        tabs = new ArrayList<LinearLayout>();
        tabs.add(tab0);
        tabs.add(tab1);
        tabs.add(tab2);
        tabs.add(tab3);
        tabs.add(tab4);
        
        imgsnormal.add(img0);
        imgsnormal.add(img1);
        imgsnormal.add(img2);
        imgsnormal.add(img3);
        imgsnormal.add(img4);
        
        imgsselected.add(img00);
        imgsselected.add(img11);
        imgsselected.add(img22);
        imgsselected.add(img33);
        imgsselected.add(img44);
        
        lbls.add(lbl0);
        lbls.add(lbl1);
        lbls.add(lbl2);
        lbls.add(lbl3);
        lbls.add(lbl4);
		mTabHost = getTabHost();
	}
	
	/**
	 * The indicator text and drawable are placeholders from app resources; the visible bar is the
	 * custom layout, and only the tag and intent distinguish tabs.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int id1, int id2, Intent intent) {
		return mTabHost.newTabSpec(tag)
				.setIndicator(getString(id1),
						getResources().getDrawable(id2)).setContent(intent);
	}

	public Context _context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tab);
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		_context = this;
		initLayout();
		parseBar(ThemeConfig.barlist,"0");
		// Registers this activity with ComponentsManager so popAllComponent in the back-key exit
		// callback can close it.
		ComponentsManager.getComponentManager().pushComponent(this);
	}

    /**
     * barlist may hold at most five entries, because the label and icon lists have five slots and
     * are indexed by entry position. Null or empty barlist leaves the bar untouched and selects no
     * tab.
     */
    private void parseBar(List<Map<String,String>> barlist,String startIndex) {

        if (barlist != null && barlist.size() > 0) {
            for (int k = 0; k < barlist.size(); k++) {
                // The first entry whose "default" is "1" wins; for example, if entry 2 is marked,
                // startIndex becomes "2", and the loop stops there.
                if (barlist.get(k).get("default") != null && "1".equals(barlist.get(k).get("default"))) {
                    startIndex = String.valueOf(k);
                    break;
                }
            }
            for(int i = 0; i < barlist.size(); i++){
            	
            	// A tab is added only for entries with a module, and prepareIntent may skip
            	// others, so TabHost indices match bar positions only when every entry yields a
            	// tab.
            	if (barlist.get(i).get(ThemeConfig.module) != null) {
            		prepareIntent(barlist.get(i).get(ThemeConfig.module), barlist.get(i), i);
            	}
            	
                lbls.get(i).setText(StringUtils.unicodeToChinese(barlist.get(i).get("name")));
                CommonUtil.setTextStyle(lbls.get(i), ThemeConfig.color13);
                String imgNameNormal = barlist.get(i).get("icon");
                String imgNameSelected = barlist.get(i).get("image");
                // Neither icon is touched unless the normal "icon" name is set, even if a selected
                // "image" name exists.
                if (!TextUtils.isEmpty(imgNameNormal)) {
                    String imgUrl = ApiHelper.ImgServer() + imgNameNormal;
                    String imgSelectedUrl = ApiHelper.ImgServer() + imgNameSelected;
                    // Fallback drawables are looked up by name, e.g. "btn_menu_bar_" + module and
                    // the same with "_seclect" added; getIdentifier returns 0 when no such
                    // drawable exists.
                    String imgDefaultName = "btn_menu_bar_" + barlist.get(i).get(ThemeConfig.module);
                    int picture = getResources().getIdentifier(imgDefaultName, "drawable", getPackageName());
                    
                    String imgDefaultSelectedName = "btn_menu_bar_" + barlist.get(i).get(ThemeConfig.module) + "_seclect";
                    int selected_picture = getResources().getIdentifier(imgDefaultSelectedName, "drawable", getPackageName());

                    //非选中状态
                    if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("http://")) {
                    	if (imgsnormal.get(i) != null) {
                			if (picture != 0) {
                				config.setLoadingDrawable(getResources().getDrawable(picture));
                				bitmapUtils.display(imgsnormal.get(i), imgUrl,
                						config);
                			} else {
                				bitmapUtils.display(imgsnormal.get(i), imgUrl);
                			}
                		}
                    } else {
                        if (picture != 0 && imgsnormal.get(i) != null) {
                            imgsnormal.get(i).setBackgroundResource(picture);
                        }
                    }

                    //选中状态
                    if (!TextUtils.isEmpty(imgSelectedUrl) && imgSelectedUrl.contains("http://")) {
                    	if (imgsselected.get(i) != null) {
                			if (selected_picture != 0) {
                				config.setLoadingDrawable(getResources().getDrawable(selected_picture));
                				bitmapUtils.display(imgsselected.get(i), imgSelectedUrl,
                						config);
                			} else {
                				bitmapUtils.display(imgsselected.get(i), imgSelectedUrl);
                			}
                		}
                    } else {
                        if (selected_picture != 0 && imgsselected.get(i) != null) {
                            imgsselected.get(i).setBackgroundResource(selected_picture);
                        }
                    }
                }
            }
            mIndex = startIndex;
            // "0" or a missing default falls to the else branch and selects tab0; any positive
            // index selects that tab and highlights its slot.
            if (!TextUtils.isEmpty(startIndex) && Integer.parseInt(startIndex)>0) {
            	Tab.mTabHost.setCurrentTab(Integer.parseInt(startIndex));
            	setTabBackground(tabs.get(Integer.parseInt(startIndex)), imgsnormal.get(Integer.parseInt(startIndex)),
						imgsselected.get(Integer.parseInt(startIndex)), lbls.get(Integer.parseInt(startIndex)));
			} else {
				Tab.mTabHost.setCurrentTab(0);
				setTabBackground(tab0, img0, img00, lbl0);
			}
        }
    }

    /**
     * Resolves which activity shows this bar entry and adds a tab for it. Only modules already
     * keyed in ThemeConfig.themeMap get a tab. The entry map is changed in place, and themeMap is
     * rewritten for this module, so the chosen screen persists in shared state.
     */
    private void prepareIntent(String moduleName, Map<String,String> map, int i) {
    	boolean isFitStyleId = ThemeConfig.themeMap.keySet().contains(moduleName);

    	try {
    		if (isFitStyleId) {
    			String packageName = CommonUtil.getPackageName(this);
    			boolean isCollections = StringUtils.containString(getResources().getStringArray(R.array.A_Collections),
    					moduleName);
    			
    			// The link defaults to the entry's "channel" value and is replaced by the item
    			// only in the item-detail case.
    			map.put(ThemeConfig.link, map.get("channel"));
    			
    			if(isCollections){
    				if (map.get(ThemeConfig.action)!=null&&map.get(ThemeConfig.action).equals("itemlist")) {
    					// Case choice for collection modules: action "itemlist" with a positive
    					// numeric item, e.g. "12", uses the detail style's activity when
    					// styledetail is known and links to item "12"; an empty, non-digit or zero
    					// item uses "ProductList"; any other action uses "ProductCategory".
    					if (!TextUtils.isEmpty(map.get(ThemeConfig.item))&&TextUtils.isDigitsOnly(map.get(ThemeConfig.item))&&Integer.parseInt(map.get(ThemeConfig.item))>0) {
    						if (ThemeConfig.detailMap.keySet().contains(map.get(ThemeConfig.styledetail))) {
    							ThemeConfig.themeMap.put(map.get(ThemeConfig.module), ThemeConfig.detailMap.get(map.get(ThemeConfig.styledetail)));
    							map.put(ThemeConfig.link, map.get(ThemeConfig.item));
    						}
    					} else {
    						ThemeConfig.themeMap.put(map.get(ThemeConfig.module), "ProductList");
    					}
    				} else {
    					ThemeConfig.themeMap.put(map.get(ThemeConfig.module), "ProductCategory");
    				}
				} else {
					String pageStyle = map.get(ThemeConfig.stylelist);

					// Non-collection modules switch activity only when stylelist names a key of
					// ThemeConfig.topMap.
					if (pageStyle != null && ThemeConfig.topMap.keySet().contains(pageStyle)) {
						ThemeConfig.themeMap.put(map.get(ThemeConfig.module), ThemeConfig.topMap.get(pageStyle));
					}
				}
    			
    			// The activity class name is the app package plus the themeMap value, e.g. package
    			// + ".ProductList"; if no such class exists the exception below is caught and no
    			// tab is added.
    			intent = new Intent(this, Class.forName(String.format("%s.%s",
    					packageName,
    					ThemeConfig.themeMap.get(moduleName))));
    			
    			// The entry map travels to the tab's activity wrapped in SerializableCache under
    			// "map", together with a "tab" marker and the entry name as the title.
    			SerializableCache sc = new SerializableCache();
    			sc.setMap(map);
        		intent.putExtra("map", sc);
        		intent.putExtra("tab", "tab");
        		intent.putExtra(ThemeConfig.title, map.get("name"));
        		
        		// The tag joins module name and position so two entries with the same module still
        		// get distinct tags.
        		mTabHost.addTab(buildTabSpec(moduleName+i, R.string.app_name,
        				R.drawable.ic_launcher, intent));
    		}
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Resets every slot to the unselected look, then shows only the selected icon of the given
     * slot. Labels all get color13, including the chosen one.
     */
    private void setTabBackground(LinearLayout tab, ImageView img, ImageView imgSelected, TextView lbl){
    	tab0.setBackgroundResource(R.drawable.tabbar_selector);
    	tab1.setBackgroundResource(R.drawable.tabbar_selector);
    	tab2.setBackgroundResource(R.drawable.tabbar_selector);
    	tab3.setBackgroundResource(R.drawable.tabbar_selector);
    	tab4.setBackgroundResource(R.drawable.tabbar_selector);

    	img00.setVisibility(View.GONE);
    	img11.setVisibility(View.GONE);
    	img22.setVisibility(View.GONE);
    	img33.setVisibility(View.GONE);
    	img44.setVisibility(View.GONE);
    	img0.setVisibility(View.VISIBLE);
    	img1.setVisibility(View.VISIBLE);
    	img2.setVisibility(View.VISIBLE);
    	img3.setVisibility(View.VISIBLE);
    	img4.setVisibility(View.VISIBLE);
    	CommonUtil.setTextStyle(lbl0, ThemeConfig.color13);
    	CommonUtil.setTextStyle(lbl1, ThemeConfig.color13);
    	CommonUtil.setTextStyle(lbl2, ThemeConfig.color13);
    	CommonUtil.setTextStyle(lbl3, ThemeConfig.color13);
    	CommonUtil.setTextStyle(lbl4, ThemeConfig.color13);
    	
    	CommonUtil.setTextStyle(lbl, ThemeConfig.color13);
    	
    	img.setVisibility(View.GONE);
    	imgSelected.setVisibility(View.VISIBLE);
    }
    
    /**
     * Re-applies label colors and reloads the main and bottom-bar background images by file name;
     * it runs on every resume and on each ACTION broadcast.
     */
    private void changeView() {
    	if (!TextUtils.isEmpty(mIndex) && Integer.parseInt(mIndex)>0) {
    		CommonUtil.setTextStyle(lbls.get(Integer.parseInt(mIndex)), ThemeConfig.color13);
		}
    	CommonUtil.setTextStyle(lbl0, ThemeConfig.color13);
    	CommonUtil.setTextStyle(lbl1, ThemeConfig.color13);
    	CommonUtil.setTextStyle(lbl2, ThemeConfig.color13);
    	CommonUtil.setTextStyle(lbl3, ThemeConfig.color13);
    	CommonUtil.setTextStyle(lbl4, ThemeConfig.color13);
		
		// The per-entry pass runs only when barlist and the label list have the same size, so it
		// never indexes past either list.
		if (ThemeConfig.barlist != null && lbls != null
				&& ThemeConfig.barlist.size() > 0
				&& lbls.size() > 0
				&& ThemeConfig.barlist.size() == lbls.size()) {
			for (int i = 0; i < ThemeConfig.barlist.size(); i++) {
				CommonUtil.setTextStyle(lbls.get(i), ThemeConfig.color13);
			}
		}
		
		JLCommonUtils.setViewBackgroundDrawable(this, main, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, lTabBar, "bg_down.png");
	}
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isExec = true;
		// Back key-down is consumed here, returning true without calling super. The helper is
		// given a callback that ends the process with System.exit(0).
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.d("Index", "KEYCODE_BACK");
			
			CommonUtil.exitByTwoClick(_context, 
					getString(R.string.exit),
					true, new ExitCallback() {
				
				@Override
				public void execBeforeExit() {
					System.exit(0);
				}
			});
			
			isExec = true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Menu key-down returns false without reaching super; all other events, including back
			// key-up, take the default dispatch.
			isExec = false;
		} else {
			isExec = super.dispatchKeyEvent(event);
		}
		
		return isExec;
	}
	
	@Override
	public void onClick(View v) {
		// View ids map to fixed TabHost positions 0 to 4, matching the order in which parseBar
		// added tabs.
		switch(v.getId()){
		case R.id.tab0:
			Tab.mTabHost.setCurrentTab(0);
			setTabBackground(tab0, img0, img00, lbl0);
			break;
			
		case R.id.tab1:
			Tab.mTabHost.setCurrentTab(1);
			setTabBackground(tab1, img1, img11, lbl1);
			break;
			
		case R.id.tab2:
			Tab.mTabHost.setCurrentTab(2);
			setTabBackground(tab2, img2, img22, lbl2);
			break;
			
		case R.id.tab3:
			Tab.mTabHost.setCurrentTab(3);
			setTabBackground(tab3, img3, img33, lbl3);
			break;
			
		case R.id.tab4:
			Tab.mTabHost.setCurrentTab(4);
			setTabBackground(tab4, img4, img44, lbl4);
			break;
		}
	}
	
	// 接受广播
	public class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored, since the filter in onResume lists only ACTION.
			if (ACTION.equals(intent.getAction())) {
				changeView();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the exit helper's callback closes the shared HTTP connection and pops all
		// registered components before the app exits; menu is swallowed by returning true.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			CommonUtils.exitByTwoClick(getApplicationContext(),
					getString(R.string.exit_msg), false,
					new DoubleClickExitCallback() {

						@Override
						public void execBeforeExit() {
							SingletonHttpClient.closeConnection();
							ComponentsManager.getComponentManager()
									.popAllComponent();
						}

					});
			break;

		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
	
	/**
   	* 注册更新广播接收器并刷新界面
   	*/
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		// The receiver is registered on every resume and is an inner class, so changeView runs on
		// this instance.
		registerReceiver(receiver, filter);
		changeView();
	}
	
	@Override
	protected void onPause() {
	super.onPause();
	}

	

	@Override
	protected void onDestroy()
	{
		// Stops the SDK started in onCreate before the activity is torn down.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
}
