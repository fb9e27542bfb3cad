package com.garrevo.net;

import com.garrevo.file.TransferStat;

import java.util.HashMap;
import java.util.Map;

public class SessionRegistry{
	private Map<String, TransferStat> sessions = new HashMap<>();
	
	public TransferStat get(String id) {
        return sessions.get(id);
    }

    public void put(String id, TransferStat session) {
    	sessions.put(id, session);
    }

    public void clear() {
    	sessions.clear();
    }
}
