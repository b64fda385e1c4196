/*
 * Collects client, device and publisher details for the SDK into serializable data objects.
 * getLanSdkClient combines the session UUID from AuthenticationService with the device and
 * publisher built by the other methods. getLanSdkClientInJSONFormat encodes that result with
 * kotlinx serialization. The values are rebuilt from Build and the injected properties on every
 * call, so nothing is cached.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import android.os.Build
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.data.LanSdkClient
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider
import com.linkedin.audiencenetwork.core.data.LanSdkDevice
import com.linkedin.audiencenetwork.core.data.LanSdkPublisher
import com.linkedin.audiencenetwork.core.data.MobilePublisher
import kotlinx.serialization.json.Json
import java.util.Locale

class LanSdkDataProviderImpl(
    @SdkProperty("CLIENT_APPLICATION_ID") private val clientAppId: String,
    @SdkProperty("CLIENT_VERSION") private val clientVersion: String,
    @SdkProperty("LAN_SDK_VERSION") private val lanSdkVersion: String,
    private val authenticationService: AuthenticationService
) : LanSdkDataProvider {
    override fun getLanSdkClient(): LanSdkClient {
        return LanSdkClient(
            authenticationService.getClientSessionUUID(),
            getLanSdkDevice(), getLanSdkPublisher()
        )
    }

    override fun getLanSdkClientInJSONFormat(): String {
        return Json.encodeToString(LanSdkClient.serializer(), getLanSdkClient())
    }

    override fun getLanSdkDevice(): LanSdkDevice {
        // For example, MODEL "Pixel 7" with BRAND "google" gives "Google Pixel 7". MODEL "SAMSUNG
        // SM-G991B" with BRAND "samsung" is kept as is, because the prefix check ignores case.
        val model = if ("UNKNOWN" == Build.MODEL) {
            "unknown"
        } else {
            val buildManufacturer = Build.BRAND
            if ("UNKNOWN" == buildManufacturer) {
                "unknown"
            } else if (Build.MODEL.startsWith(buildManufacturer, true)) {
                Build.MODEL
            } else {
                // Title-case only the first character of the brand, keep the rest as is
                val capitalizedManufacturer = if (buildManufacturer.isEmpty()) {
                    buildManufacturer
                } else {
                    val first: Char = buildManufacturer[0]
                    // Locale.ROOT keeps the casing the same whatever the device's default locale
                    // is.
                    val upperFirst = first.titlecase(Locale.ROOT)
                    val rest = buildManufacturer.substring(1)
                    "$upperFirst$rest"
                }
                "$capitalizedManufacturer ${Build.MODEL}"
            }
        }
        return LanSdkDevice(
            deviceOsVersion = Build.VERSION.SDK_INT.toString(),
            deviceType = "ANDROID",
            deviceOsType = "Android OS",
            deviceModel = model
        )
    }

    override fun getLanSdkPublisher(): LanSdkPublisher {
        return LanSdkPublisher(getMobilePublisher())
    }

    override fun getMobilePublisher(): MobilePublisher {
        return MobilePublisher(
            clientVersion,
            lanSdkVersion.split("-")[0],
            clientAppId
        )
    }
}
