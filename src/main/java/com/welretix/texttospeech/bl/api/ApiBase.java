/*
 * Holds the Context that the API classes share and builds the JSON object that the payment,
 * gift-card, recommend-code and password tasks send under "base". buildBaseParams takes the user
 * id and session id from UserInfo, the device id, platform, language, channel, app version and
 * system info from DeviceInfo, and an ap value from ApParam. If any step throws, filling stops and
 * the partly filled object is still returned.
 */
package com.welretix.texttospeech.bl.api;

import android.content.Context;

import com.welretix.texttospeech.DeviceInfo;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.storage.UserInfo;

import org.json.JSONObject;

public class ApiBase {
    /**
     * Subclasses set this in their constructors, and both buildBaseParams and the tasks' error
     * messages read it.
     */
    public Context context;
    public JSONObject buildBaseParams() {
        JSONObject jsonIn = new JSONObject();
        try {
            jsonIn.put("userid", UserInfo.getInstance(context).userId);
            jsonIn.put("sid", UserInfo.getInstance(context).sessionId);

            jsonIn.put("deviceid", DeviceInfo.getInstance().uniqueId);
            jsonIn.put("osid", DeviceInfo.getInstance().platform);
            jsonIn.put("userid", UserInfo.getInstance(context).userId);
            jsonIn.put("sid", UserInfo.getInstance(context).sessionId);
            jsonIn.put("lg", DeviceInfo.getInstance().language);
            jsonIn.put("df", DeviceInfo.getInstance().channel);
            jsonIn.put("version", DeviceInfo.getInstance().appVersion);
            jsonIn.put("ua", DeviceInfo.getInstance().systemInfo);
            jsonIn.put("ap", ApParam.get(MyApplication.getInstance()));
        } catch (Exception ex) {
        }

        return jsonIn;
    }
}
