/*
 * Builds a Retrofit proxy for the Service interface, aimed at a base URL that the
 * fennovel.endpoint system property can override, and choosing the response converter by the debug
 * flag. Every request goes through an OkHttp client whose interceptor tags it with an x-from
 * header.
 */
package cn.com.fennovel.app.api;

import cn.com.fennovel.app.utils.L;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class Client {
    public Service newService() {
        String endpoint = System.getProperty("fennovel.endpoint", Service.ENDPOINT);
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(endpoint);
        // Debug builds parse bodies with LcbConverterFactory instead of Gson.
        if(L.DEBUG) {
            builder.addConverterFactory(LcbConverterFactory.create());
        } else {
            builder.addConverterFactory(GsonConverterFactory.create());
        }
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        OkHttpClient client = new OkHttpClient();
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .addHeader("x-from", "android")
                        .build();
                return chain.proceed(request);
            }
        });
        builder.client(client);
        return builder.build().create(Service.class);
    }
}
