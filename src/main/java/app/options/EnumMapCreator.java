/*
 * Gson instance creator that supplies an empty EnumMap for the given enum class. EnumMap has no
 * no-argument constructor Gson could call, so Gson uses this creator instead.
 */
package app.options;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;
import java.util.EnumMap;

public class EnumMapCreator<K extends Enum<K>, V> implements InstanceCreator {

  public final Class<K> enumClass;

  public EnumMapCreator(Class<K> enumClass) {
    this.enumClass = enumClass;
  }

  @Override
  public Object createInstance(Type type) {
    return new EnumMap(this.enumClass);
  }
}
