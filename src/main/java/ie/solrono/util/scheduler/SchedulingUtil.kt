package ie.solrono.util.scheduler

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ie.solrono.driverintelligencelogger.Logger
import ie.solrono.driverintelligencelogger.LoggerFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

private val logger: Logger = LoggerFactory.getLogger("SchedulingUtil")
private val sdf = SimpleDateFormat("yyyy-MMM-dd HH:mm:ss")

// Maps lower-case day names to their Calendar.DAY_OF_WEEK values
private val dayOfWeekToCalendar: Map<String, Int> = mapOf(
    "sunday" to 1,
    "monday" to 2,
    "tuesday" to 3,
    "wednesday" to 4,
    "thursday" to 5,
    "friday" to 6,
    "saturday" to 7
)

/**
 * Simple flag to indicate if monitoring is currently active based on the monitor work schedule provided.
 * This function assumes the work hours provided are for the current day and the current week.
 * @param workDayHoursStr - The work hour schedule as a JSON string
 * @param offsetInSecondsForStart offset to adjust the time by
 *
 * @return True or False
 */
fun isMonitoringActive(workDayHoursStr: String, offsetInSecondsForStart: Int): Boolean {

    try {
        /**
         * This getting the monitoring schedule as a JSON object in the format specified below:
         * <pre>
         * {
         * "sunday": [{"start_time": "09:00:00", "finish_time": "18:00:00"}],
         * "monday": [{"start_time": "08:00:00", "finish_time": "21:00:00"}],
         * ...   // etc
         * "friday": [{"start_time": "08:00:00", "finish_time": "21:00:00"}],
         * "saturday": [{"start_time": "08:00:00", "finish_time": "21:00:00"}]
         * }
         * </pre>
         */
        val jsonParser = JsonParser()
        // A JSON array or primitive fails this cast. That and any other parse error is caught
        // below, and the result is false.
        val workHoursObject = jsonParser.parse(workDayHoursStr) as JsonObject
        logger.debug("work hours are: $workHoursObject")

        // Get the current calendar instance
        val now = Calendar.getInstance()
        // Only the start comparison uses the offset. A positive offset starts monitoring that many
        // seconds early while the finish time stays unshifted, e.g. start 09:00 with offset 300 is
        // active from 08:55.
        val nowPlusOffset = Calendar.getInstance()
        if (offsetInSecondsForStart != 0) {
            nowPlusOffset.add(Calendar.SECOND, offsetInSecondsForStart)
        }

        logger.debug("Current time for Start: ${sdf.format(nowPlusOffset.time)}")
        logger.debug("Current time for End: ${sdf.format(now.time)}")

        // Check if today exists in the retrieved work hours object
        val todaysDayOfTheWeekName = now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).lowercase()
        // The day comes from the unshifted time, so keys must be lower-case English names, and an
        // offset crossing midnight still reads today's ranges.
        if (workHoursObject.has(todaysDayOfTheWeekName)) {

            val workHoursForDay = workHoursObject.get(todaysDayOfTheWeekName).asJsonArray
            logger.debug("Work hours for today: $workHoursForDay")

            // Now check if the current time is within any of the time ranges specified in the work hours
            for (i in 0 until workHoursForDay.size()) {

                // Get the start and finish times as Calendar objects, associated with this day of the week
                val (startTime: Calendar, finishTime: Calendar) = pair(workHoursForDay, i, 0)

                // Start is inclusive and finish exclusive. Both ends fall on today, so a range
                // whose finish precedes its start never matches.
                if (startTime <= nowPlusOffset && finishTime > now) {
                    logger.info("Within work hours")
                    return true
                }
            }

        } else {
            logger.info("Currently not monitoring today")
            return false
        }
    } catch (e: Exception) {
        logger.error("Failed to get work hours", e)
    }

    logger.info("Not within work hours")
    return false
}

private fun pair(workHoursForDay: JsonArray, workHoursIndex: Int, numberDaysUntilDay: Int): Pair<Calendar, Calendar> {
    // Get the start and finish times as Calendar objects, associated with this day of the week
    val startTimeStrArray: Array<String?> = workHoursForDay[workHoursIndex].asJsonObject.get("start_time").asString
        .split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
    val finishTimeStrArray: Array<String?> = workHoursForDay[workHoursIndex].asJsonObject.get("finish_time").asString
        .split(":").dropLastWhile { it.isEmpty() }.toTypedArray()

    val startTime: Calendar = Calendar.getInstance()
    // Needs "HH:mm:ss" with three numeric parts, otherwise an exception is thrown. The Calendar is
    // lenient, so "24:00:00" rolls over to the next midnight. Milliseconds keep the current
    // instant's value.
    startTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(startTimeStrArray[0]!!))
    startTime.set(Calendar.MINUTE, Integer.valueOf(startTimeStrArray[1]!!))
    startTime.set(Calendar.SECOND, Integer.valueOf(startTimeStrArray[2]!!))
    startTime.add(Calendar.DAY_OF_YEAR, numberDaysUntilDay)

    val finishTime: Calendar = Calendar.getInstance()
    finishTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(finishTimeStrArray[0]!!))
    finishTime.set(Calendar.MINUTE, Integer.valueOf(finishTimeStrArray[1]!!))
    finishTime.set(Calendar.SECOND, Integer.valueOf(finishTimeStrArray[2]!!))
    finishTime.add(Calendar.DAY_OF_YEAR, numberDaysUntilDay)

    return Pair(startTime, finishTime)
}

/**
 * Get the work hours for a particular day of the week
 * @param dayOfWeek e.g. "Monday" or "Tuesday", etc
 * @param workHoursStr the work hours stored as a JSON string
 * @return a list containing Pairs of start and end times for the given day of the week
 */
fun getStartEndTimesForDay(dayOfWeek: String, workHoursStr: String): List<Pair<Calendar, Calendar>> {
    val parser = JsonParser()
    // Parse and cast errors propagate to the caller here, unlike in isMonitoringActive.
    val workHoursObj = parser.parse(workHoursStr) as JsonObject

    if (workHoursObj.has(dayOfWeek.lowercase())) {

        val workHoursForDay = workHoursObj.get(dayOfWeek.lowercase()).asJsonArray
        // The Sunday fallback is reached only when the JSON has a key that is not a weekday name.
        val daysOfWeekCalIntRep = dayOfWeekToCalendar[dayOfWeek.lowercase()] ?: Calendar.SUNDAY
        val numberOfDaysSinceSunday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - daysOfWeekCalIntRep)

        // Yields 0 to 6 days ahead, with today counted as 0. On Wednesday (4), Monday (2) gives
        // 7-2=5 and Friday (6) gives 2.
        var numberOfDaysUntilDay: Int = if (daysOfWeekCalIntRep < Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            (7 - numberOfDaysSinceSunday)
        } else {
            -numberOfDaysSinceSunday
        }

        val workHourStartEnds: MutableList<Pair<Calendar, Calendar>> = mutableListOf<Pair<Calendar, Calendar>>()
        for (i in 0 until workHoursForDay.size()) {
            val pair  = pair(workHoursForDay, i, numberOfDaysUntilDay);
            pair.toList().forEach { time: Calendar ->
                time.set(Calendar.DAY_OF_WEEK, dayOfWeekToCalendar[dayOfWeek.lowercase()] ?: Calendar.SUNDAY)
            }
            workHourStartEnds.add(pair)
        }
        return workHourStartEnds
    }

    return emptyList<Pair<Calendar, Calendar>>()
}
