// Stand-in for Minecraft's net.minecraft.FileUtil.
package net.minecraft;

public class FileUtil {
}
