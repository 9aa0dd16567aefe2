// Stand-in for the vendor SDK's logger (com.fenlenia.lsplat.core.sapi.log.HSLog): quiet unless -Dhslog=true.
package com.fenlenia.lsplat.core.sapi.log;

public class HSLog {
    public static void d(String msg) {
        if (Boolean.getBoolean("hslog")) {
            System.out.println(msg);
        }
    }
}
