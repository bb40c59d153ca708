/*
 * Turns the merchant lookup for an order into a customerApplyCreate call, or first into a rider
 * lookup. It parses the order time. For business type 2 it passes that time and the merchant bean
 * to RiderObserver. Otherwise it sends the create request itself, with empty rider slots, and
 * ExistingGroupCreateObserver reports the result. outer is ExistingGroupExistObserver, and
 * outer.outer is GroupByOrderObserver.
 */
package im.manager;

import android.util.Log;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.WNIMCreateGroupChatBean;
import com.chaos.rpc.bean.WNIMMerchantBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class ExistingGroupMerchantObserver implements Observer<BaseResponse<WNIMMerchantBean>> {
    final ExistingGroupExistObserver outer;

    public ExistingGroupMerchantObserver(ExistingGroupExistObserver outer) {
        this.outer = outer;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(BaseResponse<WNIMMerchantBean> baseResponse) {
        // getData must not be null, since every getter below dereferences it.
        WNIMMerchantBean merchantBean = baseResponse.getData();
        // Zero stands for a missing order time. An order time of "42" gives 42L, and a non-numeric
        // string makes Long.parseLong throw NumberFormatException.
        long orderTime = 0;
        if (merchantBean.getOrderTime() != null) {
            orderTime = Long.parseLong(merchantBean.getOrderTime());
        }
        // business type 2 needs the rider's details before the chat is created
        if (outer.outer.bizType == 2) {
            WNIMMessageLoader.Companion.getInstance().riderInfoByOrderNo(outer.outer.orderNo)
                .subscribe(new RiderObserver(ExistingGroupMerchantObserver.this, orderTime, merchantBean));
            // Without this return, a second create request would go out alongside the one the
            // rider path sends.
            return;
        }
        // Null merchant fields go out as empty strings and the four rider slots as null. The chat
        // id comes from ExistingGroupExistObserver's response.
        WNIMMessageLoader.Companion.getInstance().customerApplyCreate(outer.outer.orderNo,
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
                outer.outer.bizType,
                ChatManager.getInstance().lang,
                System.currentTimeMillis(),
                ((WNIMCreateGroupChatBean) outer.chatBeanResponse.getData()).getChatId()).subscribe(new ExistingGroupCreateObserver(ExistingGroupMerchantObserver.this));
    }

    /**
     * A failed merchant lookup ends the chain before any create request, and only the message
     * string is forwarded.
     */
    @Override
    public void onError(Throwable e) {
        if (ChatManager.DEBUG) {
            Log.e(ChatManager.TAG, "createGroupChat-userMerchantQueryByOrderNo-onError: " + e.getMessage());

        }
        outer.outer.callback.onError(e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
