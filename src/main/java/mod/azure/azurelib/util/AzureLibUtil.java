package mod.azure.azurelib.util;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Small helpers on item stacks.
 */
public final class AzureLibUtil {

  /**
   * Static helpers only; never instantiated.
   */
  private AzureLibUtil() {
  }

  /** True for a stack with no item or with nothing in it. */
  public static boolean isEmpty(ItemStack stack) {
    return stack.getItem() == null || stack.stackSize <= 0;
  }

  /** The stack's tag, created and set on the stack first when it has none. */
  public static NBTTagCompound getOrCreateTag(ItemStack stack) {
    NBTTagCompound tag = stack.getTagCompound();
    if (tag == null) {
      tag = new NBTTagCompound();
      stack.setTagCompound(tag);
    }
    return tag;
  }
}
