/*
 * Builds a window whose content pane stacks, top to bottom, a scroll pane holding a three-column
 * table (serial number, file, size) and vertical glue. execZipReader removes the current table and
 * scroll pane, builds a fresh empty pair, and starts a ZipReader on the new scroll pane so the
 * selected archive's entries fill the new table in the background. createScrollingResultArea has
 * to run before destroyScrollingResultArea, since the latter removes the components held in the
 * fields.
 */
package com.dalvivik.ws.export;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

public class ZipViewerUI extends JFrame
{
    private static final long serialVersionUID = -7247840208205179332L;

    private JPanel pan;
    
    private JScrollPane listingScrollPane;
    
    private File selected = null;
    
    private JTable listTable = null;

    

    /**
     * Loaded when the frame is constructed; getBundle throws MissingResourceException if the
     * bundle is not found, so construction then fails.
     */
    private ResourceBundle rb = ResourceBundle.getBundle("com.dalvivik.ws.export.DataExportResourceBundle", Locale.US);

    
    
    public ZipViewerUI(File selected)
    {
        this.selected = selected;
        buildUI();
    }
    
    private void buildUI()
    {
        // A JFrame's default content pane is a JPanel, which makes this cast hold.
        this.pan  = (JPanel) this.getContentPane();
        
        this.pan.setBackground(new Color(230, 244, 247));       

        this.pan.setBackground(Color.WHITE);
        
        createScrollingResultArea();
        // When execZipReader rebuilds the area, the new scroll pane is added after this glue.
        pan.add(Box.createVerticalGlue());
        

        // Gives a 10-pixel margin on the left, bottom and right, and none at the top.
        pan.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

    }
    
    /*
     * 
     * Collapse the Result AREA
     */
    
    protected void destroyScrollingResultArea()
    {               
        // Removes whatever the fields hold from the last createScrollingResultArea; validate then
        // lays out the panel again.
        pan.remove(this.listTable);
        pan.remove(this.listingScrollPane);
        pan.validate();
    }
    
    /**
     * Adds the file listing table inside a scroll pane.
     */
    protected void createScrollingResultArea()
    {
    	
    	DefaultTableModel model = new DefaultTableModel();
    	model.addColumn("S.No.");
        model.addColumn("File");
        model.addColumn("Size");
    	
    	this.listTable = new JTable(model);
    	// Wrapping the table in the JScrollPane below moves it into the viewport, because adding a
    	// component to a container takes it out of its previous parent.
    	pan.add(this.listTable);
    	
    	// Caps the serial column at 30 pixels and the size column at 150, so the file column takes
    	// the remaining width.
    	this.listTable.getColumnModel().getColumn(0).setMaxWidth(30);
    	this.listTable.getColumnModel().getColumn(2).setMaxWidth(150);
    	
      
        this.pan.setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        this.listingScrollPane = new JScrollPane(listTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Asks for 740 by 620 pixels, and each scroll-arrow or wheel step moves 16 pixels.
        this.listingScrollPane.setPreferredSize(new Dimension(740, 620));       
        this.listingScrollPane.getVerticalScrollBar().setUnitIncrement(16);

        pan.add(listingScrollPane);

        listTable.validate();
        listingScrollPane.validate();
    }
    
    /**
     * Lists the selected archive's entries in a fresh result area.
     */
    protected void execZipReader()
    {
        // Any exception during the rebuild is printed and not rethrown.
        try
        {
                     

            //Remove any earlier Running Result Area
            this.destroyScrollingResultArea();
                       
            createScrollingResultArea();
                        
            ZipReader reader = new ZipReader(listingScrollPane, selected);

             // execute runs doInBackground on a worker thread and returns at once, so rows appear
             // while the window stays responsive.
             reader.execute();
       
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

       
    
}
