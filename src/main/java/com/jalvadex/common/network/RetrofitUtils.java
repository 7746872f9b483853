/*
 * Builds and caches one Retrofit on first use. Its OkHttp client adds a locale header to every
 * request and a token header while someone is signed in. The locale is fixed when the client is
 * built, so after it changes, chnageRetrofitByEnlish must be called to rebuild. The login is read
 * on each request, so signing in or out takes effect without a rebuild. The base URL comes from a
 * system property or, failing that, Content.getBasesURL.
 */
package com.jalvadex.common.network;

import android.text.TextUtils;

import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.content.Content;
import com.jalvadex.common.content.LoginTelInfo;
import com.jalvadex.common.content.RunningContext;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. Every request carries the signed-in user's token and the locale
 * the client was built with.
 */
public class RetrofitUtils {
    /** System property that points the app at another API host, e.g. "http://127.0.0.1:8080". */
    public static final String API_URL_PROPERTY = "eyecloud.api.url";
    private static Retrofit mRetrofit;

    /**
     * Synchronized with the rebuild. A caller that kept an earlier Retrofit or service keeps
     * sending the old locale.
     */
    public static synchronized Retrofit getInstance() {
        if (mRetrofit == null) {
            mRetrofit = create();
        }
        return mRetrofit;
    }

    /**
     * Rebuilds the client after the locale changed.
     */
    public static synchronized void chnageRetrofitByEnlish() {
        mRetrofit = create();
    }

    public static String getBaseUrl() {
        String url = System.getProperty(API_URL_PROPERTY);
        // An unset or empty property falls back to the default host.
        return TextUtils.isEmpty(url) ? Content.getBasesURL() : url;
    }

    private static Retrofit create() {
        // A null locale is sent as an empty header value.
        final String locale = PTCApplication.mlocal == null ? "" : PTCApplication.mlocal;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder().header(Content.KEY_LOCALE, locale);
                // Read from shared preferences on every request, so a new or removed token applies
                // at once.
                LoginTelInfo login = RunningContext.getLoginTelInfo();
                if (login != null && login.token != null) {
                    builder.header(Content.SP_TOKEN, login.token);
                }
                return chain.proceed(builder.build());
            }
        }).build();
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl() + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
