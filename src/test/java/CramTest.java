/*
 * Drives the cram applet through AppletViewer with JUnit. host() starts it from name=value
 * parameters and swaps its clips for recorders that append to sounds. Mouse calls at fixed pixel
 * points then play the game, and assertions read cram's static fields and, through Robot screen
 * captures, its pixels. The rule tests skip the window: they build a cram directly, fill its
 * static arrays by hand, and call Is3, Hod, V and HodComp.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AudioClip;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/* What cram does, each through the applet as stubs/AppletViewer hosts it, then the rules they rest on. */
public class CramTest {

	AppletViewer v;
	cram c;
	final List<String> sounds=new ArrayList<>();

	/* Starts cram as the program does; its clips are then recorded instead of played. */
	void host(String... params) throws Exception {
		v=new AppletViewer(params); c=v.applet;
		// Runs after init(), so these replacements overwrite the six clips init() loaded, and
		// later plays, loops and stops are recorded by name in order.
		for(int i=0;i<6;i++){
			// The name is copied into a local so each anonymous clip records its own entry.
			String n=c.auName[i];
			c.au[i]=new AudioClip(){
				public void play(){sounds.add(n);}
				public void loop(){sounds.add("loop "+n);}
				public void stop(){sounds.add("stop "+n);}
			};
		}
	}

	/**
	 * Dispatching WINDOW_CLOSING runs the viewer's listener, which calls stop(), destroy() and
	 * dispose(). The null check covers rule tests that never call host().
	 */
	@After public void close(){if(v!=null)v.frame.dispatchEvent(new WindowEvent(v.frame,WindowEvent.WINDOW_CLOSING));}

	/* Whether the applet's area at x,y,w,h shows the colour rgb on the screen. */
	boolean shows(int rgb,int x,int y,int w,int h) throws Exception {
		// waitForIdle and the pause let queued painting reach the screen before the capture.
		Robot r=new Robot(); r.waitForIdle(); r.delay(500);
		Point p=c.getLocationOnScreen();
		BufferedImage s=r.createScreenCapture(new Rectangle(p.x+x,p.y+y,w,h));
		// The mask drops the alpha byte, so only red, green and blue are compared.
		for(int i=0;i<w;i++)for(int j=0;j<h;j++)if((s.getRGB(i,j)&0xffffff)==rgb)return true;
		return false;
	}

	static final int LIT=0xdce2ff;	// colKey[2]

	/* The pieces on the board within the given row masks, rows 0 down. */
	static int pieces(int... rows){
		int n=0;
		// The &0xff undoes sign extension: a row byte of 0x80 widens to a negative int, and
		// bitCount would count 24 extra bits.
		for(int i=0;i<rows.length;i++)n+=Integer.bitCount(cram.doska[i]&rows[i]&0xff);
		return n;
	}

	static final int[] ALL={0xff,0xff,0xff,0xff,0xff,0xff,0xff,0xff};

	@Test public void startReadsParametersLoadsResourcesAndDrawsTheBoard() throws Exception {
		host("level=2","human=5","computer=7","sound=x");
		assertEquals(2,cram.level); assertEquals(5,cram.totalyou); assertEquals(7,cram.totali);
		assertEquals(1,c.sound);	// not a number gives 1
		assertEquals(cram.NEW,cram.state);
		assertEquals(MediaTracker.COMPLETE,c.mt.statusAll(false));
		// openStream throws if a clip named in auName is missing under the code base, which fails
		// the test.
		for(String n:c.auName)new URL(c.getCodeBase(),n).openStream().close();
		assertTrue(shows(0x333399,10,10,1,1));	// title, cram.gif
		assertTrue(shows(0xf0f0f0,40,96,1,1));	// free cell, kl.gif
		assertTrue(shows(0x9cbcd4,400,455,1,1));	// nav bar
	}

	@Test public void humanMovePlacesAPieceAndTheComputerAnswersOnASafeCell() throws Exception {
		host("level=0","sound=1");
		// Cells sit 36 pixels apart from a8 at 40,96, so b8 is at 76,96 and a7 at 40,132.
		c.mouseUp(null,40,96);	// a8
		assertEquals(cram.HODI,cram.state); assertEquals(2,cram.numhod);
		assertEquals(Arrays.asList("move.au","move.au"),sounds);
		assertEquals(0x80,cram.doska[0]&0x80); assertEquals(2,pieces(ALL));
		// The masks are a8 to c8 (0xe0), a7 and b7 (0xc0), and a6 and c6 (0xa0). Only a8 is
		// counted, so the computer's piece lies outside them.
		assertEquals(1,pieces(0xe0,0xc0,0xa0));	// of the cells a8 blocks, only a8
		// Copies the first eight rows before the second click, so the comparison shows that the
		// click on a taken cell changed nothing.
		byte[] b=Arrays.copyOf(cram.doska,8);
		c.mouseUp(null,40,96);	// occupied
		assertArrayEquals(b,Arrays.copyOf(cram.doska,8)); assertEquals(2,cram.numhod);
	}

	@Test public void newGameClearsTheBoardAndPlaysItsSound() throws Exception {
		host("level=0","sound=1");
		c.mouseUp(null,40,96); sounds.clear();
		c.mouseUp(null,350,100);
		assertArrayEquals(new byte[8],Arrays.copyOf(cram.doska,8)); assertArrayEquals(new byte[8],Arrays.copyOf(cram.tabl,8));
		assertEquals(cram.NEW,cram.state); assertEquals(0,cram.numhod); assertEquals(Arrays.asList("new.au"),sounds);
	}

	@Test public void compStartsOpensOnACentreCellAndButtons2To4WorkOnlyInStateNew() throws Exception {
		host("level=0","human=3","computer=4");
		for(int k=0;k<6;k++){	// the opening is random: a few, so that a wrong row shows
			c.mouseUp(null,350,100); c.mouseUp(null,350,136);
			assertEquals(cram.HODI,cram.state); assertEquals(1,cram.numhod);
			// Rows 3 and 4 with mask 0x18 keep columns d and e.
			assertEquals(1,pieces(ALL)); assertEquals(1,pieces(0,0,0,0x18,0x18));	// d5, e5, d4 or e4
		}
		// Once a game is under way, the computer-starts, level and clear-scores buttons leave
		// numhod, level and both totals unchanged.
		c.mouseUp(null,350,136); c.mouseUp(null,350,172); c.mouseUp(null,350,208);
		assertEquals(1,cram.numhod); assertEquals(0,cram.level); assertEquals(3,cram.totalyou); assertEquals(4,cram.totali);
	}

	/**
	 * Level goes 2 to 0 to 1 to 2. The wrap to 0 keeps the scores, but each step up zeroes them.
	 */
	@Test public void levelCyclesAndClearsScoresOnTheWayUp() throws Exception {
		host("level=2","human=3","computer=4");
		c.mouseUp(null,350,172);
		assertEquals(0,cram.level); assertEquals(3,cram.totalyou); assertEquals(4,cram.totali);
		c.mouseUp(null,350,172);
		assertEquals(1,cram.level); assertEquals(0,cram.totalyou); assertEquals(0,cram.totali);
		cram.totalyou=5; c.mouseUp(null,350,172);
		assertEquals(2,cram.level); assertEquals(0,cram.totalyou);
	}

	@Test public void clearScoresZeroesBoth() throws Exception {
		host("human=3","computer=4");
		c.mouseUp(null,350,208);
		assertEquals(0,cram.totalyou); assertEquals(0,cram.totali); assertEquals(0,cram.oldtotali);
	}

	@Test public void soundBoxTogglesAndClipsPlayOnlyWhenOn() throws Exception {
		host("level=0","sound=1");
		c.mouseUp(null,450,100); assertEquals(0,c.sound);
		c.mouseUp(null,40,96); assertEquals(Arrays.asList(),sounds);
		c.mouseUp(null,450,100); assertEquals(1,c.sound);
	}

	@Test public void hoverLightsButtonsThatWorkAndPutsThemBack() throws Exception {
		host("level=0");
		// The area is the first button's, at 341,93 and 100 by 30 pixels.
		assertFalse(shows(LIT,341,93,100,30));
		c.mouseMove(null,350,100); assertEquals(0,cram.actkey); assertTrue(shows(LIT,341,93,100,30));
		// Moving to the second button restores the first button's colour.
		c.mouseMove(null,350,136); assertEquals(1,cram.actkey); assertFalse(shows(LIT,341,93,100,30));
		c.mouseMove(null,200,200); assertEquals(-1,cram.actkey); assertFalse(shows(LIT,341,129,100,30));
		c.mouseMove(null,350,172); c.mouseExit(null,0,0); assertEquals(-1,cram.actkey);
		c.mouseUp(null,40,96);
		// After a move the state has left NEW, so the second button no longer lights and actkey
		// stays -1.
		c.mouseMove(null,350,136); assertEquals(-1,cram.actkey);
		c.mouseMove(null,350,100); assertEquals(0,cram.actkey);
	}

	@Test public void gameOverStopsBoardClicksButNotNewGameOrSound() throws Exception {
		host("level=0","sound=1","computer=0");
		c.mouseUp(null,40,96); c.mouseUp(null,76,96);	// a8, b8: the computer completes three
		assertEquals(cram.GOVER,cram.state); assertEquals(cram.RESLOSE,cram.result); assertEquals(1,cram.totali);
		assertTrue(shows(LIT,340,243,95,30));	// "Game Over!"
		byte[] b=Arrays.copyOf(cram.doska,8);
		c.mouseUp(null,40,132);	// a7, free
		assertArrayEquals(b,Arrays.copyOf(cram.doska,8));
		c.mouseUp(null,450,100); assertEquals(0,c.sound);
		c.mouseUp(null,350,100); assertEquals(cram.NEW,cram.state); assertEquals(cram.RESNONE,cram.result);
	}

	@Test public void navBarClickAsksTheHostForTheMenuPageInAnyState() throws Exception {
		host("level=1","sound=0","human=4","computer=7");
		// Setting GOVER directly shows that the nav bar reacts even after the game is over.
		cram.state=cram.GOVER;
		PrintStream out=System.out; ByteArrayOutputStream b=new ByteArrayOutputStream();
		// showDocument prints its request, so standard output is captured and restored in finally,
		// even when mouseUp throws.
		System.setOut(new PrintStream(b,true));
		try{c.mouseUp(null,200,455);}finally{System.setOut(out);}
		// The query holds level, sound, human and computer as given to host(), which here gives
		// l=1&s=0&h=4&c=7, then starttime.
		assertEquals("showDocument http://www.puzzleworks.example/java-games/cram/?l=1&s=0&h=4&c=7&r="+c.starttime+"#menu _self",b.toString().trim());
	}

	@Test public void closingTheWindowStopsTheLoopThatWinStarts() throws Exception {
		host("win=1");
		// The second click toggles the sound box back without a second loop entry.
		c.mouseUp(null,450,100); c.mouseUp(null,450,100);	// only the first click loops
		assertEquals(Arrays.asList("loop silence.au"),sounds);
		close();
		assertEquals(Arrays.asList("loop silence.au","stop silence.au"),sounds); assertFalse(v.frame.isDisplayable());
	}

	/* The rules */

	boolean three(int x,int y,int... cells){
		// Clearing the first eight rows keeps earlier shapes from adding to this one.
		Arrays.fill(cram.doska,0,8,(byte)0);
		// Cells come in pairs: a doska row, then a maska index. For example, 3,1 sets the bit of
		// b5.
		for(int k=0;k<cells.length;k+=2)cram.doska[cells[k]]|=cram.maska[cells[k+1]];
		return c.Is3(x,y);
	}

	@Test public void is3FindsEveryShapeOfThreeAndNothingElse(){
		c=new cram();
		assertTrue(three(3,3, 3,1,3,2)); assertTrue(three(3,3, 3,4,3,5)); assertTrue(three(3,3, 3,2,3,4));	// across
		assertTrue(three(3,3, 1,3,2,3)); assertTrue(three(3,3, 4,3,5,3)); assertTrue(three(3,3, 2,3,4,3));	// down
		assertTrue(three(3,3, 1,1,2,2)); assertTrue(three(3,3, 4,4,5,5)); assertTrue(three(3,3, 2,2,4,4));	// diagonal
		assertTrue(three(3,3, 1,5,2,4)); assertTrue(three(3,3, 4,2,5,1)); assertTrue(three(3,3, 2,4,4,2));	// other diagonal
		// The first two are a5 and b5 with d5, which leaves a gap at c5. The second is c6, b5 and
		// d5, which lie on no line. The third has no other pieces at all.
		assertFalse(three(3,3, 3,0,3,1)); assertFalse(three(3,3, 2,2,3,1)); assertFalse(three(3,3));
	}

	byte[] blocked(int x,int y){
		// Hod marks cells in tabl, so tabl is zeroed first and its first eight rows are returned.
		Arrays.fill(cram.tabl,0,8,(byte)0); c.Hod(x,y);
		return Arrays.copyOf(cram.tabl,8);
	}

	@Test public void hodBlocksWhatLetsTheOtherSideCompleteThree(){
		c=new cram();
		// From d5, row 3 gets 0x7c (b5 to f5), and rows 1 to 5 each get the cells two steps away
		// on the column and both diagonals.
		assertArrayEquals(new byte[]{0,0x54,0x38,0x7c,0x38,0x54,0,0},blocked(3,3));
		// Row 0 gets 0xf0 (a8 to d8). a7 stays clear because the line through a7 and b8 has no
		// third cell on the board.
		assertArrayEquals(new byte[]{(byte)0xf0,0x60,0x50,0,0,0,0,0},blocked(0,1));	// b8 leaves a7 free
		assertArrayEquals(new byte[]{(byte)0x80,(byte)0xe0,(byte)0xc0,(byte)0xa0,0,0,0,0},blocked(1,0));	// a7 leaves b8 free
	}

	/* Blocks every cell but the given ones. */
	void safe(int... cells){
		// Every bit set marks all cells blocked; each given row and column pair is then cleared,
		// and with no arguments nothing stays free.
		Arrays.fill(cram.tabl,0,8,(byte)0xff);
		for(int k=0;k<cells.length;k+=2)cram.tabl[cells[k]]&=~cram.maska[cells[k+1]];
	}

	/**
	 * The pairs are a8, e8, a4, e4 and h1.
	 */
	static final int[] FIVE={0,0,0,4,4,0,4,4,7,7};	// five cells apart: whoever takes the fifth wins

	@Test public void vFindsAForcedWinAndRejectsALosingMove(){
		c=new cram(); cram.glub=0; cram.glub0=24;
		// safe(0,0) leaves a8 as the only free cell. The next call leaves a8 and h1.
		safe(0,0); assertEquals(1,c.V(0,0));
		safe(0,0,7,7); assertEquals(0,c.V(0,0));
		assertEquals(0,cram.glub);
	}

	@Test public void hodCompGivesUpUnlessTheGameWasClaimed() throws Exception {
		host("human=0");
		// With every cell blocked, the computer resigns, the result is RESWIN, and totalyou rises
		// from 0 to 1.
		safe(); c.HodComp();
		assertEquals(cram.GOVER,cram.state); assertEquals(cram.RESWIN,cram.result); assertEquals(1,cram.totalyou);
		// With RESLOSE already set, HodComp leaves the result and totalyou unchanged.
		cram.result=cram.RESLOSE; c.HodComp();
		assertEquals(cram.RESLOSE,cram.result); assertEquals(1,cram.totalyou);
	}

	@Test public void hodCompSearchesAfterFourMovesByLevelAndScoresOnceAGame() throws Exception {
		host("level=1","computer=0");
		// In safe(7,7), row 7, column 7 is h1, which is bit 0x01 of doska[7].
		cram.numhod=4; safe(7,7); c.HodComp();	// no search yet: a random safe cell, h1 the only one
		assertEquals(1,cram.doska[7]); assertEquals(cram.RESNONE,cram.result); assertEquals(cram.HODI,cram.state);
		c.NewG(); cram.level=0; cram.numhod=5; safe(FIVE); c.HodComp();	// 4 moves ahead do not reach the fifth
		assertEquals(cram.RESNONE,cram.result);
		c.NewG(); cram.level=1; cram.numhod=5; safe(FIVE); c.HodComp();	// 5 do: "you lost" at once, play goes on
		// The computer takes a8 and reports the loss while the state stays HODI.
		assertEquals((byte)0x80,cram.doska[0]); assertEquals(cram.RESLOSE,cram.result); assertEquals(cram.HODI,cram.state); assertEquals(1,cram.totali);
		// Setting 0xc0 in row 5 places a3 and b3. The computer's c3 ends the game, and totali
		// stays 1.
		cram.doska[5]=(byte)0xc0; c.HodComp();	// a3, b3: c3 completes three
		assertEquals((byte)0xe0,cram.doska[5]); assertEquals(cram.GOVER,cram.state); assertEquals(1,cram.totali);
	}
}
