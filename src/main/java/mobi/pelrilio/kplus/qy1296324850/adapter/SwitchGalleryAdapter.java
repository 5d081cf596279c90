/*
 * Pager adapter that shows one page per map in mList. The pager position is taken modulo the list
 * size, so positions past the end wrap around. A page is inflated from the given layout once for
 * each wrapped index, themed with background drawables and text styles, cached in a SparseArray
 * and added to the container. Later calls for the same index reuse the cached view. mFrom names
 * the keys for the image, title and description. A click on the image either opens an index detail
 * through CommonUtil.changeIndexDetail or starts PhotoAlbumList with the image names collected in
 * dataimg.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.PhotoAlbumList;
import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class SwitchGalleryAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, String>> mList;
    /**
     * Key order: [0] image path, [1] title, [2] description. Only [0] is read unconditionally.
     */
    private String[] mFrom;
    private int mResource;
    private Context mContext;
    private ViewPager mViewPager;
    /**
     * Keyed by the wrapped index tip, not by the raw pager position.
     */
    private SparseArray<View> cacheViews = null;
    private int mWidth;
    private int mHeight;
    private String size;
    private boolean mflag = false;
    /**
     * Holds one entry per wrapped index, filled as pages are instantiated, and keeps only the
     * imgname value. Slots for pages not yet built stay empty maps. The whole list goes to
     * PhotoAlbumList on a click.
     */
    private List<Map<String, String>> dataimg = new ArrayList<Map<String, String>>();
    /**
     * Passed to changeIndexDetail. When it is null, clicks on items that have a link do nothing.
     */
    private Map<String,String> mapA;
    private BitmapUtils bitmapUtils;

    public SwitchGalleryAdapter(Context context, ViewPager viewPager,
                                List<Map<String, String>> list, String[] from, int resource,
                                Map<String,String> map, String size) {
        mContext = context;
        mViewPager = viewPager;
        mList = list;
        mFrom = from;
        mResource = resource;
        cacheViews = new SparseArray<View>();
        mInflater = LayoutInflater.from(context);
        this.mapA = map;
        this.size = size;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // mList must be non-null here, unlike the guarded checks in instantiateItem.
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        try {
            View view = (View) object;
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        try {
            int tip = 0;
            if (mList != null && !mList.isEmpty()) {
                // With 3 items, position 4 gives tip 1 and position 3 gives tip 0.
                tip = position % mList.size();
            }
            Log.d("Adapter", "tip:" + tip + mList.size());
            view = cacheViews.get(tip);
            ImageView imageview;
            TextView prompt1;
            TextView prompt2;
            if (view == null) {
                view = mInflater.inflate(mResource, null);
                imageview = (ImageView) view.findViewById(R.id.imgname);
                prompt1 = (TextView) view.findViewById(R.id.title);
                prompt2 = (TextView) view.findViewById(R.id.description);
                // Which containers get a background, and which asset names JLCommonUtils loads for
                // them, depends on the layout resource passed in.
                if (mResource == R.layout.item_list_top1) {
                    LinearLayout imageViewg = (LinearLayout) view.findViewById(R.id.layoutIndex);
                    JLCommonUtils.setViewBackgroundDrawable(mContext, imageViewg, "index.png");
                    RelativeLayout layoutIndex = (RelativeLayout) view.findViewById(R.id.item_list_1);
                    JLCommonUtils.setViewBackgroundDrawable(mContext, layoutIndex, "bg_main.jpg");
                }
                if (mResource == R.layout.item_list_2) {
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.layoutItemList2);
                    JLCommonUtils.setViewBackgroundDrawable(mContext, layout, "edit.9.png");
                }
                if (mResource == R.layout.item_list_top3) {
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.layoutEditSearch);
                    JLCommonUtils.setViewBackgroundDrawable(mContext, layout, "edit_search.9.png");
                }
                CommonUtil.setTextStyle(prompt1, ThemeConfig.color12);
                CommonUtil.setTextStyle(prompt2, ThemeConfig.color13);
                // The view is cached and added to the container only when it is newly inflated.
                cacheViews.put(tip, view);
                container.addView(view);
            } else {
                prompt1 = null;
                prompt2 = null;
                imageview = null;
            }
            if (mList != null && mList.size() > 0) {
                Map<String, String> hashMap = mList.get(tip);
                Log.d("Adapter", "hashMap:" + hashMap);
                if (hashMap != null && !hashMap.isEmpty()) {
                    String from = hashMap.get(mFrom[0]);
                    // The image value must be non-blank and longer than three characters before
                    // any image is loaded.
                    if (!"".equals(from.trim()) && from.length() > 3) {
                        if (!from.startsWith("http://")) {
                            // A missing imgpath is stored as an empty string in the caller's map
                            // so the concatenation does not insert "null". With imgpath "a/", size
                            // "s_" and value "x.jpg", the URL is ImgServer() + "a/s_x.jpg".
                            if (hashMap.get(ThemeConfig.imgpath) == null) {
                                hashMap.put(ThemeConfig.imgpath, "");
                            }
                            from = ApiHelper.ImgServer() + hashMap.get(ThemeConfig.imgpath) + size + from;
                        }
                        Map<String,String> hashMap2 = new HashMap<String,String>();
                        hashMap2.put(ThemeConfig.imgname, hashMap.get(ThemeConfig.imgname));
                        // Pads dataimg with empty maps so that set(tip) is in range. For example,
                        // tip 2 on an empty list adds three maps first.
                        while (dataimg.size() <= tip) {
                            dataimg.add(new HashMap<String,String>());
                        }
                        dataimg.set(tip, hashMap2);
                        bitmapUtils.display(imageview, from);
                    }
                    // The title and description are set only when their keys are configured and
                    // present in the map.
                    if (mFrom.length > 1 && hashMap.get(mFrom[1]) != null) {
                        prompt1.setText(hashMap.get(mFrom[1]));
                    }

                    if (mFrom.length > 2 && hashMap.get(mFrom[2]) != null) {
                        prompt2.setText(hashMap.get(mFrom[2]));
                    }
                }
            }
            // Copied into a final local so the listener captures the wrapped index.
            final int clickedIndex = tip;
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String,String> map= mList.get(clickedIndex);
                    // Items that carry both visittitle and link open the detail view. All other
                    // items open the photo album.
                    if(map.get("visittitle")!=null&&map.get("link")!=null){
                        if(mapA!=null){
                            CommonUtil.changeIndexDetail(mContext,mapA,mList.get(clickedIndex));
                        }
                    }else{
                        SerializableCache cache=new SerializableCache();
                        cache.setDataimg(dataimg);
                        Intent intent=new Intent(mContext,PhotoAlbumList.class);
                        intent.putExtra("dataimg",cache);
                        // Passes the pager position, not the wrapped index tip.
                        intent.putExtra("position",position);
                        mContext.startActivity(intent);
                    }
                }
            });
            // Plays the fade animation on every instantiation, whether the view was cached or not.
            Animation alpha = AnimationUtils.loadAnimation(mContext, R.anim.adapterview_alpha);
            view.startAnimation(alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

}
