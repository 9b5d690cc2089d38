// Stand-in for Forge's net.minecraftforge.client.settings.KeyConflictContext.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;

    @Override
    public boolean isActive() { return this == UNIVERSAL || (Minecraft.getInstance().screen != null) == (this == GUI); }
}
