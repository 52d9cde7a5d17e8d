// Stand-in for OkGo 3's PostRequest: parameters as form fields, or the body given to upRequestBody.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upRequestBody(RequestBody requestBody) {
        body = requestBody;
        return this;
    }

    @Override
    protected okhttp3.Request.Builder build() {
        RequestBody b = body;
        if (b == null) {
            FormBody.Builder f = new FormBody.Builder();
            for (java.util.Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                f.add(e.getKey(), e.getValue());
            }
            b = f.build();
        }
        return new okhttp3.Request.Builder().url(url).post(b);
    }
}
