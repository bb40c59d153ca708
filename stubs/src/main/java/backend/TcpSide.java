/* Stand-in backend (see Backend): the IM / keep-alive TCP server. */
package backend;

public final class TcpSide {
    private final State state;

    TcpSide(State state) {
        this.state = state;
    }

    public void start(int port) throws Exception {
    }

    public int port() {
        return 0;
    }

    public void stop() {
    }
}
