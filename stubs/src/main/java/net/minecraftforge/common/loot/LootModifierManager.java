// Stand-in for Forge's net.minecraftforge.common.loot.LootModifierManager.
package net.minecraftforge.common.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;

// The entries of every data/forge/loot_modifiers/global_loot_modifiers.json on the classpath, each read from
// data/<ns>/loot_modifiers/<path>.json by the codec its "type" names; loaded on first use.
public class LootModifierManager {
    private static List<IGlobalLootModifier> modifiers;

    // What ForgeHooks.modifyLoot does with freshly generated loot.
    public static ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> loot, LootContext context) {
        // The list is built once and kept for the life of the process, while Forge rebuilds it on
        // every data reload.
        if (modifiers == null) modifiers = load();
        for (IGlobalLootModifier modifier : modifiers) loot = modifier.apply(loot, context);
        return loot;
    }

    private static List<IGlobalLootModifier> load() {
        ClassLoader loader = LootModifierManager.class.getClassLoader();
        Set<String> entries = new LinkedHashSet<>();
        List<IGlobalLootModifier> result = new ArrayList<>();
        try {
            Enumeration<URL> lists = loader.getResources("data/forge/loot_modifiers/global_loot_modifiers.json");
            while (lists.hasMoreElements()) {
                JsonObject list = read(lists.nextElement()).getAsJsonObject();
                if (list.has("replace") && list.get("replace").getAsBoolean()) entries.clear();
                list.getAsJsonArray("entries").forEach(entry -> entries.add(entry.getAsString()));
            }
            // Forge logs an entry that fails to read or decode and goes on with the rest; here any
            // such failure ends the whole load with an exception.
            for (String entry : entries) {
                ResourceLocation id = new ResourceLocation(entry);
                JsonObject json = read(loader.getResource("data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json")).getAsJsonObject();
                result.add(ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get().getValue(new ResourceLocation(json.get("type").getAsString())).decodeJson(json));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return result;
    }

    private static JsonElement read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }
}
