/*
 * Handles the customerApplyExist answer in the merchant-only chain. True ends the chain with the
 * chat bean ExistCallback holds; false looks up the order's merchant and passes it to
 * MerchantObserver.
 */
package im.manager;

import android.util.Log;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.WNIMCreateGroupChatBean;
import com.fenmemex.im.model.ResponseBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class ExistObserver implements Observer<BaseResponse<Boolean>> {
    /**
     * outer is ExistCallback, and outer.outer is GroupByOrderObserver, which holds orderNo and
     * callback.
     */
    final ExistCallback outer;

    public ExistObserver(ExistCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(BaseResponse<Boolean> existBeanBaseResponse) {
        // getData is a Boolean unboxed here, so a null value throws NullPointerException.
        if (existBeanBaseResponse.getData()) {
            ResponseBean<WNIMCreateGroupChatBean> rb = new ResponseBean<>();
            rb.setData((WNIMCreateGroupChatBean) outer.chatBeanResponse.getData());
            outer.outer.callback.onSucc(rb);
        } else {
            // Not yet created, so merchant details are fetched to build the create request.
            WNIMMessageLoader.Companion.getInstance()
                    .userMerchantQueryByOrderNo(outer.outer.orderNo)
                    .subscribe(new MerchantObserver(ExistObserver.this));
        }
    }

    @Override
    public void onError(Throwable e) {
        if (ChatManager.DEBUG) {
            Log.e(ChatManager.TAG, "createGroupChat-customerApplyExist-onError: " + e.getMessage());

        }
        // Only the message string reaches the callback; the Throwable itself is dropped.
        outer.outer.callback.onError(e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
