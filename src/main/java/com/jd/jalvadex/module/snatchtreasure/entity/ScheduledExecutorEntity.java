package com.jd.jalvadex.module.snatchtreasure.entity;

/**
 * Event for the auction lists' one-second tickers: stopAll shuts them down, otherwise they start
 * again.
 */
public class ScheduledExecutorEntity {

    private boolean stopAll;

    public ScheduledExecutorEntity(boolean stopAll) {
        this.stopAll = stopAll;
    }

    public boolean getStopAll() {
        return stopAll;
    }
}
