/*
 * Logs every HTTP exchange that passes through it at info level under the tag "httplog". The log
 * line holds the URL, the form fields with password values masked, the status code, the status
 * message and the full response body, and the response is passed on still readable.
 */
package com.velretia.model.net;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.logging.Level;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * log
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private Level level;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The exception is rethrown unchanged, so a failed call is never logged and reaches
            // the caller as-is.
            throw e;
        }
        ResponseBody responseBody = response.body();
        response.header("Set-Cookie");
        int responescode = response.code();
        String message = response.message();
        BufferedSource source = responseBody.source();
        // Asking for Long.MAX_VALUE bytes pulls the entire response body into memory, so large
        // downloads such as image data are fully buffered here.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        RequestBody requ = request.body();

        String parms="";
        StringBuilder stringBuilder=new StringBuilder();
        if (null == requ) {
            parms = "requ null";
        } else {
            // Only form bodies are listed. Multipart bodies, such as the avatar upload, leave
            // params as an empty string.
            if (requ instanceof FormBody) {
                int size = ((FormBody) requ).size();
                for (int i=0;i<size;i++){
                    String name = ((FormBody) requ).name(i);
                    // 密码类参数不写入日志
                    String value = isPasswordField(name) ? "***" : ((FormBody) requ).value(i);
                    stringBuilder.append(name+":"+value+("--"));
                }
                parms=stringBuilder.toString();
            }

        }

        // Reading from a clone leaves the original buffer unconsumed, so the caller still gets the
        // whole body. The text is always decoded as UTF-8, whatever the response's Content-Type
        // says.
        String body = buffer.clone().readString(charset);
        Log.i("httplog","request url = " +request.url().toString() +"  params = "+parms + "" + "responescode = "+responescode +"; message = "+message+";  body = " +body );

        return response;
    }

    /**
     * The match is exact and case-sensitive against the two field names "password" and "pwd",
     * which UserModel uses for passwords.
     */
    private static boolean isPasswordField(String name) {
        return "password".equals(name) || "pwd".equals(name);
    }
}
