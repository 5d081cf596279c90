/*
 * Shows a themed menu list beside a draggable scroll thumb, with up to four bar buttons drawn from
 * ThemeConfig.barlist. onCreate registers the activity with ComponentsManager, then initViews
 * binds the views, paints the background and calls showData, and only after that does
 * initComponent fill the bar buttons. showData sums every row's measured height into totalHeight,
 * then wires the thumb to the list both ways. A polling thread reports list scrolling to handler,
 * which moves the thumb, and the touch listener moves the thumb and scrolls the list. Both
 * directions share params and totalHeight, and the destroyed flag ends the polling thread.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import mobi.pelrilio.kplus.baseframework.bean.DoubleClickExitCallback;
import mobi.pelrilio.kplus.baseframework.http.bean.SingletonHttpClient;
import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.SlideAdapter;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.OurListView;

/**
 *  菜单列表页，右侧带有可拖动的滑块
 */
public class Slide extends BaseActivity{

	/**
	 * tvRight shows bar entry 0 as an icon, and textView1 to textView3 show entries 1 to 3 as
	 * text; all four share one click listener.
	 */
	private TextView tvRight = null,textView1 = null,textView2 = null,textView3 = null;
	/** slide中的按钮 */
	private ImageView imageView = null;
	/** slide中的滾動條 */
	private OurListView scrollView = null;
	/** slide的view */
	private RelativeLayout relativeLayout = null;
	/** 布局參數 */
	private RelativeLayout.LayoutParams params = null;
	/** 適配器 */
	private SlideAdapter adapter = null;
	/** 列表内容总高度 */
	private int totalHeight = 0;
	/** 临时位置坐标 */
	private int tempY = 0;
	/** 位图工具 */
	private BitmapUtils bitmapUtils = null;
	/** 显示配置 */
	private BitmapDisplayConfig config = null;
	/** 根布局 */
	private LinearLayout layoutMain = null;
	/** 页面是否已销毁 */
	private volatile boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide);
		// Registering here lets the back-key exit path close this activity together with the rest
		// through popAllComponent.
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
		initComponent();
	}
	
	/**
	 * 初始化
	 * @Title: initViews 
	 */
	private void initViews(){
		bitmapUtils = new BitmapUtils(this);
		config = new BitmapDisplayConfig();
		layoutMain = (LinearLayout)findViewById(R.id.layoutMain);
		// One shared LayoutParams is kept for the thumb so both the touch path and the handler
		// path can change its topMargin.
		params = new RelativeLayout.LayoutParams(CommonUtil.getCalculatedSize(this,68),CommonUtil.getCalculatedSize(this,21));
		tvRight = (TextView) findViewById(R.id.tvRight);
		imageView = (ImageView) findViewById(R.id.iv_circle);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		scrollView = (OurListView) findViewById(R.id.scrollview);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativelayout);
		tvRight.setOnClickListener(listener);
		textView1.setOnClickListener(listener);
		textView2.setOnClickListener(listener);
		textView3.setOnClickListener(listener);
		setLayoutBackgound();
		// showData needs the adapter, scrollView, relativeLayout and params, so it must run after
		// all the findViewById calls above.
		showData();
	}
	
	/**
	 * 初始化组件
	 * @Title: initComponent 
	 */
	private void initComponent(){
		// Each size case sets buttons 0 to size-1, capped at four; for example, a size of 2 fills
		// tvRight and textView1 only.
		if(null != ThemeConfig.barlist && ThemeConfig.barlist.size() > 0){
			if(ThemeConfig.barlist.size() <=1){
				setButtonBackgound(0,tvRight);
			}
			if(ThemeConfig.barlist.size() == 2){
				setButtonBackgound(0,tvRight);
				setButtonBackgound(1,textView1);
			}
			if(ThemeConfig.barlist.size() == 3){
				setButtonBackgound(0,tvRight);
				setButtonBackgound(1,textView1);
				setButtonBackgound(2,textView2);
			}
			if(ThemeConfig.barlist.size() > 3){
				setButtonBackgound(0,tvRight);
				setButtonBackgound(1,textView1);
				setButtonBackgound(2,textView2);
				setButtonBackgound(3,textView3);
			}
		}
	}
	
	/**
	 * 设置按钮背景图片
	 * @Title: setButtonBackgound 
	 * @param index
	 * @param button
	 */
	@SuppressWarnings("deprecation")
	private void setButtonBackgound(int index,TextView button){
		// Nothing is drawn when the index is past the end of barlist or its map is null or empty.
		if(null != ThemeConfig.barlist && ThemeConfig.barlist.size() > 0 && index < ThemeConfig.barlist.size()){
			if(null != ThemeConfig.barlist.get(index) && !ThemeConfig.barlist.get(index).isEmpty()){
				Map map = ThemeConfig.barlist.get(index);
				if(index == 0){//图标
					button.setVisibility(View.VISIBLE);
					String icon = (String) map.get(ThemeConfig.icon);
					// A drawable named btn_menu_bar_ plus the module value is looked up in the
					// package; id is 0 when none exists.
					String name = "btn_menu_bar_"+ (String) map.get(ThemeConfig.module);
					int id = getResources().getIdentifier(name, "drawable",getPackageName());
					if(!TextUtils.isEmpty(icon)){
						if (!icon.contains("http://")) {
							icon = ApiHelper.ImgServer() + icon;
						}
						if(id != 0){
							// When the local drawable exists, it is shown as the placeholder while
							// the remote icon loads.
							config.setLoadingDrawable(getResources().getDrawable(id));
							bitmapUtils.display(button, icon,config);
						}
						else{
							bitmapUtils.display(button, icon);
						}
					}
					else{
						// With no icon value, the local drawable becomes the background, and the
						// button stays blank if that is missing too.
						if(id != 0){
							button.setBackgroundResource(id);
						}
					}
				}
				else{//文字
					String str = (String) map.get("name");
					if(!TextUtils.isEmpty(str)){
						button.setText(str);
					}
				}
			}
		}
	}
	
	/**
	 * 设置布局建立背景
	 * @Title: setLayoutBackgound 
	 */
	private void setLayoutBackgound(){
		if(null != ThemeConfig.config && !ThemeConfig.config.isEmpty()){
			String backgound = ThemeConfig.config.get("bg_main2");
			CommonUtil.setViewBackground(this, layoutMain,backgound,0);
		}
	}
	
	/**
	 * 显示页面数据
	 * @Title: showData 
	 */  
	private void showData(){
		// Example: if the calculated size is 162 on a 720-wide screen, rows get 558 and each text
		// column gets 279.
		int iconWidht = CommonUtil.getCalculatedSize(this, 108);
		int listViewWidht = Constants.screenwidth - iconWidht;
		int textWidth = listViewWidht / 2;
		if(null == adapter){
			adapter = new SlideAdapter(Slide.this, ThemeConfig.menulist, listViewWidht, textWidth);
			scrollView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View v = adapter.getView(i, null, scrollView);// 计算子项View 的宽高
			// MeasureSpec value 0 means UNSPECIFIED, so each row reports its natural height.
			v.measure(0, 0);
			totalHeight += v.getMeasuredHeight();
		}
		// 轮询列表滚动位置，变化时通知handler移动滑块
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (!isFinishing() && !destroyed) {
					// The thread waits 50 ms between polls, and a message is sent only when the
					// scroll offset changed since the last poll.
					LockSupport.parkNanos(50000000);
					int tY = scrollView.getScrollY();
					if (tempY != tY) {
						// The thread only signals, and handler does the layout work on the thread
						// that created it.
						handler.sendEmptyMessage(0);
					}
					tempY = tY;
				}
			}
		}).start();
		
		relativeLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y =(int) event.getY();
				// The touch y along the thumb track is mapped to the list's scroll range. Example:
				// totalHeight 2000, list 800, track 600, thumb 100, y 250 gives 250*1200/500 =
				// 600.
				int moveY = (y * (totalHeight - scrollView.getHeight())) / (relativeLayout.getHeight() - imageView.getHeight());
				// The thumb moves and the list scrolls only while y stays strictly inside the
				// track.
				if( y > 0 && y < relativeLayout.getHeight() - imageView.getHeight()){
					params.topMargin = y;
					relativeLayout.updateViewLayout(imageView, params);
					scrollView.scrollTo(0, moveY);
				}
				// Every touch is consumed, so the track keeps receiving the whole move sequence.
				return true;
			}
		});
	}
	
	/** 根据列表滚动位置更新滑块位置 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// This is the reverse mapping of the touch path. Example: scrollY 600, track 600,
			// thumb 100, totalHeight 2000, list 800 gives 600*500/1210 = 247 in integer division.
			params.topMargin = (scrollView.getScrollY() * (relativeLayout.getHeight() - imageView.getHeight())) / (totalHeight - scrollView.getHeight() + 10);
			relativeLayout.updateViewLayout(imageView, params);
		};
	};
	
	/*********************************************** 事件处理 ***********************************************************/
	/** 点击事件 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		public void onClick(View v) {
			JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
			switch (v.getId()) {
			case R.id.tvRight:
				// Each button passes its barlist index, 0 to 3, so the click matches the entry
				// shown on it.
				CommonUtil.changeActivity(Slide.this, 0,ThemeConfig.barlist);
				break;
			case R.id.textView1:
				CommonUtil.changeActivity(Slide.this, 1,ThemeConfig.barlist);
				break;
			case R.id.textView2:
				CommonUtil.changeActivity(Slide.this, 2,ThemeConfig.barlist);
				break;
			case R.id.textView3:
				CommonUtil.changeActivity(Slide.this, 3,ThemeConfig.barlist);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// MENU is swallowed: the switch breaks and the method returns true.
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK: {
			// BACK goes through a two-press exit, and only on exit does the callback close the
			// shared HTTP connection and pop every registered component.
			CommonUtils.exitByTwoClick(getApplicationContext(),
					getString(R.string.exit_msg), false,
					new DoubleClickExitCallback() {
						@Override
						public void execBeforeExit() {
							SingletonHttpClient.closeConnection();
							ComponentsManager.getComponentManager().popAllComponent();
						}
					});
			break;
		}
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Setting the flag before super.onDestroy ends the polling loop at its next check.
		destroyed = true;
		super.onDestroy();
	}
}
