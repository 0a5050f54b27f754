/*
 * Gzip compression and decompression for byte arrays and streams. Each array method wraps its data
 * in in-memory streams, delegates to the stream form and returns the collected bytes.
 */
package com.seldenix.app.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
	
	/**
	 * 数据压缩
	 */
	public static byte[] compress(byte[] data) throws Exception {
		byte[] output;
		ByteArrayInputStream input = new ByteArrayInputStream(data);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream form also closes out, which a ByteArrayOutputStream tolerates, so toByteArray
		// still returns the finished data.
		compress(input, out);
		output = out.toByteArray();

		out.flush();
		out.close();
		input.close();
		return output;
	}

	/**
	 * 流压缩
	 */
	public static void compress(InputStream input, OutputStream output)
			throws Exception {
		GZIPOutputStream out = new GZIPOutputStream(output);
		byte[] buf = new byte[1024];
		int len;
		while ((len = input.read(buf, 0, 1024)) != -1) {
			out.write(buf, 0, len);
		}
		// finish writes the gzip trailer, and close also closes the caller's output stream.
		out.finish();
		out.flush();
		out.close();
	}

	/**
	 * 解压
	 * 
	 * @param nlen 读取缓冲区大小
	 */
	public static byte[] decompress(byte[] data, int nlen)
			throws Exception {

		byte[] output;

		ByteArrayInputStream input = new ByteArrayInputStream(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		decompress(input, out,nlen);

		output = out.toByteArray();
		out.flush();
		out.close();
		input.close();

		return output;
	}

	/**
	 * 流解压
	 * 
	 * @param nlen 读取缓冲区大小
	 */
	public static void decompress(InputStream input, OutputStream output,int nlen)
			throws Exception {
		GZIPInputStream in = new GZIPInputStream(input);
		// nlen only sets the read chunk, clamped to 1..1024: 0 gives 1, 300 stays 300 and 5000
		// gives 1024.
		int size = Math.max(1, Math.min(nlen, 1024));
		byte[] buf = new byte[size];
		int len;
		while ((len = in.read(buf, 0, size)) != -1) {
			output.write(buf, 0, len);
		}
		in.close();
	}
	
}
