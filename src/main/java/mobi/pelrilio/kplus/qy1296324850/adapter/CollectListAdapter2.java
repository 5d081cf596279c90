/*
 * Builds list rows for a collection screen where each row map also carries a jsonStyle map whose
 * stylelist entry picks one of seven row layouts, item1 to item7. Any other value falls back to
 * the item_list_p1 layout and shows only a title and an image. getView reads the row map by
 * position, inflates the chosen layout and fills whichever text fields that style uses. It then
 * loads the image through a shared BitmapUtils from a URL joined from the image server, the row's
 * image path, a size segment and the image name. changedata swaps the backing list and asks the
 * list to redraw.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class CollectListAdapter2 extends BaseAdapter {
	/**
	 * Row maps read by position. This may be null, which getCount reports as zero rows. Each map
	 * is expected to hold a jsonStyle entry that is a Map of String to String.
	 */
	private List<Map<String, Object>> data;
	/**
	 * Activity used to inflate row layouts, fetch theme drawables by file name and construct the
	 * image loader.
	 */
	private Activity context;
	/**
	 * One image loader per adapter, created in the constructor and shared by every row it draws.
	 */
	private BitmapUtils bitmapUtils = null;

	/**
	 * Keeps the given list reference as it is. A null list is accepted and shows no rows.
	 */
	public CollectListAdapter2(Activity context,
			List<Map<String, Object>> data2) {

		this.context = context;
		this.data = data2;

		bitmapUtils = new BitmapUtils(this.context);
	}

	/**
	 * Stores the caller's list reference itself rather than a copy, then notifies observers so the
	 * list view asks again for the count and rows. Passing null empties the list.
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
		// A null or empty list yields null for any position. Otherwise a position at or past the
		// size is not checked and List.get throws.
		return data == null || data.size() == 0 ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike getItem, this reads the list with no null check. The list view asks only for
		// positions below getCount, which is zero for a null list.
		Map<String, Object> map = data.get(position);

		try {

			// The unchecked cast trusts the map's jsonStyle value. A missing entry or a missing
			// stylelist key makes the equals calls below throw NullPointerException, which the
			// outer catch absorbs.
			Map<String, String> jsonStyle = (Map<String, String>) map
					.get("jsonStyle");

			// Each branch tests the same stylelist string in turn, so item3 fails the first two
			// tests before matching. The comparison is case-sensitive, so Item3 reaches the final
			// else.
			if (jsonStyle.get(ThemeConfig.stylelist).equals("item1")) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_p1, null);

				TextView titleView = (TextView) convertView
						.findViewById(R.id.title);
				TextView pubdateView = null;
				TextView descriptionView = null;
				TextView addressView = null;
				TextView telephoneView = null;

				ImageView iconview = (ImageView) convertView
						.findViewById(R.id.imgname);
				// Puts the default_icon.9.png drawable behind the icon. It stays visible when the
				// row has no usable image name.
				JLCommonUtils.setViewBackgroundDrawable(context, iconview,
						"default_icon.9.png");

				LinearLayout layoutItemListC1 = (LinearLayout) convertView
						.findViewById(R.id.layoutItemSelector);

				// Gives the row a state-list background made from a transparent drawable and the
				// item_list_pres.9.png drawable fetched by name.
				JLCommonUtils.bindStateListDrawable(layoutItemListC1, 
						CommonUtil.getTransparentDrawable(),
						JLCommonUtils.fetchDrawable(context,
								"item_list_pres.9.png"));

				// This is the size segment placed between the image path and the image name in the
				// URL. This style uses cellsmallsize, while item2 and item3 use screensize.
				String newWidth = Constants.cellsmallsize();
				if (titleView != null) {
					// The title takes the color12 style key and the secondary fields use color13.
					// A missing value leaves the layout's own text in place.
					if (map.get(ThemeConfig.title) != null) {
						titleView.setText(map.get(ThemeConfig.title).toString());
						CommonUtil
								.setTextStyle(titleView, ThemeConfig.color12);
						Constants.screensize();
					}
				}

				if (pubdateView != null) {
					if (map.get(ThemeConfig.pubdate) != null) {
						pubdateView.setText(map.get(ThemeConfig.pubdate)
								.toString());
						CommonUtil.setTextStyle(pubdateView,
								ThemeConfig.color13);
					}
				}

				if (descriptionView != null) {
					if (map.get(ThemeConfig.description) != null) {
						descriptionView.setText(map
								.get(ThemeConfig.description).toString());
						CommonUtil.setTextStyle(descriptionView,
								ThemeConfig.color13);
					}
				}

				if (addressView != null) {
					if (map.get(ThemeConfig.address) != null) {
						addressView
								.setText(map.get(ThemeConfig.address).toString());
						CommonUtil.setTextStyle(addressView,
								ThemeConfig.color13);
					}
				}
				if (telephoneView != null) {
					if (map.get(ThemeConfig.telephone) != null) {
						telephoneView.setText(map.get(ThemeConfig.telephone)
								.toString());
						CommonUtil.setTextStyle(telephoneView,
								ThemeConfig.color13);
					}
				}

				if (iconview != null) {
					// The cast and the equals call need imgname to be a non-null String. A null
					// value throws, and the catch returns the row with its text already set but no
					// image, because loading the image is the last step in every branch.
					String imgname = (String) map.get(ThemeConfig.imgname);
					// Names of three characters or fewer are skipped. a.jpg has five characters
					// and is loaded, while ab is not, and the icon keeps its default background.
					if (!imgname.equals("") && imgname.length() > 3) {

						// The URL is plain concatenation with no separators added, so imgpath and
						// the size segment carry their own slashes. A server prefix S, imgpath p/,
						// size w/ and name a.jpg give Sp/w/a.jpg. A null imgpath throws here.
						String imageUrl2 = ApiHelper.ImgServer()
								+ map.get(ThemeConfig.imgpath).toString()
								+ newWidth + imgname;

						// BitmapUtils loads the bitmap asynchronously and sets it on the icon once
						// it arrives.
						bitmapUtils.display(iconview, imageUrl2);

						Log.d("CommonImgListAdapter", "imageUrl2---" + imageUrl2);

					}
				}
			} else if (jsonStyle.get(ThemeConfig.stylelist).equals("item2")) {
				// item2 fills the title, publish date and description. Instead of item1's
				// pressed-state background, it puts the edit.9.png drawable behind the
				// layoutItemListC4 container.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_p2, null);

				TextView titleView = (TextView) convertView
						.findViewById(R.id.title);
				TextView pubdateView = (TextView) convertView
						.findViewById(R.id.pubdate);
				TextView descriptionView = (TextView) convertView
						.findViewById(R.id.description);
				TextView addressView = null;
				TextView telephoneView = null;
				ImageView iconview = (ImageView) convertView
						.findViewById(R.id.imgname);
				JLCommonUtils.setViewBackgroundDrawable(context, iconview,
						"default_icon.9.png");

				RelativeLayout layoutItemListC4 = (RelativeLayout) convertView
						.findViewById(R.id.layoutItemListC4);
				JLCommonUtils.setViewBackgroundDrawable(context,
						layoutItemListC4, "edit.9.png");

				// This style builds its image URL with the screensize segment, where item1 uses
				// cellsmallsize.
				String newWidth = Constants.screensize();
				if (titleView != null && map.get(ThemeConfig.title) != null) {
					titleView.setText(map.get(ThemeConfig.title).toString());
					CommonUtil.setTextStyle(titleView, ThemeConfig.color12);
					Constants.screensize();
				}

				// Each text field is filled only when the layout has the view and the map has the
				// key. A non-String value is shown through toString.
				if (pubdateView != null && map.get(ThemeConfig.pubdate) != null) {
					pubdateView.setText(map.get(ThemeConfig.pubdate).toString());
					CommonUtil.setTextStyle(pubdateView, ThemeConfig.color13);
				}

				if (descriptionView != null
						&& map.get(ThemeConfig.description) != null) {
					descriptionView.setText(map.get(ThemeConfig.description)
							.toString());
					CommonUtil.setTextStyle(descriptionView,
							ThemeConfig.color13);
				}

				if (addressView != null && map.get(ThemeConfig.address) != null) {
					addressView.setText(map.get(ThemeConfig.address).toString());
					CommonUtil.setTextStyle(addressView, ThemeConfig.color13);
				}
				if (telephoneView != null
						&& map.get(ThemeConfig.telephone) != null) {
					telephoneView.setText(map.get(ThemeConfig.telephone)
							.toString());
					CommonUtil.setTextStyle(telephoneView, ThemeConfig.color13);
				}

				if (iconview != null) {
					String imgname = (String) map.get(ThemeConfig.imgname);
					if (!imgname.equals("") && imgname.length() > 3) {

						String imageUrl2 = ApiHelper.ImgServer()
								+ map.get(ThemeConfig.imgpath).toString()
								+ newWidth + imgname;

						bitmapUtils.display(iconview, imageUrl2);

						Log.d("CommonImgListAdapter", "imageUrl2---" + imageUrl2);
					}
				}
			} else if (jsonStyle.get(ThemeConfig.stylelist).equals("item3")) {
				// item3 shows a title, a description and an image. It sets no default icon
				// background, so a row whose image is skipped shows whatever the layout itself
				// defines.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_p3, null);

				TextView titleView = (TextView) convertView
						.findViewById(R.id.title);
				TextView pubdateView = null;
				TextView descriptionView = (TextView) convertView
						.findViewById(R.id.description);
				TextView telephoneView = null;
				TextView addressView = null;
				ImageView iconview = (ImageView) convertView
						.findViewById(R.id.imgname);

				String newWidth = Constants.screensize();
				if (titleView != null && map.get(ThemeConfig.title) != null) {
					titleView.setText(map.get(ThemeConfig.title).toString());
					CommonUtil.setTextStyle(titleView, ThemeConfig.color12);
					Constants.screensize();
				}

				if (pubdateView != null && map.get(ThemeConfig.pubdate) != null) {
					pubdateView.setText(map.get(ThemeConfig.pubdate).toString());
					CommonUtil.setTextStyle(pubdateView, ThemeConfig.color13);
				}

				if (descriptionView != null
						&& map.get(ThemeConfig.description) != null) {
					descriptionView.setText(map.get(ThemeConfig.description)
							.toString());
					CommonUtil.setTextStyle(descriptionView,
							ThemeConfig.color13);
				}

				if (addressView != null && map.get(ThemeConfig.address) != null) {
					addressView.setText(map.get(ThemeConfig.address).toString());
					CommonUtil.setTextStyle(addressView, ThemeConfig.color13);
				}
				if (telephoneView != null
						&& map.get(ThemeConfig.telephone) != null) {
					telephoneView.setText(map.get(ThemeConfig.telephone)
							.toString());
					CommonUtil.setTextStyle(telephoneView, ThemeConfig.color13);
				}

				if (iconview != null) {
					String imgname = (String) map.get(ThemeConfig.imgname);
					if (!imgname.equals("") && imgname.length() > 3) {

						String imageUrl2 = ApiHelper.ImgServer()
								+ map.get(ThemeConfig.imgpath).toString()
								+ newWidth + imgname;

						bitmapUtils.display(iconview, imageUrl2);

						Log.d("CommonImgListAdapter", "imageUrl2---" + imageUrl2);
					}
				}
			} else if (jsonStyle.get(ThemeConfig.stylelist).equals("item4")) {
				// item4 finds its icon under the img0 id rather than imgname. It shows the title
				// and address, with the image sized by the cellsmallsize segment.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_p4, null);

				TextView titleView = (TextView) convertView
						.findViewById(R.id.title);
				TextView addressView = (TextView) convertView
						.findViewById(R.id.address);

				ImageView iconview = (ImageView) convertView
						.findViewById(R.id.img0);

				JLCommonUtils.setViewBackgroundDrawable(context, iconview,
						"default_icon.9.png");

				LinearLayout layoutItemListC1 = (LinearLayout) convertView
						.findViewById(R.id.layoutItemSelector);

				JLCommonUtils.bindStateListDrawable(layoutItemListC1,
						CommonUtil.getTransparentDrawable(),
						JLCommonUtils.fetchDrawable(
										context, "item_list_pres.9.png"));

				String newWidth = Constants.cellsmallsize();
				if (titleView != null && map.get(ThemeConfig.title) != null) {
					titleView.setText(map.get(ThemeConfig.title).toString());
					CommonUtil.setTextStyle(titleView, ThemeConfig.color12);
					Constants.screensize();
				}

				if (addressView != null && map.get(ThemeConfig.address) != null) {
					addressView.setText(map.get(ThemeConfig.address).toString());
					CommonUtil.setTextStyle(addressView, ThemeConfig.color13);
				}

				if (iconview != null) {
					String imgname = (String) map.get(ThemeConfig.imgname);
					if (!imgname.equals("") && imgname.length() > 3) {

						String imageUrl2 = ApiHelper.ImgServer()
								+ map.get(ThemeConfig.imgpath).toString()
								+ newWidth + imgname;

						bitmapUtils.display(iconview, imageUrl2);

						Log.d("CommonImgListAdapter", "imageUrl2---" + imageUrl2);
					}
				}

			} else if (jsonStyle.get(ThemeConfig.stylelist).equals("item5")) {
				// item5 adds the telephone field to the title and address and, like item3, sets no
				// default icon background.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_p5, null);

				TextView titleView = (TextView) convertView
						.findViewById(R.id.title);
				TextView addressView = (TextView) convertView
						.findViewById(R.id.address);
				ImageView iconview = (ImageView) convertView
						.findViewById(R.id.imgname);
				TextView telephoneView = (TextView) convertView
						.findViewById(R.id.telephone);

				LinearLayout layoutItemListC1 = (LinearLayout) convertView
						.findViewById(R.id.layoutItemSelector);

				JLCommonUtils.bindStateListDrawable(layoutItemListC1,
						CommonUtil.getTransparentDrawable(),
						JLCommonUtils.fetchDrawable(
										context, "item_list_pres.9.png"));

				String newWidth = Constants.cellsmallsize();
				if (titleView != null && map.get(ThemeConfig.title) != null) {
					titleView.setText(map.get(ThemeConfig.title).toString());
					CommonUtil.setTextStyle(titleView, ThemeConfig.color12);
					Constants.screensize();
				}

				if (addressView != null && map.get(ThemeConfig.address) != null) {
					addressView.setText(map.get(ThemeConfig.address).toString());
					CommonUtil.setTextStyle(addressView, ThemeConfig.color13);
				}
				if (telephoneView != null
						&& map.get(ThemeConfig.telephone) != null) {
					telephoneView.setText(map.get(ThemeConfig.telephone)
							.toString());
					CommonUtil.setTextStyle(telephoneView, ThemeConfig.color13);
				}

				if (iconview != null) {
					String imgname = (String) map.get(ThemeConfig.imgname);
					if (!imgname.equals("") && imgname.length() > 3) {

						String imageUrl2 = ApiHelper.ImgServer()
								+ map.get(ThemeConfig.imgpath).toString()
								+ newWidth + imgname;

						bitmapUtils.display(iconview, imageUrl2);

						Log.d("CommonImgListAdapter", "imageUrl2---" + imageUrl2);
					}
				}

			} else if (jsonStyle.get(ThemeConfig.stylelist).equals("item6")) {
				// item6 and item7 differ only in the layout they inflate. Both show a title and an
				// image built with the screensize segment.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_p6, null);
				TextView titleView = (TextView) convertView
						.findViewById(R.id.title);
				ImageView iconview = (ImageView) convertView
						.findViewById(R.id.imgname);

				String newWidth = Constants.screensize();
				if (titleView != null && map.get(ThemeConfig.title) != null) {
					titleView.setText(map.get(ThemeConfig.title).toString());
					CommonUtil.setTextStyle(titleView, ThemeConfig.color12);
					Constants.screensize();
				}

				if (iconview != null) {
					String imgname = (String) map.get(ThemeConfig.imgname);
					if (!imgname.equals("") && imgname.length() > 3) {

						String imageUrl2 = ApiHelper.ImgServer()
								+ map.get(ThemeConfig.imgpath).toString()
								+ newWidth + imgname;

						bitmapUtils.display(iconview, imageUrl2);

						Log.d("CommonImgListAdapter", "imageUrl2---" + imageUrl2);
					}
				}
			} else if (jsonStyle.get(ThemeConfig.stylelist).equals("item7")) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_p7, null);
				TextView titleView = (TextView) convertView
						.findViewById(R.id.title);
				ImageView iconview = (ImageView) convertView
						.findViewById(R.id.imgname);

				String newWidth = Constants.screensize();
				if (titleView != null && map.get(ThemeConfig.title) != null) {
					titleView.setText(map.get(ThemeConfig.title).toString());
					CommonUtil.setTextStyle(titleView, ThemeConfig.color12);
					Constants.screensize();
				}

				if (iconview != null) {
					String imgname = (String) map.get(ThemeConfig.imgname);
					if (!imgname.equals("") && imgname.length() > 3) {

						String imageUrl2 = ApiHelper.ImgServer()
								+ map.get(ThemeConfig.imgpath).toString()
								+ newWidth + imgname;

						bitmapUtils.display(iconview, imageUrl2);

						Log.d("CommonImgListAdapter", "imageUrl2---" + imageUrl2);
					}
				}
			} else {
				// Any other stylelist value reuses the item1 layout but fills only the title and
				// image, with no default icon or pressed-state background.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_p1, null);

				TextView titleView = (TextView) convertView
						.findViewById(R.id.title);

				ImageView iconview = (ImageView) convertView
						.findViewById(R.id.imgname);

				String newWidth = Constants.cellsmallsize();
				if (titleView != null && map.get(ThemeConfig.title) != null) {
					titleView.setText(map.get(ThemeConfig.title).toString());
					CommonUtil.setTextStyle(titleView, ThemeConfig.color12);
					Constants.screensize();
				}

				if (iconview != null) {
					String imgname = (String) map.get(ThemeConfig.imgname);
					if (!imgname.equals("") && imgname.length() > 3) {

						String imageUrl2 = ApiHelper.ImgServer()
								+ map.get(ThemeConfig.imgpath).toString()
								+ newWidth + imgname;

						bitmapUtils.display(iconview, imageUrl2);

						Log.d("CommonImgListAdapter", "imageUrl2---" + imageUrl2);
					}
				}
			}

		} catch (Exception ex) {
			// Any failure is printed and swallowed. The method then returns whatever convertView
			// holds: the new row if the failure came after inflation, or the caller's view,
			// possibly null, if it came earlier, for example from a missing jsonStyle.
			ex.printStackTrace();
		}

		return convertView;
	}

}
