/*
 * Shows a modal dialog that loads user types and users from the server, lays them out as a tree,
 * and reports which user and user-type IDs were picked for a unit. The constructor runs two server
 * requests: getUsers fills a flat ID list, and buildUsersTree parses the type and user blocks into
 * tree nodes, asking for the current user's domain first when no unit domain was given. showDialog
 * blocks until OK, Cancel or a double click hides the dialog, and then returns the shared response
 * flag. After that the caller reads the choice through getSelectedUserList or getSelectedDomainID.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.EditUser.UserCellRenderer;
import com.dalvivik.sgms.applets.EditUser.user;
import com.dalvivik.sgms.applets.EditUser.userType;
import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.applets.common.sgmsApplet;
import com.dalvivik.sgms.base.DomainInfo;
import com.dalvivik.sgms.util.SGMSUtil2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/*
 * description: dialog for selecting the users that get access to a unit
 */
public class AssignUnit extends JDialog implements ActionListener, MouseListener, ComponentListener, TreeSelectionListener {

    //preferences for this dialog
    private final int PREF_WIDTH  = 350;
    private final int PREF_HEIGHT = 300;
    /**
     * Minimum size. componentResized snaps the dialog back to at least 350 by 280 whenever the
     * user drags it smaller.
     */
    private final int MIN_WIDTH   = 350;
    private final int MIN_HEIGHT  = 280;

    private sgmsApplet  appletUI      = null;
    private ResourceBundle resBundle     = null;
    /**
     * Stays false unless OK is pressed and the domain check in actionPerformed passes. showDialog
     * returns this value after the modal wait ends.
     */
    private boolean        response      = false;

    //components
    private JLabel  m_lblUsers;
    private JTree   m_treeUsers;

    private JButton m_btnOK;
    private JButton m_btnCancel;

    /**
     * Holds the text after the first colon of each getUsersList line. It is null when that request
     * gave no reader. isUserListEmpty tests it, and getSelectedUserList falls back to it.
     */
    private Vector m_vecUsers = null;
    /**
     * Domain whose user-type nodes are hung under the tree root. If it is null or blank,
     * buildUsersTree replaces it with the current user's domain.
     */
    private String m_unitDomainId = null;

    /**
     * The picframe must be showing on screen, because getLocationOnScreen throws
     * IllegalComponentStateException otherwise. appletUI and resBundle are set first because every
     * label and request below depends on them.
     */
    public AssignUnit(Frame picframe, String pUnitName, String pUnitDomainId) {
        super(picframe, true);

        //initialize variables
        appletUI  = TreeController.getReference().getAppletUI();
        resBundle = appletUI.getResourceBundle();
        
        m_unitDomainId = pUnitDomainId;
        
        //title
        setTitle(resBundle.getString("ASSIGN_UNIT_TITLE"));

        //create the main panel
        ImagePanel      panel   = new ImagePanel();
        GridBagLayout   gbl     = null;
        GridBagConstraints gbc  = null;
        panel.setLayout(gbl = new GridBagLayout());
        // This single constraints object is reused later for the button panel. Its fill and insets
        // values carry over there unless they are reset.
        gbc = new GridBagConstraints();
        gbc.weightx =   1.0;
        gbc.insets  =   new Insets(5, 2, 0, 2);
        gbc.anchor  =   GridBagConstraints.NORTHWEST;
        panel.setLayout(gbl);

        //assign description
        String valStringAssignUnitDesc = resBundle.getString("ASSIGN_UNIT_RW_USERS") + pUnitName;
        JLabel lblAssignUnitDesc = new JLabel(valStringAssignUnitDesc, JLabel.LEFT);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(lblAssignUnitDesc, gbc);
        panel.add(lblAssignUnitDesc);
        getContentPane().add("North", panel);

        //sub-panel to encompass list box
        ImagePanel pnlMain = new ImagePanel(new BorderLayout(1, 1));
        pnlMain.setBorder(BorderFactory.createEmptyBorder(5, 2, 0, 2));

        //User Label
        m_lblUsers = new JLabel("Administrators have access to all units.", JLabel.LEFT);

        //construct the users tree
        m_vecUsers = getUsers();
        m_treeUsers = buildUsersTree();

        // Mode 4 is TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION, so unrelated nodes can be
        // selected together. Both getSelectedUserList and the OK check loop over several paths
        // because of this.
        m_treeUsers.getSelectionModel().setSelectionMode(4); 

        m_treeUsers.setCellRenderer(new UserCellRenderer(TreeController.getReference().getAppletUI()));
        m_treeUsers.setRowHeight(16);
        m_treeUsers.addTreeSelectionListener(this);
        // mouseClicked closes the dialog on any double click in the tree and leaves response
        // untouched.
        m_treeUsers.addMouseListener(this);
        m_treeUsers.setExpandsSelectedPaths(true);



        //wrap the JTree inside a JScrollpane
        JScrollPane  jspUsers = new JScrollPane(m_treeUsers, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The height of 10 does not limit the tree. BorderLayout CENTER stretches the scroll pane
        // to fill whatever height the dialog leaves over.
        jspUsers.setPreferredSize(new Dimension(240, 10));

        pnlMain.add(m_lblUsers, BorderLayout.NORTH);
        pnlMain.add(jspUsers, BorderLayout.CENTER);
        jspUsers.setOpaque(false);
        getContentPane().add("Center",pnlMain);

        //subpanel for buttons
        ImagePanel pnlButtons = new ImagePanel(-1);
        GridBagLayout gbl1 = null;
        pnlButtons.setLayout(gbl1 = new GridBagLayout());
        // gbc still carries fill BOTH and gridwidth REMAINDER from the header label, so the
        // separator spans the whole row.
        gbc.weightx =   1.0;
        gbc.insets  =   new Insets(0, 0, 5, 0);
        gbc.anchor  =   GridBagConstraints.NORTHWEST;
        pnlButtons.setLayout(gbl1);

        //end the row
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        //Add a separator
        JSeparator seprSep1 = new JSeparator();
        gbl1.setConstraints(seprSep1, gbc);
        pnlButtons.add(seprSep1);


        //create buttons
        JPanel pnlMainButtons = new JPanel();
        pnlMainButtons.setOpaque(false);
        pnlMainButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        m_btnOK = AppletUtil.createButton("ok", resBundle.getString("OK"), resBundle.getString("OK"));
        pnlMainButtons.add(m_btnOK);
        m_btnOK.addActionListener(this);
        // Pressing Enter fires the OK button and runs the same domain check.
        getRootPane().setDefaultButton(m_btnOK);
        m_btnCancel = AppletUtil.createButton("cancel", resBundle.getString("CANCEL"), resBundle.getString("CANCEL"));
        pnlMainButtons.add(m_btnCancel);
        m_btnCancel.addActionListener(this);

        //client buttons
        gbl1.setConstraints(pnlMainButtons, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        pnlButtons.add(pnlMainButtons);

        getContentPane().add("South", pnlButtons);

        //add listeners for resizing
        addComponentListener(this);


        //set final properties for the UI
        setResizable(true);
        setSize(PREF_WIDTH, PREF_HEIGHT);

        Point      pt   = picframe.getLocationOnScreen();
        Rectangle  bsz  = this.getBounds();
        Rectangle  psz  = picframe.getBounds();
        // Centring example: a frame of 800x600 and a dialog of 350x300 give xpos 225 and ypos 150,
        // so the dialog sits 225 and 150 pixels in from the frame's corner.
        int        xpos = (psz.width - bsz.width) / 2;
        int        ypos = (psz.height - bsz.height) / 2;

        // When the dialog is wider or taller than the frame, the offset is negative and is
        // skipped. The dialog then lines up with the frame's top or left edge instead.
        if(xpos > 0) {
            pt.x += xpos;
        }

        if(ypos > 0) {
            pt.y += ypos;
        }

        setLocation(pt);
    }

    /**
     * Call after showDialog. Each selected node adds IDs by its kind: a user adds its own ID, a
     * user type adds its users and then its own ID, and a domain or the "All Users" string walks
     * two levels down. No selection gives an empty vector.
     */
    public Vector getSelectedUserList() {
        Vector                vecSelectedUserList = null;
        TreePath[]            arrPaths            = null;
        DefaultMutableTreeNode         aPathNode;
        Object                userObject;
        DefaultMutableTreeNode         userNode;
        user                  aUser;
        String                valUserID;
        
        DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode)m_treeUsers.getModel().getRoot();
        arrPaths = m_treeUsers.getSelectionPaths();
        vecSelectedUserList = new Vector();
        
        if(arrPaths != null) {
            for(int i = 0; i < arrPaths.length; i++) {
                aPathNode  = (DefaultMutableTreeNode)arrPaths[i].getLastPathComponent();
                userObject = aPathNode.getUserObject();

                if((userObject instanceof user)) {
                    aUser = (user)aPathNode.getUserObject();
                    valUserID = aUser.getID();
                    // The linear contains check stops a user picked both directly and through its
                    // type from being listed twice. User-type IDs are appended without this check.
                    if (!vecSelectedUserList.contains(valUserID))
                        vecSelectedUserList.addElement(valUserID);
                    
                } else if((userObject instanceof userType)) {
                    //add all the children first
                    Enumeration      en     = aPathNode.children();

                    while(en.hasMoreElements()) {
                        userNode = (DefaultMutableTreeNode)en.nextElement();
                        // Every child of a type node is cast to user, since buildUsersTree only
                        // ever adds user nodes under type nodes.
                        aUser = (user)userNode.getUserObject();

                        valUserID = aUser.getID();
                        if (!vecSelectedUserList.contains(valUserID))
                            vecSelectedUserList.addElement(valUserID);
                    }
                    //add this node too
                    vecSelectedUserList.addElement(((userType)aPathNode.getUserObject()).getID());
                 }
                 // selecting a domain selects all of its users
                 else if (userObject instanceof DomainInfo) 
                 {
                 	getSelectedUsers(aPathNode, vecSelectedUserList);
                 }
                 else if ((userObject instanceof String) && userObject.equals("All Users")) 
                 {
                 	getSelectedUsers(aPathNode, vecSelectedUserList);
                 }
                 else {
                    // Any other node kind, for example a root whose label is not exactly "All
                    // Users", swaps the result for the whole m_vecUsers list. Later selected paths
                    // then add into that same vector.
                    vecSelectedUserList = m_vecUsers;
                }
            }
        }

        return vecSelectedUserList;
    }

    // Adds the IDs of all users and user types below the given node
    private void getSelectedUsers(DefaultMutableTreeNode aPathNode, Vector vecSelectedUserList)
    {
    	// Iterate over all user types
    	Enumeration userTypesEnum = aPathNode.children();
    	DefaultMutableTreeNode aUserTypeNode = null;
    	while (userTypesEnum.hasMoreElements()) 
    	{
			aUserTypeNode = (DefaultMutableTreeNode)userTypesEnum.nextElement();

			// Now add all the users
	        Enumeration userEnum = aUserTypeNode.children();
	
	        user aUser = null;
	        while(userEnum.hasMoreElements()) {
	            DefaultMutableTreeNode userNode = (DefaultMutableTreeNode)userEnum.nextElement();
	            aUser = (user)userNode.getUserObject();
	
	            String valUserID = aUser.getID();
	            if (!vecSelectedUserList.contains(valUserID))
	                vecSelectedUserList.addElement(valUserID);
	        }
	        //add this node too
	        vecSelectedUserList.addElement(((userType)aUserTypeNode.getUserObject()).getID());    	
    	}
    }
    

    /**
     * True when getUsers got no reader (null) or when the server sent no lines before "END".
     */
    public boolean isUserListEmpty() {
        boolean bRet = false;

        if(m_vecUsers == null || m_vecUsers.size() == 0) {
            bRet = true;
        }

        return bRet;
    }

    /**
     * Description       : Displays an assignUnit dialog
     */

    public boolean showDialog() {
        //display the dialog
        setVisible(true);

        //return response
        return response;
    }

    /**
     * Function Name     : actionPerformed()
     * Description       : Handler for all button presses. Called when
     *                     the user presses on a button.
     */
    public void actionPerformed(ActionEvent ae) {
        // Cancel skips the check and just closes the dialog. OK validates first, but only when the
        // root label equals the ALL_DOMAINS resource.
        Object obj = ae.getSource();

        //check if OK button was pushed
        if(obj == m_btnOK) {
        	// No message shall be displayed 
        	// if users are selected from the same domain.
        	DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode)m_treeUsers.getModel().getRoot();
        	if (treeRoot.getUserObject().equals(resBundle.getString("ALL_DOMAINS")))
        	{
	        	String previousDomainId = null;
	        	boolean selectedUsersFromDifferentDomains = false;
	        	
	        	TreePath[] arrPaths = m_treeUsers.getSelectionPaths();
	        	DefaultMutableTreeNode aPathNode = null;
	        	Object userObject = null;
	            // Each selected path's domain is compared with the one before it. Example: a type
	            // in domain A and then a type in domain B mismatch on the second pass. Selecting
	            // the root counts as mixed at once.
	            for(int i = 0; i < arrPaths.length; i++) {
	                aPathNode  = (DefaultMutableTreeNode)arrPaths[i].getLastPathComponent();
	                userObject = aPathNode.getUserObject();
	               
	                String currentDomainID = null;
	                if(aPathNode.isRoot())
	                {
	                	selectedUsersFromDifferentDomains = true;
	                }
	                else if(userObject instanceof userType) 
	                {
	                	currentDomainID = ((userType)userObject).getDomainID();
	                	
	                	if (previousDomainId != null && !currentDomainID.equals(previousDomainId))
	                		selectedUsersFromDifferentDomains = true;
	                	
	                	previousDomainId = currentDomainID;
	                }
	                else
	            	{
	                	// Any node that is neither the root nor a user type is read as a
	                	// DomainInfo here.
	                	currentDomainID = ((DomainInfo)userObject).getId();
	                	
	                	if (previousDomainId != null && !currentDomainID.equals(previousDomainId))
	                		selectedUsersFromDifferentDomains = true;
	                	
	                	previousDomainId = currentDomainID;
	            	}
	                
	                if (selectedUsersFromDifferentDomains)
	                {
		            	javax.swing.JOptionPane.showMessageDialog(this
		            			, resBundle.getString("UNIT_PERM_ERROR_MSG") 
		            			, resBundle.getString("ERROR") 
		            			, javax.swing.JOptionPane.ERROR_MESSAGE);
		            			// Returning here leaves the dialog open with response still false,
		            			// so the user can fix the selection and press OK again.
		            			return;
	                }
	            } 
        	}
        	
            // Reached only when the check was skipped or found every selection in one domain.
            response = true;
        }

        //hide the dialog
        setVisible(false);
        // dispose frees the window after hiding it. The modal setVisible call inside showDialog
        // has already been released by the setVisible(false) just before.
        dispose();
    }

    /**
     * Function Name     : buildUsersTree()
     * Description       : Builds the users tree from the user list read from the server.
     */
    private JTree buildUsersTree() {
       

    	// A blank ID triggers a second request. Its result can be "" with no reader, or null on an
    	// empty reply, and in either case no type node matches the root filter.
    	if(m_unitDomainId == null || m_unitDomainId.trim().length() == 0)
    	{
    		// Get default domain ID
    		m_unitDomainId = getCurrentUserDomainID();
    	}


        // The root always carries the ALL_USERS resource string. getSelectedUserList tests the
        // root's text against the literal "All Users".
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(resBundle.getString("ALL_USERS"));  //create the root node
        Vector                vec  = new Vector();    //vector for all the elements (top-level)
	    HashMap domainAdminUserTypeNodeTable = new HashMap();

	    //get the actual users
	    BufferedReader buffr = appletUI.performGET("/sgms/EditUser");

	    // Returns a tree with only the root when the request yields no reader.
	    if(buffr == null) {
	        return new JTree(top);
	    }

	    String valLine = "";
	    // Stream layout: the first block up to "END" is skipped, then user-type lines run to the
	    // next "END", then user lines run to "ENDALL" or end of stream.
	    boolean      bCompleted  = true; // the first block up to "END" is skipped
	    boolean      bIsUserBlk  = false;
	    int          iUserTypeCount = 0;
	    DefaultMutableTreeNode nUserType = null;
	    
	    String[]             arrTokens;
	    user                 aUser;
	    userType             aUserType;
	    DefaultMutableTreeNode        node;

	    try {
	        while((valLine = buffr.readLine()) != null && valLine.compareTo("ENDALL") != 0) {
	            if(bCompleted == true) {
	                if(valLine.compareTo("END") == 0) {
	                    bCompleted = false;
	                }

	                continue;
	            }

	            if(bIsUserBlk == false) {
	                if(valLine.compareTo("END") == 0) {
	                    bIsUserBlk = true;
	                    continue;
	                }

	                //build a UserType object
	                arrTokens = SGMSUtil2.tokenize(valLine,":");

	                // Lines with fewer than five colon fields are ignored. Example:
	                // "7:Staff:2:D1:1" makes type 7 named Staff, with access 2, domain D1 and
	                // status 1. A non-numeric access or status throws NumberFormatException, which
	                // the IOException catch does not handle.
	                if(arrTokens.length > 4) { 
	                    iUserTypeCount++;
	                    
	                    // 0=ID;1=Name;2=AccessLevel;3=DomainID;4=Status
	                    String userTypeDomainID = arrTokens[3];
	                    aUserType = new userType(arrTokens[0].trim(), arrTokens[1], Integer.parseInt(arrTokens[2]), Integer.parseInt(arrTokens[4]), appletUI, userTypeDomainID);
	                    node  = new DefaultMutableTreeNode(aUserType, true);	                    
	                    // Every type goes into vec, even ones from other domains, so users can
	                    // still find their type. Only types from m_unitDomainId are attached under
	                    // the root and so appear in the tree.
	                    vec.add(node);

	                    //add domain user type node as children if they belong to the selected domain
	                    if (userTypeDomainID.equals(m_unitDomainId)) { 
	                    	top.add(node);
	                    }
	                }

	                continue;
	            }

	            //gen users
	            arrTokens = SGMSUtil2.tokenize(valLine, ":");

	            if((arrTokens.length > 4)) {
	                String userName = arrTokens[0].trim();
	                
	                // 0=ID; AccessLevel=1; DomainID=2;IsDomainAdminUser=3; UserTypeID=4
	                String userAdminDomainID = arrTokens[2];
	                // The first field becomes both the user's ID and display name. Example:
	                // "alice:3:D1:0:7" makes user alice, with access 3, domain D1, not a domain
	                // admin, and type 7.
	                aUser = new user(userName, userName, Integer.parseInt(arrTokens[1]), Integer.parseInt(arrTokens[4]), appletUI, userAdminDomainID);
	                //setting if this is a domain admin user or regular user
	                aUser.setDomainAdminUser("1".equals(arrTokens[3]));

	                //search for the usertype this user belongs to
	                int i;

	                // iUserTypeCount equals the number of nodes in vec. A type matches only when
	                // both its type ID and its domain equal the user's.
	                for(i = 0; i < iUserTypeCount; i++) {
	                    DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)vec.elementAt(i);
	                    aUserType = (userType)tmpNode.getUserObject();

	                    if(aUser.getUserTypeID().equals(aUserType.getID()) &&
	                    		aUserType.getDomainID().equals(userAdminDomainID))  {
	                        nUserType = tmpNode;
	                        break;
	                    }
	                }

	                // Both branches append the user as the last child, so users keep stream order
	                // under their type. Passing false makes the user node a leaf.
	                if((nUserType.getChildCount() > 0) && !nUserType.isLeaf()) {
	                    node = new DefaultMutableTreeNode(aUser, false);
	                    nUserType.insert(node, nUserType.getChildCount());
	                } else {
	                    node = new DefaultMutableTreeNode(aUser, false);
	                    nUserType.add(node);
	                } 
	            } 
	        }

	        // The reader is closed only when reading finishes without an IOException.
	        buffr.close();
	    } catch(IOException ioe) {
	        // On a read error the tree built so far is still returned.
	        System.err.println("Exception for URL (/sgms/EditUser):  " + ioe);
	    }

	        return new JTree(top);
	    }
    
	    private String getCurrentUserDomainID() 
	    { 
	        // Only the first line of the reply is used. The result is "" when there is no reader,
	        // and null if the reply is empty.
	        BufferedReader buffr = appletUI.performGET("/sgms/EditUser?action=getCurrentUserDomainID");
	        String valLine = "";

	        if(buffr == null) {
	            return valLine;            
	        }


	        try {
	            valLine = buffr.readLine();

	            buffr.close();
	        } catch(IOException ioe) {
	            System.err.println("Exception for URL (/sgms/EditUser?action=getCurrentUserDomainID):  " + ioe);
	        }
	        return valLine;
	    }

    /**
     * Function Name     : getUsers()
     * Description       : Builds the Users list (vector) for the editUser applet
     */
    private Vector getUsers() {
        Vector vecUser      = new Vector();
        // Read until "END". Each line keeps the text after its first colon, so "3:alice" becomes
        // "alice". A line with no colon gives indexOf -1 plus 1, which is 0, and is kept whole.
        BufferedReader buffr = appletUI.performGET("/sgms/EditUser?action=getUsersList");

        // Returning null here, rather than an empty vector, is what isUserListEmpty and the
        // fallback in getSelectedUserList see.
        if(buffr == null) {
            return null;
        }

        String valLine      = "";

        try {
            while((valLine = buffr.readLine()) != null && !valLine.equals("END")) {
                vecUser.addElement(valLine.substring(valLine.indexOf(":") + 1));
            }

            buffr.close();
        } catch(IOException ioe) {
            System.err.println("Exception for URL (/sgms/EditUser?action=getUsersList): " + ioe);
        }

        return vecUser;
    }

    /**
     * Function Name     : mouseEntered()
     * Description       : Stub function to satisfy MouseLister interface
     */
    public void mouseEntered(MouseEvent me) {
    }

    /**
     * Function Name     : mouseExited()
     * Description       : Stub function to satisfy MouseLister interface
     */
    public void mouseExited(MouseEvent me) {
    }

    /**
     * Function Name     : mousePressed()
     * Description       : Stub function to satisfy MouseLister interface
     */
    public void mousePressed(MouseEvent me) {
    }

    /**
     * Function Name     : mouseReleased()
     * Description       : Stub function to satisfy MouseLister interface
     */
    public void mouseReleased(MouseEvent me) {
    }

    /**
     * Function Name     : mouseClicked()
     * Description       : Closes the dialog on a double click
     */
    public void mouseClicked(MouseEvent me) {
        int iClicks = me.getClickCount();

        // A double click closes the dialog without setting response, so showDialog returns false
        // and the selection is treated like Cancel.
        if(iClicks == 2) {
            //hide the dialog
            setVisible(false);
            dispose();
        }
    }

    /**
     * Function Name     : componentHidden()
     * Description       : Stub function to satisfy ComponentListener
     */
    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Function Name     : componentMoved()
     * Description       : Stub function to satisfy ComponentListener
     */
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Function Name     : componentShown()
     * Description       : Stub function to satisfy ComponentListener
     */
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Function Name     : componentResized()
     * Description       : Intercepts resize events and enforces minimum sizes.
     */
    public void componentResized(ComponentEvent e) {
    	//get width and height of the window
        int iWidth = getWidth();
        int iHeight = getHeight();
        boolean bResize = false;

        //check for minimum
        if(iWidth < MIN_WIDTH) {
            bResize = true;
            iWidth = MIN_WIDTH; 
        }

        if(iHeight < MIN_HEIGHT) {
            bResize = true;
            iHeight = MIN_HEIGHT;
        }

        //man handle the dialog if required
        if(bResize) {
            setSize(iWidth, iHeight);
        }
    }
    
    /**
     * Registered on the tree in the constructor, but it does nothing. Selection is read on demand
     * by getSelectedUserList and getSelectedDomainID.
     */
    public void valueChanged(TreeSelectionEvent e) {
    }

    // Returns the domain ID of the last selected user type or domain node
	String getSelectedDomainID() 
	{
		String domainNameOrID = null;
		
		// A node must be selected, because getLastSelectedPathComponent returns null when nothing
		// is. A root or user node leaves the result null.
		Object userObject = ((DefaultMutableTreeNode)m_treeUsers.getLastSelectedPathComponent()).getUserObject();

		if (userObject instanceof userType)
			domainNameOrID = ((userType)userObject).getDomainID();
		else if (userObject instanceof DomainInfo)
			domainNameOrID = ((DomainInfo)userObject).getId();
		
		return domainNameOrID;
	}
}
