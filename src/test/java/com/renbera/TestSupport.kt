package com.renbera

import android.content.ContentProvider
import android.content.pm.PackageManager
import com.google.gson.JsonParser
import com.renbera.general.Aware3Application
import com.renbera.modules.profile.api.model.EndUser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import standin.StandIn

/** Steps the harness and the tests share: the stand-in servers, and signing in as the sign-in service would. */
object TestSupport {

    fun startServers() {
        deviceVm()
        StandIn.start()
    }

    /** Retrofit picks its platform by the VM's name: shows it the device's ("Dalvik") while it does, so its callbacks come on the main thread. */
    private fun deviceVm() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform")
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    /** Creates the manifest's content providers, as a device does when the process starts (Robolectric makes them on first use only). */
    @Suppress("UNCHECKED_CAST")
    fun startProviders() {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }

    /** Stores the profile of end user [id] of the stand-in's data (the first one when null), as sign-in does. */
    fun signIn(id: String? = null): EndUser {
        val user = JsonParser.parseString(StandIn.dataFile.readText()).asJsonObject["endUsers"].asJsonArray
            .map { it.asJsonObject }.first { id == null || it["id"].asString == id }
        val profile = EndUser().apply {
            endUserId = user["id"].asString
            firstName = user["first_name"].asString
            lastName = user["last_name"].asString
            email = user["email"].asString
            phone = user["phone"].asString
            isPhoneVerified = user["phone_verified"].asBoolean
        }
        Aware3Application.getAppContext().profile = profile
        return profile
    }
}
