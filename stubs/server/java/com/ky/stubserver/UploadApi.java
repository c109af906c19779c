/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * Image upload: the app's uploader posts each file as the multipart part "file"; the file is kept
 * and served back under /uploads/<name>.
 */
package com.ky.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class UploadApi {

    public static void register(final ApiServer server, final Store store) {
        server.register("uploadImageUrl", req -> {
            String name = req.require("file", "请选择要上传的图片");
            if (store.upload(name) == null) {
                throw ApiError.fail("上传失败");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("url", server.getBaseUrl() + "uploads/" + name);
            return data;
        });
    }
}
