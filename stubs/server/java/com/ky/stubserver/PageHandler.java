/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * One web (H5) page: renders a Page from the query parameters, or returns null for 404.
 */
package com.ky.stubserver;

@FunctionalInterface
public interface PageHandler {
    Page render(Request req) throws Exception;
}
