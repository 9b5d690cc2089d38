// Stand-in for Minecraft's net.minecraft.client.KeyMapping (with Forge's conflict contexts).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    // Every mapping made, as vanilla keeps them; the input handlers set their state.
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final IKeyConflictContext conflictContext;
    private final InputConstants.Key key;
    private boolean down;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Type type, int keyCode, String category) {
        this.conflictContext = conflictContext;
        this.key = type.getOrCreate(keyCode);
        ALL.add(this);
    }

    static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) if (mapping.key == key) mapping.down = down;
    }

    static void releaseAll() { ALL.forEach(mapping -> mapping.down = false); }

    // Key code -1: the key is known by its scancode only.
    public boolean matches(int keyCode, int scanCode) {
        return keyCode == -1 ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode
                : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public boolean isActiveAndMatches(InputConstants.Key key) { return key != InputConstants.UNKNOWN && key == this.key && conflictContext.isActive(); }
    public boolean isDown() { return down && conflictContext.isActive(); }
    public Component getTranslatedKeyMessage() { return key.getDisplayName(); }
}
