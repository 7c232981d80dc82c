/*
 * Builds http or https URLs, adding the scheme only when missing and joining query parameters with
 * the right separator.
 */
package app.util;

import org.apache.commons.lang3.StringUtils;

public final class UrlUtils {

	private static String schemeFor(boolean secure) {
		return secure ? "https://" : "http://";
	}

	public static String buildHttpUrl(String baseUrl, String queryParams) {
		return buildUrl(schemeFor(false), baseUrl, queryParams);
	}

	public static String buildHttpsUrl(String baseUrl, String queryParams) {
		return buildUrl(schemeFor(true), baseUrl, queryParams);
	}

	private static String buildUrl(String protocol, String baseUrl, String queryParams) {
		baseUrl = baseUrl.trim();
		queryParams = queryParams.trim();
		StringBuilder result = new StringBuilder();
		if (!TextUtils.startsWithIgnoreCase(baseUrl, protocol)) {
			result.append(protocol);
		}
		result.append(baseUrl);
		if (StringUtils.isEmpty(queryParams)) {
			return result.toString();
		}
		if (baseUrl.contains("?")) {
			if (!baseUrl.endsWith("?")) {
				result.append("&");
			}
		}
		else {
			result.append("?");
		}

		result.append(queryParams);

		return result.toString();
	}
}
