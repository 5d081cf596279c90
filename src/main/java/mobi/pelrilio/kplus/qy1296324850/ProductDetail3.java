/*
 * Shows one product's detail screen. The intent's map and mapB extras identify the item; getData
 * fetches its record, and the callback stores it in data before setContent renders the content
 * blocks and fillData fills the title, price, gallery, praise state and the two-column argument
 * grid. A bottom tab bar handles share, collect, message, praise, order and review, and collect
 * and praise swap an icon for its selected twin. The order panel is prefilled from preferences and
 * checked by checkOrderInfo before submission. onCreate binds the detail views before initView
 * starts the request, then binds the order form; onResume reapplies theme colors and drawables on
 * every resume.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.adapter.SwitchGalleryAdapter;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.OperateType;
import mobi.pelrilio.kplus.qy1296324850.bean.ShareEntity;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsEntity;
import mobi.pelrilio.kplus.qy1296324850.database.CollectionsUtils;
import mobi.pelrilio.kplus.qy1296324850.database.DataCacheUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.Constants;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.ImageSwitchGallery;
import mobi.pelrilio.kplus.qy1296324850.view.RefreshableView;
import mobi.pelrilio.kplus.qy1296324850.view.RefreshableView.RefreshListener;
import mobi.pelrilio.kplus.qy1296324850.view.ShareView;
import mobi.pelrilio.kplus.qy1296324850.view.SwitchIndicator;

/**
 * 产品详情3
 */
public class ProductDetail3 extends BaseActivity implements OnClickListener, RefreshListener {
    private TextView tvTitle = null;
    private Button btn_left = null;
    private Button btn_right = null;
    // 产品大图
    private ImageSwitchGallery switchGallery = null;
    /**
     * Container around the gallery; showPic makes it visible once the image name list yields at
     * least one entry.
     */
    private RelativeLayout gallery_rl;

    /**
     * lbl0 receives the item title and lbl1 the formatted sale or member price, both set in
     * fillData.
     */
    private TextView lbl0, lbl1;

    /**
     * Holds the image and text blocks built by setContent; showDetailContent and
     * showDetailArgument toggle it against layoutArgument.
     */
    private LinearLayout content;
    private SwitchGalleryAdapter advAdapter = null;
    private SwitchIndicator switchIndicator = null;
    private ProgressDialog mProgressDialog = null;

    /**
     * Bottom sheet that slides up from the share tab; onKeyDown gives it the first chance at key
     * events.
     */
    private ShareView mShareView = null;
    private ShareEntity mShareEntity = null;

    /**
     * Bottom tab bar entries; initView registers this activity as each one's click listener, and
     * praise disables tab_priase after a successful request.
     */
    public LinearLayout tab_share, tab_collect, tab_message, tab_priase, tab_order, tab_review;
    /**
     * Item description from the loaded record; the share tab does nothing while this is still
     * null.
     */
    private String mDescription = null;
    /**
     * Pull-down container; its listener re-runs getData, and every request's finish callback ends
     * the refresh.
     */
    private RefreshableView mRefreshableView = null;

    /**
     * The intent's "map" extra. Its module, link and gid entries build the request, the collection
     * record, the review hand-off and the order submission.
     */
    private Map<String, String> map;
    /**
     * The intent's "mapB" extra. Its visittitle and link entries drive the praise request, and its
     * link keys the cached JSON update after a praise.
     */
    private Map<String, String> mapB;
    /**
     * Content blocks of the first item. Each entry may carry an img value, a p value or both, and
     * setContent renders them in list order.
     */
    private List<HashMap<String, Object>> datahtml;
    /**
     * The "item" list from the response; only index 0 is ever read.
     */
    private List<Map<String, Object>> data;
    /**
     * Gallery entries built by showPic, one map per image with the full path under imgname.
     */
    private List<Map<String, String>> data2;
    /**
     * Shows the sale price through setTextViewFlag in the member-price case and is cleared
     * otherwise.
     */
    private TextView item_tv_price;
    private LinearLayout lTabBar = null;
    private RelativeLayout layoutTopBg = null;
    private RelativeLayout layoutMain = null;
    /**
     * Normal-state icons of the tab bar; collect and praise hide theirs when the item is already
     * collected or praised.
     */
    private ImageView img_share, img_collect, img_message, img_priase, img_order, img_review;
    /**
     * Selected-state twins of the tab icons, shown in place of the normal icon and made
     * unclickable once collected or praised.
     */
    private ImageView img2_share, img2_collect, img2_message, img2_priase, img2_order, img2_review;
    private TextView lbl_share, lbl_collect, lbl_message, lbl_priase, lbl_order, lbl_review;

    /**
     * Image loader shared by content images and argument thumbnails; setContent recreates it and
     * addImageView creates it only if still null.
     */
    private BitmapUtils bitmapUtils = null;
    /**
     * True only when the theme name starts with riseside1 and the intent carries a "metro" extra;
     * it selects side-menu buttons over the back button.
     */
    private boolean isMetro = false;
    /**
     * Raw response text of the last successful load, handed to DataCacheUtils.updatePraise after a
     * praise succeeds.
     */
    private String mJsonData = null;

    /**
     * Rebuilds the content area from datahtml, adding for each entry an image view and then a text
     * view when the entry has those keys. With a null or empty datahtml nothing changes and the
     * views from the last load remain.
     */
    private void setContent() {
        if (datahtml != null && datahtml.size() > 0) {
            // Cleared first so a pull-down reload replaces the blocks instead of appending a
            // second copy.
            content.removeAllViews();

            bitmapUtils = new BitmapUtils(this);

            for (int i = 0; i < datahtml.size(); i++) {

                if (datahtml.get(i).get(ThemeConfig.img) != null) {
                    // Images wrap their content, are centered, and get a bottom margin of 8 scaled
                    // units to separate consecutive blocks.
                    LayoutParams imgLP = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    ImageView img = new ImageView(this);
                    img.setLayoutParams(imgLP);
                    ((LayoutParams) imgLP).gravity = Gravity.CENTER;
                    img.setAdjustViewBounds(true);
                    // adjustViewBounds keeps the aspect ratio while the height is capped at the
                    // screen height, but only once a positive screen height is known.
                    if (Constants.screenheight > 0) {
                        img.setMaxHeight(Constants.screenheight);
                    }
                    ((LayoutParams) imgLP).bottomMargin = CommonUtils.getCalculatedSize(ProductDetail3.this, 8);

                    // One-entry list captured by the click listener; it is filled below, before
                    // the view can be tapped, so the album opens with just this image.
                    final List<Map<String, String>> dataimg = new ArrayList<Map<String, String>>();

                    img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            SerializableCache objdata = new SerializableCache();
                            objdata.setDataimg(dataimg);

                            Intent intent = new Intent(getApplicationContext(), PhotoAlbumList.class);
                            intent.putExtra("dataimg", objdata);
                            startActivity(intent);
                        }
                    });

                    String imageName = datahtml.get(i).get(ThemeConfig.img).toString();

                    Map<String, String> map = new HashMap<String, String>();
                    // The album receives the name as sent by the server, without the server and
                    // size prefix added below for display.
                    map.put(ThemeConfig.imgname, datahtml.get(i).get(ThemeConfig.img).toString());
                    dataimg.add(map);

                    if (!imageName.startsWith("http://")) {
                        imageName = ApiHelper.ImgServer() + Constants.screensize() + imageName;
                    }

                    bitmapUtils.display(img, imageName);
                    content.addView(img, imgLP);
                }

                // Text blocks show the p value at 14sp in theme color13; an entry holding both img
                // and p shows the image first.
                if (datahtml.get(i).get(ThemeConfig.p) != null) {
                    LayoutParams txtLP = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView txt = new TextView(this);
                    txt.setLayoutParams(txtLP);
                    txt.setText(datahtml.get(i).get(ThemeConfig.p).toString());

                    CommonUtil.setTextStyle(txt, ThemeConfig.color13);
                    txt.setTextSize(14F);
                    content.addView(txt, txtLP);
                }

            }

        }
    }

    /**
     * Splits the '#'-separated name list and prefixes each piece with imagePath, so "a.jpg#b.jpg"
     * with path "/p/" yields "/p/a.jpg" and "/p/b.jpg". It then binds the list to the gallery,
     * replacing data2 on each call.
     */
    private void showPic(String imagenames, String imagePath) {
        data2 = new ArrayList<Map<String, String>>();
        String[] ms = imagenames.split("#");
        // String.split drops trailing empty pieces, so an input such as "#" produces no entries
        // and the container's visibility is left as it is.
        if (ms.length > 0) {
            gallery_rl.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < ms.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(ThemeConfig.imgname, imagePath + ms[i]);
            data2.add(map);
        }
        bindDataToImageGallerySwitch(this, data2);
    }

    /**
     * 绑定数据到画廊组件
     * 
     * @param data
     */
    private void bindDataToImageGallerySwitch(final Context context, final List<Map<String, String>> data) {
        // The adapter reads each map's "imgname" key, inflates item_list_2 per page and requests
        // images at the 160 album size.
        advAdapter = new SwitchGalleryAdapter(context, switchGallery, data, new String[] { "imgname" },
                R.layout.item_list_2, null, Constants.albumsize160());

        switchGallery.setAdapter(advAdapter);
        // The indicator is set up only for two or more images, so a single image leaves it in its
        // layout state.
        if (data.size() > 1) {
            switchIndicator.setTotal(data.size());
            switchIndicator.setCurrentIndex(0);
        }
        switchGallery.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (data.size() > 1) {
                    // The modulo folds any page position into the dot range; with 3 images,
                    // position 7 selects dot 1.
                    switchIndicator.setCurrentIndex(position % data.size());
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Fills the header and detail areas from the first item; handleResult calls it only after
     * storing a response with an "item" list, and it ends by building the argument grid.
     */
    private void fillData() {

        // String.valueOf turns a missing key into the text "null", which TextUtils.isEmpty does
        // not count as empty, so the checks below only catch keys whose value renders as empty
        // text.
        String price = String.valueOf(data.get(0).get(ThemeConfig.price));
        String sale = String.valueOf(data.get(0).get(ThemeConfig.sale));
        String style = String.valueOf(data.get(0).get(ThemeConfig.isVip));

        if (data.get(0).get(ThemeConfig.title) != null) {
            lbl0.setText(data.get(0).get(ThemeConfig.title).toString());
        }

        // 是否是会员价，0表示非会员，1表示是会员
        if (TextUtils.isEmpty(sale) || TextUtils.isEmpty(price) || TextUtils.isEmpty(style) || !"1".equals(style)) {
            // Non-member case: the struck price is cleared and lbl1 shows the sale price. For
            // example isVip "0" with sale "99" shows 99 in detail_price_format; isVip "1", price
            // "80", sale "99" instead shows 80 as member price and 99 in item_tv_price.
            item_tv_price.setText("");
            if (!TextUtils.isEmpty(sale)) {
                lbl1.setText(String.format(getString(R.string.detail_price_format), sale));
            }
        } else {
            lbl1.setText(String.format(getString(R.string.detail_member_price_format), price));
            CommonUtil.setTextViewFlag(this, item_tv_price, sale);
        }

        if (data.get(0).get(ThemeConfig.imgname) != null) {
            // Reads imgpath whenever imgname is present, so the record must carry both keys
            // together.
            showPic(data.get(0).get(ThemeConfig.imgname).toString(), data.get(0).get(ThemeConfig.imgpath).toString());
        }

        if (data.get(0).get(ThemeConfig.description) != null) {
            mDescription = data.get(0).get(ThemeConfig.description).toString();
        }

        // 产品是否已经点赞过
        if (data != null && (data.get(0) != null) && (data.get(0).get("praise") != null)
                && (data.get(0).get("praise").toString().length() > 0)) {
            // A positive praise count marks the item as already praised; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            if (Integer.parseInt(data.get(0).get("praise").toString()) > 0) {
                img_priase.setVisibility(View.GONE);
                img2_priase.setVisibility(View.VISIBLE);
                img2_priase.setClickable(false);
            }
        }

        // Runs last so the argument grid is built from the same record after the header is filled.
        setArgument();
    }

    /**
     * Toggle buttons for the content and argument views, wired in initViewPager and restyled on
     * each switch.
     */
    private Button btnContent = null;
    private Button btnArgument = null;
    private LinearLayout layoutArgument = null;
    private RelativeLayout relativeLayoutDetail = null;

    /**
     * Binds the content and argument containers and the swipe gesture; onCreate runs it before
     * initView so these fields are set before the request started there can deliver results.
     */
    private void initViewPager() {
        linearLayoutButton = (LinearLayout) findViewById(R.id.linearLayoutButton);
        tvDetailArgumentLine = (TextView) findViewById(R.id.tvDetailArgumentLine);
        btnContent = (Button) findViewById(R.id.btnContent);
        btnContent.setOnClickListener(this);
        btnArgument = (Button) findViewById(R.id.btnArgument);
        btnArgument.setOnClickListener(this);
        content = (LinearLayout) findViewById(R.id.layoutContent);
        layoutArgument = (LinearLayout) findViewById(R.id.layoutArgument);
        layoutArgumentLeft = (LinearLayout) findViewById(R.id.layoutArgumentLeft);
        layoutArgumentRight = (LinearLayout) findViewById(R.id.layoutArgumentRight);

        relativeLayoutDetail = (RelativeLayout) findViewById(R.id.relativeLayoutDetail);
        // A horizontal swipe of more than 50 px switches views: down at 300 and up at 200 (a
        // difference of 100) shows the arguments, down at 200 and up at 300 shows the content, and
        // a 40 px move does nothing.
        relativeLayoutDetail.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();// 记录初始按下的位置
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) event.getX();
                    if (downX - upX > 50) {
                        showDetailArgument();
                    } else if (downX - upX < -50) {
                        showDetailContent();
                    }
                    break;
                default:
                    break;
                }

                // Returning true consumes ACTION_DOWN too, which Android requires for this
                // listener to receive the matching ACTION_UP.
                return true;
            }
        });
    }

    private int downX = 0;// 记录按下屏幕时的x坐标
    private int upX = 0;// 记录抬起屏幕时的x坐标
    /**
     * Two columns of the argument grid; titles and group blocks go left and the matching values or
     * thumbnails go right.
     */
    private LinearLayout layoutArgumentLeft = null;
    private LinearLayout layoutArgumentRight = null;

    /**
     * Divider under the toggle bar, hidden together with it when there are no argument rows.
     */
    private TextView tvDetailArgumentLine = null;

    private LinearLayout linearLayoutButton = null;

    /**
     * Shows the content area and gives btnContent the commit background and btnArgument the
     * argument background, as onResume does initially. Themed drawables are used when
     * fetchDrawable finds them, otherwise the bundled resources.
     */
    private void showDetailContent() {

        content.setVisibility(View.VISIBLE);
        layoutArgument.setVisibility(View.GONE);

        Drawable bgDrawable = JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png");
        Drawable bgDrawableButtonContent = JLCommonUtils.fetchDrawable(this, "btn_detail_argument.9.png");

        if (bgDrawable != null) {
            btnContent.setBackgroundDrawable(bgDrawable);
        } else {
            btnContent.setBackgroundResource(R.drawable.btn_online_commit_nor);
        }

        if (bgDrawableButtonContent != null) {
            btnArgument.setBackgroundDrawable(bgDrawableButtonContent);
        } else {
            btnArgument.setBackgroundResource(R.drawable.btn_detail_argument);
        }
    }

    /**
     * Mirror of showDetailContent: shows the argument grid and swaps the two button backgrounds so
     * the argument button carries the commit style.
     */
    private void showDetailArgument() {
        content.setVisibility(View.GONE);
        layoutArgument.setVisibility(View.VISIBLE);

        Drawable btnArgumentDrawable = JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png");
        Drawable btnContentBgDrawable = JLCommonUtils.fetchDrawable(this, "btn_detail_argument.9.png");

        if (btnContentBgDrawable != null) {
            btnContent.setBackgroundDrawable(btnContentBgDrawable);
        } else {
            btnContent.setBackgroundResource(R.drawable.btn_detail_argument);
        }

        if (btnArgumentDrawable != null) {
            btnArgument.setBackgroundDrawable(btnArgumentDrawable);
        } else {
            btnArgument.setBackgroundResource(R.drawable.btn_online_commit_nor);
        }
    }

    /**
     * Collects the argument rows from the first item's details and attributes lists and either
     * shows the grid with its toggle bar or hides the bar and divider.
     */
    private void setArgument() {
        if (data != null && data.size() > 0 && data.get(0) != null) {

            // The early return fires only when both values render as empty text; a missing key
            // renders as "null" and does not trigger it.
            String details = String.valueOf(data.get(0).get(ThemeConfig.details));
            String attributes = String.valueOf(data.get(0).get(ThemeConfig.attributes));

            if (TextUtils.isEmpty(details) && TextUtils.isEmpty(attributes)) {
                return;
            }

            // This local list shadows the data field, so the field is reached below through
            // this.data.
            List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
            List<HashMap<String, Object>> details_data = new ArrayList<HashMap<String, Object>>();
            List<HashMap<String, Object>> attributes_data = new ArrayList<HashMap<String, Object>>();

            // Unchecked casts: a details or attributes value that is not a list throws
            // ClassCastException here.
            details_data = (List<HashMap<String, Object>>) this.data.get(0).get(ThemeConfig.details);
            attributes_data = (List<HashMap<String, Object>>) this.data.get(0).get(ThemeConfig.attributes);

            if (details_data != null && details_data.size() > 0) {
                // Details are taken all-or-nothing: one entry with a non-empty value admits the
                // whole list, and showArgumentData later skips the entries without values.
                boolean isDetailsDataNeedToAdd = false;
                // 判断details数据是否有需要添加的元素
                for (int i = 0; i < details_data.size(); i++) {
                    HashMap<String, Object> map = details_data.get(i);

                    if (map != null && map.get(ThemeConfig.value) != null
                            && !TextUtils.isEmpty(String.valueOf(map.get(ThemeConfig.value)))) {
                        isDetailsDataNeedToAdd = true;
                        break;
                    }
                }

                if (isDetailsDataNeedToAdd) {
                    data.addAll(details_data);
                }
            }

            // Attributes are appended after the details whenever the list is non-empty, with no
            // value check at this stage.
            if (attributes_data != null && attributes_data.size() > 0) {
                data.addAll(attributes_data);
            }

            // data = details_data + attributes_data
            if (data != null && data.size() > 0) {
                // Rows exist, so the content/argument toggle is revealed and the grid is built;
                // otherwise only the content view remains reachable.
                linearLayoutButton.setVisibility(View.VISIBLE);
                showArgumentData(data);
            } else {
                linearLayoutButton.setVisibility(View.GONE);
                tvDetailArgumentLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绘制网格布局界面 参数属性、参数、参数值。
     */
    private void showArgumentData(List<HashMap<String, Object>> data_info) {
        // Clears both columns and rebuilds them. An entry with a non-empty attributes list becomes
        // a grouped block, an image-typed entry becomes a title plus thumbnail, and other typed
        // entries become a title plus value of equal height; entries lacking these are not shown.
        layoutArgument.setBackgroundResource(R.drawable.icon_detail_argument_layout_bg);
        layoutArgumentLeft.removeAllViews();
        layoutArgumentRight.removeAllViews();
        for (int i = 0; i < data_info.size(); i++) {
            HashMap<String, Object> map = data_info.get(i);
            if (map != null && !map.isEmpty()) {
                if (map.get(ThemeConfig.attributes) != null
                        && !TextUtils.isEmpty(String.valueOf(map.get(ThemeConfig.attributes)))) {
                    // 横跨两行的模块
                    List<HashMap<String, Object>> arrtributes_null_value = new ArrayList<HashMap<String, Object>>();
                    arrtributes_null_value = (List<HashMap<String, Object>>) map.get(ThemeConfig.attributes);
                    if (arrtributes_null_value != null && arrtributes_null_value.size() > 0) {
                        addAtts(arrtributes_null_value, String.valueOf(map.get(ThemeConfig.title)));
                    }
                } else if (map.get(ThemeConfig.value) != null
                        && !TextUtils.isEmpty(String.valueOf(map.get(ThemeConfig.value)))) {
                    // An entry with a value but without a type is skipped as well.
                    if (map.get(ThemeConfig.type) != null
                            && !TextUtils.isEmpty(String.valueOf(map.get(ThemeConfig.type)))) {
                        if (ThemeConfig.image.equals(map.get(ThemeConfig.type))) {
                            addTextView(layoutArgumentLeft, String.valueOf(map.get(ThemeConfig.title)), 0);
                            addImageView(layoutArgumentRight, String.valueOf(map.get(ThemeConfig.value)));
                        } else {
                            // Both columns receive the height computed from the longer of title
                            // and value, so the left and right cells of a row stay aligned.
                            int heigth = getTextLength(String.valueOf(map.get(ThemeConfig.title)),
                                    String.valueOf(map.get(ThemeConfig.value)));
                            addTextView(layoutArgumentLeft, String.valueOf(map.get(ThemeConfig.title)),
                                    getViewHeigth(heigth));
                            addTextView(layoutArgumentRight, String.valueOf(map.get(ThemeConfig.value)),
                                    getViewHeigth(heigth));
                        }
                    }
                }
                // 其余均不显示
            }
        }
    }

    /**
     * Returns the longer of the two string lengths, counting empty or null strings as 0; for
     * example "Color" and "Dark blue" give 9.
     */
    private int getTextLength(String title, String value) {
        int i1 = 0;
        int i2 = 0;
        if (!TextUtils.isEmpty(title)) {
            i1 = title.length();
        }
        if (!TextUtils.isEmpty(value)) {
            i2 = value.length();
        }
        if (i1 > i2) {
            return i1;
        } else {
            return i2;
        }
    }

    /**
     * Turns a character count into a row height in pixels, or returns 0 to let addTextView use its
     * default of 40 scaled units. Half the screen width minus 10 scaled units of padding is the
     * usable width, at 16 px per character.
     */
    private int getViewHeigth(int heigth) {
        if (heigth != 0) {// 需要另算高度
            int width = Constants.screenwidth / 2;
            int pading = CommonUtils.getCalculatedSize(ProductDetail3.this, 10);
            int wLenght = width - pading;// 10是两边留出的距离
            int everywordsW = 16;// 每个字符的宽度16
            // If the text fits on one line the default height is kept. For example a 720 px screen
            // gives 360; if the scaled padding were 15, 345 px remain, and 20 characters need 320
            // px, so 0 is returned.
            if (wLenght >= heigth * everywordsW) {
                return 0;
            } else {
                // With 345 px, 21 characters fit per line; 30 characters then need 30 / 21 + 1 = 2
                // lines, so the height is the scaled value of 2 × 25 = 50.
                int m = wLenght / everywordsW;// 每行能有多少个字符，
                int n = heigth / m + 1;// 一共需要多少行
                int textviewheigth = 25;// 文本的高度
                heigth = CommonUtils.getCalculatedSize(this, n * textviewheigth);
            }
        }
        return heigth;
    }

    /**
     * Adds a row of 40 scaled units holding a 20-unit square thumbnail indented by 10 units;
     * tapping the row opens the album on that single image.
     */
    private void addImageView(LinearLayout layout, final String url) {
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, CommonUtil.getCalculatedSize(
                ProductDetail3.this, 40));
        LinearLayout layout2 = new LinearLayout(ProductDetail3.this);
        layout2.setLayoutParams(params);
        layout2.setGravity(Gravity.CENTER_VERTICAL);
        layout2.setOrientation(LinearLayout.VERTICAL);
        layout2.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);

        LayoutParams params2 = new LayoutParams(CommonUtil.getCalculatedSize(ProductDetail3.this, 20),
                CommonUtil.getCalculatedSize(ProductDetail3.this, 20));// 正方形的尺寸是20
        params2.leftMargin = CommonUtils.getCalculatedSize(ProductDetail3.this, 10);// 距离左边的距离
        ImageView iv = new ImageView(ProductDetail3.this);
        iv.setLayoutParams(params2);
        layout2.addView(iv);
        layout.addView(layout2);
        // Created here if needed because this can run when setContent never built the loader, for
        // example when the item has no content blocks.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(ProductDetail3.this);
        }
        // The tag keeps the url as given, without the display prefix, and the click handler reads
        // it back for the album.
        layout2.setTag(url);

        String urlPath = "";
        // Values not containing ThemeConfig.http are names on the image server, loaded at the
        // size-20 variant.
        if (!url.contains(ThemeConfig.http)) {
            urlPath = ApiHelper.ImgServer() + Constants.getSize20() + url;
        } else {
            urlPath = url;
        }

        bitmapUtils.display(iv, urlPath);
        layout2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String imgName = (String) v.getTag();

                final List<Map<String, String>> dataimg = new ArrayList<Map<String, String>>();

                Map<String, String> map = new HashMap<String, String>();
                map.put(ThemeConfig.imgname, imgName);
                dataimg.add(map);

                SerializableCache objdata = new SerializableCache();
                objdata.setDataimg(dataimg);

                Intent intent = new Intent(getApplicationContext(), PhotoAlbumList.class);
                intent.putExtra(ThemeConfig.dataimg, objdata);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds a vertically centered, themed text cell to the given column. A height of 0 selects the
     * default of 40 scaled units.
     */
    private void addTextView(LinearLayout layout, String text, int heigth) {
        LayoutParams params = null;
        if (heigth == 0) {
            params = new LayoutParams(LayoutParams.FILL_PARENT, CommonUtil.getCalculatedSize(ProductDetail3.this, 40));
        } else {
            // Other values are used as raw pixels: either a height from getViewHeigth or the -1
            // passed by addAtts, which LayoutParams reads as FILL_PARENT.
            params = new LayoutParams(LayoutParams.FILL_PARENT, heigth);
        }
        LinearLayout layout2 = new LinearLayout(ProductDetail3.this);
        layout2.setLayoutParams(params);
        layout2.setGravity(Gravity.CENTER_VERTICAL);
        layout2.setOrientation(LinearLayout.VERTICAL);
        layout2.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);

        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.leftMargin = CommonUtils.getCalculatedSize(ProductDetail3.this, 10);// 距离左边的距离
        TextView tv = new TextView(ProductDetail3.this);

        CommonUtil.setTextStyle(tv, ThemeConfig.color13);

        // Argument text is 16sp in theme color13, larger than the 14sp content text.
        tv.setTextSize(16);
        tv.setText(text);
        tv.setLayoutParams(params2);
        layout2.addView(tv);
        layout.addView(layout2);
    }

    /**
     * Builds a grouped block in the left column: the group title on the left, a thin divider, then
     * the sub-titles stacked on the right. Each sub-row's value or thumbnail is appended to
     * layoutArgumentRight at the same height as its sub-title, keeping the two columns in line.
     */
    private void addAtts(List<HashMap<String, Object>> values, String tvName) {
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(ProductDetail3.this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundResource(R.drawable.icon_detail_argument_textview_bg);
        layout.setLayoutParams(params);

        // The same weight-1 params are shared by the title side and the sub-title side, so they
        // split the block width equally.
        LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params2.weight = 1f;
        LinearLayout layout2 = new LinearLayout(ProductDetail3.this);
        layout2.setLayoutParams(params2);
        layout2.setOrientation(LinearLayout.VERTICAL);

        // 增加大标题

        addTextView(layout2, tvName, -1);

        LinearLayout layout3 = new LinearLayout(ProductDetail3.this);
        layout3.setLayoutParams(params2);
        layout3.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < values.size(); i++) {

            // Sub-entries that are null, empty, or have a missing or empty value are skipped
            // without adding a row to either column.
            if (values.get(i) == null
                    || values.get(i).isEmpty()
                    || (values.get(i).get(ThemeConfig.value) == null || TextUtils.isEmpty(String.valueOf(values.get(i)
                            .get(ThemeConfig.value))))) {
                continue;
            }

            // Image-typed sub-entries get a default-height title and a thumbnail in the right
            // column; all other types get text cells sized from the longer string.
            if (ThemeConfig.image.equals(String.valueOf(values.get(i).get(ThemeConfig.type)))) {
                addTextView(layout3, String.valueOf(values.get(i).get(ThemeConfig.title)), 0);
                addImageView(layoutArgumentRight, String.valueOf(values.get(i).get(ThemeConfig.value)));
            } else {
                int heigth = getTextLength(String.valueOf(values.get(i).get(ThemeConfig.title)),
                        String.valueOf(values.get(i).get(ThemeConfig.value)));
                addTextView(layout3, String.valueOf(values.get(i).get(ThemeConfig.title)), getViewHeigth(heigth));
                addTextView(layoutArgumentRight, String.valueOf(values.get(i).get(ThemeConfig.value)), getViewHeigth(heigth));
            }
        }
        // Divider one scaled unit wide spanning the full block height, in the detail_argument_line
        // color.
        LayoutParams params3 = new LayoutParams(CommonUtil.getCalculatedSize(ProductDetail3.this, 1),
                LayoutParams.FILL_PARENT);
        TextView fenge = new TextView(ProductDetail3.this);
        fenge.setBackgroundColor(getResources().getColor(R.color.detail_argument_line));

        fenge.setLayoutParams(params3);
        layout.addView(layout2);
        layout.addView(fenge);
        layout.addView(layout3);
        layoutArgumentLeft.addView(layout);

    }

    /**
     * Order form panel, shown by the order tab and hidden by the cancel button.
     */
    private LinearLayout ll_order = null;
    private EditText et_person = null;
    private EditText et_tel = null;
    private EditText et_address = null;
    private EditText et_email = null;
    private EditText et_num = null;
    private EditText et_mes = null;
    /**
     * Field labels of the order form; onResume applies theme color12 to them.
     */
    private TextView tv_account = null;

    private Button btn_ok = null;
    private Button btn_cancel = null;
    private Button btn_minus = null;
    private Button btn_plus = null;
    private TextView tvPhone = null;
    private TextView tvAddress = null;
    private TextView tvEmail = null;
    private TextView tvNum = null;
    private TextView tvMessage = null;

    /**
     * Binds the order form and registers this activity for its four buttons. Person, phone,
     * address and email are prefilled from saved preferences (empty when unset); quantity and
     * message start empty.
     */
    private void initOrder() {
        tv_account = (TextView) findViewById(R.id.tv_account);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvMessage = (TextView) findViewById(R.id.tvMessage);

        et_person = (EditText) findViewById(R.id.et_person);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_address = (EditText) findViewById(R.id.et_address);
        et_email = (EditText) findViewById(R.id.et_email);
        et_num = (EditText) findViewById(R.id.et_num);
        et_mes = (EditText) findViewById(R.id.et_mes);

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_minus = (Button) findViewById(R.id.btn_minus);
        btn_plus = (Button) findViewById(R.id.btn_plus);

        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_minus.setOnClickListener(this);
        btn_plus.setOnClickListener(this);

        ll_order = (LinearLayout) findViewById(R.id.ll_order);

        et_address.setText(mPrefUtils.getData(R.string.pref_address, ""));
        et_person.setText(mPrefUtils.getData(R.string.pref_real_name, ""));
        et_tel.setText(mPrefUtils.getData(R.string.pref_mobile, ""));
        et_email.setText(mPrefUtils.getData(R.string.pref_mail, ""));
    }

    /**
     * Quantity behind the plus and minus buttons, starting at 1. checkOrderInfo submits et_num's
     * text rather than this field.
     */
    private int num = 1;

    /**
     * Every click plays the click sound first, then dispatches on the view id; ids not listed fall
     * through to the default case.
     */
    @Override
    public void onClick(View view) {

        JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);

        switch (view.getId()) {
        case R.id.btn_title_left:
            Side.sideLeft(this, isMetro);
            break;
        case R.id.btn_title_right:
            Side.sideRight(isMetro);
            break;
        case R.id.btnContent:
            showDetailContent();
            break;
        case R.id.btnArgument:
            showDetailArgument();
            break;
        case R.id.tab_order:// 订单
            ll_order.setVisibility(View.VISIBLE);
            break;
        case R.id.tab_review:// 点评
            // The review screen receives map wrapped in a SerializableCache under the "map" key.
            SerializableCache obj = new SerializableCache();
            obj.setMap(map);

            Intent intent = new Intent(ProductDetail3.this, Review.class);
            intent.putExtra("map", obj);
            startActivity(intent);

            break;
        case R.id.tab_priase:
            // 赞是否已经存在
            if (data != null && (data.get(0) != null) && (data.get(0).get("praise") != null)
                    && (data.get(0).get("praise").toString().length() > 0)) {
                if (Integer.parseInt(data.get(0).get("praise").toString()) > 0) {
                    img_priase.setVisibility(View.GONE);
                    img2_priase.setVisibility(View.VISIBLE);
                    img2_priase.setClickable(false);
                    return;
                }
            }

            // Praise needs a logged-in user and a mapB with non-empty visittitle and link;
            // visittitle becomes the URL path segment and link the item id. Any missing piece
            // shows error_msg instead.
            if (JLCommonUtils.isLogined(mPrefUtils)) {
                if (mapB == null || mapB.isEmpty()) {
                    CommonUtils.showToast(getApplicationContext(), R.string.error_msg, 0);
                    // This break leaves the whole switch, skipping the remaining checks.
                    break;
                }

                if (mapB.containsKey(ThemeConfig.visittitle) && mapB.containsKey(ThemeConfig.link)) {
                    if (!TextUtils.isEmpty(mapB.get(ThemeConfig.visittitle))
                            && !TextUtils.isEmpty(mapB.get(ThemeConfig.link))) {
                        praise(getApplicationContext(), mapB.get(ThemeConfig.visittitle), mapB.get(ThemeConfig.link));
                    } else {
                        CommonUtils.showToast(getApplicationContext(), R.string.error_msg, 0);
                    }
                } else {
                    CommonUtils.showToast(getApplicationContext(), R.string.error_msg, 0);
                }
            } else {
                CommonUtils.showToast(getApplicationContext(), R.string.error_unlogin_msg, 1);
            }
            break;
        case R.id.tab_collect:
            collect();
            break;
        case R.id.tab_message:
            CommonUtil.changeActivity(this, MessageCenter.class);
            break;
        case R.id.tab_share:// 分享

            // Sharing waits until a description has loaded. The sheet slides up only once, tracked
            // by its rendered flag, while the share entity is rebuilt from the description on
            // every tap.
            if (mDescription != null) {
                if (!mShareView.ismIsRendered()) {
                    mShareView.setmIsRendered(true);
                    mShareView.slideUp(getApplicationContext());
                }

                mShareEntity = new ShareEntity(mDescription);
                mShareView.setmShareEntity(mShareEntity);
            }

            break;
        case R.id.btn_ok:
            // Validation runs first; nothing is submitted unless all checks pass.
            checkOrderInfo();
            break;
        case R.id.btn_cancel:
            ll_order.setVisibility(View.GONE);
            break;
        case R.id.btn_minus:
            // Floor of 1: pressing minus at 1 leaves the quantity at 1, while plus has no upper
            // limit.
            if (num > 1) {
                num--;
            }

            et_num.setText(num + "");
            break;
        case R.id.btn_plus:
            num++;
            et_num.setText(num + "");
            break;

        default:
            break;
        }
    }

    /*
     * 验证，提交
     */
    private void checkOrderInfo() {
        if (TextUtils.isEmpty(et_person.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.plase_input_user_name), Toast.LENGTH_LONG).show();
        } else {
            // The phone pattern takes 11 digits: 1, then 3/5/7/8/9 followed by any digit or the
            // pair 47, then 8 more digits, so "13812345678" and "14712345678" pass and
            // "14612345678" fails.
            if (TextUtils.isEmpty(et_tel.getText().toString().trim())
                    || !StringUtils.validInput(et_tel.getText().toString().trim(), "^(1(([35789][0-9])|(47)))\\d{8}$")) {
                Toast.makeText(this, getString(R.string.plase_input_user_phone), Toast.LENGTH_LONG).show();
            } else {

                if (TextUtils.isEmpty(et_email.getText().toString().trim())
                        || !StringUtils.validInput(et_email.getText().toString().trim(), "^(\\w-*\\.*)+@(\\w-?)+(\\.\\w{2,})+$")) {
                    Toast.makeText(this, getString(R.string.plase_input_user_email), Toast.LENGTH_LONG).show();
                } else {
                    if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
                        Toast.makeText(this, getString(R.string.plase_input_user_address), Toast.LENGTH_LONG).show();
                    } else {
                        // 加入订单
                        CommonUtil.CommitOrder(mHttpPost, mPrefUtils, ProductDetail3.this, map.get(ThemeConfig.link),
                                et_num.getText(), et_person.getText(), et_tel.getText(), et_email.getText(),
                                et_address.getText(), et_mes.getText(), ll_order);
                    }
                }
            }
        }
    }

    /**
     * Records the item in the local collection store unless the query already finds it. Both paths
     * leave the selected icon showing, and only a new insert shows the success toast; there is no
     * path to remove the item again.
     */
    private void collect() {

        CollectionsEntity type = new CollectionsEntity(map.get(ThemeConfig.link),
 mPrefUtils.getData(
                R.string.pref_memberid, ""), map.get("gid"), map, mapB);

        // 数据库中查询是否已经收藏，已经收藏则更新收藏状态，否则加入收藏。
        Boolean isCollect = CollectionsUtils.query(type);
        if (isCollect) {
            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            img2_collect.setClickable(false);
        } else {
            CollectionsUtils.insert(type);
            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            img2_collect.setClickable(false);
            CommonUtils.showToast(ProductDetail3.this, getString(R.string.collect_succses), 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViewPager binds the containers used by the request callbacks,
        // initView reads the intent and starts the request, and initOrder binds the form that
        // onResume later styles.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail3);

        // 把当前Activity 加入的堆栈管理中
        ComponentsManager.getComponentManager().pushComponent(this);

        // ShareSDK is initialised here so the share sheet can be used once the share tab is
        // tapped.
        ShareSDK.initSDK(this);

        initViewPager();

        initView();

        initOrder();

    }

    /**
     * Requests the item list as HostServer + "itemlist/{type}?i={uid}", for example type "product"
     * and uid "42" give ".../itemlist/product?i=42", passing map's gid and the operate type (INIT
     * or PULL_DOWN) to the request helper.
     */
    private void getData(String type, String uid, OperateType ot) {
        String url_str = ApiHelper.HostServer(mPrefUtils) + String.format("itemlist/%s?i=%s", type, uid);
        // 请求的地址
        Log.d("ProductCategory", "url" + url_str);

        mHttpGet.handleReq(url_str, map.get("gid"), ot, new AsyncGetHandleCallback() {

            @Override
            public void init(Context context) {
                // The progress dialog shown here is dismissed in finish, which also ends any
                // pull-down refresh.
                CommonUtil.showProgressDialog(ProductDetail3.this);
            }

            @Override
            public void handleResult(Context context, String result, Map<String, Object> map2) {
                System.out.println("result:" + map2);
                // Only a result containing an "item" entry replaces the stored JSON and data;
                // otherwise the screen keeps its previous state.
                if (map2 != null && map2.get("item") != null) {

                    mJsonData = result;

                    data = (List<Map<String, Object>>) map2.get("item");
                    System.out.println("data:" + data + data.size());
                    // Content blocks are rendered only when the first item's content has non-empty
                    // text, and before fillData runs.
                    if (data.get(0).get(ThemeConfig.content) != null
                            && data.get(0).get(ThemeConfig.content).toString() != null
                            && data.get(0).get(ThemeConfig.content).toString().length() > 0) {

                        datahtml = (List<HashMap<String, Object>>) data.get(0).get(ThemeConfig.content);

                        setContent();
                    }

                    // Assumes the item list has at least one element, since fillData reads index 0
                    // directly.
                    fillData();
                }
            }

            @Override
            public void handleEmpty(Context context) {
            }

            @Override
            public void finish(Context context) {
                CommonUtil.dismissProgressDialog();
                mRefreshableView.finishRefresh();
            }

        });
    }

    /**
     * Binds the title bar, header, gallery and tab bar, reads the title and the two maps from the
     * intent, starts the initial request and reflects the stored collection state. The closing
     * collection lookup reads map, so the intent must carry the "map" extra.
     */
    @SuppressWarnings("unchecked")
    private void initView() {
        item_tv_price = (TextView) findViewById(R.id.item_tv_price);
        lTabBar = (LinearLayout) findViewById(R.id.lTabBar);
        layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        CommonUtil.setTitle(tvTitle);
        btn_left = (Button) findViewById(R.id.btn_title_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);
        // A "tab" extra hides the back button.
        if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
            btn_left.setVisibility(View.GONE);
        }

        // 只有侧滑主题才显示侧滑按钮
        if (ThemeConfig.theme.startsWith(ThemeConfig.riseside1)) {
            // 显示侧滑按钮
            if (getIntent() != null && getIntent().getStringExtra("metro") != null) {
                // 侧滑组件控制按钮
                btn_right = (Button) findViewById(R.id.btn_title_right);
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setOnClickListener(this);
                isMetro = true;
            }
        }

        lbl0 = (TextView) findViewById(R.id.lbl0);
        lbl1 = (TextView) findViewById(R.id.lbl1);
        switchGallery = (ImageSwitchGallery) findViewById(R.id.switchgallery);
        switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);
        gallery_rl = (RelativeLayout) findViewById(R.id.gallery_rl);

        mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
        mRefreshableView.setRefreshListener(this);

        mShareView = (ShareView) findViewById(R.id.shareView);

        // An intent title replaces the one set by CommonUtil.setTitle only when it is non-empty.
        if (getIntent() != null && getIntent().getStringExtra(ThemeConfig.title) != null) {
            String title = getIntent().getStringExtra(ThemeConfig.title);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }

        // mapB is read only when the "map" extra is present, and no request starts without it.
        if (getIntent() != null && getIntent().getSerializableExtra("map") != null) {

            SerializableCache obj2 = (SerializableCache) getIntent().getSerializableExtra("map");
            if (obj2 != null && obj2.getMap() != null) {
                map = obj2.getMap();
            }

            SerializableCache obj3 = (SerializableCache) getIntent().getSerializableExtra("mapB");
            if (obj3 != null && obj3.getMap() != null) {
                mapB = obj3.getMap();
            }

            // Module and link default to empty strings so the request URL is still well formed
            // when the map lacks them.
            String module = "";
            if (map != null && map.get(ThemeConfig.module) != null) {
                module = map.get(ThemeConfig.module);
            }

            String uid = "";

            if (map != null && map.get(ThemeConfig.link) != null) {
                uid = map.get(ThemeConfig.link);
            }

            // The request runs through mHttpGet's callbacks; its results land in data and the
            // views through handleResult.
            getData(module, uid, OperateType.INIT);

        }

        tab_share = (LinearLayout) findViewById(R.id.tab_share);
        tab_collect = (LinearLayout) findViewById(R.id.tab_collect);
        tab_message = (LinearLayout) findViewById(R.id.tab_message);
        tab_priase = (LinearLayout) findViewById(R.id.tab_priase);
        tab_order = (LinearLayout) findViewById(R.id.tab_order);
        tab_review = (LinearLayout) findViewById(R.id.tab_review);
        tab_share.setOnClickListener(this);
        tab_collect.setOnClickListener(this);
        tab_message.setOnClickListener(this);
        tab_priase.setOnClickListener(this);
        tab_order.setOnClickListener(this);
        tab_review.setOnClickListener(this);

        img_share = (ImageView) findViewById(R.id.img_share);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        img_message = (ImageView) findViewById(R.id.img_message);
        img2_share = (ImageView) findViewById(R.id.img2_share);
        img2_collect = (ImageView) findViewById(R.id.img2_collect);
        img2_message = (ImageView) findViewById(R.id.img2_message);
        img_priase = (ImageView) findViewById(R.id.img_priase);
        img_order = (ImageView) findViewById(R.id.img_order);
        img_review = (ImageView) findViewById(R.id.img_review);
        img2_priase = (ImageView) findViewById(R.id.img2_priase);
        img2_order = (ImageView) findViewById(R.id.img2_order);
        img2_review = (ImageView) findViewById(R.id.img2_review);

        lbl_share = (TextView) findViewById(R.id.lbl_share);
        lbl_collect = (TextView) findViewById(R.id.lbl_collect);
        lbl_message = (TextView) findViewById(R.id.lbl_message);
        lbl_priase = (TextView) findViewById(R.id.lbl_priase);
        lbl_order = (TextView) findViewById(R.id.lbl_order);
        lbl_review = (TextView) findViewById(R.id.lbl_review);

        // 收藏状态更新
        CollectionsEntity type = new CollectionsEntity(map.get(ThemeConfig.link), mPrefUtils.getData(
                R.string.pref_memberid, ""), map.get("gid"), map, mapB);

        // 数据库中查询是否已经收藏，已经收藏则更新收藏状态，否则不操作。
        Boolean isCollect = CollectionsUtils.query(type);
        // Same lookup as collect, but a missing record is left alone here instead of being
        // inserted.
        if (isCollect) {
            img_collect.setVisibility(View.GONE);
            img2_collect.setVisibility(View.VISIBLE);
            img2_collect.setClickable(false);
        }
    }

    /**
     * Posts item=id to "/praiseedit/{moudle}" on the API host. On success it shows the praised
     * state, disables the tab so it cannot be sent again, and updates the cached JSON for mapB's
     * link.
     */
    private void praise(final Context context, final String moudle, final String id) {
        // This local form map shadows the field map.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", id);

        String url_str = JLCommonUtils.getApiUrl(context, mPrefUtils, String.format("/praiseedit/%s", moudle));

        mHttpPost.handleReq(url_str, map, new AsyncPostHandleCallback() {

            @Override
            public void init(Context context) {
                // Indeterminate dialog shown while submitting; finish dismisses it whichever way
                // the request ends.
                mProgressDialog = ProgressDialog.show(context, "", getString(R.string.submitting_msg), true);
            }

            @Override
            public void handleSuccess(Context context, Object obj) {
                CommonUtils.showToast(context, R.string.submit_ok, 0);
                img_priase.setVisibility(View.GONE);
                img2_priase.setVisibility(View.VISIBLE);
                img2_priase.setClickable(false);
                tab_priase.setClickable(false);
                // The cache update needs the raw JSON of a successful load and a link in mapB;
                // without them only the on-screen state changes.
                if (!TextUtils.isEmpty(mJsonData) && mapB != null && mapB.containsKey(ThemeConfig.link)) {
                    DataCacheUtils.updatePraise(mapB.get(ThemeConfig.link), mJsonData);
                }
            }

            @Override
            public void handleUnavailableNetwork(Context context) {
                CommonUtils.showToast(context, R.string.network_unavaiable, 0);
            }

            @Override
            public void handleFailure(Context context, String promot) {
                // The server's failure text is shown as is.
                CommonUtils.showToast(context, promot, 0);
            }

            @Override
            public void finish(Context context) {
                if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
                    mProgressDialog.dismiss();
                }
            }

        });
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // Reloads with the PULL_DOWN operate type, reading module and link straight from map
        // without the empty-string defaults used in initView.
        getData(map.get(ThemeConfig.module), map.get(ThemeConfig.link), OperateType.PULL_DOWN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed so nothing opens; other keys go to the share sheet first, and
        // the activity's default handling applies only if the sheet does not consume them.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        if ((mShareView != null) && (mShareView.onKeyDown(keyCode, event))) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Styles are applied on every resume, so theme changes made elsewhere show up when the
        // user returns here.
        super.onResume();

        // 文字内容
        CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
        CommonUtil.setTextStyle(lbl_share, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_collect, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_message, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_priase, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_order, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl_review, ThemeConfig.color13);
        CommonUtil.setTextStyle(lbl1, ThemeConfig.color14);
        CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);

        CommonUtil.setTextStyle(item_tv_price, ThemeConfig.color14);

        // Recolors the rendered content blocks, given the same datahtml list that setContent used
        // to build them.
        CommonUtil.setViewTextColor(content, datahtml);

        CommonUtil.setTextStyle(tv_account, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvPhone, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvEmail, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvAddress, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvNum, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvMessage, ThemeConfig.color12);
        CommonUtil.setTextStyle(et_person, ThemeConfig.color12);
        CommonUtil.setTextStyle(et_tel, ThemeConfig.color12);
        CommonUtil.setTextStyle(et_email, ThemeConfig.color12);
        CommonUtil.setTextStyle(et_address, ThemeConfig.color12);
        CommonUtil.setTextStyle(et_num, ThemeConfig.color12);
        CommonUtil.setTextStyle(et_mes, ThemeConfig.color12);

        // 按钮
        JLCommonUtils.setViewBackgroundDrawable(this, btnContent, "btn_online_commit_nor.9.png");
        // The initial pair matches showDetailContent, marking the content view as selected.
        JLCommonUtils.setViewBackgroundDrawable(this, btnArgument, "btn_detail_argument.9.png");

        JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");

        JLCommonUtils.setViewBackgroundDrawable(this, lTabBar, "bg_down.png");
        JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");

        // 状态的文字背景
        JLCommonUtils.setViewBackgroundDrawable(this, img_message, "btn_detail_message_huishe.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_message, "btn_detail_message_huishe_seclect.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img_order, "btn_detail_order_huishe.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_order, "btn_detail_order_huishe_select.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img_priase, "btn_detail_priase_huishe.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_priase, "btn_detail_priase_huishe_seclect.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img_review, "btn_detail_review_huishe.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_review, "btn_detail_review_huishe_seclect.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img_collect, "btn_detail_save_huishe.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_collect, "btn_detail_save_huishe_seclect.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img_share, "btn_detail_share_huishe.png");
        JLCommonUtils.setViewBackgroundDrawable(this, img2_share, "btn_detail_share_huishe_seclect.png");

        // Side-menu themes style both title buttons through setSideButton; otherwise only the back
        // button gets its drawable.
        if (isMetro) {
            CommonUtil.setSideButton(this, btn_left, btn_right);
        } else {

            // 左按钮
            JLCommonUtils.setViewBackgroundDrawable(this, btn_left, "btn_back_n.png");

        }

        /*
         * order detail13_order_bg.9.png
         * 
         * detail13_input_bg.9.png
         * 
         * btn_jiahao_seclect.png btn_jiahao.png
         * 
         * btn_jianhao_seclect.png btn_jianhao.png
         */

        JLCommonUtils.bindStateListDrawable(btn_plus,
                JLCommonUtils.fetchDrawable(this, "btn_jiahao.png"),
                JLCommonUtils.fetchDrawable(this, "btn_jiahao_seclect.png"));

        // Each button gets a normal and a pressed drawable through bindStateListDrawable.
        JLCommonUtils.bindStateListDrawable(btn_minus,
                JLCommonUtils.fetchDrawable(this, "btn_jianhao.png"),
                JLCommonUtils.fetchDrawable(this, "btn_jianhao_seclect.png"));

        JLCommonUtils.bindStateListDrawable(btn_cancel,
                JLCommonUtils.fetchDrawable(this, "btn_login_nor.9.png"),
                JLCommonUtils.fetchDrawable(this, "btn_login_pres.9.png"));

        JLCommonUtils.bindStateListDrawable(btn_ok,
                JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png"),
                JLCommonUtils.fetchDrawable(this, "btn_online_commit_pres.9.png"));

        // The order panel and all six input fields share themed nine-patch backgrounds.
        JLCommonUtils.setViewBackgroundDrawable(this, ll_order, "detail13_order_bg.9.png");
        JLCommonUtils.setViewBackgroundDrawable(this, et_person, "detail13_input_bg.9.png");
        JLCommonUtils.setViewBackgroundDrawable(this, et_tel, "detail13_input_bg.9.png");
        JLCommonUtils.setViewBackgroundDrawable(this, et_email, "detail13_input_bg.9.png");
        JLCommonUtils.setViewBackgroundDrawable(this, et_address, "detail13_input_bg.9.png");
        JLCommonUtils.setViewBackgroundDrawable(this, et_num, "detail13_input_bg.9.png");
        JLCommonUtils.setViewBackgroundDrawable(this, et_mes, "detail13_input_bg.9.png");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
