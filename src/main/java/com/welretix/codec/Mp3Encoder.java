package com.welretix.codec;

public class Mp3Encoder {
	static {
		// The native methods below fail with UnsatisfiedLinkError unless this library loads when
		// the class is first used.
		System.loadLibrary("lame");
	}

	public Mp3Encoder() {
	}

	/**
	 * init the encoder with a fixed bit rate of 128
	 */
	public static int initEncoder(int sampleRate, int channels,
			int outSampleRate, int mode) {
		// Bit rate is always 128; callers choose only sample rates, channel count and mode.
		return init(sampleRate, channels, 128, outSampleRate, mode);
	}
	
	/**
	 * encode pcm buffer to mp3 data
	 * @param buffer_l left channel, 16 bit pcm data
	 * @param buffer_r right channel, 16 bit pcm data
	 * @param samples samples per channel
	 * @param mp3buf result encoded mp3 data will be stored in it
	 */
	public static native int encodeBuffer(short[] buffer_l, short[] buffer_r,
			int samples, byte[] mp3buf);

	/**
	 * Call after the last encodeBuffer to write the remaining buffered frames into mp3buf.
	 */
	public static native int encodeFlush(byte[] mp3buf);

	public static native int unInit();

	private static native int init(int sampleRate, int channels,
			int brate, int outSampleRate, int mode);

	
	/**
	 * get the required size of input pcm buffer
	 */
	public static native int getPCMBufferSize();
	
	
	/**
	 * get the required size of mp3buffer
	 */
	public static native int getMP3BufferSize();
}
