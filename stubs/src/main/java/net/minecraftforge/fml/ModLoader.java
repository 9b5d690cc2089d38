// Stand-in for Forge's net.minecraftforge.fml.ModLoader (mod construction and mod-bus events).
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.moddiscovery.ModFile;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final List<IEventBus> MOD_BUSES = new ArrayList<>();

    // One @Mod class: a new mod bus and loading context, the constructor, then the @Mod.EventBusSubscriber
    // classes of its package (for this dist) registered on their bus. Returns the mod bus.
    public static IEventBus loadMod(Class<?> modClass) {
        String modId = modClass.getAnnotation(Mod.class).value();
        IEventBus modBus = new EventBus();
        MOD_BUSES.add(modBus);
        ModLoadingContext.get().activeNamespace = modId;
        FMLJavaModLoadingContext.set(modBus);
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            // Forge gathers construction failures into a loading error report; here the first one
            // stops loading with this exception.
            throw new IllegalStateException("Mod " + modId + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            ModLoadingContext.get().activeNamespace = "minecraft";
        }
        for (Class<?> type : classesOf(modClass)) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) continue;
            if (!subscriber.modid().isEmpty() && !subscriber.modid().equals(modId)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
        return modBus;
    }

    public static void postEvent(Event event) { MOD_BUSES.forEach(bus -> bus.post(event)); }

    // A RegisterEvent per registry on the mod buses.
    public static void postRegisterEvents() { RegisterEvent.postAll(ModLoader::postEvent); }

    // EntityAttributeModificationEvent over every type's attribute set; the results replace the defaults.
    public static void postEntityAttributeEvents() {
        Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders = new LinkedHashMap<>();
        DefaultAttributes.suppliers().forEach((type, supplier) -> builders.put(type, new AttributeSupplier.Builder(supplier)));
        postEvent(new EntityAttributeModificationEvent(builders));
        builders.forEach((type, builder) -> DefaultAttributes.put(type, builder.m_22265_()));
    }

    // Every class in the mod class's package and below naming @EventBusSubscriber, in each classpath root holding it.
    // As Forge's scan, it reads the class files first: mixin classes must not be loaded.
    private static List<Class<?>> classesOf(Class<?> modClass) {
        // Classes outside the mod class's package are never found here, while Forge's scan covers
        // every class in the mod's file.
        List<Class<?>> result = new ArrayList<>();
        String pkg = modClass.getPackageName().replace('.', '/');
        try {
            Enumeration<URL> dirs = modClass.getClassLoader().getResources(pkg);
            while (dirs.hasMoreElements()) {
                Path dir = ModFile.path(dirs.nextElement().toURI());
                Path root = dir;
                for (String ignored : pkg.split("/")) root = root.getParent();
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                        if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Mod$EventBusSubscriber;")) continue;
                        String name = root.relativize(file).toString().replace('\\', '/');
                        result.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, modClass.getClassLoader()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
