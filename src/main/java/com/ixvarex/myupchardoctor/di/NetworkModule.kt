package com.ixvarex.myupchardoctor.di

import android.content.Context
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.c.NetworkService
import java.util.concurrent.TimeUnit
import l.c0
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkModule {

    /**
     * Builds the NetworkService implementation from whichever Retrofit instance is passed in, so
     * it uses that instance's base URL, converter and client.
     */
    fun provideNetworkService(retrofit: Retrofit): NetworkService {
        return retrofit.create(NetworkService::class.java)
    }

    fun provideOkHttpClient(): c0 {
        val interceptor: l.l0.a = l.l0.a().apply {
            c(l.l0.a.a_2.NONE)

        }
        return c0.a()
            .apply {
                a(interceptor)
                I(120, TimeUnit.SECONDS)
                J(120, TimeUnit.SECONDS)
            }
            .b()
    }

    /**
     * The base URL comes from a string resource. Retrofit rejects a base URL whose path does not
     * end in '/', so the resource must end with one.
     */
    fun provideRetrofit(okHttpClient: c0, context: Context): Retrofit {
        return Retrofit.Builder()
            .baseUrl(context.getString(R.string.baseUrl))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

}
