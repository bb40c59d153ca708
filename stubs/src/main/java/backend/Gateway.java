/* Stand-in backend (see Backend): the HTTP gateway under /gateway_web/. */
package backend;

public final class Gateway {
    private final State state;

    Gateway(State state) {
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
