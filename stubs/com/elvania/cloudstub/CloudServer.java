// A stand-in for the restaurant's cloud server, which cannot be had here: HTTPS on 127.0.0.1 with a self-signed key, answering the app's action pairs from CloudActions.
package com.elvania.cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves /<ctx>/AppRequestProcessor (form posts and the multipart file upload),
 * /<ctx>/FileRendererServlet (files the server holds) and the web pages (*.jsp, as plain pages).
 * Any context path works. start() makes this JVM trust the generated key, so the app's HTTPS
 * clients in the same JVM can call it. When the JVM maps host names to this machine
 * (jdk.net.hosts.file), the key names them too and the same actions are also served on 443, the
 * port of the app's URLs for its built-in server hosts.
 */
public class CloudServer {
	private static final String CLASS_ID = "CloudServer:";
	private static final String STORE_PASS = "cloudstub";
	private static final int HTTPS_PORT = 443;
	private static SSLContext trustContext;

	private final HttpsServer server;
	private final HttpsServer defaultPortServer;
	private final CloudActions actions;

	private CloudServer(HttpsServer server, HttpsServer defaultPortServer, CloudActions actions) {
		this.server = server;
		this.defaultPortServer = defaultPortServer;
		this.actions = actions;
	}

	public static synchronized CloudServer start(int port) throws Exception {
		File dir = File.createTempFile("cloudstub", "");
		dir.delete();
		dir.mkdirs();
		File keyFile = new File(dir, "server.p12");
		List<String> hosts = mappedHosts();
		StringBuilder san = new StringBuilder("san=ip:127.0.0.1,dns:localhost");
		for (String host : hosts) san.append(",dns:").append(host);
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "cloudstub", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", san.toString(),
				"-storetype", "PKCS12", "-keystore", keyFile.getPath(), "-storepass", STORE_PASS, "-keypass", STORE_PASS)
				.redirectErrorStream(true).start();
		readAll(p.getInputStream());
		if (p.waitFor() != 0) throw new IOException(CLASS_ID + "keytool failed");

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(keyFile);
		try {
			keyStore.load(in, STORE_PASS.toCharArray());
		} finally {
			in.close();
		}
		// The trust store holds the server's certificate only; this JVM trusts it from now on.
		KeyStore trustStore = KeyStore.getInstance("PKCS12");
		trustStore.load(null, null);
		trustStore.setCertificateEntry("cloudstub", keyStore.getCertificate("cloudstub"));
		File trustFile = new File(dir, "trust.p12");
		FileOutputStream out = new FileOutputStream(trustFile);
		try {
			trustStore.store(out, STORE_PASS.toCharArray());
		} finally {
			out.close();
		}
		// Set before any TLS context of this JVM is made with default trust: a provider may keep
		// the default trust it read first (Conscrypt does).
		System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trustStore);
		trustContext = SSLContext.getInstance("TLS");
		trustContext.init(null, tmf.getTrustManagers(), null);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, STORE_PASS.toCharArray());
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		SSLContext.setDefault(trustContext);
		HttpsURLConnection.setDefaultSSLSocketFactory(trustContext.getSocketFactory());

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		HttpsServer defaultPortServer = null;
		if (!hosts.isEmpty()) {
			try {
				defaultPortServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 50);
			} catch (BindException e) {
				System.out.println(CLASS_ID + "port " + HTTPS_PORT + " is taken or not allowed; " + hosts + " do not reach this server");
			}
		}
		final CloudActions actions = new CloudActions();
		final CloudServer cloudServer = new CloudServer(server, defaultPortServer, actions);
		for (HttpsServer s : new HttpsServer[]{server, defaultPortServer}) {
			if (s == null) continue;
			s.setHttpsConfigurator(new HttpsConfigurator(serverContext));
			s.setExecutor(Executors.newCachedThreadPool());
			s.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					cloudServer.handle(ex);
				}
			});
			s.start();
		}
		actions.setServerHost("127.0.0.1:" + server.getAddress().getPort());
		return cloudServer;
	}

	/** The host names that this JVM's hosts file (jdk.net.hosts.file) maps to 127.0.0.1, localhost aside. */
	private static List<String> mappedHosts() throws IOException {
		List<String> hosts = new ArrayList<String>();
		String file = System.getProperty("jdk.net.hosts.file");
		if (file == null) return hosts;
		for (String line : Files.readAllLines(Paths.get(file))) {
			String[] names = line.replaceAll("#.*", "").trim().split("\\s+");
			if (!"127.0.0.1".equals(names[0])) continue;
			for (int i = 1; i < names.length; i++) {
				if (!"localhost".equals(names[i])) hosts.add(names[i]);
			}
		}
		return hosts;
	}

	/** Trusts the server's self-signed certificate (also installed as this JVM's default by start). */
	public static SSLContext clientTrust() {
		return trustContext;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Drops what the app stored and starts again from the seed data. */
	public void reset() throws Exception {
		actions.reset();
	}

	public void stop() {
		server.stop(0);
		if (defaultPortServer != null) defaultPortServer.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		Map<String, String> params = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		String path = ex.getRequestURI().getPath();
		byte[] reply;
		String contentType = "text/xml; charset=ISO-8859-1";
		int status = 200;
		if (path.endsWith("/FileRendererServlet")) {
			reply = actions.getFile(params);
			contentType = "application/octet-stream";
			if (reply == null) {
				status = 404;
				reply = new byte[0];
			}
		} else if (path.endsWith(".jsp")) {
			reply = actions.page(path, params).getBytes("ISO-8859-1");
			contentType = "text/html; charset=ISO-8859-1";
		} else {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).trim(), params, files);
			} else {
				parseForm(new String(body, "ISO-8859-1"), params);
			}
			boolean json = "Y".equalsIgnoreCase(params.get("JSON"));
			String text = actions.process(params, files, json);
			if (json) contentType = "application/json; charset=UTF-8";
			reply = text.getBytes(json ? "UTF-8" : "ISO-8859-1");
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		OutputStream os = ex.getResponseBody();
		os.write(reply);
		os.close();
	}

	private static void parseForm(String form, Map<String, String> params) throws IOException {
		if (form == null || form.length() == 0) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) continue;
			params.put(URLDecoder.decode(pair.substring(0, eq), "ISO-8859-1"), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
		}
	}

	/** Fields become params; a part with a filename is kept as a file under that name. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) throws IOException {
		String all = new String(body, "ISO-8859-1");
		String sep = "--" + boundary;
		for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) continue;
			String head = part.substring(0, headEnd);
			String value = part.substring(headEnd + 4);
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			String name = between(head, "name=\"");
			String fileName = between(head, "filename=\"");
			if (fileName != null) {
				files.put(fileName, value.getBytes("ISO-8859-1"));
			} else if (name != null) {
				params.put(name, value);
			}
		}
	}

	private static String between(String text, String start) {
		int i = text.indexOf(start);
		if (i < 0) return null;
		int j = text.indexOf('"', i + start.length());
		return j < 0 ? null : text.substring(i + start.length(), j);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		CloudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Cloud server stand-in listening on https://127.0.0.1:" + server.getPort() + "/pwp/AppRequestProcessor");
	}
}
