import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 5 in a JVM of its own, as it ends the MIDlet. */
public class ExitTest extends Game {
	@Test
	public void exitEndsTheGameLoopAndDestroysTheMidlet() throws Exception {
		start();
		toMainMenu();
		key(-1);
		press(53);
		waitFor(() -> GameMidlet.instance == null, 5000);
		assertFalse(SingingGameCanvas.running);
		long lastFrame = c.lastFrameTime;
		Thread.sleep(300);
		assertEquals(lastFrame, c.lastFrameTime);
	}
}
