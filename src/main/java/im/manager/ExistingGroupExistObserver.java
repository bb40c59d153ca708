/*
 * Handles the customerApplyExist answer for the chain that can branch on business type. True
 * returns the earlier chat bean at once. False looks up the order's merchant and hands it to
 * ExistingGroupMerchantObserver, which may add a rider step before creating. Later links reach the
 * order number, business type and callback through outer, and the chat id through
 * chatBeanResponse.
 */
package im.manager;

import android.util.Log;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.WNIMCreateGroupChatBean;
import com.fenmemex.im.model.ResponseBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Entry of the branching chain. It holds the GroupByOrderObserver request and the earlier response
 * directly, so the chat id is one hop away.
 */
class ExistingGroupExistObserver implements Observer<BaseResponse<Boolean>> {
    final GroupByOrderObserver outer;
    /**
     * Raw type, so every reader casts its data to WNIMCreateGroupChatBean.
     */
    final BaseResponse chatBeanResponse;

    public ExistingGroupExistObserver(GroupByOrderObserver outer, BaseResponse chatBeanResponse) {
        this.outer = outer;
        this.chatBeanResponse = chatBeanResponse;
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel the request.
     */
    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(BaseResponse<Boolean> existBeanBaseResponse) {
        // Unboxing a null Boolean here throws NullPointerException.
        if (existBeanBaseResponse.getData()) {
            ResponseBean<WNIMCreateGroupChatBean> rb = new ResponseBean<>();
            rb.setData((WNIMCreateGroupChatBean) chatBeanResponse.getData());
            outer.callback.onSucc(rb);
        } else {
            WNIMMessageLoader.Companion.getInstance()
                    .userMerchantQueryByOrderNo(outer.orderNo)
                    .subscribe(new ExistingGroupMerchantObserver(ExistingGroupExistObserver.this));
        }
    }

    @Override
    public void onError(Throwable e) {
        if (ChatManager.DEBUG) {
            Log.e(ChatManager.TAG, "createGroupChat-customerApplyExist-onError: " + e.getMessage());

        }
        // The chain stops here on failure, and only the message reaches the callback.
        outer.callback.onError(e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
