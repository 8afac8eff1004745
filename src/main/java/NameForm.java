/*
 * Form holding one name text field; when its OK command fires it shows an alert for blank input,
 * otherwise writes the trimmed name into slot 0 of the canvas's attributeNames, sets the canvas to
 * gameState 2 and subState 0, and makes the canvas current.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NameForm extends Form implements CommandListener{
    public TextField nameField;	//姓名输入框
    public Alert emptyAlert;

    public NameForm() {
        super("梦幻美少女育成");
        emptyAlert = new Alert("", "输入不能为空", null, AlertType.INFO);
        // Maximum size 2 limits the name to two characters, and the default text fits that limit.
        nameField = new TextField("请输入女孩的名称", "小洁", 2, TextField.ANY);
        this.setCommandListener(this);
        this.addCommand(new Command("开始", Command.OK, 1));
        this.append(nameField);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.OK) {
            // Trimming makes whitespace-only input count as empty.
            if (nameField.getString().trim().equals("")) {
                // Shown alone, the alert returns to this form once dismissed.
                Display.getDisplay(GameMidlet.instance).setCurrent(emptyAlert);
            } else {
                GameMidlet.instance.gameScreen.gameState = 2;
                GameMidlet.instance.gameScreen.subState = 0;
                GameMidlet.instance.gameScreen.attributeNames[0] = nameField.getString().trim();
                if(GameMidlet.instance.gameScreen.attributeNames.equals("洁乖狗")){}
                Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.instance.gameScreen);
            }
        }

    }
}
