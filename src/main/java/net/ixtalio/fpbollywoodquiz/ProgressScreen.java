/*
 * Shows how many questions the player has answered correctly and lets them reset that progress
 * through a confirmation dialog. show builds the result text and loads the background, guarded by
 * loaded, and hide drops them; paint draws nothing until show has run. The dialog moves through
 * mode 0 (no dialog), MODE_CONFIRM and MODE_CLOSING. Key presses change the mode and restart a
 * five-tick animation, update advances it, and paintDialog sizes the frame from it. Pointer taps
 * reuse the key handler, using button positions recorded during paint.
 */
package net.ixtalio.fpbollywoodquiz;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.api.BaseScreen;
import net.ixtalio.api.FrameRenderer;

public class ProgressScreen extends BaseScreen {
    private Quiz app;
    /**
     * Quiz reads loaded to decide whether opening this screen shows the busy spinner.
     */
    public Image background;
    public boolean loaded = false;
    private String[] resultLines;
    /**
     * The full dialog size, copied into panelWidth and panelHeight each time the dialog opens.
     */
    private int boxWidth = 200;
    private int boxHeight = 190;
    /**
     * Mode codes are kept in instance fields, and mode 0 means no dialog.
     */
    private int MODE_CONFIRM = 1;
    private int MODE_CLOSING = 2;
    private int mode = 0;
    private int CHOICE_RESET = 1;
    private int choice = this.CHOICE_RESET;
    private int panelWidth = 0;
    private int panelHeight = 0;
    /**
     * animFrame counts up to animLength in update. Both start at 0, so nothing animates until a
     * key sets animLength to 5.
     */
    private int animLength = 0;
    private int animFrame = 0;
    private int selectedButton = 0;
    /**
     * Top-left corners of the two buttons. paintDialog writes them on every full-size paint and
     * handlePointerPressed reads them, so they stay 0 until the open dialog has been painted once.
     */
    private int yesX = 0;
    private int yesY = 0;
    private int noX = 0;
    private int noY = 0;

    public ProgressScreen(Quiz app) {
        this.app = app;
    }

    public void show() {
        if (!this.loaded) {
            this.background = loadImage("/progress_bg.jpg");
            // The highest-round paragraph is added only once at least one round has been cleared.
            String str = "You have answered\n" + QuestionBank.getCorrectCount() + " out of " + QuestionBank.getQuestionCount() + "\nquestions correctly!";
            if (QuestionBank.getHighestRound() > 0) {
                str += "\n\nHighest Round Cleared: " + QuestionBank.getHighestRound();
            }
            this.resultLines = Resources.textFont.wrapText(str, 140);
            this.loaded = true;
        }
    }

    public void hide() {
        this.loaded = false;
        this.background = null;
    }

    public void paint(Graphics graphics, int width, int height) {
        if (this.loaded) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, width, height);
            // The background is centred vertically in the area above the footer. With height 320,
            // a 40 px footer and a 200 px background, top = (320 - 40 - 200) / 2 = 40.
            int top = ((height - Resources.footerImage.getHeight()) - this.background.getHeight()) >> 1;
            graphics.drawImage(this.background, 0, top, 20);
            // The text block is centred on the row 168 px below the background's top. For example,
            // 4 lines of a 16 px font start at top + 168 - 32.
            int y = (top + 168) - ((this.resultLines.length * Resources.textFont.getHeight()) >> 1);
            for (int i = 0; i < this.resultLines.length; i++) {
                Resources.textFont.drawCentered(graphics, this.resultLines[i], width, y);
                y += Resources.textFont.getHeight();
            }
            if (Resources.footerImage != null) {
                graphics.drawImage(Resources.footerImage, 0, height - Resources.footerImage.getHeight(), 20);
            }
            // Screen soft keys appear only when there is no dialog, because the open dialog draws
            // its own labels.
            if (this.mode == 0) {
                drawLeftSoftKey(graphics, Labels.reset, Resources.softKeyFont);
                drawRightSoftKey(graphics, Labels.back, Resources.softKeyFont);
            }
            paintDialog(graphics, width, height);
            Resources.paintMessage(graphics);
        }
    }

    public void paintDialog(Graphics graphics, int width, int height) {
        if (this.mode > 0) {
            if (this.animFrame < this.animLength) {
                if (this.mode == this.MODE_CONFIRM) {
                    // While opening, each side is animFrame times a fifth of the full size,
                    // centred on the screen. The 200 x 190 box grows in steps of 40 x 38, and the
                    // text and buttons appear only at animFrame 5.
                    FrameRenderer.drawFrame(graphics, width >> 1, height >> 1, this.animFrame * (this.panelWidth / this.animLength), this.animFrame * (this.panelHeight / this.animLength), Graphics.HCENTER | Graphics.VCENTER, null);
                } else if (this.mode == this.MODE_CLOSING) {
                    // Closing shrinks by the same steps. update sets mode to 0 once animFrame
                    // reaches 5, so the full-size frame is not drawn again.
                    FrameRenderer.drawFrame(graphics, width >> 1, height >> 1, (this.animLength - this.animFrame) * (this.panelWidth / this.animLength), (this.animLength - this.animFrame) * (this.panelHeight / this.animLength), Graphics.HCENTER | Graphics.VCENTER, null);
                }
            } else {
                // Fully open, the frame is placed by its top-left corner, and the text and buttons
                // are laid out again on every paint.
                FrameRenderer.drawFrame(graphics, (width - this.panelWidth) >> 1, (height - this.panelHeight) >> 1, this.panelWidth, this.panelHeight, Graphics.LEFT | Graphics.TOP, null);
                if (this.choice == this.CHOICE_RESET) {
                    String[] resetText = Resources.textFont.wrapText("Reset Quiz Progress\n\nAre you sure you want to reset your quiz progress?\n\nNote. This will also end your current game.", this.panelWidth - 16);
                    // The wrapped text is centred vertically, then raised by 20 px to leave room
                    // for the buttons below it.
                    int y2 = ((height - (resetText.length * Resources.textFont.getHeight())) >> 1) - 20;
                    for (int i = 0; i < resetText.length; i++) {
                        int x = (width - Resources.textFont.stringWidth(resetText[i])) >> 1;
                        Resources.textFont.drawString(graphics, resetText[i], x, y2);
                        y2 += Resources.textFont.getHeight();
                    }
                    int y3 = y2 + 20;
                    // The buttons are centred as a pair with a 10 px gap, using the yes image's
                    // width for both. On a 240 px screen with 80 px buttons, yes starts at 35 and
                    // no at 125.
                    int buttonX = (BaseScreen.screenWidth - 2 * HomeScreen.yesButton.getWidth() - 10) / 2;
                    this.yesX = buttonX;
                    this.yesY = y3;
                    this.noX = buttonX + HomeScreen.yesButton.getWidth() + 10;
                    this.noY = y3;
                    // The highlight image is drawn 5 px up and left of the selected button, before
                    // the button itself.
                    if (this.selectedButton == 0) {
                        graphics.drawImage(HomeScreen.buttonHighlight, buttonX - 5, y3 - 5, 20);
                    }
                    // button images hold the normal state on top and the selected state below
                    graphics.setClip(buttonX, y3, HomeScreen.yesButton.getWidth(), 30);
                    // The selected button shows the image's first 30 rows, and the other shows the
                    // next 30 by being drawn 30 px higher.
                    if (this.selectedButton == 0) {
                        graphics.drawImage(HomeScreen.yesButton, buttonX, y3, 20);
                    } else {
                        graphics.drawImage(HomeScreen.yesButton, buttonX, y3 - 30, 20);
                    }
                    // The clip is reset to the full screen so the next button and the soft keys
                    // are not cut off.
                    graphics.setClip(0, 0, width, height);
                    if (this.selectedButton == 1) {
                        graphics.drawImage(HomeScreen.buttonHighlight, buttonX + HomeScreen.yesButton.getWidth() + 10 - 5, y3 - 5, 20);
                    }
                    graphics.setClip(buttonX + HomeScreen.yesButton.getWidth() + 10, y3, HomeScreen.noButton.getWidth(), 30);
                    if (this.selectedButton == 1) {
                        graphics.drawImage(HomeScreen.noButton, buttonX + HomeScreen.yesButton.getWidth() + 10, y3, 20);
                    } else {
                        graphics.drawImage(HomeScreen.noButton, buttonX + HomeScreen.yesButton.getWidth() + 10, y3 - 30, 20);
                    }
                    graphics.setClip(0, 0, width, height);
                    drawRightSoftKey(graphics, Labels.cancel, Resources.softKeyFont);
                    drawLeftSoftKey(graphics, Labels.select, Resources.softKeyFont);
                }
            }
        }
    }

    /**
     * In MODE_CONFIRM, phone keys 2 and 3 close the dialog, LEFT or RIGHT toggles the button, FIRE
     * or phone key 1 acts on the selection, and other keys do nothing. In any other mode,
     * including while the dialog shrinks, 2 and 3 return home and 1 opens the dialog.
     */
    public void handleKeyPressed(int code, int gameKey, int phoneKey) {
        if (this.mode == this.MODE_CONFIRM) {
            if (phoneKey == 3 || phoneKey == 2) {
                this.mode = this.MODE_CLOSING;
                this.animFrame = 0;
                this.animLength = 5;
            } else if (gameKey == LEFT || gameKey == RIGHT) {
                this.selectedButton = this.selectedButton == 0 ? 1 : 0;
            } else if (gameKey == FIRE || phoneKey == 1) {
                // Both buttons start the shrink animation, but only the first one resets progress.
                if (this.choice == this.CHOICE_RESET) {
                    if (this.selectedButton == 0) {
                        Resources.showMessage("Quiz progress has been reset");
                        // Quiz resets the question progress and clears the saved game. The text is
                        // rebuilt here because show() skips rebuilding while loaded stays true,
                        // and the new text leaves out the highest-round line.
                        this.app.resetProgress();
                        String str = "You have answered\n0 out of " + QuestionBank.getQuestionCount() + "\nquestions correctly!";
                        this.resultLines = Resources.textFont.wrapText(str, 140);
                        this.mode = this.MODE_CLOSING;
                        this.animFrame = 0;
                        this.animLength = 5;
                    } else {
                        this.mode = this.MODE_CLOSING;
                        this.animFrame = 0;
                        this.animLength = 5;
                    }
                }
            } else {
                return;
            }
        } else if (phoneKey == 3 || phoneKey == 2) {
            this.app.returnHome();
        } else if (phoneKey == 1) {
            // Opening always selects the first button and uses the full box size.
            this.mode = this.MODE_CONFIRM;
            this.animFrame = 0;
            this.animLength = 5;
            this.selectedButton = 0;
            this.panelWidth = this.boxWidth;
            this.panelHeight = this.boxHeight;
            this.choice = this.CHOICE_RESET;
        }
    }

    /**
     * Taps count only while the dialog is confirming. Only the upper half of each button image is
     * hit-tested. A tap on the selected button confirms through handleKeyPressed with FIRE, and a
     * tap on the other button only selects it.
     */
    public void handlePointerPressed(int x, int y) {
        if (this.mode != this.MODE_CONFIRM) {
            return;
        }
        if (this.choice == this.CHOICE_RESET) {
            if (x >= this.yesX && x <= this.yesX + HomeScreen.yesButton.getWidth() && y >= this.yesY && y <= this.yesY + (HomeScreen.yesButton.getHeight() / 2)) {
                if (this.selectedButton == 0) {
                    handleKeyPressed(0, FIRE, 0);
                } else {
                    this.selectedButton = 0;
                }
            } else if (x >= this.noX && x <= this.noX + HomeScreen.noButton.getWidth() && y >= this.noY && y <= this.noY + (HomeScreen.noButton.getHeight() / 2)) {
                if (this.selectedButton == 1) {
                    handleKeyPressed(0, FIRE, 0);
                } else {
                    this.selectedButton = 1;
                }
            }
        }
    }

    /**
     * Messages advance on every tick, whether or not a dialog is open. animFrame stops at
     * animLength, and reaching it while closing returns to mode 0, so the next paint has no
     * dialog.
     */
    public void update(int tickCount) {
        Resources.updateMessage();
        if (this.animFrame < this.animLength) {
            this.animFrame++;
            if (this.animFrame == this.animLength && this.mode == this.MODE_CLOSING) {
                this.mode = 0;
            }
        }
    }
}
