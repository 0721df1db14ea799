/*
 * Handles the note dialog's OK button. It copies the edited text into the note's title, writes the
 * record through VoiceDataDb, then closes the dialog.
 */
package com.welretix.texttospeech.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.welretix.texttospeech.bl.storage.VoiceDataDb;
import com.welretix.texttospeech.bl.storage.VoiceRecord;

class SaveNoteListener implements OnClickListener {
	private final VoiceRecord note;
	private final EditText editText;
	private final Context context;
	private final AlertDialog dialog;

	SaveNoteListener(VoiceRecord note, EditText editText,
			Context context, AlertDialog dialog) {
		this.note = note;
		this.editText = editText;
		this.context = context;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Changes the caller's VoiceRecord in place, so whoever holds it also sees the new title.
		note.title = editText.getText().toString();
		VoiceDataDb.getInstance(context).updateRecord(
				note);

		dialog.dismiss();
	}
}
