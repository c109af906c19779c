/*
 * Wraps a single url String. toString defers to BaseData's version, so its output depends on that
 * class.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class TecPicInfo extends BaseData {

    public String url;


    @Override
    public String toString() {
        return super.toString();
    }
}
