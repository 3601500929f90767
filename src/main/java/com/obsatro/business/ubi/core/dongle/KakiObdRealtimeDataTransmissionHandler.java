/*
 * Converts one real-time OBD data chunk from the dongle into the client-facing ObdRealTimeDatagram
 * and sends it to the clients. The scalar readings are copied field by field. Each of the three
 * acceleration summaries (maximum, minimum, average) is split into separate X, Y and Z fields.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.commons.api.ObdRealTimeDatagram;
import com.obsatro.business.ubi.core.ClientRelevantException;
import com.obsatro.business.ubi.core.CoreServiceController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiObdRTDataChunk;

public class KakiObdRealtimeDataTransmissionHandler extends MessageHandler<ProtocolBlockRobinKakiObdRTDataChunk> {

    public KakiObdRealtimeDataTransmissionHandler(CoreServiceController coreServiceController) {
        super(coreServiceController);
    }

    @Override
    public void onHandle(ProtocolBlockRobinKakiObdRTDataChunk message) throws ClientRelevantException {
        // Each chunk gets a new datagram, and any field not assigned below keeps whatever default
        // the datagram class gives it.
        ObdRealTimeDatagram rtData = new ObdRealTimeDatagram();

        // This currently requires manual updates - although simple.
        rtData.airTemperature = message.airTemperature;
        rtData.coolantTemperature = message.coolantTemperature;
        rtData.engineLoad = message.engineLoad;
        rtData.engineRpm = message.engineRpm;
        rtData.fuelRate = message.fuelRate;
        rtData.massAirFlow = message.massAirFlow;
        rtData.manifoldPressure = message.manifoldPressure;
        rtData.throttlePosition = message.throttlePosition;
        rtData.vehicleSpeed = message.vehicleSpeed;
        rtData.odometer = message.odometer;
        rtData.batteryVoltage = message.batteryVoltage;
        rtData.fuelLevel = message.fuelLevel;
        rtData.fuelRailPressure = message.fuelRailPressure;
        rtData.commandedExhaustGasRecirculation = message.commandedExhaustGasRecirculation;
        rtData.barometricPressure = message.barometricPressure;
        rtData.catalystTemperature = message.catalystTemperature;
        rtData.absoluteLoad = message.absoluteLoad;
        rtData.ambientAirTemperature = message.ambientAirTemperature;
        rtData.engineOilTemperature = message.engineOilTemperature;
        rtData.chargeAirCoolerTemperature = message.chargeAirCoolerTemperature;
        rtData.exhaustGasTemperature = message.exhaustGasTemperature;

        // A chunk may lack any of the acceleration summaries. When one is missing, its three axis
        // fields are left untouched rather than reading through null. A chunk carrying only the
        // average therefore fills the three avg fields and nothing else.
        if (message.maxAcceleration != null) {
            rtData.maxAccelerationX = message.maxAcceleration.xValue;
            rtData.maxAccelerationY = message.maxAcceleration.yValue;
            rtData.maxAccelerationZ = message.maxAcceleration.zValue;
        }
        if (message.minAcceleration != null) {
            rtData.minAccelerationX = message.minAcceleration.xValue;
            rtData.minAccelerationY = message.minAcceleration.yValue;
            rtData.minAccelerationZ = message.minAcceleration.zValue;
        }
        if (message.avgAcceleration != null) {
            rtData.avgAccelerationX = message.avgAcceleration.xValue;
            rtData.avgAccelerationY = message.avgAcceleration.yValue;
            rtData.avgAccelerationZ = message.avgAcceleration.zValue;
        }

        // Nothing is kept between calls, so each datagram sent reflects exactly one chunk.
        getClientSenderSet().sendObdRealTimeDatagram(rtData);
    }
}
