// Stand-in for Minecraft's NBTTagCompound, the host's class, with only the members this library calls.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Named values in a map, equal by content. */
public class NBTTagCompound {

  private final Map<String, Long> values = new HashMap<>();

  /** True when a value is stored under the key. */
  public boolean hasKey(String key) {
    return values.containsKey(key);
  }

  /** The long under the key, or 0 when absent. */
  public long getLong(String key) {
    return values.getOrDefault(key, 0L);
  }

  /** Stores a long under the key. */
  public void setLong(String key, long value) {
    values.put(key, value);
  }

  /** Removes the value under the key. */
  public void removeTag(String key) {
    values.remove(key);
  }

  /** The keys held, as a live view. */
  public Set<String> getKeySet() {
    return values.keySet();
  }

  /** A separate tag with the same values. */
  public NBTTagCompound copy() {
    NBTTagCompound copy = new NBTTagCompound();
    copy.values.putAll(values);
    return copy;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof NBTTagCompound && values.equals(((NBTTagCompound) other).values);
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }
}
