/*
 * Lays item views out on a circle inside an absolute layout and turns them as the user drags. init
 * inflates one view per data map, gives each a start angle, turns angles into x/y on the circle
 * and adds the views at those spots. Each drag move changes every angle by the finger's angular
 * offset around the centre, recomputes coordinates and resets layout params; with isLoop on, views
 * near the zero-degree band are rebound to the neighbouring data item. Tapping an item plays a
 * scale animation, swaps to its "_seclect" icon and reports the position on animation end.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class AbsRoundView extends AbsoluteLayout implements View.OnTouchListener{
	private Context mContext;
	private MediaPlayer mPlayer = null;
	private AudioManager audioManager = null;
	VelocityTracker  velocityTracker = null;
	private List<Map<String, String>> data = null;
	/**
	 * Static, so all instances share one list; initViews and changeView each replace it with a new
	 * list.
	 */
	public static List<View> viewList = null;
	public int showCount = 10;//public显示的个数
	public boolean isLoop = false;
	public OnRoundItemClickListener onRoundItemClickListener;
	private int mPointX = 0;//中心位置
	private int mPointY = 0; 
	private int mRadius = 0; //旋转半径
	private int mDegreeDelta;  //旋转角度的变化量
	/**
	 * Holds the finger's last angle around the centre; zero means there is no previous angle, so
	 * the next move gives no rotation.
	 */
	private int tempDegree = 0; //计算滑动角度变化用临时变量
	private Point[] points ;
	private Animation animClick = null;
	int mMaximumVelocity = 0;  
	/**
	 * Set from the sign of the vertical velocity on each move; changeItem reads it to pick the
	 * neighbour slot and the data step.
	 */
	public boolean UpScroll = false;//是否向上滑动
	private BitmapUtils bitmapUtils = null;
	private BitmapDisplayConfig config = null;
	public AbsRoundView(Context context) {
		super(context);
	}
	
	public AbsRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Places the view's top-left corner, not its centre, at the rounded point; the what argument
	 * is not used.
	 */
	private void addViews(View view,float x,float y,int what){
		LayoutParams params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,Math.round(x),Math.round(y));  
		view.setLayoutParams(params);
		addView(view);
	}
	/**
	 * Rebinds an existing item view to data at position: new icon, title and string tag, plus the
	 * same click and touch handlers that initViews sets up.
	 */
	private void changeView(View v,int position){
		animClick = AnimationUtils.loadAnimation(mContext, R.anim.round_scale_big);
		viewList = new ArrayList<View>();
		final Map<String,String> map = data.get(position);
				final ImageView iv_icon = (ImageView) v.findViewById(R.id.item_iv_icon);
				TextView tv_title = (TextView) v.findViewById(R.id.item_tv_title);
				showIcon(iv_icon, map, "");
				tv_title.setText(map.get("name").toString());
				v.setTag(position+"");
				v.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tempDegree = 0;
						animClick.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								ImageView iv_icon = (ImageView) v.findViewById(R.id.item_iv_icon);
								int position = Integer.parseInt(v.getTag().toString());
								Map<String,String> map = data.get(position);
								showIcon(iv_icon, map, "_seclect");
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								AbsRoundView.this.onRoundItemClickListener.onClick(Integer.parseInt(v.getTag().toString()));
								ImageView iv_icon = (ImageView) v.findViewById(R.id.item_iv_icon);
								int position = Integer.parseInt(v.getTag().toString());
								Map<String,String> map = data.get(position);
								showIcon(iv_icon, map, "");
							}
						});
						v.startAnimation(animClick);
					}
				});
				v.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						if (event.getAction() == MotionEvent.ACTION_MOVE) { 
							MotionEvent e = MotionEvent.obtain(event);
							e.offsetLocation(v.getLeft(), v.getTop());
							onTouchEvent(e);
							e.recycle();
						}
						else{
							tempDegree = 0;
							stop();
						}
						return false;
					}
				});
	}
	public void changeItem(){
		int position = 0;
		for (int i = 0; i < data.size(); i++) {
			// Only points in the band above 310 or below 10 degrees trigger a rebind.
			if (points[i].angle>310||points[i].angle<10) {
				int index;
				// Example with 12 items, showCount 10, i=0, flag 0, scrolling up: position is 9
				// and index is (-1+12)%12 = 11, so the view in slot 9 now shows item 11.
				if (UpScroll) {
					position = (i-1+showCount)%showCount;
					index = points[i%showCount].flag-1;
					index = (index+data.size())%data.size();
				} else {
					position = (i+1+showCount)%showCount;
					index = points[i%showCount].flag+1;
					index = (index+data.size())%data.size();
				}
					if (index<data.size()) {
					changeView(points[position].bitmap, index);
					points[position].flag = index;
					}
			}
		}
		
}

	/**
	 * Only the first showCount points are placed; angle 0 lies on the +x side, and since screen y
	 * grows downward, rising angles go clockwise.
	 */
	private void computeCoordinates(){
		for (int i = 0; i < showCount; i++) {
			Point p = points[i];
			p.x = mPointX + (float) (mRadius * Math.cos(p.angle *Math.PI / 180));
			p.y = mPointY + (float) (mRadius * Math.sin(p.angle * Math.PI / 180));
			p.x_c = mPointX;
			p.y_c = mPointY;
		}
	}
	/**
	 * With showCount 10 the spacing is 36 degrees, so the slots sit at 0, 36, ..., 324; each flag
	 * starts as its own data index. Items past showCount still get angles but are set GONE.
	 */
	private void initPoints() {
		points = new Point[data.size()];
		int degree = 0;
		//得到间隔角度
		mDegreeDelta = 360/showCount;
		for (int i = 0; i < data.size(); i++) {
			Point tempViewPoint = new Point();
			tempViewPoint.angle = degree;
			degree = degree + mDegreeDelta  ;
			tempViewPoint.bitmap = viewList.get(i);
			tempViewPoint.flag = i;
			points[i] = tempViewPoint;
			if (i>showCount-1) {
				tempViewPoint.bitmap.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Inflates one item view per data map, in order, so viewList index i matches data index i and
	 * the tag holds i as a string.
	 */
	private void initViews(){
		animClick = AnimationUtils.loadAnimation(mContext, R.anim.round_scale_big);
		viewList = new ArrayList<View>();
		bitmapUtils = new BitmapUtils(mContext);
		config = new BitmapDisplayConfig();
		for (int i = 0; i < data.size(); i++) {
			final Map<String,String> map = data.get(i);
			View v = LayoutInflater.from(mContext).inflate(R.layout.item_round,null);
			final ImageView iv_icon = (ImageView) v.findViewById(R.id.item_iv_icon);
			TextView tv_title = (TextView) v.findViewById(R.id.item_tv_title);
			ImageView showupdata = (ImageView) v.findViewById(R.id.showupdata);
			showIcon(iv_icon, map, "");
			tv_title.setText(map.get("name").toString());
			v.setTag(i+"");
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tempDegree = 0;
					// The click handler needs onRoundItemClickListener to be set before any item
					// is clicked, since onAnimationEnd calls it directly.
					animClick.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							ImageView iv_icon = (ImageView) v.findViewById(R.id.item_iv_icon);
							int position = Integer.parseInt(v.getTag().toString());
							Map<String,String> map = data.get(position);
							showIcon(iv_icon, map, "_seclect");
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							AbsRoundView.this.onRoundItemClickListener.onClick(Integer.parseInt(v.getTag().toString()));
							ImageView iv_icon = (ImageView) v.findViewById(R.id.item_iv_icon);
							int position = Integer.parseInt(v.getTag().toString());
							Map<String,String> map = data.get(position);
							showIcon(iv_icon, map, "");
						}
					});
					v.startAnimation(animClick);
				}
		});
			// Returns false, so the view's own click handling still sees the events.
			v.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					if (event.getAction() == MotionEvent.ACTION_MOVE) { 
						// Converts the child-relative event into this layout's coordinates by
						// adding the child's left and top, feeds it to the rotation code, then
						// recycles the copy.
						MotionEvent e = MotionEvent.obtain(event);
						e.offsetLocation(v.getLeft(), v.getTop());
						onTouchEvent(e);
						e.recycle();
					}
					else{
						// Any non-move action ends the drag: the next move starts again with no
						// previous angle.
						tempDegree = 0;
						stop();
					}
					return false;
				}
			});
			viewList.add(v);
		}
	}
	
	/**
	 * 初始化音乐
	 */
	public void initAudio() {
		try {
			audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE); 
			//当前音量不为0时才创建播放器
			if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0){
				if (mPlayer == null) {
					mPlayer = MediaPlayer.create(mContext,R.raw.disc_sound_long);
				}

				if (mPlayer !=null) {
					// Stops, then prepares again, so the player is ready to start looping.
					mPlayer.stop();
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mPlayer.setLooping(true);
					mPlayer.prepare(); 
				}else {
					System.out.println("Create Fail");
				}
			}
		
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	public void init(Context context,List<Map<String,String>> data,int x, int y,int radius) {
		mMaximumVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();  
		this.mContext = context;
		this.data = data;
		initAudio();
		// Clamps showCount to the item count; the size check below keeps initPoints from dividing
		// by zero when the list is empty.
		if (showCount>data.size()) {
			showCount = data.size();
		}
		if (data.size()>0) {
			initViews();
			this.mPointX = x;
			this.mPointY = y;
			this.mRadius = radius;
			initPoints();
			computeCoordinates();
			for (int i = 0; i < data.size(); i++) {
				addViews(points[i].bitmap, points[i].x, points[i].y, points[i].flag);
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	private void resetPointAngle(float moveCurrentX, float moveCurrentY) {
		//计算点落在圆上的位置所对应的角度
		int degree = computeMigrationAngle(moveCurrentX, moveCurrentY);
		//得到新的角度后，重置
		for (int i = 0; i < data.size(); i++) {
			// Wraps each angle back toward 0..360; 370 becomes 10 and -20 becomes 340, while
			// exactly 360 is left as it is.
			points[i].angle = points[i].angle + degree;
			if (points[i].angle > 360) {
				points[i].angle -= 360;
			} else if(points[i].angle < 0){
				points[i].angle += 360;
			}
		}
	}
	private int computeMigrationAngle(float moveCurrentX, float moveCurrentY){
		int offset = 0;
		//以圆心为原点构建坐标系，得到移动点相对x轴的角度
		float c = (float) Math.sqrt((moveCurrentX - mPointX) *  (moveCurrentX - mPointX) + (moveCurrentY - mPointY) * (moveCurrentY - mPointY));
		// acos gives 0 to 180 degrees from the +x axis; negating when the point is above the
		// centre widens the range to -180..180.
		int degree = (int) (Math.acos((moveCurrentX - mPointX) / c) * 180 / Math.PI);
		//移动点在圆心上方时，角度取负
		if (moveCurrentY < mPointY) {
			degree = -degree;
		}
		//tempDegree不为0，说明上一次的角度存在，此时可计算偏移量（当前角度-上一次角度）
		if (tempDegree != 0) {
			// Example: a last angle of 30 and a current angle of 40 give an offset of 10, and
			// every point turns 10 degrees.
			offset = degree - tempDegree;
		}
		//保存当前角度，进行下次计算
		tempDegree = degree;
		return offset;
	}
	public void play(){
	}
	
	public void setOnRoundItemClickListener(OnRoundItemClickListener listener){
		this.onRoundItemClickListener = listener;
	}
	public void stop(){
		
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
		}
		mPlayer = null;

	}
	
	/**
	 * Gives each item view fresh absolute params from the point coordinates computed last, which
	 * moves it on the next layout pass.
	 */
	public void reinitLayoutParams(){
		for (int i = 0; i < data.size(); i++) {
			LayoutParams params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,Math.round(points[i].x), Math.round(points[i].y));  
			points[i].bitmap.setLayoutParams(params);
		}
	}
	 public int scrollCount = 0;
	private boolean scrollAction(MotionEvent event) {
		if(velocityTracker == null){
			velocityTracker = VelocityTracker.obtain();  
		}
		velocityTracker.addMovement(event); 
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stop();
			break;

		case MotionEvent.ACTION_MOVE:
			if (data != null && data.size()>0) {
				final float scroll_value;  
				// A units value of 1 gives velocity in pixels per millisecond, capped at the
				// system's maximum fling speed.
				velocityTracker.computeCurrentVelocity(1, mMaximumVelocity);
				//速度正负表示滑动方向
				if (velocityTracker.getYVelocity() > 0) {
					UpScroll = false;
				}else {
					UpScroll = true;
				}
				scroll_value = Math.abs(velocityTracker.getYVelocity()*10);
				// A move counts as a scroll only when the vertical speed is over 0.1 px/ms; every
				// eighth such move fires changeFocus and resets the counter.
				if(scroll_value>1) {
					scrollCount++;
					System.out.println("scrollCount:"+scrollCount);
					if (scrollCount == 8) {
						if (changeFocus!=null) {
							changeFocus.change();
						}
						scrollCount = 0;
					}
					play();
				} else {  
					stop();
				} 
				// Order matters: angles first, then coordinates from them, then layout params from
				// the coordinates, and only then the loop rebind, which reads the new angles.
				resetPointAngle(event.getX(), event.getY());
				computeCoordinates();  
				reinitLayoutParams();
				if (isLoop) {
					changeItem();
				}
				
			}
			break;
		case MotionEvent.ACTION_UP:
			tempDegree = 0;
			stop();
			break;
		case MotionEvent.ACTION_CANCEL:
			stop();
		default:
			break;
		}
		// Always consumes the event so that the later moves of the same gesture keep coming to
		// this view.
		return true;
	}
	public void setChangeFocus(OnChangeFocus changeFocus){
			this.changeFocus = changeFocus;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollAction(event);
	}
	public interface OnRoundItemClickListener{
		void onClick(int position);
	}
	public interface OnChangeFocus{
		void change();
	}
	public OnChangeFocus changeFocus;
	/**
	 * One slot on the circle: angle in degrees, the view shown there, its computed top-left point,
	 * the centre, and flag as the data index that view shows now.
	 */
	class Point {
		
		int angle;
		View bitmap;
		float x;
		float y;
		float x_c;
		float y_c;
		int flag;
	}
	/**
	 * The local drawable name is "btn_menu_bar_" plus the module value plus the suffix;
	 * getIdentifier gives 0 when no such drawable exists.
	 */
	private void showIcon(ImageView iv,Map<String,String> data,String select){
		if (data == null || data.isEmpty()) {
			return;
		}
		String icon_path = "";
		icon_path = data.get(ThemeConfig.icon); 
		String moduleName = data.get(ThemeConfig.module);
		String icon = "btn_menu_bar_"+moduleName;//分别根据文件名获取
		int resId = mContext.getResources().getIdentifier(icon+""+select, "drawable", mContext.getPackageName());
		if (!TextUtils.isEmpty(icon_path)) {
			// A relative path gets the image server prefix; when the local drawable exists it is
			// shown as the placeholder while the remote image loads.
			if (!icon_path.contains("http://")) {
				icon_path = ApiHelper.ImgServer() + icon_path;
			}
			if (resId!=0) { 
				config.setLoadingDrawable(getResources().getDrawable(resId));
				bitmapUtils.display(iv, icon_path, config);
			} else {
				bitmapUtils.display(iv, icon_path );
			}
		}else if (resId!=0) {
			// With no remote path, the local drawable is set as the background, not the image.
			iv.setBackgroundResource( resId);
		}

	}
}
