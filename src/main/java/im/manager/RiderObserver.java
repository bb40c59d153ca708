/*
 * Runs the rider step of the branching chain for business type 2. It takes the order time and
 * merchant bean already read by ExistingGroupMerchantObserver and adds the rider number, name,
 * head image and phone from riderInfoByOrderNo. Then it sends customerApplyCreate, and
 * RiderCreateObserver reports the result. Order number, business type and callback sit three
 * levels up, in GroupByOrderObserver.
 */
package im.manager;

import android.util.Log;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.RiderInfoBean;
import com.chaos.rpc.bean.WNIMCreateGroupChatBean;
import com.chaos.rpc.bean.WNIMMerchantBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class RiderObserver implements Observer<BaseResponse<RiderInfoBean>> {
    /**
     * outer.outer is ExistingGroupExistObserver, which holds the chat bean whose id the create
     * request reuses.
     */
    final ExistingGroupMerchantObserver outer;
    /**
     * Already parsed, so 0 here means the merchant bean had no order time.
     */
    final long finalOrderTime;
    /**
     * Kept from the merchant lookup so its fields go out in the same request as the rider's.
     */
    final WNIMMerchantBean merchantBean;

    public RiderObserver(ExistingGroupMerchantObserver outer, long finalOrderTime, WNIMMerchantBean merchantBean) {
        this.outer = outer;
        this.finalOrderTime = finalOrderTime;
        this.merchantBean = merchantBean;
    }

    /**
     * The Disposable is discarded, so this observer cannot cancel the rider request.
     */
    @Override
    public void onSubscribe(Disposable disposable) {

    }

    /**
     * The send time is taken when the rider reply arrives, not when the order time was parsed.
     */
    @Override
    public void onNext(BaseResponse<RiderInfoBean> riderInfoBeanBaseResponse) {
        // Merchant fields default to empty strings, but rider fields pass through as received,
        // null included. getData itself must not be null. The chat id comes from
        // ExistingGroupExistObserver's response.
        WNIMMessageLoader.Companion.getInstance().customerApplyCreate(outer.outer.outer.orderNo,
                finalOrderTime,
                merchantBean.getUserOperatorNo() == null ? "" : merchantBean.getUserOperatorNo(),
                merchantBean.getUserName() == null ? "" : merchantBean.getUserName(),
                merchantBean.getUserMobile() == null ? "" : merchantBean.getUserMobile(),
                merchantBean.getHeadUrl() == null ? "" : merchantBean.getHeadUrl(),
                merchantBean.getMerchantNo() == null ? "" : merchantBean.getMerchantNo(),
                merchantBean.getMerchantName() == null ? "" : merchantBean.getMerchantName(),
                merchantBean.getMerchantMobile() == null ? "" : merchantBean.getMerchantMobile(),
                "",
                riderInfoBeanBaseResponse.getData().getRiderNo(),
                riderInfoBeanBaseResponse.getData().getRiderName(),
                riderInfoBeanBaseResponse.getData().getRiderHeadUrl(),
                riderInfoBeanBaseResponse.getData().getRiderPhone(),
                merchantBean.getReceiverName() == null ? "" : merchantBean.getReceiverName(),
                merchantBean.getReceiverMobile() == null ? "" : merchantBean.getReceiverMobile(),
                outer.outer.outer.bizType, ChatManager.getInstance().lang,
                System.currentTimeMillis(),
                ((WNIMCreateGroupChatBean) outer.outer.chatBeanResponse.getData()).getChatId()).subscribe(new RiderCreateObserver(RiderObserver.this));
    }

    @Override
    public void onError(Throwable e) {
        if (ChatManager.DEBUG) {
            Log.e(ChatManager.TAG, "createGroupChat-riderInfoByOrderNo-onError: " + e.getMessage());

        }
        // A failed rider lookup ends the chain without any create request, and only the message is
        // forwarded.
        outer.outer.outer.callback.onError(e.getMessage());
    }

    /**
     * Completion alone reports nothing; the callback hears only from onNext or onError.
     */
    @Override
    public void onComplete() {

    }
}
