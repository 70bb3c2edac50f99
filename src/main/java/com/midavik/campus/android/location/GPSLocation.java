/*
 * Turns the device's position into a place-name string. The constructor registers an internal
 * listener with the network provider. Each fix is handed on a new thread to updateWithNewLocation,
 * which stores the coordinates and calls getStreetName. getStreetName asks Android's Geocoder in
 * the Chinese locale and builds a name from the first address; if that yields no text or throws
 * IOException, it falls back to getStreetNameNew, which reads a JSON geocoding reply over HTTP and
 * keeps the locality's long name. The static getLocationCityByNetWork goes straight to that HTTP
 * path; updates keep arriving until stopLocation or removeGPSListener is called.
 */
package com.midavik.campus.android.location;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPSLocation
{
    private static final String TAG = "GPSLocation";
    // 定义LocationManager对象
    LocationManager manager;

    /**
     * The latest fix's coordinates, 0.0 until a fix arrives; updateWithNewLocation and
     * getLocationCityByGPS overwrite them, while the static lookups use their own copies.
     */
    double latitude = 0.0;
    double longitude = 0.0;

    private Context mContext;
    /**
     * Static, so all instances share it; it turns true once any updateWithNewLocation call gets
     * non-empty text, and nothing shown resets it to false.
     */
    public static boolean isLocatSucceed=false;


    private String mLocationCurrentCity;

    public GPSLocation(Context context){

        this.mContext = context;

        // The field initializer for locationListener has already run when this body starts, so the
        // registration below never passes a null listener; updates arrive at most every 5000 ms
        // and only after a move of 100 m.
        manager= (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);

        Log.i(TAG,  " net work is wifi for location ");
        // 开启网络定位的功能
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 100, locationListener);
    }
    /**
     * public class LocationManager
     extends Object

     java.lang.Object
     android.location.LocationManager


     Provides access to the system location services. These services allow applications to obtain periodic updates of the device's geographical location, or to fire an application-set Intent when the device enters the proximity of a given geographical location.

     You do not instantiate this class directly; instead, retrieve it through Context.getSystemService(Context.LOCATION_SERVICE).

     */
    public LocationManager getManager() {
        return manager;
    }
    /**
     * Swapping the manager does not move the registration made in the constructor; later
     * removeUpdates calls go to the new manager only.
     */
    public void setManager(LocationManager manager) {
        this.manager = manager;
    }

    private void toggleGPS() {

        Intent gpsIntent = new Intent();

        gpsIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");

        gpsIntent.addCategory("android.intent.category.ALTERNATIVE");

        gpsIntent.setData(Uri.parse("custom:3"));

        try {

            PendingIntent.getBroadcast(mContext, 0, gpsIntent, 0).send();

        } catch (PendingIntent.CanceledException e) {

            e.printStackTrace();

        }

    }
    private boolean isGPSEnable(){
        boolean flag = false ;

        try{
            Class secureClass = Class.forName("android.provider.Settings$Secure");
            Method m = secureClass.getMethod("isLocationProviderEnabled", ContentResolver.class, String.class);
            flag = (Boolean)m.invoke(secureClass, mContext.getContentResolver(),LocationManager.GPS_PROVIDER);
        }catch(Exception e){
            e.printStackTrace() ;
        }

        return flag ;
    }
    public void stopLocation(){
        // Unlike removeGPSListener(), this checks for null first, so it is harmless if no manager
        // was ever obtained.
        if(manager != null && locationListener != null){
            manager.removeUpdates(locationListener);
        }
    }

    /**
     * locationListener, 记载了当前的位置
     */
    private final LocationListener locationListener = new LocationListener() {

        // Each fix starts its own thread and there is no limit, so fixes that arrive quickly can
        // run overlapping lookups that write latitude and longitude in any order.
        @Override
        public void onLocationChanged(final Location arg0) {

            Log.i(TAG,  "onLocationChanged arg0:"+arg0 );
            // The returned address is dropped. The only lasting effects are the stored coordinates
            // and possibly isLocatSucceed. The lookup blocks on the network, so it runs off the
            // thread that delivers the fix.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateWithNewLocation(arg0);
                }
            }).start();
        }

        @Override
        public void onProviderDisabled(String arg0) {
            // 当LocationProvider disabled的时候, 更新位置信息
            Log.i(TAG,  " onProviderDisabled arg0:"+arg0 );
            // Runs on the callback thread; with null no lookup happens and the address stays "",
            // so the stored coordinates and isLocatSucceed keep their values.
            updateWithNewLocation(null);
        }

        @Override
        public void onProviderEnabled(String arg0) {

            Log.i(TAG, "onProviderEnabled arg0: " + arg0);

        }

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
            Log.i(TAG, "onStatusChanged,arg0:"+arg0 +" , arg1: " + arg1 +" Bundle arg2 : " + arg2);
        }
    };
    /**
     * 当地址改变的时候更新的内容
     */
    public String updateWithNewLocation(Location location) {
        // Gives "" for a null location; otherwise whatever getStreetName returns, which may itself
        // be "" when both lookups fail.
        String address = "";
        if (location != null) {

            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Log.i(TAG, "get address .... location: "+ location.toString());
            address = getStreetName(mContext, latitude, longitude);
        }

        // The flag is only ever raised here; an empty result leaves any earlier true in place.
        if(!TextUtils.isEmpty(address))
        {
            isLocatSucceed = true;
        }

        return address;
    }

    /**
     * 解析经纬度信息, 经度值(-180~180), 纬度值(-90~90)
     * @param latitude
     * @param longitude
     * @return
     */
    public static String getStreetName(Context mContext, double latitude, double longitude) {

        String addressString = "";
        Geocoder geocoder;
        List<Address> addresses = null;
        // 创建一个Gecoder对象, 将经纬度转成街道信息,国家编号 CHINA
        geocoder = new Geocoder(mContext, Locale.CHINA);
        try {

            // Asks for up to 5 candidates, but only the first is used below; this call blocks on
            // the network.
            addresses = geocoder.getFromLocation(latitude, longitude, 5);

            StringBuilder sb = new StringBuilder();
            StringBuilder sbline = new StringBuilder();


            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0); //默认取前5中的第一个
                String adminArea = address.getAdminArea();
                sb.append("adminArea(省)=" + address.getAdminArea()).append("\n");

                String locality = address.getLocality();
                // Some geocoders give the literal text "null"; it is turned into "" so it does not
                // end up in the joined name.
                locality = "null".equals(locality) ? "":locality;
                sb.append("locality(地区，市)=" + address.getLocality()).append("\n");

                sb.append("getThoroughfare(例子:北四环西路)=" + address.getThoroughfare()).append("\n");
                String featureName = address.getThoroughfare();

                // 街道名与FeatureName不同时, 把FeatureName拼接到街道名后面
                if ((featureName == null || !featureName.equals(address.getFeatureName()))
                        && !TextUtils.isEmpty(address.getFeatureName())) {
                    if(featureName == null || "null".equals(featureName)){
                        featureName = address.getFeatureName();
                    }else {
                        featureName += address.getFeatureName();
                    }
                }
                sb.append("FeatureName(街道)=" + address.getFeatureName()).append("\n");
                sb.append("getMaxAddressLineIndex=" + address.getMaxAddressLineIndex()).append("\n");
                sb.append("getSubLocality(例子:海淀区)=" + address.getSubLocality()).append("\n");
                sb.append("getPremises=" + address.getPremises()).append("\n");
                // At this point addressString is the multi-line debug text from sb; the branches
                // below replace it with the joined name.
                addressString = sb.toString();
                Log.i(TAG, "addressString : " + addressString);
                int subLocalityIndex = sbline.indexOf("中国");
                if ( sbline.toString().equals("中国")) {
                    if (adminArea.equals(locality)) {
                        addressString = locality + featureName;
                        Log.i(TAG, "1 : addressString:"+addressString);
                    }else {
                        addressString = adminArea + locality + featureName;
                        Log.i(TAG, "1 : addressString:"+addressString);
                    }
                }else  {

                    if ((subLocalityIndex != -1)) {

                        String city2subLocality = sbline.toString().substring(subLocalityIndex + 2);
                        addressString = city2subLocality + featureName;

                        Log.i(TAG, "3 : addressString:"+addressString);
                    }
                    if (TextUtils.isEmpty(addressString)) {


                        addressString = locality + address.getSubLocality();

                    }else {
                        addressString = featureName;

                    }

                }
                if (locality != null && locality.contains("市"))
                    locality = locality.substring(0, locality.indexOf("市"));


            }
            // The HTTP lookup runs when the geocoder gave no usable text, and also when
            // getFromLocation throws IOException (see the catch below).
            if(TextUtils.isEmpty(addressString))
            {
                Log.i(TAG,"cell id location");
                addressString = getStreetNameNew(mContext, latitude, longitude);
            }

        } catch (IOException e) {
            e.printStackTrace();
            addressString = getStreetNameNew(mContext, latitude, longitude);
        }
        return addressString;
    }




    /**
     * Despite its name, this reads the network provider's last fix, which may be stale, and does
     * not wait for a new one; "" means no fix has been recorded yet.
     */
    public String getLocationCityByGPS() {

        Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        /*
         * public Location getLastKnownLocation (String provider)
			Returns a Location indicating the data from the last known location fix obtained from the given provider. This can be done without starting the provider. Note that this location could be out-of-date, for example if the device was turned off and moved to another location.

			If the provider is currently disabled, null is returned.

			Parameters
			provider the name of the provider
			Returns
			the last known location for the provider, or null

         */

        Log.i(TAG, "getLocationCityByGPS  location " + location);
        if (location != null) {

            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // The coordinates were just stored above, and updateWithNewLocation stores them again
            // before the blocking Geocoder and possible HTTP lookup, so the caller's thread waits
            // for both.
            String addressString = updateWithNewLocation(location);

            return addressString;

        } else {

            return "";
        }
    }


    public  String getCurrentCity() {
        return mLocationCurrentCity;
    }


    public void removeGPSListener() {
        // No null check here, unlike stopLocation; it removes only the internal listener, not one
        // added through setGPSLocationListener.
        manager.removeUpdates(locationListener);
    }
    /**
     * Takes the listener passed to setGPSLocationListener, or any other listener registered on
     * this manager.
     */
    public void removeGPSListener(LocationListener locationListener) {
        manager.removeUpdates(locationListener);
    }

    public void setGPSLocationListener(LocationListener gpsLocationListener)
    {

        // Uses the GPS provider with a minimum interval of 5 * 60 * 1000 = 300000 ms (five
        // minutes) and no minimum distance.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5 * 60 * 1000, 0, gpsLocationListener);
    }



    private static String getJSONStrByWifiLocation(WifiManager wifi){

        String responseStr = null;

        if(wifi == null){
            return null;
        }
        WifiInfo info = wifi.getConnectionInfo();

        JSONObject holder = new JSONObject();
        try {
            holder.put("version", "1.1.0");
            holder.put("host", "maps.google.com");
            holder.put("address_language", "zh_CN");//en_US:英文
            holder.put("request_address", true);
            JSONObject dataWIFI = null;
            dataWIFI = new JSONObject();

            dataWIFI.put("mac_address", info.getMacAddress());
            dataWIFI.put("signal_strength", info.getRssi());
            JSONArray arrayWIFI = new JSONArray();
            arrayWIFI.put(dataWIFI);
            holder.put("wifi_towers", arrayWIFI);


        } catch (JSONException e) {
            e.printStackTrace();
        }



        DefaultHttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost("http://www.google.com/loc/json");

        String requestStr = holder.toString();

        try {
            StringEntity se = new StringEntity(requestStr);
            post.setEntity(se);
            HttpResponse resp = client.execute(post);
            HttpEntity entity = resp.getEntity();
            if (entity != null) {
                responseStr =   EntityUtils.toString(entity);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if("-1".equals(responseStr)){
            responseStr = "";
        }else{
            Log.d(TAG, "123456 responseStr : "+responseStr+"222222222222");
        }

        return responseStr;
    }


    /**
     * A null context gives null, while no last fix gives "", so callers must check for both.
     */
    public static String getLocationCityByNetWork(Context context, final  LocationListener locationListener) {

        if(context == null){
            return null;
        }
        LocationManager locationManager = null;

        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        if(locationListener != null){
            // The listener is registered before the last fix is read and stays registered after
            // return; this method keeps no manager reference and never removes it.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 100, locationListener);
        }

        // The result comes only from this cached fix, never from the listener just registered, so
        // a first call on a fresh device can give "".
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        Log.i(TAG, "getLocationCityByGPS  location " + location);
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Skips the Geocoder and goes straight to the HTTP lookup, which blocks this thread.
            String addressString = getStreetNameNew(context, latitude, longitude);
            return addressString;

        } else {

            return "";
        }
    }


    /**
     * 根据经纬度获取城市信息 by GOOGLE()
     */
    public static String getStreetNameNew(Context mContext, double latitude, double longitude) {
        // Built from Java's double-to-string form, e.g. 39.9 and 116.4 become "39.9,116.4".
        String strGeoP= latitude+","+longitude;

        String cityLong_name = "";
        // 地理编码服务地址可由系统属性 campus.geocode 改为别的地址
        String uriAPI = System.getProperty("campus.geocode", "https://maps.google.com")+"/maps/api/geocode/json?latlng="+strGeoP+"&&language=zh&&sensor=true";
        Log.e(TAG, "解析城市uriAPI = " + uriAPI);
        HttpGet httpRequest = new HttpGet(uriAPI);

        HttpResponse httpResponse = null;
        try {
            // A transport failure or null response gives "" right away, before any status is read.
            httpResponse = new DefaultHttpClient().execute(httpRequest);
            if(httpResponse==null){
                return "";
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
            return "";
        } catch (IOException e1) {
            e1.printStackTrace();
            return "";
        }
        int statusCode;
        statusCode = httpResponse.getStatusLine().getStatusCode();
        try {
            // A status other than 200 skips parsing, and cityLong_name stays "", which is
            // returned.
            if (statusCode == HttpStatus.SC_OK) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = new JSONObject(strResult);
                String results = jsonObject.getString("results");
                JSONArray array = new JSONArray(results);
                String addressComponents = null;
				/*for循环依靠array.length()控制*/
                int len = array.length();
                // Only the first result's address_components are kept. An empty results array
                // leaves addressComponents null, the parse below throws, and the catch turns that
                // into "".
                for (int i = 0; i < len; ++i) {
                    JSONObject obj = array.optJSONObject(i);
                    if (i==0) {
                        addressComponents = obj.getString("address_components");
                    }
                }
                Log.e(TAG, "jsonStr = " + addressComponents);
                JSONArray jsonArray = new JSONArray(addressComponents);
                String typs = null;
                String cityShort_name = null;
                int jlen = jsonArray.length();
                for (int i = 0; i < jlen; ++i) {
                    JSONObject obj = jsonArray.optJSONObject(i);

                    typs = obj.getString("types");

                    Log.e(TAG, "解析出来type" + typs);
                    // The types array is compared as its compact JSON text, so the order must be
                    // exactly locality then political; if several components match, the last one's
                    // names win.
                    if (typs.equals("[\"locality\",\"political\"]")) {
                        cityLong_name = obj.getString("long_name");
                        cityShort_name = obj.getString("short_name");

                        Log.e(TAG, "解析城市名 = "+cityLong_name+"-----"+cityShort_name);
                    }
                    // Route names are only logged; they never reach the result.
                    if (typs.equals("[\"route\"]")) {
                        String roadLong_name = obj.getString("long_name");
                        String roadShort_name = obj.getString("short_name");

                        Log.e(TAG, "街道名 = "+roadLong_name+"-----"+roadShort_name);
                    }

                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }


        // The locality's long name, or "" when the first result has no component whose types are
        // exactly locality and political.
        return cityLong_name;
    }






}
