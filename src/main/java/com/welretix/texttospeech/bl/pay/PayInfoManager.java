/*
 * Keeps one shared instance bound to the latest application context. A sync sends the user's music
 * ids, update index, net coins, local coins and purchase bits to the coin update service. Its
 * answer is posted to the main thread, where merge writes the server's coins, purchase bits and
 * music ids into both stores, saves the user and notifies the user center. Failures reach only a
 * caller that passed a callback.
 */
package com.welretix.texttospeech.bl.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welretix.texttospeech.bl.api.CoinsUpdateService;
import com.welretix.texttospeech.bl.storage.PurchaseStore;
import com.welretix.texttospeech.bl.storage.UserInfo;
import com.welretix.texttospeech.ui.main.fragment.UserCenterFragment;
import com.welretix.util.NumberParser;

import java.util.ArrayList;

/**
 * Syncs the coins, bought music ids and voice bits of the logged-in account with the server
 * (c=1007). May be called from any thread; answers are handled on the main thread.
 */
public class PayInfoManager {

	private static PayInfoManager instance = null;

	private Context context;

	public static synchronized PayInfoManager getInstance(Context context) {

		if (instance == null) {
			instance = new PayInfoManager(context.getApplicationContext());
		} else {
			instance.context = context.getApplicationContext();
		}

		return instance;

	}

	private PayInfoManager(Context context) {

		this.context = context;

	}

	// Logged out: nothing to sync
	public void updatePayInfo() {

		if (!UserInfo.getInstance(context).isLoggedIn()) {
			return;
		}
		sync(null);

	}

	// Syncs before logout so nothing bought on this device is lost; logged out: onSuccess at once
	public void checkPayStatus(Callback callback) {

		if (!UserInfo.getInstance(context).isLoggedIn()) {
			callback.onSuccess();
			return;
		}
		sync(callback);

	}

	private void sync(final Callback callback) {

		final Handler mainHandler = new Handler(Looper.getMainLooper());
		UserInfo user = UserInfo.getInstance(context);
		PurchaseStore store = PurchaseStore.getInstance(context);
		// The request arguments are read from the stores now, before the service answers, so a
		// change made in between is replaced by what merge writes.
		new CoinsUpdateService(context).updateCoins(new CoinsUpdateService.CoinsUpdateCallback() {
			@Override
			public void onMessage(final String message) {
				// With no callback, as from updatePayInfo, a failure message is dropped.
				if (callback == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(message);
					}
				});
			}

			@Override
			public void onCoinsUpdated(String delads, final String coins, final String musicids, final String speaker,
					final String coinsupdateindex) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Merging before onSuccess lets the callback read the updated coins and
						// music ids.
						merge(coins, musicids, speaker, coinsupdateindex);
						if (callback != null) {
							callback.onSuccess();
						}
					}
				});
			}
		}, user.getMusicIdsString(), user.serverUpdateIndex, "" + user.netCoins, "" + store.getLocalCoins(),
				"" + store.getPurchaseBit(), "0");

	}

	private void merge(String coins, String musicids, String speaker, String coinsupdateindex) {

		UserInfo user = UserInfo.getInstance(context);
		PurchaseStore store = PurchaseStore.getInstance(context);
		// The same parsed count goes to the store's local coins and to the user's net coins, so
		// the next sync sends them equal.
		int coinCount = NumberParser.parseInt(coins);
		store.setLocalCoins(coinCount);
		store.setPurchaseBit(NumberParser.parseInt(speaker));
		user.netCoins = coinCount;
		// An empty id string clears the list instead of going through setMusicIds.
		if (musicids.length() == 0) {
			user.musicIds = new ArrayList<String>();
		} else {
			user.setMusicIds(musicids);
		}
		user.serverUpdateIndex = coinsupdateindex;
		user.save();
		UserCenterFragment.sendUserInfoUpdate();

	}

	public interface Callback {
		void onSuccess();

		void onFailure(String msg);
	}

}
