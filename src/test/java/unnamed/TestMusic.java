package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a music folder of short sine-tone MP3s, made at test time with `lame`: "First Song" and
 * "Second Song" with ID3v1 tags (lame writes them), "Third Song" with an ID3v2.2 tag written here
 * byte by byte, and "untagged.mp3" with no tag at all. All are by "Test Artist" on "Test Album",
 * genre Rock. Also runs alone: java -cp target/test-classes unnamed.TestMusic FOLDER
 */
public final class TestMusic
{
    public static void main(String[] args) throws Exception
    {
        write(new File(args[0]));
    }

    public static void write(File folder) throws Exception
    {
        folder.mkdirs();
        lame(folder, "first.mp3", 440, 1, new String[] {"--id3v1-only", "--tt", "First Song", "--ta", "Test Artist",
                "--tl", "Test Album", "--tg", "Rock", "--tn", "1"});
        lame(folder, "second.mp3", 550, 2, new String[] {"--id3v1-only", "--tt", "Second Song", "--ta", "Test Artist",
                "--tl", "Test Album", "--tg", "Rock", "--tn", "2"});
        File third = lame(folder, "third.mp3", 660, 3, new String[0]);
        lame(folder, "untagged.mp3", 330, 1, new String[0]);

        // ID3v2.2: "ID3", version 2.0, no flags, syncsafe size; frames are a 3-character id,
        // a 3-byte big-endian size and the body (text frames: encoding byte, then the text)
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        frame(frames, "TT2", latin1("Third Song"));
        frame(frames, "TP1", utf16("Test Artist"));
        frame(frames, "TAL", latin1("Test Album"));
        frame(frames, "TCO", latin1("(17)"));
        frame(frames, "TRK", latin1("3/3"));
        frames.write(new byte[16]); // padding
        int size = frames.size();
        byte[] header = {'I', 'D', '3', 2, 0, 0, (byte) (size >> 21 & 0x7f), (byte) (size >> 14 & 0x7f),
                (byte) (size >> 7 & 0x7f), (byte) (size & 0x7f)};
        byte[] audio = read(third);
        FileOutputStream out = new FileOutputStream(third);
        out.write(header);
        frames.writeTo(out);
        out.write(audio);
        out.close();
    }

    /** Encodes a sine tone of the given pitch and seconds (44.1 kHz mono, 64 kbit/s). */
    private static File lame(File folder, String name, int hertz, int seconds, String[] tags) throws Exception
    {
        File wav = new File(folder, name + ".wav");
        int samples = 44100 * seconds;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        pcm.write("RIFF".getBytes("US-ASCII"));
        le(pcm, 36 + 2 * samples, 4);
        pcm.write("WAVEfmt ".getBytes("US-ASCII"));
        le(pcm, 16, 4);
        le(pcm, 1, 2);
        le(pcm, 1, 2);
        le(pcm, 44100, 4);
        le(pcm, 88200, 4);
        le(pcm, 2, 2);
        le(pcm, 16, 2);
        pcm.write("data".getBytes("US-ASCII"));
        le(pcm, 2 * samples, 4);
        for (int i = 0; i < samples; i++)
            le(pcm, (int) (8000 * Math.sin(2 * Math.PI * hertz * i / 44100.0)), 2);
        FileOutputStream out = new FileOutputStream(wav);
        pcm.writeTo(out);
        out.close();

        File mp3 = new File(folder, name);
        String[] command = new String[5 + tags.length];
        command[0] = "lame";
        command[1] = "--quiet";
        command[2] = "-b64";
        System.arraycopy(tags, 0, command, 3, tags.length);
        command[3 + tags.length] = wav.getPath();
        command[4 + tags.length] = mp3.getPath();
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0 || !mp3.isFile())
            throw new IOException("lame failed for " + name);
        wav.delete();
        return mp3;
    }

    private static void frame(ByteArrayOutputStream out, String id, byte[] body) throws IOException
    {
        out.write(id.getBytes("US-ASCII"));
        out.write(new byte[] {(byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
        out.write(body);
    }

    private static byte[] latin1(String text) throws IOException
    {
        return concat(0, text.getBytes("ISO-8859-1"));
    }

    /** UTF-16 with its byte-order mark (encoding 1) */
    private static byte[] utf16(String text) throws IOException
    {
        return concat(1, text.getBytes("UTF-16"));
    }

    private static byte[] concat(int encoding, byte[] text)
    {
        byte[] body = new byte[text.length + 1];
        body[0] = (byte) encoding;
        System.arraycopy(text, 0, body, 1, text.length);
        return body;
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes)
    {
        for (int i = 0; i < bytes; i++)
            out.write(value >> (8 * i));
    }

    private static byte[] read(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;)
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
