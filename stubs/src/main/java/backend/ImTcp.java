/*
 * Stand-in backend (see Backend): the IM frames of the TCP side.
 * SINGLE_CHAT (9) and GROUP_CHAT (8) sends are stored in their chat under its next sequence,
 * answered to the sender with a MessageSendResponse and pushed to the other members as
 * ImMessagePush when connected (the others find it through the gateway: the chat list's unread
 * count and last message, and the offline fetch by sequence, as the app's gap-fill asks for it);
 * CLIENT_ACK frames of the same bizTypes move the member's read position; VOICE_CALL (12) pushes
 * are relayed to their toOperatorNo when it is connected. Chats live in State.chats, made by the gateway (GatewayIm) or,
 * a single chat the gateway has not made, by its first send.
 */
package backend;

import com.chaos.keep.alive.common.protobuf.C2cMessageAckRequest;
import com.chaos.keep.alive.common.protobuf.C2cMessageSendRequest;
import com.chaos.keep.alive.common.protobuf.C2gMessageAckRequest;
import com.chaos.keep.alive.common.protobuf.C2gMessageSendRequest;
import com.chaos.keep.alive.common.protobuf.Command;
import com.chaos.keep.alive.common.protobuf.ImMessagePush;
import com.chaos.keep.alive.common.protobuf.MessageSendResponse;
import com.chaos.keep.alive.common.protobuf.VoiceCallMessagePush;

final class ImTcp {
    static final int VOICE_CALL = 12;
    static final int CHAT_SINGLE = 1, CHAT_GROUP = 2;

    private final TcpSide tcp;
    private final State state;

    ImTcp(TcpSide tcp, State state) {
        this.tcp = tcp;
        this.state = state;
        tcp.handle(TcpSide.SINGLE_CHAT, this::chat);
        tcp.handle(TcpSide.GROUP_CHAT, this::chat);
        tcp.handle(VOICE_CALL, this::voiceCall);
    }

    private void chat(TcpSide.Conn conn, Command command) throws Exception {
        boolean group = command.getBizType() == TcpSide.GROUP_CHAT;
        if (command.getMessageType() == TcpSide.CLIENT_ACK) {
            long chatId, sequence;
            if (group) {
                C2gMessageAckRequest ack = C2gMessageAckRequest.parseFrom(command.getBody());
                chatId = ack.getChatId();
                sequence = ack.getSequence();
            } else {
                C2cMessageAckRequest ack = C2cMessageAckRequest.parseFrom(command.getBody());
                chatId = ack.getChatId();
                sequence = ack.getSequence();
            }
            State.Chat chat = state.chats.get(chatId);
            if (chat != null && chat.members.contains(conn.operatorNo)) {
                State.Message last = chat.last();
                chat.read.merge(conn.operatorNo, Math.min(sequence, last == null ? 0 : last.sequence), Math::max);
            }
            return;
        }
        if (command.getMessageType() != TcpSide.APP_SEND) return;
        State.Message m = new State.Message();
        if (group) {
            C2gMessageSendRequest r = C2gMessageSendRequest.parseFrom(command.getBody());
            m.messageId = r.getMessageId();
            m.chatId = r.getChatId();
            m.content = r.getContent();
            m.category = r.getCategory();
            m.skipPush = r.getSkipPush();
        } else {
            C2cMessageSendRequest r = C2cMessageSendRequest.parseFrom(command.getBody());
            m.messageId = r.getMessageId();
            m.chatId = r.getChatId();
            m.content = r.getContent();
            m.category = r.getCategory();
            m.skipPush = r.getSkipPush();
            m.toOperatorNo = r.getToOperatorNo();
        }
        m.fromOperatorNo = conn.operatorNo;
        State.Chat chat = group ? state.chats.get(m.chatId) : state.singleChat(m.chatId, conn.operatorNo, m.toOperatorNo);
        // a send to a chat that is not the sender's, or of the other chat type, gets no answer:
        // the client's ack timeout marks it failed
        if (chat == null || chat.type != (group ? CHAT_GROUP : CHAT_SINGLE) || !chat.members.contains(conn.operatorNo)) {
            System.out.println("tcp: " + conn.operatorNo + " sent to chat " + m.chatId + ", not one of its chats");
            return;
        }
        if (!group) m.toOperatorNo = chat.peerOf(conn.operatorNo);
        State.Message stored = chat.add(m);
        MessageSendResponse response = MessageSendResponse.newBuilder().setMessageId(stored.messageId)
                .setChatType(stored.chatType).setFromOperatorNo(stored.fromOperatorNo).setToOperatorNo(stored.toOperatorNo)
                .setSequence(stored.sequence).setTimestamp(stored.timestamp).setChatId(stored.chatId).build();
        conn.send(TcpSide.frame(TcpSide.SERVER_ACK, command.getBizType(), conn.operatorNo).setBody(response.toByteString()).build());
        if (stored != m) return; // a resend of a stored message: acked again, not pushed again
        ImMessagePush push = ImMessagePush.newBuilder().setMessageId(stored.messageId).setChatId(stored.chatId)
                .setContent(stored.content).setFromOperatorNo(stored.fromOperatorNo).setToOperatorNo(stored.toOperatorNo)
                .setCategory(stored.category).setChatType(stored.chatType).setSequence(stored.sequence)
                .setSkipPush(stored.skipPush).build();
        for (String member : chat.members) {
            if (member.equals(conn.operatorNo)) continue;
            tcp.send(member, TcpSide.frame(TcpSide.SERVER_PUSH, command.getBizType(), member)
                    .setTimestamp(stored.timestamp).setBody(push.toByteString()).build());
        }
    }

    /** Relays a VoiceCallMessagePush to its toOperatorNo, when connected (a call is not kept for later). */
    private void voiceCall(TcpSide.Conn conn, Command command) throws Exception {
        VoiceCallMessagePush push = VoiceCallMessagePush.parseFrom(command.getBody());
        if (!push.getFromOperatorNo().equals(conn.operatorNo)) return;
        relayVoiceCall(push);
    }

    /** Pushes a VOICE_CALL frame to the call's toOperatorNo; false when it is not connected. */
    boolean relayVoiceCall(VoiceCallMessagePush push) {
        if (push.getTimestamp() == 0) push = push.toBuilder().setTimestamp(System.currentTimeMillis()).build();
        return tcp.send(push.getToOperatorNo(), TcpSide.frame(TcpSide.SERVER_PUSH, VOICE_CALL, push.getToOperatorNo())
                .setBody(push.toByteString()).build());
    }
}
