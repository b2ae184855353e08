/*
 * The constructor binds the socket before it starts the daemon thread, so the port is taken by the
 * time it returns. close() ends the accept loop, and any connection that fails, including a
 * request line without a path, is dropped while the loop goes on.
 */
package com.sytaza.newsynm.stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's server, which can't be had here: an HTTP/1.1 server on the address and
 * port that it is given. It reads each request (lines ending in LF or CRLF, then the body by its
 * Content-Length) and answers with the file of its folder that the request path names, with
 * Content-Length, or 404. A file goes gzip-compressed when the request's Accept-Encoding names
 * gzip. One request a connection.
 */
public class StubHttpServer implements Closeable {

	private final ServerSocket server = new ServerSocket();
	private final File folder;

	public StubHttpServer(String address, int port, File folder) throws IOException {
		this.folder = folder;
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(address, port));
		Thread thread = new Thread(this::serve, "StubHttpServer");
		thread.setDaemon(true);
		thread.start();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				answer(socket.getInputStream(), socket.getOutputStream());
			} catch (IOException | RuntimeException e) {
				// 연결 하나의 실패: 다음 요청을 기다린다
			}
		}
	}

	private void answer(InputStream in, OutputStream out) throws IOException {
		String requestLine = readLine(in);
		int contentLength = 0;
		boolean gzip = false;
		for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
			if (line.regionMatches(true, 0, "Content-Length:", 0, 15)) {
				contentLength = Integer.parseInt(line.substring(15).trim());
			} else if (line.regionMatches(true, 0, "Accept-Encoding:", 0, 16)) {
				gzip = line.contains("gzip");
			}
		}
		in.readNBytes(contentLength);

		File file = new File(folder, URI.create(requestLine.split(" ")[1]).getPath());
		String status = "200 OK";
		String encoding = "";
		byte[] body;
		if (file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			if (gzip) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream zip = new GZIPOutputStream(zipped)) {
					zip.write(body);
				}
				body = zipped.toByteArray();
				encoding = "Content-Encoding: gzip\r\n";
			}
		} else {
			status = "404 Not Found";
			body = status.getBytes(StandardCharsets.US_ASCII);
		}
		out.write(("HTTP/1.1 " + status + "\r\n" + encoding + "Content-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') line.write(c);
		}
		if (c == -1 && line.size() == 0) return null;
		return line.toString(StandardCharsets.UTF_8);
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
