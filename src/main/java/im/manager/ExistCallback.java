/*
 * Starts the merchant-only chain after an earlier step succeeds. It asks customerApplyExist
 * whether the order's chat already exists and hands the answer to ExistObserver, which reads
 * GroupByOrderObserver's order details back through this object.
 */
package im.manager;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.model.ResponseBean;

class ExistCallback implements IMCallback<ResponseBean<String>> {
    final GroupByOrderObserver outer;
    /**
     * Its data is the chat bean that later links return on success and take the chat id from.
     */
    final BaseResponse chatBeanResponse;

    public ExistCallback(GroupByOrderObserver outer, BaseResponse chatBeanResponse) {
        this.outer = outer;
        this.chatBeanResponse = chatBeanResponse;
    }

    @Override
    public void onSucc(ResponseBean<String> responseBean) {
        // The incoming responseBean is ignored; its arrival alone starts the check.
        WNIMMessageLoader.Companion.getInstance()
                .customerApplyExist(outer.operatorNo, outer.orderNo, outer.bizType)
                .subscribe(new ExistObserver(ExistCallback.this));
    }

    @Override
    public void onError(String s) {
        // When no callback is set, the error is dropped.
        if (outer.callback != null) {
            outer.callback.onError(s);
        }
    }

    @Override
    public void onFail(String s) {
        if (outer.callback != null) {
            outer.callback.onError(s);
        }
    }
}
