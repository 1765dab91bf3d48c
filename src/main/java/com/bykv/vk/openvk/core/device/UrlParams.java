/*
 * Builds query strings from a parameter map and parses them back into an ordered map. Only two
 * specific parameter names are URL-encoded when building and URL-decoded when parsing; every other
 * key and value passes through as raw text. parseQueryParams first rebuilds the input through
 * parseUrl, which keeps the part from a fixed substring onward behind a fixed prefix. It then
 * treats everything after a four-character marker as a single decoded value.
 */
package com.bykv.vk.openvk.core.device;

import android.text.TextUtils;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL 查询参数拼接与解析工具。
 */
public class UrlParams {
	private static short[] encodedStrings = {8203, 2312, 2325, 2329, 2335, 2316, 2354, 2333, 2316, 2307, 2314, 2305, 2312, 2354,
			2334, 2318, 2309, 2312, 2304, 2312, 2354, 2333, 2316, 2335, 2316, 2304, 2334, 433, 436, 427, 440, 386, 430,
			437, 434, 431, 425, 386, 425, 434, 424, 446, 437, 386, 429, 444, 431, 444, 432, 430, 5194, 1962, 1963, 1977,
			2002, 1991, 153, 6846, 6841, 6823, 6902, 217, 216, 202, 161, 180, 9720, 9727, 9697, 735, 9277, 5529, 5532,
			5507, 5520, 5546, 5510, 5533, 5530, 5511, 5505, 5546, 5505, 5530, 5504, 5526, 5533, 5546, 5509, 5524, 5511,
			5524, 5528, 5510, 4678, 4699, 4695, 4689, 4674, 4732, 4691, 4674, 4685, 4676, 4687, 4678, 4732, 4688, 4672,
			4683, 4678, 4686, 4678, 4732, 4691, 4674, 4689, 4674, 4686, 4688, 1741, 9945, 9932, 9932, 4766, 4738, 4738,
			4742};

	/**
	 * Each output character is the array element XOR-ed with xorKey, so the result has toIndex -
	 * fromIndex characters.
	 */
	private static String decodeString(int fromIndex, int toIndex, int xorKey) {
		char[] chars = new char[toIndex - fromIndex];
		for (int i = 0; i < toIndex - fromIndex; ++i) {
			chars[i] = (char) (encodedStrings[fromIndex + i] ^ xorKey);
		}
		return new String(chars);
	}

	public static String buildQueryString(String url, Map<String, String> params) {
		// An empty url, or a null or empty map, yields "" rather than the url.
		if (!TextUtils.isEmpty(url) && params != null && params.size() > 0) {
			String baseUrl = stripFragment(url);
			StringBuilder sb = new StringBuilder(baseUrl);
			String param = decodeString(0, 1, 8244);
			sb.append(param);

			try {
				for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
					Map.Entry<String, String> entry = iterator.next();
					String key = entry.getKey();
					String value = entry.getValue();
					// The joiner is added after every entry except the last. For example, two
					// entries give base, separator, k1, equal, v1, joiner, k2, equal, v2, with no
					// trailing joiner.
					boolean hasNext = iterator.hasNext();
					// 只有这两个参数名的键值会被 URL 编码
					String firstEncodedKey = decodeString(1, 27, 2413);
					String secondEncodedKey = decodeString(27, 50, 477);
					String equal = decodeString(50, 51, 5239);
					String encoding = decodeString(51, 56, 2047);
					String paramStr;
					if (!hasNext) {
						if (secondEncodedKey.equals(key) || firstEncodedKey.equals(key)) {
							// URLEncoder.encode throws NullPointerException on a null value; the
							// outer catch then stops the loop and the pairs built so far are
							// returned.
							paramStr = URLEncoder.encode(entry.getKey(), encoding) + equal + URLEncoder.encode(entry.getValue(), encoding);
						} else {
							// Keys and values that are not one of the two special names are
							// appended verbatim, so any reserved characters inside them reach the
							// URL unchanged.
							paramStr = key + equal + value;
						}
					} else {
						String and = decodeString(56, 57, 191);
						if (secondEncodedKey.equals(key) || firstEncodedKey.equals(key)) {
							paramStr = URLEncoder.encode(entry.getKey(), encoding) + equal + URLEncoder.encode(entry.getValue(), encoding) + and;
						} else {
							paramStr = key + equal + value + and;
						}
					}
					sb.append(paramStr);
				}
			} catch (Exception e) {
			}

			return sb.toString();
		} else {
			return "";
		}
	}

	public static Map<String, String> parseQueryParams(String url) {
		String marker = decodeString(57, 61, 6859);
		Map<String, String> result = new LinkedHashMap<>();
		URL parsedUrl = parseUrl(url);
		// parseUrl returns null for empty input, for input without its required substring, and for
		// input that is not a valid URL; all three give an empty map.
		if(parsedUrl == null) {
			return result;
		} else {
			try {
				String query = parsedUrl.getQuery();
				if(query == null) {
					return result;
				}

				String target = decodeString(61, 66, 140);
				// 标记之后的全部内容作为一个整体解码
				if(query.contains(marker)) {
					int markerIndex = query.indexOf(marker);
					// The offset 4 matches the marker's length, so the tail starts right after the
					// marker and is decoded as one value, even if it contains further pair
					// separators.
					String tail = query.substring(markerIndex + 4);
					result.put(decodeString(66, 69, 9613), URLDecoder.decode(tail, target));
					// The marker entry is inserted before any other pair, so it comes first in the
					// LinkedHashMap's iteration order.
					query = query.substring(0, markerIndex);
				}

				if(query.length() > 0) {
					String[] pairs;
					// String.split treats the decoded separator as a regular expression.
					int paramLength = (pairs = query.split(decodeString(69, 70, 761))).length;

					for(int i = 0; i < paramLength; ++i) {
						String pair = pairs[i];
						int param = pair.indexOf(decodeString(70, 71, 9216));
						// Only pairs with a non-empty key and a non-empty value are kept; pairs
						// with no key/value separator, or with nothing before or after it, are
						// dropped.
						if(param > 0 && param < pair.length() - 1) {
							String key = pair.substring(0, param);
							String value = pair.substring(param + 1);
							String firstDecodedKey = decodeString(71, 94, 5621);
							String secondDecodedKey = decodeString(94, 120, 4643);
							if(!firstDecodedKey.equals(key) && !secondDecodedKey.equals(key)) {
								// A repeated key overwrites the earlier value but keeps the
								// position where the key was first inserted.
								result.put(key, value);
							} else {
								result.put(URLDecoder.decode(pair.substring(0, param), target), URLDecoder.decode(pair.substring(param + 1), target));
							}
						}
					}
				}
			} catch (Exception e) {
				// A decoding failure stops the loop, and the entries added so far are still
				// returned.
				e.printStackTrace();
			}

			return result;
		}
	}

	public static String stripFragment(String url) {
		String fragment = decodeString(120, 121, 1778);
		// Cuts at the first occurrence of the separator; a null url throws NullPointerException.
		return url.contains(fragment) ? url.substring(0, url.indexOf(fragment)) : url;
	}

	private static URL parseUrl(String url) {
		if (url != null && url.length() != 0) {
			String sub = decodeString(121, 124, 9955);
			if (url.contains(sub)) {
				try {
					StringBuilder builder = new StringBuilder(decodeString(124, 128, 4854));
					// Everything before the first occurrence of sub is dropped and replaced by the
					// fixed prefix before java.net.URL parses the result.
					builder.append(url.substring(url.indexOf(sub)));
					return new URL(builder.toString());
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
}
