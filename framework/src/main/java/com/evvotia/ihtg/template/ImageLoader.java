/*
 * Loads images from the disc synchronously, through a single lazily created instance. That
 * instance holds a MediaTracker bound to the default HScene. loadImage builds a path under the VFS
 * root's BDMV/JAR/00000 directory and blocks until the image has finished loading.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;

import org.bluray.net.BDLocator;
import org.dvb.dsmcc.DSMCCObject;
import org.dvb.dsmcc.ServiceDomain;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;

public class ImageLoader {	
	private static ImageLoader instance = null; 

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static ImageLoader getInstance(){
		if(instance == null)
			instance = new ImageLoader();
		return instance;
	}
	
	private MediaTracker mediaTracker;

	private ImageLoader(){
       	HScene scene = HSceneFactory.getInstance().getDefaultHScene();
       	mediaTracker = new MediaTracker(scene);
	}

	public Image loadImage(String file) {
		Log.info("load image " + file);
		return getImageFromDisc(file);
	}

	private Image getImageFromDisc(String file) {
		Image image = null;
		String path = "";
		try {
			path = System.getProperty("bluray.vfs.root");
			// A separator is added only if the root lacks one.
			if(path.charAt(path.length() - 1) != File.separatorChar){
				path += File.separator;
			}
			// The file name is appended directly after "00000", so it needs its own leading
			// separator.
			path += "BDMV"+ File.separator + "JAR" + File.separator + "00000";
			Log.info("path = " + path + file);
			image = Toolkit.getDefaultToolkit().createImage(path + file);
			if(image != null){
				waitForImage(image);
			}			
		} catch (SecurityException e) {
			Log.error(e.toString());
		}
		return image;
	}

	private Image getImageFromJAR(int jarNumber, String path) {
		ServiceDomain sd;
		Image img = null;
		try {
			//mount JAR file as a service domain:
			sd = new ServiceDomain();
			sd.attach(new BDLocator(null, -1, jarNumber, -1));
			// get the mount point of the JAR
			DSMCCObject dObj = sd.getMountPoint();
			//image file
			File f = new File(dObj, path);

			Toolkit tk = Toolkit.getDefaultToolkit();
 
			img = tk.createImage(f.toString());
			if(img != null){
				waitForImage(img);
			}
			
			// detach JAR
			sd.detach();
		} catch (Exception e) {
			Log.error(e.toString());
		}
		return img;
	}

	private void waitForImage(Image img){
		if(mediaTracker == null){
        	Log.error("mediatracker is not initialized.");
		}
     	// Uses tracker ID 0 and blocks until the image loads. The image is removed afterwards so
     	// the tracker does not keep references.
     	mediaTracker.addImage(img, 0);
		try {
			mediaTracker.waitForID(0);
			mediaTracker.removeImage(img);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
