/*
 * Static helpers for encrypted edition content: deriving PDF passwords and AES key bytes from
 * GUID-style strings, building image request URLs, converting between hex text and bytes, reading
 * files, decrypting with AES and checking image headers. isValidImage can check whether a byte
 * buffer, such as decrypted output, starts like a PNG or JPEG. Most methods catch their own
 * exceptions, print the stack trace and fall back to null, false or the unchanged input, so
 * callers learn of a failure only through the return value.
 */
package com.sollario.utilities;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pdftron.pdf.PDFDoc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtils {

    public static final String IV_KEY = "00000000000000000000000000000000";

    /**
     * Upper-case digits indexed by nibble value 0 to 15, so byteArrayToHexString always produces
     * upper-case hex.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * getImageURL uses this base when isLocalImageDecrypter is false and the encrypted base on the
     * next line when it is true.
     */
    public static final String GET_IMAGE_BASE_URL = "https://edition.reader-images.example/get_image.aspx?";
    public static final String GET_ENCRYPTED_IMAGE_BASE_URL = "https://encrypted.reader-images.example/get_image.aspx?";

    /**
     * The PNG and JPEG leading bytes are stored as ints because InputStream.read returns each byte
     * as 0 to 255. A signed byte value would never equal 137 or 0xFF.
     */
    private static final int[] MAGIC_PNG = {
            137, 80, 78, 71, 13, 10, 26, 10
    };

    private static final int[] MAGIC_JPEG = {
            0xFF, 0xD8, 0xFF
    };

    /**
     * Query parameter names that getImageURL looks up in its data map and writes into the URL
     * under the same name.
     */
    public class ImageURL{

        public static final String IMAGE_URL_EID = "eid";
        public static final String IMAGE_URL_PBID = "pbid";
        public static final String IMAGE_URL_WIDTH = "w";
        public static final String IMAGE_URL_HEIGHT = "h";
        public static final String IMAGE_URL_TODAY = "today";
        public static final String IMAGE_URL_PNUM = "pnum";
        public static final String IMAGE_URL_DECRYPTION_KEY = "decryptionKey";
    }

    /**
     * For a URI without an http prefix, returns the 36 characters just before the last slash. For
     * "x/<36-char GUID>/page.pdf", start points at the slash before page.pdf and start-36 at the
     * first GUID character. If fewer than 36 characters precede that slash, or the input is null,
     * the exception is caught and null is returned.
     */
    public static String getPageGuidFromUri(String pageUri)
    {
        String pageKey = null;

        try
        {
            int start = pageUri.lastIndexOf("/");
            int length = 0;
            if(pageUri.startsWith("http")) {
                length = pageUri.length();
            } else {
                length = start-36;
            }

            int end = start;

            pageKey = pageUri.substring(length, end);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageKey;
    }

    /**
     * Uses the GUID taken from the URI as the document password. A null GUID is skipped inside
     * setPdfPassword because TextUtils.isEmpty treats null as empty.
     */
    public static void setPdfPasswordFromUri(PDFDoc pdfDoc, String pdfUri) {
        try {
            setPdfPassword(pdfDoc, getPageGuidFromUri(pdfUri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an encrypted document with a non-empty password gets the standard security handler.
     * Unencrypted documents and empty passwords are left alone, and any exception from the
     * document is printed rather than thrown.
     */
    public static void setPdfPassword(PDFDoc pdfDoc, String pdfPassword) {
        try {
            if (pdfDoc.isEncrypted()) {
                if (!TextUtils.isEmpty(pdfPassword)) {
                    pdfDoc.initStdSecurityHandler(pdfPassword);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the plain base URL with no query parameters, because no data map is passed.
     */
    public static String getImageURL() {
        return getImageURL(false);
    }

    public static String getImageURL(boolean isLocalImageDecrypter) {
        return getImageURL(isLocalImageDecrypter, null);
    }

    /**
     * Picks the base URL, then appends only the six known keys whose values are non-empty, always
     * in the order eid, pbid, w, h, today, pnum. Other map entries are ignored, and the parameter
     * order does not depend on the map. With data {pnum=2, w=300, x=1}, only w and then pnum are
     * added.
     */
    public static String getImageURL(boolean isLocalImageDecrypter, Map<String, String> data) {
        String imageURL = null;

        try {
            Uri.Builder uri;
            if(!isLocalImageDecrypter) {
                uri = Uri.parse(GET_IMAGE_BASE_URL).buildUpon();
            } else {
                uri = Uri.parse(GET_ENCRYPTED_IMAGE_BASE_URL).buildUpon();
            }

            if(data != null) {
                String imageEid = data.get(ImageURL.IMAGE_URL_EID);
                if (!TextUtils.isEmpty(imageEid)) {
                    uri.appendQueryParameter(ImageURL.IMAGE_URL_EID, imageEid);
                }

                String imagePbid = data.get(ImageURL.IMAGE_URL_PBID);
                if (!TextUtils.isEmpty(imagePbid)) {
                    uri.appendQueryParameter(ImageURL.IMAGE_URL_PBID, imagePbid);
                }

                String imageWidth = data.get(ImageURL.IMAGE_URL_WIDTH);
                if (!TextUtils.isEmpty(imageWidth)) {
                    uri.appendQueryParameter(ImageURL.IMAGE_URL_WIDTH, imageWidth);
                }

                String imageHeight = data.get(ImageURL.IMAGE_URL_HEIGHT);
                if (!TextUtils.isEmpty(imageHeight)) {
                    uri.appendQueryParameter(ImageURL.IMAGE_URL_HEIGHT, imageHeight);
                }

                String imageToday = data.get(ImageURL.IMAGE_URL_TODAY);
                if (!TextUtils.isEmpty(imageToday)) {
                    uri.appendQueryParameter(ImageURL.IMAGE_URL_TODAY, imageToday);
                }

                String imagePnum = data.get(ImageURL.IMAGE_URL_PNUM);
                if (!TextUtils.isEmpty(imagePnum)) {
                    uri.appendQueryParameter(ImageURL.IMAGE_URL_PNUM, imagePnum);
                }
            }

            imageURL = uri.build().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageURL;
    }

    /**
     * Single-key form: the hex-decoded key is returned without any XOR.
     */
    public static byte[] getDecryptionKey(String key1) {
        return getDecryptionKey(key1, null);
    }

    /**
     * Removes the dashes from each template and hex-decodes it, then, if a second key is given,
     * XORs the two byte by byte over the first key's length. For example, "0F-F0" gives {0x0F,
     * 0xF0}, "FF00" gives {0xFF, 0x00}, and the XOR is {0xF0, 0xF0}. Debug logging shows only
     * lengths, never key bytes. A null first key, or a second key shorter than the first, throws
     * inside the try and returns null.
     */
    public static byte[] getDecryptionKey(String key1Template, String key2Template) {
        byte[] decryptionKey = null;

        try {
            String key1 = key1Template.replace("-", "");
            byte[] key1Hex = hexStringToByteArray(key1);

            if (Consts.isDebug) {
                Log.d("devKey1", "length: " + key1Hex.length);
            }

            byte[] key2Hex = null;

            if (!TextUtils.isEmpty(key2Template)) {
                String key2 = key2Template.replace("-", "");
                key2Hex = hexStringToByteArray(key2);

                if (Consts.isDebug) {
                    Log.d("devKey2", "length: " + key2Hex.length);
                }
            }

            byte[] targetArray = new byte[key1Hex.length];

            if (key2Hex != null) {
                for (int i = 0; i < targetArray.length; i++) {
                    targetArray[i] = (byte) (key1Hex[i] ^ key2Hex[i]);
                }

                decryptionKey = targetArray;
            } else {
                decryptionKey = key1Hex;
            }

            if (Consts.isDebug) {
                Log.d("devDecryptionKey", "length: " + decryptionKey.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptionKey;
    }

    /**
     * Lowercases the page GUID, strips its dashes and rearranges digit ranges. For example,
     * 00112233-4455-6677-8899-aabbccddeeff becomes 00112233445566778899aabbccddeeff and then
     * 5566aabb-0044-33ff-1122-778899ccddee. If the input has fewer than 32 code points, an offset
     * call throws and the input is returned unchanged. A null input returns null.
     */
    public static String generateKey(String pageKey)
    {
        String key = pageKey;
        try
        {
            String guid = pageKey.toLowerCase();
            guid = guid.replace("-", "");

            // Reorders the 32 hex digits into an 8-4-4-4-12 layout
            String result = "";
            result = result + guid.substring(guid.offsetByCodePoints(0, 10), guid.offsetByCodePoints(0, 14));
            result = result + guid.substring(guid.offsetByCodePoints(0, 20), guid.offsetByCodePoints(0, 24));
            result = result + "-";
            result = result + guid.substring(guid.offsetByCodePoints(0, 0), guid.offsetByCodePoints(0, 2));
            result = result + guid.substring(guid.offsetByCodePoints(0, 8), guid.offsetByCodePoints(0, 10));
            result = result + "-";
            result = result + guid.substring(guid.offsetByCodePoints(0, 6), guid.offsetByCodePoints(0, 8));
            result = result + guid.substring(guid.offsetByCodePoints(0, 30), guid.offsetByCodePoints(0, 32));
            result = result + "-";
            result = result + guid.substring(guid.offsetByCodePoints(0, 2), guid.offsetByCodePoints(0, 6));
            result = result + "-";
            result = result + guid.substring(guid.offsetByCodePoints(0, 14), guid.offsetByCodePoints(0, 20));
            result = result + guid.substring(guid.offsetByCodePoints(0, 24), guid.offsetByCodePoints(0, 30));

            key = result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Reads two characters per byte, high nibble first, and accepts either case, so "0aFF" gives
     * {0x0A, (byte) 0xFF}. The input must have even length, or the last charAt(i+1) throws, and
     * any dashes must already be removed.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Masks each byte to 0 to 255 before splitting it into nibbles, so negative bytes still index
     * the table correctly. For example, (byte) -1 becomes 255 and prints as "FF".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Sizes the buffer from the file length and fills it with a single read call. A null file
     * returns null, and any I/O error also returns null instead of a partly filled buffer.
     */
    public static byte[] fileToByteArray(File file) {
        byte[] buffer = null;
        try {
            if(file != null) {
                buffer = new byte[(int) file.length()];

                try (FileInputStream inputStream = new FileInputStream(file)) {
                    inputStream.read(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            buffer = null;
        }
        return buffer;
    }

    /**
     * Rewraps the key's encoded bytes as an AES key and decrypts in CBC mode with the given IV. An
     * installed provider has to offer the ZeroBytePadding transformation. Any failure, including a
     * wrong key length, returns null.
     */
    public static byte[] decryptAES(SecretKey secretKey, IvParameterSpec iv, byte[] encrypted) {
        byte[] decrypted = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getEncoded(), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
            decrypted = cipher.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decrypted;
    }

    /**
     * Accepts a buffer whose first bytes match the PNG signature or, if not, the JPEG start bytes.
     * A null buffer throws when the stream is built and is reported as false.
     */
    public static boolean isValidImage(byte[] buffer) {
        boolean isValidImage = false;

        try {
            isValidImage = isValidImageFormat(buffer, MAGIC_PNG) || isValidImageFormat(buffer, MAGIC_JPEG);
        } catch (Exception e) {
            e.printStackTrace();
            isValidImage = false;
        }

        return isValidImage;
    }

    /**
     * Compares the stream's leading bytes one at a time and stops at the first mismatch. A buffer
     * shorter than the magic value fails, because read returns -1 at the end and -1 matches no
     * magic byte.
     */
    private static boolean isValidImageFormat(byte[] buffer, int[] magicValue) throws IOException{
        boolean isValidImageFormat = true;

        InputStream inputStream = new ByteArrayInputStream(buffer);

        try {
            for (int magicByte : magicValue) {
                if (inputStream.read() != magicByte) {
                    isValidImageFormat = false;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isValidImageFormat = true;
        } finally {
            inputStream.close();
        }

        return isValidImageFormat;
    }

}
