/*
 * Turns ints and longs into text of the form <value*240+4>ExA<odd-digit count> and back, and
 * hashes strings to hex MD5. Each decode splits on the separator, recounts odd digits in the first
 * part and returns -1 when the count differs from the second part. A value must be decoded at the
 * width it was encoded with, since the count and arithmetic run in that type.
 */
package app.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class ChecksumCodec {
  private final static String separator = "ExA";

  public static long decodeLong(String r_value)
  {
    String[] parts = r_value.split(separator);
    // A missing separator throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
    // NumberFormatException.
    long value1 = Long.parseLong(parts[0]);
    long value2 = value1;

    long checksum = 0;

    // checksum is the number of odd digits among the lowest eight decimal places
    for (int i = 0; i < 8; i++) {
      checksum += value1 % 2;
      value1 /= 10;
    }

    long expectedChecksum = Integer.parseInt(parts[1]);

    if (checksum != expectedChecksum) {
      return -1;
    }

    return (value2 - 4) / 240;
  }

  public static String encodeLong(long r_value) {
    long encoded = r_value * 240 + 4;
    String output = "" + encoded;

    long checksum = 0;

    for (long i = 0; i < 8; i++) {
      checksum += encoded % 2;
      encoded /= 10;
    }

    return output + separator + checksum;
  }

  public static int decodeInt(String r_value) {
    String[] parts = r_value.split(separator);
    int value1 = Integer.parseInt(parts[0]);
    int value2 = value1;

    int checksum = 0;

    for (int i = 0; i < 8; i++) {
      checksum += value1 % 2;
      value1 /= 10;
    }

    int expectedChecksum = Integer.parseInt(parts[1]);

    if (checksum != expectedChecksum) {
      return -1;
    }

    // Truncating division means "0ExA0", which passes the check, decodes to (0-4)/240 = 0.
    return (value2 - 4) / 240;
  }

  public static String encodeInt(int r_value) {
    // For 3: 3*240+4 = 724, whose digits 4, 2, 7 hold one odd digit, giving "724ExA1"; inputs
    // beyond about ±8.9 million wrap in int.
    int encoded = r_value * 240 + 4;
    String output = "" + encoded;

    int checksum = 0;

    for (int i = 0; i < 8; i++) {
      // For negative values % yields -1 per odd digit, so the count comes out negative.
      checksum += encoded % 2;
      encoded /= 10;
    }

    return output + separator + checksum;
  }

  public static String md5Hex(String message) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(message.getBytes());
      byte[] digest = md.digest();
      StringBuffer hex = new StringBuffer();

      for (int i = 0; i < digest.length; ++i) {
        // Bytes below 0x10 give one hex digit rather than two, so the result can be shorter than
        // 32 characters.
        hex.append(Integer.toHexString(0xFF & digest[i]));
      }

      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    return "";
  }
}
