package com.obsatro.business.ubi.core;

import android.util.Log;

import com.obsatro.business.ubi.commons.api.UbiErrorCode;

/**
 * Base class for message (command) handlers.
 *
 */
public abstract class MessageHandler<MESSAGE_TYPE> {

    protected final CoreServiceController coreServiceController;

    public MessageHandler(CoreServiceController coreServiceController) {
        this.coreServiceController = coreServiceController;
    }

    public InternalCoreState getInternalCoreState() {
        return coreServiceController.getInternalCoreState();
    }

    public ClientSenderSet getClientSenderSet() {
        return coreServiceController.getClientSenderSet();
    }

    public WfmSender getWfmSender() {
        return coreServiceController.getWfmSender();
    }

    public DongleSender getDongleSender() {
        return coreServiceController.getDongleSender();
    }

    /**
     * Handle a specific message (command). If an exception of type {@link ClientRelevantException} occurs while
     * handling a message, it will be sent to the client as error message. Other exceptions do result in an error
     * message too but with a general error code.
     */
    protected void handle(MESSAGE_TYPE message) {
        Log.i(getClass().getName(), "Handling message of type '" + message.getClass().getName() + "'...");

        try {
            onHandle(message);
        } catch (ClientRelevantException clientRelevantException) {
            Log.e(getClass().getName(), "expected exception occured (error code = '" + clientRelevantException.getErrorCode()
                    + "') while handling message, informing client...", clientRelevantException);
            getClientSenderSet().sendError(clientRelevantException.getErrorCode(), clientRelevantException.getDescription());
        } catch (Exception exception) {
            Log.e(getClass().getName(), "unexpected exception occured while handling message, informing client...", exception);
            getClientSenderSet().sendError(UbiErrorCode.GENERAL_ERROR_IN_CORE, exception.getMessage());
        }

        Log.i(getClass().getName(), "Finished handling message of type '" + message.getClass().getName() + "'");
    }

    /**
     * To be implemented by the concrete subclasses.
     */
    protected abstract void onHandle(MESSAGE_TYPE message) throws Exception;

    protected void release() {
    }
}
