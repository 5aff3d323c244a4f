/*
 * Holds the single string code "0" that CyDataEntity.setStart writes into the enable flag.
 */
package org.ralneria.core.constant;

/**
 * 启用状态
 */
public enum CyFlagStatus {

    NORMAL("0");

    private final String status;

    CyFlagStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
