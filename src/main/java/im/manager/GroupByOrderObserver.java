/*
 * First step in a chain of RxJava observers that finds or creates the group chat tied to an order;
 * later observers read this request's fields through their outer references. When the order query
 * returns a chatId, the existing group is used. bizTypes other than 1, 2 and 4 report it straight
 * away, while those three go through a membership or application step. With no chatId, it requests
 * the store info and hands off to StoreInfoObserver, which creates the group.
 */
package im.manager;

import android.util.Log;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.WNIMCreateGroupChatBean;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.model.ResponseBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class GroupByOrderObserver implements Observer<BaseResponse<WNIMCreateGroupChatBean>> {
   final ChatManager manager;
   final int bizType;
   final String operatorNo;
   final String orderNo;
   /**
    * May be null; each use in this class checks it first, and a null callback means results are
    * dropped.
    */
   final IMCallback callback;
   final String deviceId;

   public GroupByOrderObserver(ChatManager manager, int bizType, String operatorNo, String orderNo, IMCallback callback, String deviceId) {
      this.manager = manager;
      this.bizType = bizType;
      this.operatorNo = operatorNo;
      this.orderNo = orderNo;
      this.callback = callback;
      this.deviceId = deviceId;
   }

   public void onComplete() {
   }

   public void onError(Throwable error) {
      if (ChatManager.DEBUG) {
         Log.e(ChatManager.TAG, "createGroupChat-chatQueryByOrderNo-onError: " + error.getMessage());
      }

      if (this.callback != null) {
         this.callback.onError(error.getMessage());
      }

   }

   public void onNext(BaseResponse<WNIMCreateGroupChatBean> response) {
      if (response.getData() != null && response.getData().getChatId() != null) {
         int chatId = response.getData().getChatId();
         if (ChatManager.DEBUG) {
            Log.d(ChatManager.TAG, "createGroupChat-\u7fa4\u804a\u5df2\u5b58\u5728\uff0cchatId:" + chatId);
         }

         if (this.bizType != 1 && this.bizType != 2 && this.bizType != 4) {
            if (this.callback != null) {
               ResponseBean bean = new ResponseBean();
               bean.setData(response.getData());
               this.callback.onSucc(bean);
            }
         } else {
            // For bizType 4, the join runs only when a member list is present and lacks
            // operatorNo; a null list goes straight to customerApplyExist, as bizTypes 1 and 2 do.
            if (this.bizType == 4 && response.getData().getMemberIds() != null && !response.getData().getMemberIds().contains(this.operatorNo)) {
               // the operator joins the existing group first
               this.manager.groupMemberJoin(response.getData().getPeerId(), this.operatorNo, new ExistCallback(this, response));
            } else {
               WNIMMessageLoader.Companion.getInstance().customerApplyExist(this.operatorNo, this.orderNo, this.bizType).subscribe(new ExistingGroupExistObserver(this, response));
            }
         }
      } else {
         // no group for this order yet: load the store info and create one
         WNIMMessageLoader.Companion.getInstance().getIMInfo(this.orderNo).subscribe(new StoreInfoObserver(this));
      }
   }

   public void onSubscribe(Disposable disposable) {
   }
}
