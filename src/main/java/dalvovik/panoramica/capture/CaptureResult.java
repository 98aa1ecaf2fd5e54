package dalvovik.panoramica.capture;

import java.nio.file.Path;

/** The outcome of one capture, handed to the listener that started it. */
public final class CaptureResult {

    public enum Status {
        /** The panorama was written and is complete. */
        SAVED,
        /** Rendering or writing failed. */
        FAILED,
        /** The capture was stopped before anything was saved. */
        CANCELLED
    }

    private final Status status;
    private final Path folder;
    private final int resolution;
    private final String error;

    /**
     * Only the factories below build results, which keeps folder set only for SAVED.
     */
    private CaptureResult(Status status, Path folder, int resolution, String error) {
        this.status = status;
        this.folder = folder;
        this.resolution = resolution;
        this.error = error;
    }

    public static CaptureResult saved(Path folder, int resolution) {
        return new CaptureResult(Status.SAVED, folder, resolution, null);
    }

    /**
     * Resolution is 0 when the failure came before the face size was worked out.
     */
    public static CaptureResult failed(int resolution, String error) {
        return new CaptureResult(Status.FAILED, null, resolution, error);
    }

    /**
     * The reason goes into error, so error() is non-null for both FAILED and CANCELLED.
     */
    public static CaptureResult cancelled(String reason) {
        return new CaptureResult(Status.CANCELLED, null, 0, reason);
    }

    public Status status() {
        return status;
    }

    public boolean isSaved() {
        return status == Status.SAVED;
    }

    /** The output folder, or {@code null} when nothing was written. */
    public Path folder() {
        return folder;
    }

    /** Edge length of the saved faces, or {@code 0} when nothing was captured. */
    public int resolution() {
        return resolution;
    }

    /** Why it failed or was cancelled, otherwise {@code null}. */
    public String error() {
        return error;
    }

    @Override
    public String toString() {
        // For example "CANCELLED (a screen was opened)" or "SAVED " followed by the folder.
        return status + (folder != null ? " " + folder : "") + (error != null ? " (" + error + ")" : "");
    }
}
