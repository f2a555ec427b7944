/*
 * Gives each held item stack a UUID for animation caching, in two forms. A persistent id lives in
 * the stack's NBT and is written only by getOrCreate, and only for items enrolled in
 * AzIdentityRegistry. When no persistent id exists, resolve hands out an ephemeral id from the
 * shared RESOLVED map, so the same stack keeps the same key across calls without its NBT being
 * touched. getOrCreate and clear drop the map entry for the stack whenever its persistent state
 * changes.
 */
package mod.azure.azurelib.animation.cache;

import com.google.common.collect.MapMaker;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import mod.azure.azurelib.util.AzItemIds;
import mod.azure.azurelib.util.AzureLibUtil;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Identity for a held item. Two handles, because two jobs.
 *
 * <ul>
 *   <li>{@link #peek(ItemStack)} / {@link #getOrCreate(ItemStack)} — the *persistent* id, or null.
 *       {@code peek} never writes. {@code getOrCreate} writes only on a registered item.</li>
 *   <li>{@link #resolve(ItemStack)} — a stable id for animation caching, whether or not one was
 *       ever persisted. When a persistent id exists it is the key. Otherwise it is an *ephemeral*
 *       id: stable for the lifetime of this stack (weak-keyed), never written to NBT.</li>
 * </ul>
 *
 * <p>Keeping those two distinct lets callers *see* identity without *minting* it, because minting
 * writes to the stack's NBT.
 */
public final class AzItemIdentity {

  /**
   * NBT keys for the two halves of the persistent UUID, read directly from the stack's top-level
   * tag by resolve, clear and withoutIdentity.
   */
  private static final String MOST_KEY = "az_idMost";
  private static final String LEAST_KEY = "az_idLeast";

  /** Stable, distinguishable id for the empty slot / no item. */
  private static final UUID EMPTY_STACK_ID = new UUID(0L, 0L);

  /**
   * Ids handed out by {@link #resolve}, keyed by stack. Weak keys: when the stack is gone the entry
   * goes with it. The stored id is dropped as soon as a persistent id is created for that stack, so
   * NBT becomes canonical.
   */
  private static final ConcurrentMap<ItemStack, Resolved> RESOLVED = new MapMaker()
      .weakKeys()
      .makeMap();

  /**
   * Static helpers only; never instantiated.
   */
  private AzItemIdentity() {
  }

  /**
   * Read-only check that the stack's NBT holds a persistent id. Never creates or modifies the tag.
   */
  public static boolean hasPersistentId(@Nullable ItemStack stack) {
    // Null and empty stacks never report an id, so the callers below can rely on a non-null stack
    // and tag once this returns true.
    if (stack == null || AzureLibUtil.isEmpty(stack))
      return false;
    NBTTagCompound tag = stack.getTagCompound();
    return tag != null && AzItemIds.has(tag);
  }

  /**
   * Side-effect-free read of the persistent id, or {@code null} if none exists. Does not create a
   * tag or register the stack.
   */
  @Nullable
  public static UUID peek(@Nullable ItemStack stack) {
    return hasPersistentId(stack) ? AzItemIds.get(stack.getTagCompound()) : null;
  }

  /**
   * Returns the persistent id, minting and writing one if this is a registered item that does not
   * yet have one. Returns {@code null} for stacks that are empty or whose item has no registered
   * identity.
   *
   * <p>Minting writes to the stack's NBT; callers that must not change the stack should use
   * {@link #peek} or {@link #resolve} instead, which do not write.
   */
  @Nullable
  public static UUID getOrCreate(@Nullable ItemStack stack) {
    UUID existing = peek(stack);
    if (existing != null)
      return existing;

    // Only mint for items a module deliberately enrolled; all other stacks stay untouched.
    if (stack == null || AzureLibUtil.isEmpty(stack)
        || !AzIdentityRegistry.hasIdentity(stack.getItem()))
      return null;

    // randomUUID gives a random version-4 id, so two minted stacks practically never share a key.
    UUID id = UUID.randomUUID();
    AzItemIds.set(AzureLibUtil.getOrCreateTag(stack), id);
    RESOLVED.remove(stack); // persistent now, so stop carrying an ephemeral id
    return id;
  }

  /**
   * A stable id for animation caching. Prefers the persistent id; otherwise an ephemeral id that is
   * reused for as long as the stack is alive. Never writes to the stack; returns a fixed id for null
   * or empty stacks.
   */
  public static UUID resolve(@Nullable ItemStack stack) {
    if (stack == null || AzureLibUtil.isEmpty(stack))
      return EMPTY_STACK_ID;

    NBTTagCompound tag = stack.getTagCompound();
    // Guava weak keys compare by identity, so two equal but separate stack instances get separate
    // entries and separate ephemeral ids.
    Resolved cached = RESOLVED.get(stack);

    if (tag != null && AzItemIds.has(tag)) {
      long most = tag.getLong(MOST_KEY);
      long least = tag.getLong(LEAST_KEY);
      // A cached persistent entry is reused only if its bits still equal the NBT; a changed id in
      // the tag falls through and replaces the entry.
      if (cached != null && cached.persistent && cached.matches(most, least))
        return cached.id;

      // Example: if the tag holds most 5 and least 9, the id is new UUID(5, 9), and it is cached
      // so the next call returns the same object.
      UUID id = new UUID(most, least);
      RESOLVED.put(stack, new Resolved(id, true));
      return id;
    }

    // No persistent id. Reuse a previous ephemeral one so the cache key is stable across ticks.
    if (cached != null && !cached.persistent)
      return cached.id;

    // The random longs are not written anywhere, so the id lives only as long as the map entry for
    // this stack.
    UUID ephemeral = new UUID(ThreadLocalRandom.current().nextLong(), ThreadLocalRandom.current().nextLong());
    Resolved fresh = new Resolved(ephemeral, false);
    if (cached == null) {
      Resolved raced = RESOLVED.putIfAbsent(stack, fresh);
      // If another thread stored an ephemeral id first, its id wins. If it stored a persistent
      // one, this call returns its own fresh id without storing it.
      return raced != null && !raced.persistent ? raced.id : fresh.id;
    }
    // The cached entry was persistent but the NBT no longer holds an id. Replace it with a fresh
    // ephemeral one.
    RESOLVED.put(stack, fresh);
    return fresh.id;
  }

  /** Drops the persistent id, removing the tag entirely if nothing else is left in it. */
  public static void clear(@Nullable ItemStack stack) {
    if (!hasPersistentId(stack))
      return;
    // Cannot be null here, because hasPersistentId has already seen a tag.
    NBTTagCompound tag = stack.getTagCompound();
    tag.removeTag(MOST_KEY);
    tag.removeTag(LEAST_KEY);
    // A tag left empty is removed, so the stack looks the same as one that was never tagged.
    if (tag.getKeySet().isEmpty())
      stack.setTagCompound(null);
    RESOLVED.remove(stack);
  }

  /**
   * True when two stacks of a registered item are identical everywhere except their persistent
   * identity. Same item, damage and size are required; fully equal tags return false.
   */
  public static boolean differsOnlyByIdentity(@Nullable ItemStack a, @Nullable ItemStack b) {
    if (a == null || b == null || AzureLibUtil.isEmpty(a) || AzureLibUtil.isEmpty(b))
      return false;
    if (a.getItem() != b.getItem()
        || a.getCurrentDurability() != b.getCurrentDurability()
        || a.stackSize != b.stackSize
        || !AzIdentityRegistry.hasIdentity(a.getItem()))
      return false;

    NBTTagCompound ta = a.getTagCompound();
    NBTTagCompound tb = b.getTagCompound();
    if (Objects.equals(ta, tb))
      return false; // fully equal: not an identity difference
    // Example: a has only the two id keys and b has no tag; both sides strip to null, so the
    // result is true.
    return Objects.equals(withoutIdentity(ta), withoutIdentity(tb));
  }

  @Nullable
  private static NBTTagCompound withoutIdentity(@Nullable NBTTagCompound tag) {
    if (tag == null)
      return null;
    // Works on a copy so the caller's stack keeps its id.
    NBTTagCompound copy = tag.copy();
    copy.removeTag(MOST_KEY);
    copy.removeTag(LEAST_KEY);
    // An empty remainder becomes null, so a tag holding only the id compares equal to a stack with
    // no tag.
    return copy.getKeySet().isEmpty() ? null : copy;
  }

  /**
   * Map value pairing an id with where it came from, so resolve can tell an NBT-backed entry from
   * an ephemeral one.
   */
  private static final class Resolved {

    private final UUID id;
    /** True when {@link #id} was read from NBT. False for an ephemeral id. */
    private final boolean persistent;

    private Resolved(UUID id, boolean persistent) {
      this.id = id;
      this.persistent = persistent;
    }

    /**
     * Compares the raw halves, so checking against NBT does not build a new UUID.
     */
    private boolean matches(long most, long least) {
      return id.getMostSignificantBits() == most
          && id.getLeastSignificantBits() == least;
    }
  }
}
