/*
 * Sends one request over a fresh TCP connection to the account host and returns the decoded reply,
 * or null. The payload passes through native_setBuffer and then gzip. The reply is read as a
 * length-prefixed gzip body, decompressed, and passed to native_getBuffer after the socket is
 * closed.
 */
package com.seldenix.app.utils;

import android.util.Log;

import com.seldenix.app.model.AccountInfo;
import com.lib.crypt.tools.NativeLoader;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.Socket;

public class SocketClient {
	
	public static byte[] sendRequest(int type, byte[] data){
		Socket socket = null;
		byte[] outbuf = null;
		if(data == null){
			data = "123".getBytes();
		}
		try{
			String ip = AccountInfo.getHost();
			socket = new Socket(ip, AccountInfo.PORT);	
			BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream());
			byte[] req = encodeBuffer(data, type);
			out.write(req);
			out.flush();
			// 获取返回报文长度
			InputStream netin = socket.getInputStream();
			DataInputStream input = new DataInputStream(netin);
			// Both ints are big-endian, and only a compressed length of 1..49999 is read;
			// otherwise outbuf stays null and null is returned.
			int rlen = input.readInt(); //输出数据长度
			int nlen = input.readInt(); //输出数据压缩前原长度
			if(rlen < 50000 && rlen>0){
				int hasread = 0;
				outbuf = new byte[rlen];
				while(hasread < rlen){
					final int i = input.read(outbuf,hasread,rlen-hasread);
					// A stream that ends early stops the loop and leaves the tail of outbuf
					// zeroed.
					if(i<=0) break;
					hasread += i;
				}
			}
			out.close();
			input.close();
			if(outbuf != null){
				try{
					outbuf = GzipUtils.decompress(outbuf, nlen);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch (Exception e) {
			Log.e("SocketClient", e.toString());
		}finally{
	        if(socket != null){
	        	try {
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
		}
        if(outbuf != null){
        	outbuf = NativeLoader.native_getBuffer(outbuf);
        }		
        return outbuf;
	}
	
	
	public static byte[] encodeBuffer(byte[] input,int msgtype){
		byte[] req =  NativeLoader.native_setBuffer(input, msgtype);
		if(req != null){
			try {
				// If gzip throws, the native bytes are returned uncompressed.
				req = GzipUtils.compress(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return req;
	}
	
}
