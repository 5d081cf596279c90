package mobi.pelrilio.kplus.qy1296324850.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * This adapter provides basic functionality for dealing with recycled views. It is recommended
 * to do all your adapting through this class since it also performs quite a lot of the
 * neccessary work involved with view recycling by yourself.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		// The parent must be a FancyCoverFlow, or this cast throws ClassCastException.
		FancyCoverFlow fancyCoverFlow = (FancyCoverFlow) parent;
		FancyCoverFlowItemWrapper coverFlowItem;
				
		final View reflectionChildView;		
		if (convertView != null) {
			coverFlowItem = (FancyCoverFlowItemWrapper) convertView;		
			// The recycled wrapper holds exactly one child, the item view. It is detached here so
			// it can be handed back for reuse and re-added, since a view cannot have two parents.
			reflectionChildView = coverFlowItem.getChildAt(0);			
			coverFlowItem.removeAllViews();
		} else {
			coverFlowItem = new FancyCoverFlowItemWrapper(parent.getContext(), position);
			reflectionChildView = null;
		}
		
		View originalChildView = getCoverFlowItem(position, reflectionChildView, parent);
		if (originalChildView == null) {
			// A null item is rejected at once, before the wrapper is touched.
			throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");
		}
				
		boolean reflectionEnabled = fancyCoverFlow.isReflectionEnabled();
		coverFlowItem.setReflectionEnabled(reflectionEnabled);
		
		if (reflectionEnabled) {
			// Gap and ratio are copied only when reflection is on.
			coverFlowItem.setReflectionGap(fancyCoverFlow.getReflectionGap());
			coverFlowItem.setReflectionRatio(fancyCoverFlow.getReflectionRatio());
		}
		
		coverFlowItem.addView(originalChildView);
		ViewGroup.LayoutParams originalViewLayoutParams = originalChildView.getLayoutParams();		
		// The wrapper takes the child's layout params so the parent sizes it like the child.
		coverFlowItem.setLayoutParams(originalViewLayoutParams);
		
		return coverFlowItem;
	}
	
	/**
	 * Returns the item to be displayed. If convertView is not null, it is highly recommended
	 * to use it if feasible.
	 * 
	 * @param position            The position of the item.
	 * @param convertView         The old view to reuse, if possible.
	 * @param parent              The parent that this view will eventually be attached to.
	 * @return                    A View corresponding to the data at the specified position.
	 */
	public abstract View getCoverFlowItem(int position, View convertView, ViewGroup parent);
}
