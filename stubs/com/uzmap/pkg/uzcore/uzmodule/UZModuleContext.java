package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the host engine's call context: the param object of one script call and the
 * script callback that its answers go to.
 */
public class UZModuleContext {

    /**
     * The script callback: ret and err as the module gave them.
     */
    public interface Callback {
        void onAnswer(JSONObject ret, JSONObject err);
    }

    private final JSONObject mParam;
    private Callback mCallback;

    public UZModuleContext(JSONObject param, Callback callback) {
        mParam = param;
        mCallback = callback;
    }

    public String optString(String name) {
        return mParam.optString(name);
    }

    public String optString(String name, String fallback) {
        return mParam.optString(name, fallback);
    }

    public int optInt(String name) {
        return mParam.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return mParam.optInt(name, fallback);
    }

    public boolean optBoolean(String name) {
        return mParam.optBoolean(name);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return mParam.optBoolean(name, fallback);
    }

    public double optDouble(String name, double fallback) {
        return mParam.optDouble(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return mParam.optJSONObject(name);
    }

    public JSONArray optJSONArray(String name) {
        return mParam.optJSONArray(name);
    }

    public void success(JSONObject ret, boolean del) {
        answer(ret, null, del);
    }

    public void error(JSONObject ret, JSONObject err, boolean del) {
        answer(ret, err, del);
    }

    /**
     * With del the callback is removed after this answer, so later answers reach nobody.
     */
    private void answer(JSONObject ret, JSONObject err, boolean del) {
        Callback callback;
        synchronized (this) {
            callback = mCallback;
            if (del) {
                mCallback = null;
            }
        }
        if (callback != null) {
            callback.onAnswer(ret, err);
        }
    }
}
