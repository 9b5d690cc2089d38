// Stand-in for Minecraft's net.minecraft.client.resources.language.LanguageManager.
package net.minecraft.client.resources.language;

public class LanguageManager {
    // The selected language: "en_us" unless system property host.lang names another.
    public String m_264236_() { return System.getProperty("host.lang", "en_us"); }
}
