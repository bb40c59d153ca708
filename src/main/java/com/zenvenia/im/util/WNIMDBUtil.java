/*
 * Keeps a local Room cache of chats, messages and translations, and runs every read and write as a
 * task on one shared pool that answers through callbacks. The page loaders findIMMessageList and
 * findIMMessageListBefore read the cache and look for gaps, either against the chat row's last
 * message or between sequences. On a gap they call fetchAndStoreOfflineMessages to store a server
 * page, then run themselves again on the refreshed cache, and static counters cap how many such
 * passes chain. A page that needs no sync is returned and acknowledged as read. init must run
 * first, because it creates the pool.
 */
package com.zenvenia.im.util;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.chaos.keep.alive.common.protobuf.C2cMessageAckRequest;
import com.chaos.keep.alive.common.protobuf.C2gMessageAckRequest;
import com.chaos.keep.alive.common.protobuf.Command;
import com.chaos.net_utils.net.BaseListData;
import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.RpcService;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.GroupLastMessageBean;
import com.chaos.rpc.bean.WNIMChatBean;
import com.chaos.rpc.bean.WNIMChatCreateBean;
import com.chaos.rpc.bean.WNIMOfflineMsgBean;
import com.fenmemex.im.common.IMEvent;
import com.zenvenia.im.db.RoomDBHelper;
import com.zenvenia.im.db.SendStatus;
import com.zenvenia.im.db.WNChat;
import com.zenvenia.im.db.WNIMMessage;
import com.zenvenia.im.db.WNIMMessageTranslate;
import com.zenvenia.im.tcp.BizType;
import com.zenvenia.im.tcp.LIMIIMClient;
import com.zenvenia.im.tcp.MessageRequest;
import com.zenvenia.im.tcp.MessageType;

import im.manager.IMServiceManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

import top.maxim.im.common.utils.SharePreferenceUtils;

/**
 * 本地缓存工具类
 */
public class WNIMDBUtil {

    /**
     * Handed to RoomDBHelper on every database call. init sets it and replaces it on each later
     * call.
     */
    public static Context mContext;
    /**
     * init creates this only while it is null. It has no core threads and uses a SynchronousQueue,
     * so each submitted task goes straight to an idle worker or to a new thread. Tasks never wait
     * in a queue, and two tasks queued one after the other can run at the same time in either
     * order. Any method called before init fails as soon as it calls execute on the null field.
     */
    public static ThreadPoolExecutor mThreadPoolExecutor;
    /**
     * Number of sync passes findIMMessageList has chained so far. It is shared by every chat and
     * every call and grows by one per fetch. It drops back to 0 when a caller asks for a reset or
     * when the cap below is reached.
     */
    public static int fetchAndStoreOfflineMessagesCount = 0;
    /**
     * The same counter for findIMMessageListBefore, kept apart so older-page loads and newest-page
     * loads do not use up each other's budget.
     */
    public static int fetchAndStoreOfflineMessagesCountBefore = 0;
    /**
     * With a cap of 5, five fetches take the counter from 0 to 5. The sixth pass sees 5 >= 5,
     * answers with the cached page and sets the counter back to 0.
     */
    private static final int fetchAndStoreOfflineMessagesMaxCount = 5; //同步离线消息最多次数
    /**
     * Cap for the older-page counter, checked and reset the same way.
     */
    private static final int fetchAndStoreOfflineMessagesMaxCountBefore = 5; //同步离线消息最多次数

    /**
     * Answer channel for the asynchronous lookups. result receives whatever the method found: a
     * single row, a list, or null. It is invoked from a pool task or an RxJava io thread, not from
     * the calling thread.
     */
    public interface GetCallBack{
        void result(Object object);
        /**
         * Used by findIMMessageUpdate when its lookup or write throws, and by
         * fetchAndStoreOfflineMessages when the server request fails. The page loaders never pass
         * such an error on; they answer result with the cached page instead.
         */
        void error(String error);
    }

    /**
     * Yes-or-no answer used by isExits.
     */
    public interface CheckCallBack{
        void result(boolean isExist);
    }

    /**
     * 根据chatId获取最大seq消息
     */
    public static void findMessageWithMaxSeq(MessageRequest messageRequest, GetCallBack getCallBack) {
        // Runs on the pool. Both branches below pass the same value, so the callback receives the
        // row the DAO finds for the request's chatId, or null when there is none.
        mThreadPoolExecutor.execute(() -> {
            WNIMMessage wnimMessage = RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().findMessageWithMaxSeq(messageRequest.getChatId());
            if (wnimMessage != null) {
                if (getCallBack != null) {
                    getCallBack.result(wnimMessage);
                }
            } else {
                if (getCallBack != null) {
                    getCallBack.result(null);
                }
            }
        });
    }

    /**
     * Can be called more than once. The pool is built only while the field is null, and the
     * context is replaced each time.
     */
    public static void init(Context context) {
        mContext = context;
        if (mThreadPoolExecutor == null) {
            // Zero core threads, no upper bound and a 20-second keep-alive, so idle workers exit
            // after 20 s and a quiet app holds no threads. The factory names threads "WNIMDB
            // Dispatcher", and its false flag makes them non-daemon threads.
            mThreadPoolExecutor = new ThreadPoolExecutor(
                0,
                Integer.MAX_VALUE,
                20L,
                TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                Util.threadFactory("WNIMDB Dispatcher", false));
        }
        // Touches the database instance on the pool, so whatever set-up getDatabaseInstance does
        // happens off the caller's thread before the first real query.
        mThreadPoolExecutor.execute(()->{
            RoomDBHelper.getDatabaseInstance(context);
        });
    }

    /**
     * Stores a message that was sent or received. A new row is built from the request with the
     * caller's timestamp and sendStatus, and the callback receives it. When the chat already holds
     * that messageId, only sendStatus, sequence and content are merged in and the timestamp is
     * left alone. In that case the callback is not called, even when the row changed.
     */
    public static void addIMMessage(MessageRequest messageRequest, Long messageTimestamp, int sendStatus, GetCallBack getCallBack) {
        mThreadPoolExecutor.execute(() -> {
            WNIMMessage wnimMessageDB = RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().findMessageById(messageRequest.getChatId(), messageRequest.getMessageId());
            // A stored row whose messageId is null counts as missing, so a fresh row is inserted
            // for it.
            if (wnimMessageDB == null || wnimMessageDB.messageId == null) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("addIMMessage", "addIMMessage: " + messageRequest.getMessageId());
                }
                WNIMMessage wnimMessage = new WNIMMessage();
                wnimMessage.timestamp = messageTimestamp;
                wnimMessage.messageId = messageRequest.getMessageId();
                wnimMessage.chatId = messageRequest.getChatId();
                wnimMessage.content = messageRequest.getContent();
                wnimMessage.fromOperatorNo = messageRequest.getFromOperatorNo();
                wnimMessage.toOperatorNo = messageRequest.getToOperatorNo();
                wnimMessage.category = messageRequest.getCategory();
                wnimMessage.chatType = messageRequest.getChatType();
                wnimMessage.sendStatus = sendStatus;
                wnimMessage.sequence = messageRequest.getSequence();
                // insertMessage is also what stores the merged row below, so the same DAO call
                // serves both new and changed rows.
                RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().insertMessage(wnimMessage);
                if (getCallBack != null) {
                    getCallBack.result(wnimMessage);
                }
            } else {
                // Tracks whether any merged field differs, so a duplicate report that changes
                // nothing costs no write.
                boolean isUpdateDB = false;
                if (wnimMessageDB.sendStatus != sendStatus) {
                    wnimMessageDB.sendStatus = sendStatus;
                    isUpdateDB = true;
                }
                if (wnimMessageDB.sequence != messageRequest.getSequence()) {
                    wnimMessageDB.sequence = messageRequest.getSequence();
                    isUpdateDB = true;
                }
                if (!Objects.equals(wnimMessageDB.content, messageRequest.getContent())) {
                    wnimMessageDB.content = messageRequest.getContent();
                    isUpdateDB = true;
                }
                // Example: a message stored as sending with sequence 0 and reported again as sent
                // with sequence 42 changes two fields and is written once.
                if (isUpdateDB) {
                    RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().insertMessage(wnimMessageDB);
                }
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("addIMMessage", "addIMMessage: " + messageRequest.getMessageId() + " is already exists");
                }
            }
        });
    }

    /**
     * Sets a cached message's send status, and its sequence when one is known; a sequence of 0
     * means unknown and keeps the stored value. For example, SUCCESS with sequence 0 changes only
     * the status. A message not in the cache is ignored and the callback is not called, and any
     * exception goes to error.
     */
    public static void findIMMessageUpdate(Long chatId, Long messageId, int status, long sequence, GetCallBack getCallBack) {
        mThreadPoolExecutor.execute(() -> {
            try {
                WNIMMessage wnimMessageDB = RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().findMessageById(chatId, messageId);
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("WNIMDBUtil", "findIMMessageUpdate: msgId = " + messageId + ", status = " + status + ", sequence = " + sequence + ", chatId = " + (wnimMessageDB != null ? wnimMessageDB.chatId: ""));
                }
                if (wnimMessageDB != null) {
                    wnimMessageDB.sendStatus = status;
                    // A non-zero sequence overwrites the stored one even when it is lower.
                    if (sequence != 0) {
                        wnimMessageDB.sequence = sequence;
                    }
                    RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().insertMessage(wnimMessageDB);
                    if (getCallBack != null) {
                        getCallBack.result(wnimMessageDB);
                    }
                }
            } catch (Exception e) {
                if (getCallBack != null) {
                    getCallBack.error(e.getMessage());
                }
            }
        });
    }
    /**
     * @param chatId
     * @param limit
     * @param resetFetchCount 首次进聊天页面需要重置为0,其余情况为false
     * @param getCallBack
     */
    public static void findIMMessageList(Long chatId, int limit, int offlineLimit, boolean resetFetchCount, GetCallBack getCallBack) {
        // Loads the newest page of a chat and brings the cache in step with the server first. The
        // chat row's lastMessageId and lastMessageSequence stand for the server's newest message.
        // Case 1 fetches when the newest sent row differs from it, Case 2 when the page's
        // sequences have a hole, and Case 3 when a short page does not reach sequence 1. Each
        // fetch reruns this method, and Case 4 and the no-offline branch answer with the page and
        // send a read ack.
        if (resetFetchCount) {
            fetchAndStoreOfflineMessagesCount = 0;
        }
        // Everything below runs on a pool thread. The counter reset above happens first, on the
        // caller's thread.
        mThreadPoolExecutor.execute(() -> {
            // Rows come back newest first, which is the order checkWNIMMessageListIsContinuous
            // assumes, so index 0 is the newest message.
            List<WNIMMessage> listDB = RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().findMessageByChatId(chatId, limit);
            if (IMServiceManager.mIsLIMIIMDebug) {
                StringBuilder sb = new StringBuilder();
                for (WNIMMessage wnimMessage : listDB) {
                    sb.append("id:");
                    sb.append(wnimMessage.messageId);
                    sb.append(",seq:");
                    sb.append(wnimMessage.sequence);
                    sb.append(",status:");
                    sb.append(wnimMessage.sendStatus);
                    sb.append("; ");
                }
                Log.d("WNIMDBUtil", "findIMMessageList-chatId: " + chatId + ", pageSize: " + limit +", pageSizeFetch: " + offlineLimit+ ", list: "+ listDB.size() + ", data: " + sb);
            }

            // Duplicates are deleted in the database but not removed from listDB, so the query
            // runs again; the rerun passes false and keeps the sync counter. filterSameMessageId
            // also rewrites every non-success status in listDB to FAIL in memory, and the checks
            // below and the caller see that.
            boolean hasSameId = filterSameMessageId(listDB, "findIMMessageList");
            if (hasSameId) {
                //删除重复数据后重新执行一次查询
                findIMMessageList(chatId, limit, offlineLimit,false, getCallBack);
                return;
            }
            // Both stay 0 when the chat row is missing or its read throws. A lastMessageId of 0
            // sends the load straight to the final branch, which answers without syncing.
            long serviceLastMessageId = 0;
            long serviceLastSequence = 0;
            WNChat wnChat = null;
            int chatType = WNIMMessageLoader.ChatType.SINGLE_CHAT.getType();
            //获取会话信息的最新消息id
            try {
                wnChat = RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().findChatById(String.valueOf(chatId));
                serviceLastMessageId = wnChat == null ? 0L : wnChat.lastMessageId;
                serviceLastSequence = wnChat != null ? wnChat.lastMessageSequence : 0L;
            } catch (Exception ignored) {

            }
            // With no chat row the load is treated as a single chat, which picks the c2c endpoint
            // in fetchAndStoreOfflineMessages.
            if (wnChat == null) {
                chatType = WNIMMessageLoader.ChatType.SINGLE_CHAT.getType();
            } else {
                chatType = wnChat.type;
            }
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("WNIMDBUtil", "findIMMessageList-最新离线消息-serviceLastMessageId:" + serviceLastMessageId + ", serviceLastSequence:" + serviceLastSequence +"，chatType:" + chatType);
            }
            if (serviceLastMessageId != 0) { //有离线消息
                // Both stay 0 for an empty page, so Case 1 then fetches from 0 up to the server's
                // last sequence.
                Long lastWNIMMessageId = 0L;
                Long lastSequence = 0L;
                if (listDB == null || listDB.isEmpty()) {
                    //本地缓存中没有消息
                } else {
                    // The newest row whose status is SUCCESS becomes the local anchor compared
                    // with the server's last message. Rows still sending or failed at the top of
                    // the page are passed over, and when no row is SUCCESS the newest row is used
                    // anyway.
                    WNIMMessage wnimMessage = listDB.get(0);
                    for (int i = 0; i < listDB.size(); i++) {
                        if (listDB.get(i).sendStatus == SendStatus.SUCCESS.getValue()) {
                            wnimMessage = listDB.get(i);
                            break;
                        }
                    }
                    if (wnimMessage != null) {
                        lastWNIMMessageId = wnimMessage.messageId;
                        lastSequence = wnimMessage.sequence;
                    }
                }

                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("WNIMDBUtil", "findIMMessageList-Case1.本地缓存最新消息id-lastWNIMMessageId：" + lastWNIMMessageId + ", lastSequence:" + lastSequence + " 比对最新离线消息id-serviceLastMessageId：" + serviceLastMessageId);
                }
                //本地缓存的最新消息比服务器还新，说明本地脏数据，删除重新拉取全部
                if (IMServiceManager.mFixMessageSeqBiggerServer) {
                    // Example: a local anchor sequence of 120 against a server sequence of 100
                    // empties the chat's cached messages and reloads with offlineLimit as the page
                    // size. A 0 on either side skips this check. If the delete throws, the load
                    // carries on to the checks below with the old page.
                    if (lastSequence != 0 && serviceLastSequence != 0 && lastSequence > serviceLastSequence) {
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("WNIMDBUtil", "findIMMessageList-Case1.本地缓存最新消息sequence异常(lastSequence:" + lastSequence + ", serviceLastSequence:" + serviceLastSequence + ")，清空本地数据，重新拉取");
                        }
                        try {
                            RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().deleteMessageByChatId(chatId);
                            findIMMessageList(chatId, offlineLimit,offlineLimit, false, getCallBack);
                            return;
                        } catch (Exception e) {

                        }
                    }
                }
                // Example: anchor id 900 against server last id 950 means the cache is behind. The
                // range from the anchor's sequence to the server's last sequence is fetched, and
                // after enough passes the ids match.
                if (!Objects.equals(lastWNIMMessageId, serviceLastMessageId)) {
                    //Case1-目前状态为DB最大seq没有跟service对齐，需要进行数据同步，传入当前的DB最大seq，sequence传入 enMesageId
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("WNIMDBUtil", "findIMMessageList-Case1.有新离线消息，开始同步数据-startMessageId：" + lastWNIMMessageId +  ",endMessageId:" + serviceLastMessageId);
                    }

                    //存在请求离线消息数据最大次数,每次查询都会 + 1
                    if (fetchAndStoreOfflineMessagesCount >= fetchAndStoreOfflineMessagesMaxCount) {
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("WNIMDBUtil", "findIMMessageList-Case1.有新离线消息，达到最大同步次数，不再继续同步数据，返回现有数据");
                        }
                        if (getCallBack != null) {
                            getCallBack.result(listDB);
                        }
                        fetchAndStoreOfflineMessagesCount = 0;
                        return;
                    }

                    // Counted before the request starts, so a failed or empty fetch still uses up
                    // one pass.
                    fetchAndStoreOfflineMessagesCount = fetchAndStoreOfflineMessagesCount + 1;
                    //同步本地最新sequence到服务端最新sequence之间的消息, 同步指定数量
                    fetchAndStoreOfflineMessages(chatType, chatId, lastSequence, serviceLastSequence, offlineLimit, new GetCallBack() {
                        @Override
                        public void result(Object object) {
                            // Nothing fetched: the caller gets the list read before the sync.
                            // Otherwise the follow-up pass reads the synced cache and answers the
                            // caller.
                            if (object == null) {
                                if (getCallBack != null) {
                                    getCallBack.result(listDB);
                                }
                                return;
                            }
                            //再自调用一次,同步完离线消息之后,拉取本地的数据
                            findIMMessageList(chatId, offlineLimit,offlineLimit, false, getCallBack);
                        }

                        @Override
                        public void error(String error) {
                            // A failed request does not reach the caller as an error; it gets the
                            // page read before the fetch.
                            if (getCallBack != null) {
                                getCallBack.result(listDB);
                            }
                        }
                    });
                } else { //已经同步完成
                    if (listDB == null || listDB.isEmpty()){ //当前列表为空, 列表为空, 无需同步
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("WNIMDBUtil", "findIMMessageList-空列表不需要同步数据，返回");
                        }
                        getCallBack.result(listDB);
                        return;
                    }
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("WNIMDBUtil", "findIMMessageList-Case2.检查列表是否连续sequence-数据：" + listDB.get(0).messageId + "到" + listDB.get(listDB.size() - 1).messageId);
                    }
                    // The pair says whether all sequences chain and, when they do not, which sent
                    // message has no row one sequence below it.
                    Pair<Boolean, WNIMMessage> listIsContinuous = checkWNIMMessageListIsContinuous(listDB, "findIMMessageList-Case2.检查列表是否连续sequence");
                    if (!listIsContinuous.first) { //sequence不连续出现缺失
                        //Case2-出现sequence断层，说明本地数据不完整，需要继续同步数据，给到对应的sequence
                        WNIMMessage wnimMessage = listIsContinuous.second;
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("WNIMDBUtil", "findIMMessageList-case2.sequence不连续，存在遗漏消息，开始同步数据-endMessageId:" + wnimMessage.messageId);
                        }
                        //存在请求离线消息数据最大次数,每次查询都会 + 1
                        if (fetchAndStoreOfflineMessagesCount >= fetchAndStoreOfflineMessagesMaxCount) {
                            if (IMServiceManager.mIsLIMIIMDebug) {
                                Log.d("WNIMDBUtil", "findIMMessageList-case2.sequence不连续，存在遗漏消息，达到最大同步次数，不再继续同步数据，返回现有数据");
                            }
                            if (getCallBack != null) {
                                getCallBack.result(listDB);
                            }
                            fetchAndStoreOfflineMessagesCount = 0;
                            return;
                        }
                        // Case 2 shares the one counter with Case 1 and Case 3, so a load mixing
                        // the three still stops after five fetches in all.
                        fetchAndStoreOfflineMessagesCount = fetchAndStoreOfflineMessagesCount + 1;
                        //同步断层消息sequence之前的消息, 同步指定数量
                        fetchAndStoreOfflineMessages(chatType, chatId, 0L, wnimMessage.sequence, offlineLimit, new GetCallBack() {
                            @Override
                            public void result(Object object) {
                                if (object == null) {
                                    if (getCallBack != null) {
                                        getCallBack.result(listDB);
                                    }
                                    return;
                                }
                                //再自调用一次,同步完离线消息之后,拉取本地的数据
                                findIMMessageList(chatId, offlineLimit,offlineLimit,  false, getCallBack);
                            }

                            @Override
                            public void error(String error) {
                                if (getCallBack != null) {
                                    getCallBack.result(listDB);
                                }
                            }
                        });

                    } else {
                        //判断缓存的第一条是否为发送成功(可能第一条为发送中,导致误判)
                        WNIMMessage firstSuccessMsg = null;
                        // Scans from the end of the newest-first list, so this finds the oldest
                        // sent message on the page, despite its name.
                        for (int i = listDB.size() - 1; i >= 0; i--) {
                            WNIMMessage msg = listDB.get(i);
                            if (msg.sendStatus == SendStatus.SUCCESS.getValue()) {
                                firstSuccessMsg = msg;
                                break;
                            }
                        }
                        //sequence 连续,但是件数小于limit,说明有新离线消息
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("WNIMDBUtil", "findIMMessageList-Case3.判断缓存列表数:" + listDB.size() + "是否小于翻页数：" + limit + "且第一条的sequence：" + (firstSuccessMsg != null ? firstSuccessMsg.sequence : "") + " 是否不为1");
                        }
                        // Example with limit 20: a page of 12 rows whose oldest sent sequence is
                        // 40 lacks older history, so sequences below 40 are fetched. A full page
                        // of 20, or one whose oldest sent sequence is 1, needs nothing.
                        if (listDB.size() < limit && firstSuccessMsg != null && firstSuccessMsg.sequence != 1) {
                            if (IMServiceManager.mIsLIMIIMDebug) {
                                Log.d("WNIMDBUtil", "findIMMessageList-Case3.缓存列表数小于翻页数且第一条的sequence不为1，开始同步数据-endMessageId:" + firstSuccessMsg.messageId + ", sequence:" + firstSuccessMsg.sequence);
                            }
                            //存在请求离线消息数据最大次数,每次查询都会 + 1
                            if (fetchAndStoreOfflineMessagesCount >= fetchAndStoreOfflineMessagesMaxCount) {
                                if (IMServiceManager.mIsLIMIIMDebug) {
                                    Log.d("WNIMDBUtil", "findIMMessageList-Case3.缓存列表数小于翻页数且第一条的sequence不为1，达到最大同步次数，不再继续同步数据，返回现有数据");
                                }
                                if (getCallBack != null) {
                                    getCallBack.result(listDB);
                                }
                                fetchAndStoreOfflineMessagesCount = 0;
                                return;
                            }
                            fetchAndStoreOfflineMessagesCount = fetchAndStoreOfflineMessagesCount + 1;
                            //同步第一条消息sequence之前的消息, 同步指定数量
                            fetchAndStoreOfflineMessages(chatType, chatId, 0L, firstSuccessMsg.sequence, offlineLimit, new GetCallBack() {
                                @Override
                                public void result(Object object) {
                                    if (object == null) {
                                        if (getCallBack != null) {
                                            getCallBack.result(listDB);
                                        }
                                        return;
                                    }
                                    // Unlike Case 1 and Case 2, the follow-up pass here keeps
                                    // the caller's limit as the page size instead of
                                    // offlineLimit.
                                    //再自调用一次,同步完离线消息之后,拉取本地的数据
                                    findIMMessageList(chatId, limit,offlineLimit,  false, getCallBack);
                                }

                                @Override
                                public void error(String error) {
                                    if (getCallBack != null){
                                        getCallBack.result(listDB);
                                    }
                                }
                            });

                        } else {//Case4  其他情况为缓存的列表数量完整,无需进行同步消息
                            if (IMServiceManager.mIsLIMIIMDebug) {
                                Log.d("WNIMDBUtil", "findIMMessageList-不需要同步数据，设置未读并返回list.size:" + listDB.size());
                            }
                            // Case 4: the page is complete and continuous. This call has no null
                            // check on getCallBack, unlike the fetch paths.
                            getCallBack.result(listDB);
                            // The ack check runs after the answer, on the same pool thread. It
                            // queues its own chat lookup, so the answer is not held up by it.
                            messageUnReadCheckUpdate(listDB);
                        }
                    }
                }
            } else { //后台返回最新拉取离线消息id==0，无需同步离线消息
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("WNIMDBUtil", "findIMMessageList-不需要同步数据，设置未读并返回list.size:" + (listDB != null ? listDB.size() : 0));
                }
                // The server reports no last message for this chat, so the cached page is returned
                // as is, even if it is empty or has gaps.
                getCallBack.result(listDB);
                messageUnReadCheckUpdate(listDB);
            }
        });
    }

    /**
     * 判断list中messageId是否相同,如果相同则删除重复的数据
     * @param listDB
     * @return true代表messageId有相同
     */
    private static boolean filterSameMessageId(List<WNIMMessage> listDB, String fromMethod) {
        // Each row is compared with the rows kept so far. When its messageId was already kept, the
        // kept row is collected for deletion and this row is not kept. Example: ids 7, 5, 7 keep 7
        // and 5, collect the first 7 and return true; with three copies the kept row is collected
        // twice. Rows with a null or non-positive id are skipped before their status is touched.
        // The FAIL rewrite changes only the objects in listDB and is not saved.
        if (IMServiceManager.mIsLIMIIMDebug) {
            Log.d("WNIMDBUtil", fromMethod + "-过滤list中messageId相同的数据");
        }
        List<WNIMMessage> listTempSame = null;
        if (listDB != null && !listDB.isEmpty()) {
            List<WNIMMessage> listTemp = new ArrayList<>();
            for (WNIMMessage msg : listDB) {
                if (msg.messageId == null || msg.messageId <= 0) {
                    continue; //防止messageId为空出现异常
                }
                if (msg.sendStatus != SendStatus.SUCCESS.getValue()) {
                    msg.sendStatus = SendStatus.FAIL.getValue(); //非成功的消息全部置为失败
                }
                if (listTemp.isEmpty()) {
                    listTemp.add(msg);
                } else {
                    boolean contains = false;
                    for (WNIMMessage msgTemp : listTemp) {
                        if (Objects.equals(msgTemp.messageId, msg.messageId)) {
                            if (listTempSame == null) {
                                listTempSame = new ArrayList<>();
                            }
                            listTempSame.add(msgTemp);
                            contains = true;
                        }
                    }
                    if (!contains) {
                        listTemp.add(msg);
                    }
                }
            }
        }
        if (listTempSame != null) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                StringBuilder strListTemp = new StringBuilder();
                for (WNIMMessage msg : listTempSame) {
                    strListTemp.append("messageId:");
                    strListTemp.append(msg.messageId);
                    strListTemp.append(",sequence:");
                    strListTemp.append(msg.sequence);
                    strListTemp.append(",content:");
                    strListTemp.append(msg.content);
                    strListTemp.append("|");
                }
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("WNIMDBUtil", fromMethod + "-删除list中messageId相同的数据-重新执行查询-需要排查！！-listTempSame: " + strListTemp);
                }
            }
            // The collected rows go to the DAO in one delete call. The true result makes the
            // caller run its query again instead of using this list.
            RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().deleteMessage(listTempSame);
            return true;
        }
        return false;
    }

    /**
     * Walks the page from the newest row to the second-oldest. For each sent message it searches
     * the whole page for a row one sequence lower, and it stops at sequence 1 since nothing comes
     * before it. Sending or failed rows are skipped as subjects but can still be the lower
     * neighbour of another row. The oldest row is never a subject, so a gap below the page is left
     * to Case 3. A list of 0 or 1 rows counts as continuous, with a null message.
     */
    private static Pair<Boolean, WNIMMessage> checkWNIMMessageListIsContinuous(List<WNIMMessage> listDB, String fromMethod) {
        boolean isContinuous = true;//默认是连续的
        WNIMMessage lastMessage = null;
        //按照id,时间由大到小排列
        if (listDB != null && !listDB.isEmpty() && listDB.size() > 1) {
            for (int i = 0; i < listDB.size(); i++) {
                //因为messageList是逆序排列的,所以 i+1 为时间更早的消息, 如果为数据list.size,则代表 i+1 是上一页最后一条数据, 已经比对完,直接跳出
                int index = i + 1;
                // Stops before the last row, which has no older row on the page to report in the
                // log.
                if (index == listDB.size()){
                    break;
                }
                WNIMMessage currentMessage = listDB.get(i);
                if (currentMessage.sendStatus == SendStatus.SENDING.getValue() || currentMessage.sendStatus == SendStatus.FAIL.getValue()) {
                    continue;
                }
                long sequence = currentMessage.sequence;
                if (sequence == 1) {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("WNIMDBUtil", fromMethod + "-检查到sequence为1，认为是连续的，结束检查");
                    }
                    break; //直接跳出后序
                }
                boolean hasMatchedSequence = false;
                // This search runs once per checked row, so a page of n rows costs up to n × n
                // comparisons; 20 rows means at most 400.
                for (int j = 0; j < listDB.size(); j++) {
                    long findSequence = listDB.get(j).sequence;
                    if (findSequence == sequence - 1) {
                        hasMatchedSequence = true;
                        break;
                    }
                }
                if (!hasMatchedSequence) {
                    isContinuous = false;
                    // index is below the list size here because of the break above, so nextMessage
                    // is the row just older than the current one, used only in the log.
                    WNIMMessage nextMessage = index >= listDB.size() ? currentMessage : listDB.get(index);
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("WNIMDBUtil", fromMethod + "-存在消息的sequence不连续-区间是-id:" + currentMessage.messageId +
                                ", sequence: " + currentMessage.sequence + " 到 id:" + nextMessage.messageId + "sequence: " + nextMessage.sequence);
                    }
                    lastMessage = currentMessage;
                    break;
                }
            }
        }
        return new Pair<>(isContinuous, lastMessage);
    }

    /**
     * Fetches one page of a chat's messages from the server and stores it, asking for page 1 with
     * offlineLimit rows in descending order. The loader decides what the bounds include, and
     * callers pass either a sequence or 0 as startMessageId. Each returned message is stored as
     * SUCCESS or merged into the cached row with the same id. The callback gets the server list
     * when it is non-empty, null when it is empty, and error when the request fails.
     */
    private static void fetchAndStoreOfflineMessages(int chatType, Long chatId, Long startMessageId, Long endMessageSequence, int offlineLimit, GetCallBack getCallBack) {
        Observer<BaseResponse<BaseListData<WNIMOfflineMsgBean>>> subscriber = new Observer<BaseResponse<BaseListData<WNIMOfflineMsgBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<BaseListData<WNIMOfflineMsgBean>> data) {
                // This list holds every returned message, including the ones skipped below, and it
                // is the object result receives.
                List<WNIMOfflineMsgBean> list = data.getData().getList();
                if (!list.isEmpty()) {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("WNIMDBUtil", "fetchAndStoreOfflineMessages: " + list.size() + ", " + "start:" + list.get(0).getMessageId() + ", end:" + list.get(list.size() - 1).getMessageId());
                    }
                    for (WNIMOfflineMsgBean wnimOfflineMsgBean : list) {
                        // Messages with no message id or chat id are not stored; an id of 0 counts
                        // as missing.
                        if (
                            wnimOfflineMsgBean.getMessageId() == null || wnimOfflineMsgBean.getMessageId() == 0 ||
                                wnimOfflineMsgBean.getChatId() == null || wnimOfflineMsgBean.getChatId() == 0) {
                            continue;
                        }
                        WNIMMessage wnimMessage = new WNIMMessage();
                        wnimMessage.timestamp = wnimOfflineMsgBean.getTimestamp();
                        wnimMessage.messageId = wnimOfflineMsgBean.getMessageId();
                        wnimMessage.chatId = wnimOfflineMsgBean.getChatId();
                        wnimMessage.content = wnimOfflineMsgBean.getContent();
                        wnimMessage.fromOperatorNo = wnimOfflineMsgBean.getFromOperatorNo();
                        if (chatType == MessageRequest.ChatType.SINGLE.getValue()) {
                            //单聊才有to_operator_no,群聊没有
                            wnimMessage.toOperatorNo = wnimOfflineMsgBean.getToOperatorNo();
                        }
                        // A missing category is stored as TEXT.
                        wnimMessage.category = wnimOfflineMsgBean.getCategory() == null ? MessageRequest.Category.TEXT.getValue() : wnimOfflineMsgBean.getCategory();
                        wnimMessage.chatType = chatType;
                        wnimMessage.sendStatus = SendStatus.SUCCESS.getValue();
                        wnimMessage.sequence = wnimOfflineMsgBean.getSequence();

                        WNIMMessage wnimMessageDB = RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().findMessageById(wnimOfflineMsgBean.getChatId(), wnimOfflineMsgBean.getMessageId());
                        // An existing row keeps its content, timestamp and sender. Only status and
                        // sequence are brought up to the server's values, so a local message still
                        // marked sending becomes SUCCESS once the server lists it.
                        if (wnimMessageDB != null && wnimMessageDB.messageId != null) {
                            boolean isUpdateDB = false;
                            if (wnimMessageDB.sendStatus != SendStatus.SUCCESS.getValue()) {
                                wnimMessageDB.sendStatus = SendStatus.SUCCESS.getValue();
                                isUpdateDB = true;
                            }
                            if (!Objects.equals(wnimMessageDB.sequence, wnimOfflineMsgBean.getSequence())) {
                                wnimMessageDB.sequence = wnimOfflineMsgBean.getSequence();
                                isUpdateDB = true;
                            }
                            if (isUpdateDB) {
                                RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().insertMessage(wnimMessageDB);
                            }
                        } else {
                            RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().insertMessage(wnimMessage);
                        }
                    }
                    if (getCallBack != null) {
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("WNIMDBUtil", "fetchAndStoreOfflineMessages-成功拉取离线缓存数据和缓存");
                        }
                        // A non-null result tells the page loaders something came back, which
                        // makes them rerun on the cache.
                        getCallBack.result(list);
                    }
                } else {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("WNIMDBUtil", "fetchAndStoreOfflineMessages: 离线消息列表为空，直接返回");
                    }
                    if (getCallBack != null) {
                        getCallBack.result(null);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getCallBack != null) {
                    getCallBack.error(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        };

        // Single chats use the c2c endpoint, and every other type, groups included, uses the c2g
        // one. Both subscribe and observe on io threads, so onNext, its database writes and the
        // callback all run there, outside the pool.
        if (chatType == WNIMMessageLoader.ChatType.SINGLE_CHAT.getType()) {
            WNIMMessageLoader.Companion.getInstance().c2cOfflineMsgSequence(chatId, startMessageId, endMessageSequence, SharePreferenceUtils.getInstance().getUserNo(),IMServiceManager.mDeviceId, 1, offlineLimit, WNIMMessageLoader.Sort.DESC)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);;
        } else {
            WNIMMessageLoader.Companion.getInstance().c2gOfflineMsgSequence(chatId, startMessageId, endMessageSequence, SharePreferenceUtils.getInstance().getUserNo(),IMServiceManager.mDeviceId, 1 , offlineLimit, WNIMMessageLoader.Sort.DESC)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);;
        }
    }

    /**
     * 检查未读消息,并发送ack消息
     *
     */
    private static void messageUnReadCheckUpdate(List<WNIMMessage> listDB) {
        // Walks a copy of the list and picks the message with the highest messageId not sent by
        // the current user. Example: ids 105 (own), 103 and 104 from the peer pick 104. When one
        // is found, the chat row is read on the pool and an ack is sent only if that id is above
        // the chat's saved lastUnReadMessageId. A missing chat row sends nothing.
        if (listDB != null && !listDB.isEmpty()) {
            WNIMMessage maxMessage = null;
            for (WNIMMessage wnimMessage : new CopyOnWriteArrayList<>(listDB)) {
                if (maxMessage != null && wnimMessage.messageId <= maxMessage.messageId) {
                    continue;
                }
                if (wnimMessage.fromOperatorNo.equals(SharePreferenceUtils.getInstance().getUserNo())) {
                    continue;
                }
                maxMessage = wnimMessage;
            }
            if (maxMessage != null) {
                //通知service发消息
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("WNIMDBUtil", "messageUnReadCheckUpdate-maxMessage = " + maxMessage.messageId+",fromOp:"+maxMessage.fromOperatorNo+",toOp:"+maxMessage.toOperatorNo+",sequence:" + maxMessage.sequence + ", content:" + maxMessage.content);
                }
                // appId is computed here on the calling thread and captured for whichever ack is
                // built later.
                String appId = RpcService.getAppId(IMServiceManager.mProject);
                WNIMMessage finalMaxMessage = maxMessage;
                findChatById(maxMessage.chatId, new GetCallBack() {
                    @Override
                    public void result(Object object) {
                        if (object instanceof WNChat) {
                            WNChat wnChat = (WNChat) object;
                            //保存未读消息id并发送ack,
                            // 防止频繁查询,导致触发多次这个逻辑,所以在未调用接口前将消息id保存
                            boolean messageUnRead = true;//没有消息id,或者已读id < 当前需要确认的消息id,都认为是需要标记已读
                            // Example: a saved id of 200 with message 180 sends nothing, while a
                            // saved 0, meaning none yet, always counts as unread.
                            long lastUnReadMessageId = wnChat.lastUnReadMessageId == null ? 0 : wnChat.lastUnReadMessageId;
                            long mId = finalMaxMessage.messageId;
                            if (lastUnReadMessageId != 0 && mId <= lastUnReadMessageId) {
                                messageUnRead = false;
                                if (IMServiceManager.mIsLIMIIMDebug) {
                                    Log.d("WNIMDBUtil", "messageUnReadCheckUpdate-messageUnRead: mId:" + mId + " <= IMReadMid:" + lastUnReadMessageId + ", no need to send ack");
                                }
                            } else {
                                // The id is saved before the ack is sent, so a repeated query for
                                // the same page does not send it twice. The row is written on this
                                // thread, before the chat update below is queued.
                                wnChat.lastUnReadMessageId = mId;
                                RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().insertChat(wnChat);
                            }
                            if (messageUnRead) {
                                if (IMServiceManager.mIsLIMIIMDebug) {
                                    Log.d("WNIMDBUtil", "messageUnReadCheckUpdate-mId:" + mId + " > IMReadMid:" + lastUnReadMessageId + ", need to send ack, chatType:" + finalMaxMessage.chatType);
                                }
                                // Single-chat acks carry the message's toOperatorNo and BizType
                                // SINGLE_CHAT. Group acks have no such field and use GROUP_CHAT.
                                // Both go out through the TCP client.
                                if (finalMaxMessage.chatType == MessageRequest.ChatType.SINGLE.getValue()) {
                                    C2cMessageAckRequest ackRequest = C2cMessageAckRequest.newBuilder()
                                        .setChatType(finalMaxMessage.chatType)
                                        .setToOperatorNo(finalMaxMessage.toOperatorNo)
                                        .setOperatorNo(SharePreferenceUtils.getInstance().getUserNo())
                                        .setChatId(finalMaxMessage.chatId)
                                        .setMessageId(finalMaxMessage.messageId)
                                        .setDeviceId(IMServiceManager.mDeviceId)
                                        .setSequence(finalMaxMessage.sequence).build();
                                    Command commandRequest = Command.newBuilder()
                                        .setMessageType(MessageType.CLIENT_ACK.getValue())
                                        .setBizType(BizType.SINGLE_CHAT.getValue())
                                        .setTimestamp(System.currentTimeMillis())
                                        .setOperatorNo(IMServiceManager.mOperatorNo)
                                        .setDeviceId(IMServiceManager.mDeviceId)
                                        .setAppId(appId)
                                        .setAppSdkVersion(IMServiceManager.mAppSdkVersion)
                                        .setBody(ackRequest.toByteString())
                                        .build();
                                    LIMIIMClient.INSTANCE.sendMessage(commandRequest);
                                } else {
                                    C2gMessageAckRequest ackRequest = C2gMessageAckRequest.newBuilder()
                                        .setChatType(finalMaxMessage.chatType)
                                        .setOperatorNo(SharePreferenceUtils.getInstance().getUserNo())
                                        .setChatId(finalMaxMessage.chatId)
                                        .setMessageId(finalMaxMessage.messageId)
                                        .setDeviceId(IMServiceManager.mDeviceId)
                                        .setSequence(finalMaxMessage.sequence).build();
                                    Command commandRequest = Command.newBuilder()
                                        .setMessageType(MessageType.CLIENT_ACK.getValue())
                                        .setBizType(BizType.GROUP_CHAT.getValue())
                                        .setTimestamp(System.currentTimeMillis())
                                        .setOperatorNo(IMServiceManager.mOperatorNo)
                                        .setDeviceId(IMServiceManager.mDeviceId)
                                        .setAppId(appId)
                                        .setAppSdkVersion(IMServiceManager.mAppSdkVersion)
                                        .setBody(ackRequest.toByteString())
                                        .build();
                                    LIMIIMClient.INSTANCE.sendMessage(commandRequest);
                                }
                                //同步更新会话信息中的未读消息数
                                findIMChatUpdate(String.valueOf(finalMaxMessage.chatId), null, false, null);
                            }
                        }
                    }

                    @Override
                    public void error(String error) {

                    }
                });
            }

        }
    }

    /**
     * Returns a new list in reverse order, so [9, 8, 7] becomes [7, 8, 9]; a null or empty input
     * comes back as the same object. Every answer of findIMMessageListBefore passes through it, so
     * callers get older pages oldest first.
     */
    private static List<WNIMMessage> oldestFirst(List<WNIMMessage> listDB) {
        if (listDB == null || listDB.isEmpty()) {
            return listDB;
        }
        List<WNIMMessage> listResult = new ArrayList<>();
        for (int i = listDB.size() - 1; i >= 0; i--) {
            listResult.add(listDB.get(i));
        }
        return listResult;
    }

    /**
     * Loads the page older than startMsg and fills gaps from the server, like findIMMessageList
     * but keyed on startMsg's sequence and with its own counter. Case 1 checks the join between
     * startMsg and the page, Case 2 looks for holes inside the page, and Case 3 handles a short
     * page that does not reach sequence 1. Otherwise the page is returned oldest first and
     * acknowledged.
     */
    public static void findIMMessageListBefore(WNIMMessage startMsg, int pageSize, int pageSizeFetch, boolean resetFlag, GetCallBack getCallBack) {
        if (resetFlag) {
            fetchAndStoreOfflineMessagesCountBefore = 0;
        }
        // Read on the caller's thread before the task is queued, so the reruns below all use the
        // same sequence and chat.
        long startSequence = startMsg.sequence;
        long chatId = startMsg.chatId;
        mThreadPoolExecutor.execute(() -> {
            // Rows come back newest first, the same order as findIMMessageList. They are reversed
            // to oldest first before being returned.
            List<WNIMMessage> listDB = RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().findMessageByChatIdBefore(chatId, startSequence, pageSize);
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("WNIMDBUtil", "----------------------------------------");
            }
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("WNIMDBUtil", "findIMMessageListBefore-chatId: " + chatId + ", startSequence: " + startSequence + ", pageSize: " + pageSize +", pageSizeFetch: " + pageSizeFetch+", list: " + listDB.size());
            }

            // As in findIMMessageList, duplicates are deleted from the database and the query
            // reruns with the counter kept.
            boolean hasSameId = filterSameMessageId(listDB, "findIMMessageListBefore");
            if (hasSameId) {
                //删除重复数据后重新执行一次查询
                findIMMessageListBefore(startMsg, pageSize, pageSizeFetch, false, getCallBack);
                return;
            }

            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("WNIMDBUtil", "findIMMessageListBefore-检查到startMsg之间是否有新离线消息");
            }
            // 0 is only a placeholder. It is always replaced below, with the single-chat type when
            // the chat row is missing or its read throws.
            int chatType = 0;
            WNChat wnChat = null;
            try {
                wnChat = RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().findChatById(String.valueOf(chatId));
            } catch (Exception ignored) {

            }
            if (wnChat == null) {
                chatType = WNIMMessageLoader.ChatType.SINGLE_CHAT.getType();
            } else {
                chatType = wnChat.type;
            }
            if (listDB == null || listDB.isEmpty()) {
                //本地缓存中没有消息
            } else {
                // The newest sent row of the page is the one that should sit right below startMsg;
                // with no sent row, the newest row is used.
                WNIMMessage startWNIMMessage = listDB.get(0);
                for (int i = 0; i < listDB.size(); i++) {
                    if (listDB.get(i).sendStatus == SendStatus.SUCCESS.getValue()) {
                        startWNIMMessage = listDB.get(i);
                        break;
                    }
                }
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("WNIMDBUtil", "findIMMessageListBefore-Case1.检查到startMsg之间是否有新离线消息-startWNIMMessage.sequence:" + startWNIMMessage.sequence + ", startMsg.sequence:" + startMsg.sequence + ", chatType:" + chatType);
                }
                // Example: startMsg sequence 50 and a newest page row of 47 leave 48 and 49
                // missing, so the range from 47 to 50 is fetched; a row of 49 would pass. The
                // check is skipped when startMsg is not SUCCESS.
                if (startWNIMMessage.sequence != null &&
                    startWNIMMessage.sequence != startMsg.sequence - 1 &&
                    (startMsg.sendStatus == SendStatus.SUCCESS.getValue())) { //startMsg为本地缓存消息
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("WNIMDBUtil", "findIMMessageListBefore-Case1.第一条消息的sequence不是startMsg的sequence-1，开始同步数据-startMessageId:" + startWNIMMessage.messageId + ", endMessageId:" + startMsg.messageId);
                    }
                    if (fetchAndStoreOfflineMessagesCountBefore >= fetchAndStoreOfflineMessagesMaxCountBefore) {
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("WNIMDBUtil", "findIMMessageListBefore-Case1.第一条消息的sequence不是startMsg的sequence-1，达到最大同步次数，不再继续同步数据，返回现有数据");
                        }
                        if (getCallBack != null) {
                            getCallBack.result(oldestFirst(listDB));
                        }
                        fetchAndStoreOfflineMessagesCountBefore = 0;
                        return;
                    }
                    fetchAndStoreOfflineMessagesCountBefore = fetchAndStoreOfflineMessagesCountBefore + 1;
                    //同步第一条消息sequence到startMsg的sequence之间的消息, 同步指定数量
                    fetchAndStoreOfflineMessages(chatType, chatId, startWNIMMessage.sequence, startMsg.sequence, pageSizeFetch, new GetCallBack() {
                        @Override
                        public void result(Object object) {
                            if (object == null) {
                                if (getCallBack != null) {
                                    getCallBack.result(oldestFirst(listDB));
                                }
                                return;
                            }
                            //再自调用一次,同步完离线消息之后,拉取本地的数据
                            findIMMessageListBefore(startMsg, pageSizeFetch, pageSizeFetch, false, getCallBack);
                        }

                        @Override
                        public void error(String error) {
                            if (getCallBack != null) {
                                getCallBack.result(oldestFirst(listDB));
                            }
                        }
                    });
                    // Ends this task; the answer comes later from the fetch callback or its rerun.
                    return;
                }
            }
            if (listDB == null || listDB.isEmpty()) {
            } else {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("WNIMDBUtil", "findIMMessageListBefore-Case2.检查列表sequence是否连续-数据：" + listDB.get(0).messageId + "到" + listDB.get(listDB.size() - 1).messageId);
                }
                Pair<Boolean, WNIMMessage> listIsContinuous = checkWNIMMessageListIsContinuous(listDB, "findIMMessageListBefore-Case2.检查列表sequence是否连续");
                if (!listIsContinuous.first) {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("WNIMDBUtil", "findIMMessageListBefore-Case2.sequence不连续，存在遗漏消息，发起同步");
                    }
                    WNIMMessage wnimMessage = listIsContinuous.second;
                    // Shares the older-page counter with Case 1 and Case 3, so five fetches in any
                    // mix end the chain.
                    if (fetchAndStoreOfflineMessagesCountBefore >= fetchAndStoreOfflineMessagesMaxCountBefore) {
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("WNIMDBUtil", "findIMMessageListBefore-Case2.sequence不连续，存在遗漏消息，达到最大同步次数，不再继续同步数据，返回现有数据");
                        }
                        if (getCallBack != null) {
                            getCallBack.result(oldestFirst(listDB));
                        }
                        fetchAndStoreOfflineMessagesCountBefore = 0;
                        return;
                    }
                    fetchAndStoreOfflineMessagesCountBefore = fetchAndStoreOfflineMessagesCountBefore + 1;
                    //同步断层消息sequence之前的消息, 同步指定数量
                    fetchAndStoreOfflineMessages(chatType, chatId, 0L, wnimMessage.sequence, pageSizeFetch, new GetCallBack() {
                        @Override
                        public void result(Object object) {
                            if (object == null) {
                                if (getCallBack != null) {
                                    getCallBack.result(oldestFirst(listDB));
                                }
                                return;
                            }
                            //再自调用一次,同步完离线消息之后,拉取本地的数据
                            findIMMessageListBefore(startMsg, pageSizeFetch, pageSizeFetch, false, getCallBack);
                        }

                        @Override
                        public void error(String error) {
                            if (getCallBack != null) {
                                getCallBack.result(oldestFirst(listDB));
                            }
                        }
                    });
                    return;
                }
            }

            //自有缓存中没有更多的数据，同步一次服务器端的未读数据 在回调
            WNIMMessage endWNIMMessage = null;
            if (listDB != null && !listDB.isEmpty()) {
                WNIMMessage wnimMessage = null;
                // Scans from the end, so this is the oldest sent row on the page.
                for (int i = listDB.size() - 1; i >= 0; i--) {
                    if (listDB.get(i).sendStatus == SendStatus.SUCCESS.getValue()) {
                        wnimMessage = listDB.get(i);
                        break;
                    }
                }
                endWNIMMessage = wnimMessage;
            }
            // With no page, or no sent row in it, the lowest-sequence message of the whole chat
            // cache becomes the point to fetch below.
            if (endWNIMMessage == null) {
                endWNIMMessage = RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().findMessageWithMinSeq(chatId);
            }
            // Example with pageSize 20: 8 rows whose oldest sent sequence is 31 fetch messages
            // below 31. An empty page with no cached message at all skips the fetch and answers
            // with the empty page.
            if ((listDB == null || listDB.isEmpty() || (!listDB.isEmpty() && listDB.size() < pageSize))
                && endWNIMMessage != null && endWNIMMessage.sequence != 1) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("WNIMDBUtil", "findIMMessageListBefore-Case3.缓存列表数小于" + pageSize + "且第一条的sequence不为1，开始同步数据-endMessageId:" + endWNIMMessage.messageId + ", sequence:" + endWNIMMessage.sequence);
                }
                //存在请求离线消息数据最大次数,每次查询都会 + 1
                if (fetchAndStoreOfflineMessagesCountBefore >= fetchAndStoreOfflineMessagesMaxCountBefore) {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("WNIMDBUtil", "findIMMessageListBefore-Case3.缓存列表数小于" + pageSize + "且第一条的sequence不为1，达到最大同步次数，不再继续同步数据，返回现有数据");
                    }
                    if (getCallBack != null) {
                        getCallBack.result(oldestFirst(listDB));
                    }
                    fetchAndStoreOfflineMessagesCountBefore = 0;
                    return;
                }
                // Counted before the request, so an empty or failed fetch still uses one of the
                // five passes.
                fetchAndStoreOfflineMessagesCountBefore = fetchAndStoreOfflineMessagesCountBefore + 1;
                //拉取 比结束消息早的消息
                fetchAndStoreOfflineMessages(chatType, chatId, 0L, endWNIMMessage.sequence, pageSizeFetch, new GetCallBack() {
                    @Override
                    public void result(Object object) {
                        // The follow-up pass runs only when the caller passed a callback, and
                        // answers it with the synced cache; nothing fetched answers the list read
                        // before the sync.
                        if (getCallBack != null) {
                            if (object == null) {
                                getCallBack.result(oldestFirst(listDB));
                                return;
                            }
                            //再自调用一次,同步完离线消息之后,拉取本地的数据
                            findIMMessageListBefore(startMsg, pageSize, pageSizeFetch, false, getCallBack);
                        }
                    }

                    @Override
                    public void error(String error) {
                        if (getCallBack != null) {
                            getCallBack.result(oldestFirst(listDB));
                        }
                    }
                });
            } else {
                // No gap was found. The reversed page is answered without a null check on
                // getCallBack, and the same oldest-first list is scanned for the read ack.
                List<WNIMMessage> listResult = oldestFirst(listDB);
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("WNIMDBUtil", "findIMMessageListBefore-不需要同步数据，倒序返回list.size:" + listResult.size() + "并设置未读");
                }
                getCallBack.result(listResult);
                messageUnReadCheckUpdate(listResult);
            }

        });
    }

    /**
     * For each chat id, in the given order, reads that chat's newest row (a page of 1) and
     * collects it. Chats with no cached message add nothing, so the result can be shorter than the
     * input. One query runs per chat, and the callback is called without a null check.
     */
    public static void findIMMessageListByIds(List<Long> fromChatIds, GetCallBack getCallBack) {
        mThreadPoolExecutor.execute(() -> {
            List<WNIMMessage> result = new ArrayList<>();
            for (Long chatId : fromChatIds) {
                List<WNIMMessage> listDB = RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().findMessageByChatId(chatId, 1);
                if (!listDB.isEmpty()) {
                    result.add(listDB.get(0));
                }
            }
            getCallBack.result(result);
        });
    }

    /**
     * true only for a stored row with a non-null messageId, the same test addIMMessage uses for an
     * existing message.
     */
    public static void isExits(
        Long chatId, Long messageId, CheckCallBack checkCallBack
    ) {
        mThreadPoolExecutor.execute(() -> {
            WNIMMessage wnimMessageDB = RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().findMessageById(chatId, messageId);
            if (checkCallBack != null) {
                checkCallBack.result(wnimMessageDB != null && wnimMessageDB.messageId != null);
            }
        });
    }

    /**
     * Passes the DAO's chat list unchanged; the callback is called without a null check.
     */
    public static void findIMChatList(GetCallBack getCallBack) {
        mThreadPoolExecutor.execute(() -> {
            List<WNChat> list = RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().findChatList();
            getCallBack.result(list);
        });
    }

    /**
     * Inserts or merges a chat. A new chat gets type 1 when the bean has none, unread 0 when
     * missing, delMessageId "-1", and 0 for an absent last message id or sequence; then
     * new-conversation and total-unread events are raised. For an existing chat, events and the
     * callback fire only when a field changed, so an unchanged bean gets no answer at all.
     */
    public static void addIMChat(WNIMChatBean wnimChatBean, GetCallBack getCallBack) {
        mThreadPoolExecutor.execute(() -> {
            WNChat wnChat = RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().findChatById(wnimChatBean.getId());
            if (wnChat == null || wnChat.chatId == null) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("addIMChat", "addIMChat: " + wnimChatBean.getId());
                }
                wnChat = new WNChat();
                wnChat.type = wnimChatBean.getType() == null ? 1 : wnimChatBean.getType();
                wnChat.peerId = wnimChatBean.getPeerId();
                wnChat.chatId = wnimChatBean.getId();
                wnChat.nickname = wnimChatBean.getNickname();
                wnChat.avatar = wnimChatBean.getAvatar();
                //新建会话
                wnChat.unReadCount = wnimChatBean.getUnReadCount() == null ? 0 : wnimChatBean.getUnReadCount();
                wnChat.delMessageId = "-1";
                wnChat.lastMessageId = wnimChatBean.getLastMessage() == null ? 0 : wnimChatBean.getLastMessage().getMessageId() == null ? 0 : wnimChatBean.getLastMessage().getMessageId();
                wnChat.lastMessageSequence = wnimChatBean.getLastMessage() == null ? 0 : wnimChatBean.getLastMessage().getSequence() == null ? 0 : wnimChatBean.getLastMessage().getSequence();
                RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().insertChat(wnChat);
                //对外抛新建会话的事件
                IMEvent.getInstance().onNewConversation(IMEvent.chatDBToList(wnChat));
                IMEvent.getInstance().onTotalUnreadMessageCountChanged();
                if (getCallBack != null) {
                    getCallBack.result(wnChat);
                }
            } else {
                boolean isUpdateDB = false;
                // A bean with no type counts as 1 and overwrites a different stored type.
                int type = wnimChatBean.getType() == null ? 1 : wnimChatBean.getType();
                if (wnChat.type != type) {
                    wnChat.type = type;
                    isUpdateDB = true;
                }
                if (!wnChat.chatId.equals(wnimChatBean.getId())) {
                    wnChat.chatId = wnimChatBean.getId();
                    isUpdateDB = true;
                }
                if (!Objects.equals(wnChat.peerId, wnimChatBean.getPeerId())) {
                    wnChat.peerId = wnimChatBean.getPeerId();
                    isUpdateDB = true;
                }
                // Nickname and avatar are filled in only when the stored value is empty; a
                // non-empty stored value is never overwritten from the bean.
                if ((wnChat.nickname == null || wnChat.nickname.isEmpty()) && wnimChatBean.getNickname() != null && !wnimChatBean.getNickname().isEmpty()) {
                    wnChat.nickname = wnimChatBean.getNickname();
                    isUpdateDB = true;
                }
                if ((wnChat.avatar == null || wnChat.avatar.isEmpty()) && wnimChatBean.getAvatar() != null && !wnimChatBean.getAvatar().isEmpty()) {
                    wnChat.avatar = wnimChatBean.getAvatar();
                    isUpdateDB = true;
                }
                // The unread count is taken only when the bean has one.
                if (wnimChatBean.getUnReadCount() != null && wnChat.unReadCount != wnimChatBean.getUnReadCount()) {
                    wnChat.unReadCount = wnimChatBean.getUnReadCount();
                    isUpdateDB = true;
                }
                // Last message id and sequence take the bean's values whenever they differ, with
                // no check of which is newer, unlike findIMChatUpdate.
                if (wnimChatBean.getLastMessage() != null && !Objects.equals(wnChat.lastMessageId, wnimChatBean.getLastMessage().getMessageId())) {
                    wnChat.lastMessageId = wnimChatBean.getLastMessage().getMessageId();
                    isUpdateDB = true;
                }
                if (wnimChatBean.getLastMessage() != null && !Objects.equals(wnChat.lastMessageSequence, wnimChatBean.getLastMessage().getSequence())) {
                    wnChat.lastMessageSequence = wnimChatBean.getLastMessage().getSequence();
                    isUpdateDB = true;
                }
                if (isUpdateDB) {
                    RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().insertChat(wnChat);
                    IMEvent.getInstance().onConversationChanged(IMEvent.chatDBToList(wnChat));
                    IMEvent.getInstance().onTotalUnreadMessageCountChanged();
                    if (getCallBack != null) {
                        getCallBack.result(wnChat);
                    }
                }
            }
        });
    }

    /**
     * The callback receives the row or null and is called without a null check.
     */
    public static void findIMChat(String chatId, GetCallBack getCallBack) {
        mThreadPoolExecutor.execute(() -> {
            WNChat wnChat = RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().findChatById(chatId);
            getCallBack.result(wnChat);
        });
    }

    /**
     * Records an incoming message on its chat or clears the unread count. With updateUnReadCount
     * the count rises by one; otherwise it drops to 0. A cached chat is always rewritten and
     * always raises the total-unread event. A missing chat with a request is created through the
     * server first, and a missing chat with a null request does nothing and calls no callback.
     */
    public static void findIMChatUpdate(String chatId, MessageRequest messageRequest, boolean updateUnReadCount, GetCallBack getCallBack) {
        mThreadPoolExecutor.execute(() -> {
            // The class lock makes concurrent calls of this method read and write the chat one at
            // a time, so two quick increments both count. No other method here takes this lock,
            // and it is released before any server reply below arrives.
            synchronized (WNIMDBUtil.class) {
            WNChat wnChatDB = RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().findChatById(chatId);
            boolean isUpdateDB = false;
            if (wnChatDB != null) {
                // Example: a count of 3 with updateUnReadCount false becomes 0 and raises a
                // conversation event; a count of 0 with false is written unchanged and raises
                // none.
                if (updateUnReadCount || wnChatDB.unReadCount != 0) {
                    isUpdateDB = true;
                }
                wnChatDB.unReadCount = updateUnReadCount ? wnChatDB.unReadCount + 1 : 0;
                //如果sequence比数据库的大,才去更新会话缓存并抛出更新事件
                if (messageRequest != null &&  messageRequest.getSequence() != 0 && (wnChatDB.lastMessageSequence == null || messageRequest.getSequence() > wnChatDB.lastMessageSequence)) {
                    wnChatDB.lastMessageSequence = messageRequest.getSequence();
                    wnChatDB.lastMessageId = messageRequest.getMessageId();
                    isUpdateDB = true;
                }
                // Written even when nothing changed, so the row is saved on every call.
                RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().insertChat(wnChatDB);
                if (isUpdateDB) {
                    IMEvent.getInstance().onConversationChanged(IMEvent.chatDBToList(wnChatDB));
                }
                IMEvent.getInstance().onTotalUnreadMessageCountChanged();
                if (getCallBack != null) {
                    getCallBack.result(wnChatDB);
                }
            } else {
                if (messageRequest != null) {
                    WNChat wnChat = new WNChat();
                    wnChat.type = messageRequest.getChatType();
                    wnChat.chatId = chatId;
                    wnChat.nickname = "";
                    wnChat.avatar = "";
                    // Starts from whatever a new WNChat holds for unReadCount.
                    wnChat.unReadCount = updateUnReadCount ? wnChat.unReadCount + 1 : 0;
                    wnChat.delMessageId = "-1";
                    if (messageRequest.getChatType() == MessageRequest.ChatType.SINGLE.getValue()){
                        wnChat.peerId = messageRequest.getFromOperatorNo();
                        // The chat is created on the server for the current user and the sender.
                        // Both onNext and onError run on an io thread and hand the chat to
                        // addIMChat, which queues the insert on the pool.
                        WNIMMessageLoader.Companion.getInstance().chatCreate(WNIMMessageLoader.ChatType.SINGLE_CHAT, SharePreferenceUtils.getInstance().getUserNo(), messageRequest.getFromOperatorNo(), "")
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new Observer<BaseResponse<WNIMChatCreateBean>>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(BaseResponse<WNIMChatCreateBean> wnimSingleChatBeanBaseResponse) {
                                    WNIMChatCreateBean data = wnimSingleChatBeanBaseResponse.getData();
                                    // A successful response with no data adds nothing. On a
                                    // network error the chat is added under the local chatId
                                    // instead. The server's count and last message: quick pushes
                                    // each create the chat, and the last save wins.
                                    if (data != null) {
                                        // The server's chat id replaces the local one, so the
                                        // stored chat can carry a different id from the chatId
                                        // passed in.
                                        wnChat.chatId = String.valueOf(data.getChatId());
                                        wnChat.nickname = data.getNickname();
                                        wnChat.avatar = data.getAvatar();
                                        wnChat.unReadCount = updateUnReadCount ? data.getUnReadCount() : 0;
                                        if (data.getLastMessage() != null) {
                                            wnChat.lastMessageId = data.getLastMessage().getMessageId();
                                            wnChat.lastMessageSequence = data.getLastMessage().getSequence();
                                        }
                                        addIMChat(new WNIMChatBean(wnChat), getCallBack);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    addIMChat(new WNIMChatBean(wnChat), getCallBack);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    } else if (messageRequest.getChatType() == MessageRequest.ChatType.GROUP.getValue()){
                        //调用群聊详情,修改title 和 avatar
                        WNIMMessageLoader.Companion.getInstance().groupLastMessage(null, chatId,SharePreferenceUtils.getInstance().getUserNo(), IMServiceManager.mDeviceId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new Observer<BaseResponse<GroupLastMessageBean>>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(BaseResponse<GroupLastMessageBean> wnimGroupChatBeanBaseResponse) {
                                    GroupLastMessageBean data = wnimGroupChatBeanBaseResponse.getData();
                                    // peerId, unread count and last message are taken from the
                                    // reply only when it names a group id.
                                    if (data != null && data.getGroupId() != null) {
                                        wnChat.peerId = data.getGroupId().toString();
                                        // the server's count and last message, as for a single chat
                                        if (updateUnReadCount && data.getUnReadCount() != null) {
                                            wnChat.unReadCount = data.getUnReadCount();
                                        }
                                        wnChat.lastMessageId = data.getMessageId();
                                        wnChat.lastMessageSequence = data.getSequence();
                                    }
                                    // Group chats are added whether or not the group could be
                                    // fetched; nickname and avatar stay empty.
                                    addIMChat(new WNIMChatBean(wnChat), getCallBack);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    addIMChat(new WNIMChatBean(wnChat), getCallBack);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    }

                }
            }
            }
        });
    }

    /**
     * Stores lastDelMessageId as the chat's delMessageId and raises conversation and total-unread
     * events. A missing chat is left alone and the callback is not called.
     */
    public static void findIMChatUpdate(String chatId, String lastDelMessageId, GetCallBack getCallBack) {
        mThreadPoolExecutor.execute(() -> {
            WNChat wnChatDB = RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().findChatById(chatId);
            if (wnChatDB != null) {
                wnChatDB.delMessageId = lastDelMessageId;
                RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().insertChat(wnChatDB);
                IMEvent.getInstance().onConversationChanged(IMEvent.chatDBToList(wnChatDB));
                IMEvent.getInstance().onTotalUnreadMessageCountChanged();
                if (getCallBack != null) {
                    getCallBack.result(wnChatDB);
                }
            }
        });
    }

    /**
     * Converts the numeric id to the string key the chat table uses. messageUnReadCheckUpdate
     * relies on this lookup.
     */
    public static void findChatById(long chatId, GetCallBack getCallBack) {
        mThreadPoolExecutor.execute(() -> {
            WNChat wnChat = RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().findChatById(String.valueOf(chatId));
            if (getCallBack != null) {
                getCallBack.result(wnChat);
            }
        });
    }

    /**
     * The callback receives the row, or null when the chat has no such message.
     */
    public static void findMessageById(long fromChatId, long messageId, GetCallBack messageGetCallBack) {
        mThreadPoolExecutor.execute(() -> {
            WNIMMessage wnimMessage = RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().findMessageById(fromChatId, messageId);
            if (messageGetCallBack != null) {
                messageGetCallBack.result(wnimMessage);
            }
        });
    }

    /**
     * Writes the given chat as it is, with no merge and no events.
     */
    public static void addChat(WNChat wnChat) {
        mThreadPoolExecutor.execute(() -> {
            RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().insertChat(wnChat);
        });
    }

    /**
     * The callback receives the chat the DAO matches to this peer id, or null.
     */
    public static void findChatByPeerId(String fromOperatorNo, GetCallBack getCallBack) {
        mThreadPoolExecutor.execute(() -> {
            WNChat wnChat = RoomDBHelper.getDatabaseInstance(mContext).getWNChatDto().findChatByPeerId(fromOperatorNo);
            if (getCallBack != null) {
                getCallBack.result(wnChat);
            }
        });
    }

    /**
     * The callback receives the DAO's row for that content in the chat, or null.
     */
    public static void findMessageByContent(long chatId, String btnContent, GetCallBack wnimMessageGetCallBack) {
        mThreadPoolExecutor.execute(() -> {
            WNIMMessage wnimMessage = RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageDto().findMessageMaxIdByContent(chatId, btnContent);
            if (wnimMessageGetCallBack != null) {
                wnimMessageGetCallBack.result(wnimMessage);
            }
        });
    }

    /**
     * Stamps the translation with the current time, which deleteMessageTranslate later compares
     * against.
     */
    public static void addMessageTranslate(long chatId, long messageId, String targetLanguage, String translateResult) {
        mThreadPoolExecutor.execute(() -> {
            WNIMMessageTranslate wnimMessageTranslate = new WNIMMessageTranslate();
            wnimMessageTranslate.timestamp = System.currentTimeMillis();
            wnimMessageTranslate.chatId = chatId;
            wnimMessageTranslate.messageId = messageId;
            wnimMessageTranslate.language = targetLanguage;
            wnimMessageTranslate.content = translateResult;
            RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageTranslateDto().insertMessage(wnimMessageTranslate);
        });
    }

    /**
     * Stores a prebuilt row unchanged, keeping whatever timestamp it carries.
     */
    public static void addMessageTranslate(WNIMMessageTranslate wnimMessageTranslate) {
        mThreadPoolExecutor.execute(() -> {
            RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageTranslateDto().insertMessage(wnimMessageTranslate);
        });
    }

    /**
     * Looks up by chat, message and language together, so each language has its own cached
     * translation; the callback gets null when none is stored.
     */
    public static void getMessageTranslate(long chatId, long messageId, String targetLanguage, GetCallBack getCallBack) {
        mThreadPoolExecutor.execute(() -> {
            WNIMMessageTranslate wnimMessageTranslate = RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageTranslateDto().findMessageById(chatId, messageId, targetLanguage);
            if (getCallBack != null) {
                getCallBack.result(wnimMessageTranslate);
            }
        });
    }

    public static void deleteMessageTranslate() {
        // The log runs on the caller's thread; the delete itself is queued on the pool.
        if (IMServiceManager.mIsLIMIIMDebug) {
            Log.d("deleteMessageTranslate", "定期清理翻译缓存");
        }
        mThreadPoolExecutor.execute(() -> {
            // 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms, one day. The int product fits well within
            // range before it is widened to long, and now minus one day is the cutoff passed to
            // deleteOldMessages.
            long timestamp = System.currentTimeMillis() - 1 * 24 * 60 * 60 * 1000;
            RoomDBHelper.getDatabaseInstance(mContext).getWNIMMessageTranslateDto().deleteOldMessages(timestamp);
        });
    }
}
