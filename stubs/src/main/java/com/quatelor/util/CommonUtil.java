// Stand-in for the Sunrise runtime: small string helpers.
package com.quatelor.util;

import java.util.List;

public final class CommonUtil {
    private CommonUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static String stringJoin(List<String> parts, String separator) {
        return String.join(separator, parts);
    }
}
