/*
 * Read-only node with id, pid and name whose dets list holds nodes of the same type, so the
 * structure nests; dets stays null when not filled.
 */
package com.wy.tbcbuy.model;

import java.util.List;

public class ProductTypeModel {

    private int id;
    private int pid;
    private String name;
    private List<ProductTypeModel> dets;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public List<ProductTypeModel> getDets() {
        return dets;
    }
}
