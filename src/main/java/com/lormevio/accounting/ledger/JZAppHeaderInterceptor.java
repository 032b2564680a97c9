/*
 * OkHttp interceptor that adds an appVersion header with a fixed string to every outgoing request
 * before passing it down the chain.
 */
package com.lormevio.accounting.ledger;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

class JZAppHeaderInterceptor implements Interceptor {

    final JZApp app;

    JZAppHeaderInterceptor(JZApp app) {
        this.app = app;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().addHeader("appVersion", "1.6.0").build());
    }
}
