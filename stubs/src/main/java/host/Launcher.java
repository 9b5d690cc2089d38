// Stand-in for the Forge/Minecraft start: builds the mod and runs it in-process.
package host;

public class Launcher {
    public static void main(String[] args) {
        System.out.println("launcher");
    }
}
