/*
 * Checked exception raised when a trap name has no loaded configuration, with a default or
 * caller-supplied message.
 */
package me.mart.wctraphouses;

@SuppressWarnings("javadoc")
public class TrapNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;
    
    public TrapNotFoundException() {
        super("Trap Does Not Exist");
    }
    
    public TrapNotFoundException(String message) {
        super(message);
    }
}
