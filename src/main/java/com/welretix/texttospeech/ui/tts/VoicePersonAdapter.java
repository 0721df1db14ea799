/*
 * RecyclerView adapter for the voice-person list that keeps a single selected row and shows a lock
 * or unlock cover per person. Each item view keeps one PersonClickListener in its tag, and every
 * bind updates the position it holds. A click first reports the position to the outer listener and
 * then moves the selection, rebinding only the old and the new row.
 */
package com.welretix.texttospeech.ui.tts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welretix.texttospeech.bl.tts.VoicePersion;
import com.welretix.texttospeech.bl.tts.VoicePersionManage;
import com.my.ggjmly.R;

import java.util.ArrayList;

public class VoicePersonAdapter extends RecyclerView.Adapter<VoicePersonViewHolder> {

	private ArrayList<VoicePersion> persons;
	/**
	 * The first row starts selected.
	 */
	private int selected = 0;
	private Context context;
	private OnPersonSelectedListener listener;

	public interface OnPersonSelectedListener {
		public void onPersonSelected(int position);
	}

	public class PersonClickListener implements View.OnClickListener {
		private int position;

		public void setPosition(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// With no outer listener a click does nothing, and the selection stays where it is.
			if (listener != null) {
				listener.onPersonSelected(position);
				setSelected(position);
			}
		}
	}

	public VoicePersonAdapter(Context context, ArrayList<VoicePersion> list, OnPersonSelectedListener listener) {
		this.context = context;
		this.listener = listener;
		this.persons = list;
	}

	public void setSelected(int position) {
		// Out-of-range or unchanged positions are ignored, so a repeated click does not rebind
		// anything.
		if (position >= 0 && position < getItemCount() && position != selected) {
			int previous = selected;
			selected = position;
			notifyItemChanged(previous);
			notifyItemChanged(selected);
		}
	}

	public VoicePersonViewHolder createPersonViewHolder(ViewGroup parent, int viewType) {
		// The row is inflated without a parent.
		View itemView = LayoutInflater.from(context).inflate(R.layout.creat_new_text_anchor_item, null);

		return new VoicePersonViewHolder(itemView);
	}

	public void bindPersonViewHolder(VoicePersonViewHolder holder, int position) {
		VoicePersion person = persons.get(position);
		holder.nameText.setText(person.mShow);
		boolean isFree = person.mIsFree;
		// Free persons always show as unlocked; the others look up their purchase key in the
		// manager's purchase list, at an offset from the row position.
		if (isFree) {
			holder.coverImg.setImageResource(R.drawable.unlock_anchor);
		} else {
			String key = VoicePersionManage.instance(context).mPurchaseArray.get(position - 4).mName;

			if (VoicePersionManage.instance(context).isPurchaseVoicePersion(key)) {
				holder.coverImg.setImageResource(R.drawable.unlock_anchor);
			} else {
				holder.coverImg.setImageResource(R.drawable.lock_anchor);
			}
		}

		if (position == selected) {
			holder.statusIcon.setImageResource(R.drawable.anchor_sel);
		} else {
			holder.statusIcon.setImageResource(R.drawable.transparent);
		}

		bindClickListener(holder, position);
	}

	private void bindClickListener(VoicePersonViewHolder holder, int position) {
		if (holder != null) {
			// The listener is stored in the view tag so that recycled views reuse one object and
			// only its position changes.
			PersonClickListener l = (PersonClickListener) holder.baseView.getTag();
			if (l == null) {
				l = new PersonClickListener();
				holder.baseView.setTag(l);
			}
			l.setPosition(position);
			holder.baseView.setOnClickListener(l);
		}
	}

	@Override
	public int getItemCount() {
		// A null or empty list yields zero rows.
		if (persons == null || persons.isEmpty()) {
			return 0;
		}
		return persons.size();
	}

	@Override
	public void onBindViewHolder(VoicePersonViewHolder holder, int position) {
		bindPersonViewHolder(holder, position);
	}

	@Override
	public VoicePersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPersonViewHolder(parent, viewType);
	}

}
