/*
 * Handles the outcome of the sync that findIMMessageListBefore starts when sequences in the cached
 * page before startMsg have a gap, such as 45 followed by 47. A null result hands finalList3 back
 * unchanged. Any other result re-queries from startMsg with pageSizeFetch as both size arguments,
 * and a failure reports the error.
 */
package com.zenvenia.im.util;

import android.util.Log;

import com.zenvenia.im.db.WNIMMessage;

import im.manager.IMServiceManager;

import java.util.List;

/**
 * sequence不连续说明存在遗漏消息，开始同步数据
 * 结果回调
 */
class WNIMDBUtil$7 implements WNIMDBUtil.GetCallBack {
    final WNIMDBUtil.GetCallBack cb;
    final List finalList3;
    final WNIMMessage startMsg;
    final int pageSizeFetch;

    public WNIMDBUtil$7(WNIMDBUtil.GetCallBack callBack, List list1, WNIMMessage message, int pageSize) {
        cb = callBack;
        finalList3 = list1;
        startMsg = message;
        pageSizeFetch = pageSize;
    }

    @Override
    public void result(Object data) {
        if (data == null) {
            if (IMServiceManager.mIsLIMIIMDebug) Log.d("WNIMDBUtil", "findIMMessageListBefore-case2.sequence不连续说明存在遗漏消息，开始同步数据-同步数据完成，但没有拉取到数据");
            if (cb != null) {
                cb.result(finalList3);
            }
        } else {

            if (IMServiceManager.mIsLIMIIMDebug)
                Log.d("WNIMDBUtil", "findIMMessageListBefore-case2.sequence不连续说明存在遗漏消息-同步数据完成，重新查询本地缓存");
            //如果查询同步数据，重新获取数据
            WNIMDBUtil.findIMMessageListBefore(startMsg, pageSizeFetch, pageSizeFetch, false, cb);

        }
    }

    @Override
    public void error(String error) {
        if (IMServiceManager.mIsLIMIIMDebug)
            Log.d("WNIMDBUtil", "findIMMessageListBefore-case2.sequence不连续说明存在遗漏消息-同步数据失败：" + error);
        if (cb != null) {
            // The cached list is still delivered after the error, so callers must handle an error
            // followed by a result.
            cb.error(error);
            cb.result(finalList3);
        }
    }
}
