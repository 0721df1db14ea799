// Stand-in for ShareSDK's Platform: showUser answers with this device's account on the platform.
package cn.sharesdk.framework;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final Context context;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void removeAccount() {
        db.removeAccount();
    }

    /** Answers, on a worker thread, with this device's own account (the app passes null: "the signed-in user"). */
    public void showUser(String account) {
        // Unlike ShareSDK, which queries the platform and may run authorization, this stub ignores
        // account, contacts no server, builds the user from ANDROID_ID and never calls onError or
        // onCancel.
        final PlatformActionListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId == null) {
                    androidId = "0";
                }
                String id = name + "_" + androidId;
                String userName = name + "用户" + androidId.substring(Math.max(0, androidId.length() - 4));
                String gender = "m";
                db.put(id, userName, "", gender);
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("id", id);
                res.put("nickname", userName);
                res.put("gender", gender);
                res.put("icon", "");
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        }, "ShareSDK-" + name).start();
    }
}
