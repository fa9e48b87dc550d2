/*
 * Draws each node of the unit tree (global, group or unit record) as a custom panel with a label,
 * a main status icon, a row of small badges and, for units, a tooltip.
 * getTreeCellRendererComponent reads the node's user object, collects a unit status level, a task
 * status level and bit flags for HA role, connection type and instance mode, then chooses icon
 * names from them. getIcon loads icons by name and caches them in a table shared by every call on
 * this renderer. In VPS mode all status decoration is skipped and only the type icon and label
 * remain. A null value falls back to DefaultTreeCellRenderer.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.AppletTheme;
import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.base.GlobalInfoData;
import com.dalvivik.sgms.base.GroupInfoData;
import com.dalvivik.sgms.base.TreeControlInfoDataInf;
import com.dalvivik.sgms.base.UnitInfoData;
import com.dalvivik.sgms.util.SGMSConstants;
import com.dalvivik.sgms.util.SGMSUtil2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeControlTreeCellRenderer extends DefaultTreeCellRenderer {
    static final long serialVersionUID = 0L;
    /**
     * Icon name to loaded icon, filled lazily by getIcon so each name is loaded once per renderer.
     */
    private Hashtable<String, ImageIcon> m_htImageIcons;
    
    public TreeControlTreeCellRenderer(){
        super();
        m_htImageIcons	= new Hashtable<String, ImageIcon>();
    }
    
	public Component getTreeCellRendererComponent(JTree tree, 
	    								     Object value, 
	                                         boolean sel,
	                                         boolean expanded,
	                                         boolean leaf, 
	                                         int row, 
	                                         boolean hasFocus) {
		TreeControlTreeNode node     = null;	
		TreeControlInfoDataInf data        = null;	
		
		String              	nodeLabel           = "";
		// Kept when the user object is none of the three handled types.
		String              	nodeIconType        = "statusunknown";
		String              	nodeIconTypeTask    = null;
	    String              	nodeIconTypeMode    = null;
	    // Seed values handed to the data object's status methods; each call's result replaces the
	    // seed.
	    int                 	unitStatus     		= -1;
	    int                 	taskStatus     		= 0;
	    int                 	spStatus       		= 0;
	    int                 	hfStatus       		= 0;
	    int                 	instStatus     		= 0;
	    ImageIcon    			nodeIcon            = null;       	
	    boolean              boolIsBold          = false;
	    TreeControlTreeCellRendererPanel   panComp = null;
		Vector<ImageIcon>            	vecImageIcon  		= new Vector<ImageIcon>();
		boolean					isVPS					= false;
		Object                  managedAddressMode      = null; 
							
		// Get the tree node
		node = (TreeControlTreeNode) value;	
		// A null node skips all custom drawing and uses the inherited renderer.
		if(node != null){
    		// The user object must implement TreeControlInfoDataInf or this cast fails.
    		data = (TreeControlInfoDataInf) node.getUserObject();
    		
    			isVPS = TreeController.getReference().getAppletUI().isVPS();    			
    			if (data instanceof GlobalInfoData) {	    				
    				nodeIconType = "global";
    				nodeLabel  = data.getDisplayName();
    				if (!isVPS) {
    				    managedAddressMode = ((GlobalInfoData)data).getColumnValue(GlobalInfoData.DOMAIN_NAME);
    				    // The domain is appended only when non-blank after trimming, e.g. label
    				    // "Root" with domain "corp" becomes "Root (corp)".
    				    if (null != managedAddressMode && ((String) managedAddressMode).trim().length() != 0) {
    				        nodeLabel = new StringBuffer(nodeLabel).
									append(" (").append((String) managedAddressMode).append(")").toString();
	    				}
    				}
    				// Set the highest nodeStatus for GlobalInfo node
    				unitStatus     = data.getHighestStatus(unitStatus, UnitInfoData.UNITSTATUS);
    				taskStatus     = data.getHighestStatus(taskStatus, UnitInfoData.TASKSTATUS);
    				spStatus       = data.getUnitSPConnectionStatus(spStatus);
    				hfStatus       = data.getUnitHFStatus(hfStatus);
    				// Slot 0 holds an Integer instance status and slot 1 a string; the returned
    				// array replaces o and only slot 0 is read.
    				Object o[]     = { 0, "" };
    				o              = data.getUnitMixedInstanceStatus(o);
    				instStatus     = ((Integer) o[0]).intValue();
    				// Global and group labels are bold; unit labels stay plain.
    				boolIsBold       = true;
    			} else if (data instanceof GroupInfoData) {
    				nodeIconType = "group";
    				nodeLabel = data.getDisplayName();
    				// Set the highest nodeStatus for GroupInfo node
    				unitStatus = data.getHighestStatus(unitStatus, UnitInfoData.UNITSTATUS);
    				taskStatus = data.getHighestStatus(taskStatus, UnitInfoData.TASKSTATUS);
    				spStatus = data.getUnitSPConnectionStatus(spStatus);
    				hfStatus = data.getUnitHFStatus(hfStatus);
    				Object o[] ={ 0, "" };
    				o       = data.getUnitMixedInstanceStatus(o);
    				instStatus = ((Integer) o[0]).intValue();
    				boolIsBold = true;
    			} else if (data instanceof UnitInfoData) {
    				nodeIconType = "unit";
    				nodeLabel    = data.getDisplayName();
    				// Only units whose name is duplicated get the domain appended, e.g. "Gateway"
    				// becomes "Gateway (east)".
    				if (((UnitInfoData)data).doesDuplicateNameExist()) {
						String domainName = ((UnitInfoData)data).getDomainName();
						if (domainName != null && domainName.trim().length() > 0) {
							nodeLabel += " (" + domainName + ")";
						}
					} 
    				// Set the nodeStatus for UnitInfo node
    				unitStatus          = data.getHighestStatus(unitStatus, UnitInfoData.UNITSTATUS);
    				taskStatus          = data.getHighestStatus(taskStatus, UnitInfoData.TASKSTATUS);
    				spStatus            = data.getUnitSPConnectionStatus(spStatus);
    				hfStatus            = data.getUnitHFStatus(hfStatus);
    				
    				Object o[] = { 0, "" };
    				o          = data.getUnitMixedInstanceStatus(o);
    				instStatus = ((Integer) o[0]).intValue();

    			}
    			
    			// The suffix selects a variant icon, e.g. a group with unitStatus 2 uses
    			// "group_down"; any other value keeps the base name.
    			if (!isVPS) {
    				// Unit status: 2 = down, 1 = provisioned
    				if (unitStatus == 2) {
    					nodeIconType = nodeIconType + "_down";
    				} else if (unitStatus == 1) {
    					nodeIconType = nodeIconType + "_provisioned";
    				}
    				
    				// Task status: 2 = pending, 1 = scheduled
    				if (taskStatus == 2) {
    					nodeIconTypeTask = "taskpending";
    				} else if (taskStatus == 1) {
    					nodeIconTypeTask = "taskscheduled";
    				}
    				
    				// HA flags: 1 = primary, 2 = backup
    				if ((hfStatus & 1) == 1) {
    					vecImageIcon.addElement(getIcon("statushapri"));
    				}
    				if ((hfStatus & 2) == 2) {
    				    vecImageIcon.addElement(getIcon("statushabkp"));
    				}
    				
    				// Connection flags: 1 = modem, 2 = wireless, 4 = ethernet
    				if ((spStatus & 1) == 1) {
    				    vecImageIcon.addElement(getIcon("statusmodem"));
    				}
    				if ((spStatus & 2) == 2) {
    				    vecImageIcon.addElement(getIcon("statuswireless"));
    				}
    				if ((spStatus & 4) == 4) {
    				    vecImageIcon.addElement(getIcon("statusethernet"));
    				}
    				
    				// Instance status: 3 = mixed, 2 = remote
    				if (instStatus == 3) {
    				    vecImageIcon.addElement(getIcon("statusinstmxd"));
    				}
    				// The mixed badge can appear on any node, the remote badge only on unit nodes.
    				if (((data instanceof UnitInfoData)) && (instStatus == 2)) {
    				    vecImageIcon.addElement(getIcon("statusinstrem"));
    				}
    			}	
    			
    			// A fresh panel is built on every call, so no state carries over from one row to
    			// the next.
    			panComp = new TreeControlTreeCellRendererPanel();
    			panComp.setText(nodeLabel);

    			if (panComp.getFont() != null) {
    			    panComp.setFont(new Font(panComp.getFont().getName(),
    						(boolIsBold?Font.BOLD:Font.PLAIN), 
    						panComp.getFont().getSize()));
    			}
    			// The root gets the theme text colour; every other node uses the system text
    			// colour.
    			if (node.isRoot()) {
    			    panComp.setForeground(AppletTheme.COLOR_FANCY_TEXT_1);
    			} else {
    			    panComp.setForeground(SystemColor.textText);
    			}
    			// If selected
    			if (sel) {
    			    panComp.getRenderingPanel().setBackground(AppletTheme.TREE_SELECTION_BG_COLOR);
    			} else {
    				panComp.getRenderingPanel().setBackground(SystemColor.window);
    			}
    			// If focused
    			if (hasFocus) {
    			    // Focused and unfocused borders both take one pixel on each side plus the same
    			    // inner padding, so the label does not shift when focus moves.
    			    panComp.getRenderingPanel().setBorder(
    						BorderFactory.createCompoundBorder(
    								BorderFactory.createLineBorder(AppletTheme.COMP_SELECTION_BORDER_COLOR, 1), 
    								BorderFactory.createEmptyBorder(0, 1, 0, 1)
    						)
    				);
    			} else {
    			    panComp.getRenderingPanel().setBorder(
    						BorderFactory.createCompoundBorder(
    								BorderFactory.createEmptyBorder(1, 1, 1, 1),
    								BorderFactory.createEmptyBorder(0, 1, 0, 1)
    						)
    				);
    			}    			
    			// Looked up after any status suffix was added, e.g. "unit_down".
    			nodeIcon = getIcon(nodeIconType);					    	    			
    			if (!isVPS) {
    				if (nodeIconTypeTask != null) {
    					// The name grows into a composite, e.g. "unit_down-taskpending", passed to
    					// getMergedImageIcon with the two icons to combine.
    					nodeIconType += "-"+nodeIconTypeTask;
    					nodeIcon = AppletUtil.getMergedImageIcon(nodeIconType, 
    											nodeIcon, 
    											getIcon(nodeIconTypeTask));
    				}
    				if(data instanceof UnitInfoData){
	    				managedAddressMode = ((UnitInfoData) data).getColumnValue(UnitInfoData.MANAGEDADDRESSMODE);
	    				// "1" is the manual address mode, the same value the tooltip shows as
	    				// "Manual"; the literal-first equals handles a null value.
	    				if ("1".equals(managedAddressMode)) {
	    				    nodeIconTypeMode = "Manual";
	    				    // A single colour pair, a mid grey and the manual-address status
	    				    // colour, is passed to getColorReplacedImageIcon for the small
	    				    // node-type icon.
	    				    Vector<Color[]> vecColors = new Vector<Color[]>();
	    				    vecColors.addElement(new Color[] { 
	    				            new Color(150, 150, 150), 
									SGMSConstants.COLOR_STATUS_MANAGED_ADDRESS_MANUAL
							});
	    				    ImageIcon modeIcon = AppletUtil.getColorReplacedImageIcon(
									"statusnodetype_small-" + nodeIconTypeMode, 
									getIcon("statusnodetype_small"), 
									vecColors);
	    				    // The composite name extends the previous one, e.g.
	    				    // "unit_down-taskpending-Manual".
	    				    nodeIcon = AppletUtil.getMergedImageIcon(nodeIconType + "-" + nodeIconTypeMode, 
									nodeIcon, 
									modeIcon);
	    				}
    				}
    			} 
    			panComp.setIcon(nodeIcon);
    			
    			if (vecImageIcon.size() > 0) {
    			    panComp.loadIcons(vecImageIcon);
    			}
    			String toolTipText = null;
		        if(data instanceof UnitInfoData)
		            toolTipText = generateToolTipText((UnitInfoData)data);
		        // Non-unit nodes get a null tooltip, so none is shown for them.
		        panComp.setToolTipText((data instanceof UnitInfoData)?toolTipText:null);		
    			
    			// The inner rendering panel is returned, which is where the background and border
    			// were set.
    			return panComp.getRenderingPanel();
    	}
		
		return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);		
	}
	
	/**
	 * Builds tooltip lines, adding each field only when it is non-blank after trimming, then hands
	 * the list to SGMSUtil2.formatDataForToolTip.
	 */
	private String generateToolTipText(UnitInfoData data) {
	    
	    
	    String       strValue   = "";
	    if (data == null) {
	        return null;
	    }
	 
	    
	    Vector<String> toolTipData = new Vector<String>();
	    
	    // Add serial.
	    strValue = data.getColumnValue(UnitInfoData.SERIAL);
	    if (strValue != null && strValue.trim().length() > 0) {
	        strValue = "Serial: " + strValue;
	        toolTipData.addElement(strValue);
	    }
	    
	    // Add Domain Name
	    strValue = data.getDomainName();
	    if (strValue != null && strValue.trim().length() > 0) {
	        strValue = "Domain: " + strValue;
	        toolTipData.addElement(strValue);
	    }
	    
	    // Add version.
	    strValue = data.getColumnValue(UnitInfoData.DISPLAYVERSION);
	    if (strValue != null && strValue.trim().length() > 0) {
	        strValue = "Firmware: " + strValue;
	        toolTipData.addElement(strValue);
	    }
	    
	    // Add managed IP.
	    strValue = data.getColumnValue(UnitInfoData.MANAGEDADDRESS);
	    // The management IP line is always present, e.g. "Management IP: Unknown (Auto)" when no
	    // address is stored.
	    if (strValue == null || strValue.trim().length() == 0) {
	        strValue = "Unknown";
	    }
	    Object mode = data.getColumnValue(UnitInfoData.MANAGEDADDRESSMODE);
	     strValue += " (" + ((mode != null && mode.equals("1"))?"Manual":"Auto") + ")";
	    strValue = "Management IP: " + strValue;
	   
	    toolTipData.addElement(strValue);
	    
	    // Add managed by (only for remote instance status 2)
	    strValue = data.getColumnValue(UnitInfoData.MANAGEDBY);
	    if (strValue != null && strValue.trim().length() > 0) {
	        Object o[] = { 0, "" };
	        o       	   = data.getUnitMixedInstanceStatus(o);
	        // The managing instance is listed only when instance status is 2.
	        if (((Integer) o[0]).intValue() == 2) {
	            strValue = "Managed by Instance: " + strValue;
	            toolTipData.addElement(strValue);
	        }
	    }   
	    
	    // Add LAN IP
	    strValue = data.getColumnValue(UnitInfoData.LANADDRESS);
	    if (strValue != null && strValue.trim().length() > 0 && !strValue.equals("999.999.999.999")) {
	        strValue = "LAN IP: " + strValue;
	        toolTipData.addElement(strValue);
	    }
	    
	    // Down time is omitted in VPS mode, matching the renderer, which draws no status there.
	    if (!TreeController.getReference().getAppletUI().isVPS()) {
			// Add Last Down Time
			strValue = data.getColumnValue(UnitInfoData.LASTDOWNTIME);
			if (strValue != null && strValue.trim().length() > 0) {
			    strValue = "Unit Down Since: " + strValue;
			    toolTipData.addElement(strValue);
			}
	    } 
	    
	    // Add Contact Information
		strValue = data.getColumnValue(UnitInfoData.FIRSTNAME) + " " + data.getColumnValue(UnitInfoData.LASTNAME);
		// The joined name always contains the space, so the line is dropped only when the whole
		// text trims to empty.
		if (strValue != null && strValue.trim().length() > 0) {
		    strValue = "Contact: " + strValue;
		    toolTipData.addElement(strValue);
		}
		
		// Add Phone.
		strValue = data.getColumnValue(UnitInfoData.PHONENUMBER);
		if (strValue != null && strValue.trim().length() > 0) {
		    strValue = "Phone: " + strValue;
		    toolTipData.addElement(strValue);
		}
		
		// Add Comment.
		strValue = data.getColumnValue(UnitInfoData.MOREINFO);
		if (strValue != null && strValue.trim().length() > 0) {
			   // Comments of up to 25 characters go on one line; longer ones raise the limit to 30
			   // and wrap.
			   int nLimit = 25;
      		int nTempLimit = nLimit;

      		if (strValue.length() <= nLimit) {
                strValue = "Comment: " + SGMSUtil2.encloseStringWithinSeparators(strValue);
                toolTipData.addElement(strValue);
      		} else {
      		    nLimit += 5;
      		    nTempLimit = nLimit;
      		    
      		    String   strTemp    = "";
      		    String[] strToken   = strValue.split(" ");
      		    Vector<String>   v         = new Vector();
      		    
                for (int i = 0; i < strToken.length; i++) {
                    // Words are packed into lines of at most 30 characters. For example, four
                    // 10-letter words give " aaaaaaaaaa aaaaaaaaaa" (22 characters, with a leading
                    // space from the empty start) and "aaaaaaaaaa aaaaaaaaaa" (21). A first word
                    // over 30 pushes an empty line, which the loop below skips.
                    if ((strTemp.length() + strToken[i].length() + 1) > nTempLimit) {
                        v.addElement(strTemp);
                        strTemp = strToken[i];
                    } else {
                        strTemp += " " + strToken[i];
                    }
                }
                if (strTemp.length() > 0) {
                    v.addElement(strTemp);
                }

                if (v.size() > 0) {
                    toolTipData.addElement("Comment:");
                }
                String  strVecElem  = "";
                
                for (Iterator<String> iterator = v.iterator(); iterator.hasNext(); ) {
                    strVecElem = iterator.next();
                    int nStartIndex 		= 0;
                    int nStringBreafPoint = 0;
                    // Cuts each packed line into 30-character pieces, so a single 45-character
                    // word becomes pieces of 30 and 15.
                    while (nStartIndex < strVecElem.length()) {
                        nStringBreafPoint = nStartIndex + nLimit;

                        if (nStringBreafPoint > strVecElem.length()) {
                            nStringBreafPoint = strVecElem.length();
                        }
               
                        String nValue =  strVecElem.substring(nStartIndex, nStringBreafPoint);
                        toolTipData.addElement(nValue);
						nStartIndex = nStartIndex + nLimit;
                    }
                }
            }
		} 
		
		return SGMSUtil2.formatDataForToolTip(toolTipData);
	}
	/**
	 * Loads an icon through AppletUtil on first use and caches it by name for later calls.
	 */
	private ImageIcon getIcon(String iconName) {
	    ImageIcon icon = m_htImageIcons.get(iconName);
	    if (icon == null) {
	        icon = AppletUtil.getImageIcon(iconName);
	        m_htImageIcons.put(iconName, icon);
	    }
	    
	    return icon;
	}
}
