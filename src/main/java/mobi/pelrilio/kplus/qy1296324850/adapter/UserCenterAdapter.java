/*
 * Fills a grid of user center entries from maps, each cell showing an icon view and a name. Cells
 * are recycled through a view holder tag, and the name text style is applied only when a cell is
 * first inflated. Each bind sets the icon background twice: first from a numeric resource id under
 * "icon", then through JLCommonUtils from the "img" value.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class UserCenterAdapter extends BaseAdapter {
    private List<HashMap<String, String>> list;
    private LayoutInflater inflater;
    private Context mContext;

    public UserCenterAdapter( Context context, List< HashMap< String, String >> list ) {
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater.from( context );
    }

    @Override
    public int getCount() {
        // A null list shows as zero cells.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem( int position ) {
        // Returns the position itself rather than the cell's map.
        return position;
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        ViewHolder holder = null;
        if( convertView == null ) {
            convertView = inflater.inflate( R.layout.usercenter_grid_item, null );
            holder = new ViewHolder();
            holder.tvIcon = ( TextView ) convertView.findViewById( R.id.tvIcon );
            holder.tvName = ( TextView ) convertView.findViewById( R.id.tvName );
            // Styled only on inflation, because recycled cells keep the style.
            CommonUtil.setTextStyle( holder.tvName, ThemeConfig.color12 );
            convertView.setTag( holder );
        } else {
            holder = ( ViewHolder ) convertView.getTag();
        }
        // "icon" must hold a decimal resource id string. A null or non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        holder.tvIcon.setBackgroundResource( Integer.valueOf( list.get( position ).get( "icon" ) ) );
        // Runs after the resource id background is set, so whatever it applies takes effect last.
        JLCommonUtils.setViewBackgroundDrawable( mContext, holder.tvIcon, list.get(position).get("img") );
        holder.tvName.setText( list.get( position ).get( "name" ) );
        return convertView;
    }

    private class ViewHolder {
        private TextView tvIcon;
        private TextView tvName;
    }

}
