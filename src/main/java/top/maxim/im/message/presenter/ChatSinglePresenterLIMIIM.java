/*
 * Presenter for a one-to-one chat screen: it fills the screen header and maps typing-status
 * messages to the header title. After the base setup, setChatInfo looks up the peer by the
 * operator number on the static ChatSingleActivity.mIMMessage and asynchronously fills the header.
 * For a driver it shows the name with car type, a plate/brand line and an avatar, plus an action
 * that opens a bottom popup offering a voice call or a phone call. Other users get a plain title,
 * with a call button only in the GO_NOW_DRIVER project, and a failed lookup falls back to the
 * sender's name. Incoming status JSON is turned into title text on a computation thread and
 * applied on the main thread, while outgoing status goes through mSendUtils from my user id to the
 * chat id.
 */
package top.maxim.im.message.presenter;

import android.text.TextUtils;

import com.chaos.rpc.RpcService;
import com.fenmemex.im.R;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.model.ResponseBean;
import com.zenvenia.im.db.WNChat;
import com.zenvenia.im.tcp.MessageRequest;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

import im.manager.ChatManager;
import im.manager.IMServiceManager;
import im.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.maxim.im.common.bean.BMXMessage;
import top.maxim.im.common.utils.SharePreferenceUtils;
import top.maxim.im.common.view.Header;
import top.maxim.im.message.contract.ChatSingleContract;
import top.maxim.im.message.view.ChatSingleActivity;
import top.maxim.im.message.view.PhoneVoiceCallPopupView;

/**
 * 单聊业务逻辑类
 */
public class ChatSinglePresenterLIMIIM extends ChatBasePresenterLIMIIM implements ChatSingleContract.Presenter {

    /**
     * The same view is also handed to the base class through setChatBaseView, so both layers drive
     * one screen.
     */
    private ChatSingleContract.View mView;
    private ChatSingleContract.Model mModel;

    /**
     * The view is stored before setChatBaseView runs, so the base receives the real view rather
     * than null.
     */
    public ChatSinglePresenterLIMIIM(ChatSingleContract.View view) {
        mView = view;
        view.setPresenter(this);
        setChatBaseView(mView, mModel);
    }

    @Override
    public void setChatInfo(BMXMessage.MessageType type, long userId, long myUserId) {
        // Base setup runs first; everything below only adds header content on top of it.
        super.setChatInfo(type, userId, myUserId);
        // The lookup needs the sender info on the activity's static message; without it the header
        // stays as the base left it.
        if (ChatSingleActivity.mIMMessage != null && ChatSingleActivity.mIMMessage.getUserInfoFrom() != null) {
            String operatorNo = ChatSingleActivity.mIMMessage.getUserInfoFrom().getOperatorNo();
            // Both a null reference and the literal text "null" count as no operator number, and
            // then no lookup is made.
            if(operatorNo != null && !operatorNo.equals("null")){
                // The lookup is asynchronous, keyed by the peer's operator number and my user id
                // as a string; exactly one of the three callbacks below sets the header.
                UserManager.getInstance().findByOperatorNo(operatorNo, String.valueOf(myUserId), new IMCallback<ResponseBean<WNChat>>() {
                    @Override
                    public void onSucc(ResponseBean<WNChat> entity) {
                        if(entity != null && entity.getData() != null){
                            // The user type is derived from the peer's app id and decides between
                            // the driver header and the plain title.
                            String userTypeNum = RpcService.getUserType(entity.getData().userAppId);
                            String name = ChatSingleActivity.mIMMessage.getUserInfoFrom().getName();
                            if(userTypeNum.equals(UserManager.USER_TYPE_DRIVER)){
                                try {
                                    // userInfo holds the driver profile as JSON; if it fails to
                                    // parse, the empty catch leaves the header unchanged.
                                    JSONObject jsonObject = new JSONObject(entity.getData().userInfo);
                                    // 姓名
                                    String driverName = jsonObject.optString("name", ChatSingleActivity.mIMMessage.getUserInfoFrom().getName());
                                    // 车型
                                    String carTypeName = jsonObject.optString("carTypeName", "");
                                    // 车牌号
                                    String carNo = jsonObject.optString("carNo", "");
                                    // 其他车型
                                    String otherBrand = jsonObject.optString("otherBrand", "");
                                    // 头像
                                    String avatar = jsonObject.optString("avatar", "");
                                    // The profile's phone field wins, and the account mobile is
                                    // only the fallback.
                                    String callNum = jsonObject.optString("phone", entity.getData().userMobile);
                                    // Example: name "Li" with car type "Van" gives "Li•Van"; an
                                    // empty car type leaves the name alone.
                                    if(!carTypeName.isEmpty()){
                                        driverName = driverName + "•" + carTypeName;
                                    }
                                    String driverInfo = "";
                                    // Example: plate "A123" and brand "X" give "A123•X"; only one
                                    // present gives that one; neither gives "".
                                    if(!carNo.isEmpty() && !otherBrand.isEmpty()){
                                        driverInfo = carNo + "•" + otherBrand;
                                    }else if(!carNo.isEmpty()){
                                        driverInfo = carNo;
                                    }else if(!otherBrand.isEmpty()){
                                        driverInfo = otherBrand;
                                    }
                                    if(mView != null) {
                                        // The lambda passed as the last argument is the header
                                        // action; when run it builds the call-choice popup around
                                        // the filtered phone number.
                                        mView.setHeadDriverView(driverName, driverInfo, avatar, () -> {
                                            // The popup slides in from the bottom, closes on back
                                            // press or an outside touch, and cannot be dragged.
                                            new XPopup.Builder(mView.getContext())
                                                    .popupAnimation(PopupAnimation.TranslateFromBottom)
                                                    .dismissOnBackPressed(true)
                                                    .dismissOnTouchOutside(true)
                                                    .enableDrag(false)
                                                    .asCustom(new PhoneVoiceCallPopupView(mView.getContext(), callNumFilter(callNum), choice -> {
                                                        // Choice 1 starts a voice call from my operator
                                                        // number to the peer's in this chat as a single-chat
                                                        // call; choice 2 dials the unfiltered number; any
                                                        // other value does nothing.
                                                        switch (choice) {
                                                            case 1:
                                                                // 语音通话
                                                                ChatManager.getInstance().mVoiceCallCallBack.call(SharePreferenceUtils.getInstance().getOperatorNoWN(), operatorNo, "", false, true, null, mChatId, MessageRequest.ChatType.SINGLE.getValue());
                                                                break;
                                                            case 2:
                                                                // 电话号码
                                                                onCall(mView.getContext(), callNum);
                                                                break;
                                                        }
                                                        // The choice callback must return a value, and null
                                                        // is returned in every case.
                                                        return null;
                                                    }))
                                                    .show();
                                        });
                                    }
                                }catch (JSONException e){
                                    // 空处理
                                }

                            }else {
                                // Non-driver peers get a call button only when the running project
                                // is GO_NOW_DRIVER; otherwise only the title is set.
                                if(IMServiceManager.mProject == RpcService.Project.GO_NOW_DRIVER){
                                    if(mView != null) {
                                        mView.setHeadTitle(name);
                                    }
                                    // The right-side list holds a drawable resource id written as
                                    // a string, which the header shows as the call icon.
                                    List<String> rightList = new ArrayList<>();
                                    rightList.add(R.drawable.im_call+"");
                                    // The handler's first argument, item, serves as the Context
                                    // for building the popup.
                                    mView.setHeadRightList(rightList, Header.TitleHeaderRightListStyle.Normal, (item, position, result) -> {
                                        String callNum;
                                        // callNumFilter is applied only to a non-null mobile;
                                        // otherwise the null value is passed on unchanged.
                                        if(entity.getData().userMobile != null){
                                            callNum = callNumFilter(entity.getData().userMobile);
                                        }else{
                                            callNum = entity.getData().userMobile;
                                        }
                                        new XPopup.Builder(item)
                                                .popupAnimation(PopupAnimation.TranslateFromBottom)
                                                .dismissOnBackPressed(true)
                                                .dismissOnTouchOutside(true)
                                                .enableDrag(false)
                                                .asCustom(new PhoneVoiceCallPopupView(item, callNum, choice -> {
                                                    // Same choice handling as the driver popup, except
                                                    // the number dialled for choice 2 is the filtered
                                                    // one.
                                                    switch (choice) {
                                                        case 1:
                                                            // 语音通话
                                                            ChatManager.getInstance().mVoiceCallCallBack.call(SharePreferenceUtils.getInstance().getOperatorNoWN(), operatorNo, "", false, true, null, mChatId, MessageRequest.ChatType.SINGLE.getValue());
                                                            break;
                                                        case 2:
                                                            // 电话号码
                                                            onCall(item, callNum);
                                                            break;
                                                    }
                                                    return null;
                                                }))
                                                .show();
                                    });
                                }else{
                                    if(mView != null) {
                                        mView.setHeadTitle(name);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String fail) {
                        // A failed lookup still gives the header the sender's name, but only while
                        // a view and sender info exist.
                        if(mView != null) {
                            if (ChatSingleActivity.mIMMessage != null && ChatSingleActivity.mIMMessage.getUserInfoFrom() != null) {
                                mView.setHeadTitle(ChatSingleActivity.mIMMessage.getUserInfoFrom().getName());
                            }
                        }
                    }

                    @Override
                    public void onError(String err) {
                        // An error is handled exactly like a failure: the sender's name becomes
                        // the title.
                        if(mView != null){
                            if (ChatSingleActivity.mIMMessage != null && ChatSingleActivity.mIMMessage.getUserInfoFrom() != null) {
                                mView.setHeadTitle(ChatSingleActivity.mIMMessage.getUserInfoFrom().getName());
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    @Deprecated
    public boolean isCurrentSession(BMXMessage bmxMessage) {
        // Always false, so no message is treated as belonging to the current session through this
        // method.
        return false;
    }

    // ------------------- 输入状态 ---------------

    @Override
    public void handelInputStatus(String inputStatus) {
        // After the base handling, an empty status or a chat whose id equals my own user id leaves
        // the title untouched.
        super.handelInputStatus(inputStatus);
        if (TextUtils.isEmpty(inputStatus) || mChatId == mMyUserId) return;
        // The JSON parsing runs on the computation scheduler and the title update is posted to the
        // main thread.
        Observable.just(inputStatus).map(new Func1<String, String>() {
            @Override
            public String call(String inputStatus) {
                try {
                    JSONObject jsonObject = new JSONObject(inputStatus);
                    // getString throws when "input_status" is missing; the catch below turns that
                    // into "".
                    String input_status = jsonObject.getString("input_status");   // 发送方状态

                    // "typing" becomes the localized typing text. "nothing" restores the peer's
                    // name when it is known. Any other value, or any exception (including a
                    // missing view), yields "", which blanks the header title.
                    if (TextUtils.equals(input_status, "typing")){
                        return mView.getContext().getResources().getString(R.string.im_typing);
                    }else if (TextUtils.equals(input_status, "nothing")){
                        if (ChatSingleActivity.mIMMessage != null && ChatSingleActivity.mIMMessage.getUserInfoFrom() != null
                                && ChatSingleActivity.mIMMessage.getUserInfoFrom().getName() != null) {
                            return ChatSingleActivity.mIMMessage.getUserInfoFrom().getName();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return "";
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    // The subscriber ignores completion and errors; only onNext changes the
                    // screen.
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onNext(String aString) {
                        // The status text, or the peer's name once typing stops, replaces the
                        // title.
                        if (mView != null) mView.setHeadTitle(aString);
                    }
                });
    }

    // ------------------- 输入状态 ---------------

    @Override
    public void sendInputStatus(String jsonStatus) {
        // The JSON status is forwarded unchanged, with my user id as sender and the chat id as
        // receiver.
        mSendUtils.sendInputStatusMessage(String.valueOf(mMyUserId), String.valueOf(mChatId), jsonStatus);
    }

}
