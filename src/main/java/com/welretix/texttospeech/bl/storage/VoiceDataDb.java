/*
 * Stores the history of generated speech records in a SQLite database in the voice data folder,
 * alongside a download progress table. The single helper opens the database for each operation and
 * closes it afterwards. Updates match records by their time string and deletion matches by ID.
 * Inserting writes the core columns and then fills the optional ones with separate updates.
 * queryAllRecords maps rows into VoiceRecord objects, newest ID first.
 */
package com.welretix.texttospeech.bl.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welretix.file.FileUtils;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.util.log.LogUtil;

import java.util.ArrayList;

public class VoiceDataDb extends SQLiteOpenHelper {
	static final String tag = "VoiceDataManage";

	private static VoiceDataDb instance = null;

	public static synchronized VoiceDataDb getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceDataDb(context);
		}
		return instance;
	}

	public VoiceDataDb(Context context) {
		// Schema version 2; the full path places the database file in the voice data folder rather
		// than the app's default database folder.
		super(context, getDbFileName(), null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		LogUtil.debug(tag, "onCreate ");
		createTtsDataTable(db);
		createDownloadTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.debug(tag, "onUpgrade ver:" + oldVersion + "=>" + newVersion);
		createTtsDataTable(db);
		createDownloadTable(db);
	}

	private static String getDbFileName() {
		String dbPathName = CommonConfig.getVoiceDataPath() + "TextToSpeech1.0.db";
		LogUtil.warn(tag, "getDbPathName: "
				+ dbPathName);
		return dbPathName;
	}

	private void createDownloadTable(SQLiteDatabase db) {
		// Separate from TTSData; compelete_size is the real column name, and queries must spell it
		// that way.
		String sql = "CREATE TABLE IF NOT EXISTS download_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "thread_id INTEGER, start_pos INTEGER, end_pos INTEGER, compelete_size INTEGER, url TEXT);";

		db.execSQL(sql);
	}

	/**
	 * These column names must match fillRecord and the insert and update statements; time is the
	 * value that every update matches on.
	 */
	private void createTtsDataTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS TTSData (" + "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "type INTEGER," + "text TEXT," + "textLength INTEGER,"
				+ "title TEXT," + "desc TEXT," + "rawPcmFileName TEXT,"
				+ "mixPcmFileName TEXT," + "lrcFileName TEXT,"
				+ "voiceName TEXT," + "bgMusicName TEXT,"
				+ "time TEXT," + "duration REAL,"
                + "ossMp3Url TEXT," + "ossLrcUrl TEXT," + "shareUrl TEXT,"
                + "mp3Purchased INTEGER," + "lrcPurchased INTEGER" + ");";
		db.execSQL(sql);
	}

	/**
	 * A query error is logged and the rows read so far are returned, possibly none. The cursor and
	 * database are closed afterwards either way.
	 */
	public ArrayList<VoiceRecord> queryAllRecords() {
		ArrayList<VoiceRecord> dataList = new ArrayList<VoiceRecord>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			String sql = "SELECT * FROM TTSData order by ID DESC";
			cursor = db.rawQuery(sql, null);
			while (cursor != null && cursor.moveToNext()) {
				VoiceRecord record = new VoiceRecord();
				fillRecord(record, cursor);
				dataList.add(record);
			}
		} catch (Exception e) {
			LogUtil.debugWithThrowable(tag, "", e);
		}
		try {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			LogUtil.debugWithThrowable(tag, "", e);
		}
		return dataList;
	}

	private void fillRecord(VoiceRecord record, Cursor cursor) {
		// Columns are looked up by name, so their order in the table does not matter; each
		// purchase flag becomes true for any nonzero value.
		record.id = cursor.getInt(cursor.getColumnIndex("ID"));
		record.duration = cursor.getDouble(cursor.getColumnIndex("duration"));
		record.type = cursor.getInt(cursor.getColumnIndex("type"));
		record.text = cursor.getString(cursor.getColumnIndex("text"));
		record.textLength = cursor.getInt(cursor.getColumnIndex("textLength"));
		record.title = cursor.getString(cursor.getColumnIndex("title"));
		record.desc = cursor.getString(cursor.getColumnIndex("desc"));
		record.rawPcmFileName = cursor
				.getString(cursor.getColumnIndex("rawPcmFileName"));
		record.mixPcmFileName = cursor
				.getString(cursor.getColumnIndex("mixPcmFileName"));
		record.lrcFileName = cursor.getString(cursor
				.getColumnIndex("lrcFileName"));
		record.voiceName = cursor.getString(cursor.getColumnIndex("voiceName"));
		record.bgMusicName = cursor
				.getString(cursor.getColumnIndex("bgMusicName"));
		record.time = cursor.getString(cursor.getColumnIndex("time"));

		record.ossLrcUrl = cursor.getString(cursor.getColumnIndex("ossLrcUrl"));
		record.ossMp3Url = cursor.getString(cursor.getColumnIndex("ossMp3Url"));
		record.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
		record.mp3Purchased = cursor.getInt(cursor
				.getColumnIndex("mp3Purchased")) != 0;
		record.lrcPurchased = cursor.getInt(cursor
				.getColumnIndex("lrcPurchased")) != 0;
	}

	/**
	 * Opens a writable database and binds parameters when they are given, then closes the
	 * database. Returns false when the statement throws; a failing close is only logged.
	 */
	protected boolean execute(String sql, Object[] paramArray) {
		boolean exeSucc = true;

		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();

			if (paramArray != null) {
				db.execSQL(sql, paramArray);
			} else {
				db.execSQL(sql);
			}
		} catch (Exception e) {
			LogUtil.debugWithThrowable(tag, "",e);
			exeSucc = false;
		}

		try {
			db.close();
		} catch (Exception e){
			LogUtil.debugWithThrowable(tag, "",e);
		}

		return exeSucc;
	}

	/**
	 * Each non-null text field and each true flag gets its own UPDATE keyed by time, so every row
	 * with that time changes and a false flag is never written.
	 */
	public void updateRecord(VoiceRecord voiceRecord) {
		if (voiceRecord.title != null) {
			String sql = "update TTSData set title= ? where time = ?;";
			execute(sql, new Object[] { voiceRecord.title, voiceRecord.time });
		}

		if (voiceRecord.desc != null) {
			String sql = "update TTSData set desc= ? where time = ?;";
			execute(sql, new Object[] { voiceRecord.desc, voiceRecord.time });
		}

		if (voiceRecord.ossMp3Url != null) {
			String sql = "update TTSData set ossMp3Url= ? where time = ?;";
			execute(sql, new Object[] { voiceRecord.ossMp3Url, voiceRecord.time });
		}

		if (voiceRecord.ossLrcUrl != null) {
			String sql = "update TTSData set ossLrcUrl= ? where time = ?;";
			execute(sql, new Object[] { voiceRecord.ossLrcUrl, voiceRecord.time });
		}

		if (voiceRecord.shareUrl != null) {
			String sql = "update TTSData set shareUrl= ? where time = ?;";
			execute(sql, new Object[] { voiceRecord.shareUrl, voiceRecord.time });
		}

		if (voiceRecord.mp3Purchased) {
			String sql = "update TTSData set mp3Purchased= ? where time = ?;";
			execute(sql, new Object[] { voiceRecord.mp3Purchased ? 1 : 0, voiceRecord.time });
		}

		if (voiceRecord.lrcPurchased) {
			String sql = "update TTSData set lrcPurchased= ? where time = ?;";
			execute(sql, new Object[] { voiceRecord.lrcPurchased ? 1 : 0, voiceRecord.time });
		}
	}

	/**
	 * Quote characters are stripped from the text before it is bound, so the stored text can
	 * differ from record.text while textLength is stored as given.
	 */
	public void insertRecord(VoiceRecord record) {
		String text = record.text;
		text = text.replace("\"", "");
		text = text.replace("'", "");
		String sql = "insert into TTSData("
						+ "'type','duration','text', 'textLength', "
						+ "'rawPcmFileName','voiceName','time', "
						+ "'mp3Purchased','lrcPurchased') VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?);";
		execute(sql, new Object[] { record.type, record.duration, text, record.textLength,
				record.rawPcmFileName, record.voiceName, record.time,
				record.mp3Purchased ? 1 : 0, record.lrcPurchased ? 1 : 0 });

		// Optional columns are filled by separate updates matched on time, once the row exists.
		if (record.mixPcmFileName != null) {
			String mixSql = "update TTSData set mixPcmFileName= ? where time = ?;";
			execute(mixSql, new Object[] { record.mixPcmFileName, record.time });
		}

		if (record.lrcFileName != null) {
			String lrcSql = "update TTSData set lrcFileName = ? where time = ?;";
			execute(lrcSql, new Object[] { record.lrcFileName, record.time });
		}

		if (record.bgMusicName != null) {
			String bgMusicSql = "update TTSData set bgMusicName = ? where time = ?;";
			execute(bgMusicSql, new Object[] { record.bgMusicName, record.time });
		}

		// Then title, desc, the URLs and any true flags are written the same way.
		updateRecord(record);
	}

    /**
     * Deletes the record's mixed pcm, raw pcm and lyric files when their names are set, then
     * removes the row by its integer ID.
     */
    public void deleteRecord(VoiceRecord r) {

		if (r.mixPcmFileName != null && r.mixPcmFileName.length() > 0) {
			FileUtils.deleteFile(r.mixPcmFileName);
		}

		if (r.rawPcmFileName != null && r.rawPcmFileName.length() > 0) {
			FileUtils.deleteFile(r.rawPcmFileName);
		}

		if (r.lrcFileName != null && r.lrcFileName.length() > 0) {
			FileUtils.deleteFile(r.lrcFileName);
		}

		execute(String.format("delete from TTSData where ID = %d;", r.id), null);
	}

}
