package com.welretix.texttospeech.bl.tts;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.enums.ParamKey;
import com.baidu.tts.params.TtsConfig;
import com.welretix.player.AudioPlayer;
import com.welretix.player.PlayerListener;
import com.welretix.player.source.AudioDataSource;
import com.welretix.player.source.FileAudioSource;
import com.welretix.player.source.RandomAccessAudioSource;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.settings.SettingsStore;
import com.welretix.util.NumberParser;

import java.io.File;

/**
 * Drives the speech engine chunk by chunk through BaseSynthesizer's handler. In preview mode each
 * written chunk is played before the next one is synthesized; in synthesize-only mode the next
 * chunk follows as soon as the current one is written. Engine and player callbacks are handled on
 * the main thread.
 */
public class SynthesizerManage extends BaseSynthesizer {

	/** 0 basic voices, 1 purchasable voices; both speak through the same engine. */
	public static int voiceEngine = 0;

	private static SynthesizerManage instance;

	private final SpeechSynthesizer mEngine = new SpeechSynthesizer();
	private TtsConfig mConfig;
	/** Raised by every start, so callbacks of an earlier job are dropped. */
	private int mGeneration;
	private AudioPlayer mPlayer;
	private boolean mPaused;
	private int mPausePosition;

	/** The first call must come from the main thread: the handlers bind to its looper. */
	public static synchronized SynthesizerManage instance(Context context) {
		if (instance == null) {
			instance = new SynthesizerManage(context.getApplicationContext());
		}
		return instance;
	}

	private SynthesizerManage(Context context) {
		super(context);
	}

	@Override
	public void initSpeechParams() {
		int speed = NumberParser.parseIntOrDefault(SettingsStore.getInstance(mContext).getVoiceSpeed(), 50);
		mConfig = new TtsConfig();
		mConfig.setParam(ParamKey.SPEAKER, SettingsStore.getInstance(mContext).getVoicePersionName());
		mConfig.setParam(ParamKey.LANGUAGE, getVoicePersionLg());
		// Speed 0 to 100 becomes engine level 0 to 9: 50 gives 5, and 100 would give 10 but is
		// capped to 9.
		mConfig.setParam(ParamKey.SPEED, String.valueOf(Math.min(speed / 10, 9)));
		mConfig.setParam(ParamKey.VOLUME, "5");
		mConfig.setParam(ParamKey.PITCH, "5");
	}

	@Override
	public void startSynthesizer() {
		initSpeechParams();
		// The engine writes its pcm under this folder.
		new File(CommonConfig.getTmpPath()).mkdirs();
		// Raised before the first chunk, so callbacks still queued from the previous job are
		// dropped.
		mGeneration++;
		mPaused = false;
		handler.sendEmptyMessage(0);
	}

	/**
	 * Called by the handler with the next chunk [mStartIndex, mEndIndex); past the end the handler
	 * is asked once more, and it finishes the job.
	 */
	@Override
	public void continueSynthesizer() {
		if (isCanceled) {
			return;
		}
		// Past the end of the text, the base class finishes the job.
		if (mStartIndex >= mText.length()) {
			super.continueSynthesizer();
			return;
		}
		// A new listener for each chunk carries the current generation.
		mEngine.setListener(new EngineListener(mGeneration));
		int ret = mEngine.synthesize(mText.substring(mStartIndex, mEndIndex), mConfig,
				getSynthesizerPcmFilePath());
		// A non-zero return is reported the same way as an engine error.
		if (ret != 0) {
			onSynthesizeError(ret, "合成失败");
		}
	}

	final void onBufferProgress(int progress) {
		mBufferProgress = progress;
		// The last chunk at 100 reports 100 for the whole job.
		if (mEndIndex >= mText.length() && progress == 100) {
			mTotalBufferProgress = 100;
		} else {
			mTotalBufferProgress = getTotalProgress(progress);
		}
		mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
	}

	final void onBufferFinish() {
		if (mOnlySyn) {
			onChunkDone();
		} else {
			FileAudioSource source = new FileAudioSource(0);
			// Must match the format in resumeSpeaking: 16 kHz mono 16-bit.
			source.setSampleRate(16000);
			source.setChannels(1);
			source.setBitsPerSample(16);
			source.openFile(getSynthesizerPcmFilePath());
			play(source);
			mSynthesizerManageListener.onSynthesizePlaying();
		}
	}

	/** The chunk is written (and played in preview mode); all but the last get their index name. */
	final void onChunkDone() {
		isPlaying = false;
		mPlayer = null;
		// Only chunks before the last are renamed and counted.
		if (mEndIndex < mText.length()) {
			changeFileName();
			mSynthesizerCount++;
		}
		super.continueSynthesizer();
	}

	final void onSynthesizeError(int code, String desc) {
		isWorking = false;
		isPlaying = false;
		mSynthesizerManageListener.onSynthesizeEnd(code, desc);
	}

	/** A fresh player per play: a stopped player's late finish message would end the next play. */
	private void play(AudioDataSource source) {
		mPaused = false;
		mPlayer = new AudioPlayer();
		mPlayer.setListener(new ChunkPlayerListener(mPlayer));
		mPlayer.play(source);
		isPlaying = true;
	}

	private void stopPlayer() {
		if (mPlayer != null) {
			// Cleared before stopping, so the stopped player cannot advance the job.
			mPlayer.setListener(null);
			mPlayer.stopPlayback();
			mPlayer = null;
		}
	}

	@Override
	public void end() {
		isWorking = false;
		isPlaying = false;
		super.end();
	}

	@Override
	public void pauseSpeaking() {
		if (mPlayer != null) {
			// The position is read before the player stops; resume starts there.
			mPausePosition = mPlayer.getPosition();
			mPaused = true;
			stopPlayer();
		}
		isPlaying = false;
	}

	@Override
	public void resumeSpeaking() {
		// Runs only after a pause that stopped a player.
		if (mPaused) {
			RandomAccessAudioSource source = new RandomAccessAudioSource(getSynthesizerPcmFilePath(),
					16000, 1, 16);
			source.setStartTime(mPausePosition);
			play(source);
		}
	}

	@Override
	public void stopSpeaking() {
		mEngine.stop();
		stopPlayer();
		mPaused = false;
		// Removes queued chunk messages and any engine or player posts not yet run.
		handler.removeCallbacksAndMessages(null);
	}

	/** Posts the engine's worker-thread callbacks to the main thread, dropping stale ones. */
	private class EngineListener implements SpeechSynthesizer.Listener {
		private final int generation;

		EngineListener(int generation) {
			this.generation = generation;
		}

		private void post(final int kind, final int value, final String desc) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Dropped after a cancel, or once a newer start has raised the generation.
					if (isCanceled || generation != mGeneration) {
						return;
					}
					if (kind == 0) {
						onBufferProgress(value);
					} else if (kind == 1) {
						onBufferFinish();
					} else {
						onSynthesizeError(value, desc);
					}
				}
			});
		}

		@Override
		public void onProgress(int percent) {
			post(0, percent, null);
		}

		@Override
		public void onFinish() {
			post(1, 0, null);
		}

		@Override
		public void onError(int code, String desc) {
			post(2, code, desc);
		}
	}

	/** Moves on when the chunk has played; ignored once its player was replaced or stopped. */
	private class ChunkPlayerListener implements PlayerListener {
		private final AudioPlayer player;

		ChunkPlayerListener(AudioPlayer player) {
			this.player = player;
		}

		@Override
		public void onComplete() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The completion of a replaced or stopped player is ignored.
					if (!isCanceled && mPlayer == player) {
						onChunkDone();
					}
				}
			});
		}

		@Override
		public void onPlayStart() {
		}

		@Override
		public void onReset() {
		}

		@Override
		public void onPlayStop() {
		}
	}
}
