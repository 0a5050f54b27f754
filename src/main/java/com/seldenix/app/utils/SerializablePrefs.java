/*
 * Stores Serializable objects in the private "UserData" SharedPreferences file as Base64 text of
 * their Java serialized form, and reads them back. getInstance must run first, because it sets the
 * static prefs that putObject and getObject both use. The first Context passed fixes the
 * preferences, and later ones are ignored. Write and read failures are printed, not thrown.
 */
package com.seldenix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/** 
 * 序列化对象存储在SharedPreferences中的工具类
 */

public class SerializablePrefs {
	static SharedPreferences prefs;
	static SerializablePrefs instance;
	public static SerializablePrefs getInstance(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
		}
		if (instance == null) {
			instance = new SerializablePrefs();
		}
		return instance;
	}
	/** 
	 * 保存对象到SharedPreferences 
	 *  
	 * @param key 键 
	 * @param obj 
	 *            要保存的对象，只能保存实现了serializable的对象 
	 * */
	public void putObject(String key, Object obj) {
		ByteArrayOutputStream baos = null;  
        ObjectOutputStream oos = null;  
        try {  
            baos = new ByteArrayOutputStream();  
            oos = new ObjectOutputStream(baos);  
            oos.writeObject(obj);  
            // A non-Serializable object throws NotSerializableException, an IOException, so it is
            // printed and nothing is stored; a null obj is stored and reads back as null.
            String objStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));  
            SharedPreferences.Editor editor = prefs.edit();  
            editor.putString(key, objStr);  
            // commit writes synchronously, so the value has been persisted once this returns.
            editor.commit();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {  
            try {  
                if (baos != null) {  
                    baos.close();  
                }  
                if (oos != null) {  
                    oos.close();  
                }  
            } catch (IOException e) {  
                e.printStackTrace();  
            }             
        } 
	}
	/** 
	 * 通过key获取存储的对象
	 * @return 返回key存储的对象 
	 */
	@SuppressWarnings("unchecked")  
    public <T> T getObject(String key, Class<T> type) {  
		Object obj = null;
        // A missing key, or stored text that fails to deserialize, leaves obj null.
        if (prefs.contains(key)) {  
            String objStr = prefs.getString(key, null);  
            byte[] buffer = Base64.decode(objStr, Base64.DEFAULT);  
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);  
            ObjectInputStream ois = null;  
            try {  
                ois = new ObjectInputStream(bais);  
                // The cast to T is unchecked, so a stored object of another class only fails with
                // ClassCastException where the caller uses it as T.
                obj = (T) ois.readObject();  
            } catch (StreamCorruptedException e) {  
                e.printStackTrace();  
            } catch (IOException e) {  
                e.printStackTrace();  
            } catch (ClassNotFoundException e) {  
                e.printStackTrace();  
            }  
            finally {  
                try {  
                    if(bais != null){  
                    	bais.close();  
                    }                     
                    if(ois != null){  
                        ois.close();  
                    }                     
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
        return (T) obj;  
    }  
}
