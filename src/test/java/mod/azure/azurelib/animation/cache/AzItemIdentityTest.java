/*
 * Pins AzItemIdentity's contract on plain stacks. Reads create no tag, and only enrolled,
 * non-empty stacks get an id. resolve gives a stable per-stack key until an id is stored, then
 * uses that id. clear removes only the id keys, and differsOnlyByIdentity ignores only those keys.
 * ENROLLED is registered once for every test, and PLAIN never is.
 */
package mod.azure.azurelib.animation.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

public class AzItemIdentityTest {

  private static final Item ENROLLED = new Item();
  private static final Item PLAIN = new Item();

  static {
    // The static initializer runs before any test, and the registry has no removal, so ENROLLED
    // stays enrolled throughout.
    AzIdentityRegistry.register(ENROLLED);
  }

  private static ItemStack stack(Item item) {
    return new ItemStack(item, 1, 0);
  }

  @Test
  public void readsWithoutWriting() {
    ItemStack stack = stack(ENROLLED);
    assertFalse(AzItemIdentity.hasPersistentId(stack));
    assertNull(AzItemIdentity.peek(stack));
    // A null tag shows that neither read created one.
    assertNull(stack.getTagCompound());

    UUID id = AzItemIdentity.getOrCreate(stack);
    assertTrue(AzItemIdentity.hasPersistentId(stack));
    assertEquals(id, AzItemIdentity.peek(stack));
  }

  @Test
  public void getOrCreateMintsOnlyForEnrolledItems() {
    ItemStack stack = stack(ENROLLED);
    UUID id = AzItemIdentity.getOrCreate(stack);
    // The id is stored as two longs under the keys that AzItemIds uses.
    assertEquals(id.getMostSignificantBits(), stack.getTagCompound().getLong("az_idMost"));
    assertEquals(id.getLeastSignificantBits(), stack.getTagCompound().getLong("az_idLeast"));
    assertEquals(id, AzItemIdentity.getOrCreate(stack));

    ItemStack plain = stack(PLAIN);
    // A zero-size stack is refused despite its enrolled item, and refused stacks gain no tag.
    ItemStack empty = new ItemStack(ENROLLED, 0, 0);
    assertNull(AzItemIdentity.getOrCreate(plain));
    assertNull(AzItemIdentity.getOrCreate(empty));
    assertNull(AzItemIdentity.getOrCreate(null));
    assertNull(plain.getTagCompound());
    assertNull(empty.getTagCompound());
  }

  @Test
  public void resolveGivesStableKeysAndPrefersThePersistentId() {
    UUID nil = new UUID(0L, 0L);
    assertEquals(nil, AzItemIdentity.resolve(null));
    assertEquals(nil, AzItemIdentity.resolve(new ItemStack(ENROLLED, 0, 0)));

    ItemStack stack = stack(ENROLLED);
    // Without a stored id, resolve repeats the same key for this stack instance, differs for
    // another stack, and writes nothing.
    UUID ephemeral = AzItemIdentity.resolve(stack);
    assertEquals(ephemeral, AzItemIdentity.resolve(stack));
    assertNull(stack.getTagCompound());
    assertNotEquals(ephemeral, AzItemIdentity.resolve(stack(ENROLLED)));

    UUID id = AzItemIdentity.getOrCreate(stack);
    assertEquals(id, AzItemIdentity.resolve(stack));
    assertEquals(id, AzItemIdentity.resolve(stack));
  }

  @Test
  public void resolveFollowsAnIdChangedInTheTag() {
    ItemStack stack = stack(ENROLLED);
    AzItemIdentity.getOrCreate(stack);
    // Resolving before the tag is edited shows that resolve rereads the tag instead of reusing an
    // earlier answer.
    AzItemIdentity.resolve(stack);
    stack.getTagCompound().setLong("az_idMost", 5L);
    stack.getTagCompound().setLong("az_idLeast", 9L);
    assertEquals(new UUID(5L, 9L), AzItemIdentity.resolve(stack));
  }

  @Test
  public void clearDropsTheIdAndAnEmptyTag() {
    ItemStack stack = stack(ENROLLED);
    UUID id = AzItemIdentity.getOrCreate(stack);
    AzItemIdentity.resolve(stack);
    AzItemIdentity.clear(stack);
    assertNull(AzItemIdentity.peek(stack));
    // With only the id keys present, clear also removes the emptied tag.
    assertNull(stack.getTagCompound());
    assertNotEquals(id, AzItemIdentity.resolve(stack));

    ItemStack tagged = stack(ENROLLED);
    AzItemIdentity.getOrCreate(tagged);
    tagged.getTagCompound().setLong("charge", 3L);
    AzItemIdentity.clear(tagged);
    assertNull(AzItemIdentity.peek(tagged));
    assertEquals(3L, tagged.getTagCompound().getLong("charge"));
  }

  @Test
  public void differsOnlyByIdentityIgnoresOnlyTheId() {
    ItemStack a = stack(ENROLLED);
    ItemStack b = stack(ENROLLED);
    AzItemIdentity.getOrCreate(a);
    AzItemIdentity.getOrCreate(b);
    assertTrue(AzItemIdentity.differsOnlyByIdentity(a, b));

    b.setTagCompound(a.getTagCompound().copy());
    // Identical tags, id included, give false because the stacks do not differ at all.
    assertFalse(AzItemIdentity.differsOnlyByIdentity(a, b));

    b.getTagCompound().setLong("az_idMost", 1L);
    b.getTagCompound().setLong("charge", 3L);
    assertFalse(AzItemIdentity.differsOnlyByIdentity(a, b));

    ItemStack plainA = stack(PLAIN);
    ItemStack plainB = stack(PLAIN);
    plainA.setTagCompound(a.getTagCompound().copy());
    // An unenrolled pair where only one stack carries id keys gives false.
    assertFalse(AzItemIdentity.differsOnlyByIdentity(plainA, plainB));
  }
}
