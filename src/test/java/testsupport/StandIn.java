/*
 * Starts and stops the stub server on the host that ServerConfig gives, and keeps it in a static
 * field so that apiDown and apiBack can stop and restart its HTTP side alone. start must run
 * before the other methods, or server is null. await runs due main-looper tasks in 20 ms steps and
 * checks the condition after each step. It fails the test with an AssertionError after ten
 * seconds.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvalio.community.api.ServerConfig;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/** The stand-in server on the host that ServerConfig names (127.0.0.1 in tests), and waiting on the main looper. */
public class StandIn {
    public static StubServer server;

    public static StubServer start() throws Exception {
        server = new StubServer().start(ServerConfig.getInstance().getHost());
        return server;
    }

    public static void stop() {
        server.stop();
    }

    /** The HTTP API goes down, as when the network drops, while the IM side stays. */
    public static void apiDown() {
        server.http.stop();
    }

    public static void apiBack() throws Exception {
        // Binds again to the same API and upload ports, so the app finds the API where it already
        // points.
        server.http.start(java.net.InetAddress.getByName(ServerConfig.getInstance().getHost()), StubServer.API_PORT, StubServer.UPLOAD_PORT);
    }

    /** Runs the main looper, its clock keeping pace with real time, until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
