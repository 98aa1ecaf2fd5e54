// Stand-in for the client's launcher, playing the loader's part: it reads the mod's manifest for
// --loader fabric|neoforge|forge, applies the mixin configs the manifest names, loads the client and
// the mod through the mixin transformer, starts the mod as that loader would, fires the key-mapping
// registration and runs the client. --gameDir DIR sets the game folder; --quickPlaySingleplayer
// NAME opens a new world at once.
package net.minecraft.client.main;

import java.lang.annotation.Annotation;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

public final class Main {
    private static final Map<String, String> MANIFESTS = Map.of(
            "fabric", "fabric.mod.json",
            "neoforge", "META-INF/neoforge.mods.toml",
            "forge", "META-INF/mods.toml");

    private Main() {}

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>(Map.of("--loader", "fabric", "--gameDir", "."));
        for (int i = 0; i < args.length; i += 2) {
            if (!List.of("--loader", "--gameDir", "--quickPlaySingleplayer").contains(args[i]) || i + 1 == args.length) {
                throw new IllegalArgumentException("Usage: --loader fabric|neoforge|forge [--gameDir DIR] [--quickPlaySingleplayer NAME]");
            }
            options.put(args[i], args[i + 1]);
        }
        Object client = launch(options.get("--loader"), Path.of(options.get("--gameDir")), options.get("--quickPlaySingleplayer"));
        client.getClass().getMethod("run").invoke(client);
    }

    /**
     * Applies the mixin configs of the loader's manifest, then, inside the class loader that
     * transforms the client's, the loaders' and the mod's classes, opens the client and loads the
     * mod. Returns the client, whose classes are those of that class loader.
     */
    public static Object launch(String loader, Path gameDir, String quickPlay) throws Exception {
        String manifestName = MANIFESTS.get(loader);
        if (manifestName == null) {
            throw new IllegalArgumentException("Unknown loader " + loader);
        }
        Path root = modRoot(manifestName);
        String manifest = Files.readString(root.resolve(manifestName));
        List<String> configs = new ArrayList<>();
        if (loader.equals("fabric")) {
            JsonElement mixins = new JsonParser().parse(manifest).getAsJsonObject().get("mixins");
            if (mixins != null) {
                mixins.getAsJsonArray().forEach(config -> configs.add(config.getAsString()));
            }
        } else {
            configs.addAll(tomlValues(manifest, "config"));
        }
        ClassLoader classes = MainMixinService.start(configs, root);
        return Class.forName(Main.class.getName(), true, classes)
                .getMethod("load", String.class, String.class, Path.class, Path.class, String.class)
                .invoke(null, loader, manifest, root, gameDir, quickPlay);
    }

    /** Runs inside the transforming class loader; {@code root} holds the manifest and the mod's classes. */
    public static Minecraft load(String loader, String manifest, Path root, Path gameDir, String quickPlay) throws Exception {
        Minecraft minecraft = new Minecraft(gameDir.toFile());
        String modId = tomlValues(manifest, "modId").stream().findFirst().orElse(null);
        String version = tomlValues(manifest, "version").stream().findFirst().orElse(null);
        switch (loader) {
            case "fabric" -> {
                JsonObject json = new JsonParser().parse(manifest).getAsJsonObject();
                FabricLoader.getInstance().addMod(new net.fabricmc.loader.api.ModContainer(
                        json.get("id").getAsString(), json.get("version").getAsString()));
                for (JsonElement entry : json.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                    ((ClientModInitializer) Class.forName(entry.getAsString()).getConstructor().newInstance()).onInitializeClient();
                }
            }
            case "neoforge" -> {
                IEventBus modBus = BusBuilder.builder().build();
                ModContainer container = new ModContainer(modId, version);
                for (Class<?> entry : modClasses(net.neoforged.fml.common.Mod.class, root)) {
                    net.neoforged.fml.common.Mod mod = entry.getAnnotation(net.neoforged.fml.common.Mod.class);
                    if (mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                        entry.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
                    }
                }
                modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
            }
            default -> {
                for (Class<?> entry : modClasses(net.minecraftforge.fml.common.Mod.class, root)) {
                    if (entry.getAnnotation(net.minecraftforge.fml.common.Mod.class).value().equals(modId)) {
                        entry.getConstructor().newInstance();
                    }
                }
                FMLJavaModLoadingContext.get().getModEventBus()
                        .post(new net.minecraftforge.client.event.RegisterKeyMappingsEvent(minecraft.options));
            }
        }
        if (quickPlay != null) {
            minecraft.openLocalWorld();
        }
        return minecraft;
    }

    /** The folder that holds the manifest, and with it the mod's classes. */
    private static Path modRoot(String manifestName) throws URISyntaxException {
        Path root = Path.of(Main.class.getClassLoader().getResource(manifestName).toURI());
        for (Path part = Path.of(manifestName); part != null; part = part.getParent()) {
            root = root.getParent();
        }
        return root;
    }

    /** The values of {@code key = "value"} lines. */
    private static List<String> tomlValues(String toml, String key) {
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        List<String> values = new ArrayList<>();
        while (m.find()) {
            values.add(m.group(1));
        }
        return values;
    }

    /** The classes next to the manifest that carry the annotation, found without running them. */
    private static List<Class<?>> modClasses(Class<? extends Annotation> annotation, Path root) throws Exception {
        String descriptor = "L" + annotation.getName().replace('.', '/') + ";";
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                if (new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(descriptor)) {
                    String name = root.relativize(file).toString().replace(".class", "").replace('/', '.');
                    Class<?> candidate = Class.forName(name, false, Main.class.getClassLoader());
                    if (candidate.isAnnotationPresent(annotation)) {
                        found.add(candidate);
                    }
                }
            }
        }
        return found;
    }
}
