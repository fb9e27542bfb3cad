/*
 * A single callback that carries the panel's open state as a boolean.
 */
package com.norsaro.lib.chat.listener;

/**
 * Told when the footer's "more" panel opens (true) or closes (false).
 */
public interface CapabilityChangedListener {
    void onCapabilityChanged(boolean haveCapability);
}
