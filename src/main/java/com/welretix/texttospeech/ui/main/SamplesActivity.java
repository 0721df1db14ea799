/*
 * Lists sample voice records passed in the launching intent; tapping a row plays it and its share
 * button shares it. start puts the list under key_data_list, onCreate reads it back and binds it
 * through SamplesAdapter, and the adapter calls back into onShareClick.
 */
package com.welretix.texttospeech.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welretix.texttospeech.base.share.ShareHelper;
import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.texttospeech.ui.play.PlayActivity;
import com.my.ggjmly.R;

import java.util.ArrayList;

public class SamplesActivity extends Activity implements AdapterView.OnItemClickListener, SamplesAdapter.OnShareClickListener {
    private ArrayList<VoiceRecord> samples;

    public static final void start(ArrayList<VoiceRecord> samples, Context context) {
        Intent i = new Intent(context,SamplesActivity.class);
        // This key must match the one read in onCreate.
        i.putExtra("key_data_list",samples);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samples);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The extra is cast straight to a list of VoiceRecord, so it must have been put by start
        // or with the same type.
        samples = (ArrayList<VoiceRecord>) intent.getSerializableExtra("key_data_list");
        ListView listView = (ListView) findViewById(R.id.work_list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(new SamplesAdapter(samples, this));
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void onShareClick(VoiceRecord record) {
        // The record id is formatted into the share page link, which is handed to ShareHelper with
        // the share message and the record's mp3 URL.
        String link = String.format("www.voiceapp.example/share/index.php?id=%s", record.id);
        ShareHelper.getInstance(this).share(this.getString(R.string.shareMsg), null, link, record.ossMp3Url);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // PlayActivity receives the whole list along with the tapped position.
        PlayActivity.start(samples, position, this);
    }
}
