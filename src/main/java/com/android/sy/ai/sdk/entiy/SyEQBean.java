/*
 * Holds an EQ setting as an int model and a list of Integer values.
 */
package com.android.sy.ai.sdk.entiy;

import java.util.List;

public class SyEQBean {

    private int model;
    /**
     * Stored and returned as the same reference without copying, and null until setDiyList is
     * called.
     */
    private List<Integer> diyList;

    public List<Integer> getDiyList() {
        return this.diyList;
    }

    public void setDiyList(List<Integer> diyList) {
        this.diyList = diyList;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }



}
