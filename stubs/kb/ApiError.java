/*
 * Stands in for the error of the vendor's BLE firmware-update SDK (see OTAManager): a code, a
 * sub-code and a message. Code 0 with sub-code 0 is "no error".
 */
package kb;

public class ApiError {
    private final int code;
    private final int subCode;
    private final String message;

    public ApiError(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getMessage() {
        return message;
    }
}
