/*
 * Client screen that shows the player's occupation attributes, each with a +1 and a +10 upgrade
 * button, next to a paged list of attribute values sent by the server, a weight and burden label,
 * and status rows for points and soul. On setup it asks the server for attribute values once, then
 * builds one button row for each occupation attribute that has a type id. Each tick it either
 * rebuilds the screen when the displayed occupation has changed, or updates which upgrade buttons
 * are active. An upgrade click sends a points message and then a new value request; the answer
 * arrives through setAttributeValues. During rendering the drawing helpers may set hoveredText,
 * which is then drawn last as a tooltip.
 */
package dev.fenlelor.lhmiracleroad.client.screen.occupation;

import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttribute;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.config.occupation.Occupation;
import dev.fenlelor.lhmiracleroad.config.occupation.OccupationAttribute;
import dev.fenlelor.lhmiracleroad.data.ClientData;
import dev.fenlelor.lhmiracleroad.packet.PlayerAttributePointsMessage;
import dev.fenlelor.lhmiracleroad.packet.PlayerAttributeValuesRequest;
import dev.fenlelor.lhmiracleroad.packet.PlayerAttributeValuesSnapshot;
import dev.fenlelor.lhmiracleroad.packet.PlayerChannel;
import dev.fenlelor.lhmiracleroad.tool.ItemPunishmentTool;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;
import dev.fenlelor.lhmiracleroad.tool.PlayerAttributeTool;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public class UpgradeInterfaceScreen extends OccupationTextureScreen {
    /**
     * Upper cap for the numbers shown in the status rows, so very large values don't overflow
     * their column.
     */
    private static final int MAX_DISPLAY_VALUE = 999999999;
    /**
     * Number of value lines on each page of the value list; valuePageCount divides by it, rounding
     * up.
     */
    private static final int ATTRIBUTES_PER_PAGE = 9;
    private static final int VALUE_PANEL_RIGHT_X = 133;
    private static final int VALUE_PAGE_BUTTON_Y = 110;
    private static final int VALUE_TEXT_COLOR = 0x000000;
    private static final int VALUE_COLUMN_GAP = 4;
    /**
     * Scale of the value list. Its logical widths and mouse coordinates are divided by it, so the
     * list fills the panel once it is scaled down.
     */
    private static final float VALUE_LIST_SCALE = 0.85f;
    private static final ResourceLocation BACKGROUND = new ResourceLocation("lhmiracleroad", "textures/gui/new/occupation_background.png");

    private static final ResourceLocation ONE_UPGRADE = new ResourceLocation("lhmiracleroad", "textures/gui/new/one_upgrade.png");
    private static final ResourceLocation TEN_UPGRADE = new ResourceLocation("lhmiracleroad", "textures/gui/new/ten_upgrade.png");
    private static final int UPGRADE_FRAME_SIZE = 16;
    private static final int UPGRADE_ICON_SIZE = 8;
    private static final int UPGRADE_ICON_GAP = 2;

    /**
     * One entry per attribute that is shown, in drawing order; the index also gives the row's y
     * position. Rebuilt on every setup.
     */
    private final List<UpgradeRow> rows = new ArrayList<>();
    /**
     * The occupation the rows were built for; each tick compares it by reference to the current
     * one.
     */
    private Occupation buttonOccupation;
    /**
     * Stays empty until the server's snapshot arrives through setAttributeValues.
     */
    private List<PlayerAttributeValuesSnapshot.AttributeValue> valueAttributes = List.of();
    /**
     * Makes sure setup sends the value request only once for this screen object, even when the
     * screen is rebuilt.
     */
    private boolean attributeValuesRequested;
    private int valuePage;
    /**
     * Tooltip for the current frame only; render clears it, and the value list or burden label may
     * set it.
     */
    private Component hoveredText;
    private OccupationImageButton previousValuePageButton;
    private OccupationImageButton nextValuePageButton;

    public UpgradeInterfaceScreen() {
        super(
                BACKGROUND,
                List.of(),
                List.of(titleImage(75, 21), ocTitleFrameImage(75, 56)),
                Component.m_237115_("lhmiracleroad.gui.titles.attribute"),
                Component.m_237115_("lhmiracleroad.gui.titles.upgrade")
        );
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The page buttons must be created before setValuePage, which reads them to set their
        // active flags.
        previousValuePageButton = addImageButton(pageLeftButton(78, VALUE_PAGE_BUTTON_Y));
        nextValuePageButton = addImageButton(pageRightButton(124, VALUE_PAGE_BUTTON_Y));
        setValuePage(valuePage);
        // The request is only sent while a server connection exists; the flag is set first so a
        // rebuild won't send it again.
        if (!attributeValuesRequested && f_96541_ != null && f_96541_.m_91403_() != null) {
            attributeValuesRequested = true;
            PlayerChannel.sendToServer(new PlayerAttributeValuesRequest());
        }
        rows.clear();
        buttonOccupation = displayedOccupation();
        // With no occupation or no attribute list, rows stay empty and updateUpgradeButtons
        // returns at once.
        if (buttonOccupation == null || buttonOccupation.getOccupationAttributes() == null) return;

        int tenX = 234;
        // Puts the +1 icon just left of the +10 icon: 234 - 2 - 8 = 224 logical pixels.
        int oneX = tenX - UPGRADE_ICON_GAP - UPGRADE_ICON_SIZE;
        for (OccupationAttribute attribute : buttonOccupation.getOccupationAttributes()) {
            // Attributes with a null or blank id are skipped. Because y comes from rows.size(), a
            // skipped attribute leaves no gap.
            if (attribute == null || attribute.getType_id() == null || attribute.getType_id().isBlank()) {
                continue;
            }
            int y = attributeRowY(rows.size());
            rows.add(new UpgradeRow(
                    attribute,
                    addUpgradeButton(attribute, ONE_UPGRADE, oneX, y, 1),
                    addUpgradeButton(attribute, TEN_UPGRADE, tenX, y, 10)
            ));
        }
        updateUpgradeButtons();
    }

    @Override
    public void m_86600_() {
        // A different occupation object rebuilds the whole screen, which runs setup again and
        // rebuilds the rows.
        if (displayedOccupation() != buttonOccupation) {
            m_232761_();
        } else {
            updateUpgradeButtons();
        }
    }

    /**
     * Sets each button's active flag. A button is active only when the player can pay for that
     * many upgrades and the stored level plus that count stays within the limit. A row whose
     * attribute has no stored level gets both buttons disabled.
     */
    private void updateUpgradeButtons() {
        if (rows.isEmpty()) return;
        PlayerOccupationAttribute attributes = playerOccupationAttribute();
        boolean canPayOne = attributes != null && PlayerAttributeTool.canPayForUpgrade(attributes, 1);
        boolean canPayTen = attributes != null && PlayerAttributeTool.canPayForUpgrade(attributes, 10);
        for (UpgradeRow row : rows) {
            OccupationAttribute attribute = row.attribute();
            // Returns null when the id has no stored level. The drawing code falls back to init_lv
            // in that case, so such a level is shown but cannot be upgraded.
            Integer level = attributes == null ? null : attributes.getOccupationAttributeLevel().get(attribute.getType_id());
            row.one().f_93623_ = canPayOne
                    && level != null
                    && PlayerAttributeTool.isWithinAttributeLimit(attributes, level, attribute.getMax_lv(), 1);
            row.ten().f_93623_ = canPayTen
                    && level != null
                    && PlayerAttributeTool.isWithinAttributeLimit(attributes, level, attribute.getMax_lv(), 10);
        }
    }

    @Override
    protected Occupation displayedOccupation() {
        return occupationFor(playerOccupationAttribute());
    }

    @Override
    protected Component occupationLevelText() {
        PlayerOccupationAttribute playerAttributes = playerOccupationAttribute();
        if (playerAttributes == null || playerAttributes.getOccupationId() == null) {
            return Component.m_237113_("LV:");
        }
        // The shown level is the occupation level plus every curio attribute level; for example,
        // occupation level 10 with curio levels 2 and 3 shows "LV:15".
        int level = playerAttributes.getOccupationLevel();
        for (String id : playerAttributes.getCurioAttributeLevel().keySet()) {
            level += playerAttributes.getCurioAttributeLevelValue(id);
        }
        return Component.m_237113_("LV:" + level);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Cleared before drawing so a tooltip appears only if something sets it during this frame.
        // It is drawn after the rest, so it sits on top.
        hoveredText = null;
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (hoveredText != null) {
            graphics.m_280557_(this.f_96547_, hoveredText, mouseX, mouseY);
        }
    }

    @Override
    protected void renderAdditionalContent(GuiGraphics graphics, int mouseX, int mouseY) {
        // The value list and the burden label are drawn even when there is no occupation
        // capability; only the attribute rows need it.
        drawAttributeValues(graphics, mouseX, mouseY);
        drawBurden(graphics, mouseX, mouseY);
        PlayerOccupationAttribute playerAttributes = playerOccupationAttribute();
        if (playerAttributes == null) return;
        for (int i = 0; i < rows.size(); i++) {
            OccupationAttribute attribute = rows.get(i).attribute();
            String typeId = attribute.getType_id();
            // Stored level, or init_lv when none is stored, plus the curio bonus; for example,
            // stored 5 and curio 2 shows 7.
            int level = playerAttributes.getOccupationAttributeLevel()
                    .getOrDefault(typeId, attribute.getInit_lv())
                    + playerAttributes.getCurioAttributeLevelValue(typeId);
            int maxLevel = PlayerAttributeTool.attributeLevelLimit(playerAttributes, attribute.getMax_lv());
            int y = attributeRowY(i);
            Component name = attribute.displayName();
            drawAttributeNameAndLevel(graphics, name, level, maxLevel, y, mouseX, mouseY);
            // Hover is tested only over the width of the name text, not the whole row.
            if (isTextHovered(mouseX, mouseY, screenX(ATTRIBUTE_LEFT_X), y, this.f_96547_.m_92852_(name))) {
                setAttributeHover(attribute, level);
            }
        }
    }

    /**
     * Draws "heavy / burden" centered in the select box, shrunk when it is too wide, and sets a
     * tooltip describing the load state when hovered.
     */
    private void drawBurden(GuiGraphics graphics, int mouseX, int mouseY) {
        // Nothing is drawn when there is no player or equipment weight is turned off.
        if (f_96541_.f_91074_ == null || !ItemPunishmentTool.equipmentWeightEnabled(true)) {
            return;
        }
        AttributeInstance heavyAttribute = f_96541_.f_91074_.m_21051_(LHMiracleRoadAttributes.HEAVY);
        AttributeInstance burdenAttribute = f_96541_.f_91074_.m_21051_(LHMiracleRoadAttributes.BURDEN);
        if (heavyAttribute == null || burdenAttribute == null) {
            return;
        }
        double heavy = heavyAttribute.m_22135_();
        double burden = burdenAttribute.m_22135_();
        Component label = Component.m_237110_(
                "lhmiracleroad.gui.attribute.text.heavy",
                (int) heavy, (int) burden
        );
        float centerX = screenX(SELECT_X) + basePixels(SELECT_WIDTH) / 2.0f;
        float centerY = screenY(SELECT_Y) + basePixels(SELECT_HEIGHT) / 2.0f;
        int width = this.f_96547_.m_92852_(label);
        // Shrink the label so it fits between the left edge and its center
        float scale = Math.min(1.0f, 2.0f * (centerX - screenX(12)) / Math.max(1, width));
        float left = centerX - width * scale / 2.0f;
        float top = centerY - this.f_96547_.f_92710_ * scale / 2.0f;
        // Push, translate, scale and pop keep the scaling to this label alone; pop restores the
        // pose for later drawing.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(left, top, 0.0f);
        graphics.m_280168_().m_85841_(scale, scale, 1.0f);
        graphics.m_280614_(this.f_96547_, label, 0, 0, VALUE_TEXT_COLOR, false);
        graphics.m_280168_().m_85849_();
        // The hit test uses the scaled box, the same one the label fills on screen.
        if (mouseX >= left
                && mouseX < left + width * scale
                && mouseY >= top
                && mouseY < top + this.f_96547_.f_92710_ * scale) {
            // The tooltip key ends with the load state that ItemPunishmentTool picks from heavy
            // and burden.
            String state = ItemPunishmentTool.loadState(heavy, burden);
            hoveredText = Component.m_237115_("lhmiracleroad.gui.attribute.text.details.heavy." + state);
        }
    }

    /**
     * List.copyOf makes an unmodifiable copy, so later changes to the caller's list don't show
     * here; it throws on a null list or null elements. The page is clamped again because the page
     * count may have shrunk.
     */
    public void setAttributeValues(List<PlayerAttributeValuesSnapshot.AttributeValue> values) {
        valueAttributes = List.copyOf(values);
        setValuePage(valuePage);
    }

    private int valuePageCount() {
        // Division rounded up, with at least one page: 0 values give 1 page, 9 give 1, 10 give 2.
        return Math.max(1, (valueAttributes.size() + ATTRIBUTES_PER_PAGE - 1) / ATTRIBUTES_PER_PAGE);
    }

    private void setValuePage(int page) {
        // Clamps the page into range; for example, with 20 values (3 pages) a request for page 5
        // becomes page 2. Each arrow is active only when there is a page in its direction.
        valuePage = Math.max(0, Math.min(page, valuePageCount() - 1));
        previousValuePageButton.f_93623_ = valuePage > 0;
        nextValuePageButton.f_93623_ = valuePage + 1 < valuePageCount();
    }

    @Override
    protected void onPageLeft() {
        setValuePage(valuePage - 1);
    }

    @Override
    protected void onPageRight() {
        setValuePage(valuePage + 1);
    }

    private void drawAttributeValues(GuiGraphics graphics, int mouseX, int mouseY) {
        int start = valuePage * ATTRIBUTES_PER_PAGE;
        int end = Math.min(start + ATTRIBUTES_PER_PAGE, valueAttributes.size());
        // An empty list, or a page past the end, draws nothing, not even the page number.
        if (start == end) return;

        int left = screenX(INITIAL_ITEM_START_X);
        int right = screenX(VALUE_PANEL_RIGHT_X);
        int top = screenY(INITIAL_ITEM_START_Y);
        // Widths are in unscaled list units. For example, an 85-pixel panel becomes 100 units,
        // giving a name column of (100 - 4) / 2 = 48 and a value column of 48.
        int listWidth = (int) ((right - left) / VALUE_LIST_SCALE);
        int nameWidth = (listWidth - VALUE_COLUMN_GAP) / 2;
        int valueWidth = listWidth - nameWidth - VALUE_COLUMN_GAP;
        // Mouse coordinates are converted into the list's translated and scaled space, so they
        // compare directly with the drawing coordinates below.
        float localMouseX = (mouseX - left) / VALUE_LIST_SCALE;
        float localMouseY = (mouseY - top) / VALUE_LIST_SCALE;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(left, top, 0.0f);
        graphics.m_280168_().m_85841_(VALUE_LIST_SCALE, VALUE_LIST_SCALE, 1.0f);
        for (int index = start; index < end; index++) {
            PlayerAttributeValuesSnapshot.AttributeValue attribute = valueAttributes.get(index);
            String name = attributeValueName(attribute.id());
            // Long names are cut at the end without an ellipsis; hovering the name shows it in
            // full.
            String visibleName = this.f_96547_.m_92834_(name, nameWidth);
            String value = attribute.value();
            boolean clippedValue = this.f_96547_.m_92895_(value) > valueWidth;
            // A value that is too wide keeps its right-hand part: the reverse substring takes the
            // last characters that fit next to the "..." prefix.
            String visibleValue = clippedValue
                    ? "..." + this.f_96547_.m_92837_(value, valueWidth - this.f_96547_.m_92895_("..."), true)
                    : value;
            // Values are right-aligned to the edge of the list.
            int valueX = listWidth - this.f_96547_.m_92895_(visibleValue);
            int y = (index - start) * this.f_96547_.f_92710_;
            graphics.m_280056_(this.f_96547_, visibleName, 0, y, VALUE_TEXT_COLOR, false);
            graphics.m_280056_(this.f_96547_, visibleValue, valueX, y, VALUE_TEXT_COLOR, false);
            if (localMouseY < y || localMouseY >= y + this.f_96547_.f_92710_) {
                continue;
            }
            // Hovering a name always shows the full name; hovering a value shows it only when it
            // was clipped.
            if (localMouseX >= 0 && localMouseX < this.f_96547_.m_92895_(visibleName)) {
                hoveredText = Component.m_237113_(name);
            } else if (clippedValue && localMouseX >= valueX && localMouseX < listWidth) {
                hoveredText = Component.m_237113_(value);
            }
        }
        graphics.m_280168_().m_85849_();
        // The page number appears only with more than one page, centered between the panel edges
        // on the arrow row.
        if (valuePageCount() > 1) {
            String pageNumber = (valuePage + 1) + " / " + valuePageCount();
            graphics.m_280056_(
                    this.f_96547_,
                    pageNumber,
                    (left + right - this.f_96547_.m_92895_(pageNumber)) / 2,
                    screenY(VALUE_PAGE_BUTTON_Y),
                    VALUE_TEXT_COLOR,
                    false
            );
        }
    }

    /**
     * Uses the translated attribute name when the attribute is registered and its key has a
     * translation; otherwise the raw id.
     */
    private static String attributeValueName(ResourceLocation id) {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
        if (attribute == null || !Language.m_128107_().m_6722_(attribute.m_22087_())) {
            return id.toString();
        }
        return Component.m_237115_(attribute.m_22087_()).getString();
    }

    /**
     * Builds a square button, UPGRADE_ICON_SIZE logical pixels wide and scaled by basePixels. Its
     * texture is drawn at size / 16 so a 16-pixel frame fills it. Clicking asks the server to
     * spend count points on this attribute.
     */
    private OccupationImageButton addUpgradeButton(
            OccupationAttribute attribute,
            ResourceLocation texture,
            int logicalX,
            int rowY,
            int count
    ) {
        int x = screenX(logicalX);
        int size = basePixels(UPGRADE_ICON_SIZE);
        // Centers the icon on the text row; for example, size 16 and line height 9 give rowY - 3.
        int y = rowY - (size - this.f_96547_.f_92710_) / 2;
        return this.m_142416_(new OccupationImageButton(
                x, y, size, size,
                Component.m_237113_("+" + count),
                button -> {
                    // The value request follows the points message, so the value list updates once
                    // the server has handled the upgrade.
                    PlayerChannel.sendToServer(new PlayerAttributePointsMessage(attribute.getType_id(), count));
                    PlayerChannel.sendToServer(new PlayerAttributeValuesRequest());
                },
                texture,
                0, 0, 0, UPGRADE_FRAME_SIZE, UPGRADE_FRAME_SIZE, UPGRADE_FRAME_SIZE * 2,
                size / (float) UPGRADE_FRAME_SIZE, UPGRADE_FRAME_SIZE, UPGRADE_FRAME_SIZE, false
        ));
    }

    @Override
    protected List<StatusRow> statusRows() {
        // All three rows show 0 when the player has no occupation capability.
        int points = 0;
        int heldSoul = 0;
        int requiredSoul = 0;
        PlayerOccupationAttribute occupationAttribute = playerOccupationAttribute();
        if (occupationAttribute != null) {
            points = occupationAttribute.getPoints();
            heldSoul = occupationAttribute.getOccupationExperience();
            String formula = occupationAttribute.getEmpiricalCalculationFormula();
            if (formula != null && !formula.isBlank()) {
                // The cost is computed for the current occupation level. It stays 0 when there is
                // no attribute data or the formula is blank; a negative cost is free, as in payment.
                requiredSoul = Math.max(0, LHMiracleRoadTool.evaluateUpgradeSoulCost(formula, occupationAttribute.getOccupationLevel()));
            }
        }
        return List.of(
                new StatusRow(Component.m_237115_("lhmiracleroad.gui.attribute.text.points_label"), displayValue(points)),
                new StatusRow(Component.m_237115_("lhmiracleroad.gui.attribute.text.hold_soul"), displayValue(heldSoul)),
                new StatusRow(Component.m_237115_("lhmiracleroad.gui.attribute.text.demand_soul"), displayValue(requiredSoul))
        );
    }

    private PlayerOccupationAttribute playerOccupationAttribute() {
        // Returns null when there is no client or player yet, or the player lacks the capability.
        if (f_96541_ == null || f_96541_.f_91074_ == null) return null;
        return f_96541_.f_91074_.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).resolve().orElse(null);
    }

    private static Occupation occupationFor(PlayerOccupationAttribute playerAttributes) {
        if (playerAttributes == null || playerAttributes.getOccupationId() == null) {
            return null;
        }
        // Null when the occupation id is not in the client catalog, which leaves the screen
        // without rows.
        return ClientData.OCCUPATION_CATALOG.get(playerAttributes.getOccupationId());
    }

    private static Component displayValue(int value) {
        // Only the upper end is capped; negative values are shown as they are.
        return Component.m_237113_(String.valueOf(Math.min(value, MAX_DISPLAY_VALUE)));
    }

    /**
     * Pairs an attribute with its +1 and +10 buttons so each tick can update both.
     */
    private record UpgradeRow(OccupationAttribute attribute, OccupationImageButton one, OccupationImageButton ten) {}
}
