package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

/**
 * Creates a struct from its encoded compound.
 */
public interface IProtocolStructFactory<S extends IProtocolStruct> {

  S create(CompoundAttribute compoundAttribute) throws AttributeAccessException;
}
