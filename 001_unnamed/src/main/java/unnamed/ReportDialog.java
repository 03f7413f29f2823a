/*
 * The constructor lays out the form: the type choice, the name and e-mail fields and a comment
 * area on top, the report text in the middle and the buttons below. After the dialog closes,
 * sendRequested or disableRequested tells which of those two buttons closed it, and getReport
 * collects the fields into an ErrorReport. Cancel sets neither flag.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Modal dialog in which the user reviews an error or feedback report,
 * adds a comment and his name and e-mail address, and sends it.
 */
public final class ReportDialog extends ChoiceDialog
{
	/**
	 * Each flag is set only by its own button, right before that button disposes the dialog, so
	 * both stay false after Cancel.
	 */
	public boolean sendRequested = false;
	public boolean disableRequested = false;

	public JComboBox typeBox;
	public JTextArea messageArea;
	public JTextArea commentArea = new JTextArea(4, 40);
	public JTextField nameField = new JTextField(20);
	public JTextField emailField = new JTextField(20);

	public ReportDialog(JFrame owner, String title, String message, String[] feedbackTypes)
	{
		super(owner);
		setTitle(title);
		setModal(true);

		typeBox = new JComboBox(feedbackTypes);
		messageArea = new JTextArea(message);
		// Puts the caret at the start so the report is shown from its first line.
		messageArea.setCaretPosition(0);

		JPanel fields = new JPanel(new GridLayout(3, 2, 4, 4));
		fields.add(new JLabel("Type:"));
		fields.add(typeBox);
		fields.add(new JLabel("Your name:"));
		fields.add(nameField);
		fields.add(new JLabel("Your e-mail:"));
		fields.add(emailField);

		JPanel comment = new JPanel(new BorderLayout());
		comment.setBorder(SwingUtils.createTitledBorder("Comment"));
		comment.add(new JScrollPane(commentArea), BorderLayout.CENTER);

		JPanel top = new JPanel(new BorderLayout());
		top.add(fields, BorderLayout.NORTH);
		top.add(comment, BorderLayout.CENTER);

		JPanel report = new JPanel(new BorderLayout());
		report.setBorder(SwingUtils.createTitledBorder("Report"));
		report.add(new JScrollPane(messageArea), BorderLayout.CENTER);

		JButton sendButton = new JButton("Send");
		sendButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				sendRequested = true;
				dispose();
			}
		});
		JButton disableButton = new JButton("Don't report again");
		disableButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				disableRequested = true;
				dispose();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(sendButton);
		buttons.add(disableButton);
		buttons.add(cancelButton);

		JPanel content = new JPanel(new BorderLayout(4, 4));
		content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		content.add(top, BorderLayout.NORTH);
		content.add(report, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		// Pressing Enter in the name or e-mail field activates Send.
		getRootPane().setDefaultButton(sendButton);
	}

	/**
	 * Reads the controls at call time, so it still returns what the user entered after the dialog
	 * is disposed. The report text is read back from its area, so any edits made there are
	 * included. The type is the selected entry of feedbackTypes, or null when that array was
	 * empty.
	 */
	public final ErrorReport getReport()
	{
		ErrorReport report = new ErrorReport();
		report.type = (String)typeBox.getSelectedItem();
		report.errorMessage = messageArea.getText();
		report.comment = commentArea.getText();
		report.authorName = nameField.getText();
		report.authorEmail = emailField.getText();
		return report;
	}
}
