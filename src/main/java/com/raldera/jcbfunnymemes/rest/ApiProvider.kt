/*
 * Builds the MatchApiService implementation. makeRetrofitService creates a new OkHttpClient with a
 * logging interceptor and long timeouts, adds Moshi for JSON conversion and a coroutine call
 * adapter so interface methods return Deferred, then creates the proxy. Nothing is cached, so each
 * call builds a new client and service.
 */
package com.raldera.jcbfunnymemes.rest

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class ApiProvider {

    companion object {
        /**
         * The paths in MatchApiService start with a slash, so Retrofit resolves them from this
         * host's root.
         */
        private const val BASEURL = "http://memes-api.example/"

        private fun makeOkHttpClient(): OkHttpClient {
            return OkHttpClient.Builder()
                .addInterceptor(makeLoggingInterceptor())
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .build()
        }


        fun makeRetrofitService(): MatchApiService {
            return Retrofit.Builder()
                .baseUrl(BASEURL)
                .client(makeOkHttpClient())
                .addConverterFactory(MoshiConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
                .create(MatchApiService::class.java)
        }

        private fun makeLoggingInterceptor(): HttpLoggingInterceptor {
            val logging = HttpLoggingInterceptor()
            // BODY logs the headers and the full request and response bodies of every call.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY)
            return logging
        }
    }

}
