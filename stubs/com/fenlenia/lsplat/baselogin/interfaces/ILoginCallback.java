// Stands in for the vendor third-party sign-in SDK (com.fenlenia.lsplat.baselogin): the sign-in result callback.
package com.fenlenia.lsplat.baselogin.interfaces;

public interface ILoginCallback {
    void onThirdLoginSuccess(int type, String openId, String nickName);

    void onThirdLoginError(int type, int loginCode, String errorMsg);
}
