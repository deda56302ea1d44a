/*
 * One OTA target: a non-null address, major and minor ints, and an extras list that starts empty
 * and that callers fill through getExtras.
 */
package ota;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class OtaParam {
    @NotNull
    public final String address;


    @NotNull
    public final List<String> extras;

    public final int major;

    public final int minor;

    public final int getMinor() {
        return minor;
    }

    public final int getMajor() {
        return major;
    }


    public OtaParam(@NotNull String address, int major, int minor) {
        Intrinsics.checkNotNullParameter(address, "address");
        this.address = address;
        this.major = major;
        this.minor = minor;

        extras = new ArrayList<>();
    }

    @NotNull
    public final String getAddress() {
        return address;
    }

    @NotNull
    public final List<String> getExtras() {
        return extras;
    }

    /**
     * Appends each nonzero number with a hyphen and skips each zero on its own. For example,
     * "AA:BB" with 2 and 0 gives "AA:BB-2", but 0 and 3 gives "AA:BB-3", the same string as 3 and
     * 0.
     */
    @NotNull
    public final String toAddressString() {

        String address = this.address;
        if (this.major != 0) {
            address += "-" + this.major;
        }
        if (this.minor != 0) {
            address += "-" + this.minor;
        }
        return address;


    }


}
