package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.DesignerImage;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.ui.HStaticIcon;

import java.util.Hashtable;
import java.util.TimerTask;

import org.havi.ui.HComponent;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HInvalidLookException;
import org.havi.ui.HVisible;

/**
 * Show messages sent by the System
 *
 */
public class Message extends BaseMenu {
	
	/**
	 * Keys into messageTable, which equal the designer element names.
	 */
	public static final String BOOKMARK_ADDED = "BookmarkAdded";
	
	public static final String BOOKMARK_FULL = "BookmarkFull";
	
	private static final long serialVersionUID = 1L;
	
	private Hashtable messageTable = new Hashtable();
	
	private BookmarkLook bookmarkLook;
	
	private HComponent current;
	
	TimerTask timerTask;
	
	/**
	 * Constructs a Message object by invoking super("Messages")
	 */
	public Message() {
		super("Messages");
	}
	protected HGraphicButton createGraphicButton(DesignerButton button,
			DesignerFile page) throws IHTGException {
		// Stays null for "AddedTimecode", which produces no component.
		HGraphicButton hbutton = null;
		try {
			String id = button.getName();
			// bookmarkLook is only created in createImage for "AddedNumber", so that image must be
			// loaded before these buttons.
			if (id.equals("AddedTimecode")) {
				// only used to set the font of the bookmark look
				bookmarkLook.setFont(button, button.getBounds());
			} else {
				hbutton = super.createGraphicButton(button);
				if (id.equals("BookmarkAdded")) {
					bookmarkLook.setBorder(button, button.getBounds());
					// overwrite the generic look now that the border has been set
					hbutton.setLook(bookmarkLook);
				}
				// Every message starts hidden until showMessage reveals it.
				hbutton.setVisible(false);
				messageTable.put(id, hbutton);
			}
		} catch (HInvalidLookException e) {
			throw new IHTGException(e);
		}
		return hbutton;
	}
	
	protected HStaticIcon createImage(DesignerImage image) throws IHTGException {
		String id = image.getName();
		if (id.equals("AddedNumber")) {
			if (bookmarkLook == null) {
				bookmarkLook = new BookmarkLook();
			}
			bookmarkLook.setContentRect(image.getBounds());
			// "AddedNumber" only defines where the look draws its content. No component is made.
			return null;
		} 
		HStaticIcon hi = super.createImage(image);
		hi.setVisible(false);
		messageTable.put(id, hi);
		return hi;
	}
	
	public void requestFocus() {
		// don't want to steal focus
	}
	
	protected void setNavigationTargets() {
		
	}
	
	/** Show one of the messages and hide it after 3 seconds.
	 * Only one message is visible at a time.  If another message is requested
	 * while one is active, it will be displayed immediately.
	 * @param newMessage The message that is to be displayed.
	 */
	private synchronized void showMessage(final HComponent newMessage){
		Log.info("showMessage(" + newMessage + ")");
		// A pending hide is cancelled so a newly shown message gets its own full 3000 ms.
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if(current != null){
			current.setVisible(false);
		}
		current = newMessage;
		if(newMessage != null){

			newMessage.setVisible(true);
			showMenu(true);
			// start a timer to turn off the message
			timerTask = new TimerTask(){
				public void run() {
					synchronized (Message.this) {
						// A task that fires after being replaced finds timerTask pointing
						// elsewhere, so it cannot hide the newer message.
						if (timerTask == this) {
							showMenu(false);
							timerTask = null;
						}
					}
				}};
			listener.getTimer().schedule(timerTask,3000);	
		}

	}
	public void showMessage(String key){
		try {
			// An unknown key passes null. The current message is then hidden, and no timer is
			// started.
			showMessage((HComponent)messageTable.get(key));
		} catch (Exception e) {
			Log.error(e.toString());
		}
	}

	/** 
	 * Shows the user a message with the added bookmark info.
	 * 
	 * The action command is set to the bookmark index.
	 * @param bookmarkIndex The index into the bookmark list of the insertion
	 * @param nearestTimecode The timecode text to display
	 */
	public void showBookmarkAddedMessage(int bookmarkIndex,String nearestTimecode) {
		final HComponent newMessage = (HComponent)messageTable.get(BOOKMARK_ADDED);
		if(newMessage instanceof HGraphicButton){
			HGraphicButton button = (HGraphicButton)newMessage;
			// The bookmark index travels as the action command, so whoever handles the action can
			// find the inserted bookmark.
			button.setActionCommand(String.valueOf(bookmarkIndex));
			button.setTextContent(nearestTimecode,HVisible.NORMAL_STATE);
		}
		showMessage(newMessage);
	}
}
