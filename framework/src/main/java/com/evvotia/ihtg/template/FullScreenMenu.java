/*
 * Builds a full-screen menu on top of MainMenu and wires its buttons to the video player's audio
 * and subtitle streams. While buttons are created from designer data, the "MainMenu" button is
 * kept in a field. Buttons with dotted names are moved into Section children, and a "Preview"
 * toggle is built into a multi-state button with its own section. Later, selection events change
 * the preview's state and toggle-group currents, and the "Audio" command switches the player's
 * stream and then moves focus. setNavigationTargets links buttons column by column and points each
 * section at the direct-child button that shares its name.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerElement;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.DesignerPage;
import com.evvotia.ihtg.data.DesignerToggleButton;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.ui.GraphicButton;
import com.evvotia.ihtg.ui.MenuEvent;
import com.evvotia.ihtg.ui.NStateButton;
import com.evvotia.ihtg.ui.Section;
import com.evvotia.ihtg.ui.SharedImageLook;
import com.evvotia.ihtg.ui.ToggleButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import org.havi.ui.HGraphicButton;
import org.havi.ui.HNavigable;

public class FullScreenMenu extends MainMenu {
	private static final long serialVersionUID = 1L;
	private static final boolean isLocalDebug = false;
	private Log log = Log.Logger;
	private GraphicButton mainMenuButton;
	private NStateButton preview;

	public FullScreenMenu(Container layer) {
		super(layer);
	}

	/**
	 * A name like "Audio.English" puts a button named "English", with action command "English",
	 * into section "Audio", creating the section if needed; null is then returned because the
	 * button already has its parent.
	 */
	protected HGraphicButton createGraphicButton(DesignerButton designerButton, DesignerFile menuTemplate)
			throws IHTGException {
		String name = designerButton.getName();
		if ("Play".equals(name)) {
			return super.createGraphicButton(designerButton, menuTemplate);
		}

		GraphicButton graphicButton = new GraphicButton(designerButton);
		SharedImageLook.setLook(graphicButton);
		graphicButton.setBordersEnabled(false);
		graphicButton.addHFocusListener(this);
		graphicButton.addHActionListener(this);
		if ("MainMenu".equals(name)) {
			mainMenuButton = graphicButton;
		} else {
			// "Section.Button" names put the button into that section
			int index = name.indexOf('.');
			if (index >= 0) {
				String sectionName = name.substring(0, index);
				String buttonName = name.substring(index + 1);
				Section section = findSection(sectionName);
				if (section == null) {
					section = new Section(sectionName);
					add(section);
				}
				graphicButton.setName(buttonName);
				graphicButton.setActionCommand(buttonName);
				section.add(graphicButton);
				return null;
			}
		}
		// Undotted buttons use their component name as the action command.
		graphicButton.setActionCommand(graphicButton.getName());
		return graphicButton;
	}

	private NStateButton createPreviewButton(DesignerToggleButton designerButton) {
		// The preview is defined in a separate file named after this menu, and its page of the
		// same name supplies the extra buttons. Each DesignerButton on that page is appended to
		// designerButton.buttons before the toggle is built. If the file is missing or any step
		// throws, the error is logged and null is returned.
		String imageFile = "00000/" + getName() + ".xml";
		if (DesignerFile.exists(imageFile)) {
			try {
				DesignerPage previewPage = new DesignerFile(imageFile, this).getPage(getName());
				if (previewPage != null) {
					for (Iterator it = previewPage.iterator(); it.hasNext();) {
						DesignerElement element = (DesignerElement) it.next();
						if (element instanceof DesignerButton) {
							designerButton.buttons.add(element);
						}
					}
				}
				return (NStateButton) super.createToggleButton(designerButton);
			} catch (Exception e) {
				log.logError(e.getMessage(), e);
			}
		}
		return null;
	}

	protected HGraphicButton createToggleButton(DesignerToggleButton designerButton) throws IHTGException {
		// The name is matched ignoring case; if the preview can't be built, the button falls
		// through to an ordinary toggle button.
		if ("Preview".equalsIgnoreCase(designerButton.getName())) {
			preview = createPreviewButton(designerButton);
			if (preview != null) {
				Section section = new Section("Preview");
				section.add(preview);
				add(section);
				return null;
			}
		}
		return super.createToggleButton(designerButton);
	}

	/**
	 * Searches direct children only, ignoring case, and returns the first match or null. Buttons
	 * that were moved into a section are not direct children, so they are not found here.
	 */
	public GraphicButton findButton(String name) {
		for (int i = 0; i < getComponentCount(); i++) {
			Component component = getComponent(i);
			if (component instanceof GraphicButton && name.equalsIgnoreCase(component.getName())) {
				return (GraphicButton) component;
			}
		}
		return null;
	}

	public Section findSection(String name) {
		for (int i = 0; i < getComponentCount(); i++) {
			Component component = getComponent(i);
			if (component instanceof Section && name.equalsIgnoreCase(component.getName())) {
				return (Section) component;
			}
		}
		return null;
	}

	public void menuSelection(MenuEvent event) {
		log.logTrace("menuSelection(" + event + ")");
		// The preview shows the state named after whichever GraphicButton is selected.
		if (preview != null && event.getSource() instanceof GraphicButton) {
			GraphicButton button = (GraphicButton) event.getSource();
			preview.setState(button.getName());
		}
		// A toggle button with a section of the same name becomes current in its group and skips
		// the superclass handling.
		if (event.getSource() instanceof ToggleButton) {
			ToggleButton button = (ToggleButton) event.getSource();
			Section found = findSection(button.getName());
			if (found != null) {
				SimpleToggleGroup group = (SimpleToggleGroup) toggleGroups.get(button.getGroupName());
				if (group != null) {
					group.setCurrent(button);
					return;
				}
			}
		}
		super.menuSelection(event);
	}

	public void menuCommand(MenuEvent event) {
		try {
			log.logTrace("menuCommand(" + event + ")");
			// The "Audio" command carries the stream number as its int parameter; any exception
			// from the handlers is logged with the command name.
			if ("Audio".equalsIgnoreCase(event.getCommand())) {
				onSetAudio(event.intParam());
			} else if (event.getSource() instanceof ToggleButton) {
				ToggleButton toggleButton = (ToggleButton) event.getSource();
				onToggleButton(toggleButton);
			} else {
				super.menuCommand(event);
			}
		} catch (Exception e) {
			log.logError(event.getCommand() + " failed.", e);
		}
	}

	protected void refreshToggleGroup(SimpleToggleGroup group) {
		if (group == null) {
			return;
		}

		try {
			// The Audio group follows the player's current audio stream. The Subtitle index is
			// reset to 0 when it is out of range: stream 5 with 3 buttons gives 0. Any other group
			// gets index 1.
			if (group.getGroupName().equals("Audio")) {
				log.logTrace("Current audio stream number " + VideoPlayer.getInstance().getAudioStreamNumber());
				group.setCurrent(VideoPlayer.getInstance().getAudioStreamNumber());
				log.logTrace(group.getCurrent().getName() + " " + group.getCurrent().getState());
			} else if (group.getGroupName().equals("Subtitle")) {
				int n = VideoPlayer.getInstance().getSubtitleStreamNumber();
				if(n >= group.getButtonCount()) {
					n = 0;
				}
				group.setCurrent(n); // set the toggle button
			} else {
				group.setCurrent(1);
			}
		} catch (Exception e) {
			Log.error("Fail to refresh toggle group " + group.getGroupName() + ". " + e.getMessage());
		}
	}

	public void requestFocus() {
		// When an "Audio" group exists, focus starts on its current button.
		SimpleToggleGroup group = (SimpleToggleGroup) toggleGroups.get("Audio");
		if (group != null) {
			group.getCurrent().requestFocus();
		} else {
			super.requestFocus();
		}
	}

	/**
	 * Each column wraps vertically, and left or right moves go to the same row of the neighbouring
	 * column, clamped to that column's last row.
	 */
	protected void setNavigationTargets() {
		log.logTrace("setNavigationTargets()");
		ArrayList allColumns = getNavigationByColumn();
		if (allColumns.size() > 0) {
			ArrayList previousCol = null;
			for (int c = 0; c < allColumns.size(); c++) {
				ArrayList col = (ArrayList) allColumns.get(c);
				ArrayList nextCol = (c + 1 < allColumns.size()) ? (ArrayList) allColumns.get(c + 1) : null;
				// up from the first button wraps to the last one in the column
				HNavigable previous = (HNavigable) col.get(col.size() - 1);
				for (int r = 0; r < col.size(); r++) {
					HNavigable button = (HNavigable) col.get(r);
					HNavigable left =
						(previousCol == null)
							? null
							: (HNavigable) previousCol.get(Math.min(previousCol.size() - 1, r));
					HNavigable right =
						(nextCol == null) ? null : (HNavigable) nextCol.get(Math.min(nextCol.size() - 1, r));
					button.setFocusTraversal(previous, button.getMove(KeyEvent.VK_DOWN), left, right);
					if (previous != button) {
						previous.setMove(KeyEvent.VK_DOWN, button);
					}
					previous = button;
				}
				previousCol = col;
			}
		}

		// Each section whose name matches a direct-child GraphicButton gets that button through
		// setMove.
		for (int i = 0; i < getComponentCount(); i++) {
			Component component = getComponent(i);
			if (component instanceof Section) {
				Section section = (Section) component;
				GraphicButton button = findButton(component.getName());
				if (button != null) {
					section.setMove(button);
				}
			}
		}
	}

	/**
	 * Requires an "Audio" group in toggleGroups. The group's current button is updated before the
	 * player switches streams. Focus then goes to the Subtitle group, or otherwise to the MainMenu
	 * button.
	 */
	private void onSetAudio(int audioStreamNumber) {
		SimpleToggleGroup group = ((SimpleToggleGroup) toggleGroups.get("Audio"));
		group.setCurrent(audioStreamNumber);
		log.logTrace(group.getCurrent().getName() + " " + group.getCurrent().getState());
		VideoPlayer.getInstance().setAudioStream(audioStreamNumber);

		SimpleToggleGroup subgroup = (SimpleToggleGroup) toggleGroups.get("Subtitle");
		if (subgroup != null) {
			subgroup.requestFocus();
		} else if (mainMenuButton != null) {
			mainMenuButton.requestFocus();
		}
	}

	private void onToggleButton(ToggleButton toggleButton) {
		log.logTrace("onToggleButton(" + toggleButton + ")");
		// Pressing a toggle button moves focus into the section with the same name, if there is
		// one.
		Section section = findSection(toggleButton.getName());
		if (section != null) {
			section.requestFocus();
		}
	}
}
