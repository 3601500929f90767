package com.elririo.bp4javadevs;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Timestamp extends Date implements Serializable {
	private static final long serialVersionUID = 1L;
	private static TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * public empty Timestamp constructor, set to the current time
	 */
	public Timestamp() {
		super();
	}

	/**
	 * constructs the Timestamp, using custom Y-Mo-D-H-Mi-S-Ms parameters
	 * 
	 * @param year
	 *            numerical year value
	 * @param month
	 *            the month (1..12)
	 * @param dayOfMonth
	 *            the day of the month (1..28|29|30|31)
	 * @param hourOfDay
	 *            (0..23)
	 * @param minute
	 *            (0..59)
	 * @param second
	 *            (0..59)
	 * @param millisecond
	 *            (0..999)
	 * @throws IllegalArgumentException
	 *             a field of the calendar given has an illegal value
	 */
	public Timestamp(int year, int month, int dayOfMonth, int hourOfDay, int minute, int second, int millisecond) throws IllegalArgumentException {

		Calendar calendar = Calendar.getInstance();
		// The zone is set before the fields, so they are taken as UTC rather than local time.
		calendar.setTimeZone(UTC);
		// Out-of-range fields, e.g. day 30 of month 2, throw IllegalArgumentException when getTime
		// runs, instead of rolling over.
		calendar.setLenient(false);
		// Calendar months are 0-based, so month is shifted down by one. Example: (2000, 1, 1, 0,
		// 0, 0, 0) gives 946684800000 ms.
		calendar.set(year, month - 1, dayOfMonth, hourOfDay, minute, second);
		calendar.set(Calendar.MILLISECOND, millisecond);

		setTime(calendar.getTime().getTime());
	}

	/**
	 * constructs the Timestamp using a timestamp (ms since 1.1.1970, UTC)
	 * value
	 * 
	 * @param timestampInMilliseconds
	 *            timestamp: ms since 1.1.1970, UTC
	 * @throws IllegalArgumentException
	 *             a field of a calendar (see constructor) has an illegal value
	 */
	public Timestamp(long timestampInMilliseconds) throws IllegalArgumentException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(UTC);
		calendar.setLenient(false);
		calendar.setTimeInMillis(timestampInMilliseconds);
		setTime(calendar.getTime().getTime());
	}

	/**
	 * returns just the millisecond value of this Timestamp
	 * 
	 * @return just the millisecond value of this Timestamp
	 */
	public int getMillisecond() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		return calendar.get(Calendar.MILLISECOND);
	}

	@Override
	public String toString() {
		// A new formatter per call, since SimpleDateFormat is not thread-safe. Milliseconds are
		// not printed.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ProtocolHelper.TIMESTAMP_FORMAT);
		simpleDateFormat.setTimeZone(UTC);
		return simpleDateFormat.format(this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit time into an int, so equal times give equal hashes.
		result = prime * result + (int) (getTime() ^ (getTime() >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		// Exact class match: a Timestamp never equals a plain Date with the same time.
		if (getClass() != obj.getClass()) {
			return false;
		}

		Timestamp other = (Timestamp) obj;
		return getTime() == other.getTime();
	}
}
