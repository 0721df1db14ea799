/*
 * Holds the user's profile and session and stores them as an encrypted JSON file in the conf
 * folder, named from hashed device identifiers. The single instance reads the file once in its
 * constructor and copies each key that is present over the field defaults. Callers change the
 * public fields and then call save, which rewrites the whole file. Music ids are stored as one
 * pipe-joined string. When a loaded file yields none, they are seeded from DownloadManager's
 * zero-score tasks. isLoggedIn needs both a user id and a session id.
 */
package com.welretix.texttospeech.bl.storage;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.download.DownloadManager;
import com.welretix.texttospeech.download.DownloadTask;
import com.welretix.text.StringUtils;
import com.welretix.util.CryptoUtils;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UserInfo {

    private static UserInfo instance = null;

    public String userName = "";
    public int sex = 2;
    public String qq = "";
    public String telephone = "";
    public String weixin = "";
    public String email = "";
    public String photo = "";
    public int netCoins = 0;
    public String authType = "";
    public String authName = "";
    public String authPassword = "";
    public String province = "";
    public String city = "";
    public String area = "";
    /**
     * Kept as a string starting at "0" and stored under the key serverupdateindexinclient.
     */
    public String serverUpdateIndex = "0";
    /**
     * setMusicIds replaces this list rather than appending to it; save stores it through
     * getMusicIdsString.
     */
    public ArrayList<String> musicIds = new ArrayList<String>();
    public String userId = "";
    public String sessionId = "";

    private Context context;

    /**
     * Only the first caller's context is kept, and it is the one used to look up download tasks.
     */
    public static synchronized UserInfo getInstance(Context context) {

        if (instance == null) {
            instance = new UserInfo(context);
        }
        return instance;

    }

    private UserInfo(Context context) {

        this.context = context;
        // With no file the constructor returns here, before the music id seeding below, so a first
        // run starts with an empty list.
        File file = new File(getFilePath());
        if (!file.exists()) {
            return;
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // The whole file goes into one buffer sized by available() and is decrypted with the
            // same key string that save uses.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);

            String jsonStr = new String(CryptoUtils.decrypt(buffer,
                    "YOUR_KEY".getBytes()));
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);

            // Several JSON keys differ from the field names (name, userid, sid, musicids,
            // serverupdateindexinclient), so a rename must change both this block and save.
            if (jsonObject.containsKey("name")) {
                userName = jsonObject.getString("name");
            }

            if (jsonObject.containsKey("sex")) {
                sex = jsonObject.getIntValue("sex");
            }

            if (jsonObject.containsKey("qq")) {
                qq = jsonObject.getString("qq");
            }

            if (jsonObject.containsKey("telephone")) {
                telephone = jsonObject.getString("telephone");
            }

            if (jsonObject.containsKey("weixin")) {
                weixin = jsonObject.getString("weixin");
            }

            if (jsonObject.containsKey("email")) {
                email = jsonObject.getString("email");
            }

            if (jsonObject.containsKey("photo")) {
                photo = jsonObject.getString("photo");
            }

            if (jsonObject.containsKey("netCoins")) {
                netCoins = jsonObject.getIntValue("netCoins");
            }

            if (jsonObject.containsKey("authType")) {
                authType = jsonObject.getString("authType");
            }

            if (jsonObject.containsKey("authName")) {
                authName = jsonObject.getString("authName");
            }

            if (jsonObject.containsKey("authPassword")) {
                authPassword = jsonObject.getString("authPassword");
            }

            if (jsonObject.containsKey("province")) {
                province = jsonObject.getString("province");
            }

            if (jsonObject.containsKey("city")) {
                city = jsonObject.getString("city");
            }

            if (jsonObject.containsKey("area")) {
                area = jsonObject.getString("area");
            }

            if (jsonObject.containsKey("serverupdateindexinclient")) {
                serverUpdateIndex = jsonObject.getString("serverupdateindexinclient");
            }

            if (jsonObject.containsKey("userid")) {
                userId = jsonObject.getString("userid");
            }

            if (jsonObject.containsKey("sid")) {
                sessionId = jsonObject.getString("sid");
            }

            // Read last; an empty string keeps the current list.
            if (jsonObject.containsKey("musicids")) {
                setMusicIds(jsonObject.getString("musicids"));
            }

            inputStream.close();
        } catch (Exception e) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            e.printStackTrace();
        }

        // No saved music ids: take the ids of the zero-score download tasks
        if(musicIds.size() == 0) {
            ArrayList<DownloadTask> tasks = DownloadManager.getInstance(context).getZeroScoreTasks();
            for (int i = 0; i < tasks.size(); i++){
                DownloadTask task = tasks.get(i);
                musicIds.add(task.id);
            }
        }

    }

    /**
     * True only when both the session id and the user id are non-empty.
     */
    public boolean isLoggedIn() {
        if (StringUtils.isNotEmpty(sessionId)
                && StringUtils.isNotEmpty(userId)
                && sessionId.length() > 0 && userId.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Same scheme as the purchase file, but a userinfo suffix is added before hashing so the names
     * differ. With both ids empty it returns default.
     */
    private static String getDeviceKey() {
        String deviceId = "";
        String androidId = "";
        try {
            TelephonyManager tm = (TelephonyManager) MyApplication
                    .getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            androidId = Settings.Secure.getString(MyApplication.getInstance()
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = "";
        }
        if (StringUtils.isEmpty(deviceId) && StringUtils.isEmpty(androidId)) {
            return "default";
        }
        MD5FileNameGenerator md5Generator = new MD5FileNameGenerator();
        return md5Generator.generate(deviceId + androidId + "userinfo");
    }

    private static String getFilePath() {
        return CommonConfig.getConfPath() + getDeviceKey();
    }

    /**
     * Writes every field, empty ones included, so a later load restores them all. The old file is
     * deleted first, and IO or JSON errors are only printed.
     */
    public void save() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", userName);
        jsonObject.put("sex", sex);
        jsonObject.put("qq", qq);
        jsonObject.put("telephone", telephone);
        jsonObject.put("weixin", weixin);
        jsonObject.put("email", email);
        jsonObject.put("photo", photo);
        jsonObject.put("netCoins", netCoins);
        jsonObject.put("authType", authType);
        jsonObject.put("authName", authName);
        jsonObject.put("authPassword", authPassword);
        jsonObject.put("province", province);
        jsonObject.put("city", city);
        jsonObject.put("area", area);
        jsonObject.put("serverupdateindexinclient", serverUpdateIndex);
        jsonObject.put("userid", userId);
        jsonObject.put("sid", sessionId);
        jsonObject.put("musicids", getMusicIdsString());
        try {

            String jsonStr = jsonObject.toString();

            File file = new File(getFilePath());
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(CryptoUtils.encrypt(jsonStr.getBytes(),
                    "YOUR_KEY".getBytes()));
            outputStream.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on a literal pipe, so "a|b" gives [a, b]; Java's split drops trailing empties, so
     * "a|" gives [a]. An empty string returns early and leaves the list as it was; otherwise a new
     * list replaces it.
     */
    public void setMusicIds(String idsString) {
        if(idsString.length() == 0) {
            return;
        }
        String[] array = idsString.split("\\|");
        musicIds = new ArrayList<String>();

        for (int i = 0; i < array.length; i++) {
            String id = array[i];
            musicIds.add(id);
        }
    }

    /**
     * Puts a pipe before every id except when the string so far is empty: [a, b] gives "a|b". An
     * empty first id therefore also drops the separator before the second.
     */
    public String getMusicIdsString() {
        String s = "";
        for (int i = 0; i < musicIds.size(); i++) {
            String id = musicIds.get(i);
            if (s.length() != 0) {
                s = s + "|";
            }
            s = s + id;
        }
        return s;
    }

    /**
     * Appends only when no equal id exists. The loop leaves i equal to the size exactly when
     * nothing matched. Nothing is saved here.
     */
    public void addMusicId(String id) {
        int i = 0;
        for (i = 0; i < musicIds.size(); i++) {
            if (musicIds.get(i).equals(id)) {
                break;
            }
        }
        if (i == musicIds.size()) {
            musicIds.add(id);
        }
    }

}
