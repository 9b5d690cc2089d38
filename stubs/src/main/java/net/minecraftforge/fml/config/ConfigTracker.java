// Stand-in for Forge's net.minecraftforge.fml.config.ConfigTracker.
package net.minecraftforge.fml.config;

public class ConfigTracker {
}
