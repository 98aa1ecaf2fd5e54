// Stand-in for Minecraft's Options: the settings the mod reads and sets, and the key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public final class Options {
    public boolean hideGui;
    public boolean pauseOnLostFocus = true;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Boolean> bobView = new OptionInstance<>(true);
    private final OptionInstance<Double> damageTiltStrength = new OptionInstance<>(1.0);
    private final OptionInstance<Double> screenEffectScale = new OptionInstance<>(1.0);

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public OptionInstance<Boolean> bobView() {
        return bobView;
    }

    public OptionInstance<Double> damageTiltStrength() {
        return damageTiltStrength;
    }

    public OptionInstance<Double> screenEffectScale() {
        return screenEffectScale;
    }
}
