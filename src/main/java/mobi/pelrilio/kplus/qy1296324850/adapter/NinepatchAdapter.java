/*
 * List adapter whose rows show a name and an icon, loaded by xUtils BitmapUtils from the row's
 * map.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class NinepatchAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> mList;
	private BitmapUtils mBitmapUtils;

	public NinepatchAdapter(Context context, List<Map<String, String>> list) {
		mContext = context;
		mList = list;
		mBitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent but not attached, so the parent's layout parameters
			// apply; recycled rows skip inflation.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ninepatch_adapter_item, parent, false);
		}
		Map<String, String> map = mList.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(map.get("name"));
		String icon = map.get(ThemeConfig.icon);
		// With an empty icon no load starts, and the image view is left as it was.
		if (!TextUtils.isEmpty(icon)) {
			mBitmapUtils.display(convertView.findViewById(R.id.imgView),
					icon.startsWith("http://") ? icon : ApiHelper.ImgServer() + icon);
		}
		return convertView;
	}
}
