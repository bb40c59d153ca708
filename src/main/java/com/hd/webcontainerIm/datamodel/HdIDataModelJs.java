package com.hd.webcontainerIm.datamodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

/**
 * Js 相关，包括
 * 1.注入Js
 * 2.返回Js callBack
 * 3.对url进行编码
 * 4.获得Js 资源文件封装成String返回
 */

public interface HdIDataModelJs {

    /**
     * 加载网页
     *
     * @return {@link MutableLiveData<String> }
     */
    MutableLiveData loadJs();


    /**
     * 返回给HTML Js Callback
     *
     * @param callbackKey key
     * @param paramsBean  参数
     * @return {@link MutableLiveData<String> }
     */
    MutableLiveData setCallBack(String callbackKey, String paramsBean);

    /**
     * 注入Js
     *
     * @return {@link MutableLiveData<String> }
     */
    MutableLiveData callbackInjection(Context context);// 注入

}
