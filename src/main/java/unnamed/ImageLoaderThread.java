package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageLoaderThread extends Thread {
    private PlayerState owner;
    private String imageUrl;
    private static final Object imageLock = new Object();

    public ImageLoaderThread(PlayerState state, String url, boolean shouldStart) {
        this.owner = state;
        this.imageUrl = url;
        if (shouldStart) {
            start();
        }
    }

    public final void run() {
        // Busy-waits, yielding, until MainController reports queued items. Only then is the image
        // loaded.
        while (!MainController.hasQueuedItems()) {
            yield();
        }

        Image downloadedImage = MainController.bootstrapTask.loadImage(imageUrl);
        // The lock is static, so loader threads apply images and refresh the albums view one at a
        // time. A null download changes nothing.
        synchronized (imageLock) {
            if (downloadedImage != null) {
                this.owner.albumImage.setImage(downloadedImage);
                this.owner.setArtLoaded(true);
                MainController.albumsView.refresh();
            }
        }
    }
}
