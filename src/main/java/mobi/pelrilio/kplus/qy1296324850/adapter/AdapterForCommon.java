/*
 * Builds list rows from maps of strings. For each position it inflates the layout given by
 * mResource and applies themed backgrounds and text styles, chosen by which layout id that is. It
 * then copies values into the views listed in mTo. bindView picks behaviour by view type: TextView
 * gets text, optionally through a "%s" format, plus a colour style. ImageView gets either a
 * drawable resource id (RES) or an image URL loaded by BitmapUtils (SERVER). RatingBar gets a
 * parsed float. changeData swaps the backing list and triggers a refresh.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

public class AdapterForCommon extends BaseAdapter {
	
	private BitmapUtils bitmapUtils;
	
	private LayoutInflater mInflater;
	
	/**
	 * One map per row; when null, getCount reports zero rows.
	 */
	private List<Map<String, String>> data;
	
	private int mResource;
	
	/**
	 * mTo, mFrom and mColor are read by the same index: view id mTo[i] is filled from key mFrom[i]
	 * and styled with mColor[i]; mFormat is used only when its length matches mTo.
	 */
	private int[] mTo;
	private String[] mFrom;
	private String[] mFormat;
	private String[] mColor;
	
	/**
	 * Kept as RES when the constructor is given a null load mode.
	 */
	private LoadMode mLoadMode = LoadMode.RES;
	
	private int defaultImgResId;
	/**
	 * Path segment placed between the row's image path and the file name when building server
	 * image URLs.
	 */
	private String size;
	private boolean roundCorner;
	
	private Context mContext;
	
	/**
	 * Controls how ImageView values are read: RES treats the value as a drawable resource id,
	 * SERVER builds a URL, and ASSETS falls into the default branch, which only sets scale type
	 * and visibility.
	 */
	public enum LoadMode{
		RES,
		ASSETS,
		SERVER;
	}
	
	public AdapterForCommon(Context context, List<Map<String, String>> data,
								int resource, String[] from, int[] to, 
									String[] format, LoadMode loadMode, int defaultImgResId,
										String size, boolean roundCorner, String[] color) {
		mInflater = LayoutInflater.from(context);

		mContext = context;
		
		this.data = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mFormat = format;
		this.defaultImgResId = defaultImgResId;
		this.size = size;
		this.roundCorner = roundCorner;
		
		mColor = color;
		
		if(loadMode != null)
			mLoadMode = loadMode;
		
		bitmapUtils = new BitmapUtils(context);
	}
	
	/**
	 * Keeps the given list itself and calls notifyDataSetChanged so the list view asks again for
	 * the count and rows.
	 */
	public void changeData(List<Map<String,String>> data){
		this.data = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions, not items, when data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Always inflates a fresh row, then applies the themed backgrounds of the given layout
		convertView = mInflater.inflate(mResource, null);
		// These layout checks are not exclusive, so one layout can match several blocks;
		// item_order, for example, gets the order line, the img0 placeholder and the search-field
		// background.
		if(mResource == R.layout.item_order){
			ImageView imgOrderLine=(ImageView)convertView.findViewById(R.id.imgOrderLine);
			JLCommonUtils.setViewBackgroundDrawable(mContext, imgOrderLine, "order_line.png");
		}
		// These layouts show the default_icon placeholder behind their imgname image.
		if(mResource == R.layout.item_list_c5 || mResource == R.layout.item_list_c6 ||
				mResource == R.layout.item_list_p1|| mResource == R.layout.item_list_p2 ||
				mResource == R.layout.item_list_p8|| mResource == R.layout.item_list_p9 ||
				mResource == R.layout.item_list_top7_1|| mResource == R.layout.item_list_top8_1){
			ImageView imgname=(ImageView)convertView.findViewById(R.id.imgname);
			JLCommonUtils.setViewBackgroundDrawable(mContext, imgname, "default_icon.9.png");
		}
		if(mResource == R.layout.item_list_c4 || mResource == R.layout.item_list_p3 ||
				mResource == R.layout.item_list_p6|| mResource == R.layout.item_list_top2 ||
				mResource == R.layout.item_list_top4|| mResource == R.layout.item_list_top5 ||
				mResource == R.layout.item_list_top6 || mResource == R.layout.item_list_top9){
			ImageView imgname=(ImageView)convertView.findViewById(R.id.imgname);
			JLCommonUtils.setViewBackgroundDrawable(mContext, imgname, "item_defaut_img.png");
		}
		if(mResource == R.layout.item_list_p4  || mResource == R.layout.item_order ){
			ImageView img0=(ImageView)convertView.findViewById(R.id.img0);
			JLCommonUtils.setViewBackgroundDrawable(mContext, img0, "default_icon.9.png");
		}
		// Only item_list_p5 has five image slots; this block also styles and shows its second
		// phone and address lines.
		if(mResource == R.layout.item_list_p5  ){
			ImageView img0=(ImageView)convertView.findViewById(R.id.img0);
			ImageView img1=(ImageView)convertView.findViewById(R.id.img1);
			ImageView img2=(ImageView)convertView.findViewById(R.id.img2);
			ImageView img3=(ImageView)convertView.findViewById(R.id.img3);
			ImageView img4=(ImageView)convertView.findViewById(R.id.img4);
		
			JLCommonUtils.setViewBackgroundDrawable(mContext, img0, "default_icon.9.png");
			JLCommonUtils.setViewBackgroundDrawable(mContext, img1, "default_icon.9.png");
			JLCommonUtils.setViewBackgroundDrawable(mContext, img2, "default_icon.9.png");
			JLCommonUtils.setViewBackgroundDrawable(mContext, img3, "default_icon.9.png");
			JLCommonUtils.setViewBackgroundDrawable(mContext, img4, "default_icon.9.png");
			LinearLayout ll1=(LinearLayout)convertView.findViewById(R.id.ll1);	
			LinearLayout ll2=(LinearLayout)convertView.findViewById(R.id.ll2);	
			TextView telephone2=(TextView)convertView.findViewById(R.id.telephone2);				
			TextView address2=(TextView)convertView.findViewById(R.id.address2);	
			CommonUtil.setTextStyle(telephone2, ThemeConfig.color13);
			CommonUtil.setTextStyle(address2, ThemeConfig.color13);
			telephone2.setVisibility(View.VISIBLE);
			ll1.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.VISIBLE);
		}
		if(mResource == R.layout.item_list_c4 || mResource == R.layout.item_list_p3 ||
				mResource == R.layout.item_list_p6|| mResource == R.layout.item_list_p7){
			RelativeLayout layoutItemListC4=(RelativeLayout)convertView.findViewById(R.id.layoutItemListC4);
			JLCommonUtils.setViewBackgroundDrawable(mContext, layoutItemListC4, "index8_item_bg.9.png");
		}
		
		if(mResource == R.layout.item_list_p2){
			LinearLayout layoutItemListC4=(LinearLayout)convertView.findViewById(R.id.layoutItemListC4);
			JLCommonUtils.setViewBackgroundDrawable(mContext, layoutItemListC4, "index8_item_bg.9.png");
		}
		if(mResource ==  R.layout.item_list_top9){
			RelativeLayout ll0=(RelativeLayout)convertView.findViewById(R.id.ll0);
			LinearLayout layoutEdit1=(LinearLayout)convertView.findViewById(R.id.layoutEdit1);
			TextView description=(TextView)convertView.findViewById(R.id.description);	
			JLCommonUtils.setViewBackgroundDrawable(mContext, ll0, "index8_item_bg.9.png");
			JLCommonUtils.setViewBackgroundDrawable(mContext, layoutEdit1, "index8_item_bg.9.png");
			JLCommonUtils.setViewBackgroundDrawable(mContext, description, "index8_item_bg.9.png");
		}
		if(mResource == R.layout.item_order){
			LinearLayout layoutEditSearch=(LinearLayout)convertView.findViewById(R.id.layoutEditSearch);
			JLCommonUtils.setViewBackgroundDrawable(mContext, layoutEditSearch, "edit_search.9.png");
		}
		if(mResource == R.layout.item_list_p7){
			ImageView lbl1=(ImageView)convertView.findViewById(R.id.lbl1);
			JLCommonUtils.setViewBackgroundDrawable(mContext, lbl1, "icon_video.png");
		}
		// Row backgrounds here are state lists built from a transparent drawable and the item
		// background image, not a fixed background.
		if(mResource == R.layout.item_list_c1 || mResource == R.layout.item_list_c2||
	    		 mResource == R.layout.item_list_c3||mResource == R.layout.item_list_c7){
			RelativeLayout item_layout=(RelativeLayout)convertView.findViewById(R.id.item_layout);
			JLCommonUtils.bindStateListDrawable(item_layout, CommonUtil.getTransparentDrawable(), JLCommonUtils.fetchDrawable(mContext, "index8_item_bg.9.png"));
		}
		if(mResource == R.layout.item_list_c6 ||mResource == R.layout.item_list_p1 ||mResource == R.layout.item_list_p4 ||mResource == R.layout.item_list_p5 ||mResource == R.layout.item_list_p8 ||mResource == R.layout.item_list_p9 ||mResource == R.layout.item_list_top7_1){
			LinearLayout layoutItemSelector=(LinearLayout)convertView.findViewById(R.id.layoutItemSelector);
			JLCommonUtils.bindStateListDrawable(layoutItemSelector, CommonUtil.getTransparentDrawable(), JLCommonUtils.fetchDrawable(mContext, "item_list_pres.9.png"));
		}
		if(mResource == R.layout.item_list_c4 ||mResource == R.layout.item_list_p3||mResource == R.layout.item_list_top4||mResource == R.layout.item_list_top5||mResource == R.layout.item_list_top6||mResource == R.layout.item_list_top7){
			LinearLayout layoutTransparent=(LinearLayout)convertView.findViewById(R.id.layoutTransparent);
			JLCommonUtils.setViewBackgroundDrawable(mContext, layoutTransparent, "transparent.png");
		}
		if( mResource == R.layout.item_list_top2){
			LinearLayout layoutText=(LinearLayout)convertView.findViewById(R.id.layoutText);
			JLCommonUtils.setViewBackgroundDrawable(mContext, layoutText, "transparent.png");
		}
		// item_list_top8_1 is styled by two blocks: the title takes color11 and the description
		// takes color13.
		if( mResource == R.layout.item_list_top8_1){
			TextView title=(TextView)convertView.findViewById(R.id.title);
			CommonUtil.setTextStyle(title, ThemeConfig.color11);
		}
		if(mResource == R.layout.item_list_top8_1){
			TextView description=(TextView)convertView.findViewById(R.id.description);
			CommonUtil.setTextStyle(description, ThemeConfig.color13);
		}
		// Each target view is bound separately. When mFormat does not match mTo in length, an
		// empty format is passed, which makes bindView set the plain value.
		for (int i = 0; i < mTo.length; i++) {
			View v = convertView.findViewById(mTo[i]);
			
			if(mFormat != null && mFormat.length == mTo.length){
				bindView(v, data.get(position), mFrom[i], mFormat[i], mColor[i]);
			}else{
				bindView(v, data.get(position), mFrom[i], "", mColor[i]);
			}
			
			
		}
		
		// The tag holds the row position for code that later reads it from the view.
		convertView.setTag(position);
		
		return convertView;
	}
	
	/**
	 * A key missing from the row map leaves the view as it was inflated. Any exception, such as a
	 * non-numeric value in RES mode or for a RatingBar, is logged and stops binding that view
	 * only.
	 */
	private void bindView(View v, Map<String, String> value, String from, String format, String color){
		try{
			
			String str = value.get(from);
			if(str != null){
				if(v instanceof TextView){
					// An empty value hides the TextView, but its text and style are still set
					// below.
					if(TextUtils.isEmpty(str)){
						v.setVisibility(View.GONE);
					}else{
						v.setVisibility(View.VISIBLE);
					}
					if(format != null && format.length() > 0){
						// A format without "%s" is ignored; for example, format "Price: %s" with
						// value "12" shows "Price: 12".
						if(format.contains("%s")){
							((TextView) v).setText(String.format(format, str));
							CommonUtil.setTextStyle((TextView) v, color);
						}else{
							((TextView) v).setText(str);
							CommonUtil.setTextStyle((TextView) v, color);
						}
					}else{
						((TextView) v).setText(str);
						CommonUtil.setTextStyle((TextView) v, color);
					}
				}
				
				if(v instanceof ImageView){
					ImageView imageView = (ImageView) v;
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					v.setVisibility(View.VISIBLE);
						switch(mLoadMode){
						case RES:
							// In RES mode the value must be an integer resource id; otherwise
							// parseInt throws and the catch below logs it.
							imageView.setBackgroundResource(Integer.parseInt(str.toString()));
							break;
						case SERVER:
							if(!TextUtils.isEmpty(str)){
								// The URL joins the image server base, the row's value under
								// ThemeConfig.imgpath, size and the file name; for example, path
								// "a/", size "s/" and "x.png" give base + "a/s/x.png".
								String imageUrl = ApiHelper.ImgServer()  + value.get(ThemeConfig.imgpath)+ size+ str;
								bitmapUtils.display(imageView, imageUrl);
								Log.d("CommonImgListAdapter", "imageUrl2---"+imageUrl);
							}else{
								imageView.setBackgroundResource(R.drawable.item_defaut_img);
							}
							
							break;
						default:
							break;
						}
					
				}
				
				// RatingBar is checked on its own; its value is parsed as a float, so "3.5" shows
				// three and a half stars.
				if(v instanceof RatingBar){
					v.setVisibility(View.VISIBLE);
					RatingBar rb = (RatingBar) v;
					rb.setRating(Float.parseFloat(str.toString()));
				}
			}
		}catch(Exception e){
			Log.d(getClass().getSimpleName(), ":" + e.getMessage());
		}
	}
	
	
}
