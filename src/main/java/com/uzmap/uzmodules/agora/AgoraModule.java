/*
 * Bridges script calls to a single conference dialog. init prepares the shared RtcDelegate with an
 * app id and reports status 1 or 0. open validates the request, stores the attendee list in
 * UserInfos, packs the settings into an IntentData and shows a ChatActivity. Only one dialog
 * exists at a time, and its destroy listener clears the field so a later open can succeed. onPause
 * and onResume forward lifecycle events to the open dialog, and each rejection goes through
 * errorCallback.
 */
package com.uzmap.uzmodules.agora;

import android.app.Activity;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.uzmodules.agora.openvcall.ui.ChatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgoraModule {

    private Activity mActivity;
    /**
     * Set by open and reset by onClose, so it is non-null while a dialog is showing; open checks
     * it to refuse a second meeting.
     */
    private ChatActivity mChatDialog;

    public AgoraModule(Activity act) {
        mActivity = act;
    }

    public void jsmethod_init(UZModuleContext moduleContext) {
        String appId = moduleContext.optString("appId");
        boolean status = RtcDelegate.get().init(mActivity.getApplicationContext(), appId);

        JSONObject ret = new JSONObject();
        try {
            // Status is 1 when RtcDelegate.init succeeds or was already done, 0 when resource
            // loading fails.
            ret.put("status", status ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * The checks run in order: an already open dialog, then the local type, then the video size
     * limit. For example, type 1 with eight userList entries is rejected. A missing userList
     * passes, because the count is only checked when the array exists.
     */
    public void jsmethod_open(UZModuleContext moduleContext) {
        if(mChatDialog != null) {
            this.errorCallback(moduleContext, "会议已经打开");
            return;
        }

        int type = moduleContext.optInt("type", IntentData.TYPE_DEFAULT);

        if(type == IntentData.TYPE_LOCAL) {
            this.errorCallback(moduleContext, "线下会议无法打开");
            return;
        }

        JSONArray children = moduleContext.optJSONArray("userList");

        if(type == IntentData.TYPE_VIDEO && children != null && children.length() > 7) {
            this.errorCallback(moduleContext, "视频会议最多支持7人");
            return;
        }

        String channel = moduleContext.optString("channel", null);

        String key = moduleContext.optString("channelKey", null);

        String recordKey = moduleContext.optString("recordKey", null);

        int userId = moduleContext.optInt("uid", 0);

        String encryptionKey = moduleContext.optString("encryption", null);
        String[] modeInfos = {"AES-128-XTS", "AES-256-XTS"};

        // Always "AES-128-XTS".
        String encryptionMode = modeInfos[0];

        // Attendees are stored before the dialog is built, with the uid (default 0) deciding which
        // entry counts as the local user.
        UserInfos.setCurAttendees(children, userId);


        IntentData data = IntentData.builder(type);
        data.setChannelName(channel);
        data.setChannelKey(key);
        data.setRecordKey(recordKey);
        data.setEncryptionKey(encryptionKey);
        data.setEncryptionMode(encryptionMode);
        data.setUserId(userId);

        mChatDialog = new ChatActivity(mActivity, data);
        // The listener is what makes the module reusable: without it mChatDialog would stay set
        // and every later open would be refused.
        mChatDialog.setOnDestroyListener(new ChatActivity.DestroyListener() {
            @Override
            public void onDestroy() {
                onClose();
            }
        });
        mChatDialog.show();
    }



    public void jsmethod_onPause(UZModuleContext moduleContext) {
        if(mChatDialog != null) {
            mChatDialog.onPause();
        }
    }

    public void jsmethod_onResume(UZModuleContext moduleContext) {
        if(mChatDialog != null) {
            mChatDialog.onResume();
        }
    }

    private void onClose() {
        Logger.error("mChatActivity onDestroy..........");
        if(mChatDialog != null) {
            mChatDialog = null;
        }
    }

    /**
     * Sends status 0 with the given message through the context's error callback.
     */
    private void errorCallback(UZModuleContext moduleContext, final String err) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", 0);
            ret.put("msg", err);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.error(null, ret, true);
    }
}
