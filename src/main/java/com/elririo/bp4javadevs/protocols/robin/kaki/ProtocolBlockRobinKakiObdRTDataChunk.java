package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The <code>ObdRTDataChunk</code> class represents an upstream message with protocol id of '{@link #PROTOCOL_ID}:{@link #PROTOCOL_NAME}' and
 * message id '{@link #MESSAGE_ID}:{@link #MESSAGE_DESCRIPTION}'.
 */
public final class ProtocolBlockRobinKakiObdRTDataChunk extends ProtocolBlockRobinKaki {

    /**
     * The id of the supported protocol.
     */
    public static final short PROTOCOL_ID = 27;

    /**
     * The name of the supported protocol.
     */
    public static final String PROTOCOL_NAME = "RobinKaki";

    /**
     * The id of the supported message.
     */
    public static final short MESSAGE_ID = 6933;

    /**
     * The name of the supported message.
     */
    public static final String MESSAGE_DESCRIPTION = "OBD realtime data chunk";

    /**
     * Only tag 2 (odometer) is required; every other element of this message is optional. Decode
     * passes this set to checkRequired, and encode makes its own checkRequired call on odometer,
     * so changing which field is required means changing both places.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(2);
    /**
     * All 26 tags are listed here, optional ones included, and the set is passed to
     * checkIllegalNulls before any field is read. A new element needs its tag added here as well
     * as in encode, decode and toStringAttributes, or it escapes that check.
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4, 5, 6, 7, 8, 9,
                                                                                                   10, 11, 12, 13, 14, 15, 16, 17,
                                                                                                   18, 19, 20, 21, 22, 23, 24, 25, 26);

    /**
     * The message direction is '{@link MessageDirection#MO}'.
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #refid refid}.
     */
    public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #odometer odometer}.
     */
    public static final Range NUMBERRANGE_ODOMETER = RangesRobinKaki.NUMBER_ODOMETER;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #fuelSystemStatus fuelSystemStatus}.
     */
    public static final Range NUMBERRANGE_FUELSYSTEMSTATUS = RangesRobinKaki.NUMBER_FUELSYSTEMSTATUS;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #engineLoad engineLoad}.
     */
    public static final Range NUMBERRANGE_ENGINELOAD = RangesRobinKaki.NUMBER_PERCENTAGE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #coolantTemperature coolantTemperature}.
     */
    public static final Range NUMBERRANGE_COOLANTTEMPERATURE = RangesRobinKaki.NUMBER_TEMPERATURE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #manifoldPressure manifoldPressure}.
     */
    public static final Range NUMBERRANGE_MANIFOLDPRESSURE = RangesRobinKaki.NUMBER_PRESSURE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #engineRpm engineRpm}.
     */
    public static final Range NUMBERRANGE_ENGINERPM = RangesRobinKaki.NUMBER_RPM;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #vehicleSpeed vehicleSpeed}.
     */
    public static final Range NUMBERRANGE_VEHICLESPEED = RangesRobinKaki.NUMBER_SPEED;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #airTemperature airTemperature}.
     */
    public static final Range NUMBERRANGE_AIRTEMPERATURE = RangesRobinKaki.NUMBER_TEMPERATURE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #throttlePosition throttlePosition}.
     */
    public static final Range NUMBERRANGE_THROTTLEPOSITION = RangesRobinKaki.NUMBER_PERCENTAGE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #massAirFlow massAirFlow}.
     */
    public static final Range NUMBERRANGE_MASSAIRFLOW = RangesRobinKaki.NUMBER_MASSAIRFLOW;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #fuelRate fuelRate}.
     */
    public static final Range NUMBERRANGE_FUELRATE = RangesRobinKaki.NUMBER_FUELRATE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #batteryVoltage batteryVoltage}.
     */
    public static final Range NUMBERRANGE_BATTERYVOLTAGE = RangesRobinKaki.NUMBER_VOLTAGE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #fuelLevel fuelLevel}.
     */
    public static final Range NUMBERRANGE_FUELLEVEL = RangesRobinKaki.NUMBER_PERCENTAGE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #fuelRailPressure fuelRailPressure}.
     */
    public static final Range NUMBERRANGE_FUELRAILPRESSURE = RangesRobinKaki.NUMBER_PRESSURE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #commandedExhaustGasRecirculation commandedExhaustGasRecirculation}.
     */
    public static final Range NUMBERRANGE_COMMANDEDEXHAUSTGASRECIRCULATION = RangesRobinKaki.NUMBER_PERCENTAGE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #barometricPressure barometricPressure}.
     */
    public static final Range NUMBERRANGE_BAROMETRICPRESSURE = RangesRobinKaki.NUMBER_PRESSURE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #catalystTemperature catalystTemperature}.
     */
    public static final Range NUMBERRANGE_CATALYSTTEMPERATURE = RangesRobinKaki.NUMBER_TEMPERATURE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #absoluteLoad absoluteLoad}.
     */
    public static final Range NUMBERRANGE_ABSOLUTELOAD = RangesRobinKaki.NUMBER_PERCENTAGE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #ambientAirTemperature ambientAirTemperature}.
     */
    public static final Range NUMBERRANGE_AMBIENTAIRTEMPERATURE = RangesRobinKaki.NUMBER_TEMPERATURE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #engineOilTemperature engineOilTemperature}.
     */
    public static final Range NUMBERRANGE_ENGINEOILTEMPERATURE = RangesRobinKaki.NUMBER_TEMPERATURE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #chargeAirCoolerTemperature chargeAirCoolerTemperature}.
     */
    public static final Range NUMBERRANGE_CHARGEAIRCOOLERTEMPERATURE = RangesRobinKaki.NUMBER_TEMPERATURE;
    /**
     * The validation {@link com.elririo.bp4javadevs.range.Range Range} for property {@link #exhaustGasTemperature exhaustGasTemperature}.
     */
    public static final Range NUMBERRANGE_EXHAUSTGASTEMPERATURE = RangesRobinKaki.NUMBER_TEMPERATURE;

    /**
     * The property <code>refid</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.refid</code>
     * with tag <code>1</code>.
     */
    public Integer refid = null;

    /**
     * The property <code>odometer</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.odometer</code>
     * with tag <code>2</code>.
     */
    public Long odometer = null;

    /**
     * The property <code>fuelSystemStatus</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.fuelSystemStatus</code>
     * with tag <code>3</code>.
     */
    public Integer fuelSystemStatus = null;

    /**
     * The property <code>engineLoad</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.engineLoad</code>
     * with tag <code>4</code>.
     */
    public Integer engineLoad = null;

    /**
     * The property <code>coolantTemperature</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.coolantTemperature</code>
     * with tag <code>5</code>.
     */
    public Integer coolantTemperature = null;

    /**
     * The property <code>manifoldPressure</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.manifoldPressure</code>
     * with tag <code>6</code>.
     */
    public Integer manifoldPressure = null;

    /**
     * The property <code>engineRpm</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.engineRpm</code>
     * with tag <code>7</code>.
     */
    public Integer engineRpm = null;

    /**
     * The property <code>vehicleSpeed</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.vehicleSpeed</code>
     * with tag <code>8</code>.
     */
    public Integer vehicleSpeed = null;

    /**
     * The property <code>airTemperature</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.airTemperature</code>
     * with tag <code>9</code>.
     */
    public Integer airTemperature = null;

    /**
     * The property <code>throttlePosition</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.throttlePosition</code>
     * with tag <code>10</code>.
     */
    public Integer throttlePosition = null;

    /**
     * The property <code>massAirFlow</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.massAirFlow</code>
     * with tag <code>11</code>.
     */
    public Integer massAirFlow = null;

    /**
     * The property <code>fuelRate</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.fuelRate</code>
     * with tag <code>12</code>.
     */
    public Integer fuelRate = null;

    /**
     * The property <code>batteryVoltage</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.batteryVoltage</code>
     * with tag <code>13</code>.
     */
    public Integer batteryVoltage = null;

    /**
     * The property <code>minAcceleration</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.minAcceleration</code>
     * with tag <code>14</code>.
     */
    public ProtocolStructRobinKakiAccSampleData minAcceleration = null;

    /**
     * The property <code>maxAcceleration</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.maxAcceleration</code>
     * with tag <code>15</code>.
     */
    public ProtocolStructRobinKakiAccSampleData maxAcceleration = null;

    /**
     * The property <code>avgAcceleration</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.avgAcceleration</code>
     * with tag <code>16</code>.
     */
    public ProtocolStructRobinKakiAccSampleData avgAcceleration = null;

    /**
     * The property <code>fuelLevel</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.fuelLevel</code>
     * with tag <code>17</code>.
     */
    public Integer fuelLevel = null;

    /**
     * The property <code>fuelRailPressure</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.fuelRailPressure</code>
     * with tag <code>18</code>.
     */
    public Integer fuelRailPressure = null;

    /**
     * The property <code>commandedExhaustGasRecirculation</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.commandedExhaustGasRecirculation</code>
     * with tag <code>19</code>.
     */
    public Integer commandedExhaustGasRecirculation = null;

    /**
     * The property <code>barometricPressure</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.barometricPressure</code>
     * with tag <code>20</code>.
     */
    public Integer barometricPressure = null;

    /**
     * The property <code>catalystTemperature</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.catalystTemperature</code>
     * with tag <code>21</code>.
     */
    public Integer catalystTemperature = null;

    /**
     * The property <code>absoluteLoad</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.absoluteLoad</code>
     * with tag <code>22</code>.
     */
    public Integer absoluteLoad = null;

    /**
     * The property <code>ambientAirTemperature</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.ambientAirTemperature</code>
     * with tag <code>23</code>.
     */
    public Integer ambientAirTemperature = null;

    /**
     * The property <code>engineOilTemperature</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.engineOilTemperature</code>
     * with tag <code>24</code>.
     */
    public Integer engineOilTemperature = null;

    /**
     * The property <code>chargeAirCoolerTemperature</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.chargeAirCoolerTemperature</code>
     * with tag <code>25</code>.
     */
    public Integer chargeAirCoolerTemperature = null;

    /**
     * The property <code>exhaustGasTemperature</code> represents ASN.1 element <code>ObdRTDataChunkMessageContent.exhaustGasTemperature</code>
     * with tag <code>26</code>.
     */
    public Integer exhaustGasTemperature = null;

    /**
     * Default constructor.
     */
    public ProtocolBlockRobinKakiObdRTDataChunk() {
    }

    /**
     * Create instance from encoded data.
     *
     * @param buffer   attribute with encoded instance data
     * @throws MessageSyntaxException     if decoding fails
     */
    public ProtocolBlockRobinKakiObdRTDataChunk(CompoundAttribute buffer) throws MessageSyntaxException {
        // The class is final and the field initializers run before this body, so the null defaults
        // are set first and cannot overwrite what decode assigns. A decoding failure propagates as
        // MessageSyntaxException and no instance is returned.
        this.decode(buffer);
    }

    /**
     * Return the direction of the message.
     *
     * @return for this message always {@link MessageDirection#MO}
     */
    @Override
    public MessageDirection getMessageDirection() {
        // This is the same constant for every instance and does not depend on any field value.
        return MESSAGE_DIRECTION;
    }

    /**
     * Encode method of struct ObdRTDataChunk.
     *
     * @param relaxedValidation  do not check range validation if true
     * @throws com.elririo.bp4javadevs.exception.MessageSyntaxException iff an ASN.1 syntax error is detected
     */
    @Override
    public CompoundAttribute encode(boolean relaxedValidation) throws MessageSyntaxException {
        // This runs before the relaxedValidation test and whatever its value, so relaxed mode
        // skips the range checks only, never the odometer presence check. This exception, like
        // those from checkRange, is thrown outside the try below and so is not rewrapped as an
        // encoding error.
        this.checkRequired(this.odometer, "ObdRTDataChunk", "odometer");
        // Several properties share one range constant. engineLoad, throttlePosition, fuelLevel,
        // commandedExhaustGasRecirculation and absoluteLoad all use NUMBER_PERCENTAGE, the seven
        // temperature fields share NUMBER_TEMPERATURE and the three pressures share
        // NUMBER_PRESSURE, so editing one of those ranges in RangesRobinKaki moves every field
        // that uses it. The acceleration structs at tags 14 to 16 have no range here; they only
        // receive the relaxedValidation flag through putStructOptional.
        if (!relaxedValidation) {
            // Optional fields are range-checked whether or not they are set, so checkRange also
            // receives the nulls of absent fields.
            this.checkRange(NUMBERRANGE_REFID, this.refid, "ObdRTDataChunk", "refid");
            this.checkRange(NUMBERRANGE_ODOMETER, this.odometer, "ObdRTDataChunk", "odometer");
            this.checkRange(NUMBERRANGE_FUELSYSTEMSTATUS, this.fuelSystemStatus, "ObdRTDataChunk", "fuelSystemStatus");
            this.checkRange(NUMBERRANGE_ENGINELOAD, this.engineLoad, "ObdRTDataChunk", "engineLoad");
            this.checkRange(NUMBERRANGE_COOLANTTEMPERATURE, this.coolantTemperature, "ObdRTDataChunk", "coolantTemperature");
            this.checkRange(NUMBERRANGE_MANIFOLDPRESSURE, this.manifoldPressure, "ObdRTDataChunk", "manifoldPressure");
            this.checkRange(NUMBERRANGE_ENGINERPM, this.engineRpm, "ObdRTDataChunk", "engineRpm");
            this.checkRange(NUMBERRANGE_VEHICLESPEED, this.vehicleSpeed, "ObdRTDataChunk", "vehicleSpeed");
            this.checkRange(NUMBERRANGE_AIRTEMPERATURE, this.airTemperature, "ObdRTDataChunk", "airTemperature");
            this.checkRange(NUMBERRANGE_THROTTLEPOSITION, this.throttlePosition, "ObdRTDataChunk", "throttlePosition");
            this.checkRange(NUMBERRANGE_MASSAIRFLOW, this.massAirFlow, "ObdRTDataChunk", "massAirFlow");
            this.checkRange(NUMBERRANGE_FUELRATE, this.fuelRate, "ObdRTDataChunk", "fuelRate");
            this.checkRange(NUMBERRANGE_BATTERYVOLTAGE, this.batteryVoltage, "ObdRTDataChunk", "batteryVoltage");
            this.checkRange(NUMBERRANGE_FUELLEVEL, this.fuelLevel, "ObdRTDataChunk", "fuelLevel");
            this.checkRange(NUMBERRANGE_FUELRAILPRESSURE, this.fuelRailPressure, "ObdRTDataChunk", "fuelRailPressure");
            this.checkRange(NUMBERRANGE_COMMANDEDEXHAUSTGASRECIRCULATION, this.commandedExhaustGasRecirculation, "ObdRTDataChunk", "commandedExhaustGasRecirculation");
            this.checkRange(NUMBERRANGE_BAROMETRICPRESSURE, this.barometricPressure, "ObdRTDataChunk", "barometricPressure");
            this.checkRange(NUMBERRANGE_CATALYSTTEMPERATURE, this.catalystTemperature, "ObdRTDataChunk", "catalystTemperature");
            this.checkRange(NUMBERRANGE_ABSOLUTELOAD, this.absoluteLoad, "ObdRTDataChunk", "absoluteLoad");
            this.checkRange(NUMBERRANGE_AMBIENTAIRTEMPERATURE, this.ambientAirTemperature, "ObdRTDataChunk", "ambientAirTemperature");
            this.checkRange(NUMBERRANGE_ENGINEOILTEMPERATURE, this.engineOilTemperature, "ObdRTDataChunk", "engineOilTemperature");
            this.checkRange(NUMBERRANGE_CHARGEAIRCOOLERTEMPERATURE, this.chargeAirCoolerTemperature, "ObdRTDataChunk", "chargeAirCoolerTemperature");
            this.checkRange(NUMBERRANGE_EXHAUSTGASTEMPERATURE, this.exhaustGasTemperature, "ObdRTDataChunk", "exhaustGasTemperature");
        }
        // All checks above finish before the buffer is created, so a validation failure returns no
        // partly filled buffer.
        CompoundAttribute buffer = new CompoundAttribute();
        try {
            // Each put uses the same tag as the matching get in decode and the matching entry in
            // toStringAttributes. These are the ASN.1 tags of ObdRTDataChunkMessageContent and
            // must not be renumbered on one side only.
            buffer.putIntegerOptional(1, this.refid);
            // odometer is the only Long and the only put without the Optional suffix, matching its
            // place in REQUIRED_ELEMENTS; it pairs with getLongRequired in decode, so the type
            // must stay Long on both sides.
            buffer.putLong(2, this.odometer);
            buffer.putIntegerOptional(3, this.fuelSystemStatus);
            buffer.putIntegerOptional(4, this.engineLoad);
            buffer.putIntegerOptional(5, this.coolantTemperature);
            buffer.putIntegerOptional(6, this.manifoldPressure);
            buffer.putIntegerOptional(7, this.engineRpm);
            buffer.putIntegerOptional(8, this.vehicleSpeed);
            buffer.putIntegerOptional(9, this.airTemperature);
            buffer.putIntegerOptional(10, this.throttlePosition);
            buffer.putIntegerOptional(11, this.massAirFlow);
            buffer.putIntegerOptional(12, this.fuelRate);
            buffer.putIntegerOptional(13, this.batteryVoltage);
            // The nested AccSampleData values are given the same relaxedValidation flag as this
            // message, so one call decides the mode for the whole tree.
            buffer.putStructOptional(14, this.minAcceleration, relaxedValidation);
            buffer.putStructOptional(15, this.maxAcceleration, relaxedValidation);
            buffer.putStructOptional(16, this.avgAcceleration, relaxedValidation);
            buffer.putIntegerOptional(17, this.fuelLevel);
            buffer.putIntegerOptional(18, this.fuelRailPressure);
            buffer.putIntegerOptional(19, this.commandedExhaustGasRecirculation);
            buffer.putIntegerOptional(20, this.barometricPressure);
            buffer.putIntegerOptional(21, this.catalystTemperature);
            buffer.putIntegerOptional(22, this.absoluteLoad);
            buffer.putIntegerOptional(23, this.ambientAirTemperature);
            buffer.putIntegerOptional(24, this.engineOilTemperature);
            buffer.putIntegerOptional(25, this.chargeAirCoolerTemperature);
            buffer.putIntegerOptional(26, this.exhaustGasTemperature);
        } catch (Exception e) {
            throw new MessageSyntaxException(getClass(), "/encode: message 'ObdRTDataChunk': encoding error: " + e.getMessage(), e);
        }
        return buffer;
    }

    /**
     * Decode method of struct ObdRTDataChunk.
     *
     * @param encoded data to be decoded
     * @throws com.elririo.bp4javadevs.exception.MessageSyntaxException iff an ASN.1 syntax or decoding error is detected
     */
    @Override
    public void decode(CompoundAttribute encoded) throws MessageSyntaxException {
        // This runs outside the try, so an exception from setContext itself, including one from a
        // null argument, reaches the caller unwrapped.
        encoded.setContext(getClass().getName());
        try {
            // Both set checks run before any field is assigned, so a buffer that fails them leaves
            // this instance's previous values untouched.
            encoded.checkRequired(REQUIRED_ELEMENTS);
            encoded.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            // Fields are assigned in tag order. If a later read throws, the earlier fields already
            // hold the new values and the rest keep their old ones, so a failed decode on a reused
            // instance can leave it mixed.
            this.refid = encoded.getIntegerOptional(1);
            this.odometer = encoded.getLongRequired(2);
            this.fuelSystemStatus = encoded.getIntegerOptional(3);
            this.engineLoad = encoded.getIntegerOptional(4);
            this.coolantTemperature = encoded.getIntegerOptional(5);
            this.manifoldPressure = encoded.getIntegerOptional(6);
            this.engineRpm = encoded.getIntegerOptional(7);
            this.vehicleSpeed = encoded.getIntegerOptional(8);
            this.airTemperature = encoded.getIntegerOptional(9);
            this.throttlePosition = encoded.getIntegerOptional(10);
            this.massAirFlow = encoded.getIntegerOptional(11);
            this.fuelRate = encoded.getIntegerOptional(12);
            this.batteryVoltage = encoded.getIntegerOptional(13);
            // Nested structs are built through ProtocolStructRobinKakiAccSampleData.FACTORY; an
            // exception raised while building one lands in the catch below and is wrapped with
            // this message's name.
            this.minAcceleration = encoded.getStructOptional(14, ProtocolStructRobinKakiAccSampleData.FACTORY);
            this.maxAcceleration = encoded.getStructOptional(15, ProtocolStructRobinKakiAccSampleData.FACTORY);
            this.avgAcceleration = encoded.getStructOptional(16, ProtocolStructRobinKakiAccSampleData.FACTORY);
            this.fuelLevel = encoded.getIntegerOptional(17);
            this.fuelRailPressure = encoded.getIntegerOptional(18);
            this.commandedExhaustGasRecirculation = encoded.getIntegerOptional(19);
            this.barometricPressure = encoded.getIntegerOptional(20);
            this.catalystTemperature = encoded.getIntegerOptional(21);
            this.absoluteLoad = encoded.getIntegerOptional(22);
            this.ambientAirTemperature = encoded.getIntegerOptional(23);
            this.engineOilTemperature = encoded.getIntegerOptional(24);
            this.chargeAirCoolerTemperature = encoded.getIntegerOptional(25);
            this.exhaustGasTemperature = encoded.getIntegerOptional(26);
        } catch (Exception e) {
            // Every failure in the block above, unchecked ones included, is rewrapped with this
            // message's name and the original kept as cause.
            throw new MessageSyntaxException(getClass(), "/decode: message 'ObdRTDataChunk': decoding error: " + e.getMessage(), e);
        }
    }

    /**
     * The entries follow the tag order of encode and decode so that printed tags match the wire
     * tags; a field not listed here is not printed by this method.
     */
    @Override
    protected void toStringAttributes(ToStringBuilder toStringBuilder) {
        this.toStringAttribute(toStringBuilder, 1, "refid", this.refid);
        this.toStringAttribute(toStringBuilder, 2, "odometer", this.odometer);
        this.toStringAttribute(toStringBuilder, 3, "fuelSystemStatus", this.fuelSystemStatus);
        this.toStringAttribute(toStringBuilder, 4, "engineLoad", this.engineLoad);
        this.toStringAttribute(toStringBuilder, 5, "coolantTemperature", this.coolantTemperature);
        this.toStringAttribute(toStringBuilder, 6, "manifoldPressure", this.manifoldPressure);
        this.toStringAttribute(toStringBuilder, 7, "engineRpm", this.engineRpm);
        this.toStringAttribute(toStringBuilder, 8, "vehicleSpeed", this.vehicleSpeed);
        this.toStringAttribute(toStringBuilder, 9, "airTemperature", this.airTemperature);
        this.toStringAttribute(toStringBuilder, 10, "throttlePosition", this.throttlePosition);
        this.toStringAttribute(toStringBuilder, 11, "massAirFlow", this.massAirFlow);
        this.toStringAttribute(toStringBuilder, 12, "fuelRate", this.fuelRate);
        this.toStringAttribute(toStringBuilder, 13, "batteryVoltage", this.batteryVoltage);
        this.toStringAttribute(toStringBuilder, 14, "minAcceleration", this.minAcceleration);
        this.toStringAttribute(toStringBuilder, 15, "maxAcceleration", this.maxAcceleration);
        this.toStringAttribute(toStringBuilder, 16, "avgAcceleration", this.avgAcceleration);
        this.toStringAttribute(toStringBuilder, 17, "fuelLevel", this.fuelLevel);
        this.toStringAttribute(toStringBuilder, 18, "fuelRailPressure", this.fuelRailPressure);
        this.toStringAttribute(toStringBuilder, 19, "commandedExhaustGasRecirculation", this.commandedExhaustGasRecirculation);
        this.toStringAttribute(toStringBuilder, 20, "barometricPressure", this.barometricPressure);
        this.toStringAttribute(toStringBuilder, 21, "catalystTemperature", this.catalystTemperature);
        this.toStringAttribute(toStringBuilder, 22, "absoluteLoad", this.absoluteLoad);
        this.toStringAttribute(toStringBuilder, 23, "ambientAirTemperature", this.ambientAirTemperature);
        this.toStringAttribute(toStringBuilder, 24, "engineOilTemperature", this.engineOilTemperature);
        this.toStringAttribute(toStringBuilder, 25, "chargeAirCoolerTemperature", this.chargeAirCoolerTemperature);
        this.toStringAttribute(toStringBuilder, 26, "exhaustGasTemperature", this.exhaustGasTemperature);
    }

    /**
     * Provide the description of the message.
     *
     * @return the description {@link #MESSAGE_DESCRIPTION}
     */
    @Override
    public String getMessageDescription() {
        return MESSAGE_DESCRIPTION;
    }

    /**
     * Provide the id of the message.
     *
     * @return the id {@link #MESSAGE_ID}
     */
    @Override
    public short getMessageId() {
        // PROTOCOL_ID 27 is the same in ObdRTDataEndRequest, so the message id is what tells these
        // two blocks apart.
        return MESSAGE_ID;
    }

    /**
     * Provide the id of the protocol.
     *
     * @return the id {@link #PROTOCOL_ID}
     */
    @Override
    public short getProtocolId() {
        return PROTOCOL_ID;
    }

    /**
     * Provide the name of the protocol.
     *
     * @return the name {@link #PROTOCOL_NAME}
     */
    @Override
    public String getProtocolName() {
        return PROTOCOL_NAME;
    }

}
