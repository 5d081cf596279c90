/*
 * Binds a list of saved entries, each a map of values plus a "jsonStyle" map whose module entry
 * picks how the row looks. Rows for "job" and "contact" show two extra text lines (publish date
 * and address, or address and telephone); every other module hides them and shows up to five
 * thumbnails from a '#'-separated image name list. The title is set for every module when present.
 * Rows are inflated from item_list_p5 once and reused through a ViewHolder tag; setViewVisibile
 * works on the shared viewholder field, so it only makes sense after getView has set that field
 * for the current row.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class CollectListAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Holder of the row being bound; set at the start of each getView call and read by
     * setViewVisibile.
     */
    private ViewHolder viewholder;
    private List<Map<String, Object>> data;
    private BitmapUtils bitmapUtils;

    static final class ViewHolder {
        TextView title, title2, title3;
        ImageView imgname1, imgname2, imgname3, imgname4, imgname5;
        LinearLayout ll0, ll1, ll2, layoutItemSelector;
    }

    public CollectListAdapter(Activity context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        this.bitmapUtils = new BitmapUtils(context);
    }

    /**
     * Hides all five thumbnails, then shows each slot whose argument is non-null; the arguments
     * are only tested for null, so callers pass the holder's own views for slots that received an
     * image and null for the rest.
     */
    private void setViewVisibile(ImageView img1, ImageView img2, ImageView img3, ImageView img4, ImageView img5) {
        viewholder.imgname1.setVisibility(View.GONE);
        viewholder.imgname2.setVisibility(View.GONE);
        viewholder.imgname3.setVisibility(View.GONE);
        viewholder.imgname4.setVisibility(View.GONE);
        viewholder.imgname5.setVisibility(View.GONE);
        if (img1 != null)
            viewholder.imgname1.setVisibility(View.VISIBLE);
        if (img2 != null)
            viewholder.imgname2.setVisibility(View.VISIBLE);
        if (img3 != null)
            viewholder.imgname3.setVisibility(View.VISIBLE);
        if (img4 != null)
            viewholder.imgname4.setVisibility(View.VISIBLE);
        if (img5 != null)
            viewholder.imgname5.setVisibility(View.VISIBLE);
    }

    /**
     * A null list gives a count of zero rather than failing.
     */
    public void changedata(List<Map<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list instead of indexing into it.
        return data == null || data.size() == 0 ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before the try, so an out-of-range position is not caught by the handler below.
        Map<String, Object> map = data.get(position);
        try {
            // Unchecked cast from the Object map; a missing jsonStyle or module entry throws
            // inside the try and the row is returned as bound so far.
            Map<String, String> jsonStyle = (Map<String, String>) map.get("jsonStyle");
            if (convertView != null) {
                viewholder = (ViewHolder) convertView.getTag();
            } else {
                viewholder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_p5, null);
                viewholder.title = (TextView) convertView.findViewById(R.id.title);
                viewholder.title2 = (TextView) convertView.findViewById(R.id.title2);
                viewholder.title3 = (TextView) convertView.findViewById(R.id.title3);
                viewholder.imgname1 = (ImageView) convertView.findViewById(R.id.img0);
                viewholder.imgname2 = (ImageView) convertView.findViewById(R.id.img1);
                viewholder.imgname3 = (ImageView) convertView.findViewById(R.id.img2);
                viewholder.imgname4 = (ImageView) convertView.findViewById(R.id.img3);
                viewholder.imgname5 = (ImageView) convertView.findViewById(R.id.img4);
                viewholder.ll0 = (LinearLayout) convertView.findViewById(R.id.ll0);
                viewholder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
                viewholder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
                viewholder.layoutItemSelector = (LinearLayout)convertView.findViewById(R.id.layoutItemSelector);
                convertView.setTag(viewholder);
            }
            // The row background is bound on every call as a state list built from a transparent
            // drawable and the item_list_pres.9.png drawable.
            JLCommonUtils.bindStateListDrawable(viewholder.layoutItemSelector,
            		CommonUtil.getTransparentDrawable(),JLCommonUtils.fetchDrawable(context, "item_list_pres.9.png"));
            // job rows: title3 shows the publish date and title2 the address, both in color13;
            // each is set only when its key is present.
            if (jsonStyle.get(ThemeConfig.module).equals("job")) {
                viewholder.ll2.setVisibility(View.VISIBLE);
                viewholder.ll1.setVisibility(View.VISIBLE);
                if (map.get(ThemeConfig.pubdate) != null) {
                    viewholder.title3.setText(map.get(ThemeConfig.pubdate).toString());
                    CommonUtil.setTextStyle(viewholder.title3, ThemeConfig.color13);
                }
                if (map.get(ThemeConfig.address) != null) {
                    viewholder.title2.setText(map.get(ThemeConfig.address).toString());
                    CommonUtil.setTextStyle(viewholder.title2, ThemeConfig.color13);
                }
            } else if (jsonStyle.get(ThemeConfig.module).equals("contact")) {
                // contact rows use the same two lines: title2 for the address and title3 for the
                // telephone.
                viewholder.ll2.setVisibility(View.VISIBLE);
                viewholder.ll1.setVisibility(View.VISIBLE);
                if (map.get(ThemeConfig.address) != null) {
                    viewholder.title2.setText(map.get(ThemeConfig.address).toString());
                    CommonUtil.setTextStyle(viewholder.title2, ThemeConfig.color13);
                }
                if (map.get(ThemeConfig.telephone) != null) {
                    viewholder.title3.setText(map.get(ThemeConfig.telephone).toString());
                    CommonUtil.setTextStyle(viewholder.title3, ThemeConfig.color13);
                }
            } else {
                // Other modules hide both text lines and show thumbnails only when the image name
                // value is longer than three characters.
                viewholder.ll2.setVisibility(View.GONE);
                viewholder.ll1.setVisibility(View.GONE);
                if (map.get(ThemeConfig.imgname) != null && map.get(ThemeConfig.imgname).toString().length() > 3) {
                    // E.g. "a.jpg#b.jpg#c.jpg" splits into three parts, so imgname1 to imgname3
                    // load ImgServer() + imgpath + cellsmallsize() + each part and the last two
                    // slots are hidden.
                    String[] str = ((String) map.get(ThemeConfig.imgname)).split("#");
                    viewholder.ll0.setVisibility(View.VISIBLE);
                    if (str.length == 1) {
                        String imageUrl = ApiHelper.ImgServer()
                                + map.get(ThemeConfig.imgpath).toString() + Constants.cellsmallsize() + str[0];
                        bitmapUtils.display(viewholder.imgname1, imageUrl);
                        setViewVisibile(viewholder.imgname1, null, null, null, null);
                    } else if (str.length == 2) {
                        String imageUrl = ApiHelper.ImgServer()
                                + map.get(ThemeConfig.imgpath).toString() + Constants.cellsmallsize();
                        bitmapUtils.display(viewholder.imgname1, imageUrl + str[0]);
                        bitmapUtils.display(viewholder.imgname2, imageUrl + str[1]);
                        setViewVisibile(viewholder.imgname1, viewholder.imgname2, null, null, null);
                    } else if (str.length == 3) {
                        String imageUrl = ApiHelper.ImgServer()
                                + map.get(ThemeConfig.imgpath).toString() + Constants.cellsmallsize();
                        bitmapUtils.display(viewholder.imgname1, imageUrl + str[0]);
                        bitmapUtils.display(viewholder.imgname2, imageUrl + str[1]);
                        bitmapUtils.display(viewholder.imgname3, imageUrl + str[2]);
                        setViewVisibile(viewholder.imgname1, viewholder.imgname2, viewholder.imgname3, null, null);
                    } else if (str.length == 4) {
                        String imageUrl = ApiHelper.ImgServer()
                                + map.get(ThemeConfig.imgpath).toString() + Constants.cellsmallsize();
                        bitmapUtils.display(viewholder.imgname1, imageUrl + str[0]);
                        bitmapUtils.display(viewholder.imgname2, imageUrl + str[1]);
                        bitmapUtils.display(viewholder.imgname3, imageUrl + str[2]);
                        bitmapUtils.display(viewholder.imgname4, imageUrl + str[3]);
                        setViewVisibile(viewholder.imgname1, viewholder.imgname2, viewholder.imgname3, viewholder.imgname4, null);
                    } else if (str.length > 4) {
                        String imageUrl = ApiHelper.ImgServer()
                                + map.get(ThemeConfig.imgpath).toString() + Constants.cellsmallsize();
                        bitmapUtils.display(viewholder.imgname1, imageUrl + str[0]);
                        bitmapUtils.display(viewholder.imgname2, imageUrl + str[1]);
                        bitmapUtils.display(viewholder.imgname3, imageUrl + str[2]);
                        bitmapUtils.display(viewholder.imgname4, imageUrl + str[3]);
                        bitmapUtils.display(viewholder.imgname5, imageUrl + str[4]);
                        setViewVisibile(viewholder.imgname1, viewholder.imgname2, viewholder.imgname3, viewholder.imgname4, viewholder.imgname5);
                    }
                } else {
                    // Without a usable image list the whole thumbnail row is hidden.
                    viewholder.ll0.setVisibility(View.GONE);
                }
            }
            // Bound for every module, after the module-specific part, in color12.
            if (map.get(ThemeConfig.title) != null) {
                viewholder.title.setText(map.get(ThemeConfig.title).toString());
                CommonUtil.setTextStyle(viewholder.title, ThemeConfig.color12);
            }
        } catch (Exception e) {
            // The failure is only printed; the view is still returned with whatever was bound
            // before it.
            e.printStackTrace();
        }
        return convertView;
    }
}
