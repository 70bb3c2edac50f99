/*
 * Shows career talks on a Baidu map in one of two modes, chosen in onCreate from the launching
 * intent. A single talk passed as "bean" is centred at zoom 17 with its info bubble open. A list
 * passed as "list" starts a location overlay whose first fix starts handlera, which reposts to
 * itself until the fix has nonzero coordinates, then caches it in AppConstans.mGeoPoint and
 * signals handlerLocation to run setDis. setDis keeps talks within 5000 m to pick a zoom, and
 * setNearUi places one marker per talk, packing the talk's fields into a '#'-joined snippet.
 * Tapping a marker makes MyOverlay reopen the shared popView bubble with fields read back from
 * that snippet.
 */
package com.midavik.campus.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.midavik.campus.android.AppConstans;
import com.midavik.campus.android.CampusApplication;
import com.midavik.campus.android.R;
import com.midavik.campus.android.entity.CareerTalksBean;
import com.midavik.campus.android.utils.CalculateDisByLonAndLat;
import com.movie.map.MapPoi;
import com.movie.map.MyItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MapFavActivity
 * @Description: 收藏页面的地图页面
 */
public class MapFavActivity extends MapActivity {

    private static final String TAG = "MapFavActivity";

    // 我的位置显示
    GeoPoint myGeoPoint = null;
    /**
     * Device-location overlay, created only in initMap2 and toggled by onResume and onPause, so it
     * stays null in single-talk mode. In list mode myGeoPoint holds the fix read from it, whereas
     * showMapView sets myGeoPoint to the talk's own position.
     */
    private MyLocationOverlay mLocationOverlay;
    /**
     * Set only in initMap2; the single-talk path uses mapView.getController() instead, so
     * handlera, setDis and MyOverlay depend on list mode having run.
     */
    MapController mMapController;
    /**
     * The map's own overlay list, taken in initMap2; setNearUi adds marker overlays to it.
     */
    List<Overlay> overlays;

    private MapView mapView;

    // 定位地址管理器
    private LocationManager gpsLocationManager = null;

    private String c_name = "";

    /**
     * Marker for single-talk mode; markerEat is the icon used for every nearby-talk marker.
     */
    Drawable marker;
    Drawable markerEat;
    MyItemizedOverlay myItemizedOverlay;

    // 纬度
    private String latitude = "";
    // 经度
    private String longitude = "";
    private String ordertype = "";
    /**
     * Talk coordinates from showMapView in microdegrees, e.g. "30.5" becomes 30500000; they stay 0
     * when parsing fails, which keeps the bubble hidden.
     */
    private int latitudel = 0;
    private int longitudel = 0;

    public LinearLayout noSaveMessage = null;

    CampusApplication app;
    OverlayItem overlayitem = null;

    /**
     * The talk shown in single mode; MyOverlay later replaces it with the bean whose CtId matches
     * a tapped marker.
     */
    private CareerTalksBean careerTalksBean;
    private RelativeLayout map_layout;
    // 用于在地图上显示信息提示窗口
    private View popView;
    private ImageView mapBack;
    /**
     * Talks found within 5000 m by setDis; it is only appended to, never cleared, so it
     * accumulates across setDis calls.
     */
    private ArrayList<CareerTalksBean> careerTalksBeanList = new ArrayList<CareerTalksBean>();
    /**
     * Polling loop for the location fix: a reading with a zero coordinate reposts 1002 to this
     * same handler, so the loop runs until the overlay reports a nonzero position, then hands off
     * to handlerLocation and stops.
     */
    private Handler handlera = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("AppConstants.mGeoPoint     --     " + AppConstans.mGeoPoint);
            // Read fresh from the overlay on each message; the message carries no position.
            myGeoPoint = mLocationOverlay.getMyLocation();
            if (myGeoPoint.getLongitudeE6() != 0 && myGeoPoint.getLatitudeE6() != 0) {
                // 如果定位结果不为0，则表示定位有效
                // 缓存地理信息
                AppConstans.mGeoPoint = myGeoPoint;
                Message ms = new Message();
                ms.what = 1;
                // Only this branch stops reposting, so setDis runs once the first usable fix
                // exists.
                handlerLocation.sendMessage(ms);
                mMapController.animateTo(myGeoPoint);
            } else {
                Message ms = new Message();
                ms.what = 1002;
                handlera.sendMessage(ms);
            }
            // Both 1002 and 1003 recentre on the latest reading; the NullPointerException catch
            // covers only this step.
            try {
                if (msg.what == 1002) {
                    mMapController.animateTo(myGeoPoint);
                } else if (1003 == msg.what) {
                    mMapController.animateTo(myGeoPoint);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    // 定位有效后，计算并显示附近的宣讲会
    private Handler handlerLocation = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what=1 from handlera triggers work; the what=2 that setDis posts back falls to
            // default and is ignored.
            switch (msg.what) {
                case 1:
                    setDis(arrayList);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Talks passed under the "list" extra; setDis filters them and MyOverlay searches them by
     * CtId.
     */
    ArrayList<CareerTalksBean> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_fav);
        //获取需要显示的位置信息
        Intent intent = getIntent();
        if (intent != null) {
            careerTalksBean = (CareerTalksBean) intent.getSerializableExtra("bean");
            arrayList = (ArrayList<CareerTalksBean>) intent.getSerializableExtra("list");
        }
        app = (CampusApplication) getApplication();
        initView();
        // The map manager lives on the application object and is created only once, so later
        // activities reuse it; it is started before initMapActivity.
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(getApplication());
            app.mBMapMan.init(app.mStrKey, new CampusApplication.MyGeneralListener());
        }
        app.mBMapMan.start();
        initMapActivity(app.mBMapMan);
        // A single bean takes priority over a list; with neither extra the map view is never set
        // up.
        if (careerTalksBean != null) {
            showMapView();
        } else if (arrayList != null) {
            initMap2();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到本页面时重新开始定位
        if (mLocationOverlay != null) {
            mLocationOverlay.enableMyLocation();
        }
    }

    public void initView() {
        map_layout = (RelativeLayout) findViewById(R.id.map_layout);
        mapBack = (ImageView) findViewById(R.id.mapBack);
        mapBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void loadData(CareerTalksBean careerTalksBean) {

    }

    /**
     * 显示单个位置
     */
    private void showMapView() {
        Log.i(TAG, "------showMapView-------------- ");
        latitude = careerTalksBean.Lat;
        longitude = careerTalksBean.Lng;

        try {
            // Converts decimal degrees to the microdegree ints GeoPoint uses, truncating toward
            // zero, e.g. 39.9612345 gives 39961234; a bad string leaves the previous values, 0 on
            // the first call.
            latitudel = (int) (Double.parseDouble(latitude) * 1E6);
            longitudel = (int) (Double.parseDouble(longitude) * 1E6);

            System.out.println("latitude         " + latitudel + "     " + longitudel);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Only an empty string skips the map; an unparsable nonempty one still builds the map at
        // 0,0, but the bubble below stays hidden.
        if (!latitude.equals("") && latitude.length() != 0) {

            myGeoPoint = new GeoPoint(latitudel, longitudel);
            marker = getResources().getDrawable(R.drawable.pop_image);
            initMap();
            mapView.getController().animateTo(myGeoPoint);


            // 显示点击的marker点
            if (latitudel != 0 && longitudel != 0) {
                // initPopUp attached popView with no point; setting point on its params anchors
                // the bubble at the talk.
                MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
                GeoPoint geoPoint = new GeoPoint(latitudel, longitudel);
                geoLP.point = geoPoint;
                mapView.getController().animateTo(geoLP.point);


                // 气泡布局的信息
                TextView schoolTextView = (TextView) popView.findViewById(R.id.school);
                TextView nameTextView = (TextView) popView.findViewById(R.id.name);
                TextView dateTextView = (TextView) popView.findViewById(R.id.date);
                schoolTextView.setText(careerTalksBean.SchoolName);
                nameTextView.setText(careerTalksBean.CompanyName);
                // Shows only the text before the first space of BeginDate.
                if (!TextUtils.isEmpty(careerTalksBean.BeginDate))
                    dateTextView.setText(careerTalksBean.BeginDate.split(" ")[0]);
                popView.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * 显示当前位置水晶标注
     */
    private void showPosition() {

        // Adds a one-item marker overlay at myGeoPoint using marker, so myGeoPoint, marker and
        // mapView must already be set, as showMapView does.
        OverlayItem overlayitem = new OverlayItem(myGeoPoint, null, null);
        myItemizedOverlay = new MyItemizedOverlay(marker, this);

        // 把overlayItem加入到ItemizedOverlay中
        myItemizedOverlay.addOverlay(overlayitem);
        MapPoi poi = new MapPoi();
        poi.setmGeoPoint(myGeoPoint);
        poi.setType(1);
        // 添加ItemizedOverlay实例到MapView中
        mapView.getOverlays().add(myItemizedOverlay);
    }

    /**
     * Sets up the map for single-talk mode at zoom 17 with a high-quality drawing cache, then
     * attaches the hidden bubble; unlike initMap2 it creates no location overlay and leaves
     * mMapController unset.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.destroyDrawingCache();
        gpsLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mapView.displayZoomControls(true);
        mapView.setBuiltInZoomControls(false);

        // 设置地图的缩放级别
        mapView.getController().setZoom(17);
        mapView.setDrawingCacheEnabled(true);
        // 构造一个缓存的view
        mapView.buildDrawingCache();
        // 设置map 缓存质量
        mapView.setDrawingCacheQuality(MapView.DRAWING_CACHE_QUALITY_HIGH);
        mapView.preLoad();
        initPopUp();
    }

    /**
     * 初始化弹出气泡
     */
    private void initPopUp() {
        // 初始化气泡窗口
        popView = MapView.inflate(this, R.layout.pop, null);
        // 设置气泡窗口绘制位置
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Created with a null point; showMapView or MyOverlay fills in the point before the bubble
        // is shown.
        MapView.LayoutParams paramsMap = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, null, -2);
        ImageView mapArrow = (ImageView) popView.findViewById(R.id.map_arrow);
        mapArrow.setVisibility(View.INVISIBLE);
        // The bubble is one shared child of the map, reused for every marker.
        mapView.addView(popView, paramsMap);
        // 设置气泡窗口初始时不可见
        popView.setVisibility(View.GONE);

        popView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开本页面时停止定位
        if (mLocationOverlay != null) {
            mLocationOverlay.disableMyLocation();
        }
    }

    /**
     * Sets up list mode: view setup, markerEat and the initial centre run only while mapView is
     * still null, while the zoom reset, a new location overlay and a new bubble are added on each
     * call.
     */
    private void initMap2() {
        if (mapView == null) {
            mapView = (MapView) findViewById(R.id.mapview);

            mMapController = mapView.getController();
            mapView.displayZoomControls(true);
            mapView.setBuiltInZoomControls(false);
            // 构造一个缓存的view
            mapView.setDrawingCacheEnabled(true);
            mapView.buildDrawingCache();
            // 设置map 缓存质量
            mapView.setDrawingCacheQuality(MapView.DRAWING_CACHE_QUALITY_HIGH);
            mapView.preLoad();

            markerEat = getResources().getDrawable(R.drawable.eat_icon);

            // 初始化地图，显示北京
            GeoPoint geo = new GeoPoint(39960000, 116350000);

            // This fixed centre, in microdegrees, is shown until a fix arrives.
            mMapController.setCenter(geo);
        }

        mMapController.setZoom(12);

        // 初始化mLocationOverlay，并且添加到地图上
        mLocationOverlay = new MyLocationOverlay(this, mapView);
        mLocationOverlay.enableMyLocation();
        overlays = mapView.getOverlays();
        overlays.add(mLocationOverlay);
        // The first fix only starts handlera's polling; the position itself is read there.
        mLocationOverlay.runOnFirstFix(new Runnable() {
            @Override
            public void run() {
                // 首次定位成功后通知handlera检查定位结果
                Message ms = new Message();
                ms.what = 1002;
                handlera.sendMessage(ms);
            }
        });

        initPopUp();
    }

    /**
     * 根据当前位置设置地图缩放级别，并筛选出5公里内的宣讲会显示在地图上
     */
    private void setDis(ArrayList<CareerTalksBean> talkList) {

        // Each talk whose Lat and Lng parse is measured with gps2m against the fix, converted from
        // microdegrees back to degrees; those at most 5000 m away are kept, and the farthest of
        // them sets the zoom. For example, kept talks at 800 m and 3200 m give diss 3200 and zoom
        // 14; with none kept diss stays 0 and the zoom becomes 15.
        try {

            System.out.println("talkList        " + talkList.size());
            // 设置地图缩放显示级别
            double diss = 0;

            for (int j = 0; j < talkList.size(); j++) {
                try {
                    CareerTalksBean talk = talkList.get(j);
                    String latStr = talk.Lat;
                    String lonStr = talk.Lng;
                    double lat = Double.parseDouble(latStr);
                    double lon = Double.parseDouble(lonStr);
                    double dis = CalculateDisByLonAndLat.gps2m(
                            myGeoPoint.getLatitudeE6() / 1E6,
                            myGeoPoint.getLongitudeE6() / 1E6, lat, lon);
                    System.out.println("talk     " + dis);
                    if (dis <= 5000) {
                        careerTalksBeanList.add(talk);
                        diss = Math.max(diss, dis);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // A talk with unparsable coordinates is skipped without ending the loop.
                    continue;
                }

            }
            System.out.println("diss          " + diss);
            // The zoom level comes from the distance in meters between the current fix and the
            // farthest career talk kept, at most 5000 m. Exactly 5000 m matches no branch and
            // leaves the zoom unchanged.
            if (diss < 5 * 1000 && diss > 1 * 1000) {
                mMapController.setZoom(14);
            } else if (diss <= 1 * 1000) {
                mMapController.setZoom(15);
            }

        } catch (NullPointerException e) {
            // A null list or fix lands here and skips the zoom change, but the steps below still
            // run.
            e.printStackTrace();
        }
        Message ms = new Message();
        ms.what = 2;
        handlerLocation.sendMessage(ms);
        try {
            if (careerTalksBeanList != null) {
                // Markers are built from the filtered list, not the full intent list.
                setNearUi(careerTalksBeanList);
            }

            mapView.invalidate();

        } catch (NullPointerException e) {
            // A null fix or overlays list makes setNearUi throw, which shows this location-failure
            // toast.
            Toast.makeText(this, "定位失败，请尝试重新连接或确认您手机的定位系统是否已打开", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * 设置当前位置周边UI
     */
    private void setNearUi(ArrayList<CareerTalksBean> arrayList) {
        if (popView != null && popView.getVisibility() == View.VISIBLE) {
            popView.setVisibility(View.GONE);
        }

        ArrayList<CareerTalksBean> nearTalks = new ArrayList<CareerTalksBean>();

        for (int i = 0; i < arrayList.size(); i++) {
            CareerTalksBean bean = arrayList.get(i);
            try {
                double myLat = myGeoPoint.getLatitudeE6() / 1E6;
                double myLon = myGeoPoint.getLongitudeE6() / 1E6;
                double talkLat = Double.parseDouble(arrayList.get(i).Lat);
                double talkLon = Double.parseDouble(arrayList.get(i).Lng);
                double dis = CalculateDisByLonAndLat.gps2m(myLat, myLon,
                        talkLat, talkLon);
                System.out.println("dis----------" + dis);

                // Writes the distance into the bean as a decimal string, e.g. 1234.5 becomes
                // "1234.5"; these are the same objects held in arrayList, so MyOverlay's lookup
                // sees the value too.
                bean.meters = dis + "";
                nearTalks.add(bean);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // Blank meters mark the talk as unmeasured, and it gets no marker.
                bean.meters = "";
                continue;
            }
        }

        // Resetting the field makes the loop below create a fresh overlay; an overlay added to
        // overlays by an earlier call stays on the map.
        myItemizedOverlay = null; // 每次添加之前先清空
        for (int j = 0; j < nearTalks.size(); j++) {

            CareerTalksBean talk = nearTalks.get(j);

            if (myItemizedOverlay == null) {
                // One overlay holds every marker; its focus listener drives the bubble.
                myItemizedOverlay = new MyItemizedOverlay(markerEat, this);
                myItemizedOverlay.setOnFocusChangeListener(new MyOverlay());
            }

            try {

                int lat = (int) (Double.parseDouble(talk.Lat) * 1E6);
                int lon = (int) (Double.parseDouble(talk.Lng) * 1E6);

                // The snippet is 15 '#'-joined fields in a fixed order, and MyOverlay reads index
                // 0 (BeginDate), 2 (CompanyName) and 5 (CtId), so any reordering here must be
                // matched there. A '#' inside any field shifts the later indices, and null fields
                // become the text "null".
                GeoPoint gp = new GeoPoint(lat, lon);
                // 将GeoPoint对象配置到OverlayItem中
                OverlayItem overlayitem = new OverlayItem(gp, talk.SchoolName, talk.BeginDate + "#" + talk.Comment + "#" + talk.CompanyName +
                        "#" + talk.CreateDate +
                        "#" + talk.CtAddress +
                        "#" + talk.CtId +
                        "#" + talk.CtTitle +
                        "#" + talk.EndDate +
                        "#" + talk.IndustryId +
                        "#" + talk.IndustryName +
                        "#" + talk.Lat +
                        "#" + talk.Lng +
                        "#" + talk.SchoolId +
                        "#" + talk.SchoolName +
                        "#" + talk.meters);
                // 把overlayItem加入到ItemizedOverlay中
                myItemizedOverlay.addOverlay(overlayitem);
                myItemizedOverlay.addCurrentOverlayData(talk);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // A parse failure drops every marker collected so far; the next talk starts a new
                // overlay.
                myItemizedOverlay = null;
            }
        }

        if (myItemizedOverlay != null) {
            // Relies on overlays having been taken in initMap2.
            overlays.add(myItemizedOverlay);
        }

    }


    /**
     * Focus listener for the nearby markers: it moves the shared bubble to the tapped item, fills
     * it from the item's title and snippet, and tags it with the matching bean.
     */
    class MyOverlay implements ItemizedOverlay.OnFocusChangeListener {
        private ItemizedOverlay predOver;

        @Override
        public void onFocusChanged(ItemizedOverlay overlay,
                                   OverlayItem newFocus) {
            // Hidden first, so a focus change with newFocus null simply closes the bubble.
            if (popView != null) {
                popView.setVisibility(View.GONE);
            }

            if (newFocus != null) {

                MapView.LayoutParams geoLP = (MapView.LayoutParams) popView
                        .getLayoutParams();
                GeoPoint geoPoint = new GeoPoint(newFocus.getPoint()
                        .getLatitudeE6(), newFocus.getPoint().getLongitudeE6());
                geoLP.point = geoPoint;
                mMapController.animateTo(geoLP.point);


                // 气泡布局的信息
                TextView schoolTextView = (TextView) popView.findViewById(R.id.school);
                TextView nameTextView = (TextView) popView.findViewById(R.id.name);
                TextView dateTextView = (TextView) popView.findViewById(R.id.date);
                String snippet = newFocus.getSnippet();
                System.out.println("snippet   --" + snippet);
                // Field indices follow the order built in setNearUi.
                String[] snippetFields = snippet.split("#");
                schoolTextView.setText(newFocus.getTitle());
                nameTextView.setText(snippetFields[2]);
                if (!TextUtils.isEmpty(snippetFields[0]))
                    dateTextView.setText(snippetFields[0].split(" ")[0]);
                int size = arrayList.size();
                CareerTalksBean tempBean;
                String lat;
                String lng;
                float lati = geoPoint.getLatitudeE6() / 1E6F;
                float lngi = geoPoint.getLongitudeE6() / 1E6F;
                Log.e(TAG, "点击的点：" + "lati:" + lati + ",lngi:" + lngi);
                Log.e(TAG, "item 点：" + "lat:" + overlay.getLatSpanE6()
                        + ",lon:" + overlay.getLonSpanE6());
                // Searches the whole intent list; with duplicate CtIds the last match wins.
                for (int i = 0; i < size; i++) {
                    tempBean = arrayList.get(i);
                    lat = tempBean.Lat;
                    lng = tempBean.Lng;
                    Log.e(TAG, "lat:" + lat + ",lng:" + lng + ",lati:" + lati + ",lngi:" + lngi);
                    // The bean for the popup is chosen by matching CtId (field 5 of the snippet).
                    // If none match, careerTalksBean keeps its previous value.
                    if (snippetFields[5].equals(tempBean.CtId)) {
                        careerTalksBean = tempBean;
                        Log.e(TAG, "careerTalksBean:" + careerTalksBean.toString());
                    }

                }
                popView.setTag(careerTalksBean);

                // Applies the new anchor point to the already attached bubble before showing it.
                mapView.updateViewLayout(popView, geoLP);
                popView.setVisibility(View.VISIBLE);

            }
        }

    }

}
