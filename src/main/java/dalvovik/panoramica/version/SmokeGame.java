package dalvovik.panoramica.version;

import java.io.IOException;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.util.FileUtil;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

/**
 * The part of the runtime smoke test that has to reach into the game.
 */
public final class SmokeGame {

    private SmokeGame() {}

    /** The Minecraft version the smoke test actually ran against. */
    public static String minecraftVersion() {
        // The version the running client reports, not the one the test was built for.
        return SharedConstants.getCurrentVersion().name();
    }

    /** A focus pause would stall the smoke test. */
    public static void prepareClient() {
        // Without this, a window losing focus would open the pause menu and stall the test.
        Minecraft.getInstance().options.pauseOnLostFocus = false;
    }

    /** Whether the client came up far enough to show the title screen. */
    public static boolean isTitleScreenShown() {
        Minecraft mc = Minecraft.getInstance();
        // A loading overlay drawn over the title screen still counts as not ready.
        return mc.getOverlay() == null && mc.screen instanceof TitleScreen;
    }

    /**
     * Creates and opens a peaceful creative world with normal world
     * dimensions, without showing the world creation screen.
     */
    public static void createWorld(String name, long seed) throws IOException {
        Minecraft mc = Minecraft.getInstance();
        // A folder name not yet taken in the saves directory, so repeated runs do not collide with
        // an existing world.
        String folder = FileUtil.findAvailableName(mc.getLevelSource().getBaseDir(), name, "");

        LevelSettings settings = new LevelSettings(
                name,
                GameType.CREATIVE,
                false,
                Difficulty.PEACEFUL,
                true,
                new GameRules(WorldDataConfiguration.DEFAULT.enabledFeatures()),
                WorldDataConfiguration.DEFAULT);
        WorldOptions options = new WorldOptions(seed, true, false);

        mc.createWorldOpenFlows().createFreshLevel(
                folder, settings, options, WorldPresets::createNormalWorldDimensions, mc.screen);
    }

    /** Whether all sections are rendered and at least one section exists. */
    public static boolean isChunkRenderingSettled() {
        Minecraft mc = Minecraft.getInstance();
        // The section count must be positive too. With no sections yet, "all sections rendered"
        // would already be true right after joining.
        return mc.levelRenderer.hasRenderedAllSections()
                && mc.levelRenderer.countRenderedSections() > 0;
    }

    /** Asks the client to shut down. */
    public static void quit() {
        Minecraft.getInstance().stop();
    }
}
