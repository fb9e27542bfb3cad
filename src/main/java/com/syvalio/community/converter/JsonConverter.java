/*
 * Plugs into Retrofit as the response converter: it parses every body into the HttpResult type
 * that the service method declares and fails the call when the reply reports an error.
 */
package com.syvalio.community.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvalio.community.api.bean.HttpResult;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads each reply as an HttpResult. A reply whose prop.errorCode is not 0 fails the request with an
 * ApiException that carries errorCode and errorInfo.
 */
public class JsonConverter extends Converter.Factory {

    /**
     * One Gson instance serves all calls, and since Gson is thread-safe, concurrent replies can
     * share it.
     */
    private final Gson gson = new Gson();

    public static JsonConverter create() {
        return new JsonConverter();
    }

    /**
     * Extending IOException lets it travel through Retrofit's error path, so an RxJava subscriber
     * gets it in onError with the server's code readable.
     */
    public static class ApiException extends IOException {
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // The whole body is read into memory; a body that is not a JSON object fails
                    // here with Gson's runtime exception, not with ApiException.
                    JsonObject json = JsonParser.parseString(value.string()).getAsJsonObject();
                    // type is the full HttpResult<...> type from the method's Flowable, which is
                    // how content gets its bean class.
                    HttpResult<?> result = gson.fromJson(json, type);
                    HttpResult.Prop prop = result.getProp();
                    // For example, prop {"errorCode":3,"errorInfo":"x"} throws ApiException(3,
                    // "x"), while a reply without prop passes as a success.
                    if (prop != null && prop.getErrorCode() != 0) {
                        throw new ApiException(prop.getErrorCode(), prop.getErrorInfo());
                    }
                    return result;
                } finally {
                    // Closing in finally frees the connection even when parsing or the error check
                    // throws.
                    value.close();
                }
            }
        };
    }
}
