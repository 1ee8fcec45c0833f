/*
 * Checked exception that carries an integer code alongside the wrapped cause; the code is fixed at
 * construction and read back through getCode.
 */
package app.error;

public class CodedException extends Exception {

    private final int code;
    public CodedException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
