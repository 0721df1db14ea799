/*
 * Checks audio helpers against fixed numbers: PcmMixer.mix and toBytes, the three AudioTimeUtil
 * durations and PcmConverter.toShorts.
 */
package com.welretix.util.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.welretix.util.PcmConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the audio utilities that mixing (BackgroundMusicMixer) and work durations rest on. */
@RunWith(RobolectricTestRunner.class)
public class AudioRulesTest {

	@Test
	public void mixClampsToSixteenBitsAndReturnsCountSamples() {
		short[] bgm = { 30000, -30000, 1000, 7, 7 };
		short[] voice = { 30000, -30000, -500, 7, 7 };
		short[] mixed = PcmMixer.mix(bgm, 1f, voice, 0.5f, 3);
		// 30000 + 0.5 × 30000 = 45000 clamps to 32767 and its negative to -32768, while 1000 − 250
		// = 750; only the first 3 samples come back.
		assertArrayEquals(new short[] { 32767, -32768, 750 }, mixed);
		// 750 is 0x02EE, written low byte first.
		assertArrayEquals(new byte[] { (byte) 0xEE, 0x02 }, PcmMixer.toBytes(new short[] { 750 }));
	}

	@Test
	public void durationsUseLongArithmetic() {
		assertEquals(10000, AudioTimeUtil.getPcmDuration(320000, 16, 16000));
		assertEquals(10000, AudioTimeUtil.getDurationMs(320000, 16, 16000));
		// 115200000 bytes at 32000 bytes per second is 3600 s.
		assertEquals(3600000.0, AudioTimeUtil.calculateDuration(115200000L, 16, 16000), 0.001);
	}

	@Test
	public void toShortsReusesALargeEnoughDest() {
		short[] dest = new short[4];
		byte[] pcm = { (byte) 0xEE, 0x02, 0x00, (byte) 0x80 };
		assertSame(dest, PcmConverter.toShorts(pcm, 4, dest));
		// 0x00, 0x80 read little-endian is -32768; the two slots not written keep 0.
		assertArrayEquals(new short[] { 750, -32768, 0, 0 }, dest);
		// With a dest too short, a new array of the decoded length comes back.
		assertArrayEquals(new short[] { 750 }, PcmConverter.toShorts(pcm, 2, new short[0]));
	}
}
