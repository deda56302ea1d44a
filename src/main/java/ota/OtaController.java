/*
 * Mutable per-device state that pairs a DeviceManager2 with an index and an enabled flag. The
 * manager is fixed at construction and must not be null, while index and enabled start as 0 and
 * false until set.
 */
package ota;

import kotlin.jvm.internal.Intrinsics;

import ab.DeviceManager2;
import org.jetbrains.annotations.NotNull;

public final class OtaController {
    public int index;
    public boolean enabled;
    @NotNull
    public final DeviceManager2 manager;

    public OtaController(@NotNull DeviceManager2 manager) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        this.manager = manager;
    }

    @NotNull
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
