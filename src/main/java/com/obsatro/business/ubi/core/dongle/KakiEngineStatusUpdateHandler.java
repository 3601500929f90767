/*
 * Forwards each engine status update from the dongle to clients as just its engineOn flag, without
 * keeping or changing any state.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiEngineStatusUpdate;

/**
 * Handler for {@link ProtocolBlockRobinKakiEngineStatusUpdate} messages.
 * 
 */
public class KakiEngineStatusUpdateHandler extends MessageHandler<ProtocolBlockRobinKakiEngineStatusUpdate> {

    /**
     * @param coreServiceController
     *            the {@link CoreServiceController}
     */
    public KakiEngineStatusUpdateHandler(final CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(final ProtocolBlockRobinKakiEngineStatusUpdate message) {
        // Every update is passed on, so a flag that repeats the previous value is not filtered out
        // here.
        getClientSenderSet().sendEngineStatusUpdate(message.engineOn);
    }

}
