/*
 * Shows an album as a swipeable image pager with a caption bar, plus buttons to download, share
 * and collect the album. onCreate reads the "map" and "mapB" extras, requests the item list from
 * the server, then builds the views. The response is flattened into mList, one entry per image,
 * and handed to the adapter. Each page change calls setContent, which refreshes the captions,
 * mDescription and imageUrl; the share and download buttons read those two fields. Collect state
 * is read from and written to CollectionsUtils through a CollectionsEntity built from map, mapB
 * and the stored member id.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import java.io.File;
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
import mobi.pelrilio.kplus.qy1296324850.utils.DownLoadNetworkImage;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.HackyViewPager;
import mobi.pelrilio.kplus.qy1296324850.view.ShareView;

/*
 * 画册的展示
 */
public class ProductDetail6 extends BaseActivity implements View.OnClickListener {

	/**
	 * Unused here; onCreate reads extras straight from getIntent().
	 */
	private Intent mIntent = null;

	/*
	 * 画册图集
	 */
	private HackyViewPager mViewPager = null;

	/*
	 * 画册列表
	 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

	private AlbumPagerAdapter mAdapter = null;

	private TextView itemTitle = null;
	private TextView itemPointer = null;
	private TextView itemDes = null;

	private Button btn_share = null;

	/*
	 * 分享视图
	 */
	private ShareView mShareView = null;

	/**
	 * Rebuilt from mDescription on every share click.
	 */
	private ShareEntity mShareEntity = null;

	/**
	 * Description of the page setContent last showed; stays null until a page is shown, which
	 * keeps the share button inactive.
	 */
	private String mDescription = null;

	private Bitmap bpTarget = null;

	private Bitmap bpSaveBg = null;

	private RelativeLayout layoutTopBg = null;

	private TextView tv_title = null;

	private Button btn_title_left2 = null;

	/*
	 * 收藏
	 */
	private boolean isCollection = false;

	/**
	 * Rebuilt by collect and selectCollect from link, member id, gid, map and mapB, so it follows
	 * the current preference value.
	 */
	private CollectionsEntity entity = null;

	/**
	 * 标题
	 */
	private String title = "";

	/*
	 * 详情
	 */
	private static LinearLayout lTabBar = null;
	private static LinearLayout lTabtop = null;
	private static LinearLayout albuminfo = null;

	private Button btnTitleLeft;

	private Button btn_collect;

	private Button btn_down;

	/**
	 * Album record passed in the "map" extra; initComponent dereferences it, so it must be set
	 * before initComponent runs.
	 */
	private Map<String, String> map;

	private Map<String, String> mapB;

	/**
	 * Raw "item" list from the last response, before flattening into mList.
	 */
	private List<Map<String, Object>> data;

	/**
	 * Full URL of the current page's image, built in setContent and used by downloadImage; null
	 * until a page is shown.
	 */
	private String imageUrl;

	/**
	 * Flips each of the three bars on its own, so bars that start in different states stay in
	 * opposite states after every call.
	 */
	public static void setBar() {

		if (lTabBar.getVisibility() == View.GONE) {
			lTabBar.setVisibility(View.VISIBLE);
		} else {
			lTabBar.setVisibility(View.GONE);
		}

		if (albuminfo.getVisibility() == View.GONE) {
			albuminfo.setVisibility(View.VISIBLE);
		} else {
			albuminfo.setVisibility(View.GONE);
		}

		if (lTabtop.getVisibility() == View.GONE) {
			lTabtop.setVisibility(View.VISIBLE);
		} else {
			lTabtop.setVisibility(View.GONE);
		}
	}

	/**
	 * Order matters: the views must be bound before addDataToViewPager attaches the adapter, and
	 * before selectCollect sets btn_collect's icon.
	 */
	private void initComponent() {
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		btn_title_left2 = (Button) findViewById(R.id.btn_title_left2);
		tv_title = (TextView) findViewById(R.id.tv_title);
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}
		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		btnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		btnTitleLeft.setOnClickListener(this);
		btnTitleLeft.setVisibility(View.VISIBLE);
		// A "tab" extra means the screen is hosted inside a tab, so the back button is hidden.
		if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
			btnTitleLeft.setVisibility(View.GONE);
		}
		btn_down = (Button) findViewById(R.id.btn_down);
		btn_down.setOnClickListener(this);
		btn_collect = (Button) findViewById(R.id.btn_collect);
		btn_collect.setOnClickListener(this);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		itemTitle = (TextView) findViewById(R.id.itemTitle);
		itemPointer = (TextView) findViewById(R.id.itemPointer);
		itemDes = (TextView) findViewById(R.id.itemDes);
		lTabBar = (LinearLayout) findViewById(R.id.lTabBar);
		lTabtop = (LinearLayout) findViewById(R.id.lTabtop);
		albuminfo = (LinearLayout) findViewById(R.id.albuminfo);
		mShareView = (ShareView) findViewById(R.id.shareView);
		addDataToViewPager(this);

		entity = new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(R.string.pref_memberid, ""),
				map.get("gid"), map, mapB);
		selectCollect();

	}

	/**
	 * 加入图集到画册
	 * 
	 * @param context
	 */
	private void addDataToViewPager(Context context) {
		// Page size is getBaseSize of the display width less 30, and of the height less 200; these
		// values go to the adapter.
		int pWidth = CommonUtils.getBaseSize(context, CommonUtils.getDisplay((Activity) context).getWidth()) - 30;
		int pHeight = CommonUtils.getBaseSize(context, CommonUtils.getDisplay((Activity) context).getHeight()) - 200;

		// The adapter gets mList itself; getData refills that same list and passes it again
		// through changeData.
		mAdapter = new AlbumPagerAdapter(this, mViewPager, mList, pWidth, pHeight, "1");

		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int positon) {
			}

			@Override
			public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int positon) {
				// Only onPageSelected does anything, so captions change once a swipe settles on a
				// page, not while it scrolls.
				setContent(positon);
			}

		});
	}

	/**
	 * 设置画册内容
	 * 
	 * @param position
	 */
	@SuppressWarnings("unchecked")
	private void setContent(int position) {
		// A bad index or cast is only logged, so the previous captions and imageUrl stay on
		// screen.
		try {
			if (mList != null && !mList.isEmpty()) {
				Map<String, String> mapContent = (Map<String, String>) mList.get(position);

				if (mapContent != null && !mapContent.isEmpty()) {
					// Pointer is one-based: position 0 of 5 pages shows "(1/5)".
					itemPointer.setText(String.format("(%s/%s)", (position + 1), mList.size()));
					itemTitle.setText(mList.get(position).get(ThemeConfig.title));
					itemDes.setText(mList.get(position).get(ThemeConfig.description));
					mDescription = mList.get(position).get(ThemeConfig.description);
					// Path and name are joined, for example imgpath "p/" with imgname "x.jpg"
					// gives "p/x.jpg"; an empty imgpath from getData gives just the name.
					if (mapContent.get(ThemeConfig.imgname) != null && mapContent.get(ThemeConfig.imgpath) != null) {
						imageUrl = mapContent.get(ThemeConfig.imgpath) + mapContent.get(ThemeConfig.imgname);
					} else if (mapContent.get(ThemeConfig.imgname) != null) {
						imageUrl = mapContent.get(ThemeConfig.imgname);
					}
					// Image server base and screen-size segment are then prefixed to that relative
					// path.
					imageUrl = String.format("%s%s", ApiHelper.ImgServer() + Constants.screensize(), imageUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// Loading starts only when a "map" extra is present; without it no request is made.
			if (getIntent().getSerializableExtra("map") != null) {
				SerializableCache	serializableExtra = (SerializableCache) getIntent().getSerializableExtra("map");
				if (serializableExtra != null && serializableExtra.getMap() != null) {
					map = serializableExtra.getMap();	
				}
				SerializableCache	serializableExtraB = (SerializableCache) getIntent().getSerializableExtra("mapB");
				if (serializableExtraB != null && serializableExtraB.getMap() != null) {
					mapB = serializableExtraB.getMap();	
				}
				String module = "";
				if (map != null && map.get(ThemeConfig.module) != null) {
					module = map.get(ThemeConfig.module);
				}
				String link = "";
				if (map != null && map.get(ThemeConfig.link) != null) {
					link = map.get(ThemeConfig.link);
				}
				if (map != null && map.get("name") != null) {
					title = map.get("name");
				}

				// handleResult uses mAdapter, which initComponent creates below, so the response
				// is expected after onCreate has finished.
				getData(module, link, OperateType.INIT);
			}
		}

		setContentView(R.layout.activity_product_detail6);

		// Registers this activity with the shared component manager.
		ComponentsManager.getComponentManager().pushComponent(ProductDetail6.this);

		// 处理分享应用
		ShareSDK.initSDK(ProductDetail6.this);

		initComponent();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is always consumed; otherwise the share view gets first chance to handle
		// the key, for example to close itself.
		if (keyCode == KeyEvent.KEYCODE_MENU
				|| (mShareView != null && mShareView.onKeyDown(keyCode, event))) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Theme images are reapplied on each resume; a button whose themed drawable cannot be
		// fetched keeps its current icon.
		super.onResume();

		CommonUtil.setTextStyle(tv_title, ThemeConfig.color11);

		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		JLCommonUtils.setViewBackgroundDrawable(this, btn_title_left2, "btn_back_n.png");
		JLCommonUtils.setViewBackgroundDrawable(this, btnTitleLeft, "btn_back_n.png");
		if (btn_collect != null) {
			// isCollection has already been set by selectCollect in onCreate, which runs before
			// the first onResume.
			String save = isCollection ? "btn_detail_save_huishe_seclect.png" : "btn_detail_save_huishe.png";
			if (JLCommonUtils.fetchDrawable(this, save) != null) {
				btn_collect.setCompoundDrawablesWithIntrinsicBounds(null,
						JLCommonUtils.fetchDrawable(this, save), null, null);
			}
		}
		if (btn_down != null) {
			if (JLCommonUtils.fetchDrawable(this, "btn_detail_down.png") != null) {
				btn_down.setCompoundDrawablesWithIntrinsicBounds(null,
						JLCommonUtils.fetchDrawable(this, "btn_detail_down.png"), null, null);
			}
		}
		if (btn_share != null) {
			if (JLCommonUtils.fetchDrawable(this, "btn_detail_share_huishe.png") != null) {
				btn_share.setCompoundDrawablesWithIntrinsicBounds(null,
						JLCommonUtils.fetchDrawable(this, "btn_detail_share_huishe.png"), null, null);
			}
		}
	}

	/**
	 * Drawble 转 Bitmap
	 * 
	 * @param url
	 */
	private void drawableToBitamp(String url) {
		// The cached drawable is cast to BitmapDrawable before the null check, so a cached
		// drawable of another type would throw.
		Drawable drawable = UrlImageCache.getInstance().get(url);
		BitmapDrawable bd = (BitmapDrawable) drawable;
		if (drawable != null && bd != null) {
			// 获取bitmap
			bpTarget = bd.getBitmap();
		}
	}

	/**
	 * 按钮点击
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Click sound plays for every click, including ids that fall to default.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;

		case R.id.btn_down:
			downloadImage();
			break;

		case R.id.btn_collect:
			// State is flipped first, then collect persists the new state and updates the icon.
			if (isCollection) {
				isCollection = false;
			} else {
				isCollection = true;
			}
			collect(isCollection);
			break;

		case R.id.btn_share:
			// Sharing needs a shown page; the panel slides up only when it is not yet rendered,
			// but the entity is replaced on every click.
			if (mDescription != null) {
				if (!mShareView.ismIsRendered()) {
					mShareView.setmIsRendered(true);
					mShareView.slideUp(getApplicationContext());
				}
				mShareEntity = new ShareEntity(mDescription);
				mShareView.setmShareEntity(mShareEntity);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取请求数据的内容
	 */
	private void getData(final String module, final String gid, OperateType operateTyep) {
		// Request URL has the form host + "itemlist/<module>?i=<link>"; the gid parameter holds
		// the link value passed by onCreate.
		String url = ApiHelper.HostServer(mPrefUtils)
				+ String.format("itemlist/%s?i=%s", module, gid);
		Log.d("ProductCategory", "url" + url);
		mHttpGet.handleReq(url, map.get("gid"), operateTyep, new AsyncGetHandleCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Context context, String message, Map<String, Object> result) {
				// Items are flattened into pages two ways: an item with an imagelist yields one
				// page per non-empty image map, with imgtitle and imgdescription stored under
				// title and description. An item without one splits its imgname on '#'. Items with
				// neither add nothing.
				if (result != null && result.get("item") != null) {
					System.out.println("result:" + result.get("item"));
					data = (List<Map<String, Object>>) result.get("item");
					if (data != null && data.size() > 0) {
						// Cleared in place rather than replaced, so the adapter keeps the same
						// list object.
						if (mList != null) {
							mList.clear();
						} else {
							mList = new ArrayList<Map<String, String>>();
						}
						List<Map<String, String>> imageList = new ArrayList<Map<String, String>>();
						for (int i = 0; i < data.size(); i++) {
							if (data.get(i).get(ThemeConfig.imagelist) != null) {
								imageList = (List<Map<String, String>>) data.get(i).get(ThemeConfig.imagelist);
							} else {
								imageList = null;
							}
							if (imageList != null && imageList.size() > 0) {
								for (int j = 0; j < imageList.size(); j++) {
									if (imageList.get(j) != null && !imageList.get(j).isEmpty()) {

										Map<String, String> m = new HashMap<String, String>();
										if (imageList.get(j).get(ThemeConfig.imgname) != null) {
											m.put(ThemeConfig.imgname,
													(String) imageList.get(j).get(ThemeConfig.imgname));
										} else {
											m.put(ThemeConfig.imgname, "");
										}
										if (imageList.get(j).get("imgtitle") != null) {
											m.put(ThemeConfig.title, (String) imageList.get(j).get("imgtitle"));
										} else {
											m.put(ThemeConfig.title, "");
										}
										if (imageList.get(j).get("imgdescription") != null) {
											m.put(ThemeConfig.description,
													(String) imageList.get(j).get("imgdescription"));
										} else {
											m.put(ThemeConfig.description, "");
										}
										if (imageList.get(j).get(ThemeConfig.imgpath) != null) {
											m.put(ThemeConfig.imgpath,
													(String) imageList.get(j).get(ThemeConfig.imgpath));
										} else {
											m.put(ThemeConfig.imgpath, "");
										}
										mList.add(m);
									}
								}
							} else {
								if (data.get(i).get(ThemeConfig.imgname) != null
										&& !"".equals(data.get(i).get(ThemeConfig.imgname))) {
									String imgNames = String.valueOf(data.get(i).get(ThemeConfig.imgname));
									String[] imgNameList = null;
									if (imgNames != null && !"".equals(imgNames)) {
										// For example "a.jpg#b.jpg" becomes two pages that share
										// the item's title, description and imgpath.
										if (imgNames.contains("#")) {
											imgNameList = imgNames.split("#");
										} else {
											imgNameList = new String[] { imgNames };
										}
									}
									if (imgNameList != null && imgNameList.length > 0) {
										for (int k = 0; k < imgNameList.length; k++) {
											Map<String, String> m = new HashMap<String, String>();
											m.put(ThemeConfig.imgname, imgNameList[k]);
											if (data.get(i).get(ThemeConfig.title) != null) {
												m.put(ThemeConfig.title,
														String.valueOf(data.get(i).get(ThemeConfig.title)));
											} else {
												m.put(ThemeConfig.title, "");
											}
											if (data.get(i).get(ThemeConfig.description) != null) {
												m.put(ThemeConfig.description,
														String.valueOf(data.get(i).get(ThemeConfig.description)));
											} else {
												m.put(ThemeConfig.description, "");
											}
											if (data.get(i).get(ThemeConfig.imgpath) != null) {
												m.put(ThemeConfig.imgpath,
														String.valueOf(data.get(i).get(ThemeConfig.imgpath)));
											} else {
												m.put(ThemeConfig.imgpath, "");
											}
											mList.add(m);
										}
									}

								}
							}

						}
					}
					// Runs even when data is empty, and in that case mList keeps its old pages.
					// setContent(0) then shows the first page, or does nothing if the list is
					// empty.
					mAdapter.changeData(mList);
					setContent(0);
				}

			}

			@Override
			public void init(Context context) {
				// Progress dialog spans the request; finish dismisses it.
				CommonUtil.showProgressDialog(ProductDetail6.this);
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

	/**
	 * 下载图片
	 */
	private void downloadImage() {
		// Target folder is the app's album root; DownLoadNetworkImage reports the outcome through
		// the callback.
		File dirsFile = new File(String.valueOf(CommonUtil.getRootAlbums(this)));
		DownLoadNetworkImage.DownLoadImageCallback callback = new DownLoadNetworkImage.DownLoadImageCallback() {
			@Override
			public void callBack(String result) {
				if (!TextUtils.isEmpty(result)) {
					// Only the result "1" counts as success; any other value, or an empty one,
					// shows the failure toast.
					if ("1".equals(result)) {
						Toast.makeText(ProductDetail6.this, getString(R.string.save_ok), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ProductDetail6.this, getString(R.string.save_fail), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ProductDetail6.this, getString(R.string.save_fail), Toast.LENGTH_LONG).show();
				}
			}
		};
		DownLoadNetworkImage downLoadTool = new DownLoadNetworkImage(this, imageUrl, dirsFile, true, callback);

	}

	/**
	 * 收藏
	 */
	private void collect(boolean isAddCollect) {

		if (map != null && !map.isEmpty()) {
			// The entity is rebuilt before each insert or delete so it carries the current member
			// id.
			if (!TextUtils.isEmpty(String.valueOf(map.get(ThemeConfig.link)))) {

				entity = new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(R.string.pref_memberid,
						""), map.get("gid"), map, mapB);

				if (entity != null) {

					if (isAddCollect) {
						CollectionsUtils.insert(entity);

						CommonUtils.showToast(this,
								getString(R.string.collect_succses), Toast.LENGTH_LONG);
						Drawable drawable = null;
						// A themed drawable is preferred; the bundled resource is the fallback,
						// sized to its minimum bounds.
						if (JLCommonUtils.fetchDrawable(this, "btn_detail_save_huishe_seclect.png") != null) {
							drawable = JLCommonUtils.fetchDrawable(this, "btn_detail_save_huishe_seclect.png");
						} else {
							drawable = getResources().getDrawable(R.drawable.btn_detail_save_huishe_seclect);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						}
						btn_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

					} else {
						CollectionsUtils.deleteCollect(entity);

						CommonUtils.showToast(this, getString(R.string.cancel_collect_success),
								Toast.LENGTH_LONG);
						Drawable drawable = null;
						if (JLCommonUtils.fetchDrawable(this, "btn_detail_save_huishe.png") != null) {
							drawable = JLCommonUtils.fetchDrawable(this, "btn_detail_save_huishe.png");
						} else {
							drawable = getResources().getDrawable(R.drawable.btn_detail_save_huishe);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						}
						btn_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
					}
				}
			}
		}
	}

	/**
	 * 查询收藏
	 */
	private void selectCollect() {

		if (map != null && !map.isEmpty()) {
			if (!TextUtils.isEmpty(String.valueOf(map.get(ThemeConfig.link)))) {
				entity = new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(R.string.pref_memberid,
						""), map.get("gid"), map, mapB);
				if (entity != null) {
					Drawable drawable = null;
					// Stored state decides both the icon and isCollection, so the collect toggle
					// starts from what the store holds.
					if (CollectionsUtils.query(entity)) {
						if (JLCommonUtils.fetchDrawable(this, "btn_detail_save_huishe_seclect.png") != null) {
							drawable = JLCommonUtils.fetchDrawable(this, "btn_detail_save_huishe_seclect.png");
						} else {
							drawable = getResources().getDrawable(R.drawable.btn_detail_save_huishe_seclect);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						}
						isCollection = true;

					} else {
						if (JLCommonUtils.fetchDrawable(this, "btn_detail_save_huishe.png") != null) {
							drawable = JLCommonUtils.fetchDrawable(this, "btn_detail_save_huishe.png");
						} else {
							drawable = getResources().getDrawable(R.drawable.btn_detail_save_huishe);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						}
						isCollection = false;
					}
					btn_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				}
			}
		}
	}
}
