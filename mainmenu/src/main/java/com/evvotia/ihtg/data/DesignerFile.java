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

/**
 * Reads a DesignerBDJExport XML into named pages. The constructor returns only after every image
 * it started loading has finished or failed.
 */
public class DesignerFile {
	private HashMap imageMap = new HashMap(); // HashMap<Mosaic name, Image>
	private HashMap pages = new HashMap(); // HashMap<String, DesignerPage>
	private MediaTracker mediaTracker;
	private String basePath;

	/**
	 * Constructs a DesignerFile object from file specified by path.
	 * 
	 * @param	path		the file to parse to get page and image data, etc
	 * @param	c			the component used for the MediaTracker to load images
	 * @throws	FileNotFoundException
	 * 			if the file could not be found
	 * @throws	IHTGException
	 */
	public DesignerFile(String path, Component c) throws FileNotFoundException, IHTGException {
		// Must exist before parsing, because loadImage registers each image with it.
		mediaTracker = new MediaTracker(c);
		parseFile(path);
	}

	/**
	 * Returns true if the specified Page is in the file.
	 * 
	 * @param	name		name of the Page
	 * @return	boolean		true if the page is in the file, false otherwise
	 */
	public boolean containsPage(String name) {
		return pages.containsKey(name);
	}

	/**
	 * Returns true if the specified file exists.
	 * 
	 * @param	path		path to file
	 * @return	boolean		true if the file exists, false otherwise
	 */
	public static boolean exists(String path) {
		if (!Constant.LOCAL_DEBUG) {
			String root = System.getProperty("bluray.vfs.root");
			if (root.charAt(root.length() - 1) != File.separatorChar)
				root += File.separator;
			// For example, root "/disc" and path "00000/a.xml" give "/disc/BDMV/JAR/00000/a.xml".
			// A separator is added only if the root lacks one.
			path = root + "BDMV" + File.separator + "JAR" + File.separator + path;
		}
		return new File(path).exists();
	}

	/**
	 * Returns the Page object with the specified name.
	 * 
	 * @param	name		name of the Page object
	 * @return	DesignerPage Page specified
	 */
	public DesignerPage getPage(String name) {
		return (DesignerPage)pages.get(name);
	}

	/**
	 * Returns the index of the specified page. If the page does not exist, -1 is returned.
	 */
	public int indexOfPage(String name) {
		DesignerPage page = getPage(name);
		if (page != null)
			return page.getIndex();
		else
			return -1;
	}

	/**
	 * Loads the image from the specified file in the disc.
	 * 
	 * @param	name		the name of the image file to be loaded
	 */
	private Image loadImage(String name) {
		Image image = Toolkit.getDefaultToolkit().createImage(name);
		// Every image uses ID 0, so the single waitForID(0) in parseFile covers all of them.
		mediaTracker.addImage(image, 0);
		return image;
	}

	/**
	 * Parses a Button.
	 * 
	 * @param	parser		The pull parser.
	 */
	private DesignerButton parseButton(XmlPullParser parser) throws XmlPullParserException, IOException {
		String name = parser.getAttributeValue(null, "name");
		Rectangle bounds = new Rectangle(
			Integer.parseInt(parser.getAttributeValue(null, "x")),
			Integer.parseInt(parser.getAttributeValue(null, "y")),
			Integer.parseInt(parser.getAttributeValue(null, "width")),
			Integer.parseInt(parser.getAttributeValue(null, "height")));

		DesignerGraphic normal = null, selected = null, active = null;
		// The loop stops at the Button's end tag. Each state keeps only its first Graphic, and a
		// missing state stays null.
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			String tag = parser.getName();
			if (tag.equals("Active"))
				active = parseGraphics(parser, bounds)[0];
			else if (tag.equals("Normal"))
				normal = parseGraphics(parser, bounds)[0];
			else if (tag.equals("Selected"))
				selected = parseGraphics(parser, bounds)[0];
			else throw new XmlPullParserException("Unexpected XML");
			// parseGraphics leaves the parser on this state's end tag.
			parser.require(XmlPullParser.END_TAG, "", tag);
		}

		return new DesignerButton(name, bounds, normal, selected, active);
	}

	/**
	 * Parses the XML file.
	 * 
	 * @param	path		path to XML file
	 * @throws	FileNotFoundException
	 * 			if the file could not be found
	 * @throws	IHTGException
	 */
	private void parseFile(String path) throws FileNotFoundException, IHTGException {
		FileReader reader = null;
		try {
			if (!Constant.LOCAL_DEBUG) {
				String root = System.getProperty("bluray.vfs.root");
				if (root.charAt(root.length() - 1) != File.separatorChar)
					root += File.separator;
				path = root + "BDMV" + File.separator + "JAR" + File.separator + path;
				Log.info("path = " + path);
			}

			// Graphic and Mosaic paths are appended to this directly, with no separator added.
			basePath = new File(path).getParent();

			XmlPullParser parser = new KXmlParser();
			parser.setInput(reader = new FileReader(path));
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, "", "DesignerBDJExport");
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				DesignerPage page = parsePage(parser);
				// Pages are indexed from 0 in document order. A duplicate name replaces the
				// earlier page without growing the map, so the next page reuses this index.
				page.setIndex(pages.size());
				pages.put(page.name, page);
			}
			parser.require(XmlPullParser.END_TAG, "", "DesignerBDJExport");

			// Wait for all media tracker load
			try {
				// An interrupt ends the wait early without any error, and some images may still be
				// loading.
				mediaTracker.waitForID(0);
			} catch (InterruptedException ie) {
			}
		} catch (FileNotFoundException fileNotFoundException) {
			throw fileNotFoundException;
		} catch (IOException ioException) {
			throw new IHTGException(ioException);
		} catch (XmlPullParserException parseException) {
			throw new IHTGException(parseException);
		} finally {
			// Close errors are ignored so they cannot replace an exception already being thrown.
			try {
				if (reader != null)
					reader.close();
			} catch (IOException ioException) {
			}
		}
	}

	/**
	 * Parses a Graphic.
	 * 
	 * @param	parser		The pull parser.
	 * @param	root		The normalized coordinates of Graphic.
	 */
	private DesignerGraphic parseGraphic(XmlPullParser parser, Rectangle root) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, "", "Graphic");

		String type = parser.getAttributeValue(null, "type");
		String path = parser.getAttributeValue(null, "path");
		String name = parser.getAttributeValue(null, "name");
		// Bounds are made relative to the enclosing element: x 120 inside a button at x 100
		// becomes 20.
		Rectangle bounds = new Rectangle(
			Integer.parseInt(parser.getAttributeValue(null, "x")) - root.x,
			Integer.parseInt(parser.getAttributeValue(null, "y")) - root.y,
			Integer.parseInt(parser.getAttributeValue(null, "width")),
			Integer.parseInt(parser.getAttributeValue(null, "height")));

		ImageData image = null;
		if (type.equals("mosaic")) {
			// Looked up at parse time, so the Mosaics entry must come earlier in the document.
			Image source = (Image)imageMap.get(path);
			String ms = parser.getAttributeValue(null, "mosaicRect");
			StringTokenizer st = new StringTokenizer(ms, ",");
			Rectangle mosaicRectangle = new Rectangle();
			// Missing components stay 0: "10,20,30" gives width 30 and height 0.
			if (st.hasMoreTokens()) {
				mosaicRectangle.x = Integer.parseInt(st.nextToken().trim());
				if (st.hasMoreTokens()) {
					mosaicRectangle.y = Integer.parseInt(st.nextToken().trim());
					if (st.hasMoreTokens()) {
						mosaicRectangle.width = Integer.parseInt(st.nextToken().trim());
						if (st.hasMoreTokens())
							mosaicRectangle.height = Integer.parseInt(st.nextToken().trim());
					}
				}
			}
			image = new ImageData(source, mosaicRectangle);
		} else {
			Image source = loadImage(basePath + path);
			image = new ImageData(source, new Rectangle(bounds));
		}

		// A Graphic must have no child elements.
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, "", "Graphic");

		return new DesignerGraphic(name, image, bounds);
	}

	/**
	 * Parses Graphic(s).
	 * 
	 * @param	parser		The pull parser.
	 * @param	root		The normalized coordinates of Graphic(s).
	 */
	private DesignerGraphic[] parseGraphics(XmlPullParser parser, Rectangle root) throws XmlPullParserException, IOException {
		ArrayList graphics = new ArrayList();

		// Reads sibling Graphics until the enclosing element's end tag, where the parser is left.
		// With no Graphics, the array is empty.
		while (parser.nextTag() == XmlPullParser.START_TAG)
			graphics.add(parseGraphic(parser, root));

		return (DesignerGraphic[])graphics.toArray(new DesignerGraphic[0]);
	}

	/**
	 * Parses an Image.
	 * 
	 * @param	parser		The pull parser.
	 */
	private DesignerImage parseImage(XmlPullParser parser) throws XmlPullParserException, IOException {
		String name = parser.getAttributeValue(null, "name");
		Rectangle bounds = new Rectangle(
			Integer.parseInt(parser.getAttributeValue(null, "x")),
			Integer.parseInt(parser.getAttributeValue(null, "y")),
			Integer.parseInt(parser.getAttributeValue(null, "width")),
			Integer.parseInt(parser.getAttributeValue(null, "height")));

		DesignerGraphic[] graphics = parseGraphics(parser, bounds);
		parser.require(XmlPullParser.END_TAG, "", "Image");

		return new DesignerImage(name, bounds, graphics);
	}

	/**
	 * Parses a Mosaic.
	 * 
	 * @param	parser		The pull parser.
	 */
	private void parseMosaic(XmlPullParser parser) throws XmlPullParserException, IOException {
		String path = parser.getAttributeValue(null, "path");
		String name = parser.getAttributeValue(null, "name");

		// The load runs in the background until parseFile waits on the tracker.
		imageMap.put(name, loadImage(basePath + path));

		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, "", "Mosaic");
	}

	/**
	 * Parses the Mosaics.
	 * 
	 * @param	parser		The pull parser.
	 */
	private void parseMosaics(XmlPullParser parser) throws XmlPullParserException, IOException {
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			parser.require(XmlPullParser.START_TAG, "", "Mosaic");
			parseMosaic(parser);
		}
		parser.require(XmlPullParser.END_TAG, "", "Mosaics");
	}

	/**
	 * Parses a Page.
	 * 
	 * @param	parser		The pull parser.
	 */
	private DesignerPage parsePage(XmlPullParser parser) throws XmlPullParserException, IOException {
		String name = parser.getAttributeValue(null, "name");
		Rectangle bounds = new Rectangle(
			Integer.parseInt(parser.getAttributeValue(null, "x")),
			Integer.parseInt(parser.getAttributeValue(null, "y")),
			Integer.parseInt(parser.getAttributeValue(null, "width")),
			Integer.parseInt(parser.getAttributeValue(null, "height")));

		ArrayList elements = new ArrayList();
		// Mosaics adds no element, but it fills imageMap, which is shared across all pages.
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			String tag = parser.getName();
			if (tag.equals("Mosaics"))
				parseMosaics(parser);
			else if (tag.equals("Image"))
				elements.add(parseImage(parser));
			else if (tag.equals("Button"))
				elements.add(parseButton(parser));
			else if (tag.equals("ToggleButton"))
				elements.add(parseToggleButton(parser));
			else throw new XmlPullParserException("Unexpected XML");
		}
		parser.require(XmlPullParser.END_TAG, "", "Page");

		return new DesignerPage(name, bounds, elements, this);
	}

	/**
	 * Parses a ToggleButton.
	 * 
	 * @param	parser		The pull parser.
	 */
	private DesignerElement parseToggleButton(XmlPullParser parser) throws XmlPullParserException, IOException {
		String name = parser.getAttributeValue(null, "name");
		Rectangle bounds = null;
		ArrayList list = new ArrayList();
		boolean isListItem = false;
		// Every child must be a Button. The bounds grow to the union of all buttons, and with no
		// buttons they stay null.
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			parser.require(XmlPullParser.START_TAG, "", "Button");
			DesignerButton button = parseButton(parser);
			// The name is stripped before the Selector check below.
			button.setName(SmartMatch.stripUniqueModifier(button.getName()));
			list.add(button);
			if (bounds == null)
				bounds = button.getBounds();
			else {
				// Only buttons after the first are checked. A list item results from any button
				// outside the union so far, or from a later button named Selector.
				if (!bounds.intersects(button.bounds) || button.getName().equalsIgnoreCase("Selector"))
					isListItem = true;
				bounds = bounds.union(button.bounds);
			}
		}
		parser.require(XmlPullParser.END_TAG, "", "ToggleButton");

		// Make Button bounds same as ToggleButton bounds
		for (int i = 0; i < list.size(); i++) {
			DesignerButton button = (DesignerButton)list.get(i);
			button.setBounds(bounds);
		}

		DesignerElement toggleButton = isListItem
			? new DesignerListItem(name, bounds, list)
			: new DesignerToggleButton(name, bounds, list);
		return toggleButton;
	}

	public static void main(String args[]) {
		try {
			// Skips the bluray.vfs.root prefix so the file is read from the working directory.
			Constant.LOCAL_DEBUG = true;
			Log.Logger = Log.forContext("DesignerFile", Constant.LOG_Info);
			Log.info("main()");

			String path = "00000/MainMenu.xml";
			// The menu also serves as the MediaTracker's component.
			MainMenu menu = new MenuCarousel("MainMenu", null);
			DesignerFile designer = new DesignerFile(path, menu);
			menu.load(designer);
		} catch (FileNotFoundException e) {
			Log.error(e.getMessage(), e);
		} catch (IHTGException e) {
			Log.error(e.getMessage(), e);
		}
	}

}
