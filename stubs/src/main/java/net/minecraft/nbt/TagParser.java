// Stand-in for Minecraft's net.minecraft.nbt.TagParser.
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.regex.Pattern;

/** Reads SNBT: {key:value,...}, [list], [B;..]/[I;..]/[L;..], quoted or bare strings, suffixed numbers, true/false. */
public class TagParser {
    private static final Pattern DOUBLE_PLAIN = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private final StringReader reader;

    private TagParser(StringReader reader) {
        this.reader = reader;
    }

    /** parseTag: the whole text must be one compound. */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(new StringReader(text));
        CompoundTag tag = parser.readStruct();
        parser.reader.skipWhitespace();
        // Errors in this parser carry plain English text, and numeric type ids for mismatched
        // elements, while Minecraft's TagParser throws its own translatable exception types that
        // name the tag types.
        if (parser.reader.canRead()) throw parser.reader.error("Unexpected trailing data");
        return tag;
    }

    private Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw reader.error("Expected value");
        char c = reader.peek();
        if (c == '{') return readStruct();
        if (c == '[') return readListOrArray();
        if (StringReader.isQuotedStringStart(c)) return new StringTag(reader.readQuotedString());
        String text = reader.readUnquotedString();
        if (text.isEmpty()) throw reader.error("Expected value");
        return typed(text);
    }

    private static Tag typed(String text) {
        try {
            if (FLOAT.matcher(text).matches()) return new FloatTag(Float.parseFloat(text.substring(0, text.length() - 1)));
            if (BYTE.matcher(text).matches()) return new ByteTag(Byte.parseByte(text.substring(0, text.length() - 1)));
            if (LONG.matcher(text).matches()) return new LongTag(Long.parseLong(text.substring(0, text.length() - 1)));
            if (SHORT.matcher(text).matches()) return new ShortTag(Short.parseShort(text.substring(0, text.length() - 1)));
            if (INT.matcher(text).matches()) return new IntTag(Integer.parseInt(text));
            if (DOUBLE.matcher(text).matches()) return new DoubleTag(Double.parseDouble(text.substring(0, text.length() - 1)));
            if (DOUBLE_PLAIN.matcher(text).matches()) return new DoubleTag(Double.parseDouble(text));
            if (text.equalsIgnoreCase("true")) return new ByteTag((byte) 1);
            if (text.equalsIgnoreCase("false")) return new ByteTag((byte) 0);
        } catch (NumberFormatException ignored) {
            // An out-of-range number stays text.
        }
        return new StringTag(text);
    }

    private CompoundTag readStruct() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            int start = reader.getCursor();
            reader.skipWhitespace();
            if (!reader.canRead()) throw reader.error("Expected key");
            String key = StringReader.isQuotedStringStart(reader.peek()) ? reader.readQuotedString() : reader.readUnquotedString();
            if (key.isEmpty()) {
                reader.setCursor(start);
                throw reader.error("Expected key");
            }
            expect(':');
            tag.m_128365_(key, readValue());
            if (!separator()) break;
            if (!reader.canRead()) throw reader.error("Expected key");
        }
        expect('}');
        return tag;
    }

    private Tag readListOrArray() throws CommandSyntaxException {
        if (reader.canRead(3) && !StringReader.isQuotedStringStart(reader.peek(1)) && reader.peek(2) == ';') return readArray();
        expect('[');
        reader.skipWhitespace();
        if (!reader.canRead()) throw reader.error("Expected value");
        ListTag list = new ListTag();
        while (reader.peek() != ']') {
            int start = reader.getCursor();
            Tag tag = readValue();
            if (!list.isEmpty() && tag.m_7060_() != list.m_7264_()) {
                reader.setCursor(start);
                throw reader.error("Can't insert tag of type " + tag.m_7060_() + " into list of type " + list.m_7264_());
            }
            list.add(tag);
            if (!separator()) break;
            if (!reader.canRead()) throw reader.error("Expected value");
        }
        expect(']');
        return list;
    }

    private Tag readArray() throws CommandSyntaxException {
        expect('[');
        int start = reader.getCursor();
        char kind = reader.read();
        reader.read();
        byte elementType = switch (kind) {
            case 'B' -> (byte) 1;
            case 'I' -> (byte) 3;
            case 'L' -> (byte) 4;
            default -> {
                reader.setCursor(start);
                throw reader.error("Invalid array type '" + kind + "'");
            }
        };
        java.util.List<NumericTag> values = new java.util.ArrayList<>();
        reader.skipWhitespace();
        if (!reader.canRead()) throw reader.error("Expected value");
        while (reader.peek() != ']') {
            int at = reader.getCursor();
            Tag tag = readValue();
            if (tag.m_7060_() != elementType) {
                reader.setCursor(at);
                throw reader.error("Can't insert tag of type " + tag.m_7060_() + " into array of type " + elementType);
            }
            values.add((NumericTag) tag);
            if (!separator()) break;
            if (!reader.canRead()) throw reader.error("Expected value");
        }
        expect(']');
        if (elementType == 1) {
            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) bytes[i] = values.get(i).m_7063_();
            return new ByteArrayTag(bytes);
        }
        if (elementType == 3) return new IntArrayTag(values.stream().mapToInt(NumericTag::m_7047_).toArray());
        return new LongArrayTag(values.stream().mapToLong(NumericTag::m_7046_).toArray());
    }

    private boolean separator() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        reader.skipWhitespace();
        reader.expect(c);
    }
}
