/*
 * Handles the store info fetched when no group exists for the order, and builds the
 * createGroupChat request from it. The order's bizType and orderNo, plus the store's names in
 * three languages, go into a JSON extra string. The operator is the only initial member, and the
 * store logo and English name become the avatar and group name. The reply goes to
 * CreateGroupChatObserver.
 */
package im.manager;

import android.util.Log;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.IMInfoBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class StoreInfoObserver implements Observer<BaseResponse<IMInfoBean>> {
   final GroupByOrderObserver outer;

   public StoreInfoObserver(final GroupByOrderObserver outer) {
      this.outer = outer;
   }

   public void onComplete() {
   }

   public void onError(Throwable error) {
      if (ChatManager.DEBUG) {
         Log.e(ChatManager.TAG, "createGroupChat-getIMInfo-onError: " + error.getMessage());
      }

      if (this.outer.callback != null) {
         this.outer.callback.onError(error.getMessage());
      }

   }

   public void onNext(BaseResponse<IMInfoBean> response) {
      // With no store info, no group is created and the request callback gets an error.
      if (response.getData() == null) {
         if (this.outer.callback != null) {
            this.outer.callback.onError("创建群聊失败");
         }
         return;
      }

      String extra = "";

      try {
         JSONObject extraJson = new JSONObject();
         extraJson.put("bizType", this.outer.bizType);
         extraJson.put("orderNo", this.outer.orderNo);
         JSONObject groupName = new JSONObject();
         groupName.put("zh-CN", response.getData().getStoreNameZh());
         groupName.put("en-US", response.getData().getStoreNameEn());
         groupName.put("km-KH", response.getData().getStoreNameKm());
         // groupName is stored as a JSON string inside extra, not as a nested object, so readers
         // must parse it a second time.
         extraJson.put("groupName", groupName.toString());
         extra = extraJson.toString();
      } catch (JSONException e) {
         // the group is created with an empty extra
      }

      List<String> members = new ArrayList<>();
      members.add(this.outer.operatorNo);
      // A null logo or English name turns into an empty string. The names in the extra are put as
      // they are, and org.json drops a key whose value is null.
      String storeLogo = response.getData().getStoreLogo();
      String avatar;
      if (storeLogo == null) {
         avatar = "";
      } else {
         avatar = storeLogo;
      }

      String storeNameEn = response.getData().getStoreNameEn();
      String name;
      if (storeNameEn == null) {
         name = "";
      } else {
         name = storeNameEn;
      }

      WNIMMessageLoader.Companion.getInstance().createGroupChat(this.outer.operatorNo, avatar, name, members, this.outer.deviceId, extra).subscribe(new CreateGroupChatObserver(this));
   }

   public void onSubscribe(Disposable disposable) {
   }
}
