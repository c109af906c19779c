package com.ky.syntask;

import android.os.Bundle;

/**
 * A unit of background work run by TaskUtil on a worker thread.
 */
public abstract class BaseTask {

    /**
     * Does the work. A KyException carries the server's code to the callback.
     */
    public abstract void execute(Bundle params) throws Exception;
}
