/*
 * Plain serializable record of a child menu entry: an id, a display name and the id of its parent,
 * read and written through getId/getName/getPid and the matching setters.
 */
package com.ky.keyiwang.entity;

import java.io.Serializable;

public class Children implements Serializable{

    private int childId;

    private String childName;
    /**
     * Holds the id of the parent entry; nothing in this class checks that it matches an existing
     * MyJSON id.
     */
    private int parentId;

    public Children() {
    }

    public Children(int childId, String childName, int parentId) {
        this.childId = childId;
        this.childName = childName;
        this.parentId = parentId;
    }

    public int getId() {
        return childId;
    }

    public String getName() {
        return childName;
    }

    public int getPid() {
        return parentId;
    }

    public void setId(int childId) {
        this.childId = childId;
    }

    public void setName(String childName) {
        this.childName = childName;
    }

    public void setPid(int parentId) {
        this.parentId = parentId;
    }
}
