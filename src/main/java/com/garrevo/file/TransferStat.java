/*
 * Per-item unread counters and index bounds that QDService reads from session.itemStore.
 */
package com.garrevo.file;

public class TransferStat {

    public int itemType;
    public int unreadCount;

    public long firstIndex;
	public long lastIndex;

}
