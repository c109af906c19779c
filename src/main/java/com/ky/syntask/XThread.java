package com.ky.syntask;

/**
 * A worker thread that remembers whether it was cancelled (interrupted).
 */
public class XThread extends Thread {

    private volatile boolean cancelled = false;

    public XThread() {
        super();
    }

    public XThread(Runnable runnable) {
        super(runnable);
    }

    @Override
    public void interrupt() {
        cancelled = true;
        super.interrupt();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
