package com.jd.jalvadex.module.snatchtreasure.entity;

/**
 * Event: the auction lists switch between list (false) and two-column grid (true).
 */
public class ListOrGridEntity {

    private boolean isListOrGrid;

    public ListOrGridEntity(boolean isListOrGrid) {
        this.isListOrGrid = isListOrGrid;
    }

    public boolean getIsListOrGrid() {
        return isListOrGrid;
    }
}
