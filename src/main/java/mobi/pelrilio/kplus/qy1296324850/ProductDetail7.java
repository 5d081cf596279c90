/*
 * Shows a product's image album in a swipeable pager, with a caption, a position counter and a
 * description for each page. onCreate reads serialized "map" and "mapB" extras and requests the
 * item list, then builds the views. The response handler turns each item's "imagelist" into the
 * page list mList and passes it to the adapter. Paging calls setContent, which updates the
 * captions, mDescription and imageUrl. The download and share buttons read those two fields, and
 * the collect button stores map and mapB through CollectionsUtils.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.AlbumPagerAdapter;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.OperateType;
import mobi.pelrilio.kplus.qy1296324850.bean.ShareEntity;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsEntity;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsUtils;
import mobi.pelrilio.kplus.qy1296324850.urlimageviewhelper.UrlImageCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.DateTimeUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.HackyViewPager;
import mobi.pelrilio.kplus.qy1296324850.view.ShareView;

/**
 * One onClick handles the back, download, share and collect buttons, choosing the action by view
 * id.
 */
public class ProductDetail7 extends BaseActivity implements View.OnClickListener {
	private Intent mIntent = null;
	// 用于呈现图片的ViewPager
	private HackyViewPager mViewPager = null;
	// 关联ViewPager的List，根据一定的规律来放置我们的ImageVIew,这里使用Map是为了添加Title
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	// 链接Activity与ViewPager的适配器
	private AlbumPagerAdapter mAdapter = null;
	// 用于显示图片的当前状态，哪一张总数多少等
	private TextView itemTitle = null;
	/**
	 * setContent fills this with a one-based counter, for example "(2/5)" for the second of five
	 * pages.
	 */
	private TextView itemPointer = null;
	// 用于显示图片的基本简介
	private TextView itemDes = null;
	// 分享的按钮
	private Button btn_share = null;
	/**
	 * Slides up from the share button and receives a new ShareEntity on each press.
	 */
	private ShareView mShareView = null;
	private ShareEntity mShareEntity = null;
	/**
	 * Holds the "content" text of the current page; it stays null until setContent finds a page,
	 * and sharing is skipped while it is null.
	 */
	private String mDescription = null;
	/**
	 * The response's "item" list; datahtml is the chosen item's "imagelist" seen as HashMaps.
	 */
	private List<Map<String, Object>> data;
	private List<HashMap<String, Object>> datahtml;
	/**
	 * Bitmap taken from the image cache for saving; it is null when the current image is not
	 * cached.
	 */
	private Bitmap bpTarget = null;
	/**
	 * Full URL of the current page's image, rebuilt by setContent on each page change.
	 */
	private String imageUrl;
	// 底部按钮
	private Button btn_down;
	private Button btn_collect;
	/**
	 * These are static so that the static setBar can reach them; they hold the views from the
	 * instance that most recently ran initComponent.
	 */
	private static LinearLayout lTabBar;
	private static LinearLayout albuminfo;
	private Button btnTitleLeft;
	/**
	 * Item attributes from the "map" extra, which supply module, link and gid for the request and
	 * the collection entry; mapB comes from "mapB" and is stored with it.
	 */
	private Map<String,String> map;
	private Map<String,String> mapB;
	private Bitmap bpSaveBg = null;
	private ImageView imgLine = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if(getIntent()!=null)
        {
        	// The request is made only when the "map" extra exists; a missing module or link is
        	// sent as an empty string.
        	if(getIntent().getSerializableExtra("map")!=null)
        	{
        		SerializableCache sC = (SerializableCache)getIntent().getSerializableExtra("map");
        		if(sC!=null&&sC.getMap()!=null)
        		{
        			map = sC.getMap();
        		}
        		SerializableCache sCB = (SerializableCache)getIntent().getSerializableExtra("mapB");
        		if(sCB!=null&&sCB.getMap()!=null)
        		{
        			mapB = sCB.getMap();
        		}
            	getData(map!=null&&map.get(ThemeConfig.module)!=null?map.get(ThemeConfig.module):"", map!=null&&map.get(ThemeConfig.link)!=null?map.get(ThemeConfig.link):"", OperateType.INIT);
        	}
        }
		// The layout is inflated after the request has started; the response handler uses the
		// adapter that initComponent creates below.
		setContentView(R.layout.activity_product_detail7);
		ComponentsManager.getComponentManager().pushComponent(this);
		ShareSDK.initSDK(this);
		initComponent();
	}
	/**
	 * 初始化组件
	 */
	private void initComponent() {
		imgLine = (ImageView) findViewById(R.id.imgLine);
		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		btnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		btn_down = (Button) findViewById(R.id.btn_down);
		btn_down.setOnClickListener(this);
		btn_collect = (Button) findViewById(R.id.btn_collect);
		btn_collect.setOnClickListener(this);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		itemTitle = (TextView) findViewById(R.id.itemTitle);
		itemPointer = (TextView) findViewById(R.id.itemPointer);
		itemDes = (TextView) findViewById(R.id.itemDes);
		lTabBar = (LinearLayout)findViewById(R.id.lTabBar);
		albuminfo = (LinearLayout)findViewById(R.id.albuminfo);
		mShareView = (ShareView) findViewById(R.id.shareView);
		addDataToViewPager(ProductDetail7.this);
		// Any "tab" extra hides the back button.
		if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
			btnTitleLeft.setVisibility(View.GONE);
		}
		// cE is null when no map arrived, so the collect button stays in its default state; if the
		// item is already collected, the button is disabled and shows the selected icon.
		CollectionsEntity cE = map == null ? null : new CollectionsEntity(map
				.get(ThemeConfig.link),
				mPrefUtils.getData(
						R.string.pref_memberid, ""), map.get("gid"), map,
				mapB);
		if(cE != null && CollectionsUtils.query(cE))
		{
			btn_collect.setClickable(false);
			Drawable tempimage=getResources().getDrawable(R.drawable.btn_detail_save_huishe_seclect); 
			tempimage.setBounds(0, 0, tempimage.getMinimumWidth(),tempimage.getMinimumHeight());
			btn_collect.setCompoundDrawablesWithIntrinsicBounds(null, tempimage, null, null);
		}
	}
	/**
	 * Flips each layout on its own, so if one is visible and the other gone, they swap instead of
	 * lining up; it needs initComponent to have set both fields.
	 */
	public static void setBar()
	{
		if(lTabBar.getVisibility()==View.GONE)
		{
			lTabBar.setVisibility(View.VISIBLE);
		}
		else
		{
			lTabBar.setVisibility(View.GONE);
		}
		if(albuminfo.getVisibility()==View.GONE)
		{
			albuminfo.setVisibility(View.VISIBLE);
		}
		else
		{
			albuminfo.setVisibility(View.GONE);
		}
	}
	/**
	 * 在ViewPager中添加内容
	 */
	private void addDataToViewPager(final Context context) {
		int screenWidth = CommonUtils.getDisplay((Activity) context).getWidth();
		int screenHeight = CommonUtils.getDisplay((Activity) context).getHeight();
		// Margins are taken off the converted sizes; for example, base sizes of 360 and 640 give a
		// page area of 330 by 440.
		screenWidth = CommonUtils.getBaseSize(context, screenWidth) - 30;
		screenHeight = CommonUtils.getBaseSize(context, screenHeight) - 200;

		// The adapter starts with the current mList, which is empty until the response arrives and
		// changeData replaces it.
		mAdapter = new AlbumPagerAdapter(ProductDetail7.this, mViewPager, mList,
				screenWidth, screenHeight, "1");
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int pos) {
				// Keeps the captions and imageUrl in step with the visible page.
				setContent(pos);
			}
		});
	}

	/**
	 * 描述信息的初始化
	 * 
	 * @param pos
	 */
	private void setContent(int pos) {
		// Errors such as a position past the end of the list are caught and printed, and the texts
		// keep their old values.
		try {
			// With an empty list nothing changes, so the counter and imageUrl keep their earlier
			// values.
			if(mList!=null&&!mList.isEmpty())
			{
				Map<String,String> mapImage = mList.get(pos);
				if(mapImage!=null&&!mapImage.isEmpty())
				{
					itemPointer.setText(String.format("(%s/%s)", // 设置当前浏览到第几张图片
							pos + 1, mList.size()));
					itemTitle.setText(mList.get(pos).get("title"));
					itemDes.setText(mList.get(pos).get("content"));
					mDescription = mList.get(pos).get("content");
					// The path and name are joined when both exist, or the name is used alone; the
					// image server and screen-size prefix then go in front, so path "a/" and name
					// "b.jpg" give ImgServer()+screensize()+"a/b.jpg".
					if(mapImage.get(ThemeConfig.imgname)!=null&&mapImage.get(ThemeConfig.imgpath)!=null)
					{
						imageUrl = mapImage.get(ThemeConfig.imgpath)+mapImage.get(ThemeConfig.imgname);
					}
					else if(mapImage.get(ThemeConfig.imgname)!=null)
					{
						imageUrl = mapImage.get(ThemeConfig.imgname);
					}
					imageUrl = String.format("%s%s", ApiHelper.ImgServer()+Constants.screensize(), imageUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从图片缓存中取出当前图片的Bitmap
	 */
	private void drawableToBitamp(String url) {
		// Cleared first so that a cache miss cannot leave an earlier page's bitmap to be saved.
		bpTarget = null;
		Drawable drawable = UrlImageCache.getInstance().get(url);
		if (drawable != null) {
			// The cast assumes the cache holds a BitmapDrawable for this URL.
			BitmapDrawable bd = (BitmapDrawable) drawable;
			if (bd != null) {
				bpTarget = (bd).getBitmap();
			}
		}
	}

	/**
	 * 按钮监听事件
	 */
	@Override
	public void onClick(View v) {
		// The click sound plays for every button, even ones that then do nothing.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_title_left:
			this.finish();
			break;
		case R.id.btn_down:
			// Only an image already in UrlImageCache can be saved; on a miss nothing is written
			// and no toast is shown.
			drawableToBitamp(imageUrl);
			// The file name is the current date-time string, placed under the app's album
			// directory.
			String DirImg = CommonUtil.getRootAlbums(ProductDetail7.this)
					+ "/" + DateTimeUtil.getDateTime() + ".png";
			if (bpTarget != null) {
				// The bitmap is scaled to a calculated size of 250 by 250 before saving, and the
				// toast shows the string that saveBitmap returns.
				bpTarget = CommonUtil.zoomImage(bpTarget,
						CommonUtil.getCalculatedSize(this, 250),
						CommonUtil.getCalculatedSize(this, 250));
				CommonUtil.showToast(ProductDetail7.this,
						CommonUtil.saveBitmap(ProductDetail7.this, bpTarget, DirImg), 1);
			}
			break;
		case R.id.btn_share:
			if (mDescription != null) {
				// The slide-up runs only while the view is not yet marked as rendered, but the
				// share entity is refreshed on every press.
				if (!mShareView.ismIsRendered()) {
					mShareView.setmIsRendered(true);
					mShareView.slideUp(getApplicationContext());
				}
				mShareEntity = new ShareEntity(mDescription);
				mShareView.setmShareEntity(mShareEntity);
			}
			break;
		case R.id.btn_collect:
			collect();
			break;
		default:
			break;
		}
	}

	/**
	 * 响应MENU键，ShareView呈现与消失
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The MENU key is always consumed; other keys go to the ShareView first and reach the
		// activity only if it declines them.
		if (keyCode == KeyEvent.KEYCODE_MENU
				|| (mShareView != null && (mShareView.onKeyDown(keyCode, event)))) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 描述文字的修改
		CommonUtil.setTextStyle(itemTitle,ThemeConfig.color11);
		CommonUtil.setTextStyle(itemDes,ThemeConfig.color13);
		CommonUtil.setTextStyle(itemPointer,ThemeConfig.color13);

		// 底部按钮风格的修改
		JLCommonUtils.setViewBackgroundDrawable(ProductDetail7.this, btn_down, "btn_detail_down.png");
		JLCommonUtils.setViewBackgroundDrawable(ProductDetail7.this, btn_collect, "btn_detail_save.png");
		JLCommonUtils.setViewBackgroundDrawable(ProductDetail7.this, btn_share, "btn_detail_share.png");
		JLCommonUtils.setViewBackgroundDrawable(ProductDetail7.this, imgLine, "detail7_line.png");
		// title的风格修改
		JLCommonUtils.setViewBackgroundDrawable(ProductDetail7.this,
				btnTitleLeft, "btn_back_n.png");
	}

	/**
	 * 调用接口
	 * **/
	private void getData(String module,final String link,final OperateType type) {
		// For example, module "m" and link "7" give the host followed by "itemlist/m?i=7".
		String url = ApiHelper.HostServer(mPrefUtils) + String.format("itemlist/%s?i=%s",
				module, link);
		Log.d("ProductCategory", "url" + url);
		// gid goes with the request, or an empty string when no map arrived.
		mHttpGet.handleReq(url, map != null ? map.get("gid") : "", type, new AsyncGetHandleCallback() {
			@Override
			public void handleResult(final Context context, String strResp,
									 Map<String, Object> mapResp) {
				System.out.println("result:" + mapResp);
				// A null response, or one without "item", leaves the pager and captions unchanged.
				if (mapResp == null || mapResp.get("item") == null)
					return;
				System.out.println("result:" + mapResp.get("item"));
				data = (List<Map<String, Object>>) mapResp.get("item");
				// Each item that has an "imagelist" replaces mList, so the last such item supplies
				// the pages.
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).get("imagelist") != null) {// 用来判断是否有图集
						try {
							// mList and datahtml refer to the same list; the loop copies imgtitle
							// into "title" and imgdescription into "content" as strings, so
							// setContent can read them.
							mList = (List<Map<String, String>>) data.get(i).get("imagelist");
							datahtml = (List<HashMap<String, Object>>) data.get(i).get("imagelist");
							for (int j = 0; j < (datahtml.size()); j++) {
								mList.get(j).put("imgname",
										datahtml.get(j).get("imgname")
												.toString());
								mList.get(j).put("title",
										datahtml.get(j).get("imgtitle")
												.toString());
								mList.get(j).put("content",
										datahtml.get(j).get("imgdescription")
												.toString());
								mList.get(j).put("imgpath",
										datahtml.get(j).get("imgpath").toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// The adapter gets the new list and the first page's captions are shown right
				// away, because onPageSelected does not fire for the starting page.
				mAdapter.changeData(mList);
				setContent(0);
			}
			@Override
			public void handleEmpty(Context context) {
			}
			@Override
			public void init(Context context) {
				// The progress dialog covers the request and is dismissed in finish.
				CommonUtil.showProgressDialog(ProductDetail7.this);
			}
			@Override
			public void finish(Context context) {
				CommonUtil.dismissProgressDialog();
			}
		});
	}

	/**
	 * Needs map to be non-null; the query keeps the same entry from being inserted twice, and both
	 * branches leave the button disabled with the selected icon.
	 */
	private void collect() {
		CollectionsEntity cE = new CollectionsEntity(map
				.get(ThemeConfig.link),
				mPrefUtils.getData(
						R.string.pref_memberid, ""), map.get("gid"), map,
				mapB);
		if(CollectionsUtils.query(cE))
		{
			btn_collect.setClickable(false);
			Drawable tempimage=getResources().getDrawable(R.drawable.btn_detail_save_huishe_seclect); 
			tempimage.setBounds(0, 0, tempimage.getMinimumWidth(),tempimage.getMinimumHeight());
			btn_collect.setCompoundDrawablesWithIntrinsicBounds(null, tempimage, null, null);
		}
		else
		{
			CollectionsUtils.insert(cE);
			btn_collect.setClickable(false);
			Drawable tempimage=getResources().getDrawable(R.drawable.btn_detail_save_huishe_seclect); 
			tempimage.setBounds(0, 0, tempimage.getMinimumWidth(),tempimage.getMinimumHeight());
			btn_collect.setCompoundDrawablesWithIntrinsicBounds(null, tempimage, null, null);
			// Only a new insertion shows the success toast.
			CommonUtils.showToast(ProductDetail7.this, getString(R.string.collect_succses), Toast.LENGTH_LONG);
		}
	}
}
