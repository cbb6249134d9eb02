-- 收款所需的配置行，服务启动时在 schema.sql 之后执行（已有的行不动，可重复执行）
-- 应用 appCode BYH 的支付商户号 BYH、业务系统号 MYLT（= application.yml 的 remote.biz-sys-seq）
INSERT INTO mylt_merchant_config (app_code, merchant_seq, biz_sys_seq, status)
SELECT 'BYH', 'BYH', 'MYLT', 1 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM mylt_merchant_config WHERE app_code = 'BYH');

-- 商户 BYH 在业务系统 MYLT 的业务配置；apply_key 是与支付中心约定的签名密钥（上线时换成真实密钥）
INSERT INTO service_merchant_config (status, merchant_seq, app_code, organ_name, biz_sys_seq, apply_id, apply_key, apply_name)
SELECT 1, 'BYH', 'BYH', '名医绿通', 'MYLT', 'MYLT', 'mylt-local-apply-key', '名医绿通'
FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM service_merchant_config WHERE merchant_seq = 'BYH' AND biz_sys_seq = 'MYLT');
