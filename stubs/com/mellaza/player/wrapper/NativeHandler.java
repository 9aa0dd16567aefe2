// Stand-in for the vendor SDK's message pump (com.mellaza.player.wrapper.NativeHandler): hands each
// message to the registered listeners on the main thread.
package com.mellaza.player.wrapper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

public class NativeHandler extends Handler {
    public interface NativeMsgListener {
        void onHandleMsg(Message msg);
    }

    private static NativeHandler instance;

    private final CopyOnWriteArrayList<NativeMsgListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized NativeHandler getInstance() {
        if (instance == null || instance.getLooper() != Looper.getMainLooper()) {
            instance = new NativeHandler();
        }
        return instance;
    }

    private NativeHandler() {
        super(Looper.getMainLooper());
    }

    public void addHandleMsgListener(NativeMsgListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeHandleMsgListener(NativeMsgListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        for (NativeMsgListener listener : listeners) {
            listener.onHandleMsg(msg);
        }
    }
}
