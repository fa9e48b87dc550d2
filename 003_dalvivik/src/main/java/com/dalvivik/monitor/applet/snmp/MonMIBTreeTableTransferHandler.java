/*
 * Lets the MIB tree table's selected nodes be dragged as a copy and dropped on an elements table.
 * createTransferable asks the parent for the tree panel's selected nodes and wraps that Vector in
 * a NodeListTransferable, which it also keeps in m_nltLastTransferredObject. importData accepts a
 * drop when either node flavor is offered, passes the Vector to the parent's performAddElements,
 * then clears the kept transferable. The parent given to the constructor serves both the drag
 * source and the drop target.
 */
package com.dalvivik.monitor.applet.snmp;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Transferhandler for TreeTable for drag-n-drop
 */
public class MonMIBTreeTableTransferHandler extends TransferHandler {

  static final long serialVersionUID = 0;

  /**
   * Two flavors describe the same node Vector: a JVM-local one that carries the object reference,
   * and one built from the node class.
   */
  private DataFlavor localNodeListFlavor,serialNodeListFlavor;
  private String localNodeListType = DataFlavor.javaJVMLocalObjectMimeType +
        ";class=com.dalvivik.monitor.applet.snmp.MonMIBTreeTableNode";

  private MonSNMPManageRTMTemplateInf m_objHandler = null;

  private NodeListTransferable m_nltLastTransferredObject = null;

  /**
   * Constructor
   */
  public MonMIBTreeTableTransferHandler(MonSNMPManageRTMTemplateInf objParent) {
    super();

    try {
      // If the class named in the MIME type cannot be loaded, this flavor stays null,
      // haslocalNodeListFlavor then reports false, and only the class-based flavor can match.
      localNodeListFlavor = new DataFlavor(localNodeListType);
    } catch(ClassNotFoundException e) {
      System.out.println("MonMIBTreeTableTransferHandler: unable to create data flavor");
    }

    serialNodeListFlavor = new DataFlavor(MonMIBTreeTableNode.class,"MonMIBTreeTableNode");

    m_objHandler = objParent;
  }

  /**
   * Imports data into the target
   */
  public boolean importData(JComponent c, Transferable t)
    {
    if(!canImport(c, t.getTransferDataFlavors())) {
      return false;
    }

    Vector list = null;
    MonSNMPRealTimeMonitorElementsTable lbl = null;

    try
    {
      // The drop target must be a MonSNMPRealTimeMonitorElementsTable; for any other component the
      // cast fails and the generic catch below returns false.
      lbl = (MonSNMPRealTimeMonitorElementsTable)c;

      // The local flavor is tried first, and the class-based flavor is the fallback.
      if( haslocalNodeListFlavor(t.getTransferDataFlavors()) )
      {
        list = (Vector)t.getTransferData(localNodeListFlavor);
      }
      else if( hasserialNodeListFlavor(t.getTransferDataFlavors()) )
      {
        list = (Vector)t.getTransferData(serialNodeListFlavor);
      }
      else
      {
        return false;
      }
    }
    catch(UnsupportedFlavorException ufe)
    {
      System.out.println("MonMIBTreeTableTransferHandler.importData: unsupported data flavor");
      return false;
    }
    catch(IOException ieo)
    {
      System.out.println("MonMIBTreeTableTransferHandler.importData: I/O exception");
      return false;
    } catch (Exception e2) {
      return false;
    }

    // let the parent object know that there are elements to add
    m_objHandler.performAddElements(list);

    lbl.revalidate();
    lbl.repaint();

    // This runs only after performAddElements, because the Vector it empties can be the same one
    // just handed to the parent.
    if ( m_nltLastTransferredObject != null ) {
      m_nltLastTransferredObject.clear();
    }

    return true;
  }

  protected void exportDone(JComponent source, Transferable data, int action)
    {
  }

  protected Transferable createTransferable(JComponent c)
    {
    NodeListTransferable nlt = null;

    // Only a drag that starts on the MIB tree table produces data; any other source, or an empty
    // selection, returns null, so nothing is dragged.
    if (c instanceof MonMIBTreeTable == true) {
      try {
    
        // get the nodes
        Vector vDropNodes = m_objHandler.getMIBTreeTablePanel().getSelectedNodes();

        if (vDropNodes.size() > 0) {
          // create the transferable object from the selected nodes
          nlt = new NodeListTransferable(vDropNodes);
        
          // keep a reference to this, so it can be cleared after importData
          m_nltLastTransferredObject = nlt;
        }
      } catch (Exception e) {
          e.printStackTrace();
      }
    }

    return nlt;
  }

  /**
   * The tree table only supports the copy action.
   */
  public int getSourceActions(JComponent c)
  {
    // Copy is the only action offered, so exportDone has nothing to remove from the tree.
    return COPY;
  }

  private boolean haslocalNodeListFlavor(DataFlavor[] flavors)
  {
    if(localNodeListFlavor == null)
    {
      return false;
    }

    for(int i = 0; i < flavors.length; i++)
    {
      if(flavors[i].equals(localNodeListFlavor))
      {
        return true;
      }
    }

    return false;
  }

  private boolean hasserialNodeListFlavor(DataFlavor[] flavors)
  {
    if(serialNodeListFlavor == null)
    {
      return false;
    }

    for(int i = 0; i < flavors.length; i++)
    {
      if(flavors[i].equals(serialNodeListFlavor))
      {
        return true;
      }
    }

    return false;
  }

  public boolean canImport(JComponent c, DataFlavor[] flavors)
  {
    // Only the flavors are checked here, not the component, so the target's type is tested later
    // in importData.
    boolean hasLocal = false,hasSerial = false;

    if (haslocalNodeListFlavor(flavors)) {
      hasLocal = true;
    }

    if (hasserialNodeListFlavor(flavors)) {
      hasSerial = true;
    }

    return (hasLocal || hasSerial);
  }

  /**
   * Represents the list of selected nodes for drag-n-drop
   */
  public class NodeListTransferable implements Transferable
    {
    Vector vec;

    public NodeListTransferable(Vector vec)
    {
      this.vec = vec;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
      if( !isDataFlavorSupported(flavor) )
      {
        throw new UnsupportedFlavorException(flavor);
      }

      return vec;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
      // The local flavor is listed first, which matches the order importData tries them in.
      return new DataFlavor[]{localNodeListFlavor,serialNodeListFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
      if( localNodeListFlavor.equals(flavor) )
      {
        return true;
      }

      if( serialNodeListFlavor.equals(flavor) )
      {
        return true;
      }

      return false;
    }

    /**
     * Empties and drops the node Vector, so the transferable no longer holds the nodes after a
     * drop; a later getTransferData returns null.
     */
    public void clear()
    {
      if(vec != null)
        vec.removeAllElements();

      vec = null;
    }

  }
}
