/*
 * Reversibly turns a string into hex text. The text is wrapped in a fixed header and footer, "@"
 * marks are inserted at positions given by the digits of KEY, and the platform-default bytes are
 * read as a BigInteger and XORed with a fixed seed. decrypt undoes the XOR, drops the marks and
 * strips the header and footer. Null or empty input gives "" in both directions.
 */
package tw.renteria.login.core.utils;

import java.math.BigInteger;

public class CryptUtils {

    private static final String HEADER = "!zenbevo2834";
    private static final String FOOTER = "319699bank!";
    private static final String SEED_VALUE = "1556489751322141654894132";
    private static final String KEY = "123456789";
    private static final int RADIX = 16;


    public static final String encrypt(String content) {

        if (content == null)
            return "";

        if (content.length() == 0)
            return "";

        String completeString = HEADER + content + FOOTER;

        char[] zeroKey = KEY.toCharArray();
        char[] zeroArray = completeString.toCharArray();

        // 第一次加密, 在補了兩段字串的混和字串, 每隔幾碼加一個 "@"
        StringBuilder zenbeVoOne = new StringBuilder();
        int keyIndex = 0;
        int wordCount = 0;
        // wordCount counts only original characters, so a mark goes in front of the character
        // whose index, as text, equals the current key digit; keyIndex then moves on to the next
        // digit. No more marks are added once every digit has been used.
        for (char charWord : zeroArray)
        {
            if (keyIndex < zeroKey.length)
            {
                if ((wordCount + "").equals(zeroKey[keyIndex] + ""))
                {
                    zenbeVoOne.append("@"); // 勾根碼 @ 串
                    keyIndex++;
                }
            }

            wordCount++;
            zenbeVoOne.append(charWord); // 文字串
        }

        // 第一次 bigInteger
        BigInteger bigInt = new BigInteger(zenbeVoOne.toString().getBytes());

        // 第二次大整數化
        BigInteger seedInt = new BigInteger(SEED_VALUE);

        // 第三次加密做伏流
        BigInteger xorInt = seedInt.xor(bigInt);


        // Base-16 text of the XOR result; decrypt parses it back with the same radix.
        return xorInt.toString(RADIX);
    }

    public static final String decrypt(String xorString) {

        if (xorString == null)
            return "";

        if (xorString.length() == 0)
            return "";

        BigInteger seedInt = new BigInteger(SEED_VALUE);
        String decodeString = "";

        // Any parse failure, such as non-hex input, leaves decodeString empty, so decrypt returns
        // "".
        try {
            // 第一次 解 Xor
            BigInteger xorInt = new BigInteger(xorString, RADIX).xor(seedInt);

            // 解完轉字串
            decodeString = new String(xorInt.toByteArray());
        } catch (Exception e)
        {
        }

        // 第二次 去勾根碼
        char[] zeroKey = KEY.toCharArray();
        char[] messedArray = decodeString.toCharArray();

        StringBuilder moAn = new StringBuilder();
        int keyIndex = 0;
        int wordCount = 0;
        for (char charWord : messedArray)
        {
            if (keyIndex < zeroKey.length)
            {
                // Here wordCount also counts marks already passed, so each mark sits keyIndex
                // places later than its digit; adding keyIndex compensates, and the character
                // found there is dropped as a mark.
                if (wordCount == keyIndex + Character.getNumericValue(zeroKey[keyIndex]))
                {
                    keyIndex += 1;
                    wordCount += 1;
                    continue;
                }
            }

            wordCount += 1;
            moAn.append(charWord);
        }

        // 第三次 去掉 HEADER 和 FOOTER
        return moAn.toString().replace(HEADER, "").replace(FOOTER, "");
    }

}
