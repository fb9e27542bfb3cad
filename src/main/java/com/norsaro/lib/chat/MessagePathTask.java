/*
 * Resolves a local path for the message at one adapter position on a background thread. When a
 * path comes back, it stores it on that message and refreshes the list. The message is taken from
 * the adapter when the task is built, so the result goes to that object even if the list changes
 * before the task finishes.
 */
package com.norsaro.lib.chat;

import android.os.AsyncTask;
import android.widget.ListView;

import java.util.List;

public class MessagePathTask extends AsyncTask<Void, Void, String> {

	private ChatMessageAdapter adapter;
	private ChatUIMessage message;
	private List<ChatUIMessage> messages;
	private ListView listView;
	private int position;
	private String remotePath;
	private ChatLayout.DownloadPathResolver resolver;

	public MessagePathTask(int position, ChatMessageAdapter adapter,
			ListView listView, ChatLayout.DownloadPathResolver downloadResolver) {
		this.position = position;
		this.adapter = adapter;
		// Read at construction on the calling thread, so the position must be valid in the adapter
		// at that moment.
		this.message = (ChatUIMessage) this.adapter.getItem(position);
		this.remotePath = this.message.getRemotePath();
		this.messages = this.adapter.getMessages();
		this.listView = listView;
		this.resolver = downloadResolver;
	}

	@Override
	protected String doInBackground(Void... params) {
		return resolvePath(params);
	}
	
	protected String resolvePath(Void...params) {
		if(resolver != null)
			return resolver.resolveDownloadPath(message);
		else {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		applyResult(result);
	}

	protected void applyResult(String localPath) {
		super.onPostExecute(localPath);
		
		// A null result leaves the message and the list unchanged.
		if(localPath != null) {
			message.setLocalPath(localPath);
			adapter.notifyDataSetChanged();
		}		
	}
}
