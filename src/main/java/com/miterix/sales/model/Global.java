package com.miterix.sales.model;

import android.content.SharedPreferences;

/**
 * App-wide state: the "user_info" preferences that SplashActivity opens, and the backend's
 * base addresses. By default they point at the backend stand-in in stubs/ on this machine.
 */
public class Global {
    public static SharedPreferences spGlobal;
    public static SharedPreferences.Editor edGlobal;

    public static String SERVER_URL = "http://localhost:8000/";
    public static String SERVER_URL2 = "http://localhost:8000/dialer/";
}
