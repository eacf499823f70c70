/*
 * Builds the HTTP stack in three steps, each feeding the next. provideOkHttpClient makes a client
 * with 120-second read and write timeouts and a logging interceptor that records nothing.
 * provideRetrofit wraps that client with the string-resource base URL and Gson conversion.
 * provideNetworkService turns the result into a NetworkService.
 */
package com.ixvarex.myupchardoctor.di

import android.content.Context
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.c.NetworkService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkModule {

    fun provideNetworkService(retrofit: Retrofit): NetworkService {
        return retrofit.create(NetworkService::class.java)
    }

    fun provideOkHttpClient(): OkHttpClient {
        val interceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
            // Level NONE keeps the interceptor in the chain but writes no request or response
            // logs.
            setLevel(HttpLoggingInterceptor.Level.NONE)

        }
        return OkHttpClient.Builder()
            .apply {
                addInterceptor(interceptor)
                readTimeout(120, TimeUnit.SECONDS)
                writeTimeout(120, TimeUnit.SECONDS)
            }
            .build()
    }

    fun provideRetrofit(okHttpClient: OkHttpClient, context: Context): Retrofit {
        return Retrofit.Builder()
            .baseUrl(context.getString(R.string.baseUrl))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

}
