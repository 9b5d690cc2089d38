// Stand-in for Forge's net.minecraftforge.fml.loading.moddiscovery.ModFile.
package net.minecraftforge.fml.loading.moddiscovery;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;

// The classpath root (directory or jar) whose META-INF/mods.toml declares the mod.
public record ModFile(Path root) {
    public static ModFile of(String modId) {
        try {
            Enumeration<URL> urls = ModFile.class.getClassLoader().getResources("META-INF/mods.toml");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (InputStream in = url.openStream()) {
                    // This matches plain text rather than parsing TOML: spaces are dropped and
                    // modId="id" is searched for, so unlike Forge's parser a commented-out line
                    // still matches and a single-quoted value does not.
                    if (!new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(" ", "").contains("modId=\"" + modId + "\"")) continue;
                }
                return new ModFile(path(url.toURI()).getParent().getParent());
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the mod file of " + modId, e);
        }
        throw new IllegalStateException("No META-INF/mods.toml declares " + modId);
    }

    // A resource URI as a Path, opening its jar's file system when needed.
    public static Path path(URI uri) throws IOException {
        if (!"jar".equals(uri.getScheme())) return Path.of(uri);
        try {
            return FileSystems.getFileSystem(uri).provider().getPath(uri);
        } catch (FileSystemNotFoundException e) {
            return FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
        }
    }

    public Path findResource(String... path) { return root.resolve(String.join("/", path)); }
}
