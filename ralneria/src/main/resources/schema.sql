CREATE TABLE IF NOT EXISTS s_course (
    business_id INT AUTO_INCREMENT PRIMARY KEY,
    course_name VARCHAR(100),
    course_type VARCHAR(20),
    create_by VARCHAR(64),
    create_date DATETIME,
    update_by VARCHAR(64),
    update_date DATETIME,
    del_flag CHAR(1) DEFAULT '0',
    flag CHAR(1) DEFAULT '0'
);

-- rbac: users, roles, menus, departments and their links
CREATE TABLE IF NOT EXISTS sys_user_rbac (
    business_id INT AUTO_INCREMENT PRIMARY KEY,
    username VARCHAR(64) NOT NULL,
    password VARCHAR(100),
    dept_id INT,
    phone VARCHAR(20),
    email VARCHAR(100),
    id_number VARCHAR(32),
    user_type CHAR(1),
    avatar VARCHAR(255),
    avatar_url VARCHAR(255),
    wx_nick_name VARCHAR(64),
    openid VARCHAR(64),
    create_by VARCHAR(64),
    create_date DATETIME,
    update_by VARCHAR(64),
    update_date DATETIME,
    del_flag CHAR(1) DEFAULT '0',
    flag CHAR(1) DEFAULT '0'
);
CREATE TABLE IF NOT EXISTS sys_role_rbac (
    business_id INT AUTO_INCREMENT PRIMARY KEY,
    role_name VARCHAR(64) NOT NULL,
    create_by VARCHAR(64),
    create_date DATETIME,
    update_by VARCHAR(64),
    update_date DATETIME,
    del_flag CHAR(1) DEFAULT '0',
    flag CHAR(1) DEFAULT '0'
);
CREATE TABLE IF NOT EXISTS sys_user_role_rbac (
    user_id INT NOT NULL,
    role_id INT NOT NULL,
    PRIMARY KEY (user_id, role_id)
);
CREATE TABLE IF NOT EXISTS sys_menu_rbac (
    business_id INT AUTO_INCREMENT PRIMARY KEY,
    menu_name VARCHAR(64) NOT NULL,
    parent_id INT DEFAULT 0,
    order_num INT DEFAULT 0,
    path VARCHAR(200),
    component VARCHAR(255),
    menu_type CHAR(1),
    visible CHAR(1) DEFAULT '0',
    perms VARCHAR(100),
    icon VARCHAR(100),
    create_by VARCHAR(64),
    create_date DATETIME,
    update_by VARCHAR(64),
    update_date DATETIME,
    del_flag CHAR(1) DEFAULT '0',
    flag CHAR(1) DEFAULT '0'
);
CREATE TABLE IF NOT EXISTS sys_role_menu_rbac (
    business_id INT AUTO_INCREMENT PRIMARY KEY,
    role_id INT NOT NULL,
    menu_id INT NOT NULL,
    data_scope CHAR(1) DEFAULT '1',
    dept_check_strictly TINYINT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS sys_role_menu_dept_rbac (
    business_id INT AUTO_INCREMENT PRIMARY KEY,
    role_menu_id INT NOT NULL,
    dept_id INT NOT NULL
);
CREATE TABLE IF NOT EXISTS sys_dept_rbac (
    business_id INT AUTO_INCREMENT PRIMARY KEY,
    parent_id INT DEFAULT 0,
    dept_name VARCHAR(64),
    create_by VARCHAR(64),
    create_date DATETIME,
    update_by VARCHAR(64),
    update_date DATETIME,
    del_flag CHAR(1) DEFAULT '0',
    flag CHAR(1) DEFAULT '0'
);
-- admin / 123456 (cy.init.password, BCrypt)
INSERT IGNORE INTO sys_user_rbac (business_id, username, password, dept_id, user_type, create_date)
VALUES (1, 'admin', '$2a$10$Hn1qn0iDm77pgiFGAPIdx.a9k/LZGDLanKMo0.UXHahy7HqGplVKq', 1, '0', NOW());
INSERT IGNORE INTO sys_role_rbac (business_id, role_name, create_date) VALUES (1, '超级管理员', NOW());
INSERT IGNORE INTO sys_user_role_rbac (user_id, role_id) VALUES (1, 1);
INSERT IGNORE INTO sys_dept_rbac (business_id, parent_id, dept_name, create_date) VALUES (1, 0, '总部', NOW());
INSERT IGNORE INTO sys_menu_rbac (business_id, menu_name, parent_id, order_num, path, component, menu_type, perms, icon, create_date)
VALUES (1, '系统管理', 0, 1, 'system', NULL, 'M', NULL, 'system', NOW()),
       (2, '用户管理', 1, 1, 'user', 'system/user/index', 'C', 'system:user:list', 'user', NOW()),
       (3, '角色管理', 1, 2, 'role', 'system/role/index', 'C', 'system:role:list', 'peoples', NOW());
INSERT IGNORE INTO sys_role_menu_rbac (business_id, role_id, menu_id) VALUES (1, 1, 1), (2, 1, 2), (3, 1, 3);

-- hostlist: 访问来源黑白名单（type 0 白名单，1 黑名单）
CREATE TABLE IF NOT EXISTS sys_host_list (
    business_id VARCHAR(32) PRIMARY KEY,
    host VARCHAR(255),
    type CHAR(1),
    create_by VARCHAR(64),
    create_date DATETIME,
    update_by VARCHAR(64),
    update_date DATETIME,
    del_flag CHAR(1) DEFAULT '0',
    flag CHAR(1) DEFAULT '0'
);

-- 日志监控（操作日志、异常日志、访问记录）：基表，月表 <基表>_yyyyMM 按需 CREATE TABLE ... LIKE 基表
CREATE TABLE IF NOT EXISTS sys_oper_log (
    oper_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    title VARCHAR(100),
    business_type INT,
    method VARCHAR(200),
    request_method VARCHAR(10),
    oper_url VARCHAR(255),
    oper_ip VARCHAR(128),
    oper_location VARCHAR(255),
    oper_param VARCHAR(2000),
    json_result VARCHAR(2000),
    oper_time DATETIME
);
CREATE TABLE IF NOT EXISTS sys_error_log (
    oper_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    title VARCHAR(100),
    business_type INT,
    method VARCHAR(200),
    request_method VARCHAR(10),
    oper_url VARCHAR(255),
    oper_ip VARCHAR(128),
    oper_location VARCHAR(255),
    oper_param VARCHAR(2000),
    error_msg VARCHAR(2000),
    oper_time DATETIME
);
CREATE TABLE IF NOT EXISTS sys_login_info (
    info_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_name VARCHAR(50),
    ipaddr VARCHAR(128),
    login_location VARCHAR(255),
    msg VARCHAR(255),
    login_time DATETIME
);
