/*
 * Builds one voice catalogue per process from the two name tables, pairing each speaker id with
 * its display name in both the lists and mAnchorNameMap. The free flag of the purchasable voices
 * is fixed from the stored bits when the catalogue is built. isPurchaseVoicePersion instead
 * rereads the bits on every call. purchaseVoicePersion updates both the stored bits and the
 * in-memory flag before it notifies its listener.
 */
package com.welretix.texttospeech.bl.tts;

import android.content.Context;

import com.welretix.texttospeech.bl.storage.PurchaseStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The four free basic voices and the purchasable ones; purchasable voice i is bought when bit i of
 * PurchaseStore's purchase bits is set.
 */
public class VoicePersionManage {

	private static final String[] BASIC_NAMES = { "bd_0", "bd_1", "bd_2", "bd_3" };
	private static final String[] BASIC_SHOWS = { "晓美", "晓宇", "晓遥", "晓童" };
	/**
	 * The index of each id here is its bit number in the stored purchase bits, so reordering this
	 * table changes which saved purchases unlock which voice.
	 */
	private static final String[] PURCHASE_NAMES = { "yzs_0", "yzs_1", "yzs_2", "yzs_3" };
	private static final String[] PURCHASE_SHOWS = { "晓燕", "晓峰", "晓娟", "晓磊" };

	private static VoicePersionManage instance;

	private Context mContext;
	public ArrayList<VoicePersion> mBasicArray = new ArrayList<VoicePersion>();
	public ArrayList<VoicePersion> mPurchaseArray = new ArrayList<VoicePersion>();
	public Map<String, String> mAnchorNameMap = new HashMap<String, String>();

	public static synchronized VoicePersionManage instance(Context context) {
		if (instance == null) {
			// Holding the application context keeps the singleton from retaining an activity.
			instance = new VoicePersionManage(context.getApplicationContext());
		}
		return instance;
	}

	private VoicePersionManage(Context context) {
		mContext = context;
		int bits = PurchaseStore.getInstance(context).getPurchaseBit();
		for (int i = 0; i < BASIC_NAMES.length; i++) {
			mBasicArray.add(new VoicePersion(BASIC_NAMES[i], BASIC_SHOWS[i], "ZH", true));
			mAnchorNameMap.put(BASIC_NAMES[i], BASIC_SHOWS[i]);
		}
		for (int i = 0; i < PURCHASE_NAMES.length; i++) {
			// Example: stored bits 5 (binary 101) make yzs_0 and yzs_2 free, and yzs_1 and yzs_3
			// not.
			mPurchaseArray.add(new VoicePersion(PURCHASE_NAMES[i], PURCHASE_SHOWS[i], "ZH",
					(bits & (1 << i)) != 0));
			mAnchorNameMap.put(PURCHASE_NAMES[i], PURCHASE_SHOWS[i]);
		}
	}

	public ArrayList<VoicePersion> getBdList() {
		return mBasicArray;
	}

	public ArrayList<VoicePersion> getYZSList() {
		return mPurchaseArray;
	}

	/**
	 * True for the basic voices and for a purchasable voice whose bit is set.
	 */
	public boolean isPurchaseVoicePersion(String name) {
		for (int i = 0; i < mBasicArray.size(); i++) {
			if (mBasicArray.get(i).mName.equals(name)) {
				return true;
			}
		}
		int bits = PurchaseStore.getInstance(mContext).getPurchaseBit();
		for (int i = 0; i < mPurchaseArray.size(); i++) {
			if (mPurchaseArray.get(i).mName.equals(name)) {
				return (bits & (1 << i)) != 0;
			}
		}
		return false;
	}

	public void purchaseVoicePersion(String name, VoicePersionManageListener l) {
		for (int i = 0; i < mPurchaseArray.size(); i++) {
			if (mPurchaseArray.get(i).mName.equals(name)) {
				PurchaseStore store = PurchaseStore.getInstance(mContext);
				// OR keeps earlier purchases and makes buying twice harmless: bits 1 plus index 2
				// store 5. An unknown name stores nothing and never calls the listener.
				store.setPurchaseBit(store.getPurchaseBit() | (1 << i));
				mPurchaseArray.get(i).mIsFree = true;
				l.onPurcaseSuccess(name);
				return;
			}
		}
	}

	public interface VoicePersionManageListener {
		void onPurcaseSuccess(String voicePersion);
	}
}
