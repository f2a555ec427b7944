// Stand-in for Minecraft's Item, the host's class; this library only compares items by instance.
package net.minecraft.item;

/** An item type; stacks of it are compared by this instance. */
public class Item {
}
