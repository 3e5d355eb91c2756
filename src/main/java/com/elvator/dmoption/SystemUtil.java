/*
 * Installs an APK file from a path and reads a numeric software version from a system property.
 * From Android P onward, the file is streamed into a PackageInstaller session and committed on the
 * calling thread. Below P, a background thread waits for the archive to parse and then calls the
 * hidden installPackage method by reflection. Errors in either path are printed, not thrown to the
 * caller.
 */
package com.elvator.dmoption;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class SystemUtil {

	/**
	 * A missing file returns at once. The Android version selects the install path, and the
	 * P-and-newer branch returns so the older branch never runs after it.
	 */
	@SuppressLint("NewApi") 
	public static void installApk(final Context context, final String path) {
		try {
			File apk = new File(path);
			if(!apk.exists()) return;
			
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
	    		PackageInstaller installer = context.getPackageManager().getPackageInstaller();
			    PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
			    int sessionId;
			    PackageInstaller.Session session = null;
			    OutputStream out = null;
				FileInputStream in = null;
			    try {
			    	sessionId = installer.createSession(sessionParams);
			        session = installer.openSession(sessionId);
			        // The session entry is named after the file without its folder and .apk
			        // suffix; for example, /data/x/app.apk gives app. Length -1 means the size is
			        // not given up front. A path without .apk makes substring throw, which
			        // abandons the session.
			        out = session.openWrite(path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf(".apk")), 0, -1);
			        in = new FileInputStream(apk);
			        byte[] buffer = new byte[4096];
			        
			        // Copies in 4096-byte chunks until read signals end of file.
			        int c;
			        while ((c = in.read(buffer)) > 0) out.write(buffer, 0, c);
			        
			        // Streams are closed and set to null before commit, so the finally block does
			        // not close them again. The session's write stream has to be closed before
			        // commit.
			        in.close();
			        in = null;
			        out.flush();
			        out.close();
			        out = null;
			        // The install outcome is delivered to the IntentSender of a PendingIntent
			        // wrapping an empty Intent.
			        session.commit(PendingIntent.getActivity(context, 0, new Intent(), 0).getIntentSender());
			    } catch (IOException e) {
		            // A failed write or commit abandons the session and rethrows; the outer
		            // handler then prints the exception.
		            if (null != session) {
		                session.abandon();
		            }
		            throw new RuntimeException("Couldn't install package", e);
		        } catch (RuntimeException e) {
		            if (null != session) {
		                session.abandon();
		            }
		            throw e;
		        } finally {
		            if (null != in) {
		                in.close();
		            }
		            if (null != out) {
		                out.close();
		            }
		        }
				return;
			}
	    	
			// Below P, the hidden install API takes a file Uri and an observer whose callback
			// ignores the result.
			final Uri uri = Uri.fromFile(apk);
			IPackageInstallObserver observer = new IPackageInstallObserver.Stub() {
				@Override
				public void packageInstalled(String packageName, int returnCode) {
				}
			};

	        Thread thread = new Thread() {
	            @Override
				public void run() {
					try {
						PackageManager pm = context.getPackageManager(); 
						// The archive may not be readable yet; retry a few times
						for(int i = 10; i > 0; i--) {
							// Each pass tries to parse the archive. After 10 failed passes with a
							// 3-second sleep each, about 30 seconds in all, the thread ends
							// without installing.
							PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
							if(pi != null) {
								int flags = 0;
								try {
									// If a package with that name is already known, including one
									// uninstalled with its data kept, the install replaces it.
									// NameNotFoundException leaves flags at 0 for a fresh install.
									PackageInfo installed = pm.getPackageInfo(pi.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
									if(installed != null) {
										flags = PackageManager.INSTALL_REPLACE_EXISTING;
									}
								} catch (PackageManager.NameNotFoundException e) {
									
								}
								// installPackage is looked up on PackageManager by exact signature
								// and invoked on the device's implementation. Any lookup or call
								// failure reaches the Throwable handler below.
								PackageManager.class.getDeclaredMethod("installPackage", Uri.class,
		                        		IPackageInstallObserver.class, int.class, String.class)
											.invoke(pm, uri, observer, flags, pi.packageName);
								return;
							}
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
	            }
	        };
	        
        	thread.start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static int getSwVersion() {
		// Stays 1 when the property cannot be read or is not a decimal integer, because the
		// NumberFormatException from valueOf is caught too. A value of 23 returns 23.
		int version = 1;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			if(get != null) {
				String sw = (String)get.invoke(c, "ro.sys.swversion");
				Log.e("Util_", "=========swVerson:" + sw);
				version = Integer.valueOf(sw);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
