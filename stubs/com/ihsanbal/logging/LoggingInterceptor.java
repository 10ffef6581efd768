// Stand-in for the LoggingInterceptor library (com.ihsanbal.logging), which no registry here serves:
// an OkHttp interceptor that logs each request line and response code when loggable.
package com.ihsanbal.logging;

import android.util.Log;
import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs only the request method and URL and the response code, and only after the response has come
 * back, so a failing call logs nothing; HEADERS and BODY log no more than BASIC here.
 */
public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (builder.loggable && builder.level != Level.NONE) {
            Log.println(builder.type, builder.requestTag, request.method() + " " + request.url());
            Log.println(builder.type, builder.responseTag, response.code() + " " + request.url());
        }
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int type = Log.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) { this.loggable = loggable; return this; }

        public Builder setLevel(Level level) { this.level = level; return this; }

        public Builder log(int type) { this.type = type; return this; }

        public Builder request(String tag) { this.requestTag = tag; return this; }

        public Builder response(String tag) { this.responseTag = tag; return this; }

        /**
         * The flag is ignored in this stub.
         */
        public Builder enableAndroidStudio_v3_LogsHack(boolean enable) { return this; }

        public LoggingInterceptor build() { return new LoggingInterceptor(this); }
    }
}
