/*
 * Stand-in backend (see Backend): the gateway endpoints of the IM messages (issue 8) — message ids
 * and the offline fetch of a chat's messages by sequence, read from the messages that the TCP side
 * took (State.messages).
 */
package backend;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class GatewayIm {
    private final State state;
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    GatewayIm(Gateway gateway, State state) {
        this.state = state;
        gateway.route("limi-im/id-server/generate/id", call -> ids.incrementAndGet());
        gateway.route("limi-im/c2c/fetch/offline/msg/sequence", this::offline);
        gateway.route("limi-im/c2g/fetch/offline/msg/sequence", this::offline);
    }

    /**
     * The chat's messages with startSequence <= sequence <= stopSequence (either bound may be
     * left out), ordered by sort.sequence (ASC or DESC), one page of pageSize from page current.
     */
    private Object offline(Gateway.Call call) {
        JsonObject body = call.json();
        long chatId = body.get("chatId").getAsLong();
        long start = body.has("startSequence") ? body.get("startSequence").getAsLong() : 0;
        long stop = body.has("stopSequence") ? body.get("stopSequence").getAsLong() : Long.MAX_VALUE;
        int current = body.has("current") ? body.get("current").getAsInt() : 1;
        int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 20;
        boolean desc = body.has("sort") && "DESC".equals(body.getAsJsonObject("sort").get("sequence").getAsString());
        List<Map<String, Object>> found = new ArrayList<>();
        List<State.ChatMessage> chat = state.messages.getOrDefault(chatId, new ArrayList<>());
        synchronized (chat) {
            for (State.ChatMessage m : chat) {
                if (m.push.getSequence() < start || m.push.getSequence() > stop) continue;
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("messageId", m.push.getMessageId());
                bean.put("fromOperatorNo", m.push.getFromOperatorNo());
                bean.put("toOperatorNo", m.push.getToOperatorNo());
                bean.put("chatId", m.push.getChatId());
                bean.put("chatType", m.push.getChatType());
                bean.put("content", m.push.getContent());
                bean.put("category", m.push.getCategory());
                bean.put("sequence", m.push.getSequence());
                bean.put("timestamp", m.timestamp);
                found.add(desc ? 0 : found.size(), bean);
            }
        }
        int from = Math.min(found.size(), (Math.max(current, 1) - 1) * pageSize);
        List<Map<String, Object>> page = found.subList(from, Math.min(found.size(), from + pageSize));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageNum", current);
        data.put("pageSize", pageSize);
        data.put("size", page.size());
        data.put("total", found.size());
        data.put("pages", (found.size() + pageSize - 1) / pageSize);
        data.put("hasNextPage", from + page.size() < found.size());
        data.put("list", new ArrayList<>(page));
        return data;
    }
}
