/* Stand-in for the xUtils 2 HttpException (not served by any registry): the failure that HttpUtils reports. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(int code, String msg) {
        super(code + " " + msg);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
