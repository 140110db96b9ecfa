package ikr.simtree.gui;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tab component showing the tab title and a small close button, which removes its own tab from
 * the pane.
 */
public class TabLabelWithCloseButton extends JPanel {

	public TabLabelWithCloseButton(final JTabbedPane pane, final String title) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		add(new JLabel(title + " "));
		final JButton closeButton = new JButton("x");
		closeButton.setMargin(new Insets(0, 2, 0, 2));
		closeButton.setFocusable(false);
		closeButton.setToolTipText("Close this tab");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The tab index changes when other tabs are closed, so it is looked up on each click.
				final int index = pane.indexOfTabComponent(TabLabelWithCloseButton.this);
				if (index != -1) {
					pane.remove(index);
				}
			}
		});
		add(closeButton);
	}
}
