package com.jd.jalvadex.share.bean;

/**
 * One share target from assets/jalvadex_share.xml: its id (JalvaDexShare.WECHAT and so on), the
 * name the share code switches on, the label and icon of its cell, and the keys of the platform's
 * SDK. Lists sort by SortId, lowest first.
 */
public class AppInfo implements Comparable<AppInfo> {
    private int id;
    private String name;
    private int sortId;
    private String appId;
    private String appKey;
    private String appSecret;
    private String appName;
    private String appIcon;
    private String redirectUrl;
    private boolean shareByAppClient;
    private boolean byPassApproval;
    private boolean enable;
    private boolean justInterface;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /** The name of the R.drawable field that is the cell's icon. */
    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setShareByAppClient(boolean shareByAppClient) {
        this.shareByAppClient = shareByAppClient;
    }

    public void setByPassApproval(boolean byPassApproval) {
        this.byPassApproval = byPassApproval;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setJustInterface(boolean justInterface) {
        this.justInterface = justInterface;
    }

    @Override
    public int compareTo(AppInfo another) {
        return sortId < another.sortId ? -1 : (sortId == another.sortId ? 0 : 1);
    }
}
