/*
 * Records microphone audio to an AAC-encoded file under a configurable base directory, using one
 * MediaRecorder held in a field. setBaseDir must be called before startRecording, which builds the
 * file name from a prefix and the current time, then configures, prepares and starts the recorder.
 * stopRecording stops and releases that recorder and returns the time elapsed since the start,
 * deleting the file if nothing was written to it.
 */
package com.norsaro.lib.chat;

import android.media.MediaRecorder;

import com.selrivex.devkit.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 *       基于原始MediaRecorder的AudioRecorder
 */
public class AudioRecorder {

	MediaRecorder recorder;
	private File outputFile;
	private boolean recording = false;

	private String filePath = null;
	private String fileName = null;
	private String baseDir;

	private long startTime;

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	/**
	 * 开始录音
	 * 
	 * @param prefix    文件名前缀
	 * @return 录制文件的路径
	 */
	public String startRecording(String prefix) {
		// Any recorder left from an earlier call is released first, so only one is ever held. The
		// calls below follow the MediaRecorder order: source, format, encoder, output file, then
		// prepare and start.
		outputFile = null;
		try {
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			fileName = buildFileName(prefix);
			filePath = buildFilePath();
			outputFile = new File(filePath);
			recorder.setOutputFile(outputFile.getAbsolutePath());

			recorder.prepare();
			recording = true;
			recorder.start();
		} catch (IOException e) {
			LogUtil.log("AudioRecord", "prepare() failed");
			// The failed recorder is released, and the caller learns that no recording started.
			recorder.release();
			recorder = null;
			recording = false;
			throw new IllegalStateException("prepare() failed", e);
		}
		// The start time is taken after start() returns, so prepare time is not counted in the
		// duration.
		startTime = new Date().getTime();
		LogUtil.log("AudioRecord", "start voice recording to file:"
				+ outputFile.getAbsolutePath());
		return outputFile == null ? null : outputFile.getAbsolutePath();
	}

	/**
	 * 停止录音
	 * @return 录音的长度，毫秒
	 */
	public long stopRecording() {
		// With no active recorder this returns 0, so a second call after stopping does nothing.
		if (null != recorder) {
			recording = false;
			recorder.setOnErrorListener(null);
			recorder.setOnInfoListener(null);
			// stop() can throw a RuntimeException, for example when no data was captured; it is
			// caught so that release still runs.
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}			
			recorder.release();
			recorder = null;

			if (outputFile != null && outputFile.exists() && outputFile.isFile()) {
				// A zero-length file holds no audio, so it is deleted and 0 is returned instead of
				// a duration.
				if (outputFile.length() == 0) {
					outputFile.delete();
					return 0;
				}
			}
			// The value is in milliseconds since startRecording, despite the variable name; for
			// example, 1500 means 1.5 s.
			long seconds = (System.currentTimeMillis() - startTime);
			LogUtil.log("AudioRecord", "voice recording finished. seconds:" + seconds
					+ " file length:" + outputFile.length());
			return seconds;
		}
		return 0;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (recorder != null)
			recorder.release();
	}
	
	public String buildFileName(String prefix) {
		// Builds the prefix, then the current milliseconds, then ".aac", so names from calls at
		// least one millisecond apart differ.
		return prefix
				+ System.currentTimeMillis() + ".aac";
	}
	
	public String buildFilePath() {
		// Reads the fileName field, so buildFileName must run first; baseDir "/sdcard/chat" and
		// fileName "v123.aac" give "/sdcard/chat/v123.aac".
		return baseDir + "/" + fileName;
	}
}
