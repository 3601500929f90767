/*
 * Turns integer wire values into constants of one protocol enum, singly or as lists, with
 * overloads that take Nullable, where a present null differs from an absent attribute.
 */
package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

import java.util.List;

/**
 * Creates enum constants from their wire values; see {@link ProtocolEnumFactoryImpl}.
 */
public interface IProtocolEnumFactory<E extends Enum<E> & IProtocolEnum> {

  /**
   * EnumSetCompoundHelper.decode uses this class to start an empty EnumSet.
   */
  Class<E> getEnumClass();

  /**
   * EnumSetCompoundHelper.decode calls this once per set bit index i, so bit i must map to the
   * constant whose wire value is i.
   */
  E create(Integer integerValue) throws AttributeAccessException;

  E createNullAware(Integer integerValue) throws AttributeAccessException;

  Nullable<E> createNullAware(Nullable<Integer> integerValue) throws AttributeAccessException;

  List<E> createListNullAware(List<Integer> integerValues) throws AttributeAccessException;

  Nullable<List<E>> createListNullAware(Nullable<? extends List<Integer>> integerValues) throws AttributeAccessException;
}
