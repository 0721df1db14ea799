/*
 * Lets the user set loop count, gap between loops, offset, background-music tail length and two
 * volumes for a synthesized voice record, then preview the result and save it. Every setting
 * change from onClick or onStopTrackingTouch clears mixed and calls setPlayState(2), which stops
 * and drops the player. Preview and "next" go through startMix, which either reuses the raw voice
 * PCM or starts a BackgroundMusicMixer or SilencePaddedAudioWriter that reports to a
 * SettingsCallbackListener. Playback uses AudioPlayer with this activity as its listener, and
 * SettingsHandler polls the position every 200 ms while it plays. ttsData.mixPcmFileName, mixed,
 * pendingNext and player are the state these paths share.
 */
package com.welretix.texttospeech.ui.tts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welretix.player.AudioPlayer;
import com.welretix.player.PlayerListener;
import com.welretix.player.source.FileAudioSource;
import com.welretix.player.source.RandomAccessAudioSource;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.base.ui.CommonTipsDialog;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.download.DownloadTask;
import com.welretix.texttospeech.settings.SettingsStore;
import com.welretix.texttospeech.bl.storage.VoiceDataDb;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.bl.subtitle.SubtitleWriter;
import com.welretix.texttospeech.bl.tts.SynthesizerManage;
import com.welretix.texttospeech.controller.CheckSwitchButton;
import com.welretix.texttospeech.controller.ProgressWheel;
import com.welretix.util.DensityUtil;
import com.welretix.util.audio.AudioTimeUtil;
import com.welretix.util.audio.AudioWriterThread;
import com.welretix.text.StringUtils;
import com.my.ggjmly.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class TTsSettingsActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlayerListener {

	/**
	 * Polling message for the progress display; updateProgress reposts it, and onComplete,
	 * onPlayStop and onDestroy remove any pending copy.
	 */
	private static final int MSG_UPDATE_PROGRESS = 2;

	/**
	 * Holds the activity only through a weak reference, so a queued message does not keep it
	 * reachable; it routes MSG_UPDATE_PROGRESS to updateProgress and ignores other codes.
	 */
	private static class SettingsHandler extends Handler {
		private WeakReference<TTsSettingsActivity> activityRef;

		public SettingsHandler(TTsSettingsActivity activity) {
			activityRef = new WeakReference<TTsSettingsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			TTsSettingsActivity activity = activityRef.get();
			switch (msg.what) {
				case MSG_UPDATE_PROGRESS:
					activity.updateProgress();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Passes the record, the optional music task and the add-music flag as extras under request
	 * code 1000; any exception during launch is printed and swallowed.
	 */
	public static void start(Activity context, VoiceRecord ttsData, DownloadTask bgmData, boolean isHasBgm) {
		try {
			Intent i = new Intent(context, TTsSettingsActivity.class);
			i.putExtra("key_tts_data", ttsData);
			i.putExtra("key_bgm", bgmData);
			i.putExtra("key_addbgm", isHasBgm);
			context.startActivityForResult(i, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TextView loopTimesText, intvlDur, offsetDur, bgmDurDur, playBtn, playDur;
	private ImageView loopPlus, loopMinus, intvlPlus, intvlMinus, offsetPlus, offsetMinus, bgmDurPlus, bgmDurMinus,
			playAnim, playPbBtn;

	/**
	 * Defaults: one pass, 10 s between passes, 5 s offset; the offset goes to the mixers and to
	 * the subtitle writer.
	 */
	private int loopCount = 1, intvlSec = 10, offsetSec = 5;
	/**
	 * When true, the mixer gets a tail length of 0 and the tail plus/minus buttons ignore clicks.
	 */
	boolean bgmDurOff = false;
	boolean bgmVolOn = true;
	private boolean addBgm = true;
	private int bgmDurSec = 5;
	private CheckSwitchButton bgmPlayEndBtn;
	private SeekBar bgmSeek, ttsVolSeek, durBar;
	private View botLayout, playPbLayout;
	private CheckSwitchButton bgmVolCheck;
	/**
	 * Set by the next-step button so that the shortcut branch of startMix saves and finishes
	 * instead of playing.
	 */
	boolean pendingNext = false;
	/**
	 * True while ttsData.mixPcmFileName holds output that matches the current settings. Every setting
	 * change clears it and stops playback.
	 */
	boolean mixed = false;

	private SettingsHandler handler = new SettingsHandler(this);
	private AudioPlayer player;
	private ProgressWheel progressWheel;
	TextView offsetTip, bgmContinueTip;
	View bgmDur, bgmDurDivider;
	CommonTipsDialog dialog;

	VoiceRecord ttsData;
	DownloadTask bgmData;

	AnimationDrawable playAnimDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tts_settings);
		Intent intent = getIntent();
		ttsData = (VoiceRecord) intent.getSerializableExtra("key_tts_data");
		// Without a record the activity finishes and no view is bound, so none of the handlers
		// below may run.
		if (ttsData == null) {
			finish();
		} else {
			bgmData = (DownloadTask) intent.getSerializableExtra("key_bgm");
			addBgm = intent.getBooleanExtra("key_addbgm", true);
			loopTimesText = (TextView) findViewById(R.id.textLoop_times);
			loopPlus = (ImageView) findViewById(R.id.text_loop_time_plus);
			loopMinus = (ImageView) findViewById(R.id.text_loop_time_minus);
			loopPlus.setOnClickListener(this);
			loopMinus.setOnClickListener(this);

			intvlDur = (TextView) findViewById(R.id.text_intvl_dur);
			intvlPlus = (ImageView) findViewById(R.id.text_intvl_time_plus);
			intvlMinus = (ImageView) findViewById(R.id.text_intvl_time_minus);
			intvlPlus.setOnClickListener(this);
			intvlMinus.setOnClickListener(this);

			offsetDur = (TextView) findViewById(R.id.text_offset_dur);
			offsetPlus = (ImageView) findViewById(R.id.text_offset_time_plus);
			offsetMinus = (ImageView) findViewById(R.id.text_offset_time_minus);
			offsetPlus.setOnClickListener(this);
			offsetMinus.setOnClickListener(this);
			bgmDur = findViewById(R.id.bgm_dur);
			bgmDurDivider = findViewById(R.id.bgm_dur_divider);

			bgmDurDur = (TextView) findViewById(R.id.bgm_dur_dur);
			bgmDurPlus = (ImageView) findViewById(R.id.bgm_dur_time_plus);
			bgmDurMinus = (ImageView) findViewById(R.id.bgm_dur_time_minus);

			bgmDurPlus.setOnClickListener(this);
			bgmDurMinus.setOnClickListener(this);

			bgmPlayEndBtn = (CheckSwitchButton) findViewById(R.id.bgm_play_end_btn);
			bgmPlayEndBtn.setOnCheckedChangeListener(new BgmDurationSwitchListener(this));
			bgmVolCheck = (CheckSwitchButton) findViewById(R.id.bgm_vol_check);
			bgmVolCheck.setChecked(bgmVolOn);
			bgmVolCheck.setOnCheckedChangeListener(new BgmVolumeSwitchListener(this));
			findViewById(R.id.back).setOnClickListener(this);
			findViewById(R.id.next_step).setOnClickListener(this);
			offsetTip = (TextView) findViewById(R.id.text_offset_set_tip);
			bgmContinueTip = (TextView) findViewById(R.id.bgm_continue_tip_tv);
			refreshTexts();

			bgmSeek = (SeekBar) findViewById(R.id.bgmusicSeekId);
			bgmSeek.setMax(100);
			// The stored volume is a 0..1 fraction and the bar runs 0..100, so a stored 0.5 shows
			// as 50.
			int p = (int) (SettingsStore.getInstance(this).getBgmVolume() * 100f);
			bgmSeek.setProgress(p);
			bgmSeek.setOnSeekBarChangeListener(this);

			ttsVolSeek = (SeekBar) findViewById(R.id.tts_vol_seekabr);
			ttsVolSeek.setMax(100);
			p = (int) (SettingsStore.getInstance(this).getTtsVolume() * 100f);
			ttsVolSeek.setProgress(p);
			ttsVolSeek.setOnSeekBarChangeListener(this);

			botLayout = findViewById(R.id.bot_layout);
			botLayout.setOnClickListener(this);
			playBtn = (TextView) findViewById(R.id.play_btn);
			playBtn.setText(R.string.click_listen);
			playAnimDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_play_anim);
			playAnim = (ImageView) findViewById(R.id.play_anim);

			progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
			progressWheel.setBarWidth(DensityUtil.dpToPx(1.5f));

			playPbLayout = findViewById(R.id.play_pb_layout);
			playPbBtn = (ImageView) findViewById(R.id.play_pb_btn);
			playPbBtn.setOnClickListener(this);
			durBar = (SeekBar) findViewById(R.id.dur_bar);
			durBar.setOnSeekBarChangeListener(this);
			playDur = (TextView) findViewById(R.id.play_dur);

			// Without music the music controls are greyed and disabled; their values stay, but
			// getBgmVolume then returns 0.
			if (!addBgm) {
				((TextView) findViewById(R.id.bgm_set_title)).setTextColor(Color.parseColor("#999999"));
				bgmPlayEndBtn.setEnabled(false);
				((TextView) findViewById(R.id.bgm_dur_title)).setTextColor(Color.parseColor("#999999"));
				findViewById(R.id.bgm_dur_time_minus).setEnabled(false);
				findViewById(R.id.bgm_dur_time_plus).setEnabled(false);
				((TextView) findViewById(R.id.bgm_dur_dur)).setTextColor(Color.parseColor("#999999"));
				((TextView) findViewById(R.id.bgm_vol__set_title)).setTextColor(Color.parseColor("#999999"));
				bgmVolCheck.setEnabled(false);
				((TextView) findViewById(R.id.bgmusic_volume_title)).setTextColor(Color.parseColor("#999999"));
				bgmSeek.setEnabled(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.stop();
		}
		// Drops queued progress polls so updateProgress is not reached after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Rewrites all value labels and both tip strings from the current fields; called once after
	 * the views are bound.
	 */
	private void refreshTexts() {
		loopTimesText.setText(loopCount + "次");
		intvlDur.setText(intvlSec + "秒");
		offsetDur.setText(offsetSec + "秒");
		bgmDurDur.setText(bgmDurSec + "秒");
		offsetTip.setText(String.format(getString(R.string.bgm_delay_tip), offsetSec));
		bgmContinueTip.setText(String.format(getString(R.string.bgm_continue_tip), bgmDurSec));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next_step:
			// A previous mix is reused only while it is marked current and its file still exists;
			// otherwise a fresh mix starts with pendingNext set.
			if (mixed && StringUtils.isNotEmpty(ttsData.mixPcmFileName) && (new File(ttsData.mixPcmFileName)).exists()) {
				saveAndFinish();
			} else {
				pendingNext = true;
				startMix();
			}
			break;
		case R.id.bot_layout:
			// A stale mix is rebuilt first; a current one is replayed, and startPlay stops
			// playback instead if the player is already playing.
			if (!mixed) {
				startMix();
			} else {
				startPlay(ttsData.mixPcmFileName);
			}
			break;
		case R.id.play_pb_btn:
			// Without a mix file (nothing to mix) the voice itself was played.
			startPlay(StringUtils.isNotEmpty(ttsData.mixPcmFileName) ? ttsData.mixPcmFileName : ttsData.rawPcmFileName);
			break;
		// Loop count cannot drop below 1, and the minus icon turns to its idle image at 1; mixed
		// is cleared even when the value did not change.
		case R.id.text_loop_time_minus:// 减
			if (this.loopCount > 1) {
				--this.loopCount;
				if (loopCount == 1) {
					loopMinus.setImageResource(R.drawable.minus_nor);
				}
			}
			loopTimesText.setText(this.loopCount + "次");
			mixed = false;
			setPlayState(2);
			break;
		case R.id.text_loop_time_plus: // 加

			// Leaving the minimum re-enables the minus icon before the cap check runs.
			if (loopCount == 1) {
				loopMinus.setImageResource(R.drawable.minus_sel);
			}

			// The cap is 10 passes; at the cap only a toast is shown, and the mix stays valid.
			if (loopCount == 10) {
				Toast.makeText(this, "循环次数已经最大了", Toast.LENGTH_LONG).show();
			} else {
				mixed = false;
				loopCount++;
				loopTimesText.setText(this.loopCount + "次");
				setPlayState(2);
			}

			break;
		case R.id.text_intvl_time_minus:
			// The gap has a floor of 0 and no upper limit.
			if (this.intvlSec > 0) {
				--intvlSec;
				if (intvlSec == 0) {
					intvlMinus.setImageResource(R.drawable.minus_nor);
				}
			}
			intvlDur.setText(intvlSec + "秒");
			mixed = false;
			setPlayState(2);
			break;
		case R.id.text_intvl_time_plus:
			if (this.intvlSec == 0) {
				intvlMinus.setImageResource(R.drawable.minus_sel);
			}
			++intvlSec;
			mixed = false;
			intvlDur.setText(intvlSec + "秒");
			setPlayState(2);
			break;
		case R.id.text_offset_time_minus:
			// Like the gap, the offset has a floor of 0 and no ceiling, and its tip text is
			// refreshed with the new value.
			if (this.offsetSec > 0) {
				--offsetSec;
				if (offsetSec == 0) {
					offsetMinus.setImageResource(R.drawable.minus_nor);
				}
			}
			offsetDur.setText(offsetSec + "秒");
			mixed = false;
			setPlayState(2);
			offsetTip.setText(String.format(getString(R.string.bgm_delay_tip), offsetSec));
			break;
		case R.id.text_offset_time_plus:
			if (offsetSec == 0) {
				offsetMinus.setImageResource(R.drawable.minus_sel);
			}
			offsetSec++;
			mixed = false;
			offsetDur.setText(offsetSec + "秒");
			setPlayState(2);
			offsetTip.setText(String.format(getString(R.string.bgm_delay_tip), offsetSec));
			break;
		case R.id.bgm_dur_time_minus:
			// The tail buttons do nothing while bgmDurOff is set, so the tail value stays frozen.
			if (!bgmDurOff) {
				if (bgmDurSec > 0) {
					--bgmDurSec;
					if (bgmDurSec == 0) {
						bgmDurMinus.setImageResource(R.drawable.minus_nor);
					}
				}
				bgmDurDur.setText(bgmDurSec + "秒");
				mixed = false;
				setPlayState(2);
				bgmContinueTip.setText(String.format(getString(R.string.bgm_continue_tip), bgmDurSec));
			}
			break;
		case R.id.bgm_dur_time_plus:
			if (!bgmDurOff) {
				if (bgmDurSec == 0) {
					bgmDurMinus.setImageResource(R.drawable.minus_sel);
				}
				bgmDurSec++;
				mixed = false;
				bgmDurDur.setText(bgmDurSec + "秒");
				setPlayState(2);
				bgmContinueTip.setText(String.format(getString(R.string.bgm_continue_tip), bgmDurSec));
			}
			break;
		}
	}

	/**
	 * For 125 s: ss=5, mm=2 and HH=0 give "05", "02" and "00"; below 3600 s the first three
	 * characters of the du_format result are cut off.
	 */
	private String formatTime(int seconds) {
		int ss = (seconds % 3600) % 60;
		int mm = (seconds % 3600) / 60;
		int HH = (seconds / 3600);
		String s = ss < 10 ? "0" + ss : "" + ss;
		String m = mm < 10 ? "0" + mm : "" + mm;
		String H = HH < 10 ? "0" + HH : "" + HH;
		String ret = String.format(MyApplication.getInstance().getString(R.string.du_format), H, m, s);
		if (seconds < 3600) {
			return ret.substring(3);
		}
		return ret;
	}

	private String formatDuration(int position, int total) {
		// Milliseconds are truncated to whole seconds, so 65999 ms shows as 65 s.
		return formatTime(position / 1000) + "/" + formatTime(total / 1000);
	}

	/**
	 * Reschedules itself every 200 ms while a player exists; it stops when the player is null or
	 * the queue is cleared.
	 */
	private void updateProgress() {
		if (player != null) {
			playDur.setText(formatDuration(player.getPosition(), player.getDurationMs()));
			durBar.setProgress(player.getPosition());
			Message m = handler.obtainMessage(MSG_UPDATE_PROGRESS);
			handler.sendMessageDelayed(m, 200);
		}
	}

	/**
	 * State 0 shows the playback bar sized to the current player, so player must be non-null; 1
	 * only swaps the icon; 2 stops and discards the player and shows the listen button. Other
	 * values do nothing.
	 */
	final void setPlayState(int state) {
		switch (state) {
		case 0:// 播放
			botLayout.setVisibility(View.GONE);
			playPbLayout.setVisibility(View.VISIBLE);
			playDur.setText(formatDuration(0, player.getDurationMs()));
			durBar.setProgress(0);
			durBar.setMax(player.getDurationMs());

			playPbBtn.setImageResource(R.drawable.btn_pause);
			break;
		case 1:
			playPbBtn.setImageResource(R.drawable.btn_play);
			break;
		case 2:// 停止
			if (player != null) {
				player.stop();
				player = null;
			}
			botLayout.setVisibility(View.VISIBLE);
			playPbLayout.setVisibility(View.GONE);

			playDur.setText("00:00/00:00");
			durBar.setProgress(0);

			playPbBtn.setImageResource(R.drawable.btn_play);
			break;
		}
	}

	/**
	 * One callback object per activity, handed to whichever writer startMix starts.
	 */
	AudioWriterThread.ProgressCallback progressListener = new SettingsCallbackListener(this);

	/**
	 * Needs mixPcmFileName to name an existing file. Durations come from the byte sizes as 16-bit,
	 * 16 kHz PCM, and the old subtitle file is deleted before new subtitles are written for every
	 * pass.
	 */
	final void saveAndFinish() {
		(new File(ttsData.lrcFileName)).delete();
		int size = (int) (new File(ttsData.mixPcmFileName)).length();
		int sizeOfTtsOnce = (int) (new File(ttsData.rawPcmFileName)).length();
		int durationOfTtsOnce = AudioTimeUtil.getPcmDuration(sizeOfTtsOnce, 16, 16000);
		ttsData.duration = AudioTimeUtil.getPcmDuration(size, 16, 16000);
		// The stored text length counts every pass, so 20 characters looped 3 times records 60.
		ttsData.textLength = ttsData.text.length() * loopCount;
		// Also when "next" reuses a previewed mix, which did not pass through the pendingNext branch.
		ttsData.bgMusicName = bgmData == null ? null : bgmData.name;
		SubtitleWriter.writeSubtitles(ttsData.lrcFileName, loopCount, offsetSec, intvlSec, ttsData.text,
                durationOfTtsOnce);
		VoiceDataDb.getInstance(this).insertRecord(ttsData);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Volume bars are saved to SettingsStore only when released, and each release invalidates
		// the mix and stops playback.
		if (seekBar == bgmSeek) {
			SettingsStore.getInstance(this).setBgmVolume(bgmSeek.getProgress() / 100.0f);
			mixed = false;
			setPlayState(2);
		} else if (seekBar == ttsVolSeek) {
			SettingsStore.getInstance(this).setTtsVolume(ttsVolSeek.getProgress() / 100.0f);
			mixed = false;
			setPlayState(2);
		} else if (seekBar == durBar) {
			// Seeking restarts playback at the bar's millisecond position through a random-access
			// source.
			if (player != null) {
				player.stopPlayback();
				int stop = durBar.getProgress();
				String file = null;
				// A named mix file is used only if it exists on disk; the raw voice is used when
				// no mix is named.
				if (StringUtils.isNotEmpty(ttsData.mixPcmFileName)) {
					if ((new File(ttsData.mixPcmFileName)).exists()) {
						file = ttsData.mixPcmFileName;
					}
				} else {
					file = ttsData.rawPcmFileName;
				}
				RandomAccessAudioSource s = new RandomAccessAudioSource(file, 16000, 1, 16);
				s.setStartTime(stop);
				player.play(s);
			}
		}
	}

	public float getBgmVolume() {
		// Music gain runs 0..2: progress 50 of 100 gives 1.0, and it is 0 whenever music was not
		// requested.
		return addBgm ? (bgmSeek.getProgress() * 1.0f / (bgmSeek.getMax() * 1.0f) * 2.0f) : 0.0f;
	}

	public float getTtsVolume() {
		// Voice gain runs 0..10: progress 50 of 100 gives 5.0.
		if (SynthesizerManage.voiceEngine == 0) {
			return ttsVolSeek.getProgress() * 1.0f / (ttsVolSeek.getMax() * 1.0f) * 10f;
		}
		return ttsVolSeek.getProgress() * 1.0f / (ttsVolSeek.getMax() * 1.0f) * 10;
	}

	private void startMix() {
		try {
			// When the settings leave nothing to mix, the raw synthesized PCM is used directly and
			// mixPcmFileName is cleared to mark "no mix file".
			if (bgmData == null && loopCount == 1 && offsetSec <= 0 && bgmDurSec <= 0 && !bgmDurOff
					&& getBgmVolume() == 0.0f) {
				ttsData.mixPcmFileName = null;
				// This shortcut inserts the record as it is, without recomputing duration or
				// subtitles as saveAndFinish does.
				if (pendingNext) {
					VoiceDataDb.getInstance(this).insertRecord(ttsData);
					setResult(RESULT_OK);
					finish();
				} else {
					mixed = true;
					startPlay(ttsData.rawPcmFileName);
				}
				return;
			}
			// Both gains are read before any writer starts, so later bar movement does not affect
			// a running mix.
			float bgmVolume = getBgmVolume();
			float ttsVolume = getTtsVolume();
			// The mix output is named after the record's file prefix, so remixing the same record
			// overwrites one file.
			ttsData.mixPcmFileName = String.format("%s%smix.pcm", CommonConfig.getVoiceDataPath(), ttsData.ossVoiceUrl);

			// The length of one voice pass, from the raw PCM size at 16-bit 16 kHz, lets the
			// writers place loops and gaps.
			int sizeOfTtsOnce = (int) (new File(ttsData.rawPcmFileName)).length();
			int durationOfTtsOnce = AudioTimeUtil.getPcmDuration(sizeOfTtsOnce, 16, 16000);
			// With an audible BGM and a track, the music is mixed in. Otherwise only the voice loops
			// are written, separated by silence. Both report back through progressListener.
			if (addBgm && bgmVolume > 0.0f && bgmData != null) {
				(new BackgroundMusicMixer(ttsData.rawPcmFileName, bgmData.localPath,
						bgmData.priority, loopCount, intvlSec, offsetSec, bgmDurOff ? 0
								: bgmDurSec, ttsData.mixPcmFileName, bgmVolume, ttsVolume, progressListener,
						durationOfTtsOnce, bgmVolOn)).startMixing(progressListener);
			} else {
				(new SilencePaddedAudioWriter(ttsData.rawPcmFileName, loopCount, intvlSec, offsetSec, ttsData.mixPcmFileName,
						progressListener, durationOfTtsOnce)).startWriting(progressListener);
			}

			// One dialog is created lazily and reused across mixes; it is shown with a cancel
			// label and its progress bar hidden.
			if (dialog == null) {
				dialog = new CommonTipsDialog(this, null);
			}
			dialog.showMessage("添加背景音中，请稍后", "取消");
			dialog.hideProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Acts as a toggle: a playing player is stopped and nothing new starts; otherwise the file is
	 * opened as mono 16-bit PCM at 16 kHz.
	 */
	void startPlay(String file) {
		if (player == null) {
			player = new AudioPlayer();
			player.setListener(this);
		} else if (player.isPlaying()) {
			player.stopPlayback();
			return;
		}

		FileAudioSource s = new FileAudioSource(0);
		s.openFile(file);
		s.setSampleRate(16000);
		s.setChannels(1);
		s.setBitsPerSample(16);

		player.play(s);
		setPlayState(0);
	}

	@Override
	public void onPlayStart() {
		// The first poll fires 200 ms after the start, and the bar's maximum is reset to the
		// player's duration here.
		Message m = handler.obtainMessage(MSG_UPDATE_PROGRESS);
		handler.sendMessageDelayed(m, 200);
		durBar.setMax(player.getDurationMs());
		playPbBtn.setImageResource(R.drawable.btn_pause);
	}

	@Override
	public void onReset() {

	}

	@Override
	public void onComplete() {
		// Completion only resets the icon and stops polling; the player is kept, so the play
		// button can start again.
		playPbBtn.setImageResource(R.drawable.btn_play);
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPlayStop() {
		playPbBtn.setImageResource(R.drawable.btn_play);
		handler.removeCallbacksAndMessages(null);
	}

}
