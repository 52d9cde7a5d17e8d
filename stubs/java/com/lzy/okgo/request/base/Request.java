// Stand-in for OkGo 3's base Request: builder of tag, params, headers and cache mode; execute runs it on OkHttp.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected Object tag;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * isReplace is ignored here, while OkGo passes it on to HttpParams, where it chooses between
     * replacing and adding to the key's values.
     */
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value);
        return (R) this;
    }

    public R params(Map<String, String> map, boolean... isReplace) {
        if (map != null) for (Map.Entry<String, String> e : map.entrySet()) params.put(e.getKey(), e.getValue());
        return (R) this;
    }

    public R params(HttpParams p) {
        if (p != null) params.urlParamsMap.putAll(p.urlParamsMap);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /**
     * The mode is only stored: execute never reads it, so nothing is cached or served from cache,
     * unlike OkGo, which follows the mode.
     */
    public R cacheMode(CacheMode mode) {
        cacheMode = mode;
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder build();

    /** onStart now, then onSuccess or onError and onFinish on the main looper, unless cancelled by tag. */
    public void execute(AbsCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        okhttp3.Request.Builder b = build().tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) b.header(e.getKey(), e.getValue());
        OkGo.getOkHttpClient().newCall(b.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(call, new Response<T>(null, -1, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response r) {
                if (!r.isSuccessful()) {
                    r.close();
                    done(call, new Response<T>(null, r.code(), new IOException("HTTP " + r.code() + " " + r.message())));
                    return;
                }
                try {
                    done(call, new Response<T>(callback.convertResponse(r), r.code(), null));
                } catch (Throwable t) {
                    done(call, new Response<T>(null, r.code(), t));
                }
            }

            private void done(Call call, Response<T> res) {
                main.post(() -> {
                    if (call.isCanceled()) return;
                    if (res.isSuccessful()) callback.onSuccess(res); else callback.onError(res);
                    callback.onFinish();
                });
            }
        });
    }
}
