/*
 * Stand-in for the app's servers, which cannot be had here: one process, one store (Store), serving the IM side
 * (ImServer) and the HTTP side (HttpApiServer) on the ports the client uses. Run it with its main, or start it in-process from a test.
 */
package stub.server;

import java.io.IOException;
import java.net.InetAddress;

public class StubServer {
    public static final int IM_PORT = 5510;
    public static final int FILE_PORT = 5513;
    public static final int AVATAR_PORT = 5590;
    public static final int API_PORT = 9111;
    public static final int UPLOAD_PORT = 9112;

    public final Store store = new Store();
    private final ImServer im = new ImServer(store);
    private final HttpApiServer http = new HttpApiServer(store);

    public StubServer start(String host) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        im.start(address, IM_PORT, FILE_PORT, AVATAR_PORT);
        http.start(address, API_PORT, UPLOAD_PORT);
        return this;
    }

    public void stop() {
        im.stop();
        http.stop();
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        new StubServer().start(host);
        System.out.println("stand-in server listening on " + host);
        Thread.currentThread().join();
    }
}
