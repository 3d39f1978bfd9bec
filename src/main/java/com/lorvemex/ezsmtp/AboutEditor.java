/*
 * Supplies a JavaBeans property editor that shows fixed identification text and a hand-built About
 * panel to bean builder tools, rather than editing a value. Because supportsCustomEditor returns
 * true, a tool may ask getCustomEditor for a component, which builds a fresh panel on each call.
 * getAsText gives the one-line text form. No state is kept between calls.
 */
package com.lorvemex.ezsmtp;

import javax.swing.SwingConstants;

/**
 * Extends PropertyEditorSupport so value storage and change listeners come from the library; only
 * the display methods are overridden here.
 */
public class AboutEditor extends java.beans.PropertyEditorSupport
{
    
    public AboutEditor()
    {
    }
    
    public boolean supportsCustomEditor()
    {
        /* Tells the caller that a custom editor is supported.
         */
        return true;
    }
    
    /**
     * The text ignores whatever value the editor holds, so every property using this editor shows
     * the same string.
     */
    public String getAsText()
    {
        /* Returns the UI About Text String presenting.
         * EzSMTP Run-Time identification...
         */
        return "EzSMTP -> http://www.sampleware.example";
    }
    
    public java.awt.Component getCustomEditor()
    {
        /* Returns the UI About Panel such as the AWT Component
         * To be used by Bean Builders.
         */
        
        /* Panels */
        javax.swing.JPanel aboutPanel = new javax.swing.JPanel();
        
        /* Labels */
        javax.swing.JLabel aboutTitleLabel = new javax.swing.JLabel();
        javax.swing.JTextArea aboutTextArea = new javax.swing.JTextArea();
        javax.swing.JLabel warningLabel01 = new javax.swing.JLabel();
        javax.swing.JLabel warningLabel02 = new javax.swing.JLabel();
        javax.swing.JLabel warningLabel03 = new javax.swing.JLabel();
        javax.swing.JLabel EzLinkLabel = new javax.swing.JLabel();
        javax.swing.JLabel CopyRightLabel = new javax.swing.JLabel();
        
        java.awt.Font warningFont;
        java.awt.Font EzLinkFont;
        java.awt.Font CopyRightFont;
        
        warningFont = new java.awt.Font("Verdana", java.awt.Font.BOLD, 12);
        EzLinkFont = new java.awt.Font("Verdana", java.awt.Font.BOLD|java.awt.Font.ITALIC, 15);
        CopyRightFont = new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10);
        
        aboutPanel.setBackground(java.awt.Color.white);
        aboutPanel.setPreferredSize(new java.awt.Dimension(450,275));
        // With a null layout, each child must get explicit bounds below; without them it would
        // have zero size and not appear.
        aboutPanel.setLayout(null);

        // The path is resolved relative to this class's package, so the image must sit in an img
        // folder beside the class.
        java.net.URL imageURL = getClass().getResource("img/AboutTitle.gif");
        javax.swing.ImageIcon aboutTitleIcon = new javax.swing.ImageIcon(imageURL);
        aboutTitleLabel.setIcon(aboutTitleIcon);
        
        warningLabel01.setText("EzSMTP is used to send E-Mail using the SMTP protocol.");
        warningLabel02.setText("EzSMTP javabean supports HTML messages,");
        warningLabel03.setText("priority, file attachments and more!");
        
        EzLinkLabel.setText("Get more javabeans at : www.sampleware.example");
        CopyRightLabel.setText("\u00A9 sampleware.example");
        
        EzLinkLabel.setHorizontalAlignment(SwingConstants.CENTER);
        CopyRightLabel.setHorizontalAlignment(SwingConstants.CENTER);
        
        warningLabel01.setFont(warningFont);
        warningLabel02.setFont(warningFont);
        warningLabel03.setFont(warningFont);
        
        EzLinkLabel.setFont(EzLinkFont);
        CopyRightLabel.setFont(CopyRightFont);
        
        aboutTitleLabel.setBounds(0,0,500, 138);
        warningLabel01.setBounds(10,150,430, 20);
        warningLabel02.setBounds(10,165,430, 20);
        warningLabel03.setBounds(10,180,430, 20);
        EzLinkLabel.setBounds(10,230,430, 20);
        CopyRightLabel.setBounds(10,255,430, 20);
        
        aboutPanel.add(aboutTitleLabel);
        aboutPanel.add(warningLabel01);
        aboutPanel.add(warningLabel02);
        aboutPanel.add(warningLabel03);
        aboutPanel.add(EzLinkLabel);
        aboutPanel.add(CopyRightLabel);
        
        // Each call returns a new panel, so callers own it and nothing is shared between editors.
        return aboutPanel;
        
    }
    
    
}
