/*
 * Bundles an untyped payload with three free-form strings for type, status and message. The
 * constructor stores all four as given, with no checks, and every field can be replaced afterwards
 * through its setter.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKDataTransfer {

    /**
     * Declared as Object, so a reader must cast it before using it as any specific type.
     */
    private Object data;
    private String type;
    private String status;
    private String message;
    public ROKDataTransfer(Object data, String type, String status, String message)
    {
        this.data = data;
        this.type = type;
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
