/*
 * Builds a JavaMail session from the cached app config and sends one text message through it.
 * getSession and createMessage are static and package-private, so EmailSenderWithAttachment builds
 * its message the same way, with the same server, sender and login.
 */
package com.elvania.pos.client.and.service;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AppConfigData;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain-text e-mail through the restaurant's SMTP server. Host, port, sender id and
 * password are the login's "emailConfigs" (host~port~emailId~password) kept in the app config.
 */
public class EmailSender {

	public EmailSender() {
	}

	/**
	 * Errors from building or sending are not caught here: a MessagingException reaches the
	 * caller, and Transport.send returns only after the server has answered.
	 */
	public void emailUsingSMTP(Context context, String toEmailId, String body, String subject) throws MessagingException {
		Session session = getSession(context);
		MimeMessage message = createMessage(context, session, toEmailId, subject);
		message.setText(body);
		Transport.send(message);
	}

	static Session getSession(Context context) {
		final AppConfigData appConfigData = RestoAppCache.getAppConfig(context);
		Properties props = new Properties();
		props.put("mail.smtp.host", AppUtil.trim(appConfigData.getSmtpEmailHost()));
		props.put("mail.smtp.port", AppUtil.trim(appConfigData.getSmtpEmailPort()));
		props.put("mail.smtp.starttls.enable", "true");
		// With no password, the session gets no authenticator and mail.smtp.auth stays unset, so
		// the server is used without a login.
		if (AppUtil.isBlank(appConfigData.getSmtpEmailPwd())) {
			return Session.getInstance(props);
		}
		props.put("mail.smtp.auth", "true");
		return Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				// Both values are read from the captured config only when the server asks for
				// credentials.
				return new PasswordAuthentication(appConfigData.getSmtpEmailId(), appConfigData.getSmtpEmailPwd());
			}
		});
	}

	static MimeMessage createMessage(Context context, Session session, String toEmailId, String subject) throws MessagingException {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(RestoAppCache.getAppConfig(context).getSmtpEmailId()));
		// InternetAddress.parse accepts a comma-separated list, so toEmailId may name several
		// recipients.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toEmailId));
		message.setSubject(subject);
		return message;
	}
}
