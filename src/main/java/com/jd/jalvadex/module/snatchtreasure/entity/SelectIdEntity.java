package com.jd.jalvadex.module.snatchtreasure.entity;

import java.io.Serializable;

/**
 * The filter of an auction list, passed between the list pages, the filter bar and the screens
 * that open the list (also from web pages as JSON): type ("currentAll", the publish type), sort
 * order ("currentSynthesize"), first and second category, region, each with its label; the
 * positions selected in the filter columns; the list page it belongs to (type: 0 running, 1
 * upcoming, 2 fixed price, -1 none); whether it comes back from the filter bar (isBack) and
 * whether the list reloads with it (refresh).
 */
public class SelectIdEntity implements Serializable {

    private String currentAll;
    private String currentAllName;
    private String currentSynthesize;
    private String currentSynthesizeName;
    private String currentClassift;
    private String currentClassiftName;
    private String currentSecondClassift;
    private String currentSecondClassiftName;
    private String currentArea;
    private String currentAreaName;
    private int selectItemClassift;
    private int selectItemSecondClassift;
    private int selectItemArea;
    private int type;
    private boolean isBack;
    private boolean refresh;

    public String getCurrentAll() {
        return currentAll;
    }

    public void setCurrentAll(String currentAll) {
        this.currentAll = currentAll;
    }

    public String getCurrentAllName() {
        return currentAllName;
    }

    public void setCurrentAllName(String currentAllName) {
        this.currentAllName = currentAllName;
    }

    public String getCurrentSynthesize() {
        return currentSynthesize;
    }

    public void setCurrentSynthesize(String currentSynthesize) {
        this.currentSynthesize = currentSynthesize;
    }

    public String getCurrentSynthesizeName() {
        return currentSynthesizeName;
    }

    public void setCurrentSynthesizeName(String currentSynthesizeName) {
        this.currentSynthesizeName = currentSynthesizeName;
    }

    public String getCurrentClassift() {
        return currentClassift;
    }

    public void setCurrentClassift(String currentClassift) {
        this.currentClassift = currentClassift;
    }

    public String getCurrentClassiftName() {
        return currentClassiftName;
    }

    public void setCurrentClassiftName(String currentClassiftName) {
        this.currentClassiftName = currentClassiftName;
    }

    public String getCurrentSecondClassift() {
        return currentSecondClassift;
    }

    public void setCurrentSecondClassift(String currentSecondClassift) {
        this.currentSecondClassift = currentSecondClassift;
    }

    public void setCurrentSecondClassiftName(String currentSecondClassiftName) {
        this.currentSecondClassiftName = currentSecondClassiftName;
    }

    public String getCurrentArea() {
        return currentArea;
    }

    public void setCurrentArea(String currentArea) {
        this.currentArea = currentArea;
    }

    public void setCurrentAreaName(String currentAreaName) {
        this.currentAreaName = currentAreaName;
    }

    public int getSelectItemClassift() {
        return selectItemClassift;
    }

    public void setSelectItemClassift(int selectItemClassift) {
        this.selectItemClassift = selectItemClassift;
    }

    public int getSelectItemSecondClassift() {
        return selectItemSecondClassift;
    }

    public void setSelectItemSecondClassift(int selectItemSecondClassift) {
        this.selectItemSecondClassift = selectItemSecondClassift;
    }

    public int getSelectItemArea() {
        return selectItemArea;
    }

    public void setSelectItemArea(int selectItemArea) {
        this.selectItemArea = selectItemArea;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getIsBack() {
        return isBack;
    }

    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }

    public boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
