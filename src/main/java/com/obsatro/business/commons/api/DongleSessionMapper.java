/*
 * Builds a new DongleSession from the current cursor row by reading its session token and
 * confirmation activation key columns through the DongleSessionField names.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

/**
 * Mapper for a dongle session.
 */

public class DongleSessionMapper implements EntityMapper<DongleSession> {


    @Override
    public DongleSession mapFrom(AbstractCursorMapper mapper) {
        // A fresh entity is returned on each call, even if both column reads come back null.
        DongleSession dongleSession = new DongleSession();

        dongleSession.sessionToken = mapper.getString(DongleSession.DongleSessionField.sessiontoken);
        dongleSession.cak = mapper.getString(DongleSession.DongleSessionField.cak);

        return dongleSession;
    }
}
