/*
 * Handles the outcome of the sync that findIMMessageList starts when the cached page is shorter
 * than the page size and its first message's sequence is not 1. A null result returns the cached
 * list unchanged.
 */
package com.zenvenia.im.util;

import android.util.Log;

import im.manager.IMServiceManager;

import java.util.List;

/**
 * 缓存列表数小于翻页数且第一条的sequence不为1
 * 结果回调
 */
class WNIMDBUtil$3 implements WNIMDBUtil.GetCallBack {
    final WNIMDBUtil.GetCallBack cb;
    final List list;
    /**
     * Used only in the debug log text; the repeat query uses pageSizeFetch instead.
     */
    final int pageSize;
    final Long chatId;
    final int pageSizeFetch;

    public WNIMDBUtil$3(WNIMDBUtil.GetCallBack callBack, List list1, int pageSize1, Long chatId1, int pageSizeFetch1) {
        cb = callBack;
        list = list1;
        pageSize = pageSize1;
        chatId = chatId1;
        pageSizeFetch = pageSizeFetch1;
    }

    @Override
    public void result(Object data) {
        if (data == null) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("WNIMDBUtil","findIMMessageList-Case3.缓存列表数小于翻页数且第一条的sequence不为1-同步数据完成，但没有拉取到数据");
            if (cb != null) {
                cb.result(list);
            }
        }else{

            // Any non-null result, whatever it holds, triggers a fresh local read for the same
            // chat, and that list reaches the same callback.
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("WNIMDBUtil","findIMMessageList-Case3.缓存列表数小于"+pageSize+"且第一条的sequence不为1，开始同步数据缓存列表数小于翻页数且第一条的sequence不为1-同步数据完成，重新查询本地缓存");
            //如果查询同步数据，重新获取数据
            WNIMDBUtil.findIMMessageList(chatId,pageSizeFetch,pageSizeFetch,false,cb);
        }
    }
    @Override
    public void error(String error) {
        if (IMServiceManager.mIsLIMIIMDebug) Log.d("WNIMDBUtil","findIMMessageList-Case3.缓存列表数小于翻页数且第一条的sequence不为1-同步数据失败："+error);
        // On failure the caller sees the error first and then the stale cached list.
        if (cb != null) {
            cb.error(error);
            cb.result(list);
        }
    }
}
