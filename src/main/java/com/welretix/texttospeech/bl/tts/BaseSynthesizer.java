/*
 * Splits a text into segments of at most ONE_COUNT characters and synthesizes them one at a time,
 * driven by a message handler. It then joins the per-segment PCM files into one raw file, writes a
 * subtitle file timed to that file's length, and moves the results into per-record storage. start
 * resets all state and calls the subclass's startSynthesizer. After that, each handler message
 * either moves the index window on and calls continueSynthesizer, or, once the start index passes
 * the text's end, finishes the files and reports to the listener.
 */
package com.welretix.texttospeech.bl.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.settings.SettingsStore;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.bl.subtitle.SubtitleWriter;
import com.welretix.util.DateUtils;
import com.welretix.util.FileMover;
import com.welretix.util.audio.AudioTimeUtil;
import com.welretix.file.FileUtils;
import com.welretix.text.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class BaseSynthesizer {

	public static final int VoicePersionChoiceError = 10000;
	/**
	 * findSynthesizerLength caps every segment at this value; the field is static and not final,
	 * so a change applies to every instance.
	 */
	public static int ONE_COUNT = 500;// 每次合成字体数为500
	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the synthesizer; it reads mText, so start must have run before any message arrives.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Finishing case, traced for a text of length 700: window [0, 500), then [500, 700),
			// then start becomes 700 and this branch runs with mEndIndex equal to mStartIndex, so
			// getTotalProgress gives 0 + 700/700*100 = 100.
			if (mStartIndex >= mText.length()) {
				finishWhenBufferSuccess();
				end();
				int totalProgress = 0;
				if (mOnlySyn) {
					totalProgress = 100;

				} else {
					totalProgress = getTotalProgress(mTotalBufferProgress);
				}
				mSynthesizerManageListener
						.onSynthesizeBufferProgress(totalProgress);
			} else {

				// Indices are equal only right after start resets both to 0, so the first segment
				// begins at index 0; every later message first moves the start to the previous
				// end.
				if (mStartIndex == mEndIndex) {

					mEndIndex = mStartIndex
							+ findSynthesizerLength(mText, mStartIndex,
									ONE_COUNT);
				} else {
					mStartIndex = mEndIndex;
					mEndIndex = mStartIndex
							+ findSynthesizerLength(mText, mStartIndex,
									ONE_COUNT);
				}
				// The base continueSynthesizer only posts another message to this handler, so
				// without an override the loop just steps through the segments.
				continueSynthesizer();
			}
		}
	};

	/**
	 * Count of numbered segment files made before the current output; combineWithPcmFile merges
	 * files 0 up to and including this number.
	 */
	protected int mSynthesizerCount;
	/** 多次合成，返回的缓存进度总和 */
	public int mTotalBufferProgress;
	/**
	 * Filled by initTTSData; end and finishWhenBufferSuccess set its duration,
	 * savePcmFileAndDeleteSrcFile its file paths.
	 */
	public VoiceRecord mTtsData;
	protected Context mContext;
	/**
	 * mStartIndex and mEndIndex bound the segment of mText now being synthesized, start inclusive
	 * and end exclusive.
	 */
	public int mStartIndex;
	protected SynthesizerManageListener mSynthesizerManageListener;
	/**
	 * The text actually synthesized, possibly shortened by initText; subtitles are built from it,
	 * not from the record's full text.
	 */
	protected String mText;
	public int mEndIndex;

	public int mBufferProgress;

	public boolean isWorking;
	public boolean isPlaying;
	public boolean isCanceled;
	protected boolean mOnlySyn;

	public BaseSynthesizer(Context context) {
		mContext = context;
	}

	public BaseSynthesizer() {

	}

	public final void setSynthesizerManageListener(
			SynthesizerManageListener listener) {
		this.mSynthesizerManageListener = listener;
	};

	/**
	 * Only queues message 0 and returns; the handler advances the window or finishes later on its
	 * own thread.
	 */
	public void continueSynthesizer() {
		handler.sendEmptyMessage(0);
	}

	public abstract void startSynthesizer();

	/**
	 * Each segment's engine output goes to the temporary directory, while the merged raw, mixed
	 * and subtitle files keep fixed names in the voice data directory until
	 * savePcmFileAndDeleteSrcFile moves them.
	 */
	public String getSynthesizerPcmFilePath() {
		return CommonConfig.getTmpPath() + "synthesizer.pcm";
	}

	public String getRawPcmFilePath() {
		return CommonConfig.getVoiceDataPath() + "raw.pcm";
	}

	public String getMixPcmFilePath() {
		return CommonConfig.getVoiceDataPath() + "mix.pcm";
	}

	public String getLrcFilePath() {
		return CommonConfig.getVoiceDataPath() + "lrc.lrc";
	}

	/**
	 * Called from start so that files from an earlier run are neither kept nor merged.
	 */
	public void clearPcmFile() {
		FileUtils.deleteFile(getRawPcmFilePath());
		FileUtils.deleteFile(getMixPcmFilePath());
		FileUtils.deleteFile(getLrcFilePath());
	}

	/**
	 * Adds the finished share of the text (mStartIndex/length*100) to the current segment's share
	 * scaled by its own progress. Example: length 1000, window [500, 1000), segment progress 50
	 * gives 0.5*50 + 0.5*100 = 75.
	 */
	public int getTotalProgress(int synthesizerProgress) {
		int totalLength = mText.length();
		return (int) (1.0 * (mEndIndex - mStartIndex)
				/ totalLength * synthesizerProgress + 1.0
				* mStartIndex
				/ mText.length() * 100);
	}

	/**
	 * Looks up the current voice name in the basic voices first, then in the purchased ones, and
	 * returns the first match's language; a name in neither list gives "EN".
	 */
	public String getVoicePersionLg() {

		String currentVoiceName = SettingsStore.getInstance(mContext)
				.getVoicePersionName();
		for (int i = 0; i < VoicePersionManage.instance(mContext).mBasicArray
				.size(); i++) {
			VoicePersion voicePersion = VoicePersionManage.instance(mContext).mBasicArray
					.get(i);
			if (currentVoiceName.equals(voicePersion.mName)) {
				return voicePersion.mLanguage;
			}
		}

		for (int i = 0; i < VoicePersionManage.instance(mContext).mPurchaseArray
				.size(); i++) {
			VoicePersion voicePersion = VoicePersionManage.instance(mContext).mPurchaseArray
					.get(i);
			if (currentVoiceName.equals(voicePersion.mName)) {
				return voicePersion.mLanguage;
			}
		}

		return "EN";
	}

	/**
	 * Renames the current output to <count>.pcm in the temporary directory, the numbering
	 * combineWithPcmFile reads back.
	 */
	public void changeFileName() {
		String tmpPath = CommonConfig.getTmpPath();
		FileMover.renameFile(getSynthesizerPcmFilePath(),
				String.format("%s%d.pcm", tmpPath, mSynthesizerCount));
	}

	/**
	 * Appends files 0 through mSynthesizerCount, in order, to raw.pcm through a 5 KB buffer and
	 * deletes each one after copying it. Any exception, such as a missing numbered file, ends the
	 * merge early and is only printed.
	 */
	public void combineWithPcmFile() {
		String tmpPath = CommonConfig.getTmpPath();
		String rawPcmFilePath = getRawPcmFilePath();
		try {
			RandomAccessFile randomWriteFile = new RandomAccessFile(
					rawPcmFilePath, "rw");
			byte[] buffer = new byte[1024 * 5];
			for (int i = 0; i <= mSynthesizerCount; i++) {
				String filePath = String.format("%s%d.pcm", tmpPath, i);
				RandomAccessFile randomReadFile = new RandomAccessFile(
						filePath, "r");
				while (true) {
					int len = randomReadFile.read(buffer);
					if (len != -1) {
						randomWriteFile.write(buffer, 0, len);
					} else {
						break;
					}
				}
				randomReadFile.close();

				FileUtils.deleteFile(filePath);

			}
			randomWriteFile.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the flags and stops speech before telling the listener; this is the only listener call
	 * in the class that is guarded against null.
	 */
	public void cancel() {
		isCanceled = true;
		stopSpeaking();
		isPlaying = false;
		isWorking = false;
		if (mSynthesizerManageListener != null) {
			mSynthesizerManageListener.onSynthesizePause();
		}
	}

	/**
	 * Duration is computed from the byte length of raw.pcm, passing 16 and 16000, and the
	 * subtitles are spread over that duration. Needs mTtsData and a listener, since neither is
	 * null-checked.
	 */
	public void end() {
		mTtsData.duration = AudioTimeUtil.calculateDuration(
				FileUtils.getFileLength(getRawPcmFilePath()), 16, 16000);
		SubtitleWriter.writeSubtitlesFromText(getLrcFilePath(), mText,
				mTtsData.duration);
		mSynthesizerManageListener.onSynthesizeEnd(0, "");
	}

	/**
	 * Single-segment case: the engine output becomes raw.pcm directly; a failed move is only
	 * printed.
	 */
	public void changeFileToRawName() {
		String synthesizerPcmFilePath = getSynthesizerPcmFilePath();
		String rawPcmFilePath = getRawPcmFilePath();
		File srcFile = new File(synthesizerPcmFilePath);
		File destFile = new File(rawPcmFilePath);
		try {
			FileMover.moveFile(srcFile, destFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The handler calls end right after this, which recomputes the same duration and subtitles.
	 */
	public void finishWhenBufferSuccess() {
		if (mSynthesizerCount > 0) {// 证明之前有合并过文件
			changeFileName();
			combineWithPcmFile();
		} else {
			changeFileToRawName();
		}
		mTtsData.duration = AudioTimeUtil.calculateDuration(
				FileUtils.getFileLength(getRawPcmFilePath()), 16, 16000);
		SubtitleWriter.writeSubtitlesFromText(getLrcFilePath(), mText,
				mTtsData.duration);

	}

	/**
	 * Moves raw.pcm, mix.pcm (only when background music is on) and lrc.lrc into the voice data
	 * directory, under names prefixed with the record's ossVoiceUrl. Each path field is set only
	 * after its move succeeds, and empty or absent sources are skipped.
	 */
	public void savePcmFileAndDeleteSrcFile() {
		if (mTtsData != null) {

			String destPcmFilePath = String.format("%s%sraw.pcm",
					CommonConfig.getVoiceDataPath(), mTtsData.ossVoiceUrl);
			String rawPcmPath = getRawPcmFilePath();

			if (FileUtils.hasContent(rawPcmPath)) {

				File srcFile = new File(rawPcmPath);
				File destFile = new File(destPcmFilePath);
				try {
					FileMover.moveFile(srcFile, destFile);
					mTtsData.rawPcmFileName = destPcmFilePath;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (SettingsStore.getInstance(mContext).isBackgroundMusic()) {
				String destMixFilePath = String.format("%s%smix.pcm",
						CommonConfig.getVoiceDataPath(), mTtsData.ossVoiceUrl);
				String mixPcmPath = getMixPcmFilePath();
				if (FileUtils.hasContent(mixPcmPath)) {
					File srcFile = new File(mixPcmPath);
					File destFile = new File(destMixFilePath);
					try {
						FileMover.moveFile(srcFile, destFile);
						mTtsData.mixPcmFileName = destMixFilePath;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			String destLrcFilePath = String.format("%s%slrc.lrc",
					CommonConfig.getVoiceDataPath(), mTtsData.ossVoiceUrl);
			String lrcPath = getLrcFilePath();
			if (FileUtils.hasContent(lrcPath)) {
				File srcFile = new File(lrcPath);
				File destFile = new File(destLrcFilePath);
				try {
					FileMover.moveFile(srcFile, destFile);
					mTtsData.lrcFileName = destLrcFilePath;
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Keeps the full input and its length, unlike mText; the compact time string in ossVoiceUrl
	 * later prefixes the saved file names.
	 */
	public void initTTSData(String inputText) {
		mTtsData = new VoiceRecord();
		mTtsData.text = inputText;
		mTtsData.textLength = inputText.length();
		mTtsData.voiceName = SettingsStore.getInstance(mContext)
				.getVoicePersionName();
		mTtsData.time = DateUtils.formatDateTime();
		mTtsData.ossVoiceUrl = DateUtils.formatCompactTime();

	}

	/**
	 * When the chosen voice is not a purchased one and the text is longer than ten characters,
	 * only its first nine characters are synthesized.
	 */
	public void initText(String text) {
		if (!VoicePersionManage.instance(mContext).isPurchaseVoicePersion(
				SettingsStore.getInstance(mContext).getVoicePersionName())
				&& text.length() > 10) {
			if (text.length() > 10) {
				mText = text.substring(0, 9);
			} else {
				mText = text;
			}
		} else {
			mText = text;
		}

	}

	/**
	 * The record takes the full text before initText may shorten it, old files are cleared before
	 * any new output, and both indices start at 0 for the handler's first message.
	 */
	public void start(String inputText, boolean onlySyn) {
		mOnlySyn = onlySyn;
		initTTSData(inputText);
		clearPcmFile();
		initText(inputText);
		mStartIndex = 0;
		mEndIndex = 0;
		mSynthesizerCount = 0;
		mTotalBufferProgress = 0;
		mBufferProgress = 0;
		isWorking = true;
		isCanceled = false;

		startSynthesizer();

	}

	public abstract void stopSpeaking();

	public abstract void pauseSpeaking();

	public abstract void resumeSpeaking();

	public abstract void initSpeechParams();

	/**
	 * When more than the limit remains, it measures the first limit characters with
	 * StringUtils.getLength and caps the result at the limit; otherwise it returns what is left.
	 * Example: length 1200, start 1000, limit 500 gives 200; at the text's end it gives 0.
	 */
	public int findSynthesizerLength(String text, int startIndex,
			int synthesizerLength) {

		long length;
		if (text.length() - startIndex > synthesizerLength) {
			String subText = text.substring(startIndex, startIndex
					+ synthesizerLength);
			length = StringUtils.getLength(subText);
		} else {
			length = text.length() - startIndex;
		}
		if (length > synthesizerLength) {
			return synthesizerLength;
		} else {
			return (int) length;
		}
	}

	/**
	 * In this class, only onSynthesizeBufferProgress, onSynthesizePause and onSynthesizeEnd are
	 * called.
	 */
	public interface SynthesizerManageListener {
		void onSynthesizeBufferProgress(int progress);

		void onSynthesizePlayProgress(int progress);

		void onSynthesizeRange(int start, int end);

		void onSynthesizePause();

		void onSynthesizePlaying();

		void onSynthesizeEnd(int errCode, String errDesp);

	}
}
