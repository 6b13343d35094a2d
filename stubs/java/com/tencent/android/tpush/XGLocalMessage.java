// Stand-in for the Tencent push SDK (TPNS) local notification message.
package com.tencent.android.tpush;

public class XGLocalMessage {
    int type = 1, actionType = 1, notificationId;
    long msgId;
    String title = "", content = "", date, hour = "00", min = "00", url, packageName, packageDownloadUrl;
    String customContent = "";

    public void setType(int type) { this.type = type; }
    public void setTitle(String title) { this.title = title; }
    public void setContent(String content) { this.content = content; }
    /** yyyyMMdd; none means today. */
    public void setDate(String date) { this.date = date; }
    public void setHour(String hour) { this.hour = hour; }
    public void setMin(String min) { this.min = min; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    /** 1 opens the app, 2 opens {@link #setUrl}. */
    public void setAction_type(int actionType) { this.actionType = actionType; }
    public void setUrl(String url) { this.url = url; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setPackageDownloadUrl(String url) { this.packageDownloadUrl = url; }

    /** The id the notification is posted under, given by XGPushManager.addLocalNotification. */
    public int getNotificationId() { return notificationId; }
}
