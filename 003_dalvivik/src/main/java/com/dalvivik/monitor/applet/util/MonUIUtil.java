package com.dalvivik.monitor.applet.util;

import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.ImageColorReplacer;
import com.dalvivik.sgms.applets.common.ImageMerger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Static helpers for buttons, layout and icons; icons are fetched from the server given by
 * protocol, host and port and cached by name for the life of the class.
 */
public class MonUIUtil 
{
	//
	// Public Members
	//
	// for creating images (URLs) using createImageURL
	public static String protocol   = "http";
	/**
	 * Set these before the first icon is requested; cached icons keep the URL they were created
	 * from.
	 */
	public static String host       = "";
	public static int    port       = 80;
	
	//
	// Private Members and Initializations
	//
	private static ImageIcon m_BlankImageIcon = null;
	/**
	 * Plain, merged and color replaced icons share this one table, so their names must not
	 * collide: the first icon cached under a name is returned for every later call.
	 */
	private static Hashtable<String, ImageIcon> m_htImageIcons = new Hashtable<String, ImageIcon>();
	private static Hashtable<String, ImageIcon> m_htDeviceImageIcons = new Hashtable<String, ImageIcon>();

	public static int GAP_LEAST 	  	= 1; 
	public static int GAP_LITTLE_LESS 	= 2; 
	public static int GAP_LESS 			= 3; 
	public static int GAP_RGLR 			= 5; 
	public static int GAP_MORE 			= 10;
	public static int GAP_LITTLE_MORE 	= 30; 
	public static int GAP_MOST 			= 50; 

	//
	// Functions
	//
	
	/* no instances; AppletUtil extends it to share these members */
	protected MonUIUtil() { }
	
	/**
	 * Builds a button from an optional icon, text and tool tip; with all three null an empty
	 * button without tool tip is returned.
	 */
	public static JButton createButton(String imageIconName, String displayText, String tooltipText)
	{
		JButton button = new JButton();

		// Look for the image.
		if (imageIconName != null)
			button.setIcon(MonUIUtil.getImageIcon(imageIconName));

		// make the button fixed size, if there is no text to be displayed
		if (imageIconName != null && displayText == null)
		{
			// Setting preferred, minimum and maximum keeps layout managers from stretching or
			// shrinking an icon-only button.
			Dimension buttonSize = new Dimension(24, 24);
			button.setPreferredSize(buttonSize);
			button.setMinimumSize(buttonSize);
			button.setMaximumSize(buttonSize);
		}

		// put text on the button
		if (displayText != null)
			button.setText(displayText);

		// fall back to the display text for the tool tip
		if (tooltipText == null)
			tooltipText = displayText;

		// set the tool tip text
		if (tooltipText != null)
			button.setToolTipText (tooltipText);

		return button;
	}

	/**
	 * Same rules as createButton, for a toggle button.
	 */
	public static JToggleButton createToggleButton(String imageIconName, String displayText, String tooltipText)
	{
		JToggleButton button = new JToggleButton();

		// Look for the image.
		if (imageIconName != null)
			button.setIcon(MonUIUtil.getImageIcon(imageIconName));

		// make the button fixed size, if there is no text to be displayed
		if (imageIconName != null && displayText == null)
		{
			Dimension buttonSize = new Dimension(24, 24);
			button.setPreferredSize(buttonSize);
			button.setMinimumSize(buttonSize);
			button.setMaximumSize(buttonSize);
		}

		// put text on the button
		if (displayText != null)
			button.setText(displayText);

		// fall back to the display text for the tool tip
		if (tooltipText == null)
			tooltipText = displayText;

		// set the tool tip text
		if (tooltipText != null)
			button.setToolTipText (tooltipText);

		return button;
	}

	/**
	 * Returns the cached instance, so every caller shares one icon per name and only the first
	 * call per name reaches the server.
	 */
	public static ImageIcon getImageIcon(String imageName)
	{
		ImageIcon imageIcon = m_htImageIcons.get(imageName);
		
		if (imageIcon == null)
		{
			imageIcon = createImageIcon(imageName);
			m_htImageIcons.put(imageName, imageIcon);
		}
		
		return imageIcon;
	}

	/** Returns an ImageIcon, or null if the path was invalid. */
	public static ImageIcon createImageIcon(String imageName)
	{
	    ImageIcon imageIcon = null;
	    // The name is encoded here and ".gif" appended, so pass the bare name without extension.
	    URL imgURL = 
					createImageURL("/sgms/images/", 
		    					   MonitorUtil.encodePlusAfterUrlEncoding(imageName) + ".gif");

	    if (imgURL != null) 
            imageIcon = new ImageIcon(imgURL);

	    return imageIcon;
	}

	/**
	 * Keyed by mergedIconName alone: on a hit the given base and overlay are ignored, so the name
	 * must identify the pair.
	 */
	public static ImageIcon getMergedImageIcon(String mergedIconName, 
											   ImageIcon baseImageIcon,
											   ImageIcon overlayImageIcon)
	{
		ImageIcon mergedImageIcon = m_htImageIcons.get(mergedIconName);
		
		if (mergedImageIcon == null)
		{
			mergedImageIcon = createMergedImageIcon(baseImageIcon, overlayImageIcon);
			if (mergedImageIcon != null)
				m_htImageIcons.put(mergedIconName, mergedImageIcon);
		}
		
		return mergedImageIcon;
	}

	/** Merges the base image with the overlay image, and returns 
			an ImageIcon, or null if the image could not be generated. */
	public static ImageIcon createMergedImageIcon(ImageIcon baseImageIcon,
												  ImageIcon overlayImageIcon)
	{
 		ImageIcon imageIcon = null;
 		ImageMerger imageMerger = null;
 		
 		// Both icons must be non-null, since their images are read here.
 		imageMerger = 
			new ImageMerger(baseImageIcon.getImage(), 
									overlayImageIcon.getImage());

 		if (imageMerger != null) 
 		{
 			if (imageMerger.generateImage(new JPanel()))
 	            imageIcon = new ImageIcon(imageMerger.getGeneratedImage());

 			// The generated image is wrapped before dispose, and the merger is disposed whether or
 			// not generation succeeded.
 			imageMerger.dispose();
		}
	
	    return imageIcon;
	}

	/** Returns the cached color replaced ImageIcon for the given name, 
		creating it if not cached yet. */
	public static ImageIcon getColorReplacedImageIcon(String mergedIconName, 
											  		  ImageIcon baseImageIcon,
											  		  Vector<Color[]> vecColorReplacementSet)
	{
		// Keyed by name alone; the replacement set is only used on the first call for a name.
		ImageIcon colorReplacedImgIcon = m_htImageIcons.get(mergedIconName);
		
		if (colorReplacedImgIcon == null)
		{
			colorReplacedImgIcon = createColorReplacedImageIcon(baseImageIcon, 
																vecColorReplacementSet);
			if (colorReplacedImgIcon != null)
				m_htImageIcons.put(mergedIconName, colorReplacedImgIcon);
		}
		
		return colorReplacedImgIcon;
	}

	/** Replaces the existing colors with new colors in the base image, and returns 
		an ImageIcon, or null if the image could not be generated. */
	public static ImageIcon createColorReplacedImageIcon(ImageIcon baseImageIcon,
													     Vector<Color[]> vecColorReplacementSet)
	{
 		ImageIcon imageIcon = null;
 		ImageColorReplacer imageColorReplacer = null;

 		imageColorReplacer = 
			new ImageColorReplacer(baseImageIcon.getImage(), vecColorReplacementSet);

 		if (imageColorReplacer != null) 
 		{
 			if (imageColorReplacer.generateImage(new JPanel()))
 	            imageIcon = new ImageIcon(imageColorReplacer.getGeneratedImage());

 			imageColorReplacer.dispose();
		}

	    return imageIcon;
	}

	/**
	 * Device icons have their own table, so a device name may equal a plain icon name.
	 */
	public static ImageIcon getDeviceImageIcon(String imageName)
	{
		ImageIcon imageIcon = m_htDeviceImageIcons.get(imageName);
		
		if (imageIcon == null)
		{
			imageIcon = createDeviceImageIcon(imageName);
			m_htDeviceImageIcons.put(imageName, imageIcon);
		}
		
		return imageIcon;
	}
	
	public static ImageIcon createDeviceImageIcon(String imageName)
	{
	    ImageIcon imageIcon = null;
	    
	    // Unlike createImageIcon no extension is appended, so the name must carry one.
	    URL imgURL = createImageURL("/sgms/images/monitor/", 
		    						MonitorUtil.encodePlusAfterUrlEncoding(imageName));

	    if (imgURL != null) 
            imageIcon = new ImageIcon(imgURL);

	    return imageIcon;
	}

	/** Returns a blank ImageIcon. */
	public static ImageIcon getBlankImageIcon()
	{
	    if(m_BlankImageIcon == null) 
	        m_BlankImageIcon = createImageIcon("blankico");
	    
	    return m_BlankImageIcon;
	}

	/** Returns a URL, or null if the path was invalid. */
	public static java.net.URL createImageURL(String path, String imageName)
	{
		java.net.URL imgURL = null;
		
    	try
    	{
    		// The file part is path plus name, e.g. "/sgms/images/" and "a.gif" give
    		// "/sgms/images/a.gif"; a malformed URL, such as one with an unknown protocol, is
    		// printed and yields null.
    		imgURL = new URL(protocol, host, port, path + imageName);
    		
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    		
	    return imgURL;
	}

	/**
	 * Fills the caller's constraints object in place and adds the component; every field set here
	 * overwrites what the previous call left.
	 */
	public static void addToLayout(JPanel panel, 
								   Component component, 
								   int            x, 
								   int            y, 
								   int            grid_width_span, 
								   int            grid_height_span, 
								   int            anchor, 
								   int            fill, 
								   GridBagConstraints gridBagConstraintsToUse,
								   Insets         insets)
	{
	    gridBagConstraintsToUse.gridx      = x;
	    gridBagConstraintsToUse.gridy      = y;
	    gridBagConstraintsToUse.gridwidth  = grid_width_span;
	    gridBagConstraintsToUse.gridheight = grid_height_span;
	    gridBagConstraintsToUse.anchor     = anchor;
	    gridBagConstraintsToUse.fill       = fill;
	    // Weights of 1.0 give every component an equal share of extra space in both directions.
	    gridBagConstraintsToUse.weightx    = 1.0f;
	    gridBagConstraintsToUse.weighty    = 1.0f;
	    
	    // Default insets are 2 top, 2 left, 3 bottom and 2 right pixels.
	    if (insets == null)
	    	gridBagConstraintsToUse.insets     = new Insets(2, 2, 3, 2);
	    else
	    	gridBagConstraintsToUse.insets = insets;
	    
	    // GridBagLayout keeps its own copy of the constraints, so reusing one object does not
	    // disturb components already added; the panel needs a GridBagLayout for them to take
	    // effect.
	    panel.add(component, gridBagConstraintsToUse);
	}
}
