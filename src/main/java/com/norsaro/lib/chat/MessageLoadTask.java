/*
 * Loads one page of older chat messages through a HistoryLoadListener on a background thread and
 * prepends them to a ChatLayout. The page starts at the given offset and holds up to ten messages.
 * After the load the layout is always told it has finished, even when nothing came back.
 */
package com.norsaro.lib.chat;

import android.os.AsyncTask;

import com.selrivex.devkit.util.LogUtil;

import java.util.List;

/**
 * 加载历史消息记录
 */
public class MessageLoadTask extends AsyncTask<Void, Void, List<ChatUIMessage>> {
	public static final String TAG = "MessageLoadTask";
	private int offset = 0;
	/**
	 * Fixed at 10 and passed as the page size to loadHistory; nothing in this class changes it.
	 */
	private int pageSize = 10;
	private int page;

	private ChatLayout chatLayout;
	private ChatLayout.HistoryLoadListener provider;

	public MessageLoadTask(int offset, int page, ChatLayout layout, ChatLayout.HistoryLoadListener provider) {
		this.offset = offset;
		this.page = page;
		this.chatLayout = layout;
		this.provider = provider;
	}

	@Override
	protected List<ChatUIMessage> doInBackground(Void... params) {
		return loadInBackground(params);
	}

	/* 
	 * 返回查询到的历史消息
	 */
	protected List<ChatUIMessage> loadInBackground(Void... params) {
		// Without a provider the result is null, which onMessagesLoaded treats like an empty page.
		return provider != null ? provider.loadHistory(offset, pageSize) : null;
	}

	@Override
	protected void onPostExecute(List<ChatUIMessage> values) {
		onMessagesLoaded(values);
	}

	protected void onMessagesLoaded(List<ChatUIMessage> values) {
		super.onPostExecute(values);

		LogUtil.log(TAG, "size is " + (values == null ? 0 : values.size()));

		// Called before the empty check, so the layout leaves its loading state even for an empty
		// or null result.
		chatLayout.finishHistoryLoad();
		chatLayout.onHistoryLoadComplete();

		if (values == null || values.size() == 0) {
			return;
		}

		chatLayout.prependMessages(values);
	}
}
