package com.renbera.helpers;

/**
 * A version as dotted text: "370703" reads "37.7.3" (two digits a part, from the right); text that
 * already holds dots is kept.
 */
public class DotVersion {
    private final String code;

    public DotVersion(String code) {
        this.code = code;
    }

    public String getVersion() {
        // Null, empty text, or text with any non-digit, dots included, comes back unchanged.
        if (code == null || !code.matches("\\d+")) {
            return code;
        }
        StringBuilder version = new StringBuilder();
        // An odd length leaves one leading digit as the first part, e.g. "10203" gives 1.2.3.
        for (int end = code.length(); end > 0; end -= 2) {
            // parseInt drops leading zeros, so a pair such as "03" becomes 3.
            int part = Integer.parseInt(code.substring(Math.max(0, end - 2), end));
            version.insert(0, version.length() == 0 ? String.valueOf(part) : part + ".");
        }
        return version.toString();
    }
}
