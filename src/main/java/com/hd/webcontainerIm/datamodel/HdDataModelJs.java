package com.hd.webcontainerIm.datamodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Js 相关，包括
 * 1.注入Js
 * 2.返回Js调用Callback
 * 3.对url进行编码
 * 4.获得资源Js
 */
public class HdDataModelJs implements HdIDataModelJs {
    private final static String TAG = "HdDataModelJs";
    private final static boolean DEBUG = false;

    /**
     * One LiveData carries the output of loadJs, callbackInjection and setCallBack. The activity
     * loads each string it receives as a URL. Each value is set on the main thread in turn, so
     * several posted before the main thread runs all reach it.
     */
    private MutableLiveData mCallbackMutableLiveData = new MutableLiveData();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public MutableLiveData loadJs() {
        return mCallbackMutableLiveData;
    }

    @Override
    public MutableLiveData callbackInjection(Context context) {
        String destStr = null;
        try {
            InputStream inputStream = context.getAssets().open("JssdkCallbackInjection.txt");
            destStr = "javascript:" + getString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After a successful read the string always starts with "javascript:", so only a failed
        // open returns early.
        if (destStr == null || "".equals(destStr)) {
            return mCallbackMutableLiveData;
        }
        post(destStr);
        return mCallbackMutableLiveData;
    }

    @Override
    public MutableLiveData setCallBack(String callbackKey, String paramStr) {
        String destStr = null;
        try {
            // The key is JSON-quoted, then URL-encoded; paramStr is URL-encoded as it is. In both
            // "+" becomes "%20" because the javascript: URL would not turn "+" back into a space.
            // For example, key a b gives "a b", then %22a+b%22, then %22a%20b%22.
            destStr = "javascript:window.webViewHost.__callback(" + URLEncoder.encode(JSONObject.quote(callbackKey), "utf-8").replace("+", "%20") + "," + URLEncoder.encode(paramStr, "utf-8").replace("+", "%20") + ")";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If encoding fails, null is posted, and the activity's observer skips it.
        post(destStr);
        return mCallbackMutableLiveData;
    }

    private void post(String value) {
        mMainHandler.post(() -> mCallbackMutableLiveData.setValue(value));
    }

    /**
     * Every line, including the last, gets "\n" appended, so the result always ends in a newline
     * and line endings become "\n".
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
