/*
 * Checks two rules of TtsConfig.setParam. A speed, volume or pitch given as text lands as the same
 * number in both the text parameters and the synthesis parameters. A mix mode must match a MixMode
 * name exactly; any other text, or null, leaves MixMode.DEFAULT.
 */
package com.baidu.tts.params;

import static org.junit.Assert.assertEquals;

import com.baidu.tts.enums.MixMode;
import com.baidu.tts.enums.ParamKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first-commit rules of TtsConfig.setParam that the speech settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class TtsConfigTest {

	@Test
	public void speedVolumeAndPitchReachOnlineAndOfflineParams() {
		TtsConfig config = new TtsConfig();
		config.setParam(ParamKey.SPEED, "7");
		config.setParam(ParamKey.VOLUME, "9");
		config.setParam(ParamKey.PITCH, "3");

		assertEquals(7, config.getTextParams().getSpeedLong());
		assertEquals(7, config.getSynthParams().getSpeedLong());
		assertEquals(9, config.getTextParams().getVolumeLong());
		assertEquals(9, config.getSynthParams().getVolumeLong());
		assertEquals(3, config.getTextParams().getPitchLong());
		assertEquals(3, config.getSynthParams().getPitchLong());
	}

	@Test
	public void unknownMixModeFallsBackToDefault() {
		TtsConfig config = new TtsConfig();
		config.setParam(ParamKey.MIX_MODE, "HIGH_SPEED_NETWORK");
		assertEquals(MixMode.HIGH_SPEED_NETWORK, config.getSpeech().getMixMode());
		// Matching is case-sensitive: the lower-case spelling counts as unknown and gives DEFAULT
		// rather than keeping the HIGH_SPEED_NETWORK set just before.
		config.setParam(ParamKey.MIX_MODE, "high_speed_network");
		assertEquals(MixMode.DEFAULT, config.getSpeech().getMixMode());
		config.setParam(ParamKey.MIX_MODE, null);
		assertEquals(MixMode.DEFAULT, config.getSpeech().getMixMode());
	}
}
