package com.dalvivik.sgms.applets.EditUser;

import com.dalvivik.sgms.applets.common.AFindInf;
import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.base.DomainInfo;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Description:
 * This is a singleton class which finds the users nodes in the Users tree
 * and builds the Find, Find Next and Find Previous menu items for it.
 */
public class FindUser implements AFindInf{
	private static final String FIND_PREVIOUS_IMG_NAME = "findprev";
	private static final String FIND_NEXT_IMG_NAME = "findnext";
	private static final String FIND_IMG_NAME = "find";

	/**
	 * Eager singleton. FOUND_USERS and the FIND labels are static and null until init runs, so
	 * buildFindMenus and lookFor need init first.
	 */
	private static FindUser findUser = new FindUser();
	private JTree treeUsers;
	private Vector userObjectsVec;
	private ResourceBundle resourceBundle = null;
	private static FindUserAction findUserAction = null;
	private static String FIND = null;
	private static String FIND_NEXT = null;
	private static String FIND_PREVIOUS = null;
	private static Vector FOUND_USERS;


	/**
	 * Default Constructor.
	 */
	private FindUser(){
	}


	/**
	 * Singleton method to get one and only instance of this class.
	 *
	 * @return Reference to singleton instance of FindUser class
	 */
	public static FindUser getInstance(){
		return findUser;
	}


	/**
	 * Initializes the user tree, vector and resource bundle for this object.
	 * Instantiates the FindUserAction object and registers this instance for
	 * handling the find actions for the USER_FIND_OBJECTS source with the
	 * singleton method of TreeController class.
	 *
	 * @param inTreeUsers JTree instance to act as the container
	 * @param inUserObjectsVec Vector of objects (userType) to be searched for
	 * @param inResourceBundle ResourceBundle instance for obtaining the string
	 * 						   resources
	 */
	void init(final JTree inTreeUsers, final Vector inUserObjectsVec,
			  final ResourceBundle inResourceBundle){
		findUserAction = new FindUserAction();
		// Starts empty so buildFindMenus can test its size before any search has run.
		FOUND_USERS = new Vector();
		treeUsers = inTreeUsers;
		userObjectsVec = inUserObjectsVec;
		resourceBundle = inResourceBundle;

		// obtain the appropriate resources
		FIND = inResourceBundle.getString("FIND") + "...";
		FIND_NEXT = inResourceBundle.getString("FIND_NEXT");
		FIND_PREVIOUS = inResourceBundle.getString("FIND_PREVIOUS");

		// Registers this object as the find handler for the USER_FIND_OBJECTS source, so the
		// shared find machinery calls lookFor and goTo here.
		TreeController.getReference().findActionRegUnreg(true, this, "USER_FIND_OBJECTS");
	}


	/**
	 * User find routine which behaves like an accessor to get the find result
	 * vector. This method looks in the objects passed to init and compares
	 * their id (users) or name (other user types) with the string specified by
	 * inLookForStr.
	 *
	 * @param inLookForStr The find string to use for searching
	 * @param inMatchCase Specifies if the find is case sensitive
	 * @param inWholeString If true specifies that the whole string specified the
	 * 						search items is being matched
	 * @param inSearchType Currently not used
	 * @return Vector instance containing the find results.
	 * @throws IllegalArgumentException If inLookForStr is null or of zero
	 * 							        length.
	 */
	public Vector<Object> lookFor(final String inLookForStr,
						  final boolean inMatchCase,
						  final boolean inWholeString,
						  final int inSearchType)
						  throws IllegalArgumentException{
		if (inLookForStr == null || inLookForStr.length() == 0){
			throw new IllegalArgumentException("Invalid search string value " +
											   "specified");
		}

		// Each search replaces the shared result vector, so Find Next/Previous menus always refer
		// to the latest search.
		FOUND_USERS = new Vector();
		String strFindObjId = null;
		userType nextUser = null;
		boolean foundFirstOne = false;

		// loop through the object vector and perform the find on the selected
		// object attributes
		for (int i = 0; i < userObjectsVec.size(); i++){
			Object obj = userObjectsVec.elementAt(i);
			// Every element must be a userType; anything else fails this cast.
			nextUser = (userType)obj;

			// obtain the id/name of the user or user group
			strFindObjId = nextUser.getID();
			// Users match on their ID; every other userType matches on its name.
			if (!(nextUser instanceof user)){
				strFindObjId = nextUser.getName();
			}

			boolean bFoundIt = false;

			// preform the actual search
			if (inMatchCase && inWholeString){
				// excact case match
				bFoundIt = strFindObjId.equals(inLookForStr);
			}
			else if (inMatchCase && !inWholeString){
				// naive string case match
				bFoundIt = (strFindObjId.indexOf(inLookForStr) != -1);
			}
			else if (!inMatchCase && inWholeString){
				// excact case ignore match
				bFoundIt = strFindObjId.equalsIgnoreCase(inLookForStr.toLowerCase());
			}
			else if (!inMatchCase && !inWholeString){
				// naive string case ignore match
				bFoundIt = (strFindObjId.toLowerCase()
					.indexOf(inLookForStr.toLowerCase()) != -1);
			}

			// if found then add it to found users vector
			if (bFoundIt){
				// Results keep the order of the searched vector, and buildFindMenus treats the
				// first and last element as the ends of the result list.
				FOUND_USERS.addElement(obj);
			}
		}

		return FOUND_USERS;
	}


	/**
	 * Helper method to support FindController interface. Looks for the first
	 * occurence of the object inUserObj from the Users container and then makes
	 * the container display the found node as being selected. If the object is
	 * not found in the container returns false.
	 *
	 * @param inUserObj Userobject to be found
	 * @param inDepth Currently not used
	 * @return True if object found else false
	 * @throws IllegalArgumentException If inUserObj is null
	 */
	public boolean goTo(final Object inUserObj, final int inDepth)
		throws IllegalArgumentException{
		if (inUserObj == null){
			throw new IllegalArgumentException("Invalid object value specified");
		}

		// set found result initially to true
		boolean bRetValue = true;

		// initialize and declare local variables
		DefaultMutableTreeNode userTreeNode = (DefaultMutableTreeNode)treeUsers
			.getModel().getRoot();

		// get the found node in the container tree
		DefaultMutableTreeNode findNode = findNode(userTreeNode, inUserObj);
		if (findNode != null){
			// found using inObj so set found state to true
			bRetValue = true;
			// Only the first node found is selected, even when several nodes carry the same ID.
			TreeController.selectNode(treeUsers, findNode);
		}
		else{
			// node not found in the user tree
			bRetValue = false;
		}

		return bRetValue;
	}


	/**
	 * Searches for the node which matches the id of the user object specified
	 * by inUserObj.
	 *
	 * @param inTreePathNode The tree node needs to be searched for
	 * @param inUserObj The criteria for the search
	 * @return First node which matches the specified criteria else null
	 */
	private DefaultMutableTreeNode findNode(final DefaultMutableTreeNode inTreePathNode,
											final Object inUserObj){
		DefaultMutableTreeNode bRetVal = null;

		// cache the search's user field into a local variable
		String strUserID = ((userType)inUserObj).getID();

		// check if the current tree path node is same as the passed in object's
		// id attribute
		if (inTreePathNode != null){
			// The start node's user object is compared directly with the ID string, so this
			// shortcut only hits when it holds a plain String.
			if (inTreePathNode.getUserObject().equals(strUserID)){
				bRetVal = inTreePathNode;
			}
			else{
				// navigate through the entries of the tree path to seach for the
				// node which has the user id and cache it into local variable for
				// returning back to the caller
				boolean bFound = false;
				// The breadth-first walk visits the start node again and returns the shallowest
				// match, so a match nearer the root wins over a deeper one.
				Enumeration enumEntries = inTreePathNode.breadthFirstEnumeration();
				DefaultMutableTreeNode curMutableTreeNode = null;
				Object objNodeValue = null;

				while (!bFound && enumEntries.hasMoreElements()){
					curMutableTreeNode = (DefaultMutableTreeNode)enumEntries.nextElement();
					objNodeValue = curMutableTreeNode.getUserObject();

					String strNodeUserID = null;
					if (objNodeValue instanceof userType){
						strNodeUserID = ((userType)objNodeValue).getID();
					}
					else if (objNodeValue instanceof DomainInfo){
						strNodeUserID = ((DomainInfo)objNodeValue).getId();
					}
					else{
						// Node objects that are neither userType nor DomainInfo must be Strings,
						// or this cast throws ClassCastException.
						strNodeUserID = (String)objNodeValue;
					}

					// check if the node's id matches the caller's id value
					if (strNodeUserID.equals(strUserID)){
						// if match found then break and return else keep
						// looking
						bRetVal = curMutableTreeNode;
						// Ends the loop at the first match.
						bFound = true;
					}
				}
			}
		}

		return bRetVal;
	}


	/**
	 * Builds the menu items for the JPopupMenu container for the Find,
	 * FindNext and FindPrev Menu items.
	 *
	 * @param inPopup The JPopupMenu container
	 */
	void buildFindMenus(final JPopupMenu inPopup){
		// create the first simple find menu
		JMenuItem itemMenu = new JMenuItem(FIND);
		itemMenu.setIcon(AppletUtil.createImageIcon(FIND_IMG_NAME));
		itemMenu.setActionCommand("USER_FINDACTION");
		inPopup.add(itemMenu);
		itemMenu.addActionListener(findUserAction);

		// get the selected object
		Object selObj = ((DefaultMutableTreeNode)treeUsers
			.getLastSelectedPathComponent()).getUserObject();

		// if object specified is a user then create the Find Next and Find
		// Previous menu items
		userType selUsr = null;
		if (selObj instanceof userType){
			selUsr = (userType)selObj;
		}

		// Next/Previous are offered only with at least two results and a selection that is one of
		// them.
		if (FOUND_USERS.size() > 1
		   && selUsr != null
		   && FOUND_USERS.contains(selUsr)){
			// With three results and the first one selected, only Find Next is shown; with the
			// last one selected, only Find Previous.
			if (!FOUND_USERS.elementAt(FOUND_USERS.size() - 1).equals(selUsr)){
				itemMenu = new JMenuItem(FIND_NEXT);
				itemMenu.setIcon(AppletUtil.createImageIcon(FIND_NEXT_IMG_NAME));
				itemMenu.setActionCommand("USER_FINDNEXTACTION");
				inPopup.add(itemMenu);
				itemMenu.addActionListener(findUserAction);
			}

			if (!FOUND_USERS.elementAt(0).equals(selUsr)){
				itemMenu = new JMenuItem(FIND_PREVIOUS);
				itemMenu.setIcon(AppletUtil.createImageIcon(FIND_PREVIOUS_IMG_NAME));
				itemMenu.setActionCommand("USER_FINDPREVACTION");
				inPopup.add(itemMenu);
				itemMenu.addActionListener(findUserAction);
			}
		}

		// add a menu separator
		inPopup.addSeparator();
	}


	/**
	 * Returns the resource bundle instance associated with this class object.
	 *
	 * @return ResourceBundle instance.
	 */
	ResourceBundle getResourceBundle(){
		return resourceBundle;
	}
}
