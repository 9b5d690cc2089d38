// Stand-in for Minecraft's net.minecraft.locale.Language.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** The en_us translations of every classpath root's assets/<ns>/lang/en_us.json, loaded on first use. */
public abstract class Language {
    private static Language instance;
    private final Map<String, String> translations = new HashMap<>();

    /** getInstance */
    public static synchronized Language m_128107_() {
        if (instance == null) {
            Language loaded = new Language() {
            };
            loaded.loadClasspath();
            instance = loaded;
        }
        return instance;
    }

    /** has */
    public boolean m_6722_(String key) {
        return translations.containsKey(key);
    }

    /** getOrDefault(key, fallback) */
    public String m_118919_(String key, String fallback) {
        return translations.getOrDefault(key, fallback);
    }

    /** getVisualOrder */
    public FormattedCharSequence m_5536_(FormattedText text) {
        // The text is flattened to one string with a single style, whereas Minecraft's default
        // language keeps the style of each part.
        return FormattedCharSequence.m_13714_(text.getString(), Style.f_131099_);
    }

    private void loadClasspath() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Language.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> namespaces = Files.list(Paths.get(root.toURI()))) {
                        for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                            try (InputStream in = Files.newInputStream(file)) {
                                read(in);
                            }
                        }
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (var entry : jar.stream().filter(e -> e.getName().matches("assets/[^/]+/lang/en_us\\.json")).toList()) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            read(in);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void read(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject lang = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : lang.entrySet()) {
                translations.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
