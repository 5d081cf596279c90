/*
 * Shows one place on a map screen. It reads the place's title, address, telephone, latitude and
 * longitude from the "mapB" intent extra, fills the bottom text panel, and drops a themed marker.
 * The marker's snippet packs address and phone as "address#phone", and render unpacks that string
 * for the custom info window. The activity is also the map's location source: activate starts
 * location updates, onLocationChanged passes fixes to the map, and deactivate (also run from
 * onPause) stops them. The bus, car and walk buttons start an async route search from the current
 * fix to the marker, and each route callback clears the map and draws the first returned path.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import java.io.File;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

/**
 * 地图类型的产品 .
 */
public class ProductDetail5 extends BaseActivity implements View.OnClickListener,
        LocationSource, AMapLocationListener,
        RouteSearch.OnRouteSearchListener {

    private TextView mTvTitle = null;
    private Button mBtnTitleLeft = null;
    private Button mBtnCall = null;
    private Button mBtnBus = null;
    private Button mBtnCar = null;
    private Button mBtnWalk = null;
    private TextView mTvName = null;
    private TextView mTvAddress = null;
    private TextView mTvTelephone = null;
    /**
     * 参数集合
     */
    private Map<String, String> mMap = null;
    /**
     * Place description taken from the "mapB" extra; the keys read are title, address, telephone,
     * latitude and longitude.
     */
    private Map<String, String> mMapB = null;
    /**
     * 地图相关变量
     */
    private MapView mMapView = null;
    private AMap mAMap = null;
    /**
     * Set in activate and cleared in deactivate; onLocationChanged forwards fixes only while this
     * is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener = null;
    /**
     * Null whenever updates are not running; activate creates it only when null, so repeated
     * activate calls never register twice.
     */
    private LocationManagerProxy mAMapLocationManager = null;
    /**
     * Each route field holds the latest successful result of its kind and is overwritten by the
     * next one.
     */
    private BusRouteResult mBusRouteResult = null;
    private DriveRouteResult mDriveRouteResult = null;
    private WalkRouteResult mWalkRouteResult = null;
    /**
     * Destination point, built only when mapB has entries; it stays null otherwise, which is why
     * the map-loaded, location and route-button code all check it.
     */
    private LatLng mMarker = null;
    private RouteSearch mRouteSearch = null;
    private RelativeLayout layoutTopBg = null;


    /**
     * Marker icon: the themed file when one exists, otherwise the bundled drawable.
     */
    private BitmapDescriptor bitmapDescriptor = null;
    /**
     * Most recently inflated info-window view; the adapter replaces it on every call, and it stays
     * null until a popup is first built.
     */
    private View infoWindow = null;
    private TextView tvTitle = null;
    private TextView tvAddress = null;
    private TextView tvTelephone = null;

    private RelativeLayout layoutMain = null;
    private LinearLayout layoutBottomBg = null;
    private LinearLayout layoutPop = null;

    /**
     * Wires views and map listeners, then reads the intent extras; it runs once from onCreate
     * after setContentView, so every findViewById here relies on that layout.
     */
    private void initComponents(Bundle savedInstanceState) {
        this.layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
        this.layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        this.layoutBottomBg = (LinearLayout) findViewById(R.id.layoutBottomBg);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        CommonUtil.setTitle(mTvTitle);
        // 返回按钮
        mBtnTitleLeft = (Button) findViewById(R.id.btn_title_left);
        mBtnTitleLeft.setVisibility(View.VISIBLE);
        mBtnTitleLeft.setOnClickListener(this);
        mBtnCall = (Button) findViewById(R.id.btnCall);
        mBtnCall.setOnClickListener(this);
        mBtnBus = (Button) findViewById(R.id.btnBus);
        mBtnBus.setOnClickListener(this);
        mBtnCar = (Button) findViewById(R.id.btnCar);
        mBtnCar.setOnClickListener(this);
        mBtnWalk = (Button) findViewById(R.id.btnWalk);
        mBtnWalk.setOnClickListener(this);
        mTvName = (TextView) findViewById(R.id.tvName);
        mTvAddress = (TextView) findViewById(R.id.tvAddress);
        mTvTelephone = (TextView) findViewById(R.id.tvTelephone);
        mMapView = (MapView) findViewById(R.id.mapView);
        // The MapView receives the saved state before getMap and any listener setup, so the map's
        // own state can be restored.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

            @Override
            public void onMapLoaded() {
                // Centres on the destination at zoom level 13 once the map has loaded; with no
                // marker the camera keeps its default view.
                if (null != mMarker) {
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMarker, 13));
                }
            }
        });

        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false leaves the map's default marker-click handling in place rather
                // than consuming the tap.
                return false;
            }
        });

        mAMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                // Tapping the open popup hides it.
                if (null != marker && marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                }
            }
        });

        mAMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            // 监听自定义infowindow窗口的infocontents事件回调
            @Override
            public View getInfoContents(Marker marker) {
                // Both adapter callbacks produce the same fully custom view, so the popup looks
                // the same whichever one the map uses.
                return getInfoWindow(marker);
            }

            // 监听自定义infowindow窗口的infowindow事件回调
            @Override
            public View getInfoWindow(Marker marker) {
                // A fresh view is inflated on each call, and layoutPop and the popup text fields
                // are repointed to it, so onResume only restyles the latest popup.
                infoWindow = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.view_map_popview, null);
                layoutPop = (LinearLayout) infoWindow.findViewById(R.id.layoutPop);
                render(marker, infoWindow);
                return infoWindow;
            }
        });

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5.0f);// 设置圆形的边框粗细
        mAMap.setMyLocationStyle(myLocationStyle);
        // This initial angle is replaced by the camera bearing on the first location fix.
        mAMap.setMyLocationRotateAngle(180);
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        mAMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放按钮

        mRouteSearch = new RouteSearch(getApplicationContext());
        // This activity receives the bus, drive and walk results through the three
        // on...RouteSearched callbacks.
        mRouteSearch.setRouteSearchListener(this);

        if (null != getIntent() && null != getIntent().getStringExtra(ThemeConfig.title)) {
            String title = getIntent().getStringExtra(ThemeConfig.title);
            // The title from the intent replaces the one set by CommonUtil.setTitle only when it
            // is non-empty.
            if (!TextUtils.isEmpty(title)) {
                mTvTitle.setText(title);
            }
        }

        // The whole place-loading block depends on the "map" extra being present, even though the
        // panel and marker are filled from "mapB".
        if (null != getIntent() && null != getIntent().getSerializableExtra("map")) {
            SerializableCache serializableCache = (SerializableCache) getIntent().getSerializableExtra("map");
            if (null != serializableCache && null != serializableCache.getMap()) {
                mMap = serializableCache.getMap();
            }
            SerializableCache serializableCacheB = (SerializableCache) getIntent().getSerializableExtra("mapB");
            if (null != serializableCacheB && null != serializableCacheB.getMap()) {
                mMapB = serializableCacheB.getMap();
            }

            // When mapB is missing or empty, the panel stays unfilled, no marker is added and
            // mMarker stays null, so the route buttons show the position-error toast.
            if (null != mMapB && !mMapB.isEmpty()) {
                mTvName.setText(mMapB.get("title"));
                // The address line is shown only when the key exists with non-empty text;
                // otherwise it is hidden so that no empty label takes up space.
                if (mMapB.containsKey("address") && !TextUtils.isEmpty(mMapB.get("address"))) {
                    mTvAddress.setText(String.format(getString(R.string.map_addr_format), mMapB.get("address")));
                    if (mTvAddress.getVisibility() != View.VISIBLE) {
                        mTvAddress.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (View.GONE != mTvAddress.getVisibility()) {
                        mTvAddress.setVisibility(View.GONE);
                    }
                }
                if (mMapB.containsKey("telephone") && !TextUtils.isEmpty(mMapB.get("telephone"))) {
                    mTvTelephone.setText(String.format(getString(R.string.map_telphone_format), mMapB.get("telephone")));
                    // The raw number is stored as the call button's tag for onClick; without a
                    // phone the tag is never set and the button does nothing.
                    mBtnCall.setTag(mMapB.get("telephone"));
                    if (mTvTelephone.getVisibility() != View.VISIBLE) {
                        mTvTelephone.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (View.GONE != mTvTelephone.getVisibility()) {
                        mTvTelephone.setVisibility(View.GONE);
                    }
                }
                mMarker = new LatLng(StringUtils.parseDouble(mMapB.get("latitude")), StringUtils.parseDouble(mMapB.get("longitude")));
                // A themed marker image at "<ThemeConfig.color>/map_marker.png" is used when the
                // file operator exists and the file is present; both other paths fall back to the
                // bundled drawable.
                if (null != KplusApp.mFileOperate) {
                    File file = KplusApp.mFileOperate.getFile(String.format("%s/%s",
                            ThemeConfig.color, "map_marker.png"));
                    if (null != file && file.exists()) {
                        bitmapDescriptor = BitmapDescriptorFactory.fromPath(file.getAbsolutePath());
                    } else {
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);
                    }
                } else {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);
                }

                // Missing fields become "--" in the snippet, so address "Main St" with no phone
                // gives "Main St#--". showInfoWindow opens the popup at once through the adapter
                // above.
                mAMap.addMarker(new MarkerOptions()
                        .position(mMarker)
                        .title(mMapB.get("title"))
                        .snippet(String.format("%s#%s", TextUtils.isEmpty(mMapB.get("address")) ? "--" : mMapB.get("address"),
                                TextUtils.isEmpty(mMapB.get("telephone")) ? "--" : mMapB.get("telephone")))
                        .icon(bitmapDescriptor).perspective(true).draggable(true)).showInfoWindow();

            }
        }
    }

    /**
     * Fills a popup view from the marker's title and snippet, keeping the text views in fields so
     * onResume can restyle them later.
     */
    private void render(Marker marker, View view) {
        this.tvTitle = (TextView) view.findViewById(R.id.title);
        this.tvAddress = (TextView) view.findViewById(R.id.address);
        this.tvTelephone = (TextView) view.findViewById(R.id.telephone);
        // 设置弹出框文字样式
        CommonUtil.setTextStyle(tvTitle, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvAddress, ThemeConfig.color13);
        CommonUtil.setTextStyle(tvTelephone, ThemeConfig.color13);
        String title = marker.getTitle();
        // A marker whose title equals the job_info_map_title string shows no title row.
        if (getString(R.string.job_info_map_title).equals(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        String snippet = marker.getSnippet();
        // "Main St#--" splits into ["Main St", "--"], which shows the address line and hides the
        // phone line; a snippet with no '#' leaves both rows untouched.
        String[] contents = snippet.split("#");
        if (null != contents && contents.length > 1) {
            String strAddress = contents[0];
            String strTelephone = contents[1];
            if ("--".equals(strAddress)) {
                tvAddress.setVisibility(View.GONE);
            } else {
                tvAddress.setText(String.format(getString(R.string.contact_addr_format), strAddress));
                tvAddress.setVisibility(View.VISIBLE);
            }
            if ("--".equals(strTelephone)) {
                tvTelephone.setVisibility(View.GONE);
            } else {
                tvTelephone.setText(String.format(getString(R.string.contact_phone_format), strTelephone));
                tvTelephone.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Invoked by the map because this activity is its location source with the my-location layer
     * enabled. It saves the map's listener and starts "lbs" updates at 5000 ms and 10 m intervals.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            // 第一个参数是定位provider，第二个参数时间最短是5000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
            mAMapLocationManager.requestLocationUpdates(
                    "lbs", 5000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener first stops onLocationChanged from forwarding; calling this again
        // later finds a null manager and only resets the fields.
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        // rCode 0 is treated as success; any other code is reported as a network problem, and an
        // empty path list is reported as no result.
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                mBusRouteResult = result;
                // Only the first proposed path is drawn.
                BusPath busPath = mBusRouteResult.getPaths().get(0);
                // clear removes every overlay, including the destination marker, before the route
                // is drawn; zoomToSpan then fits the camera to the route.
                mAMap.clear();// 清理地图上的所有覆盖物
                BusRouteOverlay routeOverlay = new BusRouteOverlay(this,
                        mAMap, busPath, mBusRouteResult.getStartPos(),
                        mBusRouteResult.getTargetPos());
                routeOverlay.removeFromMap();
                routeOverlay.addToMap();
                routeOverlay.zoomToSpan();
            } else {
                CommonUtils.showToast(this, getString(R.string.no_result),
                        Toast.LENGTH_SHORT);
            }
        } else {
            CommonUtils.showToast(this, R.string.network_unavaiable,
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        // The click sound plays before any button is handled.
        JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
        switch (v.getId()) {
            case R.id.btn_title_left:
                this.finish();
                break;
            case R.id.btnCall:
                if (null != v.getTag()) {
                    CommonUtils.skipToCall(getApplicationContext(), v.getTag().toString(), false);
                }
                break;
            // Shared branch for the bus, car and walk buttons. It needs both a current fix and a
            // destination before any query is built.
            default: {
                // getMyLocation gives null until the location layer has received a fix, which
                // produces the located-failure toast.
                Location location = mAMap.getMyLocation();
                if (null == location) {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.located_failure_msg), Toast.LENGTH_SHORT);
                } else {
                    if (null == mMarker) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.customer_postion_error), Toast.LENGTH_SHORT);
                    } else {
                        final RouteSearch.FromAndTo fromAndTo =
                                new RouteSearch.FromAndTo(new LatLonPoint(location.getLatitude(), location.getLongitude()),
                                        new LatLonPoint(mMarker.latitude, mMarker.longitude));
                        if (R.id.btnBus == v.getId()) {
                            // The bus query's city code defaults to the zone_code string resource
                            // and is replaced by a zone_code entry in ThemeConfig.config when one
                            // exists.
                            String zoneCode = getString(R.string.zone_code);
                            if (null != ThemeConfig.config && ThemeConfig.config.containsKey("zone_code")) {
                                zoneCode = ThemeConfig.config.get("zone_code");
                            }
                            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 3,
                                    zoneCode, 0);
                            mRouteSearch.calculateBusRouteAsyn(query);
                        } else if (R.id.btnCar == v.getId()) {
                            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0,
                                    null, null, "");//第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                            mRouteSearch.calculateDriveRouteAsyn(query);
                        } else if (R.id.btnWalk == v.getId()) {
                            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
                            mRouteSearch.calculateWalkRouteAsyn(query);
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail5);
        // Registers this screen with the shared component manager before the views are built.
        ComponentsManager.getComponentManager().pushComponent(this);
        initComponents(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the MapView so it can release its map resources.
        mMapView.onDestroy();
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                mDriveRouteResult = result;
                DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
                mAMap.clear();// 清理地图上的所有覆盖物
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                        this, mAMap, drivePath, mDriveRouteResult.getStartPos(),
                        mDriveRouteResult.getTargetPos());
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
            } else {
                CommonUtils.showToast(this, R.string.no_result,
                        Toast.LENGTH_SHORT);
            }
        } else {
            CommonUtils.showToast(this, R.string.network_unavaiable,
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed so that no menu action happens on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The plain Android Location overload is left empty; fixes arrive through the AMapLocation
     * overload below.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Passes each fix to the map, then turns the location icon to match the camera bearing.
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (mListener != null && aLocation != null) {
            mListener.onLocationChanged(aLocation);
            // 显示系统小蓝点
            float bearing = mAMap.getCameraPosition().bearing;
            mAMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
            LatLng currLatLng = mAMap.getCameraPosition().target;
            LatLng positionLatLng = mMarker;
            // The camera is recentred on the destination only when both coordinates differ. For a
            // target of (30.1, 120.2) and a marker at (30.1, 120.5), the latitudes match, so the
            // camera stays put.
            if (null != currLatLng && null != positionLatLng && currLatLng.latitude != positionLatLng.latitude &&
                    currLatLng.longitude != positionLatLng.longitude) {
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(positionLatLng));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Stops location updates while the screen is not in the foreground.
        deactivate();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Theme colours and backgrounds are applied here rather than in onCreate, so they are
        // reapplied every time the screen resumes.
        CommonUtil.setTextStyle(mTvTitle, ThemeConfig.color11);
        CommonUtil.setTextStyle(mBtnCall, ThemeConfig.color11);
        CommonUtil.setTextStyle(mTvName, ThemeConfig.color12);
        CommonUtil.setTextStyle(mTvAddress, ThemeConfig.color13);
        CommonUtil.setTextStyle(mTvTelephone, ThemeConfig.color13);
        // 设置弹出框文字样式
        CommonUtil.setTextStyle(tvTitle, ThemeConfig.color12);
        CommonUtil.setTextStyle(tvAddress, ThemeConfig.color13);
        CommonUtil.setTextStyle(tvTelephone, ThemeConfig.color13);

        // 设置背景图
        JLCommonUtils.setViewBackgroundDrawable(this, layoutPop, "map_pop_bg.9.png");
        JLCommonUtils.setViewBackgroundDrawable(this, layoutBottomBg, "map_bg.9.png");
        JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
        JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
        JLCommonUtils.setViewBackgroundDrawable(this, mBtnBus, "button_bus.png");
        JLCommonUtils.setViewBackgroundDrawable(this, mBtnCar, "button_car.png");
        JLCommonUtils.setViewBackgroundDrawable(this, mBtnWalk, "button_walk.png");
        // infoWindow and layoutPop refer to the latest popup built by the adapter, so only that
        // popup gets the themed background.
        JLCommonUtils.setViewBackgroundDrawable(this, infoWindow, "map_pop_bg.9.png");
        JLCommonUtils.setViewBackgroundDrawable(this, mBtnTitleLeft, "btn_back_n.png");
        // The call button gets separate normal and pressed images through a state-list drawable.
        JLCommonUtils.bindStateListDrawable(mBtnCall,
                JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png"),
                JLCommonUtils.fetchDrawable(this, "btn_online_commit_pres.9.png"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView add its own state to the bundle that initComponents later passes back
        // to mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Follows the same steps as the bus and drive callbacks: on rCode 0 with at least one path, it
     * clears the map, draws the first walking path and fits the camera to it.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                mWalkRouteResult = result;
                WalkPath walkPath = mWalkRouteResult.getPaths().get(0);
                mAMap.clear();// 清理地图上的所有覆盖物
                WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this,
                        mAMap, walkPath, mWalkRouteResult.getStartPos(),
                        mWalkRouteResult.getTargetPos());
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();
                walkRouteOverlay.zoomToSpan();
            } else {
                CommonUtils.showToast(this, R.string.no_result,
                        Toast.LENGTH_SHORT);
            }
        } else {
            CommonUtils.showToast(this, R.string.network_unavaiable,
                    Toast.LENGTH_SHORT);
        }
    }
}
