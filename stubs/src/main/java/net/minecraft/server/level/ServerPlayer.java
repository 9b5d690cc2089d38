// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer.
package net.minecraft.server.level;

import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public int f_8940_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
        this.f_8924_ = server;
    }

    @Override
    public MinecraftServer m_20194_() { return f_8924_; }

    // A started cooldown is sent to this player's client, as the host's cooldown packet does.
    @Override
    protected ItemCooldowns createItemCooldowns() {
        return new ItemCooldowns() {
            @Override public void m_41524_(Item item, int ticks) {
                super.m_41524_(item, ticks);
                Connection.clientEndsOf(p -> p == ServerPlayer.this).forEach(c -> c.receive(() -> Minecraft.getInstance().player.m_36335_().m_41524_(item, ticks)));
            }
        };
    }

    // initMenu: the menu's slot changes go to the copy with the same container id on this player's client.
    public void m_143399_(AbstractContainerMenu menu) {
        // In this stub only single slot changes reach the client, each sent as a stack, whereas
        // Minecraft's container synchronizer also sends the whole contents at the start, the
        // carried stack and data slot changes.
        menu.m_150416_((m, slot, stack) -> {
            CompoundTag item = stack.m_41739_(new CompoundTag());
            for (Connection end : Connection.clientEndsOf(p -> p == this)) end.receive(() -> {
                AbstractContainerMenu copy = Minecraft.getInstance().f_91074_ == null ? null : Minecraft.getInstance().f_91074_.f_36096_;
                if (copy != null && copy.f_38840_ == m.f_38840_) copy.m_182406_(slot, 0, ItemStack.m_41712_(item));
            });
        });
    }

    // doCloseContainer: the open menu is closed (ItemCombinerMenu hands its inputs back).
    public void m_9230_() {
        if (f_36096_ != null) f_36096_.m_6877_(this);
        f_36096_ = null;
    }

    // As the entity tracker: after each tick the syncable attribute values go to this player's client.
    // A menu no longer valid closes, here and on the client (its copy and screen).
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36096_ != null) f_36096_.m_38946_();
        if (f_36096_ != null && !f_36096_.m_6875_(this)) {
            m_9230_();
            Connection.clientEndsOf(p -> p == this).forEach(c -> c.receive(() -> {
                Minecraft.getInstance().f_91074_.f_36096_ = null;
                Minecraft.getInstance().m_91152_(null);
            }));
        }
        List<AttributeInstance> values = m_21204_().syncable();
        int id = m_19879_();
        for (Connection end : Connection.clientEndsOf(p -> p == this)) end.receive(() -> {
            LocalPlayer player = Minecraft.getInstance().f_91074_;
            if (player != null && player.m_19879_() == id) player.m_21204_().assign(values);
        });
    }

    /**
     * This stub always returns false, whereas Minecraft's ServerPlayer returns true while its game
     * mode is spectator.
     */
    @Override
    public boolean m_5833_() { return false; }

    /**
     * In this stub every player shares one permission level, the server's operatorLevel, whereas
     * Minecraft looks up each player's own level from the operator list.
     */
    @Override
    public boolean m_20310_(int level) { return f_8924_.operatorLevel >= level; }

    // restoreFrom: keepEverything (leaving the End) keeps inventory and health; then PlayerEvent.Clone.
    public void m_9015_(ServerPlayer that, boolean keepEverything) {
        if (keepEverything) {
            for (int slot = 0; slot < m_150109_().m_6643_(); slot++) m_150109_().m_6836_(slot, that.m_150109_().m_8020_(slot));
            m_150109_().f_35977_ = that.m_150109_().f_35977_;
            m_21153_(that.m_21223_());
        }
        m_36163_(that.m_5737_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, that, !keepEverything));
    }
}
