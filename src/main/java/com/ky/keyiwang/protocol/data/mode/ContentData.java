/*
 * Content block of two Strings, imgs and content, with a fixed serialization id; changing that id
 * breaks reading earlier serialized forms.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**动态内容实体类
 */
public class ContentData extends BaseData {

    private static final long serialVersionUID = 7439290824158685255L;

    public String imgs;
    public String content;
}
