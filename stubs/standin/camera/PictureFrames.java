/*
 * Turns one picture file into a repeating series of YUV_420_888 frames for an ImageAnalysis
 * analyzer: the constructor converts the picture to a luminance plane once, start schedules the
 * first frame, and each frame's close schedules the next 100 ms later on the main looper, while
 * stop or the owner's state ends the series.
 */
package standin.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import javax.imageio.ImageIO;

/**
 * STAND-IN for what the camera lens sees: with no camera here, frames come only from the picture
 * file that the system property standin.camera.picture names. Each frame is a YUV_420_888 image of
 * that picture; the next one follows 100 ms after the analyzer closes the last, while the owner is
 * started and not finishing, until stopped.
 */
public class PictureFrames {

    public static final String PICTURE_PROPERTY = "standin.camera.picture";
    private static final long FRAME_INTERVAL_MS = 100;

    private final LifecycleOwner owner;
    private final ImageAnalysis analysis;
    private final int width;
    private final int height;
    private final byte[] luminance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;

    private PictureFrames(LifecycleOwner owner, ImageAnalysis analysis, BufferedImage picture) {
        this.owner = owner;
        this.analysis = analysis;
        width = picture.getWidth();
        height = picture.getHeight();
        luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = picture.getRGB(x, y);
                int lum = (299 * ((rgb >> 16) & 0xFF) + 587 * ((rgb >> 8) & 0xFF) + 114 * (rgb & 0xFF)) / 1000;
                luminance[y * width + x] = (byte) lum;
            }
        }
    }

    /**
     * Returns the started frames, or null when there is no picture.
     */
    public static PictureFrames start(LifecycleOwner owner, ImageAnalysis analysis) {
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path == null) {
            return null;
        }
        try {
            BufferedImage picture = ImageIO.read(new File(path));
            if (picture != null) {
                PictureFrames frames = new PictureFrames(owner, analysis, picture);
                frames.scheduleFrame(0);
                return frames;
            }
        } catch (IOException e) {
            System.err.println("Camera stand-in cannot read " + path + ": " + e);
        }
        return null;
    }

    /**
     * Sends no further frame.
     */
    public void stop() {
        stopped = true;
    }

    private void scheduleFrame(long delay) {
        handler.postDelayed(() -> {
            boolean finishing = owner instanceof Activity && ((Activity) owner).isFinishing();
            if (!stopped && !finishing && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                Frame frame = new Frame();
                analysis.getExecutor().execute(() -> analysis.getAnalyzer().analyze(frame));
            }
        }, delay);
    }

    private class Frame implements ImageProxy {
        private final Image image = new PictureImage();
        private boolean closed;

        @Override
        public Image getImage() {
            return image;
        }

        @Override
        public ImageInfo getImageInfo() {
            // Rotation is always 0 here, whereas CameraX reports each frame's rotation relative to
            // the display.
            return () -> 0;
        }

        @Override
        public void close() {
            if (!closed) {
                closed = true;
                scheduleFrame(FRAME_INTERVAL_MS);
            }
        }
    }

    private class PictureImage extends Image {
        private final Plane[] planes = {
            plane(luminance, width), plane(chroma(), width / 2), plane(chroma(), width / 2)
        };

        private byte[] chroma() {
            byte[] values = new byte[(width / 2) * (height / 2)];
            Arrays.fill(values, (byte) 128);
            return values;
        }

        private Plane plane(byte[] values, int rowStride) {
            return new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(values).asReadOnlyBuffer();
                }
            };
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            // Gives 0 for every frame, unlike android.media.Image, whose timestamp advances with
            // each captured image.
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
        }
    }
}
