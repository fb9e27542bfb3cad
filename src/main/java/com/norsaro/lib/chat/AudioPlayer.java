/*
 * Plays one audio file at a time through a single shared MediaPlayer and reports its lifecycle to
 * one PlaybackListener. Each play call tears down the running player first, then builds, prepares
 * and starts a new one. Completion, error and stop each release the player and drop the listener,
 * so a caller sets a fresh listener before every play. The isPlaying flag and the listener field
 * are the state these paths share.
 */
package com.norsaro.lib.chat;

import android.media.MediaPlayer;

import com.selrivex.devkit.util.LogUtil;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final String logTag = "AudioPlayer";
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile AudioPlayer instance;
    /**
     * Set to null after onPlayComplete, after onPlayError and after the onPlayStop sent by stop.
     */
    private PlaybackListener playbackListener;
    private MediaPlayer player;
    /**
     * Set true as soon as a new player is built, and back to false only by stop, onCompletion or
     * onError; play reads it to decide whether an old player must be torn down first.
     */
    private boolean isPlaying = false;

    private AudioPlayer() {
        // ignore default constructor
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * setDataSource and the blocking prepare run on the calling thread; each of the three caught
     * exceptions reports onPlayError and detaches the listener instead of propagating.
     */
    public void play(String audioPath) {
        LogUtil.log(logTag, "Audio play " + audioPath);
        if (isPlaying && player != null) {
            if (player.isPlaying()) {
                try {
                    // stop throws IllegalStateException when the player's state does not allow it;
                    // the release below still runs.
                    player.stop();
                } catch (IllegalStateException e) {
                }
            }
            player.release();
            player = null;
            // The listener hears onPlayStop for the torn-down playback before onPlayStart for the
            // new one.
            if (playbackListener != null) {
                playbackListener.onPlayStop();
            }
        }

        if (playbackListener != null) {
            playbackListener.onPlayStart();
        }

        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            isPlaying = true;
            player.setDataSource(audioPath);
            player.prepare();
            player.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (playbackListener != null) {
                playbackListener.onPlayError();
                playbackListener = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (playbackListener != null) {
                playbackListener.onPlayError();
                playbackListener = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (playbackListener != null) {
                playbackListener.onPlayError();
                playbackListener = null;
            }
        }
    }

    public void stop() {
        // remove listener first
        if (playbackListener != null) {
            playbackListener.onPlayStop();
            playbackListener = null;
        }
        if (player != null) {
            if (isPlaying) {
                try {
                    player.stop();
                } catch (IllegalStateException e) {
                }
            }
            player.release();
            isPlaying = false;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.log(logTag, "onCompletion");
        if (playbackListener != null) {
            playbackListener.onPlayComplete();
            playbackListener = null;
        }
        mp.release();
        isPlaying = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.log(logTag, "onError");
        if (playbackListener != null) {
            playbackListener.onPlayError();
            playbackListener = null;
        }
        mp.release();
        isPlaying = false;
        // Returning false reports the error to MediaPlayer as not handled.
        return false;
    }

    public interface PlaybackListener {
        void onPlayStart();

        void onPlayStop();

        void onPlayComplete();

        void onPlayError();
    }
}
