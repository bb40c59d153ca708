/*
 * Handles the outcome of the sync that findIMMessageListBefore starts when the first cached
 * message before startMsg does not carry startMsg's sequence minus one, for example 41 when
 * startMsg has 50 instead of 49. A null result returns the cached list, and any other result
 * repeats findIMMessageListBefore from the same startMsg. A failure forwards the error and then
 * the cached list.
 */
package com.zenvenia.im.util;

import android.util.Log;

import com.zenvenia.im.db.WNIMMessage;

import im.manager.IMServiceManager;

import java.util.List;

/**
 * 第一条消息的sequence不是startMsg的sequence-1
 * 结果回调
 */
class WNIMDBUtil$6 implements WNIMDBUtil.GetCallBack {
    final WNIMDBUtil.GetCallBack cb;
    final List finalList;
    /**
     * The anchor message, kept so the repeat query starts from the same point.
     */
    final WNIMMessage startMsg;
    final int pageSizeFetch;

    public WNIMDBUtil$6(WNIMDBUtil.GetCallBack callBack, List list1, WNIMMessage message, int pageSize) {
        cb = callBack;
        finalList = list1;
        startMsg = message;
        pageSizeFetch = pageSize;
    }

    @Override
    public void result(Object data) {
        if (data == null) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("WNIMDBUtil", "findIMMessageListBefore-Case1.第一条消息的sequence不是startMsg的sequence-1，开始同步数据-同步数据完成，但没有拉取到数据");
            if (cb != null) {
                cb.result(finalList);
            }
        } else {

            if (IMServiceManager.mIsLIMIIMDebug)
                Log.d("WNIMDBUtil", "findIMMessageListBefore-Case1.第一条消息的sequence不是startMsg的sequence-1，开始同步数据-同步数据完成，重新查询本地缓存");
            //如果查询同步数据，重新获取数据
            WNIMDBUtil.findIMMessageListBefore(startMsg, pageSizeFetch, pageSizeFetch, false, cb);

        }
    }

    @Override
    public void error(String error) {
        if (IMServiceManager.mIsLIMIIMDebug) Log.d("WNIMDBUtil", "findIMMessageListBefore-Case1.第一条消息的sequence不是startMsg的sequence-1，开始同步数据-同步数据失败：" + error);
        if (cb != null) {
            cb.error(error);
            cb.result(finalList);
        }
    }
}
