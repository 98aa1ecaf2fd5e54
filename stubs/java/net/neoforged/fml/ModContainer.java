// Stand-in for NeoForge's ModContainer, with the mod info of the manifest.
package net.neoforged.fml;

public final class ModContainer {
    private final ModInfo modInfo;

    public ModContainer(String modId, String version) {
        this.modInfo = new ModInfo(modId, version);
    }

    public ModInfo getModInfo() {
        return modInfo;
    }

    /** Stand-in for IModInfo. */
    public record ModInfo(String getModId, String getVersion) {}
}
