package cn.uc.gamesdk.exception;

/**
 * Stand-in for the UC game SDK's exception for a call before init.
 */
public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
