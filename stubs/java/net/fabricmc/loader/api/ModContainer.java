// Stand-in for Fabric Loader's ModContainer, with its metadata and version.
package net.fabricmc.loader.api;

public final class ModContainer {
    private final Metadata metadata;

    public ModContainer(String id, String version) {
        this.metadata = new Metadata(id, new Version(version));
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public record Metadata(String getId, Version getVersion) {}

    public record Version(String getFriendlyString) {}
}
