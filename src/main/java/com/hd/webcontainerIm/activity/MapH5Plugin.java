/*
 * Serves two page requests for the address picker. onPrepare registers both action names so the
 * base plugin passes them to handleEvent. getSelectedAddress replies through callJs with the
 * coordinates stored by setSelectedAddress. getAddressInfoV2 parses the page's chosen place and
 * hands it to the LocationListener without replying.
 */
package com.hd.webcontainerIm.activity;

import android.content.Intent;
import android.util.Log;

import com.hd.webcontainerIm.datamodel.HdH5Plugin;
import com.hd.webcontainerIm.model.HdJsBean;

import java.util.List;

import org.json.JSONObject;

public class MapH5Plugin extends HdH5Plugin {

    private final String FILTER_NAME_SELECTADDRESS = "getSelectedAddress";

    private final String FILTER_NAME_ADDRESSINFO = "getAddressInfoV2";

    private LocationBean mLocationBean;

    public LocationListener mLocationListener;

    @Override
    public void onPrepare(List<String> actionFilter) {
        super.onPrepare(actionFilter);
        // HdH5Plugin.handle calls this before checking each request, so only these two actions
        // reach handleEvent.
        actionFilter.add(FILTER_NAME_SELECTADDRESS);
        actionFilter.add(FILTER_NAME_ADDRESSINFO);
    }

    @Override
    public void onActivityReslut(int requestCode, int resultCode, Intent data) {
        super.onActivityReslut(requestCode, resultCode, data);
    }

    @Override
    public void handleEvent(String action, String param) {
        super.handleEvent(action, param);
        Log.d("TestH5Plugin", "handleEvent---action：" + action + ",param：" + param);
        switch (action) {
            case FILTER_NAME_SELECTADDRESS:
                // Without an earlier setSelectedAddress call no reply is sent and the request
                // stays stored in the base plugin.
                if (mLocationBean != null) {
                    HdJsBean.ParamsBean<LocationBean> paramsBean = new HdJsBean.ParamsBean<>();
                    paramsBean.setCode("0");
                    paramsBean.setMsg(FILTER_NAME_SELECTADDRESS);
                    paramsBean.setData(mLocationBean);

                    // The reply sent has code "0", msg "getSelectedAddress::ok" and the stored
                    // LocationBean as data.
                    paramsBean.setMsg(action + "::ok");
                    callJs(action, paramsBean);
                }
                break;
            case FILTER_NAME_ADDRESSINFO:
                try {
                    // param must be JSON with "detail", "lat", "lnt" and "addressShort". Bad JSON
                    // or a missing key throws, the exception is logged, and the listener is not
                    // called.
                    JSONObject jsonObject = new JSONObject(param);
                    String address = jsonObject.getString("detail");

                    double latitude = jsonObject.getDouble("lat");
                    double longitude = jsonObject.getDouble("lnt");
                    // A coordinate of exactly 0 drops the event: lat 0 with lnt 120 calls no
                    // listener and throws nothing.
                    if (latitude != 0 && longitude != 0) {
                        String shortAddress = jsonObject.getString("addressShort");
                        if (mLocationListener != null) {
                            // Longitude is passed before latitude, matching the LocationListener
                            // signature.
                            mLocationListener.onClick(address, shortAddress, longitude, latitude);
                        }
                    }
                } catch (Exception e) {
                    Log.e("TestH5Plugin", "handleEvent---invalid param for " + action, e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the bean on first use and overwrites both coordinates on later calls.
     */
    public void setSelectedAddress(double latitude, double longitude) {
        if (mLocationBean == null) {
            mLocationBean = new LocationBean();
        }
        mLocationBean.setLatitude(latitude);
        mLocationBean.setLongitude(longitude);
    }

    /**
     * Non-static with a private constructor, so only MapH5Plugin creates it; it is the data of the
     * getSelectedAddress reply.
     */
    public class LocationBean {
        private double latitude;

        private double longitude;

        private LocationBean() {
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    public void setLocationListener(LocationListener listener) {
        this.mLocationListener = listener;
    }

    /**
     * Receives one chosen place per valid getAddressInfoV2 event; if no listener is set, the event
     * is ignored.
     */
    public interface LocationListener {
        void onClick(String address, String shortAddress, double longitude, double latitude);
    }
}
