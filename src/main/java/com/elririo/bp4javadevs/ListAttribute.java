/*
 * Stores values in an ordered list, so each value's index is its position among the put calls.
 * Typed getters read them back by index. Each value type has a Required getter, which throws
 * AttributeAccessException when the slot is missing, null or of the wrong type. It also has an
 * Optional getter, which returns null in all of those cases without telling them apart. GeoPos,
 * timestamp, enum and struct values are converted on the way in and out, as compounds or integers,
 * through helper classes. The context string only labels exception messages.
 */
package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * List attribute. 
 * <p>
 * Holds various attributes in a list.
 */
public class ListAttribute
{
	/**
	 * Holds nulls as well as values; getValues hands out this same list, so changes a caller makes
	 * to it change this attribute.
	 */
	private final ArrayList<Object> data = new ArrayList<Object>();

	/**
	 * Prefixed with "/" in every exception message so a failing index can be traced to its place
	 * in a nested structure.
	 */
	private String context;

	public ListAttribute()
	{
		super();
		this.context = "";
	}

	public ListAttribute(String context)
	{
		super();
		this.context = context;
	}

	public void setContext(String context)
	{
		this.context = context;
	}
	
	public List<Object> getValues()
	{
		return data;
	}

	public void putNull()
	{
		putInternal(null);
	}

	public void putInteger(int val)
	{
		// Autoboxed to Integer, so the integer getters find it by their instanceof Integer check.
		putInternal(val);
	}

	// Null aware (ATTENTION): if val is null, an empty value is added to the list !
	public void putInteger(Integer val)
	{
		putInternal(val);
	}

	public void putLong(long val)
	{
		putInternal(val);
	}

	public void putLong(Long val)
	{
		putInternal(val);
	}

	public void putBoolean(boolean val)
	{
		putInternal(val);
	}

	// Null aware (ATTENTION): if val is null, an empty value is added to the list !
	public void putBoolean(Boolean val)
	{
		putInternal(val);
	}

	public void putString(String val)
	{
		putInternal(val);
	}

	public void putBytes(byte[] val)
	{
		putInternal(val);
	}

	public void putCompound(CompoundAttribute val)
	{
		putInternal(val);
	}

	public void putList(ListAttribute val)
	{
		putInternal(val);
	}

	public void putGeoPos(GeoPos val)
	{
		// A GeoPos is stored as a compound, not as a GeoPos, so it must be read back through
		// getGeoPosRequired or getGeoPosOptional, which decode the compound.
		putCompound(GeoPosCompoundHelper.encode(val));
	}

	public void putTimestamp(Timestamp val)
	{
		if(val == null)
		{
			putInternal(null);
		}
		else
		{
			// The timestamp is stored as a plain integer, so getIntegerRequired on this index also
			// works, and getTimestamp* converts it back.
			putInteger(ProtocolHelper.getTimestamp(val));
		}
	}

	public Integer getIntegerRequired(int i) throws AttributeAccessException
	{
		Object o = getRequired(i);
		if(o instanceof Integer)
		{
			return (Integer)o;
		}
		else if(o instanceof Long)
		{
			// A Long is narrowed by a cast, so only its low 32 bits survive: 4294967297L yields 1,
			// not an exception.
			long l = (Long)o;
			return (int)l;
		}
		throw new AttributeAccessException("/" + context + " idx=" + i + ": value not an Integer");
	}

	public Integer getIntegerOptional(int i)
	{
		Object o = getOptional(i);
		if(o instanceof Integer)
		{
			return (Integer)o;
		}
		else if(o instanceof Long)
		{
			long l = (Long)o;
			return (int)l;
		}
		// Reached for an out-of-range index, a null entry and any value that is neither Integer
		// nor Long alike.
		return null;
	}

	public Long getLongRequired(int i) throws AttributeAccessException
	{
		Object o = getRequired(i);
		if(o instanceof Long)
		{
			return (Long)o;
		}
		else if(o instanceof Integer)
		{
			// An Integer is widened, so values stored through putInteger can be read as Long
			// without loss.
			long l = (Integer)o;
			return l;
		}
		throw new AttributeAccessException("/" + context + " idx=" + i + ": value not an Long");
	}

	public Long getLongOptional(int i)
	{
		Object o = getOptional(i);
		if(o instanceof Long)
		{
			return (Long)o;
		}
		else if(o instanceof Integer)
		{
			long l = (Integer)o;
			return l;
		}
		return null;
	}

	public String getStringRequired(int i) throws AttributeAccessException
	{
		Object o = getRequired(i);
		if(o instanceof String)
		{
			return (String)o;
		}
		throw new AttributeAccessException("/" + context + " idx=" + i + ": value not a String");
	}

	public String getStringOptional(int i)
	{
		Object o = getOptional(i);
		if(o instanceof String)
		{
			return (String)o;
		}
		return null;
	}


	public Boolean getBooleanRequired(int i) throws AttributeAccessException
	{
		Object o = getRequired(i);
		if(o instanceof Boolean)
		{
			return (Boolean)o;
		}
		throw new AttributeAccessException("/" + context + " idx=" + i + ": value not a Boolean");
	}


	public Boolean getBooleanOptional(int i)
	{
		Object o = getOptional(i);
		if(o instanceof Boolean)
		{
			return (Boolean)o;
		}
		return null;
	}


	public byte[] getBytesRequired(int i) throws AttributeAccessException
	{
		Object o = getRequired(i);
		if(o instanceof byte[])
		{
			return (byte[])o;
		}
		throw new AttributeAccessException("/" + context + " idx=" + i + ": value not a byte[]");
	}


	public byte[] getBytesOptional(int i)
	{
		Object o = getOptional(i);
		if(o instanceof byte[])
		{
			return (byte[])o;
		}
		return null;
	}


	public CompoundAttribute getCompoundRequired(int i) throws AttributeAccessException
	{
		Object o = getRequired(i);
		if(o instanceof CompoundAttribute)
		{
			return (CompoundAttribute)o;
		}
		throw new AttributeAccessException("/" + context + " idx=" + i + ": value not a compound");
	}

	public CompoundAttribute getCompoundOptional(int i)
	{
		Object o = getOptional(i);
		if(o instanceof CompoundAttribute)
		{
			return (CompoundAttribute)o;
		}
		return null;
	}

	public <S extends IProtocolStruct> S getStructRequired(int i, IProtocolStructFactory<S> structFactory)
			throws AttributeAccessException
	{
		CompoundAttribute attr = getCompoundRequired(i);
		return structFactory.create(attr);
	}


	public <S extends IProtocolStruct> S getStructOptional(int i, IProtocolStructFactory<S> structFactory)
			throws AttributeAccessException
	{
		// When the slot is missing, null or not a compound, attr is null and is still passed to
		// the factory, so the factory decides what an absent struct becomes.
		CompoundAttribute attr = getCompoundOptional(i);
		return structFactory.create(attr);
	}


	public ListAttribute getListRequired(int i) throws AttributeAccessException
	{
		Object o = getRequired(i);
		if(o instanceof ListAttribute)
		{
			return (ListAttribute)o;
		}
		throw new AttributeAccessException("/" + context + " idx=" + i + ": value not a List");
	}


	public ListAttribute getListOptional(int i)
	{
		Object o = getOptional(i);
		if(o instanceof ListAttribute)
		{
			return (ListAttribute)o;
		}
		return null;
	}


	public GeoPos getGeoPosRequired(int i) throws AttributeAccessException
	{
		Object o = getRequired(i);
		if(o instanceof CompoundAttribute)
		{
			return GeoPosCompoundHelper.decode((CompoundAttribute)o);
		}
		throw new AttributeAccessException("/" + context + " idx:" + i + " : value not a Compound");
	}

	public GeoPos getGeoPosOptional(int i)
	{
		Object o = getOptional(i);

		if(o instanceof CompoundAttribute)
		{
			try
			{
				// A compound that fails to decode is treated like an absent value and yields null
				// instead of an exception.
				return GeoPosCompoundHelper.decode((CompoundAttribute)o);
			}
			catch(AttributeAccessException e)
			{
				return null;
			}
		}
		return null;
	}

	public Timestamp getTimestampRequired(int i) throws AttributeAccessException
	{
		return ProtocolHelper.getTimestamp(getIntegerRequired(i));
	}

	public Timestamp getTimestampOptional(int i)
	{
		// A missing or non-integer slot passes null to ProtocolHelper.getTimestamp.
		return ProtocolHelper.getTimestamp(getIntegerOptional(i));
	}

	public <E extends Enum<E> & IProtocolEnum> E getEnumRequired(int i, IProtocolEnumFactory<E> factory)
			throws AttributeAccessException
	{
		return factory.create(getIntegerRequired(i));
	}


	public <E extends Enum<E> & IProtocolEnum> E getEnumOptional(int i, IProtocolEnumFactory<E> factory)
			throws AttributeAccessException
	{
		// A missing value passes null to the factory, so the factory decides whether that gives
		// null, a fallback or an exception.
		return factory.create(getIntegerOptional(i));
	}

	public byte[] getMessageRequired(int i) throws AttributeAccessException
	{
		// Embedded messages are stored as raw byte arrays, so these methods only delegate to the
		// byte getters.
		return getBytesRequired(i);
	}

	public byte[] getMessageOptional(int i) throws AttributeAccessException
	{
		return getBytesOptional(i);
	}

	// Interna

	protected void putInternal(Object value)
	{
		data.add(value);
	}

	/**
	 * Keeps two failures apart, an index outside 0..size-1 and a stored null, so the exception
	 * message says which one happened.
	 */
	protected Object getRequired(int i) throws AttributeAccessException
	{
		Object o = null;
		if((i >= 0) && (i < data.size()))
		{
			o = data.get(i); // might be null
		}
		else
		{
			throw new AttributeAccessException("/" + context + " idx=" + i + ": out of bound");
		}
		if(o == null)
		{
			throw new AttributeAccessException("/" + context + " idx=" + i + ": value is null");
		}
		return o;
	}

	protected Object getOptional(int i)
	{
		if((i >= 0) && (i < data.size()))
		{
			return data.get(i); // might be null
		}
		return null;
	}

	public int size()
	{
		return data.size();
	}

	@Override
	public String toString()
	{
		ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		for(Object o : data)
		{
			if(o instanceof byte[])
			{
				// Byte arrays are rendered as hex, because appending the array itself would show
				// only its identity, not its content.
				sb.append(StringUtil.byteArrayToHexString((byte[])o));
			}
			else
			{
				sb.append(o);
			}
		}
		return sb.toString();
	}
}
