/*
 * Turns a plist stream into VoiceRecord objects on a worker thread, publishes the list on the
 * application, and then notifies the listener. The root element must be an array of dictionaries
 * whose values are strings. Each recognised key fills one record field, and any missing key leaves
 * that field at its default. Any other shape fails with a ClassCastException on this thread before
 * songs is set or the listener is called.
 */
package com.welretix.texttospeech;

import com.welretix.texttospeech.bl.storage.VoiceRecord;
import com.welretix.util.NumberParser;
import com.welretix.util.plist.PlistDocument;
import com.welretix.util.plist.PlistParser;
import com.welretix.util.plist.types.PlistArray;
import com.welretix.util.plist.types.PlistDict;
import com.welretix.util.plist.types.PlistString;
import com.welretix.util.plist.types.PlistValue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

class PlistParseTask implements Runnable {
	final MyApplication app;
	private final InputStream stream;
	private final MyApplication.OnSongsLoadedListener listener;
	PlistParseTask(MyApplication app, InputStream stream, MyApplication.OnSongsLoadedListener listener) {
		this.app = app;
		this.stream = stream;
		this.listener = listener;
	}
	@Override
	public void run() {
	       PlistParser parser = new PlistParser();
	       PlistDocument document = new PlistDocument();
	        parser.setHandler(document);
	        try {
	        	// A parse failure is only logged and loads nothing; the listener is not called.
	        	parser.parse(stream);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} 
	        
	        PlistDocument pdoc = parser.getHandler();
	        // Casts the root to an array. A plist whose root is a dictionary fails here.
	        PlistArray array = (PlistArray)pdoc.getPlist().getRootElement();
	        ArrayList<VoiceRecord> songs = new ArrayList<VoiceRecord>();
	        for(int i=0;i<array.size();i++)
	        {
	        	// Every array item must be a dictionary, and each one becomes a single record.
	        	Map<String, PlistValue> map = ((PlistDict)array.getItem(i)).getEntries();
	        	VoiceRecord r = new VoiceRecord();
	        	if(map.containsKey("id"))
	        	{
	        		r.id=NumberParser.parseInt(((PlistString)map.get("id")).getValue());
	        	}
	        	if(map.containsKey("title"))
	        	{
	        		r.title=((PlistString)map.get("title")).getValue();
	        	}
	        	if(map.containsKey("musicname"))
	        	{
	        		r.bgMusicName=((PlistString)map.get("musicname")).getValue();
	        	}
	        	if(map.containsKey("mp3url"))
	        	{
	        		r.ossMp3Url=((PlistString)map.get("mp3url")).getValue();
	        	}
	        	if(map.containsKey("totaltime"))
	        	{
	        		// Passes 0L as the fallback for the total time when its text cannot be parsed.
	        		r.duration=NumberParser.parseLongOrDefault(((PlistString)map.get("totaltime")).getValue(),0L);
	        	}
	        	if(map.containsKey("lrcurl"))
	        	{
	        		r.ossLrcUrl=((PlistString)map.get("lrcurl")).getValue();
	        	}
	        	if(map.containsKey("voicename"))
	        	{
	        		r.voiceName=((PlistString)map.get("voicename")).getValue();
	        	}
	        	// Each parse fills a list of its own, so a second parse replaces the first.
	        	songs.add(r);
	        }
	        // Stored even when empty, so a later loadSongs call treats an empty result as nothing
	        // cached and loads again.
	        app.songs = songs;
	        // An empty list does not notify the listener. A non-empty one is delivered from this
	        // worker thread.
	        if( listener != null && songs.size() > 0){
	    		listener.onSongsLoaded(songs);
			} 
	}
}
