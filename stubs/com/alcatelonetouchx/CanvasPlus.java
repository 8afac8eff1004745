// Stand-in for the phone maker's device canvas, which is not available here: a plain MIDP Canvas.
package com.alcatelonetouchx;

import javax.microedition.lcdui.Canvas;

public abstract class CanvasPlus extends Canvas {
}
