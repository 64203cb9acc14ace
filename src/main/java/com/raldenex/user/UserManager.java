package com.raldenex.user;

import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.utils.AppUtils;

/** The signed-in user, kept in the cache under "user". */
public class UserManager {

    /** The signed-in user, or null. */
    public static User getUser() {
        return CacheDBHelper.getInstance(AppUtils.getApp()).getCache("user", User.class);
    }
}
