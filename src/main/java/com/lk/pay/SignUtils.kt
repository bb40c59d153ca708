/*
 * Provides MD5 hex hashing, a hand-written Base64 codec, AES/CBC encryption and decryption,
 * derivation of 16-character keys, ascending key sorting of parameter maps and random digit
 * strings. The two Base64 tables are filled once in the object's init block, so they are ready
 * before any encode or decode call. Encryption turns text into UTF-8 bytes, runs AES with the IV
 * from IV_STRING and a key made from the raw UTF-8 bytes of a string, then Base64-encodes the
 * ciphertext. Decryption runs the same steps in reverse. getEncryptPassword chains two MD5 hashes
 * into that encryption.
 */
package com.lk.pay

import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Comparator
import java.util.Random
import java.util.TreeMap
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object SignUtils {

    /**
     * Bit and byte counts that the Base64 code reads as constants: a 24-bit group is three input
     * bytes, and the 8- or 16-bit leftovers are what the final partial group can hold.
     */
    private var TWENTYFOURBITGROUP: Int = 24
    private var EIGHTBIT: Int = 8
    private var SIXTEENBIT: Int = 16
    var FOURBYTE: Int = 4
        private set
    /**
     * -128 is 0x80, the sign bit of a byte, used to test whether a byte is negative before it is
     * shifted.
     */
    private var SIGN: Byte = -128

    private const val LOOKUPLENGTH: Int = 64
    /**
     * Maps each 6-bit value from 0 to 63 to its Base64 character; the encoder uses it.
     */
    private val lookUpBase64Alphabet: CharArray = CharArray(LOOKUPLENGTH)

    var BASELENGTH = 128
        private set
    private var PAD = '='
    /**
     * Reverse table indexed by ASCII code from 0 to 127: a 6-bit value for each Base64 character
     * and -1 for every other code. The decoder and isData read it.
     */
    val base64Alphabet: ByteArray = ByteArray(BASELENGTH)
    const val KEY_ALGORITHM = "AES"
    const val DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding"
    /**
     * Its UTF-8 bytes are 16 long, which matches the AES block size an IvParameterSpec for CBC
     * needs.
     */
    const val IV_STRING = "A-16-Byte-String"

    init {
        // Marks every code as invalid first, so only the letters, digits, '+' and '/' set below
        // count as data; '=' stays at -1.
        for (i in 0 until BASELENGTH) {
            //预置基础对象
            base64Alphabet[i] = (-1).toByte()
        }
        for (i in 'Z'.toInt() downTo 'A'.toInt()) {
            //循环赋值
            base64Alphabet[i] = (i - 'A'.toInt()).toByte()
        }
        for (i in 'z'.toInt() downTo 'a'.toInt()) {
            //循环赋值
            base64Alphabet[i] = (i - 'a'.toInt() + 26).toByte()
        }

        for (i in '9'.toInt() downTo '0'.toInt()) {
            //循环赋值
            base64Alphabet[i] = (i - '0'.toInt() + 52).toByte()
        }

        base64Alphabet['+'.toInt()] = 62
        base64Alphabet['/'.toInt()] = 63

        // Builds the forward table as the inverse of the one above: 'A' to 'Z' are 0 to 25, 'a' to
        // 'z' are 26 to 51, and '0' to '9' are 52 to 61.
        var i = 0
        while (i <= 25) {
            lookUpBase64Alphabet[i] = ('A' + i)
            i++
        }

        i = 26
        var j = 0
        while (i <= 51) {
            lookUpBase64Alphabet[i] = ('a' + j)
            i++
            j++
        }

        i = 52 // Numbers
        j = 0
        while (i <= 61) {
            lookUpBase64Alphabet[i] = ('0' + j)
            i++
            j++
        }

        lookUpBase64Alphabet[62] = '+'
        lookUpBase64Alphabet[63] = '/'
    }

    /**
     * 编码字符串
     */
    fun encodeLowerCase(str: String): String {
        // Works like encode(String) but returns 32 lowercase hex digits; any failure comes back
        // wrapped in a RuntimeException.
        try {
            val md5 = MessageDigest.getInstance("MD5")
            val bytes = md5.digest(str.toByteArray(charset("utf-8")))
            return bytesToHexString(bytes)!!.lowercase()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }

    /**
     * Writes each byte as two hex digits, masked to 0 to 255 so negative bytes do not sign-extend.
     * Byte 0x0A gives "a", which gets a leading '0' to become "0a". A null or empty array returns
     * null, so callers that use !! need a non-empty digest.
     */
    private fun bytesToHexString(src: ByteArray?): String? {
        val stringBuilder = StringBuilder("")
        if (src == null || src.size <= 0) {
            return null
        }
        for (aSrc in src) {
            val v = aSrc.toInt() and 0xFF
            val hv = Integer.toHexString(v)
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString()
    }

    /**
     * 对参数按照key ascii 小->大升序排序
     */
    fun sortMapByKey(map: Map<String, Any>?): Map<String, Any>? {
        // Null or empty input gives null, not an empty map.
        if (map == null || map.isEmpty()) {
            return null
        }

        // String.compareTo orders keys by UTF-16 code unit, which for ASCII keys is ascending
        // ASCII order. The entries are copied into a new TreeMap, so the caller's map is left
        // unchanged.
        val sortMap = TreeMap<String, Any>(Comparator<String> { o1, o2 -> o1.compareTo(o2) })

        sortMap.putAll(map)

        return sortMap
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Wraps the password in fixed prefix and suffix strings and takes the uppercase MD5 hex. It
     * appends a fixed salt, hashes again, and AES-encrypts that 32-character hex string.
     * transferKeys needs at least two entries, and the second is used as the key string.
     */
    fun getEncryptPassword(transferKeys: List<String>, password: String): String {
        // 获取登录密码加密盐
        val encryptPasswordSalt =
            SignUtils.encode("<PASSWORD_SALT_PREFIX>" + password + "<PASSWORD_SALT_SUFFIX>") + "<PASSWORD_SALT>"
        return SignUtils.encrypt(SignUtils.encode(encryptPasswordSalt), transferKeys[1])
    }


    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 uppercase hex digits. It differs from
     * encode(ByteArray), which does Base64, only in the argument type.
     */
    fun encode(str: String): String {
        try {
            val md5 = MessageDigest.getInstance("MD5")
            val bytes = md5.digest(str.toByteArray(charset("utf-8")))
            return bytesToHexString(bytes)!!.uppercase()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * The key bytes are the UTF-8 bytes of password as they are, so the password must encode to
     * 16, 24 or 32 bytes, or cipher.init throws InvalidKeyException. The result is the Base64 text
     * of the ciphertext.
     */
    fun encrypt(content: String, password: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val byteContent = content.toByteArray(charset("utf-8"))
        val iv = IvParameterSpec(IV_STRING.toByteArray(charset("UTF-8")))
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(password), iv)
        val result = cipher.doFinal(byteContent)
        return encode(result)
    }

    /**
     * The caller picks the transformation, but an IvParameterSpec is always passed, so it must be
     * a mode that accepts a 16-byte IV. Every exception is rethrown wrapped in a RuntimeException.
     */
    fun encrypt(encryptMode: String, content: String, publicKey: String): String {
        try {
            val cipher = Cipher.getInstance(encryptMode)
            val byteContent = content.toByteArray(charset("utf-8"))
            val iv = IvParameterSpec(IV_STRING.toByteArray(charset("UTF-8")))
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(publicKey), iv)
            val result = cipher.doFinal(byteContent)

            return encode(result)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

        return ""
    }


    /**
     * Only builds a SecretKeySpec from the UTF-8 bytes. The key length is not checked here and is
     * left to cipher.init. If construction fails, the result is null.
     */
    private fun getSecretKey(publicKey: String): SecretKeySpec? {
        // AES 加密
        try {
            val raw = publicKey.toByteArray(charset("UTF-8"))
            return SecretKeySpec(raw, KEY_ALGORITHM)
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * 将二进制数据进行 Base64 编码
     */
    fun encode(buf: ByteArray?): String {
        // Null or empty input gives an empty string.
        if (buf == null) {
            return ""
        }
        val totalBits = buf.size * EIGHTBIT

        if (totalBits == 0) {
            return ""
        }

        // remainingBits is 0, 8 or 16, because the input is a whole number of bytes. Each full
        // 3-byte group gives 4 characters, and any remainder adds one more padded group of 4. For
        // example, 5 bytes give 40 bits: one full group plus 16 bits left, so 8 characters ending
        // in one '='.
        val remainingBits = totalBits % TWENTYFOURBITGROUP

        val temp = totalBits / TWENTYFOURBITGROUP

        var characterCount = temp * 4

        if (remainingBits != 0) {
            characterCount += FOURBYTE
        }

        var encodedData = CharArray(characterCount)

        var byte1: Byte
        var byte2: Byte
        var byte3: Byte

        var encodedIndex = 0
        var dataIndex = 0

        for (i in 0 until temp) {

            byte1 = buf[dataIndex++]
            byte2 = buf[dataIndex++]
            byte3 = buf[dataIndex++]

            val l = (byte2.toInt() and 0x0f).toByte()

            val k = (byte1.toInt() and 0x03).toByte()

            // Kotlin's shr fills from the sign bit, so a negative byte such as 0xFF gives -1. The
            // xor clears the two extra high bits in the low byte, and toByte keeps 0x3F = 63,
            // which is the same as a logical shift. val2 and val3 use the same method with 0xf0
            // and 0xfc.
            var val1 = (if (byte1.toInt() and SIGN.toInt() == 0) byte1.toInt() shr 2 else byte1.toInt() shr 2 xor 0xc0)
                .toByte()

            var val2 = (if (byte2.toInt() and SIGN.toInt() == 0) byte2.toInt() shr 4 else byte2.toInt() shr 4 xor 0xf0)
                .toByte()

            var val3 = (if (byte3.toInt() and SIGN.toInt() == 0) byte3.toInt() shr 6 else byte3.toInt() shr 6 xor 0xfc)
                .toByte()

            // Example: "Man" (0x4D 0x61 0x6E) gives val1 = 19 'T', then 6|(1<<4) = 22 'W', then
            // (1<<2)|1 = 5 'F', and 0x6E&0x3F = 46 'u', so "TWFu".
            encodedData[encodedIndex++] = lookUpBase64Alphabet[val1.toInt()]

            val1 = (val2.toInt() or (k.toInt() shl 4)).toByte()

            encodedData[encodedIndex++] = lookUpBase64Alphabet[val1.toInt()]

            val1 = (l.toInt() shl 2 or val3.toInt()).toByte()

            encodedData[encodedIndex++] = lookUpBase64Alphabet[val1.toInt()]

            encodedData[encodedIndex++] = lookUpBase64Alphabet[(byte3.toInt() and 0x3f)]


        }

        when (remainingBits) {

            // One leftover byte gives two characters: its top 6 bits, then its low 2 bits shifted
            // up with zeros below. Two '=' signs follow.
            EIGHTBIT -> {

                byte1 = buf[dataIndex]

                val k = (byte1.toInt() and 0x03).toByte()

                val val1 = if (byte1.toInt() and SIGN.toInt() == 0)
                    byte1.toInt() shr 2
                else
                    byte1.toInt() shr 2 xor 0xc0

                byte1 = val1.toByte()

                encodedData[encodedIndex++] = lookUpBase64Alphabet[byte1.toInt()]

                encodedData[encodedIndex++] = lookUpBase64Alphabet[(k.toInt() shl 4)]

                encodedData[encodedIndex++] = PAD

                encodedData[encodedIndex] = PAD

            }

            // Two leftover bytes give three characters. The last one is the low 4 bits of byte2
            // shifted up by 2, and one '=' follows.
            SIXTEENBIT -> {

                byte1 = buf[dataIndex++]

                byte2 = buf[dataIndex]

                val l = (byte2.toInt() and 0x0f).toByte()

                val k = (byte1.toInt() and 0x03).toByte()

                val val1 = (if (byte1.toInt() and SIGN.toInt() == 0)
                    byte1.toInt() shr 2
                else
                    byte1.toInt() shr 2 xor 0xc0).toByte()

                val val2 = (if (byte2.toInt() and SIGN.toInt() == 0)
                    byte2.toInt() shr 4
                else
                    byte2.toInt() shr 4 xor 0xf0).toByte()


                encodedData[encodedIndex++] = lookUpBase64Alphabet[val1.toInt()]


                encodedData[encodedIndex++] = lookUpBase64Alphabet[val2.toInt() or (k.toInt() shl 4)]

                encodedData[encodedIndex++] = lookUpBase64Alphabet[l.toInt() shl 2]

                encodedData[encodedIndex] = PAD
            }
        }


        return String(encodedData)

    }

    /**
     * 生成指定长度的随机数
     *
     * @param len 随机数长度
     * @return 1234567890
     */
    fun genRandomNum(len: Int): String {
        val chars = charArrayOf('0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9')
        // Draws from 0 to 35 and keeps only draws from 0 to 9, so each kept digit is equally
        // likely. The loop runs until len digits are collected, and a len of zero or less gives an
        // empty string.
        val StrBuf = StringBuffer("")
        val rand = Random()
        var i = 0
        while (i < len) {
            val num = Math.abs(rand.nextInt(36))
            if (num in 0..9) {
                StrBuf.append(chars[num])
                i++
            }
        }

        return StrBuf.toString()
    }


    /**
     * Returns the Base64 text of the UTF-8 bytes, padded with '0' or cut to exactly 16 characters.
     * That gives the 16-byte key the AES methods need. For example, "abc" becomes
     * "YWJj000000000000". Any exception gives null.
     */
    fun getRealKey(transferKey: String): String? {
        try {
            var realKey: String
            realKey = encode(transferKey.toByteArray(charset("UTF-8"))) ?: return null
            while (realKey.length < 16) {
                realKey += "0"
            }
            realKey = realKey.substring(0, 16)
            return realKey
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * This is the reverse of encrypt(content, password): Base64-decode, then AES/CBC with the same
     * IV and key bytes. Invalid Base64 makes decode return null, and the !! then throws. That
     * exception, a bad key or bad padding all end as a null result.
     */
    fun decrypt(content: String, password: String): String? {
        try {
            val cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM)
            val iv = IvParameterSpec(IV_STRING.toByteArray(charset("UTF-8")))
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(password), iv)
            val byteContent = decode(content)
            val result = cipher.doFinal(byteContent!!)
            return String(result, charset("utf-8"))
        } catch (ex: Exception) {
            return null
        }

    }


    fun decode(data1: String?): ByteArray? {
        if (data1 == null) {
            return null
        }

        val data = data1.toCharArray()

        // Whitespace is squeezed out in place, and only the first len characters are read after
        // this. The rest of the array may still hold old characters.
        val len = removeWhiteSpace(data)

        if (len % FOURBYTE != 0) {
            return null//should be divisible by four
        }

        val dLen = len / FOURBYTE

        if (dLen == 0) {
            return ByteArray(0)
        }

        // Sized for full groups. It is returned as it is only when the last group has no padding.
        // Otherwise a shorter copy is made.
        val decodedData = ByteArray(dLen * 3)

        var dataIndex = 0

        var temp1: Char
        var d1: Byte
        var d2: Byte
        var temp2: Char
        var temp3: Char
        var d3: Byte
        var d4: Byte
        var temp4: Char
        var decodedIndex = 0

        // Every group except the last must be four data characters. A '=' here is not data, so
        // padding in the middle gives null.
        for (i in 0 until dLen - 1) {

            temp1 = data[dataIndex++]

            temp2 = data[dataIndex++]

            temp3 = data[dataIndex++]

            temp4 = data[dataIndex++]

            if (!isData(temp1) || !isData(temp2) || !isData(temp3) || !isData(
                    temp4)) {
                return null//if invalid data, bailout
            }

            d1 = base64Alphabet[temp1.toInt()]

            d2 = base64Alphabet[temp2.toInt()]

            d3 = base64Alphabet[temp3.toInt()]

            d4 = base64Alphabet[temp4.toInt()]

            // The four 6-bit values d1 to d4 are repacked into three bytes: 6+2, 4+4 and 2+6 bits.
            // toByte drops the bits that shift past 8.
            d1 = (d1.toInt() shl 2 or (d2.toInt() shr 4)).toByte()

            d2 = ((d2.toInt() and 0x0f) shl 4 or (d3.toInt() shr 2 and 0x0f)).toByte()

            d3 = (d3.toInt() shl 6 or d4.toInt()).toByte()

            decodedData[decodedIndex++] = d1

            decodedData[decodedIndex++] = d2

            decodedData[decodedIndex++] = d3

        }

        temp1 = data[dataIndex++]

        temp2 = data[dataIndex++]

        // The first two characters of the last group must be data. If either is not, execution
        // falls through to the final null.
        if (isData(temp1) && isData(temp2)) {

            d1 = base64Alphabet[temp1.toInt()]
            d2 = base64Alphabet[temp2.toInt()]

            temp3 = data[dataIndex++]
            temp4 = data[dataIndex++]

            if (!isData(temp3) || !isData(temp4)) {//last group has padding
                if (isPad(temp3) && isPad(temp4)) {     //== check if excessive or corrupted data
                    // With "==", the second character carries 4 unused bits that must be zero.
                    // Then one byte is produced, and the result length is (dLen-1)*3+1.
                    if (d2.toInt() and 0x0f != 0)//last 4 bits should be zero
                    {
                        return null
                    }

                    val tmp = ByteArray((dLen - 1) * 3 + 1)

                    System.arraycopy(decodedData, 0, tmp, 0, (dLen - 1) * 3)

                    tmp[decodedIndex] = (d1.toInt() shl 2 or (d2.toInt() shr 4)).toByte()

                    // change lengths
                    val ret = tmp//change the size
                    return ret//this is the decoded data
                } else if (!isPad(temp3) && isPad(temp4)) {     //=
                    d3 = base64Alphabet[temp3.toInt()]
                    // With a single '=', the third character's 2 unused bits must be zero. Then
                    // two bytes are produced.
                    if (d3.toInt() and 0x03 != 0) {//last 2 bits should be zero
                        return null
                    }

                    val tmp = ByteArray((dLen - 1) * 3 + 2)

                    System.arraycopy(decodedData, 0, tmp, 0, (dLen - 1) * 3)

                    tmp[decodedIndex++] = (d1.toInt() shl 2 or (d2.toInt() shr 4)).toByte()
                    tmp[decodedIndex] = ((d3.toInt() shr 2 and 0x0f) or (d2.toInt() and 0x0f shl 4)).toByte()

                    val ret = tmp//change the size
                    return ret//this is the decoded data
                } else {
                    return null//invalid trailing characters fall here
                }
            }

            // No PAD e.g 3cQl
            d3 = base64Alphabet[temp3.toInt()]
            d4 = base64Alphabet[temp4.toInt()]

            // The last group has no padding, so it decodes to three bytes like the loop, and the
            // full-size array is returned.
            decodedData[decodedIndex++] = (d1.toInt() shl 2 or (d2.toInt() shr 4)).toByte()
            decodedData[decodedIndex++] = ((d2.toInt() and 0xf shl 4) or (d3.toInt() shr 2 and 0xf)).toByte()
            decodedData[decodedIndex++] = (d3.toInt() shl 6 or d4.toInt()).toByte()

            return decodedData
        }

        return null
    }

    /**
     * Compacts the non-whitespace characters to the front of the same array and returns how many
     * there are. A null array counts as 0.
     */
    private fun removeWhiteSpace(data: CharArray?): Int {

        if (data == null) {
            return 0
        }

        // count characters that's not whitespace
        var newSize = 0
        val len = data.size
        for (i in 0 until len) {
            if (!isWhiteSpace(data[i])) {
                data[newSize++] = data[i]
            }
        }

        return newSize
    }


    private fun isPad(octect: Char): Boolean {
        return octect == PAD
    }

    private fun isData(octect1: Char): Boolean {
        val octect = octect1.toInt()
        // Codes of 128 and above are rejected before the table is read, so the index stays in
        // range.
        return octect < BASELENGTH && base64Alphabet[octect] != (-1).toByte()
    }

    private fun isWhiteSpace(octect: Char): Boolean {
        // Only space, carriage return, line feed and tab count as whitespace.
        return octect == 0x20.toChar() || octect == 0xd.toChar() || octect == 0xa.toChar() || octect == 0x9.toChar()
    }
}
