// Stand-in for Forge's net.minecraftforge.client.settings.IKeyConflictContext.
package net.minecraftforge.client.settings;

/**
 * Has no conflicts check, unlike Forge's interface.
 */
public interface IKeyConflictContext {
    boolean isActive();
}
