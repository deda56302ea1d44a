package ota;

import bg.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import ni.NonNull2;

public final class OtaParam {
    @NonNull2
    public final String address;


    @NonNull2
    public final List<String> extras;

    public final int major;

    public final int minor;

    public final int getMinor() {
        return minor;
    }

    public final int getMajor() {
        return major;
    }


    public OtaParam(@NonNull2 String address, int major, int minor) {
        Intrinsics.checkNotNullParameter(address, "address");
        this.address = address;
        this.major = major;
        this.minor = minor;

        extras = new ArrayList<>();
    }

    @NonNull2
    public final String getAddress() {
        return address;
    }

    @NonNull2
    public final List<String> getExtras() {
        return extras;
    }

    @NonNull2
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
