package com.elririo.bp4javadevs;

/**
 * Wrapper for an attribute that may be present with a null value.
 * <p>
 * A Java {@code null} instead of a Nullable means the attribute is absent; a Nullable holding {@code null} means the
 * attribute is present and null.
 */
public final class Nullable<T> {

  private final T value;

  public Nullable(T value) {
    this.value = value;
  }

  /** A present null value. */
  public static <T> Nullable<T> create() {
    return new Nullable<T>(null);
  }

  public static <T> Nullable<T> create(T value) {
    return new Nullable<T>(value);
  }

  public boolean isNull() {
    return value == null;
  }

  public T getValue() {
    return value;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Nullable)) {
      return false;
    }
    Object other = ((Nullable<?>) obj).value;
    return value == null ? other == null : value.equals(other);
  }

  @Override
  public int hashCode() {
    return value == null ? 0 : value.hashCode();
  }

  @Override
  public String toString() {
    return "Nullable<" + value + ">";
  }
}
