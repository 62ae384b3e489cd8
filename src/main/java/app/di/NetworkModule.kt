package app.di

import com.google.gson.Gson
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.CalculatorApi
import com.bribevan.data.network.ChatApi
import com.bribevan.data.network.BribeVanApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Общий класс для описания провайдеров зависимостей сетевых запросов
 */
@Module
@Suppress("unused")
class NetworkModule {

    /**
     * Gson is built with no arguments; one instance per component.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson {
        return Gson()
    }

    @Singleton
    @Provides
    fun provideCalculatorApi(): CalculatorApi {
        // All three APIs are read from ApiClient properties rather than constructed here.
        return ApiClient.calculatorRequests
    }

    @Provides
    @Singleton
    fun provideChatApi(): ChatApi {
        return ApiClient.chatRequest
    }

    @Provides
    @Singleton
    fun provideApiRequests(): BribeVanApi {
        return ApiClient.defaultRequest
    }
}
