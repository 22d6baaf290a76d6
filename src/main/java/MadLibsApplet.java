import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Applet that reads a story file, asks for words through labelled fields and prints the filled-in
 * story.
 */
public class MadLibsApplet extends Applet {

	// state shared between parsing, building the GUI and producing the output
	Vector phrases;
	/**
	 * Keys are trimmed digit strings and values are the prompt text as read.
	 */
	Hashtable wordswanted;
	/**
	 * Keys are Integers from 1 upward, unlike the String keys of wordswanted.
	 */
	Hashtable wordTextfields;
	TextArea textArea;

	// gets called when the applet is first loaded on the page.
	public void init () {
		// get madlibs from file defined in the dataurl parameter. 
		String fileasstring = getFileAsString (getParameter ("dataurl"));	
		// if file contains data let's go on.
		if (fileasstring != null && fileasstring.length () > 0) {
			// split the file into word prompts and phrases.	
			fillVectors (fileasstring);
			// configure the applet ( eg foreground color, font, etc.).
			setupGUI ();
			// lay out the labels and textfields together
			buildGUI ();
		}
	}

// configure the applet ( eg foreground color, font, etc.). 
// these are in HTML parameters not element attributes.
	public void setupGUI () {
		// get foreground color eg <param name=foreground value="255, 255, 255">
		String foreground = getParameter ("foreground");
		// Each value must run from 0 to 255. A value out of range or a missing part throws and is
		// caught below, leaving the default color.
		if (foreground != null) {
			// split color string into red, green, and blue components
			StringTokenizer st = new StringTokenizer (foreground, ",");
			// if not in proper form throw exception and do nothing.
			try {
				// the tokens are turned into ints for the RGB parts 
				setForeground (new Color (Integer.parseInt (st.nextToken ().trim ()), 
				  Integer.parseInt (st.nextToken ().trim ()), Integer.parseInt (st.nextToken ().trim ())));
			// malformed values are ignored quietly
			} catch (Exception e) {} 
		} 
		
		// get background color
		String background = getParameter("background");
		if (background != null) {
			// split color string into red, green, and blue components
			StringTokenizer st = new StringTokenizer (background, ",");
			try {
				// turn tokens to ints and create Color object
				setBackground (new Color (Integer.parseInt (st.nextToken ().trim ()),
				  Integer.parseInt (st.nextToken ().trim ()), Integer.parseInt (st.nextToken ().trim ())));
			// malformed values are ignored quietly
			} catch (Exception e)  {}
		} 
			
		// get the font parameter string e.g. < param name=font value="dialog, italic, 16">
		String fontstring = getParameter("font");
		// The font needs all three comma-separated parts. There is no catch here, so a missing
		// part or a bad size throws out of setupGUI.
		if (fontstring != null) {
			// split font info into its parts
			StringTokenizer st = new StringTokenizer (fontstring, ",");
			// the font name is the first token 
			String fontname = st.nextToken ().trim ();
			// now get the style of the font BOLD ; ITALIC etc. 
			String stylestring = st.nextToken ().trim ().toLowerCase ();
			// Any style other than bold or italic stays plain.
			int style = Font.PLAIN;
			// convert style from a string to a Font style constant 
			if (stylestring.equals("bold") || stylestring.equals("font.bold")) 
				style = Font.BOLD;
			else 
				if (stylestring.equals("italic") || stylestring.equals("font.italic"))
					style = Font.ITALIC;
			// parse the font size
			int size = Integer.parseInt (st.nextToken ().trim ());
			// apply the font
			setFont (new Font (fontname, style, size));
		}
	}

// pass in an URL for the remote file
// function returns file contents as a string, with the lines joined without separators
	public String getFileAsString (String urlstring) {
		StringBuffer sb = new StringBuffer ();
		try {
			// make a URL object from a string
			URL url = new URL(urlstring);
			// open a connection to the file and get its input stream
			InputStream is = url.openConnection ().getInputStream ();
			// read the stream line by line
			BufferedReader br = new BufferedReader (new InputStreamReader (is));
			String line;
			// loop while a line exists to read
			while ((line = br.readLine ()) != null) {
				// append the line to the stringbuffer
				sb.append(line);
			}
			// Lines are joined with nothing between them, so a story marks its line breaks with a
			// literal \n.
			br.close ();
			is.close ();	
		// on failure, go on with whatever was read so far
		} catch (IOException e) {}
		// convert stringbuffer to string and return
		return sb.toString ();
	}

	/**
	 * Splits the story on "~". For example, "1~a noun~The ~1~ ran." gives prompt "1" -> "a noun"
	 * and the phrases "The ", "1" and " ran.". Filled with "cat", this prints "The cat ran.".
	 */
	public void fillVectors (String fileasstring) {
		phrases = new Vector();
		wordswanted = new Hashtable();
		// the parts of the file are separated by "~"
		StringTokenizer st = new StringTokenizer (fileasstring, "~");
		// If the first part is not a number, no prompts are read and it becomes the first phrase.
		String phrase = st.nextToken ();
		// The key is trimmed so " 2 " still counts as a prompt number. The phrase itself keeps its
		// spaces.
		String key = phrase.trim ();
		// leading numbered entries (1, 2, 3, ...) are keys for the word prompts
		while (stringIsNumber (key)) {
			// the token after a number is the prompt for that word
			String token = st.nextToken ();
			// fill hashtable
			wordswanted.put (key,token);
			// look for another number and make it a key and so forth 
			phrase = st.nextToken ();
			key = phrase.trim ();
		}
		// the token that ended the prompts is the first phrase, untrimmed
		phrases.addElement (phrase);
		// the remaining tokens are phrases; numeric ones refer back to a prompt
		while (st.hasMoreTokens ()) 
			phrases.addElement (st.nextToken ());
	}

// true if every character of the string is a digit (also true for an empty string)
	public boolean stringIsNumber (String s) {
		boolean isnum = true;
		for (int i = 0; i < s.length (); i++)
			if (!Character.isDigit (s.charAt (i)))
				isnum = false;
		return isnum;
	}
	
    public void buildGUI () {
		// get panels and layouts together;
		this.setLayout (new BorderLayout ());
		Panel westPanel = new Panel ();
		Panel southPanel = new Panel ();
		Panel northPanel = new Panel ();
		// create title label from the title parameter
		String title = getParameter ("title");
		if (title == null)
			// no title parameter, fall back to the default title 
			title = "Mad Libs";
		Label titlelabel = new Label (title);
		// optional font for the title 
		String fontstring = getParameter ("titlefont");
		if (fontstring != null) {
			StringTokenizer st = new StringTokenizer (fontstring, ",");
			String fontname = st.nextToken ().trim ();
			String stylestring = st.nextToken ().trim ().toLowerCase ();
			int style = Font.PLAIN;
			if (stylestring.equals ("bold") || stylestring.equals ("font.bold"))
				style = Font.BOLD;
			else 
				if (stylestring.equals ("italic") || stylestring.equals ("font.italic")) 
					style = Font.ITALIC;
			int size = Integer.parseInt (st.nextToken ().trim ());
			titlelabel.setFont (new Font (fontname, style, size));
		} 
		northPanel.add (titlelabel);
		// southPanel contains only a label 
		southPanel.add (new Label ("Mad Libs Applet available at http://www.applet-vendor.example"));
		// create pairs of (Label, TextField) for each wanted word
		wordTextfields = new Hashtable ();
		GridBagLayout gbl = new GridBagLayout ();
		GridBagConstraints gbc = new GridBagConstraints ();
		westPanel.setLayout (gbl);
		gbc.anchor = GridBagConstraints.WEST;
		// Equal vertical weight spreads the rows over the panel's height.
		gbc.weighty = 1.0;
		// Prompt numbers are looked up as "1" up to the count of prompts, so the file should
		// number them from 1 with no gaps.
		for (int i = 0; i < wordswanted.size (); i ++) {
			// prompts are keyed by their number as a string
			Label label = new Label ((String) wordswanted.get (new Integer (i + 1).toString ()));
			gbc.gridwidth = 1;
			gbl.setConstraints (label, gbc);
			westPanel.add (label);
			TextField textfield = new TextField (14);
			// the textfield ends the row started by the label
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints (textfield, gbc);
			// textfields are keyed by their number as an Integer
			wordTextfields.put (new Integer (i + 1), textfield);
			westPanel.add (textfield);
		}
		// create button, and add an actionListener
		Button button = new Button ("Finished");
		// Each click rebuilds the whole story from the current field texts.
		button.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				processWords ();
			}  
		});
		// align the button to the right
		gbc.anchor = GridBagConstraints.EAST;
		// The button reuses gridwidth REMAINDER from the last field, so it takes a row of its own.
		gbl.setConstraints (button, gbc);
		westPanel.add (button);

		// install the panels
		this.add (northPanel, BorderLayout.NORTH);
		this.add(southPanel, BorderLayout.SOUTH);
		this.add(westPanel, BorderLayout.WEST);

		// install text area for applet results 
		textArea = new TextArea ();
		textArea.setEditable (false);
		this.add (textArea, BorderLayout.CENTER);
	}

	public void processWords () {
		StringBuffer madlib = new StringBuffer ();
		for (int i = 0; i < phrases.size (); i++) {
			String currentphrase = (String) phrases.elementAt (i);
			// numeric phrases are replaced by the text of the matching textfield
			if (stringIsNumber (currentphrase)) {
				// The Integer keys set in buildGUI are matched by parsing the digits, so "07"
				// finds field 7.
				TextField tf = (TextField) wordTextfields.get (new Integer (currentphrase));
				madlib.append (tf.getText ());
			} else
				madlib.append (currentphrase);
		}
		String madlibstring = madlib.toString ();
		// a new story replaces the one written before
		textArea.setText ("");
		// literal "\n" sequences in the text become line breaks
		int marker = madlibstring.indexOf ("\\n");		
		while (marker >= 0) {
			textArea.append(madlibstring.substring (0,marker));	
			textArea.append ("\n");
			// Skipping two characters drops both the backslash and the n. "a\nb" is shown as "a",
			// a line break, then "b".
			madlibstring = madlibstring.substring (marker + 2);
			marker = madlibstring.indexOf ("\\n");
		}
		textArea.append (madlibstring);	
		// Moves the view back to the start of a long story.
		textArea.setCaretPosition (0);
	}

	public void start(){}
	public void stop(){}
	public void destroy () {}
}
