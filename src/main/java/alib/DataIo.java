package alib;

import air.pool.App;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class DataIo {

	/**
	@method fileToBin
	@param  File  file
	@return Buffer content or null
	*/
	public static byte[] fileToBin(File file){
		byte[] bin = null;

		try{
			FileInputStream FIS   = new FileInputStream(file);
			// The buffer is sized by available(). A read asking for 0 bytes returns 0 and ends the
			// loop once it is full.
			int             size  = FIS.available();
			int             total = 0;
			int             read  = 0;
			bin = new byte[size];

			// stas
			while(true){
				read = FIS.read(bin, total, size - total);
				if(read <= 0) break;
				total += read;
			}

			// end
			FIS.close();
		} catch(Exception E){
			patch.trace("fileToBin:%s", E.toString());
			// Any failure returns null rather than partial content.
			bin = null;
		}

		return bin;
	}

	/**
	@method fileToUtf8
	@param  File  file
	@return   Buffer content
	string
	*/
	public static String fileToUtf8(File file){
		return binToUtf8(fileToBin(file));
	}

	/**
	@method assetToBin
	@param  String filename
	@return Buffer content or null
	*/
	public static byte[] assetToBin(String filename){
		byte[] bin = null;

		try{
			InputStream in    = App.ins.getResources().getAssets().open(filename);
			int         size  = in.available();
			int         total = 0;
			int         read  = 0;
			bin    = new byte[size];

			// stas
			while(true){
				read = in.read(bin, total, size - total);
				if(read <= 0) break;
				total += read;
			}

			// end
			in.close();
		} catch(Exception E){
			patch.trace("assetToBin:%s", E.toString());
			bin = null;
		}

		return bin;
	}

	/**
	@method assetToUtf8
	@param  String filename
	@return   string Buffer content
	*/
	public static String assetToUtf8(String filename){
		return binToUtf8(assetToBin(filename));
	}

	/**
	@method urlToBin
	@param url
	@param compress
	@return Buffer || null
	*/
	public static byte[] urlToBin(final String url, final boolean compress){
		return urlToBin(url, compress, null);
	}

	/**
	download
	@method urlToBin
	@param  url
	@param  compress
	@param  handle
	@return Buffer || null
	*/
	public static byte[] urlToBin(final String url, final boolean compress, final DataIoListener IoListener){

		HttpURLConnection  conn  = null;
		try{

			// init buffer
			ByteArrayOutputStream  BST    = new ByteArrayOutputStream();
			int                    readNum = 0;

			// init connection
			URL Url = new URL(url);
			conn  = (HttpURLConnection)Url.openConnection();
			// Bypasses the HttpResponseCache installed by App.
			conn.setUseCaches(false);

			// is compress or not
			if(compress == false){
				// Asking for an uncompressed body keeps Content-Length equal to the bytes read,
				// which the size check below relies on.
				conn.setRequestProperty(
					"Accept-Encoding",
					"identity"
				);
			}

			// start connect
			conn.connect();

			// callback status code
			if(IoListener != null) IoListener.code = conn.getResponseCode();

			// gzip || no content
			int           size   = conn.getContentLength();
			InputStream   IS     = conn.getInputStream();
			// Read buffer of 1048575 bytes, one short of 1 MiB.
			int           sliceLen = 1048575;
			byte[]        _slice = new byte[sliceLen];

			// loop
			while(true){
				readNum = IS.read(_slice);

				if(readNum <= 0){
					break;
				} else{
					BST.write(_slice, 0, readNum);
					// total is -1 when the server sends no length.
					if(IoListener != null) IoListener.onLoading(BST.size(), size);
				}
			}

			// exit
			IS.close();
			conn.disconnect();

			// unknown length
			if(size == -1) size = BST.size();

			// size != download size
			if(size != BST.size()){
				// A body shorter or longer than Content-Length, such as a cut-off transfer,
				// returns null.
				return null;
			}

			return BST.toByteArray();

		}

			// is protocol error or connection lost
		catch(Exception E){
			patch.trace("urlToBin:%s", E.toString());
		}
		// also when the connection drops: disconnect closes its stream
		finally{
			if(conn != null) conn.disconnect();
		}

		return null;

	}


	/**
	@method binToUtf8
	@param  bin
	@return   
	*/
	public static String binToUtf8(byte[] bin){
		String data = null;

		try{
			// A null input gives null.
			data = (bin == null) ? null : (new String(bin, "UTF-8"));
		} catch(Exception e){
		}

		return data;
	}

	/**
	@method utf8ToBin
	@param  utf8   
	@return data
	*/
	public static byte[] utf8ToBin(String utf8){
		byte[] data = null;

		try{
			// A null input throws inside the try, which is caught, so null comes back.
			data = utf8.getBytes("UTF-8");
		} catch(Exception e){
		}

		return data;
	}

	/**
	@method jsonStrToObj
	@param  json String || null
	@return Object
	*/
	public static Object jsonStrToObj(String json){
		if((json == null) || json.isEmpty()) return null;

		try{
			// remove comment
			json = json.replaceAll("\\s+//.*", "");

			// The first character after any leading whitespace picks the result: a HashMap for {,
			// otherwise an Object[].
			if(json.trim().startsWith("{")){
				JSONObject  jObj = new JSONObject(json);
				return _jsonObjectToMap(jObj);
			} else{
				JSONArray  jArr = new JSONArray(json);
				return _jsonArrayToList(jArr);
			}
		} catch(JSONException E){
			patch.trace("jsonStrToObj", E.toString());
		}

		return null;

	}

	/**
	@method utf8ToFile
	@param  utf8
	@param  file
	*/
	public static void utf8ToFile(String utf8, File file){
		binToFile( utf8ToBin(utf8), file );
	}

	/**
	   
	@method binToFile
	@param  data
	@param  file
	*/
	public static void binToFile(byte[] data, File file){
		// null data, such as a file that could not be read, leaves the file as it is
		if(data == null) return;
		try(FileOutputStream OS = new FileOutputStream(file)){
			// Replaces any existing content. Failures are only traced.
			OS.write(data);
		} catch(Exception e){
			patch.trace("binToFile:%s", e.toString());
		}
	}

	static private HashMap<String,Object> _jsonObjectToMap(JSONObject jsonObject) throws JSONException{

		HashMap<String,Object>  map  = new HashMap<String,Object>();
		Iterator<String>        keys = jsonObject.keys();

		while(keys.hasNext()){
			String  key   = keys.next();
			Object  value = jsonObject.get(key);

			if(value instanceof JSONArray){
				value = _jsonArrayToList( (JSONArray)value );
			} else if(value instanceof JSONObject){
				value = _jsonObjectToMap( (JSONObject)value );
			}

			map.put(key, value);
		}

		return map;
	}

	static private Object[] _jsonArrayToList(JSONArray array) throws JSONException{
		ArrayList<Object>  list = new ArrayList<Object>();

		for(int i = 0;i < array.length();i++){
			Object  value = array.get(i);

			if(value instanceof JSONArray){
				value = _jsonArrayToList( (JSONArray)value );
			} else if(value instanceof JSONObject){
				value = _jsonObjectToMap( (JSONObject)value );
			}

			list.add(value);
		}

		return list.toArray();
	}

	public static String encodeString(String str){

		if(str == null) return null;

		// base64, reversed, then rotated by 1/5
		byte[]  b64Bins  = Base64.encode( utf8ToBin(str), Base64.DEFAULT );
		String  encodeB64 = binToUtf8(b64Bins);
		String  reString = new StringBuffer(encodeB64).reverse().toString();
		int     size     = reString.length();
		// Example: 10 base64 chars gives cut 2, so the first 2 reversed chars move to the end.
		int     cut      = (size / 5);
		String  encodeReB64 = reString.substring(cut) + reString.substring(0, cut);

		return encodeReB64;

	}

	public static String decodeString(String str){

		if(str == null) return null;

		int     size     = str.length();
		// Undoes encodeString. With 10 chars, cut is 8, so the last 2 chars move back to the front
		// before reversing.
		int     cut      = size - (size / 5);
		String  encodeReB64 = str.substring(cut) + str.substring(0, cut);
		String  encodeB64 = new StringBuffer(encodeReB64).reverse().toString();

		// bin; text that is no base64, such as a cut-off file, gives null
		byte[]  b64Bins = null;
		try{
			b64Bins = Base64.decode(encodeB64, Base64.DEFAULT);
		} catch(IllegalArgumentException e){
		}
		String  decodeB64 = binToUtf8(b64Bins);

		return decodeB64;

	}

	//--- pack/unpack: xor the first and last 128 bytes ---
	public static byte[] encodeOrDecodeBin(byte[] bin){

		if(bin != null){

			// init
			int     len      = bin.length;
			byte[]  bitKeys  = new byte[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0 };  // key placeholder
			int     lenBK    = bitKeys.length;
			final int lenSlice = 128;

			// left
			for(int i = 0;i < lenSlice;i++){
				bin[i] ^= bitKeys[ i % lenBK ];
			}

			// right
			for(int i = 0;i < lenSlice;i++){
				int index = len - i - 1;
				bin[index] ^= bitKeys[ index % lenBK ];
			}


		}

		return bin;

	}


}
