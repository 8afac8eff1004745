import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Drives the real GameMidlet in MicroEmulator's headless mode, one per test JVM: keys go through
 * the emulator's display as the runtime sends them, and everything else runs on its event thread,
 * between the game's frames.
 */
@SuppressWarnings("unchecked")
public class Game {
	public static SingingGameCanvas c;
	/** gameState/subState pairs in the order the start showed them. */
	public static List<String> startStates = new ArrayList<>();

	public static synchronized SingingGameCanvas start() {
		if (c != null) {
			return c;
		}
		System.setProperty("java.awt.headless", "true");
		new Thread(() -> org.microemu.app.Headless.main(
				new String[] {"--rms", "memory", "--appclassloader", "system", "GameMidlet"})).start();
		waitFor(() -> GameMidlet.instance != null && GameMidlet.instance.gameScreen != null, 20000);
		c = GameMidlet.instance.gameScreen;
		String shown = "";
		long end = System.currentTimeMillis() + 20000;
		while (!(c.gameState == 0 && c.subState == 4 && c.phaseTimer >= 15) && System.currentTimeMillis() < end) {
			String now = c.gameState + "/" + c.subState;
			if (!now.equals(shown)) {
				startStates.add(shown = now);
			}
			Thread.yield();
		}
		return c;
	}

	public static Display display() {
		return Display.getDisplay(GameMidlet.instance);
	}

	public static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs r on the emulator's event thread, between two frames, and waits for it. */
	public static void on(Runnable r) {
		CountDownLatch done = new CountDownLatch(1);
		display().callSerially(() -> {
			try {
				r.run();
			} finally {
				done.countDown();
			}
		});
		try {
			assertTrue(done.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Returns what r computes on the event thread, between two frames. */
	public static <T> T call(Supplier<T> r) {
		Object[] value = new Object[1];
		on(() -> value[0] = r.get());
		return (T) value[0];
	}

	/** Presses a key the way the runtime does, and waits until a frame has taken it. */
	public static void key(int key) {
		press(key);
		waitFor(() -> c.lastKey == 8888, 5000);
		on(() -> {});
	}

	public static void press(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		on(() -> {});
	}

	/** The texts one frame draws, each between '|', and the width of the stamina bar. */
	public static String screen() {
		StringBuilder texts = new StringBuilder("|");
		Graphics g = new Graphics() {
			public void drawString(String s, int x, int y, int anchor) {
				texts.append(s).append('|');
			}
			public void fillRect(int x, int y, int w, int h) {
				texts.append(x == 44 && y == 66 && h == 2 ? "bar " + w + "|" : "");
			}
			public void drawImage(Image img, int x, int y, int anchor) {}
			public void drawArc(int x, int y, int w, int h, int from, int arc) {}
			public void drawLine(int x1, int y1, int x2, int y2) {}
			public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {}
			public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {}
			public void setClip(int x, int y, int w, int h) {}
			public void setColor(int rgb) {}
			public void setFont(Font font) {}
		};
		on(() -> MIDletBridge.getMIDletAccess().getDisplayAccess().paint(g));
		return texts.toString();
	}

	/** Puts the game on the main menu, its first item selected, as 回主菜单 does. */
	public static void toMainMenu() {
		on(() -> {
			c.dialogActive = false;
			c.gameState = 1;
			c.subState = 0;
			c.menuIndex = 0;
			c.pauseAction = 0;
			c.lastKey = 8888;
		});
	}

	/** Starts a new game by the menu and the name form. */
	public static void newGame(String name) {
		toMainMenu();
		on(() -> c.carouselIndex = 0);
		key(53);
		key(53);
		waitFor(() -> display().getCurrent() == GameMidlet.instance.nameForm, 5000);
		answerName(name);
		waitFor(() -> c.gameState == 2 && c.subState == 0 && display().getCurrent() == c, 5000);
	}

	public static void answerName(String name) {
		NameForm form = GameMidlet.instance.nameForm;
		on(() -> {
			form.nameField.setString(name);
			form.commandAction(new Command("开始", Command.OK, 1), form);
		});
	}

	/** Turns the map until the place (1 家 to 6 系统) is the selected slot, then enters it. */
	public static void enter(int place) {
		while (c.carouselIndex != place - 1) {
			key(-3);
			waitFor(() -> c.carouselPhase == 0, 5000);
		}
		key(53);
	}

	/** Waits for the next dialog, closes it page by page and returns its text. */
	public static String dialog() {
		waitFor(() -> c.dialogActive, 5000);
		String text = c.dialogText;
		while (c.dialogActive) {
			key(53);
		}
		return text;
	}

	/** In 公司, tab 事务, moves down to option k and chooses it. */
	public static void businessOption(int k) {
		enter(2);
		key(-4);
		for (int i = 0; i < k; i++) {
			key(-2);
		}
		key(53);
	}

	/** The day's action of a place: 休息, 喝酒, 度假, or in 公司 沟通. */
	public static void dayAction(int place) {
		if (place == 2) {
			businessOption(0);
			return;
		}
		enter(place);
		key(-4);
		key(53);
	}

	/** 录制专辑: the song on row songRow of the list, at the place venue (1 家 to 4 海边). */
	public static void record(int songRow, int venue) {
		businessOption(1);
		for (int i = 0; i < songRow; i++) {
			key(-2);
		}
		key(53);
		for (int i = 1; i < venue; i++) {
			key(-2);
		}
		key(53);
	}

	/**
	 * Plays the stage by pressing the key of every lane that holds a note, then confirms the end
	 * banner, the grades and the gains.
	 */
	public static void finishStage() {
		finishStage(false);
	}

	/** Perfect play presses each lane's key only when its note is at 0, and takes longer. */
	public static void finishStage(boolean perfect) {
		waitFor(() -> c.stagePhase == 2, 10000);
		long end = System.currentTimeMillis() + 120000;
		while (c.stagePhase == 2 && System.currentTimeMillis() < end) {
			for (int lane = 0; lane < 5; lane++) {
				int value = c.noteLanes[lane][0];
				if (perfect ? value == 0 : value >= 0) {
					press(49 + 2 * lane);
				}
			}
		}
		waitFor(() -> c.stagePhase == 3, 1000);
		key(53);
		key(53);
		key(53);
	}
}
