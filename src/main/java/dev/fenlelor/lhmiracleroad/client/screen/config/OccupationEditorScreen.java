/*
 * Edits the occupation section of the config as a JSON draft, split into a left pane for the
 * selected occupation's ID and name and a right pane that lists attribute types with their
 * rewards, or shows one reward's detail form while a reward edit is open. Server snapshots arrive
 * through receiveSnapshot into the ConfigEditorDraft, and each rebuild runs through refresh, which
 * fixes the selected id, repaints both panes and then recomputes which controls are active. Edit
 * boxes write typed text straight into the shared JsonObject tree. Numeric text that does not
 * parse is kept as a string and recorded per owning object in invalidNumbers, which holds Save
 * back. Load, save and restore set the pending operation and send a packet, and the next snapshot
 * clears it. Pane rows are recreated from RowPainter callbacks whenever a pane scrolls or is
 * refreshed.
 */
package dev.fenlelor.lhmiracleroad.client.screen.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import dev.fenlelor.lhmiracleroad.client.screen.occupation.OccupationText;
import dev.fenlelor.lhmiracleroad.config.editor.ConfigEditorPackets;
import dev.fenlelor.lhmiracleroad.config.editor.ConfigSection;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.registries.ForgeRegistries;

/** Occupation identity, reward list and current-GUI attribute display. */
public final class OccupationEditorScreen extends Screen {

    /**
     * Every load, save and restore packet sent by request targets this one section.
     */
    private static final ConfigSection SECTION = ConfigSection.OCCUPATION;
    /**
     * Text colours are plain RGB values handed to the string drawing calls; the row fills carry a
     * full 0xFF alpha byte because they are painted as solid rectangles.
     */
    private static final int GOLD = 0xE9C980, MUTED = 0xB3AF9F, WARNING = 0xFAC476, NORMAL_ROW = 0xFF302D30,
            DETAIL_ROW = 0xFF27282D, REWARD_ROW = 0xFF32302A;
    /**
     * TOP is the y of the panels below the header, ROW is the fixed pixel height of every pane row
     * (used both for painting and for capacity), and GAP is the spacing between neighbouring
     * fields.
     */
    private static final int TOP = 57, ROW = 27, GAP = 3;
    /**
     * Order in which the operation picker lists its choices; the chosen string is stored verbatim
     * under the reward's "operation" key.
     */
    private static final List<String> OPERATIONS = List.of("addition", "multiply_base", "multiply_total");

    /**
     * Owner of the section tabs and of the close request; this screen hands closing over to it.
     */
    private final ConfigEditorScreen editor;
    /**
     * Working copy of the occupation document plus its revision; its dirty and conflicted flags
     * drive the footer buttons.
     */
    private final ConfigEditorDraft draft = new ConfigEditorDraft();
    /**
     * Second screen that edits the GUI attribute section with this screen as its parent; its draft
     * and busy state also feed hasDraft, hasPendingWrite and the Reload button.
     */
    private final GuiAttributeEditorScreen guiAttributes = new GuiAttributeEditorScreen(this);
    /**
     * Keyed by identity because Gson's JsonObject equality compares content, so two rewards with
     * the same fields would otherwise share one entry; each set holds the field names whose text
     * failed to parse.
     */
    private final Map<JsonObject, Set<String>> invalidNumbers = new IdentityHashMap<>();
    /**
     * Attribute objects whose reward rows are shown, also by identity; it is cleared whenever the
     * document object is replaced, because the old objects no longer belong to the tree.
     */
    private final Set<JsonObject> expanded = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * jobPane fills the upper left panel and attributePane the whole right panel.
     */
    private final Pane jobPane = new Pane(), attributePane = new Pane();

    /**
     * Key into draft.document; it can go stale after a reload or discard, and refresh replaces it
     * when it no longer names an object.
     */
    private String selectedId;
    /**
     * Only one request runs at a time; any value other than NONE disables the edit controls until
     * a snapshot arrives.
     */
    private Operation pending = Operation.NONE;
    private Component message = Component.m_237119_();
    /**
     * error records whether the current message came from a failed request; dirty and conflicted
     * are cached from the draft by updateActions for status and render.
     */
    private boolean error, dirty, conflicted;
    /**
     * When non-null the right pane shows the detail form for one reward instead of the attribute
     * list.
     */
    private RewardEdit rewardEdit;

    private Button selectJob, createJob, attributeAction, reload, discard, restore, save, close;
    /**
     * Layout coordinates computed by m_7856_ and read by render, the panes and the mouse handlers.
     */
    private int left, right, divider, displayTop, panelBottom;
    /**
     * Pane whose scrollbar thumb is being dragged with the left button; null when no drag is in
     * progress.
     */
    private Pane draggingPane;

    OccupationEditorScreen(ConfigEditorScreen editor) {
        super(ConfigEditorPickerScreen.words("Config editor", "配置编辑器"));
        this.editor = editor;
    }

    /**
     * True while either section holds unsaved edits; render uses it for the Unsaved mark.
     */
    boolean hasDraft() { return draft.dirty() || guiAttributes.hasDraft(); }

    /**
     * Loads are left out because they do not change the server; only writes in flight keep the
     * editor from closing.
     */
    boolean hasPendingWrite() {
        return pending == Operation.SAVE || pending == Operation.RESTORE || guiAttributes.isSaving();
    }

    /**
     * The snapshot is always applied, but widgets are rebuilt only when f_96541_ is set and its
     * f_91080_ is this screen; otherwise m_7856_ ends in refresh and shows the new draft the next
     * time it runs.
     */
    void receiveSnapshot(String revision, String document, String error) {
        applySnapshot(revision, document, error);
        if (f_96541_ != null && f_96541_.f_91080_ == this) refresh();
    }

    /** Loads the GUI attribute configuration if it has not been loaded yet. */
    void loadDisplayConfigIfNeeded() {
        guiAttributes.loadIfNeeded();
    }

    /** Passes a display-section snapshot to the GUI attribute editor. */
    void receiveDisplaySnapshot(String revision, String document, String error) {
        guiAttributes.receiveSnapshot(revision, document, error);
        // Only button states depend on the GUI attribute draft here, so no pane rebuild is needed.
        if (f_96541_ != null && f_96541_.f_91080_ == this) updateActions();
    }

    private void applySnapshot(String revision, String document, String error) {
        // The pending operation is read before being cleared so the message can say which request
        // finished.
        Operation operation = pending;
        pending = Operation.NONE;
        // A blank error string means the request succeeded.
        this.error = !error.isBlank();
        message = this.error ? Component.m_237113_(error) : Component.m_237119_();
        // With no document only the status message changes and the draft is left as it is.
        if (document.isBlank()) return;
        try {
            JsonObject snapshot = JsonParser.parseString(document).getAsJsonObject();
            JsonObject previous = draft.document;
            // True only when this snapshot answers a save or restore that succeeded; it is passed
            // to draft.receive and selects the success message.
            boolean replaceSaved = !this.error && (operation == Operation.SAVE || operation == Operation.RESTORE);
            draft.receive(revision, snapshot, replaceSaved);
            // A reference check: if receive swapped in a new document object, every identity-keyed
            // entry and any open reward edit points at objects outside the tree and must be
            // dropped; if the user's draft object was kept, they stay valid.
            if (draft.document != previous) {
                invalidNumbers.clear();
                expanded.clear();
                resetRewardEdit();
            }
            // On a successful load the message tells whether the local draft was kept open or the
            // server version was loaded.
            if (replaceSaved) message = operation == Operation.SAVE
                    ? ConfigEditorPickerScreen.words("Saved to server.", "已保存到服务器。")
                    : ConfigEditorPickerScreen.words("Previous version restored.", "已恢复上一版。");
            else if (!this.error && operation == Operation.LOAD) message = draft.dirty()
                    ? ConfigEditorPickerScreen.words("Server version read. Your draft is still open.", "已读取服务器版本，草稿已保留。")
                    : ConfigEditorPickerScreen.words("Server version loaded.", "已载入服务器版本。");
        } catch (IllegalStateException | JsonParseException ignored) {
            // getAsJsonObject throws IllegalStateException when the text is valid JSON but not an
            // object, and malformed text raises JsonParseException; both leave the draft
            // untouched.
            this.error = true;
            message = ConfigEditorPickerScreen.words("Could not read the server snapshot.", "无法读取服务器快照。");
        }
    }

    @Override
    protected void m_7856_() {
        // Keeps an 8 pixel margin on each side and caps the content at 960; for a 1280 wide screen
        // left is 160, right 1120 and divider 160 + min(310, 374) = 470.
        int available = f_96543_ - 16;
        int contentWidth = Math.min(960, available);
        left = (f_96543_ - contentWidth) / 2;
        right = left + contentWidth;
        divider = left + Math.min(310, contentWidth * 39 / 100);
        // The bottom 52 pixels hold the status line and the footer buttons.
        panelBottom = f_96544_ - 52;
        draggingPane = null;
        editor.addSectionTabs(f_96543_, f_96547_, SECTION, this::m_142416_);

        // Screens at least 235 tall give the job pane two rows (ID and name), so displayTop is 57
        // + 28 + 54 = 139 and the pane spans 83 to 137, a capacity of 2; shorter screens get 112
        // and a capacity of 1, and refreshJobs then drops the ID row.
        int jobControlRows = f_96544_ >= 235 ? 2 : 1;
        displayTop = TOP + 28 + jobControlRows * ROW;
        jobPane.layout(left + 5, divider - 7, TOP + 26, displayTop - 2);
        button(ConfigEditorPickerScreen.words("Edit", "编辑"),
                ConfigEditorPickerScreen.words("Edit GUI attributes", "编辑界面属性"), left + 5,
                displayTop + 20, divider - left - 12, 19, () -> {
            // Switches to the GUI attribute screen first, then asks it to load its section if it
            // has not done so yet.
            f_96541_.m_91152_(guiAttributes);
            guiAttributes.loadIfNeeded();
        });
        attributePane.layout(divider + 9, right - 5, TOP + 26, panelBottom - 5);

        Component addJob = ConfigEditorPickerScreen.words("+ Job", "新增职业");
        // The new-job button is at least 54 wide, and the selector takes the rest of the left
        // header minus a 3 pixel gap.
        int newWidth = Math.max(54, f_96547_.m_92852_(addJob) + 12);
        selectJob = button(Component.m_237119_(), Component.m_237119_(), left + 5, TOP + 4,
                divider - left - 12 - newWidth - 3, 19, this::chooseOccupation);
        createJob = button(addJob, ConfigEditorPickerScreen.words("Add an occupation", "新增职业"),
                divider - 7 - newWidth, TOP + 4, newWidth, 19, this::createOccupation);

        // Sized for the wider of its two labels so the button fits both while refreshAttributes
        // swaps them.
        int addAttributeWidth = Math.max(f_96547_.m_92852_(addTypeLabel()), f_96547_.m_92852_(backLabel())) + 14;
        attributeAction = button(addTypeLabel(), addTypeLabel(), right - addAttributeWidth - 5
                , TOP + 4, addAttributeWidth, 19, () -> {
            if (rewardEdit == null) addAttribute(); else closeRewardEdit();
        });

        // Five footer buttons share the content width minus 7; for a width of 960 each slot is 190
        // and footer makes each button 187 wide.
        int footerY = f_96544_ - 29, buttonWidth = (contentWidth - 7) / 5, x = left + 5;
        reload = footer(ConfigEditorPickerScreen.words("Reload", "读取"),
                ConfigEditorPickerScreen.words("Read occupations and GUI attributes from the server",
                        "从服务器读取职业与界面属性"), x, footerY, buttonWidth, this::reloadConfigs);
        discard = footer(ConfigEditorPickerScreen.words("Discard", "丢弃"),
                ConfigEditorPickerScreen.words("Discard the draft and load the last server version",
                        "丢弃草稿并载入最近读取的服务器版本"), x + buttonWidth, footerY, buttonWidth, this::discard);
        restore = footer(ConfigEditorPickerScreen.words("Restore", "恢复上一版"),
                ConfigEditorPickerScreen.words("Restore the previous version on the server",
                        "在服务器上恢复上一版"), x + buttonWidth * 2, footerY, buttonWidth, this::restore);
        save = footer(ConfigEditorPickerScreen.words("Save", "保存"),
                ConfigEditorPickerScreen.words("Save all edited occupations", "保存所有已修改的职业"),
                x + buttonWidth * 3, footerY, buttonWidth, this::save);
        close = footer(ConfigEditorPickerScreen.words("Close", "关闭"),
                ConfigEditorPickerScreen.words("Close the editor", "关闭编辑器"),
                x + buttonWidth * 4, footerY, buttonWidth, this::requestCloseEditor);
        // Runs last because it sets labels and enabled states on the buttons just created.
        refresh();
    }

    /**
     * Subtracts GAP from the slot width so neighbouring footer buttons do not touch.
     */
    private Button footer(Component label, Component tip, int x, int y, int width, Runnable run) {
        return button(label, tip, x, y, width - GAP, 19, run);
    }

    private void refresh() {
        JsonObject occupations = draft.document;
        // If selectedId is null or no longer names an object, the alphabetically first key whose
        // value is an object is picked, or null when there is none or no document yet.
        if (object(occupations, selectedId) == null) {
            selectedId = occupations == null ? null : occupations.entrySet().stream()
                    .filter(entry -> entry.getValue().isJsonObject()).map(Map.Entry::getKey)
                    .sorted().findFirst().orElse(null);
        }
        // The panes are rebuilt before updateActions so setReady reaches the widgets they have
        // just created.
        updateOccupationLabel();
        refreshJobs();
        refreshAttributes();
        updateActions();
    }

    private void chooseOccupation() {
        JsonObject occupations = draft.document;
        if (occupations == null) return;
        // Only object entries are offered, sorted by key, each shown with its display label.
        List<ConfigEditorPickerScreen.Choice> choices = occupations.entrySet().stream()
                .filter(entry -> entry.getValue().isJsonObject()).sorted(Map.Entry.comparingByKey())
                .map(entry -> new ConfigEditorPickerScreen.Choice(entry.getKey(),
                        occupationLabel(entry.getKey(), entry.getValue().getAsJsonObject()))).toList();
        choose(ConfigEditorPickerScreen.words("Select occupation", "选择职业"), choices, id -> {
            // Choosing the occupation already selected does nothing, so an open reward edit and
            // the scroll positions are kept.
            if (id.equals(selectedId)) return;
            selectOccupation(id);
        });
    }

    private void createOccupation() {
        JsonObject occupations = draft.document;
        // occupations::has lets the create screen check candidate ids against the draft; the
        // callback adds the new object to the draft and selects it. The create button is only
        // active once a document is loaded.
        f_96541_.m_91152_(new OccupationEditorCreateScreen(this, occupations::has, (id, occupation) -> {
            occupations.add(id, occupation);
            selectOccupation(id);
        }));
    }

    private void selectOccupation(String id) {
        // Closes any reward edit; both panes are then reset to the top for the new occupation.
        resetRewardEdit();
        selectedId = id;
        jobPane.offset = 0;
        attributePane.offset = 0;
    }

    private void choose(Component title, List<ConfigEditorPickerScreen.Choice> choices,
                        Consumer<String> consumer) {
        f_96541_.m_91152_(new ConfigEditorPickerScreen(this, title, choices, false, consumer));
    }

    private Component occupationLabel(String id, JsonObject occupation) {
        String name = string(occupation, "name", id);
        // Uses the "name" field when it is non-blank and differs from the id; otherwise a
        // component keyed lhmiracleroad.gui.occupation.name.<id> with the id as second argument,
        // so an occupation "knight" with no name uses lhmiracleroad.gui.occupation.name.knight.
        return !name.isBlank() && !name.equals(id) ? Component.m_237113_(name)
                : Component.m_264568_("lhmiracleroad.gui.occupation.name." + id, id);
    }

    private void updateOccupationLabel() {
        Component current = selectedId == null
                ? ConfigEditorPickerScreen.words("Select occupation", "选择职业")
                : occupationLabel(selectedId, selectedOccupation());
        // Adds a drop-down marker and trims the label to the button width minus 8; the tooltip
        // below shows the full label with the id on a second line.
        selectJob.m_93666_(fit(Component.m_237113_(current.getString() + "  ▾"), selectJob.m_5711_() - 8));
        selectJob.m_257544_(Tooltip.m_257550_(selectedId == null ? current
                : withValue(current, selectedId)));
    }

    private JsonObject selectedOccupation() { return object(draft.document, selectedId); }

    private void refreshJobs() {
        jobPane.rows.clear();
        JsonObject occupation = selectedOccupation();
        if (occupation != null) {
            // The ID row is only added when the pane fits more than one row, so the editable name
            // row is never pushed out of view.
            if (jobPane.capacity() > 1) jobPane.add(occupation, DETAIL_ROW, (x, y, w) -> {
                jobPane.line(ConfigEditorPickerScreen.words("Occupation ID", "职业 ID"), x, y + 1, w, MUTED);
                jobPane.line(Component.m_237113_(selectedId), x, y + 13, w, 0xFFFFFF);
            });
            jobPane.add(occupation, NORMAL_ROW, (x, y, w) -> {
                int labelWidth = Math.min(w / 3, 70);
                jobPane.line(ConfigEditorPickerScreen.words("Name", "名称"), x, y + 9, labelWidth, MUTED);
                // The fallback is the occupation id, and because the owner is the selected
                // occupation a blank name is stored as an empty string instead of removing the
                // key.
                jobPane.input(occupation, "name",
                        ConfigEditorPickerScreen.words("Occupation name", "职业名称"), selectedId,
                        x + labelWidth, y + 4, w - labelWidth, 19, NumberKind.TEXT);
            });
        }
        jobPane.showRows();
    }

    private void reloadConfigs() {
        // Confirmation is asked only when a GUI attribute draft would be lost; the occupation
        // draft is kept open by a load.
        if (guiAttributes.hasDraft()) confirm(
                ConfigEditorPickerScreen.words("Reload configuration?", "重新读取配置？"),
                ConfigEditorPickerScreen.words("After loading, the GUI attribute draft will be discarded.",
                        "读取成功后会丢弃界面属性草稿。"), this::requestReload);
        else requestReload();
    }

    private void requestReload() {
        // Requests the occupation section and the GUI attribute section together.
        request(Operation.LOAD);
        guiAttributes.reload();
    }

    private Component addTypeLabel() { return ConfigEditorPickerScreen.words("+ Type", "+ 属性类型"); }

    private Component backLabel() { return ConfigEditorPickerScreen.words("Back to list", "返回列表"); }

    private void refreshAttributes() {
        attributePane.rows.clear();
        // The header button becomes Back while a reward edit is open and + Type otherwise.
        Component label = rewardEdit == null ? addTypeLabel() : backLabel();
        attributeAction.m_93666_(label);
        attributeAction.m_257544_(Tooltip.m_257550_(label));
        if (rewardEdit != null) {
            rewardEditorRows(rewardEdit);
            attributePane.showRows();
            return;
        }
        // Placeholder row has a null owner, so reveal never matches it.
        JsonArray attributes = array(selectedOccupation(), "occupationAttributes");
        if (attributes == null || attributes.isEmpty()) {
            attributePane.add(null, DETAIL_ROW, (x, y, w) -> attributePane.line(
                    ConfigEditorPickerScreen.words("No attribute types", "暂无属性类型"), x, y + 9, w, MUTED));
        } else for (JsonElement entry : attributes) {
            if (entry instanceof JsonObject attribute) attributeRows(attributes, attribute);
        }
        attributePane.showRows();
    }

    private void addAttribute() {
        JsonObject occupation = selectedOccupation();
        // Creates the array if the occupation has none; the button is only active with an
        // occupation selected.
        JsonArray attributes = ensureArray(occupation, "occupationAttributes");
        JsonObject attribute = ConfigEditorPages.newOccupationAttribute(attributes);
        attributes.add(attribute);
        refreshAttributes();
        // Scrolls just far enough to show the new attribute row, then updateActions enables its
        // new widgets.
        attributePane.reveal(attribute);
        updateActions();
    }

    private void attributeRows(JsonArray attributes, JsonObject attribute) {
        // Adds a header row for the attribute and, when expanded, one summary row per reward plus
        // a row with the + Reward button.
        JsonArray rewards = array(attribute, "pointsRewards");
        boolean open = expanded.contains(attribute);
        int count = rewards == null ? 0 : rewards.size();
        attributePane.add(attribute, NORMAL_ROW, (x, y, w) -> {
            // Example for w = 300: compact = max(24, min(55, 33)) = 33, editWidth = 300 - 25 - 17
            // - 66 - 15 = 177, name 88 and ID 89 wide, so the Max box ends at x + 280 and the
            // delete button starts at x + 283.
            int toggle = 25, delete = 17, compact = Math.max(24, Math.min(55, w / 9));
            int editWidth = w - toggle - delete - compact * 2 - 15;
            int nameWidth = editWidth / 2;
            int idWidth = editWidth - nameWidth;
            // The toggle shows a minus or plus sign and the reward count as they were when the
            // rows were built; each click rebuilds the pane so the value stays current.
            attributePane.action(Component.m_237113_((open ? "−" : "+") + count), open
                    ? ConfigEditorPickerScreen.words("Collapse rewards", "收起属性奖励")
                    : ConfigEditorPickerScreen.words("Expand rewards", "展开属性奖励"),
                    x, y + 7, toggle, 18, () -> {
                if (open) expanded.remove(attribute); else expanded.add(attribute);
                refreshAttributes();
                updateActions();
            });
            int fields = x + toggle + GAP;
            int levelX = fields + nameWidth + GAP + idWidth + GAP;
            int maxX = levelX + compact + GAP;
            String type = string(attribute, "type_id", "");
            EditBox name = attributePane.labelled(attribute, "name",
                    ConfigEditorPickerScreen.words("Name", "名称"), "", fields, y, nameWidth, NumberKind.TEXT);
            // The name box also receives a component keyed lhmiracleroad.gui.attribute.name.<type
            // id>, trimmed by fit to the box's width.
            name.m_257771_(fit(Component.m_264568_("lhmiracleroad.gui.attribute.name." + type, type),
                    name.m_94210_()));
            attributePane.labelled(attribute, "type_id", ConfigEditorPickerScreen.words("Type ID", "类型 ID"), ""
                    , fields + nameWidth + GAP, y, idWidth, NumberKind.TEXT);
            attributePane.labelled(attribute, "init_lv", ConfigEditorPickerScreen.words("Start", "初始"), "0"
                    , levelX, y, compact, NumberKind.INTEGER);
            attributePane.labelled(attribute, "max_lv", ConfigEditorPickerScreen.words("Max", "上限"), "0"
                    , maxX, y, compact, NumberKind.INTEGER);
            attributePane.action(Component.m_237113_("×"), ConfigEditorPickerScreen.words("Remove attribute type",
                            "移除属性类型"), x + w - delete, y + 7, delete, 18, () -> confirm(
                    ConfigEditorPickerScreen.words("Remove this attribute type?", "移除此属性类型？"),
                    ConfigEditorPickerScreen.words("Its reward rows will also be removed.",
                            "该类型下的奖励也将移除。"), () -> {
                        // Invalid-number entries of the removed rewards are dropped first; left
                        // behind they would keep Save disabled with no highlighted field to fix.
                        if (rewards != null) for (JsonElement reward : rewards) invalidNumbers.remove(reward);
                        remove(attributes, attribute);
                        expanded.remove(attribute);
                        refreshAttributes();
                        updateActions();
                    }));
        });
        // Collapsed attributes show only their header row.
        if (!open) return;
        if (rewards != null) for (JsonElement entry : rewards) {
            if (entry instanceof JsonObject reward) rewardSummary(attribute, rewards, reward);
        }
        attributePane.add(null, DETAIL_ROW, (x, y, w) -> attributePane.action(
                ConfigEditorPickerScreen.words("+ Reward", "+ 奖励"),
                ConfigEditorPickerScreen.words("Choose an attribute to reward", "选择要奖励的具体属性"),
                x + 7, y + 4, Math.min(94, w - 7), 19, () -> pickReward(attribute, null)));
    }

    /**
     * Shows the reward's display name above its full namespaced id, with an Edit button that opens
     * the detail form.
     */
    private void rewardSummary(JsonObject attribute, JsonArray rewards, JsonObject reward) {
        String id = rewardId(reward);
        Component name = rewardName(id);
        attributePane.add(reward, REWARD_ROW, (x, y, w) -> {
            Component edit = ConfigEditorPickerScreen.words("Edit", "编辑");
            int editWidth = Math.max(39, f_96547_.m_92852_(edit) + 10), textWidth = w - editWidth - 10;
            attributePane.line(name, x + 6, y + 3, textWidth, 0xFFFFFF);
            attributePane.line(Component.m_237113_(id), x + 6, y + 15, textWidth, MUTED);
            attributePane.action(edit, withValue(name, id), x + w - editWidth, y + 4, editWidth, 19, () -> {
                openRewardEdit(attribute, rewards, reward);
                refreshAttributes();
                updateActions();
            });
        });
    }

    private void openRewardEdit(JsonObject attribute, JsonArray rewards, JsonObject reward) {
        // Remembers the list scroll offset so closing the form returns to the same place; the form
        // starts at the top.
        rewardEdit = new RewardEdit(attribute, rewards, reward, attributePane.offset);
        attributePane.offset = 0;
    }

    /**
     * Only restores the list offset and leaves the reward edit; the pane is not rebuilt here,
     * which closeRewardEdit does.
     */
    private void resetRewardEdit() {
        if (rewardEdit == null) return;
        attributePane.offset = rewardEdit.listOffset;
        rewardEdit = null;
    }

    private void closeRewardEdit() {
        resetRewardEdit();
        refreshAttributes();
        updateActions();
    }

    /**
     * Builds six rows all owned by the reward: name with a re-pick button, mod and attribute ids,
     * operation, base and minimum values, tier settings and a remove button.
     */
    private void rewardEditorRows(RewardEdit edit) {
        JsonObject reward = edit.reward;
        attributePane.add(reward, REWARD_ROW, (x, y, w) -> {
            Component choose = ConfigEditorPickerScreen.words("Choose attribute", "选择属性");
            int chooseWidth = f_96547_.m_92852_(choose) + 12;
            String id = rewardId(reward);
            attributePane.line(rewardName(id), x + 1, y + 3, w - chooseWidth - 3, 0xFFFFFF);
            attributePane.line(Component.m_237113_(id), x + 1, y + 15, w - chooseWidth - 3, MUTED);
            attributePane.action(choose, choose, x + w - chooseWidth, y + 4, chooseWidth, 19,
                    () -> pickReward(edit.attribute, edit.reward));
        });
        attributePane.add(reward, NORMAL_ROW, (x, y, w) -> {
            // The mod id box takes a third of the width and the attribute id box the rest.
            int each = (w - GAP) / 3;
            attributePane.labelled(reward, "mod_id", ConfigEditorPickerScreen.words("Mod ID", "模组 ID"), "",
                    x, y, each, NumberKind.TEXT);
            attributePane.labelled(reward, "attribute_id",
                    ConfigEditorPickerScreen.words("Attribute ID", "属性 ID"), "", x + each + GAP, y,
                    w - each - GAP, NumberKind.TEXT);
        });
        attributePane.add(reward, NORMAL_ROW, (x, y, w) -> {
            Component label = ConfigEditorPickerScreen.words("Operation", "运算方式");
            int labelWidth = f_96547_.m_92852_(label) + 12;
            Component value = operationLabel(string(reward, "operation", "addition"));
            attributePane.line(label, x + 1, y + 9, labelWidth, MUTED);
            attributePane.action(value, label, x + labelWidth, y + 4, w - labelWidth, 19, () -> {
                List<ConfigEditorPickerScreen.Choice> choices = OPERATIONS.stream()
                        .map(operation -> new ConfigEditorPickerScreen.Choice(operation,
                                operationLabel(operation))).toList();
                // The chosen operation is written into the reward at once.
                choose(label, choices, selected -> reward.addProperty("operation", selected));
            });
        });
        attributePane.add(reward, NORMAL_ROW, (x, y, w) -> {
            int each = (w - GAP) / 2;
            attributePane.labelled(reward, "value", ConfigEditorPickerScreen.words("Base value", "基础值"), "0"
                    , x, y, each, NumberKind.DECIMAL);
            attributePane.labelled(reward, "min", ConfigEditorPickerScreen.words("Minimum value", "最小值"), "0"
                    , x + each + GAP, y, w - each - GAP, NumberKind.DECIMAL);
        });
        attributePane.add(reward, NORMAL_ROW, (x, y, w) -> {
            int each = (w - GAP) / 2;
            attributePane.labelled(reward, "lv_promote",
                    ConfigEditorPickerScreen.words("Levels per tier", "分段等级"), "0", x, y, each, NumberKind.INTEGER);
            attributePane.labelled(reward, "lv_promote_value",
                    ConfigEditorPickerScreen.words("Change per tier", "每段变化量"), "0", x + each + GAP, y,
                    w - each - GAP, NumberKind.DECIMAL);
        });
        // The confirmation body shows the reward id; after removal closeRewardEdit returns to the
        // list at its saved offset.
        attributePane.add(reward, DETAIL_ROW, (x, y, w) -> {
            Component remove = ConfigEditorPickerScreen.words("Remove reward", "删除奖励");
            attributePane.action(remove, remove, x, y + 4, Math.min(w, f_96547_.m_92852_(remove) + 16), 19,
                    () -> confirm(ConfigEditorPickerScreen.words("Remove this reward?", "删除此奖励？"),
                            Component.m_237113_(rewardId(reward)), () -> {
                                remove(edit.rewards, reward);
                                closeRewardEdit();
                            }));
        });
    }

    private static String rewardId(JsonObject reward) {
        String id = string(reward, "attribute_id", "");
        String namespace = string(reward, "mod_id", "");
        // An attribute_id holding a colon is used as is; otherwise mod_id, or "minecraft" when
        // blank, is prefixed, so "generic.armor" with no mod_id becomes "minecraft:generic.armor".
        return id.contains(":") ? id : (namespace.isBlank() ? "minecraft" : namespace) + ":" + id;
    }

    private static Component rewardName(String id) {
        return OccupationText.rewardName(ResourceLocation.m_135820_(id),
                ConfigEditorPickerScreen.words("Unknown attribute", "未知属性"));
    }

    private Component operationLabel(String operation) {
        // Unknown operation strings are shown verbatim so bad data stays visible.
        return switch (operation) {
            case "addition" -> ConfigEditorPickerScreen.words("Add", "加法");
            case "multiply_base" -> ConfigEditorPickerScreen.words("Multiply base", "乘基础");
            case "multiply_total" -> ConfigEditorPickerScreen.words("Multiply total", "乘总值");
            default -> Component.m_237113_(operation);
        };
    }

    private void pickReward(JsonObject attribute, JsonObject reward) {
        JsonArray rewards = array(attribute, "pointsRewards");
        Set<String> existing = new LinkedHashSet<>();
        // Collects ids already used in this attribute type, skipping the reward being edited, so
        // it can pick its own attribute again but no duplicate can be added.
        if (rewards != null) for (JsonElement element : rewards) {
            if (element instanceof JsonObject row && row != reward) existing.add(rewardId(row));
        }
        // Candidates are every key of the Forge attribute registry as a string, minus those
        // already used, sorted.
        List<ConfigEditorPickerScreen.Choice> choices = ForgeRegistries.ATTRIBUTES.getKeys().stream()
                .map(ResourceLocation::toString).filter(id -> !existing.contains(id)).sorted()
                .map(ConfigEditorPickerScreen::namedChoice).toList();
        choose(ConfigEditorPickerScreen.words("Select reward attribute", "选择奖励属性"), choices, id -> {
            ResourceLocation location = ResourceLocation.m_135820_(id);
            // A choice that does not parse into a location is ignored.
            if (location == null) return;
            // A null reward means + Reward: a new reward is created, appended and opened for
            // editing; otherwise only the two id fields of the existing reward change.
            if (reward == null) {
                JsonArray target = ensureArray(attribute, "pointsRewards");
                JsonObject created = ConfigEditorPages.newOccupationReward(location);
                target.add(created);
                openRewardEdit(attribute, target, created);
            } else {
                // The location is written back as two fields, mod_id and attribute_id, from its
                // two parts.
                reward.addProperty("mod_id", location.m_135827_());
                reward.addProperty("attribute_id", location.m_135815_());
            }
        });
    }

    private void setNumber(JsonObject owner, String key, String value, NumberKind kind) {
        try {
            // Integer fields use Integer.parseInt, so "1.5" or "3000000000" fail and are kept as
            // text.
            if (kind == NumberKind.INTEGER) owner.addProperty(key, Integer.parseInt(value));
            else {
                BigDecimal number = new BigDecimal(value);
                // BigDecimal accepts "1e400", but its double value is infinite, so such input is
                // treated as invalid too.
                if (!Double.isFinite(number.doubleValue())) throw new NumberFormatException();
                owner.addProperty(key, number);
            }
            clearNumberError(owner, key);
        } catch (NumberFormatException ignored) {
            // Failing text is stored as a string so the user's typing is kept and the field is
            // flagged red until corrected.
            owner.addProperty(key, value);
            invalidNumbers.computeIfAbsent(owner, unused -> new LinkedHashSet<>()).add(key);
        }
    }

    private void clearNumberError(JsonObject owner, String key) {
        Set<String> fields = invalidNumbers.get(owner);
        if (fields == null) return;
        fields.remove(key);
        // The owner is removed once no flagged fields remain, so an empty map alone tells that
        // every number parses.
        if (fields.isEmpty()) invalidNumbers.remove(owner);
    }

    private void remove(JsonArray array, JsonObject target) {
        // Compares by reference, so only this object is removed even if a sibling has equal
        // content; the first match ends the loop.
        for (int i = 0; i < array.size(); i++) if (array.get(i) == target) {
            array.remove(i);
            invalidNumbers.remove(target);
            return;
        }
    }

    private static void setText(JsonObject owner, String key, String value, boolean optional) {
        // Optional fields left blank are removed from the object rather than stored as empty
        // strings.
        if (optional && value.isBlank()) owner.remove(key); else owner.addProperty(key, value);
    }

    private static JsonObject object(JsonObject parent, String name) {
        // Returns null when the parent or name is null, or the value is missing or not an object.
        return parent != null && name != null && parent.get(name) instanceof JsonObject child ? child : null;
    }

    private static JsonArray array(JsonObject parent, String name) {
        return parent != null && parent.get(name) instanceof JsonArray child ? child : null;
    }

    /** Returns the array under the given key, creating and attaching an empty one if it is missing. */
    private static JsonArray ensureArray(JsonObject parent, String name) {
        JsonArray current = array(parent, name);
        if (current != null) return current;
        current = new JsonArray();
        parent.add(name, current);
        return current;
    }

    private static String string(JsonObject owner, String key, String fallback) {
        JsonElement value = owner == null ? null : owner.get(key);
        // Any primitive is returned as text, so numbers become their string form; missing, null,
        // array and object values give the fallback.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : fallback;
    }

    private void request(Operation operation) {
        // pending is set and controls disabled before the packet is sent, so nothing can be edited
        // or requested again while waiting.
        pending = operation;
        updateActions();
        switch (operation) {
            case LOAD -> ConfigEditorPackets.request(SECTION);
            // Sends the draft's revision with a deep copy of the document, a tree separate from
            // the draft.
            case SAVE -> ConfigEditorPackets.save(SECTION, draft.revision, draft.document.deepCopy());
            case RESTORE -> ConfigEditorPackets.restore(SECTION, draft.revision);
            // NONE is not a request and is rejected.
            case NONE -> throw new IllegalArgumentException("No operation");
        }
    }

    private void discard() {
        confirm(ConfigEditorPickerScreen.words("Discard this draft?", "丢弃此草稿？"),
                ConfigEditorPickerScreen.words("The most recently read server version will be loaded.",
                        "将载入最近一次读取的服务器版本。"), () -> {
            // Clears every per-object map together with the draft, then refresh re-selects an
            // occupation that exists.
            draft.reset();
            invalidNumbers.clear();
            expanded.clear();
            resetRewardEdit();
            error = false;
            message = Component.m_237119_();
            refresh();
        });
    }

    private void restore() {
        confirm(ConfigEditorPickerScreen.words("Restore the previous version?", "恢复上一版配置？"),
                ConfigEditorPickerScreen.words("The server will restore the previous version. "
                        + "Any local draft will be discarded.", "服务器将恢复上一版配置，本地草稿会被丢弃。"),
                () -> request(Operation.RESTORE));
    }

    private void save() {
        confirm(ConfigEditorPickerScreen.words("Save occupation changes?", "保存职业修改？"),
                ConfigEditorPickerScreen.words("The server will validate and apply the occupation changes.",
                        "服务器将校验并应用职业修改。"), () -> request(Operation.SAVE));
    }

    private void confirm(Component title, Component body, Runnable accepted) {
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            // Switches back to this screen on either answer and runs the action only after a
            // confirmation.
            f_96541_.m_91152_(this);
            if (confirmed) accepted.run();
        }, title, body));
    }

    private void updateActions() {
        // Edit controls need an idle screen; Save also needs unsaved changes, no unparsed numbers
        // and no conflict, and Restore needs a loaded, non-conflicting draft.
        boolean idle = pending == Operation.NONE;
        boolean loaded = draft.document != null;
        dirty = draft.dirty();
        conflicted = draft.conflicted();
        selectJob.f_93623_ = idle && selectedId != null;
        createJob.f_93623_ = idle && loaded;
        attributeAction.f_93623_ = idle && selectedId != null;
        reload.f_93623_ = idle && !guiAttributes.isBusy();
        discard.f_93623_ = idle && dirty;
        restore.f_93623_ = idle && loaded && !conflicted;
        save.f_93623_ = idle && dirty && invalidNumbers.isEmpty() && !conflicted;
        // Closing is blocked only while a save or restore is in flight here or in the GUI
        // attribute editor.
        close.f_93623_ = !hasPendingWrite();
        jobPane.setReady(idle);
        attributePane.setReady(idle);
    }

    private Component status() {
        // Priority order: waiting for the server, then a conflict, then unparsed numbers, then the
        // last message.
        if (pending != Operation.NONE) return ConfigEditorPickerScreen.words("Waiting for the server…", "等待服务器响应…");
        if (conflicted) return ConfigEditorPickerScreen.words("Server version changed. Discard the draft to load it.",
                "服务器版本已变更，丢弃草稿即可载入。");
        if (!invalidNumbers.isEmpty()) return ConfigEditorPickerScreen.words("Check the highlighted numeric fields.",
                "请检查标红的数字字段。");
        return message;
    }

    @Override
    public void m_86600_() {
        // Forwards to every edit box currently built in either pane.
        jobPane.inputs.keySet().forEach(EditBox::m_94120_);
        attributePane.inputs.keySet().forEach(EditBox::m_94120_);
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        if (delta != 0) {
            // Wheel input over a pane moves it by one row, upward for a positive delta; elsewhere
            // it goes to the base screen.
            Pane target = jobPane.contains(x, y) ? jobPane : attributePane.contains(x, y) ? attributePane : null;
            if (target != null) {
                target.scroll(delta > 0 ? -1 : 1);
                return true;
            }
        }
        return super.m_6050_(x, y, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // A left click on a scrollbar starts a drag before any widget sees the click.
            Pane target = jobPane.onScrollbar(mouseX, mouseY) ? jobPane
                    : attributePane.onScrollbar(mouseX, mouseY) ? attributePane : null;
            if (target != null) {
                draggingPane = target;
                target.startDrag(mouseY);
                return true;
            }
        }
        boolean handled = super.m_6375_(mouseX, mouseY, button);
        // Focus is dropped when the click was not handled or the focused element is no longer in
        // m_6702_, for example after a pane rebuild removed it.
        if (m_7222_() != null && (!handled || !m_6702_().contains(m_7222_()))) m_7522_(null);
        return handled;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags are routed to the grabbed pane even when the pointer leaves it.
        if (button == 0 && draggingPane != null) {
            draggingPane.drag(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0 && draggingPane != null) {
            draggingPane = null;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        // Does nothing while a save or restore is pending; inside a reward edit it steps back to
        // the list first.
        if (hasPendingWrite()) return;
        if (rewardEdit != null) closeRewardEdit();
        else requestCloseEditor();
    }

    private void requestCloseEditor() {
        editor.requestClose(this);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Panels and text are drawn first, then the panes, the status line and the widgets, and
        // finally a tooltip for a trimmed status line.
        m_280273_(graphics);
        int headerWidth = ConfigEditorScreen.headerWidth(f_96543_);
        int headerLeft = (f_96543_ - headerWidth) / 2, headerRight = headerLeft + headerWidth;
        ConfigEditorScreen.panel(graphics, headerLeft, headerRight, 8, TOP - 2);
        ConfigEditorScreen.panel(graphics, left, divider - 2, TOP, displayTop - 2);
        ConfigEditorScreen.panel(graphics, left, divider - 2, displayTop, displayTop + 44);
        ConfigEditorScreen.panel(graphics, divider + 3, right, TOP, panelBottom);
        ConfigEditorScreen.panel(graphics, left, right, panelBottom + 4, f_96544_ - 5);
        graphics.m_280614_(f_96547_, f_96539_, headerLeft + 10, 17, GOLD, false);
        if (hasDraft()) {
            Component mark = ConfigEditorPickerScreen.words("Unsaved", "未保存");
            graphics.m_280614_(f_96547_, mark, headerRight - 10 - f_96547_.m_92852_(mark), 17, WARNING, false);
        }
        Component attributeTitle = rewardEdit == null
                ? ConfigEditorPickerScreen.words("Types and rewards", "属性类型与奖励")
                : ConfigEditorPickerScreen.words("Edit reward", "编辑属性奖励");
        // The right panel's title is trimmed to the space left of the attribute action button.
        graphics.m_280614_(f_96547_, fit(attributeTitle, attributeAction.m_252754_() - divider - 12),
                divider + 9, TOP + 10, GOLD, false);
        graphics.m_280614_(f_96547_, fit(ConfigEditorPickerScreen.words("GUI attributes", "界面属性"),
                divider - left - 12), left + 6, displayTop + 7, GOLD, false);
        jobPane.render(graphics);
        attributePane.render(graphics);
        Component status = status();
        // The status uses the warning colour when there is an error, a conflict or an unparsed
        // number.
        int color = !error && !conflicted && invalidNumbers.isEmpty() ? MUTED : WARNING;
        graphics.m_280614_(f_96547_, fit(status, right - left - 14), left + 7, panelBottom + 9, color, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The full status text appears as a tooltip only when it is too wide and the pointer is
        // over the status line; its lines are capped to what fits the screen height at 10 pixels
        // each.
        if (f_96547_.m_92852_(status) > right - left - 14 && mouseX >= left && mouseX < right
                && mouseY >= panelBottom + 7 && mouseY < panelBottom + 20) {
            List<FormattedCharSequence> lines = f_96547_.m_92923_(status, Math.min(460, f_96543_ - 35));
            graphics.m_280245_(f_96547_, lines.subList(0, Math.min(lines.size(),
                    Math.max(1, (f_96544_ - 28) / 10))), mouseX, mouseY);
        }
    }

    private Button button(Component label, Component tip, int x, int y, int width, int height,
                          Runnable click) {
        // The label is trimmed to the width minus 6, and the button is registered with the screen.
        return m_142416_(Button.m_253074_(fit(label, width - 6), ignored -> click.run())
                .m_252987_(x, y, width, height).m_257505_(Tooltip.m_257550_(tip)).m_253136_());
    }

    private Component fit(Component text, int maxWidth) {
        // Text that fits is returned as is; otherwise it is cut to leave room for an ellipsis, and
        // an empty component is returned when even the ellipsis does not fit.
        if (f_96547_.m_92852_(text) <= maxWidth) return text;
        if (maxWidth < f_96547_.m_92895_("…")) return Component.m_237119_();
        return Component.m_237113_(f_96547_.m_92834_(text.getString(), maxWidth - f_96547_.m_92895_("…"))
                + "…");
    }

    private static Component withValue(Component label, String value) {
        // A blank value leaves the label alone; otherwise the value is added on a second line.
        return value.isBlank() ? label : Component.m_237113_(label.getString() + "\n" + value);
    }

    private enum Operation { NONE, LOAD, SAVE, RESTORE }
    private enum NumberKind { TEXT, INTEGER, DECIMAL }

    /**
     * owner lets reveal find a row; painter runs only when the row becomes visible, creating its
     * widgets and captions.
     */
    private record Row(JsonObject owner, int color, RowPainter painter) {}

    /**
     * listOffset is the attribute list's scroll position when the form was opened.
     */
    private record RewardEdit(JsonObject attribute, JsonArray rewards, JsonObject reward, int listOffset) {}
    /**
     * Ties an edit box to its JSON field for red highlighting and for keeping focus across
     * rebuilds.
     */
    private record Binding(JsonObject owner, String field) {}
    /**
     * Text queued by line and drawn in render inside the pane's clipping.
     */
    private record Caption(Component text, int x, int y, int width, int color) {}
    @FunctionalInterface private interface RowPainter { void paint(int x, int y, int width); }

    /**
     * Scrollable list of fixed-height rows in which only the visible rows have widgets; showRows
     * recreates them whenever the offset or the rows change.
     */
    private final class Pane {
        final List<Row> rows = new ArrayList<>();
        final List<AbstractWidget> widgets = new ArrayList<>();
        final List<Caption> captions = new ArrayList<>();
        final Map<EditBox, Binding> inputs = new IdentityHashMap<>();
        int x, right, top, bottom, offset;
        boolean ready;
        double dragGrab;
        EditBox retainedInput;
        Binding retainedBinding;

        void layout(int x, int right, int top, int bottom) {
            this.x = x; this.right = right; this.top = top; this.bottom = bottom;
        }

        /**
         * Full rows that fit; a 54 pixel tall pane holds 54 / 27 = 2.
         */
        int capacity() { return Math.max(0, (bottom - top) / ROW); }
        int maxOffset() { return Math.max(0, rows.size() - capacity()); }

        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < right && mouseY >= top && mouseY < bottom;
        }

        boolean onScrollbar(double mouseX, double mouseY) {
            return capacity() > 0 && maxOffset() > 0 && contains(mouseX, mouseY) && mouseX >= right - 8;
        }

        int thumbHeight() {
            // Proportional to the visible share with a minimum of 12; a 280 pixel pane showing 10
            // of 25 rows gets a 112 pixel thumb.
            return Math.max(12, (bottom - top) * capacity() / Math.max(1, rows.size()));
        }

        int thumbTop() {
            int travel = (bottom - top) - thumbHeight();
            // Maps offset onto the free track; with 168 pixels of travel, offset 5 of maxOffset 15
            // puts the thumb 56 pixels below top.
            return top + (int) Math.round((double) travel * offset / Math.max(1, maxOffset()));
        }

        void startDrag(double mouseY) {
            int thumb = thumbTop(), height = thumbHeight();
            // A grab inside the thumb keeps the pointer's spot on it; a click on the track centres
            // the thumb on the pointer.
            dragGrab = mouseY >= thumb && mouseY < thumb + height ? mouseY - thumb : height / 2.0;
            drag(mouseY);
        }

        void drag(double mouseY) {
            int travel = Math.max(1, (bottom - top) - thumbHeight());
            // Reverses thumbTop: the thumb's top over the track length, scaled to maxOffset and
            // rounded.
            setOffset((int) Math.round((mouseY - top - dragGrab) * maxOffset() / travel));
        }

        void scroll(int delta) { setOffset(offset + delta); }

        void setOffset(int desired) {
            // Clamps to 0..maxOffset and rebuilds only on a real change; setReady then re-applies
            // the enabled state and highlights to the new widgets.
            int next = Math.max(0, Math.min(desired, maxOffset()));
            if (offset == next) return;
            offset = next;
            showRows();
            setReady(ready);
        }

        void reveal(JsonObject owner) {
            // Scrolls the least amount that brings the first row owned by the object into view,
            // then stops.
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).owner != owner) continue;
                if (i < offset) setOffset(i);
                if (i >= offset + capacity()) setOffset(i - capacity() + 1);
                return;
            }
        }

        void add(JsonObject owner, int color, RowPainter painter) { rows.add(new Row(owner, color, painter)); }

        void showRows() {
            GuiEventListener focused = m_7222_();
            // Remembers the focused edit box and its binding so input can reuse the same box and
            // the user keeps typing across a rebuild.
            retainedInput = focused instanceof EditBox input && inputs.containsKey(input) ? input : null;
            retainedBinding = retainedInput == null ? null : inputs.get(retainedInput);
            // Focus is cleared before the old widgets are removed from the screen.
            if (widgets.contains(focused)) m_7522_(null);
            widgets.forEach(OccupationEditorScreen.this::m_169411_);
            widgets.clear();
            captions.clear();
            inputs.clear();
            // Re-clamps in case rows were removed since the last build.
            offset = Math.max(0, Math.min(offset, maxOffset()));
            for (int i = offset; i < Math.min(rows.size(), offset + capacity()); i++) {
                // Rows are painted 4 pixels in and 15 narrower than the pane, leaving room for the
                // scrollbar.
                rows.get(i).painter.paint(x + 4, top + (i - offset) * ROW, right - x - 15);
            }
            // Focus returns only when input reused the retained box; otherwise it stays cleared.
            if (retainedInput != null && inputs.containsKey(retainedInput)) m_7522_(retainedInput);
            retainedInput = null;
            retainedBinding = null;
        }

        void render(GuiGraphics graphics) {
            // A pane with no height draws nothing.
            if (bottom <= top) return;
            graphics.m_280588_(x, top, right, bottom);
            for (int i = offset; i < Math.min(rows.size(), offset + capacity()); i++) {
                // Row backgrounds stop 8 pixels short of the right edge, where the scrollbar goes.
                graphics.m_280509_(x, top + (i - offset) * ROW, right - 8, top + (i - offset) * ROW + ROW - 1,
                        rows.get(i).color);
            }
            for (Caption caption : captions) {
                graphics.m_280614_(f_96547_, fit(caption.text, caption.width), caption.x, caption.y,
                        caption.color, false);
            }
            // The scrollbar is drawn only when some rows are hidden.
            if (capacity() > 0 && maxOffset() > 0) {
                int thumb = thumbTop();
                graphics.m_280509_(right - 7, top, right - 1, bottom, 0xFF101114);
                graphics.m_280509_(right - 7, thumb, right - 1, thumb + thumbHeight(), 0xFF9E8155);
                graphics.m_280509_(right - 6, thumb + 1, right - 3, thumb + thumbHeight() - 1, 0xFFC4A46E);
            }
            graphics.m_280618_();
        }

        void setReady(boolean enabled) {
            ready = enabled;
            widgets.forEach(widget -> widget.f_93623_ = enabled);
            inputs.forEach((input, binding) -> {
                input.m_94186_(enabled);
                // Fields listed in invalidNumbers for their owner are shown in red.
                input.m_94202_(invalidNumbers.getOrDefault(binding.owner, Set.of()).contains(binding.field)
                        ? 0xFF7777 : 0xE0E0E0);
            });
        }

        void line(Component text, int x, int y, int width, int color) {
            captions.add(new Caption(text, x, y, width, color));
        }

        void action(Component label, Component tip, int x, int y, int width, int height, Runnable click) {
            widgets.add(button(label, tip, x, y, width, height, click));
        }

        EditBox labelled(JsonObject owner, String field, Component label, String fallback,
                         int x, int y, int width, NumberKind kind) {
            // Caption sits above the box, and the box starts 10 pixels lower and is 16 tall, so
            // both fit one 27 pixel row.
            line(label, x + 1, y + 1, width - 1, MUTED);
            return input(owner, field, label, fallback, x, y + 10, width, 16, kind);
        }

        EditBox input(JsonObject owner, String field, Component label, String fallback,
                      int x, int y, int width, int height, NumberKind kind) {
            EditBox input;
            // If this field's box was focused before the rebuild it is reused and only moved and
            // resized, keeping its text and cursor.
            if (retainedBinding != null && retainedBinding.owner == owner && retainedBinding.field.equals(field)) {
                input = retainedInput;
                input.m_252865_(x);
                input.m_253211_(y);
                input.m_93674_(width);
                input.setHeight(height);
            } else {
                String value = string(owner, field, fallback);
                input = new EditBox(f_96547_, x, y, width, height, label);
                input.m_257544_(Tooltip.m_257550_(withValue(label, value)));
                // Numbers allow 32 characters and text 256, but never fewer than the stored value,
                // so long values are not cut off.
                input.m_94199_(Math.max(kind == NumberKind.TEXT ? 256 : 32, value.length()));
                input.m_94144_(value);
                input.m_94151_(typed -> {
                    input.m_257544_(Tooltip.m_257550_(withValue(label, typed)));
                    // Blank names are removed as optional except on the selected occupation; other
                    // text fields always keep the key.
                    if (kind == NumberKind.TEXT) setText(owner, field, typed, "name".equals(field)
                            && owner != selectedOccupation());
                    else setNumber(owner, field, typed, kind);
                    // Editing the selected occupation's name updates the selector label while
                    // typing.
                    if (owner == selectedOccupation() && "name".equals(field)) updateOccupationLabel();
                    updateActions();
                });
            }
            // Each build registers the box again, since showRows cleared the map.
            inputs.put(input, new Binding(owner, field));
            widgets.add(m_142416_(input));
            return input;
        }
    }
}
