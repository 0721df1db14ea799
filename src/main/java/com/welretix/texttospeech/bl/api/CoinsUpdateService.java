/*
 * Starts a coin-state sync with the server. updateCoins copies its six strings and the callback
 * into a CoinsUpdateTask and runs it on a new thread, then returns at once. The callback fires
 * later on that worker thread.
 */
package com.welretix.texttospeech.bl.api;

import android.content.Context;

public class CoinsUpdateService extends ApiBase {
    
    public CoinsUpdateService (Context context) {
    	this.context = context;
    }
    
    /**
     * Each call starts its own thread. Nothing limits or cancels syncs that run at the same time.
     */
    public void updateCoins (CoinsUpdateCallback callback, String clientMusicIds, String serverUpdateIndex, String serverCoins, String clientCoins, String clientSpeaker, String clientDelAds) {
        CoinsUpdateTask task = new CoinsUpdateTask(this, clientMusicIds, serverUpdateIndex, serverCoins, clientCoins, clientSpeaker, clientDelAds, callback);
        new Thread(task).start();
    }

    public static interface CoinsUpdateCallback {
        void onMessage (String message);
        void onCoinsUpdated(String delads, String coins, String musicids, String speaker, String coinsupdateindex);
    }    
}
