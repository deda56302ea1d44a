/*
 * Mutable speaker entry with a getter and a setter for each of its four string fields. Nothing is
 * validated, so any field may be null.
 */
package com.pellanex.sdk.req;

/**
 * 语音会话发音人：id 为音色，role 为角色
 */
public class VcSpeaker {
    private String id;
    private String role;
    private String type;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
