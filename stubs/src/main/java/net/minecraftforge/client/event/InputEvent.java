// Stand-in for Forge's net.minecraftforge.client.event.InputEvent.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    // A keyboard key pressed, released or repeated; posted after the key was handled.
    public static class Key extends InputEvent {
        /**
         * No modifier bits, unlike Forge's Key, which also reports the held modifier keys.
         */
        private final int key, scanCode, action;

        public Key(int key, int scanCode, int action) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
        }

        public int getKey() { return key; }
        public int getScanCode() { return scanCode; }
        public int getAction() { return action; }
    }

    public abstract static class MouseButton extends InputEvent {
        /**
         * Forge's MouseButton also carries modifiers; this one does not.
         */
        private final int button, action;

        protected MouseButton(int button, int action) {
            this.button = button;
            this.action = action;
        }

        public int getButton() { return button; }
        public int getAction() { return action; }

        // Before the screen and the key bindings; cancelling stops the click there.
        public static class Pre extends MouseButton {
            public Pre(int button, int action) { super(button, action); }

            @Override
            public boolean isCancelable() { return true; }
        }

        public static class Post extends MouseButton {
            public Post(int button, int action) { super(button, action); }
        }
    }
}
