/*
 * Handles the reply to the createGroupChat call made by StoreInfoObserver, and reaches the
 * original request's bizType, orderNo and callback through outer.outer, the GroupByOrderObserver
 * that started the chain. A reply with a chatId either goes on to the merchant lookup or is handed
 * to the callback. A reply without one, or a failed call, reports an error.
 */
package im.manager;

import android.util.Log;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.WNIMCreateGroupChatBean;
import com.fenmemex.im.model.ResponseBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class CreateGroupChatObserver implements Observer<BaseResponse<WNIMCreateGroupChatBean>> {
   /**
    * The StoreInfoObserver that made the request; its own outer holds the request fields.
    */
   final StoreInfoObserver outer;

   public CreateGroupChatObserver(final StoreInfoObserver outer) {
      this.outer = outer;
   }

   public void onComplete() {
   }

   public void onError(Throwable error) {
      if (ChatManager.DEBUG) {
         Log.e(ChatManager.TAG, "createGroupChat-createGroupChat-onError: " + error.getMessage());
      }

      if (this.outer.outer.callback != null) {
         this.outer.outer.callback.onError(error.getMessage());
      }

   }

   public void onNext(BaseResponse<WNIMCreateGroupChatBean> response) {
      if (ChatManager.DEBUG) {
         Log.d(ChatManager.TAG, "createGroupChat-createGroupChat-onNext: " + response.getData());
      }

      // A group counts as created only when both the data and its chatId are present; if either is
      // missing, control falls to the error branch below.
      if (response.getData() != null && response.getData().getChatId() != null) {
         GroupByOrderObserver request = this.outer.outer;
         // Only bizTypes 1, 2 and 4 go on to the merchant lookup, and only when a callback is
         // there to receive the result. Other bizTypes report the new group at once, with its data.
         if (request.callback != null && (request.bizType == 1 || request.bizType == 2 || request.bizType == 4)) {
            WNIMMessageLoader.Companion.getInstance().userMerchantQueryByOrderNo(request.orderNo).subscribe(new NewGroupMerchantObserver(this, response));
         } else if (request.callback != null) {
            ResponseBean bean = new ResponseBean();
            bean.setData(response.getData());
            request.callback.onSucc(bean);
         }
      } else if (this.outer.outer.callback != null) {
         this.outer.outer.callback.onError("创建群聊失败");
      }

   }

   public void onSubscribe(Disposable disposable) {
   }
}
