/*
 * Static helpers that build and show the app's custom dialogs and wire each button to a small
 * listener class from this package. Apart from showTips, which delegates to CommonTipsDialog, each
 * helper shows a plain AlertDialog and then replaces its window content with a custom layout, so
 * views are looked up through the dialog's window. Results reach callers only through those
 * listeners and the ChoiceCallback or PurchaseCallback given to them.
 */
package com.welretix.texttospeech.base.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.base.ui.CommonTipsDialog.TipsCallback;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.util.ScreenUtils;
import com.my.ggjmly.R;

public class DialogHelper {
	/**
	 * context is cast to Activity, so it must be one. The tip can be closed with the back key and
	 * has a single button whose text comes from a string resource.
	 */
	public static void showTips(Context context, TipsCallback callback, String message) {
		CommonTipsDialog dialog = new CommonTipsDialog((Activity) context, callback);
		dialog.setCancelable(true);
		dialog.showMessage(message, context.getString(R.string.dialog_common_i_know));
	}
	
	public static void showCheckNextDialog(final Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("")
				.setMessage("").show();

		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		dialog.getWindow().setContentView(R.layout.dialog_check_next);

		CheckBox checkBox = (CheckBox) dialog.getWindow().findViewById(
				R.id.checkBoxId);

		// Ticking stores the next-tip setting as off and unticking stores it as on, at the moment
		// the box changes.
		checkBox.setOnCheckedChangeListener(new NextCheckChangeListener(context));
		
		LinearLayout checkbtn = (LinearLayout) dialog.getWindow().findViewById(
				R.id.checknextbtn);
		
		checkbtn.setOnClickListener(new CheckNextDismissListener(dialog));
	}
	
	/**
	 * The text field starts with note.title. OK writes the edited text back to the record and the
	 * database, while cancel leaves both untouched. The window is 90 percent of the screen width;
	 * for example, a screen 1080 px wide gives 972 px.
	 */
	public static void showNoteDialog(final Context context, final VoiceRecord note) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("")
				.setMessage("").create();
		dialog.setView(LayoutInflater.from(context).inflate(
				R.layout.dialog_note, null));
		dialog.show();
		dialog.getWindow().setLayout(
				(int) (ScreenUtils.getScreenWidth(context) * 0.9),
				LayoutParams.FILL_PARENT);
		// Replaces the content set through setView, so the views found below belong to this second
		// inflation of the layout.
		dialog.getWindow().setContentView(R.layout.dialog_note);
		
		final EditText editText = ((EditText)dialog.getWindow().findViewById(R.id.descId));
		editText.setText(note.title);
		
		LinearLayout cancelBtn = ((LinearLayout)dialog.getWindow().findViewById(R.id.cancelBtn));
		cancelBtn.setOnClickListener(new CancelNoteListener(dialog));
		
		LinearLayout okBtn = ((LinearLayout)dialog.getWindow().findViewById(R.id.okBtn));
		okBtn.setOnClickListener(new SaveNoteListener(note, editText, context, dialog));		
	}
	
	/**
	 * The purchase button starts a purchase and, on success, passes the voice name from the voice
	 * manager to callback. The try button only selects voiceName in settings. Both close the
	 * dialog.
	 */
	public static void showPurchaseDialog(final Context context, final String voiceName, final PurchaseCallback callback) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("")
				.setMessage("").create();
		dialog.setView(LayoutInflater.from(context).inflate(
				R.layout.dialog_purchase_voicepersion, null));
		dialog.show();
		dialog.getWindow().setLayout(
				(int) (ScreenUtils.getScreenWidth(context) * 0.9),
				LayoutParams.FILL_PARENT);
		dialog.getWindow().setContentView(R.layout.dialog_purchase_voicepersion);
		
		Button purchaseBtn = (Button)dialog.getWindow().findViewById(R.id.purchaseBtn);
		purchaseBtn.setOnClickListener(new PurchaseClickListener(
						context, dialog,
						voiceName, callback));
		
		Button tryBtn = (Button)dialog.getWindow().findViewById(R.id.tryBtn);
		tryBtn.setOnClickListener(new TryVoiceListener(context, voiceName, dialog));
	}
	
	/**
	 * Shows a title and three labelled buttons. A click dismisses the dialog and then reports 0, 1
	 * or 2 for the first, second or third button.
	 */
	public static void showThreeButtonDialog(final Context context, final String title, final String first, final String second, final String third, final ChoiceCallback callback) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("")
				.setMessage("").create();
		dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_three_btn_dialog, null));
		dialog.show();
		dialog.getWindow().setLayout(
				(int) (ScreenUtils.getScreenWidth(context) * 0.9),
				LayoutParams.FILL_PARENT);
		dialog.getWindow().setContentView(R.layout.dialog_three_btn_dialog);
		
		TextView titleTv = ((TextView)dialog.getWindow().findViewById(R.id.dialog_three_title));
		titleTv.setText(title);
		
		Button firstBtn = (Button)dialog.getWindow().findViewById(R.id.dialog_three_firstBtn);
		firstBtn.setText(first);
		firstBtn.setOnClickListener(new FirstButtonListener(dialog, callback));
		
		Button secondBtn = (Button)dialog.getWindow().findViewById(R.id.dialog_three_secondBtn);
		secondBtn.setText(second);
		secondBtn.setOnClickListener(new SecondButtonListener(dialog, callback));
		
		Button thirdBtn = (Button)dialog.getWindow().findViewById(R.id.dialog_three_thirdBtn);
		thirdBtn.setText(third);
		thirdBtn.setOnClickListener(new ThirdButtonListener(dialog, callback));
	}
	
	public interface ChoiceCallback {
		/**
		 * choice is the zero-based position of the clicked button.
		 */
		void onChoice(int choice);
	}
	
	public interface PurchaseCallback {
		/**
		 * Receives the voice name reported by the voice manager after a successful purchase.
		 */
		void onPurchased(String voiceName);
	}
}
