/*
 * Uses reflection to fill each message's public fields with values at the upper end of their
 * ranges, then checks that encoding and then ProtocolHelper.decodeMessage give back the same
 * class, the same text and the same bytes. Range limits come from static constants on the owning
 * class, found by the prefixes NUMBERRANGE_, LISTLENGTHRANGE_ and ELEMENTLENGTHRANGE_ plus the
 * upper-cased field name. The other tests take a valid filled message and change one thing, either
 * on the object or on the CompoundAttribute from encode(false), and expect a
 * MessageSyntaxException or the enum fallback. fill resets a message between changes.
 */
package com.elririo.bp4javadevs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elririo.bp4javadevs.exception.MessageException;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.exception.NoSuchMessageException;
import com.elririo.bp4javadevs.protocols.robin.kaki.MessageRegistryRobinKaki;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiDeviceInfoResponse;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiProfileStreamStartRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiFragmentStatus;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiHistogramIndicatorType;
import com.elririo.bp4javadevs.protocols.robin.kiwi.FeatureNamesRobinKiwi;
import com.elririo.bp4javadevs.protocols.robin.kiwi.MessageRegistryRobinKiwi;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFeaturesAnnounce;
import com.elririo.bp4javadevs.range.ArrayLengthRange;
import com.elririo.bp4javadevs.range.IntegralNumberRange;
import com.elririo.bp4javadevs.range.ListLengthRange;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Every Kaki and Kiwi message, filled up to its range limits, survives encodeBytes() and ProtocolHelper.decodeMessage;
 * plus the rules the codec rests on (required and null attributes, enums, ranges, unknown ids).
 */
public class ProtocolRoundTripTest {

  @Test
  public void everyRegisteredMessageRoundTrips() throws Exception {
    // The registries are found by protocol id: 0x1B for Kaki and 0x19 for Kiwi.
    assertSame(MessageRegistryRobinKaki.INSTANCE, ProtocolRegistry.getRegistry((short) 0x1B));
    assertSame(MessageRegistryRobinKiwi.INSTANCE, ProtocolRegistry.getRegistry((short) 0x19));
    int count = 0;
    for (IMessageRegistry registry : Arrays.<IMessageRegistry>asList(MessageRegistryRobinKaki.INSTANCE,
        MessageRegistryRobinKiwi.INSTANCE)) {
      for (short id : registry == MessageRegistryRobinKaki.INSTANCE ? MessageRegistryRobinKaki.MESSAGE_CODES
          : MessageRegistryRobinKiwi.MESSAGE_CODES) {
        IProtocolBlock block = registry.getMessage(id);
        assertEquals(id, block.getMessageId());
        // Message ids must map both ways, from id to block and from class back to id.
        assertEquals(id, registry.getMessageId(block.getClass()));
        fill(block);
        byte[] bytes = block.encodeBytes();
        IProtocolBlock decoded = ProtocolHelper.decodeMessage(bytes);
        assertSame(block.getClass(), decoded.getClass());
        assertEquals(block.toString(), decoded.toString());
        // Encoding the decoded message again must give exactly the original bytes.
        assertArrayEquals(block.getClass().getSimpleName(), bytes, decoded.encodeBytes());
        count++;
      }
    }
    // 47 is the combined number of MESSAGE_CODES in both registries, so adding or removing a
    // message changes it.
    assertEquals(47, count);
  }

  @Test
  public void optionalAttributesStayAbsentAndNullsAreRefused() throws Exception {
    ProtocolBlockRobinKakiDeviceInfoResponse msg = new ProtocolBlockRobinKakiDeviceInfoResponse();
    fill(msg);
    msg.refid = null;
    msg.vin = null;
    // Optional attributes set to null are left out when encoding and decode as null, while set
    // values such as muid survive.
    ProtocolBlockRobinKakiDeviceInfoResponse decoded = (ProtocolBlockRobinKakiDeviceInfoResponse) ProtocolHelper
        .decodeMessage(msg.encodeBytes());
    assertNull(decoded.refid);
    assertNull(decoded.vin);
    assertEquals(msg.muid, decoded.muid);

    // a required attribute must be set to encode
    msg.muid = null;
    expectSyntaxError(msg);

    // a present null is refused where the message forbids it, an absent required attribute too
    fill(msg);
    // Each change starts from a fresh encode(false), so only one attribute differs from a valid
    // message.
    CompoundAttribute compound = msg.encode(false);
    compound.putNull(4);
    expectDecodeError(compound);
    compound = msg.encode(false);
    compound.getValues().remove((short) 7);
    expectDecodeError(compound);
  }

  @Test
  public void enumsSetsAndListsKeepTheirValues() throws Exception {
    ProtocolBlockRobinKakiProfileStreamStartRequest request = new ProtocolBlockRobinKakiProfileStreamStartRequest();
    fill(request);
    request.histograms = EnumSet.of(ProtocolEnumRobinKakiHistogramIndicatorType.MILEAGE_BY_SPEED,
        ProtocolEnumRobinKakiHistogramIndicatorType.ENGINE_LOAD);
    // A null set stays null after the round trip instead of becoming empty.
    request.scalars = null;
    ProtocolBlockRobinKakiProfileStreamStartRequest decoded = (ProtocolBlockRobinKakiProfileStreamStartRequest) ProtocolHelper
        .decodeMessage(request.encodeBytes());
    assertEquals(request.histograms, decoded.histograms);
    assertNull(decoded.scalars);

    // an unknown wire value of an enum maps to its fallback
    ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus status = new ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus();
    fill(status);
    CompoundAttribute compound = status.encode(false);
    // 77 stands for an enum value that does not exist on the wire; the other attributes stay valid
    // from fill.
    compound.putInteger(4, 77);
    ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus read = new ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus();
    read.decode(compound);
    assertEquals(ProtocolEnumRobinKakiFragmentStatus.UNMAPPABLE, read.fragmentStatus);

    // the announced features are the feature ids, in a list
    ProtocolBlockRobinKiwiFeaturesAnnounce announce = new ProtocolBlockRobinKiwiFeaturesAnnounce();
    announce.staticFeatures = new ArrayList<Long>();
    // Every feature id from FeatureNamesRobinKiwi.ALL, widened to Long.
    for (Integer id : FeatureNamesRobinKiwi.ALL.values()) {
      announce.staticFeatures.add(id.longValue());
    }
    announce.dynamicFeatures = new ArrayList<Long>();
    ProtocolBlockRobinKiwiFeaturesAnnounce announced = (ProtocolBlockRobinKiwiFeaturesAnnounce) ProtocolHelper
        .decodeMessage(announce.encodeBytes());
    assertEquals(announce.staticFeatures, announced.staticFeatures);
    // An empty list is still sent and decodes as empty, not as null.
    assertTrue(announced.dynamicFeatures.isEmpty());
  }

  @Test
  public void valuesOutsideTheirRangesAreRefused() throws Exception {
    ProtocolBlockRobinKakiDeviceInfoResponse msg = new ProtocolBlockRobinKakiDeviceInfoResponse();
    fill(msg);
    // Each case refills the message first, so only one value is out of range: a 5-byte address, a
    // hardware version of 256, and an 11-character muid.
    msg.btAddressDongle = new byte[5];
    expectSyntaxError(msg);
    fill(msg);
    msg.dongleVersionInfo.hardwareVersion = 256;
    expectSyntaxError(msg);
    fill(msg);
    msg.muid = "12345678901";
    expectSyntaxError(msg);
  }

  @Test
  public void unknownIdsAreRefused() throws Exception {
    try {
      // 0x1B is the Kaki protocol, but message 0x7F is not registered in it.
      ProtocolHelper.decodeMessage(new byte[] { 0x1B, 0x7F });
      fail();
    } catch (NoSuchMessageException expected) {
    }
    try {
      // An unknown protocol id must raise a MessageException other than NoSuchMessageException,
      // which keeps it apart from an unknown message.
      ProtocolHelper.decodeMessage(new byte[] { 0x42, 0x01 });
      fail();
    } catch (NoSuchMessageException e) {
      fail();
    } catch (MessageException expected) {
    }
  }

  // ---- helpers

  private static void expectSyntaxError(IProtocolBlock block) {
    try {
      block.encodeBytes();
      fail("encoded " + block);
    } catch (MessageSyntaxException expected) {
    }
  }

  private static void expectDecodeError(CompoundAttribute compound) {
    try {
      // Decodes through the constructor that takes a CompoundAttribute.
      new ProtocolBlockRobinKakiDeviceInfoResponse(compound);
      fail("decoded " + compound);
    } catch (MessageSyntaxException expected) {
    }
  }

  /** Sets every public attribute to a value at the upper end of its range (lists hold up to 3 elements). */
  static void fill(Object container) throws Exception {
    Class<?> type = container.getClass();
    for (Field field : type.getFields()) {
      // Static fields, which include the range constants, are skipped.
      if (Modifier.isStatic(field.getModifiers())) {
        continue;
      }
      // The upper-cased field name selects the range constants; for example, the field muid looks
      // for ELEMENTLENGTHRANGE_MUID.
      field.set(container, value(type, field.getName().toUpperCase(), field.getGenericType()));
    }
  }

  private static Object value(Class<?> owner, String name, Type type) throws Exception {
    if (type instanceof ParameterizedType) {
      ParameterizedType p = (ParameterizedType) type;
      Type element = p.getActualTypeArguments()[0];
      // A set gets every enum constant except UNMAPPABLE, the fallback for unknown wire values.
      if (p.getRawType() == Set.class) {
        Set set = EnumSet.allOf((Class) element);
        set.remove(Enum.valueOf((Class) element, "UNMAPPABLE"));
        return set;
      }
      Object range = range(owner, "LISTLENGTHRANGE_" + name);
      // The list size is the smaller of 3 and the list's upper bound: a bound of 1 gives one
      // element, and no bound gives 3. Elements reuse the field name, so they get the field's
      // number or length range.
      long size = Math.min(3, range == null ? 3 : ((ListLengthRange) range).getUpperBound());
      List<Object> list = new ArrayList<Object>();
      for (int i = 0; i < size; i++) {
        list.add(value(owner, name, element));
      }
      return list;
    }
    Class<?> c = (Class<?>) type;
    Object numberRange = range(owner, "NUMBERRANGE_" + name);
    Number upper = numberRange == null ? null : ((IntegralNumberRange) numberRange).getUpperBound();
    if (c == Integer.class) {
      // Integers take their range's upper bound, capped at Integer.MAX_VALUE, or 100000 when there
      // is no range. Longs take the bound, or Long.MAX_VALUE.
      return upper == null ? 100000 : (int) Math.min(Integer.MAX_VALUE, upper.longValue());
    } else if (c == Long.class) {
      return upper == null ? Long.MAX_VALUE : upper.longValue();
    } else if (c == Boolean.class) {
      return Boolean.TRUE;
    } else if (c == Timestamp.class) {
      return ProtocolHelper.getTimestamp(500000000);
    } else if (c == String.class || c == byte[].class) {
      Object range = range(owner, "ELEMENTLENGTHRANGE_" + name);
      // With no length range the length is 10. Strings cycle through the letters, so length 3
      // gives "abc", and byte arrays hold i * 7, so 0, 7, 14.
      int length = range == null ? 10 : ((ArrayLengthRange) range).getUpperBound().intValue();
      byte[] bytes = new byte[length];
      for (int i = 0; i < length; i++) {
        bytes[i] = (byte) (c == String.class ? 'a' + i % 26 : i * 7);
      }
      return c == String.class ? new String(bytes, "US-ASCII") : bytes;
    } else if (c.isEnum()) {
      Object[] constants = c.getEnumConstants();
      // Takes the second-to-last constant; with the constants A, B, C it picks B.
      return constants[constants.length - 2];
    } else if (IProtocolStruct.class.isAssignableFrom(c)) {
      Object struct = c.newInstance();
      // Nested structs are filled recursively, with their own class supplying the range constants.
      fill(struct);
      return struct;
    }
    // A field type that none of the branches handle fails the test and names the field.
    throw new AssertionError("no value for " + owner.getSimpleName() + "." + name + " of " + type);
  }

  private static Object range(Class<?> owner, String name) throws IllegalAccessException {
    try {
      // Reads the public static constant; a missing constant returns null, which the callers treat
      // as having no limit.
      return owner.getField(name).get(null);
    } catch (NoSuchFieldException e) {
      return null;
    }
  }
}
