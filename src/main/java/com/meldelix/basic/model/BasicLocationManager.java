/*
 * Starts Android location updates from the network or GPS provider and turns each fix into a JSON
 * object holding latitude and longitude. The fix is then passed to getStreetInfo, which
 * reverse-geocodes it through an AsyTask and hands the filled object to the caller's listener.
 * When neither provider can be used, the listener instead gets an object holding only a "tip"
 * string, and no updates are requested. The context, listener and LocationManager are static
 * fields shared by every method, so startLocation must run before any fix arrives; stopLocation
 * unregisters the updates.
 */
package com.meldelix.basic.model;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.meldelix.basic.interfaces.BasicSDKLocationListener;
import com.meldelix.basic.interfaces.SyncTaskCallbacker;
import com.meldelix.basic.utils.AsyTask;
import com.meldelix.basicsdk.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so a later startLocation replaces the context, listener and location
 * listener of an earlier one. Each tip and each fix gets a new jsonObject, so no key of an earlier
 * result stays in a later callback.
 */
public class BasicLocationManager {
    /**
     * Non-null only between startLocation and stopLocation; stopLocation relies on this to know
     * whether an unregister is needed.
     */
    private static LocationManager location_manager;
    /**
     * stopLocation never clears this field, so it can still hold the listener from an earlier
     * start.
     */
    private static DetectiveListener detective_listener;
    private static Context context;
    /**
     * Read when the geocoding callback finishes, not when the fix arrives, so a fix from an
     * earlier start is reported to whichever listener was set last.
     */
    private static BasicSDKLocationListener listener;
    /**
     * Holds the latest tip or fix; getStreetInfo captures it as that fix's result.
     */
    private static JSONObject jsonObject = new JSONObject();

    /**
     * 获取经纬度
     *
     * @param context  context
     * @param listener listener
     * @param minDistance 最小距离
     * @param minTime     最小时间间隔
     */
    public void startLocation(Context context, BasicSDKLocationListener listener, long minDistance, long minTime) {
        // Both fields must be set before getBestProvider runs, because isNetworkAvailable reads
        // the static context.
        BasicLocationManager.context = context;
        BasicLocationManager.listener = listener;
        // An earlier start's location listener is removed before a new one takes its place.
        stopLocation();

        location_manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        detective_listener = new BasicLocationManager.DetectiveListener();

        // An empty string means there is no connected network and GPS is disabled.
        String best_provider = getBestProvider();
        Log.d("jdoe", "获取网络：" + best_provider);
        // On this path location_manager stays set but has no listener registered, so a later
        // stopLocation just removes a listener that was never added.
        if (best_provider.equals("") || best_provider.isEmpty()) {
            //没打开定位开关, 提示打开开关
            try {
                String permission_tip = context.getResources().getString(R.string.permission_location_open_tip);
                jsonObject = new JSONObject();
                jsonObject.put("tip", permission_tip);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called synchronously, inside startLocation, before it returns.
            BasicLocationManager.listener.locationFinish(jsonObject);
            return;
        }
        // requestLocationUpdates takes time before distance, the reverse of this method's
        // parameter order; the long minDistance widens to the float the call expects.
        location_manager.requestLocationUpdates(getBestProvider(), minTime, minDistance, detective_listener);
    }

    /**
     * 停止获取经纬度信息
     */
    public void stopLocation() {
        // Calling this with nothing started does nothing; nulling the manager afterwards makes a
        // second call a no-op.
        if (location_manager != null) {
            if (detective_listener != null) {
                location_manager.removeUpdates(detective_listener);
            }
            location_manager = null;
        }
    }

    /**
     * 是否可以获取到网络
     *
     * @return
     */
    private static boolean isNetworkAvailable() {
        // Uses the static context, so it needs startLocation to have run first.
        ConnectivityManager connect_mng =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connect_mng != null) {
            NetworkInfo network_info = connect_mng.getActiveNetworkInfo();
            // The link must be both connected and in the CONNECTED state to count.
            if (network_info != null && network_info.isConnected()) {
                if (network_info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取最好的定位方式.
     */
    private static String getBestProvider() {
        String best_provider = "";
        List<String> all_providers = location_manager.getAllProviders();

        // The network provider wins whenever a data link is up and the device lists it, even if
        // GPS is on; it is not checked for being enabled. GPS is used only when it is enabled. For
        // example, Wi-Fi connected with GPS on gives "network", and no link with GPS on gives
        // "gps".
        if (isNetworkAvailable() && all_providers.contains(LocationManager.NETWORK_PROVIDER)) {
            best_provider = LocationManager.NETWORK_PROVIDER; //移动网络获取地址
        } else if (location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            best_provider = LocationManager.GPS_PROVIDER; //GPS获取地址
        }
        return best_provider;
    }

    /**
     * 手机中的经纬度信息
     */
    class DetectiveListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // A fresh object is assigned before getStreetInfo runs, because getStreetInfo captures
            // jsonObject as this fix's result.
            try {
                jsonObject = new JSONObject();
                jsonObject.put("latitude", location.getLatitude());
                jsonObject.put("longitude", location.getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getStreetInfo(location.getLatitude(), location.getLongitude());
        }

        /**
         * Status changes and provider enable or disable events are ignored, so disabling the
         * provider sends nothing to the listener.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * 根据经纬度反查地址信息
     *
     * @param latitude
     * @param longitude
     */
    private static void getStreetInfo(final double latitude, final double longitude) {
        // The task keeps this fix's result, so a later fix cannot write into it.
        final JSONObject result = jsonObject;
        AsyTask current_task = new AsyTask(new SyncTaskCallbacker() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public String doInBackground(String... strings) {
                try {
                    // Asks for at most one address, in the device's default locale.
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    // With no address found, the result keeps only latitude and longitude.
                    if (addresses != null && addresses.size() > 0) {
                        Address street_address = addresses.get(0);
                        String address_line_1 = street_address.getAddressLine(0);
                        // Made empty so the indexOf calls below cannot fail on null.
                        if (address_line_1 == null) {
                            address_line_1 = "";
                        }

                        //获取市辖区
                        String district = "";

                        // The district is taken as the text between "市" and the following "区" or
                        // "县". For example, "北京市海淀区中关村" gives cityIndex 2 and districtIndex 5, so
                        // substring(3, 6) is "海淀区".
                        int cityIndex = address_line_1.indexOf("市");
                        // Both searches start at the 市 position; their results are used only when
                        // 市 was found.
                        int districtIndex = address_line_1.indexOf("区", cityIndex);
                        int countyIndex = address_line_1.indexOf("县", cityIndex);
                        if (cityIndex != -1 && districtIndex != -1) {
                            district = address_line_1.substring(cityIndex + 1, districtIndex + 1);
                        }
                        // Checked second, so when both 区 and 县 follow 市, the 县 match replaces the
                        // 区 match.
                        if (cityIndex != -1 && countyIndex != -1) {
                            district = address_line_1.substring(cityIndex + 1, countyIndex + 1);
                        }

                        // For org.json, putting a null value leaves the key out, so an address
                        // field the geocoder lacks is absent rather than null.
                        result.put("country", street_address.getCountryName());
                        result.put("province", street_address.getAdminArea());
                        result.put("city", street_address.getLocality());
                        result.put("district", district);
                        result.put("street", street_address.getFeatureName());
                        // Uses the raw first address line, which may be null, instead of the
                        // emptied address_line_1.
                        result.put("locationDescribe", street_address.getAddressLine(0));
                    }
                } catch (IOException e) {
                    // A failed geocoding lookup is only printed; the callback still fires with the
                    // coordinates.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The return value is not used; onPostExecute reads the captured result instead.
                return "";
            }

            @Override
            public void onPostExecute(String s) {
                // Runs even when geocoding failed, so the result may hold only the coordinates.
                listener.locationFinish(result);
            }
        });
        // Takes no arguments, since doInBackground ignores its strings.
        current_task.execute();
    }


}
