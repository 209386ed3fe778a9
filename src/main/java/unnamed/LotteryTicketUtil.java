/*
 * Static helpers for a MIDP lottery client: they pick random bet numbers, turn them into ticket
 * code strings, split ticket strings on '^' or '|', and format and draw the ball numbers with line
 * wrapping. generateTickets makes the number rows that buildTicketCode or encodeTickets turn into
 * text. In the other direction, drawTicketLines breaks a ticket string with splitByCaret, formats
 * each part with formatBallNumbers and wraps it with wrapText. The static Random, merchantCode and
 * strGameCode are shared by every call, and buildTicketCode overwrites strGameCode. Several
 * drawers set a clip and then reset it to fixed 240 by 320 screen sizes, and many read MainCanvas
 * statics for the font, the character width and the frame count.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LotteryTicketUtil {
    /**
     * One generator shared by randomInt and so by every ticket drawn with generateTickets.
     */
    private static Random random = new Random();
    /**
     * Leads every ticket header built by buildTicketCode.
     */
    private static String merchantCode = "1512";
    /**
     * Before any call it holds the same code that case 0 of buildTicketCode sets.
     */
    private static String strGameCode = "F47104";
    
    public LotteryTicketUtil() {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }
    
    /**
     * Both ends are inclusive. Example: min 1, max 32: the shift gives 0 to 2^31-1, mod 32 gives 0
     * to 31, and +1 gives 1 to 32.
     */
    public static int randomInt(int min, int max) {
        return(random.nextInt() >>> 1) % (max - min + 1) + min;    //rnd.nextInt()产生随机数，可以为负数，>>>保证产生的数是正数，对这个正数取模并+1，是为了产生min-max范围内的随机数
    }
    
    /**
     * Four copies in the background colour, each one pixel off to the left, right, above and
     * below, sit under the text copy and form a one pixel outline. The Graphics colour is left at
     * clr_txt.
     */
    public static void drawOutlinedText(Graphics g, String str, int x, int y, int clr_bk, int clr_txt, int anchor) {
        g.setColor(clr_bk);
        g.drawString(str, x -  1, y, anchor);
        g.drawString(str, x +  1, y, anchor);
        g.drawString(str, x, y -  1, anchor);
        g.drawString(str, x, y +  1, anchor);
        g.setColor(clr_txt);
        g.drawString(str, x, y, anchor);
    }
    
    public static void drawImageText(Graphics g, String text, Image img, int x, int y, int align) {
        // Text whose top lies outside 30 to 290 is skipped as a whole, which keeps it inside the
        // band that the clip at the end of the loop restores.
        if(y < 30 || y > 290){
            return;
        }
        int imageHeight = img.getHeight();
        // Width of one glyph cell. Each character takes exactly one cell, so the text advances
        // cellWidth per character with no gap.
        int cellWidth = img.getWidth() / 10;  //10为分成小图的个数
        int index;    //图片分隔点
        int cellX;
        for(int i = 0; i < text.length(); i++) {
            // '/', '+' and '*' share glyph 10; '%', '-' and '#' share glyph 11; the digits '0' to
            // '9' map to cells 0 to 9.
            if(text.charAt(i) == '/' || text.charAt(i) == '+' || text.charAt(i)=='*') {
                index = 10;
            } else if(text.charAt(i) == '%' || text.charAt(i) == '-' || text.charAt(i) == '#') {
                index = 11;
            } else {
                index = text.charAt(i) - '0';
            }
             cellX = x + i * cellWidth;     //每张小图的“头”
             g.setClip(cellX, y, cellWidth, imageHeight);
             // The strip holds ten glyphs side by side, plus two more reached as index 10 and 11.
             // Shifting the whole strip left by index cells lines the chosen glyph up with the
             // clip window at cell i. Example: cellWidth 8, x 100, i 2, digit '5' draws the strip at
             // 100 + (2-5)*8 = 76, so cells 76..155 fall under the clip at 116..123 and only glyph
             // 5 shows.
             g.drawImage(img, x+(i-index)* cellWidth, y, align);     //图片的显示应该为分割后的第几小块
             // Leaves the clip on the fixed content band at y 30, 266 high, and not on whatever
             // clip the caller had set.
             g.setClip(0, 30, 240, 266);
        }
    }
    
    /**
     * Numbers below 10 get a leading zero drawn as a separate glyph 6 pixels to the left. Example:
     * 7 draws "0" at x and "7" at x+6, while 12 is drawn as one string. The text is raised 2
     * pixels, and the align argument is not passed on.
     */
    public static void drawImageNumber(Graphics g, int i, Image img, int x, int y, int align) {
        if(i < 10) {
            LotteryTicketUtil.drawImageText(g, Integer.toString(0), img, x, y - 2, 0);
            LotteryTicketUtil.drawImageText(g, Integer.toString(i), img, x + 6, y - 2, 0);
        } else {
            LotteryTicketUtil.drawImageText(g, Integer.toString(i), img, x, y - 2, 0);
        }
    }
    
    public static void resetClip(Graphics g) {
        // Full 240 by 320 screen.
        g.setClip(0, 0, 240, 320);
    }
    
    /**
     * Breaks text into lines of at most about width pixels, measured with MainCanvas.font, and
     * also breaks at each newline. Example: an empty text returns one empty line, and a text
     * ending in '\n' returns an extra empty last line.
     */
    public static String[] wrapText(String text, int width) {        
        int i = 0;
        int start = i;
        // Starting one character width below zero gives the first line one character of extra
        // room. Later lines restart at 0.
        int w = -MainCanvas.charWidth;
        Vector v = new Vector();
        int tempW = 0;
        // The added newline makes the loop flush the last piece of text.
        text = text + '\n';
        while(i < text.length()) {
            //逐个测量字符的宽度
            if(text.charAt(i) != '*'&&text.charAt(i) != '#') {
               tempW = MainCanvas.font.charWidth(text.charAt(i));
            }
            if( text.charAt(i) == '*' || text.charAt(i) == '#' ) {
               tempW = MainCanvas.charWidth;
            }
            if(text.charAt(i) == '@') {
               tempW = 0;
            }
            w += tempW;
            // On overflow the line ends before character i, and that character starts the next
            // line. w restarts at 0 without adding its width. On a newline, start moves past it so
            // the '\n' is dropped.
            if(w >= width || text.charAt(i) == '\n') {
               v.addElement(new String(text.substring(start, i)));
               start = i;
               if(text.charAt(i) == '\n') {
                 start++;
               }
               w = 0;
            }
            i++;
        }
        String s[] = new String[v.size()];
        i = 0;
        while(i < v.size()) {
            s[i] = (String)v.elementAt(i);
            i++;
        }
        return s;
    }
    
    /**
     * Returns null when the resource cannot be read. drawConnectingStatus and drawMessagePanel
     * check for null before drawing.
     */
    public static Image loadImage(String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
      }
    
    public static void drawImageAt(Graphics g, Image img, int x, int y, int sourceX, int sourceY, int width, int height, int anchor) {
        // The clip is a 49 by 13 window at x 12. The image is moved up by sourceY so a different
        // slice shows through it. x, width, height and anchor are not used.
        g.setClip(12, y, 49, 13);
        // With HCENTER the left edge of the image falls at 12 - sourceX. Column sourceX therefore
        // lines up with the clip's left edge at 12; for example, sourceX 0 puts the image's left
        // edge at 12. In the same way, row sourceY lands on the clip's top at y.
        g.drawImage(img, 36 + img.getWidth() / 2 - 24 - sourceX, y - (sourceY), Graphics.HCENTER | Graphics.TOP);
        // Restores the full screen clip, not the caller's earlier clip.
        g.setClip(0, 0, 240, 320);
    }
    
    /**
     * The number typed in a numeric box. A lone minus sign, or more digits than an int holds,
     * which the box lets through, reads as 0 and so is refused as out of range.
     */
    public static int parseNumber(String input) {
        try {
            // An empty string also fails to parse and gives 0.
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sorts in place in ascending order and returns the same array. Each position i is swapped
     * with any later smaller value. Example: {5,2,9} becomes {2,5,9} after the first pass.
     */
    public static int[] sortInts(int[] a) {
        for(int i = 0; i < a.length; i++) {
            for(int j = i + 1; j < a.length; j++) {
                if(a[i] > a[j]) {
                    int temp = a[i];
                    a[i] = a[j];
                    a[j] = temp;
                }
            }
        }
        return a;
    }
    
    /**
     * Layout: merchantCode-strGameCode-orderID-two digit anPlyId-, then one entry per bet row, each ending
     * with '^'. An entry is orderID, the two digit i, and two digit numbers. For case 0 the
     * seventh number follows '~'. Example: orderID "00", i 1, row {1,5,9,12,20,33,7} gives
     * "000101050912203 3~07^" without the space. Rows are only written when orderID is "00"; any
     * other orderID gives a ticket with no codes.
     */
    public static String buildTicketCode (int gameKind, int anPlyId, String orderID, int i, int[][] arBetCode) {
        // Stays empty when orderID is not "00", so only the header is returned.
        String codeEnd = "";
        switch (gameKind) {
            case 0:  //双色球
                // strGameCode is a static field, so every call overwrites the last game code. An
                // unknown gameKind reuses whatever code the previous call set.
                strGameCode = "F47104";
                if(orderID.equals("00")) {                    
                    for(int k = 0; k < arBetCode.length; k++)  {
                           codeEnd += orderID;
                            // The same caller-given i is written for every row k, not the row
                            // index.
                            if(i < 10) {
                                codeEnd += "0"+ i;
                            } else {
                                codeEnd += i;
                            }
                            for(int j = 0; j < 6; j++) {
                                 if(arBetCode[k][j] < 10) {
                                     codeEnd += "0";
                                 }
                                codeEnd += (arBetCode[k][j]);
                            }
                            codeEnd += "~";
                            if(arBetCode[k][6] < 10) {
                                codeEnd += "0";
                            }
                            codeEnd += (arBetCode[k][6]);
                            codeEnd += "^";
                    }
                }
                break;
            case 1:  //D3
                strGameCode = "F47103";
                if(orderID.equals("00")) {
                    for(int k = 0; k < arBetCode.length; k++)  {
                           codeEnd += orderID;
                            if(i < 10) {
                                codeEnd += "0"+ i;
                            } else {
                                codeEnd += i;
                            }
                            // Three numbers, each two digits, with no '~'. Example: i 2 and row
                            // {3,0,7} give "0002030007^".
                            for(int j = 0; j < 3; j++) {
                                 if(arBetCode[k][j] < 10) {
                                     codeEnd += "0";
                                 }
                                codeEnd += (arBetCode[k][j]);
                            }
                            codeEnd += "^";
                    }
                }
                break;
            case 2:    //七乐彩
                strGameCode = "F47102";
                if(orderID.equals("00")) {
                    for(int k = 0; k < arBetCode.length; k++) {
                        codeEnd += orderID;
                        if(i < 10) {
                                codeEnd += "0" + i;
                        } else {
                            codeEnd += i;
                        }
                        // This case writes every number in the row, however long the row is.
                        for(int j = 0; j < arBetCode[k].length; j++) {
                            if(arBetCode[k][j] < 10) {
                                codeEnd += "0"+arBetCode[k][j];
                            } else {
                                codeEnd += (arBetCode[k][j]);
                            }
                        }
                        codeEnd += "^";
                    }
                }
                break;
            default:
                break;
        }
        // Header: merchant code, game code, orderID and two-digit anPlyId, each followed by '-'.
        // Example: gameKind 1, anPlyId 0, orderID "00" gives "1512-F47103-00-00-" before the rows.
        String ticket = (merchantCode + "-" + strGameCode + "-" + orderID + "-");
        if(anPlyId < 10) {
            ticket += ("0" + anPlyId + "-");
        } else {
            ticket += (anPlyId + "-");
        }
        ticket += codeEnd;
        return ticket;
    }
    
    public static void drawConnectingStatus(Graphics g, Image background) {
        g.setFont(MainCanvas.font);
        // Starts the text two character widths left of the screen's middle at 120.
        int x = 120 - (2 * MainCanvas.charWidth);
        if(background != null) {
            g.drawImage(background, 0, 0, 0);
        }
        g.setColor (0xff0000);
        // Switches between the two dot patterns every five frames. Frames 5 to 9 of each ten show
        // the first string and frames 0 to 4 show the second, so the dots appear to move.
        if ((MainCanvas.frameCounter % 10) > 4) {
            g.drawString ("正在连接网络. . .", x, 160, 0);
        } else {
            g.drawString ("正在连接网络 . .", x, 160, 0);
        }
    }
    
    public static void drawMessagePanel(Graphics g, Image panel, String message) {
        // The band alpha is a MainCanvas static, not an argument, and it stays 88 after this
        // method returns.
        MainCanvas.bandAlpha = 88;
        MainCanvas.drawFadeBand(g, 0, 36, 100, 168, 120);
        if(panel != null) {
            g.drawImage(panel, 120, 150, Graphics.HCENTER | Graphics.TOP);
        }
        
        g.setColor(0x000000);
        // Centred on x 120, one pixel below the top of the panel image.
        g.drawString(message, 120, 151, Graphics.HCENTER | Graphics.TOP);
    }
    
    /**
     * Returns one '*' for each character of str. Example: "abc" gives "***", and "" gives "".
     */
    public static String maskString(String str) {
        String s = "";
        int len = str.length();
        StringBuffer sb = new StringBuffer("");
        for(int i = 0; i < len; i++) {
            s = sb.append('*').toString();
        }
        return s;
    }
    
    /**
     * Splits on '^' and drops empty pieces. Example: "a^^b^" gives {"a","b"}. A string with no '^'
     * comes back as one element, unless it is empty, which gives an empty array. If an exception
     * is caught, for example on a null ticket, the result is null.
     */
    public static String[] splitByCaret(String ticket) {
        String []ss = null;
        try {
            Vector v = new Vector();
            int caretPos = 0;
            String codePart;
            int s = 0;
            boolean bCaret = false;
            for(int i = 0; i < ticket.length(); i++) {
                if(ticket.charAt(i) == '^') {
                    bCaret = true;
                    caretPos = i;
                    codePart = ticket.substring(s, caretPos);
                    if(!codePart.equals("")) {
                        v.addElement(codePart);
                    }
                    s = caretPos + 1;
                }
                // Once any '^' has been seen, the text after the last one is added when the loop
                // reaches the final character. If that character is itself '^', the tail is empty
                // and is dropped.
                if(bCaret && i == ticket.length() - 1) {
                    codePart = ticket.substring(s, i + 1);
                    if(!codePart.equals("")) {
                        v.addElement(codePart);
                    }
                }
            }
            if(!bCaret) {
                codePart=ticket;
                if(!ticket.equals("")) {
                    v.addElement(codePart);
                }
            }
            ss = new String[v.size()];
            for(int i = 0; i < v.size(); i++) {
                ss[i] = (String)v.elementAt(i);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return ss;
    }
    
    /**
     * Reads strBallCode as two-character numbers and joins them for display. An unknown game code
     * returns "". With an odd length, the final lone character matches neither branch and is
     * dropped.
     */
    public static String formatBallNumbers(String strGameCode, int anPlyId, String strBallCode) {
        String strTmp = "";
        if(strGameCode.equals("F47104") || strGameCode.equals("B001")) {    //双色球
            if(anPlyId == 0) {
                // Example: "010509122033~07" gives "01 05 09 12 20 33 |07". At i 12 the '~' moves
                // i to 13, which equals length-2, so that last pair is prefixed with '|'.
                for (int i = 0; i < strBallCode.length();i += 2) {
                    if(strBallCode.charAt(i) == '~') {
                        i++;
                    }
                    // Pairs before the last get a trailing space. The last pair gets the '|' and
                    // no space.
                    if(i < strBallCode.length() - 2) {
                        strTmp += strBallCode.substring(i, i + 2) + " ";
                    } else if(i == strBallCode.length() - 2) {
                        strTmp += "|" + strBallCode.substring(i,i + 2);
                    }
                }
            } else if((anPlyId == 40 || anPlyId == 50)) {  //胆拖
                for(int i = 0;i < strBallCode.length(); i+=2) {
                    if( i < strBallCode.length() - 2) {
                        strTmp += strBallCode.substring(i,i + 2) + ",";
                    } else if(i == strBallCode.length() - 2) {
                        strTmp += strBallCode.substring(i,i + 2);
                    }
                }
            } else {
                for(int i = 0;i < strBallCode.length(); i+=2) {
                    if(i<strBallCode.length() - 2) {
                        strTmp += strBallCode.substring(i,i + 2) + ",";
                    } else if(i == strBallCode.length() - 2) {
                        strTmp += strBallCode.substring(i,i + 2);
                    }
                }
            }
        } else if(strGameCode.equals("F47103") || strGameCode.equals("D3")) {    //D3
            if((anPlyId == 10 || anPlyId == 11 || anPlyId == 12)) {
                for(int i = 0; i<strBallCode.length(); i+=2) {
                    if(i<strBallCode.length()- 2) {
                        strTmp += strBallCode.substring(i,i + 2) + ",";
                    } else if(i == strBallCode.length() - 2) {
                        strTmp += strBallCode.substring(i,i + 2);
                    }
                }
            } else {
                // Keeps only the second character of each pair, so "0307" shows as "3,7".
                for(int i = 0; i < strBallCode.length(); i+=2) {
                    if(i < strBallCode.length() - 2) {
                        strTmp += strBallCode.substring(i + 1,i + 2) + ",";
                    } else if(i == strBallCode.length() - 2) {
                        strTmp += strBallCode.substring(i + 1,i + 2);
                    }
                }
            }
        } else if(strGameCode.equals("F47102") || strGameCode.equals("QL730")) {    //七乐彩
            for(int i = 0; i < strBallCode.length(); i+=2) {
                if(i < strBallCode.length() - 2) {
                    strTmp += strBallCode.substring(i, i+2) + ",";
                } else if(i == strBallCode.length() - 2) {
                    strTmp += strBallCode.substring(i, i+2);
                }
            }
        }
        return strTmp;
    }
    
    //绘制滚动条
    public static void drawScrollBar(Graphics g, int x, int y, int width, int height, int index, int count) {
        // A count of 0 draws nothing, which also keeps the thumb division below from dividing by
        // zero.
        if(count > 0) {
            g.setColor(0xde5f19);
            // Three rounded rectangles, each inset one more pixel, form a shaded track at fixed x
            // 232. The thumb then moves down by one thumb height per index. Example: height 104
            // and count 10 give a 10 pixel thumb, and index 3 places it at y+32.
            g.fillRoundRect(232, y, 8, height, 4, 4);
            g.setColor(0xf5bd4b);
            g.fillRoundRect(233, y+1, 6, height-2, 4, 4);
            g.setColor(0xed912c);
            g.fillRoundRect(234, y+2, 4, height-4, 4, 4);
            g.setColor(0xffc51f);
            // The thumb height is (height - 4) / count in integer division. When count is
            // larger than height - 4 the thumb is zero pixels high. The parameters x and
            // width are not used.
            g.fillRoundRect(234, y + 2 + index * ((height - 4) / count), 4, ((height - 4) / count), 4, 4);
        }
    }
    
    /**
     * Each row is sorted ascending, with no repeats within one row. For case 0 only the first six
     * numbers are sorted, and the seventh, drawn from 1 to 16, stays last. Any other gameKind
     * returns rows of seven zeros.
     */
    public static int[][] generateTickets(int gameKind, int ticketCount) {
        // Only the default case returns this first allocation unchanged.
        int[][] arBetCode = new int[ ticketCount][7];
        int j;
        switch (gameKind) {
            case 0: {   //双色球
                arBetCode = new int[ ticketCount][7];
                for(int i = 0; i < ticketCount; i++) {
                    int[] temp = new int[7];
                    // When a draw repeats an earlier value, k-- and the loop's k++ land on the
                    // same slot again, so it is redrawn. Example: {5,12} followed by a drawn 5 at
                    // k 2 steps back and draws slot 2 again.
                    for(int k = 0; k < 6; k++) {
                       temp[k] = LotteryTicketUtil.randomInt(1, 32);
                       temp[k] = Math.abs(temp[k]);   //得到的数为负数，就把他取正值
                       for(j = 0; j < k;j++) {
                            if(temp[k] == temp[j]) {
                                k--;
                                break;
                            }
                        }
                    }
                    // The seventh number is drawn by itself and may equal one of the first six.
                    temp[6] = LotteryTicketUtil.randomInt(1, 16);
                    temp[6] = Math.abs(temp[6]);
                    // Only the first six are copied out, sorted and copied back, which leaves
                    // temp[6] in last place.
                    int[] temp1 = new int[temp.length-1];
                    System.arraycopy(temp, 0, temp1, 0, temp.length-1);
                    temp1 = LotteryTicketUtil.sortInts(temp1);
                    System.arraycopy(temp1, 0, temp, 0, temp1.length);
                    // Replaces the row allocated above with temp.
                    arBetCode[i] = temp;
                }
                break;
            }
            case 1:  //D3 随机投注只考虑直选直选的情况
                arBetCode = new int[ticketCount][3];
                for(int i=0; i < ticketCount; i++) {
                    for(int k = 0; k < 3; k++) {
                        // Digits 0 to 9, repeats allowed, three per row, with no sorting.
                        arBetCode[i][k] = LotteryTicketUtil.randomInt(0, 9);
                        arBetCode[i][k] = Math.abs(arBetCode[i][k]);
                    }
                }
                break;
            case 2:  //七乐彩
                arBetCode = new int[ ticketCount][7];
                for(int i = 0; i < ticketCount; i++) {
                    int[] temp = new int[7];
                    for(int k = 0; k < 7; k++) {
                       temp[k] = LotteryTicketUtil.randomInt(1, 30);
                       temp[k] = Math.abs(temp[k]);
                       for(j = 0; j < k; j++) {
                            if(temp[k] == temp[j]) {
                                k--;
                                break;
                            }
                        }
                    }
                    int[] temp1 = new int[temp.length];
                    System.arraycopy(temp, 0, temp1, 0, temp.length);
                    temp1 = LotteryTicketUtil.sortInts(temp1);
                    System.arraycopy(temp1, 0, temp, 0, temp1.length);
                    arBetCode[i] = temp;
                }
                break;
        }
        return arBetCode;
    }
    
    /**
     * Each entry is built from all rows of arBetCode: numbers within a row are joined by ',' and
     * each row ends with '|'. Example: {{1,5,9},{2,3,4}} gives "1,5,9|2,3,4|". ticketCount sets
     * only the length of the result.
     */
    public static String[] encodeTickets(int ticketCount, int[][] arBetCode) {
        String[] encodedPages = new String[ticketCount];
        for(int i = 0; i < ticketCount; i++) {
            String strFetch = "";
            for(int k = 0; k < arBetCode.length; k++) {
                for(int j = 0; j < arBetCode[k].length -1; j++) {
                    strFetch += arBetCode[k][j] + ",";
                }
                strFetch += arBetCode[k][arBetCode[k].length -1] + "|";
            }
            encodedPages[i] = strFetch;
        }
        return encodedPages;
    }
    
    /**
     * Splits on '|' and keeps empty pieces, so n pipes give n+1 pieces. Example: "1,2|3|" gives
     * {"1,2","3",""}, and a string with no pipe comes back as one element.
     */
    public static String []splitByPipe(String ticket, char delimiter) {
        String [] ss = null;
        try {
            Vector vs = new Vector();
            // The first pass records every pipe position. The second pass cuts between consecutive
            // positions.
            for (int i = 0; i < ticket.length(); i++) {
                if ('|' == ticket.charAt(i)) {  //十进制中的| 的ASCII码是124
                    vs.addElement(new Integer(i));
                }
            }

            if (vs.size() == 0) {
                ss = new String[]{ticket};
            }
            if (vs.size() > 0) {
                ss = new String[vs.size() + 1];
            }

            for (int i = 0; i < vs.size(); i++) {
                int vi = ((Integer) vs.elementAt(i)).intValue();
                if (i == 0) {
                    // With one pipe, the first position supplies both pieces. With more, the last
                    // position writes both the piece before it and the tail after it.
                    if (vs.size() == 1) {
                        ss[1] = ticket.substring(vi + 1);
                    }
                    ss[0] = ticket.substring(0, vi);
                } else if (i == vs.size() - 1) {
                    ss[i] = ticket.substring(((Integer) vs.elementAt(i - 1)).intValue() + 1, vi);
                    ss[i + 1] = ticket.substring(vi + 1);
                } else {
                    ss[i] = ticket.substring(((Integer) vs.elementAt(i - 1)).intValue() + 1, vi);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally makes any caught exception end with ss as it stood: null, or
            // partly filled.
            return ss;
        }
    }
    
    /**
     * Draws a ticket's bet lines at (ax, ay) and returns a line count. The count starts as the
     * number of '^' rows, and each branch adds its extra wrapped lines or replaces it. Some
     * branches shift rows up 20 pixels per startIndex, one shifts them 25, and some ignore
     * startIndex.
     */
    public static int drawTicketLines(Graphics g, String strGameCode, String ballCode,int ax, int ay, int startIndex) {
        int totalLines;
        String[] strBallCode = LotteryTicketUtil.splitByCaret(ballCode);
        // The first two characters must be digits and are read as the play id. Anything else
        // throws from parseInt, which is not caught here.
        int anPlyId = Integer.parseInt(ballCode.substring(0, 2));
        totalLines= strBallCode.length;
        if(strGameCode.equals("B001") || strGameCode.equals("F47104")) {
            if(anPlyId == 0) {    //单式
                for(int i = 0; i < strBallCode.length; i++) {
                    // Drops the first four characters of each row and draws the rows 20 pixels
                    // apart, shifted up 25 pixels per startIndex.
                    g.drawString(LotteryTicketUtil.formatBallNumbers("F47104", anPlyId, strBallCode[i].substring(4)), ax, ay - 25 * startIndex + 20 * i, 0);
                }
            } else if(anPlyId == 40 || anPlyId == 50) {   //胆拖
                int dantuoIndex1 = 0;
                int dantuoIndex2 = 0;
                int falIndex = 0;
                // Keeps the last position of each marker. The '*' ends the first group, '~' ends
                // the second, and the final '^' ends the third.
                for(int i = 0; i < ballCode.length(); i++) {
                    if(ballCode.charAt(i) == '*') {
                        dantuoIndex2 = i;
                    } else if (ballCode.charAt(i) == '~') {
                        dantuoIndex1 = i;
                    } else if (ballCode.charAt(i) == '^'){
                        falIndex = i;
                    }
                }
                g.drawString("胆码：", ax, ay - 20 * startIndex, 0);
                String[] strTmp1 = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47104", anPlyId, ballCode.substring(4, dantuoIndex2)), 120);
                totalLines += strTmp1.length;
                for(int i = 0; i < strTmp1.length; i++) {
                    g.drawString(strTmp1[i], ax + MainCanvas.charWidth * 3,ay - 20 * startIndex + 20 * i, 0);
                }
                // Each label sits one line below the previous group's last wrapped line. With one
                // line per group and startIndex 0, the labels fall at ay, ay+20 and ay+40.
                g.drawString("拖码：", ax, ay-20 * startIndex + 20 * (strTmp1.length -1) + 20, 0);
                String[] strTmp2 = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47104", anPlyId, ballCode.substring(dantuoIndex2 + 1, dantuoIndex1)), 120);
                // The second group adds its lines minus one, while the first and third add their
                // full counts.
                totalLines += strTmp2.length-1;
                for(int i = 0; i < strTmp2.length; i++) {
                    g.drawString(strTmp2[i], ax + MainCanvas.charWidth * 3, ay - 20 * startIndex + 20 * (strTmp1.length - 1) + 20 * i + 20, 0);
                }
                g.drawString("蓝球：", ax, ay - 20 * startIndex + 20 * (strTmp1.length - 1) + 20 * (strTmp2.length - 1) + 40, 0);
                String[] strTmp3 = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47104", anPlyId, ballCode.substring(dantuoIndex1 + 1, falIndex)), 120);
                totalLines += strTmp3.length;
                for(int i = 0; i < strTmp3.length; i++) {
                    g.drawString(strTmp3[i], ax + MainCanvas.charWidth * 3, ay - 20 * startIndex + 20 * (strTmp1.length - 1) + 20 * (strTmp2.length - 1) + 20 * i + 40, 0);
                }
            } else if(anPlyId == 10 || anPlyId == 20 || anPlyId == 30 ) {
                // Skips five leading characters. The last '~' splits the first group from the
                // second, and the final character is dropped.
                String code = ballCode.substring(5);
                int hongIndex = 0;
                for(int i = 0; i < code.length(); i++) {
                    if (code.charAt(i) == '~'){
                        hongIndex = i;
                    }
                }
                String prestr = code.substring(0, hongIndex);
                g.drawString("红球：", ax, ay, 0);
                String[] strTmp1 = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47104", anPlyId, prestr), 120);
                totalLines += strTmp1.length;
                for(int i = 0; i < strTmp1.length; i++) {
                    g.drawString(strTmp1[i], ax + MainCanvas.charWidth * 3, ay + i * 20, 0);
                }
                g.drawString("蓝球：", ax, ay + 20 + (strTmp1.length - 1) * 20, 0);
                String[] strTmp2 = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47104", anPlyId, code.substring(hongIndex + 1, code.length() - 1)), 120);
                totalLines += strTmp2.length - 1;
                for(int i = 0; i < strTmp2.length; i++) {
                    g.drawString(strTmp2[i], ax + MainCanvas.charWidth * 3,ay + (strTmp1.length-1) *20 + 20 * i + 20, 0);
                }
            }
        } else if(strGameCode.equals("F47103") || strGameCode.equals("D3")) {
            if(anPlyId == 0) {
                for(int i = 0; i < strBallCode.length; i++) {
                    // Takes the second digit of each pair starting at position 4. Example: row
                    // "0001030507" shows "3,5,7".
                    g.drawString(strBallCode[i].substring(5, 6)+","+strBallCode[i].substring(7, 8) + "," + strBallCode[i].substring(9,10), ax, ay + i * 20, 0); //直选
                }
            } else if(anPlyId == 20) {  //前三直组单
                g.drawString("百位：", ax, ay, 0);
                int caretIndex = 0;
                for(int i = 0; i < ballCode.length(); i++) {
                    if(ballCode.charAt(i) == '^') {
                        caretIndex = i;
                        break;
                    }
                }
                // Three '^'-separated sections are drawn in turn. The first starts at position 6,
                // and each later one starts two characters into the text after the previous '^'.
                String[] strTmp1 = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47103", anPlyId, ballCode.substring(6,caretIndex)),120);
                for(int i = 0; i < strTmp1.length; i++) {
                    g.drawString(strTmp1[i], ax + MainCanvas.charWidth * 3, ay + 20 * i, 0);
                }
                String lessBallCode = ballCode.substring(caretIndex+1);
                for(int i = 0; i < lessBallCode.length(); i++){
                    if(lessBallCode.charAt(i) == '^') {
                         caretIndex = i;
                         break;
                    }
                }
                g.drawString("十位：", ax, ay + 20 + (strTmp1.length - 1) * 20, 0);
                String[] strTmp2 = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47103", anPlyId, lessBallCode.substring(2,caretIndex)),120);
                for(int i = 0; i < strTmp2.length; i++) {
                    g.drawString(strTmp2[i], ax + MainCanvas.charWidth * 3, ay + 20 + 20 * i + (strTmp1.length - 1) * 20, 0);
                }
                lessBallCode = lessBallCode.substring(caretIndex+1);
                for (int i = 0; i < lessBallCode.length(); i++) {
                    if (lessBallCode.charAt(i) == '^') {
                        caretIndex = i;
                        break;
                    }
                }
                g.drawString("个位：", ax, ay + 40 + (strTmp1.length - 1) * 20 + (strTmp2.length - 1) * 20, 0);
                String[] strTmp3 = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47103", anPlyId, lessBallCode.substring(2, caretIndex)), 120);
                for (int i = 0; i < strTmp3.length; i++) {
                    g.drawString(strTmp3[i], ax + MainCanvas.charWidth * 3, ay + 40 + 20 * i + (strTmp1.length - 1) * 20 + (strTmp2.length - 1) * 20, 0);
                }
                // Returns only the three wrapped line counts and ignores the row count set above.
                return strTmp1.length + strTmp2.length + strTmp3.length;
            }
            else if((anPlyId == 10 || anPlyId == 11 || anPlyId == 12)) {  //前三组选
                // One line from position 4 up to, but not including, the final character. The row
                // count is returned unchanged.
                g.drawString(LotteryTicketUtil.formatBallNumbers("F47103", anPlyId, ballCode.substring(4, ballCode.length() - 1)), ax, ay, 0);
            } else if(anPlyId == 31 || anPlyId == 32) {
                String[] strTmp = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47103", anPlyId, ballCode.substring(6, ballCode.length() - 1)),120);
                totalLines += strTmp.length - 1;
                for(int i = 0; i < strTmp.length; i++) {
                    g.drawString(strTmp[i], ax, ay + i * 20, 0);
                }
            } else if(anPlyId == 1 || anPlyId == 2) {
                String[] strTmp = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47103", anPlyId, ballCode.substring(4, ballCode.length() - 1)),120);
                totalLines += strTmp.length - 1;
                for(int i = 0; i < strTmp.length; i++) {
                    g.drawString(strTmp[i], ax, ay + i * 20, 0);
                }
            } else if(anPlyId == 54) {
                int falIndex = 0;
                // The last '*' splits the first group from the second, and the returned count
                // becomes just their two wrapped line counts.
                String code = ballCode.substring(4);
                for(int i = 0; i < code.length(); i++) {
                    if(code.charAt(i) == '*') {
                        falIndex = i;
                    }
                }
                String prestr = code.substring(0, falIndex);
                g.drawString("胆码：", ax, ay, 0);
                String[] strTmp1 = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47103", anPlyId, prestr), 120);
                for(int i = 0; i < strTmp1.length; i++) {
                    g.drawString(strTmp1[i], ax + MainCanvas.charWidth * 3, ay + 20 * i, 0);
                }
                g.drawString("拖码：", ax, ay + 20 + (strTmp1.length - 1) * 20, 0);
                String[] strTmp2 = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47103", anPlyId, code.substring(falIndex + 1, code.length() - 1)), 120);
                for(int i = 0; i < strTmp2.length; i++) {
                    g.drawString(strTmp2[i], ax + MainCanvas.charWidth * 3, ay + 20 + 20 * i + (strTmp1.length - 1) * 20, 0);
                }
                totalLines = strTmp1.length + strTmp2.length;
            }
        } else if(strGameCode.equals("F47102") || strGameCode.equals("QL730")) {
            if(anPlyId == 0) {
                for(int i = 0; i < strBallCode.length; i++) {
                   // Same layout as the F47104 single rows, but shifted up only 20 pixels per
                   // startIndex.
                   g.drawString(LotteryTicketUtil.formatBallNumbers("F47102", anPlyId, strBallCode[i].substring(4)), ax, ay - 20 * startIndex + 20 * i , 0);
                }
            } else if(anPlyId == 10) {
                // Skips five leading characters, wraps at 155 pixels and adds the extra wrapped
                // lines.
                String[] strTmp = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47102", anPlyId, ballCode.substring(5, ballCode.length() - 1)),155);
                for(int i = 0; i < strTmp.length; i++) {
                    g.drawString(strTmp[i], ax, ay - 20 * startIndex + 20 * i, 0);
                }
                totalLines += strTmp.length - 1;
            } else if(anPlyId == 20) {
                int index = 0;
                // The last '*' in the whole code ends the first group, which starts at position 4.
                // The second group runs up to the final character, and both are wrapped at 80
                // pixels.
                for (int i = 0; i < ballCode.length(); i++) {
                    if (ballCode.charAt(i) == '*') {
                        index = i;
                    }
                }
                String prestr = ballCode.substring(0, index);
                g.drawString("胆码：", ax, ay - 20 * startIndex, 0);
                String[] strTmp1 = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47102", anPlyId, prestr.substring(4, index)), 80);
                for (int i = 0; i < strTmp1.length; i++) {
                    g.drawString(strTmp1[i], ax + MainCanvas.charWidth * 3, ay - 20 * startIndex + 20 * i, 0);
                }
                totalLines += strTmp1.length;
                g.drawString("拖码：", ax, ay + 20 + (strTmp1.length - 1) * 20 - 20 * startIndex, 0);
                String[] strTmp2 = LotteryTicketUtil.wrapText(LotteryTicketUtil.formatBallNumbers("F47102", anPlyId, ballCode.substring(index + 1, ballCode.length() - 1)), 80);
                for (int i = 0; i < strTmp2.length; i++) {
                    g.drawString(strTmp2[i], ax + MainCanvas.charWidth * 3, ay + (strTmp1.length - 1) * 20 - 20 * startIndex + 20 * i + 20, 0);
                }
                totalLines += strTmp2.length - 1;
            }
        }
        // Game codes or play ids that match no branch draw nothing and return the plain row count.
        return totalLines;
    }
}
