/*
 * Static factories that build toggle-button list items from designer data. A plain button's three
 * images become its per-state content. A designer toggle button is stored whole in the normal or
 * actioned slot according to its name-derived state. A designer list item is stored as normal
 * content under the default look.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.config.SmartMatch;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerListItem;
import com.evvotia.ihtg.data.DesignerToggleButton;

import org.havi.ui.HInvalidLookException;
import org.havi.ui.HState;

public class ListItem extends HToggleButton
{
    private static final long serialVersionUID = 1L;
    public ListItem()
    {
    }

    public static ListItem listItemFrom(DesignerButton designerButton)
    {
    	ListItem result = new ListItem();
        result.setName(designerButton.getName());
        result.setBordersEnabled(false);
        result.setBounds(designerButton.getBounds());
        // The designer's selected image fills the focused slot.
        result.setContent(designerButton.getNormal(), HState.NORMAL_STATE);
        result.setContent(designerButton.getSelected(), HState.FOCUSED_STATE);
        result.setContent(designerButton.getActioned(), HState.ACTIONED_STATE);
        SharedImageLook.setLook(result);
        return result;
    }

    public static ListItem listItemFrom(DesignerToggleButton designerToggleButton){
        ListItem toggleButton = new ListItem();
        toggleButton.setName(designerToggleButton.getName());
        toggleButton.setBordersEnabled(false);
        toggleButton.setBounds(designerToggleButton.getBounds());
        SharedImageLook.setLook(toggleButton);
        String state = SmartMatch.getToggleButtonState(designerToggleButton.getName());
        // A state of "on" puts the object in the actioned slot, and "off" or a null state puts it
        // in the normal slot; any other value leaves every slot empty.
        if(state != null){
            if("on"==state)
                toggleButton.setContent(designerToggleButton, HState.ACTIONED_STATE);
            else if("off"==state)
                toggleButton.setContent(designerToggleButton, HState.NORMAL_STATE);
        }else{
            toggleButton.setContent(designerToggleButton, HState.NORMAL_STATE);
        }
        return toggleButton;
    }

    public static ListItem listItemFrom(DesignerListItem item){
    	ListItem listItem = new ListItem();

        try{
            listItem.setName(item.getName());
            listItem.setBordersEnabled(false);
            listItem.setBounds(item.getBounds());
            listItem.setContent(item, HState.NORMAL_STATE);
            // If setLook throws HInvalidLookException it is swallowed, and the item is still
            // returned with its name, bounds and content already set.
            listItem.setLook(getDefaultLook());
        } catch(HInvalidLookException exception){ }

        return listItem;
    }
}
