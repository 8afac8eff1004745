/*
 * Runs a dance-rhythm career game on one full-screen canvas, driven by a single thread. run
 * requests a repaint about every 100 ms, and paint dispatches on gameState (0 intro and loading, 1
 * main menu, 2 in game) and subState to a draw method that both renders and consumes the pending
 * key. keyPressed only stores the key in lastKey, where 8888 means no key, except during the note
 * phase of a performance, where it also grades the press against five note lanes. Progress lives
 * in playerStats and songTable, which are written to and read from a record store. A modal dialog
 * from showDialog is drawn over any screen and hides keys from the screen beneath while it is
 * open.
 */
import com.alcatelonetouchx.CanvasPlus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The constructor publishes the single instance and starts the frame loop; the many public fields
 * are shared state and scratch between draw methods, so a method that reuses loopIndex, scanIndex
 * or pickCount can overwrite a value its caller still needs (findNthAvailableSong, for one,
 * changes scanIndex).
 */
public class SingingGameCanvas extends CanvasPlus  implements Runnable//外层画布类，主要处理按键与线程调度
{
	private int leftMargin=32;//画面水平偏移
	/**
	 * Widens right-hand panels and spreads the note lanes: lanes sit 33+64/5 = 45 px apart.
	 */
	private int panelShift=64;//右侧按钮位置偏移

	public static SingingGameCanvas instance = null;
	public static int screenWidth,screenHeight;//画面宽度与高度
	public static int cellHeight,cellWidth;//格子大小
	/**
	 * Cleared by the main menu's exit item; run then leaves its loop and destroys the midlet.
	 */
	public static boolean running;

	public Image logoImage;
	public Image titleImage;
	public Image titleSubImage;
	public Image titleTagImage;
	public Image npcImage;
	public Image faceImage;
	public Image backgroundImage;
	public Image overlayImage;
	public Image buttonImage;
	public Image[] dancerImages=new Image[3];//舞者动画帧
	public Image numberImage;
	public Image frameImage;
	public Image stageImage;

	/**
	 * Shared temporaries: drawX and drawY also carry positions from one call to the next, for
	 * example into drawStageCurtain's label and the dialog portrait.
	 */
	public int loopIndex,scanIndex,rowY,pickCount,stageType,arcOffset,anyNoteActive,drawX,drawY;
	public int gameState=0;//游戏状态
	/**
	 * Meaning depends on gameState; in game 0 is the map, 1 to 4 the scenes, 5 the status view, 6
	 * the pause menu and 10 the stage.
	 */
	public int subState=0;
	public boolean effectVisible=false;
	public boolean dialogActive=false;
	/**
	 * Every handler sets this back to 8888 once it has acted on a key, which keeps one press from
	 * being handled twice in a frame.
	 */
	public int lastKey=0;//最后按下的键
	/**
	 * The day budget: the days left shown to the player are totalDays minus playerStats[5].
	 */
	public int totalDays=365;//一年时间
	public String helpText =
    "游戏简介：\n"
    +"游戏为舞曲类游戏，表演时在圆圈收缩到最小时按下相应的数字键得分，玩家可在不同的场景中选择曲目进行表演。新曲目必须先在家练习，在家练习只能增加纯熟度，不能增加人物数值，当纯熟度达到一定程度后才可到其他场景表演。\n游戏目的\n"
    +"玩家在每个月月末可以参加公司评定表演，可获得很多意想不到的收获。最终目的为在一年内出一张专辑，最多可包含5首曲目，专辑评价与录制歌曲时的人物数值有很大关系。\n操作说明\n"
    +"方向键 控制菜单选项\n左软键 系统菜单\n右软键 返回\n数字键5 确定";
	public String aboutText="示例工作室\n客服电话：\n000－0&0000&000\n客服信箱：\nservice@&example&.example";
	public String introText=
	"经过激烈的角逐，我们的主角脱颖而出成为超女冠军，今后将面对超女精彩的职业生涯。请先为您的超级女生取一个名字吧！"
	+"\n注意：新手请先仔细阅读游戏帮助。";

	public Trigger[] effects=null;
	/**
	 * When effectVisible is true, drawFrame calls effects[effectIndex] every frame, so both must
	 * be set to a valid entry before it is turned on.
	 */
	public byte effectIndex=-1;
	/**
	 * Slots used here: 0 current scene (index into sceneNames and the stage image number), 1
	 * recording-scene cursor 1 to 4, 5 days elapsed, 6 maximum stamina, 7 to 10 singing, dance,
	 * charm and fame, 11 current stamina, 12 to 16 album song ids and 17 to 21 their scores, with
	 * -1 meaning an empty slot.
	 */
	public int[] playerStats=new int[22]; //玩家状态数据
	/**
	 * Entry 0 holds the player's name, which is saved and drawn in the status bar; entries 1 to 5
	 * label playerStats[6] to [10].
	 */
	public String[] attributeNames=new String[10];//玩家属性名称
	public String[] tempLabels=new String[10];
	public String[] sceneNames=
			{
			"大街上",
			"家",
			"公司",
			"酒吧",
			"海边",
			"状态",
			"系统",
			};//场景名称

	/**
	 * Columns read here: 0 level (above 0 means the song is available), 1 to 5 the five attribute
	 * gains, 7 proficiency up to 100, 8 the ticks per note-countdown step.
	 */
	public byte[][] songTable=new byte[40][10];	//曲目数据表
	public String[] songTitles=new String[40];//曲目名称

	//每首曲目的音符序列，每五个一组对应五个轨道，-1表示该轨道无音符
	public byte[][] beatPatterns=
	{
		{6,-1,-1,-1,-1,6,9,-1,-1,-1,6,9,12,15,-1,6,9,12,15,18,6,-1,9,-1,-1,6,-1,9,-1,12,6,12,-1,-1,9,-1,6,9,10,12,-1,9,6,12,-1,9,-1,12,-1,6,18,15,12,9,6,6,9,12,15,18},//前世
		{6,-1,-1,-1,-1,6,-1,-1,-1,9,-1,9,-1,12,6,6,9,12,15,-1,-1,6,9,12,15,15,9,6,12,-1,6,9,12,15,18,18,12,9,6,15,18,15,9,6,12,18,12,9,6,15,-1,-1,6,8,10},//分开时
		{-1,-1,-1,-1,6,-1,15,12,9,6,15,18,12,9,6,15,12,9,-1,6,12,18,9,15,6,6,9,-1,-1,-1,6,9,-1,15,12,8,10,-1,-1,6,-1,12,8,10,6,12,10,8,14,6,14,13,11,8,6,-1,-1,8,7,6,10,9,8,7,6,9,15,12,18,6,9,-1,-1,-1,6},//一半
		{-1,-1,-1,-1,6,-1,15,12,9,6,15,18,12,9,6,15,12,9,-1,6,12,18,9,15,6,6,9,-1,-1,-1,6,9,-1,15,12,8,10,-1,-1,6,-1,12,8,10,6,12,10,8,14,6,14,13,11,8,6,-1,-1,8,7,6,10,9,8,7,6,9,15,12,18,6,9,-1,-1,-1,6},//爱上你
		{-1,-1,-1,-1,6,-1,15,12,9,6,15,18,12,9,6,15,12,9,-1,6,12,18,9,15,6,6,9,-1,-1,-1,6,9,-1,15,12,8,10,-1,-1,6,-1,12,8,10,6,12,10,8,14,6,14,13,11,8,6,-1,-1,8,7,6,10,9,8,7,6,9,15,12,18,6,9,-1,-1,-1,6},//不说再见
		{-1,-1,-1,-1,6,-1,15,12,9,6,15,18,12,9,6,15,12,9,-1,6,12,18,9,15,6,6,9,-1,-1,-1,6,9,-1,15,12,8,10,-1,-1,6,-1,12,8,10,6,12,10,8,14,6,14,13,11,8,6,-1,-1,8,7,6,10,9,8,7,6,9,15,12,18,6,9,-1,-1,-1,6},//曲目5
		new byte[0],
		new byte[0],
		{-1,-1,-1,-1,6,-1,15,12,9,6,15,18,12,9,6,15,12,9,-1,6,12,18,9,15,6,6,9,-1,-1,-1,6,9,-1,15,12,8,10,-1,-1,6,-1,12,8,10,6,12,10,8,14,6,14,13,11,8,6,-1,-1,8,7,6,10,9,8,7,6,9,15,12,18,6,9,-1,-1,-1,6},//曲目8
		{-1,-1,-1,-1,6,-1,15,12,9,6,15,18,12,9,6,15,12,9,-1,6,12,18,9,15,6,6,9,-1,-1,-1,6,9,-1,15,12,8,10,-1,-1,6,-1,12,8,10,6,12,10,8,14,6,14,13,11,8,6,-1,-1,8,7,6,10,9,8,7,6,9,15,12,18,6,9,-1,-1,-1,6},//曲目9
		{-1,-1,-1,-1,6,-1,15,12,9,6,15,18,12,9,6,15,12,9,-1,6,12,18,9,15,6,6,9,-1,-1,-1,6,9,-1,15,12,8,10,-1,-1,6,-1,12,8,10,6,12,10,8,14,6,14,13,11,8,6,-1,-1,8,7,6,10,9,8,7,6,9,15,12,18,6,9,-1,-1,-1,6},//曲目10
		new byte[0],
		new byte[0],
		{-1,-1,-1,-1,6,-1,15,12,9,6,15,18,12,9,6,15,12,9,-1,6,12,18,9,15,6,6,9,-1,-1,-1,6,9,-1,15,12,8,10,-1,-1,6,-1,12,8,10,6,12,10,8,14,6,14,13,11,8,6,-1,-1,8,7,6,10,9,8,7,6,9,15,12,18,6,9,-1,-1,-1,6},//曲目13
		{-1,-1,-1,-1,6,-1,15,12,9,6,15,18,12,9,6,15,12,9,-1,6,12,18,9,15,6,6,9,-1,-1,-1,6,9,-1,15,12,8,10,-1,-1,6,-1,12,8,10,6,12,10,8,14,6,14,13,11,8,6,-1,-1,8,7,6,10,9,8,7,6,9,15,12,18,6,9,-1,-1,-1,6},//曲目14
		{-1,-1,-1,-1,6,-1,15,12,9,6,15,18,12,9,6,15,12,9,-1,6,12,18,9,15,6,6,9,-1,-1,-1,6,9,-1,15,12,8,10,-1,-1,6,-1,12,8,10,6,12,10,8,14,6,14,13,11,8,6,-1,-1,8,7,6,10,9,8,7,6,9,15,12,18,6,9,-1,-1,-1,6},//曲目15
		new byte[0],
		new byte[0],
		{-1,-1,-1,-1,6,-1,15,12,9,6,15,18,12,9,6,15,12,9,-1,6,12,18,9,15,6,6,9,-1,-1,-1,6,9,-1,15,12,8,10,-1,-1,6,-1,12,8,10,6,12,10,8,14,6,14,13,11,8,6,-1,-1,8,7,6,10,9,8,7,6,9,15,12,18,6,9,-1,-1,-1,6},//曲目18
	};

	public long lastFrameTime;        //最后一帧动作绘制的时间
	/**
	 * Sleep time for the next frame, computed in run from how long the refresh took.
	 */
	public long frameDelay=0;	    //防止后面的动画执行过快
	public boolean redrawPending=false;

	/**
	 * Holds a key pressed while a dialog is open so the screen below sees 8888 and only the dialog
	 * gets it.
	 */
	public int savedKey=8888;
	public int savedState=0;
	/**
	 * Scene to return to from the pause menu, written by saveState.
	 */
	public int savedSubState=0;
	public long stateStartTime;
	/**
	 * In the intro, 0 means the current logo has not been loaded yet; in later phases it counts
	 * frames.
	 */
	public int phaseTimer=0;
	public short[] stripeX=
		 {42,145,163};  //竖线横坐标
	public short[] stripeY=
		 {10,15,133,178}; //横线纵坐标

	public byte menuIndex=0;
	public String[] mainMenuItems=
		{
			"开始游戏",
			"读取进度",
			"游戏帮助",
			"关于游戏",
			"退出游戏",
		};
	/**
	 * Sparkle offsets relative to the highlighted menu row; each is shifted down by that row's
	 * rowY.
	 */
	public short[][] cursorPositions=
		{
			{14,10},
			{11,15},
			{58,10},
			{20,59},
		};
	public boolean cursorBlink=true;
	public int pageIndex=0;
	public String[][] performTabs=
		{
			{"表演","曲目列表"},
			{"海滩","度假"},
		};
	public String praiseText="好多贝壳啊，真漂亮！";
	public String[][] barTabs=
		{
			{"表演","曲目列表"},
			{"交流","喝酒"},
		};

	public String[] barChatLines=
		{
			"不同的歌曲在不同场所表演效果不同，找到适合歌曲表演的场所很重要的",
			"小姐，你真漂亮，来喝一杯，今天的酒味道不错",
			"听说到海边表演可以增加体力最大值",
			"听说到海边表演可以增加歌声",
			"在酒吧表演可以增加舞蹈和魅力",
			"在酒吧喝酒可以增加魅力",
			"今天的酒真难喝，以后不来了",
			"多到各个场所娱乐一下，可以触发事件得到新的歌曲",
			"歌曲熟练度达到60以上才能进入相应场所表演",
			"在海边度假可以增加体力最大值"
		};
	/**
	 * One action per scene visit: 0 until the action runs, then 1 while its dialog shows, after
	 * which onNewDay ends the day.
	 */
	public byte actionDone=0;
	public String[][] mainTabs=
		{
			{"表演","曲目列表"},
			{"事务","操作选项"},
		};
	public String[][] businessOptions=
		{
			{"沟通","与经理人交流"},
			{"录制专辑","录制新的曲目"},
			{"删除专辑","删除专辑中现存曲目"},
			{"查看专辑","查看专辑中曲目列表"},
			{"发布专辑","发布当前专辑"},
			{"表演","每月二十日举行"},
		};
	public String[] managerTips=
		{
			"录制曲目时如果唱片已满的话需要先删除曲目",
			"一张专辑最多可以录制五首曲目，低于五首曲目也可以发布",
			"在公司表演可以增加名气",
			"每月二十日的评定表演很重要，请务必来参加，它可以提升你的歌曲价值",
			"录制专辑期限为一年，你可以提前发布你的专辑",
		};
	/**
	 * listTop and listCursor scroll the six company options three at a time; the chosen option is
	 * listTop+listCursor.
	 */
	public byte listTop=0;
	public byte listCursor=0;//菜单光标
	public byte actionPhase=0;

	/**
	 * Same scrolling scheme for the album slots in the delete and view screens.
	 */
	public byte slotTop=0;
	public byte slotCursor=0;
	public byte recordPhase=0;//录制阶段

	public String[][] restTabs=
		{
			{"练习","曲目列表"},
			{"休息","恢复体力"},
		};
	public byte songTop=0;  //可用歌曲列表顶部偏移量
	public byte songCursor=0;//可用歌曲光标位置偏移
	public byte selectedSong=0;//选择的歌偏移地址
	public byte tabCursor=0;
	public String[] pauseMenuItems=//暂停菜单
		{
			"返回游戏",
			"读取进度",
			"游戏帮助",
			"关于游戏",
			"回主菜单",
		};
	public byte pauseAction=0;

	public Calendar calendar;
	public Date currentDate;
	/**
	 * Centres of the six map carousel slots; slot 0 is the front one, whose scene is entered with
	 * key 5.
	 */
	public short[][] carouselPoints=
		 {
		  {75,100},{15,130},{15,195},{75,230},{140,195},{140,130}
		  };
	public short carouselIndex=0;//主地图转盘
	/**
	 * Animation step of a rotation: 1 then 2 after a -4 key, -1 then -2 after a -3 key, back to 0
	 * when still.
	 */
	public byte carouselPhase=0;
	public byte animFrame=0;
	public byte flickerOffset;
	public byte stagePhase=0;
	public byte performSong=0;//表演的歌

	/**
	 * Beat row index during play, and slide step 0 to 6 in the result screens.
	 */
	public byte stepIndex=0;
	/**
	 * Counts of 好棒, 不错 and 失误, in the same order as gradeNames.
	 */
	public int[] gradeCounts=new int[3];   //统计的成绩数量

	public boolean savedFlag=true;
	/**
	 * Per lane: [0] countdown to the hit point (-1 means no note), [1] ticks per countdown step,
	 * [2] tick counter.
	 */
	public byte[][] noteLanes=new byte[5][3];
	public String[] gradeNames={"好棒","不错","失误"};
	public byte feedbackType=-1;
	public byte feedbackTimer=0;

	public short[] statGains=new short[5];//属性增加

	public byte introFrame=0;
	public String[] countdownLabels=
		{"准备！","3","2","1","开始！"};
	/**
	 * Patterns chosen in code: 0 after a miss, 4 to the last cycle after hits, and at the end 0
	 * with misses, 1 with 不错 only, 2 for a perfect song, 3 for a failed one.
	 */
	public byte[][] performPatterns=
		{
		  {0,0,0,1,0,0},
		  {0,0,0,2,2,0,3,-3,-14,4,-5,-6,2,2,0},
		  {0,0,0,2,2,0,3,-3,-14,4,-5,-6,2,2,0,3,-3,-14,4,-5,-6,2,2,0},
		  {31,3,0,32,4,0,31,3,0,32,4,0,31,3,0,32,4,0},
		  {0,0,0,17,0,0,18,-2,0,19,-5,0,20,-5,0,21,1,1},
		  {5,1,0,8,0,0,9,3,0,10,4,0,7,-2,0,6,-3,0,17,0,0,11,-1,0,12,0,0,13,3,0,12,0,0,11,-1,0,14,3,0,15,5,0,16,1,0,13,3,0,12,0,0,11,-1,0,},
		  {0,0,0,22,-6,0,23,-8,0,24,-12,0,25,-10,0,25,-8,0,26,-2,0,27,0,0,28,-3,0,29,2,0,30,6,0,23,-5,0,29,-2,0,30,-6,0,23,-5,0 },
		  {0,0,0,28,-7,0,27,-11,0,9,-10,0,23,-3,0,25,-1,0,24,8,0,25,9,0,26,9,0,18,8,0,19,0,0,20,-5,0},
		};//每组三个数：帧号、横向偏移、纵向偏移
	/**
	 * Pairs of x start and width inside one dancer sheet; frames 0 to 10 are in sheet 0, 11 to 21
	 * in sheet 1, 22 to 33 in sheet 2. Frame 12 reads entries 24 and 25: a 29 px wide cut starting
	 * at x 26 of the second sheet.
	 */
	public short[] spriteFrames=
		{
		  0,26,26,26,52,24,76,33,109,34,143,26,169,29,198,25,223,26,249,21,270,24,
		  0,26,26,29,55,25,80,26,106,21,127,24,151,28,179,24,203,25,228,26,254,23,
		  0,25,25,23,48,24,72,23,95,23,118,29,147,29,176,29,205,29,234,24,258,23,281,30,
		};//每帧在图片中的起点与宽度
	public byte stepFrame=0;
	public byte patternIndex=0;

	public byte frameTick=0;

	public String dialogText="";
	public int dialogScroll;
	public int dialogMode;
	/**
	 * Used by the modal dialog, which also shows five lines per page.
	 */
	public static int charsPerLine=6;  //显示一行内容所要的字数
	public Random random=new Random();
	/**
	 * Lane 0 to 4 of the number key pressed during play, or -1.
	 */
	public byte pressedLane=-1;

public SingingGameCanvas ()
	{
		setFullScreenMode(true);
		calendar=Calendar.getInstance ();
		instance = this;
		running = true;
		lastKey=8888;
		screenWidth=240; screenHeight=320;
		// With the 240 by 320 screen these are 20 and 15.
		cellWidth=screenHeight/16; cellHeight=screenWidth/16;
		// Started last so that instance and the screen size are set before run draws the first
		// frame.
		new Thread(this).start(); //开始进程
	}


	/**
	 * Only songs 0, 1 and 2 start at level 1, and song 0 already has full proficiency; the others
	 * start at level 0 and are unlocked in scenes: 3 to 5 in the bar, 8 to 10 at the beach, 13 to
	 * 15 at the company, 18 at home. loadGame later overwrites columns 0 and 7 only.
	 */
	public void initSongData()
	{
		attributeNames[0]=""; //属性
		attributeNames[1]="体力";
		attributeNames[2]="歌声";
		attributeNames[3]="舞蹈";
		attributeNames[4]="魅力";
		attributeNames[5]="名气";

		//列：0 当前级别 1-5 体力/歌声/舞蹈/魅力/名气增长 7 纯熟度 8 时间基数
		songTitles[0]="前世";
		songTable[0][0]=1;
		songTable[0][1]=1;//体力
		songTable[0][2]=2;//歌声
		songTable[0][3]=1;
		songTable[0][4]=1;
		songTable[0][5]=1;
		songTable[0][6]=0;
		songTable[0][7]=100;//纯熟度
		songTable[0][8]=2;//时间基数
		songTable[0][9]=0;

		songTitles[1]="分开时";
		songTable[1][0]=1;
		songTable[1][1]=1;//体力
		songTable[1][2]=1;//歌声
		songTable[1][3]=2;
		songTable[1][4]=1;
		songTable[1][5]=1;
		songTable[1][6]=1;
		songTable[1][7]=0;
		songTable[1][8]=2;
		songTable[1][9]=0;

		songTitles[2]="一半";
		songTable[2][0]=1;
		songTable[2][1]=1;//体力
		songTable[2][2]=1;//歌声
		songTable[2][3]=1;
		songTable[2][4]=2;
		songTable[2][5]=2;
		songTable[2][6]=2;
		songTable[2][7]=0;
		songTable[2][8]=2;
		songTable[2][9]=0;

		songTitles[3]="爱上你";
		songTable[3][0]=0;//当前级别
		songTable[3][1]=2;//体力
		songTable[3][2]=2;
		songTable[3][3]=6;
		songTable[3][4]=5;
		songTable[3][5]=1; //名气
		songTable[3][6]=3;
		songTable[3][7]=0;//纯熟度
		songTable[3][8]=1;
		songTable[3][9]=3;

		songTitles[4]="不说再见";
		songTable[4][0]=0;//当前级别
		songTable[4][1]=2;//体力
		songTable[4][2]=5;
		songTable[4][3]=11;
		songTable[4][4]=15;
		songTable[4][5]=6; //名气
		songTable[4][6]=4;
		songTable[4][7]=0;//纯熟度
		songTable[4][8]=1;
		songTable[4][9]=3;

		songTitles[5]="曲目5";
		songTable[5][0]=0;//当前级别
		songTable[5][1]=2;//体力
		songTable[5][2]=1;
		songTable[5][3]=21;
		songTable[5][4]=18;
		songTable[5][5]=1; //名气
		songTable[5][6]=0;
		songTable[5][7]=0;//纯熟度
		songTable[5][8]=0;
		songTable[5][9]=0;

		songTitles[8]="曲目8";
		songTable[8][0]=0;//当前级别
		songTable[8][1]=3;//体力
		songTable[8][2]=6;
		songTable[8][3]=1;
		songTable[8][4]=1;
		songTable[8][5]=1; //名气
		songTable[8][6]=0;
		songTable[8][7]=0;//纯熟度
		songTable[8][8]=1;
		songTable[8][9]=4;

		songTitles[9]="曲目9";
		songTable[9][0]=0;//当前级别
		songTable[9][1]=6;//体力
		songTable[9][2]=15;
		songTable[9][3]=1;
		songTable[9][4]=1;
		songTable[9][5]=2; //名气
		songTable[9][6]=0;
		songTable[9][7]=0;//纯熟度
		songTable[9][8]=1;
		songTable[9][9]=4;

		songTitles[10]="曲目10";
		songTable[10][0]=0;//当前级别
		songTable[10][1]=8;//体力
		songTable[10][2]=25;
		songTable[10][3]=4;
		songTable[10][4]=5;
		songTable[10][5]=5; //名气
		songTable[10][6]=0;
		songTable[10][7]=0;//纯熟度
		songTable[10][8]=0;
		songTable[10][9]=4;

		songTitles[13]="曲目13";
		songTable[13][0]=0;//当前级别
		songTable[13][1]=1;//体力
		songTable[13][2]=1;
		songTable[13][3]=1;
		songTable[13][4]=1;
		songTable[13][5]=7; //名气
		songTable[13][6]=0;
		songTable[13][7]=0;//纯熟度
		songTable[13][8]=1;
		songTable[13][9]=2;

		songTitles[14]="曲目14";
		songTable[14][0]=0;//当前级别
		songTable[14][1]=2;//体力
		songTable[14][2]=1;
		songTable[14][3]=3;
		songTable[14][4]=1;
		songTable[14][5]=15; //名气
		songTable[14][6]=0;
		songTable[14][7]=0;//纯熟度
		songTable[14][8]=1;
		songTable[14][9]=2;

		songTitles[15]="曲目15";
		songTable[15][0]=0;//当前级别
		songTable[15][1]=2;//体力
		songTable[15][2]=5;
		songTable[15][3]=5;
		songTable[15][4]=8;
		songTable[15][5]=24; //名气
		songTable[15][6]=0;
		songTable[15][7]=0;//纯熟度
		songTable[15][8]=0;
		songTable[15][9]=2;

		songTitles[18]="曲目18";
		songTable[18][0]=0;//当前级别
		songTable[18][1]=10;//体力
		songTable[18][2]=10;
		songTable[18][3]=10;
		songTable[18][4]=10;
		songTable[18][5]=10; //名气
		songTable[18][6]=0;
		songTable[18][7]=0;//纯熟度
		songTable[18][8]=0;
		songTable[18][9]=0;
	}


	/**
	 * Starts stamina at 100 of 100, singing, dance and charm at 5 and fame at 20, with all five
	 * album slots and scores empty.
	 */
	public void initPlayerStats()//初始化
	{
		playerStats[0]=0;
		playerStats[1]=0;
		playerStats[2]=1;
		playerStats[3]=0;
		playerStats[4]=-1;
		playerStats[5]=0;
		playerStats[6]=100;//体力

		playerStats[7]=5;
		playerStats[8]=5;//舞蹈
		playerStats[9]=5;
		playerStats[10]=20; //名气
		playerStats[11]=100;//当前体力

		for(int i=0;i<10;i++)
		{
			playerStats[12+i]=-1;//专辑曲目编号及评分
		}
	}

	protected void paint(Graphics g)
	{
		drawFrame(g);
	}

	public void run()//循环，主要处理绘制操作
	{
		// Song data must exist before the first frame, since menus and loading read it.
		initSongData();
		gameState=0;
		subState=0;
		while(running)
		{
			try
			{
				refresh();
				// lastFrameTime is taken after the sleep, so this measures only the refresh: 30 ms
				// of drawing gives a 70 ms sleep, and anything over 100 ms still sleeps 20 ms.
				frameDelay=100-(System.currentTimeMillis()-lastFrameTime);
				if(frameDelay<=0){frameDelay=20;}
				Thread.sleep(frameDelay);
				lastFrameTime=System.currentTimeMillis();
			}
			catch(Exception e)
			{e.printStackTrace();}
		}

		// Reached once running is false; the midlet is then told to destroy itself.
		if(GameMidlet.instance!=null)
		{
			GameMidlet.instance.destroyApp(true);
		}
	}
	private void refresh()
	{
		repaint();  //重绘画图
		serviceRepaints();//刷新画面
	}

	private void drawFrame(Graphics g)//画图入口
	{
		applyFont(g);
		// The key is hidden from the screen drawn underneath and handed back only to advanceDialog
		// afterwards, so a dialog never lets a press through to the scene.
		if(dialogActive)
		{
			savedKey=lastKey;
			lastKey=8888;
		}
		switch(gameState){
		case 0:
			drawIntro(g);
			break;
		case 1:
			drawMainMenu(g);
			break;
		case 2://游戏场景
			drawGameScene(g);
			if(subState!=6)
			{
				drawStatusBar(g);
			}
			break;
		}
		if(effectVisible)
		{
			// Effects draw after the screen and before the dialog, so a dialog covers them.
			effects[effectIndex].update(this, g);
		}
		if(dialogActive)
		{
			if(savedKey!=8888)
			{
				lastKey=savedKey;
			}
			advanceDialog();
			drawDialogBox(g);
			savedKey=8888;
		}
	}

	/**
	 * Leaving the display while in game opens the pause menu, so play does not carry on unseen.
	 */
	protected void hideNotify()//游戏中被隐藏时打开暂停菜单
	{
		if(gameState==2)
		{
			openPauseMenu();
		}
	}
	public void saveState()
	{
		// Not overwritten while paused, so a second openPauseMenu keeps the scene that resume
		// returns to.
		if(gameState==2&&subState!=6)
		{
			savedState=gameState;
			savedSubState=subState;
		}
	}
	public void restoreState()
	{
		gameState=savedState;
		subState=savedSubState;
	}
	/**
	 * Sub-states run in order: first logo for up to 1 s, second logo for up to 2 s, loading text,
	 * image loading, title entry and title exit; any key cuts a logo short.
	 */
	private void drawIntro(Graphics g)//开机界面
	{
		switch(subState)
		{
		case 0:	//logo1
			try
			{
				if(phaseTimer==0){
					logoImage=Image.createImage("/logo1.png");
					stateStartTime=System.currentTimeMillis();
					phaseTimer=1;
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(0xffffff);
				g.fillRect(0,0,screenWidth,screenHeight);

				g.drawImage(logoImage, (screenWidth>>1), (screenHeight>>1),Graphics.HCENTER|Graphics.VCENTER);
				if(1000-(System.currentTimeMillis()-stateStartTime)<=0||lastKey!=8888)
				{
					subState++;
					phaseTimer=0;
					lastKey=8888;
				}
				loadSettings();
			}
			catch(Exception e){}
			break;
		case 1://logo2
			try
			{
				if(phaseTimer==0){
					logoImage=Image.createImage("/logo2.png");
					stateStartTime=System.currentTimeMillis();
					phaseTimer=1;
				}

				g.setColor(0xffffff);
				g.fillRect(0,0,screenWidth,screenHeight);
				// Shift binds looser than minus, so this is (screenWidth - imageWidth) >> 1, which
				// centres the logo.
				g.drawImage(logoImage, screenWidth-logoImage.getWidth()>>1, screenHeight-logoImage.getHeight()>>1,Graphics.TOP|Graphics.LEFT);
				if(2000-(System.currentTimeMillis()-stateStartTime)>0&&lastKey==8888)
				{
					return;
				}
				subState++;
				phaseTimer=0;
				lastKey=8888;
			}
			catch(Exception e)
			{e.printStackTrace();}
			break;

		case 2:
			// Advances after a single frame of loading text; case 3 draws nothing itself while it
			// loads the images.
			subState++;
			try
			{
				logoImage=null;
				System.gc();
				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(0xffffff);
				g.fillRect(0,0, screenWidth,screenHeight);
				g.setColor(0x1010ff);
				g.drawString("正在载入", (screenWidth>>1),(screenHeight>>1)-10,Graphics.HCENTER|Graphics.TOP);
			}
			catch (Exception e)
			{ e.printStackTrace();}
			break;

		case 3:
			subState++;
			try
			{
				backgroundImage = Image.createImage("/main/bk.png");
				overlayImage = Image.createImage("/main/o.png");
				buttonImage = Image.createImage("/main/button.png");

				faceImage = Image.createImage("/role/face.png");
				dancerImages[0] = Image.createImage("/role/d0.png");
				dancerImages[1] = Image.createImage("/role/d1.png");
				dancerImages[2] = Image.createImage("/role/d2.png");
				npcImage = Image.createImage("/role/npc.png");
				numberImage = Image.createImage("/stage/number.png");
				frameImage = Image.createImage("/stage/frame.png");

				titleImage =Image.createImage("/title/1.png");
				titleSubImage = Image.createImage("/title/2.png");
				titleTagImage = Image.createImage("/title/3.png");
			}
			catch(Exception e){e.printStackTrace();}
			break;

		// scanIndex runs 0 to 11 over twelve frames, then 9, 10, 11, and rests at 10. At 0 the
		// subtitle sits at x -30 and the tag at 164; at 10 they reach 10 and 134. Keys are ignored
		// until the entry ends.
		case 4://标题入场
			if(phaseTimer<12)
			{
				scanIndex=phaseTimer;
				phaseTimer++;
			}
			else if(phaseTimer<15)
			{
				scanIndex=12-(15-phaseTimer);
				phaseTimer++;
			}
			else
			{
				scanIndex=10;
				if(lastKey!=8888)
				{
					subState++;
					phaseTimer=0;
					lastKey=8888;
				}
			}
			drawStripes(g);

			g.drawImage(titleImage, 0, screenHeight-271, Graphics.TOP|Graphics.LEFT);
			g.drawImage(titleSubImage, 10+(scanIndex-10)*4, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(titleTagImage,134+(10-scanIndex)*3, 21, Graphics.TOP|Graphics.LEFT);
			break;
		case 5://标题离场后进入主界面
			// Nine frames slide the title pieces out; the tenth loads the menu image and switches
			// to the main menu.
			phaseTimer++;
			if(phaseTimer<10)
			{
				drawStripes(g);
				g.drawImage(titleImage, 0, 36+phaseTimer*25, Graphics.TOP|Graphics.LEFT);
				g.drawImage(titleSubImage, 10-phaseTimer*20, 2, Graphics.TOP|Graphics.LEFT);
				g.drawImage(titleTagImage,134+phaseTimer*5, 21, Graphics.TOP|Graphics.LEFT);
			}
			else{ try{
				titleImage = Image.createImage("/title/4.png");
				titleSubImage=null;
				titleTagImage=null;
				gameState=1;
				subState=0;
				menuIndex=0;
				lastKey=8888;
			}catch(Exception e){};}
			break;
		}
	}
	public void drawStripes(Graphics g)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(239,46,126);
		g.fillRect(0, 0, screenWidth, screenHeight);//背景条纹
		g.setColor(255,132,183);
		for(loopIndex=0;loopIndex<4;loopIndex++)
		{
			if(loopIndex<3)
			{
				g.drawLine(stripeX[loopIndex],0, stripeX[loopIndex], screenHeight);
				stripeX[loopIndex]+=4*(loopIndex+1);
				if(stripeX[loopIndex]>screenWidth)
				{ stripeX[loopIndex]-=screenWidth;}
			}
			g.drawLine(0, stripeY[loopIndex], screenWidth, stripeY[loopIndex]);
			stripeY[loopIndex]+=4*(loopIndex+1);
			if(stripeY[loopIndex]>screenHeight)
			{ stripeY[loopIndex]-=screenHeight;}
		}
	}

	private void drawMainMenu(Graphics g)//主菜单
	{
		switch (subState)
		{
		case 0:
			drawStripes(g);//绘制条纹
			// Rows are 35 px apart from rowY 30; only the selected row gets the highlight, the
			// icon and the blinking sparkles.
			for(loopIndex=0;loopIndex<5;loopIndex++)
			{
				rowY=loopIndex*35+30;
				if(loopIndex==menuIndex)
				{
					g.setColor(255,132,183);
					g.fillRoundRect(33, 21+rowY, 180, 35, 18, 18);
					g.drawImage(titleImage, 11, 11+rowY, Graphics.TOP|Graphics.LEFT);

					for(scanIndex=0;scanIndex<cursorPositions.length;scanIndex++)
					{
						if(cursorBlink)
						{
							g.setColor(255,132,183);
							g.drawLine(cursorPositions[scanIndex][0]-6,cursorPositions[scanIndex][1]+rowY,cursorPositions[scanIndex][0]+6,cursorPositions[scanIndex][1]+rowY);
							g.drawLine(cursorPositions[scanIndex][0],cursorPositions[scanIndex][1]-6+rowY,cursorPositions[scanIndex][0],cursorPositions[scanIndex][1]+6+rowY);
						}
						g.setColor(255,195,223);
						g.drawLine(cursorPositions[scanIndex][0]-2,cursorPositions[scanIndex][1]+rowY,cursorPositions[scanIndex][0]+2,cursorPositions[scanIndex][1]+rowY);
						g.drawLine(cursorPositions[scanIndex][0],cursorPositions[scanIndex][1]-2+rowY,cursorPositions[scanIndex][0],cursorPositions[scanIndex][1]+2+rowY);
					}
					cursorBlink=!cursorBlink;
				}
				g.setColor(0xffffff);
				g.drawString(mainMenuItems[loopIndex], 101, 23+rowY, Graphics.TOP|Graphics.LEFT);
			}
			switch(lastKey)
			{
			case -2://下
				if(menuIndex<4)
				{menuIndex++;}else {menuIndex=0;}
				lastKey=8888;
				break;
			case -1://上
				if(menuIndex>0)
				{menuIndex--;}else {menuIndex=4;}
				lastKey=8888;
				break;
			case 53://确定
				lastKey=8888;
				// Item k opens case k+1, so exit at index 4 reaches case 5.
				subState=menuIndex+1;
				break;
			case -6://确定
				lastKey=8888;
				subState=menuIndex+1;
				break;
			}
			break;
		case 1:
			// Type 0 returns 1 when 5 or -6 is pressed; -7 inside drawDialog goes back to the menu
			// by itself.
			if(drawDialog(  g,
					"新的游戏",
					introText, 0)!=0)
			{
				// Stats and songs are reset before the name form takes the display. Case 10 only
				// blanks the screen meanwhile.
				initSongData();
				initPlayerStats();
				subState=10;
				Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.instance.nameForm);
			}
			break;
		case 2:
			// loadGame returns 0 when no save exists or it cannot be read.
			if(loadGame()==0)
			{
				subState=0;
			}
			break;
		case 3:
			if(drawDialog(  g,
					"游戏帮助",
					helpText, 1)!=0)
			{
				subState=0;}
			break;
		case 4:
			if(drawDialog(  g,
					"关于游戏",
					aboutText, 1)!=0)
			{
				subState=0;	}
			break;
		case 5:
			running=false;
			break;

		case 10:
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			break;
		}
	}

	/**
	 * Skips pageIndex pages of text by counting lines of 8 characters, 9 lines to a page, then
	 * draws the current page. It returns 1 when the dialog is closed and 0 otherwise, resetting
	 * pageIndex on close.
	 */
	public byte drawDialog(Graphics g,String title, String dialog,int dialogType)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		drawRoundPanel( g,  4,  4, screenWidth-(4<<1), screenHeight-(4<<1), 13529381,16630046, -1);
		g.setColor(16645593);
		g.fillRect(12, 40, screenWidth-24, 250);// 书页色块

		int linesPerPage=9;
		int textY=45;
		int lmargin=16;
		g.setColor(0x000000);
		g.drawString(title, (screenWidth>>1), 11, Graphics.TOP|Graphics.HCENTER);
		int allLine=0;
		int nextPageByte=0;
		int charCounts=0;

		for(nextPageByte=0;nextPageByte<dialog.length()
								&&allLine/linesPerPage<pageIndex;nextPageByte++)
		{
			//每行8个字，每页9行
			charCounts++;
			// The count is raised before the test, so the eighth character ends a line, and a
			// newline ends one early; an '&' restarts the count for the next line.
			if(charCounts>=8||
					dialog.charAt(nextPageByte)=='\n')
			{
				allLine++;//文字行数
				charCounts=0;//字数清零并断行
			}
			if(dialog.charAt(nextPageByte)=='&')
			{ charCounts=0;//遇到'&'重新计数
			}
		}
		if(nextPageByte<dialog.length())//有剩余文本
		{
			drawWrappedText(g, dialog, lmargin, textY,nextPageByte,linesPerPage,8);
		}
		else//没有剩余字符
		{
			// Paging past the end steps back, so the next frame draws the last page again.
			pageIndex--;
		}

		// Type 1 is a read-only text closed by -7; type 0 is a confirm screen where 5 or -6
		// accepts and -7 returns to the main menu.
		if(dialogType==1)//提示翻页
		{
			switch(lastKey)
			{
			case -7:
				lastKey=8888;
				pageIndex=0;
				return 1;
			case -2:
			case -6:
			case 53:
				if(nextPageByte<dialog.length())
				{ pageIndex++;	}
				lastKey=8888;
				break;
			case -1:
				if(pageIndex>0)
				{pageIndex--;	}
				lastKey=8888;
				break;
			}
			drawSoftKeys(g,"翻页","返回");
		}
		else
		{
			switch(lastKey)
			{
			case -7:
				gameState=1;
				subState=0;
				menuIndex=0;
				pauseAction=0;
				lastKey=8888;
				break;
			case -6:
			case 53:
				lastKey=8888;
				pageIndex=0;
				return 1;
			case -2:
				if(nextPageByte<dialog.length())
				{ pageIndex++;	}
				lastKey=8888;
				break;
			case -1:
				if(pageIndex>0)
				{pageIndex--;	}
				lastKey=8888;
				break;
			}
			drawSoftKeys(g,"开始","返回");
		}

		return 0;
	}



	public void drawSoftKeys(Graphics g,String leftKey,
			String rightKey)
	{
		drawRoundPanel( g, 0, screenHeight-38, 64, 38, 13529381,0, -1);
		// The right key box sits at 111+64 = 175, flush with the 240 px screen edge.
		drawRoundPanel( g, 111+panelShift, screenHeight-38, 64, 38, 13529381,0, -1);

		g.setColor(0xffffff);
		g.setClip(0, 0, screenWidth, screenHeight);

		g.drawString(leftKey, 12, screenHeight-32, Graphics.TOP|Graphics.LEFT);
		g.drawString(rightKey,122+panelShift, screenHeight-32, Graphics.TOP|Graphics.LEFT);
	}

	private void drawGameScene(Graphics g)//地图画面
	{
		switch(subState)
		{
		case 0:
			drawMapScene(g,0);
			break;
		case 1:
			drawRestScene(g);
			break;
		case 2:
			drawBusinessScene( g);
			break;
		case 3:
			drawBarScene( g);
			break;
		case 4:
			drawBeachScene( g);
			break;
		case 5://状态
			drawMapScene(g,1);
			drawStatsPanel( g);
			break;
		case 6://暂停
			drawPauseMenu( g);
			break;
		case 10:
			drawStageScene(g);
			break;
		}
		// Runs after the scene has drawn; the non-short-circuit & gives the same result here, and
		// the check keeps -6 from reopening the pause menu while it is showing.
		if(lastKey==-6)
		{
			if(subState!=6&gameState==2)
			{
				openPauseMenu();//打开暂停菜单
				lastKey=8888;
			}
		}
	}


	/**
	 * The portrait frame is chosen by subState in 37 px steps, so each scene shows its own
	 * character cut.
	 */
	public void drawCharacterLabel(Graphics g,String content)
	{
		drawX=138;drawY=118;
		g.setClip(drawX+panelShift,drawY+100,37,60);
		g.drawImage(npcImage,drawX-(subState-1)*37+panelShift, drawY+100, Graphics.TOP|Graphics.LEFT);
		g.setClip(0, 0, screenWidth, screenHeight);
		drawRoundPanel( g, 16, 270, 159+panelShift, 37,0,0,-1);
		g.setColor(0xffffff);
		g.drawString(content, 25, 275, Graphics.TOP|Graphics.LEFT);
	}


	public void  drawBeachScene( Graphics g)//海边
	{
		drawTabBar(g,performTabs);
		switch(tabCursor)
		{
		case 0:
			drawSongRows(g);
			// findNthAvailableSong changes scanIndex, which is free to reuse at this point.
			loopIndex=findNthAvailableSong((songTop+songCursor),0,songTable.length);
			if(loopIndex>=0)
			{
				drawCharacterLabel(g,"曲目纯熟度："+this.songTable[loopIndex][7]);
			}
			break;
		case 1:
			drawY=175;
			drawX=42;
			g.setColor(16630046);
			g.fillRect(drawX - 2, drawY - 2, 117, 27);
			g.setColor(0);
			g.drawString("休息一天",drawX,drawY,Graphics.TOP|Graphics.LEFT);
			drawCharacterLabel(g,"在海滩度假");
			if(actionDone==0)
			{
				switch(lastKey)
				{
				case 53:
					pickCount=0;
					scanIndex=8;

					// k counts the already unlocked songs from 8 upward, stopping at the first
					// locked one.
					while((scanIndex+pickCount)<(11))
					{
						if(songTable[scanIndex+pickCount][0]<=0)
						{
							break ;
						}
						pickCount++;
					}
					// The next song 8+k needs maximum stamina above 110+30k² and singing above
					// 10+30k²: 110 and 10 for the first, 140 and 40 for the second, 230 and 130
					// for the third. Once all three are unlocked 8+3 fails the range test and only
					// the praise line shows.
					if(playerStats[6]>110+pickCount*pickCount*30//体力值超过110+30*k*k点
							&&playerStats[7]>10+pickCount*pickCount*30//歌声值超过10+30*k*k点
							&&(scanIndex+pickCount)<(11))
					{
						songTable[scanIndex+pickCount][0]=1;//新的歌曲
						showDialog("得到新的歌曲！",-1);
					}
					else
					{ 	showDialog(praiseText,-1);
					}
					actionDone=1;
					// Each holiday adds one point of maximum stamina, whether or not a song was
					// won.
					playerStats[6]++;
					lastKey=8888;
					break;
				}
			}
			else
			{
				if(!dialogActive)//显示结束
				{
					// The day ends only after the dialog has been read, which returns to the map.
					onNewDay();
				}
			}
		}

		// Tab keys move between tab 0 and tab 1 and -7 returns to the map; inner handlers reset
		// lastKey first, so a key is never handled twice.
		switch(lastKey)
		{
		case -7:
			subState=0;
			lastKey=8888;
			break;
		case -4://左
			if(tabCursor<1)
			{tabCursor++;	   }
			lastKey=8888;
			break;
		case -3://右
			if(tabCursor>0)
			{tabCursor--;	   }
			lastKey=8888;
			break;
		}
	}

	public void drawBarScene(Graphics g)
	{
		drawTabBar(g,barTabs);
		switch(tabCursor)
		{
		case 0:
			drawSongRows(g);
			loopIndex=findNthAvailableSong((songTop+songCursor),0,songTable.length);
			if(loopIndex>=0)
			{
				drawCharacterLabel(g,"曲目纯熟度："+this.songTable[loopIndex][7]);
			}
			break;
		case 1:
			drawY=175;
			drawX=42;
			g.setColor(16630046);
			g.fillRect(drawX - 2, drawY - 2, 117, 27);
			g.setColor(0);
			g.drawString("喝一杯",drawX,drawY,Graphics.TOP|Graphics.LEFT);
			drawCharacterLabel(g,"听听酒吧趣闻");

			if(actionDone==0)
			{
				switch(lastKey)
				{
				case 53:
					pickCount=0;
					scanIndex=3;

					// Same unlock scheme over songs 3 to 5, judged on dance and charm above
					// 10+30k².
					while((scanIndex+pickCount)<(6))
					{
						if(songTable[scanIndex+pickCount][0]<=0)
						{
							break ;
						}
						pickCount++;
					}
					if(playerStats[8]>10+pickCount*pickCount*30//舞蹈值超过10+30*k*k点
							&&playerStats[9]>10+pickCount*pickCount*30//魅力值超过10+30*k*k点
							&&(scanIndex+pickCount)<(6))
					{
						songTable[scanIndex+pickCount][0]=1;//新的歌曲
						showDialog("得到新的歌曲！",-1);
					}
					else
					{ //随机一条酒吧趣闻
						loopIndex= Math.abs(random.nextInt())%barChatLines.length;
						showDialog(barChatLines[loopIndex],-1);
					}
					actionDone=1;
					// Each drink adds 2 charm whether or not a song was won.
					playerStats[9]+=2;
					lastKey=8888;
				}
			}
			else
			{
				if(!dialogActive)//显示结束
				{
					onNewDay();
				}
			}
			break;
		}


		switch(lastKey)
		{
		case -7:
			lastKey=8888;
			subState=0;
			break;
		case -4://左
			lastKey=8888;
			if(tabCursor<1)
			{tabCursor++;	   }
			break;
		case -3://右
			if(tabCursor>0)
			{tabCursor--;	   }
			lastKey=8888;
			break;
		}
	}
	public void drawBusinessScene(Graphics g)//公司
	{
		drawTabBar(g,mainTabs);
		switch(tabCursor)
		{
		case 0:
			drawSongRows(g);
			loopIndex=findNthAvailableSong((songTop+songCursor),0,songTable.length);
			if(loopIndex>=0)
			{
				drawCharacterLabel(g,"曲目纯熟度："+this.songTable[loopIndex][7]);
			}
			break;
		case 1:
			switch(actionPhase)
			{
			case 0:
				drawY=175;
				drawX=42;

				// Shows three of the six options starting at listTop, 27 px apart.
				for(loopIndex=listTop;loopIndex<listTop+3;loopIndex++)
				{
					if(listCursor==(loopIndex-listTop))
					{
						g.setColor(16630046);
						g.fillRect(drawX - 2, drawY - 2, 117, 27);
						g.setClip(0, 0, screenWidth, screenHeight);
					}
					g.setColor(0);
					g.drawString(businessOptions[loopIndex][0],drawX,drawY,Graphics.TOP|Graphics.LEFT);
					drawY+=27;
				}
				drawCharacterLabel(g,businessOptions[listTop+listCursor][1]);
				switch(lastKey)
				{
				case -2://下
					if(listCursor<2)
					{
						listCursor++;
					}
					else
					{if((listTop+3)<businessOptions.length)
					{ listTop++; } }
					lastKey=8888;
					break;
				case -1://上
					if(listCursor>0)
					{
						listCursor--;
					}
					else
					{if(listTop>0)
					{ listTop--; } }
					lastKey=8888;
					break;
				case 53:
					// Options map to phases 1 to 6 in list order: listTop 2 with cursor 1 gives
					// phase 4, viewing the album.
					actionPhase=(byte)(listTop+listCursor+1);
					lastKey=8888;
					break;
				}
				break;
			case 1://联系经理人
				// This phase needs no key: on the first frame it resolves the visit, then waits
				// for the dialog to close.
				if(actionDone==0)
				{
					pickCount=0;
					scanIndex=13;

					while((pickCount+scanIndex)<(16))
					{
						if(songTable[scanIndex+pickCount][0]<=0)
						{break;}
						pickCount++;
					}
					// The next song 13+k needs fame above 30+40k²: 30, 70 and 190 for the three
					// songs.
					if(playerStats[10]>30+pickCount*pickCount*40//名气值超过30+40*k*k点
							&&(scanIndex+pickCount)<(16))
					{
						songTable[scanIndex+pickCount][0]=1;//新的歌曲
						showDialog("得到新的歌曲！",-1);//显示信息
					}
					else
					{
						loopIndex= Math.abs(random.nextInt())%managerTips.length;
						showDialog("经理人：\n"+managerTips[loopIndex],-1);
					}
					actionDone=1;
					playerStats[10]++;
					break;
				}
				else
				{
					if(!dialogActive)//显示结束
					{
						onNewDay();
					}
				}
				break;
			case 2://录制专辑
				drawSongRows(g);
				loopIndex=findNthAvailableSong((songTop+songCursor),0,songTable.length);
				if(loopIndex>=0)
				{
					drawCharacterLabel(g,"曲目纯熟度："+this.songTable[loopIndex][7]);
				}
				switch(recordPhase)
				{
				case 0:
					switch(lastKey)
					{
					case -7:
						actionPhase=0;
						lastKey=8888;
						break;
					case 53:
						selectedSong=(byte)findNthAvailableSong(songTop+songCursor,0,songTable.length);
						// Recording needs full proficiency, 100.
						if(songTable[selectedSong][7]>=100)
						{
							pickCount=0;
							// Walks the album slots until an empty one or this song: pickCount 1
							// means it is already recorded, and reaching 5 means all slots are
							// full.
							loopIndex=0;
							while(loopIndex<5)
							{
								if(playerStats[loopIndex+12]==selectedSong)
								{
									pickCount=1;break;
								}else if(playerStats[loopIndex+12]<0)
								{
									break;
								}
								loopIndex++;
							}

							if(pickCount==1)
								showDialog("该曲目已存在于您的专辑列表中",-1);
							else if(loopIndex>=5)
								showDialog("您的专辑列表已满，录制前请删除现在有曲目",-1);
							else
							{
								recordPhase=1;
								// Starts the scene cursor on the first scene, home.
								playerStats[1]=1;
							}
						}
						else
						{ 	showDialog("对不起，您的纯熟度不够，不能录制歌曲",-1);
						}
						lastKey=8888;
						break;
					}
					break;
				case 1://选择录制场景
				{
					int panelX=61;
					short itemY=83;
					drawRoundPanel( g, panelX-6, itemY-28, 85, 115,
							13529381,16630046, 16645593);
					g.setClip(0, 0, screenWidth, screenHeight);
					g.setColor(16630046);
					// Highlight row for the cursor value 1 to 4, 20 px per row, matching
					// sceneNames 1 to 4.
					g.fillRect(panelX + 5, itemY-2+(playerStats[1]-1)*20, 62, 20);
					g.setColor(0);
					g.drawString("场景选择",panelX+4,itemY - 20, Graphics.TOP|Graphics.LEFT);
					for(loopIndex=1;loopIndex<5;loopIndex++)
					{
						g.drawString(sceneNames[loopIndex],panelX+14,itemY, Graphics.TOP|Graphics.LEFT);
						itemY+=20;
					}
					switch(lastKey)
					{
					case -7:
						recordPhase=0;
						break;
					case -2:
						if(playerStats[1]<4)
						{
							playerStats[1]++;
						}
						break;
					case -1:
						if(playerStats[1]>1)
						{
							playerStats[1]--;
						}
						break;
					case 53://制作
						// The stage image and the attribute gains both follow playerStats[0], so
						// the chosen scene decides them.
						playerStats[0]=playerStats[1];//选择场景
						startStage(g,selectedSong);
						recordPhase=2;
						break;
					}
					lastKey=8888;
					break;
				}
				case 2:
					// The stage's last step sets actionDone and returns here to subState 2; the
					// scene then reads as the company again before the day ends.
					if(actionDone==1&&!dialogActive)//显示结束
					{
						playerStats[0]=2;
						onNewDay();
					}
					break;
				}
				break;

			case 3://删除专辑
			case 4://查看专辑
			{
				short itemY=105;
				int itemX=42;
				// Lists at most three album entries from slotTop and stops at the first empty
				// slot, since filled slots are kept contiguous.
				for(loopIndex=slotTop;loopIndex<slotTop+3&&playerStats[12+loopIndex]>=0;
						loopIndex++)
				{
					if( slotCursor ==(loopIndex-slotTop))
					{
						g.setColor(16630046);
						g.fillRect(itemX-2, itemY-2, 117,22);
						g.setClip(0, 0, screenWidth, screenHeight);
						if(actionPhase==3)
						{
							drawCharacterLabel(g,"按确定键删除");
						}
						else
						{
							drawCharacterLabel(g,"曲目纯熟度："+this.songTable[playerStats[12+loopIndex]][7]);
						}
						g.setClip(0, 0, screenWidth, screenHeight);
					}
					g.setColor(0);
					g.drawString(songTitles[playerStats[12+loopIndex]],itemX,itemY,Graphics.TOP|Graphics.LEFT);
					itemY+=20;
				}

				switch(lastKey)
				{
				case -7:
					actionPhase=0;
					lastKey=8888;
					break;
				case -2://下
					System.out.println(playerStats[12+slotTop+3]+":"+(12+slotTop+slotCursor));
					if(slotCursor<2)
					{
						if(playerStats[12+slotTop+slotCursor+1]>=0
								&&(12+slotTop+slotCursor)<16)
						{
							slotCursor++;
						}
						else
						{if(playerStats[12+slotTop+3]>=0
								&&(12+slotTop+slotCursor)<16)
						{ slotTop++; } }
					}
					lastKey=8888;
					break;
				case -1://上
					if(slotCursor>0)
					{
						slotCursor--;
					}
					else
					{if(slotTop>0)
					{ slotTop--; } }
					lastKey=8888;
					break;
				case 53:
					if(actionPhase==3&&
							playerStats[12+slotTop+slotCursor]>=0)
					{
						//后面的曲目及评分前移一位
						loopIndex=12+slotTop+slotCursor;
						// Shifts every later id and its score down one slot: deleting slot 1 of
						// [3,0,8,-1,-1] gives [3,8,-1,-1,-1], with the scores moving five entries
						// above them.
						while(loopIndex<16&&playerStats[loopIndex]>=0)
						{
							this.playerStats[loopIndex]=
								this.playerStats[loopIndex+1];
							this.playerStats[loopIndex+5]=
								this.playerStats[loopIndex+6];
							loopIndex++;
						}
						this.playerStats[loopIndex]=-1;
						this.playerStats[loopIndex+5]=-1;
						slotTop=0;
						slotCursor=0;
						showDialog("删除成功",-1);
					}
					lastKey=8888;
					break;
				}
				break;
			}
			case 5://发布专辑
				if(actionDone==0)
				{
					// The rating is the sum of the filled slots' scores.
					pickCount=0;
					for(loopIndex=0;loopIndex<5&&playerStats[12+loopIndex]>=0;loopIndex++)
					{
						pickCount+=playerStats[17+loopIndex];
					}
					// Each score was stored as scene*1000 + level*100 + total gain, so one song
					// recorded at the bar at level 1 with 7 points of gain adds 3107.
					showDialog("专辑发布成功！\n专辑评价：&"+pickCount,-1);
					actionDone=1;
					break;
				}
				if(!dialogActive)//显示结束，游戏结束回主菜单
				{
					// Releasing the album ends the run and goes back to the main menu.
					gameState=1;
					subState=0;
					menuIndex=0;
				}
				break;
			case 6://评定表演
				if(actionDone==0)
				{
					// The recital song list only opens on the 20th; any other day shows a notice
					// and falls back to the option list.
					if(this.getDaysToRecital()==0)
					{
						drawSongRows(g);
						loopIndex=findNthAvailableSong((songTop+songCursor),0,songTable.length);
						if(loopIndex>=0)
						{
							drawCharacterLabel(g,"曲目纯熟度："+this.songTable[loopIndex][7]);
						}
						break;
					}
					showDialog("今天不是评定演出日期",-1);
					actionPhase=0;
					break;
				}
				if(!dialogActive)//显示结束
				{
					onNewDay();
				}
				break;
			}
			break;
		}
		switch(lastKey)
		{
		case -7:
			subState=0;
			lastKey=8888;
			break;
		case -4:
			if(tabCursor<1)
			{tabCursor++;	   }
			lastKey=8888;
			break;
		case -3:
			if(tabCursor>0)
			{tabCursor--;	   }
			lastKey=8888;
			break;
		}
	}
	public void drawRestScene(Graphics g)//家
	{
		drawTabBar(g,restTabs);
		switch(tabCursor)
		{
		case 0:
			drawSongRows(g);
			loopIndex=findNthAvailableSong((songTop+songCursor),0,songTable.length);
			if(loopIndex>=0)
			{
				drawCharacterLabel(g,"曲目纯熟度："+this.songTable[loopIndex][7]);
			}
			break;
		case 1:
			drawY=175;
			drawX=42;
			g.setColor(16630046);
			g.fillRect(drawX - 2, drawY - 2, 117, 27);
			g.setColor(0);
			g.drawString("休息一天",drawX,drawY,Graphics.TOP|Graphics.LEFT);
			drawCharacterLabel(g,"可保存进度");
			if(actionDone==0)
			{
				switch(lastKey)
				{
				case 53:
					// Resting refills current stamina to the maximum, before the save.
					playerStats[11]=playerStats[6];//体力恢复
					pickCount=0;
					scanIndex=18;

					while((scanIndex+pickCount)<(19))
					{
						if(songTable[scanIndex+pickCount][0]<=0)
						{
							break ;
						}
						pickCount++;
					}
					// Song 18 is the only one in range, so k is 0 and the thresholds are 300, 210,
					// 220, 230 and 240; on the day it unlocks, no save is made.
					if(playerStats[6]>300+pickCount*pickCount*30//体力值超过300+30*k*k点
							&&playerStats[7]>210+pickCount*pickCount*30//歌声值超过210+30*k*k点
							&&playerStats[8]>220+pickCount*pickCount*30//舞蹈超过220+30*k*k点
							&&playerStats[9]>230+pickCount*pickCount*30//魅力值超过230+30*k*k点
							&&playerStats[10]>240+pickCount*pickCount*30//名气值超过240+30*k*k点
							&&(scanIndex+pickCount)<(19))
					{
						songTable[scanIndex+pickCount][0]=1;//新的歌曲
						showDialog("得到新的歌曲！",-1);
					}
					else if(this.saveGame())
					{
						showDialog("进度保存成功",-1);
					}
					else
					{
						showDialog("进度保存失败",-1);
					}
					actionDone=1;
					lastKey=8888;
				}
			}
			else
			{
				if(!dialogActive)//显示结束
				{
					onNewDay();
				}
			}
		}

		switch(lastKey)
		{
		case -7:
			lastKey=8888;
			subState=0;
			break;
		case -4://左
			lastKey=8888;
			if(tabCursor<1)
			{tabCursor++;	   }
			break;
		case -3://右
			if(tabCursor>0)
			{tabCursor--;	   }
			lastKey=8888;
			break;
		}
	}

	public void drawSongRows(Graphics g)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(16630046);
		short itemY=175;
		int itemX=42;
		g.fillRect(itemX - 2, itemY - 2 + songCursor * 27, 117, 27);//光标高亮

		// Always draws three rows, each the (songTop+row)-th available song.
		for (loopIndex=0;loopIndex<3;loopIndex++ )
		{
			g.setColor(0);
			pickCount=findNthAvailableSong((songTop+loopIndex),0,songTable.length);
			g.drawString(songTitles[pickCount],itemX,itemY,Graphics.TOP|Graphics.LEFT);
			itemY+=27;
		}
		// While recording, the scene-choice panel and its key handling own the keys, so the list
		// stops here.
		if(actionPhase==2)//录制新曲目 单独处理
		{
			if(recordPhase!=0)
			{
				return;
			}
		}

		switch(lastKey)
		{
		case -2://下
			if(songCursor<2&&
					findNthAvailableSong((songTop+songCursor+1),0,songTable.length)>=0)
			{
				songCursor++;
			}
			else
			{
				if(findNthAvailableSong((songTop+songCursor+1),0,songTable.length)<0)
				{
					pickCount=(songTop+songCursor+1)-countAvailableSongs(0,songTable.length);
					if(pickCount<=0)
						break;
				}
				songTop++;
			}
			lastKey=8888;
			break;
		case -1://上
			if(songCursor>0)
			{
				songCursor--;
			}
			else
			{
				if(findNthAvailableSong((songTop-1),0,songTable.length)>=0)
				{ songTop--; }
			}
			lastKey=8888;
			break;
		case 53:
			// During recording the 5 key is left in lastKey for the recording handler in
			// drawBusinessScene.
			if(actionPhase==2)
			{
				break ;
			}
			lastKey=8888;
			selectedSong=(byte)findNthAvailableSong(songTop+songCursor,0,songTable.length);
			if(selectedSong<0)
			{break;}

			// Home is for practice, so any available song is allowed there; other scenes need
			// proficiency of at least 60.
			if(subState!=1)//在家以外的场所需要纯熟度
			{
				if(songTable[selectedSong][7]<60)//纯熟度要求
				{
					showDialog("对不起，您的纯熟度不够，不能表演",-1);
					break;
				}
			}
			startStage(g,selectedSong);
			break;
		}
	}

	/**
	 * Returns the index of the cnt-th song, counting from 0, whose level is above 0 within
	 * [startIdx, length), or -1. With songs 0 to 2 and 8 available, cnt 3 gives 8.
	 */
	public int findNthAvailableSong(int cnt,int startIdx,
			int length)
	{
		if(cnt<0) return -1;
		for(scanIndex=startIdx;scanIndex<length;scanIndex++)
		{
			if(cnt==0&&songTable[scanIndex][0]>0)
			{
				return scanIndex;
			}
			if(songTable[scanIndex][0]>0)
			{cnt--; }
		}
		return -1;
	}

	/**
	 * Counts songs with a level above 0; it also changes scanIndex.
	 */
	public int countAvailableSongs(int startIdx,
			int length)
	{
		int cnt=0;
		for(scanIndex=startIdx;scanIndex<length;scanIndex++)
		{
			if(songTable[scanIndex][0]>0)
			{cnt++; }
		}
		return cnt;
	}



	public void drawTabBar(Graphics g,String[][] param)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(16698081);
		g.fillRect(0, 0,screenWidth, screenHeight);//背景
		// Inactive tabs go first, 60 px apart, so the body panel drawn next covers their lower
		// half.
		for(scanIndex=0;scanIndex<param.length;scanIndex++)
		{
			if(scanIndex!=(tabCursor))
			{
				drawRoundPanel( g, 4+scanIndex*60, 103, 68, 50,10777677,13018706,-1);
			}
		}
		drawRoundPanel( g, 4, 134,168+panelShift, 130,
				13529381,16630046, 16645593);
		// The active tab is clipped to its top 40 px so it blends into the body panel below.
		g.setClip(4+(tabCursor*60), 103,  screenWidth, 40);
		drawRoundPanel( g, 4+(tabCursor*60), 103, 68, 70,13529381,16630046, -1);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);  //固定标题文字
		for (scanIndex=0;scanIndex<param.length;scanIndex++)
		{
			g.drawString(param[scanIndex][0],14+scanIndex*60, 108, Graphics.TOP|Graphics.LEFT);
			if(scanIndex==(tabCursor))
			{
				g.drawString(param[scanIndex][1],14,141, Graphics.TOP|Graphics.LEFT);
			}
		}
	}

	public void drawStatsPanel(Graphics g)//人物状态
	{
		int panelX=11;
		g.setClip(0, 0, screenWidth, screenHeight);
		drawRoundPanel( g, panelX+leftMargin, 75, 157, 200,0xffffff,16698081, -1);//background
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		g.fillRect(panelX+10+leftMargin, 110, 137, 155);
		g.setColor(0);
		g.drawString("人物状态", panelX+23+leftMargin, 79,Graphics.TOP|Graphics.LEFT);

		g.setColor(0 );
		// Rows 30 px apart pair attributeNames 1 to 5 with playerStats 6 to 10.
		for(loopIndex=0;loopIndex<5;loopIndex++)
		{
			g.drawString(attributeNames[loopIndex+1], panelX+23+leftMargin, 112+loopIndex*30,Graphics.TOP|Graphics.LEFT);
			g.drawString(""+playerStats[6+loopIndex], panelX+120+leftMargin,112+loopIndex*30,Graphics.TOP|Graphics.RIGHT);
		}
		switch(lastKey)
		{
		case 53:
		case -7:
			subState=0;
			lastKey=8888;
		}
	}

	public void drawPauseMenu(Graphics g)//暂停菜单
	{
		switch (pauseAction )
		{
		case 0:
			drawStripes(g);//绘制条纹
			g.setClip(0, 0, screenWidth, screenHeight);
			for(loopIndex=0;loopIndex<5;loopIndex++)
			{
				rowY=loopIndex*35+30;
				if(loopIndex==menuIndex)
				{
					g.setColor(255,132,183);
					g.fillRoundRect(33, 21+rowY, 180, 35, 18, 18);
					g.drawImage(titleImage, 11, 11+rowY, Graphics.TOP|Graphics.LEFT);
					for(scanIndex=0;scanIndex<cursorPositions.length;scanIndex++)
					{
						if(cursorBlink)
						{
							g.setColor(255,132,183);
							g.drawLine(cursorPositions[scanIndex][0]-6,cursorPositions[scanIndex][1]+rowY,cursorPositions[scanIndex][0]+6,cursorPositions[scanIndex][1]+rowY);
							g.drawLine(cursorPositions[scanIndex][0],cursorPositions[scanIndex][1]-6+rowY,cursorPositions[scanIndex][0],cursorPositions[scanIndex][1]+6+rowY);
						}
						g.setColor(255,195,223);
						g.drawLine(cursorPositions[scanIndex][0]-2,cursorPositions[scanIndex][1]+rowY,cursorPositions[scanIndex][0]+2,cursorPositions[scanIndex][1]+rowY);
						g.drawLine(cursorPositions[scanIndex][0],cursorPositions[scanIndex][1]-2+rowY,cursorPositions[scanIndex][0],cursorPositions[scanIndex][1]+2+rowY);
					}
					cursorBlink=!cursorBlink;
				}
				g.setColor(0xffffff);
				g.drawString(pauseMenuItems[loopIndex], 101, 23+rowY, Graphics.TOP|Graphics.LEFT);
			}
			// Items map to pauseAction 1 to 5: resume, load, help, about and back to menu; -7 also
			// resumes.
			switch(lastKey)
			{
			case -7://返回游戏
				menuIndex=0;
				pauseAction=0;
				lastKey=8888;
				restoreState();
				break;
			case -6://确定
			case 53://确定
				pauseAction =(byte)(menuIndex+1);
				lastKey=8888;
				break;
			case -2://下
				if(menuIndex<4)
				{menuIndex++; } else
				{menuIndex=0;}
				lastKey=8888;
				break;
			case -1://上
				if(menuIndex>0)
				{menuIndex--;} else
				{menuIndex=4;	}
				lastKey=8888;
				break;
			}
			break;

		case 1:
			menuIndex=0;
			pauseAction=0;
			restoreState();
			break;
		case 2:
			// On failure loadGame has already put up its dialog, so the pause menu simply stays.
			if(loadGame()!=0)
			{
				menuIndex=0;//读取进度
			}
			pauseAction=0;
			break;
		case 3:
			if(drawDialog(g,"游戏帮助",helpText,1)!=0)
			{
				pauseAction=0;//游戏说明
			}
			break;
		case 4:
			if(drawDialog(g,"关于游戏",aboutText,1)!=0)
			{
				pauseAction=0;//关于游戏
			}
			break;
		case 5:
			gameState=1;
			subState=0;
			menuIndex=0;
			pauseAction=0;
			break;
		}
	}

	public void openPauseMenu()//打开暂停菜单
	{
		saveState();

		// Entering the pause menu always clears its cursor and action.
		gameState=2;
		subState=6;
		menuIndex=0;
		pauseAction=0;
	}

	public void drawMapScene(Graphics g,int sceneState)//主地图
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		// Fifty 6 px bands fade from (0,126,235) to (147,200,254) at band 49.
		for(loopIndex=0;loopIndex<50;loopIndex++)
		{
			g.setColor(151*loopIndex/50, 126+76*loopIndex/50, 235+20*loopIndex/50);//渐变天空
			g.fillRect(0, loopIndex *6, screenWidth, 6);
		}

		g.drawImage(backgroundImage, 0, screenHeight	, Graphics.BOTTOM|Graphics.LEFT);
		if(sceneState==1)//只绘制背景
		{
			return;
		}
		drawCarousel(g);

		// Keys are taken only when the carousel is still, so a turn finishes before the next.
		if(carouselPhase==0)//转盘静止时才响应按键
		{
			switch(lastKey)
			{
			case -6:
				openPauseMenu();//打开暂停菜单
				lastKey=8888;
				break;
			case -4://转盘向左
				carouselIndex=(short)(carouselIndex==0?5:carouselIndex-1);
				carouselPhase=1;
				lastKey=8888;
				break;
			case -3://转盘向右
				carouselIndex=(short)(carouselIndex==5?0:carouselIndex+1);
				carouselPhase=-1;
				lastKey=8888;
				break;
			case 53:
				if( (carouselIndex+1)==6)//系统
				{
					openPauseMenu();
					lastKey=8888;
					break;
				}

				// The front slot's scene becomes subState 1 to 5; it is also recorded in
				// playerStats[0] for the status bar and the stage image.
				subState=carouselIndex+1;
				playerStats[0]=subState;
				// Every list cursor, tab and actionDone is reset so each visit starts fresh and
				// allows one action.
				songTop=0;
				songCursor=0;
				selectedSong=0;
				tabCursor=0;
				actionDone=0;
				listCursor=0;
				actionPhase=0;
				listTop=0;
				slotTop=0;
				slotCursor=0;
				recordPhase=0;

				lastKey=8888;
				break;
			}
		}
	}

	public void drawStatusBar(Graphics g)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		//状态栏
		g.setColor(206,82,140);
		g.fillRoundRect(1, 1, screenWidth, 70, 10, 10);
		g.setColor(0xffffff);
		g.fillRect(44, 4, 150, 25);//上框
		g.fillRect(44, 33, 150, 25);//下框
		g.fillRect(44, 65, 108, 4);  //体力条底色
		g.setColor(0xffceE5);
		g.fillRect(44, 66, 108, 2);
		g.setColor(0xff6000);
		// Width scales with current over maximum stamina: 50 of 100 fills 54 of 108 px.
		g.fillRect(44, 66, 108*playerStats[11]/playerStats[6], 2);  //当前体力
		for (loopIndex=0;loopIndex<7;loopIndex++)
		{
			g.setColor(255-5*loopIndex, 225-14*loopIndex,238-9*loopIndex);

			g.fillRect(44+loopIndex*20, 4, 30, 25);
			g.fillRect(44+loopIndex*20, 33, 30, 25);
		}
		drawPortrait(g,4, 8);
		g.setClip(0, 0, screenWidth, screenHeight);

		calendar.set(Calendar.YEAR, 2006);
		calendar.set(Calendar.MONTH,Calendar.JANUARY);
		calendar.set(Calendar.DAY_OF_MONTH,1);
		// Each elapsed day adds 86,400,000 ms to the fixed start date.
		long startTime=calendar.getTime().getTime();//2006年1月1日开始
		long dayOffset=playerStats[5]*86400000L;
		currentDate=new Date( startTime+dayOffset);
		calendar.setTime(currentDate);
		g.setColor(0);//日期与星期
		// Calendar months start at 0, hence the +1; DAY_OF_WEEK runs 1 to 7 from Sunday and picks
		// the weekday character.
		g.drawString(calendar.get(Calendar.MONTH)+1+"月"+this.calendar.get(Calendar.DAY_OF_MONTH)+"日"+"  "+"星期"+
								"日一二三四五六".charAt(calendar.get(Calendar.DAY_OF_WEEK)-1)		, 44, 5, Graphics.TOP|Graphics.LEFT);
		g.drawString( attributeNames[0], 70, 35,Graphics.TOP|Graphics.HCENTER);
		g.drawString(sceneNames[playerStats[0]], 127, 35,Graphics.TOP|Graphics.HCENTER);
	}
	/**
	 * Returns the days from the game day (playerStats[5] days after the fixed start) to the next
	 * 20th. It returns 0 on the 20th itself and -1 once the next 20th falls in the next year.
	 */
	public int getDaysToRecital()//距离评定表演的天数
	{
		calendar.set(Calendar.YEAR, 2006);
		calendar.set(Calendar.MONTH,Calendar.JANUARY);
		calendar.set(Calendar.DAY_OF_MONTH,1);
		long startTime=calendar.getTime().getTime();
		long nowTime=playerStats[5]*86400000L+startTime;
		currentDate=new Date( nowTime);
		calendar.setTime(currentDate);
		// Moves the game day to the 20th of its own month; on the 15th the difference is 5 days.
		calendar.set(Calendar.DAY_OF_MONTH, 20);
		long recitalTime=calendar.getTime().getTime();//本月二十日
		if((recitalTime-nowTime)>0)
		{
			return (int)((recitalTime-nowTime)/(86400000L));
		}
		pickCount=(int)((recitalTime-nowTime)/(86400000L));
		if(pickCount==0)
		{
			return 0;
		}

		if((10L-nowTime)<0)
		{
			System.out.println("<"+(recitalTime-nowTime));
			// 1,728,000,000 ms is 20 days, which carries the 20th into the following month before
			// the day is set back to 20.
			currentDate=new Date(recitalTime+1728000000L);//二十天之后
			calendar.setTime(currentDate);
			calendar.set(Calendar.DAY_OF_MONTH, 20);
			recitalTime=calendar.getTime().getTime();//下个月二十日
			if(calendar.get(Calendar.MONTH)!=Calendar.JANUARY)
			{
				return (int)((recitalTime-nowTime)/(86400000L));
			}
			return -1;
		}
		return 0;
	}
	public void drawCarousel(Graphics g)//转盘
	{
		for(loopIndex=0;loopIndex<6;loopIndex++)
		{
			// Slot loopIndex shows scene (loopIndex+carouselIndex)%6+1, so the front slot shows
			// the scene that key 5 enters.
			scanIndex=(loopIndex+carouselIndex)%6;
			if(scanIndex<0)
			{scanIndex=-scanIndex;}

			switch(carouselPhase)
			{
			// Each phase draws slots a fifth or four fifths of the way between neighbouring
			// points, and the phase only changes at slot 5, so all six slots share it within a
			// frame. Slot 0 in phase 1 is drawn at 75+(140-75)*4/5-21 = 106, 100+30*4/5-21 = 103.
			case -2://从当前点移向下一位置
				drawX=carouselPoints[loopIndex][0]-(carouselPoints[loopIndex][0]-carouselPoints[(loopIndex+1)>5?0:(loopIndex+1)][0])/5-21;
				drawY=carouselPoints[loopIndex][1]-(carouselPoints[loopIndex][1]-carouselPoints[(loopIndex+1)>5?0:(loopIndex+1)][1])/5-21;
				if(loopIndex==5)
				{ carouselPhase=0;  }
				break;
			case -1:
				drawX=carouselPoints[loopIndex][0]-(carouselPoints[loopIndex][0]-carouselPoints[(loopIndex+1)>5?0:(loopIndex+1)][0])*4/5-21;
				drawY=carouselPoints[loopIndex][1]-(carouselPoints[loopIndex][1]-carouselPoints[(loopIndex+1)>5?0:(loopIndex+1)][1])*4/5-21;
				if(loopIndex==5)
				{   carouselPhase--;   }
				break;

			case 0:
				drawX=carouselPoints[loopIndex][0]-21;
				drawY=carouselPoints[loopIndex][1]-21;
				break;
			case 1://从前一位置移向当前点
				drawX=carouselPoints[loopIndex][0]+(carouselPoints[(loopIndex-1)<0?5:(loopIndex-1)][0]-carouselPoints[loopIndex][0])*4/5-21;
				drawY=carouselPoints[loopIndex][1]+(carouselPoints[(loopIndex-1)<0?5:(loopIndex-1)][1]-carouselPoints[loopIndex][1])*4/5-21;
				if(loopIndex==5)
				{  carouselPhase++;	    }
				break;
			case 2:
				drawX=carouselPoints[loopIndex][0]+(carouselPoints[(loopIndex-1)<0?5:(loopIndex-1)][0]-carouselPoints[loopIndex][0])/5-21;
				drawY=carouselPoints[loopIndex][1]+(carouselPoints[(loopIndex-1)<0?5:(loopIndex-1)][1]-carouselPoints[loopIndex][1])/5-21;
				if(loopIndex==5)
				{	 carouselPhase=0;	 }
				break;
			}
			g.setClip(drawX+leftMargin, drawY, 60, 60);
			// The still front slot uses the left 60 px of the overlay image, every other slot the
			// next 60 px.
			g.drawImage(overlayImage,drawX-((loopIndex==0&&carouselPhase==0)?0:60)+leftMargin,drawY,Graphics.TOP|Graphics.LEFT);
			g.setClip(0, 0, screenWidth, screenHeight);
			drawOutlinedText(g, sceneNames[scanIndex+1],
					drawX+21+leftMargin+8, drawY+13+3,
					16771058, 12000613,
					Graphics.HCENTER|Graphics.TOP);
		}
	}
	/**
	 * Outer fill, a white ring 3 px in, and an inner fill 5 px in; a body colour of -1 skips the
	 * box that starts 35 px down. A 68 by 50 panel has a 58 by 40 inner fill.
	 */
	public void drawRoundPanel(Graphics g, int x, int y, int width, int height,
			int color1,int color2,int color3)
	{
		g.setColor(color1);
		g.fillRoundRect(x, y, width, height, 15, 15);//外圈
		g.setColor(0xffffff);
		g.drawRoundRect(x+3, y+3, width - (1+2)*2, height - (1+2)*2, 15, 15);//内圈
		g.setColor(color2);
		g.fillRoundRect(x+5, y+5, width - 10, height - 10, 15, 15);
		if(color3>=0)
		{
			g.setColor(color3);
			g.fillRect(x + 10, y + 35, width - 10*2, height - 45);
		}
	}
	public void drawOutlinedText(Graphics g,String text,int x,int y,int textColor,
			int outColor,
			int justification)
	{
		// Four diagonal copies in the outline colour give a 1 px border around the text.
		g.setColor(outColor);
		g.drawString(text,x-1, y+1, justification);
		g.drawString(text,x+1, y-1, justification);
		g.drawString(text,x+1, y+1, justification);
		g.drawString(text,x-1, y-1, justification);

		g.setColor(textColor);
		g.drawString(text, x,y, justification);
	}
	public void drawPortrait(Graphics g,int x,int y)
	{
		flickerOffset=0;
		// animFrame cycles through 26 frames; at 20 and 23 the second 37 px face cell is drawn for
		// a blink.
		if(animFrame==20||
				animFrame==23){ flickerOffset=1;  }//眨眼
		if(animFrame>25)
		{ animFrame=0; }
		animFrame++;
		g.setClip(x, y, 37,37);
		g.drawImage(faceImage, x-flickerOffset*37, y, Graphics.TOP|Graphics.LEFT);
	}

	/**
	 * Advances the day, returns to the map and picks the message by the result of
	 * getDaysToRecital: -1 reminds of the album, a positive count gives days to the recital, 0
	 * announces it. On day 10 the album line reads 355.
	 */
	public void onNewDay()
	{
		subState=0;
		this.playerStats[5]++;
		pickCount=getDaysToRecital();
		if(pickCount<0)
		{
			showDialog("新的一天开始了！\n距离专辑发布期限还剩&"+
					(totalDays-playerStats[5])+"\n天\n"+
					"请在剩下的时间内录制完成您的专辑",-1);
		}
		if(pickCount>0)
		{
			showDialog("新的一天开始了！\n距离专辑发布期限还剩&"+
					(totalDays-playerStats[5])+"\n天\n"+
					"距离下次表演评定会还剩&"+pickCount+"天",-1);
		}
		if(pickCount==0)
		{
			showDialog("新的一天开始了！\n距离专辑发布期限还剩&"+
					(totalDays-playerStats[5])+"\n天\n"+
					"今天是评定表演日，请到公司参加表演",-1);
		}
	}

	/**
	 * Phases: 0 loads the first beat row and the scene's stage image, 1 the countdown, 2 play, 3
	 * the end title, 4 the grade report, 5 the gains; 3 to 5 slide in over six steps.
	 */
	public void drawStageScene(Graphics g)
	{
		if(stagePhase!=0)
		{
			drawStageBackdrop( g);
		}
		switch(stagePhase){
		case 0:
			advanceBeatRow();
			try
			{
				stageImage=Image.createImage("/stage/"+playerStats[0]+".png");
				onStageLoaded();
			}catch(Exception e) {e.printStackTrace();}
			stagePhase=1;
			break;
		case 1:
			updateStageTick();
			drawCountdown(g);
			break;
		case 2:
			updateStageTick();
			drawNoteStage( g);
			break;
		case 3://结束字样滑入
			if(stepIndex<6)
			{
				// At step 3 this is 240-179*3/6 = 151, settling at 61.
				drawX=screenWidth-(screenWidth-61)*stepIndex/6;
				stepIndex++;
			}
			else
			{
				drawX=61;
			}
			drawStageCurtain( g, drawX);
			// The end pose is restarted from its first frame each time it finishes.
			if(drawDancer( g)==0)
			{ stepFrame=0;frameTick=0; }
			if(stepIndex>=6)
			{
				switch(lastKey)
				{
				case -2:
				case 53:
					stagePhase=4;stepIndex=0;   lastKey=8888;
					break;
				}
			}
			break;
		case 4://成绩统计滑入
			if(stepIndex<6)
			{
				// The title slides out left while the report slides in from the right toward x 31.
				drawX=61-(screenWidth-61)*stepIndex/6;
				drawStageCurtain( g, drawX);
				drawX=screenWidth-(screenWidth-31)*stepIndex/6;
				drawGradeReport( g, drawX);
				stepIndex++;
				break;
			}
			drawGradeReport( g, 31);

			switch(lastKey)
			{
			case -2:
			case 53:
				stagePhase=5;
				stepIndex=0;   lastKey=8888;
				break;
			}
			break;
		case 5://结算
			if(stepIndex<6)
			{
				drawX=31-(screenWidth-31)*stepIndex/6;
				drawGradeReport( g, drawX);
				drawX=screenWidth-(screenWidth-31)*stepIndex/6;
				drawStatGains( g, drawX);
				stepIndex++;
				break;
			}
			drawStatGains( g, 31);
			switch(lastKey)
			{
			case -2:
			case 53:
				pickCount=0;
				// Gains are added to the stats and summed into pickCount, which the album score
				// uses.
				for( loopIndex=0;loopIndex<5;loopIndex++)
				{
					playerStats[6+loopIndex]+=statGains[loopIndex];
					pickCount+=statGains[loopIndex];
				}
				stepIndex=0;
				lastKey=8888;
				// actionPhase is reset on every scene entry, so only recording and the recital
				// from the company reach these branches.
				if(actionPhase==2)//录制专辑
				{
					for( loopIndex=0;loopIndex<5;loopIndex++)
					{
						if(playerStats[12+loopIndex]==-1)//加在第一个空位
						{
							playerStats[12+loopIndex]=performSong;
							// Score example: recorded at the bar (3), song level 1, total gain 7
							// gives 3107.
							playerStats[17+loopIndex] =playerStats[0]*1000+
								songTable[performSong][0]*100+pickCount;
							break;
						}
					}
					showDialog("录制完成！",-1);
					actionDone=1;
					subState=2;
					break;
				}
				if(actionPhase==6)//评定表演
				{
					// A recital raises the song's level by one, up to 9, and later gains grow with
					// it.
					this.songTable[performSong][0]++;
					if(songTable[performSong][0]>9)//最大级别9
					{
						songTable[performSong][0]=9;
					}
					showDialog("曲目等级上升！",-1);
					actionDone=1;
					subState=2;
					break;
				}
				// Practice and ordinary shows end the day straight away.
				onNewDay();
				break;
			}
			break;
		}
	}

	public void drawStatGains(Graphics g, int scrollX)//属性增长列表
	{
		drawRoundPanel(  g,   scrollX+leftMargin-21, 75, 160, 190,
				6815902,6815902, -1);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(13421823);
		g.fillRect(scrollX+10+leftMargin-21, 105, 140, 153);
		g.setColor(16756440);
		g.drawString( "数值增长：",scrollX+5+leftMargin,79,Graphics.TOP|Graphics.LEFT);

		g.setColor(0);
		for (loopIndex=0;loopIndex<5;loopIndex++)
		{
			g.setColor(0);
			g.drawString(attributeNames[1+loopIndex],scrollX+23+leftMargin-21,107+loopIndex*30,Graphics.TOP|Graphics.LEFT);
			g.drawString(""+playerStats[6+loopIndex],scrollX+80+leftMargin+8,107+loopIndex*30,Graphics.TOP|Graphics.RIGHT);
			g.setColor(11076864);
			g.drawString("+"+statGains[loopIndex],scrollX+81+leftMargin+8,107+loopIndex*30,Graphics.TOP|Graphics.LEFT);
		}
	}
	public void drawGradeReport(Graphics g, int scrollX)//成绩列表
	{
		drawRoundPanel(  g,   scrollX+leftMargin-21, 75, 160, 182,
				6815902,6815902, -1);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(13421823);
		g.fillRect(scrollX+10+leftMargin-21, 105, 140, 137);
		g.setColor(16756440);
		g.drawString( "成绩统计：",scrollX+5+leftMargin,79,Graphics.TOP|Graphics.LEFT);

		g.setColor(0);
		for (loopIndex=0;loopIndex<3;loopIndex++)
		{
			g.drawString(gradeNames[loopIndex],scrollX+23+leftMargin-21,113+loopIndex*45,Graphics.TOP|Graphics.LEFT);
			g.drawString(gradeCounts[loopIndex]+"",scrollX+95+leftMargin,113+loopIndex*45,Graphics.TOP|Graphics.RIGHT);
		}
	}
	/**
	 * The label uses the drawX field rather than scrollX, so callers set drawX to the same value
	 * before calling.
	 */
	public void drawStageCurtain(Graphics g,int scrollX)  //表演结束标题
	{
		g.setClip(scrollX, 73, 120, 40);
		g.drawImage(frameImage,scrollX, 73, Graphics.TOP|Graphics.LEFT);

		g.setClip(scrollX+120, 73, 150, 40);
		g.drawImage(frameImage, scrollX+120-240+7, 73, Graphics.TOP|Graphics.LEFT);//右侧上方
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(16756440);
		g.drawString( "结束", drawX+leftMargin+7, 78, Graphics.TOP|Graphics.LEFT);
	}
	public void reduceStamina()
	{
		// The first three songs cost 4, 8 and 12; the others cost level*10+12, so song 3 at level
		// 1 costs 22. Stamina never drops below 0.
		if(performSong<3)
		{
			playerStats[11]-=(performSong+1)*4;  }
		else
		{
			//按曲目等级扣除
			playerStats[11]-=songTable[performSong][0]*10+12;
		}
		if(playerStats[11]<0)
		{
			playerStats[11] =0;	     }
	}

	public void onStageLoaded()
	{
	}

	public void updateStageTick()
	{
	}

	public void drawNoteStage(Graphics g)
	{
		anyNoteActive=0;
		// Draws and counts down every lane and records whether any note is left in the row.
		for(scanIndex=0;scanIndex<noteLanes.length;scanIndex++)
		{
			drawNoteLane( g, scanIndex );
			if(noteLanes[scanIndex][0]>=0)
			{
				anyNoteActive=1;
			}
		}
		if(anyNoteActive==0)//本组音符结束，载入下一组
		{
			advanceBeatRow() ;
		}
		// A finished hit pattern moves on to the next; past the last it cycles from 4 again (4, 5,
		// 6, 7, 4), while the miss pattern 0 just repeats.
		if(drawDancer( g)==0)
		{
			stepFrame=0;frameTick=0;
			if(patternIndex!=0)
			{
				patternIndex++;
				if(patternIndex>=performPatterns.length)
				{
					patternIndex=4;}
			}
		}
		if(feedbackType>=0)
		{
			g.setClip(0, 0, screenWidth, screenHeight);
			drawRoundPanel( g, 52+leftMargin, 125,
					77, 40,13529381,16630046, -1);
			g.setColor(0x000000);

			g.drawString(gradeNames[feedbackType],66+leftMargin,131,Graphics.TOP|Graphics.LEFT);
			// Feedback shows while the timer is 0 and 1, two frames, then clears.
			feedbackTimer++;
			if(feedbackTimer>=2)
			{
				feedbackType=-1;//清空评价
			}
		}
	}

	public void advanceBeatRow()//载入下一组音符，曲目结束时结算
	{
		// The song ends after length/5 beat rows; the results are worked out here once.
		if(stepIndex >=  beatPatterns[performSong]. length/5)
		{
			stagePhase =3;stepIndex=0;stepFrame=0;frameTick=0;
			// More than four misses or no stamina left gives the fail pose and no proficiency;
			// zero stamina also skips every gain.
			if(gradeCounts[2]<=4&&playerStats[11]>0)//失误不超过四个且有体力
			{
				if(gradeCounts[2]>0)
				{	patternIndex=0;
					pickCount=5;
				}else if(gradeCounts[1]>0)
				{  patternIndex=1;
					pickCount=4;
				}
				else
				{  patternIndex=2;
					pickCount=1;
				}
			}
			else
			{
				patternIndex=3;
				pickCount=6;
			}

			loopIndex=0 ;
			while(loopIndex<statGains.length)
			{
				statGains[loopIndex]=0;
				loopIndex++;
			}
			if(playerStats[11]>0)
			{
				// Proficiency grows by (6-pickCount)^2, capped at 100: 25 for a perfect song, 4 with
				// 不错 only, 1 with misses and 0 for the fail pose.
				if(  this.songTable[performSong][ 7]+ (6-pickCount)* (6-pickCount)>100)
				{ this.songTable[performSong][7]=100;
				}
				else
				{this.songTable[performSong][7]+=(6-pickCount)*(6-pickCount);//根据表现提升纯熟度
				}
				loopIndex=0 ;
				while(loopIndex<statGains.length)
				{
					statGains[loopIndex]=0;
					loopIndex++;
				}
				// Scene decides which gains apply: home none, company fame, bar dance and charm,
				// beach stamina and singing plus fame/4+1. Song 3 at the bar gives 0, 0, 6, 5, 0.
				switch(playerStats[0]){
				case 0://大街上
					loopIndex=0;
					while(loopIndex<statGains.length)
					{
						statGains[loopIndex]=songTable[performSong][ 1+loopIndex];
						loopIndex++; }
					break;
				case 2://公司
					statGains[4]=songTable[performSong][5];
					break;
				case 3://酒吧
					statGains[2]=songTable[performSong][3];
					statGains[3]=songTable[performSong][4];
					break;
				case 4://海边
					statGains[0]=songTable[performSong][1];
					statGains[1]=songTable[performSong][2];
					statGains[4]=(byte)(songTable[performSong][5]/4+1);
					break;
				}
			}
			//根据曲目等级计算增长
			loopIndex=0 ;
			// Gains are multiplied by the song's level, so level 2 doubles them.
			while(loopIndex<statGains.length)
			{
				statGains[loopIndex]=(short)(statGains[loopIndex]*songTable[performSong][0]);
				loopIndex++;
			}

			return ;
		}

		// Offset of the current row's five values in the pattern.
		stageType=stepIndex*5;

		loopIndex=0;
		while(loopIndex<5)
		{
			if(beatPatterns[performSong][stageType+loopIndex]>=0)
			{
				noteLanes[loopIndex][0]=beatPatterns[performSong]  [stageType+loopIndex];
				// Every note in a song counts down at the same rate, taken from the song's column
				// 8.
				noteLanes[loopIndex][1]=songTable[performSong][8];
				noteLanes[loopIndex][2]=0; }
			else
			{
				noteLanes[loopIndex][0]=-1;
				noteLanes[loopIndex][1]=0;
				noteLanes[loopIndex][2]=0;
			}
			loopIndex++;
		}
		stepIndex++;
	}
	public void drawNoteLane( Graphics g, int index)
	{
		switch(index)
		{
		case 0:
			pickCount =9830655;
			break ;
		case 1:
			pickCount =45660;
			break ;
		case 2:
			pickCount =16734464;
			break;
		case 3:
			pickCount =13172840;
			break;
		case 4:
			pickCount =41341;
			break;
		}
		if(noteLanes[index][0]>=0)//有音符
		{
			// Lane x is 15 plus 45 px per lane, so lane 4 sits at 195.
			drawX=12 +index*(33+panelShift/5)+3;
			drawY=103;
			g.setClip(drawX,drawY,13,13);
			g.drawImage(numberImage,drawX-(13)*index, drawY, Graphics.TOP|Graphics.LEFT);
			if(noteLanes[index][0]<6)//收缩的圆圈
			{
				// Ring diameter falls as the countdown drops: 5 gives (9+8)*2 = 34, 1 gives 18, 0
				// gives 14, each offset to centre on the 13 px number cell.
				pickCount=(9+(( noteLanes[index][0]-1)<<1))<<1;
				arcOffset=6-(pickCount>>1 );

				g.setClip(0, 0, screenWidth, screenHeight);
				g.drawArc(drawX+arcOffset, drawY+arcOffset, pickCount, pickCount, 0, 360 );
			}
			// The counter is post-incremented and compared against the song's column 8, so with 2
			// the countdown drops every fourth frame, with 0 every second.
			if(noteLanes[index][2]++>noteLanes[index][1])
			{
				noteLanes[index][2]=0;
				noteLanes[index][0]--;
				// A note that passes 0 unpressed counts as a miss, costs stamina and drops the
				// dancer into the miss pose.
				if(noteLanes[index][0]<0)//错过音符
				{
					feedbackType=2;
					feedbackTimer=0;
					gradeCounts[feedbackType]++;
					this.reduceStamina();
					if(patternIndex!=0)
					{
						patternIndex=0;
						stepFrame=0;
						frameTick=0;	}
				}
			}
		}
	}

	public void drawCountdown(Graphics g)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xFFFF00);
		// Each label lasts four frames, so the five labels take 20 frames before play starts.
		g.drawString(countdownLabels[introFrame/4],
				(screenWidth>> 1),90,Graphics.TOP|Graphics.HCENTER);
		if(drawDancer(g)==0)
		{stepFrame=0; }
		introFrame++;
		if(introFrame>=4*countdownLabels.length)
		{stagePhase=2 ;}
	}

	/**
	 * Resets the grade counts, dancer and feedback, then switches to the stage sub-state in phase
	 * 0; the loading panel is drawn on the current frame.
	 */
	public void startStage(Graphics g, byte song)//进入表演
	{
		performSong=song;
		introFrame=0;
		stepFrame=0;patternIndex=0;feedbackType=-1;stepIndex=0;
		subState=10;stagePhase=0;gradeCounts[0]=0;
		gradeCounts[1]=0;gradeCounts[2]=0;
		stateStartTime=System.currentTimeMillis();
		g.setClip(0, 0, screenWidth, screenHeight);
		drawRoundPanel( g,  67, 105, 117, 40, 13529381, 16630046, -1);
		g.setColor(0x000000);
		g.drawString("正在载入..", 73,112, Graphics.TOP|Graphics.LEFT);
	}
	public void  drawStageBackdrop(Graphics g)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(stageImage,0,screenHeight-frameImage
				.getHeight()
				, Graphics.BOTTOM|Graphics.LEFT);
		g.drawImage(frameImage, 0,screenHeight, Graphics.BOTTOM|Graphics.LEFT);
		g.setColor(16756440);
		g.drawString(songTitles[performSong] ,(screenWidth>>1), screenHeight-35  , Graphics.TOP|Graphics.HCENTER); //曲目名称
	}

	public int drawDancer(Graphics g)
	{
		// Triples of frame number and x, y offsets from (73,113); the number picks the sheet and
		// its cut in spriteFrames.
		pickCount= performPatterns[patternIndex][stepFrame * 3];
		drawX=performPatterns[patternIndex][stepFrame*3+1]+73;
		drawY=performPatterns[patternIndex][stepFrame*3+2]+113;
		if(pickCount<11)
		{
			stageType=0;
		}
		else if(pickCount<22)
		{
			stageType=1;
		}
		else if(pickCount<34)
		{
			stageType=2;
		}
		g.setClip(drawX+leftMargin, drawY+100,
				spriteFrames[(pickCount<<1)+1], 48);
		g.drawImage(dancerImages[stageType], drawX-
				spriteFrames[pickCount<<1]+leftMargin, drawY+100,Graphics.TOP|Graphics.LEFT);
		// frameTick lets each dance frame hold for two calls.
		if(frameTick++>0)
		{
			frameTick=0;
			stepFrame++ ;
		}
		// Returns 0 once the pattern's last triple is passed, and callers restart or switch the
		// pattern.
		if(stepFrame>=performPatterns[patternIndex].length  /3)
		{
			return 0;//舞蹈动作播放结束
		}
		return 1;
	}


	public void showDialog(String text,int mode)
	{
		// Mode -1 means no portrait; the dialog takes over keys from the next frame.
		this.dialogText=text;
		dialogMode=mode;
		dialogActive=true;
		dialogScroll=0;
	}
	public void advanceDialog()
	{
		// -6, -2 and 5 go to the next page and -1 to the previous; the dialog closes when
		// drawDialogBox finds no text left.
		switch(lastKey)
		{
		case -6:
		case -2://下
			lastKey=8888;
			dialogScroll++;
			break;    		//下一页
		case -1://上
			lastKey=8888;
			if(dialogScroll>0)
			{dialogScroll--;}
			break;
		case  53:
			lastKey=8888;
			dialogScroll++;
			break;
		}
	}

	public void drawDialogBox(Graphics g)//画对话框
	{
		final int maxLines=5;
		g.setClip(0, 0, screenWidth, screenHeight);
		if(dialogMode!=-1)
		{
			g.drawImage(npcImage,drawX-(subState-1)*44, drawY, Graphics.TOP|Graphics.LEFT);
		}
		drawX=132;drawY=112;
		g.setClip(0, 0, screenWidth, screenHeight);
		drawRoundPanel( g,  40, 74, 160, 160, 0, 0, -1);
		g.setColor(0xffffff);
		g.setClip(0, 0, screenWidth, screenHeight);

		int line=0;
		int charCount=0;
		int index=0;

		// Skips dialogScroll pages of five lines using the same rules as drawWrappedText: six
		// characters a line, breaks at '\n', count restarted at '&'.
		for(index=0;index<dialogText.length()
				&&line/maxLines<dialogScroll;index++)
		{
			charCount++;
			if(charCount>=charsPerLine||//达到每行最大字数
					dialogText.charAt(index)=='\n')//断行
			{
				line++;//行数
				charCount=0;//清理字数
			}
			if(dialogText.charAt(index)=='&')
			{ charCount=0;//清理字数
			}
		}
		if(index<dialogText.length())//有剩余
		{
			if(dialogMode==-1)//没有照片
			{
				drawWrappedText(g,dialogText,45,86,index,maxLines,charsPerLine);
			}
			else
			{
				drawWrappedText(g,dialogText,45,86,index,maxLines,charsPerLine);
			}
		}
		else
		{
			// Paging past the end closes the dialog, and the next frame hands keys back to the
			// screen.
			dialogScroll=0;
			dialogText="";
			dialogActive=false;
		}
	}

	public void applyFont(Graphics g)
	{
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_LARGE));
	}

	/**
	 * Collects characters into a line and draws it at maxChars counted characters, at a newline or
	 * at the last character, 26 px apart, up to maxLines lines. '\n' and '&' are never drawn, and
	 * '&' restarts the count. With 6 per line, "新的一天开始了！\n" draws "新的一天开始" and then "了！".
	 */
	public void drawWrappedText(Graphics g, String text,
			int x, int y, int begin,int maxLines,int maxChars)
	{
		String line="";
		int lineCount=0,words=0;
		for(;begin<text.length()&&lineCount<maxLines; begin++)
		{
			if( text.charAt(begin)!='\n'
					&&	text.charAt(begin)!='&')//控制符不显示
			{
				line=line+text.charAt(begin);
			}

			if(++words>=maxChars
					||	text.charAt(begin)=='\n'
					||	begin>=(text.length()-1))	//最后一个字
			{
				g.drawString( line, x, y+  lineCount*26, Graphics.TOP|Graphics.LEFT);
				lineCount++;
				words=0;
				line="";//清空
			}
			if(text.charAt(begin)=='&')
			{
				words=0;//'&'处重新计数
			}
		}
	}


	public void loadSettings()
	{
		try
		{
			RecordStore store=
				RecordStore.openRecordStore("sunx_sg2s",true);//打开
			// Reads only the first byte of record 1; a value of 1 sets savedFlag.
			if(store.getNumRecords()>0)
			{
				byte[] buf =store.getRecord(1);
				store.closeRecordStore();
				ByteArrayInputStream bais = new ByteArrayInputStream(buf);
				DataInputStream dis = new DataInputStream(bais);
				savedFlag=dis.readByte()==1;
				dis.close();
				bais.close();
				bais=null;
				dis=null;
				buf=null;
				store=null;
			}
			else
			{
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Record layout: the UTF string in attributeNames[0], the 22 ints of playerStats, then level
	 * and proficiency for each of the 40 songs. loadGame reads the same order, and the other song
	 * columns come from initSongData. Changing any of these lengths breaks existing saves. It
	 * returns false when the save could not be written.
	 */
	public boolean saveGame()//保存
	{
		RecordStore store=null;
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(attributeNames[0])  ;
			for(loopIndex=0;loopIndex<playerStats.length
					;loopIndex++)
			{
				dos.writeInt(playerStats[loopIndex]);
			}

			for(loopIndex=0;loopIndex<songTable.length
					;loopIndex++)
			{
				dos.writeByte(this.songTable[loopIndex][0]);
				dos.writeByte(this.songTable[loopIndex][7]);
			}
			byte[] buffer = baos.toByteArray();
			dos.close();
			baos.close();
			store = RecordStore.openRecordStore("sunx_sg2",true);
			// Record ids start at 1, so an existing save is replaced in place and the store keeps
			// a single record.
			if(store.getNumRecords()<=0)
			{
				store.addRecord(buffer,0,buffer.length);
			}
			else
			{
				store.setRecord(1,buffer, 0, buffer.length);
			}
			store.closeRecordStore();
			buffer=null;
			dos=null;
			baos=null;
			store = null;
			System.gc();
			return true;
		}
		catch(Exception e)
		{
			// When opening the store itself failed, store is still null and the inner catch
			// swallows that too.
			try{store.closeRecordStore();}catch(Exception ex){}
			return false;
		}
	}
	public byte loadGame()
	{
		RecordStore store=null;
		try
		{
			store =RecordStore.openRecordStore("sunx_sg2",true);
			if(store.getNumRecords()>0)
			{
				byte[] buffer =store.getRecord(1);
				store.closeRecordStore();
				ByteArrayInputStream bais =new ByteArrayInputStream(buffer);
				DataInputStream dis = new DataInputStream(bais);
				// readUTF consumes the name first, so the check that follows compares only what is
				// left: 22 ints and 40 byte pairs need 22*4+40*2 = 168 bytes.
				String name=dis.readUTF();
				// A record too short for the stats and songs is refused before anything is taken.
				if(dis.available()<playerStats.length*4+songTable.length*2)
				{
					throw new EOFException();
				}
				attributeNames[0]=name;
				for(loopIndex=0;loopIndex<playerStats.length
						;loopIndex++)
				{
					playerStats[loopIndex]=dis.readInt();
				}
				for(loopIndex=0;loopIndex<songTable.length
						;loopIndex++)
				{
					songTable[loopIndex][0]=dis.readByte();
					songTable[loopIndex][7]=dis.readByte();
				}
				dis.close();
				bais.close();
				buffer=null;
				store=null;
				dis=null;
				bais=null;
				System.gc();
				gameState=2;
				subState=0;

				// With the day budget spent, the game stays on the map instead of starting a new
				// day.
				if((totalDays-playerStats[5])<=0)//期限已到
				{
					return 1;
				}
				// Loading counts as a new day: onNewDay advances playerStats[5] and shows the day
				// message.
				onNewDay();
				return 1;
			}
			store.closeRecordStore();
			showDialog("\n 没有进度",-1);
			return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try{store.closeRecordStore();}catch(Exception ex){}
			showDialog("\n 进度读取失败",-1);
			return 0;
		}
	}

	public void keyPressed(int key)
	{
		lastKey=key;
		// -10 and -5 are treated as key 5, so they confirm in every menu; lane matching below
		// still uses the raw key.
		if(key ==-10
				|| key==-5){
			lastKey=53;
		}
		if(gameState!=2||subState!=10)
		{
			return;
		}

		// Only the note phase of a performance grades presses.
		if(stagePhase!=2)
		{
			return;
		}
		pressedLane=-1;
		// Fall-through sets the lane only if it is still -1, so 1, 3, 5, 7 and 9 map to lanes 0 to
		// 4 and any other key returns.
		switch(key)
		{
		case 49://1
			pressedLane=0;
		case 51://3
			if(pressedLane==-1)
			{pressedLane=1;  }
		case 53://5
			if(pressedLane==-1)
			{pressedLane=2;}
		case 55://7
			if(pressedLane==-1)
			{pressedLane=3;}
		case 57://9
			if(pressedLane==-1)
			{
				pressedLane=4;
			}
			break;
		default:
			return;
		}
		//找出最接近判定点的音符
		int nearestLane=0;
		// The nearest note is the smallest non-negative countdown, with ties going to the lower
		// lane.
		for(int i=0;i<noteLanes.length;i++)
		{
			if(noteLanes[i][0]<noteLanes[nearestLane][0]&&noteLanes[i][0]>=0
					|| noteLanes[nearestLane][0]<0)
			{
				nearestLane=i;
			}
		}
		if(noteLanes[nearestLane][0]>=0)
		{
			// A hit needs the pressed lane to be the nearest and its countdown at 0 (好棒) or 1
			// (不错). With countdowns [3,1,-1,-1,-1], key 3 scores 不错 and key 1 a miss.
			if(noteLanes[nearestLane][0]<2
					&&nearestLane==pressedLane)
			{
				if(noteLanes[nearestLane][0]==0)
				{
					feedbackType=0;
				}
				else if(noteLanes[nearestLane][0]==1)
				{
					feedbackType=1;
				}
			}
			else//按错或过早
			{
				feedbackType=2;
			}
			if(feedbackType<2)
			{
				if(patternIndex==0)
				{
					patternIndex=4;stepFrame=0;
					frameTick=0;
				}
			}
			else if(patternIndex!=0)
			{
				patternIndex=0;stepFrame=0;
				frameTick=0;
				reduceStamina();
			}

			// The pressed lane's note is cleared even when the press is a miss.
			noteLanes[pressedLane][0]=-1;
			feedbackTimer=0;
			gradeCounts[feedbackType]++;
			lastKey=8888;
		}
	}
	public void keyReleased(int key)
	{

	}

}
