/*
 * Registers one shared mixer whose only line type is a clip that keeps no audio, only a frame
 * count, and works out its position from System.nanoTime while it runs. Starting a clip schedules
 * a task on the daemon CLOCK timer that halts it at its last frame. Every line event is also
 * queued on that timer, so listeners hear of it only after the call that caused it has returned.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for the sound device (the machines here have no sound card): a Java Sound mixer whose
 * clips play silently in real time. A clip's position advances with the clock while it runs, and
 * it stops (with the STOP event MicroEmulator's players take as the end of media) once all its
 * frames have played. Events reach the listeners on the clock's thread. Registered in stubs/sound/META-INF/services; the tests pick it with the
 * system property javax.sound.sampled.Clip=unnamed.SoundDevice.
 */
public class SoundDevice extends MixerProvider
{
    private static final Mixer MIXER = new Device();
    private static final Timer CLOCK = new Timer("sound device", true);

    public Mixer.Info[] getMixerInfo()
    {
        return new Mixer.Info[] {MIXER.getMixerInfo()};
    }

    public Mixer getMixer(Mixer.Info info)
    {
        if (info == null || info.equals(MIXER.getMixerInfo()))
            return MIXER;
        throw new IllegalArgumentException("no mixer " + info);
    }

    /** What the mixer and its clips share: neither has any control. */
    private abstract static class NoControls
    {
        public Control[] getControls()
        {
            return new Control[0];
        }

        public boolean isControlSupported(Control.Type type)
        {
            return false;
        }

        public Control getControl(Control.Type type)
        {
            throw new IllegalArgumentException("no control " + type);
        }
    }

    private static class Device extends NoControls implements Mixer
    {
        private final Mixer.Info info = new Mixer.Info("Silent device", "stubs", "plays clips silently in real time", "1") {};
        private final Line.Info clipInfo = new DataLine.Info(Clip.class, null);

        public Mixer.Info getMixerInfo()
        {
            return info;
        }

        public Line.Info[] getSourceLineInfo()
        {
            return new Line.Info[] {clipInfo};
        }

        public Line.Info[] getTargetLineInfo()
        {
            return new Line.Info[0];
        }

        public Line.Info[] getSourceLineInfo(Line.Info wanted)
        {
            return isLineSupported(wanted) ? getSourceLineInfo() : new Line.Info[0];
        }

        public Line.Info[] getTargetLineInfo(Line.Info wanted)
        {
            return new Line.Info[0];
        }

        public boolean isLineSupported(Line.Info wanted)
        {
            return wanted.getLineClass().isAssignableFrom(Clip.class);
        }

        public Line getLine(Line.Info wanted)
        {
            if (!isLineSupported(wanted))
                throw new IllegalArgumentException("no line " + wanted);
            return new SilentClip(clipInfo);
        }

        public int getMaxLines(Line.Info wanted)
        {
            return isLineSupported(wanted) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        /**
         * Always empty here, even while clips are open, whereas a Java Sound mixer lists its open
         * source lines.
         */
        public Line[] getSourceLines()
        {
            return new Line[0];
        }

        public Line[] getTargetLines()
        {
            return new Line[0];
        }

        public void synchronize(Line[] lines, boolean maintainSync)
        {
            throw new IllegalArgumentException("no synchronization");
        }

        public void unsynchronize(Line[] lines)
        {
        }

        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync)
        {
            return false;
        }

        public Line.Info getLineInfo()
        {
            return new Line.Info(Mixer.class);
        }

        /**
         * Opening and closing do nothing and isOpen is always true, unlike a Java Sound line,
         * which reports false until it is opened.
         */
        public void open()
        {
        }

        public void close()
        {
        }

        public boolean isOpen()
        {
            return true;
        }

        /**
         * Listeners are dropped, so this mixer sends no OPEN or CLOSE events as a Java Sound line
         * would.
         */
        public void addLineListener(LineListener listener)
        {
        }

        public void removeLineListener(LineListener listener)
        {
        }
    }

    /** A clip that holds its frames and plays them in real time without sound. */
    private static class SilentClip extends NoControls implements Clip
    {
        private final Line.Info info;
        private final Vector listeners = new Vector();
        private AudioFormat format;
        private int frames;
        private boolean open;
        private long position;      // frames played when the clock last started or stopped
        private long startedAt = -1; // System.nanoTime() of the start; -1 while stopped
        private TimerTask end;

        SilentClip(Line.Info info)
        {
            this.info = info;
        }

        /**
         * Opening a clip that is already open simply reopens it, without the IllegalStateException
         * that Clip specifies for that case.
         */
        public synchronized void open(AudioFormat format, byte[] data, int offset, int bufferSize)
        {
            this.format = format;
            frames = bufferSize / Math.max(1, format.getFrameSize());
            position = 0;
            open = true;
            send(LineEvent.Type.OPEN, 0);
        }

        public void open(AudioInputStream stream) throws IOException
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; )
                data.write(buffer, 0, n);
            open(stream.getFormat(), data.toByteArray(), 0, data.size());
        }

        public void open()
        {
            throw new IllegalArgumentException("a clip opens with its data");
        }

        public synchronized void start()
        {
            if (!open || startedAt >= 0)
                return;
            if (position >= frames)
                position = 0;
            startedAt = System.nanoTime();
            send(LineEvent.Type.START, position);
            final long millis = (long) ((frames - position) * 1000 / format.getFrameRate());
            end = new TimerTask()
            {
                public void run()
                {
                    synchronized (SilentClip.this)
                    {
                        if (end == this)
                            halt();
                    }
                }
            };
            CLOCK.schedule(end, millis);
        }

        public synchronized void stop()
        {
            if (startedAt >= 0)
                halt();
        }

        private void halt()
        {
            position = getLongFramePosition();
            startedAt = -1;
            end.cancel();
            end = null;
            send(LineEvent.Type.STOP, position);
        }

        public synchronized void close()
        {
            if (!open)
                return;
            if (end != null)
                end.cancel();
            end = null;
            startedAt = -1;
            open = false;
            send(LineEvent.Type.CLOSE, position);
        }

        private void send(LineEvent.Type type, long at)
        {
            final LineEvent event = new LineEvent(this, type, at);
            final Object[] all = listeners.toArray();
            CLOCK.schedule(new TimerTask()
            {
                public void run()
                {
                    for (int i = 0; i < all.length; i++)
                        try
                        {
                            ((LineListener) all[i]).update(event);
                        }
                        catch (RuntimeException e) // the clock's thread stays alive
                        {
                            e.printStackTrace();
                        }
                }
            }, 0);
        }

        public synchronized long getLongFramePosition()
        {
            if (startedAt < 0)
                return position;
            long played = (long) ((System.nanoTime() - startedAt) / 1e9 * format.getFrameRate());
            return Math.min(frames, position + played);
        }

        public int getFramePosition()
        {
            return (int) getLongFramePosition();
        }

        public long getMicrosecondPosition()
        {
            return format == null ? 0 : (long) (getLongFramePosition() * 1e6 / format.getFrameRate());
        }

        public synchronized void setFramePosition(int frame)
        {
            boolean running = startedAt >= 0;
            if (running)
            {
                end.cancel();
                end = null;
                startedAt = -1;
            }
            position = Math.max(0, Math.min(frames, frame));
            if (running)
                start();
        }

        public void setMicrosecondPosition(long microseconds)
        {
            setFramePosition((int) (microseconds * format.getFrameRate() / 1e6));
        }

        public int getFrameLength()
        {
            return frames;
        }

        public long getMicrosecondLength()
        {
            return (long) (frames * 1e6 / format.getFrameRate());
        }

        /**
         * Clip accepts loop points that lie within its frames; this clip refuses any.
         */
        public void setLoopPoints(int start, int end)
        {
            throw new IllegalArgumentException("no loop points");
        }

        /**
         * The count is ignored here: the clip plays through once, where Clip would loop back count
         * more times.
         */
        public void loop(int count)
        {
            start();
        }

        /**
         * Returns at once, whereas drain on a Java Sound line blocks until the queued data has
         * played.
         */
        public void drain()
        {
        }

        public void flush()
        {
        }

        public synchronized boolean isRunning()
        {
            return startedAt >= 0;
        }

        public boolean isActive()
        {
            return isRunning();
        }

        public AudioFormat getFormat()
        {
            return format;
        }

        public int getBufferSize()
        {
            return frames * format.getFrameSize();
        }

        public int available()
        {
            return 0;
        }

        public float getLevel()
        {
            return AudioSystem.NOT_SPECIFIED;
        }

        public Line.Info getLineInfo()
        {
            return info;
        }

        public synchronized boolean isOpen()
        {
            return open;
        }

        public void addLineListener(LineListener listener)
        {
            listeners.addElement(listener);
        }

        public void removeLineListener(LineListener listener)
        {
            listeners.removeElement(listener);
        }
    }
}
