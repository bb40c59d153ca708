/*
 * Drives one chat screen: it loads stored pages for the current chat, sends text, voice, image,
 * video, file, custom and location messages, resends failed ones and opens attachments. Push and
 * ack callbacks registered in the constructor keep only messages for mChatId and hand them to the
 * view. They then look for a gap in sequence numbers and fetch any missing span from the server.
 * setChatBaseView and then setChatInfo must run first, since most methods read mView and the send
 * paths use mSendUtils. Permission grants chain through onGrantedPermission and
 * hasPermissionHandler, pickers report back through onActivityResult, and onDestroyPresenter
 * unregisters the callbacks and disposes uploads.
 */
package top.maxim.im.message.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.BaseLoader;
import com.chaos.rpc.bean.MultipleFileResultBean;
import com.chaos.rpc.bean.WNIMOfflineMsgBean;
import com.fenmemex.im.R;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.common.IMEvent;
import com.fenmemex.im.model.ResponseList;
import com.fenmemex.im.ui.MapDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.zenvenia.im.db.RoomDBHelper;
import com.zenvenia.im.db.SendStatus;
import com.zenvenia.im.db.WNIMMessage;
import com.zenvenia.im.tcp.LIMIIMClient;
import com.zenvenia.im.tcp.MessageRequest;
import com.zenvenia.im.util.WNIMDBUtil;

import im.manager.ChatManager;
import im.manager.IMServiceManager;

import io.openim.android.sdk.models.FileElem;
import io.openim.android.sdk.models.LocationElem;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.PictureElem;
import io.openim.android.sdk.models.SoundElem;
import io.openim.android.sdk.models.VideoElem;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

import top.maxim.im.common.base.PermissionActivity;
import top.maxim.im.common.bean.BMXMessage;
import top.maxim.im.common.bean.MessageBean;
import top.maxim.im.common.bean.PhotoViewBean;
import top.maxim.im.common.bean.PhotoViewListBean;
import top.maxim.im.common.provider.CommonProvider;
import top.maxim.im.common.utils.CameraUtils;
import top.maxim.im.common.utils.FileConfig;
import top.maxim.im.common.utils.FileUtils;
import top.maxim.im.common.utils.ScreenUtils;
import top.maxim.im.common.utils.SharePreferenceUtils;
import top.maxim.im.common.utils.ToastUtil;
import top.maxim.im.common.utils.VoicePlayHelper;
import top.maxim.im.common.utils.VoiceRecordHelper;
import top.maxim.im.common.utils.dialog.CommonDialog;
import top.maxim.im.common.utils.dialog.CustomDialog;
import top.maxim.im.common.utils.dialog.DialogUtils;
import top.maxim.im.common.utils.permissions.PermissionsMgr;
import top.maxim.im.common.utils.permissions.PermissionsResultAction;
import top.maxim.im.common.utils.video.PhotoRecorderActivity;
import top.maxim.im.common.view.Header;
import top.maxim.im.message.contract.ChatBaseContract;
import top.maxim.im.message.utils.ChatAttachmentManagerV2;
import top.maxim.im.message.utils.ChatUtils;
import top.maxim.im.message.utils.NetworkUtils;
import top.maxim.im.message.utils.VoicePlayManagerV2;
import top.maxim.im.message.view.ChatBaseActivity;
import top.maxim.im.message.view.ChatSingleActivity;
import top.maxim.im.message.view.ChooseFileActivity;
import top.maxim.im.message.view.PhotoDetailActivity;
import top.maxim.im.message.view.VideoDetailActivity;
import top.maxim.im.message.view.VideoGsyDetailActivity;
import top.maxim.im.sdk.utils.MessageSendUtils;

/**
 * The contract comes in overloads for BMXMessage, the SDK Message type and WNIMMessage. Loading,
 * resending and the send callbacks here work on WNIMMessage, which reaches the view through
 * sendChatMessage, receiveChatMessageV3 and updateChatMessage.
 */
public class ChatBasePresenterLIMIIM implements ChatBaseContract.Presenter {
    private static final String TAG = ChatBasePresenterLIMIIM.class.getSimpleName();
    public static boolean mShowAllMsg = true;
    /**
     * Set in setChatInfo. Each send path maps Single to MessageRequest.ChatType.SINGLE and any
     * other value to GROUP, and a Single chat also decides whether toOperatorNo is filled in.
     */
    protected BMXMessage.MessageType mChatType;
    /**
     * Sender id for the custom, voice, file, forward and confirmed-location sends. The text,
     * image, video and picked-location sends use the user number from SharePreferenceUtils
     * instead.
     */
    protected long mMyUserId;
    /**
     * Id of the open conversation. It is 0 until setChatInfo runs, both server callbacks drop any
     * message whose chatId differs from it, and it keys most WNIMDBUtil lookups made here.
     */
    protected long mChatId;
    /**
     * Assigned in setChatBaseView. Most methods call mView.getContext() without a null check, and
     * they cast that context to Activity or PermissionActivity wherever dialogs, results or
     * permissions are involved.
     */
    private ChatBaseContract.View mView;
    private ChatBaseContract.Model mModel;
    /**
     * Created in setChatBaseView; onDestroyPresenter unsubscribes it and sets it to null.
     */
    private CompositeSubscription mSubcription;
    /**
     * Created by the first recordMedia call and reused for every later recording.
     */
    private VoiceRecordHelper mVoiceRecordHelper;
    /**
     * Created by the first voice tap in onAudioItemClickV2. registerSensor, unRegisterSensor and
     * stopVoicePlay leave it alone while it is null.
     */
    private VoicePlayHelper mVoicePlayHelper;
    private String myUserName;

    /**
     * Saved by onSendVoiceRequest together with the time below, so that a later permission grant
     * can replay recordMedia with the same action and time.
     */
    private int mRecordVoiceAction;
    private long mRecordVoiceTime;
    /**
     * Path of the recording in progress. Action 1 sets it, and actions 2, 3 and 4 read it again to
     * stop, check and send that same file.
     */
    private String mVoiceName;

    /**
     * Read only by setChatInfo, which hands it to ChatBaseActivity.mInstacn and its mGetCon
     * listener and then passes it to initChatData.
     */
    protected WNIMMessage mConversation;
    /**
     * Replaced with a new instance on each setChatInfo call. Every send path goes through it, so
     * setChatInfo must run before the user can send.
     */
    protected MessageSendUtils mSendUtils;
    WNIMMessage startMessage;

    /**
     * Request codes given to startActivityForResult or to the helpers that open the camera,
     * gallery, chooser, recorder and map; the switch in onActivityResult tells the results apart
     * by these values.
     */
    private final int LOCATION_REQUEST = 35234;
    private final int CAMERA_REQUEST = 1000;
    private final int IMAGE_REQUEST = 1001;
    private final int FILE_REQUEST = 1002;
    private final int VIDEO_REQUEST = 1003;
    private final int FORWARD_REQUEST = 1004;

    /**
     * Tags carried through requestPermissions to the grant and denial handlers. A grant uses the
     * tag to resume the feature that asked, and a denial uses it to pick that feature's message.
     */
    private final int TYPE_CAMERA_PERMISSION = 1;
    private final int TYPE_PHOTO_PERMISSION = 2;
    private final int TYPE_VOICE_PERMISSION = 3;
    private final int TYPE_FILE_PERMISSION = 4;
    private final int TYPE_LOCATION_PERMISSION = 5;
    private final int TYPE_VIDEO_PERMISSION = 6;

    /**
     * Recording state for recordMedia: 1 while idle and 2 while a recording runs. A start is
     * accepted only in state 1 and the stop, send and cancel actions only in state 2, so repeated
     * start or stop events are ignored.
     */
    private int mRecordingStatus = 1;

    /**
     * Target of the last takePic call. It is saved and restored through the instance-state bundle
     * and read back when CAMERA_REQUEST returns.
     */
    private String mCameraPath;
    private String mCameraDir;
    private String mCameraName;

    /**
     * Kept in a field so onDestroyPresenter can remove this same instance from IMEvent.
     */
    private LIMIIMClient.PushMessageCallback callback = null;


    @Override
    public void onGroupAck(BMXMessage message) {

    }

    @Override
    public void initChatData(Message conversation) {
    }

    @Override
    public void initChatData(long msgId) {
    }

    @Override
    public void getPullDownChatMessages(Message message, int offect) {
    }

    @Override
    public void getPullDownChatMessages(long msgId, int offect) {
    }

    /**
     * Registers two listeners: the push callback in IMEvent's callback list and the ack callback
     * on the shared LIMIIMClient instance. Both read mChatId and mView at the time a message
     * arrives, so they depend on setChatBaseView and setChatInfo having run.
     */
    public ChatBasePresenterLIMIIM() {

        // A body for the open chat is passed to the view and then triggers the gap check. A body
        // for another chat is only logged when IMServiceManager.mIsLIMIIMDebug is set, and a null
        // body is ignored.
        callback = (bizType, body) -> {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatBasePresenterQUANERA", "setPushMessageCallback-" + "bizType:" + bizType + "," + "body:" + body);
            }
            if (body != null) {
                if (mChatId == body.chatId) {
                    if (mView != null) {
                        mView.receiveChatMessageV3(
                                body);
                    }
                    // Runs after every accepted push, because a new arrival is the point at which
                    // an earlier sequence number can show up as missing.
                    checkMissingMessage();
                } else {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("ChatBasePresenterQUANERA", "setPushMessageCallback-" + "mChatId:" + mChatId
                                + " != body.getChatId():" + body.chatId);
                    }
                }
            }
        };

        IMEvent.getInstance().addPushMessageCallbacks(callback);

        // An ack for the open chat passes the acked body, whose sendStatus is logged above, to
        // updateChatMessage and then runs the same gap check as a push. Acks for other chats are
        // only logged.
        LIMIIMClient.INSTANCE.setAckMessageCallback((bizType, body) -> {
            if (body != null) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("ChatBasePresenterQUANERA", "setAckMessageCallback-" + "bizType:" + bizType + "," + "body:" + body + "," + "mChatId:" + mChatId + ", sendStatus:" + body.sendStatus);
                }
                if (mChatId == body.chatId) {
                    if (mView != null) {
                        mView.updateChatMessage(
                                body);
                    }
                    checkMissingMessage();
                } else {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("ChatBasePresenterQUANERA", "setAckMessageCallback-" + "mChatId" + mChatId
                                + " != body.getChatId():" + body.chatId);
                    }
                }
            }
        });


    }

    /**
     * Looks for a hole in the stored sequence numbers of this chat. When it finds one, it fetches
     * that span from the server and hands each fetched message to the view.
     */
    private void checkMissingMessage() {
        // The DAO query runs on a new thread, so this method returns at once, and the server
        // request is also started from that thread.
        new Thread(() -> {
            List<WNIMMessage> messages = RoomDBHelper.getDatabaseInstance(mView.getContext()).getWNIMMessageDto().findMessageByChatId(mChatId, 50);
            // 判断是否有漏接收
            if (messages == null || messages.isEmpty() || messages.size() == 1) {
                // A null, empty or one-entry result leaves nothing to compare, so the check stops
                // here.
                return;
            }
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("ChatBasePresenterQUANERA", "setPushMessageCallback-" + "判断是否漏接收，" + "list:" + messages.size());
            }
            WNIMMessage messageFirst = null;
            WNIMMessage messageSecond = null;
            // Walks the list in the order the DAO returned it and keeps the first two messages
            // whose sendStatus is SUCCESS. Sending or failed messages are skipped, so only
            // confirmed messages bound the span.
            for (WNIMMessage message : messages) {
                // 找出list中第一、二发送成功的消息
                if (message.sendStatus != SendStatus.SUCCESS.getValue()) {
                    continue;
                }
                if (messageFirst == null) {
                    messageFirst = message;
                } else {
                    messageSecond = message;
                    break;
                }
            }
            // With fewer than two successful messages no span can be formed, and the method ends
            // without a request.
            if (messageFirst != null && messageSecond != null) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("ChatBasePresenterQUANERA", "setPushMessageCallback-" + "找出list中第一、二发送成功的消息-" + messageFirst.messageId + ", " + messageFirst.sequence + " - " + messageSecond.messageId + ", " + messageSecond.sequence);
                }
                boolean flag = false;
                // The span counts as complete when any loaded message, successful or not, has the
                // sequence just before the first one. Example: first sequence 10 and second 7 with
                // a stored 9 means no fetch; with no 9 stored, the server is asked for the span
                // from 7 to 10.
                for (int i = 0; i < messages.size(); i++) {
                    WNIMMessage message = messages.get(i);
                    if (messageFirst.sequence - 1 == message.sequence) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("ChatBasePresenterQUANERA", "setPushMessageCallback-" + "漏接收了，区间:" + messageFirst.messageId + ", " + messageFirst.sequence + " - " + messageSecond.messageId + ", " + messageSecond.sequence);
                    }
                    WNIMMessage finalMessageFirst = messageFirst;
                    WNIMMessage finalMessageSecond = messageSecond;
                    // Passes the first message's chat type and chat id, then the second message's
                    // sequence and the first message's sequence as the two ends of the span.
                    ChatManager.getInstance()
                            .fetchOfflineMessages(messageFirst.chatType, messageFirst.chatId, messageSecond.sequence, messageFirst.sequence, new IMCallback<ResponseList<WNIMOfflineMsgBean>>() {
                                @Override
                                public void onSucc(ResponseList<WNIMOfflineMsgBean> response) {
                                    if (response != null && response.getData() != null) {
                                        if (IMServiceManager.mIsLIMIIMDebug) {
                                            Log.d("ChatBasePresenterQUANERA", "setPushMessageCallback-" + "漏接收的消息数量:" + response.getData().size());
                                        }
                                        List<WNIMOfflineMsgBean> responseMessages = response.getData();
                                        if (!responseMessages.isEmpty()) {
                                            for (WNIMOfflineMsgBean messageDTO : responseMessages) {
                                                // Both boundary messages are already stored and
                                                // shown, so server copies carrying either messageId
                                                // are skipped.
                                                if (Objects.equals(messageDTO.getMessageId(), finalMessageFirst.messageId) || Objects.equals(messageDTO.getMessageId(), finalMessageSecond.messageId)) {
                                                    if (IMServiceManager.mIsLIMIIMDebug) {
                                                        Log.d("ChatBasePresenterQUANERA", "setPushMessageCallback-" + "过滤掉已经存在的消息：" + messageDTO.getMessageId() + ", " + messageDTO.getSequence());
                                                    }
                                                    continue;
                                                }
                                                // Each remaining server message becomes a
                                                // WNIMMessage marked SUCCESS. This callback only
                                                // passes it to the view and does not write it to the
                                                // database itself.
                                                WNIMMessage message = new WNIMMessage();
                                                message.messageId = messageDTO.getMessageId();
                                                message.timestamp = messageDTO.getTimestamp();
                                                message.chatId = messageDTO.getChatId();
                                                message.content = messageDTO.getContent();
                                                message.fromOperatorNo = messageDTO.getFromOperatorNo();
                                                // toOperatorNo is copied only for single chats. A
                                                // null category falls back to TEXT and a null chat
                                                // type to SINGLE.
                                                if (messageDTO.getChatType() != null && messageDTO.getChatType() == MessageRequest.ChatType.SINGLE.getValue()) {
                                                    message.toOperatorNo = messageDTO.getToOperatorNo();
                                                }
                                                message.category = messageDTO.getCategory() == null ? MessageRequest.Category.TEXT.getValue() : messageDTO.getCategory();
                                                message.chatType = messageDTO.getChatType() == null ? MessageRequest.ChatType.SINGLE.getValue() : messageDTO.getChatType();
                                                message.sendStatus = SendStatus.SUCCESS.getValue();
                                                message.sequence = messageDTO.getSequence();
                                                if (IMServiceManager.mIsLIMIIMDebug) {
                                                    Log.d("ChatBasePresenterQUANERA", "setPushMessageCallback-" + "漏接收的消息更新到UI：" + message.messageId + ", " + message.sequence + ", " + message.sendStatus);
                                                }
                                                mView.receiveChatMessageV3(message);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errCode) {

                                }

                                @Override
                                public void onFail(String errMsg) {

                                }
                            });
                } else {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("ChatBasePresenterQUANERA", "setPushMessageCallback-" + "没有漏接收");
                    }
                }

            }
        }).start();
    }

    /**
     * 初始化消息数据
     *
     * @param message
     */
    @Override
    public void initChatData(WNIMMessage message) {
        // The argument is ignored: the page is loaded for mChatId through WNIMDBUtil. The view
        // update is posted through runOnUiThread on the view's context, which therefore has to be
        // an Activity.
        WNIMDBUtil.findIMMessageList(mChatId, 50, 20, true, new WNIMDBUtil.GetCallBack() {
            @Override
            public void result(Object data) {
                // Only a non-empty List whose first element is a WNIMMessage is shown; an empty
                // page or any other result leaves the view as it is.
                if (data instanceof List && !((List<?>) data).isEmpty() && ((List<?>) data).get(0) instanceof WNIMMessage) {
                    List<WNIMMessage> list = (List<WNIMMessage>) data;
                    for (WNIMMessage msg : list
                    ) {
                        // A stored message still marked SENDING is shown as FAIL instead. Only the
                        // loaded objects change; nothing here writes that state back.
                        if (msg.sendStatus == SendStatus.SENDING.getValue()) {
                            msg.sendStatus = SendStatus.FAIL.getValue();
                        }
                    }
                    // The page is reversed before display, so the view receives it in the opposite
                    // order from the query; the pull-down path below passes its page unreversed.
                    Collections.reverse(list);
                    if (mView != null) {
                        ((Activity) mView.getContext()).runOnUiThread(() -> {
                            mView.showChatMessagesV3(list);
                        });
                    }
                }
            }

            // Errors appear as a toast only when the debug flag is set; otherwise they are
            // dropped.
            @Override
            public void error(String msg) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Toast.makeText(mView.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 下拉刷新
     *
     * @param timeStamp
     * @param oldMsgSize
     */
    @Override
    public void getPullDownChatMessages(WNIMMessage timeStamp, int oldMsgSize) {
        // Paging is anchored on a message, so a null anchor loads nothing.
        if (timeStamp == null) {
            return;
        }
        // Asks findIMMessageListBefore for the page anchored on the given message, marks SENDING
        // entries as FAIL as initChatData does, and passes the page plus oldMsgSize to
        // showPullChatMessagesV3 on the UI thread.
        WNIMDBUtil.findIMMessageListBefore(timeStamp, 50, 20, true, new WNIMDBUtil.GetCallBack() {
            @Override
            public void result(Object data) {
                if (data instanceof List && !((List<?>) data).isEmpty() && ((List<?>) data).get(0) instanceof WNIMMessage) {
                    List<WNIMMessage> list = (List<WNIMMessage>) data;
                    for (WNIMMessage msg : list
                    ) {
                        if (msg.sendStatus == SendStatus.SENDING.getValue()) {
                            msg.sendStatus = SendStatus.FAIL.getValue();
                        }
                    }
                    if (mView != null) {
                        ((Activity) mView.getContext()).runOnUiThread(() -> {
                            mView.showPullChatMessagesV3(list, oldMsgSize);
                        });
                    }
                }
            }

            @Override
            public void error(String msg) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Toast.makeText(mView.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns null, so callers get no at-member map from this presenter and must handle null.
     */
    @Override
    public Map<String, String> getChatAtMembers() {
        return null;
    }

    @Override
    public void clearAtFeed() {
    }

    /**
     * Keeps mCameraPath across activity recreation. The key is written only when a path is set, so
     * an empty path leaves the bundle without it.
     */
    @Override
    public void onSaveInstanceState(Bundle instance) {
        if (instance != null) {
            if (!TextUtils.isEmpty(mCameraPath)) {
                instance.putString("camera_path", mCameraPath);
            }
        }
    }

    /**
     * A missing or empty stored path leaves mCameraPath unchanged, so a value this instance
     * already holds is kept.
     */
    @Override
    public void onRestoreInstanceState(Bundle instance) {
        if (instance != null) {
            String camera_path = instance.getString("camera_path");
            if (!TextUtils.isEmpty(camera_path)) {
                mCameraPath = camera_path;
            }
        }
    }

    /**
     * 暂停读消息
     */
    @Override
    public void onPause() {
        // Playback stops first so no voice note keeps playing once the screen pauses;
        // readAllMessage then runs its database read for this chat.
        stopAudio();
        readAllMessage();
    }

    /**
     * 设置会话信息
     *
     * @param mChatType
     * @param myUserId
     * @param chatId
     */
    @Override
    public void setChatInfo(BMXMessage.MessageType mChatType, long myUserId, long chatId) {
        // Must run after setChatBaseView. It stores the chat identity that the callbacks filter
        // on, builds the send helper, loads the first page and may call mView.setHeadRightList.
        this.mChatType = mChatType;
        this.mMyUserId = myUserId;
        this.mChatId = chatId;
        mSendUtils = new MessageSendUtils();
        // When no conversation is held, or the held one belongs to another chat, the held value is
        // handed to ChatBaseActivity.mInstacn and its mGetCon listener. Each of those steps is
        // skipped when its target is null.
        if (mConversation == null || mConversation.chatId != chatId) {
            if(ChatBaseActivity.mInstacn != null){
                ChatBaseActivity.mInstacn.conversationInfoLIMI = mConversation;
                if (ChatBaseActivity.mInstacn.mGetCon != null) {
                    ChatBaseActivity.mInstacn.mGetCon.get(
                            mConversation
                    );
                }
            }

        }
        initChatData(mConversation);
        // The header's right-side icons come from the static ChatSingleActivity.mIMMessage and are
        // set only when that object and its icon list both exist.
        if (ChatSingleActivity.mIMMessage != null && ChatSingleActivity.mIMMessage.getIconHeaderRightList() != null) {
            mView.setHeadRightList(ChatSingleActivity.mIMMessage.getIconHeaderRightList(), Header.TitleHeaderRightListStyle.Normal, null);
        }
    }

    /**
     * json转bean
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        // Parses json into clazz with a new Gson. Malformed JSON is logged and yields null, so
        // callers must check the result.
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, clazz);
        }catch (JsonSyntaxException exception){
            Log.e("frank","jsonToBean Exception==="+ exception.toString()+"\n"+json);
        }
        return null;
    }

    /**
     * 设置聊天view
     *
     * @param view
     * @param modle
     */
    @Override
    public void setChatBaseView(ChatBaseContract.View view, ChatBaseContract.Model modle) {
        // Must be called before setChatInfo and before any other method, since the callbacks,
        // loaders and permission helpers read mView.
        mView = view;
        mModel = modle;
        mSubcription = new CompositeSubscription();

    }

    /**
     * Storage check for the album, camera and voice features. From API 33 it passes; below API 29
     * both READ and WRITE_EXTERNAL_STORAGE are needed; on API 29 to 32 READ alone is enough.
     */
    private boolean checkReadWritePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Read permission for the file picker. From API 33 no legacy storage permission applies, so
     * it passes.
     */
    private boolean checkFileReadPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return true;
    }

    /**
     * Passes on API 29 and later; below API 29 WRITE_EXTERNAL_STORAGE is required.
     * onGrantedPermission uses it to decide whether a granted read permission has to be followed
     * by a write request.
     */
    private boolean checkWritePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return true;
    }

    /**
     * Asks for READ_MEDIA_IMAGES from API 33 and READ_EXTERNAL_STORAGE below. The voice path uses
     * it, and the grant handler then chains on to RECORD_AUDIO.
     */
    private void requestPermissionsRead(int requestType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(requestType, Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            requestPermissions(requestType, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }


    /**
     * 聊天框
     *
     * @param function 功能性
     */
    @Override
    public void onFunctionRequest(String function) {
        // Compares the tapped function with localized resource strings. Each branch runs its
        // feature when the permissions are held; otherwise it starts a permission request tagged
        // with that feature, and the feature resumes after the grant. An unmatched string, or the
        // phone-call entry, does nothing.
        if (function.equals(mView.getContext().getResources().getString(R.string.im_message_func_album))) {
            if (checkReadWritePermissions()) {
                CameraUtils.getInstance().takeGalley((Activity) mView.getContext(), IMAGE_REQUEST);
            } else {
                // Which permission is requested depends on the API level. A read grant chains to
                // WRITE_EXTERNAL_STORAGE below API 29 and otherwise opens the gallery through
                // hasPermissionHandler.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestPermissions(TYPE_PHOTO_PERMISSION, Manifest.permission.READ_MEDIA_IMAGES);
                } else {
                    requestPermissions(TYPE_PHOTO_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        } else if (function.equals(mView.getContext().getResources().getString(R.string.im_message_func_takephoto))) {
            if (hasPermission(Manifest.permission.CAMERA) && checkReadWritePermissions()) {
                takePic();
            } else {
                // On API 33 and later CAMERA is requested directly, and its grant calls takePic.
                // Below API 33 storage is requested first, and hasPermissionHandler then asks for
                // CAMERA if it is still missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestPermissions(TYPE_CAMERA_PERMISSION, Manifest.permission.CAMERA);
                } else {
                    requestPermissions(TYPE_CAMERA_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        } else if (function.equals(mView.getContext().getResources().getString(R.string.im_message_func_video))) {
            // Video needs CAMERA and RECORD_AUDIO, plus WRITE_EXTERNAL_STORAGE below API 29.
            if (hasPermission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO) && checkWritePermissions()) {
                showVideoView();
            } else {
                // From API 29 the chain starts with CAMERA, whose grant asks for RECORD_AUDIO if
                // it is missing. Below API 29 it starts with the write permission, whose grant
                // runs hasPermissionHandler, and that asks for CAMERA and then RECORD_AUDIO as
                // needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestPermissions(TYPE_VIDEO_PERMISSION, Manifest.permission.CAMERA);
                } else {
                    requestPermissions(TYPE_VIDEO_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        } else if (function.equals(mView.getContext().getResources().getString(R.string.im_message_func_file))) {
            // On API 33 and above the check passes, so the picker opens directly.
            if (checkFileReadPermissions()) {
                chooseFile();
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    requestPermissions(TYPE_FILE_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        } else if (function.equals(mView.getContext().getResources().getString(R.string.im_message_func_local))) {
            // If a location listener is registered on the imported ChatManager, the current
            // position is geocoded and offered for sending. Otherwise the map screen opens for a
            // pick, seeded with the last known position when one exists.
            if (mView != null) {
                if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (ChatManager.getInstance().mMessageLocationListener != null) {
                        sendCurrentLocation();
                        return;
                    }
                    double lastLongitude = 0;
                    double lastLatitude = 0;
                    LocationManager tmpLocationManager = mView == null ? null : (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
                    if (tmpLocationManager != null) {
                        List<String> providers = tmpLocationManager.getProviders(true);
                        // getProviders(true) lists the enabled providers; a null list ends with a
                        // toast.
                        if (providers == null) {
                            ToastUtil.showTextViewPrompt("未插卡,暂不支持");
                            return;
                        }
                        // Providers are tried in the order network, GPS, passive. With none
                        // enabled the name is empty, no fix is read, and the map opens without a
                        // start position.
                        String providerName = LocationManager.NETWORK_PROVIDER;
                        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                            providerName = LocationManager.NETWORK_PROVIDER;
                        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                            providerName = LocationManager.GPS_PROVIDER;
                        } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                            providerName = LocationManager.PASSIVE_PROVIDER;
                        } else {
                            providerName = "";
                        }
                        if (!TextUtils.isEmpty(providerName)) {
                            // The last known location is read only when at least one of the fine
                            // or coarse permissions is granted; otherwise both coordinates stay 0.
                            if (ContextCompat.checkSelfPermission(mView.getContext(),
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(mView.getContext(),
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {
                            } else {
                                Location loc = tmpLocationManager.getLastKnownLocation(providerName);
                                if (loc != null) {
                                    lastLongitude = loc.getLongitude();
                                    lastLatitude = loc.getLatitude();
                                }
                            }
                        }
                        // Coordinates of 0 make openMap leave out the position extras.
                        openMap(lastLatitude, lastLongitude, true);
                    }
                } else {
                    // Without location permission the chain starts with FINE. Its grant asks for
                    // COARSE if needed, and the COARSE grant reaches hasPermissionHandler, which
                    // repeats this location flow.
                    requestPermissions(TYPE_LOCATION_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        } else if (function.equals(mView.getContext().getResources().getString(R.string.im_message_func_phonecall))) {
        }
    }

    /**
     * 自定义消息
     *
     * @param msgtype
     * @param content
     */
    @Override
    public void onSendCustomRequest(String msgtype, String content, String extend) {
        // A missing type sends nothing; content and extend are passed through as given.
        if (TextUtils.isEmpty(msgtype)) {
            return;
        }

        int chatType = mChatType == BMXMessage.MessageType.Single ? MessageRequest.ChatType.SINGLE.getValue()
                : MessageRequest.ChatType.GROUP.getValue();
        // The helper returns the built SDK Message, which is added to the view. No WNIMMessage is
        // built here and sendMessageV2 is not called.
        Message message = mSendUtils
                .sendCustomMessage(
                        chatType,
                        String.valueOf(mMyUserId),
                        String.valueOf(mChatId), msgtype, content, extend);

        mView.sendChatMessage(message);
    }

    /**
     * 新增文本消息
     *
     * @param text
     */
    @Override
    public void onSendTextRequest(String text) {
        // Delegates with no extension data.
        onSendTextRequest(text, null);
    }

    @Override
    public void onSendTextRequest(String text, String extend) {
        // Empty or null text only shows a toast and sends nothing.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showTextViewPrompt("文字不能为空!");
        } else {
            int chatType = mChatType == BMXMessage.MessageType.Single
                    ? MessageRequest.ChatType.SINGLE.getValue()
                    : MessageRequest.ChatType.GROUP.getValue();
            String toUserId = String.valueOf(mChatId);
            // In a single chat the recipient is the operator number from the static
            // ChatSingleActivity.mIMMessage's user info, when that object exists; otherwise the
            // chat id is used.
            if (ChatSingleActivity.mIMMessage != null && mChatType == BMXMessage.MessageType.Single) {
                toUserId = ChatSingleActivity.mIMMessage.getUserInfoFrom().getOperatorNo();
            }
            // The sender is the stored user number, not mMyUserId. The callback receives the built
            // request and turns it into the local WNIMMessage.
            mSendUtils.sendTextMessageV2(chatType, SharePreferenceUtils.getInstance().getUserNo(), toUserId, text, extend, request -> {
                WNIMMessage message = new WNIMMessage();
                message.messageId = request.getMessageId();
                message.timestamp = request.getTimestamp();
                message.chatId = request.getChatId();
                message.content = request.getContent();
                message.fromOperatorNo = request.getFromOperatorNo();
                if (mChatType == BMXMessage.MessageType.Single) {
                    message.toOperatorNo = request.getToOperatorNo();
                }
                message.category = request.getCategory();
                message.chatType = request.getChatType();
                // The local copy starts as SENDING; the ack callback later passes the acked body
                // to updateChatMessage.
                message.sendStatus = SendStatus.SENDING.getValue();
                message.sequence = request.getSequence();

                // The message is added to the view before it is handed to the bmxmanager
                // ChatManager, so it is already on screen when its ack arrives.
                mView.sendChatMessage(message);

                top.maxim.im.bmxmanager.ChatManager.getInstance().sendMessageV2(request);
            });
        }
    }

    public void handelInputStatus(String inputStatus) {
    }

    /**
     * 录音
     *
     * @param action
     * @param lastTime
     */
    @Override
    public void onSendVoiceRequest(int action, long lastTime) {
        // Action and time are stored before any check so that the permission callbacks can replay
        // this exact request.
        mRecordVoiceAction = action;
        mRecordVoiceTime = lastTime;
        try {
            // Only action 1, the start, checks for a card, storage and the microphone. Other
            // actions go straight to recordMedia, which ignores them unless a recording is
            // running.
            if (action == 1) {
                if (!FileUtils.checkSDCard()) {
                    ToastUtil.showTextViewPrompt("SD 不存在！");
                } else {
                    // A missing permission starts the read request. When the chain ends with
                    // RECORD_AUDIO granted, recordMedia runs with the stored action and time.
                    if (!hasPermission(Manifest.permission.RECORD_AUDIO) || !checkReadWritePermissions()) {
                        requestPermissionsRead(TYPE_VOICE_PERMISSION);
                        return;
                    }
                    recordMedia(action, lastTime);
                }
            } else {
                recordMedia(action, lastTime);
            }
        } catch (IOException e) {
            Log.e(TAG, "recordMedia is failed:" + e);
        }
    }

    @Override
    public void stopAudio() {
        stopVoicePlay();
    }

    public void ackMessage(BMXMessage message) {
    }

    public void ackMessageV2(Message message) {
        if (null != message && !message.isRead()) {
            List<String> ackList = new ArrayList<>();
            ackList.add(message.getClientMsgID());
        }
    }

    @Override
    public void onItemFunc(BMXMessage message) {
        if (message != null) {
            BMXMessage.ContentType type = message.contentType();
            if (type == BMXMessage.ContentType.Image) {
                onImageItemClickV1(message);
            } else if (type == BMXMessage.ContentType.Voice) {
                onAudioItemClick(message);
            } else if (type == BMXMessage.ContentType.File) {
                onFileItemClick(message);
            } else if (type == BMXMessage.ContentType.Video) {
                openVideoItemClick(message);
            } else if (type == BMXMessage.ContentType.Location) {
                openLocationItemClick(message);
            }
        }

    }

    @Override
    public void onItemFunc(Message message) {
        if (message != null) {
            // Routes on the SDK content type: 102 goes to the image handler, 103 to voice, 105 to
            // file, 104 to video and 109 to location. Any other value is ignored.
            int contentType = message.getContentType();
            if (contentType == 102) {
                onImageItemClickV2(message);
            } else if (contentType == 103) {
                onAudioItemClickV2(message);
            } else if (contentType == 105) {
                onFileItemClickV2(message);
            } else if (contentType == 104) {
                openVideoItemClickV2(message);
            } else if (contentType == 109) {
                openLocationItemClickV2(message);
            }
        }
    }

    @Override
    public void onItemFunc(WNIMMessage message) {
        if (message != null) {
            // Taps on a WNIMMessage are routed by category. Image, video and location open
            // previews; any other category, text included, does nothing.
            int category = message.category;
            if (category == MessageRequest.Category.IMAGE.getValue()) {
                onImageItemClickV3(message);
            } else if (category == MessageRequest.Category.VIDEO.getValue()) {
                openVideoItemClickV3(message);
            } else if (category == MessageRequest.Category.LOCATION.getValue()) {
                openLocationItemClickV3(message);
            }
        }
    }

    private void onAudioItemClick(BMXMessage message) {
    }

    private void onAudioItemClickV2(Message message) {
        // A tap while a voice note plays only stops it. Otherwise any playback is stopped and the
        // tapped note plays from its local file, or a download starts when there is no local file.
        if (mView != null && message != null) {
            if (message.getContentType() == 103) {
                ackMessageV2(message);
                SoundElem sound = message.getSoundElem();
                if (sound != null) {
                    // The player is built on first use and the sensor listener is registered right
                    // away, so later registerSensor calls have a player to act on.
                    if (mVoicePlayHelper == null) {
                        mVoicePlayHelper = new VoicePlayHelper((Activity) mView.getContext());
                        registerSensor();
                    }
                    if (mVoicePlayHelper.isPlaying()) {
                        stopVoicePlay();
                        return;
                    }
                    String voicePath = null;
                    if (TextUtils.isEmpty(sound.getSoundPath())) {
                        Log.i(TAG, "http voiceUrl is null");
                    }
                    // Only an existing local file is played. An empty path and a path whose file
                    // is gone both lead to the download branch.
                    if (!TextUtils.isEmpty(sound.getSoundPath()) && new File(sound.getSoundPath()).exists()) {
                        voicePath = sound.getSoundPath();
                    } else {
                        Log.i(TAG, "local voiceUrl is null");
                    }
                    stopVoicePlay();
                    if (!TextUtils.isEmpty(voicePath)) {
                        playVoiceV2(voicePath, message);
                    } else {
                        // The tap only starts the download; once ChatAttachmentManagerV2 has
                        // stored the file, another tap plays it.
                        ToastUtil.showTextViewPrompt("DownLoading");
                        ChatAttachmentManagerV2.getInstance().downLoad(message);
                    }
                }
            }
        }
    }



    /**
     * A state machine driven by action and mRecordingStatus: 1 starts, 2 stops and sends with the
     * given length, 4 stops and sends with a fixed length of 60, and 3 cancels. Each non-start
     * action is accepted only while recording, and each returns the status to idle.
     */
    private void recordMedia(int action, long lastTime) throws IOException {
        // Any voice playback is stopped before a recording starts or stops.
        stopAudio();
        if (mVoiceRecordHelper == null) {
            mVoiceRecordHelper = new VoiceRecordHelper((Activity) mView.getContext());
        }
        // The level listener is set again on every call and feeds the microphone level to the
        // record view while mView exists.
        mVoiceRecordHelper.setCallBackSoundDecibel(new VoiceRecordHelper.OnCallBackSoundDecibel() {
            @Override
            public void callBackSoundDecibel(float value) {
                if (mView != null) {
                    mView.showRecordMicView((int) value);
                }

            }
        });
        int chatType = mChatType == BMXMessage.MessageType.Single ? MessageRequest.ChatType.SINGLE.getValue()
                : MessageRequest.ChatType.GROUP.getValue();
        // A start is accepted only when idle. The status changes to 2 first; then a new .amr file
        // named after the current time in milliseconds is created under the voice cache directory,
        // and recording begins into it.
        if (action == 1 && mRecordingStatus == 1) {
            mView.showRecordView();
            mRecordingStatus = 2;
            long timestamp = System.currentTimeMillis();
            if (mRecordingStatus == 2) {
                mVoiceName = FileConfig.DIR_APP_CACHE_VOICE + "/" + timestamp + ".amr";
                File file = new File(mVoiceName);
                if (!file.exists()) {
                    // Creates the voice cache directory if needed; createNewFile then makes the
                    // empty file that the recorder writes into.
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                mVoiceRecordHelper.startVoiceRecord(mVoiceName);
            }
        } else if (action == 2 && mRecordingStatus == 2) {
            // Status and record view are reset before the stop call, so the state is already idle
            // whatever the stop does.
            restoreRecording();
            // A length below 1 is stopped with true and the file name, the same call the cancel
            // action makes, and nothing is sent.
            if (lastTime < 1) {
                mVoiceRecordHelper.stopVoiceRecord(true, mVoiceName);
            } else {
                mVoiceRecordHelper.stopVoiceRecord(false, null);
                // A missing or zero-length file after stopping counts as a failed recording: it
                // gets the cancel-style stop and a toast about the record permission.
                if (!new File(mVoiceName).exists() || new File(mVoiceName).length() <= 0) {
                    mVoiceRecordHelper.stopVoiceRecord(true, mVoiceName);
                    ToastUtil.showTextViewPrompt(mView.getContext().getString(R.string.record_fail_check_permission));
                } else {
                    // The send uses the caller's length cast to int; for example, lastTime 12
                    // gives a voice message with length 12.
                    mView.sendChatMessage(mSendUtils.sendAudioMessage(chatType,
                            String.valueOf(mMyUserId),
                            String.valueOf(mChatId), mVoiceName,
                            (int) lastTime));
                }

            }
        } else if (action == 4 && mRecordingStatus == 2) {
            // Action 4 stops and resets the state. The file is sent with length 60 only if it
            // exists and holds at least 60 bytes; otherwise nothing is sent.
            mVoiceRecordHelper.stopVoiceRecord(false, null);
            restoreRecording();
            File file = new File(mVoiceName);
            long fileSize = 0;
            if (file.isFile() && file.exists()) {
                fileSize = file.length();
            }
            if (fileSize < 60) {
                return;
            }
            mView.sendChatMessage(mSendUtils.sendAudioMessage(chatType,
                    String.valueOf(mMyUserId),
                    String.valueOf(mChatId), mVoiceName, 60));
        } else if (action == 3 && mRecordingStatus == 2) {
            // Action 3 resets the state and stops with true and the file name; nothing is sent.
            restoreRecording();
            mVoiceRecordHelper.stopVoiceRecord(true, mVoiceName);
        }
    }

    /**
     * Returns the state machine to idle and hides the record view; each stop path calls it.
     */
    private void restoreRecording() {
        mRecordingStatus = 1;
        mView.hideRecordView();
    }

    private void playVoice(String path, BMXMessage message) {
    }

    private void playVoiceV2(String path, Message message) {
        // Needs a view, a path and a message. A non-voice message, a missing player or a missing
        // sound element plays nothing.
        if (mView == null || TextUtils.isEmpty(path) || message == null) {
            return;
        }
        if (message.getContentType() == 103) {
            if (mVoicePlayHelper == null || message.getSoundElem() == null) {
                return;
            }
            // The listener is set anew for each play, so start and finish events are reported to
            // VoicePlayManagerV2 for this message, and an error is reported as a finish.
            mVoicePlayHelper.setOnVoiceFinishListener(new VoicePlayHelper.OnVoiceFinishListener() {

                @Override
                public void onFinish() {
                    if (mView == null) {
                        return;
                    }
                    VoicePlayManagerV2.getInstance().onFinishCallback(message);

                }

                @Override
                public void onStart() {
                    VoicePlayManagerV2.getInstance().onStartCallback(message);
                }

                @Override
                public void onError() {
                    onFinish();
                }
            });
            mVoicePlayHelper.startVoice(path);
        }
    }

    /**
     * Clears the view's playing state and then stops the player; each step is skipped when its
     * object is null.
     */
    private void stopVoicePlay() {
        if (mView != null) {
            mView.cancelVoicePlay();
        }
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.stopVoice();
        }
    }

    private void onImageItemClickV1(BMXMessage message) {
    }

    /**
     * 图片点击
     *
     * @param message
     */
    private void onImageItemClickV2(Message message) {
        // Opens the photo viewer only when the picture's source path points to an existing local
        // file; otherwise the tap does nothing.
        if (mView != null && message != null) {
            if (message.getContentType() == 102) {
                PictureElem mPicture = message.getPictureElem();
                if (mPicture != null) {
                    String imageUrl = null;
                    if (mPicture.getSourcePath() != null && new File(mPicture.getSourcePath()).exists()) {
                        imageUrl = mPicture.getSourcePath();
                    }
                    if (!TextUtils.isEmpty(imageUrl)) {
                        List<PhotoViewBean> photoList = new ArrayList<>();
                        PhotoViewBean photo = new PhotoViewBean();
                        // The same local file serves as the full image and the thumbnail.
                        photo.setLocalPath(mPicture.getSourcePath());

                        photo.setThumbLocalPath(mPicture.getSourcePath());

                        photoList.add(photo);
                        PhotoViewListBean photoListBean = new PhotoViewListBean();
                        photoListBean.setPhotoViewBeans(photoList);
                        PhotoDetailActivity.openPhotoDetail(mView.getContext(), photoListBean);
                    }
                }
            }
        }
    }

    private void onImageItemClickV3(WNIMMessage message) {
        if (mView != null && message != null) {
            // The content is JSON with a url field. The file is fetched through Glide's
            // downloadOnly into a cached File, which then opens in the photo viewer as both the
            // full image and the thumbnail.
            String content = message.content;
            // Content that is not valid JSON throws inside this try, and the tap is ignored.
            try {
                JSONObject jsonObject = new JSONObject(content);
                String imageUrl = jsonObject.optString("url");
                Glide.with(mView.getContext())
                        .downloadOnly()
                        .load(imageUrl)
                        .into(new CustomTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                String filePath = resource.getAbsolutePath();
                                Log.d("ImageDownloader", "Image downloaded to: " + filePath);

                                List<PhotoViewBean> photoList = new ArrayList<>();
                                PhotoViewBean photo = new PhotoViewBean();
                                photo.setLocalPath(filePath);

                                photo.setThumbLocalPath(filePath);

                                photoList.add(photo);
                                PhotoViewListBean photoListBean = new PhotoViewListBean();
                                photoListBean.setPhotoViewBeans(photoList);
                                PhotoDetailActivity.openPhotoDetail(mView.getContext(), photoListBean);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            // A failed download is only logged; the viewer does not open.
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                Log.e("ImageDownloader", "Image download failed");
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Places a call through ACTION_CALL. Without CALL_PHONE it only requests the permission, and
     * the caller must invoke it again after the grant.
     */
    public void onCall(Context context, String number) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.CALL_PHONE}, 1001);
        } else {
            // The number is cleaned by callNumFilter before it goes into the tel: URI.
            final String newNu = callNumFilter(number);
            Uri dialNuUri = Uri.parse("tel:" + newNu);
            final Intent dialIntent = new Intent(Intent.ACTION_CALL, dialNuUri);
            context.startActivity(dialIntent);
        }
    }

    /**
     * Keeps only digits, then strips a leading 855 and puts a 0 in its place unless the rest
     * already starts with 0. Example: "+855 12-345 678" gives 85512345678, then 12345678, then
     * 012345678, while "012 345" stays 012345.
     */
    public static String callNumFilter(String newnu) {
        // 过滤掉特殊字符
        String backNu = newnu;
        String filterString = "";
        // Each character is tested on its own, so signs, spaces and dashes are dropped.
        for (int i = 0; i < backNu.length(); i++) {
            String num = backNu.substring(i, i + 1);
            if (isNum(num)) {
                filterString += num;
            }
        }
        backNu = filterString;
        boolean isHasCode = false;
        // 过滤国际电话区号
        if (backNu.startsWith("855")) {
            backNu = backNu.substring(3);
            isHasCode = true;
        }
        // The 0 is added only after the prefix was removed; a number without the prefix comes back
        // as digits only, and "855" alone becomes "0".
        if (isHasCode && !backNu.startsWith("0")) {
            backNu = "0" + backNu;
        }
        return backNu;
    }

    /**
     * Matches a whole string of an optional minus followed by digits. For the single characters
     * callNumFilter passes, only 0 to 9 match, since a lone minus has no digit.
     */
    public static boolean isNum(String str) {

        java.util.regex.Pattern pattern = java.util.regex.Pattern
                .compile("^-?[0-9]+");
        java.util.regex.Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }
    private void onFileItemClick(BMXMessage message) {
    }

    /**
     * Opens an existing local file in an outside viewer. When the path is empty or the file is
     * gone, it shows a toast and starts a download, and a later tap opens the file.
     */
    private void onFileItemClickV2(Message message) {
        if (mView != null && message != null) {
            if (message.getContentType() == 105) {
                FileElem fileElem = message.getFileElem();
                if (fileElem != null) {
                    String filePath = null;
                    if (!TextUtils.isEmpty(fileElem.getFilePath()) && new File(fileElem.getFilePath()).exists()) {
                        filePath = fileElem.getFilePath();
                    }
                    if (!TextUtils.isEmpty(filePath)) {
                        openFilePreView(filePath);
                    } else {
                        ToastUtil.showTextViewPrompt("正在下载");
                        Log.i(TAG, "local path is null");
                        ChatAttachmentManagerV2.getInstance().downLoad(message);
                    }
                }
            }
        }
    }


    private void openVideoItemClick(BMXMessage message) {
    }

    /**
     * Plays only an existing local video file. Without one it shows a toast and returns; no
     * download is started here.
     */
    private void openVideoItemClickV2(Message message) {
        if (mView != null && message != null) {
            if (message.getContentType() == 104) {
                VideoElem video = message.getVideoElem();
                if (video != null) {
                    String videoPath = null;

                    if (!TextUtils.isEmpty(video.getVideoPath()) && new File(video.getVideoPath()).exists()) {
                        videoPath = video.getVideoPath();
                    }

                    if (TextUtils.isEmpty(videoPath)) {
                        ToastUtil.showTextViewPrompt("正在下载");
                        return;
                    }
                    VideoDetailActivity.openVideoDetail(mView.getContext(), videoPath);
                }
            }
        }
    }

    private void openVideoItemClickV3(WNIMMessage message) {
        // Reads the url field from the JSON content, downloads it through Glide's downloadOnly
        // into a cached File and opens that file in VideoGsyDetailActivity. Bad JSON or a failed
        // download just ends the tap.
        if (mView != null && mView != null && message != null) {
            String content = message.content;
            try {
                JSONObject jsonObject = new JSONObject(content);
                String videoUrl = jsonObject.optString("url");
                Glide.with(mView.getContext())
                        .downloadOnly()
                        .load(videoUrl)
                        .into(new CustomTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                String filePath = resource.getAbsolutePath();
                                Log.d("VideoDownloader", "Video downloaded to: " + filePath);

                                VideoGsyDetailActivity.openVideoDetail(mView.getContext(), filePath);

                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                Log.e("VideoDownloader", "Video download failed");
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds an ACTION_VIEW intent for a local file through this app's FileProvider and grants the
     * receiving app read access to it.
     */
    private void openFilePreView(String fileLocalPath) {
        Uri data;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the view's context start the viewer even when that context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = mView.getContext();
        if (context == null) {
            return;
        }
        File file = new File(fileLocalPath);
        // An empty path or a missing file shows the not-exist toast. getUriForFile throwing, as
        // FileProvider does for a file outside its configured paths, shows the same toast.
        if (TextUtils.isEmpty(fileLocalPath) || !file.exists()) {
            ToastUtil.showTextViewPrompt(context.getResources().getString(R.string.chat_file_not_exit));
            return;
        }
        try {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus .fileProvider, so it must match the provider
            // declared in the manifest.
            String fileProvider = context.getPackageName() + ".fileProvider";
            data = FileProvider.getUriForFile(context, fileProvider, file);
        } catch (Exception e) {
            ToastUtil.showTextViewPrompt(context.getResources().getString(R.string.chat_file_not_exit));
            return;
        }
        intent.setData(data);
        // When no installed app handles the file type, a cannot-open toast is shown instead of
        // starting the intent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.showTextViewPrompt(context.getResources().getString(R.string.chat_file_not_open));
        }
    }

    private void openLocationItemClick(BMXMessage message) {
    }

    /**
     * The first text starts as the location description and is replaced by shortAddress from the
     * message's ex JSON when that can be read; the second text stays the description.
     */
    private void openLocationItemClickV2(Message message) {
        LocationElem location = message.getLocationElem();
        if (location == null) {
            return;
        }
        String address = location.getDescription();
        String desc = location.getDescription();
        String ex = null;
        if (message.getEx() != null) {
            ex = message.getEx().toString();
        }
        // ex is parsed only when it is non-empty and contains shortAddress; a parse failure keeps
        // the description as the first text.
        if (ex != null && !"".equals(ex)) {
            if (ex.contains("shortAddress")) {
                try {
                    JSONObject jsonObj = new JSONObject(ex);
                    address = jsonObj.getString("shortAddress");
                } catch (Exception ignored) {
                }
            }
        }

        // Arguments go as the shortAddress-or-description text, the description, latitude and
        // longitude; the WNIMMessage handler below keeps shortAddress in the first position too.
        MapDetailActivity.startActivity((Activity) mView.getContext(), address, desc, location.getLatitude(), location.getLongitude());
    }

    /**
     * Content holds latitude and longitude at the top level and an ex field whose string value is
     * itself JSON. Example: latitude 1.5, longitude 2.5 and an ex holding address A and
     * shortAddress S open the map with S, A, 1.5, 2.5.
     */
    private void openLocationItemClickV3(WNIMMessage message) {
        double latitude = 0, longitude = 0;
        String address = "", desc = "";
        String content = message.content;
        try {
            JSONObject contentObj = new JSONObject(content);
            latitude = contentObj.optDouble("latitude", 0);
            longitude = contentObj.optDouble("longitude", 0);
            // A parse failure keeps whatever was read before it: coordinates already parsed stay,
            // and both texts stay empty when ex cannot be read.
            JSONObject exJSONObject = new JSONObject(contentObj.getString("ex"));
            address = exJSONObject.optString("address");
            desc = exJSONObject.optString("shortAddress");
        } catch (Exception ignored) {
        }
        MapDetailActivity.startActivity((Activity) mView.getContext(), desc, address, latitude, longitude);
    }

    /**
     * 聊天
     * 删除
     *
     * @param message
     */
    @Override
    public void onMessageLongClick(BMXMessage message) {
        // Null is ignored; otherwise the options dialog for BMXMessage is built.
        if (message == null) {
            return;
        }
        showOperateMessage(message);
    }


    /**
     * Builds a vertical list of text options in a CustomDialog: delete always, copy only for text,
     * relay always, revoke for sent messages whose delivery status is null or Deliveried, and
     * unread for received messages. Each option dismisses the dialog before acting.
     */
    private void showOperateMessage(BMXMessage message) {
        if (message == null) {
            return;
        }
        CustomDialog customDialog = new CustomDialog();
        LinearLayout layout = new LinearLayout(mView.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView delText = new TextView(mView.getContext());
        delText.setPadding(ScreenUtils.dp2px(15), 0, ScreenUtils.dp2px(15), 0);
        delText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        delText.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
        delText.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
        delText.setText(mView.getContext().getString(R.string.delete));
        delText.setOnClickListener(v -> {
            customDialog.dismiss();
            deleteMessage(message);
        });
        layout.addView(delText, params);

        if (message.contentType() == BMXMessage.ContentType.Text) {
            TextView copySepLine = new TextView(mView.getContext());
            copySepLine.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), 0);
            copySepLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            copySepLine.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
            copySepLine.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
            copySepLine.setText(mView.getContext().getString(R.string.chat_msg_copy));
            copySepLine.setOnClickListener(v -> {
                customDialog.dismiss();
                copyMessage(message);
            });
            layout.addView(copySepLine, params);
        }

        TextView forwardSepLine = new TextView(mView.getContext());
        forwardSepLine.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), 0);
        forwardSepLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        forwardSepLine.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
        forwardSepLine.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
        forwardSepLine.setText(mView.getContext().getString(R.string.chat_msg_relay));
        forwardSepLine.setOnClickListener(v -> customDialog.dismiss());
        layout.addView(forwardSepLine, params);


        if (!message.isReceiveMsg()) {

            BMXMessage.DeliveryStatus status = message.deliveryStatus();
            if (status == null || status == BMXMessage.DeliveryStatus.Deliveried) {
                TextView sepLine = new TextView(mView.getContext());
                sepLine.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), 0);
                sepLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                sepLine.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
                sepLine.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
                sepLine.setText(mView.getContext().getString(R.string.chat_msg_revoke));
                sepLine.setOnClickListener(v -> {
                    customDialog.dismiss();
                    revokeMessage(message);
                });
                layout.addView(sepLine, params);
            }
        }

        if (message.isReceiveMsg()) {
            TextView sepLine = new TextView(mView.getContext());
            sepLine.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), 0);
            sepLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            sepLine.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
            sepLine.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
            sepLine.setText(mView.getContext().getString(R.string.chat_msg_ack));
            sepLine.setOnClickListener(v -> {
                customDialog.dismiss();
                ackMessage(message);
            });

            sepLine = new TextView(mView.getContext());
            sepLine.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), 0);
            sepLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            sepLine.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
            sepLine.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
            sepLine.setText(mView.getContext().getString(R.string.chat_msg_unread));
            sepLine.setOnClickListener(v -> {
                customDialog.dismiss();
                setUnReadMessage(message);
            });
            layout.addView(sepLine, params);
        }
        // The dialog is shown on the view's context, which must be an Activity.
        customDialog.setCustomView(layout);
        customDialog.showDialog((Activity) mView.getContext());
    }

    @Deprecated
    private void copyMessage(BMXMessage message) {
    }

    private void deleteMessage(BMXMessage message) {
    }

    /**
     * 聊天
     * 发送失败
     * 重发
     *
     * @param message
     */
    @Override
    public void onReSendMessage(BMXMessage message) {
        reSendMessage(message);
    }

    @Override
    public void onReSendMessage(Message message) {
            reSendMessage(message);
    }
    @Override
    public void onReSendMessage(WNIMMessage message) {
        reSendMessage(message);
    }

    /**
     * An SDK Message goes to the bmxmanager ChatManager unchanged; null is ignored.
     */
    private void reSendMessage(Message message) {
        if (message == null) {
            return;
        }
        top.maxim.im.bmxmanager.ChatManager.getInstance().sendMessage(message);
    }

    /**
     * Rebuilds a MessageRequest from the stored fields. An image or video whose content url names
     * an existing local file is uploaded again, rebuilt with the new url and sent from the upload
     * callback, and the method returns early. Every other message, and any whose content is not
     * JSON, gets the rebuilt request sent directly.
     */
    private void reSendMessage(WNIMMessage message) {
        if (message == null) {
            return;
        }
        MessageRequest messageRequest = new MessageRequest();
        messageRequest.setMessageId(message.messageId);
        messageRequest.setFromOperatorNo(message.fromOperatorNo);
        // toOperatorNo is set only when this screen is a single chat; the chat type itself comes
        // from the stored message.
        if (mChatType == BMXMessage.MessageType.Single) {
            messageRequest.setToOperatorNo(message.toOperatorNo);
        }
        messageRequest.setCategory(message.category);
        messageRequest.setContent(message.content);
        messageRequest.setChatType(message.chatType);
        messageRequest.setChatId(message.chatId);
        if (message.category == MessageRequest.Category.IMAGE.getValue()) {
            String content = message.content;
            try{
                JSONObject jsonObject = new JSONObject(content);
                String imagePath = jsonObject.optString("url");
                // Only when the url names an existing local file is that file uploaded again; any
                // other url is resent as stored.
                if (new File(imagePath).exists()) {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d(TAG, "-----WOWNOWIM---reSendMessage-----------图片文件存在，等待上传后发送, content:" + content);
                    }
                    // The view shows the message as SENDING again while the upload runs.
                    message.sendStatus = SendStatus.SENDING.getValue();
                    mView.updateChatMessage(message);
                    List<File> files = new ArrayList<>();
                    files.add(new File(imagePath));
                    // Images and videos both go through uploadPhotos. The Disposable is kept in
                    // mDisposables so that onDestroyPresenter can dispose it.
                    BaseLoader.Companion.getInstance().uploadPhotos(files).subscribe(new Observer<BaseResponse<MultipleFileResultBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(BaseResponse<MultipleFileResultBean> multipleFileResultBeanBaseResponse) {
                            // The stored record is reloaded by id and the request is built from
                            // that copy; when no record is found, nothing is sent.
                            WNIMDBUtil.findMessageById(mChatId, message.messageId, new WNIMDBUtil.GetCallBack() {
                                @Override
                                public void result(Object data) {
                                    if (data == null) {
                                        return;
                                    }
                                    WNIMMessage connectedListDTO = (WNIMMessage) data;
                                    // The first upload result's url replaces the local path, and
                                    // width and height are measured again from the local file.
                                    String path = multipleFileResultBeanBaseResponse.getData().getUploadResultDTOList().get(0).getUrl();
                                    int[] wh = ChatUtils.getInstance().getImageSize(imagePath);
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("url", path);
                                    JsonObject exJsonObject = new JsonObject();
                                    exJsonObject.addProperty("width", wh[0]);
                                    exJsonObject.addProperty("height", wh[1]);
                                    // ex is stored as a string that holds JSON, not as a nested
                                    // object. Example: url U and a 640 by 480 image give
                                    // {"url":"U","ex":"{\"width\":640,\"height\":480}"}.
                                    jsonObject.addProperty("ex", exJsonObject.toString());

                                    connectedListDTO.content = jsonObject.toString();
                                    if (IMServiceManager.mIsLIMIIMDebug) {
                                        Log.d(TAG, "-----WOWNOWIM---reSendMessage-----------图片上传后发送,content:" + connectedListDTO.content);
                                    }
                                    MessageRequest messageRequest = new MessageRequest();
                                    messageRequest.setFromOperatorNo(connectedListDTO.fromOperatorNo);
                                    messageRequest.setContent(connectedListDTO.content);
                                    messageRequest.setMessageId(connectedListDTO.messageId);
                                    messageRequest.setChatId(connectedListDTO.chatId);
                                    messageRequest.setCategory(connectedListDTO.category);
                                    // Chat type comes from the stored record: SINGLE also carries
                                    // toOperatorNo, and any other value is sent as GROUP.
                                    if (connectedListDTO.chatType == MessageRequest.ChatType.SINGLE.getValue()) {
                                        messageRequest.setChatType(MessageRequest.ChatType.SINGLE.getValue());
                                        messageRequest.setToOperatorNo(connectedListDTO.toOperatorNo);
                                    }else{
                                        messageRequest.setChatType(MessageRequest.ChatType.GROUP.getValue());
                                    }
                                    top.maxim.im.bmxmanager.ChatManager.getInstance().sendMessageV2(messageRequest);
                                }

                                @Override
                                public void error(String msg) {

                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed upload marks the message FAIL both in the view and in the
                            // database through findIMMessageUpdate.
                            message.sendStatus = SendStatus.FAIL.getValue();
                            mView.updateChatMessage(message);
                            WNIMDBUtil.findIMMessageUpdate(mChatId, message.messageId, SendStatus.FAIL.getValue(),
                                    0, null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    // Returning here keeps the direct send at the end from going out with the
                    // local url.
                    return;
                }
            } catch (JSONException e) {
            }
        }else if (message.category == MessageRequest.Category.VIDEO.getValue()) {
            String content = message.content;
            try{
                JSONObject jsonObject = new JSONObject(content);
                String videoPath = jsonObject.optString("url");
                // Same rule as for images: only an existing local file is uploaded again.
                if (new File(videoPath).exists()) {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d(TAG, "-----WOWNOWIM---reSendMessage-----------视频文件存在，等待上传后发送, content:" + content);
                    }
                    message.sendStatus = SendStatus.SENDING.getValue();
                    mView.updateChatMessage(message);
                    List<File> files = new ArrayList<>();
                    files.add(new File(videoPath));
                    BaseLoader.Companion.getInstance().uploadPhotos(files).subscribe(new Observer<BaseResponse<MultipleFileResultBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(BaseResponse<MultipleFileResultBean> multipleFileResultBeanBaseResponse) {
                            WNIMDBUtil.findMessageById(mChatId, message.messageId, new WNIMDBUtil.GetCallBack() {
                                @Override
                                public void result(Object data) {
                                    if (data == null) {
                                        return;
                                    }
                                    WNIMMessage connectedListDTO = (WNIMMessage) data;
                                    String path = multipleFileResultBeanBaseResponse.getData().getUploadResultDTOList().get(0).getUrl();
                                    // Keeps width, height and time from the stored ex. If that
                                    // parse fails, only the uploaded url is sent.
                                    try{
                                        // ex may be an object or a JSON string, so optJSONObject
                                        // is tried first and the string is parsed when that
                                        // returns null. Width and height are read as strings and
                                        // time as an int with default 0.
                                        JSONObject contentObj = new JSONObject(connectedListDTO.content);
                                        JSONObject exJsonObj = contentObj.optJSONObject("ex");
                                        if (exJsonObj == null) {
                                            exJsonObj = new JSONObject(contentObj.getString("ex"));
                                        }
                                        String width = exJsonObj.optString("width");
                                        String height = exJsonObj.optString("height");
                                        int duration = exJsonObj.optInt("time", 0);
                                        JsonObject jsonObject = new JsonObject();
                                        jsonObject.addProperty("url", path);
                                        JsonObject exJsonObject = new JsonObject();
                                        exJsonObject.addProperty("width", width);
                                        exJsonObject.addProperty("height", height);
                                        exJsonObject.addProperty("time", duration);
                                        jsonObject.addProperty("ex", exJsonObject.toString());

                                        connectedListDTO.content = jsonObject.toString();
                                    } catch (Exception exception){
                                        JsonObject jsonObject = new JsonObject();
                                        jsonObject.addProperty("url", path);
                                        connectedListDTO.content = jsonObject.toString();
                                    }
                                    if (IMServiceManager.mIsLIMIIMDebug) {
                                        Log.d(TAG, "-----WOWNOWIM---reSendMessage-----------视频上传后发送,content:" + connectedListDTO.content);
                                    }
                                    MessageRequest messageRequest = new MessageRequest();
                                    messageRequest.setFromOperatorNo(connectedListDTO.fromOperatorNo);
                                    messageRequest.setContent(connectedListDTO.content);
                                    messageRequest.setMessageId(connectedListDTO.messageId);
                                    messageRequest.setChatId(connectedListDTO.chatId);
                                    messageRequest.setCategory(connectedListDTO.category);
                                    if (connectedListDTO.chatType == MessageRequest.ChatType.SINGLE.getValue()) {
                                        messageRequest.setChatType(MessageRequest.ChatType.SINGLE.getValue());
                                        messageRequest.setToOperatorNo(connectedListDTO.toOperatorNo);
                                    }else{
                                        messageRequest.setChatType(MessageRequest.ChatType.GROUP.getValue());
                                    }
                                    top.maxim.im.bmxmanager.ChatManager.getInstance().sendMessageV2(messageRequest);
                                }

                                @Override
                                public void error(String msg) {

                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            message.sendStatus = SendStatus.FAIL.getValue();
                            mView.updateChatMessage(message);
                            // Same failure handling as the image branch.
                            WNIMDBUtil.findIMMessageUpdate(mChatId, message.messageId, SendStatus.FAIL.getValue(), 0, null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    return;
                }
            } catch (JSONException e) {
            }
        }
        // Direct send for the remaining categories, for urls that are not local files, and for
        // content that did not parse.
        top.maxim.im.bmxmanager.ChatManager.getInstance().sendMessageV2(messageRequest);
    }

    private void reSendMessage(BMXMessage message) {
    }

    /**
     * 基础消息读
     *
     * @param message
     */
    @Override
    public void onMessageReadAck(BMXMessage message) {
        ackMessage(message);
    }

    @Override
    public void onMessageReadAck(Message message) {
        ackMessageV2(message);
    }

    /**
     * 基础消息
     * 未读
     *
     * @param message
     */
    private void setUnReadMessage(BMXMessage message) {
    }

    /**
     * 基础消息
     * 撤回
     *
     * @param message
     */
    private void revokeMessage(BMXMessage message) {
    }

    private void revokeMessage(Message message) {

    }

    /**
     * 全部消息
     * 判断当前消息是否属于这个会话
     *
     * @param message
     * @return
     */
    public boolean isCurrentSession(BMXMessage message) {
        return false;
    }

    /**
     * Called from onPause; both callbacks are empty, so the loaded page itself is discarded.
     */
    @Override
    public void readAllMessage() {
        // The newest page is read again: findIMMessageList acknowledges its newest received message.
        WNIMDBUtil.findIMMessageList(mChatId, 50, 20, false, new WNIMDBUtil.GetCallBack() {
            @Override
            public void result(Object data) {
            }

            @Override
            public void error(String error) {
            }
        });
    }

    @Override
    public void onMessageLongClick(Message message) {
        // The recall dialog opens only for the current user's own message whose status is 2 and
        // whose send time is within IMServiceManager.REVOKE_TIME_OUT of
        // System.currentTimeMillis(); any other long press does nothing.
        if (message != null
                && Objects.equals(message.getSendID(), String.valueOf(SharePreferenceUtils.getInstance().getUserId()))
                && message.getStatus() != 5
                && message.getStatus() == 2
                && System.currentTimeMillis() - message.getSendTime() <= IMServiceManager.REVOKE_TIME_OUT
        ) {
            // The dialog holds a centered recall option, a divider image and a cancel option, and
            // both options dismiss it first.
            CustomDialog customDialog = new CustomDialog();
            LinearLayout layout = new LinearLayout(mView.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView delText = new TextView(mView.getContext());
            delText.setPadding(ScreenUtils.dp2px(15), 0, ScreenUtils.dp2px(15), ScreenUtils.dp2px(15));
            delText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            delText.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
            delText.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
            delText.setText(mView.getContext().getResources().getString(R.string.message_base_recall));
            delText.setGravity(Gravity.CENTER);
            delText.setOnClickListener(v -> {
                customDialog.dismiss();
                revokeMessage(message);
            });
            layout.addView(delText, params);
            ImageView lineTv = new ImageView(mView.getContext());
            lineTv.setBackgroundResource(R.drawable.line_bg);
            layout.addView(lineTv, params);
            TextView cancelTv = new TextView(mView.getContext());
            cancelTv.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), 0);
            cancelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            cancelTv.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
            cancelTv.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
            cancelTv.setText(mView.getContext().getResources().getString(R.string.cancel));
            cancelTv.setGravity(Gravity.CENTER);
            cancelTv.setOnClickListener(v -> {
                customDialog.dismiss();
            });
            layout.addView(cancelTv, params);
            customDialog.setCustomView(layout);
            customDialog.showDialog((Activity) mView.getContext());

        }
    }

    @Override
    public void onMessageLongClick(WNIMMessage message) {

    }

    /**
     * Sends a local image: it checks the network, lets the helper build the request, stores it as
     * SENDING, shows it and uploads the file. Once the upload returns, it sends the request again
     * with the uploaded url.
     */
    private void sendImageMessage(String imagePath) {
        int chatType = mChatType == BMXMessage.MessageType.Single ? MessageRequest.ChatType.SINGLE.getValue()
                : MessageRequest.ChatType.GROUP.getValue();
        String toUserId = String.valueOf(mChatId);
        if (ChatSingleActivity.mIMMessage != null && mChatType == BMXMessage.MessageType.Single) {
            toUserId = ChatSingleActivity.mIMMessage.getUserInfoFrom().getOperatorNo();
        }

        // Width and height are measured from the local file before sending and measured again
        // after the upload.
        int[] wh = ChatUtils.getInstance().getImageSize(imagePath);
        int width = wh[0];
        int height = wh[1];
        // 发送消息前先检查网络是否可用
        if (!NetworkUtils.isNetworkAvailable(mView.getContext())) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d(TAG, "网络不可用，发送消息失败");
            }
            // Without a network the image is neither stored nor shown; only a toast appears.
            Toast.makeText(mView.getContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        mSendUtils.sendImageMessageV2(
                chatType,
                SharePreferenceUtils.getInstance().getUserNo(),
                toUserId, imagePath, width, height, connectedClientDTO -> {
                    // 先本地插入依赖本地的数据库
                    WNIMDBUtil.addIMMessage(connectedClientDTO, System.currentTimeMillis(), SendStatus.SENDING.getValue(), new WNIMDBUtil.GetCallBack() {
                        @Override
                        public void result(Object data) {
                        }

                        @Override
                        public void error(String msg) {

                        }
                    });
                    // 显示到UI上
                    WNIMMessage message = new WNIMMessage();
                    // The view gets its own WNIMMessage copy marked SENDING; the upload callbacks
                    // find the stored record through its messageId.
                    message.messageId = connectedClientDTO.getMessageId();
                    message.timestamp = connectedClientDTO.getTimestamp();
                    message.chatId = connectedClientDTO.getChatId();
                    message.content = connectedClientDTO.getContent();
                    message.fromOperatorNo = connectedClientDTO.getFromOperatorNo();
                    message.toOperatorNo = connectedClientDTO.getToOperatorNo();
                    message.category = connectedClientDTO.getCategory();
                    message.chatType = connectedClientDTO.getChatType();
                    message.sendStatus = SendStatus.SENDING.getValue();
                    message.sequence = connectedClientDTO.getSequence();

                    mView.sendChatMessage(message);
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d(TAG, "-----WOWNOWIM---sendImageMessage-------展示到UI后开始上传图片，等待上传后发送, content:" + connectedClientDTO.getContent());
                    }
                    // 上传文件
                    List<File> files = new ArrayList<>();
                    files.add(new File(imagePath));
                    // The upload result drives the actual send; its Disposable is tracked in
                    // mDisposables.
                    BaseLoader.Companion.getInstance().uploadPhotos(files).subscribe(new Observer<BaseResponse<MultipleFileResultBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(BaseResponse<MultipleFileResultBean> multipleFileResultBeanBaseResponse) {
                            // The record written above is reloaded by id; if it is missing,
                            // nothing is sent.
                            WNIMDBUtil.findMessageById(mChatId, message.messageId, new WNIMDBUtil.GetCallBack() {
                                @Override
                                public void result(Object data) {
                                    if (data == null) {
                                        return;
                                    }
                                    WNIMMessage connectedListDTO = (WNIMMessage) data;
                                    String path = multipleFileResultBeanBaseResponse.getData().getUploadResultDTOList().get(0).getUrl();
                                    int[] wh = ChatUtils.getInstance().getImageSize(imagePath);
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("url", path);
                                    JsonObject exJsonObject = new JsonObject();
                                    exJsonObject.addProperty("width", wh[0]);
                                    exJsonObject.addProperty("height", wh[1]);
                                    // The content ends up as the uploaded url plus ex as a JSON
                                    // string. For example, a 1080 by 1920 photo uploaded to U
                                    // gives {"url":"U","ex":"{\"width\":1080,\"height\":1920}"}.
                                    jsonObject.addProperty("ex", exJsonObject.toString());

                                    connectedListDTO.content = jsonObject.toString();
                                    if (IMServiceManager.mIsLIMIIMDebug) {
                                        Log.d(TAG, "-----WOWNOWIM---sendImageMessage-------图片上传后发送, content:" + connectedListDTO.content);
                                    }
                                    MessageRequest messageRequest = new MessageRequest();
                                    messageRequest.setFromOperatorNo(connectedListDTO.fromOperatorNo);
                                    messageRequest.setContent(connectedListDTO.content);
                                    messageRequest.setMessageId(connectedListDTO.messageId);
                                    messageRequest.setChatId(connectedListDTO.chatId);
                                    messageRequest.setCategory(connectedListDTO.category);
                                    // chatType was taken from mChatType when the send started, not
                                    // from the stored record as in the resend path.
                                    if (chatType == MessageRequest.ChatType.SINGLE.getValue()) {
                                        messageRequest.setChatType(MessageRequest.ChatType.SINGLE.getValue());
                                        messageRequest.setToOperatorNo(connectedListDTO.toOperatorNo);
                                    }else{
                                        messageRequest.setChatType(MessageRequest.ChatType.GROUP.getValue());
                                    }
                                    top.maxim.im.bmxmanager.ChatManager.getInstance().sendMessageV2(messageRequest);
                                }

                                @Override
                                public void error(String msg) {

                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On upload failure the view copy turns FAIL, and the message is
                            // written again through addIMMessage with FAIL status and no callback.
                            message.sendStatus = SendStatus.FAIL.getValue();
                            mView.updateChatMessage(message);
                            WNIMDBUtil.addIMMessage(connectedClientDTO, System.currentTimeMillis(), SendStatus.FAIL.getValue(), null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                });
    }

    /**
     * Same flow as sendImageMessage, with the caller's duration, width and height carried into ex.
     */
    private void sendVideoMessage(String videoPath, int videoDuration, int width, int height) {
        int chatType = mChatType == BMXMessage.MessageType.Single ? MessageRequest.ChatType.SINGLE.getValue()
                : MessageRequest.ChatType.GROUP.getValue();
        String toUserId = String.valueOf(mChatId);
        if (ChatSingleActivity.mIMMessage != null && mChatType == BMXMessage.MessageType.Single) {
            toUserId = ChatSingleActivity.mIMMessage.getUserInfoFrom().getOperatorNo();
        }

        // 发送消息前先检查网络是否可用
        if (!NetworkUtils.isNetworkAvailable(mView.getContext())) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d(TAG, "网络不可用，发送消息失败");
            }
            Toast.makeText(mView.getContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        mSendUtils.sendVideoMessageV2(
                chatType,
                SharePreferenceUtils.getInstance().getUserNo(),
                toUserId, videoPath, videoDuration, width, height, connectedClientDTO -> {
                    // 先本地插入依赖本地的数据库
                    WNIMDBUtil.addIMMessage(connectedClientDTO, System.currentTimeMillis(), SendStatus.SENDING.getValue(), new WNIMDBUtil.GetCallBack() {
                        @Override
                        public void result(Object data) {
                        }

                        @Override
                        public void error(String msg) {

                        }
                    });
                    // 显示到UI上
                    WNIMMessage message = new WNIMMessage();
                    message.messageId = connectedClientDTO.getMessageId();
                    message.timestamp = connectedClientDTO.getTimestamp();
                    message.chatId = connectedClientDTO.getChatId();
                    message.content = connectedClientDTO.getContent();
                    message.fromOperatorNo = connectedClientDTO.getFromOperatorNo();
                    message.toOperatorNo = connectedClientDTO.getToOperatorNo();
                    message.category = connectedClientDTO.getCategory();
                    message.chatType = connectedClientDTO.getChatType();
                    message.sendStatus = SendStatus.SENDING.getValue();
                    message.sequence = connectedClientDTO.getSequence();

                    mView.sendChatMessage(message);
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d(TAG, "-----WOWNOWIM---sendVideoMessage-------展示到UI后开始上传视频，等待上传后发送, content:" + connectedClientDTO.getContent());
                    }
                    // 上传文件
                    List<File> files = new ArrayList<>();
                    files.add(new File(videoPath));
                    BaseLoader.Companion.getInstance().uploadPhotos(files).subscribe(new Observer<BaseResponse<MultipleFileResultBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(BaseResponse<MultipleFileResultBean> multipleFileResultBeanBaseResponse) {
                            WNIMDBUtil.findMessageById(mChatId, message.messageId, new WNIMDBUtil.GetCallBack() {
                                @Override
                                public void result(Object data) {
                                    if (data == null) {
                                        return;
                                    }
                                    WNIMMessage connectedListDTO = (WNIMMessage) data;
                                    String path = multipleFileResultBeanBaseResponse.getData().getUploadResultDTOList().get(0).getUrl();
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("url", path);
                                    JsonObject exJsonObject = new JsonObject();
                                    exJsonObject.addProperty("width", width);
                                    exJsonObject.addProperty("height", height);
                                    // ex here holds width, height and duration as numbers, again
                                    // stored as a JSON string.
                                    exJsonObject.addProperty("duration", videoDuration);
                                    jsonObject.addProperty("ex", exJsonObject.toString());
                                    connectedListDTO.content = jsonObject.toString();
                                    if (IMServiceManager.mIsLIMIIMDebug) {
                                        Log.d(TAG, "-----WOWNOWIM---sendVideoMessage-------视频上传后发送, content:" + connectedListDTO.content);
                                    }
                                    MessageRequest messageRequest = new MessageRequest();
                                    messageRequest.setFromOperatorNo(connectedListDTO.fromOperatorNo);
                                    messageRequest.setContent(connectedListDTO.content);
                                    messageRequest.setMessageId(connectedListDTO.messageId);
                                    messageRequest.setChatId(connectedListDTO.chatId);
                                    messageRequest.setCategory(connectedListDTO.category);
                                    if (chatType == MessageRequest.ChatType.SINGLE.getValue()) {
                                        messageRequest.setChatType(MessageRequest.ChatType.SINGLE.getValue());
                                        messageRequest.setToOperatorNo(connectedListDTO.toOperatorNo);
                                    }else{
                                        messageRequest.setChatType(MessageRequest.ChatType.GROUP.getValue());
                                    }
                                    top.maxim.im.bmxmanager.ChatManager.getInstance().sendMessageV2(messageRequest);
                                }

                                @Override
                                public void error(String msg) {

                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Same failure handling as the image send.
                            message.sendStatus = SendStatus.FAIL.getValue();
                            mView.updateChatMessage(message);
                            WNIMDBUtil.addIMMessage(connectedClientDTO, System.currentTimeMillis(), SendStatus.FAIL.getValue(),null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                });
    }

    @Override
    public void registerSensor() {
        // Has an effect only after the first voice tap has created the player.
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.registerListener();
        }
    }

    @Override
    public void unRegisterSensor() {
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.unRegisterListener();
        }
    }

    /**
     * Requires the view's context to be a PermissionActivity and throws IllegalArgumentException
     * otherwise; the check itself is done by that activity.
     */
    private boolean hasPermission(String... perms) {
        if (!(mView.getContext() instanceof PermissionActivity)) {
            throw new IllegalArgumentException("is not allow request permission");
        }
        return ((PermissionActivity) this.mView.getContext()).hasPermission(perms);
    }

    /**
     * Unlike hasPermission, a context that is not a PermissionActivity is only logged. Otherwise
     * PermissionsMgr asks for any permissions not yet held and reports the granted and denied
     * lists, both tagged with requestType.
     */
    private void requestPermissions(final int requestType, String... perms) {
        if (!(mView.getContext() instanceof PermissionActivity)) {
            Log.d(TAG, "activity is not PermissionActivity");
            return;
        }
        PermissionsMgr.getInstance().requestPermissionsIfNecessaryForResult((Activity) this.mView.getContext(), perms, new PermissionsResultAction() {
            @Override
            public void onGranted(List<String>result) {
                Log.d(TAG, "Permission is Granted:" + result);
                onGrantedPermission(requestType, result);
            }

            @Override
            public void onDenied(List<String>result) {
                Log.d(TAG, "Permission is Denied" + result);
                onDeniedPermission(requestType, result);
            }
        });
    }

    /**
     * Resumes the tagged feature after a grant. Requests chain: each grant either asks for the
     * next missing permission or calls hasPermissionHandler, which checks again and runs the
     * feature. Every name in the granted list is handled in turn.
     */
    private void onGrantedPermission(int requestType, List<String> result) {
        if (result == null || result.size() == 0) {
            return;
        }
        for (String block : result) {
            switch (block) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.READ_MEDIA_IMAGES:
                    // A read grant is followed by a write request when write is still missing
                    // below API 29, except for the file picker, which needs only read. Any other
                    // grant in this group, WRITE and COARSE included, goes to
                    // hasPermissionHandler. Example: voice below API 29 grants READ, then WRITE,
                    // and hasPermissionHandler then asks for RECORD_AUDIO.
                    if((Manifest.permission.READ_EXTERNAL_STORAGE.equals(block) || Manifest.permission.READ_MEDIA_IMAGES.equals(block)) && !checkWritePermissions()&& requestType != TYPE_FILE_PERMISSION) {
                        requestPermissions(requestType, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }else{
                        hasPermissionHandler(requestType);
                    }
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    // FINE alone is not enough: COARSE is requested next if it is missing, and its
                    // grant reaches hasPermissionHandler through the group above.
                    if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        hasPermissionHandler(requestType);
                    } else {
                        requestPermissions(requestType, Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                    break;
                case Manifest.permission.CAMERA:
                    // A CAMERA grant goes straight to the camera or, for video, on to the
                    // RECORD_AUDIO check; other request types ignore it.
                    if (requestType == TYPE_CAMERA_PERMISSION) {
                        takePic();
                    } else if (requestType == TYPE_VIDEO_PERMISSION) {
                        if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                            showVideoView();
                        } else {
                            requestPermissions(requestType, Manifest.permission.RECORD_AUDIO);
                        }
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    // RECORD_AUDIO ends the voice chain by replaying the stored recordMedia call,
                    // or the video chain by opening the recorder.
                    if (requestType == TYPE_VOICE_PERMISSION) {
                        try {
                            recordMedia(mRecordVoiceAction, mRecordVoiceTime);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType == TYPE_VIDEO_PERMISSION) {
                        showVideoView();
                    }
                    break;
                default:
                    // pass only normal permission group.
                    break;
            }
        }
    }

    /**
     * Shows a feature-specific toast for denied location, camera and microphone permissions. A
     * denied storage permission calls CommonProvider.openAppPermission whatever the feature, and
     * other names, READ_MEDIA_IMAGES among them, are passed over.
     */
    private void onDeniedPermission(int requestType, List<String> result) {
        if (result == null || result.size() == 0) {
            return;
        }
        for (String block : result) {
            switch (block) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    if (requestType == TYPE_LOCATION_PERMISSION) {
                        ToastUtil.showTextViewPrompt(mView.getContext().getString(R.string.location_fail_check_permission));
                    }
                    break;
                case Manifest.permission.CAMERA:
                    if (requestType == TYPE_CAMERA_PERMISSION) {
                        ToastUtil.showTextViewPrompt(mView.getContext().getString(R.string.camera_fail_check_permission));
                    } else if (requestType == TYPE_VIDEO_PERMISSION) {
                        ToastUtil.showTextViewPrompt(mView.getContext().getString(R.string.video_fail_check_permission));
                    }
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    CommonProvider.openAppPermission((Activity) this.mView.getContext());
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    if (requestType == TYPE_VOICE_PERMISSION) {
                        ToastUtil.showTextViewPrompt(mView.getContext().getString(R.string.record_fail_check_permission));
                    } else if (requestType == TYPE_VIDEO_PERMISSION) {
                        ToastUtil.showTextViewPrompt(mView.getContext().getString(R.string.video_fail_check_permission));

                    }
                    break;
                default:
                    // pass only normal permission group.
                    break;
            }
        }
    }

    /**
     * Runs the tagged feature once storage or location grants are in, first asking for any
     * permission still missing; the photo and file features run without further checks.
     */
    private void hasPermissionHandler(int requestType) {
        switch (requestType) {
            case TYPE_CAMERA_PERMISSION:
                if (hasPermission(Manifest.permission.CAMERA)) {
                    takePic();
                } else {
                    requestPermissions(requestType, Manifest.permission.CAMERA);
                }
                break;
            case TYPE_PHOTO_PERMISSION:
                CameraUtils.getInstance()
                        .takeGalley((Activity) this.mView.getContext(), IMAGE_REQUEST);
                break;
            case TYPE_VOICE_PERMISSION:
                try {
                    if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                        recordMedia(mRecordVoiceAction, mRecordVoiceTime);
                    } else {
                        requestPermissions(requestType, Manifest.permission.RECORD_AUDIO);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "recordMedia is failed:" + e);
                }
                break;
            case TYPE_FILE_PERMISSION:
                chooseFile();
                break;
            case TYPE_LOCATION_PERMISSION:
                // Same location flow as in onFunctionRequest, but gated on COARSE here. Without
                // COARSE it requests it, and the grant comes back to this case.
                if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (ChatManager.getInstance().mMessageLocationListener != null) {
                        sendCurrentLocation();
                        return;
                    }
                    double lastLongitude = 0;
                    double lastLatitude = 0;
                    LocationManager tmpLocationManager = mView == null ? null : (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
                    if (tmpLocationManager != null) {
                        List<String> providers = tmpLocationManager.getProviders(true);
                        if (providers == null) {
                            ToastUtil.showTextViewPrompt("未插卡,暂不支持");
                            return;
                        }
                        String providerName;
                        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                            providerName = LocationManager.NETWORK_PROVIDER;
                        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                            providerName = LocationManager.GPS_PROVIDER;
                        } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                            providerName = LocationManager.PASSIVE_PROVIDER;
                        } else {
                            providerName = "";
                        }
                        if (!TextUtils.isEmpty(providerName)) {
                            if (ContextCompat.checkSelfPermission(mView.getContext(),
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(mView.getContext(),
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {
                            } else {
                                Location loc = tmpLocationManager.getLastKnownLocation(providerName);
                                if (loc != null) {
                                    lastLongitude = loc.getLongitude();
                                    lastLatitude = loc.getLatitude();
                                }
                            }

                        }
                        openMap(lastLatitude, lastLongitude, true);
                    }
                } else {
                    requestPermissions(requestType, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                break;
            // Video requests CAMERA and then RECORD_AUDIO, one at a time, before opening the
            // recorder.
            case TYPE_VIDEO_PERMISSION:
                if (hasPermission(Manifest.permission.CAMERA)) {
                    if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                        showVideoView();
                    } else {
                        requestPermissions(requestType, Manifest.permission.RECORD_AUDIO);
                    }
                } else {
                    requestPermissions(requestType, Manifest.permission.CAMERA);
                }
                break;
        }
    }

    /**
     * Opens the in-app map screen through an implicit intent with action hd_map_action and
     * category hd_map_category, limited to this package.
     */
    private void openMap(double lastLatitude, double lastLongitude, boolean isNetInit) {
        Intent intent = new Intent();
        intent.setAction("hd_map_action");
        intent.addCategory("hd_map_category");
        intent.setPackage(mView.getContext().getPackageName());
        // The extras lat and lnt are added only when both values are non-zero. Example: latitude 0
        // with longitude 105 leaves both extras out.
        if (lastLatitude != 0 && lastLongitude != 0) {
            intent.putExtra("lat", lastLatitude);
            intent.putExtra("lnt", lastLongitude);
        }
        // With isNetInit the map starts for LOCATION_REQUEST, and onActivityResult turns its
        // result into a location message; every caller here passes true.
        if (isNetInit) {
            ((Activity) mView.getContext()).startActivityForResult(intent, LOCATION_REQUEST);
        } else {
            ((Activity) mView.getContext()).startActivity(intent);
        }
    }

    /**
     * Clears and rebuilds the camera target: a name from CameraUtils, the camera cache directory
     * with a trailing slash, and mCameraPath as directory, name and .jpg, which CAMERA_REQUEST
     * reads back.
     */
    private void takePic() {
        if (!TextUtils.isEmpty(mCameraName)) {
            mCameraName = null;
        }
        if (!TextUtils.isEmpty(mCameraDir)) {
            mCameraDir = null;
        }
        if (!TextUtils.isEmpty(mCameraPath)) {
            mCameraPath = null;
        }
        mCameraName = CameraUtils.getInstance().getCameraName();
        mCameraDir = FileConfig.DIR_APP_CACHE_CAMERA + "/";
        mCameraPath = mCameraDir + mCameraName + ".jpg";
        CameraUtils.getInstance().takePhoto(mCameraDir, mCameraPath, (Activity) mView.getContext(), CAMERA_REQUEST);
    }

    /**
     * The recorder reports back under VIDEO_REQUEST, with record_type 1 for a video or 2 for a
     * photo.
     */
    private void showVideoView() {
        Intent intent = new Intent(mView.getContext(), PhotoRecorderActivity.class);
        ((Activity) mView.getContext()).startActivityForResult(intent, VIDEO_REQUEST);
    }

    /**
     * The chooser reports back under FILE_REQUEST with the picked document's Uri.
     */
    private void chooseFile() {
        ChooseFileActivity.openChooseFileActivity(mView.getContext(), FILE_REQUEST);
    }

    /**
     * Compares canonical paths, with a separator added to the directory so a sibling such as
     * cache2 does not pass for cache. Example: a file named .. inside the cache directory resolves
     * to its parent and fails.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Copies the content behind uri into dst in 1024-byte chunks. An IOException deletes dst, so
     * the gallery path finds no file and sends nothing.
     */
    private void copyImage(Uri uri, File dst, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            dst.delete();
        }
    }


    /**
     * Turns the results of the camera, gallery, file chooser, map, forward and recorder screens
     * into outgoing messages, chosen by request code. The chat types are computed up front in the
     * same way as in the send methods.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int fileChatType = mChatType == BMXMessage.MessageType.Single ? MessageRequest.ChatType.SINGLE.getValue()
                : MessageRequest.ChatType.GROUP.getValue();
        int locationChatType = mChatType == BMXMessage.MessageType.Single ? MessageRequest.ChatType.SINGLE.getValue()
                : MessageRequest.ChatType.GROUP.getValue();
        // The recipient is the chat id, or in a single chat the operator number from
        // ChatSingleActivity.mIMMessage; only the picked-location send uses it.
        String toUserId = String.valueOf(mChatId);
        if (ChatSingleActivity.mIMMessage != null && mChatType == BMXMessage.MessageType.Single) {
            toUserId = ChatSingleActivity.mIMMessage.getUserInfoFrom().getOperatorNo();
        }
        switch (requestCode) {
            // Camera: the photo at mCameraPath is announced to the media scanner and sent. A
            // cancelled capture or a missing file sends nothing.
            case CAMERA_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    if (!TextUtils.isEmpty(mCameraPath)) {
                        File file = new File(mCameraPath);
                        if (file.exists()) {
                            mView.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
                            sendImageMessage(mCameraPath);

                        }
                    }

                }
                break;
            case IMAGE_REQUEST:
                // Gallery: the picked Uri is copied to a new .jpg named after the current time in
                // the camera cache, and only a copy that exists is sent; any failure is printed
                // and ignored.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        if (data != null) {
                            Uri imgUri = data.getData();
                            String pathCopy = FileConfig.DIR_APP_CACHE_CAMERA + "/" + System.currentTimeMillis() + ".jpg";
                            File fileCopy = new File(pathCopy);
                            copyImage(imgUri, fileCopy, mView.getContext());
                            if (fileCopy.exists()) {
                                sendImageMessage(pathCopy);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            // File: the display name comes from the content resolver and is cut to its last path
            // element, and it names the copy in the app cache. The copy is sent as a file message
            // from mMyUserId to mChatId.
            case FILE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri filerUri = data.getData();
                        Cursor returnCursor = mView.getContext().getContentResolver().query(filerUri, null, null, null, null);
                        //查询我们需要的数据
                        if (returnCursor != null && returnCursor.moveToFirst()) {
                            String displayName;
                            try {
                                displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            } finally {
                                // The cursor is closed as soon as the name is read, and also when
                                // reading it fails.
                                returnCursor.close();
                            }
                            if (displayName != null) {
                                // getName keeps only the final path element. For example,
                                // a/b/report.pdf becomes report.pdf.
                                displayName = new File(displayName).getName();
                            }
                            String pathCopy = FileConfig.DIR_APP_CACHE + "/" + displayName;
                            File fileCopy = new File(pathCopy);
                            // A name that still resolves outside the app cache, such as .., ends
                            // the case without copying or sending.
                            if (!isInsideDirectory(new File(FileConfig.DIR_APP_CACHE), fileCopy)) {
                                break;
                            }
                            copyImage(filerUri, fileCopy, mView.getContext());
                            mView.sendChatMessage(mSendUtils.sendFileMessage(
                                    fileChatType,
                                    String.valueOf(mMyUserId),
                                    String.valueOf(mChatId), pathCopy, ""));
                            if (IMServiceManager.mIsOpenDebug) {
                                Log.d(TAG, "File pathCopy: " + pathCopy);
                            }
                        } else if (returnCursor != null) {
                            returnCursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Map pick: any returned data is sent, whatever the result code. The coordinates are
            // double extras with default 0 turned into strings, so a missing latitude becomes 0.0;
            // address and shortAddress are passed as given.
            case LOCATION_REQUEST:
                if (data != null) {
                    // Without a network only a toast appears and nothing is sent.
                    if (!NetworkUtils.isNetworkAvailable(mView.getContext())) {
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d(TAG, "网络不可用，发送消息失败");
                        }
                        Toast.makeText(mView.getContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mSendUtils.sendLocationMessageV2(
                            locationChatType,
                            SharePreferenceUtils.getInstance().getUserNo(),
                            toUserId,
                            data.getDoubleExtra("latitude", 0)+"",
                            data.getDoubleExtra("longitude", 0)+"",
                            data.getStringExtra("address"),
                            data.getStringExtra("shortAddress"), request -> {
                                // Same order as a text send: the local SENDING copy goes to the
                                // view before the request goes to the bmxmanager ChatManager.
                                WNIMMessage message = new WNIMMessage();
                                message.messageId = request.getMessageId();
                                message.timestamp = request.getTimestamp();
                                message.chatId = request.getChatId();
                                message.content = request.getContent();
                                message.fromOperatorNo = request.getFromOperatorNo();
                                if (mChatType == BMXMessage.MessageType.Single) {
                                    message.toOperatorNo = request.getToOperatorNo();
                                }
                                message.category = request.getCategory();
                                message.chatType = request.getChatType();
                                message.sendStatus = SendStatus.SENDING.getValue();
                                message.sequence = request.getSequence();

                                mView.sendChatMessage(message);

                                top.maxim.im.bmxmanager.ChatManager.getInstance().sendMessageV2(request);
                            });
                }
                break;
            // Forward: when the extras are valid the message is sent through mSendUtils, but it is
            // added to the view only when it goes to this same chat type and id.
            case FORWARD_REQUEST:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    BMXMessage.MessageType forwardChatType = (BMXMessage.MessageType) data
                            .getSerializableExtra("chat_type");
                    MessageBean chatMessage = (MessageBean) data
                            .getSerializableExtra("chat_msg");
                    long forwardChatId = data.getLongExtra("chat_id", 0);
                    // A missing message, a chat id that is not positive, or a missing helper
                    // cancels the forward.
                    if (chatMessage != null && forwardChatId > 0 && mSendUtils != null) {
                        if (mChatType == forwardChatType && mChatId == forwardChatId) {
                            if (mView != null) {
                                mView.sendChatMessage(mSendUtils
                                        .forwardMessage(chatMessage,
                                                forwardChatType, mMyUserId,
                                                forwardChatId));
                            }
                        } else {
                            mSendUtils.forwardMessage(chatMessage, forwardChatType,
                                    mMyUserId, forwardChatId);
                        }

                    }
                }
                break;
            case VIDEO_REQUEST:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // record_type 1 is a video and 2 a photo; any other value, including the
                    // default -1, is ignored.
                    int recordType = data.getIntExtra("record_type", -1);
                    if (recordType == 1) {
                        String videoPath = data.getStringExtra("video_path");
                        // A video must be an existing, non-empty file, or a failure toast appears.
                        // Duration, width and height default to 0.
                        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists() || new File(videoPath).length() <= 0) {
                            ToastUtil.showTextViewPrompt("视频录制失败");
                            return;
                        }
                        int duration = data.getIntExtra("duration", 0);
                        int width = data.getIntExtra("width", 0);
                        int height = data.getIntExtra("height", 0);
                        sendVideoMessage(videoPath, duration, width, height);
                    } else if (recordType == 2) {
                        // A photo needs only a non-empty path. It is announced to the media
                        // scanner and sent as an image.
                        String cameraPath = data.getStringExtra("camera_path");
                        if (TextUtils.isEmpty(cameraPath)) {
                            ToastUtil.showTextViewPrompt("照片拍摄失败");
                            return;
                        }
                        File file = new File(cameraPath);
                        mView.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
                        sendImageMessage(cameraPath);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the last known position from the first enabled provider in network, GPS, passive
     * order, turns it into an address with the Geocoder and asks the user to confirm the send. A
     * missing provider, fix or address ends with a toast.
     */
    private void sendCurrentLocation() {
        LocationManager mLocationManager = mView == null ? null : (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            List<String> providers = mLocationManager.getProviders(true);
            if (providers == null) {
                ToastUtil.showTextViewPrompt("未插卡,暂不支持");
                return;
            }
            String providerName;
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                providerName = LocationManager.NETWORK_PROVIDER;
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                providerName = LocationManager.GPS_PROVIDER;
            } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                providerName = LocationManager.PASSIVE_PROVIDER;
            } else {
                providerName = "";
            }
            if (TextUtils.isEmpty(providerName)) {
                ToastUtil.showTextViewPrompt("未插卡,暂不支持");
                return;
            }
            if (ContextCompat.checkSelfPermission(mView.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mView.getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
            } else {
                Location loc = mLocationManager.getLastKnownLocation(providerName);
                if (loc != null) {
                    double lastLongitude = loc.getLongitude();
                    double lastLatitude = loc.getLatitude();


                    // Geocoding uses Locale.CHINESE and asks for a single result.
                    Geocoder geocoder = new Geocoder(mView.getContext(), Locale.CHINESE);
                    try {
                        List<Address> addresses = geocoder.getFromLocation(lastLatitude, lastLongitude, 1);
                        // 无地址结果时按获取失败处理
                        if (addresses == null || addresses.isEmpty()) {
                            ToastUtil.showTextViewPrompt("获取位置失败");
                            return;
                        }
                        Address address = addresses.get(0);
                        String addressLine = "";
                        int maxLine = address.getMaxAddressLineIndex();
                        if (maxLine >= 2) {
                            addressLine = address.getAddressLine(1) + address.getAddressLine(2);
                        } else if (maxLine >= 1) {
                            addressLine = address.getAddressLine(0) + address.getAddressLine(1);
                        } else if (maxLine >= 0) {
                            addressLine = address.getAddressLine(0);
                        }
                        if (!TextUtils.isEmpty(addressLine)) {
                            showSendLocationDialog(addressLine, lastLatitude, lastLongitude);
                        } else {
                            ToastUtil.showTextViewPrompt("获取位置失败");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showTextViewPrompt("获取位置失败");
                    }
                } else {
                    ToastUtil.showTextViewPrompt("未插卡,暂不支持");
                }
            }
        }
    }

    /**
     * Shows a confirm dialog with the address. Confirming sends a location message from mMyUserId
     * to mChatId through sendLocationMessage with a null last argument and adds it to the view;
     * cancelling does nothing.
     */
    private void showSendLocationDialog(String address, double latitude, double longitude) {
        DialogUtils.getInstance().showDialog((Activity) mView.getContext(), mView.getContext().getResources().getString(R.string.ensure_to_send), address, new CommonDialog.OnDialogListener() {
            @Override
            public void onCancelListener() {
            }

            @Override
            public void onConfirmListener() {
                int chatType = mChatType == BMXMessage.MessageType.Single ? MessageRequest.ChatType.SINGLE.getValue()
                        : MessageRequest.ChatType.GROUP.getValue();
                mView.sendChatMessage(mSendUtils.sendLocationMessage(
                        chatType,
                        String.valueOf(mMyUserId),
                        String.valueOf(mChatId), latitude, longitude, address, null));
            }
        });
    }

    /**
     * Removes the push callback, detaches the ack callback, ends subscriptions and disposes
     * pending uploads, so their callbacks no longer reach the view.
     */
    @Override
    public void onDestroyPresenter() {
        if(callback != null){
            IMEvent.getInstance().removePushMessageCallbacks(callback);
        }
        // A chat screen opened after this one has set its own ack callback, which stays.
        if (ChatBaseActivity.mInstacn == mView) {
            LIMIIMClient.INSTANCE.setAckMessageCallback(null);
        }

        if (mSubcription != null) {
            mSubcription.unsubscribe();
            mSubcription = null;
        }

        // Each upload observer stored its Disposable on subscribe; null and already-disposed
        // entries are skipped.
        for (Disposable disposable : mDisposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        // The list is emptied, so a later call finds nothing to dispose.
        mDisposables.clear();
    }

    /**
     * Filled by the upload observers in the send and resend paths. Field initializers run before
     * the constructor body, so the list exists although it is declared last.
     */
    private List<Disposable> mDisposables = new ArrayList<>();
}
