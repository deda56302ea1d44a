package ota;

import bg.Intrinsics;

import ab.DeviceManager2;
import ni.NonNull2;

public final class OtaController {
    public int index;
    public boolean enabled;
    @NonNull2
    public final DeviceManager2 manager;

    public OtaController(@NonNull2 DeviceManager2 manager) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        this.manager = manager;
    }

    @NonNull2
    public final DeviceManager2 getManager() {
        return this.manager;
    }

    public final int getIndex() {
        return this.index;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setIndex(int index) {
        this.index = index;
    }
}
