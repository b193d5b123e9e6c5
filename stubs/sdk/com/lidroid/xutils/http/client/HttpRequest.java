/* Stand-in for the xUtils 2 HttpRequest (not served by any registry): only its HttpMethod enum is used. */
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod { GET, POST }
}
