// Stand-in for OkGo 3's StringCallback: the response body as a String.
package com.lzy.okgo.callback;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        try (okhttp3.ResponseBody body = response.body()) {
            return body == null ? null : body.string();
        }
    }
}
