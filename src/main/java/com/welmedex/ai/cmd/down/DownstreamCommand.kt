package com.welmedex.ai.cmd.down

/*
 * 下行控制命令（写入 AE35）。
 *
 * 控制通道的字节格式（DownstreamCommand、AckDataParser、UpStreamDataParser 与耳机共用）：
 *
 * 下行命令 AE35（App -> 耳机）：[命令, 参数...]
 *   0x01 查询设置      [SettingsType]   耳机在 AE34 上报该类型的数据
 *   0x02 查询设备信息  [DeviceInfoType] 耳机在 AE34 上报该类型的数据；没有该信息时在 AE36 应答 [0x02, 文本]
 *   0x10 设置EQ模式    [EqMode]
 *   0x11 设置自定义EQ  [频段 0..9（10 = 全部频段）, 增益（有符号字节，-12..12）]
 *   0x12 设置降噪模式  [NoiseMode]
 *   0x13 设置VAD       [VadMode]
 *   0x14 查找耳机      [FindHeadSetMode]
 *   0x15 AI对话控制    [AIChat]
 *   0x16 AI翻译控制    [AITranslationControl]
 *   0x17 AI翻译音频    [Opus 数据...]
 *
 * 应答 AE36（耳机 -> App）：[命令, 结果]，结果 0 为成功（0x10..0x14 有应答）。
 *
 * 上报 AE34（耳机 -> App）：[类型, 数据...]；多字节整数为大端，文本为 UTF-8
 *   0x01 MAC地址      [BT 地址 6 字节, BLE 地址 6 字节]
 *   0x02 电量         [左, 右, 充电盒]（0..100，255 = 不在线）
 *   0x03 按键配置     [左, 右]
 *   0x04 ClientId     [文本]
 *   0x05 自定义EQ     [10 个频段增益，有符号字节]
 *   0x06 EQ模式       [EqMode]
 *   0x07 降噪模式     [NoiseMode]
 *   0x08 连接状态     [双耳模式（0 = 单耳）, 手机已连接 0/1]
 *   0x09 产品型号     [型号 2 字节, 功能位]（功能位 bit0 双声道通话录音, bit1 AI对话事件上报, bit2 字幕翻译, bit3 VAD开关）
 *   0x0A 录音模式     [DeviceButtonEvent]
 *   0x0B 硬件版本     [文本]
 *   0x0C 软件版本     [文本，如 "V1.2.3"]
 *   0x0D VAD开关      [VadMode]
 *   0x0E 对话事件     [ChatEvent]
 *   0x0F 设备DN       [文本]
 *   0x10 主从切换     [命令]
 *   0x11 AI翻译数据   [数据...]
 *   0x12 AI角色同步   [角色]
 *   0x13 查找耳机     [FindHeadSetMode]
 *   0x14 恢复出厂设置 [结果]
 */
object DownstreamCommand {

    const val CMD_QUERY_SETTINGS = 0x01
    const val CMD_DEVICE_INFO = 0x02
    const val CMD_EQ_MODE = 0x10
    const val CMD_CUSTOM_EQ = 0x11
    const val CMD_NOISE_MODE = 0x12
    const val CMD_VAD = 0x13
    const val CMD_FIND_HEADSET = 0x14
    const val CMD_AI_CHAT = 0x15
    const val CMD_AI_TRANSLATION = 0x16
    const val CMD_AI_TRANSLATION_OPUS = 0x17

    /** 查询的设置项，值为耳机上报该设置时的类型 */
    enum class SettingsType(val value: Int) {
        BATTERY_LEVEL(0x02),
        CUSTOM_EQ_DATA(0x05),
        EQ_MODE(0x06),
        NOISE_CANCELLATION_SETTING(0x07),
        PAIRING_MODE(0x08),
        VAD_MODE(0x0D)
    }

    /** 查询的设备信息，值为耳机上报该信息时的类型 */
    enum class DeviceInfoType(val value: Int) {
        MAC_ADDRESS(0x01),
        SOFTWARE_VERSION(0x0C)
    }

    enum class EqMode(val value: Int) {
        NORMAL(0),
        ROCK(1),
        POP(2),
        CLASSIC(3),
        JAZZ(4),
        CUSTOM(5)
    }

    enum class NoiseMode(val value: Int) {
        OFF(1),
        ACTIVE(2),
        TRANSPARENCY(3)
    }

    enum class VadMode(val value: Int) {
        OFF(0),
        ON(1)
    }

    enum class FindHeadSetMode(val value: Int) {
        STOP(0),
        START(1)
    }

    enum class AIChat(val value: Int) {
        OPEN_ONCE(1),
        CLOSE_ONCE(2),
        CLOSE_REPEAT(3)
    }

    enum class AITranslationControl(val value: Int) {
        STOP(0),
        START(1)
    }

    fun querySettings(type: SettingsType): ByteArray = command(CMD_QUERY_SETTINGS, type.value)

    fun getDeviceInfo(type: DeviceInfoType): ByteArray = command(CMD_DEVICE_INFO, type.value)

    fun setEqMode(mode: EqMode): ByteArray = command(CMD_EQ_MODE, mode.value)

    /**
     * @param preset 频段 0..9，10 为全部频段
     * @param intensity 增益 -12..12
     */
    fun setCustomEq(preset: Int, intensity: Int): ByteArray = command(CMD_CUSTOM_EQ, preset, intensity)

    fun setNoiseMode(mode: NoiseMode): ByteArray = command(CMD_NOISE_MODE, mode.value)

    fun setVadModel(mode: VadMode): ByteArray = command(CMD_VAD, mode.value)

    fun findHeadset(mode: Int): ByteArray = command(CMD_FIND_HEADSET, mode)

    fun controlAIChat(aiChat: AIChat): ByteArray = command(CMD_AI_CHAT, aiChat.value)

    fun controlAITranslation(control: AITranslationControl): ByteArray =
        command(CMD_AI_TRANSLATION, control.value)

    fun sendAITranslationOpusData(data: ByteArray): ByteArray =
        byteArrayOf(CMD_AI_TRANSLATION_OPUS.toByte()) + data

    private fun command(cmd: Int, vararg params: Int): ByteArray {
        val data = ByteArray(params.size + 1)
        data[0] = cmd.toByte()
        for (i in params.indices) {
            data[i + 1] = params[i].toByte()
        }
        return data
    }
}
