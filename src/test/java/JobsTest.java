import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One test a job of the game, each through the running MIDlet. */
public class JobsTest extends Game {
	@BeforeClass
	public static void startGame() {
		start();
	}

	@Test
	public void startShowsLogosLoadingTitleThenAnyKeyOpensTheMenu() {
		assertEquals("[0/0, 0/1, 0/2, 0/3, 0/4]", startStates.toString());
		on(() -> {
			c.gameState = 0;
			c.subState = 4;
			c.phaseTimer = 15;
		});
		key(55);
		waitFor(() -> c.gameState == 1 && c.subState == 0, 5000);
		assertTrue(screen().contains("|开始游戏|读取进度|游戏帮助|关于游戏|退出游戏|"));
		key(-1);
		assertEquals(4, c.menuIndex);
		key(-2);
		assertEquals(0, c.menuIndex);
	}
}
