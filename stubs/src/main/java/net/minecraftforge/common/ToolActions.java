// Stand-in for Forge's net.minecraftforge.common.ToolActions.
package net.minecraftforge.common;

public class ToolActions {
}
