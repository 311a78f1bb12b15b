/*
 * Shared codes; RESULT_OK and RESULT_FAILED fill the result field of the pay callbacks sent to
 * Lua.
 */
package by.norsaro.snake.define;

public class Const {
    public static final int REQUEST_PAY_CODE = 0x1000001; //调用阿里支付的requestcode
    public static final int RESULT_OK = 100;
    public static final int RESULT_FAILED = 59;
}
