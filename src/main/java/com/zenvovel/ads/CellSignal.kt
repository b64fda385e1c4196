package com.zenvovel.ads

import serialization.Param

/**
 * Every field is nullable, so a metric the device does not report can stay null.
 */
data class CellSignal(
    @Param("asu") val asu: Int?,
    @Param("ber") val ber: Int?,
    @Param("cqi") val cqi: Int?,
    @Param("ecio") val ecio: Int?,
    @Param("evdoSnr") val evdoSnr: Int?,
    @Param("level") val level: Int?,
    @Param("rsrp") val rsrp: Int?,
    @Param("rsrq") val rsrq: Int?,
    @Param("rssi") val rssi: Int?,
    @Param("rssnr") val rssnr: Int?,
    @Param("ta") val ta: Int?,
)
