/*
 * Builds the panorama screenshot key mapping, choosing a KeyMapping constructor through reflection
 * so the same code works with either constructor shape. It tries the string-category constructor
 * first, then one taking a typed category.
 */
package dalvovik.panoramica;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public class PanoramicaKeybinds {
    public static final String CATEGORY = "key.categories.obscuraspanoramica";

    /**
     * Built during class initialization with R as the default key, so a construction failure
     * surfaces when this class first loads.
     */
    public static final KeyMapping TAKE_PANORAMA_SCREENSHOT = createKeyMapping(
        "key.obscuraspanoramica.take_screenshot",
        GLFW.GLFW_KEY_R,
        CATEGORY
    );

    /**
     * Throws IllegalStateException only if both attempts fail; on the typed path, categoryId is
     * unused and the mapping goes under MISC.
     */
    private static KeyMapping createKeyMapping(String translationKey, int keyCode, String categoryId) {
        try {
            Constructor<KeyMapping> legacy = KeyMapping.class.getConstructor(String.class, int.class, String.class);
            return legacy.newInstance(translationKey, keyCode, categoryId);
        } catch (ReflectiveOperationException ignored) {
            // Newer mappings use a typed category object.
        }

        try {
            Class<?> categoryClass = Class.forName("net.minecraft.client.KeyMapping$Category");
            Field miscField = categoryClass.getField("MISC");
            Object miscCategory = miscField.get(null);

            Constructor<KeyMapping> modern = KeyMapping.class.getConstructor(String.class, int.class, categoryClass);
            return modern.newInstance(translationKey, keyCode, miscCategory);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Unable to construct key mapping for this Minecraft version", exception);
        }
    }
}
