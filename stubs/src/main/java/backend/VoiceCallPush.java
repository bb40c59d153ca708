/*
 * Stand-in backend (see Backend): each step of a voice call taken by limi-im/c2c/voiceCall/handle
 * (call, answer, reject, cancel, timeout) is pushed to the other party over TCP as a VOICE_CALL
 * (12) frame with a VoiceCallMessagePush body, as the IM server tells the callee of a call.
 */
package backend;

import com.chaos.keep.alive.common.protobuf.VoiceCallMessagePush;
import com.google.gson.JsonObject;
import java.util.Map;

final class VoiceCallPush {
    static final int VOICE_CALL = 12;

    private VoiceCallPush() {
    }

    /** Registered after the voice-call endpoints, whose answers it passes on. */
    static void register(Gateway gateway, TcpSide tcp, State state) {
        Gateway.Route handle = gateway.route("limi-im/c2c/voiceCall/handle");
        if (handle == null) return;
        gateway.route("limi-im/c2c/voiceCall/handle", call -> {
            Object answer = handle.handle(call);
            JsonObject body = call.json();
            State.Call c = state.calls.get(String.valueOf(((Map<?, ?>) answer).get("callId")));
            String from = body.get("fromOperatorNo").getAsString(), to = body.get("toOperatorNo").getAsString();
            VoiceCallMessagePush.Builder push = VoiceCallMessagePush.newBuilder().setAction(body.get("action").getAsString())
                    .setCallId(c.callId).setFromOperatorNo(from).setToOperatorNo(to).setChannelName(c.channelName)
                    .setTimestamp(System.currentTimeMillis());
            if (c.chatId != null) push.setChatId(c.chatId);
            if (c.chatType != null) push.setChatType(c.chatType);
            tcp.send(to, TcpSide.frame(TcpSide.SERVER_PUSH, VOICE_CALL, to).setBody(push.build().toByteString()).build());
            return answer;
        });
    }
}
