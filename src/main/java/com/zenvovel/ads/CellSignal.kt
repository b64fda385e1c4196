/*
 * Holds one set of cellular signal readings. Each reading is a nullable Int, so an absent reading
 * stays null, and each serial name matches its property name.
 */
package com.zenvovel.ads

import kotlinx.serialization.SerialName

data class CellSignal(
    @SerialName("asu") val asu: Int?,
    @SerialName("ber") val ber: Int?,
    @SerialName("cqi") val cqi: Int?,
    @SerialName("ecio") val ecio: Int?,
    @SerialName("evdoSnr") val evdoSnr: Int?,
    @SerialName("level") val level: Int?,
    @SerialName("rsrp") val rsrp: Int?,
    @SerialName("rsrq") val rsrq: Int?,
    @SerialName("rssi") val rssi: Int?,
    @SerialName("rssnr") val rssnr: Int?,
    @SerialName("ta") val ta: Int?,
)
