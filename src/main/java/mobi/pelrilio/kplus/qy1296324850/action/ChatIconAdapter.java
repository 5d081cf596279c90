/*
 * Grid adapter that shows one icon per map in the list, read from the asset path stored under
 * "url".
 */
package mobi.pelrilio.kplus.qy1296324850.action;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class ChatIconAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, String>> mList;

	public ChatIconAdapter(Context context, List<HashMap<String, String>> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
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
		// A recycled ImageView is reused; any other view is replaced by a new ImageView.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		try {
			// Each call opens and decodes the asset again; nothing is cached.
			InputStream is = mContext.getAssets().open(mList.get(position).get("url"));
			imageView.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			// Clearing the image stops a recycled view from keeping an earlier icon.
			imageView.setImageBitmap(null);
		}
		return imageView;
	}
}
