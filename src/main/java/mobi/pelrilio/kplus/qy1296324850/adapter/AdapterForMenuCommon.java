/*
 * Binds a list of string maps to inflated row or grid views and turns a tap on a row into
 * navigation. getView() recycles views through ViewHolder, builds an image URL from the row's file
 * name, optional path and optional size, and shows it through BitmapUtils. It then wires the row's
 * R.id.l33 layout so a tap either opens a detail page with mapA (flag 10) or plays an animation
 * and calls changeMenu(). changeMenu() rewrites entries in the static ThemeConfig.themeMap, which
 * persist for later taps, and loads the target activity class by name. It then starts that
 * activity directly, or rebuilds the three panes of Side.mSlideMenu through Side.activityManager.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.LeftActivity;
import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.RightActivity;
import mobi.pelrilio.kplus.qy1296324850.Side;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.urlimageviewhelper.UrlRelativeLayoutHelper2;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.slidemenu.SlideMenu;

public class AdapterForMenuCommon extends BaseAdapter {
	/**
	 * Each row is a map read both by the keys in mFrom and by fixed keys such as "module", "image"
	 * and ThemeConfig.imgpath; changeMenu() also writes "link" back into it.
	 */
	private List<Map<String, String>> data;
	private Map<String, String> mapA;
	/**
	 * mTo and mFrom run in parallel: mFrom[0] names the image file shown in the view mTo[0],
	 * mFrom[1] fills lbl0 (mTo[1]), and mFrom[2] fills lbl1 (mTo[2]).
	 */
	private int[] mTo;
	private String[] mFrom;
	private int mResource;
	private LayoutInflater mInflater;
	/**
	 * 10 loads the icon and opens a detail page on tap; any other value animates the icon and goes
	 * through changeMenu().
	 */
	private int flag;
	private Context mContext;
	/**
	 * Shared by all rows and overwritten each time a row with a background image is bound.
	 */
	String imageSelUrl;
	/**
	 * When true, a row's "image" entry becomes the background of its rl1 layout.
	 */
	private boolean isbackground;
	/**
	 * Compared with "right" in changeMenu() to choose which way the slide menu settles after the
	 * panes are rebuilt.
	 */
	private String direction;

	/**
	 * Keeps the given list reference rather than copying it, and creates one BitmapUtils that
	 * every row of this adapter shares.
	 */
	public AdapterForMenuCommon(Context context, List<Map<String, String>> data,
			int resource, String[] from, int[] to, int flag,
			Map<String, String> mapA, String direction, boolean isbackground) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.data = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		this.flag = flag;
		this.mapA = mapA;
		this.direction = direction;
		this.isbackground = isbackground;
		bitmapUtils = new BitmapUtils(mContext);

	}

	// Holder，用于view优化
	class ViewHolder {
		ImageView img0;
		TextView lbl0, lbl1;
		RelativeLayout rl0, rl1;
		LinearLayout layoutTransparent;
		RelativeLayout item_layout;
	}

	private BitmapUtils bitmapUtils;
	/**
	 * Path segment inserted between the row's image path and its file name; it only affects rows
	 * bound after setImageSize() is called.
	 */
	private String size;

	/**
	 * Replaces the whole list and asks the attached list or grid to redraw every row.
	 */
	public void changeData(List<Map<String, String>> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever requested and getView() is not called.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d("Index", "data3.size()" + data.size());
		ViewHolder viewholder = null;
		try {

			// A recycled view already carries its holder; only a new view is inflated and has its
			// backgrounds and label lookups done once.
			if (convertView != null) {
				viewholder = (ViewHolder) convertView.getTag();
			} else {
				viewholder = new ViewHolder();
				convertView = mInflater.inflate(mResource, null);
				viewholder.img0 = (ImageView) convertView.findViewById(mTo[0]);
				// Each layout id gets its own background assets, applied only at inflation time,
				// so they survive recycling.
				if (mResource == R.layout.item_list_top8_1) {
					viewholder.rl0 = (RelativeLayout) convertView
							.findViewById(R.id.rl0);
					JLCommonUtils.setViewBackgroundDrawable(mContext,
							viewholder.rl0, "index8_item_bg.9.png");
					JLCommonUtils.setViewBackgroundDrawable(mContext,
							viewholder.img0, "default_icon.9.png");
					viewholder.layoutTransparent = (LinearLayout) convertView
							.findViewById(R.id.layoutTransparent);
					JLCommonUtils.setViewBackgroundDrawable(mContext,
							viewholder.layoutTransparent, "transparent.png");
				}
				if (mResource == R.layout.item_grid
						|| mResource == R.layout.item_grid2
						|| mResource == R.layout.item_grid3) {
					JLCommonUtils.setViewBackgroundDrawable(mContext,
							viewholder.img0, "default_icon.9.png");
				}
				if (mResource == R.layout.item_list_side) {
					JLCommonUtils.setViewBackgroundDrawable(mContext,
							viewholder.img0, "icon_menu.png");
					viewholder.item_layout = (RelativeLayout) convertView
							.findViewById(R.id.item_layout);
					JLCommonUtils.bindStateListDrawable(viewholder.item_layout,
							CommonUtil.getTransparentDrawable(),
							JLCommonUtils.fetchDrawable(mContext,
									"item_list_pres.9.png"));
				}
				// Labels are looked up only when mTo has that many ids. Binding later indexes by
				// mFrom, so the two arrays need the same length; otherwise setText on a missing
				// label throws into the catch below.
				if (mTo.length > 1) {
					viewholder.lbl0 = (TextView) convertView
							.findViewById(mTo[1]);
				}
				if (mTo.length > 2) {
					viewholder.lbl1 = (TextView) convertView
							.findViewById(mTo[2]);
				}
				// rl1 is the tap target; every click listener set below goes on this layout.
				viewholder.rl1 = (RelativeLayout) convertView
						.findViewById(R.id.l33);

				convertView.setTag(viewholder);
			}
			// A recycled view may still hold the previous row's listener. Clearing it keeps a row
			// with an empty file name from reacting to taps.
			if (viewholder.rl1 != null)
				viewholder.rl1.setOnClickListener(null);
			if (data.get(position).get(mFrom[0]) != null) {
				String str = data.get(position).get(mFrom[0]);
				if (!(TextUtils.isEmpty(str))) {
					String url;
					// For example, imgpath "a/", size "200/" and file "x.png" give ImgServer() +
					// "a/200/x.png". Without imgpath the result is ImgServer() + "x.png", and size
					// is ignored.
					if (data.get(position).get(ThemeConfig.imgpath) != null) {
						if (!(TextUtils.isEmpty(size))) {
							url = ApiHelper.ImgServer()
									+ data.get(position)
											.get(ThemeConfig.imgpath).toString()
									+ size + str;
						} else {
							url = ApiHelper.ImgServer()
									+ data.get(position)
											.get(ThemeConfig.imgpath).toString()
									+ str;
						}
					} else {
						url = ApiHelper.ImgServer() + str;
					}

					if (flag == 10) {
						bitmapUtils.display(viewholder.img0, url);

					} else {
						if (flag == 0) {
							String modeule = "btn_menu_bar_"
									+ (String) data.get(position).get("module");
							mContext.getResources().getIdentifier(
									modeule, "drawable",
									mContext.getPackageName());

						} else if (flag == 1) {
							String modeule = "btn_menu_menu_"
									+ (String) data.get(position).get("module");
							mContext.getResources().getIdentifier(
									modeule, "drawable",
									mContext.getPackageName());
						} else if (flag == 2) {
							String modeule = "btn_menu_bar_"
									+ (String) data.get(position).get("module")
									+ "_seclect";
							mContext.getResources().getIdentifier(
									modeule, "drawable",
									mContext.getPackageName());
						}
						bitmapUtils.display(viewholder.img0, url);
					}
					// The background URL is built the same way as the icon URL, but size is never
					// inserted.
					if (data.get(position) != null
							&& data.get(position).get("image") != null
							&& isbackground) {
						imageSelUrl = data.get(position).get("image");
						if (data.get(position).get(ThemeConfig.imgpath) != null) {
							imageSelUrl = ApiHelper.ImgServer()
									+ data.get(position).get(ThemeConfig.imgpath)
									+ imageSelUrl;
						} else
							imageSelUrl = ApiHelper.ImgServer() + imageSelUrl;
						UrlRelativeLayoutHelper2.setUrlDrawable(
								viewholder.rl1, imageSelUrl, null, false);
					}

					// The listener needs a final copy of the holder to animate the icon of this
					// row.
					final ViewHolder viewholder2 = viewholder;
					viewholder.rl1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With flag 10, nothing happens on tap when mapA is null.
							if (flag == 10) {
								if (mapA != null)
									CommonUtil.changeIndexDetail(mContext,
											mapA, data.get(position));
							} else {
								show(AnimDirection.TO_RIGHT, viewholder2.img0,
										mContext);
								changeMenu(data, position);
							}
						}
					});

				} else {
					// An empty file name shows the bundled default icon and leaves rl1 without a
					// listener.
					viewholder.img0.setBackgroundResource(R.drawable.default_icon);
				}
			}
			if (mFrom.length > 1) {
				if (data.get(position).get(mFrom[1]) != null) {
					// The label text goes through unicodeToChinese before display.
					viewholder.lbl0.setText(StringUtils
							.unicodeToChinese(data.get(position)
									.get(mFrom[1])));
					// The top8 list and the third grid style use color11; every other layout uses
					// color12.
					if (mResource == R.layout.item_list_top8_1
							|| mResource == R.layout.item_grid3) {
						CommonUtil.setTextStyle(viewholder.lbl0,
								ThemeConfig.color11);
					} else {
						CommonUtil.setTextStyle(viewholder.lbl0,
								ThemeConfig.color12);
					}
					Log.d("Index",
							"menu "
									+ (String) data.get(position).get(
											mFrom[1]));
				}

			}
			if (mFrom.length > 2 && data.get(position).get(mFrom[2]) != null) {
				viewholder.lbl1.setText(data.get(position).get(mFrom[2])
						.toString());
				CommonUtil.setTextStyle(viewholder.lbl1, ThemeConfig.color13);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}

	/**
	 * Call before rows are bound; views already shown keep their old URLs until they are rebound.
	 */
	public void setImageSize(String size) {
		this.size = size;
	}

	/**
	 * TO_LEFT plays R.anim.scale, TO_RIGHT plays R.anim.scale2, and NO plays nothing.
	 */
	public void show(final AnimDirection direction, ImageView view,
			Context context) {

		if (direction.equals(mobi.pelrilio.kplus.qy1296324850.adapter.AdapterForMenuCommon.AnimDirection.TO_LEFT)) {
			view.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.scale));// 加载动画
		} else if (direction
				.equals(mobi.pelrilio.kplus.qy1296324850.adapter.AdapterForMenuCommon.AnimDirection.TO_RIGHT)) {
			view.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.scale2));// 加载动画

		}
	}

	public enum AnimDirection {
		NO, TO_LEFT, TO_RIGHT
	}

	/**
	 * Does nothing unless the row's module is already a key of ThemeConfig.themeMap. The entry it
	 * writes into themeMap stays for every later lookup of that module.
	 */
	private void changeMenu(List<Map<String, String>> data, int position) {
		try {
			boolean isExist;
			// 检查模版中的模块名是否存在

			isExist = ThemeConfig.themeMap.keySet().contains(
					data.get(position).get(ThemeConfig.module));
			if (isExist) {
				String ACU = CommonUtil.getPackageName(mContext);
				// Rows whose module is listed in A_Collections first get "link" set to their
				// "channel".
				if (StringUtils.containString(mContext.getResources()
						.getStringArray(R.array.A_Collections),
						data.get(position).get(ThemeConfig.module))) {
					// 属于A_Collections的模块，处理item和stylelist
					data.get(position).put("link",
							data.get(position).get("channel"));
					// With action "itemlist", an item such as "12" with a known styledetail points
					// the module at that detail class and sets link to "12". An item such as "0",
					// "" or "-3" points it at ProductList instead. Any other action points it at
					// ProductCategory.
					if (data.get(position).get(ThemeConfig.action) != null
							&& data.get(position).get(ThemeConfig.action)
									.equals("itemlist")) {
						// 跳转到内容页
						if (!TextUtils.isEmpty(data.get(position).get(ThemeConfig.item))
								&& TextUtils.isDigitsOnly(data.get(position).get(ThemeConfig.item))
								&& Integer.parseInt(data.get(position).get(
										ThemeConfig.item)) > 0) {
							if (ThemeConfig.detailMap.keySet().contains(
									data.get(position).get(
											ThemeConfig.styledetail))) {
								ThemeConfig.themeMap.put(data.get(position)
										.get(ThemeConfig.module),
										ThemeConfig.detailMap.get(data
												.get(position).get(
														ThemeConfig.styledetail)));
								data.get(position).put("link",
										data.get(position).get(ThemeConfig.item));
							}
						} else // 跳转到ProductList
							ThemeConfig.themeMap.put(data.get(position).get(
									ThemeConfig.module), "ProductList");
					} else {
						// 非itemlist，默认为ProductCategory
						ThemeConfig.themeMap.put(data.get(position).get(
								ThemeConfig.module), "ProductCategory");

					}
				} else {
					// Other modules take their list page from topMap through their stylelist key;
					// an unknown or missing key leaves themeMap unchanged.
					String key_stylelist = data.get(position).get(
							ThemeConfig.stylelist);
					if (key_stylelist != null
							&& ThemeConfig.topMap.keySet().contains(
									key_stylelist)) {
						// 获取类模块对应列表页路径
						ThemeConfig.themeMap.put(data.get(position).get(
								ThemeConfig.module),
								ThemeConfig.topMap.get(key_stylelist));
					}
				}

				// The class name is the app package plus the themeMap value, e.g. "a.b" and
				// "ProductList" give "a.b.ProductList". If that class is missing, the exception is
				// printed and nothing starts.
				Class<?> cls = Class
						.forName(String.format(
								"%s.%s",
								ACU,
								ThemeConfig.themeMap
										.get(data.get(position).get(
												ThemeConfig.module))));

				Intent intent_content;
				intent_content = new Intent(mContext, cls);

				// Only these row keys are passed on, wrapped in SerializableCache under the "map"
				// extra. This local mapA hides the field of the same name.
				SerializableCache map = new SerializableCache();
				Map<String, String> mapA = new HashMap<String, String>();
				mapA.put("no", data.get(position).get("no"));
				mapA.put("gid", data.get(position).get("gid"));
				mapA.put("default", data.get(position).get("default"));
				mapA.put("name", data.get(position).get("name"));
				mapA.put("icon", data.get(position).get("icon"));
				mapA.put("image", data.get(position).get("image"));
				mapA.put("url", data.get(position).get("url"));
				mapA.put("stylecategory", data.get(position)
						.get("stylecategory"));
				mapA.put("stylelist", data.get(position).get("stylelist"));
				mapA.put("styledetail", data.get(position).get("styledetail"));
				mapA.put("module", data.get(position).get("module"));
				mapA.put("channel", data.get(position).get("channel"));
				mapA.put("item", data.get(position).get("item"));
				mapA.put("action", data.get(position).get("action"));
				mapA.put("link", data.get(position).get("link"));
				map.setMap(mapA);
				intent_content.putExtra("map", map);
				intent_content.putExtra(ThemeConfig.title,
						data.get(position).get("name"));

				// In themes starting with riseside1, every hosted activity is removed, then the
				// content, left and right panes are started as windows. Their decor views are
				// added with roles 0, 1 and 2.
				if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)) {
					intent_content.putExtra("metro", "metro");
					Side.activityManager.removeAllActivities();
					Window contentview = Side.activityManager.startActivity(
							"ContentActivity", intent_content);
					View view = contentview.getDecorView();
					// 最后一个参数：0 内容，1 左侧菜单，2 右侧菜单
					Side.mSlideMenu.addView(view, new SlideMenu.LayoutParams(
							SlideMenu.LayoutParams.MATCH_PARENT,
							SlideMenu.LayoutParams.MATCH_PARENT,
							0));

					Intent left = new Intent(mContext, LeftActivity.class);
					Window layoutview = Side.activityManager.startActivity(
							"PrimaryActivity", left);
					view = layoutview.getDecorView();
					Side.mSlideMenu.addView(view, new SlideMenu.LayoutParams(
							Constants.leftSideWidth(),
							SlideMenu.LayoutParams.MATCH_PARENT, 1));

					Intent right = new Intent(mContext, RightActivity.class);
					layoutview = Side.activityManager.startActivity(
							"SecondaryActivity", right);
					view = layoutview.getDecorView();
					Side.mSlideMenu.addView(view, new SlideMenu.LayoutParams(
							Constants.rightSideWidth(),
							SlideMenu.LayoutParams.MATCH_PARENT, 2));
					// Resume is dispatched only after all three panes are attached.
					Side.activityManager.dispatchResume();
					// computeCurrentVelocity(1000) makes the tracker report pixels per second.
					// "right" drags from 0 to the left width; any other value drags from the right
					// width to 0 before endDrag settles the menu.
					if (direction.equals("right")) {

						Side.mSlideMenu.drag(0, Constants.leftSideWidth());
						Side.mSlideMenu.mVelocityTracker.computeCurrentVelocity(1000);
						Side.mSlideMenu.endDrag(Constants.leftSideWidth(),
								Side.mSlideMenu.mVelocityTracker.getXVelocity());
					} else {
						Side.mSlideMenu.drag(Constants.rightSideWidth(), 0);
						Side.mSlideMenu.mVelocityTracker.computeCurrentVelocity(1000);
						Side.mSlideMenu.endDrag(Constants.rightSideWidth(),
								Side.mSlideMenu.mVelocityTracker.getXVelocity());
					}
				} else {
					// Other themes launch the target as an ordinary activity.
					mContext.startActivity(intent_content);
				}

			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
