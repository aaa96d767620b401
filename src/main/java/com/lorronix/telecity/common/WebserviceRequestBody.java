package com.lorronix.telecity.common;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * Wraps the original POST body and passes it on unchanged (form fields and multipart boundaries
 * included). The interceptor builds it for every request, so a null original (a GET) is allowed
 * and writes nothing.
 */
public class WebserviceRequestBody extends RequestBody {

    private RequestBody requestBody;

    public WebserviceRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    @Override
    public MediaType contentType() {
        return requestBody == null ? null : requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody == null ? 0 : requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (requestBody != null) {
            requestBody.writeTo(sink);
        }
    }
}
