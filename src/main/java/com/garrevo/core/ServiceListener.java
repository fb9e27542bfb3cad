/*
 * Callbacks that ClientSession receives through QDService.initSession; they cover messages, parsed
 * sessions, status changes, errors, notifications and file progress.
 */
package com.garrevo.core;

import java.util.List;

public interface ServiceListener {

    void onMessageReceived(ImMessage message);

 	void onSessionUpdate(ProtocolSession session);

    void onNotify(int flag, String errType, String message);


  	/**
  	 * type carries one of the QDService STATE_ connection constants.
  	 */
  	void onStatusChanged(int type, int errCode, String errMsg);

    void onError(int errorcode, String errorMessage);

   void onProgress(String fileName, int percentage);

    void onMessagesReceived(List<ImMessage> messages);
}
