/*
 * Finds top-level windows by polling Window.getWindows, searches their component trees
 * recursively, and clicks buttons by their text on the event thread. optionPane and message build
 * on waitFor and all to read the text of a dialog that holds a JOptionPane.
 */
package com.dalvivik.testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the modal dialogs an applet opens, as a user would: waits for them, types and clicks. */
public final class Dialogs
{
	private Dialogs()
	{
	}

	/** The first showing window that passes, waiting up to 10 s for it. */
	public static Window waitFor(Predicate<Window> p) throws InterruptedException
	{
		// 100 polls 100 ms apart give the 10 s bound; a window that is not yet showing is skipped,
		// so a dialog still being built is not returned early.
		for (int i = 0; i < 100; i++)
		{
			for (Window w : Window.getWindows())
				if (w.isShowing() && p.test(w))
					return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no such window");
	}

	/** A showing option pane's dialog, its message text. */
	public static String message(Window w)
	{
		// get(0) throws IndexOutOfBoundsException when the window holds no option pane.
		JOptionPane pane = all(w, JOptionPane.class).get(0);
		Object m = pane.getMessage();
		// A message given as an array yields its first element; anything else, null included, goes
		// through String.valueOf, so null comes back as the text "null".
		return (m instanceof Object[]) ? String.valueOf(((Object[]) m)[0]) : String.valueOf(m);
	}

	public static Window optionPane() throws InterruptedException
	{
		return waitFor(w -> !all(w, JOptionPane.class).isEmpty());
	}

	public static <T extends Component> List<T> all(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		// Depth-first: a child is added before its own descendants, and a match that is also a
		// container is searched further.
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	/** Clicks the button of that text, on the event thread; waits for the click only when it opens no modal dialog. */
	public static void click(Container c, String text) throws Exception
	{
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
			{
				// invokeLater, not invokeAndWait: doClick on a button that opens a modal dialog
				// does not return until that dialog closes, which would block this thread; the
				// fixed 300 ms sleep gives the click time to run.
				SwingUtilities.invokeLater(b::doClick);
				Thread.sleep(300);
				return;
			}
		throw new AssertionError("no button " + text);
	}
}
