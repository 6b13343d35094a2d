/*
 * Declares the integer result codes that SDK operations report, and the single finish callback
 * that receives one of them with a string param. The codes run from 0 to 51 without gaps and are
 * grouped by feature: init, login, logout, charge, account switch, share, media, device reports,
 * permissions and input, invites, wake-up, pre-registration, ATT, account clearing and PC payment
 * discount.
 */
package com.sdk.util;

public interface SDKCallbacker {
	
	/* 初始化回调*/
    public final static int SDK_INIT_SUCCESS = 0;
    public final static int SDK_INIT_FAIL = 1;
    
    /* 登录回调*/
    public final static int SDK_LOGIN_SUCCESS = 2;
    public final static int SDK_LOGIN_FAIL = 3;
    public final static int SDK_LOGIN_CANCEL = 4;
    
    /* 登出回调*/
    public final static int SDK_LOGOUT_SUCCESS = 5;
    public final static int SDK_LOGOUT_FAIL = 6;
    public final static int SDK_LOGOUT_CANCEL = 7;
    
    /* 支付回调*/
    public final static int SDK_CHARGE_SUCCESS = 8;
    public final static int SDK_CHARGE_FAIL = 9;
    public final static int SDK_CHARGE_CANCEL = 10;
    public final static int SDK_CHARGE_FORBIDDEN = 11;
    
    /* 切换账号回调*/ 
    public final static int SDK_SWITCH_USER_SUCCESS = 12;
    public final static int SDK_SWITCH_USER_FAIL = 13;
    /**
     * Share codes start here at 14, inside the account-switch block, and continue with 15 and 16
     * below.
     */
    public final static int SDK_SHARE_SUCCESS = 14;
    
    public final static int SDK_SHARE_FAIL = 15;
    public final static int SDK_SHARE_CANCEL = 16;
    
    public final static int SDK_SAVE_PICTURES_SUCCESS = 17;
    public final static int SDK_SAVE_PICTURES_FAIL = 18;
    public final static int SDK_ALI_DOWNLOND_SUCCESS = 19;
    public final static int SDK_ALI_DOWNLOND_FAIL = 20;
    
    public final static int SDK_VOICE_RECORD_SUCCESS = 21;
    public final static int SDK_VOICE_RECORD_FAIL = 22;
    public final static int SDK_VOICE_PLAY_SUCCESS = 23;
    public final static int SDK_VOICE_PLAY_FAIL = 24;
    
    /**
     * Codes 25 and 26 have no matching failure codes.
     */
    public final static int SDK_SCREENSHOT_SUCCESS = 25;
    public final static int SDK_GETPHOTO_SUCCESS = 26;
    
    /**
     * Codes 27 and 28 likewise have only success codes.
     */
    public final static int SDK_REPORT_DEVICEINFO_SUCCESS = 27;
    public final static int SDK_REPORT_DEVICELOG_SUCCESS = 28;
    
    /**
     * Code 29 and code 32 below report events rather than the outcome of a request.
     */
    public final static int SDK_GAME_FOCUS_CHANGE = 29;
    
    public final static int SDK_NATIVESHARE_SUCCESS = 30;
    public final static int SDK_NATIVESHARE_FAIL = 31;
    
    public final static int SDK_GAME_TOUCH_DEVICE_BACK = 32;
    
    //SDK状态
	public final static int SDK_BASIC_requestSavePermission_ACCEPT = 33;
	/**
	 * Codes 33 to 37 report permission and input state rather than the result of a feature call.
	 */
	public final static int SDK_BASIC_requestStoragePermission_REFUSE = 34;
	public final static int SDK_BASIC_requestSavePermission_FOREVER = 35;
	public final static int SDK_EDITBOX_FOCUS_CHANGE = 36;
	public final static int SDK_KEYBOARD_HEIGHT = 37;
	
	/* 邀请回调*/
    public final static int SDK_SHARE_Invite_SUCCESS = 38;
    public final static int SDK_SHARE_Invite_Fail = 39;

    
	/**打开时的唤醒回调*/
	public final static int SDK_SHARE_OPEN_WAKEUP_SUCCESS = 40;
	public final static int SDK_SHARE_OPEN_INSTALL_SUCCESS = 41;
	
	//Google预注册
	// 校验成功
	public final static int SDK_Google_CheckPreRegistration_SUCCESS = 42;
	// 校验失败
	public final static int SDK_Google_CheckPreRegistration_FAIL = 43;
	// 消费成功
	public final static int SDK_Google_ConsumePreRegistration_SUCCESS = 44;
	// 消费失败
	public final static int SDK_Google_ConsumePreRegistration_FAIL = 45;
	
	// ATT授权回调
	public final static int SDK_ATT_Authorized = 46;
	// ATT拒绝回调
	public final static int SDK_ATT_Denied = 47;
	
	
	// 清除账号回调
	public final static int SDK_CLEAR_ACCOUNT_SUCCESS = 48;
	public final static int SDK_CLEAR_ACCOUNT_FAIL = 49;
	
	// GooglePC支付抵扣
	public final static int SDK_GOOGLEPC_PAY_DISCOUNT_SUCCESS = 50;
	public final static int SDK_GOOGLEPC_PAY_DISCOUNT_FAIL = 51;

	/**
	 * Implementers switch on result to tell which operation finished or which event occurred;
	 * param is passed alongside it as a string.
	 */
	public void finish(int result, String param);
}
