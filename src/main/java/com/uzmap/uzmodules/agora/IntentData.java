/*
 * Holds the settings AgoraModule gathers for one meeting. builder fixes the meeting type, and the
 * setters fill in channel name, channel key, record key, user id and encryption key and mode
 * before the object is handed to ChatActivity. Unset strings stay null, the user id stays 0 and
 * the immersive flag stays false.
 */
package com.uzmap.uzmodules.agora;

public class IntentData {

    /**
     * Meeting types read from the open call; AgoraModule rejects TYPE_LOCAL and limits TYPE_VIDEO
     * to seven listed users.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_LOCAL = 3;

    /**
     * The only way to create an instance, since the constructor is private; the type cannot change
     * afterwards because it has no setter.
     */
    public static IntentData builder(int type) {
        return new IntentData(type);
    }

    private int type;
    private boolean inImmerseState;
    private String channelName;
    private String channelKey;
    private String recordKey;
    private int userId;
    private String encryptionKey;
    private String encryptionMode;

    private IntentData(int type) {
        this.type = type;
    }

    public boolean inImmerseState() {
        return inImmerseState;
    }

    public void setImmerseState(boolean inImmerseState) {
        this.inImmerseState = inImmerseState;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setRecordKey(String recordKey) {
        this.recordKey = recordKey;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionMode(String encryptionMode) {
        this.encryptionMode = encryptionMode;
    }

    public String getEncryptionMode() {
        return encryptionMode;
    }
}
