/*
 * Stand-in for the app's servers, which cannot be had here: one process, one store (Store), serving the IM side
 * (ImServer) and the HTTP side (HttpApiServer) on the ports the client uses. Run it with its main, which loads
 * seed.json, or start it in-process from a test.
 */
package stub.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class StubServer {
    public static final int IM_PORT = 5510;
    public static final int FILE_PORT = 5513;
    public static final int AVATAR_PORT = 5590;
    public static final int API_PORT = 9111;
    public static final int UPLOAD_PORT = 9112;

    public final Store store = new Store();
    private final ImServer im = new ImServer(store);
    public final HttpApiServer http = new HttpApiServer(store);

    public StubServer start(String host) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        im.start(address, IM_PORT, FILE_PORT, AVATAR_PORT);
        http.start(address, API_PORT, UPLOAD_PORT);
        return this;
    }

    /**
     * Fills the store from a seed file (stubs/server/seed.json): news, hot community news and function menus, and the
     * pages that their links name, which the upload port serves under /files/.
     */
    public StubServer seed(File file) throws IOException {
        Seed seed = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Seed.class);
        synchronized (store) {
            for (Map.Entry<String, String> page : seed.pages.entrySet()) {
                store.files.put(page.getKey(), page.getValue().getBytes(StandardCharsets.UTF_8));
            }
            for (Map<String, Object> news : seed.news) {
                news.put("id", store.nextId());
                store.news.add(news);
            }
            for (Map<String, Object> hot : seed.hot) {
                hot.put("id", store.nextId());
                hot.put("link", http.fileUrl((String) hot.get("link")));
                store.richNews.add(hot);
            }
            for (Map<String, Object> menu : seed.menus) {
                menu.put("id", store.nextId());
                menu.put("url", http.fileUrl((String) menu.get("url")));
                store.menuCatalog.add(menu);
            }
        }
        return this;
    }

    private static class Seed {
        Map<String, String> pages;
        List<Map<String, Object>> news;
        List<Map<String, Object>> hot;
        List<Map<String, Object>> menus;
    }

    public void stop() {
        im.stop();
        http.stop();
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        new StubServer().start(host).seed(new File("stubs/server/seed.json"));
        System.out.println("stand-in server listening on " + host);
        Thread.currentThread().join();
    }
}
