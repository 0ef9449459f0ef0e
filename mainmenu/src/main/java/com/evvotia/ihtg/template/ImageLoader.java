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

/**Loads image files from the disc and waits until each image is
  fully loaded before returning it. A single shared instance is
  created on first use.*/

public class ImageLoader
{
//Helper classes, variables, constructors, etc.

	private static ImageLoader instance = null;
	private MediaTracker mediaTracker;
	
	/**Gets the shared ImageLoader, creating it
	  if necessary.*/
	public static ImageLoader getInstance()
	{
		// Created on first call. The check has no locking.
		if (instance == null)
		{
			instance = new ImageLoader();
		}
		return instance;
	}
	
	/**Uses the MediaTracker to ensure images always display
	  correctly.*/
	private ImageLoader()
	{
		HScene hScene;
		hScene = HSceneFactory.getInstance().getDefaultHScene();
		// MediaTracker needs a component, and the default HScene provides one.
		mediaTracker = new MediaTracker(hScene);
		return;
	}


//Interface

	public Image loadImage(String fileName)
	{
		Image image;
		Log.info("load image " + fileName);
		image = getImageFromDisc(fileName);
		return image;
	}


//Helper methods

	/**Loads an image from the disc's BDMV/JAR/00000 directory.*/
	private Image getImageFromDisc(String fileName)
	{
		Image image;
		image = null;

		String path;
		path = "";
		
		try
		{
			path = System.getProperty("bluray.vfs.root");
			if (path.charAt(path.length() - 1) != File.separatorChar)
				path += File.separator;
			// No separator follows "00000", so fileName must begin with one: "/a.png" gives
			// ".../JAR/00000/a.png".
			path += "BDMV" + File.separator + "JAR" + File.separator + "00000";
			Log.info("path = " + path + fileName);

			image = Toolkit.getDefaultToolkit().createImage(path + fileName);
			if (image != null)
				this.waitForImage(image);

		}
		catch (SecurityException se)
		{
			Log.error(se.toString());
		}
		
		return image;
	}
	
	private Image getImageFromJAR(int jarLocator, String fileName)
	{
		Image image;
		image = null;
		
		try
		{
			ServiceDomain serviceDomain;
			serviceDomain = new ServiceDomain();
			serviceDomain.attach(new BDLocator(null, -1, jarLocator, -1));

			DSMCCObject root;
			root = serviceDomain.getMountPoint();
			File contentFile;
			contentFile = new File(root, fileName);
			image = Toolkit.getDefaultToolkit().createImage(contentFile.toString());
			if (image != null)
				this.waitForImage(image);
			// Detach comes only after the wait, while the mount point is still attached.
			serviceDomain.detach();
		}
		catch (Exception exception)
		{
			Log.error(exception.toString());
		}

		return image;
	}
	
	/**Waits for an image to be fully loaded into memory. If you move on
	  without awaiting the image, it may not display properly when
	  repainting components, especially in repainting (like
	  scrolling or animating a component).*/
	private void waitForImage(Image image)
	{
		if (mediaTracker == null)
			Log.error("mediatracker is not initialized.");
		
		// Each image is removed after its wait, so ID 0 tracks only the image being loaded.
		mediaTracker.addImage(image, 0);
		try
		{
			mediaTracker.waitForID(0);
			mediaTracker.removeImage(image);
		}
		catch (InterruptedException error)
		{
			error.printStackTrace();
		}
	}

}
