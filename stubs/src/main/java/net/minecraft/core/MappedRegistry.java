// Stand-in for Minecraft's net.minecraft.core.MappedRegistry.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * The one registry implementation: id <-> value <-> holder maps in registration order, and tags read
 * from the classpath files data/<ns>/tags/<dir>/<path>.json (dir "items", "blocks", "entity_types",
 * "fluids", "game_events" for those registries, else the registry's path, e.g. "damage_type").
 */
public class MappedRegistry<T> implements Registry<T> {
    private static final Map<String, String> LEGACY_TAG_DIRS = Map.of("item", "items", "block", "blocks",
            "entity_type", "entity_types", "fluid", "fluids", "game_event", "game_events");
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();
    private final Map<T, Integer> numbers = new IdentityHashMap<>();
    /** Resolved tags; an empty Optional marks a tag that failed to load. Cleared on every register. */
    private final Map<ResourceLocation, Optional<List<Holder<T>>>> tags = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Adds a value under an id; an id or value registered twice throws. */
    public synchronized Holder.Reference<T> register(ResourceLocation id, T value) {
        // Nothing here freezes the registry, so register keeps working at any time, whereas
        // Minecraft's MappedRegistry throws once it is frozen.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key);
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key + ": " + id);
        Holder.Reference<T> holder = new Holder.Reference<>(this, ResourceKey.m_135785_(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        numbers.put(value, byNumber.size());
        byNumber.add(value);
        // Tag contents are read again from the classpath files after each register, whereas
        // Minecraft binds the tags once when data is loaded.
        tags.clear();
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    @Override
    public synchronized ResourceLocation m_7981_(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.m_203543_().get().m_135782_();
    }

    @Override
    public synchronized T m_7745_(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        return holder == null ? null : holder.m_203334_();
    }

    @Override
    public synchronized boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public synchronized Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet()));
    }

    @Override
    public synchronized int m_7447_(T value) {
        return numbers.getOrDefault(value, -1);
    }

    @Override
    public synchronized T m_7942_(int id) {
        return id >= 0 && id < byNumber.size() ? byNumber.get(id) : null;
    }

    @Override
    public synchronized Holder<T> m_263177_(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        // Throws for an unregistered value, whereas Minecraft's MappedRegistry wraps such a value
        // as a direct holder.
        if (holder == null) throw new IllegalStateException("Unregistered value in " + key + ": " + value);
        return holder;
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return List.copyOf(byNumber).iterator();
    }

    @Override
    public synchronized Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
        // Tags are loaded lazily from classpath JSON the first time they are asked for, and then
        // cached until the next register.
        return resolve(tag.location(), new HashSet<>()).map(contents -> new HolderSet.Named<>(tag, contents));
    }

    private Optional<List<Holder<T>>> resolve(ResourceLocation tag, Set<ResourceLocation> visiting) {
        Optional<List<Holder<T>>> known = tags.get(tag);
        if (known != null) return known;
        if (!visiting.add(tag)) throw new IllegalStateException("Tag cycle through #" + tag + " in " + key);
        Optional<List<Holder<T>>> result = load(tag, visiting);
        visiting.remove(tag);
        tags.put(tag, result);
        return result;
    }

    private Optional<List<Holder<T>>> load(ResourceLocation tag, Set<ResourceLocation> visiting) {
        String path = "data/" + tag.m_135827_() + "/tags/" + tagDir() + "/" + tag.m_135815_() + ".json";
        List<JsonObject> files = readAll(path);
        if (files.isEmpty()) return Optional.empty();
        LinkedHashSet<Holder<T>> contents = new LinkedHashSet<>();
        for (JsonObject file : files) {
            if (file.has("replace") && file.get("replace").getAsBoolean()) contents.clear();
            for (JsonElement entry : file.getAsJsonArray("values")) {
                boolean required = true;
                String id;
                if (entry.isJsonObject()) {
                    JsonObject object = entry.getAsJsonObject();
                    id = object.get("id").getAsString();
                    if (object.has("required")) required = object.get("required").getAsBoolean();
                } else {
                    id = entry.getAsString();
                }
                boolean isTag = id.startsWith("#");
                ResourceLocation location = new ResourceLocation(isTag ? id.substring(1) : id);
                if (isTag) {
                    Optional<List<Holder<T>>> nested = resolve(location, visiting);
                    if (nested.isPresent()) contents.addAll(nested.get());
                    else if (required) return missing(tag, id);
                } else {
                    // Through m_7745_, so a registry that reads its entries on demand (damage types) has them.
                    Holder.Reference<T> holder = m_7745_(location) == null ? null : byId.get(location);
                    if (holder != null) contents.add(holder);
                    else if (required) return missing(tag, id);
                }
            }
        }
        return Optional.of(new ArrayList<>(contents));
    }

    private Optional<List<Holder<T>>> missing(ResourceLocation tag, String entry) {
        System.err.println("[host] Couldn't load tag " + tag + " of " + key.m_135782_() + ": missing required entry " + entry);
        return Optional.empty();
    }

    private String tagDir() {
        ResourceLocation registry = key.m_135782_();
        String legacy = registry.m_135827_().equals("minecraft") ? LEGACY_TAG_DIRS.get(registry.m_135815_()) : null;
        if (legacy != null) return legacy;
        return registry.m_135827_().equals("minecraft") ? registry.m_135815_() : registry.m_135827_() + "/" + registry.m_135815_();
    }

    private static List<JsonObject> readAll(String path) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = MappedRegistry.class.getClassLoader();
        List<JsonObject> files = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    files.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return files;
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
