package de.pribetra.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class AboutPanel creates a JPanel which consists of three parts.
 *
 * (1) An optional logo.
 *
 * (2) Label of the application.
 *
 * (3) Labels of version, copyright and info text.
 *
 */
public class AboutPanel extends JPanel
{
  public AboutPanel(String application, String version, String copyright, String[] info)
  {
    // A null logo skips the whole image branch at the end of the main constructor.
    this(application, version, copyright, info, null);
  }

  public AboutPanel(String application, String version, String copyright, String[] info,
		    Image logo)
  {
    setLayout(new BorderLayout());
    // There is one grid row per line of text: three fixed rows plus one per info entry, with 4
    // pixels between rows. For example, two info strings give five rows. A null info array fails
    // here.
    JPanel textPanel = new JPanel(new GridLayout(3 + info.length, 1, 0, 4));

    // Application
    JPanel appPanel = new JPanel();
    Font f1 = new Font("Sans Serif", Font.BOLD, 14);
    JLabel appLabel = new JLabel(application);
    appLabel.setFont(f1);
    appLabel.setForeground(Color.black);
    appLabel.setHorizontalTextPosition(JLabel.CENTER);
    // Each label sits in its own default-layout panel, which centers it within its grid cell.
    appPanel.add(appLabel);
    textPanel.add(appPanel);

    // Version
    JPanel verPanel = new JPanel();
    Font f2 = new Font("Sans Serif", Font.PLAIN, 12);
    JLabel verLabel = new JLabel(version);
    verLabel.setFont(f2);
    verLabel.setForeground(Color.black);
    verLabel.setHorizontalTextPosition(JLabel.CENTER);
    verPanel.add(verLabel);
    textPanel.add(verPanel);

    // Copyright
    JPanel copyrightPanel = new JPanel();
    JLabel copyrightLabel = new JLabel(copyright);
    copyrightLabel.setFont(f2);
    copyrightLabel.setForeground(Color.black);
    copyrightLabel.setHorizontalTextPosition(JLabel.CENTER);
    copyrightPanel.add(copyrightLabel);
    textPanel.add(copyrightPanel);
    
    // Info text
    for (int i = 0; i < info.length; i++) {
      JPanel infoPanel = new JPanel();
      JLabel infoLabel = new JLabel(info[i]);
      infoLabel.setFont(f2);
      infoLabel.setForeground(Color.black);
      infoLabel.setHorizontalTextPosition(JLabel.CENTER);
      
      infoPanel.add(infoLabel);
      textPanel.add(infoPanel);
    }

    // With no constraint, the text column goes to the center region and fills the remaining space.
    add(textPanel);

    if (logo != null) {
      JPanel imagePanel = new JPanel(new BorderLayout());
      imagePanel.add(new JLabel(new ImageIcon(logo)));
      imagePanel.setBorder(BorderFactory.createLineBorder(Color.black));
      
      JPanel imageContainer = new JPanel(new BorderLayout());
      // Anchoring the logo to the north keeps it at its natural height at the top, so it is not
      // stretched down the panel's full height.
      imageContainer.add(imagePanel, BorderLayout.NORTH);
      
      add(imageContainer, BorderLayout.WEST);
    }
  }
}
