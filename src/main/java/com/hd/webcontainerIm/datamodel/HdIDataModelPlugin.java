/*
 * Lets a plugin take a page request and return the LiveData on which its replies appear.
 */
package com.hd.webcontainerIm.datamodel;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.hd.webcontainerIm.model.HdJsBean;

/**
 * 插件接口
 */
public interface HdIDataModelPlugin {
    MutableLiveData handle(MutableLiveData mActResultBeanMutableLiveData, Activity activity, HdJsBean jsbean);
}
