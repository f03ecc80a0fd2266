/*
 * Checked exception raised by Traps.setTrap when a new trap's file already exists on disk.
 */
package me.mart.wctraphouses;

@SuppressWarnings("javadoc")
public class TrapOverWriteException extends Exception {
    private static final long serialVersionUID = 1L;

    public TrapOverWriteException() {
        super("Trap Does Not Exist");
    }

    public TrapOverWriteException(String message) {
        super(message);
    }
}
