// Stands in for the vendor third-party sign-in SDK (com.fenlenia.lsplat.baselogin): the sign-out result callback.
package com.fenlenia.lsplat.baselogin.interfaces;

public interface ILogoutCallback {
    void onThirdLogoutSuccess(int type);

    void onThirdLogoutError(int type, String errorMsg);
}
