/*
 * Serializable parent menu node that groups a list of Children under an id, a name and its own
 * parent id. Its accessors use the same getId/getName/getPid names as Children, so parent and
 * child entries can be read the same way.
 */
package com.ky.keyiwang.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyJSON implements Serializable {
    private int menuId;   //父id

    private String menuName;  //父name
    private int parentId;

    /**
     * Stored by reference exactly as passed to the constructor or setter; stays null when the
     * no-arg constructor is used and no list is set.
     */
    private ArrayList<Children> childrenList;  //子类

    public MyJSON() {
    }

    public MyJSON(int menuId, String menuName, int parentId, ArrayList<Children> childrenList) {
        this.menuId = menuId;
        this.menuName = menuName;
        this.parentId = parentId;
        this.childrenList = childrenList;
    }

    public ArrayList<Children> getChildrenList() {
        return childrenList;
    }

    public int getId() {
        return menuId;

    }
    public String getName() {
        return menuName;

    }
    public int getPid() {
        return parentId;

    }
    public void setChildrenList(ArrayList<Children> childrenList) {
        this.childrenList = childrenList;
    }

    public void setId(int menuId) {
        this.menuId = menuId;
    }

    public void setName(String menuName) {
        this.menuName = menuName;
    }

    public void setPid(int parentId) {
        this.parentId = parentId;
    }
}
