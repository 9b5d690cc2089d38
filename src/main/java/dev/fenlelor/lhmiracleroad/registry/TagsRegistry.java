/*
 * Builds TagKeys for the mod's item tags; a key holds no items itself, since membership comes from
 * the tag JSON loaded with the data pack.
 */
package dev.fenlelor.lhmiracleroad.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** The mod's item tags, data/lhmiracleroad/tags/items/&lt;name&gt;.json. */
public final class TagsRegistry {
    /** Attribute gems and the whetstone: what infuses a weapon. */
    public static final TagKey<Item> GEM = item("gem");
    /** Gems only the ancient hammer can set. */
    public static final TagKey<Item> ADVANCED_GEM = item("advanced_gem");
    /**
     * GemTool checks ADVANCED_GEM when pricing an infusion; these keys are only names, and which
     * items they hold changes with the data files.
     */
    public static final TagKey<Item> STRENGTHEN_GEM = item("strengthen_gem");
    public static final TagKey<Item> HAMMERS = item("hammers");

    private TagsRegistry() {
    }

    /**
     * Every key is namespaced lhmiracleroad, so item("gem") names lhmiracleroad:gem.
     */
    private static TagKey<Item> item(String name) {
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("lhmiracleroad", name));
    }
}
