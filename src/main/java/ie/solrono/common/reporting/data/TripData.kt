package ie.solrono.common.reporting.data

import java.io.Serializable

/**
 * Generated equals and hashCode compare the three acceleration arrays by reference, so two trips
 * with identical readings are unequal unless they share the arrays. copy() also shares the arrays,
 * so editing one copy's elements changes both. Every default array holds three zero floats, and
 * bearing starts at -1.
 */
data class TripData(
    var minSumStd: Double =0.0,
    var avgAccelarations :  Array<Float> = arrayOf(0.0f,0.0f,0.0f),
    var maxAccelarations :  Array<Float> = arrayOf(0.0f,0.0f,0.0f),
    var minAccelarations :  Array<Float> = arrayOf(0.0f,0.0f,0.0f),
    var odometerAtStartOfTripInM : Long = 0,
    var tripDistanceInM : Long= 0,
    var startTripTime: String = "",
    var startLong: Double =0.0,
    var startLat : Double=0.0,
    var bearing :Int = -1,

    var batteryVoltagemV : Int =0,
    var engineRpm: Int =0,
    var engineLoad :Int=0,
    var manifoldPressure :Int=0,
    var fuelRate :Int=0,
    var massAirFlow:Int=0,
    var coolantTemperature :Int=0,
    var fuelRailPressure :Int =0,
    var catalystTemperature : Int =0,
    var engineOilTemperature : Int  =0,
    var exhaustGasTemperature : Int =0,
    var vehicleSpeed : Int=0,
    var tripDurationSec: Int =0,
    var dongleDisconnectionCount :Int=0,

    var tripReason : Int=0,
    var odometerSaveLocation : Int =0,
    var totalLargeGpsJumpsInTrip: Double = 0.0,
    // How many times the GPS signal was lost in this trip
    var numberGPSLostInTrip: Int=0,
    var startJumpDistanceKm: Double=0.0,
    var batteryLevel :Double = 0.0,
    var deviceType: String = "1",
    var dan: String = "default_dan",
    var imei: String = "default_imei",
    var deviceId: String = "LINK",
    var screenStatusChecks : Int = 0,
    // Measuring of total number of screen on checks during the trip
    var screenOnChecks : Int = 0,
    // Measuring of total time screen spent on in seconds during the trip
    var screenOnDurationSec : Int =0



) : Serializable
{
}
