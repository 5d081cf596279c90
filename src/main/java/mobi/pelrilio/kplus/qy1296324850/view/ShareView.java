/*
 * A bottom sheet of share targets: a four-column grid above a cancel button, inside a white
 * vertical container. The grid is filled from the shared_item string array and filtered by
 * ThemeConfig.shareOpenStatus. Tapping an item reads the ShareEntity given to setmShareEntity and
 * then either starts ShareActivity with the content in a Bundle or shares by email or SMS through
 * ShareSDK in shareInfo. slideUp shows the sheet. slideDown hides it and is run by the cancel
 * button, or by the back key while mIsRendered is true. showNotification and cancelNotification
 * post and remove one notification under a single shared id.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.ShareActivity;
import mobi.pelrilio.kplus.qy1296324850.adapter.ShareViewAdapter;
import mobi.pelrilio.kplus.qy1296324850.bean.PhotoOptionsViewCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.ShareEntity;
import mobi.pelrilio.kplus.qy1296324850.bean.SharePlatformAction;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class ShareView extends LinearLayout implements PhotoOptionsViewCallback{
	
	private Context mContext 				= 	null;
	private GridView mGridView				=	null;
	private List<Map<String, String>> mList = 	null;
	private ShareViewAdapter mAdapter 		=	null;
	private LinearLayout mInnerContainer	=	null;
	/**
	 * Only while this is true does the back key close the sheet. Cancel and back clear it, and in
	 * this class it becomes true only through setmIsRendered.
	 */
	private boolean mIsRendered				=	false;
	
	private Animation mAnimPopExit			=	null;
	private Animation mAnimPopEnter			=	null;
	private Animation mAnimSlideDown		=	null;
	private Animation mAnimSlideUp			=	null;
	private Button mBtnCancel				=	null;
	
	/**
	 * The click listener reads this with no null check, so it must be set before any grid item can
	 * be tapped.
	 */
	private ShareEntity mShareEntity		= 	null;
	

	public ShareView(Context context) {
		this(context, null);
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Builds one map per enabled shared_item entry, then installs the adapter and the click
	 * listener on mGridView.
	 */
	private void bindDataToGridView(final Context context){
		mList = Collections.synchronizedList(new ArrayList<Map<String,String>>());
		String[] share_item = getResources().getStringArray(R.array.shared_item);
		// With no status map the list stays empty and the grid shows no items.
		if (null != ThemeConfig.shareOpenStatus){
			for (String item : share_item){
				// Entries have the form label#key. An entry "Label#code" is kept only when
				// shareOpenStatus maps code to true, and it becomes itemImage=code and
				// itemText=Label.
				if (ThemeConfig.shareOpenStatus.containsKey(item.split("#")[1]) && ThemeConfig.shareOpenStatus.get(item.split("#")[1])){
					Map<String, String> map = Collections.synchronizedMap(new HashMap<String, String>());
					map.put("itemImage", item.split("#")[1]);
					map.put("itemText", item.split("#")[0]);
					mList.add(map);
				}
			}
		}
		mAdapter = new ShareViewAdapter(context, mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>)parent.getItemAtPosition(position);
				// The tapped key is compared with the keys at fixed positions of the full array,
				// not with grid positions, so filtered-out entries do not change which action a
				// key triggers.
				String[] share_items = mContext.getResources().getStringArray(R.array.shared_item);
				if (map != null && !map.isEmpty()){
					// Keys at array positions 0, 1 and 4 open ShareActivity with the label, key
					// and share content as extras. A key matching none of the checked positions
					// does nothing.
					if (share_items[0].split("#")[1].equals(map.get("itemImage"))
							|| share_items[1].split("#")[1].equals(map.get("itemImage"))
							|| share_items[4].split("#")[1].equals(map.get("itemImage"))) {
						Bundle bundle = new Bundle();
						bundle.putString("title", map.get("itemText"));
						bundle.putString("platform", map.get("itemImage"));
						bundle.putString("text", mShareEntity.getText());
						bundle.putString("imagePath", mShareEntity.getImagePath());
						bundle.putString("imageUrl", mShareEntity.getImageUrl());
						Intent intent = new Intent(mContext, ShareActivity.class);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						// The switch animation can only be turned off when the view's context is
						// an Activity.
						if (mContext instanceof Activity) {
							((Activity) mContext).overridePendingTransition(0, 0);
						}
						return;
					} else if (share_items[6].split("#")[1].equals(map.get("itemImage"))){
						// Position 6 sends the title, address, image path and text through
						// ShareSDK's Email platform.
						Email.ShareParams sp = new Email.ShareParams();
						sp.title 			 = mShareEntity.getTitle();
						sp.address			 = mShareEntity.getAddress();
						sp.imagePath		 = mShareEntity.getImagePath();
						sp.text				 = mShareEntity.getText();
						shareInfo(context, sp, Email.NAME);
						return;
					} else if (share_items[7].split("#")[1].equals(map.get("itemImage"))){
						// Position 7 sends the same four fields through ShareSDK's ShortMessage
						// platform.
						ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
						sp.title			= mShareEntity.getTitle();
						sp.address			= mShareEntity.getAddress();
						sp.text				= mShareEntity.getText();
						sp.imagePath		= mShareEntity.getImagePath();
						shareInfo(context, sp, ShortMessage.NAME);
						return;
					}
				}
			}
		});
		
	}
	
	/**
	 * 取消通知
	 * @param context
	 */
	public static void cancelNotification(Context context){
		NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// This is the id showNotification posts under, so the call removes that notification.
		mgr.cancel(R.string.app_id);
	}
	
	private void initView(Context context) {
		
		this.mContext = context;

		mGridView = new GridView(mContext);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mGridView.setLayoutParams(lp);
		mGridView.setCacheColorHint(android.R.color.transparent);
		mGridView.setVerticalFadingEdgeEnabled(false);
		mGridView.setHorizontalFadingEdgeEnabled(false);
		mGridView.setSelector(R.drawable.item_share_selector);
		mGridView.setNumColumns(4);
		mGridView.setVerticalScrollBarEnabled(false);
		mGridView.setHorizontalScrollBarEnabled(false);
		
		mBtnCancel = new Button(mContext);
		// The button height of 40 and the margin of 10 go through CommonUtils.getCalculatedSize
		// and are not used as raw pixels.
		LayoutParams btn_Params = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.getCalculatedSize(this.mContext, 40));
		int margin = CommonUtils.getCalculatedSize(this.mContext, 10);
		btn_Params.setMargins(margin, margin, margin, margin);
		mBtnCancel.setLayoutParams(btn_Params);
		mBtnCancel.setBackgroundColor(0xff6499fe);
		mBtnCancel.setText(R.string.shareview_button_cancel);
		mBtnCancel.setTextColor(mContext.getResources().getColor(R.color.white));
		mBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		
		mInnerContainer = new LinearLayout(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mInnerContainer.setLayoutParams(params);
		mInnerContainer.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
		mInnerContainer.setOrientation(LinearLayout.VERTICAL);
		mInnerContainer.addView(mGridView);
		mInnerContainer.addView(mBtnCancel);
		
		
		addView(mInnerContainer);
		
		mBtnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the flag before closing keeps a later back key from starting a second
				// close.
				mIsRendered = false;
				slideDown(mContext);
			}
		});
		
		// This runs last because the adapter and the click setup use the mGridView created above.
		bindDataToGridView(mContext);
		
	}
	
	/**
	 * 
	 * 分享
	 * 
	 * @param context 上下文对象
	 * @param sp ShareParams,传参数
	 * @param channel 分享的类型
	 * 
	 */
	public static void shareInfo(Context context, Platform.ShareParams sp, String channel){
		// Looks up the ShareSDK platform by name and attaches a SharePlatformAction as the result
		// listener before starting the share.
		Platform plat = ShareSDK.getPlatform(context, channel);
		plat.setPlatformActionListener(new SharePlatformAction(context));
		plat.share(sp);
	}
	
	/**
	 * 
	 * 分享结果显示Notification
	 * 
	 * @param context
	 * @param title
	 * 
	 */
	public static void showNotification(Context context, String title){
		
		NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_share_view);
		views.setImageViewResource(R.id.image, R.drawable.ic_launcher);
		views.setTextViewText(R.id.title, title);
		
		// The content intent reopens the activity class of the given context and is flagged to
		// bring an existing instance to the front.
		Intent notifyIntent = new Intent(context, context.getClass());
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		PendingIntent appIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
		
		Notification mNotify = new Notification();
		mNotify.icon = R.drawable.ic_launcher;
		mNotify.tickerText = title;
		mNotify.when = System.currentTimeMillis();
		mNotify.contentView = views;
		mNotify.contentIntent = appIntent;
		
		// Every call reuses the R.string.app_id id, so a new share notification replaces the
		// earlier one.
		mgr.notify(R.string.app_id, mNotify);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed only while the sheet is shown. Otherwise control falls
			// through to default and false leaves the key unhandled.
			if (ismIsRendered()) {
				setmIsRendered(false);
				slideDown(mContext);
				return true;
			}
		default:
			break;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public ShareEntity getmShareEntity() {
		return mShareEntity;
	}
	

	public boolean ismIsRendered() {
		return mIsRendered;
	}

	public void setmIsRendered(boolean mIsRendered) {
		this.mIsRendered = mIsRendered;
	}

	public void setmShareEntity(ShareEntity mShareEntity) {
		this.mShareEntity = mShareEntity;
	}

	public void slideDown(Context c) {
		// Two animations run together: the exit on the whole view hides it when it ends, and the
		// slide on the inner container hides that container. Both are reloaded on every call.
		mAnimPopExit = AnimationUtils.loadAnimation(c, R.anim.popup_exit);
		mAnimPopExit.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(GONE);
			}
		});

		mAnimSlideDown = AnimationUtils.loadAnimation(c, R.anim.slidedown);
		mAnimSlideDown.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mInnerContainer.setVisibility(GONE);
			}
		});

		startAnimation(mAnimPopExit);
		mInnerContainer.startAnimation(mAnimSlideDown);

	}

	public void slideUp(Context c) {
		mAnimPopEnter = AnimationUtils.loadAnimation(c, R.anim.popup_enter);
		mAnimSlideUp = AnimationUtils.loadAnimation(c, R.anim.slideup);

		// Both views are made visible before their animations start, which undoes the GONE left by
		// slideDown. slideUp does not set mIsRendered itself.
		setVisibility(VISIBLE);
		mInnerContainer.setVisibility(VISIBLE);

		startAnimation(mAnimPopEnter);
		mInnerContainer.startAnimation(mAnimSlideUp);
	}
}
