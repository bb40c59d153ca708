/*
 * Hosts a WebView whose page talks to native code through HdContainerViewModel. onCreate obtains
 * the view model and observes three streams: objects to add as JavaScript interfaces, strings to
 * load into the WebView, and requests from the page. Six title-bar actions are handled here by
 * handleUI and answered through setCallBack; every other action goes to the view model's
 * takeAction. A subclass calls setWebView and the bind methods, then registers click handlers.
 * Activity results are forwarded to the view model.
 */
package com.hd.webcontainerIm.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.hd.webcontainerIm.model.HdJsBean;
import com.hd.webcontainerIm.model.HdWVBean;
import com.hd.webcontainerIm.viewmodel.HdContainerViewModel;

/**
 * WebViewActivity
 * 显示WebView，处理默认event（默认风格），处理ActivityResult
 * <p>
 * 1.继承 HdContainerActivity
 * 2.添加事件处理：HdH5Plugin
 * - H5Plugin 为网页提供特殊事件处理（ H5与Android交互，返回异步接口）
 * - Android原生 与H5互相交互（ Activity交互、参数传递）
 * <p>
 * 3.基类默认为webViewClient，基类默认URL：无
 * {@link HdContainerViewModel }
 * <p>
 * 页面逻辑代码
 */
public class HdContainerActivity extends AppCompatActivity {
    private final static String TAG = "HdContainerActivity";
    private final static boolean DEBUG = true;

    private WebView mWebView;
    private HdContainerViewModel mViewModelMap;

    private View titleView = null;
    private View rightMenu = null;
    /**
     * Title-bar views given by the bind methods; each may stay null, and handleUI checks them
     * before use.
     */
    private View leftMenu = null;

    /**
     * One handler per slot, read at click time by the listeners from the bind methods;
     * regitstClick replaces them.
     */
    private ILeftClick leftClick;
    private IRightClick rightClick;
    private ITitleClick titleClick;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to this activity and built with the AndroidViewModelFactory so
        // it can receive the Application.
        mViewModelMap = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(HdContainerViewModel.class);

        mViewModelMap.addJsInterface().observe(this, new Observer<HdWVBean>() {
            @Override
            public void onChanged(HdWVBean wvBean) {
                if (wvBean == null) {
                    Log.e(TAG, "addJsInterface--onChanged-------wvBean==null");
                    return;
                }
                if (DEBUG)
                    Log.d(TAG, "addJsInterface--onChanged-------name:" + wvBean.getName());
                addJsInterface(wvBean.getJsInterfaceOj(), wvBean.getName());
            }
        });

        // Null or empty strings are logged and skipped; others go to loadUrl, which needs
        // setWebView to have set mWebView first.
        mViewModelMap.loadJs().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String str) {
                if (str == null || "".equals(str)) {
                    Log.e(TAG, "callBack---loadJs-------str==null");
                    return;
                }
                if (DEBUG)
                    Log.d(TAG, "callBack---loadJs-------str:" + str);
                loadUrl(str);
            }
        });
        // Null beans are logged and skipped before the action switch.
        mViewModelMap.jsCallAndroid().observe(this, new Observer<HdJsBean>() {
            @Override
            public void onChanged(HdJsBean jsBean) {
                if (jsBean == null) {
                    Log.e(TAG, "jsCallAndroid--onChanged-------jsBean==null");
                    return;
                }
                if (DEBUG)
                    Log.d(TAG, "jsCallAndroid--onChanged-------action:" + jsBean.getAction() + "----key:" + jsBean.getCallbackKey());
                // These six actions change the title bar or close the page and are answered here;
                // all others go to takeAction.
                switch (jsBean.getAction()) {
                    case "closeWindow":
                    case "showRightMenu":
                    case "hideRightMenu":
                    case "clickRightMenu":
                    case "clickLeftMenu":
                    case "clickDocumentTitle":
                        handleUI(jsBean);
                        break;
                    default:
                        mViewModelMap.takeAction(HdContainerActivity.this, jsBean);
                        break;
                }
            }
        });
    }

    /**
     * 设置WebView：对webView做初始化
     * 1.设置UserAgent
     * 2.开启Js支持
     * 3.注册事件处理
     *
     * @param webView
     */
    public void setWebView(WebView webView) {
        this.mWebView = webView;

        String agentString = mWebView.getSettings().getUserAgentString();
        if (DEBUG)
            Log.d("initWebView", "before--agentString:" + agentString);
        // The page sees the default user agent with " QUANERA/" appended.
        mWebView.getSettings().setUserAgentString(agentString + " QUANERA/");
        if (DEBUG)
            Log.d("initWebView", "after--agentString:" + agentString);
        // JavaScript must be on for injected interfaces and javascript: URLs to run.
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                mViewModelMap.shouldOverrideUrlLoading();
                if (DEBUG)
                    Log.d(TAG, "shouldOverrideUrlLoading--------");
                // Returning the default result lets the WebView load the URL itself; the view
                // model is only notified.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (DEBUG)
                    Log.d(TAG, "onPageStarted--------");
                // Page start and finish are forwarded to the view model with the WebView's
                // Context.
                mViewModelMap.onPageStarted(view.getContext());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (DEBUG)
                    Log.d(TAG, "onPageFinished--------");
                mViewModelMap.onPageFinished(view.getContext());
            }
        });
    }

    private void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    private void addJsInterface(Object obj, String interFaceName) {
        mWebView.addJavascriptInterface(obj, interFaceName);
    }

    /**
     * Separate checks, not else-if, so an object implementing several subinterfaces fills each
     * matching slot; each call replaces the earlier handler in that slot.
     */
    public void regitstClick(IClick click) {
        if (click instanceof ILeftClick) {
            leftClick = (ILeftClick) click;
        }
        if (click instanceof IRightClick) {
            rightClick = (IRightClick) click;
        }
        if (click instanceof ITitleClick) {
            titleClick = (ITitleClick) click;
        }
    }

    /**
     * The listener forwards to whatever leftClick holds when tapped, so handlers registered later
     * still work; a null view is stored but gets no listener.
     */
    public void bindLeftMenu(View left) {
        this.leftMenu = left;
        bindClick(left, new ILeftClick() {
            @Override
            public void click() {
                if (leftClick != null) {
                    leftClick.click();
                }
            }
        });
    }

    public void bindRightMenu(View right) {
        this.rightMenu = right;
        bindClick(right, new IRightClick() {
            @Override
            public void click() {
                if (rightClick != null) {
                    rightClick.click();
                }
            }
        });
    }

    public void bindTitleView(View titleView) {
        this.titleView = titleView;
        bindClick(titleView, new ITitleClick() {
            @Override
            public void click() {
                if (titleClick != null) {
                    titleClick.click();
                }
            }
        });
    }

    private void bindClick(View view, IClick click) {
        if (view == null)
            return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click.click();
            }
        });

    }

    /**
     * Makes the view visible; only a TextView also gets str as its text, so an image menu is just
     * shown.
     */
    public void setView(View view, String str) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            if (view instanceof TextView)
                ((TextView) view).setText(str);
        }
    }

    public interface IClick {
        void click();
    }

    /**
     * Empty subinterfaces whose type alone chooses the slot in regitstClick.
     */
    public interface ILeftClick extends IClick {

    }

    public interface IRightClick extends IClick {

    }

    public interface ITitleClick extends IClick {

    }

    private void setCallBack(HdJsBean jsBean) {
        mViewModelMap.setCallBack(jsBean);
    }

    /**
     * Every reply has code "0" and msg action plus "::ok"; only data differs per action.
     */
    private void handleUI(HdJsBean jsBean) {
        HdJsBean.ParamsBean paramsBean = new HdJsBean.ParamsBean();
        paramsBean.setCode("0");
        paramsBean.setMsg(jsBean.getAction() + "::ok");
        switch (jsBean.getAction()) {
            case "closeWindow":
                // finish only schedules the close, so the reply below is still sent.
                finish();
                paramsBean.setData("finished");
                jsBean.setParamsBean(paramsBean);
                setCallBack(jsBean);
                break;
            case "showRightMenu":
                // The request's param becomes the right menu's text.
                setView(rightMenu, jsBean.getParam());
                paramsBean.setData("showRight");
                jsBean.setParamsBean(paramsBean);
                setCallBack(jsBean);
                break;
            case "hideRightMenu":
                // With no right menu bound, no reply is sent.
                if (rightMenu != null) {
                    rightMenu.setVisibility(View.GONE);
                    paramsBean.setData("hideRight");
                    jsBean.setParamsBean(paramsBean);
                    setCallBack(jsBean);
                }
                break;
            case "clickRightMenu":
                if (rightMenu != null && rightMenu.getVisibility() == View.VISIBLE) {
                    // Replaces the current right handler with one that replies on each tap,
                    // reusing the same paramsBean and jsBean; nothing is registered while the menu
                    // is hidden or unbound.
                    regitstClick(new IRightClick() {
                        @Override
                        public void click() {
                            paramsBean.setData("rightClicked");
                            jsBean.setParamsBean(paramsBean);
                            setCallBack(jsBean);
                        }
                    });
                }
                break;
            case "clickLeftMenu":
                if (leftMenu != null && leftMenu.getVisibility() == View.VISIBLE) {
                    // This takes over the left slot, so a back handler registered there, such as
                    // MapContainerActivity's, no longer runs.
                    regitstClick(new ILeftClick() {
                        @Override
                        public void click() {
                            paramsBean.setData("leftClicked");
                            jsBean.setParamsBean(paramsBean);
                            setCallBack(jsBean);
                        }
                    });
                }
                break;
            case "clickDocumentTitle":
                if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                    // Same pattern as the menus: replies with data "titleClicked" on each tap of a
                    // visible title.
                    regitstClick(new ITitleClick() {
                        @Override
                        public void click() {
                            paramsBean.setData("titleClicked");
                            jsBean.setParamsBean(paramsBean);
                            setCallBack(jsBean);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the view model after the default handling.
        mViewModelMap.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null until onCreate of this class has run; MapContainerActivity uses it to set its plugin.
     */
    public HdContainerViewModel getViewModel() {
        return mViewModelMap;
    }
}
