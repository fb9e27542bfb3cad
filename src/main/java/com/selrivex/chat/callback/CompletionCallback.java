/*
 * Single no-argument callback invoked when some operation finishes.
 */
package com.selrivex.chat.callback;

public interface CompletionCallback {
    void onComplete();
}
