/*
 * Wraps a pluggable map implementation taken from MapConfig and adds marker bookkeeping, batched
 * marker loading and an optional overlay view that takes over pan and zoom gestures. Markers added
 * through addMarker are cached in a list and in a map from marker object to PointInfoBean, so they
 * can later be found, deduplicated, hidden or removed. addMarkers splits large lists into batches
 * posted on this view with growing delays, and each RunnableAddPoints adds, shows and reports its
 * batch. Pending batches are cancelled when new markers arrive or the view detaches. Most calls
 * expect the implementation to be ready, which isInit and setInitListener expose.
 */
package com.fenmemex.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseMapView extends ConstraintLayout {

    private final String TAG = BaseMapView.class.getSimpleName();
    /**
     * Fetched once in initView; every map operation below goes through it.
     */
    private MapInterface mMapInterface;

    //add Points
    /**
     * 一次最多加载数均
     **/
    private int MAX_POINT_SIZE = 30;
    /**
     * 一次最多加载数量每次的延迟时间
     **/
    private int DELAYMILLIS = 4 * 1000;
    /**
     * Collects every line object that drawLine returns.
     */
    private final List<Object> mLinePointList = new ArrayList<>();
    /**
     * Cache of the markers added by addMarker, searched linearly with isSamePoint to find
     * duplicates; the my-location point is never put here, so removeAllMarker and showAllMarkers
     * leave it alone.
     */
    private final List<PointInfoBean> pointInfoBeanList = new ArrayList<>();
    /**
     * Maps a marker object back to its PointInfoBean; unlike the list, it also holds the
     * my-location marker.
     */
    private final HashMap<Object, PointInfoBean> mObjectPointInfoBeanHashMap = new HashMap<>();
    /**
     * Every batch posted since the last cancel, kept so that removeAllAddPointsPost can unschedule
     * them; entries are dropped only by that method's clear.
     */
    private final List<RunnableAddPoints> mRunnableAddPointsList = new ArrayList<>();

    //Marker
    private Object lastSelectedmarker;

    //myLocation
    private Object mLocationMarker;
    /**
     * Created anew on each addMyLocation call with non-zero coordinates.
     */
    private PointInfoBean mMyLocationPointInfoBean;

    //listener
    private MoveListener mMoveListener;
    public AddPointsListener mAddPointsListener;
    protected IconLoadCallBack mIconLoadCallBack;//called for each point added by addMarkers

    /**
     * Set on detach and never reset, so any batch that runs afterwards returns without touching
     * the map.
     */
    private boolean mOnDetachedFromWindow = false;

    public BaseMapView(@NonNull Context context) {
        // Each constructor chains down and calls initView again, but the null check in initView
        // makes every call after the first do nothing.
        this(context, null);
        initView(context);
    }

    public BaseMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context);
    }

    public BaseMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (mMapInterface == null) {
            mMapInterface = MapConfig.getInstance().getMapImpl();
            // The implementation supplies its own layout, which is inflated, added to this view
            // and then handed back to the implementation.
            View view = LayoutInflater.from(context).inflate(mMapInterface.getLayoutId(), null);
            addView(view);
            mMapInterface.initView(view);
            // Looks up the optional gesture overlay inside that layout.
            initCenterGesturesView(view);
        }
    }

    public boolean isInit() {
        // Only an initStatus of 1 counts as ready; until then addMarker returns null.
        return mMapInterface.initStatus() == 1;
    }

    public void setMaxPointSize(int size) {
        this.MAX_POINT_SIZE = size;
    }

    public void setAddPointsWaitingTime(int delayMillis) {
        this.DELAYMILLIS = delayMillis;
    }


    public interface AddPointsListener {
        void load(List<PointInfoBean> pointInfoBeans);
    }

    public interface IconLoadCallBack {
        void load(Object object);
    }

    public void setAddPointsListener(AddPointsListener addPointsListener) {
        this.mAddPointsListener = addPointsListener;
    }

    /**
     * When true, the overlay drives pan and zoom and reports move events itself, so
     * setMoveListener drops the map's own move events.
     */
    boolean mCenterPointGesturesEnable = false;

    public void setMoveListener(MoveListener moveListener) {
        this.mMoveListener = moveListener;
        // Wraps the caller's listener so that map-side moveStart and moveIdle reach it only while
        // center gestures are off, which keeps them from doubling the overlay's onDown and onUp
        // events.
        this.mMapInterface.setMoveListener(new MapInterface.MoveListener() {

            @Override
            public void moveIdle() {
                if (!mCenterPointGesturesEnable) {
                    if (mMoveListener != null) {
                        mMoveListener.moveIdle();
                    }
                }
            }

            @Override
            public void moveStart() {
                if (!mCenterPointGesturesEnable) {
                    if (mMoveListener != null) {
                        mMoveListener.moveStart();
                    }
                }
            }
        });

    }


    public void activityStatus(MapInterface.ActivityStatus activityStatus) {
        mMapInterface.onActivityStatus(activityStatus);
    }

    public void initMap(Bundle savedInstanceState) {
        mMapInterface.initMap(savedInstanceState);
    }

    public void setInitListener(InitListener initListener) {
        // If the map is already ready, the listener runs at once; otherwise it runs from the map's
        // ready callback.
        if (isInit()) {
            if (initListener != null) {
                initListener.init();
            }
        } else {
            mMapInterface.setMapListener(() -> {
                if (initListener != null) {
                    initListener.init();
                }
                // init view
                if (igv_gestures != null) {
                    // One second after the map reports ready, the overlay is shown or hidden and
                    // given the map's max, min and current zoom.
                    igv_gestures.postDelayed(() -> {
                        initCenterGesturesConfig();
                    },1000);
                }
            });
        }
    }

    public void setMarkerListener(MarkerListener mMarkerListener) {
        this.setMarkerListener(mMarkerListener, false);
    }

    public void setMarkerListener(MarkerListener mMarkerListener, boolean isUseDefalut) {
        // The flag is returned from the point listener on every click; the one-argument overload
        // passes false.
        mMapInterface.setPointListener(object -> {
            if (mMarkerListener != null) {
                mMarkerListener.onClick(object);
            }
            return isUseDefalut;
        });
    }

    public interface MoveListener {
        void moveStart();

        void moveIdle();
    }

    public interface MarkerListener {
        void onClick(Object object);
    }

    public interface InitListener {
        void init();
    }

    public void changeLanguage(MapInterface.Language language) {
        mMapInterface.changeLocale(language);
    }

    public void moveMap(double latitude, double longitude) {
        mMapInterface.moveMap(latitude, longitude, false);
    }

    public void moveMap(double latitude, double longitude, boolean animate) {
        mMapInterface.moveMap(latitude, longitude, animate);
    }

    public void moveMap(double latitude, double longitude, boolean animate, float offsetX, float offsetY) {
        if (mMapInterface != null) {
            mMapInterface.moveMap(latitude, longitude, animate, offsetX, offsetY);
        }
    }

    public void setZoom(int zoom) {
        mMapInterface.setZoom(zoom);
    }

    public void removePoint(Object object) {
        mMapInterface.removePoint(object);
    }

    public void removeMarker(Object object) {
        // Removes the marker from the map and from both caches; the loop breaks right after the
        // list removal, so the for-each iterator never advances over the changed list.
        this.removePoint(object);
        mObjectPointInfoBeanHashMap.remove(object);
        for (PointInfoBean pb : pointInfoBeanList) {
            if (pb.getPointObject().equals(object)) {
                pointInfoBeanList.remove(pb);
                break;
            }
        }
    }

    public void showMarker(Object object, boolean isShow) {
        mMapInterface.showPoint(object, isShow);
    }

    /**
     * 样式 已selected 或 选择类型的时候调用
     *
     * @param object
     * @param bitmap
     */
    public void updateMarker(Object object, Bitmap bitmap) {
        mMapInterface.setPointIcon(object, bitmap);
    }

    public void indexPointToTop(Object object) {
        mMapInterface.indexPointToTop(object);
    }

    /**
     * remove all markers except the selected one
     */
    public void removeAllMarker() {
        // The selected marker is resolved through the hash map, so selection protects only markers
        // that have an entry there.
        PointInfoBean selectPointInfoBean = null;
        if (lastSelectedmarker != null) {
            selectPointInfoBean = getPointInfoBean(lastSelectedmarker);
        }

        List<PointInfoBean> removeInfoBeans = new ArrayList<>();

        // This first pass removes each marker from the map and the hash map but only collects the
        // list entries, since removing from pointInfoBeanList inside this loop would throw
        // ConcurrentModificationException; an exception on one point skips just that point.
        for (PointInfoBean pointInfoBean : pointInfoBeanList) {
            try {
                // keep the selected marker
                if (selectPointInfoBean != null && isSamePoint(selectPointInfoBean, pointInfoBean)) {
                    continue;
                }
                Object object = pointInfoBean.getPointObject();
                // 移除
                mObjectPointInfoBeanHashMap.remove(object);
                removePoint(object);
                // remove object
                removeInfoBeans.add(pointInfoBean);
            } catch (Exception ignored) {
            }
        }
        // This second pass deletes each collected entry by point equality, stopping at the first
        // match for each entry.
        for (PointInfoBean object : removeInfoBeans) {
            for (PointInfoBean info : pointInfoBeanList) {
                if (isSamePoint(info, object)) {
                    pointInfoBeanList.remove(info);
                    break;
                }
            }
        }
    }


    public void showAllMarkers(boolean isShow) {
        for (PointInfoBean pointInfoBean : pointInfoBeanList) {
            mMapInterface.showPoint(pointInfoBean.getPointObject(), isShow);
        }
    }

    public boolean isSamePoint(PointInfoBean p1, PointInfoBean p2) {
        if (p1 == null || p2 == null) {
            return false;
        }
        // Points match when their latitudes and longitudes have the same string form and their
        // addresses are equal; for example, doubles written as 22.5 and 22.50 both print as "22.5"
        // and match.
        if (("" + p1.getLatitude()).equals("" + p2.getLatitude()) && ("" + p1.getLongitude()).equals("" + p2.getLongitude()) && p1.getAddress().equals(p2.getAddress())) {
            Log.d(TAG, "-------Same------true");
            return true;
        }
        Log.d(TAG, "-------Same------false");
        return false;
    }

    /**
     * 仅仅是改变结构，跟样式无关
     */
    public void setSelectPoint(Object object) {
        // Only records the object; the icon has to be changed separately through updateMarker.
        lastSelectedmarker = object;
    }

    /**
     * Schedules markers in batches of MAX_POINT_SIZE spaced DELAYMILLIS apart; an empty or null
     * list returns before anything is cancelled or scheduled.
     */
    public void addMarkers(final List<PointInfoBean> pointInfoBeanList, boolean isShow, IconLoadCallBack callBack) {
        if (pointInfoBeanList == null || pointInfoBeanList.isEmpty()) {
            return;
        }

        // Stored in a field, so every batch reads the callback set by the latest call.
        this.mIconLoadCallBack = callBack;
        // Batches from an earlier call are cancelled before new ones are scheduled.
        removeAllAddPointsPost();
        if (pointInfoBeanList.size() <= MAX_POINT_SIZE) {
            // A list of at most MAX_POINT_SIZE points goes out as one batch after 1 ms.
            postAddPoints(pointInfoBeanList, isShow, 1L);
            return;
        }

        List<PointInfoBean> pointInfoBeans = new ArrayList<>();
        int delaySize;
        for (int index = 0; index < pointInfoBeanList.size(); index++) {
            pointInfoBeans.add(pointInfoBeanList.get(index));
            // Example with MAX_POINT_SIZE 30, DELAYMILLIS 4000 and 70 points: at index 30 the
            // batch holding indices 0 to 30 is posted with delay 0, at index 60 the batch with
            // indices 31 to 60 goes with 4000 ms, and indices 61 to 69 are posted below.
            if (index != 0 && index % MAX_POINT_SIZE == 0) {
                delaySize = DELAYMILLIS * (index / MAX_POINT_SIZE);
                Log.d("addPoints", "index:" + index + "-------post:" + index % MAX_POINT_SIZE + "--------delaySize:" + delaySize);
                postAddPoints(pointInfoBeans, isShow, delaySize - DELAYMILLIS);
                pointInfoBeans = new ArrayList<>();
            }
        }
        // post the points left after the last full batch
        if (!pointInfoBeans.isEmpty()) {
            // The delay uses integer division of the last index, so leftover points follow the
            // last full batch by one interval; in the 70-point example this is 4000 * (69 / 30) =
            // 8000 ms.
            postAddPoints(pointInfoBeans, isShow, (long) DELAYMILLIS * ((pointInfoBeanList.size() - 1) / MAX_POINT_SIZE));
        }
    }


    private void postAddPoints(List<PointInfoBean> pointInfoBeans, boolean isShow, final long delayMillis) {
        RunnableAddPoints runnableAddPoints = new RunnableAddPoints(pointInfoBeans, isShow);
        // Tracked so that it can be cancelled later.
        mRunnableAddPointsList.add(runnableAddPoints);
        // Queued on this view's message queue, so each batch runs on the UI thread.
        postDelayed(runnableAddPoints, delayMillis);
    }

    public class RunnableAddPoints implements Runnable {
        List<PointInfoBean> mPointInfoBeans;
        boolean mIsShow;

        public RunnableAddPoints(List<PointInfoBean> pointInfoBeans, boolean isShow) {
            this.mPointInfoBeans = pointInfoBeans;
            this.mIsShow = isShow;
        }

        @Override
        public void run() {
            // Skips the whole batch once the view has detached.
            if (mOnDetachedFromWindow) {
                Log.d("runnableAddPoints", "mOnDetachedFromWindow-------block");
                return;
            }
            //1.添加数据
            Log.d("runnableAddPoints", "size:" + mPointInfoBeans.size() + "-------start");
            Object result;
            for (PointInfoBean pb : mPointInfoBeans) {
                // addMarker returns the existing marker for a duplicate point and null while the
                // map is not ready.
                result = addMarker(pb);

                if (mIconLoadCallBack != null) {
                    //动态改变头像
                    mIconLoadCallBack.load(result);
                }

                // The icon callback receives the result even when it is null, but only a non-null
                // marker is shown or hidden.
                if (result != null) {
                    mMapInterface.showPoint(result, mIsShow);
                }
            }
            //回调接口，请求根据上方添加完后，再加载头像
            //根据添加的点集合回调
            if (mAddPointsListener != null) {
                // Reports the whole batch, including any points that got no marker.
                mAddPointsListener.load(mPointInfoBeans);
            }
            Log.d("runnableAddPoints", "size:" + mPointInfoBeans + "-------end");
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marks the view as detached, cancels pending batches, then lets the implementation and
        // the MapConfig singleton release their resources.
        mOnDetachedFromWindow = true;
        removeAllAddPointsPost();
        mMapInterface.onDetachedFromWindow();
        MapConfig.getInstance().release();
    }

    //移除下次加载点方法
    private void removeAllAddPointsPost() {
        if (mRunnableAddPointsList == null || mRunnableAddPointsList.isEmpty()) {
            return;
        }
        // Each posted runnable is unscheduled by identity before the list is emptied.
        for (RunnableAddPoints runnableAddPoints : mRunnableAddPointsList) {
            if (runnableAddPoints != null) {
                removeCallbacks(runnableAddPoints);
            }
        }
        mRunnableAddPointsList.clear();
    }

    public Object addMarker(PointInfoBean locationInfo) {
        // While the map is not ready, nothing is added or cached and the caller gets null.
        if (!isInit()) {
            return null;
        }
        // is exit
        Object object = getPonitObject(locationInfo);
        // A matching cached point returns its existing marker, so adding the same point twice
        // creates only one marker.
        if (object != null) {
            Log.d(TAG, "isExitMarker:" + locationInfo.getAddress());
            return object;
        }
        Object mMarker = addMapPoint(locationInfo);
        // Stores the marker on the bean so that later lookups and removals can reach it.
        locationInfo.setPointObject(mMarker);
        // add hashMap
        mObjectPointInfoBeanHashMap.put(mMarker, locationInfo);
        //添加缓存集合
        pointInfoBeanList.add(locationInfo);
        return mMarker;
    }

    private Object addMapPoint(PointInfoBean locationInfo) {
        return mMapInterface.addPoint(locationInfo);
    }

    public PointInfoBean getPointInfoBean(Object object) {
        if (object == null) {
            return null;
        }
        return mObjectPointInfoBeanHashMap.get(object);
    }

    public Object getPonitObject(PointInfoBean pointInfoBean) {
        Log.d(TAG, "getPonitObject------size-----" + pointInfoBeanList.size());
        // A linear scan, so each addMarker costs time in proportion to the number of cached
        // markers.
        for (PointInfoBean info : pointInfoBeanList) {
            if (info != null) {
                if (isSamePoint(info, pointInfoBean)) {
                    Log.d(TAG, "------pointInfoBeanSelect-----");
                    if (info.getPointObject() != null) {
                        Log.d(TAG, "------markerSelect-----");
                        return info.getPointObject();
                    }
                }
            }
        }
        return null;
    }

    public Object getLastPointObject() {
        return lastSelectedmarker;
    }

    public PointInfoBean getMyLocation() {
        return mMyLocationPointInfoBean;
    }

    public Object addMyLocation(double lat, double lng, Bitmap myLocationIcon) {
        // A zero latitude or longitude is treated as having no fix and keeps the current marker,
        // which is null before the first fix.
        if (lat == 0 || lng == 0) {
            return mLocationMarker;
        }
        // The old marker is removed from the map and the hash map before the new one is made.
        removePoint(mLocationMarker);
        mObjectPointInfoBeanHashMap.remove(mLocationMarker);
        mMyLocationPointInfoBean = new PointInfoBean();
        mMyLocationPointInfoBean.setLatitude(lat);//要标注的点的地理纬度
        mMyLocationPointInfoBean.setLongitude(lng);//要标注的点的地理经度(分别对应参数画到地图上的坐标单位是度)
        mMyLocationPointInfoBean.setDefalutIcon(myLocationIcon);

        mLocationMarker = addMapPoint(mMyLocationPointInfoBean);
        // Raised above the other markers.
        indexPointToTop(mLocationMarker);

        mMyLocationPointInfoBean.setPointObject(mLocationMarker);
        // add hashMap
        mObjectPointInfoBeanHashMap.put(mLocationMarker, mMyLocationPointInfoBean);
        return mLocationMarker;
    }

    public List<Double> getMapCenterLatLng() {
        return mMapInterface.getMapCenterLatLng();
    }

    public List<Double> getMapLeftLatLng() {
        return mMapInterface.getMapLeftLatLng();
    }

    public List<Double> getMapRightLatLng() {
        return mMapInterface.getMapRightLatLng();
    }

    public Object drawLine(List<PointInfoBean> object, Paint mPaint) {
        Object mLineObject = mMapInterface.drawLine(object, mPaint);
        mLinePointList.add(mLineObject);
        return mLineObject;
    }

    public boolean delLine(Object object) {
        return mMapInterface.delLine(object);
    }

    public interface OnMapClickListener {
        void onMapClick(PointInfoBean pointInfoBean);
    }

    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        // The method reference is bound immediately, so a null listener throws
        // NullPointerException here.
        mMapInterface.setOnMapClickListener(onMapClickListener::onMapClick);
    }

    public Point toScreenLocation(double lat, double lng, boolean isOut) {
        return mMapInterface.toScreenLocation(lat, lng, isOut);
    }


    //----------------------------------------------------------------------------------------------
// MARK: - 手动管理中心点手势

    PhotoView igv_gestures;

    private void initCenterGesturesView(View view) {
        // The overlay is optional; if the layout lacks this id, every gesture method below does
        // nothing.
        igv_gestures = view.findViewById(R.id.igv_gestures);
        if (igv_gestures == null) {
            return;
        }

        checkCenterPointGesturesEnable();

        // Touch down and touch up on the overlay become moveStart and moveIdle for the caller,
        // whatever the flag.
        igv_gestures.setActionCallBack(new PhotoView.ActionCallBack() {
            @Override
            public void onDown() {
                if (mMoveListener != null) {
                    mMoveListener.moveStart();
                }
            }

            @Override
            public void onUp() {
                if (mMoveListener != null) {
                    mMoveListener.moveIdle();
                }
            }
        });

        // Pinch, drag and double tap on the overlay are forwarded to the map as zoom and move
        // calls.
        igv_gestures.mScaleInterface = new PhotoView.ScaleInterface() {
            @Override
            public void scale(float scale) {
                if (mMapInterface != null) {
                    mMapInterface.setZoom(scale, 1);
                }
            }

            @Override
            public void scaleBy(float scale) {
                if (mMapInterface != null) {
                    mMapInterface.setZoomBy(scale, 1);
                }
            }

            @Override
            public void move(float x, float y) {
                if (mMapInterface != null) {
                    mMapInterface.moveBy(x, y);
                }
            }

            @Override
            public void doubleTap(float scale) {
                if (mMapInterface != null) {
                    // A double tap zooms only while the target does not exceed the map's maximum
                    // zoom.
                    if (scale <= mMapInterface.maxZoom()) {
                        // animate 300
                        mMapInterface.setZoom(scale, 300);
                    }
                }
            }
        };

    }

    private void initCenterGesturesConfig() {
        checkCenterPointGesturesEnable();
        // Feeds the overlay the map's zoom range and current zoom so that its scaling starts in
        // step with the map.
        if (igv_gestures != null) {
            // init config
            igv_gestures.initScaleData(mMapInterface.maxZoom(), mMapInterface.minZoom(), mMapInterface.currentZoom());
        }
    }

    /**
     * Turning gestures on shows the overlay and reloads its zoom data; turning them off only hides
     * it.
     */
    public void setCenterPointGesturesEnable(boolean centerPointGesturesEnable) {
        this.mCenterPointGesturesEnable = centerPointGesturesEnable;
        checkCenterPointGesturesEnable();
        if (this.mCenterPointGesturesEnable) {
            initCenterGesturesConfig();
            initCenterGesturesConfig();
        }
    }

    private void checkCenterPointGesturesEnable() {
        if (igv_gestures != null) {
            // Visibility follows the flag, so the overlay takes touches only while center gestures
            // are enabled.
            igv_gestures.setVisibility(mCenterPointGesturesEnable ? View.VISIBLE : View.GONE);
        }
    }

}
