/*
 * Pager adapter whose pages are each a GridView showing one sublist of menu items through
 * AdapterForMenuCommon, using the item_grid3 layout and the "icon" and "name" keys. Pages are
 * cached in a SparseArray by index modulo the list size and tagged with a holder, so a reused page
 * only needs a new grid adapter. destroyItem removes a page's view from the container, and
 * instantiateItem adds it back each time the page is needed.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.R;

public class SwitchGalleryAdapter2 extends PagerAdapter {
	private LayoutInflater mInflater;
	private List<List<Map<String, String>>> mList;
	private int mResource;
	private Context mContext;
	private ViewPager mViewPager;
	private SparseArray< View > cacheViews = null;
	/**
	 * Passed unchanged to every AdapterForMenuCommon this adapter creates.
	 */
	private boolean isbackground;

	class ViewHolder {
		GridView grid;
	}

	public SwitchGalleryAdapter2( Context context, ViewPager viewPager,
			List< List< Map< String, String >>> list,
			int resource, boolean isbackground ) {
		mContext = context;
		mViewPager = viewPager;
		mList = list;
		mResource = resource;
		cacheViews = new SparseArray< View >();
		mInflater = LayoutInflater.from( context );
		this.isbackground = isbackground;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject( View view, Object obj ) {
		return view == obj;
	}

	@Override
	public void destroyItem( ViewGroup container, int position,
			Object object ) {
		View view = ( View ) object;
		// The view is removed but stays in cacheViews for reuse.
		container.removeView( view );
	}

	@Override
	public Object instantiateItem( ViewGroup container, int position ) {
		View view = null;
		try {
			int tip = 0;
			if( mList != null && !mList.isEmpty() ) {
				// With 4 pages, position 5 gives tip 1.
				tip = position % mList.size();
			}
			Log.d( "Adapter", "tip:" + tip + mList.size() );
			view = cacheViews.get( tip );
			ViewHolder holder;
			if( view == null ) {
				holder = new ViewHolder();
				view = mInflater.inflate( mResource, null );
				holder.grid = ( GridView ) view.findViewById( R.id.grid );
				view.setTag( holder );
			} else {
				// A cached page already has its holder, so the grid is not looked up again.
				holder = ( ViewHolder ) view.getTag();
			}

			List< Map< String, String >> list = mList.get( position );

			// A new adapter is built on every instantiation, so the grid always reflects the
			// current sublist contents.
			AdapterForMenuCommon adapter = new AdapterForMenuCommon(
					mContext, list,
					R.layout.item_grid3,
					new String[] { "icon", "name" },
					new int[] { R.id.img0, R.id.lbl0 },
					1, null, null, isbackground );
			holder.grid.setAdapter( adapter );

			cacheViews.put( tip, view );
			// The view must be detached from the container before this call, which destroyItem
			// takes care of. Re-adding a view that is still attached makes addView throw, and the
			// catch below only prints that exception.
			container.addView( view );

		} catch( Exception e ) {
			e.printStackTrace();
		}
		return view;
	}

}
