/*
 * Shows career talks on a Baidu map in one of two modes, chosen by the static IS_NEARBY flag.
 * loadData(CareerTalksBean) centres on one talk and fills a popup. loadData(ArrayList) starts a
 * location overlay; its first fix posts to handlera, which polls until the location is non-zero
 * and then sends message 1 to handlerLocation. That handler runs setDis, which keeps talks within
 * 5000 m and sets the zoom, and setNearUi, which adds markers. Focusing a marker fills the shared
 * popView, and tapping the popup opens flipper child 6. The back methods pop the static stacks in
 * MainActivity.
 */
package com.midavik.campus.android.view;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.midavik.campus.android.AppConstans;
import com.midavik.campus.android.R;
import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.entity.CareerTalksBean;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.utils.AnimUtils;
import com.midavik.campus.android.utils.CalculateDisByLonAndLat;
import com.midavik.campus.android.utils.DimensionPixelUtil;
import com.midavik.campus.android.utils.PublicUtils;
import com.movie.map.MyItemizedOverlay;
import com.movie.map.NetManger;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearLayout that inflates map_near_view. It needs the owning MainActivity for its map manager
 * and toolbar, and the ViewFlipper whose children it switches between when the user goes back or
 * opens a detail page.
 */
public class PreachMap extends LinearLayout {

	protected static final String TAG = "PreachMap";
	/**
	 * Last list passed to loadData(ArrayList); the refresh button reloads it, setDis filters it
	 * after the fix, and MyOverlay searches it by CtId.
	 */
	ArrayList<CareerTalksBean>arrayList;
	private MainActivity mContext;
	private ImageButton refresh_button;
	//地图上视图
	private RelativeLayout map_layout;
	public JobLib lib;
	private String latitude = "",longitude ="";
	/**
	 * Talk coordinates in microdegrees, as GeoPoint expects; both are reset to 0 when parsing
	 * fails.
	 */
	private int latitudel = 0,longitudel = 0;
	/**
	 * popView is replaced on every initPopUp call, so it always refers to the popup most recently
	 * added to the map.
	 */
	private View view,popView;
	private MapView preachMapView;
	private ViewFlipper mParent;
	private ImageView back;
	private CareerTalksBean careerTalksBean;
	/**
	 * -1 makes the back button return straight to flipper child 6; 0 and 1 choose which
	 * MainActivity stack backToPrevious pops.
	 */
	private int tag;
	ImageView zhoubianarrow;

	/**
	 * An int argument resolves to this overload rather than View.setTag(Object), so the value
	 * lands in the tag field read by the back button.
	 */
	public void setTag(int tag){
		this.tag = tag;
	}
	public int getTagValue(){
		return tag;
	}
	/**
	 * Views are inflated before the application's map manager is started and the activity is
	 * initialised with it.
	 */
	public PreachMap(MainActivity context, ViewFlipper parent) {
		super(context);
		mContext = context;
		mParent = parent;
		initView1();
		context.app.mBMapMan.start();
		context.initMapActivity(context.app.mBMapMan);
	}

	private void initView1() {
		lib = JobLib.getInstance(mContext);
		view = LayoutInflater.from(mContext).inflate(R.layout.map_near_view,null);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		refresh_button = (ImageButton) view.findViewById(R.id.refresh_zhoubian__map_button);
		back = (ImageView) view.findViewById(R.id.mapBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fixed order: the favourites path (-1) is checked first, then the static mode
				// flag picks which stack-based back method runs.
				if(tag == -1){
					backToFavPreviousPage();
				}else{
					if(!IS_NEARBY){
						backToPrevious();
					}else{
						backToPrevious2();
					}
				}
			}
		});
		refresh_button.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Log.e(TAG, "refresh_button");
				// Refresh only re-runs the nearby flow, and only once a list has been loaded.
				if(arrayList != null){
					loadData(arrayList);
				}
			}
		});
	}

	/**
	 * Shows child 6 directly, without touching either navigation stack and without clearing the
	 * map.
	 */
	public void backToFavPreviousPage(){
		PreachDetailView detailView = (PreachDetailView)mParent.getChildAt(6);
		mParent.setDisplayedChild(6);
		mContext.hideTopoolbar(true);
		detailView.refreshViewFlipper();
	}

	/**
	 * Tags other than 0 and 1 do nothing. The stack must hold at least two entries with 12 on top,
	 * and the entry below must index a PreachDetailView child. Example: [3, 6, 12] becomes [3, 6]
	 * and child 6 is refreshed and shown.
	 */
	public void backToPrevious(){
		if(tag == 0){
			if(MainActivity.viewListMiddle.get(MainActivity.viewListMiddle.size()-1) == 12){
				mContext.hideTopoolbar(true);
				AnimUtils.setShowLeftToRightAnim(mParent);
				//清除跳转layout的值  key：layout的id  （去掉跳转的值）
				MainActivity.viewListMiddle.remove(MainActivity.viewListMiddle.size() - 1);
				PreachDetailView detailView = (PreachDetailView)mParent.getChildAt(MainActivity.viewListMiddle.get(MainActivity.viewListMiddle.size() - 1));
				detailView.refreshViewFlipper();
				mParent.setDisplayedChild(MainActivity.viewListMiddle.get(MainActivity.viewListMiddle.size() - 1));
				cleanMap();
			}
		}else if(tag == 1){
			if(MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size()-1) == 12){
				AnimUtils.setShowLeftToRightAnim(mParent);
				//清除跳转layout的值  key：layout的id  （去掉跳转的值）
				MainActivity.viewListLeftAndRight.remove(MainActivity.viewListLeftAndRight.size() - 1);
				PreachDetailView detailView = (PreachDetailView)mParent.getChildAt(MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size() - 1));
				detailView.refreshViewFlipper();
				mContext.hideTopoolbar(true);
				mParent.setDisplayedChild(MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size() - 1));
				cleanMap();
			}
		}
	}

	/**
	 * Always uses viewListLeftAndRight. After popping 12, only a new top of 8 is cast and
	 * refreshed as a PreachMeetingListView; any other top is just displayed.
	 */
	public void backToPrevious2(){
		if(MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size()-1) == 12){
			mContext.hideTopoolbar(true);
			AnimUtils.setShowLeftToRightAnim(mParent);
			//清除跳转layout的值  key：layout的id  （去掉跳转的值）
			MainActivity.viewListLeftAndRight.remove(MainActivity.viewListLeftAndRight.size() - 1);
			if(MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size() - 1) == 8){
				PreachMeetingListView mettingslistView = (PreachMeetingListView)mParent.getChildAt(MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size() - 1));
				mettingslistView.refreshViewFlipper();
			}
			mParent.setDisplayedChild(MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size() - 1));
			cleanMap();
		}
	}

	/**
	 * Single-talk mode: hides refresh, clears earlier overlays and location tracking, and keeps
	 * the bean as the fallback for popup clicks.
	 */
	public void loadData(CareerTalksBean careerTalksBean){
		mContext.hideTopoolbar(false);
		IS_NEARBY = false;
		refreshViewFlipper();
		refresh_button.setVisibility(View.GONE);
		invalidate();
		//清除覆盖层
		cleanMap();
		this.careerTalksBean = careerTalksBean;
		showMapView(careerTalksBean);
	}

	/*清空地图*/
	public void cleanMap(){
		if(preachMapView != null){
			preachMapView.destroyDrawingCache();
			if(overlays != null){
				overlays.clear();
			}
			if(popView != null){
				popView.setVisibility(View.GONE);
			}
			// 清除覆盖层后不再需要定位
			if(mLocationOverlay != null){
				mLocationOverlay.disableMyLocation();
			}
		}
	}

	//查看宣讲会
	private void showMapView(CareerTalksBean careerTalksBean) {
		//解析宣讲会经纬度
		latitude = careerTalksBean.Lat;
		longitude = careerTalksBean.Lng;
		System.out.println("latitude -------- "+ latitude + "     ----------    " + longitude);
		// A null Lat or Lng is not a NumberFormatException and escapes this catch.
		try {
			// Degrees are scaled to GeoPoint microdegrees, e.g. 39.96 becomes 39960000. If parsing
			// fails, both fields are 0, so no popup is shown.
			latitudel = (int)(Double.parseDouble(latitude)*1E6);
			longitudel = (int)(Double.parseDouble(longitude)*1E6);
			System.out.println("latitude  "+ "       " + latitudel+"     " +longitudel);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			latitudel = 0;
			longitudel = 0;
		}
		//判断宣讲会经纬度是否为空
		if(!latitude.equals("")&&latitude.length()!=0){
			//宣讲会Point
			myGeoPoint = new GeoPoint(latitudel, longitudel);
			//自定义覆盖物
			marker =getResources().getDrawable(R.drawable.pop_image);
			// initMap also inflates a fresh popup, so popView below refers to the new one.
			initMap();
			preachMapView.getController().animateTo(myGeoPoint);
			// A coordinate that parses to exactly 0 also leaves the popup hidden.
			if(latitudel!=0&&longitudel!=0){
				MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
				GeoPoint geoPoint = new GeoPoint(latitudel,longitudel);
				geoLP.point = geoPoint;
				preachMapView.getController().animateTo(geoLP.point);
				//获得popUp上的textView
				TextView schoolTextView = (TextView) popView.findViewById(R.id.school);
				TextView nameTextView = (TextView) popView.findViewById(R.id.name);
				TextView dateTextView = (TextView) popView.findViewById(R.id.date);
				if(careerTalksBean != null){
					schoolTextView.setText(careerTalksBean.SchoolName);
					nameTextView.setText(careerTalksBean.CompanyName);
					if(!TextUtils.isEmpty(careerTalksBean.BeginDate)){
						// Only the text before the first space of BeginDate is shown.
						dateTextView.setText(careerTalksBean.BeginDate.split(" ")[0]);
					}
				}
				popView.setVisibility(View.VISIBLE);
			}
		}
	}

	/*显示单个宣讲会地图*/
	private void initMap() {
		// The MapView is looked up and configured once. The zoom is reset to 17 and a new popup is
		// added on every call.
		if (preachMapView == null) {
			preachMapView = (MapView) findViewById(R.id.mapview);
			mMapController = preachMapView.getController();
			preachMapView.displayZoomControls(true);
			preachMapView.setBuiltInZoomControls(false);/*隐藏缩放控件*/
			preachMapView.setDrawingCacheEnabled(true);
			preachMapView.buildDrawingCache();
			preachMapView.setDrawingCacheQuality(MapView.DRAWING_CACHE_QUALITY_HIGH);
			preachMapView.preLoad();
		}
		preachMapView.getController().setZoom(17);
		initPopUp();
	}

	/**
	 * Same listener as setMapOnTouch.
	 */
	@SuppressWarnings("unused")
	private void setMapOnTouch1() {
		preachMapView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					GeoPoint gp = preachMapView.getMapCenter();
					if(isFrist){
						start = System.currentTimeMillis();
						isFrist = false;
						startGeo = gp;
						startLat = startGeo.getLatitudeE6();
						startLon = startGeo.getLongitudeE6();
					}
				}else if(event.getAction() == MotionEvent.ACTION_UP){					
					if(popView != null){
						popView.setVisibility(View.GONE);
					}					
					GeoPoint gp = preachMapView.getMapCenter();
					endGeo = gp;
					endLat = gp.getLatitudeE6();
					endLon = gp.getLongitudeE6();
					double size = getDistance(startLat/1E6, startLon/1E6, endLat/1E6, endLon/1E6);
					if(size/1000 > 1){
						if(!shouldGetData){
							deleteOldData = true;
							shouldGetData = true;
							currCenterPoint = gp;
						}
					}
					if(!NetManger.netWorkIsAvailable(mContext)){
						shouldGetData = false;
					}
				}
				// Returning false lets the MapView still handle the gesture.
				return false;
			}
		});
	}

	/**
	 * Location.distanceBetween writes the metre distance into results[0]; a one-element array
	 * receives only the distance, not the bearings.
	 */
	public double getDistance(double startLat,double startLon,double endLat,double endLon){
		float [] results = new float[1];
		Location.distanceBetween(startLat, startLon, endLat, endLon, results);
		return results[0];
	}

	/**
	 * popView must already exist. True restarts the nearby flow through initMap2; false re-shows
	 * AppConstans.map_careerTalksBean when it is set.
	 */
	public void setIS_NEARBY(boolean isTrue){
		IS_NEARBY = isTrue;
		mContext.hideTopoolbar(false);
		if(IS_NEARBY){
			popView.setEnabled(true);
			popView.findViewById(R.id.map_arrow).setVisibility(View.VISIBLE);
			initMap2();
		}else{
			popView.setEnabled(false);
			popView.findViewById(R.id.map_arrow).setVisibility(View.GONE);
			if(AppConstans.map_careerTalksBean != null){
				showMapView(AppConstans.map_careerTalksBean);
			}
		}
	}
	/**
	 * 初始化pop
	 */
	private void initPopUp() {
		// Each call adds a new popup to the map. It starts hidden and is clickable only in nearby
		// mode, where the arrow is visible.
		popView = MapView.inflate(mContext, R.layout.pop, null);
		zhoubianarrow = (ImageView) popView.findViewById(R.id.map_arrow);
		if(IS_NEARBY){
			popView.findViewById(R.id.map_arrow).setVisibility(View.VISIBLE);
			popView.setEnabled(true);
		}else{
			popView.setEnabled(false);
			popView.findViewById(R.id.map_arrow).setVisibility(View.GONE);
		}
		//popUp宽高
		MapView.LayoutParams paramsMap = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, -2);
		preachMapView.addView(popView, paramsMap);
		popView.setVisibility(View.GONE);
		// Prefers the bean MyOverlay stored in the popup's tag when it has Lat text; otherwise it
		// falls back to the single-talk bean. Child 6 is pushed onto viewListLeftAndRight so the
		// detail page's back can pop it.
		popView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimUtils.setShowRightToLeftAnim(mParent);
				PreachDetailView detailView = (PreachDetailView) mParent.getChildAt(6);
				detailView.cleanPreachDetailData();
				CareerTalksBean tempBean = (CareerTalksBean)popView.getTag();
				if(tempBean != null && !TextUtils.isEmpty(tempBean.Lat)){
					Log.e(TAG, "tempBean:"+tempBean.toString());
					detailView.loadData(tempBean);
				}else{
					Log.e(TAG, "data is null .........");
					detailView.loadData(careerTalksBean);
				}
				detailView.setTag(1);
				detailView.refreshViewFlipper();
				mContext.hideTopoolbar(true);
				mParent.setDisplayedChild(6);
				MainActivity.viewListLeftAndRight.add(6);
				cleanMap();
			}
		});

		// Shifts the popup 40 dp left and 115 dp up from its anchor point, converted to pixels for
		// the current density.
		MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
		int hei = (int)DimensionPixelUtil.getDimensionPixelSize(TypedValue.COMPLEX_UNIT_DIP, 115, mContext);
		int wid = (int)DimensionPixelUtil.getDimensionPixelSize(TypedValue.COMPLEX_UNIT_DIP, 40, mContext);
		geoLP.y=geoLP.y-hei;
		geoLP.x=geoLP.x-wid;
	}

	/*附近map*/
	MapController mMapController;
	private MyLocationOverlay mLocationOverlay;
	private ArrayList<CareerTalksBean>careerTalksBeanList = new ArrayList<CareerTalksBean>();
	MyItemizedOverlay myItemizedOverlay;
	OverlayItem overlayitem = null;
	List<Overlay> overlays;
	private TextView myzhoubian = null;
	/**
	 * Static, so the mode is shared by every instance and is read by the back button and by
	 * initPopUp.
	 */
	public static boolean IS_NEARBY = true;
	/**
	 * Nearby mode: markers appear only after the location fix, and setDis reads the arrayList
	 * field then, not this argument.
	 */
	public void loadData(ArrayList<CareerTalksBean> arrayList){
		mContext.hideTopoolbar(false);
		IS_NEARBY = true;
		refresh_button.setVisibility(View.VISIBLE);
		refreshViewFlipper();
		invalidate();
		//清除覆盖层
		if(overlays != null){
			overlays.clear();
		}
		if(popView != null){
			popView.setVisibility(View.GONE);
		}
		initMap2();
		//保存宣讲会列表，定位成功后再显示附近的
		this.arrayList = arrayList;
	}

	public void refreshViewFlipper(){
		// Pads the flipper by 10 dp on the left and right only.
		mParent.setPadding(PublicUtils.dip2px(mContext, 10), 0, PublicUtils.dip2px(mContext, 10), 0);
	}

	/**
	 * On first use the map is centred at 39.96, 116.35 degrees until a fix arrives. The previous
	 * location overlay is stopped before a new one is added to the live overlay list.
	 */
	private void initMap2() {
		if (preachMapView == null) {
			preachMapView = (MapView) findViewById(R.id.mapview);
			mMapController = preachMapView.getController();
			preachMapView.displayZoomControls(true);
			preachMapView.setBuiltInZoomControls(false);/*隐藏缩放控件*/
			preachMapView.setDrawingCacheEnabled(true);
			preachMapView.buildDrawingCache();
			preachMapView.setDrawingCacheQuality(MapView.DRAWING_CACHE_QUALITY_HIGH);
			preachMapView.preLoad();
			GeoPoint geo = new GeoPoint(39960000,116350000);
			mMapController.setCenter(geo);
		}
		markerEat =getResources().getDrawable(R.drawable.eat_icon);
		mMapController.setZoom(12);
		// 上一次的定位覆盖层已从地图清除，停止它的定位
		if(mLocationOverlay != null){
			mLocationOverlay.disableMyLocation();
		}
		mLocationOverlay = new MyLocationOverlay(mContext, preachMapView);
		mLocationOverlay.enableMyLocation();
		overlays = preachMapView.getOverlays();
		overlays.add(mLocationOverlay);
		mLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				System.out.println("handler--------------");
				Message ms = new Message();
				// 1002 starts handlera's polling loop.
				ms.what = 1002;
				handlera.sendMessage(ms);
			}
		});
		initPopUp();
	}

	GeoPoint myGeoPoint = null;
	/**
	 * While the location is zero in either coordinate, it re-sends 1002 to itself, polling until a
	 * real fix arrives. The first non-zero fix is published to AppConstans.mGeoPoint, and message
	 * 1 triggers the marker build.
	 */
	private Handler handlera = new Handler(){
		public void handleMessage(android.os.Message msg) {
			System.out.println("AppConstants.mGeoPoint     --     "+AppConstans.mGeoPoint);
			myGeoPoint = mLocationOverlay.getMyLocation();
			if(myGeoPoint.getLongitudeE6()!=0&&myGeoPoint.getLatitudeE6()!=0){
				AppConstans.mGeoPoint = myGeoPoint;
				Message ms = new Message();
				ms.what = 1;
				handlerLocation.sendMessage(ms);
				mMapController.animateTo(myGeoPoint);
			}else{
				//尚未定位成功，继续尝试
				Message ms = new Message();
				ms.what = 1002;
				handlera.sendMessage(ms);
			}
			try {
				if (msg.what ==1002) {
					mMapController.animateTo(myGeoPoint);
				}else if (1003 == msg.what) {
					mMapController.animateTo(myGeoPoint);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	};

	Drawable marker;
	Drawable markerEat;

	/**
	 * Set once handlerLocation has handled a fix.
	 */
	boolean lacationFlag = false;
	private Handler handlerLocation  = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Only message 1 does work; it filters the saved arrayList against myGeoPoint.
			switch (msg.what) {
			case 1:
				lacationFlag = true;
				setDis(arrayList);
				break;

			default:
				break;
			}
		};
	};


	/**
	 * Keeps talks within 5000 m, skips bad coordinates, and records the farthest distance kept.
	 * Example: talks at 800 m and 2300 m give diss 2300 and zoom 14; an empty list gives diss 0
	 * and zoom 15. A null list or location skips the zoom change.
	 */
	private void setDis(ArrayList<CareerTalksBean>talkList){
		// 每次重新筛选，不保留上一次的结果
		careerTalksBeanList.clear();
		try {
			System.out.println("talkList        "+talkList.size());
			//根据当前位置到所显示的最远的宣讲会的距离设置缩放级别
			double diss = 0;

			//只保留5公里以内的宣讲会
			for(int j = 0;j<talkList.size();j++){
				CareerTalksBean talk;
				try {
					talk = talkList.get(j);
					String latStr = talk.Lat;
					String lonStr = talk.Lng;
					double lat = Double.parseDouble(latStr);
					double lon = Double.parseDouble(lonStr);
					double dis = CalculateDisByLonAndLat.gps2m(myGeoPoint.getLatitudeE6()/1E6, myGeoPoint.getLongitudeE6()/1E6, lat, lon);
					System.out.println("talk     "+dis);
					if(dis<=5000){
						careerTalksBeanList.add(talk);
						diss = Math.max(diss, dis);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}	
			}
			System.out.println("diss          "+diss);

			// diss is at most 5000 m here. Up to 1000 m gives 15, more gives 14, and exactly 5000 m
			// matches no branch and keeps the zoom of 12 set in initMap2.
			if(diss<5000&&diss>1000){
				mMapController.setZoom(14);
			}else if(diss<=1000){
				mMapController.setZoom(15);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		Message ms = new Message();
		ms.what =2;
		handlerLocation.sendMessage(ms);
		try {
			// Markers are built from the filtered list; a NullPointerException here shows the
			// location-failure toast.
			if (careerTalksBeanList!=null) {
				setNearUi(careerTalksBeanList);
			}
			preachMapView.invalidate();
		} catch (NullPointerException e) {
			Toast.makeText(mContext, "定位失败，请尝试重新连接或确认您手机的定位系统是否已打开", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}
	/**
	 * Stores each distance as text in bean.meters, for example "812.5". Beans with bad coordinates
	 * get "" and no marker. All markers share one MyItemizedOverlay, which is added only when it
	 * holds at least one item.
	 */
	private void setNearUi(ArrayList<CareerTalksBean> arrayList) {
		if(popView != null && popView.getVisibility() == View.VISIBLE){
			popView.setVisibility(View.GONE);
		}
		ArrayList<CareerTalksBean>nearTalks = new ArrayList<CareerTalksBean>();
		for(int i = 0; i<arrayList.size(); i++){
			CareerTalksBean bean = arrayList.get(i);
			try {
				double myLat= myGeoPoint.getLatitudeE6()/1E6;
				double myLon= myGeoPoint.getLongitudeE6()/1E6;
				double talkLat = Double.parseDouble(arrayList.get(i).Lat);
				double talkLon = Double.parseDouble(arrayList.get(i).Lng);
				double dis = CalculateDisByLonAndLat.gps2m(myLat, myLon, talkLat, talkLon);
				System.out.println("dis----------"+dis);
				bean.meters = dis+"";
				nearTalks.add(bean);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				bean.meters = "";
			}
		}
		myItemizedOverlay = null;
		for(int j = 0 ;j<nearTalks.size();j++){	
			CareerTalksBean talk =nearTalks.get(j);
			if(myItemizedOverlay == null){
				myItemizedOverlay = new MyItemizedOverlay(markerEat, mContext);
				myItemizedOverlay.setOnFocusChangeListener(new MyOverlay());
			}
			try {
				int lat = (int)(Double.parseDouble(talk.Lat)*1E6);
				int lon = (int)(Double.parseDouble(talk.Lng)*1E6);
				GeoPoint gp =new GeoPoint(lat, lon);
				// The snippet joins 15 fields with '#'; MyOverlay reads index 0 (BeginDate), 2
				// (CompanyName) and 5 (CtId). A '#' inside any field shifts those indices.
				OverlayItem overlayitem = new OverlayItem(gp, talk.SchoolName,talk.BeginDate+"#"+talk.Comment+"#"+talk.CompanyName+"#"+
						talk.CreateDate+"#"+talk.CtAddress+"#"+talk.CtId+"#"+talk.CtTitle+"#"+talk.EndDate+"#"+
						talk.IndustryId+"#"+talk.IndustryName+"#"+talk.Lat+"#"+talk.Lng+"#"+
						talk.SchoolId+"#"+talk.SchoolName+"#"+talk.meters);
				myItemizedOverlay.addOverlay(overlayitem);
				myItemizedOverlay.addCurrentOverlayData(talk);
			} catch (NumberFormatException e) {
				e.printStackTrace();

				myItemizedOverlay = null;
			}
		}
		if(myItemizedOverlay != null){
			overlays.add(myItemizedOverlay);
		}
	}
	/**
	 * Shows the popup for a focused marker; a null focus only hides it.
	 */
	class MyOverlay implements ItemizedOverlay.OnFocusChangeListener {
		private ItemizedOverlay predOver;

		@Override
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			if(popView != null){
				popView.setVisibility(View.GONE);
			}
			if(newFocus != null){
				MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
				GeoPoint geoPoint = new GeoPoint(newFocus.getPoint().getLatitudeE6(),newFocus.getPoint().getLongitudeE6());
				geoLP.point = geoPoint;
				// The point is set on the popup's layout params and applied with updateViewLayout
				// below.
				mMapController.animateTo(geoLP.point);
				//获得popUp上的textView
				TextView schoolTextView = (TextView)popView.findViewById(R.id.school);
				TextView nameTextView = (TextView) popView.findViewById(R.id.name);
				TextView dateTextView = (TextView) popView.findViewById(R.id.date);
				String snippet = newFocus.getSnippet();
				System.out.println("snippet   --"+snippet);
				String[] snippetFields = snippet.split("#");
				schoolTextView.setText(newFocus.getTitle());
				nameTextView.setText(snippetFields[2]);
				if(!TextUtils.isEmpty(snippetFields[0])){
					dateTextView.setText(snippetFields[0].split(" ")[0]);
				}
				int size = arrayList.size();
				float lati = geoPoint.getLatitudeE6()/1e6f;
				float lngi = geoPoint.getLongitudeE6()/1e6f;
				Log.e(TAG, "点击的点："+"lati:"+lati+",lngi:"+lngi);
				Log.e(TAG, "item 点："+"lat:"+overlay.getLatSpanE6()+",lon:"+overlay.getLonSpanE6());
				// The loop does not stop at a match, so if CtIds repeat, the last matching bean is
				// used.
				for (int i = 0;i<size;i++) {
					CareerTalksBean tempBean = arrayList.get(i);
					String lat = tempBean.Lat;
					String lng = tempBean.Lng;
					Log.e(TAG, "lat:"+lat+",lng:"+lng+",lati:"+lati+",lngi:"+lngi);
					// Items are matched to beans by CtId (field 5 of the snippet) across the full
					// arrayList. If none matches, careerTalksBean keeps its previous value.
					if(snippetFields[5].equals(tempBean.CtId)){
						careerTalksBean = tempBean;
						Log.e(TAG, "careerTalksBean:"+careerTalksBean.toString());
					}
				}
				// The popup click listener reads this tag to choose the bean for the detail page.
				popView.setTag(careerTalksBean);
				preachMapView.updateViewLayout(popView, geoLP);
				popView.setVisibility(View.VISIBLE);
			}
		}
 	}

	/**
	 * Map centre before and after a drag, stored as microdegrees in doubles and divided by 1E6 for
	 * distance.
	 */
	double startLat,startLon, endLat, endLon;
	GeoPoint endGeo; // 移动结束时的中心gp
	GeoPoint startGeo; // 移动前的中心gp
	boolean shouldGetData = false;

	/**
	 * *记录当前地图中心点
	 */
	private void setMapOnTouch() {
		// Records the centre only on the first ACTION_DOWN, because isFrist is only ever cleared.
		// On ACTION_UP it measures the drag from that centre.
		preachMapView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					System.out.println("mapview    "+preachMapView+"");
					GeoPoint gp = preachMapView.getMapCenter();
					if (isFrist) {
						start = System.currentTimeMillis();
						isFrist = false;
						startGeo = gp;
						startLat = startGeo.getLatitudeE6();
						startLon = startGeo.getLongitudeE6();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (popView != null) {
						popView.setVisibility(View.GONE);
					}
					GeoPoint gp = preachMapView.getMapCenter();
					endGeo = gp;
					endLat = gp.getLatitudeE6();
					endLon = gp.getLongitudeE6();
					double size = getDistance(startLat / 1E6, startLon / 1E6, endLat / 1E6, endLon / 1E6);
					// Metres over 1000 set the reload flags once, e.g. 1500 m gives 1.5. They stay
					// set until cleared elsewhere or by the no-network check below.
					if ((size / 1000) > 1) {
						if (!shouldGetData) {
							deleteOldData = true;
							shouldGetData = true;
							currCenterPoint = gp;
						}
					}
					if (!NetManger.netWorkIsAvailable(mContext)) {
						shouldGetData = false;
					}
				}
				return false;
			}
		});
	}

	/**
	 * *当前中心点坐标
	 */
	GeoPoint currCenterPoint = null;
	boolean deleteOldData;
	/**
	 * Cleared by the first touch so later touches keep the original start centre.
	 */
	boolean isFrist = true;
	long start = 0, end = 0;

}
