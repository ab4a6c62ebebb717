/*
 * Shows a text page over the menu background: a heading image chosen by selectedIndex, then
 * wrapped lines centred from y 210. wrapText splits the text into the lines array and resets
 * scrolling. paint draws from firstLine down to the bottom margin and records visibleEnd, which
 * keyPressed checks before scrolling down. Callers set selectedIndex and call wrapText before
 * showing the canvas; the constructor's data string is not wrapped, so until wrapText runs the
 * page shows the no-data text. A background thread repaints every 50 ms while the canvas is shown.
 */
package unnamed;

import com.lanlelio.PacManMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageCanvas
    extends Canvas
    implements Runnable {
    private String noDataText = "No Data ";
    private String data;
    /**
     * Wrapped lines; the array grows by five slots whenever wrapText fills it.
     */
    private String[] lines = {null, null, null, null, null};
    private PacManMIDlet midlet;
    /**
     * Number of wrapped lines, 0 until wrapText first runs.
     */
    private int lineCount;
    private int firstLine;
    private int lineTotal;
    /**
     * Index one past the last line drawn by the latest multi-line paint.
     */
    private int visibleEnd;
    private int gameWidth;
    private int gameHeight;
    private int lineHeight;
    private int pad = 0;
    private Font font;
    private int canvasHeight;
    private int idleCount;
    private Command primaryCommand;
    private Command secondaryCommand;
    private boolean running;
    private Thread thread;
    private Image upArrow;
    private Image downArrow;
    private int arrowMargin;
    private int bottomMargin;
    private Image sel3Image;
    private Image sel4Image;
    private Image sel5Image;
    /**
     * -1 draws no heading; 0, 1 and 2 draw sel3, sel4 and sel5.
     */
    int selectedIndex;
    private int lastPointerY;
    private boolean pointerActive;

    public MessageCanvas(PacManMIDlet midlet, String data) {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.canvasHeight = getHeight();
        this.idleCount = 0;
        this.selectedIndex = -1;
        this.lastPointerY = -1;
        this.pointerActive = false;
        this.midlet = midlet;
        setFullScreenMode(true);
        this.data = data;
        this.gameWidth = 360;
        this.gameHeight = 640;
        this.bottomMargin = 80;
        // The arrows sit 60 px above the bottom, inside the 80 px margin that ends the text.
        this.arrowMargin = this.bottomMargin - 20;
        this.lineHeight = this.font.getHeight();
        // A failed image load is ignored, leaving that image and every later one null.
        try {
            this.upArrow = Image.createImage("/up.png");
            this.downArrow = Image.createImage("/down.png");
            this.sel3Image = Image.createImage("/sel3.png");
            this.sel4Image = Image.createImage("/sel4.png");
            this.sel5Image = Image.createImage("/sel5.png");

        } catch (Exception exception) {

        }
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.gameWidth, this.gameHeight);
        // The background and the back image come from the menu canvas in the midlet.
        g.drawImage(this.midlet.menu.menuImage, 0, 0, 0);
        g.setFont(this.font);
        if (this.selectedIndex == 0) {
            g.drawImage(this.sel3Image, (this.gameWidth - this.sel3Image.getWidth()) / 2, 156, 0);
        } else if (this.selectedIndex == 1) {
            g.drawImage(this.sel4Image, (this.gameWidth - this.sel4Image.getWidth()) / 2, 156, 0);
        } else if (this.selectedIndex == 2) {
            g.drawImage(this.sel5Image, (this.gameWidth - this.sel5Image.getWidth()) / 2, 156, 0);
        }

        g.setColor(194, 81, 12);
        if (this.lineCount == 0) {
            g.drawString(this.noDataText, (this.gameWidth - this.font.stringWidth(this.noDataText)) / 2, 210, Graphics.TOP | Graphics.LEFT);
        } else if (this.lineCount == 1) {
            g.drawString(this.lines[0], (this.gameWidth - this.font.stringWidth(this.lines[0])) / 2, 210, Graphics.TOP | Graphics.LEFT);
        } else {
            int i, yPos;
            for (i = this.firstLine, yPos = 210; i < this.lineCount; i++) {
                // Stops before a line would reach y 560, which is 640 minus 80; with 20 px lines
                // that is 17 lines, drawn at y 210 to 530.
                if (yPos + this.lineHeight >= this.gameHeight - this.bottomMargin) {
                    break;
                }

                g.setColor(194, 81, 12);
                g.setFont(this.font);
                g.drawString(this.lines[i], (this.gameWidth - this.font.stringWidth(this.lines[i])) / 2, yPos, Graphics.TOP | Graphics.LEFT);
                yPos += this.lineHeight;
            }

            // Set only in this branch, so zero-line and one-line pages leave the previous value.
            this.visibleEnd = i;
        }

        g.drawImage(this.midlet.menu.backImage, this.gameWidth - this.midlet.menu.backImage.getWidth() - 1, this.gameHeight - this.midlet.menu.backImage.getHeight() - 2, 0);
        // The up arrow shows once the page is scrolled down; the down arrow, shifted right by the
        // up arrow's width, shows while lines remain below visibleEnd.
        if (this.firstLine > 0 && this.lineCount > 1) {

            g.drawImage(this.upArrow, (this.gameWidth - this.upArrow.getWidth()) / 2, this.gameHeight - this.arrowMargin - this.upArrow.getHeight(), 0);
        }

        if (this.visibleEnd < this.lineCount && this.lineCount > 1) {

            g.drawImage(this.downArrow, (this.gameWidth - this.downArrow.getWidth()) / 2 + this.upArrow.getWidth(), this.gameHeight - this.arrowMargin - this.upArrow.getHeight(), 0);
        }

    }

    public final void removeCommand(Command cmd) {
        try {
            super.removeCommand(cmd);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Forgets the command if it is one that addCommand recorded.
        if (cmd == this.primaryCommand) {
            this.primaryCommand = null;
        } else if (cmd == this.secondaryCommand) {
            this.secondaryCommand = null;
        }

    }

    /**
     * primaryCommand and secondaryCommand are recorded only when super.addCommand throws. BACK,
     * CANCEL and EXIT commands go to secondary.
     */
    public final void addCommand(Command cmd) {
        int type;
        try {
            super.addCommand(cmd);
        } catch (Exception t) {
            if ((type = cmd.getCommandType()) == Command.BACK || type == Command.CANCEL || type == Command.EXIT) {
                this.secondaryCommand = cmd;
            } else {
                this.primaryCommand = cmd;
            }
        }

    }

    public final void setCommandListener(CommandListener listener) {
        try {
            super.setCommandListener(listener);
        } catch (Exception t) {
        }
    }

    /**
     * Greedy word wrap to gameWidth minus the width of "M" minus 10 px. It also resets scrolling
     * to the top. A null s wraps the text "null".
     */
    public final void wrapText(String s) {
        int wordWidth = this.font.stringWidth("M");
        this.firstLine = 0;
        this.lineCount = 0;
        this.lines[this.lineCount] = "";
        String word = "";
        char[] chars = ("" + s + "").toCharArray();
        for (int c = 0; c < chars.length; c++) {
            word += chars[c];
            // The limit is gameWidth minus the width of M minus 10; with a 12 px M that is 338 px
            // for the current line plus the word being built.
            if (this.font.stringWidth(word) + this.font.stringWidth(this.lines[this.lineCount]) > this.gameWidth - wordWidth - 10) {
                // An overflow mid-word on a non-empty line starts a new empty line; the word keeps
                // growing and lands on that line.
                if (chars[c] != ' ' && chars[c] != '\n' && chars[c] != '\r' && this.lines[this.lineCount].length() != 0) {
                    this.lineCount++;
                    growLines(this.lineCount);
                    this.lines[this.lineCount] = "";
                } else {
                    // An overflow on a break character or on an empty line: a non-empty line is
                    // closed and the word opens the next one. A word too wide for an empty line
                    // loses its last character, which c-- makes the loop read again, so long words
                    // are split.
                    if (this.lines[this.lineCount].length() > 0) {
                        this.lineCount++;
                        growLines(this.lineCount);
                    } else {
                        word = word.substring(0, word.length() - 1);
                        c--;
                    }

                    this.lines[this.lineCount] = word;
                    word = "";
                }
            } else if (chars[c] == ' ') {
                this.lines[this.lineCount] += word;
                word = "";
            } else if (chars[c] == '\n' || chars[c] == '\r') {
                // The line break character itself is dropped and a new line begins, so a \r\n pair
                // yields an empty line.
                this.lines[this.lineCount] += word.substring(0, word.length() - 1);
                this.lineCount++;
                growLines(this.lineCount);
                this.lines[this.lineCount] = "";
                word = "";
            }
        }
        // The text after the last space or line break ends the last line.
        this.lines[this.lineCount] += word;

        // Counts the last line; growLines keeps a spare slot at index lineCount.
        this.lineCount++;
        growLines(this.lineCount);
        this.lineTotal = this.lineCount;
    }

    private void growLines(int size) {
        // Grows only when exactly full; callers raise size by one at a time, so it never skips
        // past the length.
        if (size == this.lines.length) {
            String[] newLines;
            newLines = new String[this.lines.length + 5];
            System.arraycopy(this.lines, 0, newLines, 0, this.lines.length);
            this.lines = null;
            this.lines = newLines;
            System.gc();
        }

    }

    public final void keyReleased(int keyCode) {
    }

    public final void pointerPressed(int x, int y) {
        // A tap in the bottom 20 px with x up to 150 sends -6; a tap on the back image in the
        // bottom-right corner sends -7.
        if (x >= 0 && x <= this.gameWidth / 2 - 30) {
            if (y > this.gameHeight - 20) {
                this.keyPressed(-6);
            }
        } else if (x >= this.gameWidth - this.midlet.menu.backImage.getWidth() && y > this.gameHeight - this.midlet.menu.backImage.getHeight()) {
            this.keyPressed(-7);
        }


        // Saved so that pointerReleased can tell the drag direction.
        this.lastPointerY = y;
    }

    public final void pointerReleased(int x, int y) {
        // Releasing below the press point sends -1, scrolling up one line; releasing level with it
        // or above sends -2, scrolling down, so a plain tap also scrolls down when possible.
        if (y > this.lastPointerY) {

            this.keyPressed(-1);
        } else {

            this.keyPressed(-2);
        }

    }

    public final void keyPressed(int keyCode) {
        System.out.println("keyCode: " + keyCode);
        // DOWN or -2 scrolls down only while lines remain past visibleEnd. UP or -1 never
        // scrolls above line 0.
        if (this.getGameAction(keyCode) != DOWN && keyCode != -2) {
            if ((this.getGameAction(keyCode) == UP || keyCode == -1) && this.firstLine > 0) {
                --this.firstLine;
            }
        } else if (this.lineTotal > this.visibleEnd) {
            this.firstLine++;
        }

        // This branch runs exactly when keyCode is -7 and returns the display to the menu.
        if (keyCode != -6 && this.getGameAction(keyCode) != FIRE && keyCode == -7) {
            this.midlet.display.setCurrent(this.midlet.menu);
        }

        this.repaint();
    }

    public final void showNotify() {
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }

        try {
            // running is set before notify so that the woken run loop keeps repainting.
            this.running = true;
            this.idleCount = 0;
            synchronized (this) {
                this.notify();
            }
        } catch (Exception e) {
        }

    }

    public final void hideNotify() {
        this.running = false;
        System.gc();
    }

    public final void run() {
        try {
            int interval = 50;
            Thread current = Thread.currentThread();
            while (true) {
                if (current != this.thread) {
                    break;
                }

                if (this.running) {
                    synchronized (this) {
                        // Waits up to 50 ms, or less when notified, before each repaint.
                        this.wait(interval);
                    }

                    this.repaint();
                    // serviceRepaints finishes the pending paint before the next wait.
                    this.serviceRepaints();
                    continue;
                }

                synchronized (this) {
                    // Checked under the lock, so a showNotify since the check above is not missed.
                    if (!this.running) {
                        this.wait();
                    }
                }
            }
        } catch (Exception exception) {
        }

    }
}
