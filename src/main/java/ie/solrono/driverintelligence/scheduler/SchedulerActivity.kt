/*
 * Shows the driver's weekly work hours in a seven-day week view and lets the user edit them. The
 * hours live in a settings preference as one JSON string whose keys are lowercase English weekday
 * names. Each key holds an array of periods, each with "start_time" and "finish_time" strings in
 * hour:minute:second form. onMonthChange turns that JSON into coloured events. Taps and long
 * presses open dialogs whose handlers reread the JSON, change one day or every day, write the
 * whole string back and call notifyDatasetChanged, so the view asks for events again.
 */
package ie.solrono.driverintelligence.scheduler

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.graphics.RectF
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alamkanak.weekview.DateTimeInterpreter
import com.alamkanak.weekview.MonthLoader
import com.alamkanak.weekview.WeekViewEvent

import ie.solrono.driverintelligence.R
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.SettingsPref_
import ie.solrono.util.scheduler.getStartEndTimesForDay

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONObject

/**
 * weekView is protected and lateinit, so it must be assigned before initViews or any listener
 * runs; otherwise Kotlin throws UninitializedPropertyAccessException.
 */
open class SchedulerActivity : AppCompatActivity(), CWeekView.EventClickListener, MonthLoader.MonthChangeListener, CWeekView.EventLongPressListener, CWeekView.EmptyViewLongPressListener {
    companion object {
        private val logger = LoggerFactory.getLogger(SchedulerActivity::class.java)
        /**
         * Monday-first list of the JSON keys; onMonthChange and both templates walk the days in
         * this order, and each name must exist as a key in the stored JSON because getJSONArray
         * throws JSONException on a missing key.
         */
        private val daysOfWeek = arrayOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")
        /**
         * Colour resource per weekday for the drawn events; onMonthChange falls back to
         * event_color_01 for a day missing here.
         */
        private val dayOfWeekColour = mapOf(
                "monday" to R.color.event_color_mon,
                "tuesday" to R.color.event_color_tue,
                "wednesday" to R.color.event_color_wed,
                "thursday" to R.color.event_color_thur,
                "friday" to R.color.event_color_fri,
                "saturday" to R.color.event_color_sat,
                "sunday" to R.color.event_color_sun)
        /**
         * Uses the English locale, the same format every lookup here uses to turn a date into a
         * JSON key.
         */
        private val weekdayNameFormat = SimpleDateFormat("EEEE", Locale.ENGLISH)
    }

    /**
     * Created in init; every read and write of the work-hours JSON goes through it.
     */
    private lateinit var settingsPref: SettingsPref_
    protected lateinit var weekView: CWeekView

    /**
     * Needs weekView already set. With seven visible days and horizontal scrolling stopped, the
     * screen shows one fixed week starting on today's weekday; called on a Wednesday, it runs
     * Wednesday to Tuesday.
     */
    fun initViews() {
        // Set click listener for event view
        weekView.setOnEventClickListener(this)

        // Provide the events whenever the visible month changes
        weekView.setMonthChangeListener(this)

        // Set long press listener for events.
        weekView.setEventLongPressListener(this)

        // Set long press listener for empty view
        weekView.setEmptyViewLongPressListener(this)

        // Set the number of days to be displayed on screen
        weekView.setNumberOfVisibleDays(7)

        // The first day of week will be today's day of the week
        val firstDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        weekView.setFirstDayOfWeek(firstDayOfWeek)

        // Disables X axis scrolling
        weekView.xScrollingSpeed = 0f

        // Set up a date time interpreter for the day and hour labels
        setupDateTimeInterpreter(false)
    }

    /**
     * Must run before the week view asks for events, since onMonthChange reads settingsPref, which
     * is assigned here.
     */
    fun init() {
        settingsPref = SettingsPref_(applicationContext)
        val builder = AlertDialog.Builder(this)
                .setMessage("Briefly tap on screen to access some common scheduler options or " +
                        "tap and hold on a particular day to customise the scheduler for that day")
                .setPositiveButton("OK") { di: DialogInterface, i: Int ->
                    di.dismiss()
                }
        // Back and outside touches cannot dismiss the help dialog, so only OK closes it.
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    override fun onEventClick(event: WeekViewEvent, eventRect: RectF) {
        showTemplateOptions(event)
    }

    /**
     * Rebuilds every event from the stored JSON on each call, so any write followed by
     * notifyDatasetChanged shows up here. Each pair from getStartEndTimesForDay supplies the start
     * and end Calendars. The event id is the pair's index within its day, so ids repeat across
     * days: the first period of every day gets id 0.
     */
    override fun onMonthChange(newYear: Int, newMonth: Int): MutableList<WeekViewEvent> {
        val weekViewEvents = mutableListOf<WeekViewEvent>()
        val workHours = settingsPref.workHours().get()
        logger.info("onMonthChange: Work hours for the week are: $workHours")
        for (day in daysOfWeek) {
            for ((i, pair) in getStartEndTimesForDay(day, workHours).withIndex()) {
                // The week view asks for three months (1-based) and draws all it gets: only this month's periods.
                if (pair.first.get(Calendar.YEAR) != newYear || pair.first.get(Calendar.MONTH) + 1 != newMonth) continue
                weekViewEvents.add(WeekViewEvent(i.toLong(), getEventTitle(pair.first), pair.first, pair.second).apply {
                    color = this@SchedulerActivity.getColor(dayOfWeekColour[day] ?: R.color.event_color_01)
                })
            }
        }
        return weekViewEvents
    }

    override fun onEventLongPress(event: WeekViewEvent, eventRect: RectF) {
        showEditOptions(event)
    }

    /**
     * Offers creation only when the pressed day has no periods; a long press on empty space in a
     * day that already has one does nothing. A press on a Friday reads the "friday" array.
     */
    override fun onEmptyViewLongPress(time: Calendar) {
        val dayOfWeek = weekdayNameFormat.format(time.time).toString().lowercase()
        val workHours = settingsPref.workHours().get()
        val workHoursJsonObj = JSONObject(workHours)
        // JSONObject and getJSONArray throw JSONException if the stored string is not valid JSON
        // or lacks the day key.
        if (workHoursJsonObj.getJSONArray(dayOfWeek).length() == 0) {
            logger.info("Create selected for for $dayOfWeek")
            showCreateEventDialog(time)
        }
    }

    /**
     * With shortDate false, the only value passed here, labels are the localized three-letter
     * abbreviation in upper case, such as "MON"; true keeps only the first letter, "M".
     */
    private fun setupDateTimeInterpreter(shortDate: Boolean) {
        weekView.setDateTimeInterpreter(object : DateTimeInterpreter {
            override fun interpretDate(date: Calendar): String {
                var dayOfWeek = SimpleDateFormat("EEE", Locale.getDefault()).format(date.time)
                if (shortDate) {
                    dayOfWeek = dayOfWeek[0].toString()
                }
                return dayOfWeek.uppercase()
            }

            // Hour labels without minutes: 0 gives "12 AM", 9 gives "9 AM", 12 gives "12 PM" and
            // 15 gives "3 PM".
            override fun interpretTime(hour: Int) = when {
                hour == 12 -> "12 PM"
                hour > 11 -> "${hour - 12} PM"
                hour == 0 -> "12 AM"
                else -> "$hour AM"
            }
        })
    }


    /**
     * Opens on a plain tap on any event; the event argument is not used, since both templates
     * replace every day's periods.
     */
    private fun showTemplateOptions(event: WeekViewEvent) {
        AlertDialog.Builder(this)
                .setTitle("Template Schedules")
                .setPositiveButton("24/7 Trips") { dialog, _ ->
                    enable247Schedule()
                    dialog.dismiss()
                }
                .setNegativeButton("Weekday (6AM-8PM) Trips") { dialog, _ ->
                    enableWeekdayOnlySchedule()
                    dialog.dismiss()
                }
                .setNeutralButton("Cancel") { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * Delete clears the whole day the event falls on, not only the pressed period.
     */
    private fun showEditOptions(event: WeekViewEvent) {
        AlertDialog.Builder(this)
                .setTitle("Scheduler Options")
                .setPositiveButton("Edit") { dialog, _ ->
                    showStartEndTimeOption(event)
                    dialog.dismiss()
                }
                .setNegativeButton("Delete") { _, _ ->
                    deleteEvent(event)
                }
                .setNeutralButton("Cancel") { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * Both time pickers reopen this dialog after each change, so the user can set the start and
     * the end in turn until Done.
     */
    private fun showStartEndTimeOption(event: WeekViewEvent) {
        AlertDialog.Builder(this)
                .setTitle("Edit Scheduler Period")
                .setPositiveButton("Set Start Time") { dialog, _ ->
                    showStartDateTimePicker(event)
                    logger.info("Start time being set")
                    dialog.dismiss()
                }
                .setNeutralButton("Done") { dialog, _ ->
                    dialog.dismiss()
                }
                .setNegativeButton("Set End Time") { dialog, _ ->
                    showEndDateTimePicker(event)
                    logger.info("End time being set")
                    dialog.dismiss()
                }
                .create()
                .show()
    }

    /**
     * The new start is accepted only if it is strictly before the event's end. With an end of
     * 17:30, a pick of 17:15 passes, while 17:30 or 18:00 fails and shows the toast. In every case
     * the JSON is saved, the view refreshed and the edit dialog reopened.
     */
    private fun showStartDateTimePicker(event: WeekViewEvent) {
        TimePickerDialog(this, TimePickerDialog.OnTimeSetListener { timePicker, hourOfDay, _ ->
            // Look up day and times for current task
            val dayOfWeek = weekdayNameFormat.format(event.startTime.time).toString().lowercase()
            val workHours = settingsPref.workHours().get()
            val rootJsonObj = JSONObject(workHours)
            val daysJSONArray = rootJsonObj.getJSONArray(dayOfWeek)
            var shouldUpdate = event.endTime[Calendar.HOUR_OF_DAY] >= timePicker.hour

            logger.info("Change Data " + event.startTime[Calendar.HOUR_OF_DAY] + " " + event.startTime[Calendar.MINUTE] + " " + timePicker.hour + " " + timePicker.minute)

            // When the hours are equal, the minutes decide: the end minute must be greater than
            // the picked minute.
            if (shouldUpdate && (event.endTime[Calendar.HOUR_OF_DAY] == timePicker.hour) && (event.endTime[Calendar.MINUTE] <= timePicker.minute))
                shouldUpdate = false


            // For a day with no stored periods, a new one is appended from the picked start to the
            // event's end, with the finish seconds set to 59.
            if (shouldUpdate && daysJSONArray.length() == 0) {
                logger.info("JSON zero length")
                with(JSONObject().also { daysJSONArray.put(it) }) {
                    put("start_time", "${timePicker.hour}:${timePicker.minute}:00")
                    put("finish_time", "${event.endTime[Calendar.HOUR_OF_DAY]}:${event.endTime[Calendar.MINUTE]}:59")
                }

                event.startTime.set(Calendar.HOUR_OF_DAY, timePicker.hour)
                event.startTime.set(Calendar.MINUTE, timePicker.minute)

            } else if (shouldUpdate) {
                // Finds the stored period by matching its start hour and minute against the
                // event's current start. toInt accepts both padded "06" and unpadded "6", and
                // values written here are unpadded, so 7:05 is stored as "7:5:00".
                for (index in 0..daysJSONArray.length() - 1) {
                    val workHoursForDay = daysJSONArray.getJSONObject(index).getString("start_time").split(":")
                    if ((workHoursForDay[0].toInt() == event.startTime[Calendar.HOUR_OF_DAY]) && (workHoursForDay[1].toInt() == event.startTime[Calendar.MINUTE])) {
                        with(daysJSONArray.getJSONObject(index)) {
                            put("start_time", "${timePicker.hour}:${timePicker.minute}:00")
                        }

                        // Moving the event's own start keeps it in step with the JSON, so the
                        // reopened edit dialog and the next picker start from the new time.
                        event.startTime.set(Calendar.HOUR_OF_DAY, timePicker.hour)
                        event.startTime.set(Calendar.MINUTE, timePicker.minute)
                    }
                }
            } else {
                Toast.makeText(this, "Start time cannot be after end time", Toast.LENGTH_LONG).show()
                logger.info("Start time cannot be after end time")
            }
            logger.info("New work hours for $dayOfWeek is $daysJSONArray")
            // Runs even when the check failed, writing back the unchanged JSON.
            settingsPref.edit().workHours().put(rootJsonObj.toString()).apply()
            weekView.notifyDatasetChanged()
            showStartEndTimeOption(event)
        }, event.startTime[Calendar.HOUR_OF_DAY], event.startTime[Calendar.MINUTE], true).show()

    }

    /**
     * Mirrors the start picker for the period's end: the pick must be strictly after the start, so
     * with a start of 06:00 a pick of 06:00 fails and 06:01 passes. The check uses the raw pick,
     * before formatTimePicker adjusts it.
     */
    private fun showEndDateTimePicker(event: WeekViewEvent) {
        TimePickerDialog(this, TimePickerDialog.OnTimeSetListener { timePicker, hourOfDay, _ ->
            // Look up day and times for current task
            val dayOfWeek = weekdayNameFormat.format(event.endTime.time).toString().lowercase()
            val workHours = settingsPref.workHours().get()
            val rootJsonObj = JSONObject(workHours)
            val daysJSONArray = rootJsonObj.getJSONArray(dayOfWeek)
            var shouldUpdate = event.startTime[Calendar.HOUR_OF_DAY] <= timePicker.hour

            if (shouldUpdate && (event.startTime[Calendar.HOUR_OF_DAY] == timePicker.hour) && (event.startTime[Calendar.MINUTE] >= timePicker.minute))
                shouldUpdate = false

            if (shouldUpdate && daysJSONArray.length() == 0) {

                // Turns an on-the-hour pick into the minute before, so a pick of 20:00 is stored
                // as "19:59:59", the same form the weekday template uses.
                formatTimePicker(timePicker)

                with(JSONObject().also { daysJSONArray.put(it) }) {
                    put("start_time", "${event.startTime[Calendar.HOUR_OF_DAY]}:${event.startTime[Calendar.MINUTE]}:00")
                    put("finish_time", "${timePicker.hour}:${timePicker.minute}:59")
                }

                event.endTime.set(Calendar.HOUR_OF_DAY, timePicker.hour)
                event.endTime.set(Calendar.MINUTE, timePicker.minute)

            } else if (shouldUpdate) {
                for (index in 0..daysJSONArray.length() - 1) {
                    // Matches by finish hour and minute only, so a stored "19:59:59" matches an
                    // event ending at 19:59.
                    val workHoursForDay = daysJSONArray.getJSONObject(index).getString("finish_time").split(":")
                    if ((workHoursForDay[0].toInt() == event.endTime[Calendar.HOUR_OF_DAY]) && (workHoursForDay[1].toInt() == event.endTime[Calendar.MINUTE])) {


                        formatTimePicker(timePicker)

                        with(daysJSONArray.getJSONObject(index)) {
                            put("finish_time", "${timePicker.hour}:${timePicker.minute}:59")
                        }

                        event.endTime.set(Calendar.HOUR_OF_DAY, timePicker.hour)
                        event.endTime.set(Calendar.MINUTE, timePicker.minute)
                    }
                }
            } else {
                Toast.makeText(this, "End time cannot be before start time", Toast.LENGTH_LONG).show()
                logger.debug("End time cannot be before start time")
            }
            logger.info("New work hours for $dayOfWeek is $daysJSONArray")
            settingsPref.edit().workHours().put(rootJsonObj.toString()).apply()
            weekView.notifyDatasetChanged()
            showStartEndTimeOption(event)
        }, event.endTime[Calendar.HOUR_OF_DAY], event.endTime[Calendar.MINUTE], true).show()
    }

    /**
     * Writes back into the picker widget itself, so the caller then reads the adjusted hour and
     * minute. Only a zero minute changes anything: 20:00 becomes 19:59, 0:00 wraps to 23:59, and
     * 20:15 stays as it is.
     */
    private fun formatTimePicker(timePicker: TimePicker) {
        if (timePicker.minute == 0) {
            if (timePicker.hour != 0) {
                timePicker.hour = timePicker.hour - 1
            } else {
                timePicker.hour = 23
            }
            timePicker.minute = 59
        }
    }

    /**
     * Removes every period of the day the event starts on. The emptied day then lets a long press
     * on its empty space offer a new period.
     */
    private fun deleteEvent(event: WeekViewEvent) {
        // Clear all work hours for the event's day
        val dayOfWeek = weekdayNameFormat.format(event.startTime.time).toString().lowercase()
        val workHours = settingsPref.workHours().get()
        val rootJsonObj = JSONObject(workHours)
        val daysJSONArray = rootJsonObj.getJSONArray(dayOfWeek)
        // Removing index 0 once per element empties the array whatever its size, because the
        // length is read once before the loop.
        for (i in 0..daysJSONArray.length() - 1) {
            daysJSONArray.remove(0)
        }

        logger.info("deleted work hours for $dayOfWeek")
        settingsPref.edit().workHours().put(rootJsonObj.toString()).apply()
        weekView.notifyDatasetChanged()
    }

    /**
     * Replaces the periods of all seven days with one period each, running from 00:00:00 to
     * 23:59:59.
     */
    private fun enable247Schedule() {
        val workHours = settingsPref.workHours().get()
        val rootJsonObj = JSONObject(workHours)

        for (day in daysOfWeek) {

            val daysJSONArray = rootJsonObj.getJSONArray(day.lowercase())
            for (i2 in 0..daysJSONArray.length() - 1) {
                daysJSONArray.remove(0)
            }

            daysJSONArray.put(JSONObject().apply {
                put("start_time", "00:00:00")
                put("finish_time", "23:59:59")
            })
        }
        logger.info("Template 24/7 Schedule selected")
        settingsPref.edit().workHours().put(rootJsonObj.toString()).apply()
        weekView.notifyDatasetChanged()
    }

    /**
     * Empties every day, then gives Monday to Friday 06:00:00 to 19:59:59, so the last covered
     * minute is 19:59. Saturday and Sunday stay empty.
     */
    private fun enableWeekdayOnlySchedule() {
        val workHours = settingsPref.workHours().get()
        val rootJsonObj = JSONObject(workHours)

        for (day in daysOfWeek) {
            val daysJSONArray = rootJsonObj.getJSONArray(day.lowercase())
            for (i2 in 0..daysJSONArray.length() - 1) {
                daysJSONArray.remove(0)
            }

            //Skip saturday and sunday
            if (day.lowercase() != "sunday" && day.lowercase() != "saturday") {
                daysJSONArray.put(JSONObject().apply {
                    put("start_time", "06:00:00")
                    put("finish_time", "19:59:59")
                })
            }
        }
        logger.info("Template Weekday Schedule selected")
        settingsPref.edit().workHours().put(rootJsonObj.toString()).apply()
        weekView.notifyDatasetChanged()
    }

    /**
     * Its only caller is onEmptyViewLongPress, which comes here only when the day has no periods,
     * so after a confirm the day holds exactly this one whole-day period.
     */
    private fun showCreateEventDialog(time: Calendar) {
        AlertDialog.Builder(this)
                .setTitle("Create Scheduler Entry")
                .setMessage("Set scheduler period for ${weekdayNameFormat.format(time.time)}")
                .setPositiveButton("Create New Period") { dialog, _ ->
                    // Look up day and times for current task
                    val dayOfWeek = weekdayNameFormat.format(time.time).toString().lowercase()
                    val workHours = settingsPref.workHours().get()
                    val rootJsonObj = JSONObject(workHours)
                    val daysJSONArray = rootJsonObj.getJSONArray(dayOfWeek)

                    //Add New Period
                    daysJSONArray.put(JSONObject().apply {
                        put("start_time", "00:00:00")
                        put("finish_time", "23:59:59")
                    })
                    settingsPref.edit().workHours().put(rootJsonObj.toString()).apply()
                    weekView.notifyDatasetChanged()
                    dialog.dismiss()
                }
                .setNegativeButton("Cancel") { dialog, _ ->
                    dialog.dismiss()
                }.show()

    }

    private fun toWeekViewEvent(time: Calendar): WeekViewEvent {
        return WeekViewEvent().apply {
            name = getEventTitle(time)
            startTime = time
            endTime = time
            startTime.set(Calendar.HOUR_OF_DAY, 0)
            startTime.set(Calendar.MINUTE, 0)
            endTime.set(Calendar.HOUR_OF_DAY, 23)
            endTime.set(Calendar.MINUTE, 59)
        }
    }

    /**
     * Every event title is empty; the time argument is ignored.
     */
    private fun getEventTitle(time: Calendar) = ""

}
