/*
 * Draws one line of text in the applet, aligned left, center or right, in a font shrunk until it
 * fits the applet height. init sets default colors and passes each applet parameter through set,
 * which stores the parsed value and schedules a repaint. paint then builds the font through
 * findFont and positions the text.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

public class Label extends Applet {

  private String m_text;
  private int    m_align;    // 0 = left, 1 = center, 2 = right
  private String m_font;
  private int    m_style;

  // These methods can be called asynchronously
  public synchronized void set(String a_varname, 
			       String a_varvalue) {
    try {
      var varname = a_varname.toLowerCase();

      // Colors are hex RGB without a prefix, e.g. "ff0000" gives red. A value that fails to parse,
      // or is null, throws and is caught, so the old color stays.
      if( varname.equals("background") ) 
        setBackground(new Color(Integer.parseInt(a_varvalue,16)));
      else if( varname.equals("foreground") )
        setForeground(new Color(Integer.parseInt(a_varvalue,16)));
      else if( varname.equals("text") )
        m_text  = a_varvalue != null ? a_varvalue : "";
      else if( varname.equals("align") )
        m_align = "left".equals(a_varvalue)  ? 0 :
                  "right".equals(a_varvalue) ? 2 : 1;
      else if( varname.equals("font") )
        m_font  = a_varvalue != null ? a_varvalue : "Helvetica";
      else if( varname.equals("style") ) {
        // The style is reset before parsing, so a null value, which throws on the next line,
        // leaves it plain. "Bold Italic" gives BOLD|ITALIC.
        m_style = Font.PLAIN;
        StringTokenizer st = new StringTokenizer(a_varvalue.toLowerCase());
        while( st.hasMoreTokens() ) {
          var token = st.nextToken();
          if( token.equals("bold") )
            m_style |= Font.BOLD;
          else if( token.equals("italic") )
            m_style |= Font.ITALIC;
        }
      }
    }
    catch(Exception e) {
      // Invalid or missing values are ignored
    }

    // Give the GUI thread a chance to update 
    this.repaint(50);
  }


  public void paint(Graphics a_g) {
    if ( m_text != null ) {
      a_g.setFont(findFont(a_g));
      var fm = a_g.getFontMetrics();

      // With width 100 and text width 40, left gives 1, right gives 59 and center gives 30. Text
      // wider than the applet goes negative and is clamped to 0 when drawn.
      int text_x = 
        m_align == 0 ? 1 :
        m_align == 2 ? size().width - fm.stringWidth(m_text) - 1 :
        (size().width - fm.stringWidth(m_text)) / 2;

      // Centers the font's line height vertically and puts the baseline one descent above its
      // bottom: height 30, line height 20 and descent 5 give 20.
      int text_y=fm.getHeight()+(size().height-fm.getHeight())/2-fm.getDescent();
      
      a_g.drawString(m_text, Math.max(0, text_x), text_y);
    }
  }

  
  // Shrink the font until it fits the applet height (minimum size 6)
  private Font findFont(Graphics a_g) {
    var font_size = size().height;
    var font      = new Font(m_font, m_style, font_size);

    for(;;) {
      var fm = a_g.getFontMetrics(font);

      if( fm.getHeight() < size().height ||
          font_size      <= 6 )
        break;

      // Scales the size by how far the line height overshoots, e.g. size 30 with line height 36
      // gives 30*30/36 = 25. The size-1 bound makes each pass shrink by at least one.
      font_size = Math.min(font_size - 1, font_size * font_size / fm.getHeight());
      font      = new Font(m_font, m_style, font_size);
    }

    return font;
  }

  
  public void init() {
    setBackground(Color.lightGray);
    setForeground(Color.black);
    
    // Read each parameter and set our local values
    for(var name : new String[]{"background", "foreground", "text",
                                "font",       "style",      "align"} )
      set(name, getParameter(name));
  }

}
