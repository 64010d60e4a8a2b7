/*
 * Writes diagnostic details about push notifications, Firebase messages, exceptions and the device
 * and app build to Log.d, and posts some of them as JSON records to a remote log webhook. The
 * Firebase, exception and diagnostics paths build a JSON object, enrich it in place through
 * getAppAndClientInfoJSON (which reads getDeviceAndBuildInfo), then hand the string to
 * logToInsightOps. The push-notification path skips that enrichment and sends its flat JSON
 * directly. The static context is the only shared mutable state: the notification, Firebase and
 * exception senders send nothing until setContext has stored a non-null value. logToInsightOps
 * builds a new HTTP client for each call and sends asynchronously, so callers never wait on the
 * network.
 */
package com.renbera.general

import android.content.Context
import android.os.Build
import android.util.Base64
import com.renbera.helpers.DotVersion
import com.renbera.helpers.messaging.Message
import com.renbera.modules.factsfamily.api.AuthStateManager
import com.google.firebase.messaging.RemoteMessage
import com.philjay.jwt.Base64Decoder
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.json.JSONException
import org.json.JSONObject

class LogUtils {

    companion object {
        private const val TAG = "Default Tag"
        /**
         * The write token is appended directly to this base, so the base must keep its trailing
         * slash.
         */
        private const val rapid7URL
                = "https://eu.webhook.logs.insight.rapid7.com/v1/noformat/"
        private const val developmentToken
                                    = "YOUR_DEVELOPMENT_WRITE_TOKEN"
        /**
         * getWriteToken appends this to rapid7URL to form the endpoint of every post.
         */
        private const val productionToken
                                    = "YOUR_PRODUCTION_WRITE_TOKEN"
        /**
         * Null until setContext is called; logNotificationToServer, logFirebaseMessageToServer and
         * logExceptionToInsightOps check it before sending, and getFACTSAuthPayload passes it to
         * AuthStateManager.
         */
        private var context: Context ? = null // must be set externally

        /**
         * Passing null turns the context-gated server logging off again.
         */
        @JvmStatic
        fun setContext(con: Context?) {
            context = con
        }

        /**
         * Each field is read through a safe call, so a null message still prints the whole block
         * with every value shown as null.
         */
        @JvmStatic fun logPushNotification(message: Message?, className: String?, method: String?) {
            Log.d(className,
                    "************************************************************"
            )
            Log.d(className, "")
            Log.d(className, "           Push Notification Received")
            Log.d(className, "")
            Log.d(className, "Message:         ${message?.message}")
            Log.d(className, "Id:              ${message?.id}")
            Log.d(className, "ModuleId:        ${message?.moduleId}")
            Log.d(className, "Unread:          ${message?.unreadChatMessages}")
            Log.d(className, "GeoTargeted:     ${message?.isGeoTargeted}")
            Log.d(className, "IgnoredIfActive: ${message?.isIgnoredIfActive}")
            Log.d(className, "")
            Log.d(className, "Radius:          ${message?.radius}")
            Log.d(className, "Longitude:       ${message?.lng}")
            Log.d(className, "Latitude :       ${message?.lat}")
            // toString on a nullable receiver never throws here; with a null message this prints
            // "Start: null".
            Log.d(className, "Start:           ${message?.start.toString()}")
            Log.d(className, "End:             ${message?.end.toString()}")
            Log.d(className, "")
            Log.d(className, "Called from method: $method")
            Log.d(className, "")
            Log.d(className, "************************************************************")

            // The server call is skipped if any argument is null, even though
            // logNotificationToServer itself accepts nulls.
            if (message != null && className != null && method != null) {
                logNotificationToServer(message, className, method)
            }
        }

        /**
         * Unlike logPushNotification, absent fields are left out rather than printed as null.
         */
        @JvmStatic fun logFirebaseRemoteMessage(message: RemoteMessage?, className: String?, method: String?) {
            Log.d(className,
                "************************************************************"
            )
            Log.d(className, "")
            Log.d(className, "        Remote Message Received from Firebase...")
            Log.d(className, "")
            message?.messageId?.let {
                Log.d(className, "Id: ${it}")
            }
            message?.messageType?.let {
                Log.d(className, "MessageType: ${it}")
            }
            message?.priority?.let {
                Log.d(className, "Priority: $it")
            }
            // sentTime is printed as raw epoch milliseconds here, while logFirebaseMessageToServer
            // formats it as a date.
            message?.sentTime?.let {
                Log.d(className, "Sent Time: $it")
            }
            message?.from?.let {
                Log.d(className, "From: ${it}")
            }
            message?.to?.let {
                Log.d(className, "To: ${it}")
            }
            // Each data entry gets its own line; an empty map prints a placeholder line, and a
            // null message prints nothing for data.
            message?.let {
                if (it.data.isNotEmpty()) {
                    it.data.forEach { (key, value) ->
                        Log.d(className, "${key}: $value")
                    }
                } else {
                    Log.d(className, "No data attached to this RemoteMessage")
                }
            }
            // Only the notification body is logged; the title and other notification fields are
            // not.
            message?.let {
                it.notification?.let {
                    it.body?.let {
                        Log.d(className, "Notification Body: $it")
                    }
                }
            }
            Log.d(className, "")
            Log.d(className, "Called from method: $method")
            Log.d(className, "")
            Log.d(className, "************************************************************")

            if (message != null && className != null && method != null) {
                logFirebaseMessageToServer(message, className, method)
            }
        }

        /**
         * Logs only locally with the class name as tag; nothing is sent to the server, unlike
         * logExceptionToInsightOps.
         */
        @JvmStatic fun logException(
                exception: Throwable,
                className: String,
                packagePath: String,
                method: String
        ) {
            Log.d(className,
                "************************************************************"
            )
            Log.d(className, "")
            Log.d(className, "        Exception triggered")
            Log.d(className, "")
            Log.d(className, "Exception triggered in class: $className")
            Log.d(className, "package path: $packagePath")
            Log.d(className, "calling method: $method")
            Log.d(className, "")
            exception.localizedMessage?.let {
                Log.d(className, "Localized message: ${it}")
            }
            // getStackTraceString renders the full trace, including causes, as one multi-line
            // string.
            Log.d(className, android.util.Log.getStackTraceString(exception))
        }

        /**
         * Builds a flat JSON record of the parsed message and sends it without the device and
         * build fields that the other senders add.
         */
        @JvmStatic fun logNotificationToServer(
                message: Message?,
                className: String?,
                method: String?
        ) {

            if (context != null) {
                try {
                    val jsonObject = JSONObject().apply {
                        put("category","Push Notification - Parsed Successfully")
                        // JSONObject.put with a null value removes the key, so null message fields
                        // are simply absent from the record.
                        put("message", message?.message)
                        put("id", message?.id)
                        put("moduleId", message?.moduleId)
                        put("unread", message?.unreadChatMessages)
                        put("geoTargeted", message?.isGeoTargeted)
                        put("ignoredIfActive", message?.isIgnoredIfActive)
                        put("radius", message?.radius)
                        put("longitude", message?.lng)
                        put("latitude", message?.lat)
                        // fullDateTime formats in the full style of the default locale; a null
                        // start or end drops the key.
                        put("start", message?.start?.toString(DateTimeFormat.fullDateTime()))
                        put("end", message?.end?.toString(DateTimeFormat.fullDateTime()))
                        put("method-call", method)
                        // A null class name is reported as "unknown" rather than omitted.
                        val reportingClass = className ?: "unknown"
                        put("calling-class", reportingClass)
                    }

                    logToInsightOps(jsonObject.toString())
                } catch (exception: Exception) {
                    Log.d("LogUtils.logNotificationToServer",
                            "Uncaught exception: ${exception.localizedMessage} " +
                            "Stack trace: ${android.util.Log.getStackTraceString(exception)}".trimIndent())
                }
            } else {
                // Without a context nothing is sent and the caller gets no signal beyond this log
                // line.
                Log.d("LogUtils", "Context was not set for sending logging messages to server.")
            }
        }

        /**
         * Builds a JSON record of the Firebase message, adds device and build fields, and sends
         * it.
         */
        @JvmStatic fun logFirebaseMessageToServer(message: RemoteMessage?, className: String?,
                method: String?) {

            if (context != null) {
                try {
                    val jsonObject = JSONObject().apply {
                        put("category","Firebase message received")
                        message?.messageId?.let {
                            put("id", it)
                        }
                        message?.messageType?.let {
                            put("messageType", it)
                        }
                        message?.priority?.let {
                            put("priority", it)
                        }
                        message?.sentTime?.let {
                            // sentTime is epoch milliseconds; DateTime converts it in the default
                            // time zone before it is formatted with the full locale style.
                            val time = DateTime(it).toString(DateTimeFormat.fullDateTime())
                            put("sentTime", time)
                        }
                        message?.from?.let {
                            put("from", it)
                        }
                        message?.to?.let {
                            put("to", it)
                        }
                        if (message!!.data.isNotEmpty()) {
                            // Data entries are put at the top level, so a data key such as "id" or
                            // "category" overwrites the field set above, and "method-call" or any
                            // device field set afterwards overwrites a data key of the same name.
                            message.data.forEach { (key, value) ->
                                put(key, value)
                            }
                        } else {
                            put("data", "No data attached to this RemoteMessage")
                        }
                        message.notification?.let {
                            it.body?.let {
                                put("notificationBody", it)
                            }
                        }

                        // A null method removes the key rather than storing null.
                        put("method-call", method)
                    }

                    // The class name is stored under package_name; the returned object is the same
                    // jsonObject with device fields added.
                    val insightOpsObject
                            = getAppAndClientInfoJSON(jsonObject, className)

                    logToInsightOps(insightOpsObject.toString())
                } catch (exception: Exception) {
                    Log.d("LogUtils.logNotificationToServer",
                            "Uncaught exception: ${exception.localizedMessage} " +
                            "Stack trace: ${android.util.Log.getStackTraceString(exception)}".trimIndent())
                }
            } else {
                Log.d("LogUtils", "Context was not set for sending logging messages to server.")
            }
        }

        /**
         * Each of these strings is both a key in the map from getDeviceAndBuildInfo and the field
         * name in the JSON sent to the server.
         */
        private const val PACKAGE_NAME = "package_name"
        private const val BUNDLE_ID = "bundle_id"
        private const val APP_ID = "app_id"
        private const val APP_BUILD = "app_build"
        private const val APP_VERSION = "app_version"
        private const val APP_RELEASE = "app_release"
        private const val OS_VERSION = "os_version"
        private const val APP_DISPLAY = "display"
        private const val DEVICE_MANUFACTURER = "device_manufacturer"
        private const val DEVICE_NAME = "device_name"
        private const val DEVICE_MODEL = "device_model"
        private const val DEVICE_SDK = "device_sdk"
        private const val DEVICE_PRODUCT_NAME = "device_product_name"
        private const val DEVICE_TYPE = "device_type"

        /**
         * Local only; packageName serves both as the log tag and as the value on the last line.
         */
        @JvmStatic fun logDeviceAndClientInfo(packageName: String) {

            val deviceAndBuildInfo = getDeviceAndBuildInfo()

            Log.d(packageName, "************************************************************")
            Log.d(packageName, "")
            Log.d(packageName, "           Device and Client Info")
            Log.d(packageName, "")
            Log.d(packageName, "Device Name : ${deviceAndBuildInfo.get(DEVICE_NAME)}")
            Log.d(packageName, "Device SDK  : ${deviceAndBuildInfo.get(DEVICE_SDK)}")
            Log.d(packageName, "Product Name: ${deviceAndBuildInfo.get(DEVICE_PRODUCT_NAME)}")
            Log.d(packageName, "Device Nodel: ${deviceAndBuildInfo.get(DEVICE_MODEL)}")
            Log.d(packageName, "Manufacturer: ${deviceAndBuildInfo.get(DEVICE_MANUFACTURER)}")
            Log.d(packageName, "App Display : ${deviceAndBuildInfo.get(APP_DISPLAY)}")
            Log.d(packageName, "")
            Log.d(packageName,
                    "Note:  DeviceType is composed of model, manufacturer and display values")
            Log.d(packageName, "")
            Log.d(packageName, "Client ID            : ")
            Log.d(packageName, "App ID               : ${deviceAndBuildInfo.get(APP_ID)}")
            Log.d(packageName, "App Build            : ${deviceAndBuildInfo.get(APP_BUILD)}")
            Log.d(packageName, "App Version          : ${deviceAndBuildInfo.get(APP_VERSION)}")
            Log.d(packageName, "App Release          : ${deviceAndBuildInfo.get(APP_RELEASE)}")
            Log.d(packageName, "Version              : ${deviceAndBuildInfo.get(APP_VERSION)}")
            Log.d(packageName, "")
            Log.d(packageName, "Called within package: $packageName")
            Log.d(packageName, "")
            Log.d(packageName,
                    "************************************************************"
            )
        }

        /**
         * Adds the device and build fields to the given object in place and returns that same
         * object, so any caller keys with the same names are overwritten. Model, manufacturer and
         * display are combined into one device_type string, e.g. "[Build.DISPLAY:D, Build.MODEL:M,
         * Build.MANUFACTURER:F]".
         */
        @Throws(JSONException::class)
        @JvmStatic fun getAppAndClientInfoJSON(jsonObject: JSONObject, packageName: String?): JSONObject {
            val deviceAndBuildInfo = getDeviceAndBuildInfo()
            jsonObject.put(APP_VERSION, deviceAndBuildInfo.get(APP_VERSION))
            jsonObject.put(APP_BUILD, deviceAndBuildInfo.get(APP_BUILD))
            jsonObject.put(APP_RELEASE, deviceAndBuildInfo.get(APP_RELEASE))
            jsonObject.put(BUNDLE_ID, deviceAndBuildInfo.get(BUNDLE_ID))
            jsonObject.put(OS_VERSION, deviceAndBuildInfo.get(OS_VERSION))
            jsonObject.put(APP_ID, deviceAndBuildInfo.get(APP_ID))
            jsonObject.put(DEVICE_NAME, deviceAndBuildInfo.get(DEVICE_NAME))
            jsonObject.put(DEVICE_SDK, deviceAndBuildInfo.get(DEVICE_SDK))
            // A null packageName removes package_name from the record.
            jsonObject.put(PACKAGE_NAME, packageName)
            val deviceType
                = "[Build.DISPLAY:${deviceAndBuildInfo.get(APP_DISPLAY)}, " +
                    "Build.MODEL:${deviceAndBuildInfo.get(DEVICE_MODEL)}, " +
                    "Build.MANUFACTURER:${deviceAndBuildInfo.get(DEVICE_MANUFACTURER)}]"
            jsonObject.put(DEVICE_TYPE, deviceType)
            jsonObject.put(DEVICE_PRODUCT_NAME, deviceAndBuildInfo.get(DEVICE_PRODUCT_NAME))
            return jsonObject
        }

        /**
         * Builds a new map on each call from BuildConfig, android.os.Build and the current app of
         * the application context. app_release and os_version both carry Build.VERSION.RELEASE,
         * and app_id falls back to "unknown" when there is no current app.
         */
        private fun getDeviceAndBuildInfo(): Map<String, String> {
            val appContext = Aware3Application.getAppContext()
            val currentApp = appContext.currentApp
            val map = HashMap<String, String>()
            val dotVersion = DotVersion(BuildConfig.VERSION_NAME)
            map.put(APP_VERSION, dotVersion.getVersion())
            map.put(APP_BUILD, BuildConfig.VERSION_CODE.toString())
            map.put(APP_RELEASE, Build.VERSION.RELEASE)
            map.put(APP_DISPLAY, Build.DISPLAY)
            map.put(BUNDLE_ID, BuildConfig.APPLICATION_ID)
            map.put(OS_VERSION, Build.VERSION.RELEASE)
            val currentAppId = if (currentApp != null) currentApp.appId else "unknown"
            map.put(APP_ID, currentAppId)
            map.put(DEVICE_NAME, Build.DEVICE)
            map.put(DEVICE_MODEL, Build.MODEL)
            // SDK_INT is an integer and is stored as its decimal string, e.g. "33".
            map.put(DEVICE_SDK, Build.VERSION.SDK_INT.toString())
            map.put(DEVICE_MANUFACTURER, Build.MANUFACTURER)
            map.put(DEVICE_PRODUCT_NAME, Build.PRODUCT)
            return map
        }

        /**
         * Unlike the other senders, a null context makes this return silently with no local
         * message. The record holds the category, then the device fields, then the stack trace and
         * configuration key.
         */
        @JvmStatic fun logExceptionToInsightOps(exception: Exception, packageName: String) {
            if (context != null) {
                try {
                    val jsonObject = JSONObject().apply {
                        put("category", "Exception")
                    }

                    val insightOpsObject
                            = getAppAndClientInfoJSON(jsonObject, packageName)

                    insightOpsObject.apply {
                        put("exception", android.util.Log.getStackTraceString(exception))
                        put("configuration_key", "ANDROID_EXCEPTION")
                    }

                    logToInsightOps(insightOpsObject.toString())
                } catch (exception: Exception) {
                    Log.d("LogUtils.logNotificationToServer",
                            "Uncaught exception: ${exception.localizedMessage} " +
                            "Stack trace: ${android.util.Log.getStackTraceString(exception)}".trimIndent())
                }
            }
        }

        /**
         * Gives a new object holding only the device and build fields, with packageName under
         * package_name.
         */
        @Throws(JSONException::class)
        fun getJsonObjectForInsightOps(packageName: String) : JSONObject {
            return getAppAndClientInfoJSON(JSONObject(), packageName)
        }

        /**
         * The local log through CommonUtilities always happens; the remote half still depends on
         * context being set.
         */
        @JvmStatic fun logExceptionToLocalAndInsightOps(exception: Exception, packageName: String) {
            CommonUtilities.logException(exception)
            logExceptionToInsightOps(exception, packageName)
        }

        /**
         * Not gated on context, and package_name is always "Diagnostic Message". Only the final
         * send is inside try, so JSON or token-decoding errors from the earlier steps propagate to
         * the caller.
         */
        @JvmStatic fun logDiagnosticsToInsightOps(
                message: String?,
                email: String?) {

            val insightOpsObject = getJsonObjectForInsightOps("Diagnostic Message")

            insightOpsObject.apply {
                put("category", "User Submitted Diagnostics")
                put("native_diagnostics", "android")
            }

            // A null message or email leaves that key out of the record.
            message?.let {
                insightOpsObject.put("message", it)
            }

            email?.let {
                insightOpsObject.put("email", it)
            }

            // Stored as a nested JSON object; it is an empty object when no access token is
            // available.
            insightOpsObject.put("facts-payload", getFACTSAuthPayload())

            try {
                logToInsightOps(insightOpsObject.toString())
            } catch (exception: Exception) {
                Log.d("LogUtils.logNotificationToServer",
                        "Uncaught exception: ${exception.localizedMessage} " +
                        "Stack trace: ${android.util.Log.getStackTraceString(exception)}".trimIndent())
            }
        }

        /**
         * Adapts Android's Base64 to the Base64Decoder type of the JWT library, always decoding
         * with the URL_SAFE flag.
         */
        private val decoder = object : Base64Decoder() {
            override fun decode(bytes: ByteArray): ByteArray {
                return Base64.decode(bytes, Base64.URL_SAFE)
            }
            override fun decode(string: String): ByteArray {
                return Base64.decode(string, Base64.URL_SAFE)
            }
        }


        // Decodes the payload segment of the stored JWT access token, if any
        @Throws(JSONException::class)
        @JvmStatic private fun getFACTSAuthPayload() : JSONObject {
            // This empty object is what gets returned when there is no auth state, no access
            // token, or fewer than two dot-separated segments.
            var jwtBodyObj = JSONObject()
            val authStateManager = AuthStateManager(context)
            val authStateValue = authStateManager.current
            val accessToken = authStateValue?.accessToken
            if (accessToken != null) {
                // For a token "h.p.s" the split gives ["h", "p", "s"], and index 1, "p", is the
                // payload segment.
                val jwtComponents = accessToken.split(".")
                if (jwtComponents.size >= 2) {
                    val payloadEncoded = jwtComponents[1]
                    // The payload segment is decoded with the URL-safe alphabet that JWTs use; a
                    // payload that fails to decode or is not a JSON object throws, and
                    // that error reaches the caller of logDiagnosticsToInsightOps.
                    val payloadDecodedData =
                            decoder.decode(payloadEncoded.toByteArray())
                    // The decoded bytes are read with the platform default charset, which is UTF-8
                    // on Android.
                    val jwtBodyDecoded = String(payloadDecodedData)


                    jwtBodyObj = JSONObject(jwtBodyDecoded)
                }
            }
            return jwtBodyObj
        }


        /**
         * Each call builds its own OkHttpClient with 15-second call, read and connect timeouts.
         * The BODY-level interceptor logs request and response headers and bodies, and the method
         * returns as soon as the call is enqueued.
         */
        @JvmStatic fun logToInsightOps(message: String) {
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }

            val clientBuilder = OkHttpClient.Builder().callTimeout(
                    15L,
                    TimeUnit.SECONDS)
                    .readTimeout(15L,
                        TimeUnit.SECONDS)
                    .connectTimeout(15L,
                        TimeUnit.SECONDS)

            clientBuilder.addInterceptor(loggingInterceptor)

            val okHttpClient = clientBuilder.build()
            // The record is sent as its JSON text with the media type text/json.
            val requestBody = message.toRequestBody("text/json".toMediaType())

            // The endpoint is rapid7URL followed directly by the write token.
            val request = Request.Builder()
                    .url(rapid7URL + getWriteToken())
                            .header("accept", "text/json")
                            .post(requestBody)
                            .build()
            try {
                // enqueue runs the call on OkHttp's dispatcher thread; timeouts and connection
                // errors reach onFailure, while any HTTP status, error codes included, reaches
                // onResponse.
                okHttpClient.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Log.d("LogUtils.logToInsightOps", "Failed to send log message: ${e.localizedMessage}")
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // Closing the response frees its connection; the status and body are never
                        // read, so server-side rejections go unreported.
                        response.close()
                    }
                })
            } catch (exception: IOException) {
                Log.d("LogUtils.logNotificationToServer",
                        "Uncaught exception: ${exception.localizedMessage} " +
                        "Stack trace: ${android.util.Log.getStackTraceString(exception)}".trimIndent())
            }
        }

        /**
         * This always returns the production token; developmentToken is not read here.
         */
        private fun getWriteToken() : String {
            return productionToken
        }
    }
}
