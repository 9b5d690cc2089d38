/*
 * Serves server-side requests from the in-game configuration editor. Each section is read as a
 * snapshot from one of two storages and sent back to the requesting player. Save and restore both
 * run through edit. Edit checks that the client's revision still matches disk, then validates the
 * new document and, for occupations, rejects removals that are still referenced. It captures
 * equipment modifiers before writing, then writes through storage with a reload callback.
 * Afterwards it refreshes every online player so their attributes, penalties and synced data match
 * the reloaded configuration.
 */
package dev.fenlelor.lhmiracleroad.config.editor;

import com.google.common.collect.Multimap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.fenlelor.lhmiracleroad.LHMiracleRoad;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttribute;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.client.screen.weaponPodium.WeaponPodiumMenu;
import dev.fenlelor.lhmiracleroad.config.ShowGuiAttributeConfig;
import dev.fenlelor.lhmiracleroad.config.SoulItemConfig;
import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;
import dev.fenlelor.lhmiracleroad.config.occupation.OccupationConfig;
import dev.fenlelor.lhmiracleroad.config.punishment.PunishmentConfig;
import dev.fenlelor.lhmiracleroad.config.strengthen.StrengthenConfig;
import dev.fenlelor.lhmiracleroad.config.strengthen.WeaponTypeConfig;
import dev.fenlelor.lhmiracleroad.items.trophy.TrophyManager;
import dev.fenlelor.lhmiracleroad.packet.PlayerAttributeValuesSnapshot;
import dev.fenlelor.lhmiracleroad.tool.CurioEquipmentTool;
import dev.fenlelor.lhmiracleroad.tool.ItemPunishmentTool;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;
import dev.fenlelor.lhmiracleroad.tool.PlayerAttributeTool;
import dev.fenlelor.lhmiracleroad.tool.SyncTool;
import dev.fenlelor.lhmiracleroad.tool.data.SynchronizationData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public final class ConfigEditorService {
    /**
     * Both roots are resolved once, when the class loads: this one is the lhmiracleroad folder
     * inside the Forge config directory, the next is the config directory itself.
     */
    private static final ConfigEditorStorage STORAGE = new ConfigEditorStorage(FMLPaths.CONFIGDIR.get().resolve("lhmiracleroad"));
    private static final ConfigEditorStorage COMMON_STORAGE = new ConfigEditorStorage(FMLPaths.CONFIGDIR.get());

    private ConfigEditorService() {
    }

    // The common TOML file lives directly in the config directory, everything else in the mod folder.
    private static ConfigEditorStorage storage(ConfigSection section) {
        return section == ConfigSection.COMMON ? COMMON_STORAGE : STORAGE;
    }

    /**
     * Returns 0 only when player.m_20310_(2) fails; read errors still return 1 because read
     * reports them to the player itself.
     */
    public static int open(ServerPlayer player) {
        if (!player.m_20310_(2)) return 0;
        read(player, ConfigSection.OCCUPATION, true);
        return 1;
    }

    /**
     * CLIENT is refused here because reloadConfig throws for it. The open flag is passed through
     * unchanged to the response, including the failure response.
     */
    static void read(ServerPlayer player, ConfigSection section, boolean open) {
        if (section == ConfigSection.CLIENT || !player.m_20310_(2)) return;
        try {
            ConfigEditorPackets.respond(player, section, storage(section).read(section), "", open);
        } catch (IOException | RuntimeException exception) {
            fail(player, section, exception, open);
        }
    }

    static void save(ServerPlayer player, ConfigSection section, String revision, String json) {
        edit(player, section, revision, json);
    }

    static void restore(ServerPlayer player, ConfigSection section, String revision) {
        edit(player, section, revision, null);
    }

    /**
     * A null json means restore. Both paths share the revision check, validation, reference check
     * and player refresh, and differ only in the document validated and the storage call made.
     */
    private static void edit(ServerPlayer player, ConfigSection section, String revision, String json) {
        if (section == ConfigSection.CLIENT || !player.m_20310_(2)) return;
        try {
            ConfigEditorStorage.Snapshot current = storage(section).read(section);
            // Optimistic concurrency: if another edit changed the section since the client loaded
            // it, nothing is written and the client gets the current snapshot to compare against.
            if (!revision.equals(current.revision())) {
                ConfigEditorPackets.respond(player, section, current, "配置已被修改，请重新加载并对照差异 / Configuration changed. Reload to compare.", false);
                return;
            }

            // For a restore, the validated document is the previous snapshot held by storage, so a
            // restore is checked by the same rules as a manual edit.
            JsonObject next = json == null
                    ? storage(section).previous(section).document()
                    : JsonParser.parseString(json).getAsJsonObject();
            // Validation runs before any write, so a rejected document leaves disk and loaded
            // configuration untouched; its exceptions reach fail through the catch below.
            ConfigEditorValidation.validate(section, current.document(), next, validationRules());
            MinecraftServer server = player.m_20194_();
            if (section == ConfigSection.OCCUPATION) {
                checkOccupationReferences(server, current.document(), next);
            }
            // Captures equipment modifiers before the configuration is reloaded.
            Map<ServerPlayer, Map<ModifierKey, AttributeModifier>> oldModifiers = capturesEquipment(section) ? equipmentModifiers(server) : Map.of();
            // The reload callback is handed to storage rather than called here, so the running
            // configuration is reloaded as part of the write itself.
            ConfigEditorStorage.Snapshot updated = json == null
                    ? storage(section).restore(section, revision, () -> reloadConfig(section))
                    : storage(section).save(section, revision, next, () -> reloadConfig(section));
            // For COMMON, players are refreshed only when the "base" entry changed; every other
            // section always refreshes.
            if (section != ConfigSection.COMMON || !current.document().get("base").equals(next.get("base"))) publish(section, server, oldModifiers);
            ConfigEditorPackets.respond(player, section, updated, "", false);
            LHMiracleRoad.LOGGER.info("{} {} {} configuration", player.m_36316_().getName(), json == null ? "restored" : "edited", section);
        } catch (IOException | RuntimeException exception) {
            fail(player, section, exception, false);
        }
    }

    /**
     * Conflict exceptions and runtime errors are not logged; only other IO failures are logged.
     * The player still gets an error response in every case.
     */
    private static void fail(ServerPlayer player, ConfigSection section, Exception exception, boolean open) {
        if (exception instanceof IOException && !(exception instanceof ConfigEditorStorage.ConflictException)) {
            LHMiracleRoad.LOGGER.warn("Could not update " + section + " configuration", exception);
        }
        // If re-reading also fails, the response is sent with a null snapshot rather than throwing
        // a second time.
        ConfigEditorStorage.Snapshot latest = null;
        try {
            latest = storage(section).read(section);
        } catch (IOException | RuntimeException ignored) {
        }
        String reason = exception.getMessage();
        // Exceptions without a message fall back to their simple class name, so the text after the
        // prefix is never "null".
        String message = "操作失败 / Configuration error: " + (reason == null ? exception.getClass().getSimpleName() : reason);
        ConfigEditorPackets.respond(player, section, latest, message, open);
    }

    // Validation checks against the live registries and the currently loaded configurations.
    private static ConfigEditorValidation.Rules validationRules() {
        // Item ids must parse, exist in the Forge item registry and not be minecraft:air;
        // attribute ids must resolve through stringConversionAttribute.
        return new ConfigEditorValidation.Rules(id -> {
            ResourceLocation key = ResourceLocation.m_135820_(id);
            return key != null && ForgeRegistries.ITEMS.containsKey(key) && !"minecraft:air".equals(key.toString());
        }, id -> LHMiracleRoadTool.stringConversionAttribute(id) != null,
                Set.copyOf(OccupationConfig.getAttributeTypeIds()),
                snbt -> {
                    try {
                        // A blank SNBT string counts as valid; any other string is valid only if
                        // TagParser.m_129359_ does not throw CommandSyntaxException.
                        if (!snbt.isBlank()) TagParser.m_129359_(snbt);
                        return true;
                    } catch (CommandSyntaxException exception) {
                        return false;
                    }
                });
    }

    // Rejects removing occupations or attribute types still used by equipment, online players or saved players.
    private static void checkOccupationReferences(MinecraftServer server, JsonObject oldDocument,
                                                  JsonObject nextDocument) throws IOException {
        // Example: old {warrior: types a (init_lv 1) and b, mage} and next {warrior: type a} give
        // removedJobs {mage} and removedTypes {warrior: {b: 0}}.
        Set<String> removedJobs = new HashSet<>(oldDocument.keySet());
        removedJobs.removeAll(nextDocument.keySet());
        Map<String, Map<String, Integer>> removedTypes = new HashMap<>();
        for (String occupationId : oldDocument.keySet()) {
            // Occupations removed entirely are already in removedJobs, so only surviving
            // occupations are checked for dropped types.
            if (!nextDocument.has(occupationId)) continue;
            Map<String, Integer> removed = initialLevels(oldDocument.get(occupationId));
            removed.keySet().removeAll(initialLevels(nextDocument.get(occupationId)).keySet());
            if (!removed.isEmpty()) removedTypes.put(occupationId, removed);
        }
        // Edits that only add or change entries skip the file reads and player scans below.
        if (removedJobs.isEmpty() && removedTypes.isEmpty()) return;

        Set<String> validTypes = new HashSet<>();
        // The union across all new occupations matters: a type dropped from one occupation but
        // kept in another still counts as valid for equipment.
        nextDocument.entrySet().forEach(entry -> validTypes.addAll(typeIds(entry.getValue())));

        // Equipment requirements are read from the equipment file on disk through the mod-folder
        // storage, not from the loaded PunishmentConfig.
        JsonObject configuredEquipment = STORAGE.read(ConfigSection.EQUIPMENT).document().getAsJsonObject("items");
        for (Map.Entry<String, JsonElement> item : configuredEquipment.entrySet()) {
            if (!(item.getValue() instanceof JsonObject object)) continue;
            if (!object.has("attribute_need") || !object.get("attribute_need").isJsonArray()) continue;
            for (JsonElement requirement : object.getAsJsonArray("attribute_need")) {
                if (!(requirement instanceof JsonObject data) || !data.has("attribute_id")) continue;
                String type = data.get("attribute_id").getAsString();
                // Only types that existed in the old document block the edit, so a requirement
                // naming a type that never existed is left to other validation.
                if (!validTypes.contains(type) && existedType(oldDocument, type)) {
                    throw new IllegalArgumentException(item.getKey() + " uses occupation attribute " + type);
                }
            }
        }

        // "power" is also used by automatic equipment requirements.
        Set<String> oldTypes = new HashSet<>();
        oldDocument.entrySet().forEach(entry -> oldTypes.addAll(typeIds(entry.getValue())));
        if (oldTypes.contains("power") && !validTypes.contains("power")) {
            throw new IllegalArgumentException("Automatic equipment requirements use power");
        }

        // Online players are checked through their live capability and remembered so their saved
        // files, which may be stale, are skipped below.
        Set<UUID> online = new HashSet<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            online.add(player.m_20148_());
            // A player without the capability is not checked.
            player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER)
                    .ifPresent(capability -> checkPlayerReference(player.m_36316_().getName(), capability.getOccupationId(),
                            capability.getOccupationAttributeLevel()::get, removedJobs, removedTypes));
        }

        // With no player data directory there are no offline players to check, so the edit is
        // allowed.
        Path playerData = server.m_129843_(LevelResource.f_78176_);
        if (!Files.isDirectory(playerData)) return;
        try (Stream<Path> files = Files.list(playerData)) {
            for (Path file : files.filter(path -> path.getFileName().toString().endsWith(".dat")).toList()) {
                String fileName = file.getFileName().toString();
                // Drops the four-character ".dat" suffix, e.g. "<uuid>.dat" gives "<uuid>"; names
                // that are not UUIDs are skipped.
                String id = fileName.substring(0, fileName.length() - 4);
                UUID playerId;
                try {
                    playerId = UUID.fromString(id);
                } catch (IllegalArgumentException ignored) {
                    continue;
                }
                if (online.contains(playerId)) continue;
                CompoundTag saved = NbtIo.m_128937_(file.toFile())
                        .m_128469_("ForgeCaps")
                        .m_128469_("lhmiracleroad:player_occupation_attribute");
                // When m_128441_ reports a type missing, the lookup returns null, which
                // checkPlayerReference treats as no earned level.
                CompoundTag levels = saved.m_128469_("occupationAttributeLevel");
                checkPlayerReference(id, saved.m_128461_("occupationId"),
                        type -> levels.m_128441_(type) ? levels.m_128451_(type) : null, removedJobs, removedTypes);
            }
        }
    }

    private static boolean existedType(JsonObject occupations, String typeId) {
        return occupations.entrySet().stream()
                .anyMatch(entry -> typeIds(entry.getValue()).contains(typeId));
    }

    private static Set<String> typeIds(JsonElement occupationData) {
        return initialLevels(occupationData).keySet();
    }

    /**
     * Maps each type_id to its init_lv, defaulting to 0 when absent; malformed occupation entries
     * or attribute entries without a primitive type_id are skipped, so a bad entry yields fewer
     * keys rather than an error.
     */
    private static Map<String, Integer> initialLevels(JsonElement occupationData) {
        Map<String, Integer> levels = new HashMap<>();
        if (!(occupationData instanceof JsonObject object)) return levels;
        if (!object.has("occupationAttributes") || !object.get("occupationAttributes").isJsonArray()) return levels;
        for (JsonElement type : object.getAsJsonArray("occupationAttributes")) {
            if (!(type instanceof JsonObject data) || !data.has("type_id") || !data.get("type_id").isJsonPrimitive()) continue;
            int initial = data.has("init_lv") ? data.get("init_lv").getAsInt() : 0;
            levels.put(data.get("type_id").getAsString(), initial);
        }
        return levels;
    }

    // Only a level that differs from the initial value blocks removing a type.
    private static void checkPlayerReference(String player, String occupation, Function<String, Integer> level,
                                             Set<String> removedJobs, Map<String, Map<String, Integer>> removedTypes) {
        // A null occupation means the player has none chosen, so nothing can reference a removed
        // entry.
        if (occupation == null) return;
        if (removedJobs.contains(occupation)) throw new IllegalArgumentException(player + " uses occupation " + occupation);
        Map<String, Integer> removed = removedTypes.get(occupation);
        if (removed == null) return;
        // With the earlier example, a warrior whose saved level for b is 0 passes, while a level
        // of 3 throws and aborts the edit.
        removed.forEach((type, initial) -> {
            Integer saved = level.apply(type);
            if (saved != null && !initial.equals(saved)) {
                throw new IllegalArgumentException(player + " has earned levels in " + type);
            }
        });
    }

    /**
     * These three sections are the only ones whose reload can change the modifiers that equipped
     * items report, so only they capture and diff modifiers.
     */
    private static boolean capturesEquipment(ConfigSection section) {
        return section == ConfigSection.EQUIPMENT || section == ConfigSection.STRENGTHEN || section == ConfigSection.WEAPON_TYPES;
    }

    private static Map<ServerPlayer, Map<ModifierKey, AttributeModifier>> equipmentModifiers(MinecraftServer server) {
        Map<ServerPlayer, Map<ModifierKey, AttributeModifier>> result = new HashMap<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) result.put(player, equipmentModifiers(player));
        return result;
    }

    /**
     * Modifiers are keyed by attribute and UUID; if two slots report the same key, the later slot
     * in EquipmentSlot order replaces the earlier one.
     */
    private static Map<ModifierKey, AttributeModifier> equipmentModifiers(ServerPlayer player) {
        Map<ModifierKey, AttributeModifier> result = new HashMap<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41619_()) continue;
            Multimap<Attribute, AttributeModifier> modifiers = stack.m_41638_(slot);
            modifiers.forEach((attribute, modifier) -> result.put(new ModifierKey(attribute, modifier.m_22209_()), modifier));
        }
        return result;
    }

    /**
     * Diffs the modifiers captured before the reload against those after it. Modifiers that
     * changed or disappeared are removed from the attribute instance by UUID, and new or changed
     * ones are added. Unchanged modifiers are left alone.
     */
    private static void refreshEquipment(ServerPlayer player, Map<ModifierKey, AttributeModifier> previous) {
        Map<ModifierKey, AttributeModifier> current = equipmentModifiers(player);
        previous.forEach((key, old) -> {
            if (sameModifier(old, current.get(key))) return;
            AttributeInstance attribute = player.m_21051_(key.attribute());
            if (attribute != null) attribute.m_22120_(key.id());
        });
        current.forEach((key, newModifier) -> {
            if (sameModifier(newModifier, previous.get(key))) return;
            AttributeInstance attribute = player.m_21051_(key.attribute());
            // The m_22109_ check keeps an identical modifier from being added twice.
            if (attribute != null && !attribute.m_22109_(newModifier)) attribute.m_22118_(newModifier);
        });
    }

    // Modifiers with the same amount and operation count as unchanged.
    private static boolean sameModifier(AttributeModifier one, AttributeModifier other) {
        return other != null && one.m_22218_() == other.m_22218_() && one.m_22217_() == other.m_22217_();
    }

    /**
     * Called by storage during the write; each section maps to exactly one reload, and EQUIPMENT
     * reloads PunishmentConfig.
     */
    private static void reloadConfig(ConfigSection section) throws IOException {
        switch (section) {
            case OCCUPATION -> OccupationConfig.reloadFromEditor();
            case SHOW_GUI_ATTRIBUTE -> ShowGuiAttributeConfig.reloadFromEditor();
            case STRENGTHEN -> StrengthenConfig.reloadFromEditor();
            case WEAPON_TYPES -> WeaponTypeConfig.reloadFromEditor();
            case EQUIPMENT -> PunishmentConfig.reloadFromEditor();
            case TROPHY -> TrophyManager.reloadFromEditor();
            case COMMON -> ForgeTomlConfigEditor.COMMON.reload();
            case CLIENT -> throw new IllegalArgumentException("Client configuration is local only");
            case SOUL -> SoulItemConfig.reloadFromEditor();
            case CURIO -> CurioConfig.reloadFromEditor();
        }
    }

    /**
     * The configuration is already saved by now, so a failure for one player is logged and the
     * loop moves on to the rest.
     */
    private static void publish(ConfigSection section, MinecraftServer server,
                                Map<ServerPlayer, Map<ModifierKey, AttributeModifier>> previousModifiers) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            try {
                refreshPlayer(section, player, previousModifiers.getOrDefault(player, Map.of()));
            } catch (RuntimeException exception) {
                LHMiracleRoad.LOGGER.error("Saved {} configuration but could not refresh {}",
                        section, player.m_36316_().getName(), exception);
            }
        }
    }

    /**
     * SOUL, CURIO and SHOW_GUI_ATTRIBUTE return early with their own narrower updates; every other
     * section falls through to the shared steps below.
     */
    private static void refreshPlayer(ConfigSection section, ServerPlayer player,
                                      Map<ModifierKey, AttributeModifier> previousModifiers) {
        if (section == ConfigSection.SOUL) {
            SynchronizationData.syncSoulRewards(player);
            return;
        }
        if (section == ConfigSection.CURIO) {
            CurioEquipmentTool.refreshModifiers(player);
            player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER)
                    .ifPresent(capability -> {
                        // Client sync for curios is sent only when refreshLevels reports a change,
                        // while penalties are refreshed regardless.
                        if (CurioEquipmentTool.refreshLevels(player, capability)) {
                            SyncTool.synchronizationClient(capability, player);
                        }
                        ItemPunishmentTool.refreshPenalties(player, capability);
                    });
            ItemPunishmentTool.updateLoad(player);
            SynchronizationData.syncCurios(player);
            PlayerAttributeValuesSnapshot.send(player);
            return;
        }
        if (section == ConfigSection.SHOW_GUI_ATTRIBUTE) {
            PlayerAttributeValuesSnapshot.send(player);
            return;
        }
        // Equipment modifiers are corrected first so that weights, penalties and load below are
        // computed from the updated attribute values.
        if (capturesEquipment(section)) refreshEquipment(player, previousModifiers);
        if (section == ConfigSection.COMMON) {
            ItemPunishmentTool.refreshEquipmentWeights(player);
        }
        if (section == ConfigSection.EQUIPMENT || section == ConfigSection.COMMON) {
            ItemPunishmentTool.refreshCurioWeights(player);
        }
        if (section == ConfigSection.EQUIPMENT || section == ConfigSection.OCCUPATION || section == ConfigSection.COMMON) {
            player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER)
                    .ifPresent(capability -> {
                        // Only occupation and common edits recompute the configured occupation and
                        // resync the capability; equipment edits just recompute penalties and
                        // load.
                        if (section == ConfigSection.OCCUPATION || section == ConfigSection.COMMON) {
                            PlayerAttributeTool.refreshConfiguredOccupation(player, capability);
                            SyncTool.synchronizationClient(capability, player);
                        }
                        ItemPunishmentTool.refreshPenalties(player, capability);
                        ItemPunishmentTool.updateLoad(player);
                    });
        }
        // Reached by every section that did not return early, including TROPHY.
        SynchronizationData.synchronization(player);
        // Trophy edits send no attribute snapshot.
        if (section != ConfigSection.TROPHY) PlayerAttributeValuesSnapshot.send(player);
        // An open weapon podium menu is refreshed so it reflects the reloaded strengthening and
        // weapon data.
        if (capturesEquipment(section) && player.f_36096_ instanceof WeaponPodiumMenu podium) {
            podium.m_6640_();
            podium.m_38946_();
        }
    }

    /**
     * Record equality over attribute and UUID lets the before and after maps match the same
     * modifier even when its amount changed.
     */
    private record ModifierKey(Attribute attribute, UUID id) {
    }
}
