/*
 * Each test checks one game rule by driving the running MIDlet from `Game`. Most tests start a
 * fresh game and write stats on the event thread with `on()` or `call()`, then either call a
 * canvas method directly or play keys and read the resulting fields. `act()` starts a new game on
 * every call, so each threshold check begins from the same stats.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The rules the jobs rest on, each through the running MIDlet. */
public class RulesTest extends Game {
	@BeforeClass
	public static void startGame() {
		start();
	}

	@Test
	public void availableSongsAreCountedAndLookedUpInTableOrder() {
		newGame("小曲");
		// Song 8 is made available on top of the three a new game has, giving a count of 4. The
		// nth lookup follows table order (index 3 is song 8), and both 4 and −1 fall outside the
		// list and give −1.
		int[] found = call(() -> {
			c.songTable[8][0] = 1;
			return new int[] {c.countAvailableSongs(0, 40), c.findNthAvailableSong(0, 0, 40),
					c.findNthAvailableSong(3, 0, 40), c.findNthAvailableSong(4, 0, 40),
					c.findNthAvailableSong(-1, 0, 40)};
		});
		assertEquals("[4, 0, 8, -1, -1]", java.util.Arrays.toString(found));
	}

	private static int daysToRecital(int day) {
		return call(() -> {
			c.playerStats[5] = day;
			return c.getDaysToRecital();
		});
	}

	@Test
	public void daysToTheRecitalCountToThe20thOfThisOrTheNextMonth() {
		newGame("小期");
		// Day 0 is 1 January, 19 days before the 20th, and on day 19 the count is 0.
		assertEquals(19, daysToRecital(0));
		assertEquals(0, daysToRecital(19));
		// 25 January to 20 February; after 20 December the year has no recital left
		assertEquals(26, daysToRecital(24));
		assertEquals(-1, daysToRecital(354));
	}

	/** Sets the stats, does the day's action of the place and returns what it says. */
	private static String act(int place, int... stats) {
		newGame("小解");
		on(() -> {
			for (int i = 0; i < stats.length; i += 2) {
				c.playerStats[stats[i]] = stats[i + 1];
			}
		});
		dayAction(place);
		return dialog();
	}

	@Test
	public void eachPlaceUnlocksItsNextSongOnlyAboveItsThresholds() {
		String unlocked = "得到新的歌曲！";
		// Each pair of calls differs only in its last stat, by one. The unlock therefore needs
		// that stat strictly above 240, 10, 110 or 30 respectively.
		assertNotEquals(unlocked, act(1, 6, 301, 7, 211, 8, 221, 9, 231, 10, 240));
		assertEquals(0, c.songTable[18][0]);
		assertEquals(unlocked, act(1, 6, 301, 7, 211, 8, 221, 9, 231, 10, 241));
		assertEquals(1, c.songTable[18][0]);
		assertNotEquals(unlocked, act(3, 8, 11, 9, 10));
		assertEquals(unlocked, act(3, 8, 11, 9, 11));
		assertEquals(1, c.songTable[3][0]);
		assertNotEquals(unlocked, act(4, 6, 110, 7, 11));
		assertEquals(unlocked, act(4, 6, 111, 7, 11));
		assertEquals(1, c.songTable[8][0]);
		assertNotEquals(unlocked, act(2, 10, 30));
		assertEquals(unlocked, act(2, 10, 31));
		assertEquals(1, c.songTable[13][0]);
	}

	@Test
	public void aLaneKeyIsGradedByHowFarItsNoteHasShrunk() {
		newGame("小判");
		enter(1);
		key(53);
		waitFor(() -> c.stagePhase == 2, 10000);
		waitFor(() -> c.noteLanes[0][0] == 0, 10000);
		press(49);
		// A key with the note at 0 grades 0 and at 1 grades 1. The lane-0 key while only lane 1
		// holds a note grades 2 and clears lane 0 to −1.
		assertEquals(0, c.feedbackType);
		waitFor(() -> c.noteLanes[0][0] == 1, 10000);
		press(49);
		assertEquals(1, c.feedbackType);
		waitFor(() -> c.noteLanes[1][0] == 9, 10000);
		press(49);
		assertEquals(2, c.feedbackType);
		assertEquals(-1, c.noteLanes[0][0]);
		waitFor(() -> c.noteLanes[1][0] == 0, 10000);
		press(53);
		// the misses: the second note of row 1 ran out, the early key and the wrong lane
		assertEquals("[1, 1, 3]", java.util.Arrays.toString(c.gradeCounts));
		assertEquals(0, c.noteLanes[1][0]);
	}

	@Test
	public void aMissedNoteCostsStaminaByTheSongDownToZero() {
		newGame("小累");
		on(() -> c.songTable[3][0] = 2);
		enter(1);
		key(-2);
		key(53);
		waitFor(() -> c.gradeCounts[2] == 1, 20000);
		// A miss in the first song costs 8 stamina. Stamina of 5 stops at 0 instead of going
		// negative, and a miss in song 3 costs 32.
		assertEquals(100 - 8, c.playerStats[11]);
		on(() -> c.playerStats[11] = 5);
		waitFor(() -> c.gradeCounts[2] == 2, 20000);
		assertEquals(0, c.playerStats[11]);
		on(() -> {
			c.subState = 1;
			c.playerStats[11] = 100;
		});
		key(-2);
		key(-2);
		key(53);
		waitFor(() -> c.performSong == 3 && c.gradeCounts[2] == 1, 20000);
		assertEquals(100 - 32, c.playerStats[11]);
	}

	@Test
	public void theBarRaisesDanceAndCharmByTheSongsColumnsTimesItsLevel() {
		newGame("小舞");
		on(() -> {
			c.songTable[3][0] = 2;
			c.songTable[3][7] = 60;
		});
		enter(3);
		key(-2);
		key(-2);
		key(-2);
		key(53);
		assertEquals(3, c.performSong);
		finishStage();
		// With song 3 at level 2, dance rises by 6 × 2 and charm by 5 × 2 from their starting 5.
		assertEquals(5 + 6 * 2, c.playerStats[8]);
		assertEquals(5 + 5 * 2, c.playerStats[9]);
	}

	@Test
	public void recordingRefusesLowProficiencyATrackAlreadyThereAndAFullAlbum() {
		newGame("小拒");
		businessOption(1);
		key(-2);
		key(53);
		assertEquals("对不起，您的纯熟度不够，不能录制歌曲", dialog());
		// The checks come in order: first proficiency, then a track already on the album, then an
		// album full with five tracks. Each refusal leaves `recordPhase` at 0.
		on(() -> c.playerStats[12] = 0);
		key(-1);
		key(53);
		assertEquals("该曲目已存在于您的专辑列表中", dialog());
		on(() -> {
			for (int i = 0; i < 5; i++) {
				c.playerStats[12 + i] = i + 1;
			}
		});
		key(53);
		assertEquals("您的专辑列表已满，录制前请删除现在有曲目", dialog());
		assertEquals(0, c.recordPhase);
	}
}
