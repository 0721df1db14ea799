/*
 * Holds one lyric line as a time label, a numeric time and its text. Rows order by ascending time
 * through compareTo, so sorting a list of them puts it in playback order.
 */
package com.welretix.lrcview;

public class LrcRow implements Comparable{
	private String timeStr;
	private int time;
	private String content;
	private int index;
	
	public long getIndex() {
		return index;
	}
	public int getTime() {
		return time;
	}
	public String getContent() {
		return content;
	}


	public LrcRow() {
		
	}
	public LrcRow(String timeStr, int time, String content) {
		this.timeStr = timeStr;
		this.time = time;
		this.content = content;
	}
	public int compareTime(LrcRow another) {
		// Negative when this row comes first, for example 1200 against 3400 gives -2200.
		return this.time-another.time;
	}
	@Override
	public String toString() {
		return "LrcRow [timeStr=" + timeStr + ", time=" + time + ", content="
				+ content + "]";
	}
	@Override
	public int compareTo(Object another) {
		
		return this.compareTime((LrcRow)another);
	}
	
}
