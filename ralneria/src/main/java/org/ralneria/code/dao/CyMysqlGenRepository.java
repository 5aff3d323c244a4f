package org.ralneria.code.dao;

/**
 * MySQL 代码生成的数据库访问
 */
public interface CyMysqlGenRepository extends CyGeneratorRepository {
}
