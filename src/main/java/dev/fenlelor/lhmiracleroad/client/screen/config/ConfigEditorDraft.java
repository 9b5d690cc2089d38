/*
 * Tracks an edited JSON config against the snapshot it started from and the newest copy received,
 * and lists leaf-level differences between two documents. receive stores the newest copy, and
 * reset adopts that copy as the baseline plus a deep-copied working document, so edits never alter
 * the baseline.
 */
package dev.fenlelor.lhmiracleroad.client.screen.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

/** Dirty, conflict and reset state of an edited config document. */
final class ConfigEditorDraft {
    JsonObject document, baseline;
    String revision;
    private JsonObject current;
    private String currentRevision;

    boolean dirty() { return document != null && !document.equals(baseline); }

    /**
     * A conflict needs unsaved edits plus a received revision other than the one the edits started
     * from, so matching revisions never conflict.
     */
    boolean conflicted() { return dirty() && !Objects.equals(revision, currentRevision); }

    void receive(String newRevision, JsonObject replacement, boolean finishReset) {
        current = replacement;
        currentRevision = newRevision;
        // Edits survive an incoming copy unless the caller is finishing a reset; the kept revision
        // then differs from the new one, and conflicted reports that.
        if (finishReset || !dirty()) reset();
    }

    void reset() {
        baseline = current;
        revision = currentRevision;
        document = baseline == null ? null : baseline.deepCopy();
    }

    static List<Change> differences(JsonObject oldDocument, JsonObject newDocument) {
        List<Change> changes = new ArrayList<>();
        compare("", oldDocument, newDocument, changes);
        return changes;
    }

    private static void compare(String path, JsonElement oldValue, JsonElement newValue,
                                List<Change> changes) {
        if (Objects.equals(oldValue, newValue)) return;
        if (oldValue != null && newValue != null && oldValue.isJsonObject() && newValue.isJsonObject()) {
            JsonObject oldObject = oldValue.getAsJsonObject();
            JsonObject newObject = newValue.getAsJsonObject();
            // Old keys keep their order, keys found only in the new object follow, and shared keys
            // appear once.
            LinkedHashSet<String> keys = new LinkedHashSet<>(oldObject.keySet());
            keys.addAll(newObject.keySet());
            for (String key : keys) {
                compare(path.isEmpty() ? key : path + " / " + key, oldObject.get(key),
                        newObject.get(key), changes);
            }
        } else if (oldValue != null && newValue != null && oldValue.isJsonArray()
                && newValue.isJsonArray()) {
            JsonArray oldArray = oldValue.getAsJsonArray();
            JsonArray newArray = newValue.getAsJsonArray();
            // Indexes past one array's end compare against null, so old [1,2] versus new [1]
            // yields one Change whose path ends in "#2" and whose after is null.
            for (int index = 0; index < Math.max(oldArray.size(), newArray.size()); index++) {
                compare(path + " / #" + (index + 1), index < oldArray.size() ? oldArray.get(index) : null,
                        index < newArray.size() ? newArray.get(index) : null, changes);
            }
        } else changes.add(new Change(path, oldValue, newValue));
    }

    record Change(String path, JsonElement before, JsonElement after) {}
}
