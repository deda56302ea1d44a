/*
 * Two-step mapping of one DeviceResponse: a status code, then a typed value T.
 */
package bluetooth2;

import response.DeviceResponse;

public interface ResultConverter<T> {
   // 获取返回码
   int getCode(DeviceResponse deviceResponse);
   // 根据设备数据转换为业务数据类型
   T convert(DeviceResponse deviceResponse);
}
