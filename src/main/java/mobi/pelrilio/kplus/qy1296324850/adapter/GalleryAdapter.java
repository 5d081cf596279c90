package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.FancyCoverFlow;
import mobi.pelrilio.kplus.qy1296324850.view.FancyCoverFlowAdapter;

public class GalleryAdapter extends FancyCoverFlowAdapter {

	private List<Map<String, String>> list;
	private Map<String, String> map;
	private Context mContext;
	private String size, imgUrl;
	/**
	 * These are static, so setWidth or setHeight on any instance changes the card size for every
	 * GalleryAdapter.
	 */
	private static int mWidth = 0;
	private static int mHeight = 0;

	private BitmapUtils bitmapUtils = null;

	public GalleryAdapter(final Context context,
			final List<Map<String, String>> list, String size) {
		mContext = context;
		this.list = list;
		this.size = size;
		bitmapUtils = new BitmapUtils(this.mContext);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getCoverFlowItem(int position, View reuseableView,
			ViewGroup viewGroup) {
		CustomViewGroup customViewGroup = null;
		// A reused view is cast to CustomViewGroup, so it must be one built by this adapter.
		if (reuseableView != null) {
			customViewGroup = (CustomViewGroup) reuseableView;
		} else {
			customViewGroup = new CustomViewGroup(viewGroup.getContext());
		}
		// The layout params are applied on every call, so reused cards also take the current width
		// and height, each passed through CommonUtil.getCalculatedSize.
		customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(CommonUtil
				.getCalculatedSize(mContext, mWidth), CommonUtil
				.getCalculatedSize(mContext, mHeight)));

		map = list.get(position);
		// The image is loaded only for a non-null, non-empty map with a non-empty imgname.
		if (map != null && !map.isEmpty()) {
			if (map.get(ThemeConfig.imgname) != null
					&& !"".equals(map.get(ThemeConfig.imgname))) {
				imgUrl = map.get(ThemeConfig.imgname);

				if (imgUrl != null && !"".equals(imgUrl)) {
					// Other names get the prefix. With imgpath p/, size w/ and name a.jpg, the URL
					// is the server prefix followed by p/w/a.jpg.
					if (!imgUrl.startsWith("http://")) {
						imgUrl = ApiHelper.ImgServer()
								+ map.get(ThemeConfig.imgpath) + size + imgUrl;
					}

					bitmapUtils.display(customViewGroup.getImageView(), imgUrl);

				}
			}
		}

		// The title and description are set even when the map is empty. A missing key passes null,
		// which a TextView shows as empty text.
		customViewGroup.getTitle().setText(
				list.get(position).get(ThemeConfig.title));
		customViewGroup.getContent().setText(
				list.get(position).get(ThemeConfig.description));

		return customViewGroup;
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not the row map.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged.
	 */
	public void setData(List<Map<String, String>> list) {
		this.list = list;
	}

	public void setHeight(int height) {
		GalleryAdapter.mHeight = height;
	}

	public void setWidth(int width) {
		GalleryAdapter.mWidth = width;
	}

	private static class CustomViewGroup extends LinearLayout {

		private ImageView imgView;
		private TextView tvTitle;
		private TextView tvContent;

		private CustomViewGroup(Context context) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundResource(R.drawable.index3_item_bg);
			JLCommonUtils.setViewBackgroundDrawable(context, this,
					"index3_item_bg.png");
			this.setGravity(Gravity.CENTER_HORIZONTAL);
			this.setPadding(10, 10, 10, 10);

			imgView = new ImageView(context);
			tvTitle = new TextView(context);
			tvContent = new TextView(context);

			// The image is 100 units shorter than the card, which leaves room for the title and
			// description. A card height of 300 gives the image 200 before conversion.
			imgView.setLayoutParams(new LayoutParams(CommonUtil
					.getCalculatedSize(context, mWidth), CommonUtil
					.getCalculatedSize(context, mHeight - 100)));
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);

			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = 10;
			params.leftMargin = 5;
			params.rightMargin = 5;

			tvTitle.setLayoutParams(params);
			tvTitle.setTextSize(18);
			tvTitle.setTextColor(Color.parseColor(ThemeConfig.color12));
			tvTitle.setGravity(Gravity.CENTER);
			tvTitle.setEllipsize(TextUtils.TruncateAt.END);
			tvTitle.setLines(1);

			LinearLayout.LayoutParams params2 = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params2.topMargin = 10;
			params2.bottomMargin = 10;
			params2.leftMargin = 5;
			params2.rightMargin = 5;

			tvContent.setLayoutParams(params2);
			tvContent.setTextSize(14);
			tvContent.setTextColor(Color.parseColor(ThemeConfig.color13));
			tvContent.setMaxLines(2);
			tvContent.setEllipsize(TextUtils.TruncateAt.END);

			this.addView(imgView);
			this.addView(tvTitle);
			this.addView(tvContent);
		}

		private TextView getContent() {
			return tvContent;
		}

		private ImageView getImageView() {
			return imgView;
		}

		private TextView getTitle() {
			return tvTitle;
		}
	}
}
