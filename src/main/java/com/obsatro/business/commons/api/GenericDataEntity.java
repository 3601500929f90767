package com.obsatro.business.commons.api;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Generic data entity holding any number of field values.
 */
public class GenericDataEntity implements Identifiable {
    private static final Logger Log = Logger.getLogger(GenericDataEntity.class);

    private final Map<String, Object> values;
    private final Enum<?> identifiableKey;
    /**
     * Transient values live apart from values; getValues and toString do not include them.
     */
    private final Map<String, Object> transientValues = new HashMap<>();

    /**
     * Builds a generic data entity with the given identifiable key. The identifieable key is required in order to use
     * in
     * {@link #getId()} so one cna use {@link Identifiable} to do easy comparison of this entity.
     *
     * @param identifiableKey the key of the field to be used for comparison.
     */
    public GenericDataEntity(Enum<?> identifiableKey) {
        values = new HashMap<>();
        this.identifiableKey = identifiableKey;
    }

    /**
     * Builds a generic data entity with the given identifiable key.The identifieable key is required in order to use in
     * {@link #getId()} so one cna use {@link Identifiable} to do easy comparison of this entity.
     *
     * @param values          the map containing the values
     * @param identifiableKey the key of the field to be used for comparison.
     */
    public GenericDataEntity(final Map<String, Object> values, Enum<?> identifiableKey) {
        this.values = new HashMap<>(values);
        this.identifiableKey = identifiableKey;
    }

    /**
     * Puts a new value to a temporary map. Use #getTransient(Enum) to retrieve this value.
     *
     * @param key   the key of the temporary value
     * @param value the temporary value
     */
    public void putTransient(Enum<?> key, Object value) {
        transientValues.put(key.name(), value);
    }

    /**
     * Retrieves a temporary value added with #putTransient
     *
     * @param key the key of the temporary value
     * @return the temporary value, null if not defined
     */
    public <T> T getTransient(Enum<?> key) {
        return (T) transientValues.get(key.name());
    }

    public String getTransientAsString(Enum<?> key) {
        Object object = transientValues.get(key.name());
        return object == null ? null : object.toString();
    }

    @Override
    public String getId() {
        return getString(identifiableKey);
    }

    /**
     * Returns the value of the given key as an integer. Throws an IllegalArgumentException if the stored value isn't an
     * integer.
     *
     * @param key the key. Must not be null. This is used as the field name internally
     * @return the integer value, null is value is not defined
     */
    public Integer getInteger(Enum<?> key) {
        final Object object = values.get(key.name());
        if (object != null && !(object instanceof Integer)) {
            throw new IllegalArgumentException("The specified field '" + key.name() + "' does not point to a Integer value, instead it points to a '" + object.getClass() + "' value.");
        }
        return (Integer) object;
    }

    /**
     * Returns the value of the given key as an integer. Throws an IllegalArgumentException if the stored value isn't an
     * integer.
     *
     * @param key          the key. Must not be null. This is used as the field name internally
     * @param defaultValue the value returned if no value was found
     * @return the integer value, defaultValue is value is not defined
     */
    public Integer getInteger(Enum<?> key, final Integer defaultValue) {
        final Integer value = getInteger(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Returns the value of the given key as a Long. Throws an IllegalArgumentException if the stored value isn't a
     * number.
     *
     * @param key the key. Must not be null. This is used as the field name internally
     * @return the Long value, null is value is not defined
     */
    public Long getLong(final Enum<?> key) {
        final Object fieldValue = values.get(key.name());
        if (fieldValue != null && !(fieldValue instanceof Long)) {
            if (fieldValue instanceof Number){
                return ((Number) fieldValue).longValue();
            }
            throw new IllegalArgumentException("The specified field '" + key.name()
                    + "' does not point to a Long value, instead it points to a '" + fieldValue.getClass()
                    + "' value.");
        }
        return (Long) fieldValue;
    }

    /**
     * Returns the value of the given key. Can cause a ClassCastException if the stored object isn't of the specified
     * generic type.
     *
     * @param key the key. Must not be null. This is used as the field name internally
     * @return the value, null if not defined
     */
    public <T> T get(Enum<?> key) {
        return (T) values.get(key.name());
    }

    /**
     * Returns the value of the given key as a boolean, true for any non-zero integer. Throws an IllegalArgumentException
     * if the stored value isn't an integer.
     *
     * @param key the key. Must not be null. This is used as the field name internally
     * @return the boolean value, null is value is not defined
     */
    public Boolean getBoolean(final Enum<?> key) {
        final Integer intValue = getInteger(key);
        return intValue == null ? null : intValue != 0;
    }

    /**
     * Returns the value of the given key. Throws an IllegalArgumentException if the value isn't a String.
     *
     * @param key the key. Must not be null. This is used as the field name internally
     * @return the string value, null is value is not defined
     */
    public String getString(final Enum<?> key) {
        final Object object = values.get(key.name());
        if (object != null && !(object instanceof String)) {
            throw new IllegalArgumentException("The specified field '" + key.name() + "' does not point to a String value, instead it points to a '" + object.getClass() + "' value. " +
                    "Use getAsString if you want to get the result of #toString of the value.");
        }
        return (String) object;
    }

    /**
     * Returns the value of the given key. Throws an IllegalArgumentException if the stored value isn't a String.
     *
     * @param key          the key. Must not be null. This is used as the field name internally
     * @param defaultValue the value returned if no value was found
     * @return the string value, defaultValue is value is not defined
     */
    public String getString(final Enum<?> key, final String defaultValue) {
        final String value = getString(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Gets the value with the given key, but if the value isn't a a valid String-object, calls object.toString
     *
     * @param key          the key. Must not be null. This is used as the field name internally
     * @param defaultValue the value returned if no value was found
     * @return the string value, defaultValue is value is not defined
     */
    public String getAsString(final Enum<?> key, final String defaultValue) {
        final String value = getAsString(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Gets the value with the given key as String by calling toString on the stored object.
     *
     * @param key the key.
     * @return the value, if defined, as a String
     */
    public String getAsString(final Enum<?> key) {
        final Object o = values.get(key.name());

        return o == null ? null : o.toString();
    }


    /**
     * Increments field by one, or sets it to 0 if not defined.
     *
     * @param key the field to increment.
     */
    public void increment(Enum<?> key) {
        Integer counter = getInteger(key);
        put(key, counter == null ? 0 : counter + 1);
    }

    /**
     * Puts a new key/value pair into the object.
     *
     * @param key   the key. Must not be null. This is used as the field name internally.
     * @param value the value to store
     */
    public void put(Enum<?> key, Object value) {
        this.values.put(key.name(), value);
    }

    /**
     * Removes a key/value pair from the object.
     *
     * @param key the key. Must not be null. This is used as the field name internally.
     */
    public void remove(Enum<?> key) {
        this.values.remove(key.name());
    }

    /**
     * This is the live map: changes through it alter the entity directly.
     */
    public Map<String, Object> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "Entity = '" + values + "'";
    }

}
