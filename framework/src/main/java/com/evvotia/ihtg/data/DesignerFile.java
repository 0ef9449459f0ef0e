/*
 * Builds the menu model by reading a designer XML export into named pages that hold images,
 * buttons, toggle buttons and list items. Parsing runs inside the constructor: parseFile resolves
 * the path, then walks the DesignerBDJExport, Page, element, state and Graphic tags with a pull
 * parser, and each parse method returns with the parser on its own end tag. Mosaic sheets go into
 * one map shared by the whole file, where later mosaic graphics look them up. Every image is
 * registered with a single MediaTracker ID and waited on once, at the end.
 */
package com.evvotia.ihtg.data;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.Constant;
import com.evvotia.ihtg.config.SmartMatch;
import com.evvotia.ihtg.template.MainMenu;
import com.evvotia.ihtg.ui.MenuCarousel;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DesignerFile
{
	/**
	 * Mosaic images keyed by Mosaic name; a mosaic Graphic looks itself up by its path attribute,
	 * so that value must match a Mosaic declared earlier, otherwise the image stays null.
	 */
	private HashMap imageMap = new HashMap();
	/**
	 * Keyed by page name; if a name repeats, the later page replaces the earlier one.
	 */
	private HashMap pages = new HashMap();
	private MediaTracker mediaTracker;
	/**
	 * Image path attributes are appended to this directory as they are, with no separator added in
	 * between.
	 */
	private String basePath;
	
	public DesignerFile(String fileName, Component parent) throws FileNotFoundException, IHTGException
	{	
		mediaTracker = new MediaTracker(parent);
		
		parseFile(fileName);
	}
	
	public boolean containsPage(String name)
	{
		return pages.containsKey(name);
	}
	
	/**
	 * Resolves the name the same way parseFile does: outside LOCAL_DEBUG, the bluray.vfs.root
	 * property, given a trailing separator if it lacks one, is joined with BDMV/JAR, e.g. root
	 * /vfs turns 00000/MainMenu.xml into /vfs/BDMV/JAR/00000/MainMenu.xml.
	 */
	public static boolean exists(String fileName) {
		
		
	      if (!Constant.LOCAL_DEBUG){
	    	  String root = System.getProperty("bluray.vfs.root");
		        if(root.charAt(root.length()-1)!=File.separatorChar){
		        	root=root+File.separator;}
		        
		        fileName=root+"BDMV"+File.separator+"JAR"+File.separator+fileName;
		}
		return new File(fileName).exists();
	}
	
	public DesignerPage getPage(String pageName)
	{
		return (DesignerPage)pages.get(pageName);
	}

	public int indexOfPage(String pageName)
	{
		DesignerPage pageData = getPage(pageName); 

		if(pageData!=null)
		{
			return pageData.getIndex();
		}
		else
		{
			return -1;
		}
	}

	/**
	 * createImage returns before the pixels are read; registering the image with the tracker lets
	 * parseFile block until loading ends.
	 */
	private Image loadImage(String fileName)
	{
		Image image = Toolkit.getDefaultToolkit().createImage(fileName);
		mediaTracker.addImage(image, 0);
		
		return image;
	}
	
	/**
	 * Reads the button box, then one child per state; each state keeps only the first of its
	 * graphics, so every state element needs at least one Graphic. States that are absent stay
	 * null, and any other tag stops the parse.
	 */
	private DesignerButton parseButton(XmlPullParser pull) throws XmlPullParserException, IOException
	{
		String name = pull.getAttributeValue(null, "name");
		Rectangle bounds = new Rectangle(Integer.parseInt(pull.getAttributeValue(null, "x")),
				Integer.parseInt(pull.getAttributeValue(null, "y")),
				Integer.parseInt(pull.getAttributeValue(null, "width")),
				Integer.parseInt(pull.getAttributeValue(null, "height")));

		
		DesignerGraphic normalGraphic = null;
		DesignerGraphic selectedGraphic = null;
		DesignerGraphic activeGraphic = null;
		
		while(pull.nextTag() != XmlPullParser.END_TAG)
		{
			String tagName = pull.getName();
			if(tagName.equals(Constant.BUTTON_ACTIVE))
			{
				activeGraphic = parseGraphics(pull, bounds)[0];
			}
			else if(tagName.equals(Constant.BUTTON_NORMAL))
			{
				normalGraphic = parseGraphics(pull, bounds)[0];
			}
			else if(tagName.equals(Constant.BUTTON_SELECTED))
			{
				selectedGraphic = parseGraphics(pull, bounds)[0];
			}
			else
			{
				throw new XmlPullParserException("Unexpected XML");
			}			
			
			pull.require(XmlPullParser.END_TAG, "", tagName);
		}
		
		return new DesignerButton(name, bounds, normalGraphic, selectedGraphic, activeGraphic);
	}
	
	private void parseFile(String fileName) throws FileNotFoundException, IHTGException
	{
		FileReader reader = null;
		try
		{
	        if (!Constant.LOCAL_DEBUG){
	            String root = System.getProperty("bluray.vfs.root");
		        if(root.charAt(root.length()-1)!=File.separatorChar){
		        	root=root+File.separator;}
		        
		        fileName=root+"BDMV"+File.separator+"JAR"+File.separator+fileName;
		        Log.info("path = " + fileName);
            }
							
			basePath = new File(fileName).getParent();
			
		    XmlPullParser pull = new KXmlParser();
		    pull.setInput(reader = new FileReader(fileName));
		    pull.nextTag();
		    pull.require(XmlPullParser.START_TAG, "", "DesignerBDJExport");
		    
		    while(pull.nextTag() != XmlPullParser.END_TAG)
		    {
		    	DesignerPage page = parsePage(pull);
		    	// The index is the page count before insertion, so with unique names the pages are
		    	// numbered 0, 1, 2 in document order.
		    	page.setIndex(pages.size());
		    	pages.put(page.getName(), page);
		    }
		    
		    pull.require(XmlPullParser.END_TAG, "", "DesignerBDJExport");
		    
		    try
		    {
		    	// Blocks until every image under ID 0 finishes or fails; an interrupt ends the
		    	// wait early and is ignored.
		    	mediaTracker.waitForID(0);
		    }
		    catch(InterruptedException err)
		    {}
		}
		catch(FileNotFoundException err)
		{
			// FileNotFoundException is a subclass of IOException, so it is caught first and
			// rethrown unchanged to match the constructor's signature instead of being wrapped.
			throw err;		    
		}
		catch(IOException err)
		{
			throw new IHTGException(err);
		}
		catch(XmlPullParserException err)
		{
			throw new IHTGException(err);
		}
		finally
		{
			try
			{
				if (reader != null)
					reader.close();
			}
			catch(IOException err)
			{}
		}
	}
	
	/**
	 * Graphic coordinates are stored relative to the owner's origin, e.g. a graphic at x 120
	 * inside a button at x 100 becomes 20. A mosaic graphic takes its picture from imageMap and
	 * its source area from mosaicRect; any other type loads its own file.
	 */
	private DesignerGraphic parseGraphic(XmlPullParser pull, Rectangle bounds) throws XmlPullParserException, IOException
	{
		Image image;
		ImageData imageData;

		pull.require(XmlPullParser.START_TAG, "", Constant.GRAPHIC);
		
		String type = pull.getAttributeValue(null, "type");
		String path = pull.getAttributeValue(null, "path");
		String name = pull.getAttributeValue(null, "name");
		
		Rectangle graphicBounds = new Rectangle(Integer.parseInt(pull.getAttributeValue(null, "x")) - bounds.x,
				Integer.parseInt(pull.getAttributeValue(null, "y")) - bounds.y,
				Integer.parseInt(pull.getAttributeValue(null, "width")),
				Integer.parseInt(pull.getAttributeValue(null, "height")));

		
		imageData = null;
		
		if(type.equals("mosaic"))
		{
			image = (Image)imageMap.get(path);
			
			String rectangle = pull.getAttributeValue(null, "mosaicRect");
			
			// Parses "x,y,width,height" from left to right; trailing numbers that are missing stay
			// 0, e.g. "10, 20, 30" gives a height of 0.
			StringTokenizer sp = new StringTokenizer(rectangle, ",");
			Rectangle mosaicRect = new Rectangle();
			
			if(sp.hasMoreTokens())
			{
				mosaicRect.x = Integer.parseInt(sp.nextToken().trim());
				
				if(sp.hasMoreTokens())
				{
					mosaicRect.y = Integer.parseInt(sp.nextToken().trim());
					
					if(sp.hasMoreTokens())
					{
						mosaicRect.width = Integer.parseInt(sp.nextToken().trim());
						
						if(sp.hasMoreTokens())
						{
							mosaicRect.height = Integer.parseInt(sp.nextToken().trim());
						}
					}
				}
			}
			
			imageData = new ImageData(image, mosaicRect);
		}
		else
		{
			image = loadImage(basePath + path);
			imageData = new ImageData(image, new Rectangle(graphicBounds));
		}
		
		pull.nextTag();
		pull.require(XmlPullParser.END_TAG, "", Constant.GRAPHIC);

		return new DesignerGraphic(name, imageData, graphicBounds);
	}
	
	/**
	 * Collects consecutive Graphic elements and returns once the next tag is not a start tag,
	 * leaving the parser on the parent's end tag; a parent with no graphics yields an empty array.
	 */
	private DesignerGraphic[] parseGraphics(XmlPullParser pull, Rectangle bounds) throws XmlPullParserException, IOException
	{
		ArrayList list = new ArrayList();
		
		while(pull.nextTag() == XmlPullParser.START_TAG)
		{
			list.add(parseGraphic(pull, bounds));
		}
		
		return (DesignerGraphic[])list.toArray(new DesignerGraphic[0]);
	}
	
	private DesignerImage parseImage(XmlPullParser pull) throws XmlPullParserException, IOException
	{
		String name = pull.getAttributeValue(null, "name");
		Rectangle bounds = new Rectangle(Integer.parseInt(pull.getAttributeValue(null, "x")),
				Integer.parseInt(pull.getAttributeValue(null, "y")),
				Integer.parseInt(pull.getAttributeValue(null, "width")),
				Integer.parseInt(pull.getAttributeValue(null, "height")));

		
		DesignerGraphic [] graphics = parseGraphics(pull, bounds);
		
		pull.require(XmlPullParser.END_TAG, "", Constant.IMAGE);
		
		return new DesignerImage(name, bounds, graphics);
	}
	
	private void parseMosaic(XmlPullParser pull) throws XmlPullParserException, IOException
	{
		String path = pull.getAttributeValue(null, "path");
		String name = pull.getAttributeValue(null, "name");
		
		imageMap.put(name, loadImage(basePath + path));
		
		pull.nextTag();
		pull.require(XmlPullParser.END_TAG, "", Constant.MOSAIC);
	}
	
	private void parseMosaics(XmlPullParser pull) throws XmlPullParserException, IOException
	{
		while(pull.nextTag() != XmlPullParser.END_TAG)
		{
			pull.require(XmlPullParser.START_TAG, "", Constant.MOSAIC);
			
			parseMosaic(pull);
		}
		
		pull.require(XmlPullParser.END_TAG, "", Constant.MOSAIC_LIST);
	}
	
	/**
	 * Children keep their document order; Mosaics blocks fill the file-wide imageMap rather than
	 * the page, so sheets declared on one page stay usable by later pages.
	 */
	private DesignerPage parsePage(XmlPullParser pull) throws XmlPullParserException, IOException
	{
		String name = pull.getAttributeValue(null, "name");
		Rectangle bounds = new Rectangle(Integer.parseInt(pull.getAttributeValue(null, "x")),
				Integer.parseInt(pull.getAttributeValue(null, "y")),
				Integer.parseInt(pull.getAttributeValue(null, "width")),
				Integer.parseInt(pull.getAttributeValue(null, "height")));

		
		ArrayList list = new ArrayList();
		
		while(pull.nextTag() != XmlPullParser.END_TAG)
		{
			String tagName = pull.getName();
			if(tagName.equals(Constant.MOSAIC_LIST))
			{
				parseMosaics(pull);
			}
			else if(tagName.equals(Constant.IMAGE))
			{
				list.add(parseImage(pull));
			}
			else if(tagName.equals(Constant.BUTTON))
			{
				list.add(parseButton(pull));
			}
			else if(tagName.equals(Constant.TOGGLE_BUTTON))
			{
				list.add(parseToggleButton(pull));
			}
			else
			{
				throw new XmlPullParserException("Unexpected XML");
			}			
		}
		
		pull.require(XmlPullParser.END_TAG, "", Constant.PAGE);
		
		return new DesignerPage(name, bounds, list, this);
	}
	
	/**
	 * Groups Button children into one element whose bounds are their union. If any button after
	 * the first misses the union so far, or is named Selector after stripping, the group becomes a
	 * DesignerListItem. For example, boxes (0,0,100,40) and (0,50,100,40) do not meet, which gives
	 * a list with the union (0,0,100,90).
	 */
	private DesignerElement parseToggleButton(XmlPullParser pull) throws XmlPullParserException, IOException
	{
		String name = pull.getAttributeValue(null, "name");
		Rectangle bounds = null;
		ArrayList list = new ArrayList();
		boolean isList = false;
		
		while(pull.nextTag() != XmlPullParser.END_TAG)
		{
			pull.require(XmlPullParser.START_TAG, "", Constant.BUTTON);
					
			DesignerButton button = parseButton(pull);
			
			//the original name with _unique, need be removed to achive same buton name
			button.setName(SmartMatch.stripUniqueModifier(button.getName()));
			
			list.add(button);
			
			if (bounds==null) {
				bounds = button.getBounds();
			}
			else {
				if ((!bounds.intersects(button.getBounds())) || 
						(button.getName().equalsIgnoreCase("Selector"))) {
					// this is a list item since different from other buttons, or the button is a selector
					isList = true;
				}
			
				// increase the union rectangle
				bounds = bounds.union(button.getBounds());
			}			
		}
		
		pull.require(XmlPullParser.END_TAG, "", Constant.TOGGLE_BUTTON);
		
		// set the boudns to all elements as the union rectangle
		for (int i=0; i<list.size(); i++) {
			((DesignerButton)(list.get(i))).setBounds(bounds);
		}
		
		// With no Button children, bounds is still null at this point.
		return isList ? new DesignerListItem(name, bounds, list) : new DesignerToggleButton(name, bounds, list);
	}
	
	public static void main(String [] args)
	{
		try
		{
			// Must be set before the DesignerFile is built, because path resolution reads it.
			Constant.LOCAL_DEBUG=true;
			
			Log.Logger  = Log.forContext("DesignerFile");
			Log.info("main()");

			MainMenu mainMenu = new MenuCarousel(Constant.Page_MAINMENU, null);
			
			mainMenu.load(new DesignerFile("00000/MainMenu.xml", mainMenu));
		}		
		catch(FileNotFoundException e)
		{
			Log.error(e.getMessage(), e);
		}
		catch (IHTGException e)
		{
			Log.error(e.getMessage(), e);
		}
	}
}
