package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Codec of a set of protocol enum constants: a bit mask (bit n set = the constant with value n is in the set),
 * stored as a compressed boolean array ({@link CompressedBoolArrayCodec}).
 */
public class EnumSetCompoundHelper {

  public static <E extends Enum<E> & IProtocolEnum> byte[] encode(Set<E> values) {
    int size = 0;
    for (E value : values) {
      size = Math.max(size, value.getValue() + 1);
    }
    List<Boolean> bits = new ArrayList<Boolean>(Collections.nCopies(size, Boolean.FALSE));
    for (E value : values) {
      bits.set(value.getValue(), Boolean.TRUE);
    }
    return CompressedBoolArrayCodec.encode(bits);
  }

  public static <E extends Enum<E> & IProtocolEnum> Set<E> decode(byte[] encoded, IProtocolEnumFactory<E> factory)
      throws AttributeAccessException {
    Set<E> result = EnumSet.noneOf(factory.getEnumClass());
    List<Boolean> bits = CompressedBoolArrayCodec.decode(encoded);
    for (int i = 0; i < bits.size(); i++) {
      if (bits.get(i)) {
        result.add(factory.create(i));
      }
    }
    return result;
  }
}
