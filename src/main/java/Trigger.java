/*
 * Holds one scripted event and runs it as a state machine driven by repeated update calls: it
 * marks the canvas's effect visible, shows each non-null text through showDialog and waits while
 * dialogActive holds, walks its codes, then counts down triggerCount and, when it reaches zero,
 * copies the follow-up trigger's probability from the canvas's effects array.
 */
import javax.microedition.lcdui.Graphics;

public class Trigger {	//触发或特效的数据类型
    public int id = -1;
    public int   index;          //遍历codes时的位置
    public int nextTriggerId = -1;       //下一个触发事件
    public int probability = 0;       //触发概率
    public byte dropType = -1;
    public byte triggerCount = -1;    //执行次数
    public String[] texts;      //特效过程中的对话内容
    public byte[] textKinds;	//对话种类
    public short[] codes;        //事件代码
    public byte textIndex = 0;    //对话位置
    public byte state = 0;        // 0 init 1 dialog 2 dialog wait 3 pass 5 codes 6 count, exit

    /**
     * Linear search of s.effects by id; returns -1 when no entry matches.
     */
    public static int findTriggerIndex(int id,SingingGameCanvas s) {
        for (int i = 0; i < s.effects.length; i++) {
            if (s.effects[i].id == id) {
                return i;
            }
        }
        return -1;
    }
    public Trigger() {
    }

    public void update(SingingGameCanvas s,Graphics g) {
        switch(state) {
        case 0:
            s.effectVisible = true;
            textIndex = 0;
            state = 1;
            s.lastKey=8888;
            break;
        case 1:
            // Null texts are skipped; each call shows at most one line and then waits in state 2.
            while (textIndex < texts.length) { 	// 找到下一台词
                state = 2;
                if (texts[textIndex] != null) {
                    s.showDialog(texts[textIndex],textKinds[textIndex]);
                    textIndex++;
                    return;
                }
                textIndex++;
            }
            // Only reached once every remaining entry is null or already shown.
            state = 3;
            break;
        case 2:
            if (s.dialogActive == false) {
                state = 1;
            }
            break;
        case 3:

            state = 5;
            break;
        case 5:
            for(index=0;index<codes.length;index++)
            {
                switch(codes[index]/100)
                {
                default:
                    break;
                }
            }
            state = 6;
            break;
        case 6:

            // Counts that start negative stay negative, so the chain below never fires for them; a
            // count of 1 becomes 0 and fires it.
            if (triggerCount > 0) {
                triggerCount--;
            }
            System.out.println("ID:" + id+" tNum:" + triggerCount);
            if (triggerCount == 0 && nextTriggerId >= 0) {
                probability = s.effects[findTriggerIndex(nextTriggerId,s)].probability;
                System.out.println("next trieger probability:"
                                   + probability);
            }
            state = 0;
            s.effectVisible=false;
            break;
        }

    }
}
