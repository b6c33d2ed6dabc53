package com.ralrara.sdk.utils;

/**
 * Escape/unescape in the style of the JavaScript functions of the same names:
 * letters and digits stay as they are, other characters below 0x100 become %hh,
 * the rest become %uhhhh.
 */
public class Fire_Javaescape {

    /**
     * Escapes a string: letters and digits are kept, other characters are
     * written as %hh or %uhhhh.
     * @param s originating string
     * @return the escaped string
     */
    public static String escape(String s) {
        StringBuffer sbuf = new StringBuffer();
        // Six characters per input character covers the longest form, %uhhhh.
        sbuf.ensureCapacity(s.length() * 6);
        int len = s.length();
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);
            // These checks accept Unicode letters and digits too, so those stay unescaped.
            if (Character.isUpperCase(ch)) { // upper case letter
                sbuf.append((char) ch);
            } else if (Character.isLowerCase(ch)) { // lower case letter
                sbuf.append((char) ch);
            } else if (Character.isDigit(ch)) { // digit
                sbuf.append((char) ch);
            } else if (ch < 0x100) { // < 0x100
                sbuf.append("%");
                // Hex is lower case and padded to two digits: a space gives "%20", char 0x0a gives
                // "%0a".
                if (ch < 0x10) // 0<n<0x10
                    sbuf.append("0");
                sbuf.append(Integer.toString(ch, 16));
            } else { // >= 0x100
                // For example, char 0x100 gives "%u0100".
                sbuf.append("%u");
                String hex = Integer.toString(ch, 16);
                // always four hex digits, as unescape expects
                for (int pad = hex.length(); pad < 4; pad++)
                    sbuf.append("0");
                sbuf.append(hex);
            }
        }
        return sbuf.toString();
    } 

    /**
     * Decodes a string encoded with escape().
     * 
     * @param str the text to unescape
     * @return the unescaped string
     */
    public static String unescape(String str) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.ensureCapacity(str.length());
        int i = 0;
        int len = str.length();
        while (i < len) {
            int pos = str.indexOf("%", i);
            if (pos == i) {
                // After '%', a 'u' means four hex digits follow, otherwise two; a '%' without
                // enough characters after it throws.
                if (str.charAt(pos + 1) == 'u') {
                    sbuf.append((char) Integer.parseInt(
                        str.substring(pos + 2, pos + 6), 16));
                    i = pos + 6;
                } else {
                    sbuf.append((char) Integer.parseInt(
                        str.substring(pos + 1, pos + 3), 16));
                    i = pos + 3;
                }
            } else if (pos == -1) {
                sbuf.append(str.substring(i));
                i = len;
            } else {
                // Copies plain text up to the next '%' and continues from there.
                sbuf.append(str.substring(i, pos));
                i = pos;
            }
        }

        return sbuf.toString();
    }

	
}
