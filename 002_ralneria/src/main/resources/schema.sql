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
