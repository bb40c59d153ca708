/*
 * Bridges a web page and native code: messages sent from JavaScript become HdJsBean requests,
 * which are run either one at a time (serial) or alongside others (parallel), and their results
 * are returned to the page. addJsInterface publishes a JsCallAndroid bridge object.
 * JsCallAndroid.postMessage decodes each message and posts the bean on jsCallAndroid() on the main
 * thread. The observing activity then calls takeAction, which queues the bean and hands actions
 * not matched by the switch to the plugin. businessHandleJsBean waits for the plugin's result,
 * sends the callback to the page, removes the bean and re-posts the next serial bean. setPlugin
 * must run before takeAction, or plugin actions stop after being queued.
 */
package com.hd.webcontainerIm.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.hd.webcontainerIm.datamodel.HdDataModelJs;
import com.hd.webcontainerIm.datamodel.HdH5Plugin;
import com.hd.webcontainerIm.datamodel.HdIDataModelJs;
import com.hd.webcontainerIm.datamodel.HdIDataModelPlugin;
import com.hd.webcontainerIm.model.HdActResultBean;
import com.hd.webcontainerIm.model.HdJsBean;
import com.hd.webcontainerIm.model.HdWVBean;
import com.hd.webcontainerIm.view.HdContainerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HdContainerViewModel extends ViewModel {
    public static final String FUNCTION_CHECKJSAPI = "checkJsApi";
    public static final String FUNCTION_CHOOSEIMAGE = "chooseImage";
    public static final String FUNCTION_CLICKDOCUMENTTITLE = "clickDocumentTitle";
    public static final String FUNCTION_CLICKLEFTMENU = "clickLeftMenu";
    public static final String FUNCTION_CLICKRIGHTMENU = "clickRightMenu";
    public static final String FUNCTION_CLOSEWINDOW = "closeWindow";
    public static final String FUNCTION_DOWNLOADIMAGE = "downloadImage";
    public static final String FUNCTION_GETCONTACTS = "getContacts";
    public static final String FUNCTION_GETLOCALIMGDATA = "getLocalImgData";
    public static final String FUNCTION_GETLOCATION = "getLocation";
    public static final String FUNCTION_GETUSERDEVICE = "getUserDevice";
    public static final String FUNCTION_HIDERIGHTMENU = "hideRightMenu";
    public static final String FUNCTION_ONSEARCHBEACONS = "onSearchBeacons";
    public static final String FUNCTION_OPENADDRESS = "openAddress";
    public static final String FUNCTION_OPENLOCATION = "openLocation";
    public static final String FUNCTION_PREVIEWIMAGE = "previewImage";
    public static final String FUNCTION_SCANQRCODE = "scanQRCode";
    public static final String FUNCTION_SHAREFACEBOOK = "shareFacebook";
    public static final String FUNCTION_SHAREMORE = "shareMore";
    public static final String FUNCTION_SHOWRIGHTMENU = "showRightMenu";
    public static final String FUNCTION_UPLOADIMAGE = "uploadImage";
    /**
     * Name sent alongside the bridge object in the HdWVBean that addJsInterface publishes.
     */
    private static final String INJECTION_NAME = "kWHScriptHandlerName";
    private static final boolean DEBUG = true;
    private static final String TAG = HdContainerViewModel.class.getSimpleName();
    private MutableLiveData mJsCallAndroidMutableLiveData;
    private MutableLiveData mWVBeanMutableLiveDataJsInterface;
    /**
     * Serial beans in arrival order; the head is the one running, and later ones wait until its
     * result removes it.
     */
    private List<HdJsBean> mActionSerialList;
    /**
     * Beans being handled in parallel, kept only so duplicates can be detected and the entry
     * removed when its result arrives.
     */
    private List<HdJsBean> mActionParallelList;
    /**
     * Only the keys matter: isSerial checks membership, so the Boolean values are never read.
     */
    private Map<String, Boolean> mActionSerials;
    private HdIDataModelJs mDataModelJs;
    private HdIDataModelPlugin mDataModelPlugin;
    private Gson mGson;
    /**
     * Recreated on each takeAction, so onActivityResult feeds only the most recently started
     * action.
     */
    private MutableLiveData mActResultBeanMutableLiveData;
    /**
     * The serial bean that businessHandleJsBean re-posted to the activity; takeAction matches it
     * by reference so it is not rejected as a duplicate of itself.
     */
    private HdJsBean mPendingSerialBean;

    public HdContainerViewModel(){
        mJsCallAndroidMutableLiveData = new MutableLiveData();
        mWVBeanMutableLiveDataJsInterface = new MutableLiveData();
        mActionSerialList = new ArrayList<>();
        mActionParallelList = new ArrayList<>();
        mActionSerials = new HashMap<>();
        mDataModelJs = new HdDataModelJs();
        // Must run before any message arrives, because isSerial reads the map it fills.
        initActionData();
    }




    /****************************注释分割----------业务注入***************************/
//    设置native业务
    public void setPlugin(HdH5Plugin hdH5Plugin) {
        this.mDataModelPlugin = hdH5Plugin;
    }

//    加载js
    public MutableLiveData loadJs() {
        return mDataModelJs.loadJs();
    }

//    注入js接口
    public MutableLiveData addJsInterface() {
        HdWVBean hdWVBean = new HdWVBean();
        hdWVBean.setJsInterfaceOj(new JsCallAndroid());
        hdWVBean.setName(INJECTION_NAME);
        // postValue delivers to observers on the main thread, so the activity can add the bridge
        // object there; each call creates a new JsCallAndroid.
        mWVBeanMutableLiveDataJsInterface.postValue(hdWVBean);
        return mWVBeanMutableLiveDataJsInterface;
    }


    /****************************注释分割----------业务注入 end***************************/

    /****************************注释分割----------live data 给activity监听绑定***************************/
    public MutableLiveData jsCallAndroid() {
        return mJsCallAndroidMutableLiveData;
    }

//    接收activity传递的回调
    public MutableLiveData onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the first takeAction there is nothing to deliver the result to, and callers get
        // null.
        if (mActResultBeanMutableLiveData == null) {
            return null;
        }
        HdActResultBean hdActResultBean = new HdActResultBean();
        hdActResultBean.setRequestCode(requestCode);
        hdActResultBean.setResultCode(resultCode);
        hdActResultBean.setData(data);
        // Whatever observes this (the plugin was given it in takeAction) receives the request
        // code, result code and intent.
        mActResultBeanMutableLiveData.postValue(hdActResultBean);
        return mActResultBeanMutableLiveData;
    }

    /****************************注释分割----------live data 给activity监听绑定 end***************************/

    /****************************注释分割---------- 逻辑框架***************************/

    /**
     * 初始化串行业务
     *
     * key业务名（注意key需要和js的相同），value所有返回是否串行执行
     */
    private void initActionData() {
        mActionSerials.put(FUNCTION_SHAREFACEBOOK, true);
        mActionSerials.put(FUNCTION_SHAREMORE, true);
        mActionSerials.put(FUNCTION_CHOOSEIMAGE, true);
        mActionSerials.put(FUNCTION_PREVIEWIMAGE, true);
        mActionSerials.put(FUNCTION_OPENLOCATION, true);
        mActionSerials.put(FUNCTION_GETLOCATION, true);
        mActionSerials.put(FUNCTION_SCANQRCODE, true);
        mActionSerials.put(FUNCTION_ONSEARCHBEACONS, true);
        mActionSerials.put(FUNCTION_GETCONTACTS, true);
    }

    /**
     * 校验是否为串行业务
     * @param jsBean
     * @return
     */

    public boolean isSerial(HdJsBean jsBean) {
        // Membership is decided by action name alone; actions not put in initActionData, including
        // every plugin action, are parallel.
        return mActionSerials.containsKey(jsBean.getAction());
    }


    /**
     * 是否执行过
     * @param jsBean
     * @return true-执行过，需要等待，不处理逻 false 执行
     */
    public boolean isExitActionList(HdJsBean jsBean) {
        // Matching uses callbackKey only, across both lists; a bean whose key is null never
        // matches, so it is never treated as already running.
        for (HdJsBean jsBeanS : mActionSerialList) {
            if (jsBeanS.getCallbackKey() == null) {
                continue;
            }
            if (jsBeanS.getCallbackKey().equals(jsBean.getCallbackKey())) {
                return true;
            }
        }
        for (HdJsBean jsBeanP : mActionParallelList) {
            if (jsBeanP.getCallbackKey() == null) {
                continue;
            }
            if (jsBeanP.getCallbackKey().equals(jsBean.getCallbackKey())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 清除已执行的JsBean
     * @param jsBean
     */
    public void removeJsBean(HdJsBean jsBean) {
        // Only the first bean with a matching key is removed from each list; the break right after
        // remove ends iteration before the for-each iterator could detect the change.
        for (HdJsBean jsBeanS : mActionSerialList) {
            if (jsBean.getCallbackKey().equals(jsBeanS.getCallbackKey())) {
                mActionSerialList.remove(jsBeanS);
                break;
            }
        }
        for (HdJsBean jsBeanP : mActionParallelList) {
            if (jsBeanP == null || jsBeanP.getCallbackKey() == null) {
                continue;
            }
            if (jsBean == null || jsBean.getCallbackKey() == null) {
                continue;
            }
            if (jsBeanP.getCallbackKey().equals(jsBean.getCallbackKey())) {
                mActionParallelList.remove(jsBeanP);
                break;
            }
        }
    }

    /**
     * 页面 url加载不同的时候，清空所有的业务
     */
    public void shouldOverrideUrlLoading() {
        // Dropping the lists means results that arrive later for old beans fail isExitActionList
        // in the observer and are not sent back to the new page.
        clearActionList();
    }
    public void onPageStarted(Context context) {
        mDataModelJs.callbackInjection(context);
    }

    public void onPageFinished(Context context) {
        mDataModelJs.callbackInjection(context);
    }
    /**
     * 清空所有的业务
     */
    public void clearActionList() {
        // New lists are assigned instead of clearing the old ones, and the pending bean is reset,
        // so the next serial action starts running at once.
        mActionSerialList = new ArrayList<>();
        mActionParallelList = new ArrayList<>();
        mPendingSerialBean = null;
    }


    /**
     * 调用native 执行业务
     * @param activity
     * @param jsBean
     */
    public void takeAction(HdContainerActivity activity, HdJsBean jsBean) {
        boolean isSerial = isSerial(jsBean);
        // Identity check: the re-posted head is already in mActionSerialList, so without this
        // branch isExitActionList would return true and the queue would stall. Example: serial A
        // runs, serial B is added (size 2) and waits; when A's result arrives, A is removed, B
        // becomes pending and is posted, and here B clears the pending field and proceeds.
        if (jsBean == mPendingSerialBean) {
            //串行队列中的下一个业务，已在列表中
            mPendingSerialBean = null;
        } else if (isExitActionList(jsBean)) {
            // A bean whose callbackKey is already queued or running is ignored, so repeated posts
            // with one key run once.
            return;
        } else if (isSerial) {
            //串行
            mActionSerialList.add(jsBean);
            // Another serial action is in progress; this one waits at the back until the ones
            // before it finish.
            if (mActionSerialList.size() != 1) {
                return;
            }
        } else {
            //并行
            mActionParallelList.add(jsBean);
        }

        String action = jsBean.getAction();
        // A new result channel per action, handed to the plugin below and filled by
        // onActivityResult.
        mActResultBeanMutableLiveData = new MutableLiveData();

        switch (action) {
            case FUNCTION_SHAREFACEBOOK:
                break;
            case FUNCTION_SHAREMORE:
                break;
            case FUNCTION_CHOOSEIMAGE:
                break;
            case FUNCTION_PREVIEWIMAGE:
                break;
            case FUNCTION_OPENLOCATION:
                break;
            case FUNCTION_GETLOCATION:
                break;
            case FUNCTION_SCANQRCODE:
                break;
            case FUNCTION_ONSEARCHBEACONS:
                break;
            case FUNCTION_GETCONTACTS:
                break;
            case FUNCTION_CHECKJSAPI:
                break;
            case FUNCTION_OPENADDRESS:
                break;
            case FUNCTION_GETLOCALIMGDATA:
                break;
            case FUNCTION_DOWNLOADIMAGE:
                break;
            case FUNCTION_GETUSERDEVICE:
                break;
            case FUNCTION_UPLOADIMAGE:
                break;
            default:
                // Only actions not matched by a case above reach here; with no plugin set, the
                // method returns after the bean was queued.
                if (mDataModelPlugin == null) {
                    return;
                }
                MutableLiveData jsBeanMutableLiveData = mDataModelPlugin.handle(mActResultBeanMutableLiveData, activity, jsBean);
                businessHandleJsBean(activity,jsBeanMutableLiveData);
                break;
        }
    }

//    设置回调给前端
    public void setCallBack(HdJsBean jsBean) {
        // Without a callback key or ParamsBean there is nothing to answer, so the page gets no
        // callback.
        if (jsBean.getCallbackKey() == null) {
            return;
        }
        HdJsBean.ParamsBean paramsBean = jsBean.getParamsBean();
        if (paramsBean == null) {
            return;
        }
        // Gson is created lazily on the first callback and reused after that.
        if (mGson == null) {
            mGson = new Gson();
        }
        // The page receives the ParamsBean serialized to JSON under the bean's callback key.
        mDataModelJs.setCallBack(jsBean.getCallbackKey(), mGson.toJson(paramsBean));
    }

    /**
     * 执行响应业务，监听回调结果，更新js
     * @param activity
     * @param jsBeanMutableLiveData
     */
    private void businessHandleJsBean(AppCompatActivity activity, MutableLiveData jsBeanMutableLiveData) {
        if (DEBUG) {
            Log.d(TAG, "------businessHandleJsBean");
        }
        // observeForever must be called on the main thread, and this method is not necessarily
        // invoked there, so registration is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsBeanMutableLiveData.observeForever(new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        // The plugin is expected to post HdJsBean values; any other type would
                        // fail this cast.
                        HdJsBean hdJsBean = (HdJsBean) o;
                        if (DEBUG) {
                            Log.d(TAG, "takeAction--onChanged---jsBean:" + hdJsBean.getParam() + "----callbackKay:" + hdJsBean.getCallbackKey());
                        }
                        // observeForever 会先收到上一次的结果（已回调过），等待本次的结果
                        if (isExitActionList(hdJsBean)) {
                            // 解除依赖
                            jsBeanMutableLiveData.removeObserver(this);
                            //回调给前端
                            setCallBack(hdJsBean);

                            // 移除处理
                            boolean isSerial = isSerial(hdJsBean);
                            //移除缓存的JsBean
                            removeJsBean(hdJsBean);

                            // isSerial was read before removeJsBean, though it depends only on the
                            // action name; after removal the new head of the serial list, if any,
                            // is started by posting it back through the same path postMessage
                            // uses.
                            if (isSerial) {
                                //执行下一个串行业务
                                if (!mActionSerialList.isEmpty()) {
                                    // Recording the bean first lets takeAction recognise it by
                                    // reference and skip the duplicate check.
                                    mPendingSerialBean = mActionSerialList.get(0);
                                    mJsCallAndroidMutableLiveData.postValue(mPendingSerialBean);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 给js提供调用native的方法
     */
    public class JsCallAndroid {
        private static final String POSTMSG_MAP_ACTION = "action";
        private static final String POSTMSG_MAP_PARAM = "param";
        private static final String POSTMSG_MAP_CALLBACKKEY = "callbackKey";
        private static final String BUSS_PARAMS = "bussParams";

        /**
         * Private constructor: only the view model creates the bridge object, in addJsInterface.
         */
        private JsCallAndroid() {}

        /**
         * Called from the web page with a URL-encoded JSON string, e.g.
         * {"action":"closeWindow","callbackKey":"cb1","param":{"bussParams":{"x":1}}} gives action
         * closeWindow, callback key cb1 and param {"x":1}.
         */
        @JavascriptInterface
        public void postMessage(String message) {
            String strMessage;
            if (message == null || "".equals(message)) {
                Log.e(TAG,"postMessage----参数为空");
                return;
            }
            try {
                // URLDecoder also turns '+' into a space, so a literal plus in the JSON must
                // arrive percent-encoded.
                strMessage = URLDecoder.decode(message, "utf-8");
            } catch (UnsupportedEncodingException e) {
                //解码失败
                e.printStackTrace();
                return;
            }
            Log.d(TAG,"postMessage----参数" + strMessage);
            HdJsBean hdJsBean = new HdJsBean();
            try {
                JSONObject jsonObject = new JSONObject(strMessage);
//                获取 业务名
                if (jsonObject.has(POSTMSG_MAP_ACTION)) {
                    hdJsBean.setAction(jsonObject.getString(POSTMSG_MAP_ACTION));
                }
//                获取 回调方法
                if (jsonObject.has(POSTMSG_MAP_CALLBACKKEY)) {
                    hdJsBean.setCallbackKey(jsonObject.getString(POSTMSG_MAP_CALLBACKKEY));
                }
//                获取 参数
                if (jsonObject.has(POSTMSG_MAP_PARAM)) {
//                    解析 param
                    JSONObject jsonObjectParam = jsonObject.getJSONObject(POSTMSG_MAP_PARAM);
//                    获取业务参数
                    if (jsonObjectParam.has(BUSS_PARAMS)) {
                        // Only the bussParams object is kept, as a JSON string; other keys inside
                        // param are discarded.
                        hdJsBean.setParam(jsonObjectParam.getJSONObject(BUSS_PARAMS).toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // A message without an action cannot be dispatched, so it is dropped; a missing
            // callback key is allowed.
            if (hdJsBean.getAction() == null) {
                return;
            }
            if (DEBUG) {
                Log.d(TAG,"postMessage----start" + "\n" +
                        "业务:" + hdJsBean.getAction() + "\n" +
                        "参数:" + hdJsBean.getParam() + "\n" +
                        "回调函数key:" + hdJsBean.getCallbackKey()
                );
            }

            //发送事件，将java事件传递给事件分发中心
            new Handler(Looper.getMainLooper()).post(() -> mJsCallAndroidMutableLiveData.setValue(hdJsBean));

        }
    }

}
