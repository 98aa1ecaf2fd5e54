// Stand-in for Fabric Loader's FabricLoader: the mods the launcher loaded from fabric.mod.json.
package net.fabricmc.loader.api;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<String, ModContainer> mods = new ConcurrentHashMap<>();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Fabric's FabricLoader has no such method; here mods are added by hand.
     */
    public void addMod(ModContainer mod) {
        mods.put(mod.getMetadata().getId(), mod);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }
}
