/*
 * Stand-in for the app's backend, which can't be had here: one program that serves both the
 * HTTP gateway (…/gateway_web/<path>, JSON envelope {"rspCd","rspInf","data"}) and the
 * IM / keep-alive TCP server (varint-length-delimited protobuf Command frames), on loopback
 * ports, with in-memory state shared between the two (State). Every answer is computed from
 * what it was sent and what it holds.
 *
 * Run: java backend.Backend [tcpPort] [httpPort]   (0 = a free port; the bound ports are printed)
 */
package backend;

public final class Backend {
    public final State state = new State();
    public final TcpSide tcp = new TcpSide(state);
    public final Gateway gateway = new Gateway(state);
    final ImTcp imTcp = new ImTcp(tcp, state);
    private final GatewayIm im = new GatewayIm(gateway, state);
    private final GatewayAccount account = new GatewayAccount(gateway, state);

    public Backend() {
        GatewayDriverSetting.register(gateway, state);
        GatewayVoiceCall.register(gateway, state);
        VoiceCallPush.register(gateway, tcp, state);
    }

    /** Starts both sides; a port of 0 takes a free one (see {@link TcpSide#port()}, {@link Gateway#port()}). */
    public Backend start(int tcpPort, int httpPort) throws Exception {
        tcp.start(tcpPort);
        gateway.start(httpPort);
        return this;
    }

    public void stop() {
        tcp.stop();
        gateway.stop();
    }

    public static void main(String[] args) throws Exception {
        int tcpPort = args.length > 0 ? Integer.parseInt(args[0]) : 30888;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        Backend b = new Backend().start(tcpPort, httpPort);
        System.out.println("backend: tcp 127.0.0.1:" + b.tcp.port() + ", gateway http://127.0.0.1:" + b.gateway.port() + "/gateway_web/");
    }
}
