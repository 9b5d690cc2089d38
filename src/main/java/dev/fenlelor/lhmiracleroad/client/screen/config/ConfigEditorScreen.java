/*
 * Runs the in-game configuration editor: it keeps one editable JSON draft per config section and
 * shows the selected section as a paged, searchable list of rows. Loads, saves and restores go to
 * the server through ConfigEditorPackets, or, for the client section, straight to
 * ClientConfigEditor. Server responses enter through receive, which reuses or creates the single
 * editor, sends occupation data to its OccupationEditorScreen and updates the matching Page. The
 * position inside a draft is a list of keys from the document root. refreshRows rebuilds only the
 * row widgets for that path, mode and search, and updateActions recomputes the draft flags and
 * button states; edits change the draft document in place.
 */
package dev.fenlelor.lhmiracleroad.client.screen.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import dev.fenlelor.lhmiracleroad.config.editor.ClientConfigEditor;
import dev.fenlelor.lhmiracleroad.config.editor.ConfigEditorPackets;
import dev.fenlelor.lhmiracleroad.config.editor.ConfigSection;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Searchable, breadcrumb-based editor for the configuration sections.
 */
public final class ConfigEditorScreen extends Screen {
    /**
     * RGB text colours used when drawing; the package-private ones can also be read by other
     * classes in this package.
     */
    static final int GOLD = 0xE9C980;
    static final int MUTED = 0xB3AF9F;
    private static final int TEXT = 0xF2ECE0;
    static final int WARNING = 0xFAC476;
    /** Top-level tabs in declaration order; subsections appear under their parent tab. */
    private static final ConfigSection[] TOP_LEVEL_SECTIONS = Arrays.stream(ConfigSection.values())
            .filter(section -> section != ConfigSection.SHOW_GUI_ATTRIBUTE
                    && topLevelSection(section) == section)
            .toArray(ConfigSection[]::new);
    static final int HEADER_BOTTOM = 55;
    /**
     * Pixel height of one list row, used for row placement, the stripe background and the divisor
     * in rowsPerPage.
     */
    private static final int ROW_HEIGHT = 24;
    /**
     * Accepts JSON-style number text: an optional minus, no leading zeros, an optional fraction
     * and an optional exponent. For example "-0.5e3" and "12" match, while "01", ".5" and "1." do
     * not.
     */
    private static final Pattern NUMBER = Pattern.compile("-?(?:0|[1-9][0-9]*)(?:\\.[0-9]+)?(?:[eE][+-]?[0-9]+)?");
    /**
     * Holds the current editor only weakly, so it stays reachable while the game still shows it or
     * one of its child screens. closeEditor clears it so that the next opening response builds a
     * fresh editor.
     */
    private static WeakReference<ConfigEditorScreen> lastEditor = new WeakReference<>(null);

    /**
     * One Page per editable section, filled in the constructor; OCCUPATION and SHOW_GUI_ATTRIBUTE
     * have no entry because the occupation editor handles their data.
     */
    private final EnumMap<ConfigSection, Page> pages = new EnumMap<>(ConfigSection.class);
    /**
     * Created once per editor and handed this screen, so the occupation screen and the regular
     * tabs share one editor lifetime and one close check.
     */
    private final OccupationEditorScreen occupationEditor = new OccupationEditorScreen(this);
    /**
     * Widgets built for the visible rows. refreshRows removes exactly these and leaves the header
     * and footer buttons in place.
     */
    private final List<AbstractWidget> body = new ArrayList<>();
    /**
     * The edit boxes among the body widgets, kept separately so that tick can advance their
     * cursors.
     */
    private final List<EditBox> inputs = new ArrayList<>();
    /**
     * Text lines and item icons queued by the row builders and drawn by render on every frame.
     */
    private final List<Line> lines = new ArrayList<>();

    /**
     * Section whose Page is shown; page() looks it up in pages.
     */
    private ConfigSection section;
    private Mode mode = Mode.EDIT;
    private EditBox search;
    private Button addButton, reloadButton, changesButton, discardButton, restoreButton, saveButton;
    private Button previousButton, nextButton, copyHeldButton;
    /**
     * Layout values computed in init and read by the row builders, the scroll handling and render.
     */
    private int left, right, navigationY, contentTop, contentBottom, rowCount;

    private ConfigEditorScreen() {
        super(Component.m_264568_("lhmiracleroad.config_editor.title", "Config editor"));
        // Builds an empty Page for every section that this screen edits itself. Its document stays
        // null until a snapshot arrives.
        for (ConfigSection value : ConfigSection.values()) {
            if (value != ConfigSection.OCCUPATION && value != ConfigSection.SHOW_GUI_ATTRIBUTE) {
                pages.put(value, new Page());
            }
        }
    }

    /**
     * Applies a server response. Regular editor tabs share one editor instance,
     * while occupation data is handed to its specialized screen.
     */
    public static void receive(ConfigSection section, String revision, String json, String status, boolean open) {
        // Client configuration is read from local files by updateClientConfig, so a server message
        // for that section is dropped.
        if (section == ConfigSection.CLIENT) return;
        Minecraft minecraft = Minecraft.m_91087_();
        ConfigEditorScreen editor = lastEditor.get();
        // A new editor is made only when the response asks to open and no existing editor, or its
        // occupation screen, is the current screen. An editor that is still held but hidden is
        // therefore replaced on the next open.
        boolean opening = open && (editor == null || !editor.isEditorScreen(minecraft.f_91080_));
        if (opening) {
            editor = new ConfigEditorScreen();
            lastEditor = new WeakReference<>(editor);
        }
        // A non-opening response with no live editor has nowhere to go and is discarded.
        if (editor == null) return;

        // Occupation and display-attribute data go to the occupation screen. Every other section
        // updates its Page here.
        if (section == ConfigSection.OCCUPATION) {
            editor.occupationEditor.receiveSnapshot(revision, json, status);
        } else if (section == ConfigSection.SHOW_GUI_ATTRIBUTE) {
            editor.occupationEditor.receiveDisplaySnapshot(revision, json, status);
        } else {
            editor.receiveSnapshot(section, revision, json, status);
        }
        if (open) {
            editor.switchTo(section);
            // When the editor was just created from a non-empty snapshot, every other regular
            // section is requested once. This lets the tabs fill in the background; request skips
            // pages that already have an operation pending.
            if (opening && !json.isBlank()) {
                for (ConfigSection other : editor.pages.keySet()) {
                    if (other != section && other != ConfigSection.CLIENT) editor.request(other);
                }
            }
        } else if (minecraft.f_91080_ == editor && editor.section == section) {
            // A response without the open flag only rebuilds the widgets when it belongs to the
            // page now on screen.
            editor.m_232761_();
        }
    }

    /**
     * True for this screen and its occupation screen, the two screens that count as the editor
     * being open.
     */
    private boolean isEditorScreen(Screen screen) { return screen == this || screen == this.occupationEditor; }

    /**
     * Applies one section's response to its Page. The pending operation is taken and cleared
     * first, so later code can tell whether this response answers a save or a restore.
     */
    private void receiveSnapshot(ConfigSection responseSection, String revision, String json, String status) {
        Page page = this.pages.get(responseSection);
        Operation operation = page.pending;
        page.pending = Operation.NONE;
        // A non-blank status is always treated as an error message; a blank one clears any earlier
        // message.
        page.message = status.isBlank() ? Component.m_237119_() : Component.m_237113_(status);
        page.error = !status.isBlank();
        // Blank JSON means the response carried no document. The existing draft stays, and only
        // the status and pending flag change.
        if (json.isBlank()) return;
        try {
            // Only a successful save or restore marks the snapshot as accepted. A plain load, or
            // any response with a status, passes false.
            boolean accept = status.isBlank() && (operation == Operation.SAVE || operation == Operation.RESTORE);
            page.draft.receive(revision, JsonParser.parseString(json).getAsJsonObject(), accept);
            if (accept) {
                page.invalidNumbers.clear();
                // An accepted result clears the invalid-number markers, shows a success message
                // and leaves the change review if this page is on screen.
                page.message = operation == Operation.RESTORE
                        ? words("Previous version restored.", "已恢复上一版。")
                        : responseSection == ConfigSection.CLIENT
                        ? words("Saved to this client.", "已保存到本机。")
                        : words("Saved to server.", "已保存到服务器。");
                if (responseSection == this.section) this.mode = Mode.EDIT;
            }
            // If the new document no longer contains the opened path, for example an entry removed
            // on the server, the page returns to the root.
            if (nodeAt(page.draft.document, page.path) == null) {
                page.path = List.of();
                page.offset = 0;
            }
        } catch (IllegalStateException | JsonParseException exception) {
            // Reached when the JSON does not parse or its root is not an object. The draft is left
            // as it was.
            page.message = words("Could not read the server snapshot.", "无法读取服务器快照。");
            page.error = true;
        }
    }

    /**
     * Lays out the whole screen on each rebuild. The panel is centred, a second tab row is added
     * for the sections that have subsections, the header, search and footer controls are created,
     * and the rows are built last.
     */
    @Override
    protected void m_7856_() {
        // For example, a width of 854 gives a panel of 690 pixels, so left is 82 and right is 772.
        int panelWidth = headerWidth(this.f_96543_);
        this.left = (this.f_96543_ - panelWidth) / 2;
        this.right = this.left + panelWidth;
        ConfigSection group = topLevelSection(this.section);
        // Sections with a subsection row move the navigation bar down from 57 to 79, below the
        // tabs at y 57. The list starts 42 pixels under it and ends 56 pixels above the bottom,
        // which leaves room for the status line and footer.
        this.navigationY = group == ConfigSection.COMMON || group == ConfigSection.STRENGTHEN ? 79 : 57;
        this.contentTop = this.navigationY + 42;
        this.contentBottom = this.f_96544_ - 56;
        this.inputs.clear();
        this.body.clear();
        // The top tab row is added straight to this screen. addSectionTabs is given the add call
        // as a callback.
        addSectionTabs(this.f_96543_, this.f_96547_, this.section, tab -> m_142416_(tab));
        if (group == ConfigSection.STRENGTHEN) {
            addSubsectionTabs(ConfigSection.STRENGTHEN, ConfigSection.WEAPON_TYPES);
        }
        if (group == ConfigSection.COMMON) {
            addSubsectionTabs(ConfigSection.COMMON, ConfigSection.SOUL, ConfigSection.CLIENT);
        }

        Page page = page();
        this.copyHeldButton = button(words("Copy held ID", "复制主手 ID"), this.right - 96, 12, 86,
                this::copyHeldId);
        this.copyHeldButton.m_257544_(Tooltip.m_257550_(
                words("Copy main-hand item ID to clipboard", "复制主手物品 ID 到剪贴板")));
        Button back = button(words("Up", "上一级"), this.left + 9, this.navigationY, 56, this::goUp);
        // Up is active in change review, where it returns to editing, or below the root; otherwise
        // there is nothing to go up to.
        back.f_93623_ = this.mode != Mode.EDIT || !page.path.isEmpty();
        this.previousButton = button(Component.m_237113_("▲"), this.right - 66, this.navigationY, 26,
                () -> scroll(-rowsPerPage()));
        this.previousButton.m_257544_(Tooltip.m_257550_(words("Previous rows", "向上翻页")));
        this.nextButton = button(Component.m_237113_("▼"), this.right - 36, this.navigationY, 26,
                () -> scroll(rowsPerPage()));
        this.nextButton.m_257544_(Tooltip.m_257550_(words("Next rows", "向下翻页")));
        // The search box is 130 pixels narrower than the row so that Add (59 pixels) and Reload
        // (62 pixels) fit to its right, ending 10 pixels from the panel edge.
        this.search = m_142416_(new EditBox(this.f_96547_, this.left + 9, this.navigationY + 22,
                panelWidth - 18 - 130, 18, words("Search configuration", "搜索配置")));
        this.search.m_94199_(256);
        this.search.m_94144_(page.search);
        this.search.m_257771_(words("Name, ID or namespace", "名称、ID 或命名空间"));
        // Typing stores the query in the Page and returns to the first row. Only refreshRows runs,
        // not a full rebuild, so the search box keeps its focus and cursor.
        this.search.m_94151_(query -> {
            page.search = query;
            page.offset = 0;
            this.refreshRows();
        });
        // Searching applies only to the edit view; the change review is not filtered.
        this.search.f_93623_ = this.mode == Mode.EDIT;
        this.addButton = button(words("Add", "添加"), this.right - 135, this.navigationY + 21, 59, this::addEntry);
        this.reloadButton = button(words("Reload", "重新读取"), this.right - 72, this.navigationY + 21, 62,
                () -> request(this.section));

        // Four equal footer slots. Each button is 3 pixels narrower than its slot to leave a gap;
        // a 690-pixel panel gives slots of 168 and buttons of 165.
        int footerWidth = (panelWidth - 18) / 4;
        int footerY = this.f_96544_ - 31;
        this.changesButton = button(words("Changes", "变更"), this.left + 9, footerY, footerWidth - 3,
                () -> show(Mode.CHANGES));
        this.discardButton = button(words("Discard", "丢弃"), this.left + 9 + footerWidth, footerY, footerWidth - 3,
                this::discard);
        this.restoreButton = button(words("Restore", "恢复"), this.left + 9 + footerWidth * 2, footerY,
                footerWidth - 3, this::restore);
        this.saveButton = button(words("Save", "保存"), this.left + 9 + footerWidth * 3, footerY, footerWidth - 3,
                this::save);
        refreshRows();
    }

    /**
     * Panel width: 8 pixels of margin on each side, capped at 690.
     */
    static int headerWidth(int width) { return Math.min(width - 16, 690); }

    /**
     * Takes the width, font and an add callback instead of this screen's own fields, so the same
     * top tab row can be laid out for any screen of that width. The tab of the active top-level
     * section is disabled to mark it as selected.
     */
    void addSectionTabs(int width, Font font, ConfigSection selected, Consumer<Button> add) {
        int panelWidth = headerWidth(width);
        int left = (width - panelWidth) / 2;
        ConfigSection active = topLevelSection(selected);
        // Tabs share the panel width minus the 9-pixel side insets. Each tab is 3 pixels narrower
        // than its stride, and its label is cut to 9 pixels less than the stride.
        int stride = (panelWidth - 18) / TOP_LEVEL_SECTIONS.length;
        for (int index = 0; index < TOP_LEVEL_SECTIONS.length; index++) {
            ConfigSection target = TOP_LEVEL_SECTIONS[index];
            Component label = target.label();
            Button tab = Button.m_253074_(fit(font, label, stride - 9), press -> switchTo(target))
                    .m_252987_(left + 9 + index * stride, 34, stride - 3, 19)
                    .m_257505_(Tooltip.m_257550_(label)).m_253136_();
            tab.f_93623_ = target != active;
            add.accept(tab);
        }
    }

    /** Maps internal asset sections back to the top tab that introduced them. */
    private static ConfigSection topLevelSection(ConfigSection section) {
        return switch (section) {
            case WEAPON_TYPES -> ConfigSection.STRENGTHEN;
            case SOUL, CLIENT -> ConfigSection.COMMON;
            default -> section;
        };
    }

    private void addSubsectionTabs(ConfigSection... targets) {
        // Spreads the given subsections across the full row at y 57. The tab of the current
        // section is disabled.
        int stride = (this.right - this.left - 18) / targets.length;
        for (int index = 0; index < targets.length; index++) {
            ConfigSection target = targets[index];
            Component label = subsectionLabel(target);
            Button tab = button(fit(label, stride - 9), this.left + 9 + index * stride, 57, stride - 3,
                    () -> switchTo(target));
            tab.m_257544_(Tooltip.m_257550_(label));
            tab.f_93623_ = this.section != target;
        }
    }

    /** Names shown by the lower tab row. */
    private static Component subsectionLabel(ConfigSection section) {
        // The lower row names the parent section's own options with its own key, because the
        // parent's normal label is already used by the top tab.
        return switch (section) {
            case STRENGTHEN -> Component.m_237115_(
                    "lhmiracleroad.config_editor.subsection.strengthen_attributes");
            case COMMON -> Component.m_237115_("lhmiracleroad.config_editor.subsection.common_options");
            default -> section.label();
        };
    }

    /**
     * Shows the target section. OCCUPATION opens the occupation screen and leaves this.section
     * unchanged, so coming back shows the last regular page.
     */
    private void switchTo(ConfigSection target) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (target == ConfigSection.OCCUPATION) {
            if (minecraft.f_91080_ != this.occupationEditor) minecraft.m_91152_(this.occupationEditor);
            this.occupationEditor.loadDisplayConfigIfNeeded();
            return;
        }
        this.section = target;
        this.mode = Mode.EDIT;
        // A rebuild when this screen is already shown; otherwise setting it as the screen runs
        // init.
        if (minecraft.f_91080_ == this) m_232761_();
        else minecraft.m_91152_(this);
        // A page with no document yet is loaded the first time it is shown.
        if (page().draft.document == null) request(target);
    }

    /**
     * Asks for a fresh snapshot of one section. A page that already waits for an operation is
     * skipped, so repeated clicks or prefetches send no duplicate requests.
     */
    private void request(ConfigSection target) {
        Page state = this.pages.get(target);
        if (state.pending != Operation.NONE) return;
        // The client section is read synchronously from local files rather than through the
        // server.
        if (target == ConfigSection.CLIENT) {
            updateClientConfig(Operation.LOAD);
            return;
        }
        state.pending = Operation.LOAD;
        ConfigEditorPackets.request(target);
        // Refreshes the visible page so the waiting status and disabled controls appear at once.
        if (target == this.section && Minecraft.m_91087_().f_91080_ == this) refreshRows();
    }

    /**
     * Runs a local load, save or restore synchronously and feeds the result through the same
     * receiveSnapshot path used for server responses. pending is set first, so receiveSnapshot
     * sees which operation produced the snapshot.
     */
    private void updateClientConfig(Operation operation) {
        Page state = this.pages.get(ConfigSection.CLIENT);
        state.pending = operation;
        try {
            ClientConfigEditor.Snapshot snapshot = switch (operation) {
                case LOAD -> ClientConfigEditor.read();
                case SAVE -> ClientConfigEditor.save(state.draft.revision, state.draft.document);
                case RESTORE -> ClientConfigEditor.restore(state.draft.revision);
                default -> throw new IllegalArgumentException("No client configuration operation");
            };
            receiveClientSnapshot(snapshot, "");
        } catch (IOException | RuntimeException failure) {
            // An exception with no message falls back to its class name, so the status is never
            // blank and the result still counts as an error.
            String status = failure.getMessage() == null
                    ? failure.getClass().getSimpleName() : failure.getMessage();
            // After a failed save or restore the file is read again, so the page shows what is
            // actually on disk along with the error. If that read also fails, or the load itself
            // failed, blank JSON keeps the current draft and only the status is shown.
            if (operation != Operation.LOAD) {
                try {
                    receiveClientSnapshot(ClientConfigEditor.read(), status);
                } catch (IOException | RuntimeException ignored) {
                    receiveSnapshot(ConfigSection.CLIENT, "", "", status);
                }
            } else {
                receiveSnapshot(ConfigSection.CLIENT, "", "", status);
            }
        }
        // The local operation finishes before this line, so the page is rebuilt here when it is
        // visible.
        if (this.section == ConfigSection.CLIENT && Minecraft.m_91087_().f_91080_ == this) m_232761_();
    }

    /**
     * Records whether a previous local version exists, which enables Restore for the client page,
     * then passes the document on as JSON text.
     */
    private void receiveClientSnapshot(ClientConfigEditor.Snapshot snapshot, String status) {
        this.pages.get(ConfigSection.CLIENT).localCanRestore = snapshot.canRestore();
        receiveSnapshot(ConfigSection.CLIENT, snapshot.revision(), snapshot.document().toString(), status);
    }

    /**
     * In change review, Up only returns to editing and keeps the path. In edit mode it drops the
     * last key.
     */
    private void goUp() {
        if (this.mode != Mode.EDIT) show(Mode.EDIT);
        else if (!page().path.isEmpty()) {
            List<String> path = page().path;
            navigate(path.subList(0, path.size() - 1));
        }
    }

    private void navigate(List<String> path) {
        // Copied because goUp passes a subList view backed by the old path list.
        page().path = List.copyOf(path);
        page().offset = 0;
        m_232761_();
    }

    /**
     * Switches between editing and change review. The offset resets because the two modes list
     * different rows.
     */
    private void show(Mode next) {
        this.mode = next;
        page().offset = 0;
        m_232761_();
    }

    /**
     * Rebuilds only the list area. Header and footer widgets stay, so focus and typing in the
     * search box survive a refresh.
     */
    private void refreshRows() {
        for (AbstractWidget widget : this.body) {
            // Focus is cleared before a focused row widget is removed, so keyboard input does not
            // go on to a detached widget.
            if (m_7222_() == widget) m_7522_(null);
            m_169411_(widget);
        }
        this.body.clear();
        this.inputs.clear();
        this.lines.clear();

        Page page = page();
        JsonElement node = nodeAt(page.draft.document, page.path);
        // Shown while no document has been loaded, or when the path cannot be resolved.
        if (node == null) {
            this.rowCount = 0;
            Component missing = this.section == ConfigSection.CLIENT
                    ? words("No local configuration loaded.", "尚未读取本机配置。")
                    : words("Waiting for a server snapshot.", "等待服务器配置快照。");
            this.lines.add(new Line(missing, this.left + 12, this.contentTop + 8, MUTED, 0, null));
        } else if (this.mode == Mode.CHANGES) {
            renderChangeRows(page);
        } else {
            renderEditRows(page, node);
        }
        // The paging arrows are active only when rows exist before or after the visible window.
        this.previousButton.f_93623_ = page.offset > 0;
        this.nextButton.f_93623_ = page.offset + rowsPerPage() < this.rowCount;
        updateActions();
    }

    /**
     * Collects the children of the current node that match the search, then creates widgets only
     * for the rows in the visible window.
     */
    private void renderEditRows(Page page, JsonElement node) {
        List<Row> rows = new ArrayList<>();
        String[] filter = searchTerms(page.search);
        // If the opened entry's own breadcrumb already matches the search, every child is shown.
        // Otherwise opening a matching entry could show an empty list, because its fields need not
        // contain the search words.
        if (filter.length > 0 && !page.path.isEmpty() && matches(filter, breadcrumb().getString())) {
            filter = new String[0];
        }
        if (node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                addMatchingRow(rows, filter, page.path, entry.getKey(), entry.getValue());
            }
        } else if (node.isJsonArray()) {
            for (int index = 0; index < node.getAsJsonArray().size(); index++) {
                addMatchingRow(rows, filter, page.path, Integer.toString(index), node.getAsJsonArray().get(index));
            }
        }
        setRowCount(rows.size());
        if (rows.isEmpty()) {
            Component message = filter.length == 0 ? words("This list is empty.", "此处暂无条目。")
                    : words("No matching entries.", "没有匹配的条目。");
            this.lines.add(new Line(message, this.left + 12, this.contentTop + 8, MUTED, 0, null));
        }
        // Only rows from offset up to offset plus rowsPerPage get widgets. With 13 rows per page
        // and offset 13, row 13 is placed at contentTop.
        for (int index = page.offset; index < Math.min(rows.size(), page.offset + rowsPerPage()); index++) {
            Row row = rows.get(index);
            renderEntry(node, row, this.contentTop + ROW_HEIGHT * (index - page.offset));
        }
    }

    private void addMatchingRow(List<Row> rows, String[] filter, List<String> parent, String key,
                                JsonElement value) {
        // Array children use their decimal index as the key, so paths for arrays and objects have
        // the same form.
        List<String> path = childPath(parent, key);
        ConfigEditorPages.Field field = ConfigEditorPages.field(this.section, path, value);
        Component display = ConfigEditorPages.displayName(this.section, path, value);
        Component label = display == null ? field.label() : display;
        // A row matches if every search word appears in its key plus field label plus display
        // label, or anywhere in its nested value.
        if ((filter.length == 0 || matches(filter, key + " " + field.label().getString() + " " + label.getString())
                || matchingTree(filter, value))) {
            rows.add(new Row(key, path, value, label, field));
        }
    }

    /**
     * Searches nested data. Primitives match by their text or item name, object entries by key,
     * label, key item name or value, and arrays by any element; JSON null matches nothing.
     */
    private boolean matchingTree(String[] filter, JsonElement node) {
        if (node.isJsonPrimitive()) {
            String value = node.getAsString();
            return matches(filter, value) || matchingItem(filter, value);
        } else if (node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                if (matches(filter, entry.getKey() + " "
                                + ConfigEditorPages.label(entry.getKey()).getString())
                        || matchingItem(filter, entry.getKey())
                        || matchingTree(filter, entry.getValue())) return true;
            }
        } else if (node.isJsonArray()) {
            JsonArray array = node.getAsJsonArray();
            for (int index = 0; index < array.size(); index++) {
                if (matchingTree(filter, array.get(index))) return true;
            }
        }
        return false;
    }

    private boolean matchingItem(String[] filter, String value) {
        if (matches(filter, value)) return true;
        // Only text containing a colon is looked up as an item ID. A known item is then also
        // matched together with its display name, so the localized item name can be searched.
        ItemStack stack = value.indexOf(':') < 0 ? ItemStack.f_41583_ : item(value);
        return !stack.m_41619_() && matches(filter, value + " " + stack.m_41786_().getString());
    }

    /**
     * Builds the widgets for one row. Controls are placed from the right: controls starts 10
     * pixels inside the panel and moves left by each button's width plus a 2 to 3 pixel gap.
     * Whatever width remains goes to the label and editor.
     */
    private void renderEntry(JsonElement parent, Row row, int y) {
        int controls = this.right - 10;
        // Every editing control is disabled while the page waits for an operation. Navigation
        // buttons stay active.
        boolean mutable = page().pending == Operation.NONE;
        List<String> parentPath = page().path;
        boolean arrayEntry = parent.isJsonArray();
        if (ConfigEditorPages.canRemoveField(this.section, parentPath, row.key)) {
            controls -= 22;
            bodyButton(Component.m_237113_("×"), words("Remove entry", "删除条目"), controls, y, 20,
                    mutable, () -> {
                        // Changes the parent element inside the draft directly, then rebuilds the
                        // rows, which re-indexes the remaining array entries.
                        if (arrayEntry) parent.getAsJsonArray().remove(Integer.parseInt(row.key));
                        else parent.getAsJsonObject().remove(row.key);
                        refreshRows();
                    });
        }
        // Duplicate and reorder controls appear only for array entries whose list allows new
        // entries.
        if (arrayEntry && ConfigEditorPages.canAddEntry(this.section, parentPath)) {
            JsonArray array = parent.getAsJsonArray();
            int index = Integer.parseInt(row.key);
            controls -= 23;
            bodyButton(Component.m_237113_("+1"), words("Duplicate entry", "复制条目"), controls, y, 21,
                    mutable, () -> duplicate(array, index));
            controls -= 22;
            bodyButton(Component.m_237113_("▼"), words("Move down", "下移"), controls, y, 20,
                    mutable && index + 1 < array.size(), () -> move(array, index, index + 1));
            controls -= 22;
            bodyButton(Component.m_237113_("▲"), words("Move up", "上移"), controls, y, 20,
                    mutable && index > 0, () -> move(array, index, index - 1));
        }

        // Rows whose object stands for an item get a special layout: icon, item name, ID
        // underneath and an Edit button that opens the entry.
        String listedItemId = listedItemId(row);
        ItemStack icon = listedItemId == null ? icon(row) : item(listedItemId);
        int x = this.left + (icon.m_41619_() ? 11 : 34);
        if (!icon.m_41619_()) this.lines.add(new Line(Component.m_237119_(), this.left + 12, y + 2, TEXT,
                0, icon));
        if (listedItemId != null) {
            Component edit = words("Edit", "编辑");
            int buttonWidth = Math.max(44, this.f_96547_.m_92852_(edit) + 14);
            int buttonX = controls - buttonWidth - 4;
            int labelX = this.left + 34;
            int labelWidth = buttonX - labelX - 6;
            Component name = icon.m_41619_() ? words("Unknown item", "未知物品") : icon.m_41786_();
            this.lines.add(new Line(name, labelX, y + 1, TEXT, labelWidth, null));
            this.lines.add(new Line(Component.m_237113_(listedItemId), labelX, y + 12, MUTED,
                    labelWidth, null));
            // Edit only navigates and changes no data, so it stays active while an operation is
            // pending.
            bodyButton(edit, row.label, buttonX, y, buttonWidth, true, () -> navigate(row.path));
            return;
        }

        // Nested objects and arrays become a single wide button that opens them; the arrow marks
        // that they can be entered.
        if (row.value.isJsonObject() || row.value.isJsonArray()) {
            Component title = Component.m_237113_(row.label.getString() + "   ›");
            bodyButton(fit(title, controls - x - 8), row.label, x, y, controls - x - 2, true,
                    () -> navigate(row.path));
            return;
        }

        // The label column ends at one third of the panel, but the editor never starts closer than
        // 30 pixels to the label start or further left than 76 pixels before the controls. With
        // left 82, right 772, controls 762 and x 93 this is max(123, min(312, 686)), which gives
        // 312.
        int editX = Math.max(x + 30, Math.min(this.left + (this.right - this.left) / 3, controls - 76));
        this.lines.add(new Line(row.label, x, y + 6, TEXT, editX - x - 6, null));
        JsonPrimitive value = row.value.isJsonPrimitive() ? row.value.getAsJsonPrimitive() : null;
        // Read-only fields and non-primitive values such as JSON null are shown as raw JSON text
        // with no editor.
        if (row.field.kind() == ConfigEditorPages.Kind.READ_ONLY || value == null) {
            this.lines.add(new Line(Component.m_237113_(row.value.toString()), editX, y + 6, MUTED,
                    controls - editX - 3, null));
            return;
        }
        // Writes a new value at the row's key or index in the parent. JsonObject.add replaces an
        // existing member.
        Consumer<JsonElement> replace = replacement -> {
            if (arrayEntry) parent.getAsJsonArray().set(Integer.parseInt(row.key), replacement);
            else parent.getAsJsonObject().add(row.key, replacement);
        };
        // Booleans are flipped by a button. The rows are refreshed so the button's label shows the
        // new state.
        if (value.isBoolean()) {
            bodyButton(value.getAsBoolean() ? words("Enabled", "启用")
                            : words("Disabled", "禁用"), row.label, editX, y, controls - editX - 2, mutable,
                    () -> { replace.accept(new JsonPrimitive(!value.getAsBoolean())); refreshRows(); });
            return;
        }
        // Client enum fields choose a HUD anchor from a picker that shows localized anchor names.
        if (this.section == ConfigSection.CLIENT && row.field.kind() == ConfigEditorPages.Kind.ENUM) {
            Component label = ConfigEditorPages.hudAnchorLabel(value.getAsString());
            bodyButton(fit(label, controls - editX - 8), row.label, editX, y, controls - editX - 2, mutable, () -> choose(row.field.label(),
                    row.field.choices().stream().map(key -> new ConfigEditorPickerScreen.Choice(key,
                            ConfigEditorPages.hudAnchorLabel(key))).toList(), answer -> replace.accept(
                    new JsonPrimitive(answer))));
            return;
        }
        // Item fields get a button that fills in the main-hand item ID and a button that opens the
        // item picker. The text field is placed after them.
        if (row.field.kind() == ConfigEditorPages.Kind.ITEM) {
            controls -= 24;
            bodyButton(Component.m_237113_("H"), words("Use main-hand item ID", "填入主手物品 ID"), controls, y,
                    22, mutable && heldItemId() != null, () -> {
                        String held = heldItemId();
                        if (held != null) {
                            replace.accept(new JsonPrimitive(held));
                            refreshRows();
                        }
                    });
            controls -= 25;
            bodyButton(Component.m_237113_("…"), words("Find item", "查找物品"), controls, y, 23, mutable,
                    () -> this.f_96541_.m_91152_(ConfigEditorPickerScreen.forItems(this,
                            id -> replace.accept(new JsonPrimitive(id)))));
        } else if (!row.field.choices().isEmpty()) {
            controls -= 25;
            bodyButton(Component.m_237113_("…"), words("Choose value", "选择值"), controls, y, 23, mutable,
                    () -> choose(row.field.label(), row.field.choices().stream()
                                    .map(ConfigEditorPickerScreen::namedChoice).toList(),
                            answer -> replace.accept(new JsonPrimitive(answer))));
        } else if (this.section == ConfigSection.TROPHY && row.key.equals("nbt")) {
            // A trophy's nbt field can be filled with the main-hand item's tag as SNBT text, or an
            // empty string when the item has no tag.
            controls -= 24;
            bodyButton(Component.m_237113_("H"), words("Copy main-hand SNBT into field", "填入主手物品 SNBT"),
                    controls, y, 22, mutable && heldItemId() != null, () -> {
                        if (heldItemId() != null) {
                            CompoundTag tag = this.f_96541_.f_91074_.m_21205_().m_41783_();
                            replace.accept(new JsonPrimitive(tag == null ? "" : tag.toString()));
                            refreshRows();
                        }
                    });
        }
        Set<JsonElement> invalidNumbers = page().invalidNumbers;
        // A field counts as numeric if it holds a number, or if it holds text this page marked as
        // an invalid number. A field the user has typed letters into therefore keeps being checked
        // as a number.
        boolean numeric = value.isNumber() || invalidNumbers.contains(value);
        EditBox input = bodyInput(row.label, value.getAsString(), editX, y,
                Math.max(20, controls - editX - 2), mutable, numeric ? 100 : 32767);
        input.m_94202_(invalidNumbers.contains(value) ? WARNING : TEXT);
        // Each keystroke writes straight into the draft. Only updateActions runs afterwards, not
        // refreshRows, so the box keeps focus and cursor position while typing.
        input.m_94151_(text -> {
            boolean valid = true;
            JsonPrimitive next = new JsonPrimitive(text);
            if (numeric) {
                try {
                    valid = NUMBER.matcher(text).matches();
                    // BigDecimal keeps the digits as typed, so "0.10" is stored as written and is
                    // not rounded through a double. It can still throw when the exponent is out of
                    // range, as in "1e99999999999", which is handled as invalid.
                    if (valid) next = new JsonPrimitive(new BigDecimal(text));
                } catch (NumberFormatException exception) {
                    valid = false;
                }
                // Invalid text is stored as a string primitive and recorded by identity.
                // hasInvalid later finds this exact element in the draft and blocks saving.
                if (!valid) invalidNumbers.add(next);
            }
            replace.accept(next);
            input.m_94202_(valid ? TEXT : WARNING);
            updateActions();
        });
    }

    /**
     * Inserts a deep copy right after the given index. The array grows by one, later elements
     * shift right, and the copy fills the gap: [a, b, c] at index 0 becomes [a, b, c, c], then [a,
     * b, b, c], then [a, a', b, c]. The deep copy keeps edits to the new entry from changing the
     * original.
     */
    private void duplicate(JsonArray array, int index) {
        array.add(array.get(array.size() - 1));
        for (int position = array.size() - 1; position > index + 1; position--) {
            array.set(position, array.get(position - 1));
        }
        array.set(index + 1, array.get(index).deepCopy());
        refreshRows();
    }

    /**
     * Swaps two entries; the callers only pass neighbouring indices.
     */
    private void move(JsonArray array, int from, int to) {
        JsonElement value = array.get(from);
        array.set(from, array.get(to));
        array.set(to, value);
        refreshRows();
    }

    /**
     * Adds to the current node. Arrays get a new element from the page template, objects either a
     * missing optional field or a new keyed entry. Actions that need input open a picker or ID
     * screen and finish in its callback.
     */
    private void addEntry() {
        Page page = page();
        JsonElement node = nodeAt(page.draft.document, page.path);
        if (node == null) return;
        if (node.isJsonArray()) {
            JsonArray array = node.getAsJsonArray();
            JsonElement entry = ConfigEditorPages.newElement(this.section, page.path, array);
            // The field kind is looked up at the index the new element will take, which is the
            // current size, so item lists open the item picker instead of appending a template
            // value.
            if (entry != null && entry.isJsonPrimitive() && ConfigEditorPages.field(this.section,
                    childPath(page.path, Integer.toString(array.size())), entry).kind()
                    == ConfigEditorPages.Kind.ITEM) {
                // The chosen ID is appended, the search is cleared and the offset is moved so the
                // last page, with the new entry, shows when the editor returns.
                this.f_96541_.m_91152_(ConfigEditorPickerScreen.forItems(this, id -> {
                    array.add(id);
                    page.search = "";
                    page.offset = Math.max(0, array.size() - rowsPerPage());
                }));
            } else if (entry != null) {
                array.add(entry);
                clearFilterAtEnd();
            }
            return;
        }

        JsonObject object = node.getAsJsonObject();
        // Objects that still lack optional fields offer those first; only an object with none of
        // them missing gets a new keyed entry.
        Map<String, JsonElement> optional = missingFields(object);
        if (!optional.isEmpty()) {
            choose(words("Add field", "添加字段"), optional.keySet().stream()
                            .map(key -> new ConfigEditorPickerScreen.Choice(key, ConfigEditorPages.label(key)))
                            .toList(),
                    key -> {
                        object.add(key, optional.get(key).deepCopy());
                        page.search = "";
                    });
            return;
        }
        // Rejects blank IDs, IDs already in the object and IDs for which the page gives no
        // template, and shows an error message for them.
        Consumer<String> add = key -> {
            JsonElement newEntry = ConfigEditorPages.newObjectEntry(this.section, page.path, key);
            if (key.isBlank() || object.has(key) || newEntry == null) {
                invalidEntryId();
            } else {
                addObjectEntry(object, key, newEntry);
            }
        };
        // Entries in the equipment item list are keyed by item ID, so their key comes from the
        // item picker. Other objects use a free-text ID screen.
        if (this.section == ConfigSection.EQUIPMENT && page.path.equals(List.of("items"))) {
            this.f_96541_.m_91152_(ConfigEditorPickerScreen.forItems(this, add));
        } else {
            this.f_96541_.m_91152_(new EntryIdScreen(
                    words("New entry ID", "新增条目 ID"), add));
        }
    }

    /** Adds the entry and opens it. */
    private void addObjectEntry(JsonObject object, String key, JsonElement entry) {
        object.add(key, entry);
        Page page = page();
        page.search = "";
        // Extends the path so the editor opens on the new entry.
        page.path = childPath(page.path, key);
        page.offset = 0;
    }

    private void invalidEntryId() {
        page().message = words("That ID is invalid or already exists.", "此 ID 无效或已存在。");
        page().error = true;
    }

    /** Keeps newly appended rows visible immediately after adding. */
    private void clearFilterAtEnd() {
        Page page = page();
        page.search = "";
        JsonElement node = nodeAt(page.draft.document, page.path);
        // Shows the last page of an array: 20 entries with 13 rows per page give offset 7.
        page.offset = node.isJsonArray() ? Math.max(0, node.getAsJsonArray().size() - rowsPerPage()) : 0;
        m_232761_();
    }

    private Map<String, JsonElement> missingFields(JsonObject object) {
        // Copied into an ordered map so the removal below leaves the map from optionalFields
        // untouched and the picker keeps its order.
        Map<String, JsonElement> fields = new LinkedHashMap<>(
                ConfigEditorPages.optionalFields(this.section, page().path));
        fields.keySet().removeAll(object.keySet());
        return fields;
    }

    private void choose(Component title, List<ConfigEditorPickerScreen.Choice> choices,
                        Consumer<String> setter) {
        this.f_96541_.m_91152_(new ConfigEditorPickerScreen(this, title, choices, false,
                setter));
    }

    /**
     * Lists each difference between the loaded baseline and the draft as two lines: the path in
     * gold, then the old and new values.
     */
    private void renderChangeRows(Page page) {
        List<ConfigEditorDraft.Change> changes = ConfigEditorDraft.differences(page.draft.baseline,
                page.draft.document);
        setRowCount(changes.size());
        if (changes.isEmpty()) {
            this.lines.add(new Line(words("No unsaved changes.", "没有未保存的变更。"), this.left + 12,
                    this.contentTop + 8, MUTED, 0, null));
        }
        for (int index = page.offset; index < Math.min(changes.size(), page.offset + rowsPerPage()); index++) {
            ConfigEditorDraft.Change change = changes.get(index);
            int y = this.contentTop + (index - page.offset) * ROW_HEIGHT;
            this.lines.add(new Line(Component.m_237113_(change.path()), this.left + 12, y + 1, GOLD,
                    this.right - this.left - 24, null));
            String text = displayValue(change.before()) + "  →  " + displayValue(change.after());
            this.lines.add(new Line(Component.m_237113_(text), this.left + 12, y + 12, TEXT,
                    this.right - this.left - 24, null));
        }
    }

    /**
     * The empty-set sign stands for a side where the value is absent, as for added or removed
     * entries.
     */
    private String displayValue(JsonElement value) { return value == null ? "∅" : value.toString(); }

    /**
     * After confirmation, resets this page's draft, clears its markers and messages and returns to
     * the root in edit mode. The page is captured before the dialog, so the reset applies to the
     * page that was shown.
     */
    private void discard() {
        Page page = page();
        confirm(words("Discard this draft?", "丢弃此页草稿？"),
                this.section == ConfigSection.CLIENT
                        ? words("The page will return to the last loaded local version.", "此页将恢复到最近读取的本机版本。")
                        : words("The page will load the latest server version.", "此页将载入服务器的最新版本。"),
                () -> {
                    page.draft.reset();
                    page.invalidNumbers.clear();
                    page.message = Component.m_237119_();
                    page.error = false;
                    page.path = List.of();
                    page.offset = 0;
                    this.mode = Mode.EDIT;
                    m_232761_();
                });
    }

    private void restore() {
        // The section and page are captured before the dialog, so the confirmed restore targets
        // the tab that was shown when Restore was pressed.
        ConfigSection selected = this.section;
        Page page = page();
        confirm(words("Restore the previous version?", "恢复上一版配置？"),
                selected == ConfigSection.CLIENT
                        ? words("Restore the last local version and discard this draft.", "恢复上一版本机配置并丢弃此页草稿。")
                        : words("The server will replace the current version for this tab. Any draft on this tab will be discarded.",
                        "服务器将用上一版替换当前页的配置。此页草稿也将丢弃。"),
                () -> {
                    if (selected == ConfigSection.CLIENT) {
                        updateClientConfig(Operation.RESTORE);
                        return;
                    }
                    // Marks the page as waiting before sending, so receiveSnapshot can treat the
                    // answer as a restore and the controls lock meanwhile.
                    page.pending = Operation.RESTORE;
                    ConfigEditorPackets.restore(selected, page.draft.revision);
                    refreshRows();
                });
    }

    private void save() {
        // The first press opens the change review; only a press from that review asks for
        // confirmation and saves.
        if (this.mode != Mode.CHANGES) {
            show(Mode.CHANGES);
            return;
        }
        ConfigSection selected = this.section;
        Page page = page();
        confirm(words("Save these changes?", "保存这些变更？"),
                selected == ConfigSection.CLIENT
                ? words("Apply changes on this client only.", "变更仅在本机生效。")
                : words("The server will validate and apply changes on this tab.", "服务器将校验并应用此页变更。"),
                () -> {
                    if (selected == ConfigSection.CLIENT) {
                        updateClientConfig(Operation.SAVE);
                        return;
                    }
                    page.pending = Operation.SAVE;
                    // Sends the draft's revision with a deep copy of its document, detached from
                    // the live draft that the rows edit.
                    ConfigEditorPackets.save(selected, page.draft.revision,
                            page.draft.document.deepCopy());
                    refreshRows();
                });
    }

    private void confirm(Component title, Component details, Runnable action) {
        // The dialog always returns to this screen first, which rebuilds it, and the action runs
        // only when confirmed.
        this.f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            this.f_96541_.m_91152_(this);
            if (confirmed) action.run();
        }, title, details));
    }

    /**
     * Recomputes the page flags read by render and status, and enables the header and footer
     * buttons to match.
     */
    private void updateActions() {
        Page page = page();
        JsonElement node = nodeAt(page.draft.document, page.path);
        boolean loaded = page.draft.document != null;
        boolean ready = loaded && page.pending == Operation.NONE;
        page.invalid = loaded && hasInvalid(page.draft.document, page.invalidNumbers);
        // A page with invalid numbers counts as a draft even when its values match the baseline,
        // so the Draft marker and Discard stay available.
        page.dirty = page.draft.dirty() || page.invalid;
        page.conflicted = page.draft.conflicted();
        // Add is active in edit mode when the page allows new entries here, or when the object
        // still lacks some optional field.
        this.addButton.f_93623_ = ready && this.mode == Mode.EDIT && node != null
                && (ConfigEditorPages.canAddEntry(this.section, page.path)
                || node.isJsonObject() && !missingFields(node.getAsJsonObject()).isEmpty());
        this.reloadButton.f_93623_ = this.mode == Mode.EDIT && page.pending == Operation.NONE;
        this.changesButton.f_93623_ = loaded && this.mode != Mode.CHANGES;
        this.discardButton.f_93623_ = ready && page.dirty;
        // Restore is blocked while the draft conflicts with a newer version. For the client page
        // it also needs a previous local version.
        this.restoreButton.f_93623_ = ready && !page.conflicted && (this.section != ConfigSection.CLIENT
                || page.localCanRestore);
        // Saving needs a loaded, idle, changed draft with no invalid numbers and no conflict.
        this.saveButton.f_93623_ = ready && page.dirty && !page.invalid && !page.conflicted;
        this.copyHeldButton.f_93623_ = heldItemId() != null;
    }

    /**
     * Walks the draft and checks each element against the identity set, so markers for values
     * already replaced in the tree are ignored. An empty set returns false at once.
     */
    private static boolean hasInvalid(JsonElement element, Set<JsonElement> invalid) {
        if (element == null || invalid.isEmpty()) return false;
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                if (hasInvalid(child, invalid)) return true;
            }
        } else if (element.isJsonObject()) {
            for (JsonElement child : element.getAsJsonObject().asMap().values()) {
                if (hasInvalid(child, invalid)) return true;
            }
        }
        return invalid.contains(element);
    }

    @Override
    public void m_86600_() {
        // Advances the cursors of the search box and the row edit boxes.
        this.search.m_94120_();
        this.inputs.forEach(EditBox::m_94120_);
        // Checked every tick because the held item can change without any screen event.
        this.copyHeldButton.f_93623_ = heldItemId() != null;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The wheel scrolls the list only while the pointer is over the content area; elsewhere
        // the default handling applies.
        if (mouseX >= this.left && mouseX <= this.right && mouseY >= this.contentTop
                && mouseY < this.contentBottom && delta != 0.0) {
            // A positive delta (wheel up) moves three rows back.
            scroll(delta > 0.0 ? -3 : 3);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private void scroll(int amount) {
        Page page = page();
        // Clamps the offset between 0 and the last full page. With 20 rows, 13 per page and offset
        // 5, scrolling 13 gives min(18, 7), which is 7.
        int target = Math.min(Math.max(0, page.offset + amount),
                Math.max(0, this.rowCount - rowsPerPage()));
        if (page.offset != target) {
            page.offset = target;
            refreshRows();
        }
    }

    /**
     * At least one row, so a very short window still shows a row and paging still moves.
     */
    private int rowsPerPage() { return Math.max(1, (this.contentBottom - this.contentTop) / ROW_HEIGHT); }

    private void setRowCount(int count) {
        this.rowCount = count;
        // Pulls the offset back when the list has shrunk after filtering or removal, so the window
        // never starts past the last full page.
        page().offset = Math.max(0, Math.min(page().offset, Math.max(0, this.rowCount - rowsPerPage())));
    }

    @Override
    public void m_7379_() { requestClose(this); }

    void requestClose(Screen current) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Closing is ignored while a save or restore is in flight, in the occupation editor or on
        // any page, so the response still has an editor to arrive in.
        if (this.occupationEditor.hasPendingWrite() || this.pages.values()
                .stream().anyMatch(page -> page.pending == Operation.SAVE
                        || page.pending == Operation.RESTORE)) return;
        // Without any draft the editor closes directly; otherwise a confirmation warns that the
        // drafts will be lost. Cancelling returns to the screen that asked to close, which may be
        // the occupation screen.
        if (!this.occupationEditor.hasDraft()
                && !this.pages.values().stream().anyMatch(page -> page.draft.dirty())) closeEditor();
        else minecraft.m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) closeEditor();
            else minecraft.m_91152_(current);
        }, words("Close the configuration editor?", "关闭配置编辑器？"),
                words("All unsaved drafts will be discarded.", "所有未保存的草稿将丢弃。")));
    }

    private void closeEditor() {
        // Clearing the reference makes the next opening response build a new editor instead of
        // reusing this one.
        lastEditor.clear();
        Minecraft.m_91087_().m_91152_(null);
    }

    /**
     * The game does not pause while the editor is open.
     */
    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws background and panel, title, Draft marker, heading, row stripes, queued lines and
        // status, then the widgets. Tooltips come last so they appear over the widgets.
        m_280273_(graphics);
        panel(graphics, this.left, this.right, 8, this.f_96544_ - 7);
        graphics.m_280614_(this.f_96547_, words("Config editor", "配置编辑器"), this.left + 10, 17,
                GOLD, false);
        Page page = page();
        if (page.dirty) graphics.m_280614_(this.f_96547_, words("Draft", "草稿"), this.right - 136, 17,
                WARNING, false);
        Component heading = switch (this.mode) {
            case EDIT -> breadcrumb();
            case CHANGES -> words("Review changes", "核对变更");
        };
        graphics.m_280614_(this.f_96547_, fit(heading, this.right - this.left - 150), this.left + 72,
                this.navigationY + 6, TEXT, false);
        // Stripes are drawn only for rows that exist in the visible window; with no rows, shown is
        // at most zero and the loop is skipped.
        int shown = Math.min(rowsPerPage(), this.rowCount - page.offset);
        for (int row = 0; row < shown; row++) {
            int y = this.contentTop + row * ROW_HEIGHT;
            graphics.m_280509_(this.left + 7, y, this.right - 7, y + ROW_HEIGHT - 1,
                    row % 2 == 0 ? 0xFF2B2B30 : 0xFF25252A);
        }
        for (Line line : this.lines) {
            // Entries with an icon draw the item. A width of zero draws the text at full length;
            // any other width cuts it to fit.
            if (line.icon != null) graphics.m_280480_(line.icon, line.x, line.y);
            else graphics.m_280614_(this.f_96547_, line.width == 0 ? line.text : fit(line.text, line.width),
                    line.x, line.y, line.color, false);
        }
        Component status = status(page);
        // Conflicts, errors and invalid numbers colour the status line as a warning.
        int statusColor = page.conflicted || page.error || page.invalid ? WARNING : MUTED;
        graphics.m_280614_(this.f_96547_, fit(status, this.right - this.left - 22), this.left + 10,
                this.f_96544_ - 46, statusColor, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Hovering over a cut-off line shows its full text; only the first matching line gets a
        // tooltip.
        for (Line line : this.lines) {
            if (line.width > 0 && this.f_96547_.m_92852_(line.text) > line.width
                    && mouseX >= line.x && mouseX <= line.x + line.width
                    && mouseY >= line.y && mouseY < line.y + 10) {
                renderWrappedTooltip(graphics, line.text, mouseX, mouseY);
                break;
            }
        }
        if (!status.getString().isEmpty() && mouseX >= this.left + 10 && mouseX < this.right - 10
                && mouseY >= this.f_96544_ - 47 && mouseY <= this.f_96544_ - 36) {
            renderWrappedTooltip(graphics, status, mouseX, mouseY);
        }
    }

    private void renderWrappedTooltip(GuiGraphics graphics, Component text, int mouseX, int mouseY) {
        // Wraps to at most 480 pixels or the screen width less 36, and keeps only as many 10-pixel
        // lines as fit the height. A height of 240 allows 21 lines.
        List<FormattedCharSequence> wrapped = this.f_96547_.m_92923_(text,
                Math.min(480, this.f_96543_ - 36));
        int maxLines = Math.max(1, (this.f_96544_ - 28) / 10);
        graphics.m_280245_(this.f_96547_, wrapped.subList(0, Math.min(maxLines, wrapped.size())),
                mouseX, mouseY);
    }

    private Component status(Page page) {
        // Order of priority: waiting, then conflict, then invalid numbers, then the page's last
        // message.
        if (page.pending != Operation.NONE) return words("Waiting for the server…", "等待服务器响应…");
        if (page.conflicted) {
            if (this.section == ConfigSection.CLIENT) {
                return words("Local file changed. Discard this draft to load it.",
                        "本机配置文件已修改。丢弃此草稿后可载入新版。");
            }
            return words("Server version changed. Discard this draft to load it.",
                    "服务器版本已更新。丢弃此草稿后可载入新版。");
        }
        if (page.invalid) return words("Enter a valid number in every numeric field.",
                "请在所有数字字段中输入有效数值。");
        return page.message;
    }

    private Component breadcrumb() {
        // Starts from the section's lower-tab label and adds one part per path key. It uses the
        // entry's display name when one exists and otherwise the key's label, so keys that no
        // longer resolve still appear.
        StringBuilder result = new StringBuilder(subsectionLabel(this.section).getString());
        JsonElement node = page().draft.document;
        List<String> prefix = List.of();
        for (String key : page().path) {
            JsonElement child = childAt(node, key);
            prefix = childPath(prefix, key);
            Component name = child == null ? null
                    : ConfigEditorPages.displayName(this.section, prefix, child);
            result.append("  /  ").append(name == null ? ConfigEditorPages.label(key).getString()
                    : name.getString());
            node = child;
        }
        return Component.m_237113_(result.toString());
    }

    private Page page() { return this.pages.get(this.section); }

    private Button button(Component label, int x, int y, int width, Runnable action) {
        // Header buttons cut their label to 6 pixels less than the width and always carry the full
        // label as a tooltip.
        return m_142416_(Button.m_253074_(fit(label, width - 6), pressed -> action.run())
                .m_252987_(x, y, width, 19).m_257505_(Tooltip.m_257550_(label)).m_253136_());
    }

    private void bodyButton(Component label, Component tooltip, int x, int y, int width,
                            boolean active, Runnable action) {
        // Row buttons are recorded in body so the next refreshRows removes them.
        Button button = m_142416_(Button.m_253074_(label, pressed -> action.run())
                .m_252987_(x, y, width, 20).m_257505_(Tooltip.m_257550_(tooltip)).m_253136_());
        button.f_93623_ = active;
        this.body.add(button);
    }

    private EditBox bodyInput(Component label, String value, int x, int y, int width, boolean editable,
                              int maxLength) {
        EditBox edit = m_142416_(new EditBox(this.f_96547_, x, y, width, 20, label));
        // The limit is raised to the current value's length, so a stored value longer than the
        // usual limit is not cut off when shown.
        edit.m_94199_(Math.max(maxLength, value.length()));
        edit.m_94144_(value);
        edit.m_94186_(editable);
        edit.m_257544_(Tooltip.m_257550_(label));
        this.body.add(edit);
        this.inputs.add(edit);
        return edit;
    }

    private Component fit(Component text, int limit) { return fit(this.f_96547_, text, limit); }

    private static Component fit(Font font, Component text, int limit) {
        // Text that fits is returned unchanged. Otherwise it is cut by pixel width, leaving room
        // for the added ellipsis; the shortened result is plain text.
        if (font.m_92852_(text) <= limit) return text;
        return Component.m_237113_(font.m_92834_(text.getString(),
                Math.max(0, limit - font.m_92895_("…"))) + "…");
    }

    private String listedItemId(Row row) {
        // Only object rows can use the item layout. The empty string for a trophy entry without an
        // item still selects it and shows "Unknown item".
        if (!(row.value instanceof JsonObject entry)) return null;
        // Curio entries sit directly under their list and are keyed by path; the ID is formed by
        // adding the lhmiracleroad namespace to the key.
        if (this.section == ConfigSection.CURIO && row.path.size() == 2) {
            return "lhmiracleroad:" + row.key;
        }
        if (this.section == ConfigSection.EQUIPMENT && row.path.size() == 2
                && "items".equals(row.path.get(0))) {
            return row.key;
        }
        // Trophy item entries sit four levels deep under an "entries" list and name their item in
        // an "item" field.
        if (this.section == ConfigSection.TROPHY && row.path.size() == 4
                && "entries".equals(row.path.get(2))) {
            JsonElement id = entry.get("item");
            return id != null && id.isJsonPrimitive() ? id.getAsString() : "";
        }
        return null;
    }

    private ItemStack icon(Row row) {
        // Item fields show their own item. Entries of the soul_items list are keyed by item ID, so
        // their key is looked up.
        if (row.field.kind() == ConfigEditorPages.Kind.ITEM && row.value.isJsonPrimitive()) {
            return item(row.value.getAsString());
        }
        if (this.section == ConfigSection.SOUL && page().path.equals(List.of("soul_items"))) {
            return item(row.key);
        }
        return ItemStack.f_41583_;
    }

    String heldItemId() {
        // Null when there is no player or the main hand is empty; otherwise the item's registry
        // ID.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return null;
        ItemStack held = this.f_96541_.f_91074_.m_21205_();
        return held.m_41619_() ? null : BuiltInRegistries.f_257033_.m_7981_(held.m_41720_()).toString();
    }

    private void copyHeldId() {
        String id = heldItemId();
        if (id != null) {
            // Puts the ID on the system clipboard and confirms it through the page message shown
            // on the status line.
            this.f_96541_.f_91068_.m_90911_(id);
            page().message = words("Copied " + id, "已复制 " + id);
            page().error = false;
        }
    }

    Component words(String english, String chinese) {
        // Chinese is chosen only when the selected language code is exactly "zh_cn"; every other
        // language gets English. The result is literal text, not a translation key.
        return Component.m_237113_("zh_cn".equals(Minecraft.m_91087_().m_91102_().m_264236_()) ? chinese : english);
    }

    static ItemStack item(String key) {
        // Malformed IDs fail to parse and give an empty stack. Unknown but valid IDs resolve to
        // air in the item registry and are also mapped to an empty stack.
        ResourceLocation id = ResourceLocation.m_135820_(key);
        if (id == null) return ItemStack.f_41583_;
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        return item == Items.f_41852_ ? ItemStack.f_41583_ : new ItemStack(item);
    }

    static String[] searchTerms(String filter) {
        // Lowercases and splits on whitespace: "  Iron Sword " gives ["iron", "sword"]. An empty
        // query gives no terms, and that matches everything.
        String query = filter.strip().toLowerCase(Locale.ROOT);
        return query.isEmpty() ? new String[0] : query.split("\\s+");
    }

    static boolean matches(String[] filter, String value) {
        String search = value.toLowerCase(Locale.ROOT);
        // Every term must occur somewhere in the lowercased text, in any order. No terms means a
        // match.
        for (String token : filter) {
            if (!search.contains(token)) return false;
        }
        return true;
    }

    static void panel(GuiGraphics graphics, int left, int right, int top, int bottom) {
        // Four nested fills: a 1-pixel outer border, a dark 2-pixel inset, the inner surface and a
        // 1-pixel line along its top edge.
        graphics.m_280509_(left, top, right, bottom, 0xFF9E8155);
        graphics.m_280509_(left + 1, top + 1, right - 1, bottom - 1, 0xFF17181B);
        graphics.m_280509_(left + 3, top + 3, right - 3, bottom - 3, 0xFF222328);
        graphics.m_280509_(left + 3, top + 3, right - 3, top + 4, 0xFF61513A);
    }

    private static List<String> childPath(List<String> path, String key) {
        // Returns a new unmodifiable list, so stored paths are never changed through a shared
        // list.
        List<String> result = new ArrayList<>(path);
        result.add(key);
        return List.copyOf(result);
    }

    private static JsonElement nodeAt(JsonElement root, List<String> path) {
        JsonElement node = root;
        // An empty path returns the root; a missing root or any step that cannot be resolved gives
        // null.
        for (String key : path) node = childAt(node, key);
        return node;
    }

    private static JsonElement childAt(JsonElement node, String key) {
        if (node == null) return null;
        if (node.isJsonObject()) return node.getAsJsonObject().get(key);
        // Array keys must be decimal indices inside the array. Other keys, out-of-range indices
        // and primitive nodes give null.
        if (node.isJsonArray()) {
            try {
                int index = Integer.parseInt(key);
                JsonArray array = node.getAsJsonArray();
                return index >= 0 && index < array.size() ? array.get(index) : null;
            } catch (NumberFormatException exception) {
                return null;
            }
        }
        return null;
    }

    private enum Mode { EDIT, CHANGES }
    /**
     * NONE means idle; any other value locks the page's editing controls until receiveSnapshot
     * clears it.
     */
    private enum Operation { NONE, LOAD, SAVE, RESTORE }

    /**
     * Per-section state that survives tab switches and widget rebuilds: the draft, position,
     * search, pending operation, message and the flags computed by updateActions.
     */
    private static final class Page {
        final ConfigEditorDraft draft = new ConfigEditorDraft();
        /**
         * Keyed by identity because JsonElement equality compares values. Only the exact
         * primitives written by an input count, not other elements with equal text.
         */
        final Set<JsonElement> invalidNumbers = Collections.newSetFromMap(new IdentityHashMap<>());
        List<String> path = List.of();
        String search = "";
        int offset;
        Operation pending = Operation.NONE;
        Component message = Component.m_237119_();
        boolean error, dirty, conflicted, invalid, localCanRestore;
    }

    /**
     * One list entry: its key in the parent, full path, value, display label and field
     * description.
     */
    private record Row(String key, List<String> path, JsonElement value, Component label,
                       ConfigEditorPages.Field field) {}
    /**
     * A queued drawing: text cut to width unless width is zero, or, when icon is set, that item
     * drawn at the position instead.
     */
    private record Line(Component text, int x, int y, int color, int width, ItemStack icon) {}

    /**
     * Small dialog that asks for a new entry ID. It belongs to one editor and always returns to
     * it.
     */
    private final class EntryIdScreen extends Screen {
        private final Consumer<String> accept;
        private EditBox entry;

        private EntryIdScreen(Component title, Consumer<String> accept) {
            super(title);
            this.accept = accept;
        }

        @Override
        protected void m_7856_() {
            int x = this.f_96543_ / 2 - 105;
            int y = this.f_96544_ / 2 - 8;
            this.entry = m_142416_(new EditBox(this.f_96547_, x, y, 210, 20,
                    this.f_96539_));
            this.entry.m_94199_(256);
            Button add = m_142416_(Button.m_253074_(
                    ConfigEditorScreen.this.words("Add", "添加"), button -> {
                        // The trimmed ID goes to the callback first; returning to the editor then
                        // rebuilds it, so an added entry is opened and a rejected ID shows its
                        // error.
                        this.accept.accept(this.entry.m_94155_().strip());
                        m_7379_();
                    }).m_252987_(x + 110, y + 26, 100, 20).m_253136_());
            // Add starts disabled and is enabled only while the box holds non-whitespace text.
            add.f_93623_ = false;
            this.entry.m_94151_(value -> add.f_93623_ = !value.isBlank());
            m_142416_(Button.m_253074_(ConfigEditorScreen.this.words("Back", "返回"),
                    button -> m_7379_()).m_252987_(x, y + 26, 100, 20).m_253136_());
            // Focus starts in the text box so the ID can be typed at once.
            m_264313_(this.entry);
        }

        @Override
        public void m_86600_() { this.entry.m_94120_(); }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            m_280273_(graphics);
            // Draws a 228-pixel panel around the box and buttons, with the title centred above the
            // box.
            ConfigEditorScreen.panel(graphics, this.f_96543_ / 2 - 114,
                    this.f_96543_ / 2 + 114, this.f_96544_ / 2 - 35,
                    this.f_96544_ / 2 + 47);
            graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2,
                    this.f_96544_ / 2 - 23, GOLD);
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        /**
         * Closing or pressing Back returns to the owning editor instead of leaving the editor.
         */
        @Override
        public void m_7379_() { this.f_96541_.m_91152_(ConfigEditorScreen.this); }

        @Override
        public boolean m_7043_() { return false; }
    }
}
