/*
 * Supplies ViewPager pages for a photo album, one page per map in the list, each an inflated
 * photo_album_item layout holding a TouchImageView. instantiateItem inflates a page only once per
 * position, caches it in a SparseArray and adds it to the container at that time; later calls
 * reuse the cached layout and only rebind the image. destroyItem clears the image but keeps the
 * layout cached. Tapping a photo calls setBar on one of three screens, chosen by the style string
 * given at construction.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.PhotoAlbumList;
import mobi.pelrilio.kplus.qy1296324850.ProductDetail17;
import mobi.pelrilio.kplus.qy1296324850.ProductDetail6;
import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.TouchImageView;

public class AlbumPagerAdapter extends PagerAdapter {

	private Activity mContext;
	private ViewPager mViewPager;
	private List<Map<String, String>> mList;
	/**
	 * Pages keyed by position; a layout is added to the container only in the call that first
	 * inflates it.
	 */
	private SparseArray<LinearLayout> cacheViews = null;
	private BitmapUtils bitmapUtils;
	/**
	 * Picks which screen's setBar a photo tap calls: "0", "1" or "2"; any other value makes taps
	 * do nothing.
	 */
	private String style;

	public AlbumPagerAdapter(Activity context, ViewPager viewPager,
			List<Map<String, String>> list, int width, int height, String style) {
		mContext = context;
		mViewPager = viewPager;
		mList = list;
		cacheViews = new SparseArray<LinearLayout>();
		this.style = style;
		bitmapUtils = new BitmapUtils(context);
	}

	/**
	 * Cached layouts stay keyed by position and are rebound from the new list the next time the
	 * pager instantiates them.
	 */
	public void changeData(List<Map<String, String>> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			LinearLayout layout = (LinearLayout) object;
			if (layout != null) {
				TouchImageView imageView = (TouchImageView) layout
						.findViewById(R.id.photo);
				if (imageView != null) {
					// Only the bitmap is dropped; the layout stays in cacheViews for reuse.
					imageView.setImageResource(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return (mList == null || mList.isEmpty()) ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout v = null;
		Map<String, String> map = null;
		TouchImageView imageView = null;
		try {
			v = cacheViews.get(position);
			if (v == null) {
				v = (LinearLayout) mContext.getLayoutInflater().inflate(
						R.layout.photo_album_item, null);
				cacheViews.put(position, v);
				container.addView(v);
			}
			if (mList == null || mList.isEmpty()) {
				return v;
			}
			map = mList.get(position);
			if (map == null || map.isEmpty()) {
				return v;
			}
			imageView = (TouchImageView) v.findViewById(R.id.photo);
			JLCommonUtils.setViewBackgroundDrawable(mContext, imageView,
					"default_icon.9.png");
			String imgname = null;
			// When both keys exist the path is prefixed, e.g. imgpath "p/" and imgname "x.jpg"
			// give "p/x.jpg".
			if (map.get(ThemeConfig.imgname) != null
					&& map.get(ThemeConfig.imgpath) != null)
				imgname = map.get(ThemeConfig.imgpath)
						+ map.get(ThemeConfig.imgname);
			else if (map.get(ThemeConfig.imgname) != null) {
				imgname = map.get(ThemeConfig.imgname);
			}
			if (!imgname.startsWith("http://")) {
				imgname = String.format("%s%s", ApiHelper.ImgServer()
						+ Constants.screensize(), imgname);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("CommonImgListAdapter", "itemView.setOnClickListener");
					if (style.equals("0")) {
						PhotoAlbumList.setBar();
					} else if (style.equals("1")) {
						ProductDetail6.setBar();
					} else if (style.equals("2")) {
						ProductDetail17.setBar();
					}
				}
			});
			Log.d("CommonImgListAdapter", "imageUrl2---" + imgname);
			// Loads only names longer than three characters after trimming, which also rules out
			// "" and "--".
			if (!"".equals(imgname.trim()) && !"--".equals(imgname.trim())
					&& imgname.trim().length() > 3) {
				bitmapUtils.display(imageView, imgname);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// null if the page layout could not be prepared, otherwise the page layout
			return v;
		}
		return v;
	}
}
