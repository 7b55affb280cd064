/*
 * A process-wide singleton, created through its holder class on the first getInstance call, that
 * keeps three Handlers addressed by index. Slot 0 is a Handler on the constructing thread's
 * looper. Slots 1 and 2 run on HandlerThreads that start lazily at minimum priority. postDelayed
 * and cancel both resolve their handler through getHandler.
 */
package com.brisarel.cherish.almighty.clean.smanager;

import android.os.Handler;
import android.os.HandlerThread;

import java.security.InvalidParameterException;

public class BackgroundThreads {
    /**
     * Slot 0 is filled in the constructor; slots 1 and 2 stay null until getHandler first creates
     * them.
     */
    private static final Handler handlers[] = new Handler[3];
    private static final String threadNames[] = {"thread_ui", "thread_background", "thread_data"};

    private BackgroundThreads() {
        handlers[0] = new Handler();
    }

    public static BackgroundThreads getInstance() {
        return InstanceHolder.instance;
    }

    public void postDelayed(int threadIndex, Runnable r, long delay) {
        getHandler(threadIndex).postDelayed(r, delay);
    }

    /**
     * Removes every pending callback and message on that handler, not only those posted by this
     * caller.
     */
    public void cancel(int threadIndex) {
        getHandler(threadIndex).removeCallbacksAndMessages(null);
    }

    /**
     * Indexes outside 0 to 2 throw InvalidParameterException. The second null check under the
     * array lock stops two callers from starting two threads for one slot.
     */
    private Handler getHandler(int threadIndex) {
        if (threadIndex < 0 || threadIndex >= 3) {
            throw new InvalidParameterException();
        }

        if (handlers[threadIndex] == null) {
            synchronized (handlers) {
                if (handlers[threadIndex] == null) {
                    HandlerThread handlerThread = new HandlerThread(threadNames[threadIndex]);
                    // Only the background slots run at minimum priority.
                    if (threadIndex != 0) {
                        handlerThread.setPriority(Thread.MIN_PRIORITY);
                    }
                    handlerThread.start();
                    Handler handler = new Handler(handlerThread.getLooper());
                    handlers[threadIndex] = handler;
                }
            }
        }

        return handlers[threadIndex];
    }

    private static class InstanceHolder {
        private static BackgroundThreads instance = new BackgroundThreads();
    }
}
