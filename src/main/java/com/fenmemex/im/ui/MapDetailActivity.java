/*
 * Shows a single destination on a map and, when location permission is available, the device's
 * last known position beside it. The caller passes title, detail and coordinates through
 * startActivity. onCreate reads them, then waits for the map's init listener to set the language,
 * centre on the destination and drop its marker. Location lookups follow one pattern in
 * checkLocation and the permission handlers: choose an enabled provider and read its last known
 * fix. addMyLocationMarker then zooms by the distance to the destination and replaces the
 * own-position marker. The map view receives every lifecycle event.
 */
package com.fenmemex.im.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fenmemex.im.R;
import com.fenmemex.map.BaseMapView;
import com.fenmemex.map.MapInterface;
import com.fenmemex.map.PointInfoBean;

import im.manager.ChatManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import top.maxim.im.common.utils.ToastUtil;
import top.maxim.im.common.utils.permissions.PermissionsMgr;
import top.maxim.im.common.utils.permissions.PermissionsResultAction;

public class MapDetailActivity extends AppCompatActivity {

    private static final String TAG = MapDetailActivity.class.getSimpleName();
    /**
     * Compile-time switch for the distance log in addMyLocationMarker.
     */
    private static final boolean DEBUG = true;

    private BaseMapView mBaseMapView;
    /**
     * Opaque handles returned by the map view's addMarker, kept only so the previous marker can be
     * removed before a new one is added.
     */
    private Object mMarkerMy;
    private Object mMarkerUser;
    /**
     * Request code passed through requestPermissions so the grant and deny callbacks know the
     * request was for location.
     */
    private final int TYPE_LOCATION_PERMISSION = 5; //定位权限

    private double mMyLat;
    private double mMyLnt;
    private double mLat;
    private double mLnt;
    private String mAdsTitle;
    private String mAdsDetail;

    /**
     * The extras keys here must match the ones read in onCreate; missing coordinates are later
     * read back as 0.
     */
    public static void startActivity(Activity activity, String adsTitle, String adsDetail, double lat, double lnt) {
        Intent intent = new Intent(activity, MapDetailActivity.class);
        intent.putExtra("adsTitle", adsTitle);
        intent.putExtra("adsDetail", adsDetail);
        intent.putExtra("lat", lat);
        intent.putExtra("lnt", lnt);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_detail);
        mBaseMapView = (BaseMapView) findViewById(R.id.mapview);
        // Ignored until the map reports it is initialised, since checkLocation may add markers and
        // move the map.
        findViewById(R.id.igv_location).setOnClickListener(v -> {
            if (mBaseMapView.isInit()) {
                checkLocation();
            }
        });
        findViewById(R.id.igv_go).setOnClickListener(v -> {
            // Builds a geo URI that centres on the destination and labels it. For example, lat
            // 11.5, lng 104.9 and title Shop give geo:11.5,104.9?q=11.5,104.9(Shop).
            Uri parse = Uri.parse("geo:" + mLat + "," + mLnt + "?q=" + mLat + "," + mLnt + "(" + mAdsTitle + ")");
            Intent intent = new Intent(Intent.ACTION_VIEW, parse);
            // When no installed app resolves the geo URI, an http map URL with the same
            // coordinates is opened through ACTION_VIEW instead.
            if (intent.resolveActivity(getPackageManager()) == null) {
                Intent webIntent = new Intent();
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, parse);
                mapIntent.setAction(Intent.ACTION_VIEW);
                mapIntent.setData(Uri.parse("http://maps.google.com/maps?mrt=loc&q=" + mLat + "," + mLnt));
                startActivity(mapIntent);
            } else {
                startActivity(intent);
            }
        });
        findViewById(R.id.left).setOnClickListener(v -> onBackPressed());

        // Missing extras default to 0, so an absent position shows as latitude 0, longitude 0.
        mLat = getIntent().getDoubleExtra("lat", 0);
        mLnt = getIntent().getDoubleExtra("lnt", 0);
        mAdsTitle = getIntent().getStringExtra("adsTitle");
        mAdsDetail = getIntent().getStringExtra("adsDetail");

        ((TextView) findViewById(R.id.txt_ads_title)).setText(mAdsTitle);
        ((TextView) findViewById(R.id.txt_ads_des)).setText(mAdsDetail);

        // Map work waits for the init listener registered next, the same readiness rule the
        // location button checks with isInit.
        mBaseMapView.initMap(savedInstanceState);
        mBaseMapView.setInitListener(() -> {
            // Both branches call checkLocation, which itself requests permission when it is
            // missing; the extra setZoom(1000) is applied only when permission was not yet held.
            boolean hasPermission = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasPermission) {
                checkLocation();
            } else {
                checkLocation();
                mBaseMapView.setZoom(1000);
            }

            // Only three language tags change the map language; any other value leaves the
            // default. A String switch throws NullPointerException if lang is null.
            switch (ChatManager.getInstance().lang) {
                case "km-KH":
                    mBaseMapView.changeLanguage(MapInterface.Language.KM);
                    break;
                case "en-US":
                    mBaseMapView.changeLanguage(MapInterface.Language.ENGLISH);
                    break;
                case "zh-CN":
                    mBaseMapView.changeLanguage(MapInterface.Language.CHINESE);
                    break;
            }

            // This runs after checkLocation, so even when that call moved the map to the device
            // position, the camera ends on the destination.
            mBaseMapView.moveMap(mLat, mLnt); //移动地图到此处

            //更改地图中,用户地址信息
            if (mMarkerUser != null) {
                // Removes any earlier destination marker so repeated init callbacks leave exactly
                // one.
                mBaseMapView.removeMarker(mMarkerUser);
                mMarkerUser = null;
            }
            mMarkerUser = addMarker(mLat, mLnt, mAdsTitle, R.drawable.mapuser_icon);
        });
    }

    /**
     * Shows the device position if hasPermission reports both location permissions, and otherwise
     * asks for fine location. Nothing happens when ChatManager already has a message location
     * listener, when no provider is enabled, or when the chosen provider has no cached fix.
     */
    private void checkLocation() {
        boolean hasPermission = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasPermission) {
            double lastLatitude = 0;
            double lastLongitude = 0;
            //显示当前位置
            if (ChatManager.getInstance().mMessageLocationListener == null) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    // Only enabled providers are listed. The chain below prefers network, then
                    // GPS, then passive, and an empty name means none of them is usable.
                    List<String> providers = locationManager.getProviders(true);
                    String locationProvider;
                    if (providers == null) {
                        // A null list stops the lookup with a toast; an empty list instead falls
                        // through to an empty provider name and does nothing.
                        ToastUtil.showTextViewPrompt("未插卡,暂不支持");
                        return;
                    } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                        //如果是Network
                        locationProvider = LocationManager.NETWORK_PROVIDER;
                    } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                        //如果是GPS
                        locationProvider = LocationManager.GPS_PROVIDER;
                    } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                        //如果是PASSIVE
                        locationProvider = LocationManager.PASSIVE_PROVIDER;
                    } else {
                        locationProvider = "";
                    }

                    if (!TextUtils.isEmpty(locationProvider)) {
                        //获取当前定位权限
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // This explicit check sits right before getLastKnownLocation and
                            // returns only when neither fine nor coarse permission is granted.
                            return;
                        }

                        // Uses the cached fix only, without requesting updates, so a device with
                        // no recent fix shows no own marker.
                        Location location = locationManager.getLastKnownLocation(locationProvider);
                        if (location != null) {
                            lastLongitude = location.getLongitude();
                            lastLatitude = location.getLatitude();

                            addMyLocationMarker(lastLatitude, lastLongitude);
                        }
                    }
                }
            }

        } else {
            requestPermissions(TYPE_LOCATION_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Zooms the map using the straight-line distance to the destination, then moves to and marks
     * the device position. The previous own marker is removed first, so calling this twice, as
     * both permission grants can do, still leaves one marker.
     */
    private void addMyLocationMarker(double lastLatitude, double lastLongitude) {
        double getDistance = GetDistance(mLnt, mLat, lastLongitude, lastLatitude);
        if (DEBUG)
            Log.d("setInitListener", "getDistance:" + getDistance);
        // The distance in metres is truncated to int before it becomes the zoom argument; for
        // example, 1234.5678 becomes 1234.
        mBaseMapView.setZoom((int) getDistance);

        if (mMarkerMy != null) {
            mBaseMapView.removeMarker(mMarkerMy);
            mMarkerMy = null;
        }
        mBaseMapView.moveMap(lastLatitude, lastLongitude); //移动地图到此处
        mMarkerMy = addMarker(lastLatitude, lastLongitude, "myLocation", R.drawable.mylocation_icon); //自己位置显示到地图上
    }


    /**
     * Mean Earth radius in metres, so GetDistance returns metres.
     */
    private static double EARTH_RADIUS = 6371000.0;

    /**
     * Converts degrees to radians; for example, 180 gives Math.PI.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Great-circle distance by the haversine formula, with longitude before latitude in each pair.
     * Example: (0,0) to longitude 1, latitude 0 gives b = 0.017453 rad and s = 2·asin(sin(b/2)) =
     * 0.017453, which times the radius is about 111195 m.
     */
    public static double GetDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places: 111194.92664 becomes round(1111949266.4) / 10000 =
        // 111194.9266.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * Decodes the drawable to a bitmap on every call and returns the map view's handle for the new
     * marker, which callers keep so they can remove it later.
     */
    private Object addMarker(double lat, double lon, String title, int iconId) {
        PointInfoBean pointInfoBean = new PointInfoBean();
        pointInfoBean.setLatitude(lat);
        pointInfoBean.setLongitude(lon);
        pointInfoBean.setAddress(title);
        pointInfoBean.setDefalutIcon(BitmapFactory.decodeResource(MapDetailActivity.this.getResources(), iconId));
        return mBaseMapView.addMarker(pointInfoBean);
    }

    /**
     * True only when PermissionsMgr reports every listed permission as held; any missing one gives
     * false.
     */
    private boolean hasPermission(String... permissions) {
        boolean isPermission = PermissionsMgr.getInstance().hasAllPermissions(MapDetailActivity.this, permissions);
        if (!isPermission) {
            return false;
        }
        return true;
    }

    /**
     * Reads the last known fix from the preferred provider and reverse-geocodes it; the
     * own-position marker is added only when a non-empty address comes back. Unlike checkLocation,
     * it shows a toast when no provider is enabled or no cached fix exists.
     */
    private void sendCurrentLocation() {
        double lastLongitude = 0;
        double lastLatitude = 0;
        String address = "";
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            List<String> providers = locationManager.getProviders(true);
            String locationProvider;
            if (providers == null) {
                ToastUtil.showTextViewPrompt("未插卡,暂不支持");
                return;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                //如果是Network
                locationProvider = LocationManager.NETWORK_PROVIDER;
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                //如果是GPS
                locationProvider = LocationManager.GPS_PROVIDER;
            } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                //如果是PASSIVE
                locationProvider = LocationManager.PASSIVE_PROVIDER;
            } else {
                locationProvider = "";
            }

            if (TextUtils.isEmpty(locationProvider)) {
                ToastUtil.showTextViewPrompt("未插卡,暂不支持");
                return;
            }

            //获取当前定位权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                lastLongitude = location.getLongitude();
                lastLatitude = location.getLatitude();

                // The Geocoder uses a Chinese locale and is asked for at most one result; the
                // lookup can throw IOException, which is handled below with a toast.
                Geocoder geocoder = new Geocoder(this, Locale.CHINESE);
                try {
                    List<Address> list = geocoder.getFromLocation(lastLatitude, lastLongitude, 1);
                    Address addres = list.get(0);
                    int a = addres.getMaxAddressLineIndex();
                    if (a >= 2) {
                        address = addres.getAddressLine(1) + addres.getAddressLine(2);
                    } else if (a >= 1) {
                        address = addres.getAddressLine(0) + addres.getAddressLine(1);
                    } else if (a >= 0) {
                        address = addres.getAddressLine(0);
                    } else {
                        address = "";
                    }

                    if (!TextUtils.isEmpty(address)) {
                        addMyLocationMarker(lastLatitude, lastLongitude);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.showTextViewPrompt("获取位置失败");
                }
            } else {
                ToastUtil.showTextViewPrompt("未插卡,暂不支持");
            }

        }
    }

    /**
     * Both callbacks carry requestType through, so the handlers can tell which request the result
     * belongs to.
     */
    private void requestPermissions(int requestType, String... permissions) {
        PermissionsMgr.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {
            @Override
            public void onGranted(List<String> strings) {
                Log.d(TAG, "Permission is Granted:" + strings);
                onGrantedPermission(requestType, strings); //权限处理
            }

            @Override
            public void onDenied(List<String> strings) {
                Log.d(TAG, "Permission is Denied" + strings);
                onDeniedPermission(requestType, strings); //权限不够处理
            }
        });
    }

    /**
     * Shows the location-failure toast once per denied location permission when the request was
     * for location; a null or empty list does nothing.
     */
    private void onDeniedPermission(int requestType, List<String> strings) {
        if (strings == null || strings.size() == 0) {
            return;
        }
        for (String permission : strings) {
            switch (permission) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    if (requestType == TYPE_LOCATION_PERMISSION) {
                        ToastUtil.showTextViewPrompt(getString(R.string.location_fail_check_permission));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //权限处理,有时会允许细化权限
    private void onGrantedPermission(int requestType, List<String> strings) {
        if (strings == null || strings.size() == 0) {
            return;
        }
        for (String permission : strings) {
            switch (permission) {
                // A fine grant alone is not enough here: coarse must also be held before the
                // location is shown, otherwise coarse is requested next.
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        hasPermissionHandler(requestType);
                    } else {
                        requestPermissions(requestType, Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                    break;
                // A coarse grant goes straight to the handler, which only needs coarse; if both
                // permissions arrive together, the handler can run twice.
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    hasPermissionHandler(requestType);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Location branch of the grant flow. It repeats checkLocation's provider choice and cached-fix
     * lookup, but it needs only coarse permission and re-requests coarse when it is missing.
     * Request codes other than the location one are ignored.
     */
    private void hasPermissionHandler(int requestType) {
        switch (requestType) {
            case TYPE_LOCATION_PERMISSION:
                boolean hasPermission_location = hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (hasPermission_location) {
                    double lastLatitude = 0;
                    double lastLongitude = 0;
                    //显示当前位置
                    if (ChatManager.getInstance().mMessageLocationListener == null) {
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (locationManager != null) {
                            List<String> providers = locationManager.getProviders(true);
                            String locationProvider;
                            if (providers == null) {
                                ToastUtil.showTextViewPrompt("未插卡,暂不支持");
                                return;
                            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                                //如果是Network
                                locationProvider = LocationManager.NETWORK_PROVIDER;
                            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                                //如果是GPS
                                locationProvider = LocationManager.GPS_PROVIDER;
                            } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                                //如果是PASSIVE
                                locationProvider = LocationManager.PASSIVE_PROVIDER;
                            } else {
                                locationProvider = "";
                            }

                            if (!TextUtils.isEmpty(locationProvider)) {
                                //获取当前定位权限
                                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                                    // Reached only when at least one location permission is
                                    // granted, matching the guard in checkLocation.
                                    Location location = locationManager.getLastKnownLocation(locationProvider);
                                    if (location != null) {
                                        lastLongitude = location.getLongitude();
                                        lastLatitude = location.getLatitude();

                                        addMyLocationMarker(lastLatitude, lastLongitude);
                                    }
                                }

                            }
                        }
                    }
                } else {
                    // Asks again for coarse with the same request code, so the result returns to
                    // onGrantedPermission or onDeniedPermission.
                    requestPermissions(requestType, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle override forwards its event to the map view; start, resume, stop and low
        // memory notify it after calling super.
        mBaseMapView.activityStatus(MapInterface.ActivityStatus.ONRESUME);
    }

    @Override
    public void onPause() {
        // Pause and destroy notify the map before calling super, the reverse of the other
        // overrides.
        mBaseMapView.activityStatus(MapInterface.ActivityStatus.ONPAUSE);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mBaseMapView.activityStatus(MapInterface.ActivityStatus.ONDESTROY);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        mBaseMapView.activityStatus(MapInterface.ActivityStatus.ONSTART);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBaseMapView.activityStatus(MapInterface.ActivityStatus.ONSTOP);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mBaseMapView.activityStatus(MapInterface.ActivityStatus.ONLOWMEMORY);
    }

}
