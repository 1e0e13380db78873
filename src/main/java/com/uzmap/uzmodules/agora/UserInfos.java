/*
 * Holds one meeting participant's id, names and icon strings, plus a static current-attendee list
 * shared across the module. setCurAttendees builds that list from the JSON passed to open and puts
 * the local user last. setTestData fills it with fixed entries, and completing pads a list with
 * hold placeholders. getCurUsers returns null until one of the setters has run.
 */
package com.uzmap.uzmodules.agora;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfos {

    public int userId;
    public boolean isMyself;
    public String userName;
    public String realName;
    public String icon1;
    public String icon2;
    public String icon3;

    /**
     * Marks a placeholder slot rather than a real participant; only the hold constructor sets it,
     * together with userId -1.
     */
    private boolean mIsHold;
    /**
     * Static, so one list is shared process-wide and each setter replaces it wholesale.
     */
    private static List<UserInfos> sCurUsers;

    public UserInfos() {

    }

    public UserInfos(boolean hold) {
        mIsHold = hold;
        userId = -1;
    }

    public boolean isHold() {
        return mIsHold;
    }

    public static List<UserInfos> getCurUsers() {
        return sCurUsers;
    }

    public static void setCurUsers(List<UserInfos> users) {
        sCurUsers = users;
    }

    /**
     * A null or empty array returns early and keeps the previous list. Non-object entries are
     * skipped, and missing fields become 0 or empty strings. The entry whose id equals myUserId
     * moves to the end, so ids 3, 9, 5 with myUserId 9 give 3, 5, 9. If several entries match,
     * only the last is kept. A missing userid reads as 0 and so matches the default uid 0.
     */
    public static void setCurAttendees(JSONArray attendees, int myUserId) {
        if (attendees == null || attendees.length() == 0) {
            return;
        }

        List<UserInfos> userInfos = new ArrayList<>();
        UserInfos selfUserInfo = null;
        int len = attendees.length();
        for(int i=0; i<=len; i++) {
            JSONObject attendee = attendees.optJSONObject(i);
            if(attendee == null) continue;
            int userid = attendee.optInt("userid");
            boolean isMyself = userid == myUserId;
            UserInfos user = new UserInfos();
            user.userId = userid;
            user.isMyself = isMyself;
            user.icon1 = attendee.optString("icon1");
            user.icon2 = attendee.optString("icon2");
            user.icon3 = attendee.optString("icon3");
            user.realName = attendee.optString("realName");
            user.userName = attendee.optString("userName");
            if (isMyself) {
                selfUserInfo = user;
                continue;
            }
            userInfos.add(user);
        }
        // the current user always goes last
        if(selfUserInfo != null) userInfos.add(selfUserInfo);
        UserInfos.setCurUsers(userInfos);
    }

    /**
     * Appends size placeholders made with the hold constructor. A list of 3 with size 4 ends with
     * 7 entries, and a size of 0 or less adds nothing.
     */
    public static void completing(List<UserInfos> list, int size) {
        for(int i=0; i<size; i++) {
            list.add(new UserInfos(true));
        }
    }

    /**
     * Replaces the current list with seven fixed entries in a set order. Only the entry whose id
     * equals myUserId is flagged as the local user, and none is flagged if the id is not among
     * them.
     */
    public static void setTestData(int myUserId, int count) {
        List<UserInfos> list = new ArrayList<>(3);

        UserInfos info = new UserInfos();
        info.userId = 7;
        info.userName = "测试用户一";
        info.icon3 = "http://images.example/user_icon/icon-1.180x180.png";
        info.isMyself = 7 == myUserId;
        list.add(info);

        info = new UserInfos();
        info.userId = 43;
        info.userName = "测试用户二";
        info.isMyself = 43 == myUserId;
        info.icon3 = "http://images.example/image/jpeg/icon-2.180x180.jpg";
        list.add(info);

        info = new UserInfos();
        info.userId = 52;
        info.userName = "测试用户三";
        info.icon3 = "http://images.example/user_icon/icon-3.180x180.jpg";
        info.isMyself = 52 == myUserId;
        list.add(info);

        info = new UserInfos();
        info.userId = 4;
        info.icon3 = "http://images.example/user_icon/icon-3.180x180.jpg";
        info.isMyself = 4 == myUserId;
        list.add(info);

        info = new UserInfos();
        info.userId = 5;
        info.icon3 = "http://images.example/user_icon/icon-3.180x180.jpg";
        info.isMyself = 5 == myUserId;
        list.add(info);

        info = new UserInfos();
        info.userId = 6;
        info.icon3 = "http://images.example/user_icon/icon-3.180x180.jpg";
        info.isMyself = 6 == myUserId;
        list.add(info);

        info = new UserInfos();
        info.userId = 17;
        info.isMyself = 17 == myUserId;
        list.add(info);

        UserInfos.setCurUsers(list);
    }
}
