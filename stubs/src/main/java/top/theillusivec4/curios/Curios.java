// Stand-in for the Curios mod (top.theillusivec4.curios.Curios): player slots, inventory attach, equipment check.
package top.theillusivec4.curios;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.moddiscovery.ModFile;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.common.capability.CurioInventory;

// Players get the slot types named by classpath data: data/*/curios/entities/*.json listing "player", and the
// curios:<slot> item tags; sizes from data/*/curios/slots/<slot>.json "size" (default 1).
@Mod("curios")
@Mod.EventBusSubscriber(modid = "curios")
public class Curios {
    private static Map<String, Integer> playerSlots;

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        // Unlike Curios, which loads slot types from data packs on each reload, this stub reads
        // them once from the classpath on first attach and reuses that map for every later player.
        if (playerSlots == null) playerSlots = readSlots();
        if (event.getObject() instanceof Player player) event.addCapability(new ResourceLocation("curios", "inventory"), new CurioInventory(player, playerSlots));
    }

    // The new player keeps the old one's curios.
    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        event.getOriginal().reviveCaps();
        CuriosApi.getCuriosInventory(event.getOriginal()).ifPresent(old -> CuriosApi.getCuriosInventory(event.getEntity())
                .ifPresent(now -> ((CurioInventory) now).deserializeNBT(((CurioInventory) old).serializeNBT())));
        event.getOriginal().invalidateCaps();
    }

    // Each server tick: curioTick for worn curios; a changed slot fires CurioChangeEvent, swaps the old stack's
    // modifiers for the new one's and calls onUnequip/onEquip.
    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        LivingEntity wearer = event.getEntity();
        if (wearer.m_9236_().f_46443_) return;
        CuriosApi.getCuriosInventory(wearer).ifPresent(inventory -> inventory.getCurios().forEach((id, handler) -> {
            IDynamicStackHandler stacks = handler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                SlotContext context = new SlotContext(id, wearer, i, false, true);
                ItemStack stack = stacks.getStackInSlot(i);
                ItemStack previous = stacks.getPreviousStackInSlot(i);
                if (stack.m_41720_() instanceof ICurioItem curio && !stack.m_41619_()) curio.curioTick(context, stack);
                if (stack.m_41619_() && previous.m_41619_() || stack.m_41613_() == previous.m_41613_() && ItemStack.m_150942_(stack, previous)) continue;
                MinecraftForge.EVENT_BUS.post(new CurioChangeEvent(wearer, id, i, previous, stack));
                wearer.m_21204_().m_22161_(CuriosApi.getAttributeModifiers(context, CuriosApi.getSlotUuid(context), previous));
                wearer.m_21204_().m_22178_(CuriosApi.getAttributeModifiers(context, CuriosApi.getSlotUuid(context), stack));
                if (previous.m_41720_() instanceof ICurioItem old && !previous.m_41619_()) old.onUnequip(context, stack, previous);
                if (stack.m_41720_() instanceof ICurioItem now && !stack.m_41619_()) now.onEquip(context, previous, stack);
                stacks.setPreviousStackInSlot(i, stack.m_41777_());
            }
        }));
    }

    private static Map<String, Integer> readSlots() {
        Map<String, Integer> sizes = new LinkedHashMap<>();
        Map<String, Integer> slots = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = Curios.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                Path data = ModFile.path(roots.nextElement().toURI());
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        List<String> parts = List.of(data.relativize(file).toString().replace('\\', '/').split("/"));
                        if (parts.size() != 4) continue;
                        String name = parts.get(3).replace(".json", "");
                        if (parts.get(1).equals("curios") && parts.get(2).equals("entities")) {
                            JsonObject json = read(file);
                            if (json.getAsJsonArray("entities").toString().matches(".*\"(minecraft:)?player\".*"))
                                for (JsonElement slot : json.getAsJsonArray("slots")) slots.put(slot.getAsString(), 1);
                        } else if (parts.get(1).equals("curios") && parts.get(2).equals("slots")) {
                            JsonObject json = read(file);
                            if (json.has("size")) sizes.put(name, json.get("size").getAsInt());
                        } else if (parts.subList(0, 3).equals(List.of("curios", "tags", "items"))) {
                            slots.put(name, 1);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        slots.replaceAll((id, size) -> sizes.getOrDefault(id, 1));
        return slots;
    }

    private static JsonObject read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
