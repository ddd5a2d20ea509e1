/*
 * Draws a desk-clock applet: a background image, a green seven-segment time readout with a
 * blinking colon, and weekday, day of month and month text centered below it. A "Clock" thread
 * started in start() samples the time each second and redraws the whole face only when the minute
 * changes, then toggles the colon. paint() draws the same face from the shared `now` field that
 * the thread sets. Digits are drawn line by line: drawDigitString spaces characters, drawDigit
 * picks segments from a bit mask, and drawSegment slants their endpoints.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Date;

public class NeXTClock extends Applet implements Runnable {
  Thread      clockThread;
  Font   dateFont;
  Font   dayFont;
  Font   timeFont;
  Font   monthFont;
  Image  baseImg;
  /**
   * Pixels per segment unit; lookup coordinates span 0 to 1 across and 0 to 2 down, so a digit is
   * 5 by 10 pixels.
   */
  int    size=5;
  int italic=1;
  Date   now=new Date();
  Color  darkGreen;
  /**
   * Flips between 0 and 1 on each drawBlink call to choose green or black.
   */
  int blink;
  /**
   * -1 matches no real minute, so the first pass of run draws the full face.
   */
  int last_min=-1;
  String weekday[]={"SUN","MON","TUE","WED","THU","FRI","SAT"};
  String month[]={"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};

  public void init() {
    baseImg=getImage(this.getCodeBase(),"default.gif");
    timeFont = new Font("TimesRoman",Font.BOLD,16);
    dayFont = new Font("Helvetica",Font.PLAIN,6);
    dateFont = new Font("TimesRoman",Font.BOLD,18);
    monthFont = new Font("Helvetica",Font.ITALIC,8);
    darkGreen=new Color(0,200,0);
  }

  /**
   * With italic 1, x moves left by a fifth of y, so y=10 shifts a point 2 pixels left.
   */
  int doItalic(int x,int y) {
    if (italic==1)
      return((int)(x-y*.2));
    else
      return(x);
  }

  void drawSegment(Graphics g,int x,int y,int segment) {
    // start and end points (x0,y0,x1,y1) of each segment, in units of size
    int lookup[]={0,0,1,0,1,0,1,1,1,1,1,2,1,2,0,2,0,2,0,1,0,1,0,0,0,1,1,1};

    // Segment i reads lookup entries 4i to 4i+3; the slant uses the y within the digit, not the
    // absolute y, so each digit leans the same wherever it sits.
    g.drawLine(doItalic(x+lookup[segment*4]*size,lookup[segment*4+1]*size),y+lookup[segment*4+1]*size, 
               doItalic(x+lookup[segment*4+2]*size,lookup[segment*4+3]*size),y+lookup[segment*4+3]*size);
  }

  void drawDigit(Graphics g,int digit,int x,int y) {
    // seven-segment bit masks for the digits 0-9
    int dDigit[]={0x3f,0x06,0x5b,0x4f,0x66,0x6d,0x7d,0x07,0x7f,0x6f};

    for (int i=0;i<7;i++) {
      // Bit i of the mask switches on segment i.
      if ((dDigit[digit]&(1<<i))!=0) 
        drawSegment(g,x,y,i);
    }
  }

    void drawDigitString(Graphics g,String s,int x,int y) {
    int curx=x;

    for (int i=0;i<s.length();i++) {
      int digit=s.charAt(i);
      if ((digit>='0')&&(digit<='9'))
        drawDigit(g,digit-'0',curx+=(int)(size*1.8),y);
      else
        curx+=(int)(size*.8);
    }
  }

  void drawBlink(Graphics g) {
    if (blink==0) {
      g.setColor(darkGreen); 
      blink=1;
    } else { 
      g.setColor(Color.black); 
      blink=0;
    }
    // These two short lines are the colon dots, drawn green and black on alternate calls.
    g.drawLine(30,9,30,10);
    g.drawLine(29,12,29,13);
  }

  void drawTime(Graphics g) {
    String  str;
    
    str = "";
    // Division and remainder pad each field to two digits, so 9:05 becomes "09:05".
    str+=now.getHours()/10+""+now.getHours()%10;
    str+=":";
    str+=""+now.getMinutes()/10+""+now.getMinutes()%10;
    g.setFont(timeFont);
    g.setColor(darkGreen);
    drawDigitString(g,str,4,6); 
  }

  void drawDate(Graphics g) {
    FontMetrics   fm;
    String        str;

    g.setColor(Color.black);
    fm = getFontMetrics(dayFont);
    str = weekday[now.getDay()];
    g.setFont(dayFont);
    // Centers the text on the applet width, then moves it 2 pixels left.
    g.drawString(str,(size().width-fm.stringWidth(str))/2-2,31);
    fm = getFontMetrics(dateFont);
    str = now.getDate()+"";
    g.setFont(dateFont);
    g.drawString(str,(size().width-fm.stringWidth(str))/2-2,46);
    fm = getFontMetrics(monthFont);
    str = month[now.getMonth()];
    g.setFont(monthFont);
    g.drawString(str,(size().width-fm.stringWidth(str))/2-2,54);
  }

  public void update(Graphics g) {
    // Skips the default background clear; the image and text are drawn straight over the old face.
    paint(g);
  }
  
  public void paint(Graphics g) {
    g.drawImage(baseImg,0,0,this);
    drawDate(g);
    drawTime(g);
  }

  public void start() {
    if (clockThread==null) {
      clockThread=new Thread(this,"Clock");
      clockThread.start(); 
    }     
  }

  public void run() {
    while (clockThread == Thread.currentThread()) {
      now=new Date();
      Graphics g=getGraphics();

      if (last_min!=now.getMinutes()) {
        last_min=now.getMinutes();
        // The full face is redrawn only on a new minute, while the colon still toggles every
        // second.
        g.drawImage(baseImg,0,0,this);
        drawDate(g);
        drawTime(g);
      }
      drawBlink(g);
      g.dispose();
      // Flushes drawing done outside paint to the screen.
      getToolkit().sync();
      pause(1000);             
    }
  }

  public void pause(int value) {
    try {
      Thread.sleep(value);
    } catch (InterruptedException e) { }
  }

  public void stop() {
    clockThread.interrupt();
    // Clearing the field ends the run loop once the thread wakes, and lets start() create a fresh
    // thread.
    clockThread = null;
  }

}
