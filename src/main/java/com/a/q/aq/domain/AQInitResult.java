package com.a.q.aq.domain;

/**
 * Tells the game that the SDK is ready.
 */
public class AQInitResult {
    @Override
    public String toString() {
        return "AQInitResult{ok}";
    }
}
