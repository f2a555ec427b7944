/*
 * Takes one stack of an enrolled item through the identity calls and prints each result. The
 * before and after lines differ only because getOrCreate writes an id into the held stack's tag,
 * so the call order matters. It then compares the stack with a second stack of the same item,
 * tries an item that was never enrolled, and clears the id.
 */
package mod.azure.azurelib.example;

import mod.azure.azurelib.animation.cache.AzIdentityRegistry;
import mod.azure.azurelib.animation.cache.AzItemIdentity;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Plays the calling mod's part: enrols an item, then prints what each identity call returns.
 */
public final class IdentityExample {

  private IdentityExample() {
  }

  /** Runs the example; takes no arguments. */
  public static void main(String[] args) {
    Item sword = new Item();
    // Enrolment must come before getOrCreate; the item in plain is never registered, so its
    // getOrCreate call is refused.
    AzIdentityRegistry.register(sword);
    ItemStack held = new ItemStack(sword, 1, 0);
    ItemStack twin = new ItemStack(sword, 1, 0);
    ItemStack plain = new ItemStack(new Item(), 1, 0);

    System.out.println("hasPersistentId before: " + AzItemIdentity.hasPersistentId(held));
    System.out.println("peek before: " + AzItemIdentity.peek(held));
    System.out.println("resolve before (ephemeral): " + AzItemIdentity.resolve(held));
    System.out.println("getOrCreate: " + AzItemIdentity.getOrCreate(held));
    System.out.println("peek after: " + AzItemIdentity.peek(held));
    System.out.println("resolve after: " + AzItemIdentity.resolve(held));
    System.out.println("differsOnlyByIdentity(held, twin): "
        + AzItemIdentity.differsOnlyByIdentity(held, twin));
    System.out.println("getOrCreate on an item not enrolled: " + AzItemIdentity.getOrCreate(plain));
    AzItemIdentity.clear(held);
    System.out.println("peek after clear: " + AzItemIdentity.peek(held));
  }
}
