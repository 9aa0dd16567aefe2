/*
 * Process-wide message bus. A single instance owns a background HandlerThread, and each Message
 * sent to its Handler is copied once and passed to every registered listener that is still
 * reachable. Listeners are held by weak reference and are added and removed by identity. Callbacks
 * run on the background thread, not the main thread, so a listener must hand off any UI work
 * itself.
 */
package com.taltator.ibpct.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlobalMessageManager {

    private static GlobalMessageManager globalMessageManager;

    /**
     * Started in the constructor, and its Looper drives the handler.
     */
    private HandlerThread handlerThread = new HandlerThread("GlobalMessageManager-HandlerThread");

    // 使用弱引用保存监听器，避免内存泄漏
    private final List<WeakReference<GlobalMessageListener>> listeners = new CopyOnWriteArrayList<>();

    private final Handler handler;

    private GlobalMessageManager() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                if (listeners.size() > 0) {
                    // One copy is shared by all listeners in this dispatch, so a listener that
                    // changes it affects the listeners after it.
                    Message message = Message.obtain(msg);

                    // CopyOnWriteArrayList iterates a snapshot, so listeners may add or remove
                    // themselves during a callback without disturbing this loop.
                    for (WeakReference<GlobalMessageListener> weakReference : listeners) {
                        if (weakReference != null) {
                            GlobalMessageListener listener = weakReference.get();
                            // Entries whose listener was collected stay in the list and are
                            // skipped here until clearListener empties the list.
                            if (listener != null) {
                                listener.onHandleMsg(message);
                            }
                        }
                    }
                }
            }
        };
    }

    public static GlobalMessageManager getInstance() {
        // Locking on the class means concurrent first calls create only one instance and one
        // thread.
        synchronized (GlobalMessageManager.class) {
            if (globalMessageManager == null) {
                globalMessageManager = new GlobalMessageManager();
            }
            return globalMessageManager;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void addGlobalMessageListener(GlobalMessageListener listener) {
        if (listener == null) {
            return;
        }

        for (WeakReference<GlobalMessageListener> weakReference : listeners) {
            // Adding the same object twice is a no-op.
            if (weakReference != null && weakReference.get() == listener) {
                return;
            }
        }

        listeners.add(new WeakReference<>(listener));

    }

    public void removeGlobalMessageListener(GlobalMessageListener listener) {
        if (listener == null) {
            return;
        }

        WeakReference<GlobalMessageListener> reference = null;
        for (WeakReference<GlobalMessageListener> weakReference : listeners) {
            if (weakReference != null && weakReference.get() == listener) {
                reference = weakReference;
                break;
            }
        }

        if (reference != null) {
            // Only one entry is removed, and the duplicate check in add keeps a listener from
            // appearing more than once.
            listeners.remove(reference);
        }
    }

    public void clearListener() {
        listeners.clear();
    }

    public static final int GLOBAL_TOUCH_EVENT_KEY = 1;

    public interface GlobalMessageListener {

        void onHandleMsg(Message msg);

    }

}
