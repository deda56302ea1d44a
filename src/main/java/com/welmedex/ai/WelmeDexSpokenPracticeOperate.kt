/*
 * Lets spoken-practice code list and choose GarneVoSdk voice speakers, always hiding roles that
 * start with "test" or "default".
 */
package com.welmedex.ai

import com.google.gson.Gson
import com.garnevo.sdk.GarneVoSdk
import com.garnevo.sdk.api.ISpeekerListCallback
import com.garnevo.sdk.req.VcSpeeker

object WelmeDexSpokenPracticeOperate {
    fun getSpeakerList(callback: ISpeekerListCallback?) {
        WelmeDexOperate.showLog("WelmeDexChatOperate getSpeakerList GarneVoSdk.getInstance().api.getVcSpeekerList")
        GarneVoSdk.getInstance().api.getVcSpeekerList { list ->
            WelmeDexOperate.showLog("WelmeDexChatOperate getSpeakerList(): ${Gson().toJson(list)}")
            // An empty list skips filtering. Otherwise roles "testB" and "Lily" yield just "Lily",
            // and matching is case-sensitive, so "Test" stays.
            if (list.isNotEmpty()) {
                val nList = arrayListOf<VcSpeeker>()
                list.forEach {
                    if (!it.role.startsWith("test") && !it.role.startsWith("default")) {
                        nList.add(it)
                    }
                }
                callback?.onResult(nList)
                return@getVcSpeekerList
            }
            callback?.onResult(list)
        }
    }

    fun setSpeaker(vcSpeaker: VcSpeeker) {
        WelmeDexOperate.showLog("WelmeDexChatOperate setSpeaker(): ${Gson().toJson(vcSpeaker)}")
        // Writes the same SDK property that WelmeDexChatOperate.setSpeaker writes.
        GarneVoSdk.getInstance().api.vcSpeeker = vcSpeaker
    }
}
