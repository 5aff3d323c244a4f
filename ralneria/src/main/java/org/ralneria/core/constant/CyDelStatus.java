/*
 * Maps the deletion flag that CyDataEntity stores to its string codes, "0" and "1".
 */
package org.ralneria.core.constant;

/**
 * 删除状态
 */
public enum CyDelStatus {

    NORMAL("0"),
    DELETED("1");

    private final String status;

    CyDelStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
