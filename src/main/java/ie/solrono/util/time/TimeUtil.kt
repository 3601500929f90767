/*
 * Reads the current instant on every call and turns it into epoch numbers or strings in the JVM
 * default time zone; dateTimeUtc is the only method that formats in UTC. The methods share no
 * state, so two calls in a row may see different instants. The zero-padded fields get a leading
 * zero when value / 10 == 0, which holds only for 0 to 9.
 */
package ie.solrono.util.time

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object TimeUtil {

	fun getTime(): Long {
		return Calendar.getInstance().time.time
	}

	/**
	 * Joins the fields with no separators in the order hours, minutes, seconds, day, month, year,
	 * so a four-digit year gives 14 digits.
	 */
	fun time(): String {
		val c = Calendar.getInstance()
		var seconds = c.get(Calendar.SECOND).toString()
		var minutes = c.get(Calendar.MINUTE).toString()
		var hours = c.get(Calendar.HOUR_OF_DAY).toString()
		var day = c.get(Calendar.DAY_OF_MONTH).toString()
		// Calendar.MONTH counts from zero, so one is added to get 1 to 12.
		var month = (c.get(Calendar.MONTH) + 1).toString()
		val year = c.get(Calendar.YEAR).toString()
		if (c.get(Calendar.SECOND) / 10 == 0) {
			seconds = 0.toString() + c.get(Calendar.SECOND).toString()
		}
		if (c.get(Calendar.MINUTE) / 10 == 0) {
			minutes = 0.toString() + c.get(Calendar.MINUTE).toString()
		}
		if (c.get(Calendar.HOUR_OF_DAY) / 10 == 0) {
			hours = 0.toString() + c.get(Calendar.HOUR_OF_DAY).toString()
		}
		if (c.get(Calendar.DAY_OF_MONTH) / 10 == 0) {
			day = 0.toString() + c.get(Calendar.DAY_OF_MONTH).toString()
		}
		// Tests the month through the already incremented string, so month 9 becomes "09" and
		// month 10 stays "10".
		if (month.toInt() / 10 == 0) {
			month = 0.toString() + month
		}
		return hours + minutes + seconds + day + month + year
	}

	/**
	 * Hours are not padded, so 9:05 gives "905" and 14:05 gives "1405"; the length varies with the
	 * hour.
	 */
	fun hhmm(): String {
		val c = Calendar.getInstance()
		var minutes = c.get(Calendar.MINUTE).toString()
		val hours = c.get(Calendar.HOUR_OF_DAY).toString()
		if (c.get(Calendar.MINUTE) / 10 == 0) {
			minutes = 0.toString() + c.get(Calendar.MINUTE).toString()
		}
		return hours + minutes
	}

	fun hh(): String {
		val c = Calendar.getInstance()
		// The hour is not padded, so 7 o'clock gives "7".
		return "" + c.get(Calendar.HOUR_OF_DAY)
	}

	fun int_hh(): Int {
		val c = Calendar.getInstance()
		return c.get(Calendar.HOUR_OF_DAY)
	}

	/**
	 * Only minutes and seconds are padded, so 9:05:07 gives "9:05:07".
	 */
	fun hhmmss(): String {
		val c = Calendar.getInstance()
		var seconds = c.get(Calendar.SECOND).toString()
		var minutes = c.get(Calendar.MINUTE).toString()
		val hours = c.get(Calendar.HOUR_OF_DAY).toString()
		if (c.get(Calendar.MINUTE) / 10 == 0) {
			minutes = 0.toString() + c.get(Calendar.MINUTE).toString()
		}
		if (c.get(Calendar.SECOND) / 10 == 0) {
			seconds = 0.toString() + c.get(Calendar.SECOND).toString()
		}
		return hours + ":" + minutes + ":" + seconds
	}

	fun sec(): Double {
		val call = Calendar.getInstance()
		// Divides epoch milliseconds by 1000.0 to keep the fraction, so 1500 ms gives 1.5.
		return call.time.getTime() / 1000.0
	}

	/**
	 * Pads the fields the same way as time() but lays them out as yyyy-MM-dd HH:mm:ss in the
	 * default zone.
	 */
	fun dateTime(): String {
		val c = Calendar.getInstance()
		var seconds = c.get(Calendar.SECOND).toString()
		var minutes = c.get(Calendar.MINUTE).toString()
		var hours = c.get(Calendar.HOUR_OF_DAY).toString()
		var day = c.get(Calendar.DAY_OF_MONTH).toString()
		var month = (c.get(Calendar.MONTH) + 1).toString()
		val year = c.get(Calendar.YEAR).toString()
		if (c.get(Calendar.SECOND) / 10 == 0) {
			seconds = 0.toString() + c.get(Calendar.SECOND).toString()
		}
		if (c.get(Calendar.MINUTE) / 10 == 0) {
			minutes = 0.toString() + c.get(Calendar.MINUTE).toString()
		}
		if (c.get(Calendar.HOUR_OF_DAY) / 10 == 0) {
			hours = 0.toString() + c.get(Calendar.HOUR_OF_DAY).toString()
		}
		if (c.get(Calendar.DAY_OF_MONTH) / 10 == 0) {
			day = 0.toString() + c.get(Calendar.DAY_OF_MONTH).toString()
		}
		if (month.toInt() / 10 == 0) {
			month = 0.toString() + month
		}
		return year + "-" + month + "-" + day + " " + hours + ":" + minutes + ":" + seconds
	}


	fun dateTimeUtc(): String {
		val utcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
		// The zone is set before formatting so that the output is UTC whatever the JVM default
		// zone is.
		utcFormat.timeZone = TimeZone.getTimeZone("UTC")
		return utcFormat.format(Date())
	}

	fun utcOffsetSeconds(): Int {
		val date = Date()
		// The offset is taken at the current instant, so it includes daylight saving; 3600000 ms
		// becomes 3600.
		return TimeZone.getDefault().getOffset(date.getTime()) / 1000
	}

	fun dateTime_notime(): String {
		val c = Calendar.getInstance()
		var day = c.get(Calendar.DAY_OF_MONTH).toString()
		var month = (c.get(Calendar.MONTH) + 1).toString()
		val year = c.get(Calendar.YEAR).toString()
		if (c.get(Calendar.DAY_OF_MONTH) / 10 == 0) {
			day = 0.toString() + c.get(Calendar.DAY_OF_MONTH).toString()
		}
		if (month.toInt() / 10 == 0) {
			month = 0.toString() + month
		}
		return year + "-" + month + "-" + day
	}


	/**
	 * Counts whole days since lasttime in epoch milliseconds, truncating at each Long division; 47
	 * hours gives 1. A future lasttime gives zero or a negative count.
	 */
	fun getDaysSince(lasttime: Long): Int {
		var timeDiff = Calendar.getInstance().getTime().getTime() - lasttime
		timeDiff = timeDiff / 1000
		val time_min = timeDiff / 60
		val time_hours = time_min / 60
		val time_days = time_hours / 24
		return time_days.toInt()
	}


}
