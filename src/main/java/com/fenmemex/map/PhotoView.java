/*
 * Feeds every touch to a scale detector and a gesture detector and always consumes it, so views
 * beneath receive no touches. Both detectors report through mScaleInterface, while mActionCallBack
 * hears only the finger going down and going up or being cancelled. The view tracks its own zoom
 * level, clamped to the range set by initScaleData. Until initScaleData runs, the minimum, maximum
 * and current levels are all 0, so pinching keeps the level at 0.
 */
package com.fenmemex.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 中心点手势层：盖在地图上，把拖动、双指缩放、双击转成地图的移动和缩放（地图本身的手势被挡住）
 */
public class PhotoView extends View {

    ScaleInterface mScaleInterface;
    private ActionCallBack mActionCallBack;

    private float mMaxZoom;
    private float mMinZoom;
    private float mCurrentZoom;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored while a pinch is in progress, so two-finger gestures only
                // zoom.
                if (mScaleInterface != null && !mScaleGestureDetector.isInProgress()) {
                    mScaleInterface.move(distanceX, distanceY);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScaleInterface != null) {
                    // The callback gets current + 1 without clamping, while the stored level is
                    // clamped; for example, with max 19 and current 19, doubleTap receives 20 but
                    // mCurrentZoom stays 19.
                    mScaleInterface.doubleTap(mCurrentZoom + 1);
                    mCurrentZoom = Math.min(mCurrentZoom + 1, mMaxZoom);
                }
                return true;
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // 缩放比例 2 倍 = 地图一级
                float zoom = mCurrentZoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2));
                // getScaleFactor is the change since the last event, so the steps add up over a
                // pinch. For example, at level 15 with range 3–20, a factor of 2 gives 15 +
                // log2(2) = 16 and a factor of 0.5 gives 14; results outside the range are
                // clamped.
                mCurrentZoom = Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
                if (mScaleInterface != null) {
                    mScaleInterface.scale(mCurrentZoom);
                }
                return true;
            }
        });
    }

    public void setActionCallBack(ActionCallBack actionCallBack) {
        this.mActionCallBack = actionCallBack;
    }

    public void initScaleData(float maxZoom, float minZoom, float currentZoom) {
        this.mMaxZoom = maxZoom;
        this.mMinZoom = minZoom;
        this.mCurrentZoom = currentZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees each event first, so isInProgress is up to date when onScroll
        // checks it.
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (mActionCallBack != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mActionCallBack.onDown();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mActionCallBack.onUp();
            }
        }
        return true;
    }

    public interface ActionCallBack {
        void onDown();

        void onUp();
    }

    public interface ScaleInterface {
        void scale(float scale);

        void scaleBy(float scale);

        void move(float x, float y);

        void doubleTap(float scale);
    }
}
