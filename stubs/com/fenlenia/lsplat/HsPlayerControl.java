// Stand-in for the vendor SDK's task runner (com.fenlenia.lsplat.HsPlayerControl): runs posted work on
// one background thread; the int is the SDK's queue number, ignored here.
package com.fenlenia.lsplat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HsPlayerControl {
    private static final HsPlayerControl INSTANCE = new HsPlayerControl();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "HsPlayerControl");
        thread.setDaemon(true);
        return thread;
    });

    public static HsPlayerControl getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable, int queue) {
        executor.execute(runnable);
    }
}
