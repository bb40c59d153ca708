/*
 * Stand-in backend (see Backend): the gateway's IM endpoints (limi-im/*) and the order lookups
 * that order group chats are made from, with the quick replies (State.quickReplies) and call-center
 * hotlines (State.callCenter) that their screen offers. Chats and their messages are State.chats (messages come
 * in over TCP, ImTcp), users State.users, orders State.orders; every answer is computed from them.
 * A chat's unread count is per member: the messages from the others above the member's read
 * position (its CLIENT_ACK or its own last send). Chat ids, group ids and message ids are drawn
 * from separate ranges, so one is not taken for another.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GatewayIm {
    private final State state;

    GatewayIm(Gateway gateway, State state) {
        this.state = state;
        gateway.route("limi-im/id-server/generate/id", call -> state.nextMessageId.getAndIncrement());
        gateway.route("limi-im/chat/create", this::chatCreate);
        gateway.route("limi-im/chat/list", this::chatList);
        gateway.route("limi-im/c2c/friend/findByOperatorNo", this::findByOperatorNo);
        gateway.route("limi-im/c2c/fetch/offline/msg/sequence", call -> offline(call, ImTcp.CHAT_SINGLE));
        gateway.route("limi-im/c2g/fetch/offline/msg/sequence", call -> offline(call, ImTcp.CHAT_GROUP));
        gateway.route("limi-im/c2g/group/find", this::groupFind);
        gateway.route("limi-im/c2g/group/lastMessage", this::groupLastMessage);
        gateway.route("limi-im/c2g/group/member/page", this::groupMemberPage);
        gateway.route("limi-im/chat/queryByOrderNo", this::queryByOrderNo);
        gateway.route("limi-im/chat/createGroupChat", this::createGroupChat);
        gateway.route("limi-im/c2g/group/member/join", this::groupMemberJoin);
        gateway.route("limi-im/chat/customerApply/exist", this::customerApplyExist);
        gateway.route("limi-im/chat/customerApply/create", this::customerApplyCreate);
        gateway.route("limi-order/app/user/order/im-info", this::orderImInfo);
        gateway.route("limi-shop/order/getImOrderInfo", this::orderMerchantInfo);
        gateway.route("limi-delivery/app/rider-app/rider/info/by-order-no", this::orderRiderInfo);
        gateway.route("limi-im/chat/getByChat", this::quickReplies);
        gateway.route("app/mobile-app-composition/app/config/home-page/query", this::homePageConfig);
        Gateway.settingPairs("backend.quickReplies", (line, replies) -> state.quickReplies.put(line, List.of(replies.split("\\|"))));
        Gateway.settingPairs("backend.callCenter", (name, number) -> state.callCenter.put(name, number.trim()));
    }

    /** The quick replies of the chat's business line, for a member of the chat. */
    private Object quickReplies(Gateway.Call call) throws Exception {
        JsonObject body = call.json();
        Long chatId = num(body, "chatId");
        State.Chat chat = chatId == null ? null : state.chats.get(chatId);
        if (chat == null) throw new Gateway.Fail("404", "no such chat: " + chatId);
        member(chat, required(body, "operatorNo"));
        List<Object> beans = new ArrayList<>();
        for (String content : state.quickReplies.getOrDefault(required(body, "businessLine"), List.of())) {
            beans.add(Map.of("content", content));
        }
        return beans;
    }

    /** The app's home-page config: the call-center hotlines, in order. */
    private Object homePageConfig(Gateway.Call call) {
        List<Object> hotlines = new ArrayList<>();
        synchronized (state.callCenter) {
            state.callCenter.forEach((name, num) -> hotlines.add(Map.of("name", name, "num", num, "img", "")));
        }
        return Map.of("apollo", Map.of("callCenter", hotlines));
    }

    /** A single chat between operatorNo and peerOperatorNo, found or made; chatType 2: the group of id peerOperatorNo. */
    private Object chatCreate(Gateway.Call call) throws Exception {
        JsonObject body = call.json();
        String operatorNo = required(body, "operatorNo"), peer = required(body, "peerOperatorNo");
        Long type = num(body, "chatType");
        if (type != null && type == ImTcp.CHAT_GROUP) {
            State.Chat group = group(num(body, "peerOperatorNo"), null);
            member(group, operatorNo);
            return chatCreateBean(group, operatorNo);
        }
        if (operatorNo.equals(peer)) throw new Gateway.Fail("400", "a chat needs two operators");
        synchronized (state.chats) {
            for (State.Chat c : state.chats.values()) {
                if (c.type == ImTcp.CHAT_SINGLE && c.members.contains(operatorNo) && c.members.contains(peer)) {
                    return chatCreateBean(c, operatorNo);
                }
            }
            State.Chat c = state.newChat(ImTcp.CHAT_SINGLE);
            c.ex = text(body, "ex");
            c.ownerId = operatorNo;
            c.members.add(operatorNo);
            c.members.add(peer);
            return chatCreateBean(c, operatorNo);
        }
    }

    /** The operator's chats, the latest active first. */
    private Object chatList(Gateway.Call call) throws Exception {
        JsonObject body = call.json();
        String operatorNo = required(body, "operatorNo");
        List<State.Chat> mine = new ArrayList<>();
        for (State.Chat c : state.chats.values()) {
            if (c.members.contains(operatorNo)) mine.add(c);
        }
        mine.sort(Comparator.comparingLong(GatewayIm::activity).reversed().thenComparingLong(c -> -c.chatId));
        List<Object> beans = new ArrayList<>();
        for (State.Chat c : page(mine, body)) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("type", c.type);
            bean.put("peerId", peerId(c, operatorNo));
            bean.put("id", String.valueOf(c.chatId));
            bean.put("nickname", name(c, operatorNo));
            bean.put("avatar", avatar(c, operatorNo));
            bean.put("unReadCount", c.unread(operatorNo));
            bean.put("lastMessage", messageBean(c.last()));
            bean.put("ex", c.ex);
            bean.put("canReply", true);
            if (c.type == ImTcp.CHAT_GROUP) {
                List<Object> members = new ArrayList<>();
                for (String m : c.members) {
                    State.User u = state.users.get(m);
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("operatorNo", m);
                    info.put("nickname", u == null ? "" : u.nickname);
                    info.put("avatar", u == null ? "" : u.avatar);
                    info.put("personalNickname", u == null ? "" : u.nickname);
                    members.add(info);
                }
                bean.put("memberInfoList", members);
                State.Order order = orderOf(c);
                if (order != null) bean.put("receiverMobile", order.receiverMobile);
            }
            beans.add(bean);
        }
        return listData(beans, mine.size(), body);
    }

    private Object findByOperatorNo(Gateway.Call call) throws Exception {
        String operatorNo = query(call, "operatorNo");
        State.User user = operatorNo == null ? null : state.users.get(operatorNo);
        if (user == null) throw new Gateway.Fail("404", "no such user: " + operatorNo);
        return user;
    }

    /** A member's messages of a chat with startSequence <= sequence <= stopSequence, paged in the asked order. */
    private Object offline(Gateway.Call call, int chatType) throws Exception {
        JsonObject body = call.json();
        Long chatId = num(body, "chatId");
        State.Chat chat = chatId == null ? null : state.chats.get(chatId);
        if (chat == null || chat.type != chatType) throw new Gateway.Fail("404", "no such chat: " + chatId);
        member(chat, required(body, "operatorNo"));
        List<State.Message> found = chat.range(num(body, "startSequence"), num(body, "stopSequence"));
        JsonElement sort = body.get("sort");
        if (sort != null && sort.isJsonObject() && "ASC".equals(text(sort.getAsJsonObject(), "sequence"))) {
            found.sort(Comparator.comparingLong(m -> m.sequence));
        }
        List<Object> beans = new ArrayList<>();
        for (State.Message m : page(found, body)) beans.add(messageBean(m));
        return listData(beans, found.size(), body);
    }

    private Object groupFind(Gateway.Call call) throws Exception {
        State.Chat group = group(parse(query(call, "groupId")), null);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("name", group.name);
        bean.put("faceUrl", group.faceUrl);
        bean.put("ex", group.ex);
        return bean;
    }

    /** The group named by groupId or chatId: its last message and the caller's unread count. */
    private Object groupLastMessage(Gateway.Call call) throws Exception {
        JsonObject body = call.json();
        State.Chat group = group(num(body, "groupId"), num(body, "chatId"));
        String operatorNo = required(body, "operatorNo");
        member(group, operatorNo);
        Map<String, Object> bean = messageBean(group.last());
        if (bean == null) bean = new LinkedHashMap<>();
        bean.put("chatId", group.chatId);
        bean.put("chatType", group.type);
        bean.put("unReadCount", group.unread(operatorNo));
        bean.put("groupId", group.groupId);
        bean.put("canReply", true);
        return bean;
    }

    private Object groupMemberPage(Gateway.Call call) throws Exception {
        JsonObject body = call.json();
        State.Chat group = group(num(body, "groupId"), null);
        List<String> members = new ArrayList<>(group.members);
        List<Object> beans = new ArrayList<>();
        for (String m : page(members, body)) {
            State.User u = state.users.get(m);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("memberId", m);
            bean.put("groupId", String.valueOf(group.groupId));
            bean.put("operatorNo", m);
            bean.put("nickname", u == null ? "" : u.nickname);
            bean.put("avatar", u == null ? "" : u.avatar);
            bean.put("appId", u == null ? "" : u.appId);
            beans.add(bean);
        }
        return listData(beans, members.size(), body);
    }

    /** The group chat of an order and bizType (null when there is none yet). */
    private Object queryByOrderNo(Gateway.Call call) throws Exception {
        JsonObject body = call.json();
        State.Chat group = orderGroup(required(body, "orderNo"), required(body, "bizType"));
        return group == null ? null : groupBean(group);
    }

    /**
     * A group of operatorNo and memberIds named nickname, with avatar and ex; ex
     * {"bizType","orderNo","groupName"} binds it to an order, which then has only this group.
     */
    private Object createGroupChat(Gateway.Call call) throws Exception {
        JsonObject body = call.json();
        String operatorNo = required(body, "operatorNo");
        String ex = text(body, "ex");
        synchronized (state.chats) {
            JsonObject order = object(ex);
            if (order != null && order.has("orderNo")) {
                State.Chat held = orderGroup(text(order, "orderNo"), text(order, "bizType"));
                if (held != null) return groupBean(held);
            }
            State.Chat group = state.newChat(ImTcp.CHAT_GROUP);
            group.groupId = state.nextGroupId.getAndIncrement();
            group.name = text(body, "nickname");
            group.faceUrl = text(body, "avatar");
            group.ex = ex;
            group.ownerId = operatorNo;
            group.members.add(operatorNo);
            addMembers(group, body.get("memberIds"));
            return groupBean(group);
        }
    }

    private Object groupMemberJoin(Gateway.Call call) throws Exception {
        JsonObject body = call.json();
        addMembers(group(num(body, "groupId"), null), body.get("memberIds"));
        return "";
    }

    private Object customerApplyExist(Gateway.Call call) throws Exception {
        JsonObject body = call.json();
        return state.customerApplies.containsKey(required(body, "orderNo") + "/" + required(body, "type"));
    }

    /** Records the customer-service apply of an order's group chat (one per order and type). */
    private Object customerApplyCreate(Gateway.Call call) throws Exception {
        JsonObject body = call.json();
        Long chatId = num(body, "chatId");
        if (chatId == null || !state.chats.containsKey(chatId)) throw new Gateway.Fail("404", "no such chat: " + chatId);
        if (state.customerApplies.putIfAbsent(required(body, "orderNo") + "/" + required(body, "type"), chatId) != null) {
            throw new Gateway.Fail("409", "the order already has this apply");
        }
        return "";
    }

    private Object orderImInfo(Gateway.Call call) throws Exception {
        State.Order o = order(required(call.json(), "orderNo"));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("storeOperators", o.storeOperators);
        bean.put("storePhone", o.merchantMobile);
        bean.put("userNo", o.userOperatorNo);
        bean.put("userPhone", o.userMobile);
        bean.put("riderNo", o.riderNo);
        bean.put("riderPhone", o.riderPhone);
        bean.put("storeNo", o.merchantNo);
        bean.put("storeOperator", o.storeOperators.isEmpty() ? null : o.storeOperators.get(0));
        bean.put("storeNameZh", o.merchantNameZh);
        bean.put("storeNameEn", o.merchantNameEn);
        bean.put("storeNameKm", o.merchantNameKm);
        bean.put("storeLogo", o.merchantLogo);
        return bean;
    }

    private Object orderMerchantInfo(Gateway.Call call) throws Exception {
        State.Order o = order(required(call.json(), "aggregateOrderNo"));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("userOperatorNo", o.userOperatorNo);
        bean.put("userName", o.userName);
        bean.put("userMobile", o.userMobile);
        bean.put("headUrl", o.userHeadUrl);
        bean.put("merchantNo", o.merchantNo);
        bean.put("merchantName", o.merchantNameEn);
        bean.put("merchantMobile", o.merchantMobile);
        bean.put("receiverName", o.receiverName);
        bean.put("receiverMobile", o.receiverMobile);
        bean.put("orderTime", o.orderTime);
        return bean;
    }

    private Object orderRiderInfo(Gateway.Call call) throws Exception {
        State.Order o = order(required(call.json(), "orderNo"));
        if (o.riderNo == null) throw new Gateway.Fail("404", "no rider has order " + o.orderNo);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("riderNo", o.riderNo);
        bean.put("riderName", o.riderName);
        bean.put("riderHeadUrl", o.riderHeadUrl);
        bean.put("riderPhone", o.riderPhone);
        bean.put("storeName", o.merchantNameEn);
        bean.put("storePhone", o.merchantMobile);
        return bean;
    }

    private Map<String, Object> chatCreateBean(State.Chat c, String operatorNo) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("chatId", c.chatId);
        bean.put("chatType", String.valueOf(c.type));
        bean.put("operatorNo", peerId(c, operatorNo));
        bean.put("nickname", name(c, operatorNo));
        bean.put("avatar", avatar(c, operatorNo));
        bean.put("unReadCount", c.unread(operatorNo));
        bean.put("lastMessage", messageBean(c.last()));
        bean.put("ex", c.ex);
        bean.put("canReply", true);
        return bean;
    }

    private static Map<String, Object> groupBean(State.Chat group) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("chatId", group.chatId);
        bean.put("memberIds", new ArrayList<>(group.members));
        bean.put("peerId", String.valueOf(group.groupId));
        return bean;
    }

    private static Map<String, Object> messageBean(State.Message m) {
        if (m == null) return null;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("messageId", m.messageId);
        bean.put("fromOperatorNo", m.fromOperatorNo);
        bean.put("toOperatorNo", m.toOperatorNo);
        bean.put("chatId", m.chatId);
        bean.put("chatType", m.chatType);
        bean.put("content", m.content);
        bean.put("category", m.category);
        bean.put("sequence", m.sequence);
        bean.put("timestamp", m.timestamp);
        return bean;
    }

    /** The time of the chat's last message (0 without one: such chats follow, newest first). */
    private static long activity(State.Chat c) {
        State.Message last = c.last();
        return last == null ? 0 : last.timestamp;
    }

    private static String peerId(State.Chat c, String operatorNo) {
        return c.type == ImTcp.CHAT_GROUP ? String.valueOf(c.groupId) : c.peerOf(operatorNo);
    }

    private String name(State.Chat c, String operatorNo) {
        if (c.type == ImTcp.CHAT_GROUP) return c.name;
        State.User u = state.users.get(c.peerOf(operatorNo));
        return u == null ? "" : u.nickname;
    }

    private String avatar(State.Chat c, String operatorNo) {
        if (c.type == ImTcp.CHAT_GROUP) return c.faceUrl;
        State.User u = state.users.get(c.peerOf(operatorNo));
        return u == null ? "" : u.avatar;
    }

    /** The group chat named by groupId, or by chatId (both given: they must name the same group). */
    private State.Chat group(Long groupId, Long chatId) throws Gateway.Fail {
        for (State.Chat c : state.chats.values()) {
            if (c.type == ImTcp.CHAT_GROUP && (groupId == null || c.groupId == groupId) && (chatId == null || c.chatId == chatId)
                    && (groupId != null || chatId != null)) return c;
        }
        throw new Gateway.Fail("404", "no such group: groupId " + groupId + ", chatId " + chatId);
    }

    private State.Chat orderGroup(String orderNo, String bizType) {
        for (State.Chat c : state.chats.values()) {
            JsonObject ex = c.type == ImTcp.CHAT_GROUP ? object(c.ex) : null;
            if (ex != null && orderNo.equals(text(ex, "orderNo")) && bizType.equals(text(ex, "bizType"))) return c;
        }
        return null;
    }

    private State.Order orderOf(State.Chat c) {
        JsonObject ex = object(c.ex);
        return ex == null ? null : state.orders.get(text(ex, "orderNo"));
    }

    private State.Order order(String orderNo) throws Gateway.Fail {
        State.Order o = state.orders.get(orderNo);
        if (o == null) throw new Gateway.Fail("404", "no such order: " + orderNo);
        return o;
    }

    private static void member(State.Chat c, String operatorNo) throws Gateway.Fail {
        if (!c.members.contains(operatorNo)) throw new Gateway.Fail("403", operatorNo + " is not a member of chat " + c.chatId);
    }

    private static void addMembers(State.Chat group, JsonElement ids) {
        if (ids == null || !ids.isJsonArray()) return;
        for (JsonElement id : ids.getAsJsonArray()) {
            if (!group.members.contains(id.getAsString())) group.members.add(id.getAsString());
        }
    }

    /** The page current (from 1) of pageSize items. */
    private static <T> List<T> page(List<T> all, JsonObject body) throws Gateway.Fail {
        Long current = num(body, "current"), size = num(body, "pageSize");
        if (current == null || size == null || current < 1 || size < 1) throw new Gateway.Fail("400", "current and pageSize must be positive");
        int from = (int) Math.min(all.size(), (current - 1) * size);
        return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), from + size)));
    }

    private static Map<String, Object> listData(List<Object> list, int total, JsonObject body) {
        long current = num(body, "current"), size = num(body, "pageSize");
        long pages = (total + size - 1) / size;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageNum", current);
        data.put("pageSize", size);
        data.put("size", list.size());
        data.put("total", total);
        data.put("pages", pages);
        data.put("hasNextPage", current < pages);
        data.put("list", list);
        return data;
    }

    private static JsonObject object(String json) {
        try {
            JsonElement e = json == null || json.isEmpty() ? null : JsonParser.parseString(json);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String required(JsonObject o, String key) throws Gateway.Fail {
        String s = text(o, key);
        if (s.isEmpty()) throw new Gateway.Fail("400", key + " is required");
        return s;
    }

    /** A number sent as a number or as text; null when absent or empty. */
    private static Long num(JsonObject o, String key) {
        return parse(text(o, key));
    }

    private static Long parse(String s) {
        try {
            return s == null || s.isEmpty() ? null : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String query(Gateway.Call call, String name) {
        if (call.query == null) return null;
        for (String pair : call.query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && pair.substring(0, i).equals(name)) return URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
        }
        return null;
    }
}
