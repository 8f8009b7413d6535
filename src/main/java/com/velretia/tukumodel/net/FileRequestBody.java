/*
 * Wraps another request body and reports upload progress while it is written. Content type and
 * length come straight from the wrapped body. writeTo passes the output through a counting sink,
 * so each chunk the wrapped body writes raises a running total that goes to the callback together
 * with the full length.
 */
package com.velretia.tukumodel.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports to the RetrofitCallBack how many of its bytes have been
 * written, for upload progress.
 */
public class FileRequestBody<T> extends RequestBody {
    private RequestBody requestBody;
    private RetrofitCallBack callBack;

    public FileRequestBody(RequestBody requestBody, RetrofitCallBack callBack) {
        this.requestBody = requestBody;
        this.callBack = callBack;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once, before writing starts. OkHttp gives -1 here when the wrapped body cannot tell
        // its length, and that -1 is then passed through to every onLoading call.
        final long totalLength = contentLength();
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long currentLength;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The bytes are forwarded before they are counted, so the callback never reports
                // more than was handed on.
                super.write(source, byteCount);
                currentLength += byteCount;
                callBack.onLoading(currentLength, totalLength);
            }
        });
        requestBody.writeTo(countingSink);
        // Okio.buffer holds bytes back, so the last chunk reaches the counting sink, and the
        // callback, only when this flush runs.
        countingSink.flush();
    }
}
