/*
 * Puts a newly loaded sample list into a WorkFragment and redraws it; it is posted to the UI
 * thread, and a null or empty list is ignored so the current samples stay.
 */
package com.welretix.texttospeech.ui.main.fragment;

import java.util.ArrayList;

class PlaylistUpdateRunnable implements Runnable {
    final WorkFragment owner;
    private final ArrayList newList;

    PlaylistUpdateRunnable(WorkFragment owner, ArrayList newList) {
        this.owner = owner;
        this.newList = newList;
    }

    @Override
    public void run() {
        if (newList != null && newList.size() > 0) {
            owner.sampleWorks = newList;
            owner.refreshWorks();
        }
    }
}
