package com.zenbevio.udp.sdk;

/**
 * Integer result codes: success is 0 under four aliases, and failures are negative, grouped by
 * hundreds. As boxed Integer constants they should be compared with equals rather than ==.
 */
public class ErrorCode {
	public static final Integer SUCCESS = 0;
	public static final Integer ERROR_UNKNOWN = -100;
	public static final Integer ERROR_CANCELLED = -101;
	public static final Integer ERROR_NONE = SUCCESS;
	public static final Integer ERROR_PURCHASE_FAILED = -300;
	public static final Integer ERROR_CONSUME_FAILED = -301;
	public static final Integer ERROR_ALREADY_OWNED = -302;
	public static final Integer RESULT_OK = ERROR_NONE;
	public static final Integer ERROR_INVALID_ARGUMENT = -600;
	public static final Integer RESULT_SUCCESS = RESULT_OK;
	public static final Integer ERROR_NETWORK = -700;
	public static final Integer ERROR_INTERNAL = -999;
}
