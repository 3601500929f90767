/*
 * Builds one table from message type and message id to the handler that processes that message.
 * The constructor fills it once, getMessageHandler reads it, and release tells every registered
 * handler to release. Keys are the strings MessageType.getCompositeId returns, so registration and
 * lookup must pass ids that yield the same string. Id kinds differ by type: ints for RAPI and
 * RAW_DONGLE_LOG, action strings for INTENT, shorts for KAKI and KIWI, and an InternalMessage
 * constant for INTERNAL. Every handler is built with the same CoreServiceController.
 */
package com.obsatro.business.ubi.core;

import android.util.Log;

import com.obsatro.business.ubi.core.client.ActivationHandler;
import com.obsatro.business.ubi.core.client.ClockSyncReasonForDeviceSetupRequestHandler;
import com.obsatro.business.ubi.core.client.ClockSyncReasonForDownloadRequestHandler;
import com.obsatro.business.ubi.core.client.CoreBootHandler;
import com.obsatro.business.ubi.core.client.CoreStateRequestHandler;
import com.obsatro.business.ubi.core.client.DeviceStatusRequestHandler;
import com.obsatro.business.ubi.core.client.DisconnectFromDongleHandler;
import com.obsatro.business.ubi.core.client.DisconnectFromServerHandler;
import com.obsatro.business.ubi.core.client.DongleDisconnectOnIdleTimeoutHandler;
import com.obsatro.business.ubi.core.client.GcmRegistrationTokenHandler;
import com.obsatro.business.ubi.core.client.ObdDtcRequestHandler;
import com.obsatro.business.ubi.core.client.OdometerChangeRequestHandler;
import com.obsatro.business.ubi.core.client.ReconnectToDongleHandler;
import com.obsatro.business.ubi.core.client.ReconnectToServerHandler;
import com.obsatro.business.ubi.core.client.StartDrivingProfileRealtimeTransmissionHandler;
import com.obsatro.business.ubi.core.client.StartEngineStatusUpdateTransmissionHandler;
import com.obsatro.business.ubi.core.client.StartObdRealtimeTransmissionHandler;
import com.obsatro.business.ubi.core.client.StartSyncHandler;
import com.obsatro.business.ubi.core.client.StopDrivingProfileRealtimeTransmissionHandler;
import com.obsatro.business.ubi.core.client.StopEngineStatusUpdateTransmissionHandler;
import com.obsatro.business.ubi.core.client.StopObdRealtimeTransmissionHandler;
import com.obsatro.business.ubi.core.client.UpdateFirmwareHandler;
import com.obsatro.business.ubi.core.dongle.KakiActivationFinishedHandler;
import com.obsatro.business.ubi.core.dongle.KakiClockSyncResponseHandler;
import com.obsatro.business.ubi.core.dongle.KakiCrashDetectedHandler;
import com.obsatro.business.ubi.core.dongle.KakiDeviceInfoResponseHandler;
import com.obsatro.business.ubi.core.dongle.KakiDeviceStatusResponseHandler;
import com.obsatro.business.ubi.core.dongle.KakiDrivingProfileRealtimeDataTransmissionHandler;
import com.obsatro.business.ubi.core.dongle.KakiEngineStatusUpdateHandler;
import com.obsatro.business.ubi.core.dongle.KakiFirmwareUpdateFragmentStatusHandler;
import com.obsatro.business.ubi.core.dongle.KakiFirmwareUpdateIntegrityStatusHandler;
import com.obsatro.business.ubi.core.dongle.KakiKibaEncapsulationHandler;
import com.obsatro.business.ubi.core.dongle.KakiMacroMessageHandler;
import com.obsatro.business.ubi.core.dongle.KakiObdDtcResponseHandler;
import com.obsatro.business.ubi.core.dongle.KakiObdRealtimeDataTransmissionHandler;
import com.obsatro.business.ubi.core.dongle.KakiOdometerChangeResponseHandler;
import com.obsatro.business.ubi.core.dongle.KakiUploadDataHandler;
import com.obsatro.business.ubi.core.dongle.KakiUploadEndHandler;
import com.obsatro.business.ubi.core.dongle.KakiUploadResponseHandler;
import com.obsatro.business.ubi.core.dongle.RawDongleLogHandler;
import com.obsatro.business.ubi.core.intent.IntentStartCoreHandler;
import com.obsatro.business.ubi.core.intent.IntentStartObdRealtimeTransmissionHandler;
import com.obsatro.business.ubi.core.intent.IntentStartSyncHandler;
import com.obsatro.business.ubi.core.intent.IntentStopObdRealtimeTransmissionHandler;
import com.obsatro.business.ubi.core.internal.InternalMessage;
import com.obsatro.business.ubi.core.internal.WfmConnectionHandler;
import com.obsatro.business.ubi.core.wfm.KiwiFeaturesRequestHandler;
import com.obsatro.business.ubi.core.wfm.KiwiFeaturesSelectHandler;
import com.obsatro.business.ubi.core.wfm.KiwiFirmwareAvailabilityResponseHandler;
import com.obsatro.business.ubi.core.wfm.KiwiFirmwareUpdateRequestHandler;
import com.obsatro.business.ubi.core.wfm.KiwiKibaEncapsulationHandler;
import com.obsatro.business.ubi.core.wfm.KiwiMacroMessageHandler;
import com.obsatro.business.ubi.core.wfm.KiwiUploadFinishedHandler;

import java.util.concurrent.ConcurrentHashMap;

public class HandlerRegistry {

    private final static String LOG_TAG = HandlerRegistry.class.getName();
    /**
     * ConcurrentHashMap lets lookups from several threads run without extra locking. Entries are
     * added only through the private putMessageHandler, which only the constructor calls, so the
     * table does not change after construction.
     */
    private final ConcurrentHashMap<String, MessageHandler<?>> handlerMapping = new ConcurrentHashMap<>();

    /**
     * handlerMapping is final, so a thread that gets this registry after construction sees every
     * entry put here.
     */
    public HandlerRegistry(final CoreServiceController coreServiceController) {

        //Special handler for the RAPI client start message
        putMessageHandler(CoreConstants.MessageType.RAPI, 0, new CoreBootHandler(coreServiceController));
        // RAPI ids are int literals boxed as Integer; whether an id of another numeric type with
        // the same value finds the same entry depends on getCompositeId.
        putMessageHandler(CoreConstants.MessageType.RAPI, 12, new CoreStateRequestHandler(coreServiceController));
        // RAPI ids need not be contiguous or ordered; nothing is registered for id 1, for example,
        // so getMessageHandler returns null for it.
        putMessageHandler(CoreConstants.MessageType.RAPI, 4, new StartSyncHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 17, new ClockSyncReasonForDownloadRequestHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 42, new ClockSyncReasonForDeviceSetupRequestHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 31, new UpdateFirmwareHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 3, new ReconnectToDongleHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 2, new ReconnectToServerHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 33, new StartObdRealtimeTransmissionHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 34, new StopObdRealtimeTransmissionHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 38, new OdometerChangeRequestHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 36, new DeviceStatusRequestHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 40, new ObdDtcRequestHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 44, new DisconnectFromDongleHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 45, new DisconnectFromServerHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 50, new DongleDisconnectOnIdleTimeoutHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 51, new StartDrivingProfileRealtimeTransmissionHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 52, new StopDrivingProfileRealtimeTransmissionHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 53, new StartEngineStatusUpdateTransmissionHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 54, new StopEngineStatusUpdateTransmissionHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 55, new GcmRegistrationTokenHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.RAPI, 56, new ActivationHandler(coreServiceController));

        // Intent actions serve directly as ids; only these four are registered, and any other
        // action finds no handler.
        putMessageHandler(CoreConstants.MessageType.INTENT, "com.obsatro.business.ubi.service.CORE_BOOT", new IntentStartCoreHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.INTENT, "com.obsatro.business.ubi.service.CORE_START_OBD_RT_TRANSMISSION", new IntentStartObdRealtimeTransmissionHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.INTENT, "com.obsatro.business.ubi.service.CORE_START_SYNC", new IntentStartSyncHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.INTENT, "com.obsatro.business.ubi.service.CORE_STOP_OBD_RT_TRANSMISSION", new IntentStopObdRealtimeTransmissionHandler(coreServiceController));

        // Message handlers for KAKI
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6931, new KakiClockSyncResponseHandler(coreServiceController));
        // The (short) casts make these ids box as Short; an int with the same value boxes as
        // Integer and maps to the same key only if getCompositeId treats both alike.
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6925, new KakiUploadResponseHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6927, new KakiUploadEndHandler(coreServiceController));
        // Registration order has no effect: 6926 is put after 6927, and a lookup depends only on
        // the key.
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6926, new KakiUploadDataHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6933, new KakiObdRealtimeDataTransmissionHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6936, new KakiObdDtcResponseHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6921, new KakiDeviceInfoResponseHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6913, new KakiKibaEncapsulationHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6915, new KakiDeviceStatusResponseHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6917, new KakiFirmwareUpdateFragmentStatusHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6918, new KakiFirmwareUpdateIntegrityStatusHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6923, new KakiActivationFinishedHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6929, new KakiOdometerChangeResponseHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6938, new KakiMacroMessageHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6944, new KakiCrashDetectedHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6961, new KakiDrivingProfileRealtimeDataTransmissionHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KAKI, (short)6948, new KakiEngineStatusUpdateHandler(coreServiceController));

        // Message handlers for KIWI
        putMessageHandler(CoreConstants.MessageType.KIWI, (short)6414, new KiwiFirmwareUpdateRequestHandler(coreServiceController));
        // KIWI ids are cast to short like KAKI's and are all distinct within the type, so none of
        // these seven entries overwrites another.
        putMessageHandler(CoreConstants.MessageType.KIWI, (short)6402, new KiwiKibaEncapsulationHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KIWI, (short)6409, new KiwiFeaturesSelectHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KIWI, (short)6410, new KiwiFeaturesRequestHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KIWI, (short)6412, new KiwiFirmwareAvailabilityResponseHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KIWI, (short)6416, new KiwiUploadFinishedHandler(coreServiceController));
        putMessageHandler(CoreConstants.MessageType.KIWI, (short)6401, new KiwiMacroMessageHandler(coreServiceController));

        // A single handler under id 0 serves RAW_DONGLE_LOG, the type DongleTransceiver gives to
        // raw-protocol data PDUs.
        putMessageHandler(CoreConstants.MessageType.RAW_DONGLE_LOG, 0, new RawDongleLogHandler(coreServiceController));

        // INTERNAL messages use an InternalMessage constant as the id rather than a number or an
        // action string.
        putMessageHandler(CoreConstants.MessageType.INTERNAL, InternalMessage.WFM_CONNECTED, new WfmConnectionHandler(coreServiceController));
    }

    /**
     * MESSAGE_ID_TYPE accepts any id type and passes the id unchanged to getCompositeId. put
     * replaces an existing entry, so a second registration under the same composite id would keep
     * only the later handler, and release would no longer reach the first.
     */
    private <MESSAGE_ID_TYPE> void putMessageHandler(CoreConstants.MessageType messageType, MESSAGE_ID_TYPE messageId, MessageHandler<?> messageHandler) {
        String compositeId = messageType.getCompositeId(messageId);

        // The log shows the raw id, not the composite key, so equal ids under different types look
        // alike here.
        Log.i(LOG_TAG, "registering message handler '" + messageHandler.getClass().getName() + "' for message id '" + messageId + "'...");
        handlerMapping.put(compositeId, messageHandler);
    }

    /**
     * The cast is unchecked: MESSAGE_TYPE is whatever the caller asks for, and a handler
     * registered for a different message type is not detected here.
     */
    public <MESSAGE_TYPE> MessageHandler<MESSAGE_TYPE> getMessageHandler(CoreConstants.MessageType messageType, Object messageId) {
        String compositeId = messageType.getCompositeId(messageId);
        MessageHandler<MESSAGE_TYPE> messageHandler = (MessageHandler<MESSAGE_TYPE>) handlerMapping.get(compositeId);

        // A miss returns null without logging anything, so callers must check for null themselves.
        if(messageHandler != null) {
            Log.i(LOG_TAG, "found message handler '" + messageHandler.getClass().getName() + "' for message id '" + compositeId + "'...");
        }
        return messageHandler;
    }

    /**
     * Calls release on each handler once, in the map's unspecified iteration order. The map is not
     * cleared, so getMessageHandler still returns these handlers afterwards.
     */
    public void release() {
        Log.i(LOG_TAG, "Releasing handler registry...");
        for(MessageHandler<?> messageHandler : handlerMapping.values()) {
            messageHandler.release();
            Log.i(LOG_TAG, "Released message handler '" + messageHandler.getClass().getName() + "'");
        }
        Log.i(LOG_TAG, "Released handler registry");
    }
}
