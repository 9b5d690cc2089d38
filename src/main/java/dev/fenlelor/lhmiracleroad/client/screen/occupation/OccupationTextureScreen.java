/*
 * Lays out and draws an occupation-selection page: a background texture scaled around the screen
 * centre, a player model with its equipped items, level and ID text, a wrapped description, status
 * rows and attribute tooltips, while subclasses supply the occupation, texts, buttons and images.
 * Every layout constant is a logical coordinate on a 256x128 background; screenX and screenY
 * convert them to screen pixels using leftPos and topPos, which m_7856_ computes before it creates
 * any button. Each frame, m_88315_ draws the background, text, player and items, clears the
 * attribute hover and runs the subclass hook. It then draws the tooltips last, using item hit
 * boxes and a hover record that were filled earlier in the same frame.
 */
package dev.fenlelor.lhmiracleroad.client.screen.occupation;

import dev.fenlelor.lhmiracleroad.config.occupation.Occupation;
import dev.fenlelor.lhmiracleroad.config.occupation.OccupationAttribute;
import dev.fenlelor.lhmiracleroad.config.occupation.PointsReward;
import dev.fenlelor.lhmiracleroad.data.ClientData;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class OccupationTextureScreen extends Screen {
    /**
     * Scale used for the player model, button sizes and basePixels.
     */
    private static final float BASE_SCALE = 1.5F;
    private static final float BACKGROUND_ZOOM = 1.15F;
    /**
     * Overall logical-to-screen factor, 1.5 × 1.15 = 1.725, used by scalePosition and the
     * background pose.
     */
    private static final float LAYOUT_SCALE = BASE_SCALE * BACKGROUND_ZOOM;
    private static final int TEXT_COLOR = 0x000000;

    // 原始背景图逻辑分辨率，背景和控件都按这个坐标系渲染。
    protected static final int BACKGROUND_WIDTH = 256;
    protected static final int BACKGROUND_HEIGHT = 128;

    // 通用背景和控件纹理。
    protected static final ResourceLocation PAGE = new ResourceLocation("lhmiracleroad", "textures/gui/new/page.png");
    protected static final ResourceLocation SELECT = new ResourceLocation("lhmiracleroad", "textures/gui/new/select.png");
    protected static final ResourceLocation TITLE = new ResourceLocation("lhmiracleroad", "textures/gui/new/title.png");
    protected static final ResourceLocation TITLE_FRAME = new ResourceLocation("lhmiracleroad", "textures/gui/new/title_frame.png");
    protected static final ResourceLocation OC_TITLE_FRAME = new ResourceLocation("lhmiracleroad", "textures/gui/new/oc_title_frame.png");

    private static final int PAGE_BUTTON_WIDTH = 9;
    /**
     * Page-arrow cells are 9x6 inside a 19x13 texture: u 0 or 10 picks the left or right arrow,
     * and v 0 or 7 picks the normal or hover row.
     */
    private static final int PAGE_HEIGHT = 6;
    private static final int PAGE_RIGHT_U = 10;
    private static final int PAGE_TEXTURE_WIDTH = 19;
    private static final int PAGE_TEXTURE_HEIGHT = 13;
    protected static final int SELECT_X = 30;
    protected static final int SELECT_Y = 106;
    protected static final int SELECT_WIDTH = 22;
    protected static final int SELECT_HEIGHT = 11;
    private static final int TITLE_WIDTH = 60;
    private static final int TITLE_HEIGHT = 7;
    private static final int TITLE_FRAME_WIDTH = 60;
    private static final int TITLE_FRAME_HEIGHT = 60;
    private static final int OC_TITLE_FRAME_WIDTH = 60;
    private static final int OC_TITLE_FRAME_HEIGHT = 54;

    private static final int ITEM_SIZE = 16;

    // 通用布局。ATTRIBUTE_* 用于子类绘制属性行，子类不需要再定义自己的坐标系统。
    protected static final int ATTRIBUTE_LEFT_X = 154;
    /**
     * Level numbers are centred on this column; the name starts at ATTRIBUTE_LEFT_X.
     */
    private static final int ATTRIBUTE_CENTER_X = 198;
    protected static final int ATTRIBUTE_RIGHT_X = 242;
    private static final int ATTRIBUTE_START_Y = 30;
    private static final int ATTRIBUTE_ROW_STEP = 10;
    /**
     * Armor icons are centred horizontally on this logical x, and each slot supplies its own
     * centre y.
     */
    private static final int ARMOR_SLOT_CENTER_X = 19;

    // 额外物品的起点和每格间距统一固定。
    protected static final int INITIAL_ITEM_START_X = 77;
    protected static final int INITIAL_ITEM_START_Y = 64;
    /**
     * Extra items wrap after four per row; index 5, for example, lands in column 1, row 1, at
     * logical (92, 74).
     */
    private static final int INITIAL_ITEM_COLUMNS = 4;
    private static final int INITIAL_ITEM_COLUMN_STEP = 15;
    private static final int INITIAL_ITEM_ROW_STEP = 10;
    private static final float INITIAL_ITEM_SCALE = 0.85F;
    /**
     * Passed through basePixels and then screenX, so the model offset is scaled by 1.5 and again
     * by 1.725.
     */
    private static final int PLAYER_X = 28;
    private static final int PLAYER_Y = 52;
    private static final int PLAYER_SCALE = 24;
    // 左上角等级和 ID 的通用文本坐标。
    private static final int LV_TEXT_X = 13;
    private static final int LV_TEXT_Y = 13;
    private static final int ID_TEXT_X = 42;
    private static final int ID_TEXT_Y = 13;

    // 职业描述文本区域。描述文本自动换行，超出行数时截断。
    private static final int OCCUPATION_DESCRIPTION_X = 77;
    private static final int OCCUPATION_DESCRIPTION_Y = 29;
    private static final int OCCUPATION_DESCRIPTION_RIGHT_X = 133;
    // 正文最多显示 3 行。
    private static final int OCCUPATION_DESCRIPTION_MAX_LINES = 3;
    // 状态行的标签列、数值列和起始行坐标。
    private static final int STATUS_LABEL_X = 73;
    private static final int STATUS_VALUE_X = 106;
    private static final int STATUS_START_Y = 29;
    // 状态文本的最大缩放比例。
    private static final float STATUS_TEXT_SCALE = 1.0F;

    // 子类构造时传入背景、按钮和图片定义，由本类统一创建按钮并渲染。
    private final ResourceLocation background;
    /**
     * Consumed by m_7856_, which turns each entry into a button with the screen-relative position
     * resolved.
     */
    private final List<ButtonDefinition> buttonDefinitions;
    /**
     * Order matters: renderInfoText puts the occupation name over entry 0 and titleFrameText over
     * entry 1.
     */
    private final List<ImageDefinition> imageDefinitions;

    private final Component titleFrameText;
    private final Component rightTitleText;
    /**
     * Screen-pixel origin of the scaled background; valid only after m_7856_ has run, and every
     * screenX/screenY result depends on it.
     */
    private int leftPos;
    private int topPos;
    /**
     * Rebuilt each frame by renderEquipmentItems and read by renderItemTooltip; starts empty so
     * the tooltip pass has nothing to match before the first draw.
     */
    private List<ItemRenderData> itemRenderData = List.of();
    /**
     * Reset to null every frame, so a subclass must call setAttributeHover during
     * renderAdditionalContent on each frame it wants the tooltip shown.
     */
    private AttributeHover attributeHover;

    /**
     * Stores the lists as passed and assigns f_96541_ at construction so displayedPlayer and
     * renderInfoText can read it.
     */
    protected OccupationTextureScreen(ResourceLocation background,
                                      List<ButtonDefinition> buttonDefinitions,
                                      List<ImageDefinition> imageDefinitions,
                                      Component titleFrameText,
                                      Component rightTitleText) {
        super(Component.m_237119_());
        this.f_96541_ = Minecraft.m_91087_();
        this.background = background;
        this.buttonDefinitions = buttonDefinitions;
        this.imageDefinitions = imageDefinitions;
        this.titleFrameText = titleFrameText;
        this.rightTitleText = rightTitleText;
    }

    /**
     * Centres the scaled background by subtracting its screen size from f_96543_ and f_96544_ and
     * halving: 256 and 128 become 442 and 221, so a 854-wide screen gives leftPos (854 − 442) / 2
     * = 206. Buttons are created after this, because ButtonDefinition.create reads the new origin.
     */
    @Override
    protected void m_7856_() {
        this.leftPos = (this.f_96543_ - scalePosition(BACKGROUND_WIDTH)) / 2;
        this.topPos = (this.f_96544_ - scalePosition(BACKGROUND_HEIGHT)) / 2;
        for (ButtonDefinition definition : buttonDefinitions) {
            addImageButton(definition);
        }
    }

    protected final OccupationImageButton addImageButton(ButtonDefinition definition) {
        return m_142416_(definition.create(this));
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background and info text go first so that the model, items and widgets draw over them.
        m_280273_(graphics);
        renderInfoText(graphics);

        Player model = displayedPlayer();
        if (model != null) {
            renderPlayer(graphics, mouseX, mouseY, model);
            renderEquipmentItems(graphics, model);
        } else {
            // With no player, stale hit boxes are dropped so no item tooltip appears for items
            // that are not drawn.
            this.itemRenderData = List.of();
        }
        // Cleared before the subclass hook, so only a hover detected in this frame produces a
        // tooltip.
        attributeHover = null;
        renderAdditionalContent(graphics, mouseX, mouseY);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Tooltips come after the parent render call so they are drawn after everything else; the
        // item tooltip is drawn before the attribute tooltip.
        renderItemTooltip(graphics, mouseX, mouseY);
        renderAttributeTooltip(graphics, mouseX, mouseY);
    }

    protected void renderAdditionalContent(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    /**
     * Half-open box: x up to but excluding x + textWidth, and y for one f_92710_ line height.
     */
    protected final boolean isTextHovered(int mouseX, int mouseY, int x, int y, int textWidth) {
        return mouseX >= x && mouseX < x + textWidth && mouseY >= y && mouseY < y + this.f_96547_.f_92710_;
    }

    protected final void setAttributeHover(OccupationAttribute attribute, int level) {
        setAttributeHover(attribute, level, null);
    }

    /**
     * The header, when given, becomes the first tooltip line, above the reward lines.
     */
    protected final void setAttributeHover(OccupationAttribute attribute, int level, @Nullable Component header) {
        this.attributeHover = new AttributeHover(attribute, level, header);
    }

    protected final int screenX(int x) {
        return leftPos + scalePosition(x);
    }

    protected final int screenY(int y) {
        return topPos + scalePosition(y);
    }

    /**
     * Rows are 10 logical units apart from y 30; row 2, for example, is logical 50, which is
     * topPos + round(86.25) = topPos + 86.
     */
    protected final int attributeRowY(int rowIndex) {
        return screenY(ATTRIBUTE_START_Y + rowIndex * ATTRIBUTE_ROW_STEP);
    }

    protected final void drawAttributeNameAndLevel(GuiGraphics graphics, Component name, int level, int maxLevel,
                                                   int y, int mouseX, int mouseY) {
        // The hit box is always the width of the long "level/max" form, centred on the column, so
        // hovering the short number (e.g. "5") switches it to "5/10" without the target moving.
        String expandedLevel = level + "/" + maxLevel;
        int expandedWidth = this.f_96547_.m_92895_(expandedLevel);
        int expandedX = attributeLevelLeft(expandedWidth);
        boolean hovered = isTextHovered(mouseX, mouseY, expandedX, y, expandedWidth);

        String levelText = hovered ? expandedLevel : Integer.toString(level);
        int levelX = hovered ? expandedX : attributeLevelLeft(this.f_96547_.m_92895_(levelText));
        graphics.m_280614_(this.f_96547_, name, screenX(ATTRIBUTE_LEFT_X), y, TEXT_COLOR, false);
        graphics.m_280056_(this.f_96547_, levelText, levelX, y, TEXT_COLOR, false);
    }

    /**
     * Integer halving of the width; an odd width puts the extra pixel right of centre.
     */
    private int attributeLevelLeft(int width) {
        return screenX(ATTRIBUTE_CENTER_X) - width / 2;
    }

    @Override
    public void m_280273_(@NotNull GuiGraphics graphics) {
        // The pose is pushed, translated to the origin and scaled by 1.725, so the background and
        // images are drawn in raw 256x128 logical coordinates; the pop at the end keeps the
        // transform from leaking into later drawing.
        super.m_280273_(graphics);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(leftPos, topPos, 0.0F);
        graphics.m_280168_().m_85841_(LAYOUT_SCALE, LAYOUT_SCALE, 1.0F);
        graphics.m_280163_(background, 0, 0, 0.0F, 0.0F,
                BACKGROUND_WIDTH, BACKGROUND_HEIGHT, BACKGROUND_WIDTH, BACKGROUND_HEIGHT);
        // ImageDefinition coordinates are therefore logical, unlike buttons, which convert through
        // screenX/screenY themselves.
        for (ImageDefinition definition : imageDefinitions) {
            definition.render(graphics, this.f_96547_);
        }
        graphics.m_280168_().m_85849_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    protected static ButtonDefinition pageLeftButton(int x, int y) {
        return pageButton(x, y, 0, ButtonAction.PAGE_LEFT);
    }

    protected static ButtonDefinition pageRightButton(int x, int y) {
        return pageButton(x, y, PAGE_RIGHT_U, ButtonAction.PAGE_RIGHT);
    }

    /**
     * The lambda here does nothing because ButtonDefinition.create replaces it with onPageLeft or
     * onPageRight for page actions; normal state is at v 0 and hover at v 7.
     */
    private static ButtonDefinition pageButton(int x, int y, int u, ButtonAction action) {
        return new ButtonDefinition(x, y, PAGE_BUTTON_WIDTH, PAGE_HEIGHT, Component.m_237119_(), (button) -> {
        }, PAGE, u, 0, u, 7, PAGE_TEXTURE_WIDTH, PAGE_TEXTURE_HEIGHT, action);
    }

    protected static ButtonDefinition selectButton(int x, int y, Button.OnPress onPress) {
        // Normal and hover regions are both (0, 0), so the texture does not change on hover.
        return new ButtonDefinition(x, y, SELECT_WIDTH, SELECT_HEIGHT,
                Component.m_237115_("lhmiracleroad.gui.text.select"), onPress, SELECT,
                0, 0, 0, 0, SELECT_WIDTH, SELECT_HEIGHT, ButtonAction.NONE);
    }

    protected static ImageDefinition titleImage(int x, int y) {
        return new ImageDefinition(x, y, TITLE_WIDTH, TITLE_HEIGHT, TITLE);
    }

    protected static ImageDefinition titleFrameImage(int x, int y) {
        return new ImageDefinition(x, y, TITLE_FRAME_WIDTH, TITLE_FRAME_HEIGHT, TITLE_FRAME);
    }

    protected static ImageDefinition ocTitleFrameImage(int x, int y) {
        return new ImageDefinition(x, y, OC_TITLE_FRAME_WIDTH, OC_TITLE_FRAME_HEIGHT, OC_TITLE_FRAME);
    }

    /**
     * Subclasses can override this to show another player; returning null skips the model and
     * items and clears their hit boxes.
     */
    protected Player displayedPlayer() {
        return this.f_96541_.f_91074_;
    }

    /**
     * Translates to the converted position, then scales by 1.5. The look offsets are measured from
     * that position to the mouse, with the y reference raised 50 pixels.
     */
    private void renderPlayer(GuiGraphics graphics, int mouseX, int mouseY, Player model) {
        int playerX = screenX(basePixels(PLAYER_X));
        int playerY = screenY(basePixels(PLAYER_Y));
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(playerX, playerY, 0.0F);
        graphics.m_280168_().m_85841_(BASE_SCALE, BASE_SCALE, 1.0F);
        InventoryScreen.m_274545_(graphics, 0, 0, PLAYER_SCALE,
                playerX - mouseX, playerY - 50 - mouseY, model);
        graphics.m_280168_().m_85849_();
    }

    private void renderInfoText(GuiGraphics graphics) {
        // Returns before any text, including description and status rows, when there is no
        // f_96541_ or no f_91074_ to take the ID from.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }

        drawScaledString(graphics, occupationLevelText(), LV_TEXT_X, LV_TEXT_Y);
        drawScaledString(graphics, Component.m_237113_("ID:" + this.f_96541_.f_91074_.m_7755_().getString()),
                ID_TEXT_X, ID_TEXT_Y);
        // 第一个图片上方绘制职业名称，第二个图片上方绘制标题框文字。
        if (!imageDefinitions.isEmpty()) {
            // The name is centred over the image's logical midpoint, 5 logical units above its top
            // edge.
            ImageDefinition occupationTitle = imageDefinitions.get(0);
            drawCenteredString(graphics, occupationTitle(),
                    occupationTitle.x + occupationTitle.width / 2, occupationTitle.y - 5);
        }
        if (imageDefinitions.size() > 1) {
            ImageDefinition titleFrame = imageDefinitions.get(1);
            drawCenteredString(graphics, titleFrameText,
                    titleFrame.x + titleFrame.width / 2, titleFrame.y - 5);
        }
        // Logical y 16 is centred on the attribute column.
        drawCenteredString(graphics, rightTitleText, ATTRIBUTE_CENTER_X, 16);
        drawOccupationDescription(graphics);
        drawStatusRows(graphics);
    }

    protected Component occupationLevelText() {
        Occupation occupation = displayedOccupation();
        // With no occupation or no attribute list only the bare "LV:" label is shown.
        if (occupation == null || occupation.getOccupationAttributes() == null) {
            return Component.m_237113_("LV:");
        }

        // Attributes with a null or blank type id are left out of both the sum and the count. For
        // example, init levels 5, 6 and 7 with a base of 5 give 18 − 15 + 1 = 4.
        int initialLevelSum = 0;
        int attributeCount = 0;
        for (OccupationAttribute attribute : occupation.getOccupationAttributes()) {
            if (attribute == null || attribute.getType_id() == null || attribute.getType_id().isBlank()) {
                continue;
            }
            initialLevelSum += attribute.getInit_lv();
            attributeCount++;
        }
        // 等级 = 各属性初始等级之和 - 属性数 × 基础等级 + 1
        int level = initialLevelSum - attributeCount * ClientData.occupationLevelBase() + 1;
        return Component.m_237113_("LV:" + level);
    }

    /**
     * Null is allowed: the level text falls back to "LV:" and the title to empty.
     */
    protected abstract Occupation displayedOccupation();

    /**
     * The default is empty, which makes drawOccupationDescription draw nothing.
     */
    protected Component occupationDescription() {
        return Component.m_237119_();
    }

    private Component occupationTitle() {
        Occupation occupation = displayedOccupation();
        return occupation == null ? Component.m_237119_() : OccupationText.name(occupation);
    }

    private void drawOccupationDescription(GuiGraphics graphics) {
        Component description = occupationDescription();
        // An empty description is skipped entirely rather than producing a blank wrapped line.
        if (description.getString().isEmpty()) {
            return;
        }

        int x = screenX(OCCUPATION_DESCRIPTION_X);
        // Width is the difference of two rounded positions: 229 − 133 = 96 pixels.
        int width = screenX(OCCUPATION_DESCRIPTION_RIGHT_X) - x;
        // Wraps the description into lines no wider than that width, using the font's splitter
        // with the empty style.
        List<FormattedText> lines = this.f_96547_.m_92865_().m_92414_(description, width, Style.f_131099_);
        int visibleLines = Math.min(lines.size(), OCCUPATION_DESCRIPTION_MAX_LINES);
        for (int i = 0; i < visibleLines; i++) {
            FormattedText line = lines.get(i);
            // Only when text overflows the three rows is the last visible row cut to leave room
            // for "..." and given the suffix, so a description of exactly three lines keeps all
            // its text.
            if (i == visibleLines - 1 && lines.size() > visibleLines) {
                String ellipsis = "...";
                line = FormattedText.m_130773_(
                        this.f_96547_.m_92854_(line, width - this.f_96547_.m_92895_(ellipsis)),
                        FormattedText.m_130775_(ellipsis)
                );
            }
            // Each line goes through Language's current instance before drawing; rows use
            // textRowY, so spacing follows the font height times 1.15.
            graphics.m_280649_(this.f_96547_, Language.m_128107_().m_5536_(line), x, textRowY(OCCUPATION_DESCRIPTION_Y, i), TEXT_COLOR, false);
        }
    }

    /**
     * The default yields no rows, so drawStatusRows draws nothing unless a subclass overrides
     * this.
     */
    protected List<StatusRow> statusRows() {
        return List.of();
    }

    private void drawStatusRows(GuiGraphics graphics) {
        // The label column is 183 − 126 = 57 pixels wide, and 2 pixels of gap leave 55 for the
        // label.
        int labelX = screenX(STATUS_LABEL_X);
        int valueX = screenX(STATUS_VALUE_X);
        // 状态标签按显示列宽自动缩小，避免超过分隔空间后遮挡数值。
        int maxLabelWidth = valueX - labelX - 2;
        int rowIndex = 0;
        // The label's scale is min(1, 55 / width), so a 110-pixel label draws at 0.5; Math.max(1,
        // …) prevents division by zero for an empty label. Values are never shrunk.
        for (StatusRow row : statusRows()) {
            int y = textRowY(STATUS_START_Y, rowIndex++);
            String label = row.label.getString();
            float labelScale = Math.min(STATUS_TEXT_SCALE,
                    (float) maxLabelWidth / Math.max(1, this.f_96547_.m_92895_(label)));
            drawStatusText(graphics, label, labelX, y, labelScale);
            drawStatusText(graphics, row.value.getString(), valueX, y, STATUS_TEXT_SCALE);
        }
    }

    /**
     * Row offsets are not scaled by 1.5, only by 1.15: with a line height of 9, row 1 is +10 and
     * row 2 is round(20.7) = +21.
     */
    private int textRowY(int startY, int rowIndex) {
        return screenY(startY) + Math.round(rowIndex * this.f_96547_.f_92710_ * BACKGROUND_ZOOM);
    }

    /**
     * The pose is pushed and popped so the scale applies only to this string.
     */
    private void drawStatusText(GuiGraphics graphics, String text, int x, int y, float scale) {
        graphics.m_280168_().m_85836_();
        float lineHeight = this.f_96547_.f_92710_;
        // 缩小后的文本在原行高内垂直居中。
        graphics.m_280168_().m_252880_(x, y + (lineHeight * (1.0F - scale)) / 2.0F, 0.0F);
        // With scale 0.5 and a line height of 9, the text shifts down 2.25 pixels to stay centred
        // on its row.
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280056_(this.f_96547_, text, 0, 0, TEXT_COLOR, false);
        graphics.m_280168_().m_85849_();
    }

    private void drawScaledString(GuiGraphics graphics, Component component, int x, int y) {
        graphics.m_280614_(this.f_96547_, component, screenX(x), screenY(y), TEXT_COLOR, false);
    }

    private void drawCenteredString(GuiGraphics graphics, Component component, int centerX, int y) {
        // centerX is logical but the half-width is in screen pixels, because the font is not
        // scaled here.
        int textX = screenX(centerX) - this.f_96547_.m_92852_(component) / 2;
        graphics.m_280614_(this.f_96547_, component, textX, screenY(y), TEXT_COLOR, false);
    }

    private void renderEquipmentItems(GuiGraphics graphics, Player model) {
        // Armor is centred on logical x 19 at y 43, 57, 71 and 85, and the two hand stacks sit at
        // (29, 88) and (44, 88). Every slot returns a record, even an empty one, so list order
        // stays fixed.
        List<ItemRenderData> renderedItems = new ArrayList<>(List.of(
                renderArmorItem(graphics, model.m_6844_(EquipmentSlot.HEAD), 43),
                renderArmorItem(graphics, model.m_6844_(EquipmentSlot.CHEST), 57),
                renderArmorItem(graphics, model.m_6844_(EquipmentSlot.LEGS), 71),
                renderArmorItem(graphics, model.m_6844_(EquipmentSlot.FEET), 85),
                renderItem(graphics, model.m_21205_(), 29, 88),
                renderItem(graphics, model.m_21206_(), 44, 88)
        ));
        List<ItemStack> extraItems = additionalItems();
        for (int i = 0; i < extraItems.size(); i++) {
            // The extra-item grid fills left to right: column i % 4 steps 15 units, and row i / 4
            // steps 10 units.
            int x = INITIAL_ITEM_START_X + i % INITIAL_ITEM_COLUMNS * INITIAL_ITEM_COLUMN_STEP;
            int y = INITIAL_ITEM_START_Y + i / INITIAL_ITEM_COLUMNS * INITIAL_ITEM_ROW_STEP;
            renderedItems.add(renderItem(graphics, extraItems.get(i), x, y, INITIAL_ITEM_SCALE));
        }
        // An immutable snapshot is stored for the tooltip pass at the end of the same frame.
        itemRenderData = List.copyOf(renderedItems);
    }

    /**
     * The default adds no extra items; overrides add icons to the grid beside the model.
     */
    protected List<ItemStack> additionalItems() {
        return List.of();
    }

    private ItemRenderData renderArmorItem(GuiGraphics graphics, ItemStack stack, int centerY) {
        // The 8-pixel half size is subtracted after conversion, so the 16-pixel icon is centred on
        // the converted point.
        int x = screenX(ARMOR_SLOT_CENTER_X) - ITEM_SIZE / 2;
        int y = screenY(centerY) - ITEM_SIZE / 2;
        return renderItemAt(graphics, stack, x, y, 1.0F);
    }

    private ItemRenderData renderItem(GuiGraphics graphics, ItemStack itemStack, int x, int y) {
        return renderItem(graphics, itemStack, x, y, 1.0F);
    }

    /**
     * Converts logical x/y to screen pixels; the scale then applies only to the icon size.
     */
    private ItemRenderData renderItem(GuiGraphics graphics, ItemStack itemStack, int x, int y, float itemScale) {
        return renderItemAt(graphics, itemStack, screenX(x), screenY(y), itemScale);
    }

    private ItemRenderData renderItemAt(GuiGraphics graphics, ItemStack itemStack, int itemX, int itemY, float itemScale) {
        // The hit box uses the scaled size, so a 0.85 icon has a box of round(13.6) = 14 pixels.
        int renderedSize = Math.round(ITEM_SIZE * itemScale);
        // Drawing is skipped when m_41619_ is true, but a record is still returned;
        // renderItemTooltip applies the same check before showing anything.
        if (!itemStack.m_41619_()) {
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(itemX, itemY, 0.0F);
            graphics.m_280168_().m_85841_(itemScale, itemScale, 1.0F);
            graphics.m_280480_(itemStack, 0, 0);
            graphics.m_280370_(this.f_96547_, itemStack, 0, 0);
            graphics.m_280168_().m_85849_();
        }
        return new ItemRenderData(itemStack, itemX, itemY, renderedSize);
    }

    private void renderItemTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        for (ItemRenderData renderData : itemRenderData) {
            // The first matching box in list order wins, so armor and hand slots take priority
            // over extra items where boxes overlap.
            if (!renderData.itemStack.m_41619_() && renderData.isMouseOver(mouseX, mouseY)) {
                graphics.m_280153_(this.f_96547_, renderData.itemStack, mouseX, mouseY);
                return;
            }
        }
    }

    private void renderAttributeTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (attributeHover == null) {
            return;
        }

        // Lines go in a fixed order: the optional header, then one line per usable reward.
        List<Component> tooltip = new ArrayList<>();
        if (attributeHover.header() != null) {
            tooltip.add(attributeHover.header());
        }
        // A null reward list is treated as empty, so a header-only tooltip can still appear.
        List<PointsReward> rewards = attributeHover.attribute().getPointsRewards();
        if (rewards == null) {
            rewards = List.of();
        }
        for (PointsReward reward : rewards) {
            // Rewards with no attribute id, or whose operation string yields no operation, are
            // skipped rather than shown as blank lines.
            if (reward == null || reward.getAttribute_id() == null || reward.getAttribute_id().isBlank()) {
                continue;
            }
            AttributeModifier.Operation operation = LHMiracleRoadTool.stringConversionOperation(reward.getOperation());
            if (operation == null) {
                continue;
            }
            String amount = formatRewardAmount(attributeHover.level(), reward, operation);
            // A copy of the name is used so appending the amount does not change the component
            // returned by rewardAttributeName.
            tooltip.add(rewardAttributeName(reward).m_6881_().m_130946_(amount));
        }
        // Nothing is drawn when there is no header and every reward was skipped.
        if (!tooltip.isEmpty()) {
            graphics.m_280666_(this.f_96547_, tooltip, mouseX, mouseY);
        }
    }

    /**
     * The total comes from LHMiracleRoadTool for the hovered level, and this method only formats
     * it.
     */
    private static String formatRewardAmount(int level, PointsReward reward, AttributeModifier.Operation operation) {
        double increase = LHMiracleRoadTool.calculateTotalIncrease(
                level, reward.getValue(), reward.getLv_promote_value(), reward.getLv_promote(), reward.getMin());
        // Every operation other than ADDITION is shown as a percentage.
        boolean percentage = operation != AttributeModifier.Operation.ADDITION;
        // BigDecimal.valueOf goes through the double's decimal string, so 0.05 stays 0.05 instead
        // of exposing binary rounding.
        BigDecimal amount = BigDecimal.valueOf(increase);
        if (percentage) {
            // Moving the point by two turns a factor into percent: 0.05 becomes 5.
            amount = amount.movePointRight(2);
        }
        String sign = amount.signum() < 0 ? " - " : " + ";
        // stripTrailingZeros with toPlainString avoids forms like "5.00" or exponent notation; for
        // example −2.5 with ADDITION gives " - 2.5", and 0.05 multiplied gives " + 5%".
        return sign + amount.abs().stripTrailingZeros().toPlainString() + (percentage ? "%" : "");
    }

    private static Component rewardAttributeName(PointsReward reward) {
        String attributeId = reward.getAttribute_id();
        String namespace = reward.getMod_id();
        // A missing or blank mod id falls back to the "minecraft" namespace.
        if (namespace == null || namespace.isBlank()) {
            namespace = "minecraft";
        }
        // An id that already contains a colon is used as written, and the namespace is ignored.
        ResourceLocation id = ResourceLocation.m_135820_(attributeId.contains(":") ? attributeId : namespace + ":" + attributeId);
        // When parsing yields no location, the raw id text is shown instead.
        if (id == null) {
            return Component.m_237113_(attributeId);
        }
        // The full id string is given as the fallback name for OccupationText.rewardName.
        return OccupationText.rewardName(id, Component.m_237113_(id.toString()));
    }

    protected enum ButtonAction {
        NONE,
        PAGE_LEFT,
        PAGE_RIGHT
    }

    /**
     * Coordinates and width/height are logical units; the u/v values and texture size are in
     * texture pixels.
     */
    protected record ButtonDefinition(int x, int y, int width, int height, Component message,
                                      Button.OnPress onPress, ResourceLocation texture,
                                      int normalU, int normalV, int hoverU, int hoverV,
                                      int textureWidth, int textureHeight, ButtonAction action) {
        private OccupationImageButton create(OccupationTextureScreen screen) {
            // Page actions route to the screen's hooks, so subclasses override
            // onPageLeft/onPageRight instead of supplying a press handler.
            Button.OnPress press = switch (action) {
                case PAGE_LEFT -> button -> screen.onPageLeft();
                case PAGE_RIGHT -> button -> screen.onPageRight();
                case NONE -> onPress;
            };
            // Position uses the 1.725 layout scale, but the size uses basePixels (1.5). The
            // logical width and height are passed as well, together with BASE_SCALE.
            return new OccupationImageButton(screen.screenX(x), screen.screenY(y),
                    basePixels(width), basePixels(height), message, press,
                    texture, normalU, normalV, hoverU, hoverV,
                    textureWidth, textureHeight, BASE_SCALE, width, height);
        }
    }

    /**
     * Does nothing unless a subclass overrides it; called by buttons built with PAGE_LEFT.
     */
    protected void onPageLeft() {
    }

    protected void onPageRight() {
    }

    /**
     * Drawn inside the scaled background pose, so x, y, width and height are logical and the whole
     * texture is stretched over that area.
     */
    protected record ImageDefinition(int x, int y, int width, int height, ResourceLocation texture) {
        private void render(GuiGraphics graphics, Font font) {
            graphics.m_280163_(texture, x, y, 0.0F, 0.0F, width, height, width, height);
        }
    }

    protected record StatusRow(Component label, Component value) {
    }

    /**
     * x, y and size are screen pixels captured at draw time, so hit tests match where the icon was
     * actually drawn.
     */
    private record ItemRenderData(ItemStack itemStack, int x, int y, int size) {
        private boolean isMouseOver(int mouseX, int mouseY) {
            return mouseX >= x && mouseX < x + size && mouseY >= y && mouseY < y + size;
        }
    }

    /**
     * Holds the hovered attribute and level for one frame, until the tooltip pass reads it.
     */
    private record AttributeHover(OccupationAttribute attribute, int level, @Nullable Component header) {
    }

    /**
     * Rounds half up, so 9 becomes round(13.5) = 14 and 6 becomes 9.
     */
    protected static int basePixels(int value) {
        return Math.round(value * BASE_SCALE);
    }

    /**
     * For example, 30 becomes round(51.75) = 52 and 256 becomes round(441.6) = 442.
     */
    private static int scalePosition(int value) {
        return Math.round(value * LAYOUT_SCALE);
    }
}
