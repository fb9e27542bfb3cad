/*
 * Maps a request's failure to a ResponseError that holds a code and a message for the user; the
 * first matching check in handle wins, and anything unmatched falls through to a catch-all.
 */
package com.syvalio.community.error.handler;

import com.google.gson.JsonParseException;
import com.syvalio.community.converter.JsonConverter;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns a failed request into the message shown to the user.
 */
public class ErrorHandler {

    public static class ResponseError {
        public final int code;
        public final String message;

        ResponseError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Server errors keep the server's code and text, and HTTP failures keep the status (404 gives
     * "HTTP 404"). Local failures use negative codes: -1 for connection, timeout or unknown host,
     * -2 for JSON parsing, -3 for everything else.
     */
    public static ResponseError handle(Throwable e) {
        if (e instanceof JsonConverter.ApiException) {
            return new ResponseError(((JsonConverter.ApiException) e).code, e.getMessage());
        }
        if (e instanceof HttpException) {
            return new ResponseError(((HttpException) e).code(), "HTTP " + ((HttpException) e).code());
        }
        if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
            return new ResponseError(-1, "网络连接失败");
        }
        if (e instanceof JsonParseException) {
            return new ResponseError(-2, "数据解析错误");
        }
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        return new ResponseError(-3, String.valueOf(e.getMessage()));
    }
}
