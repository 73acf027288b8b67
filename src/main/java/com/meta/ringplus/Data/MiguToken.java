package com.meta.ringplus.Data;

// The stored music-service token; etime is its expiry in epoch milliseconds.
public class MiguToken {
    private long etime;

    public long getEtime() {
        return etime;
    }
}
