/*
 * Builds outgoing chat messages in two ways. The plain send methods hand an io.openim Message to
 * handlerMessage, which sends it through the ChatManager singleton. The V2 methods fill a
 * MessageRequest with sender, category, a JSON content string, chat type, recipient and the chat
 * id taken from ChatBaseActivity.mInstacn. They then pass it to handlerMessageV2, which asks
 * WNIMMessageLoader for a message id and looks up the conversation's highest stored sequence. Both
 * calls complete asynchronously, and only then is the finished request handed to the caller's
 * CreateMessageId callback. getFirstFrame writes a local video's first frame as a JPEG into
 * ChatAttachmentManagerV2.mTempPath.
 */
package top.maxim.im.sdk.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.WNIMMessageLoader;
import com.fenmemex.im.model.IMMessageCard;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenvenia.im.db.WNIMMessage;
import com.zenvenia.im.tcp.MessageRequest;
import com.zenvenia.im.util.WNIMDBUtil;

import io.openim.android.sdk.models.Message;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import top.maxim.im.bmxmanager.ChatManager;
import top.maxim.im.common.bean.BMXMessage;
import top.maxim.im.common.bean.MessageBean;
import top.maxim.im.message.utils.ChatAttachmentManagerV2;
import top.maxim.im.message.view.ChatBaseActivity;

/**
 * Declares no fields; each method works only on its arguments and on shared singletons, so any
 * instance behaves the same.
 */
public final class MessageSendUtils {

    public void sendCommandMessage(BMXMessage.MessageType msgType, long fromId, long toId, String text) {
    }


    public BMXMessage sendInputStatusMessage(BMXMessage.MessageType msgType, long fromId, long toId, String text) {
        return null;
    }

    public void sendInputStatusMessage(String fromNo, String toNo, String chatId) {
    }

    /**
     * 发送自定义消息
     *
     * @param customInfo 自定义消息
     */
    public Message sendCustomMessage(int type, String mUID, String chatId, String customInfo, String pushInfo, String extend) {
        Message message = new Message();

        return handlerMessage(message);
    }


    /**
     * Unlike sendTextMessageV2, customInfo is stored as the content string exactly as given, under
     * the TEXT category, without being wrapped in a JSON object.
     */
    public MessageRequest sendCustomMessageV2(int type, String mUID, String chatId, String customInfo, String pushInfo, String extend, CreateMessageId createMessageId) {

        MessageRequest msg = new MessageRequest();
        msg.setFromOperatorNo(mUID);
        msg.setCategory(MessageRequest.Category.TEXT.getValue());
        msg.setContent(customInfo);
        // Only the SINGLE chat type value sets a recipient operator number; every other value,
        // including unknown ones, is treated as GROUP with no recipient.
        if (type == MessageRequest.ChatType.SINGLE.getValue()) {
            //单聊
            msg.setChatType(MessageRequest.ChatType.SINGLE.getValue());
            msg.setToOperatorNo(chatId);
        } else {
            msg.setChatType(MessageRequest.ChatType.GROUP.getValue());
        }
        // The chat id always comes from the static activity instance, so ChatBaseActivity.mInstacn
        // must be non-null when this runs, or a NullPointerException is thrown.
        msg.setChatId(ChatBaseActivity.mInstacn.mChatId);
        return handlerMessageV2(msg, createMessageId);
    }


    /**
     * 发送文本消息
     *
     * @param text 文本
     */
    public Message sendTextMessage(int type, String mUID, String toId, String text, Map<String, String> extra, String pushInfo, String Ex) {
        Message message = new Message();
        return handlerMessage(message);
    }


    /**
     * Chooses the category from pushInfo: null, non-JSON, or JSON without a "type" key gives TEXT;
     * JSON with "type" gives a shop, goods or order card category.
     */
    public MessageRequest sendTextMessageV2(int type, String from, String to, String text, String pushInfo, CreateMessageId createMessageId) {


        MessageRequest msg = new MessageRequest();
        msg.setFromOperatorNo(from);
        // A null pushInfo skips all parsing and yields plain TEXT content {"text": text}.
        if (pushInfo != null) {
            try {
                // An empty or non-JSON pushInfo throws here and falls to the outer catch, which
                // builds TEXT content.
                JSONObject jsonObject = new JSONObject(pushInfo);
                if (jsonObject.has("type")) {
                    // A Gson parse failure is outside the inner try, so it also reaches the outer
                    // catch and the message becomes TEXT.
                    IMMessageCard card = new Gson().fromJson(pushInfo, IMMessageCard.class);
                    // 卡片内容处理失败时不回退为文本消息
                    try {
                        if (card != null) {
                            // If card.getData() is null, the exception is caught by the inner
                            // catch, leaving both category and content unset.
                            if (!TextUtils.isEmpty(card.getData().getStoreLogo())) {
                                msg.setCategory(MessageRequest.Category.SHOP_CARD.getValue());
                            } else {
                                // When "type" matches neither TYPE_GOOD nor TYPE_ORDER, no
                                // category is set, but the content below is still written.
                                if (jsonObject.optString("type").equals(IMMessageCard.TYPE_GOOD)) {
                                    msg.setCategory(MessageRequest.Category.GOODS_CARD.getValue());
                                } else if (jsonObject.optString("type").equals(IMMessageCard.TYPE_ORDER)) {
                                    msg.setCategory(MessageRequest.Category.ORDER_CARD.getValue());
                                }
                            }
                            // Card content keeps the raw pushInfo string under "ex", so the card
                            // JSON travels as an escaped string rather than a nested object.
                            JSONObject mContent = new JSONObject();
                            mContent.put("text", text);
                            mContent.put("ex", pushInfo);
                            msg.setContent(mContent.toString());
                        }
                    } catch (Exception e) {

                    }
                } else {
                    // Valid JSON without a "type" key is sent as TEXT, with pushInfo attached
                    // under "ex" because it is non-empty.
                    msg.setCategory(MessageRequest.Category.TEXT.getValue());
                    JSONObject mContent = new JSONObject();
                    mContent.put("text", text);
                    if (pushInfo != null && !pushInfo.isEmpty()) {
                        mContent.put("ex", pushInfo);
                    }
                    msg.setContent(mContent.toString());
                }
            } catch (Exception ex) {
                // For example, text "hi" with pushInfo "abc" gives {"text":"hi","ex":"abc"}; with
                // pushInfo "" the "ex" key is omitted and the content is {"text":"hi"}.
                msg.setCategory(MessageRequest.Category.TEXT.getValue());
                JSONObject mContent = new JSONObject();
                try {
                    mContent.put("text", text);
                    if (pushInfo != null && !pushInfo.isEmpty()) {
                        mContent.put("ex", pushInfo);
                    }
                    msg.setContent(mContent.toString());
                } catch (Exception e) {

                }
            }
        } else {
            // This branch only runs when pushInfo is null, so "ex" is never added.
            msg.setCategory(MessageRequest.Category.TEXT.getValue());
            JSONObject mContent = new JSONObject();
            try {
                mContent.put("text", text);
                if (pushInfo != null && !pushInfo.isEmpty()) {
                    mContent.put("ex", pushInfo);
                }
                msg.setContent(mContent.toString());
            } catch (Exception e) {

            }
        }

        if (type == MessageRequest.ChatType.SINGLE.getValue()) {
            //单聊
            msg.setChatType(MessageRequest.ChatType.SINGLE.getValue());
            msg.setToOperatorNo(to);
        } else {
            msg.setChatType(MessageRequest.ChatType.GROUP.getValue());
        }
        msg.setChatId(ChatBaseActivity.mInstacn.mChatId);

        return handlerMessageV2(msg, createMessageId);
    }

    /**
     * 发送图片消息
     *
     * @param url 图片url地址
     */
    public Message sendImageMessage(int type, String mUID, String toId, String url, int width, int height) {
        Message message = new Message();

        return handlerMessage(message);
    }


    /**
     * For example, url "u" at 640x480 produces {"url":"u","ex":"{\"width\":640,\"height\":480}"}.
     */
    public MessageRequest sendImageMessageV2(int type, String from, String to, String url, int width, int height, CreateMessageId createMessageId) {

        MessageRequest msg = new MessageRequest();
        msg.setFromOperatorNo(from);
        msg.setCategory(MessageRequest.Category.IMAGE.getValue());

        JsonObject mContent = new JsonObject();
        mContent.addProperty("url", url);
        JsonObject sub = new JsonObject();
        sub.addProperty("width", width);
        sub.addProperty("height", height);

        // addProperty stores sub as a string, so receivers must parse "ex" a second time to read
        // width and height.
        mContent.addProperty("ex", sub.toString());

        msg.setContent(mContent.toString());


        if (type == MessageRequest.ChatType.SINGLE.getValue()) {
            //单聊
            msg.setChatType(MessageRequest.ChatType.SINGLE.getValue());
            msg.setToOperatorNo(to);
        } else {
            msg.setChatType(MessageRequest.ChatType.GROUP.getValue());
        }
        msg.setChatId(ChatBaseActivity.mInstacn.mChatId);

        return handlerMessageV2(msg, createMessageId);
    }


    /**
     * Same layout as the image content, with "duration" added to the "ex" string alongside width
     * and height.
     */
    public MessageRequest sendVideoMessageV2(int type, String from, String to, String url, int duration, int width, int height, CreateMessageId createMessageId) {

        MessageRequest msg = new MessageRequest();
        msg.setFromOperatorNo(from);
        msg.setCategory((MessageRequest.Category.VIDEO.getValue()));

        JsonObject mContent = new JsonObject();
        mContent.addProperty("url", url);
        JsonObject sub = new JsonObject();
        sub.addProperty("width", width);
        sub.addProperty("height", height);
        sub.addProperty("duration", duration);

        mContent.addProperty("ex", sub.toString());

        msg.setContent(mContent.toString());

        if (type == MessageRequest.ChatType.SINGLE.getValue()) {
            //单聊
            msg.setChatType(MessageRequest.ChatType.SINGLE.getValue());
            msg.setToOperatorNo(to);
        } else {
            msg.setChatType(MessageRequest.ChatType.GROUP.getValue());
        }
        msg.setChatId(ChatBaseActivity.mInstacn.mChatId);

        return handlerMessageV2(msg, createMessageId);

    }

    /**
     * 发送语音消息
     *
     * @param url 语音消息url地址
     * @param len 语音时长
     */
    public Message sendAudioMessage(int type, String mUID, String toId, String url, int len) {
        Message message = new Message();

        return handlerMessage(message);
    }

    /**
     * 发送视频消息
     *
     * @param url    视频消息url地址
     * @param length 视频时长
     */
    public Message sendVideoMessage(int type, String mUID, String toId, String url, int length, int width, int height) {
        getFirstFrame(url);

        Message message = new Message();

        return handlerMessage(message);

    }

    /**
     * 发送文件消息
     *
     * @param url      文件消息url地址
     * @param fileName 文件名
     */
    public Message sendFileMessage(int type, String mUID, String toId, String url, String fileName) {
        Message message = new Message();

        return handlerMessage(message);
    }

    /**
     * 位置实体类
     */
    public class Location {
        /**
         * The only state in Location; the latitude, longitude and address used for sending are not
         * stored here.
         */
        private String shortAddress;

        /**
         * Location is a non-static inner class with a private constructor, so it can only be
         * created from code inside MessageSendUtils with an enclosing instance.
         */
        private Location() {
        }

        public String getShortAddress() {
            return shortAddress;
        }

        public void setShortAddress(String shortAddress) {
            this.shortAddress = shortAddress;
        }
    }


    /**
     * 发送位置消息
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param address   位置名
     */
    public Message sendLocationMessage(int type, String mUID, String toId, double latitude, double longitude, String address, String shortAddress) {
        Message message = new Message();

        return handlerMessage(message);
    }


    /**
     * Latitude and longitude arrive as strings and are written as JSON strings, not numbers, so no
     * number formatting or rounding happens here.
     */
    public MessageRequest sendLocationMessageV2(int type, String from, String to, String latitude, String longitude, String address, String shortAddress, CreateMessageId createMessageId) {


        MessageRequest msg = new MessageRequest();
        msg.setFromOperatorNo(from);
        msg.setCategory(MessageRequest.Category.LOCATION.getValue());

        JsonObject mContent = new JsonObject();
        mContent.addProperty("latitude", latitude);
        mContent.addProperty("longitude", longitude);
        JsonObject sub = new JsonObject();
        sub.addProperty("address", address);
        sub.addProperty("shortAddress", shortAddress);
        // Address and shortAddress are carried inside the "ex" string, following the same pattern
        // as the image and video content.
        mContent.addProperty("ex", sub.toString());

        msg.setContent(mContent.toString());

        if (type == MessageRequest.ChatType.SINGLE.getValue()) {
            //单聊
            msg.setChatType(MessageRequest.ChatType.SINGLE.getValue());
            msg.setToOperatorNo(to);
        } else {
            msg.setChatType(MessageRequest.ChatType.GROUP.getValue());
        }
        msg.setChatId(ChatBaseActivity.mInstacn.mChatId);

        return handlerMessageV2(msg, createMessageId);
    }

    /**
     * 转发消息
     *
     * @param message 待转发消息
     * @param msgType 消息类型
     * @param fromId  发送者id
     * @param toId    接收者id
     */
    public BMXMessage forwardMessage(MessageBean message, BMXMessage.MessageType msgType, long fromId, long toId) {
        if (message == null) {
            return null;
        }
        message.getContentType();
        return null;
    }


    /**
     * 获取视频的第一帧数据
     *
     * @param path 视频地址
     */
    private String getFirstFrame(String path) {
        //创建MediaMetadataRetriever对象
        // A path with no local file returns "" before setDataSource, so a remote URL always yields
        // "".
        if (!new File(path).exists()) {
            return "";
        }
        // This point is reached only when the path names an existing local file.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        //获取媒体数据源的第一帧或其他想要的时间位置的帧，time为0（us）
        Bitmap bitmap = mmr.getFrameAtTime(0);
        // The retriever is released right after taking the frame, before any file work, so a
        // failed write below does not leave it open.
        try {
            mmr.release();
        } catch (IOException e) {
            // release declares IOException on newer API levels; here it is rethrown unchecked, so
            // a failed release propagates out of the send method.
            throw new RuntimeException(e);
        }
        String imagePath = "";

        /**
         * 生成视频第一帧图片
         */
        if (bitmap != null) {
            // Without mounted external storage, the bitmap is freed and no file is written.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                bitmap.recycle();
                return "";
            }
            try {
                Calendar cld = new GregorianCalendar();
                // The file name has one-second resolution, so two frames saved within the same
                // second get the same name, and the later write overwrites the earlier file.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                String date = sdf.format(cld.getTime());
                String oppositeUserPath = ChatAttachmentManagerV2.mTempPath;
                File mfd = new File(oppositeUserPath);
                // The temp directory is created on demand; the mkdirs result is not checked, so a
                // failure only shows up when the stream is opened.
                if (!mfd.exists()) {
                    mfd.mkdirs();
                }
                File f = new File(oppositeUserPath, date + ".jpg");
                try (FileOutputStream fOut = new FileOutputStream(f)) {
                    // Quality 100 is the maximum JPEG quality, giving the largest output file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                }
                imagePath = f.getPath();
            } catch (Exception e) {
                // imagePath is still "" at this point, so any failure while creating or writing
                // the file returns an empty path.
                return imagePath;
            }
        }
        return imagePath;
    }


    private BMXMessage handlerMessage(BMXMessage message) {
        if (message == null) {
            return null;
        }
        return message;
    }

    /**
     * A null message returns null without sending; otherwise the same instance is sent and
     * returned to the caller.
     */
    private Message handlerMessage(Message message) {
        if (message == null) {
            return null;
        }
        message.getSessionType();
        ChatManager.getInstance().sendMessage(message);
        return message;
    }


    /**
     * Receives the same MessageRequest object that handlerMessageV2 already returned, now with its
     * server-issued message id set, and its sequence set when a previous message was found.
     */
    public interface CreateMessageId {
        void createMessageId(MessageRequest messageRequest);
    }

    /**
     * Returns msg at once, while the id request is still pending, so callers must wait for
     * createMessageId before relying on the id or sequence.
     */
    private MessageRequest handlerMessageV2(MessageRequest msg, CreateMessageId createMessageId) {
        if (msg == null) {
            return null;
        }

        // The one-element array lets the anonymous callbacks reach the request; it always refers
        // to the same object as msg.
        final MessageRequest[] messageRequest = {msg};

        //生成msgId
        WNIMMessageLoader.Companion.getInstance().genId().subscribe(new Observer<BaseResponse<Long>>() {


            @Override
            public void onSubscribe(Disposable d) {

            }

            // Each id response triggers a lookup of the highest-sequence stored message for this
            // request's conversation; the id is assigned only after that lookup reports back.
            @Override
            public void onNext(BaseResponse<Long> longBaseResponse) {
                //查询会话中序号最大的消息
                WNIMDBUtil.findMessageWithMaxSeq(msg, new WNIMDBUtil.GetCallBack() {
                    @Override
                    public void result(Object data) {
                        // When the lookup returns a stored message, the new sequence is one past
                        // it; for example, a stored maximum of 41 gives 42. Any other result
                        // leaves the sequence unset but still assigns the id.
                        if (data instanceof WNIMMessage) {
                            long maxSeq = ((WNIMMessage) data).sequence;
                            messageRequest[0].setSequence(maxSeq + 1);
                        }
                        messageRequest[0].setMessageId(longBaseResponse.getData());
                        if (createMessageId != null) {
                            createMessageId.createMessageId(messageRequest[0]);
                        }
                    }

                    // A failed lookup still assigns the id and invokes the callback, but sets no
                    // sequence.
                    @Override
                    public void error(String msg) {
                        messageRequest[0].setMessageId(longBaseResponse.getData());
                        if (createMessageId != null) {
                            createMessageId.createMessageId(messageRequest[0]);
                        }
                    }
                });
            }

            // A failed id request is ignored, so createMessageId is never called for that message.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        // This is the same object the callbacks fill in later, so its id and sequence appear on it
        // after the asynchronous steps finish.
        return msg;
    }

}
