package dev.fenlelor.lhmiracleroad.client.screen.occupation;

import dev.fenlelor.lhmiracleroad.data.ClientData;
import dev.fenlelor.lhmiracleroad.event.client.ClientEvents;

import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

/**
 * Vanilla's terrain loading screen, kept open until the player's occupation is known.
 *
 * <p>If no occupation has been chosen yet, the selection screen is opened first and the
 * loading resumes afterwards.</p>
 */
public final class OccupationLoadingScreen extends ReceivingLevelScreen {
    /**
     * Ticks to wait after the terrain is ready for the occupation sync (or a non-empty
     * catalog) before disconnecting.
     */
    private static final int SYNC_GRACE_TICKS = 100;

    /**
     * Ticks do nothing once this is no longer the client's active connection or its m_104910_
     * check fails.
     */
    private final ClientPacketListener connection;
    private boolean terrainReady;
    private boolean occupationKnown;
    private boolean needsChoice;
    /**
     * Counts only after the terrain is ready. At 20 ticks per second, 100 ticks is 5 seconds.
     */
    private int ticksWaitingForSync;
    private String pendingOccupation;

    public OccupationLoadingScreen(final ClientPacketListener connection) {
        this.connection = connection;
    }

    /** Accepts only the first sync; a missing or blank id means a choice is needed. */
    public void receiveOccupation(final String occupationId) {
        // Later syncs are ignored, so the first answer decides whether a choice is needed.
        if (occupationKnown) {
            return;
        }
        occupationKnown = true;
        needsChoice = occupationId == null || occupationId.isBlank();
    }

    /**
     * Keeps vanilla's terrain loading, but changes its exit path.
     *
     * <p>Without an occupation the selection screen is opened. Otherwise the screen closes
     * through vanilla's own {@link #m_7379_()} once the terrain is ready and player and
     * level exist, then submits any pending selection.</p>
     */
    @Override
    public void m_86600_() {
        if (f_96541_.m_91403_() != connection || !connection.m_104910_().m_129536_()) {
            return;
        }
        if (!terrainReady) {
            // Vanilla's tick decides when the terrain is ready.
            super.m_86600_();
        }
        if (!occupationKnown || (needsChoice && ClientData.OCCUPATION_CATALOG.isEmpty())) {
            if (terrainReady && ++ticksWaitingForSync >= SYNC_GRACE_TICKS) {
                // A known occupation state with an empty catalog means there is nothing to choose
                // from. Otherwise the sync itself never arrived.
                disconnect(occupationKnown
                        ? "lhmiracleroad.gui.selection.no_occupations"
                        : "lhmiracleroad.gui.selection.sync_failed");
            }
            return;
        }
        if (needsChoice) {
            // Both callbacks lead back through resumeLoading, which clears needsChoice so the
            // chooser is not reopened on the next tick.
            f_96541_.m_91152_(new OccupationChooseScreen(this::resumeLoading, () -> resumeLoading(null)));
        } else if (terrainReady && f_96541_.f_91074_ != null && f_96541_.f_91073_ != null) {
            // Consume the pending selection so it is submitted only once.
            final String selection = pendingOccupation;
            pendingOccupation = null;
            super.m_7379_();
            // The connection is checked again right before submitting.
            if (selection != null
                    && f_96541_.m_91403_() == connection && connection.m_104910_().m_129536_()) {
                ClientEvents.submitOccupation(selection);
            }
        }
        // Otherwise keep waiting for the terrain, player and level.
    }

    /** Records that the terrain is ready instead of closing the screen. */
    @Override
    public void m_7379_() {
        terrainReady = true;
    }

    /**
     * Returns to this loading screen with the chosen occupation, or with none when the
     * choice was deferred.
     */
    private void resumeLoading(final String id) {
        pendingOccupation = id;
        // Cleared so that the next tick proceeds towards closing instead of opening the chooser
        // again.
        needsChoice = false;
        if (id == null) {
            ClientEvents.queueOccupationChoiceHint();
        }
        f_96541_.m_91152_(this);
    }

    /** Disconnects with the translated reason. */
    private void disconnect(final String reason) {
        connection.m_104910_().m_129507_(Component.m_237115_(reason));
    }
}
