/*
 * Resolves a local file path for a chat message on a background thread through a
 * DownloadPathResolver, optionally showing a progress dialog while it runs. onPreExecute shows the
 * dialog and doInBackground asks the resolver. onPostExecute hides the dialog, then passes a
 * non-null path to onSuccess or reports a null one through onFailure.
 */
package com.norsaro.lib.chat;

import android.content.Context;
import android.os.AsyncTask;

import com.norsaro.lib.chat.ui.DialogUtil;

public class FileDownloadTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private ChatUIMessage message;
	private String remotePath;
	private DownloadCallback callback;
	private ChatLayout.DownloadPathResolver resolver;

	private boolean showDialog = true;

	public FileDownloadTask(Context context, ChatUIMessage message,
			DownloadCallback callback, ChatLayout.DownloadPathResolver resolver, boolean isShow) {
		this.context = context;
		this.message = message;
		this.remotePath = this.message.getRemotePath();
		this.callback = callback;
		this.resolver = resolver;
		this.showDialog = isShow;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog) {
			DialogUtil.showProgressDialog(context,
					R.string.downloading, false);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return downloadFile(params);
	}

	protected String downloadFile(Void... params) {
		// With no resolver the result is null, so the callback receives onFailure.
		if (resolver != null)
			return resolver.resolveDownloadPath(message);
		else {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		onDownloaded(result);
	}

	/**
	 * Runs on the UI thread after the background step, and the dialog is dismissed before the
	 * callback is invoked.
	 */
	protected void onDownloaded(String localPath) {
		super.onPostExecute(localPath);
		if (showDialog) {
			DialogUtil.dismissProgressDialog();
		}

		if (localPath != null) {
			callback.onSuccess(localPath, message);
		} else {
			callback.onFailure();
		}
	}

	/**
	 * Each task run calls exactly one of these methods, on the UI thread.
	 */
	public interface DownloadCallback {
		public void onFailure();

		public void onSuccess(String localPath, ChatUIMessage message);
	}

}
