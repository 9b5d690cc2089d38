/*
 * Edits the shared list of attributes shown in the GUI as a local JSON draft. reload asks the
 * server for the section, and receiveSnapshot parses the reply into the draft. The screen then
 * rebuilds its filtered rows from the draft's show_gui_attribute array. Row buttons and picker
 * callbacks change the JSON objects and array in place, and refreshRows redraws afterwards. The
 * pending operation disables controls while a load or save is in flight. Save sends a deep copy of
 * the draft with its revision after a confirmation screen.
 */
package dev.fenlelor.lhmiracleroad.client.screen.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import dev.fenlelor.lhmiracleroad.client.screen.occupation.OccupationText;
import dev.fenlelor.lhmiracleroad.config.ShowGuiAttributeConfig;
import dev.fenlelor.lhmiracleroad.config.editor.ConfigEditorPackets;
import dev.fenlelor.lhmiracleroad.config.editor.ConfigSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;

final class GuiAttributeEditorScreen extends Screen {
    private static final ConfigSection SECTION = ConfigSection.SHOW_GUI_ATTRIBUTE;
    /**
     * Rows are drawn from this y downward, ROW_HEIGHT apart, so visible slot n sits at 51 + 22n;
     * the third slot is at 95.
     */
    private static final int LIST_TOP = 51;
    private static final int ROW_HEIGHT = 22;
    /**
     * Built once from every ValueType; each choice uses its config name both as the stored value
     * and as the shown label.
     */
    private static final List<ConfigEditorPickerScreen.Choice> DISPLAY_TYPES = Arrays.stream(ShowGuiAttributeConfig.ValueType.values())
            .map(ShowGuiAttributeConfig.ValueType::configName)
            .map(name -> new ConfigEditorPickerScreen.Choice(name, Component.m_237113_(name))).toList();

    private final Screen parent;
    private final ConfigEditorDraft draft = new ConfigEditorDraft();
    private final List<Button> rowButtons = new ArrayList<>();
    /**
     * Entries that pass the current search, in array order. Each keeps its array index so the
     * remove button targets the right element.
     */
    private final List<Row> matchingRows = new ArrayList<>();
    /**
     * Set before a request is sent and cleared at the start of receiveSnapshot; anything other
     * than NONE counts as busy.
     */
    private Operation pending = Operation.NONE;
    private Component message = Component.m_237119_();
    private boolean error;
    private String query = "";
    /**
     * Index into matchingRows of the first row shown; showRows and scrollTo clamp it to
     * 0..maxOffset.
     */
    private int offset;
    private boolean draggingScrollbar;
    /**
     * Distance from the thumb top to the point the mouse grabbed, so a drag keeps the thumb under
     * that point.
     */
    private double dragGrab;

    private int left;
    private int right;
    private int listBottom;
    private EditBox search;
    private Button add;
    private Button save;
    private Button back;

    GuiAttributeEditorScreen(Screen parent) {
        super(ConfigEditorPickerScreen.words("GUI attributes", "界面属性"));
        this.parent = parent;
    }

    boolean hasDraft() {
        return this.draft.dirty();
    }

    boolean isBusy() {
        return this.pending != Operation.NONE;
    }

    boolean isSaving() {
        return this.pending == Operation.SAVE;
    }

    /**
     * Requests only when no document exists yet and nothing is pending, so returning to this
     * screen keeps an edited draft.
     */
    void loadIfNeeded() {
        if (this.draft.document == null && !this.isBusy()) {
            this.reload();
        }
    }

    void reload() {
        this.pending = Operation.LOAD;
        ConfigEditorPackets.request(SECTION);
    }

    /**
     * Handles the reply to both load and save. A non-blank status is an error and becomes the
     * message. The draft is replaced only when the JSON is an object holding a show_gui_attribute
     * array; non-object JSON makes getAsJsonObject throw IllegalStateException, which the same
     * catch handles. receive is told whether the reply was error-free.
     */
    void receiveSnapshot(String revision, String json, String status) {
        // Captured before clearing, so a successful save can be told apart from a load.
        Operation operation = this.pending;
        this.pending = Operation.NONE;
        this.error = !status.isBlank();
        this.message = this.error ? Component.m_237113_(status) : Component.m_237119_();
        if (!json.isBlank()) {
            try {
                var snapshot = JsonParser.parseString(json).getAsJsonObject();
                if (!(snapshot.get("show_gui_attribute") instanceof JsonArray)) {
                    throw new JsonParseException("Missing GUI attributes");
                }
                this.draft.receive(revision, snapshot, !this.error);
                if (!this.error && operation == Operation.SAVE) {
                    this.message = ConfigEditorPickerScreen.words("Saved.", "已保存。");
                }
            } catch (IllegalStateException | JsonParseException exception) {
                this.error = true;
                this.message = ConfigEditorPickerScreen.words(
                        "Could not read the GUI attribute configuration.",
                        "无法读取界面属性配置。");
            }
        }
        // Rows are rebuilt only while this screen is displayed; otherwise the layout pass rebuilds
        // them when it is shown again.
        if (this.f_96541_ != null && this.f_96541_.f_91080_ == this) {
            this.refreshRows();
        }
    }

    @Override
    protected void m_7856_() {
        // The panel is the window width less 16, capped at 620, and centred. A 500-wide window
        // gives a 484-wide panel from x=8 to x=492.
        int panelWidth = Math.min(this.f_96543_ - 16, 620);
        this.left = (this.f_96543_ - panelWidth) / 2;
        this.right = this.left + panelWidth;
        int footerY = this.f_96544_ - 25;
        this.listBottom = footerY - 4;
        // Every layout pass recreates the widgets, so the old row buttons are dropped and any
        // scrollbar drag is cancelled.
        this.draggingScrollbar = false;
        this.rowButtons.clear();
        int y = 30;

        this.search = this.m_142416_(new EditBox(this.f_96547_, this.left + 9, y, panelWidth - 145, 18,
                ConfigEditorPickerScreen.words("Search", "搜索")));
        this.search.m_94199_(256);
        // The kept query is restored before a responder is attached, so restoring it does not
        // trigger an extra refresh.
        this.search.m_94144_(this.query);
        this.search.m_257771_(ConfigEditorPickerScreen.words("Attribute name or ID", "属性名称或 ID"));
        this.search.m_94151_(text -> {
            this.query = text;
            // The old offset may not suit the new match list, so each edit of the search returns
            // to the top.
            this.offset = 0;
            this.refreshRows();
        });

        // A null entry tells pickAttribute to append a new object rather than edit one.
        this.add = this.button(ConfigEditorPickerScreen.words("Add", "新增"),
                ConfigEditorPickerScreen.words("Choose a game attribute to add", "选择要新增的游戏属性"),
                this.right - 129, y, 58, 18, () -> this.pickAttribute(null));
        this.save = this.button(ConfigEditorPickerScreen.words("Save", "保存"),
                ConfigEditorPickerScreen.words("Save GUI attributes", "保存界面属性"),
                this.right - 67, y, 58, 18, this::confirmSave);
        this.back = this.button(ConfigEditorPickerScreen.words("Back", "返回"),
                ConfigEditorPickerScreen.words("Back to the occupation editor", "返回职业编辑页"),
                this.left + 9, footerY, 62, 19, this::m_7379_);
        this.refreshRows();
        this.m_264313_(this.search);
    }

    /**
     * Every array element is kept, including non-objects, so a malformed element still shows as an
     * invalid row that can be removed. Search terms cover the shown name, the registered ID, the
     * ID as written and the display type.
     */
    private void refreshRows() {
        JsonArray entries = this.entries();
        this.matchingRows.clear();
        if (entries != null) {
            String[] filter = ConfigEditorScreen.searchTerms(this.query);
            for (int index = 0; index < entries.size(); index++) {
                JsonObject entry = entries.get(index) instanceof JsonObject object ? object : null;
                String configuredId = text(entry, "attribute").trim();
                // The registry key is used when the configured text resolves; otherwise the text
                // as written is used.
                String id = registeredId(configuredId);
                Component name = entry == null
                        ? ConfigEditorPickerScreen.words("Invalid entry", "无效条目")
                        : attributeName(id);
                String type = text(entry, "show_value_type").trim();
                String terms = name.getString() + " " + id + " " + configuredId + " " + type;
                if (ConfigEditorScreen.matches(filter, terms)) {
                    this.matchingRows.add(new Row(index, entry, id, name, type));
                }
            }
        }
        this.showRows();
        boolean loaded = entries != null;
        this.search.m_94186_(loaded);
        this.add.f_93623_ = loaded && !this.isBusy();
        // Saving also needs unsaved changes and a draft with no conflict.
        this.save.f_93623_ = loaded && !this.isBusy() && this.hasDraft() && !this.draft.conflicted();
        // Back is blocked only during a save; a pending load still allows leaving.
        this.back.f_93623_ = !this.isSaving();
    }

    /**
     * A 240-high window gives footerY 215 and listBottom 211, so (211 − 51) / 22 = 7 rows fit.
     */
    private int visibleRowCount() {
        return Math.max(0, (this.listBottom - LIST_TOP) / ROW_HEIGHT);
    }

    /**
     * With 10 matches and 7 visible rows the first shown row can be at most 3. When no rows fit,
     * the result is 0, which keeps the scrollbar hidden.
     */
    private int maxOffset() {
        int visible = this.visibleRowCount();
        return visible == 0 ? 0 : Math.max(0, this.matchingRows.size() - visible);
    }

    private void showRows() {
        // Focus is cleared first if it sits on a row button that is about to be removed.
        if (this.rowButtons.contains(this.m_7222_())) {
            this.m_7522_(null);
        }
        this.rowButtons.forEach(this::m_169411_);
        this.rowButtons.clear();
        // Clamping is needed because the match list may have shrunk, or pickAttribute may have set
        // the offset to the last array index.
        this.offset = Math.max(0, Math.min(this.offset, this.maxOffset()));
        JsonArray entries = this.entries();
        int end = Math.min(this.matchingRows.size(), this.offset + this.visibleRowCount());
        for (int index = this.offset; index < end; index++) {
            int y = LIST_TOP + (index - this.offset) * ROW_HEIGHT;
            this.addRow(entries, this.matchingRows.get(index), y);
        }
    }

    private void scrollTo(int target) {
        // Buttons are rebuilt only when the clamped offset actually changes.
        int clamped = Math.max(0, Math.min(target, this.maxOffset()));
        if (clamped != this.offset) {
            this.offset = clamped;
            this.showRows();
        }
    }

    /**
     * Up to three buttons per row: the attribute, the display type (object entries only) and
     * remove. On a 484-wide panel rowWidth is 455, typeWidth min(148, 151) = 148, and the
     * attribute button is 279 wide; remove sits at the row's right end.
     */
    private void addRow(JsonArray entries, Row row, int y) {
        int x = this.left + 9;
        int rowWidth = this.right - this.left - 29;
        int typeWidth = Math.min(148, rowWidth / 3);
        int editWidth = rowWidth - typeWidth - 28;
        int h = 20;

        // An object entry with an empty ID shows a prompt. A non-object element keeps its Invalid
        // entry name.
        Component attribute = row.id().isEmpty() && row.entry() != null
                ? ConfigEditorPickerScreen.words("Choose attribute", "选择属性") : row.name();
        // The key is appended when it differs from the shown name, so both the readable name and
        // the ID are visible.
        if (!row.id().isEmpty() && !row.id().equals(attribute.getString())) {
            attribute = attribute.m_6881_().m_130946_(" · ").m_130946_(row.id());
        }
        Button choose = this.button(attribute, attribute, x, y, editWidth, h,
                () -> this.pickAttribute(row.entry()));
        // A non-object element cannot take an attribute, so its choose button stays disabled.
        choose.f_93623_ = !this.isBusy() && row.entry() != null;
        this.rowButtons.add(choose);

        if (row.entry() != null) {
            Component label = ConfigEditorPickerScreen.words("Display type", "显示类型");
            Component type = row.type().isEmpty() ? label : Component.m_237113_(row.type());
            // The picker writes the chosen config name straight into this row's object inside the
            // draft.
            Button changeType = this.button(type,
                    label.m_6881_().m_130946_("\n").m_7220_(type), x + editWidth + 4, y,
                    typeWidth, h,
                    () -> this.choose(label, DISPLAY_TYPES,
                            value -> row.entry().addProperty("show_value_type", value)));
            changeType.f_93623_ = !this.isBusy();
            this.rowButtons.add(changeType);
        }

        Button remove = this.button(Component.m_237113_("×"),
                ConfigEditorPickerScreen.words("Remove this entry", "删除此条"), x + rowWidth - 20, y, 20, h, () -> {
                    // Removes by the index recorded at refresh time; the refreshRows call that
                    // follows recomputes every stored index.
                    entries.remove(row.index());
                    this.refreshRows();
                });
        remove.f_93623_ = !this.isBusy();
        this.rowButtons.add(remove);
    }

    /**
     * Offers every registered attribute key, sorted, that no other entry already uses. Picking for
     * a null entry appends an object with the BASE display type, clears the search and points the
     * offset at the new last index. showRows later clamps that offset, so the new row appears at
     * the bottom.
     */
    private void pickAttribute(JsonObject entry) {
        JsonArray entries = this.entries();
        Set<String> used = new HashSet<>();
        for (JsonElement value : entries) {
            // Compared by identity so that only the edited object is skipped, and its current
            // attribute stays selectable.
            if (value instanceof JsonObject row && row != entry) {
                used.add(registeredId(text(row, "attribute").trim()));
            }
        }
        List<ConfigEditorPickerScreen.Choice> choices = ForgeRegistries.ATTRIBUTES.getKeys().stream()
                .sorted().map(ResourceLocation::toString).filter(id -> !used.contains(id))
                .map(id -> new ConfigEditorPickerScreen.Choice(id, attributeName(id))).toList();
        this.choose(ConfigEditorPickerScreen.words("Choose a game attribute", "选择游戏属性"), choices, id -> {
            if (entry != null) {
                entry.addProperty("attribute", id);
            } else {
                var added = new JsonObject();
                added.addProperty("attribute", id);
                added.addProperty("show_value_type", ShowGuiAttributeConfig.ValueType.BASE.configName());
                entries.add(added);
                this.query = "";
                this.offset = entries.size() - 1;
            }
        });
    }

    private void choose(Component title, List<ConfigEditorPickerScreen.Choice> choices, Consumer<String> accept) {
        this.f_96541_.m_91152_(new ConfigEditorPickerScreen(this, title, choices, false, accept));
    }

    /**
     * pending is set before switching back so the layout pass that runs on return already disables
     * the controls. The request is sent after that switch. The draft is deep-copied, so edits made
     * to the draft after sending do not reach the payload.
     */
    private void confirmSave() {
        this.f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                this.pending = Operation.SAVE;
            }
            this.f_96541_.m_91152_(this);
            if (confirmed) {
                ConfigEditorPackets.save(SECTION, this.draft.revision, this.draft.document.deepCopy());
            }
        }, ConfigEditorPickerScreen.words("Save GUI attributes?", "保存界面属性？"),
                ConfigEditorPickerScreen.words("The display list applies to all occupations.",
                        "该显示列表对所有职业生效。")));
    }

    /**
     * Null until a snapshot has been received; callers treat null as not loaded.
     */
    private JsonArray entries() {
        return this.draft.document == null
                ? null : this.draft.document.getAsJsonArray("show_gui_attribute");
    }

    /**
     * Returns an empty string for a null object, a missing key or a non-primitive value, so
     * callers can trim without null checks.
     */
    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    /**
     * An empty ID is returned as is, without calling resolveAttribute.
     */
    private static String registeredId(String configuredId) {
        if (configuredId.isEmpty()) {
            return configuredId;
        }
        Attribute attribute = ShowGuiAttributeConfig.resolveAttribute(configuredId);
        ResourceLocation id = attribute == null ? null : ForgeRegistries.ATTRIBUTES.getKey(attribute);
        return id == null ? configuredId : id.toString();
    }

    private static Component attributeName(String id) {
        return OccupationText.rewardName(ResourceLocation.m_135820_(id),
                ConfigEditorPickerScreen.words("Unknown attribute", "未知属性"));
    }

    /**
     * Priority order: busy, then conflict, then error text, then the Unsaved marker; otherwise the
     * last message, such as Saved.
     */
    private Component status() {
        if (this.isBusy()) {
            return ConfigEditorPickerScreen.words("Waiting for the server…", "等待服务器响应…");
        }
        if (this.draft.conflicted()) {
            return ConfigEditorPickerScreen.words("Return to the occupation page and use Reload.",
                    "请返回职业页并点击底部「读取」。");
        }
        if (this.error) {
            return this.message;
        }
        return this.hasDraft() ? ConfigEditorPickerScreen.words("Unsaved", "未保存") : this.message;
    }

    private Button button(Component title, Component tooltip, int x, int y, int w, int h, Runnable action) {
        // The label is cut to the button width less 6 pixels; the full text stays in the tooltip.
        return this.m_142416_(Button.m_253074_(this.fit(title, w - 6), button -> action.run())
                .m_252987_(x, y, w, h).m_257505_(Tooltip.m_257550_(tooltip)).m_253136_());
    }

    /**
     * Cuts the plain string and adds an ellipsis, dropping any styling. Returns empty text when
     * even the ellipsis does not fit.
     */
    private Component fit(Component text, int limit) {
        if (this.f_96547_.m_92852_(text) <= limit) {
            return text;
        }
        if (limit < this.f_96547_.m_92895_("…")) {
            return Component.m_237119_();
        }
        return Component.m_237113_(this.f_96547_.m_92834_(text.getString(),
                limit - this.f_96547_.m_92895_("…")) + "…");
    }

    @Override
    public void m_86600_() {
        this.search.m_94120_();
    }

    /**
     * An 8-pixel margin inside the panel on each side; the vertical span is the whole list area.
     */
    private boolean inList(double mouseX, double mouseY) {
        return mouseX >= this.left + 8 && mouseX < this.right - 8
                && mouseY >= LIST_TOP && mouseY < this.listBottom;
    }

    /**
     * Thumb length is track × visible / matches, with a minimum of 12. A 160-pixel track with 7 of
     * 20 rows visible gives 56. It is only called when maxOffset > 0, so there is no division by
     * zero.
     */
    private int scrollbarThumbHeight() {
        return Math.max(12, (this.listBottom - LIST_TOP) * this.visibleRowCount()
                / this.matchingRows.size());
    }

    /**
     * Maps offset 0..maxOffset onto the free track; every caller first checks that maxOffset > 0.
     */
    private int scrollbarThumbTop(int thumbHeight) {
        return LIST_TOP + (int) Math.round((double) (this.listBottom - LIST_TOP - thumbHeight)
                * this.offset / this.maxOffset());
    }

    /**
     * Inverts scrollbarThumbTop. With track 160, thumb 56, travel 104 and maxOffset 13, a thumb
     * top at 52 gives round(52 × 13 / 104) = round(6.5) = 7.
     */
    private void dragScrollbar(double mouseY) {
        int travel = Math.max(1, this.listBottom - LIST_TOP - this.scrollbarThumbHeight());
        this.scrollTo((int) Math.round((mouseY - LIST_TOP - this.dragGrab)
                * this.maxOffset() / travel));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (delta != 0 && this.inList(mouseX, mouseY)) {
            // Moves one row per wheel step, whatever the size of delta; a positive delta scrolls
            // up.
            this.scrollTo(this.offset + (delta > 0 ? -1 : 1));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Reacts to the 9-pixel strip from right − 17 to right − 8. A click on the thumb keeps the
        // grab point; a click elsewhere centres the thumb on the mouse and jumps there.
        if (button == 0 && this.maxOffset() > 0 && this.inList(mouseX, mouseY)
                && mouseX >= this.right - 17) {
            int thumbHeight = this.scrollbarThumbHeight();
            int thumbTop = this.scrollbarThumbTop(thumbHeight);
            this.dragGrab = mouseY >= thumbTop && mouseY < thumbTop + thumbHeight
                    ? mouseY - thumbTop : thumbHeight / 2.0;
            this.draggingScrollbar = true;
            this.dragScrollbar(mouseY);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button == 0 && this.draggingScrollbar && this.maxOffset() > 0) {
            this.dragScrollbar(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0 && this.draggingScrollbar) {
            this.draggingScrollbar = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        // The parent is not shown while a save is pending; the Back button also comes through
        // here.
        if (!this.isSaving()) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background, panel, title, status, empty notice and scrollbar are drawn before the
        // widgets. A wrapped tooltip of the full status is drawn after them.
        this.m_280273_(graphics);
        ConfigEditorScreen.panel(graphics, this.left, this.right, 7, this.f_96544_ - 3);
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.left + 9, 15, ConfigEditorScreen.GOLD, false);

        Component status = this.status();
        // The status starts 13 pixels after the title and takes the rest of the header width.
        int statusX = this.left + 22 + this.f_96547_.m_92852_(this.f_96539_);
        int statusWidth = this.right - statusX - 9;
        int statusColor = this.error || this.draft.conflicted() ? ConfigEditorScreen.WARNING : ConfigEditorScreen.MUTED;
        graphics.m_280614_(this.f_96547_, this.fit(status, statusWidth), statusX, 15, statusColor, false);

        if (this.matchingRows.isEmpty() && this.entries() != null) {
            Component empty = this.entries().isEmpty()
                    ? ConfigEditorPickerScreen.words("No GUI attributes", "暂无界面属性")
                    : ConfigEditorPickerScreen.words("No matching attributes", "没有匹配的属性");
            graphics.m_280614_(this.f_96547_, empty, this.left + 9, 57, ConfigEditorScreen.MUTED, false);
        }
        if (this.maxOffset() > 0) {
            int thumbHeight = this.scrollbarThumbHeight();
            int thumbTop = this.scrollbarThumbTop(thumbHeight);
            graphics.m_280509_(this.right - 17, LIST_TOP, this.right - 9,
                    this.listBottom, 0xFF101114);
            graphics.m_280509_(this.right - 16, thumbTop, this.right - 10,
                    thumbTop + thumbHeight, 0xFFC4A46E);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (this.f_96547_.m_92852_(status) > statusWidth
                && mouseX >= statusX && mouseX < this.right - 8 && mouseY >= 11 && mouseY < 26) {
            List<FormattedCharSequence> lines = this.f_96547_.m_92923_(status, Math.min(420, this.f_96543_ - 32));
            graphics.m_280245_(this.f_96547_, lines, mouseX, mouseY);
        }
    }

    private enum Operation { NONE, LOAD, SAVE }

    /**
     * A snapshot of one matching element: its array index, its object (null for a non-object), the
     * resolved ID, the shown name and the display type.
     */
    private record Row(int index, JsonObject entry, String id, Component name, String type) {
    }
}
