package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

/**
 * Codec of a {@link GeoPos} as a compound: key 1 latitude, key 2 longitude (both in micro degrees).
 */
public class GeoPosCompoundHelper {

  private static final int KEY_LATITUDE = 1;
  private static final int KEY_LONGITUDE = 2;

  public static CompoundAttribute encode(GeoPos geoPos) {
    CompoundAttribute compound = new CompoundAttribute();
    compound.putInteger(KEY_LATITUDE, geoPos.getLatitude());
    compound.putInteger(KEY_LONGITUDE, geoPos.getLongitude());
    return compound;
  }

  public static GeoPos decode(CompoundAttribute compound) throws AttributeAccessException {
    return new GeoPos(compound.getIntegerRequired(KEY_LATITUDE).intValue(),
        compound.getIntegerRequired(KEY_LONGITUDE).intValue());
  }
}
