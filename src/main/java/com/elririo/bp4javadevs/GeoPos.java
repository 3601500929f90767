package com.elririo.bp4javadevs;

import java.io.Serializable;

/**
 * Describes a geo position. The data is stored as integer, the decimal positions are defined by
 * an imagined point, where the last six digits then are the decimal places of the degree.
 * <p/>
 * So -53900000 describes 53.9 degree south.
 */
public class GeoPos implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Latitude as integer using the value as decimal point degree.
	 */
	private int latitude;

	/**
	 * Longiitude as integer using the vaule as decimal point degree.
	 */
	private int longitude;

	public GeoPos()
	{
		// Integer.MAX_VALUE marks an unset coordinate. It lies outside every range isValid()
		// accepts, so a default instance reports invalid.
		this.latitude = Integer.MAX_VALUE;
		this.longitude = Integer.MAX_VALUE;
	}

	public GeoPos(Integer latitude, Integer longitude)
	{
		// A null argument leaves that coordinate at the MAX_VALUE marker, so isValid() is false
		// until it is set.
		this.latitude = Integer.MAX_VALUE;
		this.longitude = Integer.MAX_VALUE;

		if(latitude != null)
		{
			this.latitude = latitude;
		}

		if(longitude != null)
		{
			this.longitude = longitude;
		}
	}


	/**
	 * Create a new GeoPos from latitude and longitude values.
	 *
	 * @param lat  The latitude value to set.
	 * @param lon The longitude value to set.
	 */
	public GeoPos(int lat, int lon)
	{
		this.latitude = lat;
		this.longitude = lon;
	}


	/**
	 * Create a new GeoPos from decimal GPS Coordinates (Degree textual representation)
	 * <p/>
	 * Example given
	 * <p/>
	 * Nuernberg: N4927.181 E1105.979
	 * <p/>
	 * The comma up to five decimal places is not important.
	 *
	 * @param lat The GPS Latitute
	 * @param lon The GPS Longitute
	 */
	public GeoPos fromGPS(double lat, double lon)
	{
		// The input is DDMM.mmm, and minutes are divided by 60 into degrees. For example, 4927.181
		// gives 49 + 27.181 / 60 = 49.4530167, stored as 49453017. For negative input the
		// truncating cast and % both keep the sign, so -4927.181 gives -49453017.
		this.latitude = (int)Math.round(((int)(lat / 100) + (lat % 100) / 60) * 1000000);
		this.longitude = (int)Math.round(((int)(lon / 100) + (lon % 100) / 60) * 1000000);
		return this;
	}


	public GeoPos fromGMS(int latitudeDeg, int latitudeMin, int latitudeSec, int latitudeFrac,
			int longitutdeDeg, int longitutdeMin, int longitutdeSec, int longitutdeFrac)
	{
		// Each term is scaled to millionths of a degree and truncated on its own. For example, 10
		// seconds adds 10 * 1000000 / 3600 = 2777. The fraction is in thousandths of a second.
		// This works on magnitudes; the float overload applies the sign afterwards.
		this.latitude = latitudeDeg * 1000000 + latitudeMin * 1000000 / 60 + latitudeSec * 1000000 / 3600
				+ latitudeFrac * 1000 / 3600;
		this.longitude = longitutdeDeg * 1000000 + longitutdeMin * 1000000 / 60 + longitutdeSec * 1000000 / 3600
				+ longitutdeFrac * 1000 / 3600;
		return this;
	}


	/**
	 * Create a GeoPos from a GMS presentation. 
	 * <p>
	 * The first 2-3 digets represent degree, followed by 2 digets minutes. Seconds are included followed by
	 * one digit fractions of seconds.
	 * 
	 * @param lat The latitude in GMS foramt.
	 * @param lon The longitude in GMS format.
	 * @return This instance.
	 */
	public GeoPos fromGMS(float lat, float lon)
	{
		// The input is [D]DDMMSS.fff. Digits are split from the absolute value so negative input
		// never yields negative remainders. For example, 492710.8 splits into 49 degrees, 27
		// minutes, 10 seconds plus the fraction.
		fromGMS((int)(Math.abs(lat)) / 10000, (int)(Math.abs(lat)) / 100 % 100, (int)(Math.abs(lat)) % 100,
				(int)(Math.abs(lat * 1000)) % 1000, (int)(Math.abs(lon)) / 10000, (int)(Math.abs(lon)) / 100 % 100,
				(int)(Math.abs(lon)) % 100, (int)(Math.abs(lon * 1000)) % 1000);
		// The sign is restored only after the unsigned decomposition above.
		if(lat < 0)
		{
			this.latitude = -latitude;
		}
		if(lon < 0)
		{
			this.longitude = -longitude;
		}
		return this;
	}

	/**
	 * Return the latitude as GMS String 
	 * 
	 * <p>The first 2 digets represent degree, followed by 2 digets minutes. Seconds are included followed by
	 * one digit fractions of seconds.
	 * 
	 * @return The latitude as String in GMS format.
	 */
	public String getLatitudeAsGMS()
	{
		int lat = this.latitude;
		if(lat < 0)
		{
			lat = -lat;
		}
		int intlat = lat / 1000000;
		// This is the total in hundredths of a second, rounded once, so seconds and minutes are
		// both taken from the same rounded value. For example, 49453000 gives 17803080, then
		// 178030 seconds, which is 27 minutes and 10 seconds with 80 hundredths.
		long l = Math.round((lat / 1000000d) * 60 * 60 * 100);
		// Only the tenths digit (cent / 10) is emitted, truncated. The example above yields
		// "4927108N".
		int cent = (int)l % 100;
		long total_sec = l / 100;
		int sec = (int)(total_sec % 60);
		int min = (int)((total_sec / 60) % 60);
		// Latitude degrees are padded to 2 digits and longitude degrees to 3, so the string can be
		// split at fixed positions.
		return new StringBuffer().append(StringUtil.formatInt(intlat, 2, null))
				.append(StringUtil.formatInt(min, 2, null)).append(StringUtil.formatInt(sec, 2, null)).append(cent / 10)
				.append(latitude < 0 ? "S" : "N").toString();
	}

	/**
	 * Return the longitude as GMS String 
	 * 
	 * <p>The first 2-3 digets represent degree, followed by 2 digets minutes. Seconds are included followed by
	 * one digit fractions of seconds.
	 * 
	 * @return The longitude as String in GMS format.
	 */
	public String getLongitudeAsGMS()
	{
		int lon = this.longitude;
		if(lon < 0)
		{
			lon = -lon;
		}
		int intlon = lon / 1000000;
		long l = Math.round((lon / 1000000d) * 60 * 60 * 100);
		int cent = (int)l % 100;
		long total_sec = l / 100;
		int sec = (int)(total_sec % 60);
		int min = (int)((total_sec / 60) % 60);
		return new StringBuffer().append(StringUtil.formatInt(intlon, 3, null))
				.append(StringUtil.formatInt(min, 2, null)).append(StringUtil.formatInt(sec, 2, null)).append(cent / 10)
				.append(longitude < 0 ? "W" : "E").toString();
	}

	/**
	 * Get the latitude value. 
	 *
	 * @return The latitude.
	 */
	public int getLatitude()
	{
		return latitude;
	}


	public void setLatitude(int latitude)
	{
		this.latitude = latitude;
	}


	public int getLongitude()
	{
		return longitude;
	}


	public void setLongitude(int longitude)
	{
		this.longitude = longitude;
	}


	public boolean isValid()
	{
		// Bounds are inclusive: ±90 and ±180 degrees in millionths. The MAX_VALUE unset marker
		// fails here.
		if((this.latitude < -90000000) || (this.latitude > 90000000) || (this.longitude < -180000000)
				|| (this.longitude > 180000000))
		{
			return false;
		}
		return true;
	}

	/** 
	 * Return a textual degree representation with degree, minutes, seconds and one digit
	 * fraction of seconds.
	 * 
	 * Example given
	 * <p/>
	 * Nuernberg: 49°27'10.8N 11°05'58.7E
	 * <p/>
	 *
	 * @return The position.
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		int lat = this.latitude;
		if(lat < 0)
		{
			lat = -lat;
		}
		int intlat = lat / 1000000;
		long l = Math.round((lat / 1000000d) * 60 * 60 * 100);
		int cent = (int)l % 100;
		long total_sec = l / 100;
		int sec = (int)(total_sec % 60);
		int min = (int)((total_sec / 60) % 60);
		// This uses the same decomposition as getLatitudeAsGMS(), but the degrees are not padded.
		sb.append(intlat).append("\u00B0").append(StringUtil.formatInt(min, 2, null)).append("'")
				.append(StringUtil.formatInt(sec, 2, null)).append(".").append(cent / 10)
				.append(latitude < 0 ? "S " : "N ");

		int lon = this.longitude;
		if(lon < 0)
		{
			lon = -lon;
		}
		int intlon = lon / 1000000;
		l = Math.round((lon / 1000000d) * 60 * 60 * 100);
		cent = (int)l % 100;
		total_sec = l / 100;
		sec = (int)(total_sec % 60);
		min = (int)((total_sec / 60) % 60);
		sb.append(intlon).append("\u00B0").append(StringUtil.formatInt(min, 2, null)).append("'")
				.append(StringUtil.formatInt(sec, 2, null)).append(".").append(cent / 10)
				.append(longitude < 0 ? "W" : "E");
		return sb.toString();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// This uses the same two fields as equals(), which keeps hash and equality consistent.
		result = prime * result + this.latitude;
		result = prime * result + this.longitude;
		return result;
	}


	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		GeoPos other = (GeoPos)obj;
		if(this.latitude != other.latitude)
			return false;
		if(this.longitude != other.longitude)
			return false;
		return true;
	}

  /**
   * Increase latitude by one degree.
   */
  public void increaseLatitudeOneDegree() {
    // This moves the value away from zero rather than adding. For example, -500000 becomes
    // -1500000. No range check follows, so the result may fail isValid().
    if (latitude >= 0) {
      latitude += 1000000;
    }
    else {
      latitude -= 1000000;
    }
  }
  
  /**
   * Increase longitude by one degree.
   */
  public void increaseLongitudeOneDegree() {
    if (longitude >= 0) {
      longitude += 1000000;
    }
    else {
      longitude -= 1000000;
    }
  }
}
