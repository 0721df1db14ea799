package com.welretix.texttospeech.bl.api;

import android.content.Context;

import com.welretix.texttospeech.bl.config.CommonConfig;
import com.welretix.texttospeech.settings.SettingsStore;
import com.welretix.texttospeech.config.ConfigCache;
import com.welretix.util.JsonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BgMusicManager {

    /**
     * Runs the HTTP request synchronously on the calling thread, so callers need a background
     * thread.
     */
    public void fetchBgMusic(boolean isForce, BgMusicCallback callback, Context context) {
        int musicVersion = SettingsStore.getInstance(context).getBackgroundMusicVersion();
        // 启动读取缓存
        int onlineMusicCount = ConfigCache.getInstance(context).getOnlineMusicCount();
        // The cache is used only when the call is not forced and the online count is 0 or less or
        // does not exceed the stored version. For example, online 5 with stored 5 reads the cache,
        // and online 6 with stored 5 downloads.
        if (!isForce && (onlineMusicCount <= 0 || onlineMusicCount <= musicVersion)) {
            BgMusicCatalog cat = loadCache(context);
            // loadCache returns null when the file is missing or unreadable, and control then
            // falls through to the download.
            if (cat != null && !isForce) {
                callback.onLoaded(cat.categories);
                return;
            }
        }
        // Platform and language are fixed as android and zh_hans, whatever the device settings
        // are.
        String musicUrl = String.format("http://www.service.example/biz/bgmusic/query.php?osid=android&v=1.0&lg=%s", "zh_hans");
        try {
            URL url = new URL(musicUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(20000);
            conn.setRequestMethod("GET");
            InputStream in = conn.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            String result = "";
            while ((line = reader.readLine()) != null)
                result += line;

            JSONObject jsObject = new JSONObject(result);
            int iErrorCode = jsObject.getInt("errorcode");
            // errorcode 0 means the items array can be read. Any other code is passed to onError
            // together with the server's info text.
            if (iErrorCode == 0) {
                JSONArray jsItems = jsObject.getJSONArray("items");
                BgMusicCatalog bgMusicCatalog = new BgMusicCatalog();
                for (int i = 0; i < jsItems.length(); i++) {
                    JSONObject jsMusicCategory = jsItems.getJSONObject(i);
                    BgMusicCategory bgMusicCategory = new BgMusicCategory();
                    // A missing typeid, typename or item array is outside the inner try, so it
                    // aborts the whole fetch with error -1.
                    bgMusicCategory.typeId = jsMusicCategory.getString("typeid");
                    bgMusicCategory.typeName = jsMusicCategory.getString("typename");
                    JSONArray jsMusicItems = jsMusicCategory.getJSONArray("item");

                    // If any item fails to parse, the whole category is dropped, because the
                    // category is added only after its inner loop finishes. The other categories
                    // still load.
                    try {
                        for (int j = 0; j < jsMusicItems.length(); j++) {
                            JSONObject jsMusicItem = jsMusicItems.getJSONObject(j);
                            BgMusicItem bgMusicItem = new BgMusicItem();
                            bgMusicItem.name = jsMusicItem.getString("name");
                            bgMusicItem.url = jsMusicItem.getString("url");
                            bgMusicItem.score = jsMusicItem.getInt("score");
                            bgMusicItem.size = jsMusicItem.getString("size");
                            bgMusicItem.id = jsMusicItem.getInt("id");
                            bgMusicCategory.items.add(bgMusicItem);
                        }
                        bgMusicCatalog.categories.add(bgMusicCategory);
                    } catch (Exception ex) {
                    }
                }
                // 保存本地，下次启动读取
                saveCache(bgMusicCatalog);
                // The version is stored only after a successful download. After a failed fetch the
                // stored version stays below the online count, so the next call that is not forced
                // downloads again.
                SettingsStore.getInstance(context).setBackgroundMusicVersion(onlineMusicCount);
                callback.onLoaded(bgMusicCatalog.categories);
            } else {
                String errString = jsObject.getString("info");
                callback.onError(iErrorCode, errString);
            }
        } catch (Exception ex) {
            // Network errors, parse errors and exceptions from the callback are all reported with
            // code -1 and a fixed Chinese message.
            callback.onError(-1, "网络异常，请稍后重试");
        }
    }

    /**
     * 写到响应缓存文件
     *
     * @param catalog 缓存对象
     */
    private void saveCache(BgMusicCatalog catalog) {
        // Deletes the old file first, then writes the JSON with the platform default charset. An
        // IOException is only printed, and the caller still delivers the downloaded catalog.
        try {
            String fileContent = JsonUtils.toJson(catalog);
            File cacheFile = new File(CommonConfig.getMusicPath() + "musicbiz.data");
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            FileOutputStream ostream = new FileOutputStream(CommonConfig.getMusicPath() + "musicbiz.data");
            ostream.write(fileContent.getBytes());
            ostream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取缓存的配置文件
     *
     * @param context 上下文
     * @return 响应对象
     */
    private BgMusicCatalog loadCache(Context context) {
        String fileContent = null;
        BgMusicCatalog catalog = null;
        File cacheFile = new File(CommonConfig.getMusicPath() + "musicbiz.data");
        if (cacheFile.exists()) {
            FileInputStream instream = null;
            try {
                instream = new FileInputStream(cacheFile);
                // Read data as a stream
                byte[] buffer = new byte[1024];
                int len = 0;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Reads in 1 KB chunks into memory and decodes with the default charset, the same
                // way saveCache encodes.
                while ((len = instream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                bos.close();
                instream.close();
                fileContent = bos.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any read error leaves fileContent null, so null is returned and fetchBgMusic
            // downloads instead.
            if (fileContent != null) {
                catalog = JsonUtils.fromJson(fileContent, BgMusicCatalog.class);
            }
        }
        return catalog;
    }


    public interface BgMusicCallback {
        void onLoaded(ArrayList<BgMusicCategory> categories);

        void onError(int errorCode, String error);
    }

    /**
     * Root object that saveCache writes to the cache file and loadCache reads back through
     * JsonUtils.
     */
    public static class BgMusicCatalog implements Serializable {
        public ArrayList<BgMusicCategory> categories = new ArrayList<>();
    }

    public static class BgMusicCategory implements Serializable {
        public String typeId;
        public String typeName;
        public ArrayList<BgMusicItem> items = new ArrayList<>();
    }

    public static class BgMusicItem implements Serializable {
        public String name;
        public String url;
        public int score;
        public String size;
        public int id;
    }
}
