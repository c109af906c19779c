/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * One endpoint: takes the posted form and returns the object serialised under "data" of a code-1
 * reply (null gives no data), or throws ApiError for an error reply.
 */
package com.ky.stubserver;

@FunctionalInterface
public interface Handler {
    Object handle(Request req) throws Exception;
}
