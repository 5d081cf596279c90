/*
 * ScrollView with two equal-width vertical columns that deals adapter items out alternately, even
 * positions left and odd right, with no view recycling. setAdapter registers an observer and fills
 * at once. Every data change clears both columns and rebuilds every item. setSelector accepts a
 * drawable but keeps nothing.
 */
package mobi.pelrilio.kplus.qy1296324850.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

public class StaggeredGridView extends ScrollView {

	private final LinearLayout[] mColumns = new LinearLayout[2];
	private ListAdapter mAdapter;

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < mColumns.length; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			// Zero width with weight 1 splits the row evenly between the columns.
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		addView(row);
	}

	public void setSelector(Drawable selector) {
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
		for (LinearLayout column : mColumns)
			column.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// The position modulo the column count picks the column, so item 5 goes to column 1.
			LinearLayout column = mColumns[i % mColumns.length];
			column.addView(mAdapter.getView(i, null, column));
		}
	}
}
