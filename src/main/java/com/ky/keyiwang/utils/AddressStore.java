/*
 * Holds one DataAddress in a process-wide static field; it is null until setAddress is first
 * called, and each call replaces it.
 */
package com.ky.keyiwang.utils;

import com.ky.keyiwang.view.citypicker.entity.DataAddress;

public class AddressStore {
    private static DataAddress address;


    public static DataAddress getAddress() {
        return address;
    }

    public static void setAddress(DataAddress address) {
        AddressStore.address = address;
    }

}
