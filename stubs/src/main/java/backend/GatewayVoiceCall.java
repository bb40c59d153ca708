/*
 * Stand-in backend (see Backend): the gateway's voice-call endpoints. Calls live in
 * State.calls, users in State.users; every answer is computed from them.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.UUID;

final class GatewayVoiceCall {
    private GatewayVoiceCall() {
    }

    static void register(Gateway gateway, State state) {
        // true when every member is a user of this IM (new call protocol), else false (old one)
        gateway.route("limi-im/chat/version/isQuaneRaIM", call -> {
            JsonElement members = call.json().get("memberList");
            if (members == null || !members.isJsonArray() || members.getAsJsonArray().isEmpty()) {
                throw new Gateway.Fail("400", "memberList is required");
            }
            for (JsonElement m : members.getAsJsonArray()) {
                if (!state.users.containsKey(m.getAsString())) return false;
            }
            return true;
        });
        // call: a new call (its callId is returned); answer / reject / cancel / timeout: the next
        // step of a ringing call, named by callId or else by its channel
        gateway.route("limi-im/c2c/voiceCall/handle", call -> {
            JsonObject body = call.json();
            String action = str(body, "action");
            if ("call".equals(action)) {
                String from = str(body, "fromOperatorNo"), to = str(body, "toOperatorNo"), channel = str(body, "channelName");
                if (from == null || to == null || channel == null) {
                    throw new Gateway.Fail("400", "fromOperatorNo, toOperatorNo and channelName are required");
                }
                State.Call c = new State.Call(UUID.randomUUID().toString(), from, to, channel,
                        body.has("chatId") ? body.get("chatId").getAsLong() : null,
                        body.has("chatType") ? body.get("chatType").getAsInt() : null);
                state.calls.put(c.callId, c);
                return Collections.singletonMap("callId", c.callId);
            }
            if (!"answer".equals(action) && !"reject".equals(action) && !"cancel".equals(action) && !"timeout".equals(action)) {
                throw new Gateway.Fail("400", "unknown action: " + action);
            }
            State.Call c = find(state, body);
            synchronized (c) {
                if (!"call".equals(c.state)) throw new Gateway.Fail("400", "call " + c.callId + " is already " + c.state);
                c.state = action;
            }
            return Collections.singletonMap("callId", c.callId);
        });
        gateway.route("limi-im/c2c/voiceCall/hangup", call -> {
            State.Call c = find(state, call.json());
            synchronized (c) {
                if (!"call".equals(c.state) && !"answer".equals(c.state)) {
                    throw new Gateway.Fail("400", "call " + c.callId + " is already " + c.state);
                }
                c.state = "hangup";
            }
            return null;
        });
    }

    /** The call named by callId, else the latest unended one on channelName. */
    private static State.Call find(State state, JsonObject body) throws Gateway.Fail {
        String callId = str(body, "callId");
        if (callId != null) {
            State.Call c = state.calls.get(callId);
            if (c == null) throw new Gateway.Fail("404", "no such call: " + callId);
            return c;
        }
        String channel = str(body, "channelName");
        State.Call found = null;
        for (State.Call c : state.calls.values()) {
            if (c.channelName.equals(channel) && ("call".equals(c.state) || "answer".equals(c.state))
                    && (found == null || c.created > found.created)) found = c;
        }
        if (found == null) throw new Gateway.Fail("404", "no call on channel: " + channel);
        return found;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
