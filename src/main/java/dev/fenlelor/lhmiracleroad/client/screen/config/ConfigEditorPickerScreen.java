/*
 * Shows a full-screen list of string choices, filtered by search terms and shown one page of row
 * buttons at a time; pressing a row hands its value to the accept callback and goes back to the
 * parent screen. The search text, the scroll offset and the result count are shared state: typing
 * resets the offset, scrolling moves it, and refreshRows rebuilds the row buttons and page-button
 * states from them. forItems fills the list from the item registry and can add a main-hand button
 * that runs a supplied action.
 */
package dev.fenlelor.lhmiracleroad.client.screen.config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** Shared searchable item/attribute picker with paged rows, scrolling and optional held item. */
final class ConfigEditorPickerScreen extends Screen {
    private static final int ROW_HEIGHT = 23;
    private final Screen parent;
    private final List<Choice> choices;
    private final Consumer<String> accept;
    private final boolean items;
    private final Runnable useHeld;
    private final List<Button> buttons = new ArrayList<>();
    private final List<Choice> visible = new ArrayList<>();
    private String query = "";
    private EditBox search;
    private Button previous, next, held;
    private int left, right, top, bottom, offset, resultCount;

    private ConfigEditorPickerScreen(Screen parent, Component title, List<Choice> choices,
                                     boolean items, Consumer<String> accept, Runnable useHeld) {
        super(title);
        this.parent = parent;
        this.choices = choices;
        this.accept = accept;
        this.items = items;
        this.useHeld = useHeld;
    }

    record Choice(String value, Component label) {}

    ConfigEditorPickerScreen(Screen parent, Component title,
                             List<Choice> choices, boolean items, Consumer<String> accept) {
        this(parent, title, choices, items, accept, null);
    }

    static ConfigEditorPickerScreen forItems(ConfigEditorScreen parent, Consumer<String> accept) {
        return forItems(parent, accept, () -> {
            String held = parent.heldItemId();
            if (held != null) accept.accept(held);
        });
    }

    static ConfigEditorPickerScreen forItems(Screen parent, Consumer<String> accept,
                                             Runnable useHeld) {
        // Item choices are the registry keys except those whose item is Items.f_41852_, labelled
        // through m_41466_ and sorted by ID string.
        List<Choice> values = BuiltInRegistries.f_257033_.m_6566_().stream()
                .filter(id -> BuiltInRegistries.f_257033_.m_7745_(id) != Items.f_41852_)
                .map(id -> new Choice(id.toString(), BuiltInRegistries.f_257033_
                        .m_7745_(id).m_41466_()))
                .sorted(Comparator.comparing(choice -> choice.value)).toList();
        return new ConfigEditorPickerScreen(parent, words("Select item", "\u9009\u62e9\u7269\u54c1"),
                values, true, accept, useHeld);
    }

    /**
     * Picks the Chinese text only when the language code is exactly "zh_cn"; the result is literal
     * text, not a translation key.
     */
    static Component words(String english, String chinese) {
        return Component.m_237113_("zh_cn".equals(Minecraft.m_91087_().m_91102_()
                .m_264236_()) ? chinese : english);
    }

    static ItemStack heldItem() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player == null ? ItemStack.f_41583_ : player.m_21205_();
    }

    static Choice namedChoice(String value) {
        ResourceLocation id = ResourceLocation.m_135820_(value);
        // An unparsable value or an unknown attribute falls back to the raw string as the label.
        Attribute attribute = id == null ? null : ForgeRegistries.ATTRIBUTES.getValue(id);
        Component label = attribute == null ? Component.m_237113_(value)
                : Component.m_264568_(attribute.m_22087_(), value);
        return new Choice(value, label);
    }

    @Override
    protected void m_7856_() {
        // The panel is capped at 560 px and leaves at least 8 px on each side; at width 400 it
        // spans 8 to 392.
        int panelWidth = Math.min(f_96543_ - 16, 560);
        left = (f_96543_ - panelWidth) / 2;
        right = left + panelWidth;
        top = 60;
        bottom = f_96544_ - 33;
        // Room for the 124 px held-item button plus gaps is taken from the search box only when
        // that button exists.
        int actions = useHeld == null ? 0 : 132;
        search = m_142416_(new EditBox(f_96547_, left + 9, 31, panelWidth - 18 - actions, 20,
                words("Search", "\u641c\u7d22")));
        search.m_94199_(256);
        search.m_94144_(query);
        search.m_257771_(words("Name, ID or namespace",
                "\u540d\u79f0\u3001ID \u6216\u547d\u540d\u7a7a\u95f4"));
        search.m_94151_(value -> { query = value; offset = 0; refreshRows(); });
        if (useHeld != null) {
            // The held stack is checked again on press, since the active flag is only refreshed in
            // m_86600_.
            held = m_142416_(Button.m_253074_(words("Use main hand", "\u4f7f\u7528\u4e3b\u624b\u7269\u54c1"),
                            button -> { if (!heldItem().m_41619_()) { useHeld.run(); m_7379_(); } })
                    .m_252987_(right - 133, 31, 124, 20).m_253136_());
            held.f_93623_ = !heldItem().m_41619_();
        }
        previous = m_142416_(Button.m_253074_(Component.m_237113_("\u25b2"),
                        button -> scroll(-rowsPerPage()))
                .m_252987_(right - 80, bottom + 4, 32, 20).m_253136_());
        next = m_142416_(Button.m_253074_(Component.m_237113_("\u25bc"),
                        button -> scroll(rowsPerPage()))
                .m_252987_(right - 44, bottom + 4, 35, 20).m_253136_());
        m_142416_(Button.m_253074_(words("Back", "\u8fd4\u56de"), button -> m_7379_())
                .m_252987_(left + 9, bottom + 4, 60, 20).m_253136_());
        // Must run after previous and next exist, because refreshRows sets their active flags.
        refreshRows();
        m_264313_(search);
    }

    private void refreshRows() {
        for (Button button : buttons) {
            // Focus is cleared before a focused row button is removed.
            if (m_7222_() == button) m_7522_(null);
            m_169411_(button);
        }
        buttons.clear();
        visible.clear();
        String[] terms = ConfigEditorScreen.searchTerms(query);
        // Terms are matched against the value and the label joined by a space, so a query can hit
        // either the ID or the display name.
        List<Choice> filtered = choices.stream().filter(choice -> ConfigEditorScreen.matches(terms,
                choice.value + " " + choice.label.getString())).toList();
        resultCount = filtered.size();
        // Clamps offset into 0..resultCount - rowsPerPage: with 50 results and 9 rows it stays at
        // most 41, and narrowing to 5 results resets it to 0.
        offset = Math.max(0, Math.min(offset, Math.max(0, resultCount - rowsPerPage())));
        for (int row = offset; row < Math.min(resultCount, offset + rowsPerPage()); row++) {
            Choice choice = filtered.get(row);
            int screenRow = row - offset;
            int y = top + screenRow * ROW_HEIGHT;
            // Item rows start 24 px further right to leave room for the icon drawn in m_88315_.
            int x = left + (items ? 33 : 9);
            String name = choice.label.getString();
            String visibleText = choice.value.equals(name) ? name : name + "  \u2022  " + choice.value;
            // The text is trimmed to fit the button, and the tooltip carries the full string.
            Button button = m_142416_(Button.m_253074_(
                            Component.m_237113_(f_96547_.m_92834_(visibleText, right - x - 27)),
                            pressed -> select(choice.value))
                    .m_252987_(x, y, right - x - 9, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(visibleText)))
                    .m_253136_());
            buttons.add(button);
            visible.add(choice);
        }
        previous.f_93623_ = offset > 0;
        // Next is active only while rows remain below the current page.
        next.f_93623_ = offset + rowsPerPage() < resultCount;
    }

    /**
     * Height 300 gives bottom 267 and (267 - 60) / 23 = 9 rows; Math.max keeps at least one row.
     */
    private int rowsPerPage() { return Math.max(1, (bottom - top) / ROW_HEIGHT); }

    private void scroll(int amount) {
        int newOffset = Math.min(Math.max(0, offset + amount),
                Math.max(0, resultCount - rowsPerPage()));
        // Rows are rebuilt only when clamping actually changed the offset.
        if (newOffset != offset) { offset = newOffset; refreshRows(); }
    }

    private void select(String value) {
        // A null value is ignored and the screen stays open.
        if (value == null) return;
        accept.accept(value);
        m_7379_();
    }

    @Override
    public void m_86600_() {
        search.m_94120_();
        if (held != null) held.f_93623_ = !heldItem().m_41619_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Wheel input counts only over the list area; scrolling up (positive delta) moves three
        // rows back.
        if (mouseX >= left && mouseX < right && mouseY >= top && mouseY < bottom && delta != 0) {
            scroll(delta > 0 ? -3 : 3);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_7379_() { f_96541_.m_91152_(parent); }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        ConfigEditorScreen.panel(graphics, left, right, 9, f_96544_ - 7);
        graphics.m_280614_(f_96547_, f_96539_, left + 9, 16, ConfigEditorScreen.GOLD, false);
        // The result count sits at left + 79, just right of the 60 px Back button.
        graphics.m_280614_(f_96547_, Component.m_237113_(Integer.toString(resultCount)),
                left + 79, bottom + 10, ConfigEditorScreen.MUTED, false);
        // Icons line up with visible, which refreshRows fills in row order, two pixels below each
        // row's top.
        if (items) for (int row = 0; row < visible.size(); row++) {
            ItemStack stack = ConfigEditorScreen.item(visible.get(row).value);
            if (!stack.m_41619_()) graphics.m_280480_(stack, left + 12,
                    top + row * ROW_HEIGHT + 2);
        }
        // Widgets are drawn last, over the panel and the icons.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
