/*
 * Builds a short-prefix toString for protocol containers from two abstract hooks: first the
 * container's own identity, then its attributes. Subclasses add each attribute through the static
 * toStringAttribute helper. That helper labels the value with its hex id and name, and renders
 * nulls, byte arrays, Nullable wrappers and lists recursively.
 */
package com.elririo.bp4javadevs;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Common interface for all protocol data container.
 * <p>
 * A protocol data container contains various attributes.
 */
public abstract class ProtocolContainer implements IProtocolContainer
{
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
    // The container part is appended first so identifying data such as a message id comes before
    // the attributes.
    toStringContainer(sb);
    toStringAttributes(sb);
    return sb.toString();
  }


  // Helper, that might be used be the upper classes.

  protected static void toStringAttribute(ToStringBuilder sb, int attrId, String name, Object obj)
  {
    // For example, attrId 10 and name "speed" give the label "attr-0x0A-speed".
    String s = String.format("attr-0x%02X-%s", attrId, name);
    String content = toStringAttribute(obj);
    sb.append(s, content);
  }


  private static String toStringAttribute(Object obj)
  {
    if(obj == null)
    {
      return "null";
    }
    else if(obj instanceof byte[])
    {
      return StringUtil.byteArrayToHexString((byte[])obj);
    }
    else if(obj instanceof Nullable<?>)
    {
      // Recursion lets wrapped byte arrays or lists get the same rendering as bare ones.
      return "Nullable<" + toStringAttribute(((Nullable<?>)obj).getValue()) + ">";
    }
    else if(obj instanceof List<?>)
    {
      List<String> strings = Lists.newArrayListWithCapacity(((List<?>)obj).size());
      for(Object single : (List<?>)obj)
      {
        // Each element is rendered recursively, so a list of byte arrays becomes a bracketed,
        // comma-separated list of hex strings.
        strings.add(toStringAttribute(single));
      }
      return "[" + Joiner.on(",").join(strings) + "]";
    }
    else
    {
      return obj.toString();
    }
  }


  /**
   * Include additional values describing this message.
   *
   * @param toStringBuilder
   */
  protected abstract void toStringAttributes(ToStringBuilder toStringBuilder);


  protected abstract void toStringContainer(ToStringBuilder toStringBuilder);
}
