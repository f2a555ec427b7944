package mod.azure.azurelib.animation.cache;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.item.Item;

/**
 * The items whose stacks may be given a persistent id by {@link AzItemIdentity#getOrCreate}.
 */
public final class AzIdentityRegistry {

  // Thread-safe, because modules enrol while other threads may already ask.
  private static final Set<Item> ITEMS = ConcurrentHashMap.newKeySet();

  /**
   * Static helpers only; never instantiated.
   */
  private AzIdentityRegistry() {
  }

  /** Enrols the item, so its stacks may be given a persistent id. */
  public static void register(Item item) {
    ITEMS.add(item);
  }

  /** True when the item was enrolled. */
  public static boolean hasIdentity(Item item) {
    return ITEMS.contains(item);
  }
}
