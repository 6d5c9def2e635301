package cn.org.bjca.client.constants;

/**
 * Status codes returned by the server and the SDF and SOF layers. Several names share a value (0,
 * 10002, 10010, 10020, 10030), so a switch that lists both names of a pair will not compile
 * because of a duplicate case label. The static final ints are inlined into callers at compile
 * time, so changing one means recompiling those callers.
 */
public class StateConstant {

	/**
	 * 正常情况
	 */
	public static final int normal_return_success = 0;// SDF方法调用成功
	/**
	 * This value lies outside the 10000 range used by the other codes in this group.
	 */
	public static final int normal_unkown_error = 1;
	public static final int normal_return_false = 10001;//SDF method exec failed
	public static final int parameter_not_enough = 10002;// SDF parameter amount is not enough
	public static final int normal_return_null = 10003;//SDF return value is null

	/**
	 * 参数过长 错误节点
	 */
	public static final int errorcode_node_1 = 10010;// 节点
	/**
	 * Each per-parameter code is its group's node plus the parameter's position, 1 to 5. For
	 * example, a third parameter that is too long gives 10010 + 3 = 10013.
	 */
	public static final int parameter_first_toolong = 10011;// 交易请求中第一个参数过长
	public static final int parameter_second_toolong = 10012;// 交易请求中第二个参数过长
	public static final int parameter_third_toolong = 10013;// 交易请求中第三个参数过长
	public static final int parameter_fourth_toolong = 10014;// 交易请求中第四个参数过长
	public static final int parameter_fifth_toolong = 10015;// 交易请求中第五个参数过长

	/**
	 * 参数不在有效范围内 错误节点
	 */
	public static final int errorcode_node_2 = 10020;// 节点
	public static final int parameter_first_outrange = 10021;// 交易请求中第一个参数不在有效范围内
	public static final int parameter_second_outrange = 10022;// 交易请求中第二个参数不在有效范围内
	public static final int parameter_third_outrange = 10023;// 交易请求中第三个参数不在有效范围内
	public static final int parameter_fourth_outrange = 10024;// 交易请求中第四个参数不在有效范围内
	public static final int parameter_fifth_outrange = 10025;// 交易请求中第五个参数不在有效范围内
	
	/**
	 * 非法值 错误节点
	 */
	public static final int errorcode_node_3 = 10030;// 节点
	public static final int parameter_first_invalid = 10031;// 交易请求中第一个参数非法
	public static final int parameter_second_invalid = 10032;// 交易请求中第二个参数非法
	public static final int parameter_third_invalid = 10033;// 交易请求中第三个参数非法
	public static final int parameter_fourth_invalid = 10034;// 交易请求中第四个参数非法
	public static final int parameter_fifth_invalid = 10035;// 交易请求中第五个参数非法
	
	
	
	/**
	 * No per-parameter codes follow this node.
	 */
	public static final int errorcode_node_4 = 10040;// 节点
	
	public static final int SUCCESS_RESP = 0; // 成功响应, 请求处理成功或查询无错误

	// PARAM ERROR
	public static final int ERR_PARAM_NUM_NOT_ENOUGH = 10002; // 参数个数不足

	public static final int ERR_PARAM_TYPE_CONVERSION = 10004; // 参数类型转换错误，请于数据合法性

	/**
	 * This has the same value as errorcode_node_1. Likewise, 10020 and 10030 below equal
	 * errorcode_node_2 and errorcode_node_3.
	 */
	public static final int ERR_PARAM_LENGTH_OVER_LONG = 10010; // 参数超过最大正常长度，长度超过标准

	public static final int ERR_PARAM_VAL_OUT_OF_RANGE = 10020; // 参数值超过最大正常范围，值操作阀值

	public static final int ERR_PARAM_NOT_VALID = 10030; // 参数非法值，数据格式异常

	// SYSTEM ERROR
	public static final int ERR_SYSTEM_SERVICE_UNAVAILABLE = 20000; // 服务不可用

	public static final int ERR_SYSTEM_MSG_RECEIVE_UNCOMPLETED = 20001; // 接收服务器响应不完整

	public static final int ERR_SYSTEM_CODE_UNSUPPORTED = 20002; // 操作码不支持

	public static final int ERR_SYSTEM_BASE64 = 20003; // BASE64-ENCODE or DECODE ERROR

	// BIZ ERROR
	public static final int ERR_BIZ_DEAL_EXCEPTION = 30000; // 交易异常

	public static final int ERR_BIZ_DEAL_FAIL = 30001; // 交易失败

	public static final int ERR_BIZ_DEAL_TIMEOUT = 30002; // 交易超时

	public static final int ERR_BIZ_ID_UNSUPPORTED = 30003; // 业务码不支持

	// FILE ERROR
	public static final int ERR_FILE_NOT_FOUND = 40001; // 文件不存在

	public static final int ERR_FILE_CREATE_READ_STREAM = 40002; // 创建读文件读取流异常

	public static final int ERR_FILE_CLOSE_READ_STREAM = 40003; // 关闭文件读取异常

	public static final int ERR_FILE_CREATE_WRITE_STREAM = 40004; // 创建文件写出流异常

	public static final int ERR_FILE_CLOSE_WRITE_STREAM = 40005; // 关闭文件写出异常

	public static final int ERR_FILE_SAVE_FAIL = 40006; // 文件保存失败

	public static final int ERR_FILE_READ_FAIL = 40007; // 文件读取失败

	// DB ERROR
	public static final int ERR_DB_OPERATE_EXCEPTION = 50000; // 数据操作异常

	public static final int ERR_DB_SIGN_KEY_CERTS_NOT_EXIST = 50101; // 签名证书公钥不存在

	public static final int ERR_DB_SIGN_KEY_CERTS_EXIST = 50102; // 签名证书公钥存在

	public static final int ERR_DB_SIGN_KEY_CERTS_SAVE_FAIL = 50103; // 签名证书公钥保存失败

	public static final int ERR_DB_ENCRYPT_KEY_CERTS_NOT_EXIST = 50104; // 加密证书公钥不存在

	public static final int ERR_DB_ENCRYPT_KEY_CERTS_EXIST = 50105; // 加密证书公钥存在

	public static final int ERR_DB_ENCRYPT_KEY_CERTS_SAVE_FAIL = 50106; // 加密证书公钥保存失败

	public static final int ERR_DB_TS_KEY_CERTS_NOT_EXIST = 50201; // 时戳公钥密钥不存在

	public static final int ERR_DB_TS_KEY_CERTS_EXIST = 50202; // 时戳公钥密钥存在

	public static final int ERR_DB_TS_KEY_CERTS_SAVE_FAIL = 50203; // 时戳公钥密钥保存失败

	// TCP ERROR
	public static final int ERR_TCP_CONN_TIMEOUT = 60001; // 连接超时

	public static final int ERR_TCP_CONN_REFUSED = 60002; // 连接被拒绝

	public static final int ERR_TCP_CONN_INVALID = 60003; // 连接不可达

	// SDF DEFINED ERROR

	public static final int SDF_NO_PRIVATEKEY_ACCESS_RIGHT = 10060; // 不允许访问内部的ECC私钥

	// SOF DEFINED ERROR
	public static int NULL_POINT_ERROR_CODE = 301000301;// 空指针错误
	/**
	 * The SOF codes here and on the line above are not final. They can be reassigned at runtime
	 * and cannot be used as case labels.
	 */
	public static int INDEX_OUTOF_RANGE_ERROR_CODE = 301000302;// 越界错误
	public static int UNKNOWN_ERROR_CODE = 301000303; // 未定义的错误
	public static int PARAMETERS_IS_NULL_ERROR_CODE = 301000304;// 参数为空
	public static int PARAMETERS_FORMAT_ERROR_CODE = 301000305;// 输入格式错误
	public static int PARAMETERS_TOO_BIG_ERROR_CODE = 301000306;// 长度过长错误
	public static int CONNECT_SERVER_FAIL_ERROR_CODE = 301000307;// 连接服务器失败
}
