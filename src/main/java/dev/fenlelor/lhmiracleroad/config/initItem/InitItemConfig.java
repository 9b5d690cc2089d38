/*
 * Keeps each occupation's starter items, read from JSON files under the config directory's
 * lhmiracleroad/initItem folder, in a static map keyed by occupation id. load writes default files
 * when the folder holds no json, then reads them all and swaps the map's contents. saveFromPlayer
 * and copyOutcastItemsIfAbsent each write one file and put the entry straight into the map.
 * distributeStarterItems turns an occupation's entries into item stacks and sends each to an
 * equipment slot or an inventory sink. previewItems collects what it sends; grantToPlayer applies
 * it to a real player.
 */
package dev.fenlelor.lhmiracleroad.config.initItem;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.fenlelor.lhmiracleroad.LHMiracleRoad;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.ObjIntConsumer;
import java.util.stream.Stream;

import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public class InitItemConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Guava's TypeToken captures the generic List<OccupationInitItem> type so Gson can deserialize
     * a json array into it.
     */
    private static final Type INIT_ITEM_LIST_TYPE = new TypeToken<List<OccupationInitItem>>() {
    }.getType();
    private static final Path PATH = FMLPaths.CONFIGDIR.get().resolve("lhmiracleroad").resolve("initItem");
    /**
     * Holds the last successful load plus any entries added since by saveFromPlayer or
     * copyOutcastItemsIfAbsent; load clears and refills it.
     */
    private static final Map<String, OccupationInitItem> INIT_ITEM_BY_OCCUPATION_ID = new HashMap<>();

    /**
     * 从配置目录加载职业初始物品。
     * 目录中没有 json 文件时写入默认配置。
     */
    public static void load() {
        // Any failure is logged and swallowed. Because replace runs only after every file has been
        // read, one unreadable or malformed file leaves the previous map untouched.
        try {
            Files.createDirectories(PATH);

            List<Path> files = findJsonFiles();

            // findJsonFiles walks subfolders too, so defaults are written only when no json exists
            // anywhere under the folder.
            if (files.isEmpty()) {
                for (OccupationInitItem initItem : createDefaults()) {
                    if (initItem == null || initItem.occupation_id == null || initItem.occupation_id.isBlank()) {
                        continue;
                    }

                    // Each default lands in <occupation_id>.json directly in the folder, which
                    // also makes it the canonical file for that id in readAll.
                    Path target = PATH.resolve(initItem.occupation_id + ".json");
                    writeFile(target, initItem);
                }

                // Scanning again sends the freshly written defaults through the same read path as
                // user files.
                files = findJsonFiles();
            }

            Map<String, OccupationInitItem> loaded = readAll(files);
            replace(loaded);

        } catch (Exception e) {
            LHMiracleRoad.LOGGER.error("Failed load init item config", e);
        }
    }

    /**
     * Merges all files by occupation id. Files are read in sorted path order, so a later file
     * overrides an earlier one. An entry from a top-level file named after its own id still wins
     * over all others. For example, if knight.json and zzz.json both define knight, zzz.json's
     * entry is put last, then putAll(canonical) restores the one from knight.json.
     */
    private static Map<String, OccupationInitItem> readAll(List<Path> files) throws IOException {
        Map<String, OccupationInitItem> loaded = new HashMap<>();
        Map<String, OccupationInitItem> canonical = new HashMap<>();
        for (Path file : files) {
            for (OccupationInitItem initItem : readFile(file)) {
                if (initItem == null || initItem.occupation_id == null || initItem.occupation_id.isBlank()) {
                    continue;
                }
                loaded.put(initItem.occupation_id, initItem);
                // Only files directly in the folder count as canonical, and only for the id
                // matching the file name; a repeated id inside that file keeps its last entry.
                if (PATH.equals(file.getParent()) && file.getFileName().toString().equals(initItem.occupation_id + ".json")) {
                    canonical.put(initItem.occupation_id, initItem);
                }
            }
        }
        loaded.putAll(canonical);
        return loaded;
    }

    private static void replace(Map<String, OccupationInitItem> loaded) {
        INIT_ITEM_BY_OCCUPATION_ID.clear();
        INIT_ITEM_BY_OCCUPATION_ID.putAll(loaded);
    }

    /**
     * Sorting by the full path string gives a stable read order regardless of how the file system
     * lists entries.
     */
    private static List<Path> findJsonFiles() throws IOException {
        try (Stream<Path> paths = Files.walk(PATH)) {
            return paths
                    .filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .sorted(Comparator.comparing(Path::toString))
                    .toList();
        }
    }

    /**
     * Accepts a single object, an array of objects, or a null document, which yields nothing. Any
     * other top-level JSON throws JsonParseException and aborts the whole load. Null array
     * elements are returned and skipped later by readAll.
     */
    private static List<OccupationInitItem> readFile(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonElement element = GSON.fromJson(reader, JsonElement.class);
            if (element == null || element.isJsonNull()) {
                return Collections.emptyList();
            }
            if (element.isJsonArray()) {
                List<OccupationInitItem> initItems = GSON.fromJson(element, INIT_ITEM_LIST_TYPE);
                return initItems == null ? Collections.emptyList() : initItems;
            }
            if (!element.isJsonObject()) {
                throw new JsonParseException("Init item config must be a json object or array: " + file);
            }
            OccupationInitItem initItem = GSON.fromJson(element, OccupationInitItem.class);
            return initItem == null ? Collections.emptyList() : List.of(initItem);
        }
    }

    /**
     * Creates or truncates the file and writes pretty-printed JSON in UTF-8.
     */
    private static void writeFile(Path file, OccupationInitItem initItem) throws IOException {
        try (Writer writer = Files.newBufferedWriter(file)) {
            writer.write(GSON.toJson(initItem));
        }
    }

    /**
     * 将目标玩家的完整背包与装备保存为指定职业的初始配置。
     * 先写入临时文件，再替换目标文件。
     */
    public static void saveFromPlayer(ServerPlayer player, String occupationId) throws IOException {
        // The first character may not be a dot, and no character may be a slash or backslash, so
        // "../x" or "a/b" is rejected and the target stays a single file inside the folder.
        if (!occupationId.matches("[a-zA-Z0-9_-][a-zA-Z0-9_.-]*")) {
            throw new IllegalArgumentException("Invalid occupation ID");
        }

        List<OccupationItem> items = new ArrayList<>();
        Inventory inventory = player.m_150109_();
        // Walks f_35974_ by index; the entry whose index equals f_35977_ is tagged MAINHAND, and
        // every other one is recorded untagged.
        for (int slot = 0; slot < inventory.f_35974_.size(); slot++) {
            capture(items, inventory.f_35974_.get(slot), slot == inventory.f_35977_ ? EquipmentSlot.MAINHAND : null);
        }
        // MAINHAND is left out here because the loop above already tagged that slot's stack.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot != EquipmentSlot.MAINHAND) {
                capture(items, player.m_6844_(slot), slot);
            }
        }

        OccupationInitItem entry = createInitItem(occupationId, items.toArray(OccupationItem[]::new));
        Files.createDirectories(PATH);
        Path target = PATH.resolve(occupationId + ".json");
        // The temp file sits in the same folder. An atomic replace is tried first, and a plain
        // replace is used where that is unsupported. finally removes the temp file if writing or
        // moving failed; after a successful move there is nothing left to delete.
        Path temp = Files.createTempFile(PATH, "init-item-", ".tmp");
        try {
            writeFile(temp, entry);
            try {
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            Files.deleteIfExists(temp);
        }
        // The map changes only after the file has been written, so a failed save leaves it as it
        // was.
        INIT_ITEM_BY_OCCUPATION_ID.put(occupationId, entry);
    }

    /**
     * Does nothing if outcast has no entry, or if the occupation already has an entry or a file.
     */
    public static void copyOutcastItemsIfAbsent(String occupationId) throws IOException {
        OccupationInitItem template = getInitItem("outcast");
        if (template == null || getInitItem(occupationId) != null) {
            return;
        }
        Path target = PATH.resolve(occupationId + ".json");
        if (Files.exists(target)) {
            return;
        }
        // A round trip through a JSON tree makes a separate object, so setting occupation_id does
        // not change the outcast entry held in the map.
        OccupationInitItem copy = GSON.fromJson(GSON.toJsonTree(template), OccupationInitItem.class);
        copy.occupation_id = occupationId;
        Files.createDirectories(PATH);
        Path temp = Files.createTempFile(PATH, "init-item-", ".tmp");
        try {
            writeFile(temp, copy);
            // Without REPLACE_EXISTING, the move fails instead of overwriting if the target
            // appeared after the exists check; finally then removes the temp file.
            Files.move(temp, target);
        } finally {
            Files.deleteIfExists(temp);
        }
        INIT_ITEM_BY_OCCUPATION_ID.put(occupationId, copy);
    }

    /**
     * Skips stacks for which m_41619_ is true or whose item has no registry key. The tag string is
     * taken from m_41783_ only when m_41782_ is true, and is_split is always false. Armor-type
     * slots set is_wear, OFFHAND sets is_deputy and MAINHAND sets is_main_hand.
     */
    private static void capture(List<OccupationItem> items, ItemStack stack, EquipmentSlot slot) {
        if (stack.m_41619_()) {
            return;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) {
            return;
        }
        items.add(item(
                id.toString(),
                stack.m_41613_(),
                stack.m_41782_() ? stack.m_41783_().toString() : null,
                false,
                slot != null && slot.m_20743_() == EquipmentSlot.Type.ARMOR,
                slot == EquipmentSlot.OFFHAND,
                slot == EquipmentSlot.MAINHAND
        ));
    }

    /**
     * Returns ItemStack.f_41583_ in these cases: a null entry, a missing id, a non-positive
     * quantity, or an id that m_135820_ cannot parse or that resolves to null or Items.f_41852_. A
     * tag that fails to parse is logged, and the stack is kept without it.
     */
    private static ItemStack toStack(OccupationItem entry, String occupationId) {
        if (entry == null || entry.item == null || entry.quantity <= 0) {
            return ItemStack.f_41583_;
        }

        ResourceLocation id = ResourceLocation.m_135820_(entry.item);
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null || item == Items.f_41852_) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = new ItemStack(item, entry.quantity);
        if (entry.tag != null && !entry.tag.isBlank()) {
            try {
                stack.m_41751_(TagParser.m_129359_(entry.tag));
            } catch (CommandSyntaxException e) {
                LHMiracleRoad.LOGGER.warn("Invalid starter item tag for {} in occupation {}", id, occupationId, e);
            }
        }
        return stack;
    }

    /**
     * Builds a preview for every occupation currently in the map.
     */
    public static Map<String, StarterItemPreview> previewItems() {
        Map<String, StarterItemPreview> preview = new HashMap<>();
        INIT_ITEM_BY_OCCUPATION_ID.keySet().forEach(id -> preview.put(id, previewItems(id)));
        return preview;
    }

    public static StarterItemPreview previewItems(String occupationId) {
        Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
        List<ItemStack> inventory = new ArrayList<>();
        // The preview ignores the limit and lists each stored stack as one element.
        distributeStarterItems(occupationId, equipment::put, (stack, limit) -> inventory.add(stack));
        return new StarterItemPreview(equipment, inventory);
    }

    public static void grantToPlayer(ServerPlayer player, String occupationId) {
        // Equipping overwrites the slot; a previous stack for which m_41619_ is false is handed to
        // the inventory through m_150079_.
        distributeStarterItems(occupationId, (slot, stack) -> {
            ItemStack previous = player.m_6844_(slot);
            player.m_8061_(slot, stack);
            if (!previous.m_41619_()) {
                player.m_150109_().m_150079_(previous);
            }
        }, (stack, limit) -> {
            while (!stack.m_41619_()) {
                player.m_150109_().m_150079_(stack.m_41620_(limit));
            }
        });
    }

    /**
     * Does nothing for an unknown occupation or one with no item list. Each entry is converted
     * with toStack and skipped when m_41619_ is true.
     */
    private static void distributeStarterItems(String occupationId,
                                               BiConsumer<EquipmentSlot, ItemStack> equip,
                                               ObjIntConsumer<ItemStack> store) {
        OccupationInitItem entry = getInitItem(occupationId);
        if (entry == null || entry.occupationItems == null) {
            return;
        }

        // Each slot is filled at most once per call; a later entry asking for a taken slot goes to
        // store instead.
        EnumSet<EquipmentSlot> equipped = EnumSet.noneOf(EquipmentSlot.class);
        for (OccupationItem item : entry.occupationItems) {
            ItemStack stack = toStack(item, occupationId);
            if (stack.m_41619_()) {
                continue;
            }
            EquipmentSlot slot = null;
            // Flags are checked in the order main hand, off hand, wear, so an entry with several
            // of them set uses the first.
            if (item.is_main_hand) {
                slot = EquipmentSlot.MAINHAND;
            } else if (item.is_deputy) {
                slot = EquipmentSlot.OFFHAND;
            } else if (item.is_wear) {
                // A wear entry is equipped only when m_147233_ gives an armor-type slot; otherwise
                // it stays unslotted and goes to store.
                EquipmentSlot preferred = LivingEntity.m_147233_(stack);
                if (preferred.m_20743_() == EquipmentSlot.Type.ARMOR) {
                    slot = preferred;
                }
            }

            // limit is 1 for is_split entries and m_41741_ of the stack otherwise; grantToPlayer
            // passes it to m_41620_ for each piece it adds.
            int limit = item.is_split ? 1 : stack.m_41741_();
            if (slot != null && equipped.add(slot)) {
                // Armor slots receive m_41620_(1) and other slots m_41620_(limit). The stack is
                // then checked again and stored if m_41619_ is false. For example, the assassin's
                // iron daggers have no slot flag and go straight to store with limit 1.
                equip.accept(slot, stack.m_41620_(slot.m_20743_() == EquipmentSlot.Type.ARMOR ? 1 : limit));
            }
            if (!stack.m_41619_()) {
                store.accept(stack, limit);
            }
        }
    }

    /**
     * 仅在配置目录中没有 json 文件时写入。
     */
    private static List<OccupationInitItem> createDefaults() {
        // Item ids from other mods are written as they are; when items are granted or previewed,
        // toStack drops any id that resolves to no item.
        return List.of(
                createInitItem(
                        "assassin",
                        item("minecraft:iron_sword", 1, false, false, false, true),
                        item("epicfight:iron_dagger", 2, true, false, false),
                        item("minecraft:bread", 12, false, false, false),
                        item("minecraft:chainmail_helmet", 1, false, true, false),
                        item("minecraft:chainmail_chestplate", 1, false, true, false),
                        item("minecraft:chainmail_leggings", 1, false, true, false),
                        item("minecraft:chainmail_boots", 1, false, true, false)
                ),
                createInitItem(
                        "knight",
                        item("minecraft:iron_sword", 1, false, false, false, true),
                        item("epicfight:iron_longsword", 1, false, false, false),
                        item("minecraft:bread", 12, false, false, false),
                        item("minecraft:iron_helmet", 1, false, true, false),
                        item("minecraft:iron_chestplate", 1, false, true, false),
                        item("minecraft:iron_leggings", 1, false, true, false),
                        item("minecraft:iron_boots", 1, false, true, false),
                        item("minecraft:shield", 1, false, false, true)
                ),
                createInitItem(
                        "mage",
                        item("minecraft:leather_chestplate", 1, "{Damage:0}", false, true, false),
                        item("minecraft:leather_boots", 1, "{Damage:0}", false, true, false),
                        item("minecraft:leather_leggings", 1, "{Damage:0}", false, true, false),
                        item("minecraft:leather_helmet", 1, "{Damage:0}", false, true, false),
                        item("minecraft:bread", 12, false, false, false),
                        item("irons_spellbooks:copper_spell_book", 1,
                                "{ISB_spellbook:{activeSpellIndex:0,spellSlots:4,spells:[{level:1,sid:\"irons_spellbooks:firebolt\",slot:0}]}}",
                                false, false, false, true),
                        item("ars_nouveau:novice_spell_book", 1, false, false, false)
                ),
                createInitItem(
                        "outcast",
                        item("minecraft:bread", 6, false, false, false)
                ),
                createInitItem(
                        "samurai",
                        item("minecraft:iron_sword", 1, false, false, false, true),
                        item("epicfight:iron_tachi", 1, false, false, false),
                        item("minecraft:bread", 12, false, false, false),
                        item("minecraft:iron_helmet", 1, false, true, false),
                        item("minecraft:iron_chestplate", 1, false, true, false),
                        item("minecraft:iron_leggings", 1, false, true, false),
                        item("minecraft:iron_boots", 1, false, true, false)
                ),
                createInitItem(
                        "ranger",
                        item("minecraft:bow", 1, false, false, false, true),
                        item("minecraft:arrow", 24, false, false, false),
                        item("minecraft:bread", 12, false, false, false),
                        item("minecraft:leather_helmet", 1, false, true, false),
                        item("minecraft:leather_chestplate", 1, false, true, false),
                        item("minecraft:leather_leggings", 1, false, true, false),
                        item("minecraft:leather_boots", 1, false, true, false)
                )
        );
    }

    /**
     * List.of makes the item list immutable and rejects null items.
     */
    private static OccupationInitItem createInitItem(String occupationId, OccupationItem... items) {
        OccupationInitItem initItem = new OccupationInitItem();
        initItem.occupation_id = occupationId;
        initItem.occupationItems = List.of(items);
        return initItem;
    }

    /**
     * Argument order is item, quantity, isSplit, isWear, isDeputy, with tag null and isMainHand
     * false; for example item("minecraft:shield", 1, false, false, true) is an off-hand entry.
     */
    private static OccupationItem item(String item, int quantity, boolean isSplit, boolean isWear, boolean isDeputy) {
        return item(item, quantity, null, isSplit, isWear, isDeputy, false);
    }

    private static OccupationItem item(String item, int quantity, String tag, boolean isSplit, boolean isWear, boolean isDeputy) {
        return item(item, quantity, tag, isSplit, isWear, isDeputy, false);
    }

    /**
     * Same order with isMainHand added last, used for the weapon each default puts in the main
     * hand.
     */
    private static OccupationItem item(String item, int quantity, boolean isSplit, boolean isWear, boolean isDeputy, boolean isMainHand) {
        return item(item, quantity, null, isSplit, isWear, isDeputy, isMainHand);
    }

    private static OccupationItem item(String item, int quantity, String tag, boolean isSplit, boolean isWear, boolean isDeputy, boolean isMainHand) {
        OccupationItem occupationItem = new OccupationItem();
        occupationItem.item = item;
        // A non-positive quantity becomes 1 for entries built in code; entries loaded from JSON
        // bypass this and are rejected by toStack instead.
        occupationItem.quantity = quantity <= 0 ? 1 : quantity;
        occupationItem.tag = tag;
        occupationItem.is_split = isSplit;
        occupationItem.is_wear = isWear;
        occupationItem.is_deputy = isDeputy;
        occupationItem.is_main_hand = isMainHand;
        return occupationItem;
    }

    /**
     * Returns null when the map has no entry for the id.
     */
    public static OccupationInitItem getInitItem(String occupationId) {
        return INIT_ITEM_BY_OCCUPATION_ID.get(occupationId);
    }
}
