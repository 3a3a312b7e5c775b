// Stand-in for FML's mod loading, as the stand-in game's launcher runs it: it reads each
// META-INF/neoforge.mods.toml on the class path, checks each mixin config's accessors against
// their targets, constructs the @Mod classes and registers the @EventBusSubscriber classes found
// beside them, loads the registered configs and posts the mod bus setup events.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Options;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs all of loading in one call on the calling thread, in a fixed order: read mod files and
 * check mixins, construct each mod, register subscribers, reset configs, then post key mapping,
 * payload and common setup events to every mod bus in the order the buses were created; FML
 * instead applies mixins by transforming classes and reads each config from its file.
 */
public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("FML");
    /** The host mods, which are stand-ins on the class path rather than mod files. */
    private static final List<String> HOST_MODS = List.of("minecraft", "neoforge", "tensura", "manascore",
            "ftbquests", "ftblibrary", "architectury");
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final List<ModContainer> CONTAINERS = new ArrayList<>();

    private ModLoader() {
    }

    public static List<ModContainer> containers() {
        return Collections.unmodifiableList(CONTAINERS);
    }

    /** Loads every mod on the class path for the client, as FML does. */
    public static void load(Options options) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Set<String> modIds = new LinkedHashSet<>(HOST_MODS);
        Set<Path> roots = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                Config toml;
                try (InputStream input = url.openStream()) {
                    toml = new TomlParser().parse(new InputStreamReader(input, StandardCharsets.UTF_8));
                }
                List<Config> mods = toml.get("mods");
                List<String> ids = mods.stream().map(mod -> mod.<String>get("modId")).toList();
                modIds.addAll(ids);
                String file = url.toString();
                roots.add(Path.of(URI.create(file.substring(0, file.length() - "META-INF/neoforge.mods.toml".length()))));
                LOGGER.info("Found mod file {} with mods {}", url, ids);
                List<Config> mixins = toml.getOrElse("mixins", List.of());
                for (Config mixin : mixins) checkMixins(loader, mixin.get("config"));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        ModList.setLoaded(modIds);

        List<Class<?>> classes = new ArrayList<>();
        for (Path root : roots) classes.addAll(scan(loader, root));
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) construct(type, mod.value());
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            boolean modBus = subscriber.bus() == EventBusSubscriber.Bus.MOD;
            (modBus ? modBus(subscriber.modid()) : NeoForge.EVENT_BUS).register(type);
            LOGGER.info("Registered {} on the {} bus", type.getName(), modBus ? subscriber.modid() + " mod" : "game");
        }
        loadConfigs();

        postToModBuses(new RegisterKeyMappingsEvent(options));
        Arrays.stream(options.keyMappings).forEach(mapping -> LOGGER.info("Registered key mapping {} ({})",
                mapping.getName(), mapping.getKey()));
        postToModBuses(new RegisterPayloadHandlersEvent());
        PayloadRegistrar.TO_CLIENT.keySet().forEach(id -> LOGGER.info("Registered payload {}", id));
        FMLCommonSetupEvent setup = postToModBuses(new FMLCommonSetupEvent());
        setup.runEnqueuedWork();
        LOGGER.info("Common setup done");
    }

    /** Loads (again) every registered config: each value takes its default. */
    public static void loadConfigs() {
        for (ModContainer container : CONTAINERS) {
            for (ModConfig config : container.getConfigs()) {
                // Each value takes its default here; NeoForge reads the values from the config
                // file on disk.
                config.spec().load();
                LOGGER.info("Loaded {} config {}", config.type(), config.getFileName());
            }
        }
    }

    private static IEventBus modBus(String modId) {
        return MOD_BUSES.computeIfAbsent(modId, unused -> BusBuilder.builder().build());
    }

    private static <T extends Event> T postToModBuses(T event) {
        MOD_BUSES.values().forEach(bus -> bus.post(event));
        return event;
    }

    private static void construct(Class<?> type, String modId) {
        ModContainer container = new ModContainer(modId);
        try {
            // Only a public constructor taking exactly (IEventBus, ModContainer) is accepted;
            // NeoForge also accepts other constructor shapes, such as no arguments or a Dist
            // parameter, which here end in IllegalStateException.
            type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus(modId), container);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not construct mod " + modId, exception);
        }
        CONTAINERS.add(container);
        container.getConfigs().forEach(config -> LOGGER.info("Mod {} registered {} config {}", modId,
                config.type(), config.getFileName()));
    }

    /** Refuses to start unless every accessor of the mixin config is implemented by its targets. */
    private static void checkMixins(ClassLoader loader, String configName) throws IOException {
        JsonObject config;
        try (InputStream input = loader.getResourceAsStream(configName)) {
            if (input == null) throw new IllegalStateException("Mixin config " + configName + " is missing");
            config = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String packageName = config.get("package").getAsString();
        List<String> accessors = new ArrayList<>();
        for (String side : List.of("mixins", "client")) {
            if (config.has(side)) config.getAsJsonArray(side).forEach(entry -> accessors.add(packageName + "." + entry.getAsString()));
        }
        for (String accessor : accessors) {
            List<String> targets = mixinTargets(loader, accessor);
            if (targets.isEmpty()) throw new IllegalStateException("Mixin " + accessor + " has no @Mixin target");
            try {
                Class<?> accessorType = Class.forName(accessor, false, loader);
                for (String target : targets) {
                    // No class is transformed here, so this passes only when the target already
                    // implements the accessor interface; Mixin would add that interface to the
                    // target at load time.
                    if (!accessorType.isAssignableFrom(Class.forName(target, false, loader))) {
                        throw new IllegalStateException("Mixin " + accessor + " could not be applied to " + target);
                    }
                }
            } catch (ClassNotFoundException exception) {
                throw new IllegalStateException("Mixin " + accessor + " or its target is missing", exception);
            }
        }
        LOGGER.info("Mixin config {} checked: {} applied", configName, accessors);
    }

    private static List<String> mixinTargets(ClassLoader loader, String className) throws IOException {
        List<String> targets = new ArrayList<>();
        try (InputStream input = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (input == null) throw new IllegalStateException("Mixin " + className + " is missing");
            new ClassReader(input).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String unused, Object value) {
                                    targets.add(value instanceof Type type ? type.getClassName() : (String) value);
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return targets;
    }

    private static List<Class<?>> scan(ClassLoader loader, Path root) {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                if (name.endsWith("-info.class")) continue;
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                } catch (ClassNotFoundException | LinkageError exception) {
                    LOGGER.debug("Skipped {}", name, exception);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return classes;
    }
}
