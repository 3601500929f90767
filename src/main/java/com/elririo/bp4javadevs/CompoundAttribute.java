/*
 * Keeps one level of a keyed attribute message: a map from 16-bit keys to values, filled by typed
 * put methods and read back by typed get methods that turn the stored raw forms into domain types.
 * Each type comes in plain, Nullable, Optional and OptionalNullable flavours, which together tell
 * apart three states of a key: absent, present with an explicit null, and present with a value.
 * Timestamps and enum codes are stored as integers, positions and structs as nested
 * CompoundAttribute instances, and lists as ListAttribute. Enum sets and compressed arrays are
 * stored as whatever their codecs produce and are read back as byte arrays. Every put ends in
 * putInternal and every get starts at getRequired, getRequiredNullable, getOptional or
 * getOptionalNullable, all of which share the one data map; the context string only labels error
 * messages.
 */
package com.elririo.bp4javadevs;

import com.google.common.collect.Lists;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Instances are mutable and no method locks the map. Every int key is cast to short before use, so
 * only its low 16 bits name an attribute: key 65537 lands on the same entry as key 1, and key
 * 40000 is stored as -25536.
 */
public class CompoundAttribute {

    /**
     * A key mapped to null is a different state from a missing key: contains and size see it,
     * required getters reject it, and nullable getters report it as a Nullable holding null. The
     * map is protected, so subclasses can read and write it directly without going through
     * putInternal.
     */
    protected final Map<Short, Object> data = new HashMap<Short, Object>();
    /**
     * Used only in AttributeAccessException messages, after a leading slash, by the typed getters
     * and the two check methods. getRequired and getRequiredNullable do not use it and report only
     * the key.
     */
    private String context;

    public CompoundAttribute() {
        // Placeholder label, so a message still reads, for example, "/context not set idx:5 :
        // value not a String" when no context was given.
        context = "context not set";
    }

    /**
     * A null context is concatenated as the text "null", giving messages that start with "/null".
     */
    public CompoundAttribute(final String context) {
        this.context = context;
    }

    /**
     * May be called at any time; only exceptions raised after the call carry the new label.
     */
    public void setContext(final String context) {
        this.context = context;
    }

    /**
     * Returns the live map itself, not a copy, so changes made through it show up in size,
     * contains and every getter. Such writes skip putInternal's cast, so callers must use Short
     * keys themselves.
     */
    public Map<Short, Object> getValues() {
        return data;
    }

    /*------------ Integer Attributes ------------*/
    public void putNull(final int key) {
        // Leaves an explicit null entry. After this, contains(key) is true, size counts the entry,
        // getXRequired throws "value null", getXRequiredNullable returns a Nullable holding null,
        // and checkIllegalNulls reports the key.
        putInternal(key, null);
    }

    /**
     * The int is boxed to Integer, and any earlier value under the same 16-bit key is overwritten.
     * The last write always wins.
     */
    public void putInteger(final int key, final int value) {
        putInternal(key, value);
    }

    /**
     * A null argument is stored as an explicit null entry, exactly as putNull would store it.
     * putIntegerOptional is the variant that leaves the key untouched instead.
     */
    public void putInteger(final int key, final Integer value) {
        putInternal(key, value);
    }

    /**
     * The wrapper itself is dereferenced, so it must not be null. Whatever its getValue returns is
     * stored as is, with no isNull check. The GeoPos, timestamp and enum variants do check isNull,
     * because they would otherwise convert the wrapped value.
     */
    public void putIntegerNullable(final int key, final Nullable<Integer> value) {
        putInternal(key, value.getValue());
    }

    /**
     * On null nothing is written, so the key stays absent, or keeps any value written earlier,
     * rather than becoming an explicit null.
     */
    public void putIntegerOptional(final int key, final Integer value) {
        if (value != null) {
            putInternal(key, value);
        }
    }

    /**
     * There are three outcomes. A null wrapper writes nothing. A wrapper holding null writes an
     * explicit null. A wrapper holding a value writes that value.
     */
    public void putIntegerOptionalNullable(final int key, final Nullable<Integer> value) {
        if (value != null) {
            putInternal(key, value.getValue());
        }
    }

    /*------------ Long Attributes ------------*/

    public void putLong(final int key, final long value) {
        // Longs stay boxed as Long rather than Integer. Both integer getter families accept either
        // width, so a Long written here can still be read by getIntegerRequired, which narrows it.
        putInternal(key, value);
    }

    public void putLong(final int key, final Long value) {
        putInternal(key, value);
    }

    public void putLongNullable(final int key, final Nullable<Long> value) {
        putInternal(key, value.getValue());
    }

    public void putLongOptional(final int key, final Long value) {
        if (value != null) {
            putInternal(key, value);
        }
    }

    public void putLongOptionalNullable(final int key, final Nullable<Long> value) {
        if (value != null) {
            putInternal(key, value.getValue());
        }
    }

    /*------------ Boolean Attributes ------------*/

    public void putBoolean(final int key, final boolean value) {
        // Booleans are stored as Boolean. The boolean getters accept only that type, so a stored
        // integer such as 1 is never read back as true.
        putInternal(key, value);
    }

    public void putBoolean(final int key, final Boolean value) {
        putInternal(key, value);
    }

    public void putBooleanNullable(final int key, final Nullable<Boolean> value) {
        putInternal(key, value.getValue());
    }

    public void putBooleanOptional(final int key, final Boolean value) {
        if (value != null) {
            putInternal(key, value);
        }
    }

    public void putBooleanOptionalNullable(final int key, final Nullable<Boolean> value) {
        if (value != null) {
            putInternal(key, value.getValue());
        }
    }

    /*------------ String Attributes ------------*/

    public void putString(final int key, final String value) {
        // Unlike the numeric types there is no primitive overload, so a null String passed here
        // becomes an explicit null entry.
        putInternal(key, value);
    }

    public void putStringNullable(final int key, final Nullable<String> value) {
        putInternal(key, value.getValue());
    }

    public void putStringOptional(final int key, final String value) {
        if (value != null) {
            putInternal(key, value);
        }
    }

    public void putStringOptionalNullable(final int key, final Nullable<String> value) {
        if (value != null) {
            putInternal(key, value.getValue());
        }
    }

    /*------------ Byte Array Attributes ------------*/

    public void putBytes(final int key, final byte[] value) {
        // The array reference is stored without copying, so later changes the caller makes to the
        // array also change this attribute and its toString output.
        putInternal(key, value);
    }

    public void putBytesNullable(final int key, final Nullable<byte[]> value) {
        putInternal(key, value.getValue());
    }

    public void putBytesOptional(final int key, final byte[] value) {
        if (value != null) {
            putInternal(key, value);
        }
    }

    public void putBytesOptionalNullable(final int key, final Nullable<byte[]> value) {
        if (value != null) {
            putInternal(key, value.getValue());
        }
    }

    /*------------ GeoPos Attributes ------------*/

    public void putGeoPos(final int key, final GeoPos value) {
        // GeoPosCompoundHelper.encode turns the position into a nested CompoundAttribute, which is
        // stored through putCompound. getGeoPosRequired decodes it only when the stored value is a
        // CompoundAttribute.
        putCompound(key, GeoPosCompoundHelper.encode(value));
    }

    public void putGeoPosNullable(final int key, final Nullable<GeoPos> value) {
        // The isNull check comes first so that encode is never handed the wrapped null; an
        // explicit null entry is written instead.
        if (value.isNull()) {
            putNull(key);
        }
        else {
            putGeoPos(key, value.getValue());
        }
    }

    public void putGeoPosOptional(final int key, final GeoPos value) {
        if (value != null) {
            putGeoPos(key, value);
        }
    }

    /**
     * Only a non-null wrapper reaches putGeoPosNullable, which then decides between an explicit
     * null and an encoded position.
     */
    public void putGeoPosOptionalNullable(final int key, final Nullable<GeoPos> value) {
        if (value != null) {
            putGeoPosNullable(key, value);
        }
    }

    /*------------ Timestamp Attributes ------------*/

    public void putTimestamp(final int key, final Timestamp value) {
        // ProtocolHelper.getTimestamp maps the Timestamp to its integer wire form, which
        // putInteger stores. getTimestampRequired applies the helper's reverse overload to the
        // integer read back.
        putInteger(key, ProtocolHelper.getTimestamp(value));
    }

    public void putTimestampNullable(final int key, final Nullable<Timestamp> value) {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            putInteger(key, ProtocolHelper.getTimestamp(value.getValue()));
        }
    }

    public void putTimestampOptional(final int key, final Timestamp value) {
        if (value != null) {
            putInteger(key, ProtocolHelper.getTimestamp(value));
        }
    }

    public void putTimestampOptionalNullable(final int key, final Nullable<Timestamp> value) {
        if (value != null) {
            // This is the same three-way split as the other OptionalNullable methods, with the
            // conversion applied only on the value branch.
            if (value.isNull()) {
                putNull(key);
            }
            else {
                putInteger(key, ProtocolHelper.getTimestamp(value.getValue()));
            }
        }
    }

    /*------------ Compound Attributes ------------*/

    public void putCompound(final int key, final CompoundAttribute value) {
        // The nested instance is stored by reference. Entries added to it after this call still
        // appear when it is read back from this attribute or printed.
        putInternal(key, value);
    }

    /*------------ Enum Attributes ------------*/

    public void putEnum(final int key, final IProtocolEnum value) throws AttributeAccessException {
        // Only the constant's protocol code from getValue is stored, not the enum itself, and
        // getEnumRequired rebuilds the constant through a factory. A null value is dereferenced
        // here, so null enums belong in the Optional or Nullable variants.
        putInternal(key, value.getValue());
    }

    public void putEnumNullable(final int key, final Nullable<? extends IProtocolEnum> value)
            throws AttributeAccessException {
        // Two getValue calls are chained here. The outer one unwraps the enum from the Nullable,
        // and the inner one takes its code. The isNull guard keeps the inner call off a null.
        if (value.isNull()) {
            putNull(key);
        }
        else {
            putInternal(key, value.getValue().getValue());
        }
    }

    public void putEnumOptional(final int key, final IProtocolEnum value) throws AttributeAccessException {
        if (value != null) {
            putInternal(key, value.getValue());
        }
    }

    public void putEnumOptionalNullable(final int key, final Nullable<? extends IProtocolEnum> value)
            throws AttributeAccessException {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                putInternal(key, value.getValue().getValue());
            }
        }
    }

    /*------------ Struct Attributes ------------*/

    public void putStruct(final int key, final IProtocolStruct value, final boolean dropNulls)
            throws AttributeAccessException {
        // The struct's encode result is stored under the key, with dropNulls handed straight to
        // the struct's encoder. getStructRequired reads the key back through getCompoundRequired,
        // so a round trip needs that encoded form to be a CompoundAttribute.
        putInternal(key, value.encode(dropNulls));
    }

    public void putStructNullable(final int key, final Nullable<? extends IProtocolStruct> value,
            final boolean dropNulls) throws AttributeAccessException {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            putInternal(key, value.getValue().encode(dropNulls));
        }
    }

    public void putStructOptional(final int key, final IProtocolStruct value, final boolean dropNulls)
            throws AttributeAccessException {
        if (value != null) {
            putInternal(key, value.encode(dropNulls));
        }
    }

    public void putStructOptionalNullable(final int key, final Nullable<? extends IProtocolStruct> value,
            final boolean dropNulls) throws AttributeAccessException {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                putInternal(key, value.getValue().encode(dropNulls));
            }
        }
    }

    /*------------ List Attribute ------------*/

    public void putList(final int key, final ListAttribute list) {
        // The ListAttribute is stored by reference, like putCompound, with no conversion of its
        // elements.
        putInternal(key, list);
    }

    /*------------ List of Integer Attributes ------------*/

    public void putIntegerList(final int key, final List<Integer> value) {
        // A fresh ListAttribute is built on each call, keeping element order. An empty input
        // stores an empty list, not a null. The input list is iterated directly, so it must not be
        // null. What a null element turns into is left to ListAttribute.putInteger.
        final ListAttribute lst = new ListAttribute();
        for (Integer v : value) {
            lst.putInteger(v);
        }
        putList(key, lst);
    }

    /**
     * The plain list is built only on the non-null branch, and a wrapper holding null becomes an
     * explicit null entry rather than an empty list.
     */
    public void putIntegerListNullable(final int key, final Nullable<? extends List<Integer>> value) {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            final ListAttribute lst = new ListAttribute();
            for (Integer v : value.getValue()) {
                lst.putInteger(v);
            }
            putList(key, lst);
        }
    }

    public void putIntegerListOptional(final int key, final List<Integer> value) {
        if (value != null) {
            final ListAttribute lst = new ListAttribute();
            for (Integer v : value) {
                lst.putInteger(v);
            }
            putList(key, lst);
        }
    }

    public void putIntegerListOptionalNullable(final int key,
            final Nullable<? extends List<Integer>> value) {
        // A null wrapper leaves the key untouched. A wrapper holding null writes an explicit null.
        // Otherwise the elements are copied into a new ListAttribute.
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                final ListAttribute lst = new ListAttribute();
                for (Integer v : value.getValue()) {
                    lst.putInteger(v);
                }
                putList(key, lst);
            }
        }
    }

    /*------------ List of Long Attributes ------------*/

    public void putLongList(final int key, final List<Long> value) {
        // This is the same construction as the Integer list, but each element goes through
        // ListAttribute.putLong, so the element width is kept as Long.
        final ListAttribute lst = new ListAttribute();
        for (Long v : value) {
            lst.putLong(v);
        }
        putList(key, lst);
    }

    public void putLongListNullable(final int key, final Nullable<? extends List<Long>> value) {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            final ListAttribute lst = new ListAttribute();
            for (Long v : value.getValue()) {
                lst.putLong(v);
            }
            putList(key, lst);
        }
    }

    public void putLongListOptional(final int key, final List<Long> value) {
        if (value != null) {
            final ListAttribute lst = new ListAttribute();
            for (Long v : value) {
                lst.putLong(v);
            }
            putList(key, lst);
        }
    }

    public void putLongListOptionalNullable(final int key, final Nullable<? extends List<Long>> value) {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                final ListAttribute lst = new ListAttribute();
                for (Long v : value.getValue()) {
                    lst.putLong(v);
                }
                putList(key, lst);
            }
        }
    }

    /*------------ List of Boolean Attributes ------------*/

    public void putBooleanList(final int key, final List<Boolean> value) {
        // Each element goes through ListAttribute.putBoolean. No null check is made here, so null
        // elements reach that method as they are.
        final ListAttribute lst = new ListAttribute();
        for (Boolean v : value) {
            lst.putBoolean(v);
        }
        putList(key, lst);
    }

    public void putBooleanListNullable(final int key, final Nullable<? extends List<Boolean>> value) {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            final ListAttribute lst = new ListAttribute();
            for (Boolean v : value.getValue()) {
                lst.putBoolean(v);
            }
            putList(key, lst);
        }
    }

    public void putBooleanListOptional(final int key, final List<Boolean> value) {
        if (value != null) {
            final ListAttribute lst = new ListAttribute();
            for (Boolean v : value) {
                lst.putBoolean(v);
            }
            putList(key, lst);
        }
    }

    public void putBooleanListOptionalNullable(final int key,
            final Nullable<? extends List<Boolean>> value) {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                final ListAttribute lst = new ListAttribute();
                for (Boolean v : value.getValue()) {
                    lst.putBoolean(v);
                }
                putList(key, lst);
            }
        }
    }

    /*------------ List of String Attributes ------------*/

    public void putStringList(final int key, final List<String> value) {
        // Strings are appended one by one in input order. How a null element is held is decided by
        // ListAttribute.putString.
        final ListAttribute lst = new ListAttribute();
        for (String v : value) {
            lst.putString(v);
        }
        putList(key, lst);
    }

    public void putStringListNullable(final int key, final Nullable<? extends List<String>> value) {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            final ListAttribute lst = new ListAttribute();
            for (String v : value.getValue()) {
                lst.putString(v);
            }
            putList(key, lst);
        }
    }

    public void putStringListOptional(final int key, final List<String> value) {
        if (value != null) {
            final ListAttribute lst = new ListAttribute();
            for (String v : value) {
                lst.putString(v);
            }
            putList(key, lst);
        }
    }

    public void putStringListOptionalNullable(final int key,
            final Nullable<? extends List<String>> value) {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                final ListAttribute lst = new ListAttribute();
                for (String v : value.getValue()) {
                    lst.putString(v);
                }
                putList(key, lst);
            }
        }
    }

    /*------------ List of Byte Array Attributes ------------*/

    public void putBytesList(final int key, final List<byte[]> value) {
        final ListAttribute lst = new ListAttribute();
        for (byte[] v : value) {
            // Each byte array reference is appended without copying, so the caller's arrays stay
            // shared with the stored list.
            lst.putBytes(v);
        }
        putList(key, lst);
    }

    public void putBytesListNullable(final int key, final Nullable<? extends List<byte[]>> value) {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            final ListAttribute lst = new ListAttribute();
            for (byte[] v : value.getValue()) {
                lst.putBytes(v);
            }
            putList(key, lst);
        }
    }

    public void putBytesListOptional(final int key, final List<byte[]> value) {
        if (value != null) {
            final ListAttribute lst = new ListAttribute();
            for (byte[] v : value) {
                lst.putBytes(v);
            }
            putList(key, lst);
        }
    }

    public void putBytesListOptionalNullable(final int key,
            final Nullable<? extends List<byte[]>> value) {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                final ListAttribute lst = new ListAttribute();
                for (byte[] v : value.getValue()) {
                    lst.putBytes(v);
                }
                putList(key, lst);
            }
        }
    }

    /*------------ List of GeoPos Attributes ------------*/

    public void putGeoPosList(final int key, final List<GeoPos> value) {
        final ListAttribute lst = new ListAttribute();
        for (GeoPos v : value) {
            // The list's own putGeoPos handles the encoding of each position, so this method only
            // copies the elements across in order.
            lst.putGeoPos(v);
        }
        putList(key, lst);
    }

    public void putGeoPosListNullable(final int key, final Nullable<? extends List<GeoPos>> value) {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            final ListAttribute lst = new ListAttribute();
            for (GeoPos v : value.getValue()) {
                lst.putGeoPos(v);
            }
            putList(key, lst);
        }
    }

    public void putGeoPosListOptional(final int key, final List<GeoPos> value) {
        if (value != null) {
            final ListAttribute lst = new ListAttribute();
            for (GeoPos v : value) {
                lst.putGeoPos(v);
            }
            putList(key, lst);
        }
    }

    public void putGeoPosListOptionalNullable(final int key,
            final Nullable<? extends List<GeoPos>> value) {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                final ListAttribute lst = new ListAttribute();
                for (GeoPos v : value.getValue()) {
                    lst.putGeoPos(v);
                }
                putList(key, lst);
            }
        }
    }

    /*------------ List of Timestamp Attributes ------------*/

    public void putTimestampList(final int key, final List<Timestamp> value) {
        final ListAttribute lst = new ListAttribute();
        for (Timestamp v : value) {
            // Per-element conversion of each Timestamp is done by ListAttribute.putTimestamp, not
            // by ProtocolHelper here.
            lst.putTimestamp(v);
        }
        putList(key, lst);
    }

    public void putTimestampListNullable(final int key, final Nullable<? extends List<Timestamp>> value) {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            final ListAttribute lst = new ListAttribute();
            for (Timestamp v : value.getValue()) {
                lst.putTimestamp(v);
            }
            putList(key, lst);
        }
    }

    public void putTimestampListOptional(final int key, final List<Timestamp> value) {
        if (value != null) {
            final ListAttribute lst = new ListAttribute();
            for (Timestamp v : value) {
                lst.putTimestamp(v);
            }
            putList(key, lst);
        }
    }

    public void putTimestampListOptionalNullable(final int key,
            final Nullable<? extends List<Timestamp>> value) {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                final ListAttribute lst = new ListAttribute();
                for (Timestamp v : value.getValue()) {
                    lst.putTimestamp(v);
                }
                putList(key, lst);
            }
        }
    }

    /*------------ List of Enum Attributes ------------*/

    public void putEnumList(final int key, final List<? extends IProtocolEnum> value) {
        // Null elements are checked here before getValue is called, so a null entry becomes a list
        // null instead of a dereference. For example, constants with codes 3 and 7 around a null
        // give the list [3, null, 7].
        final ListAttribute lst = new ListAttribute();
        for (IProtocolEnum e : value) {
            if (e == null) {
                lst.putNull();
            }
            else {
                lst.putInteger(e.getValue());
            }
        }
        putList(key, lst);
    }

    public void putEnumListNullable(final int key,
            final Nullable<? extends List<? extends IProtocolEnum>> value) {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            final ListAttribute lst = new ListAttribute();
            for (IProtocolEnum e : value.getValue()) {
                if (e == null) {
                    lst.putNull();
                }
                else {
                    lst.putInteger(e.getValue());
                }
            }
            putList(key, lst);
        }
    }

    public void putEnumListOptional(final int key, final List<? extends IProtocolEnum> value) {
        if (value != null) {
            final ListAttribute lst = new ListAttribute();
            for (IProtocolEnum e : value) {
                if (e == null) {
                    lst.putNull();
                }
                else {
                    lst.putInteger(e.getValue());
                }
            }
            putList(key, lst);
        }
    }

    public void putEnumListOptionalNullable(final int key,
            final Nullable<? extends List<? extends IProtocolEnum>> value) {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                final ListAttribute lst = new ListAttribute();
                for (IProtocolEnum e : value.getValue()) {
                    if (e == null) {
                        lst.putNull();
                    }
                    else {
                        lst.putInteger(e.getValue());
                    }
                }
                putList(key, lst);
            }
        }
    }

    /*------------ List of Struct Attributes ------------*/

    public void putStructList(final int key, final List<? extends IProtocolStruct> value,
            final boolean dropNulls)
            throws AttributeAccessException {
        // Every struct is encoded separately with the same dropNulls flag and appended as a
        // compound, and null structs become list nulls, so positions in the list match positions
        // in the input.
        final ListAttribute lst = new ListAttribute();
        for (IProtocolStruct e : value) {
            if (e == null) {
                lst.putNull();
            }
            else {
                lst.putCompound(e.encode(dropNulls));
            }
        }
        putList(key, lst);
    }

    public void putStructListNullable(final int key,
            final Nullable<? extends List<? extends IProtocolStruct>> value,
            final boolean dropNulls) throws AttributeAccessException {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            final ListAttribute lst = new ListAttribute();
            for (IProtocolStruct e : value.getValue()) {
                if (e == null) {
                    lst.putNull();
                }
                else {
                    lst.putCompound(e.encode(dropNulls));
                }
            }
            putList(key, lst);
        }
    }

    public void putStructListOptional(final int key,
            final List<? extends IProtocolStruct> value,
            final boolean dropNulls) throws AttributeAccessException {
        if (value != null) {
            final ListAttribute lst = new ListAttribute();
            for (IProtocolStruct e : value) {
                if (e == null) {
                    lst.putNull();
                }
                else {
                    lst.putCompound(e.encode(dropNulls));
                }
            }
            putList(key, lst);
        }
    }

    public void putStructListOptionalNullable(final int key,
            final Nullable<? extends List<? extends IProtocolStruct>> value, 
            final boolean dropNulls)
            throws AttributeAccessException {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                final ListAttribute lst = new ListAttribute();
                for (IProtocolStruct e : value.getValue()) {
                    if (e == null) {
                        lst.putNull();
                    }
                    else {
                        lst.putCompound(e.encode(dropNulls));
                    }
                }
                putList(key, lst);
            }
        }
    }

    /*------------ Enum Set Attributes ------------*/
    public <E extends Enum<E> & IProtocolEnum> void putEnumSet(final int key, final Set<E> value)
            throws AttributeAccessException {
        // The set goes through EnumSetCompoundHelper.encode and the result is stored. The getters
        // fetch it with getBytesRequired or getBytesOptional, so for a round trip the encoded form
        // has to be a byte array.
        putInternal(key, EnumSetCompoundHelper.encode(value));
    }

    public <E extends Enum<E> & IProtocolEnum> void putEnumSetNullable(final int key,
            final Nullable<? extends Set<E>> value) throws AttributeAccessException {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            putEnumSet(key, value.getValue());
        }
    }

    public <E extends Enum<E> & IProtocolEnum> void putEnumSetOptional(final int key,
            final Set<E> value)
            throws AttributeAccessException {
        if (value != null) {
            putEnumSet(key, value);
        }
    }

    public <E extends Enum<E> & IProtocolEnum> void putEnumSetOptionalNullable(final int key,
            final Nullable<? extends Set<E>> value)
            throws AttributeAccessException {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                putEnumSet(key, value.getValue());
            }
        }
    }

    /*------------ Compressed Array of Bool Attributes ------------*/
    public void putCompressedBoolArray(final int key, final List<Boolean> value) {
        // The codec's output is stored in place of the list, and the getters read it back as bytes
        // and pass them to CompressedBoolArrayCodec.decode.
        putInternal(key, CompressedBoolArrayCodec.encode(value));
    }

    public void putCompressedBoolArrayNullable(final int key, final Nullable<? extends List<Boolean>> value) {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            putCompressedBoolArray(key, value.getValue());
        }
    }

    public void putCompressedBoolArrayOptional(final int key, final List<Boolean> value) {
        if (value != null) {
            putCompressedBoolArray(key, value);
        }
    }

    public void putCompressedBoolArrayOptionalNullable(final int key,
            final Nullable<? extends List<Boolean>> value) {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                putCompressedBoolArray(key, value.getValue());
            }
        }
    }

    /*------------ Compressed Array of Int Attributes ------------*/

    public void putCompressedIntArray(final int key, final List<? extends Number> value) {
        // This overload passes false and a null offset to the codec. getCompressedIntArrayRequired
        // without an offset passes the same pair to decode, so data written here should be read
        // back through the overloads that take no offset.
        putInternal(key, CompressedIntArrayCodec.encodeNumbers(value, false, null));
    }

    public void putCompressedIntArray(final int key, final List<? extends Number> value, final Long offset) {
        // This overload passes true together with the given offset. The reading side mirrors it
        // with decode(bytes, true, offset), so the writer and the reader must use matching
        // overloads and the same offset.
        putInternal(key, CompressedIntArrayCodec.encodeNumbers(value, true, offset));
    }

    public void putCompressedIntArrayNullable(final int key, final Nullable<? extends List<? extends Number>> value) {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            putCompressedIntArray(key, value.getValue());
        }
    }

    public void putCompressedIntArrayNullable(final int key, final Nullable<? extends List<? extends Number>> value, final Long offset) {
        if (value.isNull()) {
            putNull(key);
        }
        else {
            putCompressedIntArray(key, value.getValue(), offset);
        }
    }

    public void putCompressedIntArrayOptional(final int key, final List<? extends Number> value) {
        if (value != null) {
            putCompressedIntArray(key, value);
        }
    }

    public void putCompressedIntArrayOptional(final int key, final List<? extends Number> value, final Long offset) {
        if (value != null) {
            putCompressedIntArray(key, value, offset);
        }
    }

    public void putCompressedIntArrayOptionalNullable(final int key,
            final Nullable<? extends List<? extends Number>> value) {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                putCompressedIntArray(key, value.getValue());
            }
        }
    }

    public void putCompressedIntArrayOptionalNullable(final int key,
            final Nullable<? extends List<? extends Number>> value, final Long offset) {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                putCompressedIntArray(key, value.getValue(), offset);
            }
        }
    }

    /*------------ Message Attributes ------------*/

    public void putMessage(final int key, final byte[] value)
            throws MessageSyntaxException {
        // This stores the bytes exactly as putBytes does; nothing in the body parses them.
        // getMessageRequired reads them back through getBytesRequired.
        putInternal(key, value);
    }

    public void putMessageNullable(final int key,
            final Nullable<byte[]> value) throws MessageSyntaxException {

        if (value.isNull()) {
            putNull(key);
        }
        else {
            putInternal(key, value.getValue());
        }
    }

    public void putMessageOptional(final int key, final byte[] value)
            throws MessageSyntaxException {
        if (value != null) {
            putInternal(key, value);
        }
    }

    public void putMessageOptionalNullable(final int key, final Nullable<byte[]> value)
            throws MessageSyntaxException {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                putInternal(key, value.getValue());
            }
        }
    }

    /*------------ List of Message Attributes ------------*/

    public void putMessageList(final int key, final List<byte[]> value)
            throws MessageSyntaxException {
        // Items are ready-made byte arrays, and null items are written as list nulls, so list
        // positions match the input.
        final ListAttribute lst = new ListAttribute();
        for (byte[] item : value) {
            if (item == null) {
                lst.putNull();
            }
            else {
                lst.putBytes(item);
            }
        }
        putList(key, lst);
    }

    public void putMessageListNullable(final int key,
            final Nullable<? extends List<byte[]>> value) throws MessageSyntaxException {

        if (value.isNull()) {
            putNull(key);
        }
        else {
            ListAttribute lst = new ListAttribute();
            for (byte[] item : value.getValue()) {
                if (item == null) {
                    lst.putNull();
                }
                else {
                    lst.putBytes(item);
                }
            }
            putList(key, lst);
        }
    }

    /**
     * Unlike putMessageList, this variant and its OptionalNullable sibling take IProtocolBlock
     * objects and serialize each one themselves. Switching between the plain and Optional forms
     * therefore changes the argument type.
     */
    public void putMessageListOptional(final int key,
            final List<? extends IProtocolBlock> value)
            throws MessageSyntaxException {
        if (value != null) {
            final ListAttribute lst = new ListAttribute();
            for (IProtocolBlock item : value) {
                if (item == null) {
                    lst.putNull();
                }
                else {
                    // Each block is serialized on its own through encodeBytes. The list getters
                    // later return these raw bytes, not blocks.
                    byte[] binData = item.encodeBytes();
                    lst.putBytes(binData);
                }
            }
            putList(key, lst);
        }
    }

    public void putMessageListOptionalNullable(final int key,
            final Nullable<? extends List<? extends IProtocolBlock>> value)
            throws MessageSyntaxException {
        if (value != null) {
            if (value.isNull()) {
                putNull(key);
            }
            else {
                ListAttribute lst = new ListAttribute();
                for (IProtocolBlock item : value.getValue()) {
                    if (item == null) {
                        lst.putNull();
                    }
                    else {
                        byte[] binData = item.encodeBytes();
                        lst.putBytes(binData);
                    }
                }
                putList(key, lst);
            }
        }
    }

    /*------------ Integer Attributes ------------*/

    @SuppressWarnings("deprecation")
    public Integer getIntegerRequired(final int key) throws AttributeAccessException {
        // getRequired already throws for a missing key or an explicit null. An Integer is returned
        // as is. A Long is narrowed with intValue, which keeps only the low 32 bits, so
        // 4294967297L becomes 1 and 2147483648L becomes -2147483648.
        Object obj = getRequired(key);
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        else if (obj instanceof Long) {
            return ((Long)obj).intValue();
        }
        // Only this getter adds the actual class and value to its message. For example, a String
        // "abc" under key 7 gives "/context not set idx:7 : value not a Integer but
        // java.lang.String, value: abc".
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Integer but " + obj.getClass().getName()
                + ", value: " + obj);
    }

    @SuppressWarnings("deprecation")
    public Nullable<Integer> getIntegerRequiredNullable(final int key) throws AttributeAccessException {
        // Here a missing key still throws, but an explicit null returns a Nullable holding null. A
        // present value goes through the same Integer-or-narrowed-Long choice as
        // getIntegerRequired.
        Nullable<Object> result = getRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<Integer>(null);
        }
        else if (result.getValue() instanceof Integer) {
            return new Nullable<Integer>((Integer) result.getValue());
        }
        else if (result.getValue() instanceof Long) {
            final Long temp = (Long) result.getValue();
            return new Nullable<Integer>(temp.intValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Integer");
    }

    @SuppressWarnings("deprecation")
    public Integer getIntegerOptional(final int key) {
        // Returns null for a missing key, an explicit null, and any other stored type such as a
        // String, without an exception. Callers that need to tell these apart must use contains or
        // the OptionalNullable variant.
        Object obj = getOptional(key);
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        else if (obj instanceof Long) {
            return ((Long)obj).intValue();
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public Nullable<Integer> getIntegerOptionalNullable(final int key) throws AttributeAccessException {
        // Returns null for a missing key and a Nullable holding null for an explicit null. Unlike
        // getIntegerOptional, it throws when the stored value is neither Integer nor Long.
        Nullable<Object> result = getOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<Integer>(null);
        }
        else if (result.getValue() instanceof Integer) {
            return new Nullable<Integer>((Integer) result.getValue());
        }
        else if (result.getValue() instanceof Long) {
            final Long temp = (Long) result.getValue();
            return new Nullable<Integer>(temp.intValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Integer");
    }

    /*------------ Long Attributes ------------*/

    public Long getLongRequired(final int key) throws AttributeAccessException {
        // An Integer is widened with longValue, which loses nothing, so a stored Integer -5 comes
        // back as -5L. Any other type throws.
        Object obj = getRequired(key);
        if (obj instanceof Long) {
            return (Long) obj;
        }
        else if (obj instanceof Integer) {
            return ((Integer) obj).longValue();
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Long or Integer");
    }

    public Nullable<Long> getLongRequiredNullable(final int key) throws AttributeAccessException {
        Nullable<Object> result = getRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<Long>(null);
        }
        else if (result.getValue() instanceof Long) {
            return new Nullable<Long>((Long) result.getValue());
        }
        else if (result.getValue() instanceof Integer) {
            final Long temp = ((Integer) result.getValue()).longValue();
            return new Nullable<Long>(temp);
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Long or Integer");
    }

    /**
     * Like getIntegerOptional, a value of the wrong type yields null rather than an exception.
     */
    public Long getLongOptional(final int key) {
        Object obj = getOptional(key);
        if (obj instanceof Long) {
            return (Long) obj;
        }
        else if (obj instanceof Integer) {
            return ((Integer) obj).longValue();
        }
        return null;
    }

    public Nullable<Long> getLongOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<Object> result = getOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<Long>(null);
        }
        else if (result.getValue() instanceof Long) {
            return new Nullable<Long>((Long) result.getValue());
        }
        else if (result.getValue() instanceof Integer) {
            final Long temp = ((Integer) result.getValue()).longValue();
            return new Nullable<Long>(temp);
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Long or Integer");
    }

    /*------------ Boolean Attributes ------------*/

    public Boolean getBooleanRequired(final int key) throws AttributeAccessException {
        // No conversion takes place: only a stored Boolean passes, so an Integer 1 or the String
        // "true" throws here.
        Object obj = getRequired(key);
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Boolean");
    }

    public Nullable<Boolean> getBooleanRequiredNullable(final int key)
            throws AttributeAccessException {
        Nullable<Object> result = getRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<Boolean>(null);
        }
        else if (result.getValue() instanceof Boolean) {
            return new Nullable<Boolean>((Boolean) result.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Boolean");
    }

    public Boolean getBooleanOptional(final int key) {
        Object obj = getOptional(key);
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        return null;
    }

    public Nullable<Boolean> getBooleanOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<Object> result = getOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<Boolean>(null);
        }
        else if (result.getValue() instanceof Boolean) {
            return new Nullable<Boolean>((Boolean) result.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Boolean");
    }

    /*------------ String Attributes ------------*/

    public String getStringRequired(final int key) throws AttributeAccessException {
        // Only String instances are accepted. A byte array is not decoded into text and throws
        // instead.
        Object obj = getRequired(key);
        if (obj instanceof String) {
            return (String) obj;
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a String");
    }

    public Nullable<String> getStringRequiredNullable(final int key)
            throws AttributeAccessException {
        Nullable<Object> result = getRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<String>(null);
        }
        else if (result.getValue() instanceof String) {
            return new Nullable<String>((String) result.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a String");
    }

    public String getStringOptional(final int key) {
        Object obj = getOptional(key);
        if (obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    public Nullable<String> getStringOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<Object> result = getOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<String>(null);
        }
        else if (result.getValue() instanceof String) {
            return new Nullable<String>((String) result.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a String");
    }

    /*------------ Byte Array Attributes ------------*/

    public byte[] getBytesRequired(final int key) throws AttributeAccessException {
        // The stored array itself is returned, not a copy, so writing into it changes this
        // attribute.
        Object obj = getRequired(key);
        if ((obj instanceof byte[])) {
            return (byte[])obj;
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a byte[]");
    }

    public Nullable<byte[]> getBytesRequiredNullable(final int key)
            throws AttributeAccessException {
        Nullable<Object> result = getRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<byte[]>(null);
        }
        else if (result.getValue() instanceof byte[]) {
            return new Nullable<byte[]>((byte[]) result.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a byte[]");
    }

    public byte[] getBytesOptional(final int key) {
        Object obj = getOptional(key);
        if (obj instanceof byte[]) {
            return (byte[]) obj;
        }
        return null;
    }

    public Nullable<byte[]> getBytesOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<Object> result = getOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<byte[]>(null);
        }
        else if (result.getValue() instanceof byte[]) {
            return new Nullable<byte[]>((byte[]) result.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a byte[]");
    }

    /*------------ GeoPos Attributes ------------*/

    public GeoPos getGeoPosRequired(final int key) throws AttributeAccessException {
        // Decoding is delegated to GeoPosCompoundHelper.decode, and any AttributeAccessException
        // it raises on a malformed compound passes up to the caller.
        Object obj = getRequired(key);
        if (obj instanceof CompoundAttribute) {
            return GeoPosCompoundHelper.decode((CompoundAttribute) obj);
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Compound");
    }

    public Nullable<GeoPos> getGeoPosRequiredNullable(final int key)
            throws AttributeAccessException {
        Nullable<Object> result = getRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<GeoPos>(null);
        }
        else if (result.getValue() instanceof CompoundAttribute) {
            return new Nullable<GeoPos>(GeoPosCompoundHelper.decode((CompoundAttribute) result
                    .getValue()));
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Compound");
    }

    public GeoPos getGeoPosOptional(final int key) {
        Object obj = getOptional(key);
        if (obj instanceof CompoundAttribute) {
            // A decoding failure is swallowed and turned into null, so a malformed nested compound
            // looks the same to the caller as a missing or null key.
            try {
                return GeoPosCompoundHelper.decode((CompoundAttribute) obj);
            }
            catch (AttributeAccessException e) {
                return null;
            }
        }
        return null;
    }

    public Nullable<GeoPos> getGeoPosOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<Object> result = getOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<GeoPos>(null);
        }
        else if (result.getValue() instanceof CompoundAttribute) {
            return new Nullable<GeoPos>(GeoPosCompoundHelper.decode((CompoundAttribute) result
                    .getValue()));
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Compound");
    }

    /*------------ Timestamp Attributes ------------*/

    public Timestamp getTimestampRequired(final int key) throws AttributeAccessException {
        // This inherits getIntegerRequired's rules, so a stored Long is narrowed to 32 bits before
        // ProtocolHelper turns it back into a Timestamp.
        Integer i = getIntegerRequired(key);
        return ProtocolHelper.getTimestamp(i);
    }

    public Nullable<Timestamp> getTimestampRequiredNullable(final int key)
            throws AttributeAccessException {
        Nullable<Integer> result = getIntegerRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<Timestamp>(null);
        }
        return new Nullable<Timestamp>(ProtocolHelper.getTimestamp(result.getValue()));
    }

    public Timestamp getTimestampOptional(final int key) {
        // A missing key, an explicit null and a non-numeric value all give null, since
        // getIntegerOptional returns null in each of these cases.
        Integer i = getIntegerOptional(key);
        if (i == null) {
            return null;
        }
        return ProtocolHelper.getTimestamp(i);
    }

    public Nullable<Timestamp> getTimestampOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<Integer> result = getIntegerOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<Timestamp>(null);
        }
        return new Nullable<Timestamp>(ProtocolHelper.getTimestamp(result.getValue()));
    }

    /*------------ Enum Attributes ------------*/

    public <E extends Enum<E> & IProtocolEnum> E getEnumRequired(final int key,
            final IProtocolEnumFactory<E> factory)
            throws AttributeAccessException {
        // The integer code is read with the same Integer-or-Long rules, and the factory maps it to
        // a constant. What an unknown code yields is up to the factory.
        Integer id = getIntegerRequired(key);
        return factory.create(id);
    }

    public <E extends Enum<E> & IProtocolEnum> Nullable<E> getEnumRequiredNullable(final int key,
            final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        @SuppressWarnings("deprecation")
        Nullable<Integer> result = getIntegerRequiredNullable(key);
        if (result.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(factory.create(result.getValue()));
    }

    public <E extends Enum<E> & IProtocolEnum> E getEnumOptional(final int key,
            final IProtocolEnumFactory<E> factory)
            throws AttributeAccessException {
        // Only a missing key, an explicit null or a non-numeric value gives null here. Anything
        // the factory throws still propagates, which is why this Optional getter declares the
        // exception.
        Integer i = getIntegerOptional(key);
        if (i == null) {
            return null;
        }
        return factory.create(i);
    }

    public <E extends Enum<E> & IProtocolEnum> Nullable<E> getEnumOptionalNullable(final int key,
            final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        @SuppressWarnings("deprecation")
        Nullable<Integer> result = getIntegerOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(factory.create(result.getValue()));
    }

    /*------------ Compound Attributes ------------*/

    public CompoundAttribute getCompoundRequired(final int key) throws AttributeAccessException {
        // The nested instance itself is returned, so puts on it change the content of this parent
        // attribute too.
        Object obj = getRequired(key);
        if (obj instanceof CompoundAttribute) {
            return (CompoundAttribute) obj;
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Compound");
    }

    public Nullable<CompoundAttribute> getCompoundRequiredNullable(final int key)
            throws AttributeAccessException {
        Nullable<Object> result = getRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<CompoundAttribute>(null);
        }
        else if (result.getValue() instanceof CompoundAttribute) {
            return new Nullable<CompoundAttribute>((CompoundAttribute) result.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Compound");
    }

    public CompoundAttribute getCompoundOptional(final int key) {
        Object obj = getOptional(key);
        if (obj instanceof CompoundAttribute) {
            return (CompoundAttribute) obj;
        }
        return null;
    }

    public Nullable<CompoundAttribute> getCompoundOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<Object> result = this.getOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<CompoundAttribute>(null);
        }
        else if (result.getValue() instanceof CompoundAttribute) {
            return new Nullable<CompoundAttribute>((CompoundAttribute) result.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a Compound");
    }

    /*------------ Struct Attributes ------------*/

    public <T extends IProtocolStruct> T getStructRequired(final int key,
            final IProtocolStructFactory<T> factory) throws AttributeAccessException {
        // A missing key, explicit null or non-compound value throws in getCompoundRequired before
        // the factory runs. The factory then builds the struct from the compound.
        CompoundAttribute c = getCompoundRequired(key);
        return factory.create(c);
    }

    public <S extends IProtocolStruct> Nullable<S>
            getStructRequiredNullable(final int key, final IProtocolStructFactory<S> factory)
                    throws AttributeAccessException
    {
        Nullable<CompoundAttribute> result = getCompoundRequiredNullable(key);
        if (result.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(factory.create(result.getValue()));
    }

    public <T extends IProtocolStruct> T getStructOptional(final int key,
            final IProtocolStructFactory<T> factory)
            throws AttributeAccessException {
        // A missing key, explicit null or wrong type gives null without calling the factory, but
        // failures inside factory.create still throw.
        CompoundAttribute c = getCompoundOptional(key);
        if (c == null) {
            return null;
        }
        return factory.create(c);
    }

    public <T extends IProtocolStruct> Nullable<T> getStructOptionalNullable(
            final int key, final IProtocolStructFactory<T> factory) throws AttributeAccessException {
        Nullable<CompoundAttribute> result = getCompoundOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(factory.create(result.getValue()));
    }

    /*------------ List Attributes ------------*/

    public ListAttribute getListRequired(final int key) throws AttributeAccessException {
        // The ListAttribute is returned by reference, so changes to it also change this
        // attribute's stored list.
        Object obj = getRequired(key);
        if (obj instanceof ListAttribute) {
            return (ListAttribute) obj;
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a List");
    }

    /**
     * These are shared by every list-of-X Nullable getter below. They are protected because they
     * hand out the raw ListAttribute wrapped in a Nullable.
     */
    protected Nullable<ListAttribute> getListRequiredNullable(final int key)
            throws AttributeAccessException {
        Nullable<Object> result = getRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<ListAttribute>(null);
        }
        else if (result.getValue() instanceof ListAttribute) {
            return new Nullable<ListAttribute>((ListAttribute) result.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a List");
    }

    public ListAttribute getListOptional(final int key) {
        Object obj = getOptional(key);
        if (obj instanceof ListAttribute) {
            return (ListAttribute) obj;
        }
        return null;
    }

    protected Nullable<ListAttribute> getListOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<Object> result = getOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<ListAttribute>(null);
        }
        else if (result.getValue() instanceof ListAttribute) {
            return new Nullable<ListAttribute>((ListAttribute) result.getValue());
        }
        throw new AttributeAccessException("/" + context + " idx:" + key + " : value not a List");
    }

    /*------------ List of Integer Attributes ------------*/

    public List<Integer> getIntegerListRequired(final int key)
            throws AttributeAccessException {
        // Only the list itself is required. Each element is read with
        // ListAttribute.getIntegerOptional, so element-level handling is whatever that method
        // does, and no element check is made here. The result is a new ArrayList sized to the
        // list, in the same order.
        ListAttribute lst = getListRequired(key);
        List<Integer> result = new ArrayList<Integer>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getIntegerOptional(idx));
        }
        return result;
    }

    public Nullable<List<Integer>> getIntegerListRequiredNullable(final int key)
            throws AttributeAccessException {
        Nullable<ListAttribute> result = getListRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<List<Integer>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<Integer> r = new ArrayList<Integer>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getIntegerOptional(idx));
        }
        return new Nullable<List<Integer>>(r);

    }

    /**
     * A missing or non-list value gives null. An empty stored list gives an empty result, so the
     * two stay distinguishable.
     */
    public List<Integer> getIntegerListOptional(final int key) {
        ListAttribute lst = getListOptional(key);
        if (lst == null) {
            return null;
        }
        List<Integer> result = new ArrayList<Integer>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getIntegerOptional(idx));
        }
        return result;
    }

    /**
     * This combines the optional list lookup with the same element copy loop. A stored value that
     * is not a list throws here, unlike in getIntegerListOptional.
     */
    public Nullable<List<Integer>> getIntegerListOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<ListAttribute> result = getListOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<List<Integer>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<Integer> r = new ArrayList<Integer>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getIntegerOptional(idx));
        }
        return new Nullable<List<Integer>>(r);
    }

    /*------------ List of Long Attributes ------------*/

    public List<Long> getLongListRequired(final int key) throws AttributeAccessException {
        // Elements come from ListAttribute.getLongOptional, so any widening of individual elements
        // happens there.
        ListAttribute lst = getListRequired(key);
        List<Long> result = new ArrayList<Long>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getLongOptional(idx));
        }
        return result;
    }

    public Nullable<List<Long>> getLongListRequiredNullable(final int key) throws AttributeAccessException {
        Nullable<ListAttribute> result = getListRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<List<Long>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<Long> r = new ArrayList<Long>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getLongOptional(idx));
        }
        return new Nullable<List<Long>>(r);
    }

    public List<Long> getLongListOptional(final int key) {
        ListAttribute lst = getListOptional(key);
        if (lst == null) {
            return null;
        }
        List<Long> result = new ArrayList<Long>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getLongOptional(idx));
        }
        return result;
    }

    public Nullable<List<Long>> getLongListOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<ListAttribute> result = getListOptionalNullable(key);
        if (result == null) {
            return null;
        }
        if (result.isNull()) {
            return new Nullable<List<Long>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<Long> r = new ArrayList<Long>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getLongOptional(idx));
        }
        return new Nullable<List<Long>>(r);
    }

    /*------------ List of Boolean Attributes ------------*/

    public List<Boolean> getBooleanListRequired(final int key) throws AttributeAccessException {
        // The list is copied into a new ArrayList, so changes to the returned list do not affect
        // the stored ListAttribute.
        ListAttribute lst = getListRequired(key);
        List<Boolean> result = new ArrayList<Boolean>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getBooleanOptional(idx));
        }
        return result;
    }

    public Nullable<List<Boolean>> getBooleanListRequiredNullable(final int key) throws AttributeAccessException {
        Nullable<ListAttribute> result = getListRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<List<Boolean>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<Boolean> r = new ArrayList<Boolean>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getBooleanOptional(idx));
        }
        return new Nullable<List<Boolean>>(r);
    }

    public List<Boolean> getBooleanListOptional(final int key) {
        ListAttribute lst = getListOptional(key);
        if (lst == null) {
            return null;
        }
        List<Boolean> result = new ArrayList<Boolean>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getBooleanOptional(idx));
        }
        return result;
    }

    public Nullable<List<Boolean>> getBooleanListOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<ListAttribute> result = getListOptionalNullable(key);
        if (result == null) {
            return null;
        }
        if (result.isNull()) {
            return new Nullable<List<Boolean>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<Boolean> r = new ArrayList<Boolean>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getBooleanOptional(idx));
        }
        return new Nullable<List<Boolean>>(r);
    }

    /*------------ List of String Attributes ------------*/

    public List<String> getStringListRequired(final int key) throws AttributeAccessException {
        // Strings are copied by reference into a new list sized to the stored one, keeping the
        // original order.
        ListAttribute lst = getListRequired(key);
        List<String> result = new ArrayList<String>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getStringOptional(idx));
        }
        return result;
    }


    public Nullable<List<String>> getStringListRequiredNullable(final int key) throws AttributeAccessException {
        Nullable<ListAttribute> result = getListRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<List<String>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<String> r = new ArrayList<String>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getStringOptional(idx));
        }
        return new Nullable<List<String>>(r);
    }

    public List<String> getStringListOptional(final int key) {
        ListAttribute lst = getListOptional(key);
        if (lst == null) {
            return null;
        }
        List<String> result = new ArrayList<String>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getStringOptional(idx));
        }
        return result;
    }


    public Nullable<List<String>> getStringListOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<ListAttribute> result = getListOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<List<String>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<String> r = new ArrayList<String>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getStringOptional(idx));
        }
        return new Nullable<List<String>>(r);
    }

    /*------------ List of Byte Array Attributes ------------*/

    public List<byte[]> getBytesListRequired(final int key) throws AttributeAccessException {
        // The returned list is new, but the byte arrays inside it are whatever
        // ListAttribute.getBytesOptional returns for each slot.
        ListAttribute lst = getListRequired(key);
        List<byte[]> result = new ArrayList<byte[]>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getBytesOptional(idx));
        }
        return result;
    }

    public Nullable<List<byte[]>> getBytesListRequiredNullable(final int key) throws AttributeAccessException {
        Nullable<ListAttribute> result = getListRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<List<byte[]>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<byte[]> r = new ArrayList<byte[]>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getBytesOptional(idx));
        }
        return new Nullable<List<byte[]>>(r);
    }

    public List<byte[]> getBytesListOptional(final int key) {
        ListAttribute lst = getListOptional(key);
        if (lst == null) {
            return null;
        }
        List<byte[]> result = new ArrayList<byte[]>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getBytesOptional(idx));
        }
        return result;
    }

    public Nullable<List<byte[]>> getBytesListOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<ListAttribute> result = getListOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<List<byte[]>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<byte[]> r = new ArrayList<byte[]>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getBytesOptional(idx));
        }
        return new Nullable<List<byte[]>>(r);
    }

    /*------------ List of GeoPos Attributes ------------*/

    public List<GeoPos> getGeoPosListRequired(final int key) throws AttributeAccessException {
        // Each position is decoded by ListAttribute.getGeoPosOptional. A failure on one element is
        // handled there, not by this method.
        ListAttribute lst = getListRequired(key);
        List<GeoPos> result = new ArrayList<GeoPos>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getGeoPosOptional(idx));
        }
        return result;
    }

    public Nullable<List<GeoPos>> getGeoPosListRequiredNullable(final int key) throws AttributeAccessException {
        Nullable<ListAttribute> result = getListRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<List<GeoPos>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<GeoPos> r = new ArrayList<GeoPos>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getGeoPosOptional(idx));
        }
        return new Nullable<List<GeoPos>>(r);
    }

    public List<GeoPos> getGeoPosListOptional(final int key) {
        ListAttribute lst = getListOptional(key);
        if (lst == null) {
            return null;
        }
        List<GeoPos> result = new ArrayList<GeoPos>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getGeoPosOptional(idx));
        }
        return result;
    }

    public Nullable<List<GeoPos>> getGeoPosListOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<ListAttribute> result = getListOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<List<GeoPos>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<GeoPos> r = new ArrayList<GeoPos>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getGeoPosOptional(idx));
        }
        return new Nullable<List<GeoPos>>(r);
    }

    /*------------ List of Timestamp Attributes ------------*/

    public List<Timestamp> getTimestampListRequired(final int key) throws AttributeAccessException {
        // The conversion of each element from its integer form is left to
        // ListAttribute.getTimestampOptional.
        ListAttribute lst = getListRequired(key);
        List<Timestamp> result = new ArrayList<Timestamp>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getTimestampOptional(idx));
        }
        return result;
    }

    public Nullable<List<Timestamp>> getTimestampListRequiredNullable(final int key)
            throws AttributeAccessException {
        Nullable<ListAttribute> result = getListRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<List<Timestamp>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<Timestamp> r = new ArrayList<Timestamp>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getTimestampOptional(idx));
        }
        return new Nullable<List<Timestamp>>(r);
    }

    public List<Timestamp> getTimestampListOptional(final int key) {
        ListAttribute lst = getListOptional(key);
        if (lst == null) {
            return null;
        }
        List<Timestamp> result = new ArrayList<Timestamp>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getTimestampOptional(idx));
        }
        return result;
    }

    public Nullable<List<Timestamp>> getTimestampListOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<ListAttribute> result = getListOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<List<Timestamp>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<Timestamp> r = new ArrayList<Timestamp>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getTimestampOptional(idx));
        }
        return new Nullable<List<Timestamp>>(r);
    }

    /*------------ List of Enum Attributes ------------*/

    public <E extends Enum<E> & IProtocolEnum> List<E> getEnumListRequired(final int key,
            final IProtocolEnumFactory<E> factory)
            throws AttributeAccessException {
        // Guava's newArrayListWithCapacity just makes an ArrayList presized to the list length.
        // The factory is passed to each element read so that each code becomes a constant.
        ListAttribute lst = getListRequired(key);
        List<E> result = Lists.newArrayListWithCapacity(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getEnumOptional(idx, factory));
        }
        return result;
    }

    public <E extends Enum<E> & IProtocolEnum>
            Nullable<List<E>> getEnumListRequiredNullable(
            final int key, final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        Nullable<ListAttribute> result = getListRequiredNullable(key);
        if (result.isNull()) {
            return Nullable.create();
        }
        final ListAttribute lst = result.getValue();
        final List<E> r = Lists.newArrayListWithCapacity(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getEnumOptional(idx, factory));
        }
        return Nullable.create(r);
    }

    public <E extends Enum<E> & IProtocolEnum> List<E> getEnumListOptional(
            final int key, final IProtocolEnumFactory<E> factory)
            throws AttributeAccessException {
        ListAttribute lst = getListOptional(key);
        if (lst == null) {
            return null;
        }
        List<E> result = Lists.newArrayListWithCapacity(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getEnumOptional(idx, factory));
        }
        return result;
    }

    public <E extends Enum<E> & IProtocolEnum>
            Nullable<List<E>> getEnumListOptionalNullable(
            final int key, final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        Nullable<ListAttribute> result = getListOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return Nullable.create();
        }
        final ListAttribute lst = result.getValue();
        final List<E> r = Lists.newArrayListWithCapacity(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getEnumOptional(idx, factory));
        }
        return Nullable.create(r);
    }

    /*------------ List of Compound Attributes ------------*/

    public List<CompoundAttribute> getCompoundListRequired(final int key)
            throws AttributeAccessException {
        // The nested compounds are returned by reference inside a new list, so changing one of
        // them changes the stored data.
        ListAttribute lst = getListRequired(key);
        List<CompoundAttribute> result = new ArrayList<CompoundAttribute>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getCompoundOptional(idx));
        }
        return result;
    }

    public Nullable<List<CompoundAttribute>> getCompoundListRequiredNullable(final int key) throws AttributeAccessException {
        Nullable<ListAttribute> result = getListRequiredNullable(key);
        if (result.isNull()) {
            return new Nullable<List<CompoundAttribute>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<CompoundAttribute> r = new ArrayList<CompoundAttribute>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getCompoundOptional(idx));
        }
        return new Nullable<List<CompoundAttribute>>(r);
    }

    public List<CompoundAttribute> getCompoundListOptional(final int key) {
        ListAttribute lst = getListOptional(key);
        if (lst == null) {
            return null;
        }
        List<CompoundAttribute> result = new ArrayList<CompoundAttribute>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getCompoundOptional(idx));
        }
        return result;
    }

    public Nullable<List<CompoundAttribute>> getCompoundListOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<ListAttribute> result = getListOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return new Nullable<List<CompoundAttribute>>(null);
        }
        final ListAttribute lst = result.getValue();
        final List<CompoundAttribute> r = new ArrayList<CompoundAttribute>(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getCompoundOptional(idx));
        }
        return new Nullable<List<CompoundAttribute>>(r);
    }

    /*------------ List of Struct Attributes ------------*/

    public <T extends IProtocolStruct> List<T> getStructListRequired(
            final int key, final IProtocolStructFactory<T> factory)
            throws AttributeAccessException {
        // Each element is turned into a struct by ListAttribute.getStructOptional with the given
        // factory, keeping the list order.
        ListAttribute lst = getListRequired(key);
        List<T> result = Lists.newArrayListWithCapacity(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getStructOptional(idx, factory));
        }
        return result;
    }

    public <T extends IProtocolStruct> Nullable<List<T>> getStructListRequiredNullable(
            final int key, final IProtocolStructFactory<T> factory) throws AttributeAccessException {
        Nullable<ListAttribute> result = getListRequiredNullable(key);
        if (result.isNull()) {
            return Nullable.create();
        }
        final ListAttribute lst = result.getValue();
        final List<T> r = Lists.newArrayListWithCapacity(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getStructOptional(idx, factory));
        }
        return Nullable.create(r);
    }

    public <T extends IProtocolStruct> List<T> getStructListOptional(
            final int key, final IProtocolStructFactory<T> factory)
            throws AttributeAccessException {
        ListAttribute lst = getListOptional(key);
        if (lst == null) {
            return null;
        }
        List<T> result = Lists.newArrayListWithCapacity(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getStructOptional(idx, factory));
        }
        return result;
    }

    public <T extends IProtocolStruct>
            Nullable<List<T>> getStructListOptionalNullable(
            final int key, final IProtocolStructFactory<T> factory) throws AttributeAccessException {
        Nullable<ListAttribute> result = getListOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return Nullable.create();
        }
        final ListAttribute lst = result.getValue();
        final List<T> r = Lists.newArrayListWithCapacity(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getStructOptional(idx, factory));
        }
        return Nullable.create(r);
    }

    /*------------ Enum Set Attributes ------------*/
    public <E extends Enum<E> & IProtocolEnum> Set<E> getEnumSetRequired(final int key,
            final IProtocolEnumFactory<E> factory)
            throws AttributeAccessException {
        // The key must hold a byte array, or getBytesRequired throws. EnumSetCompoundHelper.decode
        // then rebuilds the set with the factory.
        return EnumSetCompoundHelper.decode(getBytesRequired(key), factory);
    }

    public <E extends Enum<E> & IProtocolEnum>
            Nullable<Set<E>> getEnumSetRequiredNullable(final int key,
                    final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        Nullable<byte[]> result = getBytesRequiredNullable(key);
        if (result.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(EnumSetCompoundHelper.decode(result.getValue(), factory));
    }

    public <E extends Enum<E> & IProtocolEnum> Set<E> getEnumSetOptional(final int key,
            final IProtocolEnumFactory<E> factory)
            throws AttributeAccessException {
        // Only a missing key, an explicit null or a non-byte-array value gives null. Decoding
        // failures still throw.
        byte[] i = getBytesOptional(key);
        if (i == null) {
            return null;
        }
        return EnumSetCompoundHelper.decode(i, factory);
    }

    public <E extends Enum<E> & IProtocolEnum>
            Nullable<Set<E>> getEnumSetOptionalNullable(final int key,
                    final IProtocolEnumFactory<E> factory) throws AttributeAccessException {
        Nullable<byte[]> result = getBytesOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(EnumSetCompoundHelper.decode(result.getValue(), factory));
    }

    /*------------ Compressed Array of Bool Attributes ------------*/

    public List<Boolean> getCompressedBoolArrayRequired(final int key) throws AttributeAccessException {
        // The stored bytes are decoded straight back into a list of Booleans, and a missing key,
        // explicit null or wrong type throws first.
        return CompressedBoolArrayCodec.decode(getBytesRequired(key));
    }

    public Nullable<List<Boolean>>
            getCompressedBoolArrayRequiredNullable(final int key) throws AttributeAccessException {
        Nullable<byte[]> result = getBytesRequiredNullable(key);
        if (result.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(CompressedBoolArrayCodec.decode(result.getValue()));
    }

    public List<Boolean> getCompressedBoolArrayOptional(final int key) throws AttributeAccessException {
        byte[] i = getBytesOptional(key);
        if (i == null) {
            return null;
        }
        return CompressedBoolArrayCodec.decode(i);
    }

    public Nullable<List<Boolean>> getCompressedBoolArrayOptionalNullable(final int key) throws AttributeAccessException {
        Nullable<byte[]> result = getBytesOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(CompressedBoolArrayCodec.decode(result.getValue()));
    }

    /*------------ Compressed Array of Int Attributes ------------*/

    public List<Long> getCompressedIntArrayRequired(final int key) throws AttributeAccessException {
        // This is the reading side of putCompressedIntArray without an offset: it passes false and
        // null, the same pair the writer used. Values always come back as Long, whatever Number
        // type was written.
        return CompressedIntArrayCodec.decode(getBytesRequired(key), false, null);
    }

    public List<Long> getCompressedIntArrayRequired(final int key, final Long offset) throws AttributeAccessException {
        // This passes true and the offset, mirroring the writer's offset overload. Reading with a
        // different offset than the one used for writing decodes different values.
        return CompressedIntArrayCodec.decode(getBytesRequired(key), true, offset);
    }

    public Nullable<List<Long>> getCompressedIntArrayRequiredNullable(final int key) throws AttributeAccessException {
        Nullable<byte[]> result = getBytesRequiredNullable(key);
        if (result.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(CompressedIntArrayCodec.decode(result.getValue(), false, null));
    }

    public Nullable<List<Long>> getCompressedIntArrayRequiredNullable(final int key, final Long offset) throws AttributeAccessException {
        Nullable<byte[]> result = getBytesRequiredNullable(key);
        if (result.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(CompressedIntArrayCodec.decode(result.getValue(), true, offset));
    }

    public List<Long> getCompressedIntArrayOptional(final int key) throws AttributeAccessException {
        byte[] i = getBytesOptional(key);
        if (i == null) {
            return null;
        }
        return CompressedIntArrayCodec.decode(i, false, null);
    }

    public List<Long> getCompressedIntArrayOptional(final int key, final Long offset) throws AttributeAccessException {
        byte[] i = getBytesOptional(key);
        if (i == null) {
            return null;
        }
        return CompressedIntArrayCodec.decode(i, true, offset);
    }

    public Nullable<List<Long>> getCompressedIntArrayOptionalNullable(final int key) throws AttributeAccessException {
        Nullable<byte[]> result = getBytesOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(CompressedIntArrayCodec.decode(result.getValue(), false, null));
    }

    public Nullable<List<Long>> getCompressedIntArrayOptionalNullable(final int key, final Long offset) throws AttributeAccessException {
        Nullable<byte[]> result = getBytesOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return Nullable.create();
        }
        return Nullable.create(CompressedIntArrayCodec.decode(result.getValue(), true, offset));
    }

    /*------------ Message Attributes ------------*/

    public byte[] getMessageRequired(final int key) throws AttributeAccessException {
        // Messages are kept as raw bytes, so this is exactly getBytesRequired, with the same error
        // texts.
        return this.getBytesRequired(key);
    }

    public Nullable<byte[]> getMessageRequiredNullable(final int key)
            throws AttributeAccessException {
        Nullable<byte[]> result = this.getBytesRequiredNullable(key);
        // The result is re-wrapped through Nullable.create, so the caller gets a new wrapper
        // around the same byte array.
        return result.isNull() ? Nullable.<byte[]>create() : Nullable.create(result.getValue());
    }

    public byte[] getMessageOptional(final int key) throws AttributeAccessException {
        return this.getBytesOptional(key);
    }

    public Nullable<byte[]> getMessageOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<byte[]> result = this.getBytesOptionalNullable(key);
        // Three cases: a missing key gives null, an explicit null gives an empty Nullable, and a
        // value gives a new wrapper around the stored bytes.
        return result == null ? null : (result.isNull() ? Nullable.<byte[]> create() : Nullable
                .create(result.getValue()));
    }

    /*------------ List of Message Attributes ------------*/

    public List<byte[]> getMessageListRequired(final int key)
            throws AttributeAccessException {
        // Elements come back as raw bytes from getMessageOptional even when they were written from
        // IProtocolBlock objects, so callers must decode them themselves.
        ListAttribute lst = getListRequired(key);
        List<byte[]> result = Lists.newArrayListWithCapacity(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getMessageOptional(idx));
        }
        return result;
    }

    public Nullable<List<byte[]>> getMessageListRequiredNullable(final int key)
            throws AttributeAccessException {
        Nullable<ListAttribute> result = getListRequiredNullable(key);
        if (result.isNull()) {
            return Nullable.create();
        }
        final ListAttribute lst = result.getValue();
        final List<byte[]> r = Lists.newArrayListWithCapacity(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getMessageOptional(idx));
        }
        return Nullable.create(r);
    }

    public List<byte[]> getMessageListOptional(final int key)
            throws AttributeAccessException {
        ListAttribute lst = getListOptional(key);
        if (lst == null) {
            return null;
        }
        List<byte[]> result = Lists.newArrayListWithCapacity(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            result.add(lst.getMessageOptional(idx));
        }
        return result;
    }

    public Nullable<List<byte[]>> getMessageListOptionalNullable(final int key)
            throws AttributeAccessException {
        Nullable<ListAttribute> result = getListOptionalNullable(key);
        if (result == null) {
            return null;
        }
        else if (result.isNull()) {
            return Nullable.create();
        }
        final ListAttribute lst = result.getValue();
        final List<byte[]> r = Lists.newArrayListWithCapacity(lst.size());
        for (int idx = 0; idx < lst.size(); ++idx) {
            r.add(lst.getMessageOptional(idx));
        }
        return Nullable.create(r);
    }

    /*------------ Extended Attributes ------------*/

    // Get number of attributes in map
    public int size() {
        // Explicit null entries are counted, and keys that collide after the short cast count only
        // once.
        return data.size();
    }

    public void putInternal(final int key, final Object value) {
        // The cast to short happens here for every put, so all writers share the same 16-bit key
        // space. Being public, this method also accepts any object, which typed getters may later
        // reject or read as null.
        data.put((short) key, value);
    }

    /**
     * Gets the attribute value of the given key and throws
     * AttributeAccessException if the attribute value is null or missing
     */
    private Object getRequired(final int key) throws AttributeAccessException {
        // containsKey is checked before get because the map's get returns null both for a missing
        // key and for an explicit null entry. Both messages carry only the key, not the context.
        final short shortKey = (short) key;
        if (!data.containsKey(shortKey)) {
            throw new AttributeAccessException(key + ": key not found");
        }
        final Object value = data.get(shortKey);
        if (value == null) {
            throw new AttributeAccessException(key + ": value null");
        }
        return value;
    }

    /**
     * Gets the attribute value of the given key and throws
     * AttributeAccessException if attribute is missing but returns
     * a Nullable with null-value if attribute is null
     */
    @SuppressWarnings("boxing")
    private Nullable<Object> getRequiredNullable(final int key)
            throws AttributeAccessException {
        final short shortKey = (short) key;
        if (!data.containsKey(shortKey)) {
            throw new AttributeAccessException(key + ": key not found");
        }
        // Any stored object, including an explicit null, is wrapped, so only a missing key is an
        // error here.
        return new Nullable<Object>(data.get(shortKey));
    }

    /**
     * Gets the attribute value of the given key and returns null if
     * attribute or its value is null or missing
     */
    public Object getOptional(int key) {
        // This is public and cannot tell a missing key from an explicit null, since both give
        // null. contains is the way to separate them.
        return data.get((short) key);
    }

    /**
     * Gets the attribute value of the given key and returns null if
     * attribute is missing or a Nullable(null-value) if attribute
     * is present but with null-value
     */
    @SuppressWarnings("boxing")
    private Nullable<Object> getOptionalNullable(final int key) {
        final short shortKey = (short) key;
        // The containsKey check lets an explicit null come back as a non-null Nullable, while a
        // missing key returns null itself.
        if (data.containsKey(shortKey)) {
            return new Nullable<Object>(data.get(shortKey));
        }
        return null;
    }

    @Override
    public String toString() {
        // SHORT_PREFIX_STYLE prints the simple class name followed by bracketed key=value pairs.
        ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
        // The sorted copy gives a stable order by key. Short ordering is signed, so keys of 32768
        // and above, which the cast turns negative, print first.
        final TreeMap<Short, Object> sortedMap = new TreeMap<Short, Object>(data);
        for (Map.Entry<Short, Object> ent : sortedMap.entrySet()) {
            // The format pads to at least two hex digits, so key 10 prints as 0x0A and key 300 as
            // 0x12C. A negative Short prints as its unsigned 16-bit value, so -1 shows as 0xFFFF.
            String key = String.format("0x%02X", ent.getKey());
            Object o = ent.getValue();
            // Byte arrays are rendered as hex through StringUtil, because an array's own toString
            // shows only its type and identity hash.
            if (o instanceof byte[]) {
                builder.append(key, StringUtil.byteArrayToHexString((byte[]) o));
            }
            else {
                // Other values use their own toString, so a nested CompoundAttribute prints
                // recursively in this same format, and an explicit null prints as null.
                builder.append(key, o);
            }
        }
        return builder.toString();
    }

    public boolean contains(final int key) {
        // This is true for an explicit null entry too, so it tests presence, not a usable value.
        return data.containsKey((short) key);
    }

    /**
     * Checks whether the attributes with the keys in the keys iterable
     * are contained in this compound attribute
     */

    public void checkRequired(final Iterable<Integer> keys) throws AttributeAccessException {
        // The builder stays null until the first missing key is found, so a null builder at the
        // end means nothing is missing. All missing keys go into a single exception.
        StringBuilder builder = null;
        for (int k : keys) {
            if (!contains(k)) {
                if (builder == null) {
                    builder = new StringBuilder();
                }
                else {
                    // The first missing key creates the builder and is appended with no comma;
                    // each later key is preceded by one comma, so two missing keys give two
                    // entries split by a single comma.
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                }
                // Only the low 8 bits of the key are printed, so a missing key 0x101 is listed the
                // same way as key 0x01.
                builder.append("0x").append(StringUtil.toHexString((byte) (k & 0xFF)));
            }
        }
        if (builder != null) {
            // The message carries the context label, for example "/context not set missing
            // required attributes [...]", and is thrown only after every key has been checked.
            throw new AttributeAccessException("/" + context + " missing required attributes [" + builder.toString() + "]");
        }
    }

    /**
     * Checks whether the attributes with the keys in the keys iterable
     * have no value set to null in this compound attribute
     * @throws AttributeAccessException
     */

    public void checkIllegalNulls(final Iterable<Integer> keys) throws AttributeAccessException {
        // Missing keys are skipped, because checking presence is checkRequired's job. Running
        // checkRequired and then this method over the same keys requires each one to be both
        // present and non-null.
        StringBuilder builder = null;
        for (int k : keys) {
            if (!contains(k)) {
                continue;
            }
            // Once contains has passed, a null from getOptional can only mean an explicit null
            // entry, not a missing key.
            Object value = getOptional(k);
            if (value == null) {
                if (builder == null) {
                    builder = new StringBuilder();
                }
                else {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                }
                builder.append("0x").append(StringUtil.toHexString((byte) (k & 0xFF)));
            }
        }
        if (builder != null) {
            // The message lists every key found with an explicit null, each shown by its low 8
            // bits as in checkRequired.
            throw new AttributeAccessException("/" + context + " attributes with illegal null values [" + builder.toString() + "]");
        }
    }
}
