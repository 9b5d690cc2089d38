// Stand-in for Minecraft's net.minecraft.FileUtil.
package net.minecraft;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileUtil {
    /** createPathToResource: dir/name+extension; throws when the file name would be the bare extension. */
    public static Path m_133736_(Path dir, String name, String extension) {
        Path relative = Paths.get(name + extension);
        Path fileName = relative.getFileName();
        if (fileName == null || fileName.toString().equals(extension)) {
            throw new InvalidPathException(name + extension, "empty resource name");
        }
        return dir.resolve(relative);
    }
}
