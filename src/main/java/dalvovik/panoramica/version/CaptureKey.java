package dalvovik.panoramica.version;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/**
 * The panoramic screenshot key.
 */
public final class CaptureKey {

    /**
     * Identifies the key category the capture key is listed under.
     */
    public static final Identifier CATEGORY_ID = Identifier.fromNamespaceAndPath("obscuraspanoramica", "main");

    private static KeyMapping mapping;
    private static boolean wasDown;

    private CaptureKey() {}

    /**
     * May be called only once; a second call throws, so the mapping handed out for registration is
     * the same one pollPress reads later.
     */
    public static synchronized KeyMapping create(KeyMapping.Category category) {
        if (mapping != null) {
            throw new IllegalStateException("The capture key mapping exists already");
        }
        mapping = new KeyMapping("key.obscuraspanoramica.take_screenshot",
                InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, category);
        return mapping;
    }

    /**
     * Throws until create has run, so polling before registration fails loudly.
     */
    public static synchronized KeyMapping mapping() {
        if (mapping == null) {
            throw new IllegalStateException("The capture key mapping has not been registered");
        }
        return mapping;
    }

    /**
     * Reports a press once: one press starts exactly one capture however
     * long the key is held.
     */
    public static boolean pollPress() {
        KeyMapping key = mapping();
        boolean clicked = false;
        // Drains every queued click, so clicks from one hold are not reported one by one on later
        // polls.
        while (key.consumeClick()) {
            clicked = true;
        }
        boolean down = key.isDown();
        // A click while the key was already down at the previous poll belongs to the same hold and
        // is not a new press.
        boolean pressed = clicked && !wasDown;
        wasDown = down;
        return pressed;
    }
}
