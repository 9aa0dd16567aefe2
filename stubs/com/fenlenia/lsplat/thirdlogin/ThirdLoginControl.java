// Stands in for the vendor third-party sign-in SDK (com.fenlenia.lsplat.thirdlogin, WeChat and Line): no sign-in app here, a sign-out always succeeds.
package com.fenlenia.lsplat.thirdlogin;

import com.fenlenia.lsplat.baselogin.interfaces.ILoginCallback;
import com.fenlenia.lsplat.baselogin.interfaces.ILoginServerCallback;
import com.fenlenia.lsplat.baselogin.interfaces.ILogoutCallback;

/**
 * Signs out of a third-party account (type 1 WeChat). The stand-in keeps no third-party session,
 * so a sign-out reports success at once.
 */
public class ThirdLoginControl {
    private final ILoginCallback loginCallback;
    private final ILogoutCallback logoutCallback;
    private final ILoginServerCallback loginServerCallback;

    public ThirdLoginControl(ILoginCallback loginCallback, ILogoutCallback logoutCallback, ILoginServerCallback loginServerCallback) {
        this.loginCallback = loginCallback;
        this.logoutCallback = logoutCallback;
        this.loginServerCallback = loginServerCallback;
    }

    public void logout(int type) {
        if (logoutCallback != null) {
            logoutCallback.onThirdLogoutSuccess(type);
        }
    }
}
