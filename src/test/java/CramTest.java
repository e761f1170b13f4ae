import static org.junit.Assert.assertEquals;

import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import org.junit.After;
import org.junit.Test;

/* The jobs of cram, each through the applet as stubs/AppletViewer hosts it. */
public class CramTest {

	AppletViewer v;
	cram c;

	void host(String... params) throws Exception {v=new AppletViewer(params); c=v.applet;}

	@After public void close(){if(v!=null)v.frame.dispatchEvent(new WindowEvent(v.frame,WindowEvent.WINDOW_CLOSING));}

	int pixel(int x,int y) throws Exception {
		Robot r=new Robot(); r.waitForIdle(); r.delay(500);
		Point p=c.getLocationOnScreen();
		return r.getPixelColor(p.x+x,p.y+y).getRGB()&0xffffff;
	}

	@Test public void startReadsParametersLoadsResourcesAndDrawsTheBoard() throws Exception {
		host("level=2","human=5","computer=7","sound=x");
		assertEquals(2,cram.level); assertEquals(5,cram.totalyou); assertEquals(7,cram.totali);
		assertEquals(1,c.sound);	// not a number gives 1
		assertEquals(cram.NEW,cram.state);
		assertEquals(MediaTracker.COMPLETE,c.mt.statusAll(false));
		for(String n:c.auName)new URL(c.getCodeBase(),n).openStream().close();
		assertEquals(0x333399,pixel(10,10));	// title, cram.gif
		assertEquals(0xf0f0f0,pixel(40,96));	// free cell, kl.gif
		assertEquals(0x9cbcd4,pixel(400,455));	// nav bar
	}

	@Test public void navBarClickAsksTheHostForTheMenuPageInAnyState() throws Exception {
		host("level=1","sound=0","human=4","computer=7");
		cram.state=cram.GOVER;
		PrintStream out=System.out; ByteArrayOutputStream b=new ByteArrayOutputStream();
		System.setOut(new PrintStream(b,true));
		try{c.mouseUp(null,200,455);}finally{System.setOut(out);}
		assertEquals("showDocument http://www.puzzleworks.example/java-games/cram/?l=1&s=0&h=4&c=7&r="+c.starttime+"#menu _self",b.toString().trim());
	}
}
