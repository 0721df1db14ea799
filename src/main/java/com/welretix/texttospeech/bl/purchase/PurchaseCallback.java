/*
 * Called once a coin purchase has been deducted and its success dialog closed.
 */
package com.welretix.texttospeech.bl.purchase;

public interface PurchaseCallback {
    void onPurchased();
}
