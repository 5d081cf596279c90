/*
 * Binds rows of string maps into a layout given by the caller, using a view holder. The first
 * three ids in to name text views and the fourth names a RelativeLayout, and the first three keys
 * in from supply the texts. Child views are looked up once when a row is first inflated, and after
 * that only their text is updated.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class InboxAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;
	private String mFrom[];
	private int mTo[];
	private int mResource;
	/**
	 * Holds the holder of the row being bound right now. Each getView call overwrites it.
	 */
	private ViewHolder viewholder;

	static final class ViewHolder {
		TextView itemTitle;
		TextView itemTitle2;
		TextView itemContent;
		RelativeLayout itemLayout;
	}

	public InboxAdapter(Context context, List<Map<String, String>> data,
			int resource, String[] from, int to[]) {
		this.context = context;
		this.data = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
	}

	public void changeData(List<Map<String, String>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null || data.isEmpty() ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null || data.isEmpty() ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {

			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(mResource,
						null);

				viewholder.itemTitle = (TextView) convertView
						.findViewById(mTo[0]);

				viewholder.itemTitle2 = (TextView) convertView
						.findViewById(mTo[1]);

				viewholder.itemContent = (TextView) convertView
						.findViewById(mTo[2]);

				viewholder.itemLayout = (RelativeLayout) convertView
						.findViewById(mTo[3]);

				// The holder is stored in the view's tag, so a recycled convertView brings back
				// its child views already looked up.
				convertView.setTag(viewholder);

			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			Map<String, String> map = data.get(position);

			// For a null or empty map the texts are not touched, so a recycled view keeps the text
			// it showed before.
			if (map != null && !map.isEmpty()) {
				viewholder.itemTitle.setText(map.get(mFrom[0]));

				viewholder.itemTitle2.setText(map.get(mFrom[1]));

				viewholder.itemContent.setText(map.get(mFrom[2]));
			}

		} catch (Exception ex) {
			// Errors, such as to or from holding too few entries, are printed with the class name.
			// The row is then returned as far as it was built.
			System.out.println(this.getClass().getSimpleName() + ":"
					+ ex.getMessage());
		}

		return convertView;
	}

}
