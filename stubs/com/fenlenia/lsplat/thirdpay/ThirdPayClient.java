// Stand-in for the vendor's ThirdPayClient (WeChat OpenSDK registration); keeps the app context and app id only.
package com.fenlenia.lsplat.thirdpay;

import android.content.Context;

public class ThirdPayClient {
    private static final ThirdPayClient INSTANCE = new ThirdPayClient();
    private Context appContext;
    private String weChatAppId;

    public static ThirdPayClient getInstance() {
        return INSTANCE;
    }

    public void setAppContext(Context context) {
        this.appContext = context == null ? null : context.getApplicationContext();
    }

    public void initWeChatClient(String wechatAppId) {
        this.weChatAppId = wechatAppId;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }
}
