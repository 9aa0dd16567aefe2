package com.taltator.ibpct.model.room;

import android.app.Application;

import com.taltator.ibpct.model.Repository;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Gives each test the application context and a fresh AppDatabaseIml, whose singleton would
 * otherwise outlive the test that built it.
 */
public final class RoomTestSupport {

    private RoomTestSupport() {
    }

    public static Application setUp() throws Exception {
        closeDatabases();
        Application application = RuntimeEnvironment.getApplication();
        Repository.getInstance().setContext(application);
        return application;
    }

    public static void closeDatabases() throws Exception {
        Field field = AppDatabaseIml.class.getDeclaredField("instance");
        field.setAccessible(true);
        AppDatabaseIml iml = (AppDatabaseIml) field.get(null);
        if (iml != null) {
            iml.getAppDatabase().close();
            iml.getAppRuntimeDatabase().close();
            field.set(null, null);
        }
    }

    /**
     * AppDatabase refuses main-thread queries, so its calls run on a worker thread.
     */
    public static <T> T offMain(Callable<T> callable) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<T> future = executor.submit(callable);
            return future.get(20, TimeUnit.SECONDS);
        } finally {
            executor.shutdown();
        }
    }
}
