/*
 * Builds the networking graph for three backends, each keyed by a qualifier: Aware3, whose base
 * URL comes from Constants.getBaseUrl, and FactsFamily and FactsAuth, whose base URLs are fixed in
 * Constants. For each backend an OkHttpClient with shared interceptors feeds a Retrofit with Gson
 * and RxJava2 adapters, and the API interfaces are created from that Retrofit. Only the Aware3
 * Retrofit adds a JSON:API converter, and only its client sets timeouts; the Facts clients add
 * AuthInterceptor, built over SharedPreferences. No provider here is scoped, so Dagger reruns the
 * whole chain, clients included, for every injection of an API.
 */
package com.renbera.di.modules

import android.content.Context
import android.content.SharedPreferences

import com.renbera.di.scopes.Aware3
import com.renbera.di.scopes.FactsAuth
import com.renbera.di.scopes.FactsFamily
import com.renbera.general.BuildConfig
import com.renbera.general.Constants
import com.renbera.general.api.launch.LaunchApi
import com.renbera.helpers.BooleanTypeAdapter
import com.renbera.helpers.DateTimeAdapter
import com.renbera.helpers.Retrofit.AuthInterceptor
import com.renbera.helpers.Retrofit.HeaderInterceptor
import com.renbera.modules.calendarfeed.api.CalendarApi
import com.renbera.modules.factsfamily.api.FFAuthApi
import com.renbera.modules.factsfamily.api.retrofit.AnnouncementsApi
import com.renbera.modules.factsfamily.api.retrofit.GradebookApi
import com.renbera.modules.groups.api.model.Group
import com.renbera.modules.groups.api.model.GroupMember
import com.renbera.modules.groups.api.model.GroupRequest
import com.renbera.modules.groups.api.model.JoinGroupRequest
import com.renbera.modules.groups.api.retrofit.GroupsApi
import com.renbera.modules.interactivevideo.api.model.InteractiveVideo
import com.renbera.modules.interactivevideo.api.retrofit.InteractiveVideoApi
import com.renbera.modules.notifications.api.model.Notification
import com.renbera.modules.notifications.api.retrofit.NotificationsApi
import com.renbera.modules.profile.api.ProfileApi
import com.fasterxml.jackson.databind.ObjectMapper
import com.github.jasminb.jsonapi.retrofit.JSONAPIConverterFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import javax.inject.Named

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.joda.time.DateTime

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {

    /**
     * All three Retrofits share this Gson. BooleanTypeAdapter and DateTimeAdapter take over those
     * types, and the date pattern applies to java.util.Date fields. Maps with object keys are
     * written as arrays of key/value pairs, and null fields are written out rather than dropped.
     */
    @Provides
    fun provideGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter())
            .registerTypeAdapter(DateTime::class.java, DateTimeAdapter())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ")
            .enableComplexMapKeySerialization()
            .serializeNulls()
            .setPrettyPrinting()
            .create()
    }

    @Provides
    fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        // Debug builds log headers and full request and response bodies, with the credentials
        // redacted, on every client that adds this interceptor; release builds log nothing.
        interceptor.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        interceptor.redactHeader("Authorization")
        return interceptor
    }

    /**
     * Configures the interceptor with an a3-platform-version header holding the build's version
     * code; all three clients add it.
     */
    @Provides
    fun provideHeaderInterceptor(): HeaderInterceptor {
        return HeaderInterceptor().apply { addHeader("a3-platform-version", BuildConfig.VERSION_CODE.toString()) }
    }

    @Aware3
    @Provides
    fun provideOkHttpClient(
        loggingInterceptor: HttpLoggingInterceptor,
        headerInterceptor: HeaderInterceptor
    ): OkHttpClient {
        // The call timeout bounds the whole call, redirects and retries included, at 25 seconds,
        // and connect and read each also allow 25 seconds. Application interceptors run in the
        // order added, so logging, added after the header interceptor, sees the request after the
        // header interceptor has handled it.
        val builder = OkHttpClient.Builder().apply {
            callTimeout(25, TimeUnit.SECONDS)
            readTimeout(25, TimeUnit.SECONDS)
            connectTimeout(25, TimeUnit.SECONDS)
            addInterceptor(headerInterceptor)
            addInterceptor(loggingInterceptor)
        }
        return builder.build()
    }

    /**
     * A new ObjectMapper is made per injection; only the JSON:API converter uses it.
     */
    @Provides
    fun provideObjectMapper(): ObjectMapper {
        return ObjectMapper()
    }

    @Aware3
    @Provides
    fun provideRetrofit(
        gson: Gson?,
        @Aware3 okHttpClient: OkHttpClient?,
        @Named("aware3URL") aware3Url: String?,
        objectMapper: ObjectMapper?
    ): Retrofit {

        // Retrofit asks converter factories in the order added. The JSON:API factory, built for
        // the group, notification and interactive video model types, gets first pick before Gson.
        val factory = JSONAPIConverterFactory(
            objectMapper, Group::class.java,
            GroupMember::class.java,
            JoinGroupRequest::class.java,
            GroupRequest::class.java,
            Notification::class.java,
            InteractiveVideo::class.java
        )

        // Retrofit rejects a base URL whose path does not end in a slash, so the value from
        // aware3Url must end with one.
        return Retrofit.Builder()
            .baseUrl(aware3Url)
            .addConverterFactory(factory)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
    }

    /**
     * Because this is unscoped, each Facts client gets its own AuthInterceptor over the same
     * SharedPreferences singleton.
     */
    @Provides
    fun provideAuthInterceptor(sharedPreferences: SharedPreferences?): AuthInterceptor {
        return AuthInterceptor(sharedPreferences)
    }

    /**
     * Retrofit.create returns a dynamic proxy that turns each annotated method of the interface
     * into an HTTP call through this Retrofit's client and converters.
     */
    @Provides
    fun provideGroupsApi(@Aware3 retrofit: Retrofit): GroupsApi {
        return retrofit.create(GroupsApi::class.java)
    }

    @Provides
    fun provideEndUserApi(@Aware3 retrofit: Retrofit): ProfileApi {
        return retrofit.create(ProfileApi::class.java)
    }

    @Provides
    fun provideInteractiveVideoApi(@Aware3 retrofit: Retrofit): InteractiveVideoApi {
        return retrofit.create(InteractiveVideoApi::class.java)
    }

    @Provides
    fun provideCalendarApi(@Aware3 retrofit: Retrofit): CalendarApi {
        return retrofit.create(CalendarApi::class.java)
    }

    @Provides
    fun provideLaunchApi(@Aware3 retrofit: Retrofit): LaunchApi {
        return retrofit.create(LaunchApi::class.java)
    }

    @Provides
    fun provideNotificationsApi(@Aware3 retrofit: Retrofit): NotificationsApi {
        return retrofit.create(NotificationsApi::class.java)
    }

    @FactsFamily
    @Provides
    fun provideFactsOkHttpClient(
        loggingInterceptor: HttpLoggingInterceptor,
        authInterceptor: AuthInterceptor,
        headerInterceptor: HeaderInterceptor
    ): OkHttpClient {
        // No timeouts are set, so OkHttp's defaults apply: ten seconds each for connect, read and
        // write, and no overall call limit. AuthInterceptor runs first, then the header
        // interceptor, then logging.
        val builder = OkHttpClient.Builder().apply {
            addInterceptor(authInterceptor)
            addInterceptor(headerInterceptor)
            addInterceptor(loggingInterceptor)
        }
        return builder.build()
    }

    @FactsFamily
    @Provides
    fun provideFactsRetrofit(
        gson: Gson?,
        @FactsFamily  okHttpClient: OkHttpClient?
    ): Retrofit {
        // Only Gson is added here, with no JSON:API converter, so Facts responses are read as
        // plain JSON.
        return Retrofit.Builder().baseUrl(Constants.FACTS_API_BASEURL)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
    }

    @Provides
    fun provideAnnouncementsApi(@FactsFamily retrofit: Retrofit): AnnouncementsApi {
        return retrofit.create(AnnouncementsApi::class.java)
    }

    @Provides
    fun provideGradebookApi(@FactsFamily retrofit: Retrofit): GradebookApi {
        return retrofit.create(GradebookApi::class.java)
    }

    /**
     * This client is configured like the FactsFamily client, but the distinct qualifier gives the
     * auth Retrofit its own OkHttpClient instance.
     */
    @FactsAuth
    @Provides
    fun provideFactsAuthOkHttpClient(
        loggingInterceptor: HttpLoggingInterceptor,
        authInterceptor: AuthInterceptor,
        headerInterceptor: HeaderInterceptor
    ): OkHttpClient {
        val builder = OkHttpClient.Builder().apply {
            addInterceptor(authInterceptor)
            addInterceptor(headerInterceptor)
            addInterceptor(loggingInterceptor)
        }
        return builder.build()
    }

    @FactsAuth
    @Provides
    fun provideFactsAuthRetrofit(
        gson: Gson?,
        @FactsAuth okHttpClient: OkHttpClient?
    ): Retrofit {
        // It uses the same converters as the FactsFamily Retrofit, pointed at the Facts auth base
        // URL.
        return Retrofit.Builder().baseUrl(Constants.FACTS_AUTH_BASEURL)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
    }


    @Provides
    fun provideFactsAuthApi(@FactsAuth retrofit: Retrofit): FFAuthApi {
        return retrofit.create(FFAuthApi::class.java)
    }

    /**
     * The URL is recomputed from the context each time an Aware3 Retrofit is built, since this
     * provider is unscoped.
     */
    @Provides
    @Named("aware3URL")
    fun aware3Url(context: Context): String {
        return Constants.getBaseUrl(context)
    }
}
