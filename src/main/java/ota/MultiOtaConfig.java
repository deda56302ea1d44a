package ota;

import bg.Intrinsics;

import java.util.List;

import ni.NonNull2;

public final class MultiOtaConfig {

    @NonNull2
    public final List<OtaParam> params;
    public final int otaWay;
    public final int testCount;

    public MultiOtaConfig(@NonNull2 List<OtaParam> params, int otaWay, int testCount) {
        Intrinsics.checkNotNullParameter(params, "params");
        this.params = params;
        this.otaWay = otaWay;
        this.testCount = testCount;
    }

    public final int getOtaWay() {
        return otaWay;
    }

    @NonNull2
    public final List<OtaParam> getParams() {
        return params;
    }

    public final int getTestCount() {
        return testCount;
    }

    @NonNull2
    @Override
    public String toString() {
        return "MultiOtaConfig(params=" + params + ", otaWay=" + otaWay + ", testCount=" + testCount + ')';
    }
}
