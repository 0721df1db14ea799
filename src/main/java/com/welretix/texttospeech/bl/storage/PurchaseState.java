/*
 * Holds the stored purchase flags and coin balance. The JSON constructor copies only the keys that
 * are present and leaves the Java defaults, zero and false, for the rest.
 */
package com.welretix.texttospeech.bl.storage;

import com.alibaba.fastjson.JSONObject;

public class PurchaseState {
	public int voicePurchaseBit;
	public int localCoinCount;
	public boolean isDelAd;
	public boolean isSharedWeibo;

	public PurchaseState(JSONObject jsonObject) {
		if (jsonObject.containsKey("voicePurchaseBit")) {
			voicePurchaseBit = jsonObject.getIntValue("voicePurchaseBit");
		}

		if (jsonObject.containsKey("localCoinCount")) {
			localCoinCount = jsonObject.getIntValue("localCoinCount");
		}

		if (jsonObject.containsKey("isDelAd")) {
			isDelAd = jsonObject.getBooleanValue("isDelAd");
		}

		if (jsonObject.containsKey("isSharedWeibo")) {
			isSharedWeibo = jsonObject.getBooleanValue("isSharedWeibo");
		}
	}

	public PurchaseState() {
	}

}
