/*
 * Drives the start-up screens and the main menu: screen 0 shows the logo, screen 1 the splash and
 * screen 2 the five-item menu. A background thread repaints every 300 ms while the canvas is
 * shown. Each repaint of screens 0 and 1 advances a tick counter, and the fourth repaint moves on
 * to the next screen. Key and pointer input acts only on screen 2, where it moves the selection or
 * calls into the midlet to start a level, toggle sound, show text pages on the shared options
 * canvas, or exit.
 */
package unnamed;

import com.lanlelio.PacManMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas
    extends Canvas
    implements Runnable {
    private PacManMIDlet midlet;
    private int gameWidth;
    private int gameHeight;
    private Thread thread;
    private boolean running;
    /**
     * Current screen: 0 is the logo, 1 the splash and 2 the menu; advanceFrame raises it.
     */
    private byte screen;
    private Image splashImage;
    private Image logoImage;
    private byte frameTick;
    private int menuTop;
    private int itemSpacing;
    private Image[] unselectedImages;
    private Image[] selectedImages;
    private int selectedIndex;
    /**
     * How many pixels above its item the selection highlight is drawn.
     */
    private int selectionOffset;
    Image backImage;
    public boolean soundEnabled;
    Image menuImage;
    private Image selectionImage;
    private Image selectedSoundOffImage;
    private Image unselectedSoundOffImage;
    Image selectImage;
    private Image exitImage;

    public MenuCanvas(PacManMIDlet midlet) {
        super();
        this.gameWidth = 240;
        this.gameHeight = 320;
        this.screen = 0;
        this.splashImage = null;
        this.logoImage = null;
        this.frameTick = 0;
        this.menuTop = 0;
        this.itemSpacing = 30;
        this.unselectedImages = new Image[5];
        this.selectedImages = new Image[5];
        this.selectedIndex = 0;
        this.selectionOffset = 0;
        this.soundEnabled = true;
        this.midlet = midlet;
        setFullScreenMode(true);
        this.loadImages();
        // The layout below replaces the earlier 240 by 320 defaults; item i's top is 158 + 87 * i,
        // so item 2 starts at y 332.
        this.gameWidth = 360;
        this.gameHeight = 640;
        this.menuTop = 158;
        this.itemSpacing = 87;
        this.selectionOffset = 7;

    }

    private void loadImages() {
        // All images load in one try block, so a failure leaves the failing image and every later
        // one null, and only a message is printed.
        try {
            this.splashImage = Image.createImage("/splash.png");
            this.logoImage = Image.createImage("/logo.jpg");
            this.menuImage = Image.createImage("/menu.png");
            this.selectImage = Image.createImage("/select.png");
            this.exitImage = Image.createImage("/exit.png");
            this.backImage = Image.createImage("/back.png");
            this.selectionImage = Image.createImage("/selection.png");

            // Item i uses /un(i+1).png and /sel(i+1).png, so the five items map to un1 to un5 and
            // sel1 to sel5.
            for (int i = 0; i < this.unselectedImages.length; i++) {
                this.unselectedImages[i] = Image.createImage("/un" + (i + 1) + ".png");

                this.selectedImages[i] = Image.createImage("/sel" + (i + 1) + ".png");
            }

            this.selectedSoundOffImage = Image.createImage("/sel21.png");

            this.unselectedSoundOffImage = Image.createImage("/un21.png");

        } catch (Exception exception) {
            System.out.println("Error in SplashCanvas() CreateImage()");

        }
    }


    public final void showNotify() {
        // running is set before the notify below so that the thread, if parked in waitFor(0), sees
        // it true when it wakes.
        this.running = true;
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }

        // Wakes a run loop that parked while the canvas was hidden.
        this.waitFor(-1);
    }

    public final void hideNotify() {
        this.running = false;
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.gameWidth, this.gameHeight);
        switch (this.screen) {
            case 0:
                // Sound 1 is requested on every repaint of the logo screen, not just once.
                this.midlet.playSound(1);
                g.drawImage(this.logoImage, 0, 0, 0);
                this.advanceFrame();
                break;
            case 1:
                g.drawImage(this.splashImage, 0, 0, 0);
                this.advanceFrame();
                break;
            case 2:
                g.drawImage(this.menuImage, 0, 0, 0);
                for (int i = 0; i < this.selectedImages.length; i++) {
                    if (i == this.selectedIndex) {
                        // The highlight is centred and sits selectionOffset pixels above the item
                        // image; for item 0 it is at y 151 with the item at 158.
                        g.drawImage(this.selectionImage, (this.gameWidth - this.selectionImage.getWidth()) / 2, this.menuTop + this.itemSpacing * i - this.selectionOffset, 0);
                        // Item 1 is the sound toggle, so its image follows soundEnabled whether it
                        // is selected or not.
                        if (i == 1) {
                            if (this.soundEnabled) {

                                g.drawImage(this.selectedImages[i], (this.gameWidth - this.selectedImages[i].getWidth()) / 2, this.menuTop + this.itemSpacing * i, 0);
                            } else {

                                g.drawImage(this.selectedSoundOffImage, (this.gameWidth - this.selectedSoundOffImage.getWidth()) / 2, this.menuTop + this.itemSpacing * i, 0);
                            }
                        } else {

                            g.drawImage(this.selectedImages[i], (this.gameWidth - this.selectedImages[i].getWidth()) / 2, this.menuTop + this.itemSpacing * i, 0);
                        }
                    } else if (i == 1 && !this.soundEnabled) {

                        g.drawImage(this.unselectedSoundOffImage, (this.gameWidth - this.unselectedSoundOffImage.getWidth()) / 2, this.menuTop + this.itemSpacing * i, 0);
                    } else {

                        g.drawImage(this.unselectedImages[i], (this.gameWidth - this.unselectedImages[i].getWidth()) / 2, this.menuTop + this.itemSpacing * i, 0);
                    }
                }

                // Soft key labels sit in the bottom corners, 2 px above the bottom edge;
                // pointerPressed maps taps there to -6 and -7.
                g.drawImage(this.selectImage, 1, this.gameHeight - this.selectImage.getHeight() - 2, 0);
                g.drawImage(this.exitImage, this.gameWidth - this.exitImage.getWidth() - 1, this.gameHeight - this.exitImage.getHeight() - 2, 0);

            default:
                break;
        }
    }

    public final void keyPressed(int keyCode) {
        // -6 or FIRE activates the current item, but only on the menu screen.
        if (keyCode == -6 || this.getGameAction(keyCode) == FIRE) {
            if (this.screen == 2) {
                switch (this.selectedIndex) {
                    // Item 0 starts level 1; items 2 to 4 fill the options canvas and set its
                    // selectedIndex to 0, 1 or 2, which picks the heading image it draws.
                    case 0:
                        this.midlet.startLevel(1);
                        break;
                    case 1:
                        // Turning sound off also stops anything playing; turning it on starts
                        // nothing.
                        if (this.soundEnabled) {

                            this.soundEnabled = false;
                            this.midlet.stopAllSounds();
                            break;
                        }

                        this.soundEnabled = true;
                        break;
                    case 2:
                        this.midlet.options.selectedIndex = 0;
                        // wrapText also scrolls the options canvas back to its first line before
                        // it is shown.
                        this.midlet.options.wrapText("Cheese pieces are kept in a maze and a hungry rat wants to eat them up. But, few cats wandering there are after the rat.\n\nHelp the hungry rat to eat the cheese, escaping the cats that try to kill him.\n\nKeys: To move Mouse: use key UP / Down / Left / Right. \n\nFor touch device: Touch the screen to UP/DOWN/LEFT/RIGHT to move the mouse.  ");
                        this.midlet.display.setCurrent(this.midlet.options);

                        break;
                    case 3:
                        this.midlet.options.selectedIndex = 1;
                        this.midlet.options.wrapText("Developer Name : Sample Games Pvt. Ltd.\nApplication Name : CatzNMouse\n\nApp Version : V1.0\n\nhttp://www.samplegames.example. ");
                        this.midlet.display.setCurrent(this.midlet.options);

                        break;
                    case 4:
                        this.midlet.options.selectedIndex = 2;
                        this.midlet.options.wrapText(GameCanvas.getHighScoreText());
                        this.midlet.display.setCurrent(this.midlet.options);

                        break;
                }
            }
        } else if (keyCode == -7) {
            // -7 leaves the application, but only from the menu screen.
            if (this.screen == 2) {
                this.midlet.destroyApp(true);
                this.midlet.notifyDestroyed();
                return;
            }
        } else if (this.getGameAction(keyCode) == DOWN) {
            if (this.screen == 2) {
                // Selection wraps: DOWN from item 4 goes to item 0, and UP from item 0 goes to
                // item 4.
                if (this.selectedIndex < this.selectedImages.length - 1) {

                    this.selectedIndex++;
                } else {

                    this.selectedIndex = 0;
                }
            }

        } else if (this.getGameAction(keyCode) == UP && this.screen == 2) {
            if (this.selectedIndex > 0) {

                this.selectedIndex--;
            } else {

                this.selectedIndex = this.selectedImages.length - 1;
            }
        }

        this.repaint();
    }

    public final void pointerPressed(int x, int y) {
        // Taps in the bottom 30 px act as soft keys: up to the select image's width from the left
        // edge sends -6, and within the back image's width of the right edge sends -7.
        if (y >= this.gameHeight - 30) {
            if (x > 1 && x <= this.selectImage.getWidth()) {

                this.keyPressed(-6);
            } else if (x >= this.gameWidth - this.backImage.getWidth()) {

                this.keyPressed(-7);
            }
        }

        // Item hit testing is skipped outside screens 2 and 3.
        if (this.screen != 2 && this.screen != 3) {
            return;
        }

        for (int i = 0; i < this.selectedImages.length; i++) {
            // An item is hit when the tap falls inside the selection image's box placed at the
            // item's top; item 1 spans y 245 to 245 plus that height. The tap then selects and
            // activates the item.
            if (x >= (this.gameWidth - this.selectionImage.getWidth()) / 2 && x <= (this.gameWidth - this.selectionImage.getWidth()) / 2 + this.selectionImage.getWidth()) {
                if (y >= this.menuTop + this.itemSpacing * i && y <= this.menuTop + this.itemSpacing * i + this.selectionImage.getHeight()) {

                    this.selectedIndex = i;

                    this.keyPressed(-6);
                    break;
                }
            }
        }

    }

    private void advanceFrame() {
        // Ticks 0, 1 and 2 are raised by one; at 3 the screen advances, so calls one to three
        // raise the tick and the fourth moves on.
        if (this.frameTick <= 2) {

            this.frameTick++;
        } else {

            this.screen++;
            this.frameTick = 0;
        }

    }

    public final void run() {
        int interval = 300;
        Thread t = Thread.currentThread();
        while (true) {
            // The loop ends once thread no longer refers to this thread.
            if (this.thread != t) {
                return;
            }

            if (this.running) {

                this.waitFor(interval);

                this.repaint();
            } else {

                // Parks until showNotify notifies, and returns at once if running was set in the
                // meantime.
                this.waitFor(0);

            }
        }
    }


    /**
     * time 0 waits until notified unless showNotify has set running again, -1 notifies, and any
     * other value waits that many milliseconds. Interruption is swallowed.
     */
    private void waitFor(int time) {
        try {
            synchronized (this) {
                if (time == 0) {

                    // Checked under the lock, so a showNotify that set running before the check is
                    // not missed.
                    if (!this.running) {
                        this.wait();
                    }
                    return;
                }
                if (time == -1) {

                    this.notify();
                    return;
                }

                this.wait(time);
                return;

            }
        } catch (Exception ex) {

            return;

        }
    }
}
