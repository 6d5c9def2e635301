package cn.org.bjca.client.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the names of the parameters that are null or empty. Each check returns this, so
 * checks chain: makeParamValidator().checkBytesNotNull("a", a).checkStringNotNull("b", b).
 */
public class ParamValidator {

	private final List<String> invalid = new ArrayList<String>();

	public ParamValidator checkBytesNotNull(String name, byte[] value) {
		if (value == null || value.length == 0) {
			invalid.add(name);
		}
		return this;
	}

	public ParamValidator checkStringNotNull(String name, String value) {
		if (value == null || value.length() == 0) {
			invalid.add(name);
		}
		return this;
	}

	/** True when some checked parameter is null or empty. */
	public boolean notValid() {
		return !invalid.isEmpty();
	}

	/** The names of the null or empty parameters, as one line. */
	public String getValidRes() {
		return "null or empty parameter(s): " + invalid;
	}
}
