package com.dalvivik.sgms.applets.common;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Message box for a message too long for JOptionPane: the text sits in a scrolling area. Its
 * answer is JOptionPane's (OK_OPTION, YES_OPTION, NO_OPTION or CLOSED_OPTION).
 */
public class DetailMessageDialog {
    private String  m_strMessage;
    private boolean m_bLineWrap;
    private int     m_nOptionType;
    private int     m_nMessageType;
    private ResourceBundle resBundle;

    /**
     * @param msg the text, one item a line
     * @param bLineWrap true to wrap long lines at words
     * @param optionType -1 for an OK button only, else a JOptionPane option type (0 = YES_NO)
     * @param bundleBaseName bundle holding the "OK" label, looked up for language and country
     */
    public DetailMessageDialog(String msg, boolean bLineWrap, int optionType,
                               String country, String language, String bundleBaseName) {
        this(msg, bLineWrap, optionType, country, language, bundleBaseName,
             optionType == JOptionPane.DEFAULT_OPTION ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * @param messageType a JOptionPane message type (0 = ERROR, 2 = WARNING ...)
     */
    public DetailMessageDialog(String msg, boolean bLineWrap, int optionType,
                               String country, String language, String bundleBaseName,
                               int messageType) {
        m_strMessage   = msg;
        m_bLineWrap    = bLineWrap;
        m_nOptionType  = optionType;
        m_nMessageType = messageType;
        resBundle      = ResourceBundle.getBundle(bundleBaseName, new Locale(language, country));
    }

    /**
     * Shows the message modally over parent and returns the button chosen.
     */
    public int showDialog(Component parent, String title) {
        JTextArea text = new JTextArea(m_strMessage);
        text.setEditable(false);
        text.setLineWrap(m_bLineWrap);
        text.setWrapStyleWord(m_bLineWrap);
        text.setCaretPosition(0);
        JScrollPane scroll = new JScrollPane(text);
        scroll.setPreferredSize(new Dimension(450, 200));

        if (m_nOptionType == JOptionPane.DEFAULT_OPTION) {
            Object[] options = { resBundle.getString("OK") };
            return JOptionPane.showOptionDialog(parent, scroll, title, JOptionPane.DEFAULT_OPTION,
                                                m_nMessageType, null, options, options[0]);
        }
        return JOptionPane.showConfirmDialog(parent, scroll, title, m_nOptionType, m_nMessageType);
    }
}
