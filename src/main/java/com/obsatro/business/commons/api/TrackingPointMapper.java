/*
 * Builds a TrackingPoint from the current cursor row: the two coordinate columns become one
 * GeoPoint, course and speed are read as integers, and the time is read as text and as
 * milliseconds.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.api.TrackingPoint.TrackingPointField;
import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class TrackingPointMapper implements EntityMapper<TrackingPoint> {

    @Override
    public TrackingPoint mapFrom(AbstractCursorMapper cursorMapper) {

        TrackingPoint entity = new TrackingPoint();
        entity.position = cursorMapper.getGeoPoint(TrackingPointField.latitude, TrackingPointField.longitude);
        entity.course = cursorMapper.getInt(TrackingPointField.course);
        entity.posTime = cursorMapper.getString(TrackingPointField.pos_time);
        // posTime is assigned on the line above because its text is passed to getTimeInMs along
        // with the millisecond column.
        entity.posTimeInMs = cursorMapper.getTimeInMs(TrackingPointField.pos_time_in_ms, entity.posTime);
        entity.speed = cursorMapper.getInt(TrackingPointField.speed);
        return entity;
    }
}
