/*
 * Starts the game: the first startApp builds the canvas and name form and shows the canvas, later
 * calls restore the screen saved by pauseApp, and the static instance gives other classes the
 * display and canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    public static GameMidlet instance;
    public Displayable lastDisplayable=null;
    public NameForm nameForm=null;
    public SingingGameCanvas gameScreen=null;
    public GameMidlet() {
        instance=this;
    }

    public void startApp() {
        // Null only before any pause, since pauseApp alone sets it.
        if(lastDisplayable !=null) {
            Display.getDisplay(this).setCurrent(lastDisplayable);
        }
        else {
            this.instance = this;
            this.gameScreen = new SingingGameCanvas();
            this.nameForm = new NameForm();
            Display.getDisplay(this).setCurrent(gameScreen);
        }
    }

    public void pauseApp() {
        lastDisplayable=Display.getDisplay(this).getCurrent();
    }

    public void destroyApp(boolean unconditional) {
        this.instance.notifyDestroyed();
        this.instance=null;
    }

}
