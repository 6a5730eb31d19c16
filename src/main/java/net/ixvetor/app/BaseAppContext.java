/*
 * Keeps string settings in a properties file in the app's files directory, stores serializable
 * objects in private files named by key, and reports connectivity, telephony and package details.
 * Every settings call reads the whole file again. Writers load, change and store the file while
 * holding the instance lock, so concurrent writers do not lose each other's changes.
 */
package net.ixvetor.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Application base: persisted settings, an object cache in the app's files and device facts.
 */
public class BaseAppContext extends Application {

	private static final String CONFIG = "config.properties";

	private File configFile() {
		return new File(getFilesDir(), CONFIG);
	}

	private synchronized Properties loadProperties() {
		Properties props = new Properties();
		File f = configFile();
		// A missing file gives an empty set, so every key reads as null.
		if (f.exists()) {
			try (FileInputStream in = new FileInputStream(f)) {
				props.load(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return props;
	}

	private synchronized void storeProperties(Properties props) {
		try (FileOutputStream out = new FileOutputStream(configFile())) {
			props.store(out, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * loadProperties holds the same lock as storeProperties, so a read never overlaps a write.
	 */
	public String getProperty(String key) {
		return loadProperties().getProperty(key);
	}

	public synchronized void setProperty(String key, String value) {
		Properties props = loadProperties();
		props.setProperty(key, value);
		storeProperties(props);
	}

	public synchronized void setProperties(Properties ps) {
		Properties props = loadProperties();
		// Keys in ps replace existing values with the same key; all other keys are kept.
		props.putAll(ps);
		storeProperties(props);
	}

	public synchronized void removeProperty(String... keys) {
		Properties props = loadProperties();
		for (String key : keys) {
			props.remove(key);
		}
		storeProperties(props);
	}

	/** 缓存是否存在 */
	public boolean isReadDataCache(String key) {
		// The key is used directly as a file name in the app's files directory.
		return getFileStreamPath(key).exists();
	}

	/** 保存对象到缓存 */
	public boolean saveObject(Serializable ser, String key) {
		// MODE_PRIVATE replaces any earlier object saved under the same key; the method returns
		// false when writing fails.
		try (ObjectOutputStream out = new ObjectOutputStream(openFileOutput(key, Context.MODE_PRIVATE))) {
			out.writeObject(ser);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 读取缓存对象，不存在或无法读取时为 null */
	public Serializable readObject(String key) {
		if (!isReadDataCache(key)) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(openFileInput(key))) {
			// An unreadable or incompatible file gives null, just like a missing one.
			return (Serializable) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 检测网络是否可用 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	public TelephonyManager getPhoneInfo() {
		return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Never returns null; if the lookup fails, the caller gets an empty PackageInfo.
			return new PackageInfo();
		}
	}
}
