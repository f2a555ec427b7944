package mod.azure.azurelib.util;

import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Keeps a persistent item id as two longs in the tag it is handed, under the keys that
 * AzItemIdentity reads from the stack's top-level tag.
 */
public final class AzItemIds {

  private static final String MOST_KEY = "az_idMost";
  private static final String LEAST_KEY = "az_idLeast";

  /**
   * Static helpers only; never instantiated.
   */
  private AzItemIds() {
  }

  /** True when the tag holds both halves of an id. */
  public static boolean has(NBTTagCompound tag) {
    return tag.hasKey(MOST_KEY) && tag.hasKey(LEAST_KEY);
  }

  /** The id held in the tag. */
  public static UUID get(NBTTagCompound tag) {
    return new UUID(tag.getLong(MOST_KEY), tag.getLong(LEAST_KEY));
  }

  /** Writes the id into the tag, replacing any id it held. */
  public static void set(NBTTagCompound tag, UUID id) {
    tag.setLong(MOST_KEY, id.getMostSignificantBits());
    tag.setLong(LEAST_KEY, id.getLeastSignificantBits());
  }
}
