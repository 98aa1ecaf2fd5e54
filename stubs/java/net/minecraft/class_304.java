// Stand-in for the intermediary names of KeyMapping (class_304) and KeyMapping.Category
// (class_11900) that the Fabric entry calls.
package net.minecraft;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

public final class class_304 {
    private class_304() {}

    public static final class class_11900 {
        private class_11900() {}

        /** KeyMapping.Category.register. */
        public static KeyMapping.Category method_74698(Identifier id) {
            return KeyMapping.Category.register(id);
        }
    }
}
