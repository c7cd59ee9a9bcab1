package com.elraren.longanshop.user;

import com.elraren.longanshop.entity.UserInfo;

/**
 * Holds the one logged-in user's profile in memory. Screens that change a field change it on the
 * object returned here, so every later reader sees the change. Null until the profile is loaded
 * and after log-out.
 */
public class UserManager {

    private static volatile UserManager instance;

    private UserInfo user;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUserInfo(UserInfo userInfo) {
        user = userInfo;
    }

    public void clearUserInfo() {
        user = null;
    }
}
