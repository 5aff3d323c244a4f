package org.ralneria.code.dao;

/**
 * 代码生成的数据库访问接口，按 cy.model.code.database 选用其实现
 */
public interface CyGeneratorRepository {
}
