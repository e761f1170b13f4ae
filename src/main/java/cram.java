/*
 * Runs a two-player placement game on an 8x8 grid in which a human and the computer take turns
 * occupying cells, and completing three in a line ends the game. Each row is stored as a byte.
 * doska holds the occupied cells and tabl the cells marked around placed pieces, both stacked in
 * 8-byte slices so the recursive search V can try moves one slice deeper without touching the live
 * board. mouseUp routes each click to a button, the sound toggle, the link bar or the board. A
 * board click runs Hod, then HodComp replies; paint and its helpers redraw everything from the
 * shared static state.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;

public class cram extends Applet {

	Image fishImage;        /* Изображения  */
	Image kletImage;
	Image klet1Image;
	Image abcImage;
	Image a123Image;
	Image gOverImage;
	Image winImage;
	Image panelImage;
	Image back;
	Image n12;              // Для отображения уровня игры
	Image cramImage;    
	Image[] keyImage=new Image[4]; /* Изображения курсоров */ 
	Image champImage;
	static final String[] RES={" none"," you won"," you lost"};
	static final int[] keyx={13,6,30,7};        /* позиции текста */
	/**
	 * Height of the header image; mouseInBox adds it to every y, so positions elsewhere are
	 * relative to the area below the header.
	 */
	static final int HCRAM=92;
	static final String[] keyStr={"New game","Comp. starts","Level","Clear scores"};

  	// Положение элементов на доске
	static final int SIZEX=475;
	static final int SIZEY=324;
	static final byte HODI=0;   /* Ход человека */ 
	static final byte HODC=1;   /* Ход компьютера  */ 
	static final byte GOVER=2;  /* Конец игры */
	static final byte NEW=3;    /* Новая игра */
	static final byte RESNONE=0;    /* нет результата */
	static final byte RESWIN=1;
	static final byte RESLOSE=2;
	static final Color[] colKnop={new Color(80,89,203), new Color(124,132,220), new Color(54,54,182)}; // цвета кнопок
	static final Color[] colKey={new Color(146,153,253), new Color(180,190,255), new Color(220,226,255)}; // цвета букв
	static final String abc[]={"a","b","c","d","e","f","g","h"};
	/**
	 * Column 0 is bit 128, as in maska. Bytes 0 to 7 are the live board, and each further group of
	 * 8 is one search level in V, so 160 bytes allow 20 levels.
	 */
	static byte[] doska=new byte[160];  /* доска */
	/**
	 * Same layout as doska. The computer only picks cells whose bit is clear here, and a slice
	 * whose eight bytes are all 0xff leaves it no cell.
	 */
	static byte[] tabl=new byte[160];   /* дополнительная доска */

	// Маски
	static final int KV=36;                         // Квадрат
	static final int[] maska={128,64,32,16,8,4,2,1};// Ячейки
	/**
	 * mhod0 covers the piece's own row up to two cells each side, mhod1 the adjacent rows one cell
	 * each side, and mhod2 the rows two away at columns y-2, y and y+2; column 2 gives 112 in
	 * mhod1, meaning columns 1 to 3.
	 */
	static final int[] mhod0={224,240,248,124,62,31,15,7};  // три рядом
	static final int[] mhod1={192,224,112,56,28,14,7,3};    // влево, вправо
	static final int[] mhod2={160,80,168,84,42,21,10,5};    // вверх, вниз

	/* Переменные для рекурсии */
	static int glub,glub0;			// Глубина просчета
	static int totalyou;			// Общий счет
	static int totali;				//компьютера
	static int oldtotali;			//предыдущее  значение
	static int actkey;				/* Активная кнопка */
	static int level=0;				/* Уровень игры (0-2) */
	static byte numhod;				// Номер последнего хода
	static byte result;             // Результат
	/**
	 * Holds NEW, HODC, HODI or GOVER. Buttons other than New game respond and highlight only while
	 * this is NEW, before any move of the game.
	 */
	static byte state;              // Очередь
	static byte pthink;
	/**
	 * Zero until the first NewG ends, so the game started by init plays no new-game sound.
	 */
	static byte start=0;

	Color bkgrColor;
	final String[] status={"Thinking...","Game Over!"};
	int sound=0;
	/**
	 * NewG sets this to 0 when the page passes win=1. The next sound-button click then starts
	 * looping au[5], and stop ends that loop.
	 */
	int isloop=1; 
	int playloop=0;
	String[] csound={"off","on"};
	/**
	 * Order matters to play: 0 lose, 1 move, 2 new, 3 over, 4 win, 5 the looped clip.
	 */
	final String[] auName={"lose.au","move.au","new.au","over.au","win.au","silence.au"};
	String u,db;                   
	MediaTracker mt;
	AudioClip[] au=new AudioClip[6];
	long starttime = System.currentTimeMillis();

	/**
	 * An out-of-range level or score falls back to 0, while a bad sound value falls back to 1
	 * (on). The offscreen images are drawn once here.
	 */
	public void init() {
		// Чтение параметров (уровень игры, звук, счет) 
		if(getParameter("level")!=null){
			try{ level=Integer.parseInt(getParameter("level"));
				if((level>2)||(level<0))level=0;
			}catch(NumberFormatException e){};
		}
		if(getParameter("human")!=null){
			try{ totalyou=Integer.parseInt(getParameter("human"));
			     if((totalyou<0)||(totalyou>99))totalyou=0;
			}catch(NumberFormatException e){};
		}
		if(getParameter("computer")!=null){
			try{ totali=Integer.parseInt(getParameter("computer"));
				if((totali<0)||(totali>99))totali=0;
			}catch(NumberFormatException e){};
		}
		if(getParameter("sound")!=null){
		try{ sound=Integer.parseInt(getParameter("sound"));
			if((sound<0)||(sound>1))sound=1;
			}catch(NumberFormatException e){sound=1;};
		}

        	setBackground(new Color(146, 153, 253));
		bkgrColor=getBackground();
		fishImage = getImage(getCodeBase(), "f.gif");
		kletImage = getImage(getCodeBase(), "kl.gif");
		klet1Image = getImage(getCodeBase(), "kl1.gif");
		cramImage = getImage(getCodeBase(), "cram.gif");
		abcImage=createImage(SIZEY,KV);  
		a123Image=createImage(KV,KV*8);
		champImage=createImage(345,32);
		db=getDocumentBase().toString();
		u="puzzleworks.example";

		// Кнопки 
		for(int i=0;i<4;i++){keyImage[i]=createImage(101,31);}
		n12=createImage(KV-6,KV-6);
		panelImage=createImage(138,101);        // панель
		gOverImage=createImage(216,144);        // игровое сообщение
		back=createImage(100,30);

		// Доска
		Graphics g=a123Image.getGraphics();
		g.setColor(colKnop[0]);  
		g.fillRect(0,0,KV,KV*8);
		g.setColor(colKnop[1]);  
		g.fillRect(0,0,2,KV*8);
		g.fillRect(0,0,KV,2);
		g.setColor(colKnop[2]);
		g.fillRect(KV-2,2,2,KV*8-2);
		g.setFont(new Font("Courier",Font.BOLD,24));
		g.setColor(Color.black);
		for(int i=0;i<8;i++){
			g.drawString(String.valueOf(8-i),11,26+i*KV);
		}
		g.setColor(colKey[0]);
		for(int i=0;i<8;i++){
			g.drawString(String.valueOf(8-i),10,25+i*KV);
		}

		g=abcImage.getGraphics();
		g.setColor(colKnop[0]);
		g.fillRect(0,0,SIZEY,KV);
		g.setColor(colKnop[1]);
		g.fillRect(0,0,2,KV);
		g.fillRect(KV-2,0,SIZEY-KV+2,2);
		g.setColor(colKnop[2]);
		g.fillRect(2,KV-2,SIZEY-2,2);
		g.fillRect(SIZEY-2,2,2,KV-4);
		g.setColor(Color.black); 
		g.setFont(new Font("Courier",Font.BOLD,24));
		for(int i=0;i<8;i++){
			g.drawString(abc[i],11+KV*(i+1),26);
		}
		g.setColor(colKey[0]);	
		for(int i=0;i<8;i++){      
			g.drawString(abc[i],10+KV*(i+1),25);
		}
        	for(int i=0;i<4;i++){
			g=keyImage[i].getGraphics();
			g.setColor(colKnop[0]);
			g.fillRect(1,1,100,30);
			g.setColor(colKnop[1]);
			g.fillRect(1,1,100,2);
			g.fillRect(1,3,2,28);
			g.setColor(colKnop[2]);
			g.fillRect(3,29,98,2);
			g.fillRect(99,3,2,28);
  			g.setColor(bkgrColor);
			g.drawLine(0,0,101,0);
			g.drawLine(0,0,0,31);
			g.setFont(new Font("Dialog",Font.PLAIN,16));
			g.setColor(Color.black);
			g.drawString(keyStr[i],keyx[i]+1,23);
			g.drawString(keyStr[i],keyx[i],22);
		}
		for(int i=0;i<6;i++){au[i]=getAudioClip(getCodeBase(),auName[i]);}
		pthink=2; actkey=-1;	
		mt = new MediaTracker(this);
		mt.addImage(fishImage, 0);
		mt.addImage(kletImage, 0);
		mt.addImage(klet1Image, 0);
		mt.addImage(cramImage, 0);

		// Blocks until the four GIFs are loaded, so the first paintBoard has images to draw.
		try{mt.waitForAll();}catch(InterruptedException e){}

		NewG();
	     }

	/**
	 * Only the live slice 0 to 7 is cleared, because V copies each deeper slice before use.
	 * oldtotali remembers the computer's score so that HodComp adds at most one point per game.
	 */
	void NewG(){
			for(int i=0;i<8;i++){doska[i]=tabl[i]=0;}                               
			state=NEW;
			numhod=0;
			glub=0;
			result=RESNONE;
			oldtotali=totali; 

			if("1".equals(getParameter("win"))){
				isloop=0;
			}

			showStatus(0);
			repaint(1);
			if(start==1)play(2);
			start=1;

		}

	boolean getURL(){
		try {getAppletContext().showDocument(new URL("http://www."+u+"/java-games/cram/?l="+Integer.toString(level)+"&s="+Integer.toString(sound)+"&h="+Integer.toString(totalyou)+"&c="+Integer.toString(totali)+"&r="+Long.toString(starttime)+"#menu"),"_self");} catch (MalformedURLException e){} 
		return true;
	}

	/**
	 * Buttons, the sound toggle and the link bar work in every state, but board clicks stop at
	 * GOVER. A cell takes a click only if it is empty in doska, whatever tabl marks.
	 */
	public boolean mouseUp(Event event, int x, int y) {
		/* Кнопка New game */
		if(mouseInBox(x,y,341,1,100,30)){
			state=NEW; drawPress(0); NewG(); return true; 
		}
		/* Кнопка Комп. */
		if((state==NEW)&&(mouseInBox(x,y,341,KV+1,100,30))){
			// With numhod 0, HodComp picks one of the four center cells.
			drawPress(1); actkey=-1; HodComp(); return true;
        	}
		/* Кнопка Уровень */
		if((state==NEW)&&(mouseInBox(x,y,341,KV+KV+1,100,30))){
			drawPress(2); 
			// Cycles 0, 1, 2, 0. Reaching level 1 or 2 clears both scores, but returning to 0
			// keeps them.
			level=(level+1)%3; 
			if(level>0){oldtotali=0; totali=0; totalyou=0; }
			repaint();  
			return true;
		}
		/* Кнопка Clear scores */
		if((state==NEW)&&(mouseInBox(x,y,341,KV+KV+KV+1,100,30))){
			drawPress(3); 
			oldtotali=0; totali=0; totalyou=0;	
			repaint();  
			return true;
		}

		/* Кнопки звука */
		if(mouseInBox(x,y,446,1,37,31)){
			drawSound(1-sound);
                       if (isloop == 0){
                               au[5].loop();
                               isloop=1;
                               playloop = 1;
			}
			return true;
		}

		/* Nav bar */
		if(mouseInBox(x,y,0,448-HCRAM,485,15))return getURL();

		if(state==GOVER)return true;

		/* Щелчок на доске */
		for(int i=0;i<8;i++){
			for(int j=0;j<8;j++){
				// Cell (i,j) is row i of doska, bit maska[j], at x = KV*(j+1) and y = HCRAM +
				// KV*i; row 2, column 3 covers x 144 to 179 and y 164 to 199.
				if(mouseInBox(x,y,KV+j*KV,i*KV,KV,KV)&&((doska[i]&maska[j])==0)){
					Hod(i,j); numhod++;
					paintBoard();
					play(1); sleep1(500); 
					HodComp(); 
					return true;
				}
			}
		}
		return true;
	}
	
	/**
	 * actkey tracks the single highlighted button. Moving to another one restores the old label
	 * with putStr(.,1) before highlighting the new one.
	 */
	public boolean mouseMove(Event event, int x, int y) {
		/* Перемещение курсора по кнопкам */
		for(int i=0;i<4;i++){
			if(mouseInBox(x,y,340,1+KV*i,100,30)){
				if(actkey==i)return true;
				if((actkey>-1)&&(actkey!=i)){
					putStr(actkey,1);  
					actkey=-1;  
					if((i==0)||(state==NEW)){        // и если i=0 или state=NEW
						actkey=i; putStr(i,2);    // то сначала одну, потом вторую кнопку
						return true;
					}
				}

				if((i>0)&&(state!=NEW))return true; // а если i=1,2,3 и state не NEW
				putStr(i,2);                 // то сразу вторую кнопку
				actkey=i;
				return true;
			}
		}

		if(actkey>-1)putStr(actkey,1);
		actkey=-1;
		return true;
	}

	public boolean mouseExit(Event event, int x, int y) {
		/* Курсор вышел за границы */
		if(actkey>-1){putStr(actkey,1);  actkey=-1;}
		return true;
	}

	/* Проверка валета */
	void HodComp(){
	
		// If some empty cell would complete three in a line, the computer plays it and the human
		// loses.
		int i;
		int j=0;
		for(i=0;i<8;i++){
			for(j=0;j<8;j++){
				if(((doska[i]&maska[j])==0)&&Is3(i,j))break;
			}
			if(j<8)break;
  		}
 		if(i<8){
		    Hod(i,j); 
		    state=GOVER; 
			numhod++;
			// totali rises only while it still equals the value saved in NewG.
			if(totali==oldtotali)totali++;  
			play(1);  paintBoard(); 
			result=RESLOSE; repaint(); 
			sleep1(300);
			play(3);
			return;
		}

		// j becomes 1 if any tabl row has a clear bit; if none does, the computer has no cell left
		// and concedes.
		for(j=0,i=0;i<8;i++){
			if(tabl[i]!=(byte)0xff){j=1;}
		}

		if(j==0){                    // Комп. проиграл
			// RESLOSE means the search already claimed this game, so the human gets no
			// point.
			if(result!=RESLOSE){result=RESWIN;  totalyou++; repaint(); play(4);}      // если игра еще не кончена
			state=GOVER;   return;
		}

		state=HODC;
		// Depth limit measured in glub bytes: levels 0, 1 and 2 give 24, 32 and 40. V therefore
		// plays 4, 5 or 6 plies before returning 2.
		glub0=((level+3)<<3);       // Инициализация начального  
		// The search runs only after more than four moves; before that the move is random.
		if(numhod>4){               // расчета ходов компьютера  
			showStatus(1);
			for(i=0;i<8;i++){                  // Для всех ходов компьютера
				for(j=0;j<8;j++){
					// V returning 1 means every human reply loses within the depth, so the move is
					// played at once.
					if(((tabl[i]&maska[j])==0)&&(V(i,j)==1)){
						showStatus(0); Hod(i,j);
						state=HODI; numhod++;
						if(totali==oldtotali)totali++;
						// The lose sound plays only on the first forced win found. result then
						// stays RESLOSE, which also stops the human scoring a win this game.
						if(result!=RESLOSE){play(0); sleep1(700);}
						repaint(); play(1);
						result=RESLOSE; 
						return;
					}
				}
			}
		}

		showStatus(0);
		while(true){										
			// Rounding gives every value 0 to 7, with the two ends at half weight. The loop
			// retries until the cell is clear in tabl.
			i=(int)Math.round(Math.random()*7);
			j=(int)Math.round(Math.random()*7);
			if(numhod==0){
				i=(int)Math.round(Math.random()+3);
				j=(int)Math.round(Math.random()+3);
			}
			if((tabl[i]&maska[j])==0)break;
		}
		Hod(i,j); state=HODI; numhod++;
		repaint(); play(1);
	}

	/* Валет для левела 1-2 */
	int V(int x,int y){
		// Returns 1 if playing (x,y) wins for the mover, 0 if the opponent then has a winning
		// reply, and 2 when the depth limit hides the outcome.
		if(glub>glub0)return 2;    /* Достиг предела */

		// Копирование текущей доски на следующий уровень рекурсии
		int k=glub;
		// Steps glub to the next slice and copies the current slice into it, so Hod changes only
		// the copy. Every later return steps glub back by 8.
		glub+=8;
		do{
			doska[k+8]=doska[k];
			tabl[k+8]=tabl[k];
			k++;
		}while(k<glub);

		Hod(x,y);                   /* Сборка ячейки */
		int max=1;
		for(int i=glub;i<glub+8;i++){
			if(tabl[i]!=(byte)0xff)max=2;
		}
		// No clear cell is left for the opponent, so this move wins.
		if(max==1){glub-=8; return 1;}

		max=1;
		// A reply returning 1 makes this move 0. Otherwise any reply returning 2 makes the result
		// 2, and all replies returning 0 make it 1.
		for(int i=0;i<8;i++){ for(int j=0;j<8;j++){
			if((tabl[i+glub]&maska[j])==0){
			   	int r=V(i,j);
				if(r==1){glub-=8; return 0;}
				if(r==2)max=2;
			}
		}}
		glub-=8;
		return max;
	}

	/* Процедура сборки ячейки */
	void Hod(int x,int y){
		// Hod(0,1), for example, ORs 240 (columns 0 to 3) into row 0 and 80 (columns 1 and 3) into
		// row 2. Row 1 then gets the fixed mask 0x60 (columns 1 and 2) instead of the mhod1 step.
		doska[glub+x]|=maska[y];
		tabl[glub+x]|=mhod0[y];
		if(x<6)tabl[glub+x+2]|=mhod2[y];
		if(x>1)tabl[glub+x-2]|=mhod2[y];
		if(x==0){ 
			if(y==1){tabl[glub+1]|=0x60;return;}
			if(y==6){tabl[glub+1]|=0x06;return;}
		}
		if(x==1){
			if(y==0){tabl[glub]|=0x80;tabl[glub+2]|=0xc0;return;}
			if(y==7){tabl[glub]|=0x01;tabl[glub+2]|=0x03;return;}
		}
		if(x==6){
			if(y==0){tabl[glub+5]|=0xc0;tabl[glub+7]|=0x80;return;}
			if(y==7){tabl[glub+5]|=0x03;tabl[glub+7]|=0x01;return;}
		}
		if(x==7){
			if(y==1){tabl[glub+6]|=0x60;return;}
			if(y==6){tabl[glub+6]|=0x06;return;}
		}
		if(x<7)tabl[glub+x+1]|=mhod1[y];
		if(x>0)tabl[glub+x-1]|=mhod1[y];
	}

	/* Проверка комбинации */
	boolean Is3(int x,int y){
		// Tests every line of three that (x,y) would complete in the slice at glub, with the cell
		// at an end or in the middle. The bounds tests keep every index within rows 0 to 7 and
		// columns 0 to 7.
		if(x>1){
			if((y>1)&&((doska[glub+x-2]&maska[y-2])>0)&&((doska[glub+x-1]&maska[y-1])>0)) return true;
			if(((doska[glub+x-2]&maska[y])>0)&&((doska[glub+x-1]&maska[y])>0)) return true;
			if((y<6)&&((doska[glub+x-2]&maska[y+2])>0)&&((doska[glub+x-1]&maska[y+1])>0)) return true;
		}
		if(x<6){
			if((y>1)&&((doska[glub+x+2]&maska[y-2])>0)&&((doska[glub+x+1]&maska[y-1])>0)) return true;
			if(((doska[glub+x+2]&maska[y])>0)&&((doska[glub+x+1]&maska[y])>0)) return true;
			if((y<6)&&((doska[glub+x+2]&maska[y+2])>0)&&((doska[glub+x+1]&maska[y+1])>0)) return true;
		}
		if((x<7)&&(x>0)) {
			if((y>0)&&(y<7)&&(((doska[glub+x-1]&maska[y-1])>0)&&((doska[glub+x+1]&maska[y+1])>0)||((doska[glub+x-1]&maska[y+1])>0)&&((doska[glub+x+1]&maska[y-1])>0))) return true;
			if(((doska[glub+x-1]&maska[y])>0)&&((doska[glub+x+1]&maska[y])>0)) return true;
		}    
		if((y>1)&&((doska[glub+x]&maska[y-2])>0)&&((doska[glub+x]&maska[y-1])>0)) return true;
		if( (y<6)&&((doska[glub+x]&maska[y+2])>0)&&((doska[glub+x]&maska[y+1])>0)) return true;
		if((y>0)&&(y<7)&&((doska[glub+x]&maska[y-1])>0)&&((doska[glub+x]&maska[y+1])>0)) return true;
		return false;
	}

	// Отображение доски
	void paintBoard(){
		// Draws straight to the screen. Occupied cells get the piece image, cells marked in tabl
		// get klet1Image and the rest get kletImage, so marked cells are visible.
		Graphics g=getGraphics();
		for(int i=0;i<8;i++){
			for(int j=0;j<8;j++){
				if((doska[i]&maska[j])!=0){g.drawImage(fishImage, (j+1)*KV,i*KV+HCRAM,this);}
				else if((tabl[i]&maska[j])!=0){g.drawImage(klet1Image, (j+1)*KV,i*KV+HCRAM,this);} 	
				else{g.drawImage(kletImage,(j+1)*KV,i*KV+HCRAM,this);} 	
			}
		}
	}
 
	public void update(Graphics g){paint(g);}

	public void paint(Graphics g) {
		int[] codes={65,70,81,76};
		g.drawImage(cramImage,0,0, this);
		for(int i=0;i<4;i++)drawKey(i,0);		/* Рисование кнопок   */
			Graphics t=n12.getGraphics();
			t.setColor(bkgrColor);
			t.fillRect(0, 0, KV-6, KV-6);
			t.setFont(new Font("Dialog",Font.BOLD,20));
			drawString1 (t, Integer.toString(level+1), 11, 22, Color.black, colKnop[0]);
			g.drawImage(n12, 446,KV*4+20,this);
			makeKey(panelImage,138,101,0,colKnop[1],colKnop[0],colKnop[2]);
			t=panelImage.getGraphics();
			Color c=colKey[1];
			// Scores are capped at 99, and a one-digit human score is padded so the colon stays in
			// place.
			int hs=(totalyou>99)?99:totalyou;
			int cs=(totali>99)?99:totali;
			String sh=Integer.toString(hs);
			if(hs<10)sh=" "+sh;
			String ch=Integer.toString(cs);
			//Total:		
			t.setFont(new Font("Dialog",Font.BOLD,16));
			drawString1 (t, "Total:", 43, 44, Color.black, c);  
			//Human  Comp.
			drawString1 (t, "Human  Comp.", 12, 64, Color.black, c);
			//0:0
			t.setFont(new Font("Courier",Font.BOLD,24));		
			c=colKey[1];
			drawString1 (t, sh+":"+ch, 30, 89, Color.black, c);
			//RES[]
			t.setFont(new Font("Dialog",Font.BOLD,16));
			if(result==RESWIN){                                   
				c=colKey[2];
			}else{
				c=colKey[1];
			}
			// result indexes RES directly, so it must stay 0, 1 or 2.
			drawString1 (t, RES[result], 64, 23, Color.black, c);
			//Result:
			t.setColor(colKey[1]);  
			t.setFont(new Font("Dialog",Font.BOLD,16));
			c=colKey[1];
			drawString1 (t, "Result:", 7, 23, Color.black, c);
			g.drawImage(panelImage,332,290,this);

			paintBoard();
			g.drawImage(abcImage, 0, 380, this);
			g.drawImage(a123Image, 0, HCRAM, this);
			if(state==GOVER)showStatus(2); /* Выдача результата HODC,HODI,GOVER,NEW */
			//Champion: 
			g.setFont(new Font("Dialog", Font.PLAIN, 24));
			drawString1 (g, "Champion:", 10, 438, new Color (0,72,116),Color.white);
	
			Graphics cp=champImage.getGraphics();
			cp.setColor(bkgrColor);
			cp.fillRect(0,0,345,32);
			cp.setFont(new Font("Dialog",Font.BOLD,16));
			FontMetrics fm=cp.getFontMetrics();
			// The champion name and score come from parameters c1..c3 and r1..r3 chosen by level,
			// defaulting to none and 0:0. The score starts 10 pixels past the name's measured
			// width.
			String cct=getParameter("c"+Integer.toString(level+1));
			if(cct==null)cct="none";
			cct=cct+",";
			int cwidth=fm.stringWidth(cct)+10;
			drawString1 (cp, cct, 0, 22, new Color (0,72,116), Color.white);

			String crt=getParameter("r"+Integer.toString(level+1));
			if(crt==null)crt="0:0";
			drawString1 (cp, crt, cwidth,  22, new Color (0,72,116), Color.white);
			g.drawImage(champImage,140,416,this);
			drawSound(sound);

			//Nav bar
			g.setColor(new Color(156,188,212));
			g.fillRect(0, 448, 485, 15);
			g.setFont(new Font("Dialog", Font.PLAIN, 10));
			g.setColor(Color.black);
			g.drawString("Programming: puzzleworks.example",2,460);

	}

	/* Кнопки Sound */
	void drawSound(int s){
		// Storing s here is what actually changes the sound setting when the toggle is clicked.
		Graphics g=getGraphics();
		sound=s;
		g.setColor(Color.blue);
		g.fillRect(446,HCRAM+1,37,31);
		g.setFont(new Font("Dialog",Font.PLAIN,12));
		drawString1 (g, "Sound:",447, HCRAM+13,Color.gray, Color.white);
		drawString1 (g, csound[sound],462, HCRAM+27,Color.gray, Color.white);       
	}

	/* Вывод строковых надписей для курсоров */
	void putStr(int i,int off){
		// off selects colKey: 1 is the normal label color and 2 the highlight.
		Graphics g=getGraphics();
		g.setFont(new Font("Dialog",Font.PLAIN,16));
		g.setColor(colKey[off]);  /* c1,c2,c3 */
		g.drawString(keyStr[i],(339+keyx[i]),i*KV+22+HCRAM);
	}

	void makeKey(Image ui,int w,int h,int s,Color c1,Color c2,Color c3){ /* Создание контура кнопки */
		Graphics g=ui.getGraphics();
		if(s==1){
			g.drawLine(0,0,w-1,0);
			g.drawLine(0,0,0,h-1);
		}
		g.setColor(c2);  
		g.fillRect(s,s,w-s,h-s);
		g.setColor(c1);  
		g.fillRect(s,s,w-s,2);
		g.fillRect(s,s,2,h-s);
		g.setColor(c3); 
		g.fillRect(s+2,h-2,w-2-s,2);
		g.fillRect(w-2,2,2,h-2-s);
	}

	/**
	 * Draws s in c1 one pixel down and right, then in c2 at (x,y), giving a drop shadow.
	 */
	void drawString1 (Graphics g, String s, int x, int y, Color c1, Color c2){   
		g.setColor(c1);
		for(int j=1;j>=0;j--){
			g.drawString(s, x+j, y+j);
			g.setColor(c2);
		}
	}

	/**
	 * off 1 draws the image one pixel down and right without the black shadow lines. That is the
	 * pressed look drawPress holds for 200 ms.
	 */
	void drawKey(int i,int off){
		Graphics g=keyImage[i].getGraphics();
		g.setFont(new Font("Dialog",Font.PLAIN,16));

		if((state!=NEW)&& i!=0 ){g.setColor(colKey[0]);}else{g.setColor(colKey[1]);} /* colKey[0,1] + */
		if((actkey==i)&&((actkey==0)||(state==NEW)))g.setColor(colKey[2]); /* colKey[2] */
		g.drawString(keyStr[i],keyx[i],22);
		g=getGraphics();
		g.drawImage(keyImage[i],339+off,i*KV+HCRAM+off,this);
		if(off==0){
			g.setColor(Color.black);
			g.drawLine(341,i*KV+HCRAM+KV-5,440,i*KV+HCRAM+KV-5);
			g.drawLine(440,i*KV+HCRAM+2,440,i*KV+HCRAM+KV-5);
		}
	}

	/* Нажатие кнопки */
	void drawPress(int i){
		drawKey(i,1);
		sleep1(200);
		drawKey(i,0);

	}

	void sleep1(int time){
		try{Thread.sleep(time);}catch(InterruptedException e){}
	}
	
	/**
	 * 0 clears the message area; 1 shows Thinking... and 2 shows Game Over!. Each call also
	 * pauses, which paces the computer's moves.
	 */
	void showStatus(int i){
		Graphics g=getGraphics();
		g.setColor(bkgrColor);
		g.fillRect(340,243,95,30);
		if(i>0){
			g.setFont(new Font("Dialog",Font.BOLD,16));
			g.setColor(Color.blue);
			sleep1(100);
			drawString1 (g, status[i-1], 340, 265, Color.black,  colKey[2]);
			sleep1(500);
		}else sleep1(300);
	}

	/* Проверка позиции */
	boolean mouseInBox(int x,int y,int xl,int yl,int xsize,int ysize){
		// Bounds are half-open and y is shifted by HCRAM, so a box at yl 0 starts at screen y 92.
		if ((x < xl)||(x >= xl+xsize)||(y < yl+HCRAM)||(y >= yl+ysize+HCRAM)) return false;
			return true;
	}

	void play(int par) {
		if(sound==1)au[par].play();
	}

	/**
	 * Ends the loop started from the sound button when the applet stops.
	 */
	public void stop(){
		if(playloop==1){au[5].stop(); 	playloop = 0;}
	}
}
