package com.looney.engine;

/**
 * Stand-in for the game engine's bridge: it keeps the one AbsSDK that the engine fires its
 * callbacks on.
 */
public class SDK {
    private static AbsSDK callbacks;

    /** Registers the receiver of the engine's callbacks; null clears it. */
    public static void init(AbsSDK sdk) {
        callbacks = sdk;
    }

    /** The engine's side: the registered receiver, or null. */
    public static AbsSDK getCallbacks() {
        return callbacks;
    }
}
