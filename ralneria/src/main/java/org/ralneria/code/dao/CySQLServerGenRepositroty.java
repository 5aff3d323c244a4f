package org.ralneria.code.dao;

/**
 * SQL Server 代码生成的数据库访问
 */
public interface CySQLServerGenRepositroty extends CyGeneratorRepository {
}
