package com.lormevio.accounting.ledger;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

/**
 * The one setting that points the app at a server: when the system property accounting.server
 * holds a base URL, every request of the app's client goes there, path and query unchanged.
 */
class ServerAddressInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The property is read on every request, so a change applies from the next call without
        // rebuilding the client.
        String base = System.getProperty("accounting.server");
        HttpUrl server = base == null ? null : HttpUrl.parse(base);
        // A missing or unparsable value leaves the request unchanged.
        if (server == null) {
            return chain.proceed(chain.request());
        }
        HttpUrl url = chain.request().url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }
}
