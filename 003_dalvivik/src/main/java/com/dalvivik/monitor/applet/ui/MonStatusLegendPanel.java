/*
 * Draws a 200-by-5 pixel bar split into colored segments sized by a list of counts. setData turns
 * the counts into {color, percentage} pairs and asks for a repaint. paintComponent turns each
 * percentage into a pixel width and puts one-pixel white gaps between segments. The color for
 * count index i comes from MonCategoryData.getColor(i - 1), and color -1 also fills the whole bar
 * when every count is zero.
 */
package com.dalvivik.monitor.applet.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class MonStatusLegendPanel extends JPanel
{
    private static final int         PANEL_WIDTH     = 200;
    private static final int         PANEL_HEIGHT    = 5;
    private String                  m_strCategoryName    = "";
    /**
     * Rows of {Color, Integer percent}; null until setData runs, and then paint draws only the
     * background.
     */
    private Object[][]               m_objData           = null;
    
    
    public MonStatusLegendPanel(String strCategoryName)
    {
        m_strCategoryName = strCategoryName;

        // The same size is used as minimum, maximum and preferred, so layouts keep the bar at
        // exactly 200 by 5.
        Dimension  dimPreferredSize = new Dimension(PANEL_WIDTH, PANEL_HEIGHT);
        
        setMinimumSize(dimPreferredSize);
        setMaximumSize(dimPreferredSize);
        setPreferredSize(dimPreferredSize);
    }


    public void setData(int[] naCounts)
    {
        int nTotalCount = 0;
        
        for(int ii = 0; ii < naCounts.length; ii++)
            nTotalCount += naCounts[ii];
        
        if(nTotalCount == 0)
        {
            m_objData = new Object[][] { {MonCategoryData.getColor(-1), new Integer(100)} };
        }
        else
        {
            m_objData = new Object[naCounts.length][2];
            
            for(int ii = 0; ii < naCounts.length; ii++)
            {
                m_objData[ii][0] = MonCategoryData.getColor(ii - 1);
                
                int nPercentage = 0;
                // Integer division truncates before the float conversion: counts {1, 2} give 100/3
                // = 33 and 200/3 = 66, and a count of 1 out of 200 gives 0.
                float fPercentage = (naCounts[ii] * 100) / nTotalCount;
                if(fPercentage > 0)
                {
                    nPercentage = Math.round(fPercentage);
                    if(nPercentage == 0)
                        nPercentage = 1;
                }
                m_objData[ii][1]= new Integer(nPercentage);
            }
        }
        
        repaint();
    }
    
    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        
        if(m_objData == null)
            return;
        
        int nStart = 0;
        int nWidth = PANEL_WIDTH;
        
        for(int ii = 0; ii < m_objData.length; ii++)
        {
            // Width is 195 times the percent over 100 in integers, so 33% gives 6435/100 = 64
            // pixels; the 5 pixels held back from PANEL_WIDTH leave room for the white separators.
            float fValue = (PANEL_WIDTH - 5) * ((Integer)m_objData[ii][1]).intValue() / 100;
            int nValue = 0;
            
            if(fValue > 0)
            {
                nValue = Math.round(fValue);
                if(nValue == 0)
                    nValue = 1;
            }
            
            if(nValue > 0)
            {
                // A separator goes only before a drawn segment that is not the first, and
                // zero-width segments get none.
                if(nStart > 0)
                {
                    g.setColor(Color.white);
                    
                    g.fillRect(nStart, 0, 1, PANEL_HEIGHT);
                    nStart++;
                }
                
                g.setColor((Color)m_objData[ii][0]);
                g.fillRect(nStart, 0, nValue, PANEL_HEIGHT);
            }
            nStart += nValue;
        }

        // Fills the rest with the color last set, the last drawn segment's color; for 33/66 the
        // segments end at 64 + 1 + 128 = 193, so that segment is stretched by 7 pixels.
        if(nStart < nWidth)
        {
            g.fillRect(nStart, 0, nWidth - nStart, PANEL_HEIGHT);
        }
    }
    
}
