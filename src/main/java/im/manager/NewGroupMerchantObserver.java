/*
 * Handles the merchant lookup made after a new group is created for bizTypes 1, 2 or 4, and
 * reaches the request through outer.outer.outer. For bizType 2 it passes the merchant data and
 * order time to NewGroupRiderObserver. For the other bizTypes it sends customerApplyCreate at once
 * with the merchant's fields and the new group's chatId, and NewGroupCreateObserver takes the
 * reply.
 */
package im.manager;

import android.util.Log;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.WNIMCreateGroupChatBean;
import com.chaos.rpc.bean.WNIMMerchantBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class NewGroupMerchantObserver implements Observer<BaseResponse<WNIMMerchantBean>> {
   final CreateGroupChatObserver outer;
   /**
    * The createGroupChat reply, kept raw. Its data is cast to WNIMCreateGroupChatBean to read the
    * chatId, which CreateGroupChatObserver checked was non-null.
    */
   final BaseResponse chatBeanResponse;

   public NewGroupMerchantObserver(final CreateGroupChatObserver outer, BaseResponse chatBeanResponse) {
      this.outer = outer;
      this.chatBeanResponse = chatBeanResponse;
   }

   public void onComplete() {
   }

   public void onError(Throwable error) {
      if (ChatManager.DEBUG) {
         Log.e(ChatManager.TAG, "createGroupChat-userMerchantQueryByOrderNo-onError: " + error.getMessage());
      }

      this.outer.outer.outer.callback.onError(error.getMessage());
   }

   public void onNext(BaseResponse<WNIMMerchantBean> response) {
      WNIMMerchantBean merchant = response.getData();
      // orderTime arrives as a string and is parsed as a long, so "12345" gives 12345L and a null
      // value becomes 0. A non-numeric string makes parseLong throw.
      long orderTime;
      if (merchant.getOrderTime() != null) {
         orderTime = Long.parseLong(merchant.getOrderTime());
      } else {
         orderTime = 0L;
      }

      if (this.outer.outer.outer.bizType == 2) {
         // rider orders fetch the rider details before creating the application
         WNIMMessageLoader.Companion.getInstance().riderInfoByOrderNo(this.outer.outer.outer.orderNo).subscribe(new NewGroupRiderObserver(this, orderTime, merchant));
      } else {
         // Each nullable merchant field is replaced by an empty string before the call, so
         // customerApplyCreate gets no nulls for these nine values.
         String userOperatorNo;
         if (merchant.getUserOperatorNo() == null) {
            userOperatorNo = "";
         } else {
            userOperatorNo = merchant.getUserOperatorNo();
         }

         String userName;
         if (merchant.getUserName() == null) {
            userName = "";
         } else {
            userName = merchant.getUserName();
         }

         String userMobile;
         if (merchant.getUserMobile() == null) {
            userMobile = "";
         } else {
            userMobile = merchant.getUserMobile();
         }

         String headUrl;
         if (merchant.getHeadUrl() == null) {
            headUrl = "";
         } else {
            headUrl = merchant.getHeadUrl();
         }

         String merchantNo;
         if (merchant.getMerchantNo() == null) {
            merchantNo = "";
         } else {
            merchantNo = merchant.getMerchantNo();
         }

         String merchantName;
         if (merchant.getMerchantName() == null) {
            merchantName = "";
         } else {
            merchantName = merchant.getMerchantName();
         }

         String merchantMobile;
         if (merchant.getMerchantMobile() == null) {
            merchantMobile = "";
         } else {
            merchantMobile = merchant.getMerchantMobile();
         }

         String receiverName;
         if (merchant.getReceiverName() == null) {
            receiverName = "";
         } else {
            receiverName = merchant.getReceiverName();
         }

         String receiverMobile;
         if (merchant.getReceiverMobile() == null) {
            receiverMobile = "";
         } else {
            receiverMobile = merchant.getReceiverMobile();
         }

         // The arguments follow the loader's positional order. The empty string and four nulls
         // fill slots left unset on this path, followed by the receiver fields, bizType, the
         // manager's language, the current time in milliseconds and the chatId as an int.
         WNIMMessageLoader.Companion.getInstance().customerApplyCreate(this.outer.outer.outer.orderNo, orderTime, userOperatorNo, userName, userMobile, headUrl, merchantNo, merchantName, merchantMobile, "", null, null, null, null, receiverName, receiverMobile, this.outer.outer.outer.bizType, ChatManager.getInstance().lang, System.currentTimeMillis(), ((WNIMCreateGroupChatBean)this.chatBeanResponse.getData()).getChatId().intValue()).subscribe(new NewGroupCreateObserver(this));
      }

   }

   public void onSubscribe(Disposable disposable) {
   }
}
