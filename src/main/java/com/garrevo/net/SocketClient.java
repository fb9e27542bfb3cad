/*
 * Wraps a java.net.Socket for ClientSession: setAddress stores the target, connect opens it and
 * caches its streams, send writes bytes, receive reads what is already buffered, and close shuts
 * it down and nulls the fields. connect and send never throw; they return false. On failure
 * connect also sets the owning session's state to connect-failed, which ClientSession reads to
 * decide its next step.
 */
package com.garrevo.net;

import com.garrevo.core.QDService;
import com.selrivex.devkit.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SocketClient {

    public Socket socket = null;
    public ClientSession session = null;
    public OutputStream output = null;
    public InputStream input = null;
    public String host;
    public int port;

    /**
     * All three failure kinds are handled alike: the message is logged, the session is marked
     * connect-failed and false is returned. socket keeps the unconnected Socket, but output stays
     * null, so send returns false.
     */
    public boolean connect() {
        try {
            this.socket = new Socket();
            InetSocketAddress remoteAddr = new InetSocketAddress(this.host, this.port);
            // Blocking reads throw SocketTimeoutException after 10000 ms without data, and the
            // connect attempt itself gives up after 30000 ms.
            this.socket.setSoTimeout(10000);
            this.socket.connect(remoteAddr, 30000);
            this.output = this.socket.getOutputStream();
            this.input = this.socket.getInputStream();
            return true;
        }
        catch (UnknownHostException e) {
            LogUtil.log("CAdSocket", "" + e.getMessage());
            if (session != null) {
                session.state = QDService.STATE_CONNECT_FAILED;
            }
            return false;
        }
        catch (SocketTimeoutException e) {
            if (session != null) {
                session.state = QDService.STATE_CONNECT_FAILED;
            }
            LogUtil.log("CAdSocket", "" + e.getMessage());
            return false;
        }
        catch (IOException e) {
            if (session != null) {
                session.state = QDService.STATE_CONNECT_FAILED;
            }
            LogUtil.log("CAdSocket", "" + e.getMessage());
            return false;
        }
    }

    public void setAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * A positive size writes the first size bytes; zero or less writes the whole array, so a
     * 20-byte array with size 0 sends all 20.
     */
    public boolean send(final byte[] bytes, int size) {
        if (this.socket == null) {
            return false;
        }
        if (this.output == null) {
            return false;
        }
        try {
            if (size > 0) {
                output.write(bytes, 0, size);
            } else {
                output.write(bytes);
            }
            return true;
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Blocks for one byte, bounded by the read timeout; -1 means the peer closed, which is raised
     * as EOFException. It then reads what available reports into the rest of the array, so one
     * byte plus 5 available gives a 6-byte array.
     */
    public byte[] readAvailable() throws IOException {
        int b = input.read();
        if (b == -1) {
            throw new java.io.EOFException("connection closed by the peer");
        }
        int size = input.available();
        byte[] buffer = new byte[size + 1];
        
        buffer[0] = (byte) b;
        input.read(buffer, 1, size);
        
        return buffer;
    }

    public byte[] receive() throws IOException {
        return receive(1024);
    }
    
    /**
     * Never waits for data: it returns null when available reports nothing and caps the read at
     * len. With 3000 bytes buffered and len 1024 it returns 1024 bytes and leaves the rest for the
     * next call.
     */
    public byte[] receive(int len) throws IOException {

        int size = input.available();
        if (size <= 0) {
            return null;
        }

        byte[] data;

        if (size < len) {
            data = new byte[size];
        } else {
            data = new byte[len];
        }

        input.read(data);
        return data;
    }

    public void close() {
        if (this.socket == null) {
            return ;
        }
        try {
            // Both directions are shut before the streams and socket are closed. If any step
            // throws, the exception is printed and the fields keep their current values.
            this.socket.shutdownInput();
            this.socket.shutdownOutput();
            this.input.close();
            this.output.close();
            this.socket.close();
            this.socket = null;
            this.output = null;
            this.input = null;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

}
