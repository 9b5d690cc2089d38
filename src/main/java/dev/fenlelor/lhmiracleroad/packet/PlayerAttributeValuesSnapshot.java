/*
 * Builds a list of formatted attribute values for one player on the server and delivers it to that
 * player's client, where it is applied only if UpgradeInterfaceScreen is open. send walks the
 * ShowGuiAttributeConfig entries, and each entry's valueType formats the result of displayValue
 * together with a default value. Each value travels as a registry id followed by its text.
 */
package dev.fenlelor.lhmiracleroad.packet;

import dev.fenlelor.lhmiracleroad.client.screen.occupation.UpgradeInterfaceScreen;
import dev.fenlelor.lhmiracleroad.config.ShowGuiAttributeConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public record PlayerAttributeValuesSnapshot(List<PlayerAttributeValuesSnapshot.AttributeValue> values) {
    public PlayerAttributeValuesSnapshot(FriendlyByteBuf buffer) {
        this(buffer.m_236845_(buf -> new AttributeValue(buf)));
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_236828_(values, (buf, value) -> {
            buf.m_130085_(value.id());
            buf.m_130070_(value.value());
        });
    }

    /**
     * DistExecutor runs the lambda only on the client dist; elsewhere it is skipped, and the
     * packet is still marked handled.
     */
    public void handle(Supplier<NetworkEvent.Context> supplier) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.apply(values));
        supplier.get().setPacketHandled(true);
    }

    public static void send(ServerPlayer player) {
        AttributeMap map = player.m_21204_();
        AttributeSupplier defaults = DefaultAttributes.m_22297_(EntityType.f_20532_);
        Set<ResourceLocation> ids = new HashSet<>();
        List<AttributeValue> values = new ArrayList<>();
        // Entries are skipped if their attribute cannot be resolved, fails map.m_22171_, or
        // repeats an id already added. Each id therefore appears once, and the first entry wins.
        for (ShowGuiAttributeConfig.Entry entry : ShowGuiAttributeConfig.entries()) {
            Attribute attribute = ShowGuiAttributeConfig.resolveAttribute(entry.attribute());
            if (attribute == null || !map.m_22171_(attribute)) continue;
            ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(attribute);
            if (id == null || !ids.add(id)) continue;
            // The default comes from the player entity's default supplier when it holds this
            // attribute, otherwise from the attribute's own m_22082_ value.
            double defaultValue = defaults == null || !defaults.m_22258_(attribute)
                    ? attribute.m_22082_()
                    : defaults.m_22253_(attribute);
            values.add(new AttributeValue(id, entry.valueType().format(displayValue(map, attribute), defaultValue)));
        }
        PlayerChannel.sendToClient(new PlayerAttributeValuesSnapshot(values), player);
    }

    /**
     * Returns the map's total unless all of these hold: the total and m_22185_ are zero, an
     * instance exists, and the ADDITION modifiers sum to zero. Only then does it return the
     * combined multiplier, so a zero-based attribute shows its multiplier modifiers instead of a
     * plain 0.
     */
    private static double displayValue(AttributeMap map, Attribute attribute) {
        double total = map.m_22181_(attribute);
        if (total != 0.0D || map.m_22185_(attribute) != 0.0D) {
            return total;
        }
        AttributeInstance instance = map.m_22146_(attribute);
        if (instance == null) {
            return total;
        }
        double additive = 0.0D;
        for (AttributeModifier modifier : instance.m_22104_(AttributeModifier.Operation.ADDITION)) {
            additive += modifier.m_22218_();
        }
        if (additive != 0.0D) {
            return total;
        }
        // MULTIPLY_BASE amounts are summed, then each MULTIPLY_TOTAL amount compounds on 1 plus
        // the running sum. With a base sum of 0.2 and one total modifier of 0.5, the result is 0.2
        // + 1.2 * 0.5 = 0.8.
        double multiplier = 0.0D;
        for (AttributeModifier modifier : instance.m_22104_(AttributeModifier.Operation.MULTIPLY_BASE)) {
            multiplier += modifier.m_22218_();
        }
        for (AttributeModifier modifier : instance.m_22104_(AttributeModifier.Operation.MULTIPLY_TOTAL)) {
            multiplier += (1.0D + multiplier) * modifier.m_22218_();
        }
        return multiplier;
    }

    /**
     * One entry as sent: an attribute registry id and its already formatted text. The private
     * constructor reads them in the order encode writes them.
     */
    public record AttributeValue(ResourceLocation id, String value) {
        private AttributeValue(FriendlyByteBuf buffer) {
            this(buffer.m_130281_(), buffer.m_130277_());
        }
    }

    /**
     * Kept in a nested class so the Minecraft and screen references are reached only through the
     * client-only DistExecutor call.
     */
    private static final class ClientHandler {
        private static void apply(List<AttributeValue> values) {
            // If any other screen, or none, is open, the values are discarded.
            if (Minecraft.m_91087_().f_91080_ instanceof UpgradeInterfaceScreen screen) {
                screen.setAttributeValues(values);
            }
        }
    }
}
