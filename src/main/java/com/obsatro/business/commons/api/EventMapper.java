/*
 * Maps one cursor row to a new Event, copying text columns directly and pairing each timestamp
 * string with a millisecond value. The position comes from the micro-degree latitude and longitude
 * columns, and both event levels are resolved to EventLevelType by id.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

/**
 * DAO-Mapper returning a new {@link Event} from a database cursor
 */
public class EventMapper implements EntityMapper<Event> {

    @Override
    public Event mapFrom(AbstractCursorMapper mapper) {
        Event event = new Event();

        event.eventId = mapper.getString(Event.EventField.eventid);

        event.objectNo = mapper.getString(Event.EventField.objectno);

        event.objectUid = mapper.getString(Event.EventField.objectuid);

        event.msgTime = mapper.getString(Event.EventField.msgtime);
        // getTimeInMs receives both the millisecond column and the already-read time string, so
        // msgTime must be assigned first; the same order holds for the event, rest and acknowledge
        // times below.
        event.msgTimeInMs = mapper.getTimeInMs(Event.EventField.msgtime_in_ms, event.msgTime);
        
        event.eventTime = mapper.getString(Event.EventField.eventtime);
        // Together with objectUid, eventTimeInMs forms Event.getId, so this value decides the
        // event's identity.
        event.eventTimeInMs = mapper.getTimeInMs(Event.EventField.eventtime_in_ms, event.eventTime);
        
        event.restTime = mapper.getString(Event.EventField.restime);
        event.restTimeInMs = mapper.getTimeInMs(Event.EventField.restime_in_ms, event.restTime);
        
        event.ackTime = mapper.getString(Event.EventField.acktime);
        event.ackTimeInMs = mapper.getTimeInMs(Event.EventField.acktime_in_ms, event.ackTime);

        event.msgText = mapper.getString(Event.EventField.msgtext);

        event.posText = mapper.getString(Event.EventField.postext);

        event.alarmLevel = mapper.getString(Event.EventField.alarmlevel);

        event.resUser = mapper.getString(Event.EventField.resuser);

        event.ackUser = mapper.getString(Event.EventField.ackuser);

        // Only the micro-degree columns feed the GeoPoint; the plain latitude and longitude
        // columns are not read.
        event.position = mapper.getGeoPoint(Event.EventField.latitude_mdeg, Event.EventField.longitude_mdeg);

        event.eventLevel = mapper.getEnumById(Event.EventField.eventlevel, EventLevelType.class);
        
        event.eventLevelCur = mapper.getEnumById(Event.EventField.eventlevel_cur, EventLevelType.class);

        event.driverNo = mapper.getString(Event.EventField.driverno);

        return event;
    }
}
