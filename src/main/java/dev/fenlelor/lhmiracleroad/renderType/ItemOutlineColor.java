/*
 * Maps an item stack's gem infusion to outline colors through the gem visual registry.
 */
package dev.fenlelor.lhmiracleroad.renderType;

import dev.fenlelor.lhmiracleroad.registry.GemVisualRegistry;
import dev.fenlelor.lhmiracleroad.tool.GemTool;

import net.minecraft.world.item.ItemStack;

public final class ItemOutlineColor {

    private ItemOutlineColor() {
    }

    public static int[] getColors(ItemStack stack) {
        int color = getColor(GemTool.getInfusion(stack));
        // A color of 0 means no outline and gives an empty array, so hasOutline returns false.
        return color == 0 ? new int[0] : new int[]{color};
    }

    public static int getColor(String gem) {
        return GemVisualRegistry.getColor(gem);
    }


    public static boolean hasOutline(int[] argbColors) {
        return argbColors.length > 0;
    }
}
