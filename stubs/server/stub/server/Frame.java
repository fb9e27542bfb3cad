/*
 * Part of the stand-in server (see Store): one frame of the IM protocol as the client speaks it,
 * "COMMAND params\nName:Value\n...\n\n" and Content-Length bytes of body.
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Frame {
    public String command = "";
    public final List<String> params = new ArrayList<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    public byte[] body = new byte[0];

    public Frame() {
    }

    public Frame(String command, String... params) {
        this.command = command;
        for (String p : params) {
            this.params.add(p);
        }
    }

    public Frame header(String name, String value) {
        headers.put(name, value == null ? "" : value);
        return this;
    }

    public String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return "";
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public Frame body(String text) {
        body = text.getBytes(StandardCharsets.UTF_8);
        return this;
    }

    /** The frame as text: headers, then Content-Length and the body where there is one. */
    public byte[] toBytes() {
        StringBuilder sb = new StringBuilder(command);
        for (String p : params) {
            sb.append(' ').append(p);
        }
        sb.append('\n');
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (!e.getKey().equalsIgnoreCase("Content-Length")) {
                sb.append(e.getKey()).append(':').append(e.getValue()).append('\n');
            }
        }
        if (body.length > 0) {
            sb.append("Content-Length:").append(body.length).append('\n');
        }
        sb.append('\n');
        byte[] head = sb.toString().getBytes(StandardCharsets.UTF_8);
        byte[] all = new byte[head.length + body.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(body, 0, all, head.length, body.length);
        return all;
    }

    /** Reads one frame; null at the end of the stream. */
    public static Frame read(InputStream in) throws IOException {
        String line;
        do {
            line = readLine(in);
            if (line == null) {
                return null;
            }
        } while (line.isEmpty());
        Frame frame = new Frame();
        String[] parts = line.trim().split(" ");
        frame.command = parts[0];
        for (int i = 1; i < parts.length; i++) {
            if (!parts[i].isEmpty()) {
                frame.params.add(parts[i]);
            }
        }
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                frame.headers.put(line.substring(0, colon), line.substring(colon + 1).trim());
            }
        }
        String length = frame.header("Content-Length");
        if (!length.isEmpty()) {
            int n = Integer.parseInt(length);
            byte[] body = new byte[n];
            int read = 0;
            while (read < n) {
                int r = in.read(body, read, n - read);
                if (r < 0) {
                    throw new IOException("stream ended inside a body");
                }
                read += r;
            }
            frame.body = body;
        }
        return frame;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
