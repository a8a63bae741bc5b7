package app.shared.core.widget;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.nio.ByteBuffer;

/**
 * The device's camera for a detector: CameraSourcePreview opens it on its surface, and the frame
 * processor hands each preview frame to the detector on its own thread.
 */
public class CameraSource {
    /**
     * Guards camera; release() closes and clears it under this lock.
     */
    public final Object cameraLock = new Object();
    public final Detector<?> detector;
    public final FrameProcessingRunnable frameProcessor = new FrameProcessingRunnable();
    public Camera camera;
    public Size previewSize;
    public Thread processingThread;

    public CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /** Opens the back camera; its preview frames go to the frame processor. */
    @SuppressWarnings("deprecation")
    public Camera createCamera() {
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Size(size.width, size.height);
        // Each preview frame replaces the pending one, so a slow detector skips frames instead of
        // queuing them.
        camera.setPreviewCallback((data, previewCamera) -> frameProcessor.setNextFrame(data));
        return camera;
    }

    /** Stops the frame processing and closes the camera. */
    public void release() {
        // The processor is stopped first. notifyAll wakes its waiting thread, which sees active
        // false and returns without taking another frame.
        synchronized (frameProcessor.lock) {
            frameProcessor.active = false;
            frameProcessor.lock.notifyAll();
        }
        synchronized (cameraLock) {
            if (camera != null) {
                // The callback is removed before the camera is released, so no frame reaches the
                // processor from a released camera.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    /** Hands the latest preview frame to the detector while it is active. */
    public class FrameProcessingRunnable implements Runnable {
        public final Object lock = new Object();
        /**
         * Starts false. run() returns at once unless this is set true before it starts.
         */
        public boolean active;
        /**
         * Holds only the newest frame not yet taken; null while the thread has nothing to do.
         */
        public byte[] pendingFrame;

        public void setNextFrame(byte[] data) {
            synchronized (lock) {
                pendingFrame = data;
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                byte[] data;
                synchronized (lock) {
                    // Waits until a frame arrives or release() clears active.
                    while (active && pendingFrame == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt ends the thread, as a release does.
                            return;
                        }
                    }
                    if (!active) {
                        return;
                    }
                    data = pendingFrame;
                    pendingFrame = null;
                }
                // The detector runs outside the lock, so new frames can arrive meanwhile. The
                // bytes are read as NV21 at the preview size taken in createCamera.
                detector.receiveFrame(new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), previewSize.getWidth(), previewSize.getHeight(), ImageFormat.NV21)
                        .build());
            }
        }
    }
}
