// Stand-in for the Minecraft client: a GLFW window, 20 ticks a second, keys to the key mappings,
// Escape for the pause screen, a title screen, a plain single-player world, the chat, and the
// loaders' end-of-tick events.
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.SharedConstants;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraftforge.event.TickEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

public class Minecraft {
    private static final long TICK_NANOS = 50_000_000L;
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Entity cameraEntity;
    private Overlay overlay;
    private volatile boolean running = true;
    private volatile boolean pause;
    private IntegratedServer singleplayerServer;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        window = new Window(854, 480, "Minecraft " + SharedConstants.getCurrentVersion().name());
        mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
        GLFW.glfwSetKeyCallback(window.handle(), (handle, key, scancode, action, mods) -> keyPress(key, action));
        GLFW.glfwSetWindowFocusCallback(window.handle(), (handle, focused) -> {
            if (!focused && options.pauseOnLostFocus && level != null && screen == null) {
                setScreen(new PauseScreen());
            }
        });
        setScreen(new TitleScreen());
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity entity) {
        cameraEntity = entity;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public LevelStorageSource getLevelSource() {
        return new LevelStorageSource(gameDirectory.toPath().resolve("saves"));
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    /** Opens a new single-player world with the player as camera. */
    public void openLocalWorld() {
        singleplayerServer = new IntegratedServer();
        level = new ClientLevel();
        player = new LocalPlayer();
        cameraEntity = player;
        levelRenderer.allChanged();
        setScreen(null);
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public boolean isPaused() {
        return pause;
    }

    /** Runs the task on the client thread, at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** A key event from the window. */
    public void keyPress(int key, int action) {
        KeyMapping.set(key, action != GLFW.GLFW_RELEASE);
        if (action != GLFW.GLFW_RELEASE) {
            // Repeats of a held key click too; a mapping's user tells a new press from a hold.
            KeyMapping.click(key);
            if (key == GLFW.GLFW_KEY_ESCAPE && action == GLFW.GLFW_PRESS && level != null) {
                setScreen(screen == null ? new PauseScreen() : null);
            }
        }
    }

    /** Runs the client until {@link #stop()} or the window is closed. */
    public void run() throws InterruptedException {
        while (running) {
            long start = System.nanoTime();
            runTick(true);
            long left = TICK_NANOS - (System.nanoTime() - start);
            if (left > 0) {
                Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
            }
        }
        window.close();
    }

    /** One pass of the client loop: input, tasks, one tick and one frame. */
    public void runTick(boolean renderLevel) {
        GLFW.glfwPollEvents();
        if (GLFW.glfwWindowShouldClose(window.handle())) {
            stop();
        }
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        tick();
        if (renderLevel && level != null) {
            gameRenderer.updateCamera(DeltaTracker.ONE);
            gameRenderer.renderLevel(DeltaTracker.ONE);
            levelRenderer.frameRendered();
        }
        GL11.glClearColor(0.1f, 0.1f, 0.2f, 1f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        if (level != null && screen == null) {
            GL11.glDrawPixels(mainRenderTarget.width, mainRenderTarget.height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, mainRenderTarget.pixels);
        }
        GLFW.glfwSwapBuffers(window.handle());
        pause = hasSingleplayerServer() && screen != null && screen.isPauseScreen() && !singleplayerServer.isPublished();
    }

    private void tick() {
        if (level != null && !isPaused()) {
            level.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
    }

    public void stop() {
        running = false;
    }
}
