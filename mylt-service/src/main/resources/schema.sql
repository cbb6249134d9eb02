-- 名医绿通 mylt 的表，服务启动时执行（已存在的表不动）

CREATE TABLE IF NOT EXISTS mylt_order (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id VARCHAR(64) NOT NULL COMMENT '订单编号',
    type INT COMMENT '服务类型 10 预约挂号，20 快速面诊，30 预约手术，40 住院服务，50 电话咨询',
    status INT COMMENT '订单状态 -1 无效，10 待付款，20 待服务，30 服务中，40 已完成，50 退款中，60 已退款，70 已取消',
    service_progress INT COMMENT '服务进度',
    price DECIMAL(12, 2),
    patient_name VARCHAR(64),
    patient_phone VARCHAR(32),
    patient_card VARCHAR(32),
    card_url VARCHAR(512),
    disease_describe VARCHAR(2000),
    disease_data_url VARCHAR(2000),
    hospitalization_url VARCHAR(512),
    hospital_id BIGINT,
    hospital_name VARCHAR(128),
    expert_first_dep_id BIGINT,
    expert_first_dep_name VARCHAR(64),
    expert_second_dep_id BIGINT,
    expert_second_dep_name VARCHAR(64),
    intention_time DATETIME COMMENT '意向时间',
    reser_time VARCHAR(32) COMMENT '预约时间',
    finish_time DATETIME,
    payment_time DATETIME,
    deal_trade_no VARCHAR(64) COMMENT '平台交易码',
    patient_refund_reasion VARCHAR(512),
    user_refund_reasion VARCHAR(512),
    open_id VARCHAR(64),
    app_code VARCHAR(64),
    organ_id VARCHAR(64),
    current_user_id BIGINT COMMENT '下单用户id',
    modified_by VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    UNIQUE KEY uk_mylt_order_view_id (view_id)
) DEFAULT CHARSET = utf8mb4 COMMENT '名医绿通订单';

CREATE TABLE IF NOT EXISTS expert_visit_order (
    id BIGINT NOT NULL PRIMARY KEY,
    view_id VARCHAR(64) NOT NULL COMMENT '订单编号',
    status INT COMMENT '订单状态 -1 无效，9 待确认，10 待付款，30 服务中，40 已完成，50 退款中，60 已退款，70 已取消',
    service_progress INT COMMENT '服务进度',
    price DECIMAL(12, 2),
    apply_hospital_id BIGINT,
    apply_hospital_name VARCHAR(128),
    apply_first_dep_id BIGINT,
    apply_first_dep_name VARCHAR(64),
    apply_second_dep_id BIGINT,
    apply_second_dep_name VARCHAR(64),
    intention_time DATETIME COMMENT '意向时间',
    visit_time DATETIME COMMENT '出诊时间',
    visit_hospital_name VARCHAR(128),
    hospital_contact VARCHAR(64),
    contact_phone VARCHAR(32),
    area VARCHAR(128),
    address VARCHAR(256),
    current_user_id BIGINT,
    open_id VARCHAR(64),
    organ_code VARCHAR(64),
    app_code VARCHAR(64),
    organ_id VARCHAR(64),
    payment_time DATETIME,
    deal_trade_no VARCHAR(64),
    patient_refund_reason VARCHAR(512),
    refund_refuse_reason VARCHAR(512),
    modified_by VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    UNIQUE KEY uk_expert_visit_order_view_id (view_id)
) DEFAULT CHARSET = utf8mb4 COMMENT '专家出诊订单';

CREATE TABLE IF NOT EXISTS mylt_service_progress (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    order_id BIGINT,
    type INT COMMENT '服务类型',
    status INT COMMENT '1 有效，-1 已删除',
    service_progress INT,
    hospital_id BIGINT,
    hospital_name VARCHAR(128),
    expert_first_dep_id BIGINT,
    expert_first_dep_name VARCHAR(64),
    expert_second_dep_id BIGINT,
    expert_second_dep_name VARCHAR(64),
    doctor_id BIGINT,
    doctor_name VARCHAR(64),
    intention_time DATETIME,
    remark_content VARCHAR(1000),
    operator_id INT,
    operator_name VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    KEY idx_mylt_service_progress_order (order_id)
) DEFAULT CHARSET = utf8mb4 COMMENT '订单服务进度';

CREATE TABLE IF NOT EXISTS order_account_rule (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    order_id BIGINT NOT NULL,
    view_id VARCHAR(64),
    business_code INT,
    business_name VARCHAR(64),
    name VARCHAR(64),
    amount_method_code INT COMMENT '分账方式 1 固定金额，2 百分比',
    amount_method_name VARCHAR(64),
    amount_standard DECIMAL(12, 2),
    min_amount DECIMAL(12, 2),
    max_amount DECIMAL(12, 2),
    status INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    UNIQUE KEY uk_order_account_rule_order (order_id)
) DEFAULT CHARSET = utf8mb4 COMMENT '订单分账规则';

CREATE TABLE IF NOT EXISTS business_account_rule (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id VARCHAR(64),
    business_code INT,
    business_name VARCHAR(64),
    name VARCHAR(64),
    amount_method_code INT COMMENT '分账方式 1 固定金额，2 百分比',
    amount_method_name VARCHAR(64),
    amount_standard DECIMAL(12, 2),
    min_amount DECIMAL(12, 2),
    max_amount DECIMAL(12, 2),
    whether_enable INT COMMENT '是否启用 1 启用，0 停用',
    status INT COMMENT '1 有效，0 已删除',
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4 COMMENT '业务分账规则';

CREATE TABLE IF NOT EXISTS settle_result (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    order_id BIGINT NOT NULL,
    view_id VARCHAR(64),
    status INT,
    platform_income DECIMAL(12, 3),
    doctor_income DECIMAL(12, 3),
    operator_id BIGINT,
    operator_name VARCHAR(64),
    account_rule_code INT,
    account_rule_name VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    UNIQUE KEY uk_settle_result_order (order_id)
) DEFAULT CHARSET = utf8mb4 COMMENT '订单结算结果';

CREATE TABLE IF NOT EXISTS service_pay_bill (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    bill_type INT COMMENT '1支付账单 2退款账单',
    status INT COMMENT '0未知 1待支付 2支付中 3已支付 4支付失败 5退款中 6已退款 7退款失败',
    app_code VARCHAR(64),
    organ_id VARCHAR(64),
    work_service_code VARCHAR(64),
    apply_code VARCHAR(64),
    pay_channel VARCHAR(32),
    trade_no VARCHAR(64),
    out_trade_no VARCHAR(64),
    trade_status VARCHAR(64),
    service_code VARCHAR(256),
    deal_trade_no VARCHAR(64),
    refund_no VARCHAR(64),
    out_refund_no VARCHAR(64),
    order_amount DOUBLE,
    deal_amount DOUBLE,
    refund_amount DOUBLE,
    trade_time DATETIME,
    refund_time DATETIME,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4 COMMENT '业务账单';

CREATE TABLE IF NOT EXISTS mylt_merchant_config (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    app_code VARCHAR(64),
    organ_code VARCHAR(64),
    merchant_seq VARCHAR(64) COMMENT '支付商户号',
    biz_sys_seq VARCHAR(64) COMMENT '业务系统号',
    status INT
) DEFAULT CHARSET = utf8mb4 COMMENT '名医绿通微信支付商户配置';

CREATE TABLE IF NOT EXISTS service_merchant_config (
    x_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    x_create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    x_update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    x_remark VARCHAR(256),
    status INT,
    merchant_seq VARCHAR(64),
    app_code VARCHAR(64),
    organ_name VARCHAR(128),
    biz_sys_seq VARCHAR(64),
    apply_id VARCHAR(64),
    apply_key VARCHAR(128) COMMENT '签名密钥',
    apply_name VARCHAR(128)
) DEFAULT CHARSET = utf8mb4 COMMENT '业务系统在支付中心的配置';

CREATE TABLE IF NOT EXISTS mylt_hospital (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    status INT,
    view_id VARCHAR(64),
    hospital_id BIGINT,
    hospital_name VARCHAR(128),
    city_code INT,
    city_name VARCHAR(64),
    city_information VARCHAR(256)
) DEFAULT CHARSET = utf8mb4 COMMENT '具有名医绿通服务的医院';

CREATE TABLE IF NOT EXISTS mylt_service_price (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    type INT COMMENT '服务类型 10 预约挂号',
    price DECIMAL(12, 2),
    status INT
) DEFAULT CHARSET = utf8mb4 COMMENT '名医绿通服务价格';
