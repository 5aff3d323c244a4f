package org.ralneria.code.dao;

/**
 * Oracle 代码生成的数据库访问
 */
public interface CyOracleGenRepository extends CyGeneratorRepository {
}
