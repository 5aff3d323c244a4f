package org.ralneria.code.dao;

/**
 * PostgreSQL 代码生成的数据库访问
 */
public interface CyPostgreSQLGenRepository extends CyGeneratorRepository {
}
