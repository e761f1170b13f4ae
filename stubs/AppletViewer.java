/*
 * Stand-in for the browser page (or appletviewer) that hosts the cram applet, which is not to be
 * had here. It does the host's part and no more: each argument name=value stands for one <param>
 * of the page; the applet gets a window, its AppletStub and AppletContext, then init() and
 * start(), and stop() and destroy() when the window closes. There is no browser: showDocument
 * prints the request on standard output and fetches nothing.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppletViewer implements AppletStub, AppletContext {

	final Map<String,String> params=new HashMap<>();
	final Frame frame=new Frame("cram");
	final cram applet=new cram();
	boolean active;

	AppletViewer(String[] args) throws Exception {
		for(String a:args){int k=a.indexOf('='); if(k>0)params.put(a.substring(0,k),a.substring(k+1));}
		applet.setStub(this);
		applet.setPreferredSize(new Dimension(485,463));
		frame.add(applet);
		frame.setResizable(false);
		frame.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){active=false; applet.stop(); applet.destroy(); frame.dispose();}
		});
		// init() makes images and draws with getGraphics, so the applet is made displayable first;
		// hidden, it paints nothing before init() has finished.
		EventQueue.invokeAndWait(()->{frame.pack(); applet.setVisible(false); applet.init(); applet.setVisible(true); frame.setVisible(true); active=true; applet.start();});
	}

	public static void main(String[] args) throws Exception {
		new AppletViewer(args).frame.addWindowListener(new WindowAdapter(){
			public void windowClosed(WindowEvent e){System.exit(0);}
		});
	}

	// AppletStub
	public boolean isActive(){return active;}
	public URL getDocumentBase(){return getCodeBase();}
	public URL getCodeBase(){
		try{return new URL(cram.class.getResource("cram.class"),".");}catch(Exception e){throw new IllegalStateException(e);}
	}
	public String getParameter(String name){return params.get(name);}
	public AppletContext getAppletContext(){return this;}
	public void appletResize(int width,int height){}

	// AppletContext
	public AudioClip getAudioClip(URL url){return Applet.newAudioClip(url);}
	public Image getImage(URL url){return Toolkit.getDefaultToolkit().getImage(url);}
	public Applet getApplet(String name){return null;}
	public Enumeration<Applet> getApplets(){return Collections.enumeration(Collections.singletonList(applet));}
	public void showDocument(URL url){showDocument(url,"_self");}
	public void showDocument(URL url,String target){System.out.println("showDocument "+url+" "+target);}
	public void showStatus(String status){}
	public void setStream(String key,InputStream stream){}
	public InputStream getStream(String key){return null;}
	public Iterator<String> getStreamKeys(){return Collections.emptyIterator();}
}
