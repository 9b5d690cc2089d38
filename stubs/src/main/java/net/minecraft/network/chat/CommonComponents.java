// Stand-in for Minecraft's net.minecraft.network.chat.CommonComponents.
package net.minecraft.network.chat;

public class CommonComponents {
    /** GUI_YES */
    public static final Component f_130657_ = Component.m_237115_("gui.yes");
    /** GUI_NO */
    public static final Component f_130658_ = Component.m_237115_("gui.no");
    /** GUI_CANCEL */
    public static final Component f_130656_ = Component.m_237115_("gui.cancel");
    /** GUI_CONTINUE */
    public static final Component f_263736_ = Component.m_237115_("gui.continue");
}
