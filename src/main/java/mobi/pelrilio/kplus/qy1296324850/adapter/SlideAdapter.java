/*
 * Binds a list of string maps to rows of index_list_item, each showing a title and an image that
 * xUtils BitmapUtils loads at the width and height given to the constructor. The constructor works
 * out an image size segment once from those dimensions and builds a single layout params object
 * that every row's image shares. getView reuses recycled rows through a view holder tag, resolves
 * the image URL from the row map, and adds a click listener that hands the position and the whole
 * list to CommonUtil.changeActivity.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class SlideAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	/**
	 * map, imgUrl, icon and rid are scratch values that each getView call overwrites, so between
	 * calls they hold only the last bound row.
	 */
	private Map<String, String> map;
	private Activity context;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig config;
	private String size;
	private String imgUrl;
	private String icon;
	private int rid;
	/**
	 * A single instance is applied to every row's image view, so all images get the constructor's
	 * width and height.
	 */
	private RelativeLayout.LayoutParams params = null;

	public SlideAdapter(Activity context, List<Map<String, String>> list,
			int imgWidth, int imgHeight) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		config = new BitmapDisplayConfig();
		// Inserted between the image server base and a relative image path in getView.
		size = CommonUtil.imgSize(context, imgWidth, imgHeight);
		params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.index_list_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_list_image);
			// Done only on inflation, because recycled rows already carry these params.
			holder.imageView.setLayoutParams(params);
			holder.title = (TextView) convertView.findViewById(R.id.tv_list_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The title comes from the "name" key and is read before the map is null-checked.
		holder.title.setText(list.get(position).get("name"));
		map = list.get(position);
		if (null != map && !map.isEmpty()) {
			imgUrl = map.get(ThemeConfig.icon);
			icon = "btn_menu_bar_" + map.get(ThemeConfig.module);
			rid = this.context.getResources().getIdentifier(icon, "drawable",
					context.getPackageName());
			// When the icon URL is empty, display is not called, so a recycled row keeps whatever
			// image it last showed.
			if (!TextUtils.isEmpty(imgUrl)) {
				if (!imgUrl.contains("http://")) {
					imgUrl = ApiHelper.ImgServer() + size + imgUrl;
				}
				bitmapUtils.display(holder.imageView, imgUrl);
			}
		}
		// The listener is replaced on every bind, so a recycled row reports its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.changeActivity(context, position, list);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;
		private TextView title;
	}
}
