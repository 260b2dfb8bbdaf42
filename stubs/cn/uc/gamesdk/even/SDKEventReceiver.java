package cn.uc.gamesdk.even;

/**
 * Stand-in for the UC game SDK's event receiver: a subclass declares its handlers as methods
 * annotated with {@link Subscribe}.
 */
public class SDKEventReceiver {
}
