package com.garmenia.luoduoduo.voice;

/**
 * The voice recorder of the chat screens: records to a file like {@link MediaRecordFunc} and
 * tells how loud the speaker is, for the volume picture shown while recording.
 */
public class SoundMeter extends MediaRecordFunc {

	/** Weight of the newest reading in the smoothed level. */
	private static final double EMA_FILTER = 0.6;

	private double mEMA = 0.0;

	@Override
	public void start(String path) {
		mEMA = 0.0;
		super.start(path);
	}

	/**
	 * The loudness since the last call, smoothed over the calls, from 0 (silence) to about 12
	 * (the loudest the microphone takes).
	 */
	public double getAmplitude() {
		// 32767 / 2700 is about 12.1, the top of the returned range.
		double amp = getMaxAmplitude() / 2700.0;
		// For example, a reading of 10 after silence gives 6, and 8.4 if the next reading is also
		// 10.
		mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}
}
