/*
 * Lets the player browse the occupation catalog in ClientData one occupation at a time and confirm
 * one. Page buttons move selectedOccupationId through the catalog keys and wrap at either end.
 * displayedOccupation resets the id when it is unset or missing, and every other method reads the
 * current occupation through it. The mannequin, item list, description and attribute rows are all
 * built from that occupation. A choice goes through a ConfirmScreen whose callback either passes
 * the id to onSelect or reopens this screen, and m_7379_ offers a default occupation or deferral
 * the same way.
 */
package dev.fenlelor.lhmiracleroad.client.screen.occupation;

import dev.fenlelor.lhmiracleroad.config.initItem.StarterItemPreview;
import dev.fenlelor.lhmiracleroad.config.occupation.Occupation;
import dev.fenlelor.lhmiracleroad.config.occupation.OccupationAttribute;
import dev.fenlelor.lhmiracleroad.data.ClientData;

import java.util.List;
import java.util.NavigableMap;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * The occupation selection screen.
 *
 * <p>Previews each occupation's starter items on a mannequin of the player together with its
 * initial attribute levels, and asks for confirmation before reporting the choice.</p>
 */
public class OccupationChooseScreen extends OccupationTextureScreen {
    private static final int DETAILS_TEXT_COLOR = 0xC56F49;
    /**
     * Preferred id offered by m_7379_; when the catalog lacks it, the catalog's first key is
     * offered instead.
     */
    private static final String DEFAULT_OCCUPATION_ID = "outcast";
    private static final ResourceLocation BACKGROUND = new ResourceLocation("lhmiracleroad", "textures/gui/new/occupation_background.png");

    /**
     * Receives the confirmed occupation id from either dialog, only after the id has been
     * rechecked against the catalog.
     */
    private final Consumer<String> onSelect;
    /**
     * Run by the middle button of the default dialog, which passes no id.
     */
    private final Runnable onDefer;
    /**
     * Key into ClientData.OCCUPATION_CATALOG; it may be null or stale until displayedOccupation
     * resets it to the first key.
     */
    private String selectedOccupationId;
    /**
     * Player the mannequin was built for; a different LocalPlayer instance causes the mannequin to
     * be rebuilt.
     */
    private LocalPlayer modelOwner;
    private RemotePlayer mannequin;
    /**
     * Preview last copied onto the mannequin, compared by identity so equipment is rewritten only
     * when currentPreview returns a different object; null forces a rewrite.
     */
    private StarterItemPreview appliedPreview;
    private OccupationImageButton confirmButton;

    public OccupationChooseScreen(Consumer<String> onSelect, Runnable onDefer) {
        super(BACKGROUND, List.of(pageLeftButton(14, 110), pageRightButton(60, 110)), List.of(titleImage(75, 21), titleFrameImage(75, 56)),
                Component.m_237115_("lhmiracleroad.gui.titles.init_item"), Component.m_237115_("lhmiracleroad.gui.titles.init_attribute"));
        this.onSelect = onSelect;
        this.onDefer = onDefer;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        confirmButton = addImageButton(selectButton(SELECT_X, SELECT_Y, button -> confirmOccupation()));
        // Enabled only while displayedOccupation finds an occupation, which requires a non-empty
        // catalog.
        confirmButton.f_93623_ = canConfirmOccupation();
    }

    @Override
    public void m_86600_() {
        // Re-evaluated on every call because the catalog can be filled or emptied while the screen
        // is open.
        confirmButton.f_93623_ = canConfirmOccupation();
    }

    private boolean canConfirmOccupation() {
        return displayedOccupation() != null;
    }

    /** Captures the occupation id before opening the prompt so navigation cannot replace the choice. */
    private void confirmOccupation() {
        final var occupation = displayedOccupation();
        if (occupation == null) {
            return;
        }
        final String occupationId = occupation.getId();
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            // A declined dialog, or an id that has since left the catalog, reopens this screen
            // instead of selecting.
            if (confirmed && ClientData.OCCUPATION_CATALOG.containsKey(occupationId)) {
                onSelect.accept(occupationId);
            } else {
                f_96541_.m_91152_(this);
            }
        }, Component.m_237115_("lhmiracleroad.gui.selection.confirm_choice"),
                Component.m_237110_("lhmiracleroad.gui.selection.confirm_choice_description", OccupationText.name(occupation)),
                Component.m_237115_("lhmiracleroad.gui.text.select"), CommonComponents.f_130656_) {
            @Override
            public boolean m_7043_() {
                return false;
            }
        });
    }

    /** Offers the default occupation, choosing later, or going back, as three buttons in one row. */
    @Override
    public void m_7379_() {
        NavigableMap<String, Occupation> catalog = ClientData.OCCUPATION_CATALOG;
        // With an empty catalog there is nothing to offer, so the screen simply stays open.
        if (catalog.isEmpty()) {
            return;
        }
        // For example, a catalog holding knight and mage but no outcast offers whichever of the
        // two is its first key.
        String defaultId = catalog.containsKey(DEFAULT_OCCUPATION_ID) ? DEFAULT_OCCUPATION_ID : catalog.firstKey();
        Component defaultName = OccupationText.name(catalog.get(defaultId));
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed && catalog.containsKey(defaultId)) {
                onSelect.accept(defaultId);
            } else {
                f_96541_.m_91152_(this);
            }
        }, Component.m_237115_("lhmiracleroad.gui.selection.confirm_default"),
                Component.m_237110_("lhmiracleroad.gui.selection.confirm_default_description", defaultName),
                CommonComponents.f_263736_, CommonComponents.f_130656_) {
            @Override
            protected void m_141972_(int y) {
                final int gap = 6;
                // Three buttons and two gaps are fitted into the width and capped at 150: at width
                // 400 each button is min(150, 376 / 3) = 125 and x = (400 - 375 - 12) / 2 = 6,
                // while at width 600 each is 150 and x = 69.
                final int buttonWidth = Math.min(150, (f_96543_ - gap * 4) / 3);
                final int x = (f_96543_ - buttonWidth * 3 - gap * 2) / 2;
                // The left button passes true to the dialog callback, selecting defaultId; the
                // right button passes false and returns here.
                m_169253_(Button.m_253074_(f_95647_, button -> f_95649_.accept(true))
                        .m_252987_(x, y, buttonWidth, 20).m_253136_());
                // The middle button bypasses the dialog callback and runs onDefer directly.
                m_169253_(Button.m_253074_(Component.m_237115_("lhmiracleroad.gui.selection.choose_later"),
                        button -> onDefer.run())
                        .m_252987_(x + buttonWidth + gap, y, buttonWidth, 20).m_253136_());
                m_169253_(Button.m_253074_(f_95648_, button -> f_95649_.accept(false))
                        .m_252987_(x + (buttonWidth + gap) * 2, y, buttonWidth, 20).m_253136_());
            }

            @Override
            public boolean m_7043_() {
                return false;
            }
        });
    }

    @Override
    public void m_280273_(final @NotNull GuiGraphics graphics) {
        // Called before the superclass renders, so the superclass content is drawn over it.
        m_280039_(graphics);
        super.m_280273_(graphics);
    }

    @Override
    protected Component occupationDescription() {
        final var occupation = displayedOccupation();
        // With no occupation the description is an empty component.
        return occupation == null ? Component.m_237119_() : OccupationText.description(occupation.getId());
    }

    /** The starter item preview of the displayed occupation, or an empty one if none was synced. */
    private StarterItemPreview currentPreview() {
        final var occupation = displayedOccupation();
        return occupation == null ? StarterItemPreview.EMPTY
                : ClientData.STARTER_ITEM_PREVIEWS.getOrDefault(occupation.getId(), StarterItemPreview.EMPTY);
    }

    /** A cached mannequin of the player wears the preview equipment without touching the real player. */
    @Override
    protected Player displayedPlayer() {
        final LocalPlayer owner = f_96541_.f_91074_;
        // Without a player or a level no mannequin can be built, so callers get null.
        if (owner == null || f_96541_.f_91073_ == null) {
            return null;
        }
        if (owner != modelOwner) {
            modelOwner = owner;
            // The mannequin takes the owner's m_36316_ and answers model-part queries from the
            // owner, so the visible skin parts match the real player.
            mannequin = new RemotePlayer(f_96541_.f_91073_, owner.m_36316_()) {
                @Override
                public boolean m_36170_(final PlayerModelPart part) {
                    return owner.m_36170_(part);
                }

                @Override
                public boolean m_5833_() {
                    return false;
                }
            };
            mannequin.m_20225_(true);
            // Clearing the applied preview makes the new mannequin receive the current equipment
            // below.
            appliedPreview = null;
        }
        StarterItemPreview preview = currentPreview();
        if (appliedPreview != preview) {
            // Every slot is written, with an empty stack where the preview has none, so items from
            // the previously shown occupation do not remain.
            for (final EquipmentSlot slot : EquipmentSlot.values()) {
                mannequin.m_8061_(slot, preview.equipment().getOrDefault(slot, ItemStack.f_41583_).m_41777_());
            }
            appliedPreview = preview;
        }
        // Updated on every call so the mannequin follows the owner's current m_5737_ value.
        mannequin.m_36163_(owner.m_5737_());
        return mannequin;
    }

    @Override
    protected List<ItemStack> additionalItems() {
        return currentPreview().inventory();
    }

    /** Renders each attribute row with its details label, which shows the max level on hover. */
    @Override
    protected void renderAdditionalContent(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        final var occupation = displayedOccupation();
        if (occupation == null || occupation.getOccupationAttributes() == null) {
            return;
        }
        final Component details = Component.m_237115_("lhmiracleroad.gui.attribute.text.details");
        final int detailsWidth = f_96547_.m_92852_(details);
        // Right-aligns the label at ATTRIBUTE_RIGHT_X: with that edge at screen x 300 and a
        // 40-pixel label, the label starts at 260.
        final int detailsX = screenX(ATTRIBUTE_RIGHT_X) - detailsWidth;
        int rowIndex = 0;
        for (final OccupationAttribute attribute : occupation.getOccupationAttributes()) {
            // Null entries are skipped without using up a row, so the drawn rows stay contiguous.
            if (attribute == null) {
                continue;
            }
            final int y = attributeRowY(rowIndex++);
            final var name = attribute.displayName();
            final int level = attribute.getInit_lv();
            final int maxLevel = attribute.getMax_lv();
            drawAttributeNameAndLevel(graphics, name, level, maxLevel, y, mouseX, mouseY);
            graphics.m_280614_(f_96547_, details, detailsX, y, DETAILS_TEXT_COLOR, false);
            // The hover area is the label's measured width on this row, and hovering it reports
            // the attribute together with its max level.
            if (isTextHovered(mouseX, mouseY, detailsX, y, detailsWidth)) {
                setAttributeHover(attribute, level, Component.m_237110_("lhmiracleroad.gui.attribute.text.max_level", maxLevel));
            }
        }
    }

    @Override
    protected void onPageLeft() {
        // Calling displayedOccupation first also resets selectedOccupationId to a present key
        // before lowerKey uses it.
        if (displayedOccupation() == null) {
            return;
        }
        final String previous = ClientData.OCCUPATION_CATALOG.lowerKey(selectedOccupationId);
        // Before the first key lowerKey gives null, so with keys a, b, c paging left from a lands
        // on c.
        selectedOccupationId = previous != null ? previous : ClientData.OCCUPATION_CATALOG.lastKey();
    }

    /** Wraps around to the first occupation after the last one. */
    @Override
    protected void onPageRight() {
        if (displayedOccupation() == null) {
            return;
        }
        final String next = ClientData.OCCUPATION_CATALOG.higherKey(selectedOccupationId);
        // With keys a, b, c, paging right from c gets null from higherKey and lands on a.
        selectedOccupationId = next != null ? next : ClientData.OCCUPATION_CATALOG.firstKey();
    }

    @Override
    protected Occupation displayedOccupation() {
        if (ClientData.OCCUPATION_CATALOG.isEmpty()) {
            // A null result disables confirmation and paging and blanks the description, preview
            // and attribute rows.
            return null;
        }
        // Falls back to the first occupation when the selection is unset or no longer in the catalog.
        if (selectedOccupationId == null || !ClientData.OCCUPATION_CATALOG.containsKey(selectedOccupationId)) {
            selectedOccupationId = ClientData.OCCUPATION_CATALOG.firstKey();
        }
        return ClientData.OCCUPATION_CATALOG.get(selectedOccupationId);
    }
}
