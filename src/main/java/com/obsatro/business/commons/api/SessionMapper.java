/*
 * Reads a Session from the current cursor row, copying the token and object uid strings by their
 * column keys into a new object on each call, without validation.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.api.Session.SessionField;
import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class SessionMapper implements EntityMapper<Session> {

    @Override
    public Session mapFrom(AbstractCursorMapper cursorMapper) {

        Session session = new Session();
        session.sessionToken = cursorMapper.getString(SessionField.sessiontoken);
        session.objectUid = cursorMapper.getString(SessionField.objectuid);
        return session;
    }
}
