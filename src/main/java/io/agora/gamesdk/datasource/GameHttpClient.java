/*
 * Builds the Retrofit instance the data source uses: an OkHttp client that adds identity headers
 * to each request and logs traffic, plus a Gson converter. The base URL is taken from BASE_URL at
 * the index given by GameEngine.gameEnv(). updateEnv swaps in a new base URL, after which the
 * caller must re-create its API proxies.
 */
package io.agora.gamesdk.datasource;

import com.bralefen.network.HttpConstant;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import io.agora.gamesdk.GameContext;
import io.agora.gamesdk.GameEngine;

import java.util.logging.Level;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class GameHttpClient {
    private static final String[] BASE_URL = new String[]{
        HttpConstant.onServer("https://api.agora.io/"),
        ""
    };
    private Retrofit retrofit;

    GameHttpClient() {
        retrofit = init(initOkHttpClient());
    }

    static Retrofit init(OkHttpClient okHttpClient) {
        // LONG_OR_DOUBLE makes untyped JSON numbers decode as Long when integral and as Double
        // otherwise, instead of Gson's default of Double for all of them.
        final Gson global = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(okHttpClient);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(global));
        retrofitBuilder.baseUrl(BASE_URL[GameEngine.gameEnv()]);

        return retrofitBuilder.build();
    }

    static OkHttpClient initOkHttpClient() {
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor((message) -> {
            GameEngine.log(Level.CONFIG, message);
        });
        logger.setLevel(HttpLoggingInterceptor.Level.BODY);
        // keep the token out of the log output
        logger.redactHeader("x-agora-token");

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // const Header
        httpBuilder.addInterceptor(
            (Interceptor.Chain chain) -> {
                // Without a game context the request goes out unchanged, with no uid or token
                // headers.
                GameContext ctx = GameEngine.safeGetGameContext();
                if (ctx == null) {
                    return chain.proceed(chain.request());
                }
                String uid = ctx.getUId();
                String token = ctx.getRtmToken();

                Request.Builder newBuilder = chain.request().newBuilder();
                newBuilder.addHeader("x-agora-uid", uid);
                newBuilder.addHeader("x-agora-token", token);
                // This interceptor is added before the logger, so the logger sees the request with
                // these headers and masks the token value.
                return chain.proceed(newBuilder.build());
            });

        // Logger
        httpBuilder.addInterceptor(logger);

        return httpBuilder.build();
    }

    @NonNull
    public <T> T getAPI(@NonNull final Class<T> key) {
        return retrofit.create(key);
    }

    public void updateEnv() {
        // newBuilder keeps the client and converter, so only the base URL changes. Proxies from
        // earlier getAPI calls still point at the old URL.
        Retrofit.Builder builder = retrofit.newBuilder();
        builder.baseUrl(BASE_URL[GameEngine.gameEnv()]);
        retrofit = builder.build();
    }
}
