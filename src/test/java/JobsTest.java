/*
 * Each test drives the one running MIDlet shared through the static canvas `c`. A test first fixes
 * its own starting point with `toMainMenu()`, `newGame()` or direct writes made by `on()` between
 * frames. It then sends keys the way the runtime does and checks dialogs, drawn texts and canvas
 * fields. Because the canvas and the record store outlive each test, a test that depends on stored
 * state sets that state itself, as the load test does by deleting the save.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** One test a job of the game, each through the running MIDlet. */
public class JobsTest extends Game {
	/**
	 * `start()` returns the existing canvas once the emulator is up, so this and any other class
	 * in the same JVM share one MIDlet.
	 */
	@BeforeClass
	public static void startGame() {
		start();
	}

	/**
	 * Takes the next dialog, which must be the text a day change shows, and hands its text back
	 * for tests that check the counts in it.
	 */
	private static String newDay() {
		String text = dialog();
		assertTrue(text, text.startsWith("新的一天开始了！"));
		return text;
	}

	@Test
	public void startShowsLogosLoadingTitleThenAnyKeyOpensTheMenu() {
		// `start()` records a pair only when it differs from the previous one, so this list proves
		// the five start screens came in order with none skipped.
		assertEquals("[0/0, 0/1, 0/2, 0/3, 0/4]", startStates.toString());
		// Puts the title back into the exact state `start()` waited for, since earlier tests have
		// left it, so that one key press is enough to reach the menu.
		on(() -> {
			c.gameState = 0;
			c.subState = 4;
			c.phaseTimer = 15;
		});
		key(55);
		waitFor(() -> c.gameState == 1 && c.subState == 0, 5000);
		assertTrue(screen().contains("|开始游戏|读取进度|游戏帮助|关于游戏|退出游戏|"));
		// The five-item menu wraps both ways: up from 0 lands on 4, and down from 4 lands on 0.
		key(-1);
		assertEquals(4, c.menuIndex);
		key(-2);
		assertEquals(0, c.menuIndex);
	}

	@Test
	public void newGameShowsTheIntroResetsStatsAndTakesTheName() {
		toMainMenu();
		// Dirty values written before the new game, so the later asserts prove the game resets
		// them: stat 7 back to 5 and both song entries back to 0.
		on(() -> {
			c.playerStats[7] = 99;
			c.songTable[3][0] = 2;
			c.songTable[1][7] = 50;
		});
		key(53);
		assertTrue(screen().contains("|新的游戏|"));
		// Backing out of the intro returns to the menu's own subState 0, and two more confirms are
		// then needed to reach the name form.
		key(-7);
		assertEquals(0, c.subState);
		key(53);
		key(53);
		waitFor(() -> display().getCurrent() == GameMidlet.instance.nameForm, 5000);
		assertEquals(5, c.playerStats[7]);
		assertEquals(0, c.songTable[3][0]);
		assertEquals(0, c.songTable[1][7]);
		// A name of one space is treated as empty and brings up the alert, and dismissing it
		// through the host's display access returns to the form.
		answerName(" ");
		Alert alert = GameMidlet.instance.nameForm.emptyAlert;
		waitFor(() -> display().getCurrent() == alert, 5000);
		on(() -> MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert));
		waitFor(() -> display().getCurrent() == GameMidlet.instance.nameForm, 10000);
		answerName("小美");
		waitFor(() -> c.gameState == 2 && c.subState == 0 && display().getCurrent() == c, 5000);
		assertTrue(screen().contains("|小美|大街上|"));
	}

	@Test
	public void loadGameSaysNoSaveOrRestoresTheSavedGame() {
		toMainMenu();
		on(() -> {
			// Deleting the store fails when no save exists yet, and the exception is ignored
			// because either way the load then finds nothing.
			try {
				RecordStore.deleteRecordStore("sunx_sg2");
			} catch (Exception e) {
			}
		});
		key(-2);
		key(53);
		assertEquals("\n 没有进度", dialog());
		assertEquals(1, c.gameState);
		newGame("小存");
		// Values set before resting, so the save must carry them and a later load must restore
		// them over the spoiled copies.
		on(() -> {
			c.songTable[3][0] = 2;
			c.songTable[3][7] = 70;
			c.playerStats[8] = 33;
			c.playerStats[11] = 10;
		});
		dayAction(1);
		assertEquals("进度保存成功", dialog());
		newDay();
		Runnable spoil = () -> {
			c.attributeNames[0] = "别";
			c.playerStats[8] = 1;
			c.playerStats[5] = 50;
			c.songTable[3][0] = 0;
			c.songTable[3][7] = 0;
		};
		on(spoil);
		// Loads through the pause menu, one item down from its first. The text fits day 1: 365 − 1
		// = 364 days left, and day 1 up to day 19 (the 20th) leaves 18.
		key(-6);
		key(-2);
		key(53);
		assertEquals("新的一天开始了！\n距离专辑发布期限还剩&364\n天\n距离下次表演评定会还剩&18天", dialog());
		// Spoiled again so that the second load, this time from the main menu, is checked against
		// the same saved values.
		on(spoil);
		toMainMenu();
		key(-2);
		key(53);
		newDay();
		assertEquals(0, c.subState);
		assertEquals(2, c.gameState);
		assertEquals("小存", c.attributeNames[0]);
		assertEquals(33, c.playerStats[8]);
		assertEquals(1, c.playerStats[5]);
		assertEquals(2, c.songTable[3][0]);
		assertEquals(70, c.songTable[3][7]);
		// Stamina was 10 before resting, but the saved and reloaded value is 100.
		assertEquals(100, c.playerStats[11]);
		// a save made with the year used up loads onto the map, with no new day
		on(() -> c.playerStats[5] = 365);
		dayAction(1);
		dialog();
		newDay();
		toMainMenu();
		key(-2);
		key(53);
		waitFor(() -> c.gameState == 2, 5000);
		// One more pass of the event thread, so a dialog the load might open would already be
		// active before the assert.
		on(() -> {});
		assertEquals(0, c.subState);
		assertFalse(c.dialogActive);
		assertEquals(365, c.playerStats[5]);
	}

	@Test
	public void helpAndAboutArePagedAndGoBack() {
		toMainMenu();
		// Two steps down reach the third item, help.
		key(-2);
		key(-2);
		key(53);
		assertTrue(screen().contains("|游戏简介：|"));
		// One step down and one confirm leave the help on page 2, and a step up goes back one
		// page, which no longer shows the intro heading. Backing out then resets the page to 0.
		key(-2);
		key(53);
		assertEquals(2, c.pageIndex);
		key(-1);
		assertEquals(1, c.pageIndex);
		assertFalse(screen().contains("游戏简介"));
		key(-7);
		assertEquals(0, c.subState);
		assertEquals(0, c.pageIndex);
		// The menu stays on help, so one step down reaches about.
		key(-2);
		key(53);
		assertTrue(screen().contains("|关于游戏|示例工作室|"));
		key(-7);
		assertEquals(0, c.subState);
	}

	@Test
	public void mapTurnsEntersPlacesAndShowsTheStatusBar() {
		newGame("小图");
		assertTrue(screen().contains("|1月1日  星期日|小图|大街上|"));
		// Turning the map shows the index change at once, while `carouselPhase` runs through −2
		// (or 2 the other way) and back to 0 as the turn plays. A second turn from slot 0 wraps to
		// slot 5, which opens subState 6.
		key(-3);
		assertEquals(1, c.carouselIndex);
		waitFor(() -> c.carouselPhase == -2, 1000);
		waitFor(() -> c.carouselPhase == 0, 1000);
		key(-4);
		waitFor(() -> c.carouselPhase == 2, 1000);
		waitFor(() -> c.carouselPhase == 0, 1000);
		key(-4);
		assertEquals(5, c.carouselIndex);
		waitFor(() -> c.carouselPhase == 0, 1000);
		key(53);
		assertEquals(6, c.subState);
		key(-7);
		assertEquals(0, c.subState);
		on(() -> {
			// Day 40 is 10 February, since 31 + 9 = 40. Day 0 is a Sunday, and 40 mod 7 = 5 gives
			// Friday. `screen()` reports the stamina bar as "bar w" from the fill at (44, 66) with
			// height 2.
			c.playerStats[5] = 40;
			c.playerStats[11] = 50;
		});
		enter(1);
		assertEquals(1, c.subState);
		assertTrue(screen().contains("|2月10日  星期五|小图|家|"));
		assertTrue(screen().contains("|bar 54|"));
		key(-7);
		key(-6);
		assertEquals(6, c.subState);
	}

	@Test
	public void statusPanelShowsTheFiveStatsAndGoesBack() {
		newGame("小状");
		enter(5);
		assertTrue(screen().contains("|人物状态|体力|100|歌声|5|舞蹈|5|魅力|5|名气|20|"));
		key(53);
		assertEquals(0, c.subState);
		key(53);
		key(-7);
		assertEquals(0, c.subState);
	}

	@Test
	public void pauseMenuReturnsToTheSceneAndHostPausesKeepTheScreen() throws Exception {
		toMainMenu();
		// Hiding the canvas behind a host form while on the main menu leaves `gameState` at 1. The
		// same thing in a scene (below) opens the pause menu.
		on(() -> display().setCurrent(new Form("来电")));
		on(() -> display().setCurrent(c));
		on(() -> {});
		assertEquals(1, c.gameState);
		newGame("小停");
		enter(1);
		key(-6);
		assertEquals(6, c.subState);
		assertTrue(screen().contains("|返回游戏|读取进度|游戏帮助|关于游戏|回主菜单|"));
		key(53);
		waitFor(() -> c.subState == 1, 1000);
		on(() -> display().setCurrent(new Form("来电")));
		waitFor(() -> c.subState == 6, 5000);
		on(() -> display().setCurrent(c));
		// From 返回游戏, two steps down reach help. The two backs that follow return through the pause
		// menu to the scene.
		key(-2);
		key(-2);
		key(53);
		assertTrue(screen().contains("|游戏帮助|游戏简介：|"));
		key(-7);
		key(-7);
		assertEquals(1, c.subState);
		key(-6);
		// Up from the first pause item wraps to the last, 回主菜单.
		key(-1);
		key(53);
		waitFor(() -> c.gameState == 1, 1000);
		key(53);
		key(53);
		NameForm form = GameMidlet.instance.nameForm;
		waitFor(() -> display().getCurrent() == form, 5000);
		MIDletAccess host = MIDletBridge.getMIDletAccess();
		// A host pause and resume must keep the name form on screen and the same canvas.
		host.pauseApp();
		host.startApp();
		on(() -> {});
		assertSame(form, display().getCurrent());
		assertSame(c, GameMidlet.instance.gameScreen);
		answerName("小停");
	}

	@Test
	public void performingASongGradesKeysAndAppliesTheGains() {
		newGame("小演");
		// Only song 1 is made proficient. The third row is refused, and one step up selects a row
		// that the game plays as subState 10.
		on(() -> c.songTable[1][7] = 60);
		enter(2);
		key(-2);
		key(-2);
		key(53);
		assertEquals("对不起，您的纯熟度不够，不能表演", dialog());
		key(-1);
		key(53);
		assertEquals(10, c.subState);
		waitFor(() -> c.stagePhase == 1, 5000);
		waitFor(() -> c.noteLanes[0][0] == 0, 20000);
		// Pressing the lane key just as the note reaches 0 counts as one best grade and draws 好棒.
		// The perfect finish then adds 25 proficiency and 1 fame and moves the day on.
		press(49);
		assertEquals(1, c.gradeCounts[0]);
		assertTrue(screen().contains("|好棒|"));
		finishStage(true);
		assertEquals(21, c.playerStats[10]);
		// a perfect song: proficiency rises by 25
		assertEquals(60 + 25, c.songTable[1][7]);
		assertEquals(1, c.playerStats[5]);
		newDay();
	}

	@Test
	public void restingSavesRefillsStaminaAndEndsTheDay() {
		newGame("小休");
		on(() -> c.playerStats[11] = 10);
		dayAction(1);
		assertEquals("进度保存成功", dialog());
		assertEquals(100, c.playerStats[11]);
		newDay();
		assertEquals(1, c.playerStats[5]);
		assertEquals(0, c.subState);
	}

	@Test
	public void drinkingAtTheBarTellsARumourAndRaisesCharm() {
		newGame("小酒");
		dayAction(3);
		// The rumour is any line of `barChatLines`, and drinking takes charm (stat 9) from 5 to 7.
		assertTrue(Arrays.asList(c.barChatLines).contains(dialog()));
		assertEquals(7, c.playerStats[9]);
		newDay();
	}

	@Test
	public void holidayAtTheBeachRaisesMaximumStamina() {
		newGame("小海");
		dayAction(4);
		assertEquals("好多贝壳啊，真漂亮！", dialog());
		assertEquals(101, c.playerStats[6]);
		newDay();
	}

	@Test
	public void talkingToTheManagerGivesATipAndFame() {
		newGame("小谈");
		dayAction(2);
		String text = dialog();
		assertTrue(text.startsWith("经理人：\n"));
		// The prefix "经理人：\n" is five characters, so `substring(5)` leaves the tip itself.
		assertTrue(Arrays.asList(c.managerTips).contains(text.substring(5)));
		assertEquals(21, c.playerStats[10]);
		newDay();
	}

	@Test
	public void recordingPutsTheSongAndItsScoreInTheFirstFreeSlot() {
		newGame("小录");
		on(() -> {
			// Track slot 0 is already taken by song 2 with score 1000. The recording of row 0 must
			// therefore go to slot 1 (stat 13), with its score in stat 18.
			c.playerStats[12] = 2;
			c.playerStats[17] = 1000;
		});
		record(0, 3);
		assertEquals(3, c.playerStats[0]);
		finishStage();
		assertEquals("录制完成！", dialog());
		assertEquals(0, c.playerStats[13]);
		assertEquals(3000 + 100 + 2, c.playerStats[18]);
		newDay();
		assertEquals(2, c.playerStats[0]);
	}

	/**
	 * Fills the album from slot 0 with the given songs and gives them scores of 100, 200 and so on
	 * (stats 17 up).
	 */
	private static void album(int... songs) {
		on(() -> {
			for (int i = 0; i < songs.length; i++) {
				c.playerStats[12 + i] = songs[i];
				c.playerStats[17 + i] = 100 * (i + 1);
			}
		});
	}

	@Test
	public void deletingATrackMovesTheLaterOnesUp() {
		newGame("小删");
		album(0, 1, 2);
		businessOption(2);
		// Deleting the second track shifts song 2 and its score 300 up by one and leaves −1 in the
		// freed slots.
		key(-2);
		key(53);
		assertEquals("删除成功", dialog());
		assertArrayEquals(new int[] {0, 2, -1, -1, -1, 100, 300, -1, -1, -1},
				Arrays.copyOfRange(c.playerStats, 12, 22));
	}

	@Test
	public void viewingTheAlbumListsTracksWithTheirProficiency() {
		newGame("小看");
		album(0, 1);
		businessOption(3);
		assertTrue(screen().contains("|曲目纯熟度：100|前世|分开时|"));
		key(-2);
		assertTrue(screen().contains("|前世|曲目纯熟度：0|分开时|"));
		// Confirming on a track leaves the album as it was and opens no dialog. Backing out sets
		// `actionPhase` to 0.
		key(53);
		assertEquals(1, c.playerStats[13]);
		assertFalse(c.dialogActive);
		key(-7);
		assertEquals(0, c.actionPhase);
	}

	@Test
	public void releasingTheAlbumRatesItAndEndsTheGame() {
		newGame("小发");
		record(0, 3);
		finishStage();
		dialog();
		newDay();
		businessOption(4);
		// The release text ends with the first track's score. Releasing ends the game on the main
		// menu.
		assertEquals("专辑发布成功！\n专辑评价：&" + c.playerStats[17], dialog());
		waitFor(() -> c.gameState == 1 && c.subState == 0, 5000);
		assertTrue(screen().contains("|开始游戏|"));
	}

	@Test
	public void recitalOnlyOnThe20thRaisesTheSongLevel() {
		newGame("小评");
		businessOption(5);
		assertEquals("今天不是评定演出日期", dialog());
		assertEquals(0, c.actionPhase);
		// Day 19 is the 20th, so the confirms that follow retry the recital, which then raises
		// song 0 from level 1 to 2.
		on(() -> c.playerStats[5] = 19);
		key(53);
		key(53);
		finishStage();
		assertEquals("曲目等级上升！", dialog());
		assertEquals(2, c.songTable[0][0]);
		newDay();
	}

	@Test
	public void newDayCountsTheDaysLeftAndToTheRecital() {
		newGame("小日");
		// Day 17 plus the bar's day change gives day 18: 365 − 18 = 347 days left, with 1 day to
		// the recital. The next day, 19, is the recital itself.
		on(() -> c.playerStats[5] = 17);
		dayAction(3);
		dialog();
		assertEquals("新的一天开始了！\n距离专辑发布期限还剩&347\n天\n距离下次表演评定会还剩&1天", dialog());
		dayAction(3);
		dialog();
		assertEquals("新的一天开始了！\n距离专辑发布期限还剩&346\n天\n今天是评定表演日，请到公司参加表演", dialog());
	}

	@Test
	public void restingWritesTheSaveRecordThatLoadingReads() throws Exception {
		newGame("小档");
		on(() -> {
			c.songTable[5][0] = 3;
			c.songTable[5][7] = 42;
			c.playerStats[9] = 77;
		});
		enter(1);
		key(-4);
		// Snapshot taken on the event thread with the rest option selected but not yet chosen. The
		// record must then hold the name, these 22 ints and columns 0 and 7 of all 40 songs, with
		// nothing after them.
		int[] stats = call(() -> c.playerStats.clone());
		key(53);
		dialog();
		byte[] record = call(() -> {
			try {
				RecordStore store = RecordStore.openRecordStore("sunx_sg2", false);
				byte[] bytes = store.getRecord(1);
				store.closeRecordStore();
				return bytes;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
		assertEquals("小档", in.readUTF());
		for (int i = 0; i < 22; i++) {
			assertEquals(stats[i], in.readInt());
		}
		for (int song = 0; song < 40; song++) {
			assertEquals(c.songTable[song][0], in.readByte());
			assertEquals(c.songTable[song][7], in.readByte());
		}
		assertEquals(0, in.available());
		assertEquals(3, c.songTable[5][0]);
	}
}
