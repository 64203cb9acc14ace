package com.raldenex.user;

import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.utils.AppUtils;

/** The signed-in user, kept in the cache under "user". */
public class UserManager {

    /** The signed-in user, or null. */
    public static User getUser() {
        return CacheDBHelper.getInstance(AppUtils.getApp()).getCache("user", User.class);
    }

    /** Keeps the user until replaced; null signs out. */
    public static void saveUser(User user) {
        CacheDBHelper.getInstance(AppUtils.getApp()).saveCache("user", user, Long.MAX_VALUE);
    }

    public static boolean isLogined() {
        User user = getUser();
        return user != null && user.getUser_id() > 0;
    }

    public static boolean isBindPhone() {
        User user = getUser();
        return user != null && user.getPhone().length() > 0;
    }
}
