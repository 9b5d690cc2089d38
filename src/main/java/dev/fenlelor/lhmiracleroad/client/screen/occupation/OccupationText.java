package dev.fenlelor.lhmiracleroad.client.screen.occupation;

import dev.fenlelor.lhmiracleroad.config.occupation.Occupation;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Display text for occupations and attribute rewards.
 *
 * <p>Attribute names are looked up under {@code attribute.name.<namespace>.<path>} first, then
 * through the registered attribute's own description key.</p>
 */
public final class OccupationText {
    private OccupationText() {
    }

    /** Uses the configured name when it differs from the ID, otherwise a translation falling back to the ID. */
    public static Component name(final Occupation occupation) {
        final String id = occupation.getId();
        final String configuredName = occupation.getName();
        // A blank name, or one equal to the id, falls back to a translation keyed by the id, and
        // that translation itself falls back to the id.
        return configuredName != null && !configuredName.isBlank() && !configuredName.equals(id)
                ? Component.m_237113_(configuredName)
                : Component.m_264568_("lhmiracleroad.gui.occupation.name." + id, id);
    }

    /** Translated description, empty when no translation exists. */
    public static Component description(final String occupationId) {
        // The empty fallback makes a missing translation render as nothing rather than as the key.
        return Component.m_264568_("lhmiracleroad.gui.occupation.describe." + occupationId, "");
    }

    /** Resolves a translated attribute name, or returns the fallback when none is found. */
    public static Component rewardName(final @Nullable ResourceLocation id, final Component fallback) {
        if (id == null) {
            return fallback;
        }
        final Language language = Language.m_128107_();
        // For minecraft:generic.max_health this is attribute.name.minecraft.generic.max_health.
        final String mappedKey = "attribute.name." + id.m_135827_() + "." + id.m_135815_();
        if (language.m_6722_(mappedKey)) {
            return Component.m_237115_(mappedKey);
        }
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
        // An unqualified vanilla name is also tried with the "generic." prefix.
        if (attribute == null && "minecraft".equals(id.m_135827_()) && !id.m_135815_().contains(".")) {
            attribute = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("minecraft", "generic." + id.m_135815_()));
        }
        // The attribute's own key is used only if a translation exists for it; otherwise the
        // fallback is returned instead of a raw key.
        if (attribute != null && language.m_6722_(attribute.m_22087_())) {
            return Component.m_237115_(attribute.m_22087_());
        }
        return fallback;
    }
}
