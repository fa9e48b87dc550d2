package com.dalvivik.sgms.applets.Template;

import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.sgmsApplet;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Applet showing template categories as one level of nodes under a localized root. Right-click
 * menus add, rename and delete categories through GET requests to /sgms/Template. Each request is
 * answered by a first line of "1" or by an error text.
 */
public class Template extends sgmsApplet implements MouseListener, ActionListener
{
	// controls
	private JTree tree = null;
	private JPopupMenu categoryMenu = null;
	private JPopupMenu systemMenu = null;
	private JMenuItem deleteCategoryMenuItem = null;

 	// international strings
	private String DELETE_CATEGORY = null;
	private String CUT_CATEGORY = null;
	private String RENAME_CATEGORY = null;
	private String ADD_CATEGORY = null;
	private String PASTE_CATEGORY = null;
	private String CONFIRM_DELETE_CATEGORY = null;
	private String ROOT_NAME = null;

	/**
	 * Static so that closeAnyDialogBoxOnSessionTimeout can reach the most recently opened add or
	 * rename dialog without an instance.
	 */
	private static AddCategory dlg = null;
	private ResourceBundle labels ;

	public void init()
	{
		super.init("com.dalvivik.sgms.applets.Template.Template");
		TreeController.getReference().setAppletUI(this);

		// set the strings as per country and language.
		setInternational();

		// setInternational must already have run here: buildTree labels the root with ROOT_NAME
		// and buildMenus labels its items.
		try { 
			// create the tree control and build the menu structure
			tree = new JTree ();
			// populate the tree from the server
			buildTree();
		} catch ( Exception e ) { 
			System.out.println ( "buildTree: " + e.getMessage() );
			// On failure the applet is left without the tree panel and without menus.
			return;
		}
		
		TemplateCellRenderer treeCellRenderer = null;
		JScrollPane scrollPane = null;
		treeCellRenderer = new TemplateCellRenderer(this);
		tree.setCellRenderer ( treeCellRenderer ); 

		// create scroller and add the tree to the panel.
		scrollPane = new JScrollPane ( tree , 
							JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
							JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		getContentPane().add ( scrollPane );
		// build the context menu
		buildMenus(); 
	}

	/**
	 * Replaces the tree model with a root holding one node per line read, up to "END" or end of
	 * stream. Called again after add and rename to reload from the server. If no reader is
	 * returned, the current model is kept.
	 */
	private void buildTree() 
		throws Exception
	{
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode ( ROOT_NAME );
		int idx = 0;
		int lastIdx = 0;

		// retrieve the data from the server.
		BufferedReader br = performGET ( "/sgms/Template" );
		if ( br == null ) { 
			return;
		}
		String line = null;
		try { 
			int recCount = 0;
			while ( ( null != ( line = br.readLine() ) ) && ( line.compareTo ( "END" ) != 0 ) ) { 
		
				// the protocol sends three strings, category name, default value
				// and category id in one line separated by ':'.
				idx = line.indexOf ( ":" );
				// The name is text before the first ':', the ID is text after the last ':', and
				// the default is everything between, so the default may contain ':'. For example
				// "Region:a:b:7" gives name "Region", default "a:b" and ID "7". A line with no ':'
				// makes substring throw StringIndexOutOfBoundsException, which is not caught here.
				lastIdx = line.lastIndexOf ( ":" );
				recCount++;
				// allowsChildren is true, and the model below is built with asksAllowsChildren, so
				// categories draw as folders though they have no children.
				rootNode.add ( new DefaultMutableTreeNode ( new category ( line.substring ( 0 , idx ).trim(), 
																			line.substring ( idx + 1 , lastIdx ),
																			line.substring ( lastIdx + 1 ) ), true ) );

			} 
			br.close();
		} catch ( IOException ie ) { 
			// A read error keeps the categories read so far, and the model is still built from
			// them.
			System.err.println ( "Exception for URL (/sgms/Template):  " + ie );
		}
	
		// create the tree model.
		tree.setModel ( new DefaultTreeModel ( rootNode , true ) );
	
		// Delete and rename act on getLastSelectedPathComponent alone, so only one node may be
		// selected.
		tree.getSelectionModel().setSelectionMode ( TreeSelectionModel.SINGLE_TREE_SELECTION );
		// expand the root node.
		TreeController.expandNode ( tree , rootNode );
		tree.setRowHeight ( 16 );
		tree.addMouseListener ( this );
		tree.setEditable ( false );
	}

	/**
	 * getString throws MissingResourceException for an absent key, so every locale bundle must
	 * define all of these.
	 */
	private void setInternational()
	{
		DELETE_CATEGORY = resourceBundle.getString("DELETE_CATEGORY");
		CUT_CATEGORY = resourceBundle.getString("CUT_CATEGORY");
		RENAME_CATEGORY = resourceBundle.getString("RENAME_CATEGORY");
		ADD_CATEGORY = resourceBundle.getString("ADD_CATEGORY");
		PASTE_CATEGORY = resourceBundle.getString("PASTE_CATEGORY");
		CONFIRM_DELETE_CATEGORY = resourceBundle.getString("CONFIRM_DELETE_CATEGORY");
		ROOT_NAME = resourceBundle.getString("ROOT_NAME");
		labels = resourceBundle ;
	}


	/**
	 * private method that creates the context menus
	 */
	private void buildMenus()
	{
		// An item's action command defaults to its label, and actionPerformed dispatches on the
		// same localized strings. The DELETE, RENAME and ADD labels must therefore differ.
		JMenuItem menuItem = null;

		// the main or the system defined category menu.
		categoryMenu = new JPopupMenu();

		// Add	category (entry in each menu)
		menuItem = new JMenuItem ( ADD_CATEGORY );
		menuItem.setIcon ( AppletUtil.createImageIcon ( "addcustomgroup" ) );
		categoryMenu.add ( menuItem );
		menuItem.addActionListener ( this );
		
		// Delete category
		deleteCategoryMenuItem = new JMenuItem ( DELETE_CATEGORY );
		deleteCategoryMenuItem.setIcon ( AppletUtil.createImageIcon ( "delcustomgroup" ) );
		categoryMenu.add ( deleteCategoryMenuItem );
		deleteCategoryMenuItem.addActionListener ( this );
		
		// check and disable the delete category menu item if there is only one category
		// in the tree.
		if ( tree.getModel().getChildCount(  tree.getModel().getRoot() ) <= 1 ) { 
			deleteCategoryMenuItem.setEnabled ( false );
		}
		
		// modify category.
		menuItem = new JMenuItem ( RENAME_CATEGORY );
		menuItem.setIcon ( AppletUtil.createImageIcon ( "modcustomgroup" ) );
		categoryMenu.add ( menuItem );
		menuItem.addActionListener ( this );

		// the system menu (with only one active item)
		systemMenu = new JPopupMenu();
		// Shown for the root or for a press outside any row.
		menuItem = new JMenuItem ( ADD_CATEGORY );
		menuItem.setIcon ( AppletUtil.createImageIcon ( "addcustomgroup" ) );
		systemMenu.add ( menuItem );
		menuItem.addActionListener ( this );
	}

	/**
	 * Breadth-first order includes the root, so its ROOT_NAME label is in the list along with each
	 * category's toString.
	 */
	private Vector getCategoryNames()
	{
		Enumeration en = ( ( DefaultMutableTreeNode ) ( ( DefaultTreeModel ) tree.getModel() ).getRoot() ).breadthFirstEnumeration();
		Vector v = new Vector();

		while ( en.hasMoreElements() ) { 
			v.addElement( en.nextElement().toString() );
		}

		return ( v );
	}

	/**
	 * Reached only from categoryMenu, which mousePressed shows only when a non-root node is
	 * selected.
	 */
	private void deleteCategory()
	{
		// OK_OPTION and YES_OPTION share the value 0, so this proceeds only on Yes.
		if ( JOptionPane.showConfirmDialog ( this , CONFIRM_DELETE_CATEGORY , DELETE_CATEGORY , 
												JOptionPane.YES_NO_OPTION , JOptionPane.QUESTION_MESSAGE ) != JOptionPane.OK_OPTION ) { 
			return;
		}
		
		// send an HTTP command to the server. In return we should get back a status
		// or an error string.

		// get the current selected node.
		DefaultMutableTreeNode selNode = ( DefaultMutableTreeNode ) tree.getLastSelectedPathComponent();
		// get the string that is the category ID.
		String id = ( ( category ) selNode.getUserObject() ).getID();
		// set up the url.
		String url = "/sgms/Template" + "?action=delCategory&catID=" + id;
		// if the command is successful then update the local tree also.
		BufferedReader serverData = performGET( url );
		
		try {
			String line = null;
			
			// A null reader or an empty reply is reported as a communication error. Any first line
			// other than "1" is shown as the server's message.
			if ( serverData != null && ( null != ( line = serverData.readLine() ) ) ) { 
				// check the status.
				if ( line.equals ( "1" ) == true ) { 
					serverData.close();
					// update the local tree.
					((DefaultTreeModel) tree.getModel()).removeNodeFromParent( selNode );

					// check and disable the delete category menu item if there is only one category
					// in the tree.
					if ( tree.getModel().getChildCount(  tree.getModel().getRoot() ) == 1 ) { 
						deleteCategoryMenuItem.setEnabled ( false );
					}
				} else {
					// we got an error string.
					JOptionPane.showMessageDialog ( this , line );
				}
			} else {
				// expects a 1 or a string...
				JOptionPane.showMessageDialog ( this , labels.getString("ERR_COMMUNICATING"));
			}
		} catch ( IOException ie ) { 
			System.err.println ( "Exception:  " + ie + " URL: " + url );
		}
	}

	private void renameCategory()
	{
		Container topLevelContainer = null;
		DefaultMutableTreeNode node = null;
		category cat = null;

		// get current node.
		node = ( DefaultMutableTreeNode ) tree.getLastSelectedPathComponent();
		if ( node == null ) { 
			return;
			// this cannot really happen anyway. Just a precaution.
		}
		
		// Climbs to the enclosing Frame to own the dialog. If none is found, null is passed as the
		// owner.
		for ( topLevelContainer = getParent() ; ( topLevelContainer != null ) && ( topLevelContainer instanceof Frame == false ) ; topLevelContainer = topLevelContainer.getParent() ) ;
		cat = (category)node.getUserObject() ; 

		dlg = new AddCategory ( ( Frame ) topLevelContainer , country_code , language_code , getCategoryNames() , cat.getName() );

		// preset the controls ( the text and int fields automatically get the previous values.
		dlg.setCategoryName ( cat.getName() );
		dlg.setDefault ( cat.getDefaultValue() );

		if ( dlg.showDialog() == false ) { 
			return; 
		}

		String categoryName = dlg.getCategoryName().trim();

		// Rejects names whose first character is a digit: 0x2F is '/' and 0x3A is ':', which bound
		// '0'..'9'.
		if ( (categoryName.charAt(0) > 0x2F) &&
			 (categoryName.charAt(0) < 0x3A)){
			 JOptionPane.showMessageDialog ( this , labels.getString("CATEGORY_START_ERR_NAME") , labels.getString("CUSTOM_GROUP_ERROR") , JOptionPane.ERROR_MESSAGE );
			 return;
		}		
		
		int nLen = categoryName.length();
		
		// only [A-Z,a-z,0-9] are allowed
		for ( int i = 0; i< nLen ; i++)
		{
			// Allowed ranges are 0x30-0x39, 0x41-0x5A and 0x61-0x7A. Anything else, including an
			// inner space left after trim, rejects the name.
			if ( ( categoryName.charAt(i) < 0x30 ) ||
					( ( categoryName.charAt(i) > 0x39 ) && ( categoryName.charAt(i) < 0x41 ) ) ||
					( ( categoryName.charAt(i) > 0x5A ) && ( categoryName.charAt(i) < 0x61 ) ) ||
					( categoryName.charAt(i) > 0x7A ) )

			{
				JOptionPane.showMessageDialog ( this , labels.getString("CATEGORY_ERR_NAME_ASCIIONLY") , labels.getString("CUSTOM_GROUP_ERROR"), JOptionPane.ERROR_MESSAGE );			
				return;			
			}
	    }						
		
		// The default value is not checked here; it is only trimmed and URL-encoded.
		String categoryDefault = dlg.getDefault().trim();

		// send an HTTP command to the server. In return we should get back a status
		// or an error string.

		// set up the url.
		String url = "/sgms/Template" + "?action=renameCategory&catName=" + urlEncode ( categoryName ) + "&catDefault=" + urlEncode ( categoryDefault ) + "&catID=" + ( ( category ) node.getUserObject() ).getID();

		// if the command is successful then update the local tree also.
		BufferedReader serverData = performGET( url );
		
		try {
			String line = null;
			
			if ( serverData != null && ( null != ( line = serverData.readLine() ) ) ) { 
				// check the status.
				if ( line.equals ( "1" ) == true ) { 
					serverData.close();
					serverData.close();
				} else {
					// we got an error string.
					JOptionPane.showMessageDialog ( this , line );
					return;
				}
			} else {
				// expects a 1 or a string...
				JOptionPane.showMessageDialog ( this , labels.getString("ERR_COMMUNICATING"));
				return;
			}
		} catch ( IOException ie ) { 
			System.err.println ( "Exception:  " + ie + " URL: " + url );
		}

		// change the node object.
		cat.setName ( categoryName );
		cat.setDefaultValue ( categoryDefault );
	
		// buildTree replaces the whole model, so the node edited above is discarded. The selection
		// is restored by name because the old node objects are gone.
		try { 
			// populate the tree from the server
			buildTree();
		} catch ( Exception e ) { 
			System.out.println ( "buildTree: " + e.getMessage() );
			return;
		}

		// Matching is case-insensitive.
		selectNode ( categoryName );
	}

	private void addCategory()
	{
		Container topLevelContainer = getParent();
		// Always 1; sent as catLevel.
		int nNewCategoryID = 1;

		// find the root most parent since dialogs are  children of root most only.
		while( ( topLevelContainer != null ) && ( topLevelContainer instanceof Frame == false ) ) 
		{
			topLevelContainer = topLevelContainer.getParent();
		}

		// initialize or construct the dialog.
		dlg =  new AddCategory ( ( Frame ) topLevelContainer , country_code, language_code, getCategoryNames(), null);

		if ( dlg.showDialog() == false ) { 
			// user did not press ok.
			return;
		}

		String categoryName = dlg.getCategoryName().trim();
		
		 
		if ( (categoryName.charAt(0) > 0x2F) &&
			 (categoryName.charAt(0) < 0x3A)){
			 JOptionPane.showMessageDialog ( this , labels.getString("CATEGORY_START_ERR_NAME") , labels.getString("CUSTOM_GROUP_ERROR") , JOptionPane.ERROR_MESSAGE );
			 return;
		}		

		int nLen = categoryName.length();
		
		// only [A-Z,a-z,0-9] are allowed
		for ( int i = 0; i< nLen ; i++)
		{
			if ( ( categoryName.charAt(i) < 0x30 ) ||
					( ( categoryName.charAt(i) > 0x39 ) && ( categoryName.charAt(i) < 0x41 ) ) ||
					( ( categoryName.charAt(i) > 0x5A ) && ( categoryName.charAt(i) < 0x61 ) ) ||
					( categoryName.charAt(i) > 0x7A ) )

			{
				JOptionPane.showMessageDialog ( this , labels.getString("CATEGORY_ERR_NAME_ASCIIONLY") , labels.getString("CUSTOM_GROUP_ERROR"), JOptionPane.ERROR_MESSAGE );			
				return;			
			}
	    }						
		
		String categoryDefault = dlg.getDefault().trim();

		// send an HTTP command to the server. In return we should get back a status
		// or an error string.

		// set up the url.
		String url = "/sgms/Template" + "?action=addCategory&catName=" + urlEncode ( categoryName ) + 
					"&catDefault=" + urlEncode ( categoryDefault ) +
					"&catLevel=" + Integer.toString ( nNewCategoryID );
		
		// if the command is successful then update the local tree also.
		BufferedReader serverData = performGET( url );
		
		try {
			String line = null;
			
			if ( serverData != null && ( null != ( line = serverData.readLine() ) ) ) { 
				// check the status.
				if ( line.equals ( "1" ) == true ) { 
					// skip the category id line.
					line = serverData.readLine();
					serverData.close();
					serverData.close();
				} else {
					// we got an error string.
					JOptionPane.showMessageDialog ( this , line );
					return;
				}
			} else {
				// expects a 1 or a string...
				JOptionPane.showMessageDialog ( this , labels.getString("ERR_COMMUNICATING"));
				return;
			}
		} catch ( IOException ie ) { 
			System.err.println ( "Exception:  " + ie + " URL: " + url );
		}

		// Reloading gives new node objects carrying the server-assigned ID. The delete item is
		// re-enabled once more than one category exists.
		try { 
			// populate the tree from the server
			buildTree();
			// enable/disable the delete menu item.
			if ( tree.getModel().getChildCount(  tree.getModel().getRoot() ) == 1 ) { 
				deleteCategoryMenuItem.setEnabled ( false );
			} else {
				deleteCategoryMenuItem.setEnabled ( true );
			}
		} catch ( Exception e ) { 
			System.out.println ( "buildTree: " + e.getMessage() );
			return;
		}		

		selectNode ( categoryName );
	}

	// API
	/**
	 * @param categoryName the name of the category to select in the tree.
	 */
	public void selectNode ( String categoryName )
	{
		DefaultMutableTreeNode node = null;
		Enumeration en = ( ( DefaultMutableTreeNode ) ( ( DefaultTreeModel ) tree.getModel() ).getRoot() ).depthFirstEnumeration();

		while ( en.hasMoreElements() ) 
		{ 
			node = ( DefaultMutableTreeNode ) en.nextElement();

			// Depth-first order visits the categories before the root, whose name is no category;
			// the first case-insensitive match is selected.
			if ( node.getUserObject() instanceof category && ( ( category ) node.getUserObject() ).getName().equalsIgnoreCase ( categoryName ) == true )
			{
				TreeController.selectNode ( tree , node );
				return;
			}
		}
	}

	//API
	public static void closeAnyDialogBoxOnSessionTimeout() 
	{
		// check if dialog is showing
		if (dlg != null && dlg.isShowing()) 
		{
			// close the dialog
			dlg.setVisible(false);
			// no need to set to null as it will be initialized when user requests to open it.
		}
	}

	// action listener
	public void actionPerformed(ActionEvent e)
	{
		tree.repaint();

		// Commands are the localized menu labels set in buildMenus.
		String cmd = e.getActionCommand();

		if ( cmd.equals ( DELETE_CATEGORY ) ) { 
			deleteCategory();
		} else if ( cmd.equals ( RENAME_CATEGORY ) ) { 
			renameCategory();
		} else if ( cmd.equals ( ADD_CATEGORY ) ) { 
			addCategory();
		} else { 
			System.out.println ( cmd + ": Unknown menu command" );
		}
	}

	// mouse listener
	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
		{
		}
	
	public void mouseExited(MouseEvent e)
		{
		}
	
	public void mousePressed(MouseEvent e)
		{
			JPopupMenu thisPopup = null;
			DefaultMutableTreeNode curNode = null;
			int nRow = 0;

			// isMetaDown is true for the right mouse button, so only right presses open a menu.
			if ( !e.isMetaDown() ) { 
				return;
			}
		
			nRow = tree.getRowForLocation ( e.getX() , e.getY() );
			// -1 means the press hit no row. Clearing the selection then leads to systemMenu.
			if ( nRow > -1 ) {
				tree.setSelectionRow ( nRow );
			} else {
				tree.clearSelection();
			}

			// set the menu for the root node.
			thisPopup = systemMenu;

			// get current node.
			curNode = ( DefaultMutableTreeNode ) tree.getLastSelectedPathComponent();

			// set the menu for any other node.
			if ((curNode!=null) && ( curNode.isRoot() == false )) { 
			thisPopup = categoryMenu;
			}

			thisPopup.show ( tree , e.getX() , e.getY() );
		}

	public void mouseReleased(MouseEvent e)
		{
		}

}
