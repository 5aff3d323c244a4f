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
