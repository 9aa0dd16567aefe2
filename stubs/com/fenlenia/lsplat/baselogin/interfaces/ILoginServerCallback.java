// Stands in for the vendor third-party sign-in SDK (com.fenlenia.lsplat.baselogin): the callback for a sign-in service that is not installed.
package com.fenlenia.lsplat.baselogin.interfaces;

public interface ILoginServerCallback {
    void onLoginServerNotFound(int type, String msg);
}
