// Stand-in for Minecraft's ItemStack, the host's class, with only the members this library calls.
package net.minecraft.item;

import net.minecraft.nbt.NBTTagCompound;

/** A stack of one item, with a meta value and an optional tag. Keeps Object's equals. */
public class ItemStack {

  /** How many items the stack holds; zero or less is empty. */
  public int stackSize;
  private final Item item;
  private final int meta;
  private NBTTagCompound tag;

  /** A stack of {@code amount} items of {@code item} with the given meta. */
  public ItemStack(Item item, int amount, int meta) {
    this.item = item;
    this.stackSize = amount;
    this.meta = meta;
  }

  /** The stack's item. */
  public Item getItem() {
    return item;
  }

  /** The stack's meta (damage) value. */
  public int getCurrentDurability() {
    return meta;
  }

  /** The stack's tag, or null when it has none. */
  public NBTTagCompound getTagCompound() {
    return tag;
  }

  /** Replaces the stack's tag; null removes it. */
  public void setTagCompound(NBTTagCompound tag) {
    this.tag = tag;
  }
}
