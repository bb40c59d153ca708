package im.manager;

import android.util.Log;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.bean.WNIMCreateGroupChatBean;
import com.fenmemex.im.model.ResponseBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Last step of the rider path from ExistingGroupMerchantObserver. Results go to the
 * GroupByOrderObserver callback four levels up.
 */
class RiderCreateObserver implements Observer<BaseResponse<String>> {
    final RiderObserver outer;

    public RiderCreateObserver(RiderObserver outer) {
        this.outer = outer;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(BaseResponse<String> stringBaseResponse) {
        // The create reply body is ignored. Success returns the chat bean held by
        // ExistingGroupExistObserver.
        ResponseBean<WNIMCreateGroupChatBean> rb = new ResponseBean<>();
        rb.setData((WNIMCreateGroupChatBean) outer.outer.outer.chatBeanResponse.getData());
        outer.outer.outer.outer.callback.onSucc(rb);
    }

    @Override
    public void onError(Throwable e) {
        if (ChatManager.DEBUG) {
            Log.e(ChatManager.TAG, "createGroupChat-customerApplyCreate-onError: " + e.getMessage());

        }
        outer.outer.outer.outer.callback.onError(e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
