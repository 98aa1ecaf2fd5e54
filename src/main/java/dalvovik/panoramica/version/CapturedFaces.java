package dalvovik.panoramica.version;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The face images, read back from the GPU and waited for by the writer.
 */
public final class CapturedFaces implements AutoCloseable {

    /**
     * How long waiting for one face's read-back may take before giving up.
     */
    private static final long READ_BACK_TIMEOUT_MILLIS = 60_000L;

    private final NativeImage[] images;
    private final int size;
    private boolean closed;

    /**
     * The images start empty and fill in as read-backs deliver them. Index i matches face i.
     */
    CapturedFaces(int count, int size) {
        this.images = new NativeImage[count];
        this.size = size;
    }

    public int size() {
        return size;
    }

    public int count() {
        return images.length;
    }

    /**
     * The callback handed to one face's read-back. A face delivered twice
     * (which should never happen) is closed instead of leaked, and faces
     * arriving after the capture was closed release their image at once.
     */
    Consumer<NativeImage> receiver(int index) {
        return nativeImage -> {
            synchronized (this) {
                // A delivery is kept only while its index is empty and the capture is open.
                if (!closed && images[index] == null) {
                    images[index] = nativeImage;
                    notifyAll();
                    return;
                }
            }
            // Closed outside the lock, since releasing the image needs no shared state.
            nativeImage.close();
        };
    }

    /**
     * Writes one face to {@code file}, waiting for its read-back first.
     *
     * @throws IOException if the write fails, the read-back never arrived,
     *                     or the capture was closed in between
     */
    public void writePng(int index, Path file) throws IOException {
        try (NativeImage image = awaitImage(index)) {
            image.writeToFile(file);
        }
    }

    private synchronized NativeImage awaitImage(int index) throws IOException {
        // The deadline is fixed once, so wake-ups for other faces do not stretch the total wait
        // past the timeout.
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(READ_BACK_TIMEOUT_MILLIS);
        while (!closed && images[index] == null) {
            // toMillis truncates, so under a millisecond left gives 0 and ends the wait here.
            // wait(0) would otherwise wait without limit.
            long remaining = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime());
            if (remaining <= 0L) {
                throw new IOException("the GPU read-back of face " + index + " did not finish");
            }
            try {
                wait(remaining);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller before turning the interruption into
                // an IOException.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("interrupted while waiting for the GPU read-back");
            }
        }
        if (closed) {
            throw new IOException("the captured faces were already released");
        }
        // The writer takes the image out and releases it itself, so a close() from another thread
        // cannot free it in the middle of the write.
        NativeImage image = images[index];
        images[index] = null;
        return image;
    }

    @Override
    public synchronized void close() {
        // Can be called more than once. Waiters wake up and throw instead of waiting out the
        // timeout.
        closed = true;
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                images[i].close();
                images[i] = null;
            }
        }
        notifyAll();
    }
}
