/*
 * Stand-in backend (see Backend): the IM / keep-alive TCP server. Frames in both directions are
 * one protobuf Command each, varint-length-delimited. A connection is bound to its operatorNo by
 * an AUTH frame whose token State.tokens holds for that operator; frames before that are dropped.
 * Handlers are registered per bizType (AUTH, HEARTBEAT and REPORT_LOCATION here, the IM frames
 * in ImTcp); push() and send() reach a connected operator. An operator that passes AUTH is a user
 * of the IM (State.users).
 */
package backend;

import com.chaos.keep.alive.common.protobuf.Command;
import com.chaos.keep.alive.common.protobuf.MessagePush;
import com.chaos.keep.alive.common.protobuf.OnlineRequest;
import com.chaos.keep.alive.common.protobuf.ReportLocationRequest;
import com.chaos.keep.alive.common.protobuf.Result;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class TcpSide {
    public static final int APP_SEND = 1, SERVER_PUSH = 2, CLIENT_ACK = 3, SERVER_ACK = 4;
    public static final int HEARTBEAT = 2, AUTH = 3, REPORT_LOCATION = 5, GROUP_CHAT = 8, SINGLE_CHAT = 9;

    /** Handles one frame of its bizType from an authenticated connection (AUTH: from any). */
    public interface Handler {
        void handle(Conn conn, Command command) throws Exception;
    }

    /** One client connection. */
    public final class Conn {
        private final Socket socket;
        private final OutputStream out;
        /** Set by a good AUTH frame. */
        public volatile String operatorNo;
        public final AtomicInteger heartbeats = new AtomicInteger();

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public synchronized void send(Command command) throws IOException {
            command.writeDelimitedTo(out);
            out.flush();
        }

        /** Drops the connection, as a server restart or a network loss would. */
        public void close() {
            try { socket.close(); } catch (IOException ignored) { }
            if (operatorNo != null) online.remove(operatorNo, this);
        }
    }

    private final State state;
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Conn> online = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private ServerSocket server;

    TcpSide(State state) {
        this.state = state;
        handle(AUTH, this::auth);
        handle(HEARTBEAT, (conn, command) -> conn.heartbeats.incrementAndGet());
        handle(REPORT_LOCATION, (conn, command) -> state.locations.put(conn.operatorNo, ReportLocationRequest.parseFrom(command.getBody())));
    }

    public void handle(int bizType, Handler handler) {
        handlers.put(bizType, handler);
    }

    /** The handler of a bizType, so that a run can wrap it and put it back. */
    public Handler handler(int bizType) {
        return handlers.get(bizType);
    }

    public void start(int port) throws Exception {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        });
    }

    public int port() {
        return server == null ? 0 : server.getLocalPort();
    }

    public void stop() {
        try { if (server != null) server.close(); } catch (IOException ignored) { }
        online.values().forEach(Conn::close);
        pool.shutdownNow();
    }

    /** The authenticated connection of an operator, or null. */
    public Conn online(String operatorNo) {
        return online.get(operatorNo);
    }

    /** Sends a frame to a connected operator; false when it is not connected. */
    public boolean send(String operatorNo, Command command) {
        Conn conn = online.get(operatorNo);
        if (conn == null) return false;
        try {
            conn.send(command);
            return true;
        } catch (IOException e) {
            conn.close();
            return false;
        }
    }

    /** Pushes a MessagePush{content} under bizType (> 3, e.g. 7 ORDER_STATUS_CHANGE) to a connected operator. */
    public boolean push(String operatorNo, int bizType, String content) {
        return send(operatorNo, frame(SERVER_PUSH, bizType, operatorNo).setBody(MessagePush.newBuilder().setContent(content).build().toByteString()).build());
    }

    public static Command.Builder frame(int messageType, int bizType, String operatorNo) {
        return Command.newBuilder().setMessageType(messageType).setBizType(bizType)
                .setTimestamp(System.currentTimeMillis()).setOperatorNo(operatorNo == null ? "" : operatorNo);
    }

    private void serve(Socket socket) {
        Conn conn = null;
        try (Socket s = socket) {
            conn = new Conn(s);
            InputStream in = s.getInputStream();
            Command command;
            while ((command = Command.parseDelimitedFrom(in)) != null) {
                System.out.println("tcp: " + (conn.operatorNo == null ? "?" : conn.operatorNo) + " bizType=" + command.getBizType());
                Handler handler = handlers.get(command.getBizType());
                if (handler == null || (conn.operatorNo == null && command.getBizType() != AUTH)) continue;
                handler.handle(conn, command);
            }
        } catch (Exception e) {
            if (!socket.isClosed()) e.printStackTrace();
        } finally {
            if (conn != null) conn.close();
        }
    }

    private void auth(Conn conn, Command command) throws IOException {
        OnlineRequest request = OnlineRequest.parseFrom(command.getBody());
        boolean ok = command.getOperatorNo().equals(state.tokens.get(request.getToken()));
        Result result = Result.newBuilder().setSuccess(ok).setErrorCode(ok ? "" : "401")
                .setErrorMessage(ok ? "" : "invalid token").build();
        conn.send(frame(SERVER_ACK, AUTH, command.getOperatorNo()).setBody(result.toByteString()).build());
        if (!ok) {
            conn.close();
            return;
        }
        conn.operatorNo = command.getOperatorNo();
        State.User user = state.users.computeIfAbsent(conn.operatorNo, State.User::new);
        if (!command.getAppId().isEmpty()) user.appId = command.getAppId();
        Conn old = online.put(conn.operatorNo, conn);
        if (old != null && old != conn) old.close();
    }
}
