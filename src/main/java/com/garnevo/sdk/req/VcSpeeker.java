/*
 * Mutable speaker description for voice chat, holding id, name, type and role as plain getter and
 * setter pairs. Nothing is validated, so any field may be null.
 */
package com.garnevo.sdk.req;

/**
 * 语音对话发音人：id 为音色，role 为角色，type 为 clone 时是复刻的声音
 */
public class VcSpeeker {
    private String id;
    private String name;
    private String type;
    private String role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
