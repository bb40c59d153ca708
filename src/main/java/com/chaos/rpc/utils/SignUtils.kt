/*
 * Turns a parameter map into one canonical key-sorted string and signs it, either as a lowercase
 * MD5 hex digest or by RSA-encrypting it with a Base64 X.509 public key. sortMapByKey, traverseMap
 * and traversList call one another so that nested objects and arrays inside values are parsed back
 * from JSON and flattened with every level sorted the same way. The object also offers AES/CBC
 * encrypt and decrypt with a fixed IV and a key taken from a string's raw UTF-8 bytes, plus a
 * two-round salted MD5 for passwords. Its own Base64 encoder and decoder depend on lookup tables
 * that the init block fills when the object is first initialized.
 */
package com.chaos.rpc.utils

import android.util.Log
import com.chaos.rpc.constant.SignType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.spec.X509EncodedKeySpec
import java.util.Locale
import java.util.Random
import java.util.TreeMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONException

object SignUtils {
    /**
     * Its 16 UTF-8 bytes serve as the CBC initialization vector for every AES encrypt and decrypt
     * here, so both directions must use this same value or decryption fails.
     */
    const val IV_STRING = "A-16-Byte-String"
    const val KEY_ALGORITHM = "AES"

    /**
     * 默认的加密算法
     */
    const val DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding" //默认的加密算法


    /**
     * Encoding table: entry n holds the Base64 character for the 6-bit value n; filled by the init
     * block.
     */
    private val lookUpBase64Alphabet = CharArray(LOOKUPLENGTH)
    private const val LOOKUPLENGTH = 64

    /**
     * Decoding table indexed by character code below 128; holds each alphabet character's 6-bit
     * value and -1 for every other code, which isData uses to reject input.
     */
    val base64Alphabet = ByteArray(128)
    val FOURBYTE = 4
    /**
     * Top-bit mask; the encoder checks it to spot negative bytes, whose right shifts fill with
     * ones.
     */
    private const val SIGN: Byte = -128
    private const val PAD = '='
    val BASELENGTH = 128
    private const val EIGHTBIT = 8
    private const val TWENTYFOURBITGROUP = 24
    private const val SIXTEENBIT = 16
    /**
     * When true, getSignResult logs the canonical string before hashing or encrypting it.
     */
    var debug = false
    /**
     * Null params give an empty signature without hashing; an empty map still goes through, since
     * sortMapByKey turns it into null and traverseMap then yields an empty string. Example: {b=2,
     * a="x"} becomes "a=x&b=2" before signing.
     */
    fun getSignResult(signType: SignType, key: String, params: Map<String, Any?>?): String {
        if (null == params) {
            return ""
        }
        val traverseMapStr = traverseMap(false, sortMapByKey(params))
        if (debug) {
            Log.d("getSignResult", "traverseMapStr:$traverseMapStr")
        }

        return when (signType) {
            SignType.md5 -> encodeLowerCase(traverseMapStr)
            // RSA mode treats key as a Base64 X.509 public key and yields "" on any failure rather
            // than throwing.
            SignType.rsa -> encrypt("RSA", traverseMapStr, key)
        }
    }

    /**
     * 以小写的形式返回传入字符串的MD5的结果
     * @param value
     * @return
     */
     fun encodeLowerCase(value: String): String {
        // An MD5 digest is always 16 bytes, so bytesToHexString never returns null here and the
        // result has 32 hex characters; checked failures are rethrown unchecked.
        return try {
            val md5 = MessageDigest.getInstance("MD5")
            val bytes = md5.digest(value.toByteArray(Charset.forName("utf-8")))
            bytesToHexString(bytes)!!.lowercase(Locale.ROOT)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * Writes two lowercase hex digits per byte, masking with 0xFF so negative bytes print as
     * 80..ff, and prepending 0 to single digits: byte 10 becomes "0a". Null or empty input gives
     * null, not "".
     */
    private fun bytesToHexString(bytes: ByteArray?): String? {
        val sb = StringBuilder("")
        if (bytes == null || bytes.isEmpty()) {
            return null
        }
        for (aByte in bytes) {
            val v: Int = aByte.toInt() and 0xFF
            val hv: String = Integer.toHexString(v)
            if (hv.length < 2) {
                sb.append(0)
            }
            sb.append(hv)
        }
        return sb.toString()
    }


    /**
     * Copies into a TreeMap ordered by plain String comparison, so keys sort by UTF-16 code unit
     * and uppercase comes before lowercase ("B" before "a"). Null or empty input returns null,
     * which traverseMap treats as empty.
     */
    fun sortMapByKey(map: Map<String, Any?>?): Map<String, Any?>? {
        if (null == map || map.isEmpty()) {
            return null
        }
        val sortMap: MutableMap<String, Any?> = TreeMap(Comparator { p0, p1 -> p0.compareTo(p1) })

        sortMap.putAll(map)

        return sortMap
    }


    /**
     * Joins entries as key=value separated by &, in the map's own iteration order, so callers pass
     * a sorted map. String values go in verbatim; other values are rendered with Gson, and JSON
     * objects or arrays are parsed again and flattened recursively inside braces or brackets.
     * withAnd adds a leading &.
     */
    fun traverseMap(withAnd: Boolean, map: Map<String, Any?>?): String {

        return if (null == map || map.isEmpty()) {
            ""
        } else {
            var traverseMapStr = ""
            val mGson = Gson()

            for ((key, value1) in map) {
                // 字符串值直接拼接，不再解析
                if (value1 is String) {
                    traverseMapStr += "$key=$value1&"
                    continue
                }
                val value = if (value1 is String) {
                    value1
                } else {
                    // Gson writes null as the text null and a number as its literal, so {n=5}
                    // gives "n=5" and {n=null} gives "n=null".
                    mGson.toJson(value1)
                }

                traverseMapStr += when {
                    value.startsWith("{") -> {
                        // Gson reads nested numbers back as Double, so an inner 1 appears as 1.0;
                        // nested keys are re-sorted before recursing, giving e.g. key={a=1.0&b=x}.
                        val maps: Map<String, Any?> = mGson.fromJson<Map<String, Any?>>(
                            value,
                            object : TypeToken<Map<String?, Any?>?>() {}.type
                        )
                        val sortedMap = sortMapByKey(maps)
                        val traverseMapStr1 = traverseMap(false, sortedMap)
                        "$key={$traverseMapStr1}&"
                    }
                    value.startsWith("[") -> {
                        val traverseMapStr1 = traversList(value)
                        "$key=[$traverseMapStr1]&"
                    }
                    else -> {
                        "$key=$value&"
                    }
                }
            }

            // Drops the trailing & left by the last entry; the map is non-empty here, so at least
            // one & exists.
            traverseMapStr = traverseMapStr.substring(0, traverseMapStr.length - 1)
            if (withAnd) {
                "&$traverseMapStr"
            } else {
                traverseMapStr
            }
        }
    }

    /**
     * Flattens JSON array text into comma-separated elements, recursing into nested objects
     * (re-sorted by key) and arrays. Elements are read with org.json, so strings lose their
     * quotes: ["a",{"y":2,"x":1}] becomes a,{x=1.0&y=2.0}. Null or empty input returns "".
     */
    fun traversList(str: String?): String {
        var str = str
        if (str != null && str != "") {
            val mGson = Gson()
            var result = ""
            try {
                val list = JSONArray(str)
                for (i in 0 until list.length()) {
                    val value = list[i].toString()
                    result += if (value.startsWith("{")) {
                        val maps: Map<String, Any?> = mGson.fromJson<Map<String, Any?>>(
                            value,
                            object : TypeToken<Map<String?, Any?>?>() {}.type
                        )
                        val sortedMap = sortMapByKey(maps)
                        val traverseMapStr = traverseMap(false, sortedMap)
                        "{$traverseMapStr},"
                    } else if (value.startsWith("[")) {
                        val traverseMapStr = traversList(value)
                        "[$traverseMapStr],"
                    } else {
                        "$value,"
                    }
                }
            } catch (e: JSONException) {
                // On a parse failure the elements converted so far are kept and still returned.
                e.printStackTrace()
            }
            // Trims outer whitespace and removes the single trailing comma left after the last
            // element.
            str = result.trim { it <= ' ' }
            if (str.endsWith(",")) {
                return str.substring(0, str.length - 1)
            }
            return str
        }
        return ""
    }

    /**
     * 对密码加盐后取两次MD5，再用 transferKeys[1] 进行AES加密
     * @param transferKeys 密钥，使用其中的 transferKeys[1]
     * @param password 用户登陆时输入的密码
     * @return 返回已处理过的密码，加密失败时返回 null
     */
    fun getEncryptPassword(transferKeys: List<String>, password: String): String? {
        // 以(前缀+密码+后缀)的格式取MD5
        var result = encode("<salt-prefix>" + password + "<salt-suffix>")
        // 拼接混淆串后再次取MD5
        result = encode(result + "<salt-pepper>")

        // transferKeys needs at least two entries; a shorter list throws here, since only the AES
        // step catches failures. The key's UTF-8 bytes must be 16, 24 or 32 long for AES,
        // otherwise the result is null.
        return encrypt(result, transferKeys[1])
    }

    /**
     * 对传入的文本进行md5加密
     * @param value 明文
     * @return 加密并经大写后的md5字符串
     */
     fun encode(value: String): String {
        // Same MD5 hex as encodeLowerCase but uppercased; unlike the encode(ByteArray) overload,
        // this one hashes instead of Base64-encoding.
        try {
            val md5 = MessageDigest.getInstance("MD5")
            val bytes = md5.digest(value.toByteArray(Charset.forName("utf-8")))
            return bytesToHexString(bytes)!!.uppercase(Locale.ROOT)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

     /**
      * The raw UTF-8 bytes of password are the AES key, and the ciphertext is Base64-encoded by
      * this object's encoder. PKCS5 pads to the next multiple of 16 bytes: 5 bytes of content
      * become 16 bytes, 24 Base64 characters. Any failure, including a key length AES rejects,
      * returns null.
      */
     fun encrypt(content: String, password: String): String? {
        return try {
            val cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM)
            val byteContent = content.toByteArray(Charset.forName("utf-8"))

            val iv = IV_STRING.toByteArray(Charset.forName("UTF-8"))
            val ivSpec = IvParameterSpec(iv)
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(password), ivSpec)// 初始化

            val result = cipher.doFinal(byteContent)

            encode(result) // Base64 编码

        } catch (e: Exception) {
            null
        }
    }

    /**
     * Names starting with RSA take publicKey as Base64 of an X.509 key and use no IV; any other
     * mode uses getSecretKey with the fixed IV. Unlike the two-argument overload, failures print a
     * stack trace and return "" instead of null.
     */
    fun encrypt(encryptMode: String, content: String, publicKey: String): String {
        return try {
            val cipher = Cipher.getInstance(encryptMode)
            val byteContent = content.toByteArray(Charset.forName("utf-8"))

            val iv = IV_STRING.toByteArray(Charset.forName("UTF-8"))
            val ivSpec = IvParameterSpec(iv)

            if (encryptMode.startsWith("RSA")) {
                // decode returns null for malformed Base64, so the !! throws and the catch below
                // turns it into "".
                val rsaKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decode(publicKey)!!))
                cipher.init(Cipher.ENCRYPT_MODE, rsaKey)// 初始化
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(publicKey), ivSpec)// 初始化
            }

            val result = cipher.doFinal(byteContent)

            encode(result) // Base64 编码
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
    /**
     * 生成加密秘钥
     * @return
     */
    private fun getSecretKey(key: String): SecretKeySpec? {
        // SecretKeySpec rejects an empty byte array; null is then returned and the caller's
        // cipher.init fails inside its own catch.
        try {
            val rawKey = key.toByteArray(Charset.forName("UTF-8"))

            return SecretKeySpec(rawKey, KEY_ALGORITHM)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Base64 编码
     * @param binaryData
     * @return
     */
     fun encode(binaryData: ByteArray?): String {
        if (binaryData == null) {
            return ""
        }
        // Works on bit counts: lengthDataBits % 24 is 0, 8 or 16, telling whether zero, one or two
        // bytes trail the full 3-byte groups.
        val lengthDataBits = binaryData!!.size * EIGHTBIT
        if (lengthDataBits == 0) {
            return ""
        }

        val fewerThan24bits: Int = lengthDataBits % TWENTYFOURBITGROUP

        val numberTriplets = lengthDataBits / TWENTYFOURBITGROUP
        var codedDataLen = 0
        var encodedData: CharArray? = null


        // Each started 3-byte group yields four characters; + binds tighter than shl, so 5 bytes
        // give (1 + 1) shl 2 = 8 characters, ending in one =.
        codedDataLen = (if (fewerThan24bits != 0) 1 else 0) + numberTriplets shl 2

        encodedData = CharArray(codedDataLen)

        var k: Byte
        var l: Byte
        var b1: Byte
        var b2: Byte
        var b3: Byte

        var encodedIndex = 0
        var dataIndex = 0

        var val1: Int
        var val2: Int
        var val3: Int

        for (i in 0 until numberTriplets) {
            b1 = binaryData!!.get(dataIndex++)
            b2 = binaryData.get(dataIndex++)
            b3 = binaryData.get(dataIndex++)

            l = (b2.toInt() and 0x0f).toByte()
            k = (b1.toInt() and 0x03).toByte()

            // For a negative byte the arithmetic shift fills high bits with ones; the xor clears
            // those within the low byte and toByte drops the rest, so val1, val2 and val3 hold the
            // top 6, 4 and 2 bits as 0..63, 0..15 and 0..3. Byte 0xFF gives val1 = 63.
            val1 = (if ((b1.toInt() and SIGN.toInt()) == 0) b1.toInt() shr 2 else (b1.toInt() shr 2) xor 0xc0).toByte().toInt()
            val2 = (if ((b2.toInt() and SIGN.toInt()) == 0) b2.toInt() shr 4 else (b2.toInt() shr 4) xor 0xf0).toByte().toInt()
            val3 = (if ((b3.toInt() and SIGN.toInt()) == 0) b3.toInt() shr 6 else (b3.toInt() shr 6) xor 0xfc).toByte().toInt()

            encodedData[encodedIndex++] = lookUpBase64Alphabet[val1]

            // Joins b1's low 2 bits (k) with b2's top 4; the next character joins b2's low 4 bits
            // (l) with b3's top 2, and the last is b3's low 6 bits.
            encodedData[encodedIndex++] = lookUpBase64Alphabet[(val2 or (k.toInt() shl 4))]

            encodedData[encodedIndex++] = lookUpBase64Alphabet[(l.toInt() shl 2) or val3]

            encodedData[encodedIndex++] = lookUpBase64Alphabet[b3.toInt() and 0x3f]

        }

        // form integral number of 6-bit groups
        if (fewerThan24bits == EIGHTBIT) {
            // One leftover byte: its top 6 bits, then its low 2 bits shifted into a 6-bit value,
            // then two pads; byte 0xFF encodes as /w==.
            b1 = binaryData.get(dataIndex)
            k = (b1.toInt() and 0x03).toByte()

            val1 = (if ((b1.toInt() and SIGN.toInt()) == 0) b1.toInt() shr 2 else (b1.toInt() shr 2) xor 0xc0).toByte().toInt()

            encodedData[encodedIndex++] = lookUpBase64Alphabet[val1]

            encodedData[encodedIndex++] = lookUpBase64Alphabet[k.toInt() shl 4]

            encodedData[encodedIndex++] = PAD


            encodedData[encodedIndex++] = PAD

        } else if (fewerThan24bits == SIXTEENBIT) {

            // Two leftover bytes give three characters and one pad, the third holding b2's low 4
            // bits shifted left by 2.
            b1 = binaryData.get(dataIndex++)
            b2 = binaryData.get(dataIndex)

            l = (b2.toInt() and 0x0f).toByte()
            k = (b1.toInt() and 0x03).toByte()


            val1 = (if ((b1.toInt() and SIGN.toInt()) == 0) b1.toInt() shr 2 else (b1.toInt() shr 2) xor 0xc0).toByte().toInt()
            val2 = (if ((b2.toInt() and SIGN.toInt()) == 0) b2.toInt() shr 4 else (b2.toInt() shr 4) xor 0xf0).toByte().toInt()

            encodedData[encodedIndex++] = lookUpBase64Alphabet[val1]

            encodedData[encodedIndex++] = lookUpBase64Alphabet[val2 or (k.toInt() shl 4)]

            encodedData[encodedIndex++] = lookUpBase64Alphabet[l.toInt() shl 2]

            encodedData[encodedIndex] = PAD
        }

        return String(encodedData)
    }


    /**
     * Property initializers and init blocks run in textual order, so both arrays above are
     * allocated before these loops fill them. A-Z map to 0-25, a-z to 26-51, 0-9 to 52-61, + to 62
     * and / to 63; the forward table is the same mapping inverted.
     */
    init {

        for (i in 0 until BASELENGTH) {
            base64Alphabet[i] = (-1).toByte()
        }
        for (i in 'Z'.code downTo 'A'.code) {
            base64Alphabet[i] = (i - 'A'.code).toByte()
        }
        for (i in 'z'.code downTo 'a'.code) {
            base64Alphabet[i] = (i - 'a'.code + 26).toByte()
        }
        for (i in '9'.code downTo '0'.code) {
            base64Alphabet[i] = (i - '0'.code + 52).toByte()
        }

        base64Alphabet['+'.code] = 62
        base64Alphabet['/'.code] = 63

        for (i in 0..25) lookUpBase64Alphabet[i] = ('A'.code + i).toChar()

        for (i in 26..51) lookUpBase64Alphabet[i] = ('a'.code + i - 26).toChar()

        for (i in 52..61) lookUpBase64Alphabet[i] = ('0'.code + i - 52).toChar()

        lookUpBase64Alphabet[62] = '+'

        lookUpBase64Alphabet[63] = '/'
    }

    /**
     * 产生随机数字
     * @param bit 数据位数
     * @return
     */
    fun genRandomNum(bit: Int): String {
        // 0 -9 字符
        val str = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
        // Draws values 0..35 and keeps only those below 10, so each digit is equally likely and
        // the loop stops once bit digits are collected; bit of 0 or less returns "" at once.
        val sb = StringBuffer("")
        val rd = Random()
        while (sb.length < bit) {
            val num = abs(rd.nextInt(36)).toInt()
            if (num >= 0 && num < 10) {
                sb.append(str[num])
            }
        }
        return sb.toString()
    }

    /**
     * 生成客户端签名
     * @param transferKey 请求签名时传递的密钥
     * @return 返回处理后的客户端签名（Base64 编码后补足或截取为16位），失败时返回 null
     */
    fun getRealKey(transferKey: String): String? {
        // Base64-encodes the UTF-8 bytes, right-pads with 0 to at least 16 characters and keeps
        // the first 16, giving 16 ASCII bytes that getSecretKey accepts as an AES-128 key.
        // Example: abc encodes to YWJj and becomes YWJj000000000000.
        return try {
            var Key = encode(transferKey.toByteArray(Charset.forName("UTF-8")))
            while (Key!!.length < 16) {
                Key += "0"
            }
            Key.substring(0, 16)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Inverse of the two-argument encrypt: Base64-decodes, decrypts with the same IV and password
     * key, and reads UTF-8. Malformed Base64 makes the !! throw; that, a wrong key or bad padding
     * all end in null.
     */
    fun decrypt(content: String, password: String): String? {

        return try {
            val cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM)// 创建密码器

            val iv = IV_STRING.toByteArray(Charset.forName("UTF-8"))
            val ivSpec = IvParameterSpec(iv)

            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(password), ivSpec)// 初始化

            val result = cipher.doFinal(decode(content)!!)


            String(result, Charset.forName("utf-8")) // 解密结果转为字符串

        } catch (e: Exception) {
            null
        }
    }

    /**
     * Strips whitespace in place, then requires a multiple of four characters, returning null
     * otherwise and an empty array for none. Every quadruple but the last must be four alphabet
     * characters, so = there is rejected; the last may end in one or two =.
     */
    fun decode(encodedString: String?): ByteArray? {

        if (encodedString == null) {
            return null
        }

        val base64Data = encodedString.toCharArray()
        // remove white spaces
        val len = removeWhiteSpace(base64Data)

        if (len % FOURBYTE != 0) {
            return null//should be divisible by four
        }

        val numberQuadruple = len / FOURBYTE

        if (numberQuadruple == 0) {
            return ByteArray(0)
        }

        var decodedData: ByteArray? = null
        var b1: Byte
        var b2: Byte
        var b3: Byte
        var b4: Byte
        var d1: Char
        var d2: Char = ' '
        var d3: Char = ' '
        var d4: Char = ' '

        var i = 0
        var encodedIndex = 0
        var dataIndex = 0
        decodedData = ByteArray(numberQuadruple * 3)

        // Each 4 characters give 3 bytes: b1 with b2's top 2 bits, b2's low 4 with b3's top 4,
        // b3's low 2 with b4.
        while (i < numberQuadruple - 1) {

            if (!isData((base64Data[dataIndex++].also { d1 = it })) || !isData((base64Data[dataIndex++].also { d2 = it })) || !isData((base64Data[dataIndex++].also { d3 = it })) || !isData(
                    (base64Data[dataIndex++].also { d4 = it })
                )
            ) {
                return null
            }//if found "no data" just return null

            b1 = base64Alphabet[d1.code]
            b2 = base64Alphabet[d2.code]
            b3 = base64Alphabet[d3.code]
            b4 = base64Alphabet[d4.code]

            decodedData!![encodedIndex++] = (b1.toInt() shl 2 or (b2.toInt() shr 4)).toByte()

            decodedData[encodedIndex++] = ((b2.toInt() and 0xf shl 4) or ((b3.toInt() shr 2) and 0xf)).toByte()

            decodedData[encodedIndex++] = (b3.toInt() shl 6 or b4.toInt()).toByte()

            i++
        }

        // form integral number of 6-bit groups
        d1 = base64Data[dataIndex++]
        d2 = base64Data[dataIndex++]

        if (isData(d1) && isData(d2)) {
            b1 = base64Alphabet[d1.code]
            b2 = base64Alphabet[d2.code]

            d3 = base64Data[dataIndex++]
            d4 = base64Data[dataIndex++]


            if (!isData(d3) || !isData(d4)) {//Check if they are PAD characters
                if (isPad(d3) && isPad(d4)) {               //Two PAD e.g. 3c[Pad][Pad]
                    // With two pads, b2's low 4 bits carry no data and must be zero; the result
                    // holds i*3 full bytes plus one. /w== gives b1 = 63, b2 = 48 and byte 63 shl 2
                    // or 3 = 0xFF.
                    if (b2.toInt() and 0xf != 0)//last 4 bits should be zero
                    {
                        return null
                    }
                    val tmp = ByteArray(i * 3 + 1)
                    System.arraycopy(decodedData, 0, tmp, 0, i * 3)
                    tmp[encodedIndex] = (b1.toInt() shl 2 or (b2.toInt() shr 4)).toByte()
                    return tmp
                } else if (!isPad(d3) && isPad(d4)) {               //One PAD e.g. 3cQ[Pad]
                    b3 = base64Alphabet[d3.code]
                    // With one pad, b3's low 2 bits must be zero, and two bytes follow the full
                    // groups.
                    if (b3.toInt() and 0x3 != 0)//last 2 bits should be zero
                    {
                        return null
                    }
                    val tmp = ByteArray(i * 3 + 2)
                    System.arraycopy(decodedData, 0, tmp, 0, i * 3)
                    tmp[encodedIndex++] = (b1.toInt() shl 2 or (b2.toInt() shr 4)).toByte()
                    tmp[encodedIndex] = ((b2.toInt() and 0xf shl 4) or ((b3.toInt() shr 2) and 0xf)).toByte()
                    return tmp
                } else {
                    return null
                }//an error like "3c[Pad]r", "3cdX", "3cXd", "3cXX" where X is non data
            } else {                       //No PAD e.g 3cQl
                b3 = base64Alphabet[d3.code]
                b4 = base64Alphabet[d4.code]
                decodedData!![encodedIndex++] = (b1.toInt() shl 2 or (b2.toInt() shr 4)).toByte()
                decodedData[encodedIndex++] = ((b2.toInt() and 0xf shl 4) or ((b3.toInt() shr 2) and 0xf)).toByte()
                decodedData[encodedIndex++] = (b3.toInt() shl 6 or b4.toInt()).toByte()
                return decodedData
            }

        }

        // Reached when either of the last quadruple's first two characters is not alphabet data,
        // such as a pad.
        return null
    }

    /**
     * Moves non-whitespace characters to the front; characters past the returned length are
     * leftovers that decode never reads.
     */
    private fun removeWhiteSpace(data: CharArray?): Int {
        if (data == null) {
            return 0
        }

        // count characters that's not whitespace
        var newSize = 0
        val len = data!!.size
        for (i in 0 until len) {
            if (!isWhiteSpace(data!!.get(i))) {
                data!![newSize++] = data!!.get(i)
            }
        }
        return newSize
    }

    private fun isPad(octect: Char): Boolean {
        return octect == PAD
    }

    private fun isData(octect: Char): Boolean {
        // The code check keeps non-ASCII characters from indexing past the 128-entry table; = maps
        // to -1 and so counts as non-data.
        return octect.code < BASELENGTH && base64Alphabet.get(octect.code) != (-1).toByte()
    }


    private fun isWhiteSpace(octect: Char): Boolean {
        // Only space, CR, LF and tab count as whitespace.
        return (octect == 0x20.toChar() || octect == 0xd.toChar() || octect == 0xa.toChar() || octect == 0x9.toChar())
    }


}
