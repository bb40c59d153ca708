/*
 * Presenter for a one-to-one chat on the OpenIM-based base class. It sets the header title and
 * turns typing-status messages into title text. setChatInfo titles the header from the
 * conversation's show name, replaced by the static message's sender name when that sender exists.
 * Status JSON is mapped to text on a computation thread and applied on the main thread, and
 * "nothing" restores the name using the same precedence. Outgoing status is forwarded through
 * mSendUtils.
 */
package top.maxim.im.message.presenter;

import android.text.TextUtils;

import com.fenmemex.im.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.maxim.im.common.bean.BMXMessage;
import top.maxim.im.message.contract.ChatSingleContract;
import top.maxim.im.message.view.ChatSingleActivity;

/**
 * 单聊业务逻辑类
 */
public class ChatSinglePresenterOpenIM extends ChatBasePresenterOpenIM implements ChatSingleContract.Presenter{

    private ChatSingleContract.View mView;
    private ChatSingleContract.Model mModel;

    /**
     * Storing the view before setChatBaseView means the base class receives the real view.
     */
    public ChatSinglePresenterOpenIM(ChatSingleContract.View view){
        mView = view;
        view.setPresenter(this);
        setChatBaseView(mView, mModel);
    }

    @Override
    public void setChatInfo(BMXMessage.MessageType type, long userId, long myUserId) {
        super.setChatInfo(type, userId, myUserId);
        // A title is set only when the base setup produced a conversation.
        if(mConversation != null){
            String name = "";
            if(!TextUtils.isEmpty(mConversation.getShowName())){
                name = mConversation.getShowName();
            }
            // The sender's name overrides the show name even if it is null; for example, show name
            // "Team" with sender "Ana" gives "Ana".
            if(ChatSingleActivity.mIMMessage != null && ChatSingleActivity.mIMMessage.getUserInfoFrom() != null){
                name = ChatSingleActivity.mIMMessage.getUserInfoFrom().getName();
            }
            if (mView != null) mView.setHeadTitle(name);
        }
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(userId));

    }

    @Override
    @Deprecated
    public boolean isCurrentSession(BMXMessage bmxMessage) {
        // Always false, so this method never marks a message as belonging to the current session.
        return false;
    }

    // ------------------- 输入状态 ---------------

    @Override
    public void handelInputStatus(String inputStatus) {
        super.handelInputStatus(inputStatus);
        // An empty status, or a chat whose id equals my own user id, is ignored after the base
        // handling.
        if (TextUtils.isEmpty(inputStatus) || mChatId == mMyUserId) return;
        // Parsing happens on the computation scheduler; onNext below sets the title on the main
        // thread.
        Observable.just(inputStatus).map(new Func1<String, String>() {
            @Override
            public String call(String inputStatus) {
                try {
                    JSONObject jsonObject = new JSONObject(inputStatus);
                    String input_status = jsonObject.getString("input_status");   // 发送方状态

                    // "typing" becomes the localized typing text and "nothing" restores the peer's
                    // name. Anything else, or a parse error, yields "", which blanks the title.
                    if (TextUtils.equals(input_status, "typing")){
                        return mView.getContext().getResources().getString(R.string.im_typing);
                    }else if (TextUtils.equals(input_status, "nothing")){
                        // Same precedence as setChatInfo: show name first, then the sender's name
                        // when sender info exists.
                        String name = "";
                        if (mConversation != null && !TextUtils.isEmpty(mConversation.getShowName())) {
                            name = mConversation.getShowName();
                        }
                        if (ChatSingleActivity.mIMMessage != null && ChatSingleActivity.mIMMessage.getUserInfoFrom() != null) {
                            name = ChatSingleActivity.mIMMessage.getUserInfoFrom().getName();
                        }
                        return name;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return "";
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onNext(String aString) {
                        if (mView != null) mView.setHeadTitle(aString);
                    }
                });
    }

    // ------------------- 输入状态 ---------------

    @Override
    public void sendInputStatus(String jsonStatus) {
        // The status JSON is sent unchanged from my user id to the chat id.
        mSendUtils.sendInputStatusMessage(String.valueOf(mMyUserId), String.valueOf(mChatId), jsonStatus);
    }

}
