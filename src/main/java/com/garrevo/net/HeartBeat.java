/*
 * A process-wide singleton drives keep-alive pings. A Timer ticks once a second: every 180th tick
 * it checks, and while replies are outstanding it also checks every 10th tick. Each ping adds one
 * to missedCount before sending, and only reset() clears it. At three or more misses, reconnect
 * runs instead of a ping. Pings run on a single-thread executor, so socket writes never block the
 * timer thread, and start must run before sendPing because it creates that executor.
 */
package com.garrevo.net;

import com.selrivex.devkit.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HeartBeat {
	private static volatile HeartBeat instance;

	public static HeartBeat getInstance(){
		if(instance == null){
			synchronized (HeartBeat.class) {
				if(instance == null){
					instance = new HeartBeat();
				}
			}
		}
		return instance;
	}
	
	private ClientSession connection;
	private int missedCount;
	private int tickCount;
	private ExecutorService executor;
	private Timer timer;
	private TimerTask timerTask;
	
	private HeartBeat(){}
	
	public void start(ClientSession session) {
		connection = session;
		timer = new Timer();
		executor = Executors.newSingleThreadExecutor();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				tickCount++;
				// At tick 180 the counter restarts and a check runs; with missedCount 1, ticks 10,
				// 20, 30 and so on resend.
				if (tickCount >= 180) {
					tickCount = 0;
					checkHeartbeat();
				} else if (tickCount % 10 == 0 && missedCount > 0) {
					LogUtil.debug("HeartBeat", "Not Resp, Start To ReSend...");
					checkHeartbeat();
				}
			}
		};
		timer.schedule(timerTask, 1000, 1000);
	}
	
	public void checkHeartbeat(){
		LogUtil.debug("HeartBeat", "Count:" + missedCount);
		if(missedCount >= 3){
			LogUtil.debug("HeartBeat", "Reconnect");
			reconnect();
		} else {
			sendPing();
		}
	}
	
	public void reconnect(){
		// Clears both counters first, so a new session starts with no misses and a fresh 180-tick
		// cycle.
		reset();
		if(connection != null){
			connection.reconnect();
		}
	}

	public void sendPing(){
		if(connection != null && connection.isConnected()){
			executor.execute(new Runnable() {				
				@Override
				public void run() {
					// Counted before sending, so a ping that fails to send still counts as missed.
					incrementMissed();
					connection.helper.sendHeartbeat();
				}
			});
		}
	}
	
	public void incrementMissed() {
		missedCount++;
	}
	
	public void reset(){
		missedCount = 0;
		tickCount = 0;
	}
}
