package com.ky.syntask.protocol.data.mode;

import java.io.Serializable;

/**
 * Base type of the data models the replies carry.
 */
public class BaseData implements Serializable {
}
