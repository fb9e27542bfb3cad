/*
 * One callback for each action that the extension panel offers; none of them takes arguments.
 */
package com.selrivex.chat.callback;

/**
 * The actions of the extension panel.
 */
public interface ExtActionListener {
    void onAlbum();

    void onCamera();

    void onFile();

    void onVideo();

    void onLocation();

    void onRedPacket();
}
