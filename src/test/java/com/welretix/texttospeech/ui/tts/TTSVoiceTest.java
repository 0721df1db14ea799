/*
 * Checks the voice list of TTSActivity, its purchase and trial dialogs, the speed bar, the
 * one-time edit tip and the text taken from the clipboard. Each test starts from
 * TTSActivityTest.newProcess with no purchased voices and no coins, so the voices at positions 4
 * and 5 open the purchase dialog. Dialog buttons are pressed through the latest ShadowDialog,
 * followed by 1100 ms of looper time for delayed work. Results are read from SettingsStore,
 * PurchaseStore and VoicePersionManage.
 */
package com.welretix.texttospeech.ui.tts;

import static com.welretix.texttospeech.ui.tts.TTSActivityTest.BYTES_PER_CHAR;
import static com.welretix.texttospeech.ui.tts.TTSActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.my.ggjmly.R;
import com.welretix.texttospeech.bl.storage.PurchaseStore;
import com.welretix.texttospeech.bl.tts.SynthesizerManage;
import com.welretix.texttospeech.bl.tts.VoicePersionManage;
import com.welretix.texttospeech.settings.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The create screen's voices (select, buy, try), its speed bar, edit tip and clipboard prefill. */
@RunWith(RobolectricTestRunner.class)
public class TTSVoiceTest {

	/**
	 * The application context, which the stores and managers read in each test.
	 */
	Context app;

	@Before
	public void setUp() throws Exception {
		TTSActivityTest.newProcess();
		app = RuntimeEnvironment.getApplication();
		// Zero purchase bits and zero coins: every paid voice is locked and any purchase lacks
		// coins.
		PurchaseStore.getInstance(app).setPurchaseBit(0);
		PurchaseStore.getInstance(app).setLocalCoins(0);
	}

	TTSActivity open() {
		// Marks the edit tip as shown before building, so its dialog does not become the latest
		// dialog.
		SettingsStore.getInstance(app).markEditTipShown();
		return Robolectric.buildActivity(TTSActivity.class).setup().get();
	}

	static void click(TTSActivity activity, int position) {
		// Clicks the voice row at this index among the recycler's children, then runs the work it
		// posts.
		activity.voiceRecycler.getChildAt(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	@Test
	public void selectBasicAndBuyLockedVoice() {
		TTSActivity activity = open();
		// Eight voice rows are laid out; selecting position 2 stores bd_2.
		assertEquals(8, activity.voiceRecycler.getChildCount());
		assertEquals("晓遥", ((TextView) activity.voiceRecycler.getChildAt(2).findViewById(R.id.anchor_name)).getText());
		click(activity, 2);
		assertEquals("bd_2", SettingsStore.getInstance(app).getVoicePersionName());

		click(activity, 5); // yzs_1, locked: the purchase dialog
		// With zero coins the purchase ends in the coin_not_enough message, and yzs_1 stays
		// unbought.
		clickInDialog(R.id.purchaseBtn);
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(app.getString(R.string.coin_not_enough), message.getText().toString());
		assertFalse(VoicePersionManage.instance(app).isPurchaseVoicePersion("yzs_1"));

		PurchaseStore.getInstance(app).setLocalCoins(100);
		click(activity, 5);
		clickInDialog(R.id.purchaseBtn);
		// Buying takes 60 of the 100 coins and sets the purchase bits to 2.
		assertEquals(40, PurchaseStore.getInstance(app).getLocalCoins());
		assertEquals(2, PurchaseStore.getInstance(app).getPurchaseBit());
		ImageView cover = activity.voiceRecycler.getChildAt(5).findViewById(R.id.anchor_img_cover);
		// The row's cover changes to the unlock_anchor image while the selected voice stays bd_2,
		// so buying does not select the voice.
		assertEquals(R.drawable.unlock_anchor, shadowOf(cover.getDrawable()).getCreatedFromResId());
		assertEquals("bd_2", SettingsStore.getInstance(app).getVoicePersionName());
	}

	@Test
	public void tryingALockedVoiceSpeaksNineCharacters() throws Exception {
		TTSActivity activity = open();
		click(activity, 4); // yzs_0, locked
		// Trying selects yzs_0 for this screen without buying it.
		clickInDialog(R.id.tryBtn);
		assertEquals("yzs_0", SettingsStore.getInstance(app).getVoicePersionName());
		activity.contentEdit.setText("一二三四五六七八九十十一十二");

		activity.findViewById(R.id.next_step).performClick();
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		// Next step with a locked voice stops at a dialog instead of synthesizing.
		assertTrue(message.getText().toString().startsWith("当前发音人未解锁"));

		activity.botLayout.performClick();
		waitFor(() -> !SynthesizerManage.instance(app).isWorking);
		// The preview speaks only the first nine of the fourteen characters: 9 × 7040 = 63360
		// bytes.
		assertEquals(9 * BYTES_PER_CHAR, new File(SynthesizerManage.instance(app).getRawPcmFilePath()).length());

		click(activity, 0); // back to the voice selected before the trial
		assertEquals("bd_0", SettingsStore.getInstance(app).getVoicePersionName());
	}

	@Test
	public void prefillEditTipOnceAndSpeed() {
		// a screen left within its first second shows no tip and keeps it for the next launch
		Robolectric.buildActivity(TTSActivity.class).setup().destroy();
		// Idling past one second after destroy shows that no dialog appears and the flag stays
		// unset.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(SettingsStore.getInstance(app).hasShownEditTip());

		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// Text on the clipboard fills the empty edit box when the screen opens.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, "剪贴板里的文字"));
		TTSActivity activity = Robolectric.buildActivity(TTSActivity.class).setup().get();
		assertEquals("剪贴板里的文字", activity.contentEdit.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.tts_edit_tps),
				((TextView) tip.findViewById(R.id.dialog_common_content)).getText().toString());
		// A third screen opened after the tip was shown adds no dialog, so the latest dialog is
		// still the same tip.
		Robolectric.buildActivity(TTSActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(tip, ShadowDialog.getLatestDialog());

		SeekBar speed = activity.findViewById(R.id.speed_bar);
		speed.setProgress(30);
		// The activity is the bar's listener, and onStopTrackingTouch stores the progress as the
		// speed string.
		activity.onStopTrackingTouch(speed);
		assertEquals("30", SettingsStore.getInstance(app).getVoiceSpeed());
	}
}
