// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootContext.
package net.minecraft.world.level.storage.loot;

import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

// A loot roll's parameters (e.g. the broken block's state), random source and luck.
public class LootContext {
    private final Map<LootContextParam<?>, Object> params;
    private final RandomSource random;
    private final float luck;

    public LootContext(Map<LootContextParam<?>, Object> params, RandomSource random, float luck) { this.params = params; this.random = random; this.luck = luck; }

    /**
     * Only presence can be asked here; the value cannot be read as Minecraft's getParamOrNull
     * does.
     */
    public boolean m_78936_(LootContextParam<?> param) { return params.containsKey(param); }
    public RandomSource m_230907_() { return random; }
    public float m_78945_() { return luck; }
}
