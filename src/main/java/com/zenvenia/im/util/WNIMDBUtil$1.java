/*
 * Handles the outcome of the sync that findIMMessageList starts when new offline messages exist. A
 * null result hands the cached list straight to the caller's callback, and any other result
 * re-runs findIMMessageList for the same chat with pageSizeFetch as both size arguments. A failure
 * logs, forwards the error and then still delivers the cached list.
 */
package com.zenvenia.im.util;

import android.util.Log;

import im.manager.IMServiceManager;

import java.util.List;

/**
 * 有新离线消息，开始同步数据
 * 结果回调
 */
class WNIMDBUtil$1 implements WNIMDBUtil.GetCallBack {
    final WNIMDBUtil.GetCallBack cb;
    final List list;
    final Long chatId;
    final int pageSizeFetch;

    public WNIMDBUtil$1(WNIMDBUtil.GetCallBack callBack, List list1, Long chatId1, int pageSize) {
        cb = callBack;
        list = list1;
        chatId = chatId1;
        pageSizeFetch = pageSize;
    }

    @Override
    public void result(Object data) {
        if (data == null) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("WNIMDBUtil","findIMMessageList-Case1.有新离线消息，开始同步数据-同步数据完成，但没有拉取到数据");
            if (cb != null) {
                cb.result(list);
            }
        }else{

            if (IMServiceManager.mIsLIMIIMDebug) Log.d("WNIMDBUtil","findIMMessageList-Case1.有新离线消息，开始同步数据-同步数据完成，重新查询本地缓存");
            //如果查询同步数据，重新获取数据
            WNIMDBUtil.findIMMessageList(chatId,pageSizeFetch,pageSizeFetch,false,cb);
        }
    }
    @Override
    public void error(String error) {
        if (IMServiceManager.mIsLIMIIMDebug) Log.d("WNIMDBUtil","findIMMessageList-Case1.有新离线消息，开始同步数据-同步数据失败："+error);
        // The caller gets two callbacks here, error first and then the stale cached list as a
        // result.
        if (cb != null) {
            cb.error(error);
            cb.result(list);
        }

    }
}
