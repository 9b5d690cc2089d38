// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources.
package net.minecraft.world.damagesource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

// Damage types are data: one is read from data/<ns>/damage_type/<path>.json on the classpath
// ("message_id", "exhaustion") the first time it is asked for.
public class DamageSources {
    /**
     * Minecraft fills this registry from datapacks when a world loads; here a type is read lazily
     * from classpath JSON, and only message_id and exhaustion are taken from it.
     */
    private static final MappedRegistry<DamageType> DAMAGE_TYPES = new MappedRegistry<>(Registries.f_268580_) {
        @Override public synchronized DamageType m_7745_(ResourceLocation id) { DamageType type = super.m_7745_(id); return type != null ? type : load(id); }
    };

    static {
        DAMAGE_TYPES.register(DamageTypes.f_268464_.m_135782_(), new DamageType("player", 0.1F));
    }

    public static Registry<DamageType> registry() { return DAMAGE_TYPES; }

    public static Holder<DamageType> holder(ResourceKey<DamageType> key) { return DAMAGE_TYPES.m_246971_(key); }

    private static DamageType load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/damage_type/" + id.m_135815_() + ".json";
        try (InputStream in = DamageSources.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return DAMAGE_TYPES.register(id, new DamageType(json.get("message_id").getAsString(), json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F)).m_203334_();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(holder(key), entity); }

    public DamageSource m_269075_(Player player) { return source(DamageTypes.f_268464_, player); }
}
