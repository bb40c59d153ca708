/*
 * Builds the create request for the merchant-only chain from the order's merchant details. It
 * parses the order time, turns each null merchant or receiver field into an empty string, and
 * leaves all four rider slots null. It takes the chat id from ExistCallback's earlier response,
 * and CreateObserver then reports the outcome. Unlike ExistingGroupMerchantObserver, it never
 * checks the business type, so no rider lookup happens on this path.
 */
package im.manager;

import android.util.Log;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.WNIMCreateGroupChatBean;
import com.chaos.rpc.bean.WNIMMerchantBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class MerchantObserver implements Observer<BaseResponse<WNIMMerchantBean>> {
    /**
     * outer is ExistObserver, outer.outer is ExistCallback, and outer.outer.outer is
     * GroupByOrderObserver, where orderNo, bizType and callback live.
     */
    final ExistObserver outer;

    public MerchantObserver(ExistObserver outer) {
        this.outer = outer;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(BaseResponse<WNIMMerchantBean> baseResponse) {
        // getData must not be null, since every getter below dereferences it.
        WNIMMerchantBean merchantBean = baseResponse.getData();
        // Zero when the order time is missing. "42" parses to 42L, and a non-numeric string throws
        // NumberFormatException.
        long orderTime = 0;
        if (merchantBean.getOrderTime() != null) {
            orderTime = Long.parseLong(merchantBean.getOrderTime());
        }
        // The send time is System.currentTimeMillis at this call, and the language is read from
        // the ChatManager singleton each time.
        WNIMMessageLoader.Companion.getInstance().customerApplyCreate(outer.outer.outer.orderNo,
                orderTime,
                merchantBean.getUserOperatorNo() == null ? "" : merchantBean.getUserOperatorNo(),
                merchantBean.getUserName() == null ? "" : merchantBean.getUserName(),
                merchantBean.getUserMobile() == null ? "" : merchantBean.getUserMobile(),
                merchantBean.getHeadUrl() == null ? "" : merchantBean.getHeadUrl(),
                merchantBean.getMerchantNo() == null ? "" : merchantBean.getMerchantNo(),
                merchantBean.getMerchantName() == null ? "" : merchantBean.getMerchantName(),
                merchantBean.getMerchantMobile() == null ? "" : merchantBean.getMerchantMobile(),
                "",
                null,
                null,
                null,
                null,
                merchantBean.getReceiverName() == null ? "" : merchantBean.getReceiverName(),
                merchantBean.getReceiverMobile() == null ? "" : merchantBean.getReceiverMobile(),
                outer.outer.outer.bizType,
                ChatManager.getInstance().lang,
                System.currentTimeMillis(),
                ((WNIMCreateGroupChatBean) outer.outer.chatBeanResponse.getData()).getChatId()).subscribe(new CreateObserver(MerchantObserver.this));
    }

    @Override
    public void onError(Throwable e) {
        if (ChatManager.DEBUG) {
            Log.e(ChatManager.TAG, "createGroupChat-userMerchantQueryByOrderNo-onError: " + e.getMessage());

        }
        // A lookup failure ends the chain, and only the message string reaches the callback.
        outer.outer.outer.callback.onError(e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
