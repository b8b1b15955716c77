package com.elvania.pos.client.and.service;

import android.content.Context;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends an e-mail with one file attached, through the same SMTP settings as EmailSender.
 */
public class EmailSenderWithAttachment {

	public EmailSenderWithAttachment() {
	}

	/**
	 * Returns true once the server has accepted the message; failures are thrown.
	 */
	public boolean emailUsingSMTP(Context context, String toEmailId, String body, String subject, String fileName, String filePath) throws MessagingException {
		Session session = EmailSender.getSession(context);
		MimeMessage message = EmailSender.createMessage(context, session, toEmailId, subject);

		MimeBodyPart textPart = new MimeBodyPart();
		textPart.setText(body);
		MimeBodyPart filePart = new MimeBodyPart();
		filePart.setDataHandler(new DataHandler(new FileDataSource(filePath)));
		filePart.setFileName(fileName);

		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(textPart);
		multipart.addBodyPart(filePart);
		message.setContent(multipart);
		Transport.send(message);
		return true;
	}
}
