/*
 * Handles the outcome of the sync that findIMMessageListBefore starts when fewer cached messages
 * than the page size exist before startMsg and the first one's sequence is not 1. A null result
 * returns finalList2, and any other result re-queries from startMsg. A failure reports the error
 * before returning finalList2.
 */
package com.zenvenia.im.util;

import android.util.Log;

import com.zenvenia.im.db.WNIMMessage;

import im.manager.IMServiceManager;

import java.util.List;

/**
 * 缓存列表数小于翻页数且第一条的sequence不为1
 * 结果回调
 */
class WNIMDBUtil$8 implements WNIMDBUtil.GetCallBack {
    /**
     * The caller's original page size, used only in the log text; the repeat query uses
     * pageSizeFetch, a separate argument.
     */
    final int pageSize;
    final WNIMDBUtil.GetCallBack cb;
    final List finalList2;
    final WNIMMessage startMsg;
    final int pageSizeFetch;

    /**
     * The argument order differs from the sibling callbacks: the log page size comes first and the
     * callback second.
     */
    public WNIMDBUtil$8(int originPageSize, WNIMDBUtil.GetCallBack callBack, List list1, WNIMMessage message, int pageSize1) {
        pageSize = originPageSize;
        cb = callBack;
        finalList2 = list1;
        startMsg = message;
        pageSizeFetch = pageSize1;
    }

    @Override
    public void result(Object data) {
        if (data == null) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("WNIMDBUtil", "findIMMessageListBefore-Case3.缓存列表数小于" + pageSize + "且第一条的sequence不为1，开始同步数据-同步数据完成，但没有拉取到数据");
            if (cb != null) {
                cb.result(finalList2);
            }
        } else {

            if (IMServiceManager.mIsLIMIIMDebug)
                Log.d("WNIMDBUtil", "findIMMessageListBefore-Case3.缓存列表数小于" + pageSize + "且第一条的sequence不为1，开始同步数据-同步数据完成，重新查询本地缓存");
            //如果查询同步数据，重新获取数据
            WNIMDBUtil.findIMMessageListBefore(startMsg, pageSizeFetch, pageSizeFetch, false, cb);

        }
    }

    @Override
    public void error(String error) {
        if (IMServiceManager.mIsLIMIIMDebug) Log.d("WNIMDBUtil", "findIMMessageListBefore-Case3.缓存列表数小于" + pageSize + "且第一条的sequence不为1，开始同步数据-同步数据失败：" + error);
        if (cb != null) {
            cb.error(error);
            cb.result(finalList2);
        }
    }
}
