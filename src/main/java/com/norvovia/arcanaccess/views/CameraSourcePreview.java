/*
 * Hosts one SurfaceView that shows the live preview of a CameraSource. A caller sets cameraSource
 * and startRequested. The camera then starts only once both that request and an existing surface
 * are in place. startIfReady is tried from surfaceCreated and from onLayout, so whichever of the
 * two comes last does the start. Starting opens the camera under its lock, binds it to the
 * surface, starts the preview and launches the frame-processing thread. onLayout sizes the surface
 * to fill this view at the preview's aspect ratio, cropping the overflowing side evenly.
 */
package com.norvovia.arcanaccess.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import app.shared.core.widget.CameraSource;
import com.google.android.gms.common.images.Size;

import java.io.IOException;

public class CameraSourcePreview extends ViewGroup {

    /**
     * Simple name of the class that encloses the empty marker class.
     */
    public static final String TAG = CameraSourcePreviewTag.class.getEnclosingClass().getSimpleName();
    public SurfaceView surfaceView;
    /**
     * Set by a caller together with cameraSource; startIfReady clears it once it has run.
     */
    public boolean startRequested = false;
    public CameraSource cameraSource;
    /**
     * Follows the SurfaceView's surface lifetime through SurfaceCallback.
     */
    public boolean surfaceAvailable = false;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this.new SurfaceCallback());
        addView(surfaceView);
    }

    /**
     * Does nothing unless a start was requested and the surface exists, so it can be called from
     * every event that may satisfy the last of the two. cameraSource must be set whenever
     * startRequested is true.
     */
    public final void startIfReady() throws IOException, SecurityException {
        if (startRequested && surfaceAvailable) {
            CameraSource cameraSource = this.cameraSource;
            SurfaceHolder holder = surfaceView.getHolder();
            // Open the camera once and start the frame processing thread
            synchronized (cameraSource.cameraLock) {
                // A camera that is already open is left running, so repeated calls neither open it
                // twice nor start a second thread.
                if (cameraSource.camera == null) {
                    cameraSource.camera = cameraSource.createCamera();
                    try {
                        cameraSource.camera.setPreviewDisplay(holder);
                    } catch (IOException e) {
                        // A camera that can't show its preview is released, so a later start opens it anew.
                        cameraSource.release();
                        throw e;
                    }
                    cameraSource.camera.startPreview();
                    cameraSource.processingThread = new Thread(cameraSource.frameProcessor);
                    CameraSource.FrameProcessingRunnable frameProcessor = cameraSource.frameProcessor;
                    // The active flag is set under the runnable's own lock, and any waiters are
                    // woken before the thread starts.
                    synchronized (frameProcessor.lock) {
                        frameProcessor.active = true;
                        frameProcessor.lock.notifyAll();
                    }
                    cameraSource.processingThread.start();
                }
            }
            // Cleared even when the camera was already open, so later layouts and surface events
            // do nothing until a new request is made.
            startRequested = false;
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width;
        int height;

        Size size;
        // Without a known preview size, a 320x240 default is used.
        if (cameraSource != null && (size = cameraSource.previewSize) != null) {
            width = size.getWidth();
            height = size.getHeight();
        } else {
            width = 320;
            height = 240;
        }

        // Swap width and height sizes when not in portrait
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            int swap = width;
            width = height;
            height = swap;
        }

        int layoutWidth = right - left;
        int layoutHeight = bottom - top;

        // The ratios compare the layout with the preview with its sides crossed. For portrait, a
        // 320x240 preview in a 1080x1920 layout gives widthRatio 4.5 and heightRatio 6. The else
        // branch then sets childWidth 240*6=1440 and xOffset (1440-1080)/2=180, so the child spans
        // -180..1260 by 0..1920.
        float widthRatio = (float) layoutWidth / (float) height;
        float heightRatio = (float) layoutHeight / (float) width;

        int childWidth = layoutWidth;
        int childHeight = layoutHeight;
        int xOffset;
        int yOffset;

        // The larger ratio decides which side fills the layout exactly; the other side overflows
        // and is centred by shifting it back by half its excess.
        if (widthRatio > heightRatio) {
            childHeight = (int) ((float) width * widthRatio);
            yOffset = (childHeight - layoutHeight) / 2;
            xOffset = 0;
        } else {
            childWidth = (int) ((float) height * heightRatio);
            xOffset = (childWidth - layoutWidth) / 2;
            yOffset = 0;
        }

        for (int i = 0; i < getChildCount(); ++i) {
            // One dimension will be cropped. We shift child over or up by this offset and adjust
            // the size to maintain the proper aspect ratio.
            getChildAt(i).layout(
                    -1 * xOffset,
                    -1 * yOffset,
                    childWidth - xOffset,
                    childHeight - yOffset);
        }

        // Layout may be the last event a start is waiting for; an IOException here is dropped.
        try {
            startIfReady();
        } catch (IOException ignored) {
        }
    }

    /**
     * surfaceCreated marks the surface as ready and tries to start; surfaceDestroyed only clears
     * the flag, so a later start waits for a new surface.
     */
    public class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            surfaceAvailable = true;
            try {
                startIfReady();
            } catch (SecurityException se) {
            } catch (IOException e) {
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            surfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    /**
     * Empty nested class whose enclosing class gives the TAG name.
     */
    static final class CameraSourcePreviewTag {
    }
}
