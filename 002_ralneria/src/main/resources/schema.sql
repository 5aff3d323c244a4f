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
