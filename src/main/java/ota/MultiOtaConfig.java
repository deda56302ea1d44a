/*
 * Immutable holder for a multi-device OTA run: the list of OtaParam targets plus two ints, otaWay
 * and testCount, whose meaning is set by the code that reads them. The list reference is stored as
 * given, so later changes the caller makes to it show through getParams.
 */
package ota;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MultiOtaConfig {

    @NotNull
    public final List<OtaParam> params;
    public final int otaWay;
    public final int testCount;

    public MultiOtaConfig(@NotNull List<OtaParam> params, int otaWay, int testCount) {
        // A null list is rejected at construction with an exception naming the parameter.
        Intrinsics.checkNotNullParameter(params, "params");
        this.params = params;
        this.otaWay = otaWay;
        this.testCount = testCount;
    }

    public final int getOtaWay() {
        return otaWay;
    }

    @NotNull
    public final List<OtaParam> getParams() {
        return params;
    }

    public final int getTestCount() {
        return testCount;
    }

    @NotNull
    @Override
    public String toString() {
        return "MultiOtaConfig(params=" + params + ", otaWay=" + otaWay + ", testCount=" + testCount + ')';
    }
}
