/*
 * Sends a minimal HTTP/1.1 POST over a raw TCP socket and returns the response body as a string.
 * Both public methods connect to HTTP_SERVER_IP on port 80 whatever the URL names; the URL's host
 * goes only into the Host header, and the full URL goes into the request line. After writing the
 * header and a one-byte body, they read header lines with read_line up to the first blank line,
 * take Content-Length, and read exactly that many bytes with read_data. http2socket_Quick uses a
 * shorter connect timeout and throws on failure, while http2socket logs failures and returns null.
 * Both block on network I/O, so on Android they must run off the main thread.
 */
package com.sytaza.newsynm;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class socket_utils {

	//*****************************************************************************
	public static String HTTP_SERVER_IP = "203.0.113.50";
	/**
	 * read_data fails once this many zero-byte reads have happened in total for one body; the
	 * counter is not reset between successful reads.
	 */
	public static final int INTPUTSTREAM_READ_RETRY_COUNT = 10;

	/**
	 * Any failure while connecting or reading reaches the caller unchanged, and the body is
	 * decoded as UTF-8.
	 */
	public static String http2socket_Quick(String targetUrl) throws Exception {

		Log.i("request : ", targetUrl);
				
		Uri uri = Uri.parse(targetUrl);
		String host = uri.getHost();

	
		String responseInfo = null;
		// Header lines end in a bare "\n"; the println that follows the header adds the blank line
		// that closes it.
		String header = "POST " + targetUrl + " HTTP/1.1" + "\n"
					  + "Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/vnd.ms-powerpoint, application/vnd.ms-excel, application/msword, */*"
					  + "\n"
					  + "Accept-Language: ko"
					  + "\n"
					  + "Content-Type: application/x-www-form-urlencoded"
					  + "\n"
					  + "Accept-Encoding: identity"
					  + "\n"
					  + "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0b; Windows NT 5.0)"
					  + "\n" + "Host: " + host + "\n" + "Content-Length: 1"
					  + "\n" + "Connection: Keep-Alive\nCache-Control: no-cache"
					  + "\n";
		
		InetSocketAddress socketAddress = null;
		Socket socket = null;

		// Used only as the connect timeout; no read timeout is set, so the reads below wait until
		// the server sends data or closes the connection.
		int readTimeOut = 700;

		InputStream in = null;
		PrintWriter out = null;

		try {

			if( false ) 
				throw new SocketTimeoutException();
			if( false )
				throw new UnknownHostException();

			//===========================
			//== SOKCET CREATE
			//===========================
			socketAddress = new InetSocketAddress( HTTP_SERVER_IP, 80);
			socket = new Socket();

			socket.connect(socketAddress, readTimeOut); // 2개 인자값있으므로  timeout 가능

			//===========================
			//== INPUT / OUTPUT STREAM GET
			//===========================
			in = socket.getInputStream();
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));
				
			
		} catch (SocketTimeoutException e1) {
			throw e1;

		} catch (UnknownHostException e2) {
			throw e2;

		} catch (IOException e3) {
			throw e3;

		} catch (NullPointerException e4) {
			throw e4;

		} catch (Throwable e5) {
			throw e5;
		}

		//===========================
		//== WRITE
		//===========================
		out.print(header);
		out.println();
		out.flush();
		out.print(" "); // Content-Length: 1 에 해당하는 본문 1바이트
		out.flush();


		//===========================
		//== READ
		//===========================
		//----------------------------
		//--- http header read
		//----------------------------
		String line = "";
		// Stays -1 when no matching header arrives; read_data then returns an empty array, which
		// gives an empty string.
		int contentLength = -1;

		while ((line = read_line(in)) != null) {
			if (line.length() == 0) {
				break;
			}
			int index;
			if ((index = line.indexOf("Content-Length:")) > -1) {
				// Skips the header name and the one character after the colon, so "Content-Length:
				// 42" yields "42"; a value with other spacing or text throws
				// NumberFormatException. The match is case-sensitive, so a lowercase header name
				// is ignored.
				String s = line.substring(index + "Content-Length:".length()
						+ 1);
				contentLength = Integer.valueOf(s);
			}

		}
		//--------------------------------
		//--- http response data 를 읽자
		//---------------------------------
		byte[] bs = read_data(in, contentLength);
		responseInfo = new String(bs, "UTF-8");


		//=========================================
		//=== 모든 socket I/O 종료
		//=========================================

		try {
			if (in != null)  in.close();
		} catch (Exception ignored) {  }

		try {
			if (out != null)  out.close();
		} catch (Exception ignored) {  }

		try {
			if(socket!=null) socket.close();
		} catch (Exception ignored) {  }

		Log.i("response : ", responseInfo );
		return responseInfo;
	}


	

	/**
	 * Same exchange with a longer connect timeout; every exception is caught here, logged (except
	 * timeouts), and turned into a null return, while the finally block closes whatever was
	 * opened.
	 */
	public static String http2socket(String targetUrl) {

		Log.i("request : ", targetUrl);
			
		Uri uri = Uri.parse(targetUrl);
		String host = uri.getHost();
		int readTimeOut = 1500;

		String responseInfo = null;
		
		String header = "POST " + targetUrl + " HTTP/1.1" + "\n"
					  + "Accept-Language: ko"
					  + "\n"
					  + "Content-Type: application/x-www-form-urlencoded"
					  + "\n"
					  + "Accept-Encoding: identity"
					  + "\n"
					  + "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0b; Windows NT 5.0)"
					  + "\n" + "Host: " + host + "\n" + "Content-Length: 1"
					  + "\n" + "Connection: Keep-Alive\nCache-Control: no-cache"
					  + "\n";
		
		InetSocketAddress socketAddress = null;
		Socket socket = null;

		InputStream in = null;
		PrintWriter out = null;

		try {

			if( false ) 
				throw new SocketTimeoutException();			
			if( false )
				throw new UnknownHostException();

			//===========================
			//== SOKCET CREATE
			//===========================
			socketAddress = new InetSocketAddress( HTTP_SERVER_IP, 80);
			socket = new Socket();

			socket.connect(socketAddress, readTimeOut);

			//===========================
			//== INPUT / OUTPUT STREAM GET
			//===========================
			try{
				in = socket.getInputStream();
				out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));

				//===========================
				//== WRITE
				//===========================
				out.print(header);
				out.println();
				out.flush();
				out.print(" "); // Content-Length: 1 에 해당하는 본문 1바이트
				out.flush();
				
				String line = "";
				int contentLength = -1;
		
				while ((line = read_line(in)) != null) {
					if (line.length() == 0) {
						break;
					}
					int index;
					if ((index = line.indexOf("Content-Length:")) > -1) {
						String s = line.substring(index + "Content-Length:".length() + 1);

						contentLength = Integer.valueOf(s);
					}
				}
				byte[] bs = read_data(in, contentLength);
				// Logs the array's identity string, not its contents.
				Log.i("socket_utils",""+bs);
				// Decodes with the platform default charset, which is UTF-8 on Android.
				responseInfo = new String(bs);

				
			} catch (SocketTimeoutException e1) {
				throw e1;

			} catch (UnknownHostException e2) {
				throw e2;

			} catch (IOException e3) {
				throw e3;

			} catch (NullPointerException e4) {
				throw e4;

			} catch (Exception e) {
				throw e;

			}
			

		} catch (SocketTimeoutException e) {

		} catch (UnknownHostException e) {				
			Log.e("UnknownHostException", e.toString());
			
		} catch (IOException e) {
			Log.e("IOException", e.toString());
			e.printStackTrace();
			
		} catch (NumberFormatException e) {
			Log.e("NumberFormatException", e.toString());
			e.printStackTrace();
			
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			e.printStackTrace();
		} finally {

			try {
				if (in != null) in.close();
			} catch (Exception ignored) {  }

			try {
				if (out != null)  out.close();
			} catch (Exception ignored) {  }

			try{
				if(socket!=null) socket.close();
			} catch (Exception ignored) {  }
		}
		
		return responseInfo;
	}

	

	/**
	 * Reads until exactly contentLength bytes are collected, at most 2048 per call; for 5000 bytes
	 * that means reads of 2048, 2048 and 904 when each call fills its request. A -1 read means the
	 * stream ended early, and it throws. A contentLength of zero or less returns an empty array at
	 * once.
	 */
	private static byte[] read_data(InputStream in, int contentLength) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int len = 0;
		int pos = 0;
		byte[] dataRead = new byte[2048];
		int inputStreamReadRetryAcc = 0;
		
		while (pos < contentLength) {
			len = contentLength - pos;
			if (len >= dataRead.length) len = dataRead.length;
			
			
			len = in.read(dataRead, 0, len);
			
			
			//len이 0일때도 있기 때문에 아래와같은 로직 구현
			if( len == -1) {
				throw new IOException("inputstream has returned an unexpected EOF");
			}
			else if( len==0 ) {
				inputStreamReadRetryAcc++;
				
				if( inputStreamReadRetryAcc == INTPUTSTREAM_READ_RETRY_COUNT ) {
					
					throw new IOException("inputstream-read-retry-count( "+INTPUTSTREAM_READ_RETRY_COUNT+") exceed !");
					
				}
			}
			
			
			// A zero-byte read adds nothing and only advances the retry counter.
			if( len !=0 ) {
				pos += len;
				buf.write(dataRead, 0, len);
				
			}
		}
		buf.flush();
		return buf.toByteArray();
	}
 

	/**
	 * Reads one byte at a time, dropping every CR and LF and stopping after an LF, so "HTTP/1.1
	 * 200 OK\r\n" gives "HTTP/1.1 200 OK" and a bare "\r\n" gives the empty string that ends the
	 * header loop. A lone CR does not end a line. null comes back only when the stream ends before
	 * any byte of the line; a partial last line is still returned.
	 */
	private static String read_line(InputStream in) throws Exception {
		int c = 0;
		boolean hasError = false;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		while (true) {
			c = in.read();
			if (c == -1) {
				hasError = true;
				break;
			}
			else if (c == '\r' || c == '\n') {

			} else {
				buf.write(c);
			}

			if (c == '\n') {
				break;
			}
		}
		buf.flush();
		if (hasError && buf.size() == 0) {
			return null;
		}
		// Bytes become a string using the platform default charset.
		return buf.toString();
	}


}
