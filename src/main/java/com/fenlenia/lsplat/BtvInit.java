/*
 * Initialization posts a runnable to HsPlayerControl that calls BVLoginManager.loginCloudPlatform,
 * so login happens when that runnable runs.
 */
package com.fenlenia.lsplat;

import com.fenlenia.lsplat.btv.player.BVLoginManager;

class BtvInit implements Iinit {

    @Override
    public void init() {
        HsPlayerControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                BVLoginManager.getInstance().loginCloudPlatform();
            }
        }, 1);
    }
}
