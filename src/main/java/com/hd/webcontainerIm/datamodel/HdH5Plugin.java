/*
 * Base for plugins that answer custom page requests. handle registers a subclass's action names
 * through onPrepare, keeps each matching request, starts watching the activity-result LiveData and
 * passes the action to handleEvent. The subclass later replies through callJs, which posts the
 * request with its reply to the LiveData that handle returns. Requests whose action is not
 * registered are not stored and get the same LiveData back.
 */
package com.hd.webcontainerIm.datamodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.hd.webcontainerIm.model.HdActResultBean;
import com.hd.webcontainerIm.model.HdJsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * H5Plugin
 * 处理H5 自定义的method
 */
public class HdH5Plugin implements HdIDataModelPlugin {

    /**
     * All replies of this plugin are set here as HdJsBean, each in turn on the main thread.
     */
    private MutableLiveData mutableLiveData = new MutableLiveData();

    private List<String> mActionFilter = new ArrayList<>();

    private List<HdJsBean> mJsBeanList = new ArrayList<>();

    private MutableLiveData mActResultBeanMutableLiveData;

    /**
     * Delivers one activity result to onActivityReslut and then removes itself, so each
     * registration sees at most one result.
     */
    private Observer onActReslutObserver = new Observer<HdActResultBean>() {
        @Override
        public void onChanged(HdActResultBean actResultBean) {
            onActivityReslut(actResultBean.getRequestCode(), actResultBean.getResultCode(), actResultBean.getData());

            mActResultBeanMutableLiveData.removeObserver(this);
        }
    };

    @Override
    public MutableLiveData handle(MutableLiveData mActResultBeanMutableLiveData, Activity activity, HdJsBean jsBean) {
        onPrepare(mActionFilter);
        if (!isExitFilter(jsBean)) return mutableLiveData;
        // callJs answers the earliest stored request with a matching action and drops it.
        mJsBeanList.add(jsBean);
        this.mActResultBeanMutableLiveData = mActResultBeanMutableLiveData;
        // observeForever must run on the main thread, so registration is posted through the
        // activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HdH5Plugin.this.mActResultBeanMutableLiveData.observeForever(onActReslutObserver);
            }
        });
        handleEvent(jsBean.getAction(), jsBean.getParam());
        return mutableLiveData;
    }

    private boolean isExitFilter(HdJsBean jsBean) {
        for (String action : mActionFilter) {
            if (action.equals(jsBean.getAction())) {
                return true;
            }
        }
        return false;
    }

    private HdJsBean getJsBean(String action) {
        for (HdJsBean hdJsBean : mJsBeanList) {
            if (hdJsBean.getAction().equals(action)) {
                return hdJsBean;
            }
        }
        return null;
    }

    /**
     * With no stored request for the action, nothing is sent. setValue must run on the main
     * thread, so the update is posted and callJs can be called off it.
     */
    public void callJs(String action, HdJsBean.ParamsBean params) {
        HdJsBean jsBean = getJsBean(action);
        if (jsBean == null) return;
        mJsBeanList.remove(jsBean);
        jsBean.setParamsBean(params);
        new Handler(Looper.getMainLooper()).post(() -> mutableLiveData.setValue(jsBean));
    }

    /**
     * Hook for subclasses to add their action names; handle calls it on every request before
     * filtering.
     */
    public void onPrepare(List<String> actionFilter) {
    }

    public void onActivityReslut(int requestCode, int resultCode, Intent data) {
    }

    public void handleEvent(String action, String param) {
    }
}
