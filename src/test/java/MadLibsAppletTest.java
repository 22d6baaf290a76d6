/*
 * Drives the applet the way a browser host would and checks the component tree it builds. Each
 * test writes a story template to a temporary file, passes that file's URL as the dataurl
 * parameter through the stub made in start, lets init build the layout, and then searches the AWT
 * containers recursively for labels, fields, buttons and text areas. The Finished button is
 * pressed by handing an ActionEvent straight to it with dispatchEvent.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

// runs MadLibsApplet as its host does: parameters come from an AppletStub, then init ()
public class MadLibsAppletTest {

	/**
	 * The stub must be set before init, because init reads its parameters through it; any name
	 * missing from the map comes back as null, as an unset parameter would.
	 */
	static MadLibsApplet start (Map<String, String> params) {
		MadLibsApplet applet = new MadLibsApplet ();
		applet.setStub (new AppletStub () {
			public boolean isActive () { return true; }
			public URL getDocumentBase () { return null; }
			public URL getCodeBase () { return null; }
			public String getParameter (String name) { return params.get (name); }
			public AppletContext getAppletContext () { return null; }
			public void appletResize (int width, int height) {}
		});
		applet.init ();
		return applet;
	}

	/**
	 * The map is a mutable HashMap holding only dataurl, so tests can add or overwrite parameters.
	 * The file is deleted when the JVM exits.
	 */
	static Map<String, String> withMadLib (String madlib) throws Exception {
		File file = File.createTempFile ("madlib", ".txt");
		file.deleteOnExit ();
		Files.writeString (file.toPath (), madlib);
		Map<String, String> params = new HashMap<> ();
		params.put ("dataurl", file.toURI ().toURL ().toString ());
		return params;
	}

	// every component of the given type, in the order they were added
	static <T> List<T> find (Container container, Class<T> type) {
		List<T> found = new ArrayList<> ();
		for (Component c : container.getComponents ()) {
			if (type.isInstance (c))
				found.add (type.cast (c));
			// Recursing into nested panels finds components at any depth, in depth-first order; a
			// container that matches the type is listed before its children.
			if (c instanceof Container)
				found.addAll (find ((Container) c, type));
		}
		return found;
	}

	static List<String> texts (List<Label> labels) {
		List<String> texts = new ArrayList<> ();
		for (Label label : labels)
			texts.add (label.getText ());
		return texts;
	}

	@Test
	public void startLaysOutOnePromptAFieldInNumberOrder () throws Exception {
		// prompts are listed out of order; lines are joined without separators
		MadLibsApplet applet = start (withMadLib ("2~an adjective~\n1~a noun~A ~2~ ~1~."));
		// The two heading labels come first, then one prompt per blank in number order, so "a
		// noun" (1) comes before "an adjective" (2) even though the file lists 2 first.
		assertEquals (List.of ("Mad Libs", "Mad Libs Applet available at http://www.applet-vendor.example",
		  "a noun", "an adjective"), texts (find (applet, Label.class)));
		assertEquals (2, find (applet, TextField.class).size ());
		assertEquals ("Finished", find (applet, Button.class).get (0).getLabel ());
		assertEquals (1, find (applet, TextArea.class).size ());
	}

	@Test
	public void lookParametersAreAppliedAndAMalformedColourIsIgnored () throws Exception {
		Map<String, String> params = withMadLib ("1~a noun~The ~1~.");
		params.put ("title", "Silly Story");
		params.put ("titlefont", "serif, italic, 24");
		params.put ("font", "dialog, bold, 14");
		params.put ("foreground", "10, 20, 30");
		// This value has only two parts, so no background is set and getBackground stays null.
		params.put ("background", "255, 255");
		MadLibsApplet applet = start (params);
		assertEquals (new Color (10, 20, 30), applet.getForeground ());
		assertNull (applet.getBackground ());
		assertEquals (new Font ("dialog", Font.BOLD, 14), applet.getFont ());
		// The first label found is the title.
		Label title = find (applet, Label.class).get (0);
		assertEquals ("Silly Story", title.getText ());
		assertEquals (new Font ("serif", Font.ITALIC, 24), title.getFont ());
	}

	@Test
	public void finishedFillsTheBlanksAndBreaksLines () throws Exception {
		// In Java source "\\n" is a backslash followed by n, which the applet turns into a real
		// line break; ~2~ takes the second field ("purple") and ~1~ the first ("dragon").
		MadLibsApplet applet = start (withMadLib (
		  "1~a noun~2~an adjective~Once upon a time a ~2~ ~1~ was here.\\nThe end."));
		List<TextField> fields = find (applet, TextField.class);
		fields.get (0).setText ("dragon");
		fields.get (1).setText ("purple");
		Button finished = find (applet, Button.class).get (0);
		finished.dispatchEvent (new ActionEvent (finished, ActionEvent.ACTION_PERFORMED, "Finished"));
		assertEquals ("Once upon a time a purple dragon was here.\nThe end.",
		  find (applet, TextArea.class).get (0).getText ());
		// pressed again after an edit, the new story replaces the old one
		fields.get (0).setText ("badger");
		finished.dispatchEvent (new ActionEvent (finished, ActionEvent.ACTION_PERFORMED, "Finished"));
		// Only field 0 changed, so the adjective is still "purple".
		assertEquals ("Once upon a time a purple badger was here.\nThe end.",
		  find (applet, TextArea.class).get (0).getText ());
	}

	@Test
	public void aMissingOrUnreadableDataurlLeavesTheAppletEmpty () throws Exception {
		// With no dataurl parameter, init adds no components at all.
		assertEquals (0, start (new HashMap<> ()).getComponentCount ());
		Map<String, String> params = withMadLib ("");
		// The ".missing" suffix names a file that was never created, so reading it fails and the
		// applet again stays empty.
		params.put ("dataurl", params.get ("dataurl") + ".missing");
		assertEquals (0, start (params).getComponentCount ());
	}
}
