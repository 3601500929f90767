/*
 * Builds Kiwi protocol blocks addressed to WFM from app-level values and hands each one to one of
 * three inherited push methods: persistent, purgeable or transient. The constructor fixes the
 * message type to KIWI and binds the device id in the superclass, so every send method tags its
 * message the same way. Each method creates a fresh block, copies or derives its fields, and
 * pushes it straight away. The class keeps no state of its own beyond what the superclass holds.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.commons.tools.IdGenerator;
import com.obsatro.business.ubi.commons.api.DongleVersionInfo;
import com.obsatro.business.ubi.commons.api.FirmwareUpdateStatus;
import com.elririo.bp4javadevs.protocols.robin.kiwi.FeatureNamesRobinKiwi;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFeaturesAnnounce;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareAvailabilityRequest;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareFileSelected;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiKibaEncapsulationMessage;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiPushNotificationRegistrationMessage;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolEnumRobinKiwiFirmwareUpdateStatus;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolEnumRobinKiwiSmartphoneOsType;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolStructRobinKiwiDongleVersionInfo;

import java.util.ArrayList;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Sender for messages to WFM.
 */
public class WfmSender extends OutboundMessageSender {

    /**
     * Passes MessageType.KIWI to the superclass, so every block pushed by this sender is typed as
     * Kiwi for the given device id.
     */
    public WfmSender(IdGenerator idGenerator, OutboundQueue outboundQueue, String deviceId) {
        super(idGenerator, outboundQueue, CoreConstants.MessageType.KIWI, deviceId);
    }

    /**
     * Wraps the raw kiba bytes exactly like sendEncapsulationMessage, but hands the block to the
     * purgeable push instead of the persistent one. The array reference is stored as given, not
     * copied.
     */
    public void sendPurgeableEncapsulationMessage(byte[] kibaMessage) {
        ProtocolBlockRobinKiwiKibaEncapsulationMessage protocolBlockRobinKiwiKibaEncapsulationMessage = new ProtocolBlockRobinKiwiKibaEncapsulationMessage();
        protocolBlockRobinKiwiKibaEncapsulationMessage.kibaMessage = kibaMessage;

        pushPurgeableMessage(protocolBlockRobinKiwiKibaEncapsulationMessage);
    }

    public void sendEncapsulationMessage(byte[] kibaMessage) {
        // We need a persistent delivery for this message
        ProtocolBlockRobinKiwiKibaEncapsulationMessage protocolBlockRobinKiwiKibaEncapsulationMessage = new ProtocolBlockRobinKiwiKibaEncapsulationMessage();
        protocolBlockRobinKiwiKibaEncapsulationMessage.kibaMessage = kibaMessage;

        pushPersistentMessage(protocolBlockRobinKiwiKibaEncapsulationMessage);
    }

    /**
     * Announces every feature code listed in FeatureNamesRobinKiwi.ALL as a static feature. The
     * feature names are dropped and only the codes are sent, in the map's entry-set iteration
     * order.
     */
    public void sendFeatureAnnouncement() {
        // We need a persistent delivery flow
        final ProtocolBlockRobinKiwiFeaturesAnnounce featuresAnnounce = new ProtocolBlockRobinKiwiFeaturesAnnounce();
        featuresAnnounce.staticFeatures = new ArrayList<>();
        final Set<Entry<String, Integer>> featureNameEntrySet = FeatureNamesRobinKiwi.ALL.entrySet();
        for (final Entry<String, Integer> featureNameEntry : featureNameEntrySet) {
            // Auto-unboxing happens here, so a null code in the map would throw a
            // NullPointerException. Each code is widened from int to long because the protocol
            // list holds Long values.
            final Integer featureCode = featureNameEntry.getValue();
            featuresAnnounce.staticFeatures.add(featureCode.longValue());
        }
        // Dynamic features are sent as an empty list rather than left null.
        featuresAnnounce.dynamicFeatures = new ArrayList<>();

        pushPersistentMessage(featuresAnnounce);
    }

    /**
     * Translates the app's FirmwareUpdateStatus into the protocol enum and sends it persistently.
     * A null status throws a NullPointerException at the switch. firmwareUpdateId is a boxed Long
     * and is copied unchanged, null included.
     */
    public void sendFirmwareUpdateStatus(final Long firmwareUpdateId, final FirmwareUpdateStatus firmwareUpdateStatus) {
        final ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse firmwareUpdateStatusResponse =
                new ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse();
        ProtocolEnumRobinKiwiFirmwareUpdateStatus protocolFirmwareUpdateStatus;
        // Each of the six known statuses maps one-to-one onto the protocol constant of the same
        // name. For example, UPLOAD_STARTED becomes
        // ProtocolEnumRobinKiwiFirmwareUpdateStatus.UPLOAD_STARTED.
        switch (firmwareUpdateStatus) {
            case DOWNLOAD_FAILED:
                protocolFirmwareUpdateStatus = ProtocolEnumRobinKiwiFirmwareUpdateStatus.DOWNLOAD_FAILED;
                break;

            case DOWNLOAD_STARTED:
                protocolFirmwareUpdateStatus = ProtocolEnumRobinKiwiFirmwareUpdateStatus.DOWNLOAD_STARTED;
                break;

            case DOWNLOAD_FINISHED:
                protocolFirmwareUpdateStatus = ProtocolEnumRobinKiwiFirmwareUpdateStatus.DOWNLOAD_FINISHED;
                break;

            case UPLOAD_FAILED:
                protocolFirmwareUpdateStatus = ProtocolEnumRobinKiwiFirmwareUpdateStatus.UPLOAD_FAILED;
                break;

            case UPLOAD_STARTED:
                protocolFirmwareUpdateStatus = ProtocolEnumRobinKiwiFirmwareUpdateStatus.UPLOAD_STARTED;
                break;

            case UPLOAD_FINISHED:
                protocolFirmwareUpdateStatus = ProtocolEnumRobinKiwiFirmwareUpdateStatus.UPLOAD_FINISHED;
                break;

            // Any other status constant is sent as UNMAPPABLE instead of raising an error.
            default:
                protocolFirmwareUpdateStatus = ProtocolEnumRobinKiwiFirmwareUpdateStatus.UNMAPPABLE;
        }
        firmwareUpdateStatusResponse.firmwareUpdateStatus = protocolFirmwareUpdateStatus;
        firmwareUpdateStatusResponse.firmwareUpdateId = firmwareUpdateId;

        pushPersistentMessage(firmwareUpdateStatusResponse);
    }

    /**
     * Copies the seven version fields of the dongle into a new protocol struct, field by field. A
     * null dongleVersionInfo throws a NullPointerException on the first copy.
     */
    public void sendFirmwareAvailabilityRequest(final DongleVersionInfo dongleVersionInfo) {
        // We need a persistent delivery
        final ProtocolBlockRobinKiwiFirmwareAvailabilityRequest firmwareAvailabilityRequest =
                new ProtocolBlockRobinKiwiFirmwareAvailabilityRequest();

        firmwareAvailabilityRequest.dongleVersionInfo = new ProtocolStructRobinKiwiDongleVersionInfo();
        firmwareAvailabilityRequest.dongleVersionInfo.applicationBuild = dongleVersionInfo.applicationBuild;
        firmwareAvailabilityRequest.dongleVersionInfo.applicationMajorVersion = dongleVersionInfo.applicationMajorVersion;
        firmwareAvailabilityRequest.dongleVersionInfo.applicationMinorVersion = dongleVersionInfo.applicationMinorVersion;
        firmwareAvailabilityRequest.dongleVersionInfo.hardwareVersion = dongleVersionInfo.hardwareVersion;
        firmwareAvailabilityRequest.dongleVersionInfo.loaderBuild = dongleVersionInfo.loaderBuild;
        firmwareAvailabilityRequest.dongleVersionInfo.loaderMajorVersion = dongleVersionInfo.loaderMajorVersion;
        firmwareAvailabilityRequest.dongleVersionInfo.loaderMinorVersion = dongleVersionInfo.loaderMinorVersion;
        // The request id is always set to 0 here and is not taken from the caller.
        firmwareAvailabilityRequest.id = 0;

        pushPersistentMessage(firmwareAvailabilityRequest);
    }

    /**
     * The firmware file id is passed through unchanged and pushed on the transient path.
     */
    public void sendFirmwareFileSelected(final long firmwareFileId) {
        // No persistent delivery flow for this message
        final ProtocolBlockRobinKiwiFirmwareFileSelected firmwareFileSelected =
                new ProtocolBlockRobinKiwiFirmwareFileSelected();

        firmwareFileSelected.firmwareFileId = firmwareFileId;

        pushTransientMessage(firmwareFileSelected);
    }

    /**
     * Registers for push notifications with the OS type fixed to ANDROID. The app id, the old
     * registration id and the new registration id are copied through without any checks, so any of
     * them may be null.
     */
    public void sendGcmRegistration(final String appId, final String oldRegistrationId, final String registrationId) {
        // We need a persistent delivery for this message
        final ProtocolBlockRobinKiwiPushNotificationRegistrationMessage pushNotificationRegistration =
                new ProtocolBlockRobinKiwiPushNotificationRegistrationMessage();
        pushNotificationRegistration.osType = ProtocolEnumRobinKiwiSmartphoneOsType.ANDROID;
        pushNotificationRegistration.registrationId = registrationId;
        pushNotificationRegistration.oldRegistrationId = oldRegistrationId;
        pushNotificationRegistration.appId = appId;

        pushPersistentMessage(pushNotificationRegistration);
    }
}
