/*
 * Adds the command tree on the Forge bus each time commands are registered. The editor node
 * carries no requires check, so any source reaches ConfigEditorService.open, whose int return
 * becomes the command result.
 */
package dev.fenlelor.lhmiracleroad.config.editor;

import net.minecraft.commands.Commands;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * /lhmiracleroad editor opens the config editor. Anyone may run it; ConfigEditorService checks
 * the level 2 permission and makes the command result 0 for a player who fails it.
 */
@Mod.EventBusSubscriber(modid = "lhmiracleroad", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ConfigEditorCommand {
    private ConfigEditorCommand() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("lhmiracleroad")
                .then(Commands.m_82127_("editor")
                        .executes(context -> ConfigEditorService.open(context.getSource().m_81375_()))));
    }
}
