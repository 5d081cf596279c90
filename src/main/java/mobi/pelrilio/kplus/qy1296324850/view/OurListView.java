/*
 * ScrollView that puts every adapter item into one vertical LinearLayout, with no row recycling,
 * so all item views exist at once. setAdapter registers an observer and fills the list straight
 * away. Each data change clears the layout and rebuilds every row.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

public class OurListView extends ScrollView {

	private final LinearLayout mList;
	private ListAdapter mAdapter;

	public OurListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		addView(mList);
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				fill();
			}
		});
		fill();
	}

	private void fill() {
		mList.removeAllViews();
		// getView receives null as convertView, so the adapter must build a fresh view for each
		// position.
		for (int i = 0; i < mAdapter.getCount(); i++)
			mList.addView(mAdapter.getView(i, null, mList));
	}
}
