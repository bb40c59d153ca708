package im.manager;

import android.util.Log;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.RiderInfoBean;
import com.chaos.rpc.bean.WNIMCreateGroupChatBean;
import com.chaos.rpc.bean.WNIMMerchantBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Rider step under NewGroupMerchantObserver. It creates the chat once rider details arrive, reusing
 * the order time and merchant data captured before the request.
 */
class NewGroupRiderObserver implements Observer<BaseResponse<RiderInfoBean>> {
    final NewGroupMerchantObserver outer;
    /**
     * Parsed before the rider request was made.
     */
    final long finalOrderTime;
    final WNIMMerchantBean merchantBean;

    public NewGroupRiderObserver(NewGroupMerchantObserver outer, long finalOrderTime, WNIMMerchantBean merchantBean) {
        this.outer = outer;
        this.finalOrderTime = finalOrderTime;
        this.merchantBean = merchantBean;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(BaseResponse<RiderInfoBean> riderInfoBeanBaseResponse) {
        // Merchant fields default to empty strings, but rider fields pass through as received,
        // null included. getData itself must not be null. The order number and business type sit
        // four levels up, and the chat id comes from NewGroupMerchantObserver.
        WNIMMessageLoader.Companion.getInstance().customerApplyCreate(outer.outer.outer.outer.orderNo,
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
                outer.outer.outer.outer.bizType, ChatManager.getInstance().lang,
                System.currentTimeMillis(),
                ((WNIMCreateGroupChatBean) outer.chatBeanResponse.getData()).getChatId()).subscribe(new NewGroupRiderCreateObserver(NewGroupRiderObserver.this));
    }

    @Override
    public void onError(Throwable e) {
        if (ChatManager.DEBUG) {
            Log.e(ChatManager.TAG, "createGroupChat-riderInfoByOrderNo-onError: " + e.getMessage());

        }
        outer.outer.outer.outer.callback.onError(e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
