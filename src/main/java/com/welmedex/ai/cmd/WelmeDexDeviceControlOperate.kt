/*
 * Bridges the app and an earbud device over a private byte protocol, as a singleton holding shared
 * state. Query and set methods store their callback in a field, build bytes with DownstreamCommand
 * and pass them to sendDataToDevice, which hands them to the callback registered on
 * WelmeDexDeviceOperate. Replies enter through parseNotifyData: bytes on the up-notify UUID parse
 * as reports, bytes on the down-notify UUID as acks, and each result goes to the stored callback
 * and the DeviceInfoListener. The TWS mode and feature flags learned from reports gate later set
 * commands, so a pairing status and a product model must arrive before EQ, noise or VAD changes
 * are accepted.
 */
package com.welmedex.ai.cmd

import com.welmedex.ai.WelmeDexCallRecordAsrTranslateOperate
import com.welmedex.ai.WelmeDexCallRecordOperate
import com.welmedex.ai.WelmeDexChatOperate
import com.welmedex.ai.WelmeDexDeviceOperate
import com.welmedex.ai.WelmeDexOperate
import com.welmedex.ai.cmd.callback.GetBTConnectStateCallback
import com.welmedex.ai.cmd.callback.GetCustomEQCallback
import com.welmedex.ai.cmd.callback.GetDeviceBatteryLevelCallback
import com.welmedex.ai.cmd.callback.GetDeviceDNCallback
import com.welmedex.ai.cmd.callback.GetDeviceMacCallback
import com.welmedex.ai.cmd.callback.GetDeviceOSVersionCallback
import com.welmedex.ai.cmd.callback.GetEQModeCallback
import com.welmedex.ai.cmd.callback.GetNoiseModeCallback
import com.welmedex.ai.cmd.callback.GetVADModelCallback
import com.welmedex.ai.cmd.callback.SetCustomEQCallback
import com.welmedex.ai.cmd.callback.SetEQModeCallback
import com.welmedex.ai.cmd.callback.SetFindHeadSetCallback
import com.welmedex.ai.cmd.callback.SetNoiseModeCallback
import com.welmedex.ai.cmd.callback.SetVADModelCallback
import com.welmedex.ai.cmd.down.AckDataParser
import com.welmedex.ai.cmd.down.AckResponse.AckCustomEQ
import com.welmedex.ai.cmd.down.AckResponse.AckEQMode
import com.welmedex.ai.cmd.down.AckResponse.AckFindHeadSet
import com.welmedex.ai.cmd.down.AckResponse.AckNoiseMode
import com.welmedex.ai.cmd.down.AckResponse.AckVadSwitch
import com.welmedex.ai.cmd.down.AckResponse.DeviceInfo
import com.welmedex.ai.cmd.down.DownstreamCommand
import com.welmedex.ai.cmd.down.DownstreamCommand.AIChat
import com.welmedex.ai.cmd.down.DownstreamCommand.DeviceInfoType
import com.welmedex.ai.cmd.down.DownstreamCommand.EqMode
import com.welmedex.ai.cmd.down.DownstreamCommand.FindHeadSetMode
import com.welmedex.ai.cmd.down.DownstreamCommand.NoiseMode
import com.welmedex.ai.cmd.down.DownstreamCommand.SettingsType
import com.welmedex.ai.cmd.down.DownstreamCommand.VadMode
import com.welmedex.ai.cmd.event.ChatEvent
import com.welmedex.ai.cmd.event.WelmeDexChatEvent
import com.welmedex.ai.cmd.listener.DeviceInfoListener
import com.welmedex.ai.cmd.up.BleResponse.AITranslationData
import com.welmedex.ai.cmd.up.BleResponse.AiRoleSyncResponse
import com.welmedex.ai.cmd.up.BleResponse.BatteryStatus
import com.welmedex.ai.cmd.up.BleResponse.ButtonConfig
import com.welmedex.ai.cmd.up.BleResponse.ChatDialogEvent
import com.welmedex.ai.cmd.up.BleResponse.ClientId
import com.welmedex.ai.cmd.up.BleResponse.CustomEQ
import com.welmedex.ai.cmd.up.BleResponse.DeviceDnDs
import com.welmedex.ai.cmd.up.BleResponse.DeviceSwitch
import com.welmedex.ai.cmd.up.BleResponse.EQMode
import com.welmedex.ai.cmd.up.BleResponse.FindHeadSetResponse
import com.welmedex.ai.cmd.up.BleResponse.HardwareVersion
import com.welmedex.ai.cmd.up.BleResponse.MacAddress
import com.welmedex.ai.cmd.up.BleResponse.NoiseControl
import com.welmedex.ai.cmd.up.BleResponse.PairingStatus
import com.welmedex.ai.cmd.up.BleResponse.ParseError
import com.welmedex.ai.cmd.up.BleResponse.ProductModel
import com.welmedex.ai.cmd.up.BleResponse.RecordingMode
import com.welmedex.ai.cmd.up.BleResponse.ResetSettingsResponse
import com.welmedex.ai.cmd.up.BleResponse.SoftwareVersion
import com.welmedex.ai.cmd.up.BleResponse.VadSwitch
import com.welmedex.ai.cmd.up.DeviceButtonEvent
import com.welmedex.ai.cmd.up.FeatureFlags
import com.welmedex.ai.cmd.up.UpStreamDataParser
import com.welmedex.ai.utils.DataFormatUtils
import com.garnevo.sdk.GarneVoSdk

import java.util.UUID

/**
 * 设备端控制相关的操作中心
 */
object WelmeDexDeviceControlOperate {

    private var upStreamDataParser: UpStreamDataParser? = UpStreamDataParser()      // 设备返回数据解析
    private var ackDataParser: AckDataParser? = AckDataParser()                     // 设备应答数据解析
    /**
     * BT and BLE addresses as colon-separated strings, overwritten by each MacAddress report and
     * empty until the first one arrives.
     */
    private var btMac = ""
    private var bleMac = ""
    private var hardwareVersion = ""                              // 硬件版本号
    private var softwareVersion = ""                              // 软件版本号
    /**
     * Clamped levels from the latest BatteryStatus report: 0 to 100, or -1 when the device sent
     * 255.
     */
    private var batteryLeft = 0                                   // 左耳电量
    private var batteryRight = 0                                  // 右耳电量
    /**
     * TWS mode from the latest PairingStatus report. It starts at 0, and every EQ, custom EQ and
     * noise setter refuses to send while it is 0, answering code 6100 instead, so
     * getBtConnectState or a pushed pairing report must come first.
     */
    private var currentTWSMode = 0

    // 设备支持的功能
    private var features: FeatureFlags? = null

    // 消息监听
    private var deviceInfoListener: DeviceInfoListener? = null

    /**
     * Per-request callbacks, each replaced by the next call of its request method. The MAC,
     * battery and BT-state callbacks are cleared after their first answer; the rest stay set, so
     * later unsolicited reports or acks of the same kind also reach them.
     */
    private var setFindHeadSetCallback: SetFindHeadSetCallback? = null
    private var getDeviceOSVersionCallback: GetDeviceOSVersionCallback? = null
    private var getDeviceBatteryLevelCallback: GetDeviceBatteryLevelCallback? = null
    private var getDeviceDNCallback: GetDeviceDNCallback? = null
    private var getDeviceMacCallback: GetDeviceMacCallback? = null
    private var getBTConnectStateCallback: GetBTConnectStateCallback? = null
    private var setVADModelCallback: SetVADModelCallback? = null
    private var getVADModelCallback: GetVADModelCallback? = null
    private var setCustomEQCallback: SetCustomEQCallback? = null
    private var getCustomEQCallback: GetCustomEQCallback? = null
    private var setEQModeCallback: SetEQModeCallback? = null
    private var getEQModeCallback: GetEQModeCallback? = null
    private var setNoiseModeCallback: SetNoiseModeCallback? = null
    private var getNoiseModeCallback: GetNoiseModeCallback? = null


    /**
     * 处理接收到的数据
     */
    fun parseNotifyData(data: ByteArray, notifyUUID: UUID) {
        // Only the two notify UUIDs are handled; data arriving on any other UUID is dropped
        // without a log.
        if (notifyUUID == WelmeDexOperate.upNotifyUUID) {
            // If parse yields null or a type not listed below, no branch runs and the data is only
            // logged.
            val dataResponse = upStreamDataParser?.parse(data)
            WelmeDexOperate.showLog("解析数据：$dataResponse")
            when (dataResponse) {
                is MacAddress -> {
                    operateMacAddress(dataResponse)
                }

                is BatteryStatus -> {
                    operateBatteryLevel(dataResponse)
                }

                is ButtonConfig -> {
                    // Button configuration and client id reports are logged only and change no
                    // state.
                    WelmeDexOperate.showLog("按钮配置： L:${dataResponse.left} R:${dataResponse.right}")
                }

                is ClientId -> {
                    WelmeDexOperate.showLog("clientId：${dataResponse.id}")
                }

                is CustomEQ -> {
                    WelmeDexOperate.showLog("CustomEQ eqGains：${dataResponse.gains}")
                    // Custom EQ gains go to both the listener and the last getCustomEQ caller,
                    // whether the report answers a query or was pushed by the device.
                    deviceInfoListener?.onDeviceCustomEQ(dataResponse.gains)
                    getCustomEQCallback?.onCustomEQ(dataResponse.gains)
                }

                is EQMode -> {
                    WelmeDexOperate.showLog("eqMode：${dataResponse.mode}")
                    operateEQMode(dataResponse.mode)
                }

                is NoiseControl -> {
                    WelmeDexOperate.showLog("降噪：${dataResponse.mode}")
                    operateNoiseMode(dataResponse.mode)
                }

                is PairingStatus -> {
                    operatePairingStatus(dataResponse)
                }

                is ProductModel -> {
                    // Feature flags are cached here and read by the isSupport methods and
                    // setVadModel; until this report arrives they are null and those checks answer
                    // false or refuse. The record channel count follows the stereo flag: 2 when
                    // set, 1 when clear or when no flags were parsed.
                    features = dataResponse.features
                    if (features != null) {
                        if (features!!.callRecordingStereo) {
                            WelmeDexOperate.callRecordChannel = 2
                        } else {
                            WelmeDexOperate.callRecordChannel = 1
                        }
                    } else {
                        WelmeDexOperate.callRecordChannel = 1
                    }
                    WelmeDexOperate.showLog("产品型号：${dataResponse.modelCode}")
                }

                is RecordingMode -> {
                    WelmeDexOperate.showLog("录音模式：${dataResponse.mode}")
                    operateRecordingMode(dataResponse)
                }

                is HardwareVersion -> {
                    WelmeDexOperate.showLog("硬件版本：${dataResponse.version}")
                    hardwareVersion = dataResponse.version
                }

                is SoftwareVersion -> {
                    WelmeDexOperate.showLog("软件版本：${dataResponse.version}")
                    // The raw version string goes through extractVersion before being cached and
                    // reported, so callers receive the extracted form rather than the logged raw
                    // text.
                    softwareVersion = DataFormatUtils.INSTANCE.extractVersion(dataResponse.version)!!
                    getDeviceOSVersionCallback?.onDeviceVersion(softwareVersion)
                }

                is VadSwitch -> {
                    WelmeDexOperate.showLog("VAD开关状态：${dataResponse.status.toInt()}")
                    // Status 1 maps to ON; 0 and any other value map to OFF.
                    val status = if (dataResponse.status.toInt() == 1) VadMode.ON else VadMode.OFF
                    getVADModelCallback?.onVADModel(status)
                }

                is ChatDialogEvent -> {
                    operateDialogEvent(dataResponse)
                }

                is DeviceDnDs -> {
                    WelmeDexOperate.showLog("设备DN：${dataResponse.dn}")
                    getDeviceDNCallback?.onGetDeviceDNCallback(true, 0, "查询成功", dataResponse.dn);
                }

                is DeviceSwitch -> {
                    WelmeDexOperate.showLog("设备主从切换：${dataResponse.command}")
                    // Only command 0x5B refreshes the device record state; every other switch
                    // command is only logged.
                    if (dataResponse.command == 0x5B) {
                        WelmeDexCallRecordAsrTranslateOperate.updateDeviceRecordState()
                    }
                }

                is ParseError -> {
                    WelmeDexOperate.showLog("竟加命令解析：${dataResponse.message}")
                }

                // 翻译结果
                is AITranslationData -> {
                    // This report and the three below are logged only; no callback or listener is
                    // notified.
                    WelmeDexOperate.showLog("AI翻译数据：${dataResponse.data}")
                }

                // 同步AI角色
                is AiRoleSyncResponse -> {
                    WelmeDexOperate.showLog("AI角色同步响应：${dataResponse}")
                }

                // 查找耳机
                is FindHeadSetResponse -> {
                    WelmeDexOperate.showLog("查找耳机响应：${dataResponse}")
                }

                // 重置设置
                is ResetSettingsResponse -> {
                    WelmeDexOperate.showLog("重置设置响应：${dataResponse}")
                }
            }
        } else if (notifyUUID == WelmeDexOperate.downNotifyUUID) {
            // Ack parsing follows the same pattern as the branch above: a null or unlisted result
            // is only logged.
            val dataResponse = ackDataParser?.parse(data)
            WelmeDexOperate.showLog("解析 ACK 数据：$dataResponse")
            when (dataResponse) {
                is AckVadSwitch -> {
                    WelmeDexOperate.showLog("设置VAD: ${dataResponse.result.toInt()}")
                    // Every set ack below uses one rule: result 0 reports success with code 0, any
                    // nonzero result reports failure with code 6000. For example result 3 yields
                    // (false, 6000).
                    if (dataResponse.result.toInt() != 0) {
                        setVADModelCallback?.onSetVAD(false, 6000, "操作失败")
                    } else {
                        setVADModelCallback?.onSetVAD(
                            if (dataResponse.result.toInt() != 0) false else true, 0, "设置成功"
                        )
                    }
                }

                is AckCustomEQ -> {
                    WelmeDexOperate.showLog("设置CustomEQ: ${dataResponse.result.toInt()}")
                    if (dataResponse.result.toInt() != 0) {
                        setCustomEQCallback?.onSetCustomEQCallback(false, 6000, "操作失败")
                    } else {
                        setCustomEQCallback?.onSetCustomEQCallback(
                            if (dataResponse.result.toInt() != 0) false else true, 0, "设置成功"
                        )
                    }
                }

                is AckEQMode -> {
                    WelmeDexOperate.showLog("设置EQMode: ${dataResponse.result.toInt()}")
                    if (dataResponse.result.toInt() != 0) {
                        setEQModeCallback?.onSetEQModeCallback(false, 6000, "操作失败")
                    } else {
                        setEQModeCallback?.onSetEQModeCallback(
                            if (dataResponse.result.toInt() != 0) false else true, 0, "设置成功"
                        )
                    }
                }

                is AckNoiseMode -> {
                    WelmeDexOperate.showLog("设置NoiseMode: ${dataResponse.result.toInt()}")
                    if (dataResponse.result.toInt() != 0) {
                        setNoiseModeCallback?.onSetNoiseModeCallback(false, 6000, "操作失败")
                    } else {
                        setNoiseModeCallback?.onSetNoiseModeCallback(
                            if (dataResponse.result.toInt() != 0) false else true, 0, "设置成功"
                        )
                    }
                }

                is DeviceInfo -> {
                    WelmeDexOperate.showLog("设备信息: $dataResponse")
                    // A DeviceInfo ack is passed to the DN callback as a failure with code -101,
                    // carrying the ack's info as its data.
                    getDeviceDNCallback?.onGetDeviceDNCallback(false, -101, "查询失败", dataResponse.info);
                }

                // 查找耳机
                is AckFindHeadSet -> {
                    WelmeDexOperate.showLog("查找耳机: ${dataResponse.result.toInt()}")

                    if (dataResponse.result.toInt() != 0) {
                        setFindHeadSetCallback?.onSetFindHeadSetCallback(false, 6000, "操作失败")
                    } else {
                        setFindHeadSetCallback?.onSetFindHeadSetCallback(
                            if (dataResponse.result.toInt() != 0) false else true, 0, "发送成功"
                        )
                    }
                }
            }
        }
    }

    /**
     * 操作耳机查找事件
     */
    fun findHeadset(
        mode: FindHeadSetMode,
        setFindHeadSetCallback: SetFindHeadSetCallback,
    ) {
        // The callback is stored before sending so the AckFindHeadSet branch in parseNotifyData
        // can answer it; a second call before the ack replaces it.
        this.setFindHeadSetCallback = setFindHeadSetCallback
        val data = DownstreamCommand.findHeadset(mode.value)
        sendDataToDevice(data)
    }

    /**
     * 获取设备信息
     * getDeviceDNCallback 获取设备的信息回调接口
     */
    fun getDeviceDN(
        getDeviceDNCallback: GetDeviceDNCallback
    ) {
        // Answers synchronously from the SDK's cached device name without sending anything to the
        // device, so the callback fires before this method returns and is not stored.
        val deviceName = GarneVoSdk.getInstance().api.deviceName!!
        getDeviceDNCallback.onGetDeviceDNCallback(true, 0, "", deviceName)
    }

    /**
     * 获取双耳连接状态
     * getBTConnectStateCallback 获双耳连接状态回调接口
     */
    fun getBtConnectState(getBTConnectStateCallback: GetBTConnectStateCallback? = null) {
        // The reply arrives as a PairingStatus report, which also updates currentTWSMode and then
        // clears this callback, so each call gets at most one answer. Passing null still sends the
        // query; the report then only updates the mode and the listener.
        this.getBTConnectStateCallback = getBTConnectStateCallback
        val data = DownstreamCommand.querySettings(SettingsType.PAIRING_MODE)
        sendDataToDevice(data)
    }

    /**
     * 获取耳机左右电量
     * @param getDeviceBatteryLevelCallback 获取设备的电量
     */
    fun getBatteryLevel(getDeviceBatteryLevelCallback: GetDeviceBatteryLevelCallback? = null) {
        // Answered by the next BatteryStatus report after clamping; the callback is cleared after
        // that single answer.
        this.getDeviceBatteryLevelCallback = getDeviceBatteryLevelCallback
        val data = DownstreamCommand.querySettings(SettingsType.BATTERY_LEVEL)
        sendDataToDevice(data)
    }

    /**
     * 获取VAD开关状态
     */
    fun getVADModel(getVADModelCallback: GetVADModelCallback? = null) {
        // The VadSwitch report answers this; the callback is not cleared, so later VAD reports
        // reach it too.
        this.getVADModelCallback = getVADModelCallback
        val data = DownstreamCommand.querySettings(SettingsType.VAD_MODE)
        sendDataToDevice(data)
    }

    /**
     * 获取当前耳机在线模式
     */
    fun getCurrentTWSMode(): Int {
        // Returns 0 until a PairingStatus report has been parsed.
        return currentTWSMode;
    }

    /**
     * 获取自定义EQ数据
     */
    fun getCustomEQ(getCustomEQCallback: GetCustomEQCallback?) {
        this.getCustomEQCallback = getCustomEQCallback
        val data = DownstreamCommand.querySettings(SettingsType.CUSTOM_EQ_DATA)
        sendDataToDevice(data)
    }

    /**
     * 获取EQ模式
     */
    fun getEQMode(getEQModeCallback: GetEQModeCallback?) {
        this.getEQModeCallback = getEQModeCallback
        val data = DownstreamCommand.querySettings(SettingsType.EQ_MODE)
        sendDataToDevice(data)
    }

    /**
     * 获取当前蓝牙设备的BLE、BT地址
     */
    fun getMacAddress(getDeviceMacCallback: GetDeviceMacCallback? = null) {
        // Uses a device-info request rather than a settings query; the MacAddress report formats
        // both addresses and then clears this callback.
        this.getDeviceMacCallback = getDeviceMacCallback
        val data = DownstreamCommand.getDeviceInfo(DeviceInfoType.MAC_ADDRESS)
        sendDataToDevice(data)
    }

    /**
     * 获取当前降噪模式
     */
    fun getNoiseMode(getNoiseModeCallback: GetNoiseModeCallback?) {
        this.getNoiseModeCallback = getNoiseModeCallback
        // The reply's numeric mode is mapped in operateNoiseMode, where unknown values become OFF.
        val data = DownstreamCommand.querySettings(SettingsType.NOISE_CANCELLATION_SETTING)
        sendDataToDevice(data)
    }

    /**
     * 获取系统/软件版本
     * @param getDeviceOSVersionCallback 获取设备软件版本
     */
    fun getOsVersion(getDeviceOSVersionCallback: GetDeviceOSVersionCallback? = null) {
        this.getDeviceOSVersionCallback = getDeviceOSVersionCallback
        // The callback stays set after the answer, so each later SoftwareVersion report also
        // triggers it.
        val data = DownstreamCommand.getDeviceInfo(DeviceInfoType.SOFTWARE_VERSION)
        sendDataToDevice(data)
    }

    /**
     * 是否支持双声道通话录音
     * @return true 支持  false 不支持
     */
    fun isSupportCallRecordingStereo(): Boolean {
        // False until a ProductModel report has supplied feature flags; the two checks below
        // behave the same way.
        return if (features != null) {
            features!!.callRecordingStereo
        } else {
            false
        }
    }

    /**
     * 是否支持AI连续对话事件上报
     * @return true 支持  false 不支持
     */
    fun isSupportChatEvent(): Boolean {
        return if (features != null) {
            features!!.aiDialogEventReport
        } else {
            false
        }
    }

    /**
     * 是否支持字幕翻译
     * @return true 支持  false 不支持
     */
    fun isSupportSubtitleTranslation(): Boolean {
        return if (features != null) {
            features!!.subtitleTranslation
        } else {
            false
        }
    }

    /**
     * 发送AI翻译Opus数据到设备
     * @param data Opus 音频数据
     */
    fun sendAITranslationOpusData(data: ByteArray) {
        // The Opus bytes are wrapped by the encoder and sent through the same path as control
        // commands.
        sendDataToDevice(DownstreamCommand.sendAITranslationOpusData(data))
    }

    /**
     * 操作AI对话
     * @param aiChat AI对话操作命令
     */
    fun controlAIChat(
        aiChat: AIChat
    ) {
        // CLOSE_REPEAT is handled locally by stopping the phone-side voice chat and is never sent
        // to the device; every other action is encoded and sent.
        if (aiChat.value == AIChat.CLOSE_REPEAT.value) {
            WelmeDexChatOperate.stopVoiceChat()
            return
        }
        val data = DownstreamCommand.controlAIChat(aiChat)
        sendDataToDevice(data)
    }

    /**
     * 重置EQ为默认设置
     */
    fun resetCustomEq(setCustomEQCallback: SetCustomEQCallback) {
        this.setCustomEQCallback = setCustomEQCallback
        // Refused with code 6100 while currentTWSMode is 0; the result of a sent command comes
        // back later through the AckCustomEQ branch.
        if (currentTWSMode == 0) {
            this.setCustomEQCallback?.onSetCustomEQCallback(false, 6100, "未处于双耳模式，无法设置！")
            return
        }
        // Uses the same encoder as setCustomEq, with preset 10 and intensity 0.
        val data = DownstreamCommand.setCustomEq(10, 0)
        sendDataToDevice(data)
    }

    /**
     * 设置自定义EQ模式
     * @param preset 预设EQ模式
     * @param intensity 强度
     */
    fun setCustomEq(preset: Int, intensity: Int, setCustomEQCallback: SetCustomEQCallback) {
        this.setCustomEQCallback = setCustomEQCallback
        // The callback is stored before the TWS check, so an immediate refusal and a later ack
        // both reach the same caller.
        if (currentTWSMode == 0) {
            this.setCustomEQCallback?.onSetCustomEQCallback(false, 6100, "未处于双耳模式，无法设置！")
            return
        }
        val data = DownstreamCommand.setCustomEq(preset, intensity)
        sendDataToDevice(data)
    }

    /**
     * 设置EQ模式
     * @param mode EQ模式,参考 EqMode 枚举
     * @param setEQModeCallback EQ模式设置回调
     */
    fun setEQMode(mode: EqMode, setEQModeCallback: SetEQModeCallback) {
        this.setEQModeCallback = setEQModeCallback
        if (currentTWSMode == 0) {
            this.setEQModeCallback?.onSetEQModeCallback(false, 6100, "未处于双耳模式，无法设置！")
            return
        }
        val data = DownstreamCommand.setEqMode(mode)
        sendDataToDevice(data)
    }

    /**
     * 设置降噪模式
     * @param mode 降噪模式,参考 NoiseMode 枚举
     * @param setNoiseModeCallback 降噪模式设置回调
     */
    fun setNoiseMode(mode: NoiseMode, setNoiseModeCallback: SetNoiseModeCallback) {
        this.setNoiseModeCallback = setNoiseModeCallback
        // Same gate as the EQ setters: TWS mode 0 gives an immediate (false, 6100) and nothing is
        // sent.
        if (currentTWSMode == 0) {
            this.setNoiseModeCallback?.onSetNoiseModeCallback(false, 6100, "未处于双耳模式，无法设置！")
            return
        }
        val data = DownstreamCommand.setNoiseMode(mode)
        sendDataToDevice(data)
    }

    /**
     * 设置VAD
     * @param mode VAD模式,参考 VadMode 枚举
     * @param setVADModelCallback VAD开关状态回调
     */
    fun setVadModel(mode: VadMode, setVADModelCallback: SetVADModelCallback) {
        this.setVADModelCallback = setVADModelCallback
        // Needs the vadSwitch feature flag; with no flags yet or the flag clear, it answers
        // (false, 6004) at once and sends nothing.
        if (features != null) {
            if (features!!.vadSwitch) {
                val data = DownstreamCommand.setVadModel(mode)
                sendDataToDevice(data)
            } else {
                setVADModelCallback.onSetVAD(false, 6004, "此设备不支持VAD设置！")
            }
        } else {
            setVADModelCallback.onSetVAD(false, 6004, "此设备不支持VAD设置！")
        }
    }

    /**
     * 发送控制命令数据
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun sendDataToDevice(data: ByteArray?) {
        // Null or empty payloads are dropped with a log and nothing is forwarded.
        if (data == null || data.isEmpty()) {
            WelmeDexOperate.showLog(" sendDataToDevice 私有协议：data为空，不发送！")
            return
        }
        // The opt-in on this method is required by ByteArray.toHexString, used only for this log
        // line.
        WelmeDexOperate.showLog("sendDataToDevice 私有协议发送给设备：${data.toHexString()}")
        // Bytes are not written here; they go to the callback registered on WelmeDexDeviceOperate
        // together with the service and down-write UUIDs, and if none is registered the command
        // goes nowhere.
        WelmeDexDeviceOperate.getReceivedSdkDataCallBack()?.onReceivedData(
            data,
            WelmeDexOperate.serviceUUID,
            WelmeDexOperate.downWriteUUID
        );
    }

    /**
     * 添加设备消息监听
     */
    fun addDeviceInfoListener(deviceInfoListener: DeviceInfoListener) {
        // Only one listener is kept; adding another replaces the previous one.
        this.deviceInfoListener = deviceInfoListener
    }


    /**
     * 处理当前MAC地址数据
     */
    private fun operateMacAddress(dataResponse: MacAddress) {
        // Both addresses are reformatted before caching, then the request callback is answered
        // once and cleared.
        btMac = formatMacAddress(dataResponse.btAddress)
        bleMac = formatMacAddress(dataResponse.bleAddress)
        WelmeDexOperate.showLog("mac地址 BLE：${bleMac}  BT：${btMac}")
        getDeviceMacCallback?.onDeviceMac(bleMac, btMac)
        getDeviceMacCallback = null
    }

    /**
     * 处理当前电池数据
     */
    private fun operateBatteryLevel(dataResponse: BatteryStatus) {
        var left = dataResponse.left;
        var right = dataResponse.right;
        // Levels 101 to 254 are clamped to 100 and 255 becomes -1; 0 to 100 pass unchanged. For
        // example left 120 and right 255 report (100, -1). The case battery is only logged.
        if (left in 101..254) {
            left = 100;
        }
        if (right in 101..254) {
            right = 100;
        }
        if (left == 255) {
            left = -1;
        }
        if (right == 255) {
            right = -1;
        }
        WelmeDexOperate.showLog("电量：左：${left} 右：${right} case：${dataResponse.caseBattery} ")
        batteryLeft = left
        batteryRight = right
        // The listener hears every battery report, while the request callback hears only the first
        // one after its call.
        deviceInfoListener?.onDeviceBatteryLevel(left, right)
        getDeviceBatteryLevelCallback?.onDeviceBatteryLevel(batteryLeft, batteryRight)
        getDeviceBatteryLevelCallback = null
    }

    /**
     * 处理当前AI对话事件
     */
    private fun operateDialogEvent(dataResponse: ChatDialogEvent) {
        WelmeDexOperate.showLog("对话事件：${dataResponse.chatEvent.description} (值: ${dataResponse.chatEvent.value})")
        // Each device dialog event is forwarded to the voice chat callback as the matching
        // WelmeDexChatEvent. Unlisted events, or a missing callback, drop the event.
        when (dataResponse.chatEvent) {
            ChatEvent.STB_DIALOG_EVENT_IDLE -> {
                WelmeDexChatOperate.voiceChatCallback?.onChatControlEvent(WelmeDexChatEvent.IDLE)
            }

            ChatEvent.STB_DIALOG_EVENT_RECORDING -> {
                WelmeDexChatOperate.voiceChatCallback?.onChatControlEvent(WelmeDexChatEvent.RECORDING)
            }

            ChatEvent.STB_DIALOG_EVENT_RSP_WAITING -> {
                WelmeDexChatOperate.voiceChatCallback?.onChatControlEvent(WelmeDexChatEvent.RSP_WAITING)
            }

            ChatEvent.STB_DIALOG_EVENT_PLAYING -> {
                WelmeDexChatOperate.voiceChatCallback?.onChatControlEvent(WelmeDexChatEvent.PLAYING)
            }

            ChatEvent.STB_DIALOG_EVENT_RSP_TIMEOUT -> {
                WelmeDexChatOperate.voiceChatCallback?.onChatControlEvent(WelmeDexChatEvent.RSP_TIMEOUT)
            }

            ChatEvent.STB_DIALOG_EVENT_PLAY_END -> {
                WelmeDexChatOperate.voiceChatCallback?.onChatControlEvent(WelmeDexChatEvent.PLAY_END)
            }

            ChatEvent.STB_DIALOG_EVENT_DIALOG_BEGIN -> {
                WelmeDexChatOperate.voiceChatCallback?.onChatControlEvent(WelmeDexChatEvent.DIALOG_BEGIN)
            }

            ChatEvent.STB_DIALOG_EVENT_DIALOG_END -> {
                WelmeDexChatOperate.voiceChatCallback?.onChatControlEvent(WelmeDexChatEvent.DIALOG_END)
            }

            ChatEvent.STB_DIALOG_EVENT_RECORD_TIMEOUT -> {
                WelmeDexChatOperate.voiceChatCallback?.onChatControlEvent(WelmeDexChatEvent.RECORD_TIMEOUT)
            }

            ChatEvent.STB_DIALOG_EVENT_START_WITH_DIALOG_ID -> {
                WelmeDexChatOperate.voiceChatCallback?.onChatControlEvent(WelmeDexChatEvent.START_WITH_DIALOG_ID)
            }

            else -> {}
        }
    }

    /**
     * 连接状态
     */
    private fun operatePairingStatus(dataResponse: PairingStatus) {
        WelmeDexOperate.showLog("连接状态：${dataResponse.twsMode} phoneConnected: ${dataResponse.phoneConnected}")
        // currentTWSMode is updated before the callbacks run, so a setter called from within
        // onBtConnected already sees the new mode.
        currentTWSMode = dataResponse.twsMode
        deviceInfoListener?.onBtConnected(dataResponse.phoneConnected, dataResponse.twsMode)
        getBTConnectStateCallback?.onBtConnected(dataResponse.phoneConnected, dataResponse.twsMode)
        getBTConnectStateCallback = null
    }

    /**
     * 降噪模式
     */
    private fun operateNoiseMode(mode: Int) {
        // 2 maps to ACTIVE and 3 to TRANSPARENCY; 0, 1 and any other value map to OFF.
        val type = when (mode) {
            2 -> NoiseMode.ACTIVE
            3 -> NoiseMode.TRANSPARENCY
            else -> NoiseMode.OFF
        }
        deviceInfoListener?.onDeviceNoiseMode(type)
        getNoiseModeCallback?.onNoiseMode(type)
    }

    /**
     * EQ模式
     */
    private fun operateEQMode(mode: Int) {
        // Values 1 to 5 select a named mode; 0, 6 and above fall back to NORMAL. For example 4
        // gives JAZZ.
        val type = when (mode) {
            1 -> EqMode.ROCK
            2 -> EqMode.POP
            3 -> EqMode.CLASSIC
            4 -> EqMode.JAZZ
            5 -> EqMode.CUSTOM  // 自定义 EQ 模式
            else -> EqMode.NORMAL
        }
        deviceInfoListener?.onDeviceEQMode(type)
        getEQModeCallback?.onEQMode(type)
    }

    /**
     * Handles device button reports by their mode value; a value matching none of the events
     * listed here is ignored.
     */
    private fun operateRecordingMode(dataResponse: RecordingMode) {
        when (dataResponse.mode) {
            DeviceButtonEvent.AI_CHAT_CLOSED.value -> {
                WelmeDexOperate.showLog("AI功能已关闭")
                deviceInfoListener?.onDeviceButtonEvent(DeviceButtonEvent.AI_CHAT_CLOSED)
                // The listener is told first, then a running voice chat is stopped; if none is
                // running only the notification happens.
                if (WelmeDexChatOperate.isVoiceChatStart) {
                    WelmeDexChatOperate.stopVoiceChat()
                }
            }

            DeviceButtonEvent.AI_CHAT_STARTED.value -> {
                WelmeDexOperate.showLog("通知AI对话，设备端已开启...")
                deviceInfoListener?.onDeviceButtonEvent(DeviceButtonEvent.AI_CHAT_STARTED)
            }

            // 现场录音
            DeviceButtonEvent.REQUEST_LIVE_RECORDING.value -> {
                // Live and call recording requests are blocked while the phone is recording, and
                // phone recording is blocked while the device records; a blocked request is only
                // logged and the listener never hears it.
                if (WelmeDexOperate.isRecording) {
                    WelmeDexOperate.showLog("正在手机录音，不能开启：现场录音")
                } else {
                    WelmeDexOperate.showLog("请求开启现场录音")
                    deviceInfoListener?.onDeviceButtonEvent(DeviceButtonEvent.REQUEST_LIVE_RECORDING)
                }
            }

            // 通话录音
            DeviceButtonEvent.REQUEST_CALL_RECORDING.value -> {
                if (WelmeDexOperate.isRecording) {
                    WelmeDexOperate.showLog("正在手机录音，不能开启：通话录音!")
                } else {
                    WelmeDexOperate.showLog("请求开启通话录音")
                    deviceInfoListener?.onDeviceButtonEvent(DeviceButtonEvent.REQUEST_CALL_RECORDING)
                }
            }

            // 手机录音
            DeviceButtonEvent.REQUEST_PHONE_RECORDING.value -> {
                if (WelmeDexDeviceOperate.isRecording()) {
                    WelmeDexOperate.showLog("正在设备录音，不能开启：手机录音!")
                } else {
                    WelmeDexOperate.showLog("请求开启手机录音")
                    deviceInfoListener?.onDeviceButtonEvent(DeviceButtonEvent.REQUEST_PHONE_RECORDING)
                }
            }

            // 手机未处于通话状态
            DeviceButtonEvent.PHONE_NOT_ON_CALL.value -> {
                WelmeDexOperate.showLog("手机未处于通话状态")
                // This notice goes to the call-record callback on WelmeDexCallRecordOperate rather
                // than to the device listener.
                WelmeDexCallRecordOperate.callRecordAsrTranslateCallback?.notOnCall()
            }

        }
    }

    /**
     * 转换设备真实MAC地址
     */
    private fun formatMacAddress(rawMac: String): String {
        // Splits the raw string into two-character chunks joined by colons, so 001122334455
        // becomes 00:11:22:33:44:55. An odd length leaves a one-character last group.
        val chunks = rawMac.chunked(2);
        val mac = chunks.joinToString(":");
        return mac;
    }
}
