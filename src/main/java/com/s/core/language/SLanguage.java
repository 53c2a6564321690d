package com.s.core.language;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's UI texts by key. Chinese, like the dialogs' other text.
 */
public class SLanguage {
    private static SLanguage instance;

    /**
     * Filled only in the constructor.
     */
    private Map<String, String> strings = new HashMap<String, String>();

    private SLanguage() {
        strings.put("refuse", "拒绝");
        strings.put("accept", "同意");
    }

    public static synchronized SLanguage getInstance() {
        if (instance == null) {
            instance = new SLanguage();
        }
        return instance;
    }

    public String getLocalizedString(String key) {
        // Returns null for a key that was never put.
        return strings.get(key);
    }
}
