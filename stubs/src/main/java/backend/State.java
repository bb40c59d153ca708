/* Stand-in backend (see Backend): the in-memory state that the gateway and the TCP side share. */
package backend;

import com.chaos.keep.alive.common.protobuf.ImMessagePush;
import com.chaos.keep.alive.common.protobuf.ReportLocationRequest;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class State {
    /** Access token -> operatorNo, issued by the gateway's logins, checked by the TCP side's AUTH. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** operatorNo -> the last location it reported over TCP (REPORT_LOCATION). */
    public final Map<String, ReportLocationRequest> locations = new ConcurrentHashMap<>();
    /** operatorNo -> the last driver-setting report (limi-go-now/app/driver/setting/update). */
    public final Map<String, JsonObject> driverSettings = new ConcurrentHashMap<>();
    /** chatId -> its chat messages in sequence order (sequence n at index n - 1), as the TCP side took them. */
    public final Map<Long, List<ChatMessage>> messages = new ConcurrentHashMap<>();
    /** chatId -> the operatorNos its messages go to (a single chat's two parties, a group's members). */
    public final Map<Long, Set<String>> members = new ConcurrentHashMap<>();
    /** "chatId:operatorNo" -> the highest sequence that operator acked as read (CLIENT_ACK). */
    public final Map<String, Long> readSequence = new ConcurrentHashMap<>();

    /** A stored chat message: the push that its members get, and the server time it was taken at. */
    public static final class ChatMessage {
        public final ImMessagePush push;
        public final long timestamp;

        ChatMessage(ImMessagePush push, long timestamp) {
            this.push = push;
            this.timestamp = timestamp;
        }
    }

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
