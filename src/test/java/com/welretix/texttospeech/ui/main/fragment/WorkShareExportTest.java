/*
 * Opens HomeActivity with one saved work whose voice, mix and lyric files live in a temporary
 * folder, then presses the share and export controls of the works fragment's rows through its
 * adapter. Results are read from the intents HomeActivity starts, from its toasts and from the
 * database record. Each is polled while the main looper idles, because the work behind the buttons
 * finishes in the background. setUp empties the queue of started activities, so nextStarted() sees
 * only what a test's own clicks start. One test drives Pcm2Mp3Converter on its own to check what a
 * conversion replaced by a newer one reports.
 */
package com.welretix.texttospeech.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.my.ggjmly.R;
import com.welretix.texttospeech.AppHost;
import com.welretix.texttospeech.bl.encode.Pcm2Mp3Converter;
import com.welretix.texttospeech.bl.storage.VoiceDataDb;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.ui.exportshare.ExportPlatformActivity;
import com.welretix.texttospeech.ui.main.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The share and export buttons of the works screen, down to the intent the receiving app gets. */
@RunWith(RobolectricTestRunner.class)
public class WorkShareExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HomeActivity home;
	private WorkFragment fragment;
	private VoiceRecord work;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		work = new VoiceRecord();
		// nanoTime gives each run a distinct, growing time string, so this work comes first among
		// the newest-first works.
		work.time = String.valueOf(System.nanoTime());
		work.text = "今天天气很好。";
		work.textLength = work.text.length();
		work.voiceName = "bd_0";
		// One second of voice and three of mix, so the size of the resulting MP3 shows which file
		// was converted.
		work.rawPcmFileName = pcm("voice.pcm", 1);
		work.mixPcmFileName = pcm("mix.pcm", 3);
		work.lrcFileName = tmp.newFile("work.lrc").getPath();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Newest first: the work saved last is the first child of the works group.
		VoiceDataDb.getInstance(home).insertRecord(work);
		// The pager adds the fragment asynchronously. The tag is the one FragmentPagerAdapter
		// gives the page at position 0. The loop idles up to 100 times until both the fragment and
		// its adapter exist.
		for (int i = 0; i < 100 && (fragment == null || fragment.adapter == null); i++) {
			ShadowLooper.idleMainLooper();
			fragment = (WorkFragment) home.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		}
		// The record was inserted after the screen opened, so the list is reloaded to include it.
		fragment.refreshWorks();
		// Drains every intent started so far, including those from the screen's own start-up, so
		// later checks see only intents caused by a test's clicks.
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
	}

	/**
	 * Writes 32000 bytes per second of 16 kHz 16-bit mono audio; for example, 3 seconds is 96000
	 * bytes.
	 */
	private String pcm(String name, int seconds) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), new byte[seconds * 32000]);
		return f.getPath();
	}

	private void click(int group, int child, int id) {
		// Builds a fresh child view from the adapter instead of finding one on screen, so no
		// layout pass is needed; the click reaches the listeners the adapter sets on that view.
		fragment.adapter.getChildView(group, child, false, null, fragment.listView).findViewById(id).performClick();
	}

	private void choose(int id) {
		// Opens the export dialog of the first work in the works group, then presses one of its
		// buttons: firstBtn asks for the MP3 and secondBtn for the lyric file.
		click(1, 0, R.id.export);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(id).performClick();
	}

	private Intent nextStarted() throws Exception {
		// Polls up to 1200 times, 50 ms apart (about a minute), idling the main looper before each
		// look, because the intent starts only after background work posts back.
		for (int i = 0; i < 1200; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(home).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no activity started");
	}

	private String toast() throws Exception {
		// ShadowToast keeps the latest toast text, and null means no toast yet, so this waits up
		// to about a minute for one.
		for (int i = 0; i < 1200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Sharing goes through a chooser, so this unwraps the ACTION_SEND intent from its EXTRA_INTENT
	 * and returns the shared text.
	 */
	private static String sharedText(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void cloudShareStoresTheServersLinkInTheWorkAndSharesIt() throws Exception {
		// Cloud share uploads the work, stores the link the server returns as shareUrl, and shares
		// a message made of shareMsg followed by that link.
		click(1, 0, R.id.share);
		String text = sharedText(nextStarted());
		String link = VoiceDataDb.getInstance(home).queryAllRecords().get(0).shareUrl;
		assertTrue(link, link.startsWith("http://www.speech.example/share/index.php?id="));
		assertTrue(text, text.startsWith(home.getString(R.string.shareMsg)) && text.contains(link));
	}

	@Test
	public void cloudShareWithoutNetworkShowsTheNetworkError() throws Exception {
		// Binds a free local port and closes the socket at once, then sets http.proxyPort to that
		// port, where nothing listens any more.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		click(1, 0, R.id.share);
		assertEquals(home.getString(R.string.network_error), toast());
	}

	@Test
	public void sampleShareSharesItsLinkAndAudio() throws Exception {
		// sampleWorks is filled in the background, so this waits until it is loaded before reading
		// its first sample.
		for (int i = 0; i < 1200 && fragment.sampleWorks == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// For a sample row the arr button shares at once; the text is shareMsg, the sample's share
		// page address with its id, and its MP3 address, one per line.
		click(0, 0, R.id.arr);
		VoiceRecord sample = fragment.sampleWorks.get(0);
		assertEquals(home.getString(R.string.shareMsg) + "\nwww.voiceshare.example/share/index.php?id=" + sample.id
				+ "\n" + sample.ossMp3Url, sharedText(nextStarted()));
	}

	@Test
	public void exportMakesAnMp3OfTheMixOrOffersTheLyrics() throws Exception {
		choose(R.id.dialog_three_firstBtn);
		Intent platforms = nextStarted();
		assertEquals(ExportPlatformActivity.class.getName(), platforms.getComponent().getClassName());
		// PATH carries the MP3 written beside the mix; for example, mix.pcm becomes mix.mp3.
		String mp3 = (String) platforms.getSerializableExtra("PATH");
		assertEquals(work.mixPcmFileName.replace(".pcm", ".mp3"), mp3);
		byte[] bytes = Files.readAllBytes(new File(mp3).toPath());
		// Skips an ID3v2 tag when one is present. Its 10-byte header ends with a size in four
		// 7-bit bytes: size bytes 0, 0, 2, 1 give 2·128+1 = 257, so the first frame starts at 267.
		int start = bytes[0] == 'I' && bytes[1] == 'D' && bytes[2] == '3' ? 10 + ((bytes[6] << 21) | (bytes[7] << 14) | (bytes[8] << 7) | bytes[9]) : 0;
		// An MPEG audio frame begins with 11 set sync bits: a 0xFF byte and the top three bits of
		// the next byte.
		assertTrue((bytes[start] & 0xFF) == 0xFF && (bytes[start + 1] & 0xE0) == 0xE0);
		// 128 kbps is 16 000 bytes a second: the whole 3 s mix, not the 1 s voice.
		assertTrue(String.valueOf(bytes.length), bytes.length > 2.5 * 16000);

		choose(R.id.dialog_three_secondBtn);
		// The second button hands over the work's lrc file as it is.
		assertEquals(work.lrcFileName, nextStarted().getSerializableExtra("PATH"));
	}

	@Test
	public void aConversionReplacedByTheNextReportsOnlyTheNext() throws Exception {
		// Twenty seconds (640000 bytes) keeps the first conversion running while the second starts
		// on the same converter.
		String pcm = pcm("long.pcm", 20);
		String first = pcm.replace(".pcm", "1.mp3");
		String second = pcm.replace(".pcm", "2.mp3");
		List<String> reported = Collections.synchronizedList(new ArrayList<>());
		Pcm2Mp3Converter converter = new Pcm2Mp3Converter();
		converter.startConversion(pcm, first, report(reported, first));
		converter.startConversion(pcm, second, report(reported, second));
		// Waits up to about a minute for the second conversion's success; only the callbacks are
		// polled, with no looper involved.
		for (int i = 0; i < 1200 && !reported.contains(second); i++) {
			Thread.sleep(50);
		}
		assertTrue(reported.contains(second));
		// the first, cut short, is no success (unless it had already finished)
		assertTrue(!reported.contains(first) || new File(first).length() == new File(second).length());
	}

	/**
	 * Records a success as the MP3 path and a failure as that path prefixed with error, so the
	 * list shows how each conversion ended.
	 */
	private static Pcm2Mp3Converter.EncodeCallback report(List<String> reported, String mp3) {
		return new Pcm2Mp3Converter.EncodeCallback() {
			public void onSuccess() {
				reported.add(mp3);
			}

			public void onError() {
				reported.add("error " + mp3);
			}
		};
	}

	@Test
	public void exportOfAWorkWhosePcmIsGoneReportsFailure() throws Exception {
		// With both PCM files gone, the export has nothing to convert and must end with the
		// failure toast.
		new File(work.mixPcmFileName).delete();
		new File(work.rawPcmFileName).delete();
		choose(R.id.dialog_three_firstBtn);
		assertEquals("导出失败", toast());
	}
}
