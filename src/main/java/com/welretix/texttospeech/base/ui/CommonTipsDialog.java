/*
 * Builds a full-window tip dialog from a fixed layout with a title, a message, one or two buttons
 * and an optional line progress bar, and reports the user's choice through a TipsCallback. The
 * constructor shows the dialog at once, and later calls such as setTitle, showWithButtons or
 * updateProgress only change the views it found. The right button reports onConfirm; the left
 * button reports onCancel, as does the back key when cancelable, and each then dismisses. A null
 * callback is replaced by a no-op one, so the handlers never need to check it.
 */
package com.welretix.texttospeech.base.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.ggjmly.R;

public class CommonTipsDialog implements OnKeyListener, OnClickListener {
	protected AlertDialog dialog;
	protected TextView titleView;
	protected View titleSpace;
	protected TextView contentView;
	protected TextView leftButton;
	protected TextView rightButton;
	protected ImageView leftLine;
	/**
	 * Pressed-state divider, shown in place of leftLine while a button is held down.
	 */
	protected ImageView leftLineClick;
	protected TipsCallback callback;
	/**
	 * Starts false, so the back key neither closes the dialog nor reaches onCancel until
	 * setCancelable(true) is called.
	 */
	protected boolean cancelable = false;
	protected ProgressBar progressLine;
	protected TextView progressText;
	protected ProgressBar progressRound;
	
	/**
	 * Field initializers run before the constructor body, so this exists when the constructor
	 * needs a fallback for a null callback.
	 */
	private TipsCallback defaultTipsCallback = new NoOpTipsCallback(this);
	
	/**
	 * One listener shared by both buttons, so pressing either swaps the left divider image.
	 */
	private OnTouchListener touchListener = new PressFeedbackTouchListener(this);

	public CommonTipsDialog(Activity ownerActivity, TipsCallback callback) {
		this.callback = callback;
		if (this.callback == null)
			this.callback = defaultTipsCallback;
		
		dialog = new AlertDialog.Builder(ownerActivity).create();
		// show() runs before setContentView so the AlertDialog has already installed its own
		// content, which the custom layout then replaces.
		dialog.show();

		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		window.setContentView(R.layout.dialog_common_tips);

		titleView = (TextView) window.findViewById(R.id.dialog_common_tv_title);
		titleSpace = window.findViewById(R.id.dialog_common_view_title_space);
		contentView = (TextView) window.findViewById(R.id.dialog_common_content);
		leftButton = (TextView) window.findViewById(R.id.dialog_common_tv_left);
		rightButton = (TextView) window.findViewById(R.id.dialog_common_tv_rigth);
		leftLine = (ImageView) window.findViewById(R.id.dialog_common_iv_left_line);
		leftLineClick = (ImageView) window.findViewById(R.id.dialog_common_iv_left_line_click);
		progressLine = (ProgressBar) window.findViewById(R.id.dialog_common_progress_line);
		progressText = (TextView) window.findViewById(R.id.dialog_common_progress_txt);
		progressRound = (ProgressBar) window.findViewById(R.id.dialog_common_progress_round);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// Applies the default false; onKey also checks the field, so both must change together
		// through setCancelable.
		dialog.setCancelable(cancelable);
		dialog.setOnKeyListener(this);
		
		leftButton.setOnTouchListener(touchListener);
		rightButton.setOnTouchListener(touchListener);
	}
	
	/**
	 * Same setup as the two-argument constructor, then sets the given animation resource on the
	 * window that was already created and shown.
	 */
	public CommonTipsDialog(Activity ownerActivity, TipsCallback callback, int enterAnimationId) {
		this(ownerActivity, callback);
		
		Window window = dialog.getWindow();
		window.setWindowAnimations(enterAnimationId);
	}

	/**
	 * 设置手机返回键是否能关闭当前窗口
	 */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;

		dialog.setCancelable(this.cancelable);
	}

	/**
	 * Resets the bar to zero of max and shows the bar with a 0% label; hideProgress hides both
	 * again.
	 */
	public void showProgress(int max) {
		progressLine.setProgress(0);
		progressLine.setMax(max);
		progressLine.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		progressText.setText("0%");
	}

	/**
	 * Redraws only when progress has moved by more than one percent of total, or has reached
	 * total; for example with total 1000 a step from 0 to 11 is drawn but 0 to 10 is not. total
	 * must be nonzero.
	 */
	public void updateProgress(int total, int currentProgress) {
		// Set on every call so the bar stays in step if the total changes between calls.
		progressLine.setMax(total);
		// total / 100 is integer division, so when total is under 100 the threshold is 0 and every
		// forward step redraws. A step backwards redraws only when it equals total. Example: with
		// 1000, an update to 250 redraws and shows 25%.
		if (currentProgress - progressLine.getProgress() > total / 100 || currentProgress == total) {
			// Integer percent, computed in long so large byte counts do not overflow.
			int p = (int) (currentProgress * 100L / total);
			progressLine.setProgress(currentProgress);
			progressText.setText(p + "%");
		}
	}

	public void hideProgress() {
		progressLine.setVisibility(View.GONE);
		progressText.setVisibility(View.GONE);
	}

	/**
	 * A null title hides the title view and shows a spacer in its place; any other value shows the
	 * title and hides the spacer.
	 */
	public void setTitle(String title) {
		if (title == null) {
			titleView.setVisibility(View.GONE);
			titleSpace.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
			titleSpace.setVisibility(View.GONE);
		}
	}

	/** 显示提示信息 单击确定按钮后调用TipsCallback.onConfirm */
	public void showMessage(String message, String buttonText) {
		showWithButtons(message, null, buttonText);
	}

	/**
	 * The right button is always shown. A null leftText hides the left button and its divider and
	 * gives the right button the centred background. The dialog is shown again if it is not
	 * currently showing.
	 */
	public void showWithButtons(String message, String leftText, String rightText) {
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(rightText);

		if (leftText != null) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(leftText);
			leftLine.setVisibility(View.VISIBLE);
		} else {
			leftButton.setVisibility(View.GONE);
			leftLine.setVisibility(View.GONE);
			rightButton.setBackgroundResource(R.drawable.dialog_btn_center_change);
		}

		contentView.setText(message);

		// Any exception from isShowing or show is ignored, so the call returns normally even if
		// the dialog cannot be displayed.
		try {
			if (!dialog.isShowing())
				dialog.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Dismisses only while showing and prints rather than throws any failure, so calls from both
	 * the buttons and the back key can reach it.
	 */
	public void dismiss() {
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The callback runs before dismiss, so it still sees the dialog on screen.
		if (v == rightButton) {
			callback.onConfirm();

			dismiss();
		}

		if (v == leftButton) {
			callback.onCancel();

			dismiss();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acts only on a back-key event whose repeat count is 0 and only when cancelable; it then
		// reports onCancel, dismisses and consumes the key. Any other key returns false and gets
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 && this.cancelable) {
			callback.onCancel();
			
			dismiss();
			
			return true;
		}

		return false;
	}

	// 供外部实现
	public interface TipsCallback {
		/**
		 * Called when the right button is clicked, before the dialog is dismissed.
		 */
		void onConfirm();

		/**
		 * Called for the left button, and for the back key when cancelable, before the dialog is
		 * dismissed.
		 */
		void onCancel();
	}
}
