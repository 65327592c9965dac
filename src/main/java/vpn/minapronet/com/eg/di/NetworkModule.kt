/*
 * Provides one Gson and one OkHttpClient for the app, and builds ConfigRepository from both.
 */
package vpn.minapronet.com.eg.di

import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import vpn.minapronet.com.eg.repository.ConfigRepository

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    /**
     * Connecting and each read wait at most 15 seconds, so a silent server makes the blocking
     * execute in ConfigRepository throw instead of hanging.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    @Provides
    @Singleton
    fun provideConfigRepository(client: OkHttpClient, gson: Gson): ConfigRepository = ConfigRepository(client, gson)
}
