package com.meldelix.basic.interfaces;

public interface BasicSDKPermissionListener {
    //用户同意权限
    int PERMISSION_GRANTED = 0;
    //拒绝权限
    int PERMISSION_DENIED = 1;
    //开启了“不再询问”选项后，用户禁止权限
    int PERMISSION_DENIED_NEVERAGAIN = 2;

    /**
     * statusCode is one of the three PERMISSION_* constants above.
     */
    void finish(int statusCode);
}
