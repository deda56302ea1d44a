package com.garrotec;

public class RsLic {


    // 加载 so 库
    static {
        // Runs on first use of RsLic; without librslic.so this throws UnsatisfiedLinkError.
        System.loadLibrary("rslic");
    }

    // 定义 C 函数
    public static native void CheckAuth(String key,String secret,String license);
    public static native String GetMachineId(String appPname);
    public static native int GetAuthStatus();
}
