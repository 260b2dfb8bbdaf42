package cn.uc.gamesdk.exception;

/**
 * Stand-in for the UC game SDK's exception for a call without an activity.
 */
public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
