package com.fenmemex.im.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenmemex.im.model.ConversationInfo;
import com.fenmemex.im.model.IMMessage;
import com.fenmemex.im.model.UserInfo;
import com.zenvenia.im.db.WNChat;
import com.zenvenia.im.listener.OnConversationListener;
import com.zenvenia.im.tcp.LIMIIMClient;
import com.zenvenia.im.util.WNIMDBUtil;

import im.manager.IMServiceManager;

import io.openim.android.sdk.listener.OnConnListener;

import java.util.ArrayList;
import java.util.List;

public class IMEvent {
    private static boolean DEBUG=false;
    private List<OnConnListener> connListeners;
    private List<io.openim.android.sdk.listener.OnAdvanceMsgListener> advanceMsgListeners;
    private List<LIMIIMClient.PushMessageCallback> mPushMessageCallbacks;
    private List<OnConversationListener> WNConversationListeners;
    private List<io.openim.android.sdk.listener.OnConversationListener> conversationListeners;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private static IMEvent listener;
    public static synchronized IMEvent getInstance(){
        if(listener == null){
            listener = new IMEvent();
        }
        return listener;
    }

    public void init(){
        connListeners = new ArrayList<>();
        advanceMsgListeners = new ArrayList<>();
        conversationListeners = new ArrayList<>();
        WNConversationListeners = new ArrayList<>();
        mPushMessageCallbacks = new ArrayList<>();
        advanceMsgListener();
    }

    public void addConnListener(OnConnListener connListener){
        if(!connListeners.contains(connListener)){
            connListeners.add(connListener);
        }
    }

    public void removeConnListener(OnConnListener connListener){
        connListeners.remove(connListener);
    }



    public void addPushMessageCallbacks(LIMIIMClient.PushMessageCallback callback){
        if(!mPushMessageCallbacks.contains(callback)){
            mPushMessageCallbacks.add(callback);
        }

    }

    public void removePushMessageCallbacks(LIMIIMClient.PushMessageCallback callback){
        mPushMessageCallbacks.remove(callback);
    }

    public void addWNConversationListener(OnConversationListener onConversationListener){
        if(!WNConversationListeners.contains(onConversationListener)){
            WNConversationListeners.add(onConversationListener);
        }
    }

    public void removeWNConversationListener(OnConversationListener onConversationListener){
        WNConversationListeners.remove(onConversationListener);
    }

    public void addConversationListener(io.openim.android.sdk.listener.OnConversationListener onConversationListener){
        if(!conversationListeners.contains(onConversationListener)){
            conversationListeners.add(onConversationListener);
        }
    }

    public void removeConversationListener(io.openim.android.sdk.listener.OnConversationListener onConversationListener){
        conversationListeners.remove(onConversationListener);
    }


    public void addAdvanceMsgListener(io.openim.android.sdk.listener.OnAdvanceMsgListener onAdvanceMsgListener){
        if(!advanceMsgListeners.contains(onAdvanceMsgListener)){
            advanceMsgListeners.add(onAdvanceMsgListener);
        }
    }

    public void removeAdvanceMsgListener(io.openim.android.sdk.listener.OnAdvanceMsgListener onAdvanceMsgListener){
        advanceMsgListeners.remove(onAdvanceMsgListener);
    }

    public void advanceMsgListener(){
        // forward pushed messages to every registered callback
        LIMIIMClient.INSTANCE.setPushMessageCallback((type, json) ->{
            if (IMServiceManager.mIsOpenDebug){
                Log.d("msgListener","advanceMsgListener------pushMessageCallback----");
            }
            for (LIMIIMClient.PushMessageCallback pushMessageCallback : mPushMessageCallbacks) {
                pushMessageCallback.pushMessageCallback(type, json);
            }
        });


    }



    public static List<ConversationInfo> chatDBToList(WNChat wnChat){
        List<ConversationInfo> conversationInfos = new ArrayList<>();
        ConversationInfo info = new ConversationInfo();
        info.setId(wnChat.chatId);
        info.setType( wnChat.type == 1 ? ConversationInfo.Type.SINGLE:ConversationInfo.Type.GROUP);
        info.setWNIMMessage(true);
        IMMessage imMessage = new IMMessage();
        UserInfo userInfo = new UserInfo();
        userInfo.setOperatorNo(wnChat.peerId);
        userInfo.setName(wnChat.nickname);
        userInfo.setAvatarUrl(wnChat.avatar);
        userInfo.setId(wnChat.peerId);
        imMessage.setUserInfoFrom(userInfo);
        info.setImMessage(imMessage);
        info.setUnreadNumber(String.valueOf(wnChat.unReadCount));
        conversationInfos.add(info);
        return conversationInfos;
    }
    
    public void onConversationChanged(List<ConversationInfo> list){
        if(list!=null && !list.isEmpty()){
            ConversationInfo info = list.get(0);
            try {
                String msgKey = "onConversationChanged-id:"+info.getId() + ",type:"+info.getType() +",unread:"+info.getUnreadNumber() + ",op:" + info.getImMessage().getUserInfoFrom().getOperatorNo();
                if (IMServiceManager.mIsLIMIIMDebug){
                    Log.i("IMEvent", msgKey);
                }
                LIMIIMClient.INSTANCE.logHandle(msgKey,false,false,false);
            }catch (Exception e){}
        }


        for (OnConversationListener listener : WNConversationListeners) {
            mainHandler.post(() -> {
                listener.onConversationChanged(list);
            });
        }

    }
    public void onNewConversation(List<ConversationInfo> list){
        for (OnConversationListener listener : WNConversationListeners) {
            mainHandler.post(() -> {
                listener.onNewConversation(list);
            });
        }
    }
    public void onTotalUnreadMessageCountChanged(){

        WNIMDBUtil.findIMChatList(new WNIMDBUtil.GetCallBack() {
            @Override
            public void result(Object o) {
                if(o!=null){
                    try{
                        List<WNChat> list = (List<WNChat>) o;
                        if( list != null && !list.isEmpty()){
                            int count = 0;
                            for (WNChat chat : list){
                                count += chat.unReadCount;
                            }

                            int finalCount = count;
                            mainHandler.post(() -> {
                                for (OnConversationListener listener : WNConversationListeners) {
                                    listener.onTotalUnreadMessageCountChanged(finalCount);
                                }
                            });

                            return;
                        }
                    }catch (Exception e){
                        mainHandler.post(() -> {
                            for (OnConversationListener listener : WNConversationListeners) {
                                listener.onTotalUnreadMessageCountChanged(0);
                            }
                        });

                    }
                }
            }

            @Override
            public void error(String s) {

            }
        });

    }
    public void onSyncServerFailed(){
        for (OnConversationListener listener : WNConversationListeners) {
            mainHandler.post(() -> {
                listener.onSyncServerFailed();
            });
        }
    }
    public void onSyncServerFinish(int total){
        for (OnConversationListener listener : WNConversationListeners) {
            mainHandler.post(() -> {
                listener.onSyncServerFinish(total);
            });
        }
    }
    public void onSyncServerStart(){
        for (OnConversationListener listener : WNConversationListeners) {
            mainHandler.post(() -> {
                listener.onSyncServerStart();
            });
        }
    }
    public OnConnListener connListener = new OnConnListener() {
        @Override
        public void onConnectFailed(long errCode, String errMsg) {
            if(DEBUG)
                Log.i("IMEvent","连接服务器失败");
            for(OnConnListener onConnListener : connListeners){
                onConnListener.onConnectFailed( errCode, errMsg);
            }
        }

        @Override
        public void onConnectSuccess() {
            if(DEBUG)
                Log.i("IMEvent","已经成功连接到服务器");
            for(OnConnListener onConnListener : connListeners){
                onConnListener.onConnectSuccess();
            }
        }

        @Override
        public void onConnecting() {
            if(DEBUG)
                Log.i("IMEvent","正在连接到服务器");
            for(OnConnListener onConnListener : connListeners){
                onConnListener.onConnecting();
            }
        }

        @Override
        public void onKickedOffline() {
            if(DEBUG)
                Log.i("IMEvent","当前用户被踢下线");
        }

        @Override
        public void onUserTokenExpired() {
            if(DEBUG)
                Log.i("IMEvent","登录票据已经过期");
        }
    };

}
