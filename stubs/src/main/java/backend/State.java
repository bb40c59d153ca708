/* Stand-in backend (see Backend): the in-memory state that the gateway and the TCP side share. */
package backend;

import com.chaos.keep.alive.common.protobuf.ReportLocationRequest;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class State {
    /** One IM message as the server keeps it; sequence counts from 1 in its chat. */
    public static final class Message {
        public long messageId, chatId, sequence, timestamp;
        public int chatType, category;
        public String fromOperatorNo, toOperatorNo = "", content;
        public boolean skipPush;
    }

    /** An IM chat: single (type 1, two members) or group (type 2, with a group id of its own). */
    public static final class Chat {
        public final long chatId;
        public final int type;
        public long groupId;
        public String name = "", faceUrl = "", ex = "", ownerId = "";
        public final List<String> members = new CopyOnWriteArrayList<>();
        /** In sequence order: the message of sequence n is at n - 1. */
        public final List<Message> messages = new ArrayList<>();
        /** Member -> the highest sequence it has read (CLIENT_ACK, or its own send). */
        public final Map<String, Long> read = new ConcurrentHashMap<>();

        public Chat(long chatId, int type) {
            this.chatId = chatId;
            this.type = type;
        }

        /** Stores the message under the chat's next sequence; a messageId already held is answered with its stored copy. */
        public synchronized Message add(Message m) {
            for (Message held : messages) {
                if (held.messageId == m.messageId) return held;
            }
            m.chatId = chatId;
            m.chatType = type;
            m.sequence = messages.size() + 1;
            m.timestamp = System.currentTimeMillis();
            messages.add(m);
            read.merge(m.fromOperatorNo, m.sequence, Math::max);
            return m;
        }

        public synchronized Message last() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }

        /** Messages from the others above the member's read position. */
        public synchronized int unread(String operatorNo) {
            long from = read.getOrDefault(operatorNo, 0L);
            int n = 0;
            for (int i = (int) from; i < messages.size(); i++) {
                if (!messages.get(i).fromOperatorNo.equals(operatorNo)) n++;
            }
            return n;
        }

        /** The messages with start <= sequence <= stop (0 or null: no bound), newest first. */
        public synchronized List<Message> range(Long start, Long stop) {
            List<Message> out = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message m = messages.get(i);
                if ((stop == null || stop == 0 || m.sequence <= stop) && (start == null || m.sequence >= start)) out.add(m);
            }
            return out;
        }

        /** The other member of a single chat. */
        public String peerOf(String operatorNo) {
            for (String m : members) {
                if (!m.equals(operatorNo)) return m;
            }
            return operatorNo;
        }
    }

    /**
     * An order as the order services answer it for its IM group (limi-order im-info, limi-shop
     * getImOrderInfo, limi-delivery rider info); whoever plays those services puts it here.
     */
    public static final class Order {
        public String orderNo, orderTime = "0";
        public String userOperatorNo, userName, userMobile, userHeadUrl, receiverName, receiverMobile;
        public String merchantNo, merchantNameZh, merchantNameEn, merchantNameKm, merchantMobile, merchantLogo;
        public List<String> storeOperators = new ArrayList<>();
        /** null while no rider has the order. */
        public String riderNo, riderName, riderHeadUrl, riderPhone;

        public Order(String orderNo) {
            this.orderNo = orderNo;
        }
    }

    /** chatId -> IM chat. Chat ids, group ids and message ids come from their own counters. */
    public final Map<Long, Chat> chats = new ConcurrentHashMap<>();
    public final AtomicLong nextChatId = new AtomicLong(1001), nextGroupId = new AtomicLong(700001), nextMessageId = new AtomicLong(1000000001L);
    /** A new chat under the next free chat id. */
    public Chat newChat(int type) {
        synchronized (chats) {
            long id;
            do {
                id = nextChatId.getAndIncrement();
            } while (chats.containsKey(id));
            Chat c = new Chat(id, type);
            chats.put(id, c);
            return c;
        }
    }

    /**
     * The chat of chatId; a single chat that the gateway has not made is made by its first send,
     * between the sender and toOperatorNo.
     */
    public Chat singleChat(long chatId, String from, String to) {
        synchronized (chats) {
            Chat c = chats.get(chatId);
            if (c == null && chatId != 0 && !to.isEmpty() && !to.equals(from)) {
                c = new Chat(chatId, 1);
                c.members.add(from);
                c.members.add(to);
                c.ownerId = from;
                chats.put(chatId, c);
            }
            return c;
        }
    }

    /** orderNo -> order. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Customer-service applies made for order groups, as "orderNo/type". */
    public final Map<String, Long> customerApplies = new ConcurrentHashMap<>();

    /** Business line (YUMNOW, GONOW) -> the quick replies offered in its chats (limi-im/chat/getByChat). */
    public final Map<String, List<String>> quickReplies = new ConcurrentHashMap<>();
    /** The call-center hotlines of the app's home-page config, in order: name -> number. */
    public final Map<String, String> callCenter = Collections.synchronizedMap(new LinkedHashMap<>());

    /** Access token -> operatorNo, issued by the gateway's logins, checked by the TCP side's AUTH. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** operatorNo -> the last location it reported over TCP (REPORT_LOCATION). */
    public final Map<String, ReportLocationRequest> locations = new ConcurrentHashMap<>();
    /** operatorNo -> the last driver-setting report (limi-go-now/app/driver/setting/update). */
    public final Map<String, JsonObject> driverSettings = new ConcurrentHashMap<>();

    /** A user of this IM, as the gateway's user lookup answers it (limi-im/c2c/friend/findByOperatorNo). */
    public static final class User {
        public String operatorNo, nickname = "", avatar = "", appId = "", mobile = "", userInfo = "";

        public User(String operatorNo) {
            this.operatorNo = operatorNo;
        }
    }

    /** operatorNo -> user. */
    public final Map<String, User> users = new ConcurrentHashMap<>();

    /** A voice call (limi-im/c2c/voiceCall/handle and hangup); state is the last action taken. */
    public static final class Call {
        public final String callId, fromOperatorNo, toOperatorNo, channelName;
        public final Long chatId;
        public final Integer chatType;
        public final long created = System.nanoTime();
        public volatile String state = "call";

        public Call(String callId, String fromOperatorNo, String toOperatorNo, String channelName, Long chatId, Integer chatType) {
            this.callId = callId;
            this.fromOperatorNo = fromOperatorNo;
            this.toOperatorNo = toOperatorNo;
            this.channelName = channelName;
            this.chatId = chatId;
            this.chatType = chatType;
        }
    }

    /** callId -> call. */
    public final Map<String, Call> calls = new ConcurrentHashMap<>();
}
