/*
 * Collects an ID and a name for a new occupation and hands the built JSON object to the caller. On
 * Create the checks run in order: ID already in use, empty name, then newOccupation returning null
 * for an ID it rejects. Each failure sets a message shown below the fields. On success the accept
 * callback gets the stripped ID and the object, and the parent screen is shown again.
 */
package dev.fenlelor.lhmiracleroad.client.screen.config;

import com.google.gson.JsonObject;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class OccupationEditorCreateScreen extends Screen {
    private final Screen parent;
    private final Predicate<String> idExists;
    private final BiConsumer<String, JsonObject> accept;
    private EditBox id;
    private EditBox name;
    private Component error = Component.m_237119_();
    private int left;
    private int top;
    private int panelWidth;

    OccupationEditorCreateScreen(Screen parent,
            Predicate<String> idExists,
            BiConsumer<String, JsonObject> accept) {
        super(ConfigEditorPickerScreen.words("New occupation", "新增职业"));
        this.parent = parent;
        this.idExists = idExists;
        this.accept = accept;
    }

    @Override
    protected void m_7856_() {
        // Layout recreates the boxes, so their old text is read first and carried over into the
        // new ones.
        String previousId = this.id == null ? "" : this.id.m_94155_();
        String previousName = this.name == null ? "" : this.name.m_94155_();
        this.panelWidth = Math.min(this.f_96543_ - 16, 360);
        this.left = (this.f_96543_ - this.panelWidth) / 2;
        // The panel is 156 pixels tall and centred. The fields sit 38 and 73 pixels below its top,
        // and the buttons sit at 126.
        this.top = (this.f_96544_ - 156) / 2;

        this.id = this.field(ConfigEditorPickerScreen.words("Occupation ID", "职业 ID"),
                previousId, 38, 128);
        this.name = this.field(ConfigEditorPickerScreen.words("Occupation name", "职业名称"),
                previousName, 73, 256);
        this.m_142416_(Button.m_253074_(ConfigEditorPickerScreen.words("Cancel", "取消"),
                        button -> this.m_7379_())
                .m_252987_(this.left + 9, this.top + 126, 78, 20).m_253136_());
        this.m_142416_(Button.m_253074_(ConfigEditorPickerScreen.words("Create", "创建"),
                        button -> this.create())
                .m_252987_(this.left + this.panelWidth - 87, this.top + 126, 78, 20)
                .m_253136_());
        this.m_264313_(this.id);
    }

    private EditBox field(Component label, String value, int offset, int limit) {
        EditBox field = this.m_142416_(new EditBox(this.f_96547_, this.left + 9, this.top + offset,
                this.panelWidth - 18, 20, label));
        field.m_94199_(limit);
        field.m_94144_(value);
        // Any edit clears the message, so it never outlives the text it was about.
        field.m_94151_(text -> this.error = Component.m_237119_());
        return field;
    }

    /**
     * Both values are stripped first, so the ID checked by idExists and passed to accept has no
     * surrounding whitespace. The name check runs before the ID format check.
     */
    private void create() {
        String key = this.id.m_94155_().strip();
        String label = this.name.m_94155_().strip();
        if (this.idExists.test(key)) {
            this.error = ConfigEditorPickerScreen.words(
                    "This occupation ID is already in use.", "这个职业 ID 已被使用。");
            return;
        }
        if (label.isEmpty()) {
            this.error = ConfigEditorPickerScreen.words("Enter an occupation name.",
                    "请输入职业名称。");
            return;
        }
        JsonObject occupation = ConfigEditorPages.newOccupation(key, label);
        if (occupation == null) {
            this.error = ConfigEditorPickerScreen.words(
                    "Use letters, digits, _ and -. A dot can follow the first character.",
                    "ID 可用字母、数字、下划线和连字符，首字符后也可用点。");
            return;
        }
        // The caller receives the result before this screen switches back to its parent.
        this.accept.accept(key, occupation);
        this.m_7379_();
    }

    @Override
    public void m_86600_() {
        this.id.m_94120_();
        this.name.m_94120_();
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(this.parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        ConfigEditorScreen.panel(graphics, this.left, this.left + this.panelWidth,
                this.top, this.top + 156);
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.left + 9, this.top + 11, ConfigEditorScreen.GOLD, false);
        graphics.m_280614_(this.f_96547_,
                ConfigEditorPickerScreen.words("Occupation ID", "职业 ID"),
                this.left + 9, this.top + 27, ConfigEditorScreen.MUTED, false);
        graphics.m_280614_(this.f_96547_,
                ConfigEditorPickerScreen.words("Occupation name", "职业名称"),
                this.left + 9, this.top + 62, ConfigEditorScreen.MUTED, false);
        // Wraps the message to the field width in the gap between the name field, which ends at
        // top + 93, and the buttons at top + 126.
        graphics.m_280554_(this.f_96547_, this.error, this.left + 9, this.top + 99,
                this.panelWidth - 18, ConfigEditorScreen.WARNING);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
