/*
 * Exposes Geosmart setup through Geofencer. initialize runs a plain initialization; start
 * initializes for the config's ad unit and logs only when that call returns true.
 */
package com.zenvovel.ads

import android.content.Context

object GeosmartManager : Geofencer {

    override suspend fun initialize(context: Context) {
        GeosmartInitializer(context).initialize()
    }

    override suspend fun start(context: Context, config: SdkConfig) {
        val adUnit = config.adUnit
        // A false result ends start without logging; adUnit may be null, and the log then prints
        // null.
        if (!GeosmartInitializer(context).initialize(adUnit)) return
        ZenvovelLog.i("Geosmart initialized for ad unit ${adUnit?.id}")
    }

}
