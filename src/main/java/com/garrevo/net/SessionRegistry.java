/*
 * Holds TransferStat entries by ID in a plain HashMap with no synchronization; get returns null
 * for an unknown ID.
 */
package com.garrevo.net;

import com.garrevo.file.TransferStat;

import java.util.HashMap;
import java.util.Map;

public class SessionRegistry{
	private Map<String, TransferStat> stats = new HashMap<>();
	
	public TransferStat get(String id) {
        return stats.get(id);
    }

    public void put(String id, TransferStat stat) {
    	stats.put(id, stat);
    }

    public void clear() {
    	stats.clear();
    }
}
