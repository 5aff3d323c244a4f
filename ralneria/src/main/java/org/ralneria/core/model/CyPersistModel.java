/*
 * Wraps the row count that one write reported.
 */
package org.ralneria.core.model;

import lombok.Data;

/**
 * 持久化结果
 */
@Data
public class CyPersistModel {

    /** 影响行数 */
    private int line;

    public CyPersistModel(int line) {
        this.line = line;
    }

    /**
     * Success means at least one row changed; 0 counts as failure.
     */
    public boolean isSuccessBySinglePersist() {
        return line > 0;
    }
}
