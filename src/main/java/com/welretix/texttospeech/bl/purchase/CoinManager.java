/*
 * Spends and adds coins whose balance lives in PurchaseStore. purchase checks and deducts the
 * balance at once and shows a success dialog. One second later ConsumeTask closes the dialog,
 * calls the caller back and refreshes pay and user info; addCoins does that refresh straight away.
 */
package com.welretix.texttospeech.bl.purchase;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.welretix.texttospeech.bl.pay.PayInfoManager;
import com.welretix.texttospeech.bl.storage.PurchaseStore;
import com.welretix.texttospeech.ui.main.fragment.UserCenterFragment;
import com.my.ggjmly.R;

public class CoinManager {

	private static CoinManager instance = null;

	Context context = null;

	/**
	 * Later calls swap in the new context, so dialogs and store lookups use whichever caller asked
	 * last.
	 */
	public static synchronized CoinManager getInstance(Context context) {

		if (instance == null) {
			instance = new CoinManager(context);
		} else {
			instance.context = context;
		}

		return instance;

	}

	public CoinManager(Context context) {

		this.context = context;

	}

	public int getCoins() {

		return PurchaseStore.getInstance(context).getLocalCoins();

	}

	/**
	 * When the balance is short, a notice dialog appears and the callback is never called.
	 * Otherwise the reduced balance is saved before the dialog shows: with 10 coins and a cost of
	 * 3, the store now holds 7.
	 */
	public void purchase(int costCoins, PurchaseCallback callback) {

		final PurchaseCallback fCallBack = callback;
		if (PurchaseStore.getInstance(context).getLocalCoins() < costCoins) {
			new AlertDialog.Builder(context).setTitle("提示")
					.setMessage(context.getString(R.string.coin_not_enough))
					.setPositiveButton("确定", null).show();
			return;
		}

		PurchaseStore.getInstance(context).setLocalCoins(
				PurchaseStore.getInstance(context).getLocalCoins() - costCoins);

		final AlertDialog progressDlg = new AlertDialog.Builder(context)
				.setTitle(null).setMessage(context.getString(R.string.coin_cosume_success))
				.setPositiveButton(null, null).show();

		// Close the success dialog and notify the caller after one second
		Handler handler = new Handler();
		handler.postDelayed(new ConsumeTask(this, progressDlg, fCallBack),
				1000);

	}

	public void addCoins(int coins) {

		PurchaseStore.getInstance(context).setLocalCoins(
				PurchaseStore.getInstance(context).getLocalCoins() + coins);
		PayInfoManager.getInstance(context).updatePayInfo();
		UserCenterFragment.sendUserInfoUpdate();
	}

}
