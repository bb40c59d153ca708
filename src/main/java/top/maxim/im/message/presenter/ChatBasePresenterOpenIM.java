/*
 * Drives a chat screen as the presenter between a ChatBaseContract view and the OpenIM SDK message
 * model, turning user actions into outgoing messages and incoming SDK events into view updates.
 * Album, camera, video, file, voice and location actions first pass runtime permission checks;
 * when a permission is missing, the flow resumes asynchronously through onGrantedPermission and
 * hasPermissionHandler. The picker or recorder then returns through onActivityResult, which builds
 * a message with MessageSendUtils and hands it to mView.sendChatMessage. The host must call
 * setChatBaseView and then setChatInfo before other methods, because almost every path
 * dereferences mView and the send paths need mSendUtils and the chat IDs. The constructor
 * registers msgListener with IMEvent, and onDestroyPresenter unregisters it. Fields such as
 * mCameraPath, mRecordingStatus and the stashed voice action carry state between these
 * asynchronous steps.
 */
package top.maxim.im.message.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fenmemex.im.R;
import com.fenmemex.im.common.IMEvent;
import com.fenmemex.im.ui.MapDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenvenia.im.db.WNIMMessage;
import com.zenvenia.im.tcp.MessageRequest;

import im.manager.ChatManager;
import im.manager.IMServiceManager;
import im.manager.LIMIUser;

import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.FileElem;
import io.openim.android.sdk.models.LocationElem;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.PictureElem;
import io.openim.android.sdk.models.ReadReceiptInfo;
import io.openim.android.sdk.models.RevokedInfo;
import io.openim.android.sdk.models.SoundElem;
import io.openim.android.sdk.models.VideoElem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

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
import top.maxim.im.message.contract.ChatBaseContract;
import top.maxim.im.message.utils.ChatAttachmentManagerV2;
import top.maxim.im.message.utils.ChatUtils;
import top.maxim.im.message.utils.VoicePlayManagerV2;
import top.maxim.im.message.view.ChatBaseActivity;
import top.maxim.im.message.view.ChatSingleActivity;
import top.maxim.im.message.view.ChooseFileActivity;
import top.maxim.im.message.view.PhotoDetailActivity;
import top.maxim.im.message.view.VideoDetailActivity;
import top.maxim.im.sdk.utils.MessageSendUtils;

/**
 * Several contract methods come in three overloads, for BMXMessage, WNIMMessage and the OpenIM
 * Message. The view calls whichever matches the message model it holds.
 */
public class ChatBasePresenterOpenIM implements ChatBaseContract.Presenter {
    private static final String TAG = ChatBasePresenterOpenIM.class.getSimpleName();

    /**
     * Static, so one value is shared by every presenter instance. When it is false, msgListener
     * drops incoming messages whose content type lies in the filtered 1500 to 1599 band, apart
     * from 1508 and 1509.
     */
    public static boolean mShowAllMsg = true;//是否显示所有聊天消息
    /**
     * The request codes are passed to startActivityForResult and matched again in
     * onActivityResult. Each must stay distinct, or a result would be routed to the wrong case.
     */
    private static final int LOCATION_REQUEST = 35234;
    private static final int CAMERA_REQUEST = 1000;
    private static final int IMAGE_REQUEST = 1001;
    private static final int FILE_REQUEST = 1002;
    private static final int VIDEO_REQUEST = 1003;
    private static final int FORWARD_REQUEST = 1004;
    /**
     * These request-type tags are threaded through requestPermissions into the grant and deny
     * callbacks. They tell the callbacks which feature asked, so the right action resumes once the
     * permission arrives.
     */
    private static final int TYPE_CAMERA_PERMISSION = 1;
    private static final int TYPE_PHOTO_PERMISSION = 2;
    private static final int TYPE_VOICE_PERMISSION = 3;
    private static final int TYPE_FILE_PERMISSION = 4;
    private static final int TYPE_LOCATION_PERMISSION = 5;
    private static final int TYPE_VIDEO_PERMISSION = 6;
    /**
     * recordMedia acts on a press only while this is 1, and on a release, cancel or action 4 only
     * while it is 2. A repeated press therefore cannot start a second recording, and a stray
     * release cannot send anything.
     */
    private int mRecordingStatus = 1;  // 1 未开启 2.开启
    private ChatBaseContract.View mView;
    private ChatBaseContract.Model mModel;
    /**
     * Created in setChatBaseView and unsubscribed and cleared in onDestroyPresenter.
     */
    private CompositeSubscription mSubcription;
    /**
     * Created in setChatInfo. Every send path dereferences it, so setChatInfo has to run before
     * any message is sent.
     */
    protected MessageSendUtils mSendUtils;
    /**
     * mRecordVoiceAction and mRecordVoiceTime are stored before the permission check. This lets a
     * later asynchronous permission grant replay recordMedia with the same arguments.
     */
    private int mRecordVoiceAction;
    private long mRecordVoiceTime;
    /**
     * Holds the target file of the last camera capture, which takePic sets. It is saved and
     * restored across instance state, so the CAMERA_REQUEST result still finds the file if the
     * activity was recreated while the camera app ran.
     */
    private String mCameraPath;
    private String mCameraDir;
    private String mCameraName;
    private String mVoiceName;
    /**
     * Created lazily on the first voice-message tap, together with the sensor registration.
     */
    private VoicePlayHelper mVoicePlayHelper;
    private VoiceRecordHelper mVoiceRecordHelper;
    /**
     * In every send path, Single maps to the SINGLE request type and any other value maps to
     * GROUP.
     */
    protected BMXMessage.MessageType mChatType; // 1单聊 2群聊
    protected long mChatId;// 聊天id
    protected long mMyUserId;
    /**
     * setChatInfo uses this when it is set and its ID matches the chat. reSendMessage(Message)
     * does nothing while it is null.
     */
    protected ConversationInfo mConversation;//OpenIM V2
    Message startMessage;

    /**
     * Passed as the sender name into outgoing text messages.
     */
    private String myUserName;

    /**
     * Instance field initializers run after super() and before the rest of the constructor body,
     * so msgListener is already non-null when it is registered here. The registration lasts until
     * onDestroyPresenter removes it.
     */
    public ChatBasePresenterOpenIM() {
        super();
        IMEvent.getInstance().addAdvanceMsgListener(msgListener);
    }

    /**
     * 收集未读消息
     *
     * @param messages
     */
    private void setUnRead(List<Message> messages) {
        List<String> list = new ArrayList<>();
        for (int index = 0; index < messages.size(); index++) {
            Message msg = messages.get(index);
            if (!msg.isRead()) {
                Log.d("setUnRead", "isRead:" + msg.isRead() + "-----" + msg.getContent());
                list.add(msg.getClientMsgID());
            }
        }
    }


    /**
     * 保存图片的文件路径
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes only when a capture path exists. The "camera_path" key must match the one read in
        // onRestoreInstanceState.
        if (outState != null && !TextUtils.isEmpty(mCameraPath)) {
            outState.putString("camera_path", mCameraPath);
        }
    }

    /**
     * 获取图片的文件路径
     *
     * @param savedInstanceState
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // An absent or empty saved value leaves the current mCameraPath unchanged instead of
        // clearing it.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("camera_path");
            if (!TextUtils.isEmpty(cameraPath)) {
                mCameraPath = cameraPath;
            }
        }
    }

    @Override
    public void onPause() {
        // Stopping playback first keeps audio from continuing once the screen leaves the
        // foreground. readAllMessage then runs.
        stopAudio();
        readAllMessage();
    }

    @Override
    public void setChatInfo(BMXMessage.MessageType chatType, long myId, long chatId) {
        mChatType = chatType;
        mMyUserId = myId;
        mChatId = chatId;
        // A new MessageSendUtils is created on every call, replacing any earlier one.
        mSendUtils = new MessageSendUtils();
        // The conversation ID is parsed as a long, so a non-numeric ID throws
        // NumberFormatException here. The unread count is reset only for the matching
        // conversation.
        if (mConversation != null && Long.parseLong(mConversation.getConversationID()) == chatId) {
            if (mConversation.getUnreadCount() > 0) {
                mConversation.setUnreadCount(0);
            }
            // jsonToBean returns null for malformed JSON, so initChatData can receive null here.
            initChatData(jsonToBean(mConversation.getLatestMsg(), Message.class));
        }
    }

    /**
     * Parses JSON into the given class with a fresh Gson instance. A JsonSyntaxException is logged
     * together with the raw input, and null is returned. Gson also returns null for null input, so
     * callers must check the result either way.
     */
    public static <T> T jsonToBean(String result, Class<T> bean) {
        Gson gson = new Gson();
        T t;
        try {
            t = gson.fromJson(result, bean);
            return t;
        } catch (JsonSyntaxException e) {
            Log.e("frank", "jsonToBean Exception===" + e.toString() + "\n" + result);
            return null;
        }
    }

    @Override
    public void setChatBaseView(ChatBaseContract.View view, ChatBaseContract.Model model) {
        // Must run before the other presenter methods, since most of them dereference mView
        // without a null check.
        mView = view;
        mModel = model;
        mSubcription = new CompositeSubscription();
    }

    /**
     * 读写权限
     *
     * @return
     */
    private boolean checkReadWritePermissions() {
        // Returns true on API 33 and above without any check. On API 29 to 32 it needs only
        // READ_EXTERNAL_STORAGE, and below 29 it needs both read and write. For example, API 28
        // with only read granted returns false.
        if (Build.VERSION.SDK_INT >= 33) return true;
        else if (Build.VERSION.SDK_INT >= 29)
            return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        else
            return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 文件读写权限
     *
     * @return
     */
    private boolean checkFileReadPermissions() {
        // On API 33 and above no legacy storage permission applies, so it passes.
        if (Build.VERSION.SDK_INT < 33)
            return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        return true;
    }

    /**
     * 写文件权限 android 10源文件有改动
     *
     * @return
     */
    private boolean checkWritePermissions() {
        // From API 29 on, write access is never checked and the result is true. Below 29,
        // WRITE_EXTERNAL_STORAGE decides.
        if (Build.VERSION.SDK_INT >= 29) {
            return true;
        } else return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void requestPermissionsRead(int type) {
        // Used for the voice flow. A grant arrives in onGrantedPermission under the read cases,
        // which leads to hasPermissionHandler(TYPE_VOICE_PERMISSION) and from there to
        // RECORD_AUDIO.
        if (Build.VERSION.SDK_INT >= 33) requestPermissions(type, Manifest.permission.READ_MEDIA_IMAGES);
        else requestPermissions(type, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 请求功能
     *
     * @param function
     */
    @Override
    public void onFunctionRequest(String function) {
        // Dispatches by comparing the label against localized string resources, so the caller must
        // pass exactly the resource text. Each branch checks its permissions first; when one is
        // missing, it requests a single permission and lets the grant callback continue the chain.
        if (function.equals(mView.getContext().getResources().getString(R.string.im_message_func_album))) {
            if (checkReadWritePermissions()) {
                CameraUtils.getInstance().takeGalley((Activity) mView.getContext(), IMAGE_REQUEST); //从相册取图片
            } else {
                // For example, on API 33 an album tap without access requests READ_MEDIA_IMAGES.
                // On grant, the READ_MEDIA_IMAGES case sees checkWritePermissions() true and calls
                // hasPermissionHandler(TYPE_PHOTO_PERMISSION), which opens the gallery.
                if (Build.VERSION.SDK_INT >= 33) {
                    requestPermissions(TYPE_PHOTO_PERMISSION, Manifest.permission.READ_MEDIA_IMAGES);
                } else {
                    requestPermissions(TYPE_PHOTO_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        } else if (function.equals(mView.getContext().getResources().getString(R.string.im_message_func_takephoto))) {
            if (hasPermission(Manifest.permission.CAMERA) && checkReadWritePermissions()) {
                takePic();
            } else {
                // On API 33 and above, CAMERA is requested and its grant calls takePic directly.
                // Below 33, READ_EXTERNAL_STORAGE is requested first. On API 29 to 32 its grant
                // reaches hasPermissionHandler(TYPE_CAMERA_PERMISSION), which requests CAMERA if
                // needed. Below 29, WRITE is requested in between.
                if (Build.VERSION.SDK_INT >= 33) {
                    requestPermissions(TYPE_CAMERA_PERMISSION, Manifest.permission.CAMERA);
                } else {
                    requestPermissions(TYPE_CAMERA_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        } else if (function.equals(mView.getContext().getResources().getString(R.string.im_message_func_video))) {
            if (hasPermission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO) && checkWritePermissions()) {
                showVideoView();
            } else {
                // Below API 29, write access is requested first and its grant leads to
                // hasPermissionHandler(TYPE_VIDEO_PERMISSION), which then asks for CAMERA and
                // RECORD_AUDIO one at a time. From 29 on, CAMERA comes first and RECORD_AUDIO
                // follows.
                if (Build.VERSION.SDK_INT < 29) {
                    requestPermissions(TYPE_VIDEO_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    requestPermissions(TYPE_VIDEO_PERMISSION, Manifest.permission.CAMERA);
                }
            }
        } else if (function.equals(mView.getContext().getResources().getString(R.string.im_message_func_file))) {
            if (checkFileReadPermissions()) {
                chooseFile();
            } else {
                // checkFileReadPermissions is already true on API 33 and above, so this request is
                // reached only on older versions.
                if (Build.VERSION.SDK_INT < 33) {
                    requestPermissions(TYPE_FILE_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        } else if (function.equals(mView.getContext().getResources().getString(R.string.im_message_func_local))) {
            if (mView != null) {
                // Both location permissions must be held to continue, but only FINE is requested
                // here. The FINE grant callback then asks for COARSE before hasPermissionHandler
                // resumes the flow.
                if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    requestPermissions(TYPE_LOCATION_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION);
                    return;
                }
                // With an external location listener registered, the current position is
                // reverse-geocoded and confirmed in a dialog. Otherwise the map picker opens,
                // seeded with the last known position.
                if (ChatManager.getInstance().mMessageLocationListener != null) {
                    sendCurrentLocation();
                } else {
                    String provider = "";
                    double latitude = 0.0d;
                    double longitude = 0.0d;
                    LocationManager locationManager = mView == null ? null : (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
                    if (locationManager != null) {
                        List<String> providerList = locationManager.getProviders(true);
                        if (providerList == null) {
                            ToastUtil.showTextViewPrompt("未插卡,暂不支持");
                            return;
                        } else {
                            // Providers are preferred in the order network, GPS, passive. If none
                            // is enabled, provider stays empty, no lookup happens and both
                            // coordinates remain 0.0.
                            if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                                provider = LocationManager.NETWORK_PROVIDER; // 如果是网络定位
                            } else if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                                provider = LocationManager.GPS_PROVIDER; // 如果是GPS定位
                            } else if (providerList.contains(LocationManager.PASSIVE_PROVIDER)) {
                                provider = LocationManager.PASSIVE_PROVIDER; // 如果是passive定位
                            }
                        }
                        if (!TextUtils.isEmpty(provider)) {
                            if (ContextCompat.checkSelfPermission(mView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(mView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                Location location = locationManager.getLastKnownLocation(provider); //获取最近一次位置
                                if (location != null) {
                                    longitude = location.getLongitude();
                                    latitude = location.getLatitude();
                                }
                            }
                        }
                        // Called even when no fix was found. openMap omits the coordinate extras
                        // whenever either value is 0.0, so in that case the picker opens without a
                        // starting position.
                        openMap(latitude, longitude, true);
                    }
                }
            }
        } else if (function.equals(mView.getContext().getResources().getString(R.string.im_message_func_phonecall))) {
            // The static mIsLoadingVoiceCall flag is set before the call is launched. Further taps
            // are then ignored until something resets it.
            if (ChatManager.getInstance().mPhoneCallListener != null) {
                if (!ChatBaseActivity.mIsLoadingVoiceCall) {
                    ChatBaseActivity.mIsLoadingVoiceCall = true;
                    if (mChatType == BMXMessage.MessageType.Single) {
                        List<LIMIUser> dataList = new ArrayList<>();
                        LIMIUser user = new LIMIUser();
                        user.setUserId(String.valueOf(mChatId));
                        // The callee's nickname, avatar and operator ID come from the static
                        // ChatSingleActivity.mIMMessage when it and its sender info are present.
                        // Otherwise only the user ID is filled in.
                        if (ChatSingleActivity.mIMMessage != null && ChatSingleActivity.mIMMessage.getUserInfoFrom() != null) {
                            user.setNickName(ChatSingleActivity.mIMMessage.getUserInfoFrom().getName());
                            user.setHeadImgUrl(ChatSingleActivity.mIMMessage.getUserInfoFrom().getAvatarUrl());
                            user.setOperatorNo(ChatSingleActivity.mIMMessage.getUserInfoFrom().getId());

                        }
                        dataList.add(user);
                        ChatManager.getInstance().mPhoneCallListener.onClick(mView.getContext(), ChatManager.PhoneCallType.voice, dataList, "");
                    }
                }
            } else {
                // Without a phone-call listener, the loading flag is cleared so a later tap is not
                // blocked.
                ChatBaseActivity.mIsLoadingVoiceCall = false;
                return;
            }
        }
    }

    /**
     * 发送自定义消息
     *
     * @param messageContent
     */
    @Override
    public void onSendCustomRequest(String messageContent, String description, String extension) {
        // Empty content is dropped silently, unlike the text path, which shows a toast.
        if (TextUtils.isEmpty(messageContent)) {
            return;
        }
        int type = MessageRequest.ChatType.SINGLE.getValue();
        if (mChatType == BMXMessage.MessageType.Single) {
            type = MessageRequest.ChatType.SINGLE.getValue();
        } else {
            type = MessageRequest.ChatType.GROUP.getValue();
        }
        // sendCustomMessage returns the Message object, and the view inserts it into the visible
        // list through sendChatMessage.
        Message message = mSendUtils.sendCustomMessage(type, String.valueOf(mMyUserId), String.valueOf(mChatId), messageContent, description, extension);
        mView.sendChatMessage(message);
    }

    /**
     * 发送文字
     *
     * @param messageContent
     */
    @Override
    public void onSendTextRequest(String messageContent) {
        // Delegates with a null extension.
        onSendTextRequest(messageContent, null);
    }

    @Override
    public void onSendTextRequest(String messageContent, String extension) {
        if (TextUtils.isEmpty(messageContent)) {
            ToastUtil.showTextViewPrompt("文字不能为空!");
            return;
        }
        int type = MessageRequest.ChatType.SINGLE.getValue();
        if (mChatType == BMXMessage.MessageType.Single) {
            type = MessageRequest.ChatType.SINGLE.getValue();
        } else {
            type = MessageRequest.ChatType.GROUP.getValue();
        }

        // The @-member map and myUserName are attached to the message. clearAtFeed runs after the
        // message is built, so the collected mentions apply to this message only.
        Message message = mSendUtils.sendTextMessage(type, String.valueOf(mMyUserId), String.valueOf(mChatId), messageContent, getChatAtMembers(), myUserName, extension);
        clearAtFeed();
        mView.sendChatMessage(message);
    }

    @Override
    public void onSendVoiceRequest(int action, long time) {
        // The action and time are stored before any permission check, so the grant callback can
        // replay exactly this request.
        mRecordVoiceAction = action;
        mRecordVoiceTime = time;
        try {
            // Only a press (action 1) checks the SD card and permissions. Release, cancel and
            // action 4 go straight to recordMedia, which ignores them unless a recording is
            // active.
            if (action == 1) { // 按下录音。
                if (!FileUtils.checkSDCard()) {
                    ToastUtil.showTextViewPrompt("SD 不存在！");
                    return;
                }
                if (hasPermission(Manifest.permission.RECORD_AUDIO) && checkReadWritePermissions()) {
                    recordMedia(action, time);
                } else {
                    requestPermissionsRead(TYPE_VOICE_PERMISSION);
                }
            } else {
                recordMedia(action, time);
            }
        } catch (IOException e) {
            Log.e(TAG, "recordMedia is failed:" + e);
        }
    }


    public boolean isCurrentSession(BMXMessage message) {
        return false;
    }


    /**
     * 处理输入状态
     *
     * @param text
     */
    public void handelInputStatus(String text) {
    }

    /**
     * 停止播放语音
     */
    @Override
    public void stopAudio() {
        stopVoicePlay();
    }

    /**
     * item功能
     */
    @Override
    public void onItemFunc(BMXMessage message) {
        // Dispatches on the content type. Tapping a text item does nothing.
        if (message != null) {
            BMXMessage.ContentType contentType = message.contentType();
            if (contentType == BMXMessage.ContentType.Text) { //点击文字
            } else if (contentType == BMXMessage.ContentType.Image) { //点击图片
                onImageItemClickV1(message);
            } else if (contentType == BMXMessage.ContentType.Voice) { //点击语音
                onAudioItemClick(message);
            } else if (contentType == BMXMessage.ContentType.File) {  //点击文件
                onFileItemClick(message);
            } else if (contentType == BMXMessage.ContentType.Video) {  //点击视频
                openVideoItemClick(message);
            } else if (contentType == BMXMessage.ContentType.Location) { //打开地图
                openLocationItemClick(message);
            }
        }
    }


    /**
     * 消息长点击事件
     */
    @Override
    public void onMessageLongClick(BMXMessage message) {
        // A null message opens no menu.
        if (message == null) {
            return;
        }
        showOperateMessage(message);
    }


    @Override
    public void onMessageReadAck(BMXMessage message) { //确认消息已读
        ackMessage(message);
    }

    /**
     * 群聊回执
     *
     * @param message
     */
    @Override
    public void onGroupAck(BMXMessage message) {
    }

    @Override
    public void onItemFunc(WNIMMessage message) {

    }

    /**
     * V2 item功能
     */
    @Override
    public void onItemFunc(Message message) {
        // Dispatches on the numeric content type, using the mapping given in the inline comments.
        // Type 101 and any unlisted type take no action.
        if (message != null) {
            int contentType = message.getContentType();
            if (contentType == 101) {

            } else if (contentType == 102) { //点击图片
                onImageItemClickV2(message);
            } else if (contentType == 103) { //点击语音
                onAudioItemClickV2(message);
            } else if (contentType == 105) {  //点击文件
                onFileItemClickV2(message);
            } else if (contentType == 104) {  //点击视频
                openVideoItemClickV2(message);
            } else if (contentType == 109) { //打开地图
                openLocationItemClickV2(message);
            }
        }
    }

    @Override
    public void onMessageLongClick(WNIMMessage message) {

    }


    @Override
    public void onMessageLongClick(Message message) {
        // Recall is offered only when the sender matches the stored user ID, the status is not 5
        // and is exactly 2, and the send time lies within REVOKE_TIME_OUT milliseconds.
        // Objects.equals yields false for a null sender ID.
        if (message != null) {
            String sendId = message.getSendID();
            if (Objects.equals(sendId, String.valueOf(SharePreferenceUtils.getInstance().getUserId())) && message.getStatus() != 5) {
                if (message.getStatus() == 2) {
                    long currentTime = System.currentTimeMillis();
                    // The send time is compared as epoch milliseconds. For example, a message sent
                    // 90 000 ms ago with a smaller REVOKE_TIME_OUT returns here, and no dialog is
                    // shown.
                    if (currentTime - message.getSendTime() > IMServiceManager.REVOKE_TIME_OUT) return;
                    // The dialog is built in code: a recall row, a divider line and a cancel row,
                    // each full width with wrap-content height.
                    CustomDialog dialog = new CustomDialog();
                    LinearLayout layout = new LinearLayout(mView.getContext());
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams cLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    TextView revokeTextView = new TextView(mView.getContext());
                    revokeTextView.setPadding(ScreenUtils.dp2px(15), 0, ScreenUtils.dp2px(15), ScreenUtils.dp2px(15));
                    revokeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    revokeTextView.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
                    revokeTextView.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
                    revokeTextView.setText(mView.getContext().getResources().getString(R.string.message_base_recall));
                    revokeTextView.setGravity(Gravity.CENTER);
                    // The dialog is dismissed before the recall runs, so it is already gone when
                    // any follow-up UI appears.
                    revokeTextView.setOnClickListener(v -> {
                        dialog.dismiss();
                        revokeMessage(message);
                    });
                    layout.addView(revokeTextView, cLayoutParams);

                    ImageView line = new ImageView(mView.getContext());
                    line.setBackgroundResource(R.drawable.line_bg);
                    layout.addView(line, cLayoutParams);

                    TextView cancelTextView = new TextView(mView.getContext());
                    cancelTextView.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), 0);
                    cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    cancelTextView.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
                    cancelTextView.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
                    cancelTextView.setText(mView.getContext().getResources().getString(R.string.cancel));
                    cancelTextView.setGravity(Gravity.CENTER);
                    cancelTextView.setOnClickListener(v -> dialog.dismiss());
                    layout.addView(cancelTextView, cLayoutParams);

                    dialog.setCustomView(layout);
                    // The context must be an Activity, or this cast throws ClassCastException.
                    dialog.showDialog((Activity) mView.getContext());
                }
            }
        }
    }

    /**
     * 确认消息已读
     */
    @Override
    public void onMessageReadAck(Message message) {
        // Delegates to ackMessageV2.
        ackMessageV2(message);
    }

    @Override
    public void onReSendMessage(BMXMessage message) { //重发消息
        reSendMessage(message);
    }

    @Override
    public void onReSendMessage(WNIMMessage message) {

    }

    @Override
    public void onReSendMessage(Message message) { //重发消息
        // Delegates to the Message overload, which resends only while mConversation is non-null.
        reSendMessage(message);
    }

    /**
     * 消息功能-复制,转发,删除,已读
     *
     * @param
     */
    private void showOperateMessage(BMXMessage message) {  //显示消息操作类型
        // Builds the long-press menu. Delete and relay rows are always present, and a copy row
        // appears only for text.
        if (message == null) {
            return;
        }
        CustomDialog dialog = new CustomDialog();
        LinearLayout layout = new LinearLayout(mView.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams cLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 删除
        TextView deleteTextView = new TextView(mView.getContext());
        deleteTextView.setPadding(ScreenUtils.dp2px(15), 0, ScreenUtils.dp2px(15), 0);
        deleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        deleteTextView.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
        deleteTextView.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
        deleteTextView.setText(mView.getContext().getString(R.string.delete));
        deleteTextView.setOnClickListener(v -> {
            dialog.dismiss();
            deleteMessage(message);
        });
        layout.addView(deleteTextView, cLayoutParams);

        //复制
        if (message.contentType() == BMXMessage.ContentType.Text) {
            TextView copyTextView = new TextView(mView.getContext());
            copyTextView.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), 0);
            copyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            copyTextView.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
            copyTextView.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
            copyTextView.setText(mView.getContext().getString(R.string.chat_msg_copy));
            copyTextView.setOnClickListener(v -> {
                dialog.dismiss();
                copyMessage(message);
            });
            layout.addView(copyTextView, cLayoutParams);

        }

        //转发功能
        TextView relayTextView = new TextView(mView.getContext());
        relayTextView.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), 0);
        relayTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        relayTextView.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
        relayTextView.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
        relayTextView.setText(mView.getContext().getString(R.string.chat_msg_relay));
        relayTextView.setOnClickListener(v -> dialog.dismiss());
        layout.addView(relayTextView, cLayoutParams);

        // A recall row is added to sent messages whose delivery status is null or Deliveried.
        if (!message.isReceiveMsg()) {
            BMXMessage.DeliveryStatus status = message.deliveryStatus();
            if (status == null || status == BMXMessage.DeliveryStatus.Deliveried) {
                //撤回功能
                TextView revokeTextView = new TextView(mView.getContext());
                revokeTextView.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), 0);
                revokeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                revokeTextView.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
                revokeTextView.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
                revokeTextView.setText(mView.getContext().getString(R.string.chat_msg_revoke));
                revokeTextView.setOnClickListener(v -> {
                    dialog.dismiss();
                    revokeMessage(message);
                });
                layout.addView(revokeTextView, cLayoutParams);
            }
        }

        // Received messages additionally get a mark-unread row.
        if (message.isReceiveMsg()) {
            TextView ackTextView = new TextView(mView.getContext());
            ackTextView.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), 0);
            ackTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            ackTextView.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
            ackTextView.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
            ackTextView.setText(mView.getContext().getString(R.string.chat_msg_ack));
            ackTextView.setOnClickListener(v -> {
                dialog.dismiss();
                ackMessage(message);
            });

            TextView unreadTextView = new TextView(mView.getContext());
            unreadTextView.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), 0);
            unreadTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            unreadTextView.setTextColor(mView.getContext().getResources().getColor(R.color.color_black));
            unreadTextView.setBackgroundColor(mView.getContext().getResources().getColor(R.color.color_white));
            unreadTextView.setText(mView.getContext().getString(R.string.chat_msg_unread));
            unreadTextView.setOnClickListener(v -> {
                dialog.dismiss();
                setUnReadMessage(message);
            });
            layout.addView(unreadTextView, cLayoutParams);
        }
        dialog.setCustomView(layout);
        // As in the recall dialog, the context must be an Activity.
        dialog.showDialog((Activity) mView.getContext());
    }

    @Deprecated
    private void copyMessage(BMXMessage message) { //复制文字信息

    }

    private void deleteMessage(BMXMessage message) { //删除消息

    }

    private void revokeMessage(BMXMessage message) { //撤回消息

    }

    private void reSendMessage(Message message) {
        if (message != null && mConversation != null) {
            // The fully qualified name is needed because im.manager.ChatManager is imported under
            // the same simple name.
            top.maxim.im.bmxmanager.ChatManager.getInstance().sendMessage(message);
        }
    }

    private void reSendMessage(BMXMessage message) { //重发消息
    }

    private void revokeMessage(Message message) {

    }

    private void setUnReadMessage(BMXMessage message) {
    }

    /**
     * 本质是已读消息回执
     *
     * @param
     */
    public void ackMessage(BMXMessage message) {
    }

    public void ackMessageV2(Message message) {
        if (message == null || message.isRead()) return;
        List<String> list = new ArrayList<>();
        list.add(message.getClientMsgID());
    }

    /** 音频播放******************************************start **/

    private void onAudioItemClick(BMXMessage message) {

    }

    /**
     * Playback is toggled: a tap while any voice is playing only stops it, even if a different
     * message was tapped. Otherwise the local file plays if it exists. If it does not, a download
     * starts and the user must tap again once it finishes.
     */
    private void onAudioItemClickV2(Message message) { //实现播放
        if (mView != null && message != null && message.getContentType() == 103) {
            ackMessageV2(message);
            SoundElem soundMessage = message.getSoundElem();
            if (soundMessage != null) {
                // 初始化语音播放类
                if (mVoicePlayHelper == null) {
                    // The helper is created once and the proximity sensor is registered at the
                    // same moment, so registration happens only on first use.
                    mVoicePlayHelper = new VoicePlayHelper((Activity) mView.getContext());
                    registerSensor();
                }
                // 判断是否正在播放语音,正在播放的话点击就是停止播放
                if (mVoicePlayHelper.isPlaying()) {
                    stopVoicePlay();
                    return;
                }

                String localPath = null;
                if (TextUtils.isEmpty(soundMessage.getSoundPath())) {
                    Log.i(TAG, "http voiceUrl is null");
                }

                if (!TextUtils.isEmpty(soundMessage.getSoundPath()) && new File(soundMessage.getSoundPath()).exists()) {
                    localPath = soundMessage.getSoundPath();
                } else {
                    Log.i(TAG, "local voiceUrl is null");
                }

                // Resets the view's playing indicator before a new playback starts, even when
                // nothing was playing.
                stopVoicePlay();

                if (!TextUtils.isEmpty(localPath)) {
                    playVoiceV2(localPath, message);
                } else {
                    ToastUtil.showTextViewPrompt("DownLoading");
                    // Only triggers the download; playback is not started automatically
                    // afterwards.
                    ChatAttachmentManagerV2.getInstance().downLoad(message);
                    return;
                }
            }
        }
    }

    private void playVoice(String localPath, BMXMessage message) {

    }

    /**
     * Every precondition is re-checked because this can be reached with a helper that has not been
     * created yet.
     */
    private void playVoiceV2(String localPath, Message message) { //播放语音
        if (mView == null || TextUtils.isEmpty(localPath) || message == null || message.getContentType() != 103 || mVoicePlayHelper == null)
            return;

        SoundElem entitySound = message.getSoundElem();
        if (entitySound == null) return;
        // The finish listener is replaced on every play, so its callbacks always refer to the
        // message being played now. onError goes through onFinish, so the view clears its playing
        // state on failure too.
        mVoicePlayHelper.setOnVoiceFinishListener(new VoicePlayHelper.OnVoiceFinishListener() {
            @Override
            public void onFinish() {
                if (mView == null) return;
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
        mVoicePlayHelper.startVoice(localPath);
    }

    /**
     * Cancels the view's indicator first. If no playback helper was ever created, nothing is
     * stopped.
     */
    private void stopVoicePlay() {
        if (mView != null) {
            mView.cancelVoicePlay();
        }
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.stopVoice();
        }
    }

    /** 文件******************************************start **/
    private void onFileItemClick(BMXMessage message) {

    }

    /**
     * Mirrors the voice flow: an existing local file opens in an external viewer, and a missing
     * one triggers a download with a toast.
     */
    private void onFileItemClickV2(Message message) { //点击文件信息
        if (mView == null || message == null || message.getContentType() != 105) return;
        FileElem fileMessage = message.getFileElem();
        if (fileMessage == null) return;
        String localPath = null;

        if (!TextUtils.isEmpty(fileMessage.getFilePath()) && new File(fileMessage.getFilePath()).exists()) {
            localPath = fileMessage.getFilePath();
        } else {
            Log.i(TAG, "local path is null");
        }
        if (!TextUtils.isEmpty(localPath)) {
            openFilePreView(localPath);
        } else {
            ToastUtil.showTextViewPrompt("正在下载");
            ChatAttachmentManagerV2.getInstance().downLoad(message);
            return;
        }
    }

    private void onImageItemClickV1(BMXMessage message) {
    }

    /**
     * Opens the viewer only when the original image exists on disk; otherwise the tap does nothing
     * and no download starts. The same path serves as both the full image and the thumbnail in a
     * one-item list.
     */
    private void onImageItemClickV2(Message message) { // 点击图片信息
        if (mView == null || message == null || message.getContentType() != 102) return;
        PictureElem imageElem = message.getPictureElem();
        if (imageElem == null) return;

        String localPath = null;

        if (imageElem.getSourcePath() != null && new File(imageElem.getSourcePath()).exists()) {
            localPath = imageElem.getSourcePath();
        }

        if (!TextUtils.isEmpty(localPath)) {
            List<PhotoViewBean> photoViewBeans = new ArrayList<>();
            PhotoViewBean photoViewBean = new PhotoViewBean();
            photoViewBean.setLocalPath(imageElem.getSourcePath());
            photoViewBean.setThumbLocalPath(imageElem.getSourcePath());
            photoViewBeans.add(photoViewBean);

            PhotoViewListBean photoViewListBean = new PhotoViewListBean();
            photoViewListBean.setPhotoViewBeans(photoViewBeans);

            PhotoDetailActivity.openPhotoDetail(mView.getContext(), photoViewListBean);
        }
    }

    /**
     * The context is read before the null check, so mView itself must still be set. The file must
     * exist, or a "not exist" toast is shown.
     */
    private void openFilePreView(String localPath) { //打开文件信息
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = mView.getContext();
        if (context == null) return;
        File file = new File(localPath);
        if (TextUtils.isEmpty(localPath) || !file.exists()) {
            ToastUtil.showTextViewPrompt(context.getResources().getString(R.string.chat_file_not_exit));
            return;
        }

        Uri intentUri;
        try {
            // The read grant lets the external viewer open the content URI. getUriForFile needs a
            // provider with authority packageName + ".fileProvider" declared in the manifest, and
            // it throws if the file lies outside that provider's roots. That exception is caught
            // and shown as "not exist".
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        } catch (Exception e) {
            ToastUtil.showTextViewPrompt(context.getResources().getString(R.string.chat_file_not_exit));
            return;
        }
        intent.setData(intentUri);
        // resolveActivity returns null when no installed app handles the intent. In that case a
        // toast is shown instead of risking ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.showTextViewPrompt(context.getResources().getString(R.string.chat_file_not_open));
        }
    }

    private void openLocationItemClick(BMXMessage message) {

    }

    /**
     * Title and address both start as the description. If the extension JSON contains
     * shortAddress, the title is replaced by it. For example, ex {"shortAddress":"Gate 3"} gives
     * title "Gate 3" while the address stays the description.
     */
    private void openLocationItemClickV2(Message message) { //打开位置信息
        LocationElem messageBody = message.getLocationElem();
        if (messageBody == null) return;
        String title = messageBody.getDescription();
        String address = messageBody.getDescription();
        Object ext = message.getEx();
        String extJson = null;

        if (ext != null) {
            extJson = ext.toString();
        }
        if (extJson != null && !"".equals(extJson)) {
            // The substring test is a cheap pre-filter. JSON parse failures or a key that is
            // absent after all are swallowed, leaving the title as the description.
            if (extJson.contains("shortAddress")) {
                try {
                    JSONObject jsonObject = new JSONObject(extJson);
                    title = jsonObject.getString("shortAddress");
                } catch (Exception e) {

                }
            }
        }

        // The context must be an Activity.
        MapDetailActivity.startActivity((Activity) mView.getContext(), title, address,
                messageBody.getLatitude(), messageBody.getLongitude());
    }

    private void openVideoItemClick(BMXMessage message) {

    }

    /**
     * Unlike the file and voice flows, a missing local video only shows a toast and does not start
     * a download.
     */
    private void openVideoItemClickV2(Message message) { //打开视频详情
        if (mView != null && message != null && message.getContentType() == 104) {
            VideoElem videoMessage = message.getVideoElem();
            if (videoMessage != null) {
                String localPath = null;

                if (!TextUtils.isEmpty(videoMessage.getVideoPath()) && new File(videoMessage.getVideoPath()).exists()) {
                    localPath = videoMessage.getVideoPath();
                }

                if (TextUtils.isEmpty(localPath)) {
                    ToastUtil.showTextViewPrompt("正在下载");
                    return;
                }
                VideoDetailActivity.openVideoDetail(mView.getContext(), localPath);
            }
        }
    }

    /** 保存图片 ******************************************start **/

    private void copyImage(Uri srcUri, File dstFile, Context context) {
        // Copies the content URI into dstFile using a 1 KB buffer until read returns -1 at end of
        // stream. IOException is logged, the partial copy is deleted and the error is rethrown
        // unchecked so the caller does not send the message.
        try (InputStream is = context.getContentResolver().openInputStream(srcUri);
             OutputStream os = new FileOutputStream(dstFile)) {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            dstFile.delete();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reduces a provider display name to its last path segment, so the copy always lands directly
     * in DIR_APP_CACHE. For example, "a/b/report.pdf" becomes "report.pdf", while "." or ".."
     * becomes the current millisecond count. A null input returns null, and the caller's string
     * concatenation then yields a file named "null".
     */
    private static String toFileName(String displayName) {
        if (displayName == null) {
            return null;
        }
        String fileName = new File(displayName).getName();
        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            return String.valueOf(System.currentTimeMillis());
        }
        return fileName;
    }

    /**
     * startActivityForResult回调信息
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chat type is computed once and shared by every case below.
        int type = MessageRequest.ChatType.SINGLE.getValue();
        if (mChatType == BMXMessage.MessageType.Single) {
            type = MessageRequest.ChatType.SINGLE.getValue();
        } else {
            type = MessageRequest.ChatType.GROUP.getValue();
        }
        switch (requestCode) {
            case CAMERA_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // Relies on mCameraPath from takePic, or on the value restored after
                    // recreation. Nothing is sent if the file was not written.
                    if (!TextUtils.isEmpty(mCameraPath) && new File(mCameraPath).exists()) {
                        File file = new File(mCameraPath);
                        // The media-scanner broadcast makes the new photo appear in the device
                        // gallery.
                        mView.getContext().sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.parse("file://"
                                                + file)));

                        int[] size = ChatUtils.getInstance().getImageSize(mCameraPath);
                        mView.sendChatMessage(mSendUtils.sendImageMessage(type, String.valueOf(mMyUserId), String.valueOf(mChatId), mCameraPath, size[0], size[1]));
                    }
                }
                break;
            case IMAGE_REQUEST:
                // The gallery content URI is copied into a timestamped .jpg in the camera cache,
                // so sendImageMessage gets a file path. Width and height are passed as 0. A copy
                // failure surfaces as IllegalStateException, is caught below, and nothing is sent.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        Uri uri;
                        uri = data.getData();
                        String pathCopy = FileConfig.DIR_APP_CACHE_CAMERA + "/" + System.currentTimeMillis() + ".jpg";
                        copyImage(uri, new File(pathCopy), mView.getContext());
                        mView.sendChatMessage(mSendUtils.sendImageMessage(type, String.valueOf(mMyUserId), String.valueOf(mChatId), pathCopy, 0, 0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // data is not null-checked here. A null intent throws inside the try, is caught, and
            // nothing is sent.
            case FILE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri uri;
                        uri = data.getData();
                        // The display name is read from the provider so the copy keeps the
                        // user-visible file name.
                        Cursor returnCursor = mView.getContext().getContentResolver().query(uri, null, null, null, null);
                        if (returnCursor != null) {
                            try {
                            if (returnCursor.moveToFirst()) {
                                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                String name = returnCursor.getString(nameIndex);
                                returnCursor.close();
                                // For example, the display name "notes.txt" gives DIR_APP_CACHE +
                                // "/notes.txt". Picking another file with the same name overwrites
                                // the earlier copy, because FileOutputStream truncates the file.
                                String pathCopy = FileConfig.DIR_APP_CACHE + "/" + toFileName(name);
                                copyImage(uri, new File(pathCopy), mView.getContext());
                                mView.sendChatMessage(mSendUtils.sendFileMessage(type, String.valueOf(mMyUserId), String.valueOf(mChatId), pathCopy, ""));
                                if (IMServiceManager.mIsOpenDebug)
                                    Log.d(TAG, "File pathCopy: " + pathCopy);
                            }
                            } finally {
                                returnCursor.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // No resultCode is checked; any returned data sends a location. Missing extras default
            // to 0.0 for coordinates and null for the address strings.
            case LOCATION_REQUEST:
                if (data != null) {
                    mView.sendChatMessage(mSendUtils.sendLocationMessage(type, String.valueOf(mMyUserId), String.valueOf(mChatId),
                            data.getDoubleExtra("latitude", 0.0d), data.getDoubleExtra("longitude", 0.0d),
                            data.getStringExtra("address"), data.getStringExtra("shortAddress")));
                }
                break;
            case VIDEO_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        int type1 = MessageRequest.ChatType.SINGLE.getValue();
                        if (mChatType == BMXMessage.MessageType.Single) {
                            type1 = MessageRequest.ChatType.SINGLE.getValue();
                        } else {
                            type1 = MessageRequest.ChatType.GROUP.getValue();
                        }
                        // The recorder reports what it captured: 1 is a video, 2 is a photo, and
                        // any other value sends nothing.
                        int recordType = data.getIntExtra("record_type", -1);
                        if (recordType == 1) {//video
                            String videoPath = data.getStringExtra("video_path");
                            // The video must exist and be non-empty; otherwise a toast is shown
                            // and nothing is sent. Duration, width and height default to 0 when
                            // the extras are absent.
                            if (TextUtils.isEmpty(videoPath) || new File(videoPath).exists() == false || new File(videoPath).length() <= 0) {
                                ToastUtil.showTextViewPrompt("视频录制失败");
                                return;
                            }
                            int duration = data.getIntExtra("duration", 0);
                            int width = data.getIntExtra("width", 0);
                            int height = data.getIntExtra("height", 0);
                            mView.sendChatMessage(mSendUtils.sendVideoMessage(type1, String.valueOf(mMyUserId), String.valueOf(mChatId), videoPath, duration, width, height));
                        } else if (recordType == 2) {//photo
                            String cameraPath = data.getStringExtra("camera_path");
                            // Only an empty path is rejected here. The image size is then read
                            // from the file.
                            if (TextUtils.isEmpty(cameraPath)) {
                                ToastUtil.showTextViewPrompt("照片拍摄失败");
                                return;
                            }
                            File file = new File(cameraPath);
                            mView.getContext().sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://"
                                                    + file)));

                            int[] size = ChatUtils.getInstance().getImageSize(cameraPath);
                            mView.sendChatMessage(mSendUtils.sendImageMessage(type1, String.valueOf(mMyUserId), String.valueOf(mChatId), cameraPath, size[0], size[1]));
                        }
                    }
                }
                break;
            case FORWARD_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        BMXMessage.MessageType chatType = (BMXMessage.MessageType) data.getSerializableExtra("chat_type");
                        MessageBean messageItem = (MessageBean) data.getSerializableExtra("chat_msg");
                        long chatId = data.getLongExtra("chat_id", 0);
                        // A forward needs a message, a positive target chat ID and an initialized
                        // sender.
                        if (messageItem != null && chatId > 0 && mSendUtils != null) {
                            // When the target is the chat currently open, the forwarded message is
                            // also inserted into this view. Otherwise it is only sent.
                            if (mChatType == chatType && mChatId == chatId) {
                                if (mView != null) {
                                    mView.sendChatMessage(mSendUtils.forwardMessage(messageItem, chatType, mMyUserId, chatId));
                                }
                            } else {
                                mSendUtils.forwardMessage(messageItem, chatType, mMyUserId, chatId);
                            }
                        }
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * 注册传感器
     */
    @Override
    public void registerSensor() {
        // Does nothing until the voice helper exists, that is, before the first voice tap.
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.registerListener();
        }
    }

    /**
     * 注销传感器
     */
    @Override
    public void unRegisterSensor() {
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.unRegisterListener();
        }
    }


    /**
     * 获取权限
     */
    private boolean hasPermission(String... permissions) {
        // The host context must be a PermissionActivity. Otherwise every permission check in this
        // presenter throws IllegalArgumentException.
        if (mView.getContext() instanceof PermissionActivity) {
            PermissionActivity activity = (PermissionActivity) mView.getContext();
            return activity.hasPermission(permissions);
        } else {
            throw new IllegalArgumentException("is not allow request permission");
        }
    }

    private void requestPermissions(final int requestType, String... permissions) {
        // Outside a PermissionActivity the request is only logged, so the feature silently does
        // not continue.
        if (mView.getContext() instanceof PermissionActivity) {
            PermissionsMgr.getInstance().requestPermissionsIfNecessaryForResult(
                    (Activity) mView.getContext(), permissions, new PermissionsResultAction() {
                        @Override
                        public void onGranted(List<String> permissions) {
                            Log.d(TAG, "Permission is Granted:" + permissions);
                            // The request type is carried into the callback so the right feature
                            // resumes.
                            onGrantedPermission(requestType, permissions);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            Log.d(TAG, "Permission is Denied" + permissions);
                            onDeniedPermission(requestType, permissions);
                        }
                    });
        } else {
            Log.d(TAG, "activity is not PermissionActivity");
        }
    }

    /**
     * 请求成功回调
     *
     * @param requestType
     * @param permissions
     */
    private void onGrantedPermission(int requestType, List<String> permissions) {
        // Iterates over each granted permission, and each case advances its feature's chain,
        // possibly by requesting the next missing permission. For example, for location: FINE is
        // granted, COARSE is checked and requested if absent, and the COARSE grant then calls
        // hasPermissionHandler(TYPE_LOCATION_PERMISSION).
        if (permissions == null || permissions.size() == 0) {
            return;
        }
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        hasPermissionHandler(requestType);
                    } else {
                        requestPermissions(requestType, Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    hasPermissionHandler(requestType);
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    hasPermissionHandler(requestType);
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.READ_MEDIA_IMAGES:
                    // Proceeds when write access is not needed, which is API 29 and above, or when
                    // the file picker only needs read. Otherwise WRITE is requested, and its grant
                    // lands in the WRITE case.
                    if (checkWritePermissions() || requestType == TYPE_FILE_PERMISSION) {
                        hasPermissionHandler(requestType);
                    } else {
                        requestPermissions(requestType, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    break;
                case Manifest.permission.CAMERA:
                    // For a photo the capture starts at once. For video, RECORD_AUDIO must also be
                    // held or is requested next.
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
                    if (requestType == TYPE_VOICE_PERMISSION) {
                        try {
                            // Replays the stored press or release with the arguments saved in
                            // onSendVoiceRequest.
                            recordMedia(mRecordVoiceAction, mRecordVoiceTime);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType == TYPE_VIDEO_PERMISSION) {
                        showVideoView();
                    }
                    break;
            }
        }
    }

    /**
     * 请求失败回调
     *
     * @param requestType
     * @param permissions
     */
    private void onDeniedPermission(int requestType, List<String> permissions) {
        // A location denial shows a toast only for the location flow. A storage denial opens the
        // app's permission settings for every flow. Camera and audio denials choose their message
        // by request type.
        if (permissions == null || permissions.size() == 0) {
            return;
        }
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    if (requestType == TYPE_LOCATION_PERMISSION) {
                        ToastUtil.showTextViewPrompt(mView.getContext().getString(R.string.location_fail_check_permission));
                    }
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    CommonProvider.openAppPermission((Activity) mView.getContext());
                    break;
                case Manifest.permission.CAMERA:
                    if (requestType == TYPE_CAMERA_PERMISSION) {
                        ToastUtil.showTextViewPrompt(mView.getContext().getString(R.string.camera_fail_check_permission));
                    } else if (requestType == TYPE_VIDEO_PERMISSION) {
                        ToastUtil.showTextViewPrompt(mView.getContext().getString(R.string.video_fail_check_permission));
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    if (requestType == TYPE_VOICE_PERMISSION) {
                        ToastUtil.showTextViewPrompt(mView.getContext().getString(R.string.record_fail_check_permission));
                    } else if (requestType == TYPE_VIDEO_PERMISSION) {
                        ToastUtil.showTextViewPrompt(mView.getContext().getString(R.string.video_fail_check_permission));
                    }
                    break;
            }
        }
    }

    /**
     * 有权限之后的操作
     *
     * @param requestType
     */
    private void hasPermissionHandler(int requestType) {
        // Each case re-checks the last permission its feature needs and requests it if absent. The
        // chain ends when everything is held or a denial arrives in onDeniedPermission.
        switch (requestType) {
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
            case TYPE_PHOTO_PERMISSION:
                CameraUtils.getInstance().takeGalley((Activity) mView.getContext(), IMAGE_REQUEST); //从相册取图片
                break;
            case TYPE_FILE_PERMISSION:
                chooseFile();
                break;
            case TYPE_LOCATION_PERMISSION:
                // Repeats the location logic of onFunctionRequest once COARSE is held.
                if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (ChatManager.getInstance().mMessageLocationListener != null) {
                        sendCurrentLocation();
                    } else {
                        String provider = "";
                        double latitude = 0.0d;
                        double longitude = 0.0d;
                        LocationManager locationManager = mView == null ? null : (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
                        if (locationManager != null) {
                            List<String> providerList = locationManager.getProviders(true);
                            if (providerList == null) {
                                ToastUtil.showTextViewPrompt("未插卡,暂不支持");
                                return;
                            } else {
                                if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                                    provider = LocationManager.NETWORK_PROVIDER; // 如果是网络定位
                                } else if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                                    provider = LocationManager.GPS_PROVIDER; // 如果是GPS定位
                                } else if (providerList.contains(LocationManager.PASSIVE_PROVIDER)) {
                                    provider = LocationManager.PASSIVE_PROVIDER; // 如果是passive定位
                                }
                            }
                            if (!TextUtils.isEmpty(provider)) {
                                if (ContextCompat.checkSelfPermission(mView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                        || ContextCompat.checkSelfPermission(mView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    Location location = locationManager.getLastKnownLocation(provider); //获取最近一次位置
                                    if (location != null) {
                                        longitude = location.getLongitude();
                                        latitude = location.getLatitude();
                                    }
                                }
                            }
                            openMap(latitude, longitude, true);
                        }
                    }
                } else {
                    requestPermissions(requestType, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                break;
            case TYPE_CAMERA_PERMISSION:
                if (hasPermission(Manifest.permission.CAMERA)) {
                    takePic();
                } else {
                    requestPermissions(requestType, Manifest.permission.CAMERA);
                }
                break;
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
     * The intent is implicit, with a custom action and category, but setPackage limits delivery to
     * an activity in this app that declares that filter. The extras are added only when both
     * coordinates are non-zero, so for example (0.0, 12.5) opens the map with no start point.
     */
    private void openMap(double lat, double lnt, boolean isSend) {
        Intent intent = new Intent();
        intent.setAction("hd_map_action");
        intent.addCategory("hd_map_category");
        intent.setPackage(mView.getContext().getPackageName());
        if (lat != 0d && lnt != 0d) {
            intent.putExtra("lat", lat);
            intent.putExtra("lnt", lnt);
        }
        // With isSend true, the picked place comes back through the LOCATION_REQUEST case of
        // onActivityResult.
        if (isSend) {
            ((Activity) mView.getContext()).startActivityForResult(intent, LOCATION_REQUEST);
        } else {
            ((Activity) mView.getContext()).startActivity(intent);
        }
    }

    /**
     * 拍照
     */
    private void takePic() {
        if (!TextUtils.isEmpty(mCameraName)) mCameraName = null;
        if (!TextUtils.isEmpty(mCameraDir)) mCameraDir = null;
        if (!TextUtils.isEmpty(mCameraPath)) mCameraPath = null;
        // The target path becomes the camera cache directory plus a fresh name and ".jpg". The
        // CAMERA_REQUEST result reads it back from mCameraPath.
        mCameraName = CameraUtils.getInstance().getCameraName();
        mCameraDir = FileConfig.DIR_APP_CACHE_CAMERA + "/";
        mCameraPath = mCameraDir + mCameraName + ".jpg";
        CameraUtils.getInstance().takePhoto(mCameraDir,
                mCameraPath, (Activity) mView.getContext(),
                CAMERA_REQUEST);
    }

    /**
     * 预览视频
     */
    private void showVideoView() {
        // The recorder's result returns through the VIDEO_REQUEST case, either as a video or as a
        // photo.
        Intent intent = new Intent(mView.getContext(), PhotoRecorderActivity.class);
        ((Activity) mView.getContext()).startActivityForResult(intent, VIDEO_REQUEST);
    }

    /**
     * 录音
     *
     * @param action
     * @param time
     * @throws IOException
     */
    private void recordMedia(int action, long time) throws IOException {
        // Any voice playback is stopped first so it does not overlap the recording.
        stopAudio(); // 停止播放语音
        if (mVoiceRecordHelper == null) {
            mVoiceRecordHelper = new VoiceRecordHelper((Activity) mView.getContext());
        }
        // The listener is reinstalled on every call and forwards each level to the view, truncated
        // to int.
        mVoiceRecordHelper.setCallBackSoundDecibel(new VoiceRecordHelper.OnCallBackSoundDecibel() {
            @Override
            public void callBackSoundDecibel(float decibel) {
                if (mView != null) {
                    mView.showRecordMicView((int) decibel);
                }
            }
        });
        int type = MessageRequest.ChatType.SINGLE.getValue();
        if (mChatType == BMXMessage.MessageType.Single) {
            type = MessageRequest.ChatType.SINGLE.getValue();
        } else {
            type = MessageRequest.ChatType.GROUP.getValue();
        }
        // A press while idle shows the record view, marks recording, creates the parent
        // directories if needed, and records into a new file named by the current milliseconds
        // with an .amr extension. An IOException from createNewFile propagates to the caller,
        // which logs it.
        if (action == 1 && mRecordingStatus == 1) {// 按下录音
            mView.showRecordView();
            mRecordingStatus = 2; //开启录音
            long currentTime = System.currentTimeMillis();
            if (mRecordingStatus == 2) {
                mVoiceName = FileConfig.DIR_APP_CACHE_VOICE + "/" + currentTime + ".amr";
                File audioFile = new File(mVoiceName);
                if (!audioFile.exists()) {
                    audioFile.getParentFile().mkdirs();
                }
                audioFile.createNewFile();
                mVoiceRecordHelper.startVoiceRecord(mVoiceName);
            }
        } else if (action == 2 && mRecordingStatus == 2) {// 松开录音
            restoreRecording();
            if (time < 1) { // 时间太短
                mVoiceRecordHelper.stopVoiceRecord(true, mVoiceName);
                return;
            }
            mVoiceRecordHelper.stopVoiceRecord(false, null); // 停止录音
            // A missing or empty file after stopping is treated as a failed recording: it is
            // stopped with the flag true and a permission hint is shown.
            if (!new File(mVoiceName).exists() || new File(mVoiceName).length() <= 0) {
                mVoiceRecordHelper.stopVoiceRecord(true, mVoiceName);
                ToastUtil.showTextViewPrompt(mView.getContext().getString(R.string.record_fail_check_permission));
                return;
            }
            mView.sendChatMessage(mSendUtils.sendAudioMessage(type, String.valueOf(mMyUserId), String.valueOf(mChatId), mVoiceName, (int) time));
        } else if (action == 4 && mRecordingStatus == 2) {
            mVoiceRecordHelper.stopVoiceRecord(false, null); // 停止录音
            restoreRecording();
            long len = 0L;
            File file = new File(mVoiceName);
            if (file.isFile() && file.exists()) {
                len = file.length();
            }
            if (len >= 60) {
                mView.sendChatMessage(mSendUtils.sendAudioMessage(type, String.valueOf(mMyUserId), String.valueOf(mChatId), mVoiceName, 60));
                return;
            }
        } else if (action == 3 && mRecordingStatus == 2) {// 取消录音
            restoreRecording();
            mVoiceRecordHelper.stopVoiceRecord(true, mVoiceName);
        }
    }

    /**
     * 未开启录音状态
     */
    private void restoreRecording() {
        // Resetting to idle makes recordMedia ignore any further release, cancel or action 4 until
        // the next press.
        mRecordingStatus = 1;//未启动
        mView.hideRecordView();
    }

    /**
     * 选择文件
     */
    private void chooseFile() {
        // The chosen file returns through the FILE_REQUEST case.
        ChooseFileActivity.openChooseFileActivity(mView.getContext(), FILE_REQUEST);
    }

    /**
     * 发送当前位置
     */
    private void sendCurrentLocation() {
        String provider = "";
        String latitude = "";
        String longitude = "";
        LocationManager locationManager = mView == null ? null : (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            List<String> providerList = locationManager.getProviders(true);
            if (providerList == null) {
                ToastUtil.showTextViewPrompt("未插卡,暂不支持");
                return;
            } else {
                // Providers are preferred in the same order as the map fallback: network, GPS,
                // passive. Here an empty choice ends the flow with a toast.
                if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                    provider = LocationManager.NETWORK_PROVIDER; // 如果是网络定位
                } else if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                    provider = LocationManager.GPS_PROVIDER; // 如果是GPS定位
                } else if (providerList.contains(LocationManager.PASSIVE_PROVIDER)) {
                    provider = LocationManager.PASSIVE_PROVIDER; // 如果是passive定位
                }
            }


            if (TextUtils.isEmpty(provider)) {
                ToastUtil.showTextViewPrompt("未插卡,暂不支持");
                return;
            }

            if (ContextCompat.checkSelfPermission(mView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location location = locationManager.getLastKnownLocation(provider); //获取最近一次位置
                if (location != null) {
                    double dlng = location.getLongitude();
                    double dlat = location.getLatitude();
                    Geocoder geoCoder = null;
                    // The Chinese locale selects the language of the address lines, and at most
                    // one result is requested. An IOException from the geocoder is caught below
                    // and shown as a failure toast.
                    geoCoder = new Geocoder(mView.getContext(), Locale.CHINESE);
                    List<Address> addressList = null;
                    try {
                        addressList = geoCoder.getFromLocation(dlat, dlng, 1);
                        if (addressList == null || addressList.isEmpty()) {
                            ToastUtil.showTextViewPrompt("获取位置失败");
                            return;
                        }
                        Address address = addressList.get(0);
                        String detailAddress = "";
                        int maxLines = address.getMaxAddressLineIndex();
                        if (maxLines >= 2) {
                            detailAddress = address.getAddressLine(1) + address.getAddressLine(2);
                        } else if (maxLines >= 1) {
                            detailAddress = address.getAddressLine(0) + address.getAddressLine(1);
                        } else if (maxLines >= 0) {
                            detailAddress = address.getAddressLine(0);
                        }
                        if (!TextUtils.isEmpty(detailAddress)) {
                            latitude = String.valueOf(dlat);
                            longitude = String.valueOf(dlng);
                            // Double.toString followed by parseDouble returns the same double, so
                            // the coordinates pass through unchanged.
                            showSendLocationDialog(detailAddress, Double.parseDouble(latitude), Double.parseDouble(longitude));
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
     * 弹窗确认发送位置信息
     *
     * @param detailAddress
     * @param lat
     * @param lnt
     */
    private void showSendLocationDialog(String detailAddress, double lat, double lnt) {
        // On confirm, a location message is sent with the geocoded text as the address and a null
        // short address. Cancel sends nothing.
        DialogUtils.getInstance().showDialog((Activity) mView.getContext(),
                mView.getContext().getResources().getString(R.string.ensure_to_send),
                detailAddress, new CommonDialog.OnDialogListener() {
                    @Override
                    public void onConfirmListener() {
                        int type = MessageRequest.ChatType.SINGLE.getValue();
                        if (mChatType == BMXMessage.MessageType.Single) {
                            type = MessageRequest.ChatType.SINGLE.getValue();
                        } else {
                            type = MessageRequest.ChatType.GROUP.getValue();
                        }
                        mView.sendChatMessage(mSendUtils.sendLocationMessage(type, String.valueOf(mMyUserId), String.valueOf(mChatId), lat, lnt, detailAddress, null));
                    }

                    @Override
                    public void onCancelListener() {

                    }
                });
    }

    @Override
    public void onDestroyPresenter() {
        // Releases what the presenter holds: the conversation, the Rx subscriptions, and the
        // IMEvent listener registered in the constructor. After this the presenter receives no
        // further message events.
        if (mConversation != null) {
            mConversation = null;
        }
        if (mSubcription != null) {
            mSubcription.unsubscribe();
            mSubcription = null;
        }
        IMEvent.getInstance().removeAdvanceMsgListener(msgListener);
    }

    @Override
    public void initChatData(long chatId) {

    }

    @Override
    public void initChatData(WNIMMessage message) {
    }

    @Override
    public void initChatData(Message message) {
    }

    @Override
    public void readAllMessage() {

    }

    @Override
    public void getPullDownChatMessages(long chatId, int page) {
        //功能加载更多
    }

    @Override
    public void getPullDownChatMessages(WNIMMessage chatMsg, int page) {
        //功能加载更多

    }

    @Override
    public void getPullDownChatMessages(Message message, int page) {
        //功能加载更多
    }

    /** AtFeed相关********************************************** **/

    @Override
    public Map<String, String> getChatAtMembers() {
        return null;
    }

    @Override
    public void clearAtFeed() {
    }

    /**
     * An anonymous instance field. It is initialized before the constructor body runs and is
     * registered and removed by the same reference.
     */
    private OnAdvanceMsgListener msgListener = new OnAdvanceMsgListener() {
        @Override
        public void onRecvNewMessage(Message message) {
            Log.d("msgListener", "------onRecvNewMessage----isWOWNOWIMView:" + IMServiceManager.mIsLIMIIMView);
            // While IMServiceManager.mIsLIMIIMView is true, every new message is ignored here.
            if (!IMServiceManager.mIsLIMIIMView) {
                if (message != null) {
                    // Content type 113, and text messages whose extension contains "input_status",
                    // go to handelInputStatus with empty text and are not shown in the list.
                    if (message.getContentType() == 113) {
                        handelInputStatus("");
                        return;
                    } else if (message.getContentType() == 101 && message.getEx() != null && message.getEx().toString().contains("input_status")) {
                        handelInputStatus("");
                        return;
                    }

                    // Messages reach the view only while ChatBaseActivity.mInstacn is non-null.
                    // With mShowAllMsg false, types 1500 to 1599 are dropped except 1508 and 1509.
                    // For example, 1510 is dropped and 1508 is shown; with mShowAllMsg true,
                    // everything is shown.
                    if (ChatBaseActivity.mInstacn != null) {
                        //添加旧版消息过滤
                        if (((message.getContentType() >= 1500 && message.getContentType() <= 1599) || (message.getContentType() >= 1512 && message.getContentType() <= 1515))
                                && (message.getContentType() != 1508 && message.getContentType() != 1509
                        ) && !mShowAllMsg) {

                        } else {
                            mView.receiveChatMessageV2(message);
                        }
                    }
                }
            }
        }

        @Override
        public void onRecvC2CReadReceipt(List<ReadReceiptInfo> list) {
            Log.d("msgListener", "------onRecvC2CReadReceipt----");
            // Each non-null receipt is forwarded to the view one at a time.
            if (list != null && list.isEmpty() == false) {
                for (int i = 0; i < list.size(); i++) {
                    ReadReceiptInfo readReceiptInfo = list.get(i);
                    if (readReceiptInfo != null && mView != null) {
                        mView.updateChatMessage(readReceiptInfo);
                    }
                }
            }
        }

        @Override
        public void onRecvGroupMessageReadReceipt(List<ReadReceiptInfo> list) {
            // Group read receipts are only logged.
            Log.d("msgListener", "------onRecvGroupMessageReadReceipt----");
        }

        @Override
        public void onRecvMessageRevoked(String s) {
            Log.d("msgListener", "------onRecvMessageRevoked----");
            // Removes the revoked message from the view by the ID string the SDK supplies.
            if (mView != null) {
                mView.revokeChatMessage(s);
            }
        }

        @Override
        public void onRecvMessageRevokedV2(RevokedInfo revokedInfo) {
            Log.d("msgListener", "------onRecvMessageRevokedV2----");
            if (mView != null) {
                // The V2 callback identifies the revoked message by its client message ID.
                mView.revokeChatMessage(revokedInfo.getClientMsgID());
            }
        }
    };
}
