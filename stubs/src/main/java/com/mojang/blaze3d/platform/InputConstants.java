// Stand-in for Mojang's com.mojang.blaze3d.platform.InputConstants.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    // A GLFW key code, or the scancode when the key code is unknown (-1).
    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        // One Key per type and value, so keys compare by identity.
        public Key getOrCreate(int value) { return keys.computeIfAbsent(value, v -> new Key(this, v)); }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }
        public int getValue() { return value; }

        // Printable keys show their character (GLFW codes are upper-case ASCII), mouse buttons their
        // translation key; other keys are not named here.
        public Component getDisplayName() {
            if (type == Type.KEYSYM && value >= 33 && value <= 96) return Component.m_237113_(String.valueOf((char) value));
            return Component.m_237115_(type != Type.MOUSE ? "key.keyboard.unknown"
                    : value <= 2 ? "key.mouse." + new String[]{"left", "right", "middle"}[value] : "key.mouse." + (value + 1));
        }
    }
}
