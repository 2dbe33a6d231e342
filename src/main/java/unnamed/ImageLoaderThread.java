/*
 * Loads album art for one PlayerScreen from AppController.imageFileCache on its own thread, but
 * only after AppController reports queued items. When an image comes back, it is set on the
 * screen's albumImage, the screen is marked as having art, and albumsView is refreshed.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageLoaderThread extends Thread {
    private PlayerScreen owner;
    private String imageUrl;
    /**
     * Static, so updates from all loader threads to any screen run one at a time.
     */
    private static final Object imageLock = new Object();

    public ImageLoaderThread(PlayerScreen state, String url, boolean shouldStart) {
        this.owner = state;
        this.imageUrl = url;
        // With shouldStart false, the caller must call start() itself.
        if (shouldStart) {
            start();
        }
    }

    public final void run() {
        // Busy-waits, yielding, until AppController reports queued items. Only then is the image
        // loaded.
        while (!AppController.hasQueuedItems()) {
            yield();
        }

        Image downloadedImage = AppController.imageFileCache.getImage(imageUrl);
        synchronized (imageLock) {
            // A null image leaves the screen unchanged and its art still marked as not loaded.
            if (downloadedImage != null) {
                this.owner.albumImage.setImage(downloadedImage);
                this.owner.setArtLoaded(true);
                AppController.albumsView.refresh();
            }
        }
    }
}
