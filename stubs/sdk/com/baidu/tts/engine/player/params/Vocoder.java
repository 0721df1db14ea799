// Stand-in for the Baidu TTS SDK's Vocoder: only its nested VocoderParams.
package com.baidu.tts.engine.player.params;

public class Vocoder {

    public static class VocoderParams {

        private String notificationCountPerSecond;

        public String getNotificationCountPerSecond() {
            return notificationCountPerSecond;
        }

        public void setNotificationCountPerSecond(String notificationCountPerSecond) {
            this.notificationCountPerSecond = notificationCountPerSecond;
        }
    }
}
