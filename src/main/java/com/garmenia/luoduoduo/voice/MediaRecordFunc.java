package com.garmenia.luoduoduo.voice;

import android.media.MediaRecorder;

import java.io.File;

/**
 * Records the microphone into an AMR file, the format of the chat's voice messages.
 */
public class MediaRecordFunc {

	private MediaRecorder mRecorder;

	/**
	 * Starts recording into the file at path, stopping a recording still running first. When the
	 * microphone cannot be opened nothing is recorded and the file stays empty.
	 */
	public void start(String path) {
		stop();
		MediaRecorder recorder = new MediaRecorder();
		try {
			// The file exists, empty, even when the recorder cannot start.
			new File(path).createNewFile();
			// MediaRecorder takes its settings in this order: source, format, encoder and file,
			// then prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			// Kept only once started, so stop() never stops a recorder that did not start.
			mRecorder = recorder;
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
		}
	}

	/** Stops the recording, if one runs, and closes its file. */
	public void stop() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stopped before any sound was written: the file holds nothing playable
		}
		mRecorder.release();
		// Cleared so a second stop, or a later getMaxAmplitude, does nothing.
		mRecorder = null;
	}

	/** The loudest sample (0 to 32767) since the last call, or 0 when not recording. */
	public int getMaxAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		try {
			return mRecorder.getMaxAmplitude();
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
