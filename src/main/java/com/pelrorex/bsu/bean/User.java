/*
 * Holds the logged-in user's LoginResponse as a process-wide singleton and mirrors it as JSON
 * through SharedUtil under user_info. setUserInfo updates memory and storage together.
 * getUserInfoStr reads only the stored JSON, so a new instance keeps getUserInfo null until
 * setUserInfo is called.
 */
package com.pelrorex.bsu.bean;

import android.util.Log;

import com.google.gson.Gson;
import com.syrira.shenhai.mvpbase.App;
import com.pelrorex.bsu.utils.SharedUtil;

public class User {
    public static final String USERINFO="user_info";
    private static User instance=null;
    private static final String TAG = "User";
    private LoginResponse userInfo ;
    /**
     * Built from App.getInstance(), so the App instance must exist before the first getInstance
     * call.
     */
    private  SharedUtil sharedUtil=new SharedUtil(App.getInstance()) ;
    private User(){}
    public LoginResponse getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LoginResponse userInfo) {
        this.userInfo = userInfo;
        String userInfoStr=new Gson().toJson(userInfo);
        Log.d(TAG, "setUserInfo");
        sharedUtil.saveStringValue(USERINFO,userInfoStr);
    }

    public String getUserInfoStr(){
        Log.d(TAG, "getUserInfoStr");
        return sharedUtil.getStringValueByKey(USERINFO);
    }
    public static User getInstance(){
        if(instance==null){
            synchronized (User.class){
                instance=new User();
            }
        }
        return instance;
    }

}
