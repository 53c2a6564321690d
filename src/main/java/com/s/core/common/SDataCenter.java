/*
 * Loads a JSON object of platform params from an app asset and serves single fields of it through
 * one process-wide instance. The field starts as an empty object and only getPlatformSDKParams
 * replaces it, so every getter returns empty results until that method has run with a Context.
 * Each call rereads the asset.
 */
package com.s.core.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Holds the platform params that the app ships in its asset s_platform_sdk_params.json.
 */
public class SDataCenter {
    private static final String PLATFORM_SDK_PARAMS_FILE = "s_platform_sdk_params.json";

    /**
     * Created lazily by getInstance; the synchronized method keeps concurrent first calls from
     * making two.
     */
    private static SDataCenter instance;

    private JSONObject platformSDKParams = new JSONObject();

    public static synchronized SDataCenter getInstance() {
        if (instance == null) {
            instance = new SDataCenter();
        }
        return instance;
    }

    /**
     * Reads the params asset and keeps it. A missing or unreadable asset gives an empty object.
     */
    public JSONObject getPlatformSDKParams(Context context) {
        try {
            InputStream in = context.getAssets().open(PLATFORM_SDK_PARAMS_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream; a 2500-byte asset is copied as 1024, 1024 and 452
            // bytes.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The whole object is replaced, so keys from an earlier load do not survive.
            platformSDKParams = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            SLog.i("no platform params: " + e);
            platformSDKParams = new JSONObject();
        }
        return platformSDKParams;
    }

    public String getPolicyUrl() {
        // optString gives "" for an absent key, not null.
        return platformSDKParams.optString("policy_url");
    }

    public String getPrivacyUrl() {
        return platformSDKParams.optString("privacy_url");
    }

    public String getChildPrivacyUrl() {
        return platformSDKParams.optString("child_privacy_url");
    }

    public String getThirdShareListUrl() {
        return platformSDKParams.optString("third_share_list_url");
    }

    /**
     * The colour string such as "#333333" as an int, 0 when absent.
     */
    public int getDialogMainColor() {
        String color = platformSDKParams.optString("dialog_main_color");
        // "#333333" gives 0xFF333333. A non-empty value that Color.parseColor cannot read throws
        // out of this method.
        return TextUtils.isEmpty(color) ? 0 : Color.parseColor(color);
    }
}
