package com.obsatro.business.commons.tools;

import android.util.Log;

import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.api.IntIdentifiable;

import java.util.ArrayList;
import java.util.List;

/** Tooling for enums. */
public class EnumTool {

  /** Only used for logging. */
  private static final String LOG_TAG = "com.obsatro.business.commons.tools.EnumTool";

  /**
   * Retrieve an enum for the given enum type and name if the given valueOfName is not null or empty
   * or the given default value otherwise.
   * 
   * @param valueOfName a name of an enum constant of the type of enumType. Is case sensitive.
   * @param enumType default value, also giving the type of enum to retrieve.
   * @return the enum for the given type and name, or the default value.
   */
  public static <T extends Enum<T>> T byEnumName(String valueOfName, T enumType) {
    T result = null;
    try {
      // A blank name returns the default without logging. Lookup is case sensitive.
      result =
          StringUtils.hasNoText(valueOfName) ? enumType : Enum.valueOf(enumType.getDeclaringClass(),
              valueOfName);
    } catch (IllegalArgumentException e) {
      Log.e(LOG_TAG, "unable to find enum value for name '" + valueOfName
          + "', returning default value '" + enumType + "'", e);
      // An unknown name is logged and mapped to the default rather than propagated.
      result = enumType;
    }
    return result;
  }

  /**
   * Retrieves an enum value identified with an ID. If no enum value could be found for the given id
   * the default value is returned.
   *
   * @param idValue ID to look for.
   * @param defaultValue default value to use if no enum value could be found for the given ID.
   * @return the enum value which corresponds to the ID, or the given default value.
   * @param <T> type of the enum to find the ID for.
   */
  @SuppressWarnings(value = {"unchecked"})
  public static <T extends Enum<T> & Identifiable> T byEnumId(String idValue, T defaultValue) {
    // getDeclaringClass keeps this working for constants with bodies, whose getClass is an
    // anonymous subclass.
    T[] enumConstants = (T[]) defaultValue.getDeclaringClass().getEnumConstants();
    T result = findById(idValue, enumConstants);
    if (result == null) {
      result = defaultValue;
    }
    return result;
  }

  /**
   * Retrieves an enum value identified with an ID. If no enum value could be found for the given id
   * a null value is returned.
   * 
   * @param idValue ID to look for.
   * @param enumType enum to find identifiable in.
   * @return the enum value which corresponds to the ID, or null.
   */
  public static <T extends Enum<T> & Identifiable> T byEnumId(String idValue, Class<T> enumType) {
    return findById(idValue, enumType.getEnumConstants());
  }

  private static <T extends Enum<T> & Identifiable> T findById(String idValue, T[] constants) {
    T result = null;
    // A blank id returns null without scanning. With duplicate ids the first declared constant
    // wins.
    if (StringUtils.hasText(idValue)) {
      for (T constant : constants) {
        if (idValue.equals(constant.getId())) {
          result = constant;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Retrieves an enum value identified with an integer. If no such enum value could be found, then
   * a null value is returned.
   * 
   * @param intValue integer value to look for amongst the enum constants.
   * @param enumType enum from which an enum constant with the given integer value as the id is
   *        being searched for.
   * @return the enum value which corresponds to the given int value.
   */
  public static <T extends Enum<T> & IntIdentifiable> T byEnumId(int intValue, Class<T> enumType) {
    T[] constants = enumType.getEnumConstants();

    T result = null;
    // The first declared constant with a matching id wins. No match gives null.
    for (T constant : constants) {
      int currentConstantIntValue = constant.getId();
      if (intValue == currentConstantIntValue) {
        result = constant;
        break;
      }
    }
    return result;
  }

  /**
   * Convert list of names into a list of enums. If a name does not exist in the enum, then
   * {@link NameNotInEnum#NameNotInEnum} takes its place.
   * 
   * @param columnNames column names to convert to enums.
   * @return a list of enums. The order is column names order.
   * @param <T> type of enum to get value from.
   */
  public static <T extends Enum<T>> List<Enum<?>> getEnumListFromNames(Class<T> enumClass, String[] columnNames) {
    // The output has exactly one entry per name, in input order. Unknown names become the
    // placeholder, so positions still line up with the columns.
    List<Enum<?>> enums = new ArrayList<Enum<?>>(columnNames.length);
    for (String string : columnNames) {
      try {
        Enum<?> enumValue = Enum.valueOf(enumClass, string);
        enums.add(enumValue);
      } catch (Exception e) {
        enums.add(NameNotInEnum.NameNotInEnum);
        Log.w(LOG_TAG, "column name " + string + " cannot be found in enum, skipping...", e);
      }
    }
    return enums;
  }

  /** Represents the enum value for a name which could not be found amongst the enum constants. */
  private enum NameNotInEnum {
    /** See the enclosing javadoc. */
    NameNotInEnum;
  }

}
