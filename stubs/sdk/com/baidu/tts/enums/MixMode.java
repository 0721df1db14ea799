// Stand-in for the Baidu TTS SDK's MixMode enum: only the members this app calls.
package com.baidu.tts.enums;

public enum MixMode {
    DEFAULT,
    HIGH_SPEED_NETWORK,
    HIGH_SPEED_SYNTHESIZE,
    HIGH_SPEED_SYNTHESIZE_WIFI
}
