package com.welretix.texttospeech;

import com.welretix.server.BackendServer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

/**
 * The host's part for the launcher and the tests: the backend stand-in behind the JVM proxy, and
 * the media player's knowledge of how long the audio it is given plays (as a device decoding it
 * would know).
 */
public final class AppHost {

	private static final int[] MPEG2_L3_KBPS = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	private static final int[] MPEG2_RATES = { 22050, 24000, 16000 };

	private static BackendServer server;

	private AppHost() {
	}

	public static synchronized void start() throws Exception {
		// The server is started once and reused. The proxy and the media info provider are set
		// again on every call.
		if (server == null) {
			server = BackendServer.start();
		}
		BackendServer.useAsProxy(server);
		ShadowMediaPlayer.setMediaInfoProvider(AppHost::mediaInfo);
	}

	/**
	 * The private dataSource field is read by reflection. It is opened as a URL, so only URL
	 * string sources work, and any failure becomes an IllegalStateException.
	 */
	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		try {
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			return new ShadowMediaPlayer.MediaInfo(mp3Duration(read((String) field.get(source))), 0);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the audio " + source, e);
		}
	}

	static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/** Walks the MPEG-2 layer III frames (576 samples each) of a file and sums their length. */
	static int mp3Duration(byte[] mp3) {
		long samples = 0;
		int rate = 16000;
		// Input with no valid frame gives 0.
		for (int i = 0; i + 4 <= mp3.length;) {
			// 0xFF and then 0xF2 or 0xF3 marks an MPEG-2 layer III frame header. The 0xFE mask
			// accepts either protection bit.
			if ((mp3[i] & 0xFF) != 0xFF || (mp3[i + 1] & 0xFE) != 0xF2) {
				i++;
				continue;
			}
			// The & 0x0F removes the sign extension of the byte shift.
			int kbps = MPEG2_L3_KBPS[(mp3[i + 2] >> 4) & 0x0F];
			// Rate index 3 is clamped to the last entry.
			rate = MPEG2_RATES[Math.min((mp3[i + 2] >> 2) & 0x03, 2)];
			int padding = (mp3[i + 2] >> 1) & 0x01;
			// A bitrate index of 0 gives no frame length, so the scan moves on a byte at a time.
			if (kbps == 0) {
				i++;
				continue;
			}
			samples += 576;
			// For example, 32 kbps at 16000 Hz gives 72000 * 32 / 16000 = 144 bytes, plus padding.
			i += 72000 * kbps / rate + padding;
		}
		// 576 samples at 16000 Hz make 36 ms.
		return (int) (samples * 1000 / rate);
	}
}
