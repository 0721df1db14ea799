/*
 * Lists the user's saved voice records and a set of sample records in one expandable list;
 * onChildClick treats group 0 as samples and group 1 as saved works. refreshWorks rereads the
 * saved records from VoiceDataDb and passes both lists to a single WorkExpandableAdapter, creating
 * it on the first call. Samples arrive asynchronously: onCreate asks MyApplication to load them,
 * and onSongsLoaded posts a PlaylistUpdateRunnable to the UI thread, which stores them in
 * sampleWorks and refreshes. The adapter's edit, share, export, delete and more-samples actions
 * come back through the WorkActionListener methods.
 */
package com.welretix.texttospeech.ui.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.base.share.ShareHelper;
import com.welretix.texttospeech.base.ui.DialogHelper;
import com.welretix.texttospeech.share.CloudShare;
import com.welretix.texttospeech.share.ExportHelper;
import com.welretix.texttospeech.bl.storage.VoiceDataDb;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.ui.main.SamplesActivity;
import com.welretix.texttospeech.ui.main.fragment.works.WorkExpandableAdapter;
import com.welretix.texttospeech.ui.main.fragment.works.WorkListAdapter;
import com.welretix.texttospeech.ui.play.PlayActivity;
import com.my.ggjmly.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WorkFragment extends Fragment
        implements AdapterView.OnItemClickListener,
        ExpandableListView.OnChildClickListener,
        MyApplication.OnSongsLoadedListener,
        WorkListAdapter.WorkActionListener {

    View rootView;
    ExpandableListView listView;
    WorkExpandableAdapter adapter;
    /**
     * Saved records as last read by refreshWorks; onDelete removes from this list by position to
     * keep it in step with the adapter.
     */
    ArrayList<VoiceRecord> works;
    /**
     * Null until samples load. It is written only by PlaylistUpdateRunnable, which never stores a
     * null or empty list.
     */
    ArrayList<VoiceRecord> sampleWorks;
    boolean viewReady;
    WorkHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.work_list,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        listView = (ExpandableListView) rootView.findViewById(R.id.exp_list);
        listView.setOnItemClickListener(this);
        listView.setOnChildClickListener(this);

        viewReady = true;
        // Results come back through onSongsLoaded. runOnUiThread there works whether or not that
        // callback arrives on the main thread.
        MyApplication.getInstance().loadSongs(this);
        handler = new WorkHandler(this);

    }

    public void onResume() {
        super.onResume();
        if (viewReady)
            refreshWorks();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreate, so viewReady guards against a null listView. A
        // refresh is forced only when the page becomes visible while works is null or empty.
        if (viewReady && isVisibleToUser && (works == null || works.size() <= 0))
            refreshWorks();
    }

    /**
     * A static class that holds only a weak reference, so queued messages do not keep the fragment
     * alive. Any message, whatever its what value, triggers refreshWorks.
     */
    private static class WorkHandler extends Handler {
        WeakReference<WorkFragment> fragmentRef;

        public WorkHandler(WorkFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            WorkFragment fragment = fragmentRef.get();
            // The reference is weak, so the fragment may already be gone and get() may return null
            // here.
            fragment.refreshWorks();
        }
    }

    /**
     * Always queries the database again and replaces works with the new list. The adapter is
     * created once and later fed through updateData. sampleWorks may still be null if this runs
     * before the samples load. The method touches views, so every caller shown runs it on the main
     * thread.
     */
    final void refreshWorks() {

        works = VoiceDataDb.getInstance(MyApplication.getInstance()).queryAllRecords();
        if (adapter != null) {
            adapter.updateData(works, sampleWorks);

            listView.setVisibility(View.VISIBLE);
        } else {
            adapter = new WorkExpandableAdapter(works, sampleWorks, this);

            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
        }
    }

    public View onCreateView(LayoutInflater inflater,
                                     ViewGroup container,
                                     Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onEdit(VoiceRecord record) {
        DialogHelper.showNoteDialog(getActivity(), record);
    }

    @Override
    public void onShare(VoiceRecord record, int shareForm) {
        // A shareForm of 0 shares a web link built from record.id, along with the record's
        // ossMp3Url; any other value hands the record to CloudShare.
        if (shareForm == 0) {
            String shareLink = String.format("www.voiceshare.example/share/index.php?id=%s", record.id);
            ShareHelper.getInstance(getActivity()).shareLink(getActivity().getString(R.string.shareMsg), null,
                    shareLink, record.ossMp3Url);
        } else
            CloudShare.getInstance(getActivity()).shareRecord(record);
    }

    @Override
    public void onExport(VoiceRecord record) {
        ExportHelper.getInstance(getActivity()).showExportOptions(record);
    }

    @Override
    public void onDelete(VoiceRecord record, int position) {
        // The bounds check keeps works.remove from throwing, and an out-of-range position skips
        // the database delete too. The record is removed from the database, then from the list,
        // and the selection is cleared before the adapter redraws.
        if (position < works.size() && position >= 0) {
            VoiceDataDb.getInstance(getActivity()).deleteRecord(record);
            works.remove(position);
            adapter.setSelectedPosition(ListView.INVALID_POSITION);
            adapter.updateData(works, sampleWorks);
        }
    }

    /**
     * Group-level item clicks are ignored; child taps are handled in onChildClick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onSongsLoaded(ArrayList<VoiceRecord> songs) {
        // songs may be null or empty; PlaylistUpdateRunnable ignores those.
        getActivity().runOnUiThread(new PlaylistUpdateRunnable(this, songs));
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                int childPosition, long id) {
        // In group 1 the tapped record plays within the whole works list. In group 0, child index
        // 4 opens SamplesActivity and other indices play that sample; for example, childPosition 2
        // plays sampleWorks entry 2. Other groups do nothing, and true marks the click as
        // consumed.
        if(groupPosition==1)
        {
            if (works!=null&&works.size() >= 0&&childPosition<works.size())
                PlayActivity.start(works, childPosition, getActivity());
        }
        else if(groupPosition==0)
        {
            if(childPosition==4)
                SamplesActivity.start(sampleWorks, getActivity());
            else
                PlayActivity.start(sampleWorks, childPosition, getActivity());
        }
        return true;
    }

    @Override
    public void onMoreSamples() {
        // Passes whatever sampleWorks holds at this moment.
        SamplesActivity.start(sampleWorks, getActivity());
    }


}
