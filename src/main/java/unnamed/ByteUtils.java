package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides byte conversion.
 */
public final class ByteUtils {

/**
     * Return a byte array of length 8.
     * The most-significant byte is the first one in the array.
     */
    public static byte[] longToBytes (long l) {
        byte[] arr = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Big-endian: the lowest byte goes to the last slot. For example, 0x0102 ends as {...,
            // 1, 2}.
            arr[7-i] = ((byte) (((long)0xff) & l));
            l >>= 8;
        }
        return arr;
    }

    /**
     * Return a byte array of length 4 holding the low 32 bits.
     * The most-significant byte is the first one in the array.
     */
    private static byte[] intToBytes (long l) {
        // An int argument widens to long, so only its low 32 bits are written. For example,
        // 0x01020304 becomes {1, 2, 3, 4}.
        byte[] arr = new byte[4];
        for (int i = 0; i < 4; i++) {
            arr[3-i] = ((byte) (((long)0xff) & l));
            l >>= 8;
        }
        return arr;
    }

    /**
     * Return a byte array of length 2.
     * The most-significant byte is the first one in the array.
     */
    private static byte[] shortToBytes (short s) {
        byte[] arr = new byte[2];
        for (int i = 0; i < 2; i++) {
            arr[1-i] = ((byte) (0xff & s));
            s >>= 8;
        }
        return arr;
    }

    /** Interpret the given byte array as a long,
     * where the most-significant byte is the first one in the array.
     */
    public static long bytesToLong(byte[] arr, int off, int len) {
        long result = 0L;
        int shift = 8*(len-1);
        for (int i = 0; i < len; i++) {
              // The 0xff mask stops negative bytes from sign-extending, so 0xFF adds 255, not -1.
              result |= (((long)0xff) & arr[i+off]) << shift;
              shift -= 8;
        }
        return result;
    }

    private static int bytesToInt(byte[] arr, int off, int len) {
        int result = 0;
        int shift = 8*(len-1);
        for (int i = 0; i < len; i++) {
              // The compound assignment narrows the long back to int, so len above 4 loses the
              // high bytes.
              result |= (((long)0xff) & arr[i+off]) << shift;
              shift -= 8;
        }
        return result;
    }

    private static short bytesToShort(byte[] arr, int off, int len) {
        short result = 0;
        int shift = 8*(len-1);
        for (int i = 0; i < len; i++) {
              // A prefix of 0x8000 or more comes out negative, and callers then treat the string
              // as empty.
              result |= (((long)0xff) & arr[i+off]) << shift;
              shift -= 8;
        }
        return result;
    }

    /**
     * The format is a two-byte big-endian length followed by that many bytes, decoded in the
     * default charset. Lengths of 0 or less give "".
     */
    public static String bytesToString(byte[] data) {
      int offset = 0;
      short len = bytesToShort(data, 0, 2);
      String result = null;
      offset+=2;
      if(0 < len) {
        result = new String(data, offset, len);
      } else {
        result = "";
      }
      return result;
    }

    /**
     * Reads the layout written by writeString: a two-byte length, then the bytes.
     */
    public static String readString(ByteArrayInputStream is) throws IOException {

      byte[] data = new byte[2];
      is.read(data,0,2);
      short len = bytesToShort(data, 0, 2);
      String result = null;

      if(0 < len) {
        byte[] str = new byte[len];
        is.read(str,0,len);
        result = new String(str);
      } else {
        result = "";
      }

      return result;
    }

    public static ByteArrayOutputStream writeString(ByteArrayOutputStream os, String str) throws IOException {
      byte[] data = str.getBytes();
      // The length is cast to short, so only encodings up to 32767 bytes round-trip through
      // readString.
      short len = (short)data.length;
      os.write(shortToBytes(len));
      if(0 < len) {
        os.write(data);
      }
      return os;
    }

    public static ByteArrayOutputStream writeInt(ByteArrayOutputStream os, int data) throws IOException {
      os.write(intToBytes(data));
      return os;
    }

    public static ByteArrayOutputStream writeLong(ByteArrayOutputStream os, long data) throws IOException {
      os.write(longToBytes(data));
      return os;
    }

    /**
     * Reads the four big-endian bytes written by writeInt.
     */
    public static int readInt(InputStream is) throws IOException {
      byte[] data = new byte[4];
      is.read(data,0,4);
      return bytesToInt(data,0,4);
    }

    public static long readLong(InputStream is) throws IOException {
      byte[] data = new byte[8];
      is.read(data,0,8);
      return bytesToLong(data,0,8);
    }
}
