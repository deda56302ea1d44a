/*
 * Passed to getVcSpeekerList on both the device and phone APIs.
 */
package com.garnevo.sdk.api;

import com.garnevo.sdk.req.VcSpeeker;

import java.util.List;

public interface ISpeekerListCallback {
    void onResult(List<VcSpeeker> list);
}
