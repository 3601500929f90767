/*
 * Maps protocol integer values to constants of one enum class, using a lookup table built once in
 * the constructor. create resolves a single value. Depending on the constructor used, an unknown
 * value either returns the fallback or throws AttributeAccessException. The null-aware and list
 * variants handle null wrappers or lists themselves and pass each value on to create.
 */
package com.elririo.bp4javadevs;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.elririo.bp4javadevs.exception.AttributeAccessException;

import java.util.List;

/**
 * A factory for generating enum values based on a given type.
 * <p>
 * This is the default implementation and uses the given enum class type to lookup the specified enum value.
 * <p>
 */
public class ProtocolEnumFactoryImpl<E extends Enum<E> & IProtocolEnum> implements IProtocolEnumFactory<E>
{
	private final Class<E> enumClass;

	private final ImmutableMap<Integer, E> enumsById;

	/**
	 * Kept apart from fallback so that a fallback of null is still honoured: unknown values then
	 * return null instead of throwing.
	 */
	private final boolean useFallback;

	private final E fallback;

	public ProtocolEnumFactoryImpl(Class<E> enumClass)
	{
		this.enumClass = enumClass;
		// Copied into an immutable map so lookups cannot be changed after construction.
		this.enumsById = ImmutableMap.copyOf(ProtocolHelper.genValueLookupTable(enumClass));
		this.useFallback = false;
		this.fallback = null;
	}


	public ProtocolEnumFactoryImpl(Class<E> enumClass, final E fallback)
	{
		this.enumClass = enumClass;
		this.enumsById = ImmutableMap.copyOf(ProtocolHelper.genValueLookupTable(enumClass));
		this.useFallback = true;
		this.fallback = fallback;
	}


	@Override
	public Class<E> getEnumClass()
	{
		return this.enumClass;
	}


	@Override
	public E create(Integer integerValue) throws AttributeAccessException
	{
		// A null integerValue finds no entry, since ImmutableMap.get returns null for a null key,
		// so it takes the fallback or exception path like any unknown value.
		IProtocolEnum ret = enumsById.get(integerValue);
		if(ret != null)
		{
			return (E)ret;
		}

		if(useFallback)
		{
			return fallback;
		}
		else
		{
			throw new AttributeAccessException("invalid enum value " + integerValue);
		}
	}


	@Override
	public E createNullAware(Integer integerValue) throws AttributeAccessException
	{
		if(integerValue == null)
		{
			return null;
		}

		return create(integerValue);
	}


	@Override
	public Nullable<E> createNullAware(Nullable<Integer> integerValue) throws AttributeAccessException
	{
		// Only a null wrapper returns null. A wrapper holding null yields a wrapper holding null.
		if(integerValue == null)
		{
			return null;
		}
		else
		{
			return Nullable.create(createNullAware(integerValue.getValue()));
		}
	}


	@Override
	public List<E> createListNullAware(List<Integer> integerValues) throws AttributeAccessException
	{
		if(integerValues == null)
		{
			return null;
		}

		// Elements go through create rather than createNullAware, so a null element inside the
		// list is treated as an unknown value.
		List<E> ret = Lists.newArrayListWithExpectedSize(integerValues.size());
		for(Integer i : integerValues)
		{
			ret.add(create(i));
		}

		return ret;
	}


	@Override
	public Nullable<List<E>> createListNullAware(Nullable<? extends List<Integer>> integerValues)
			throws AttributeAccessException
	{
		if(integerValues == null)
		{
			return null;
		}
		else
		{
			// As with the single-value variant, only a null wrapper gives null; a wrapper holding
			// a null list yields a wrapper holding null.
			return Nullable.create(createListNullAware(integerValues.getValue()));
		}
	}
}
